// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): a layout around one
// scrolling view. A finger dragged down by more than 48dp while the view is at its top calls
// onPullDownToRefresh, dragged up at its bottom calls onPullUpToRefresh, as the Mode allows; no
// further pull counts until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final float threshold;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private float downY;
	private boolean readyForStart, readyForEnd;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		threshold = 48 * getResources().getDisplayMetrics().density;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** Shows that a refresh from the start (top) or the end (bottom) is running. */
	protected abstract void showRefreshing(boolean fromStart);

	protected abstract void hideRefreshing();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public final void onRefreshComplete() {
		refreshing = false;
		hideRefreshing();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = e.getY();
			readyForStart = isReadyForPullStart();
			readyForEnd = isReadyForPullEnd();
		} else if (e.getActionMasked() == MotionEvent.ACTION_UP && !refreshing) {
			float dy = e.getY() - downY;
			if (dy > threshold && readyForStart && mode != Mode.PULL_FROM_END) {
				refresh(true);
			} else if (-dy > threshold && readyForEnd && mode != Mode.PULL_FROM_START) {
				refresh(false);
			}
		}
		return super.dispatchTouchEvent(e);
	}

	private void refresh(boolean fromStart) {
		refreshing = true;
		showRefreshing(fromStart);
		if (listener != null) {
			if (fromStart) {
				listener.onPullDownToRefresh(this);
			} else {
				listener.onPullUpToRefresh(this);
			}
		}
	}
}
