// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): a ListView that can be
// pulled at either end. As in the library, the list's first row (position 0) is the header that
// shows "正在刷新…", so the adapter's rows start at position 1.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private final TextView headerLabel;
	private final TextView footerLabel;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerLabel = label(context, "正在刷新…");
		footerLabel = label(context, "正在加载…");
		getRefreshableView().addHeaderView(wrap(context, headerLabel), null, false);
		getRefreshableView().addFooterView(wrap(context, footerLabel), null, false);
	}

	/**
	 * The library's header and footer loading views carry an indicator image and change their text
	 * as the pull goes on; in this stub each is a single fixed text label that is only shown or
	 * hidden.
	 */
	private static TextView label(Context context, String text) {
		TextView label = new TextView(context);
		label.setText(text);
		label.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		label.setPadding(0, pad, 0, pad);
		label.setVisibility(View.GONE);
		return label;
	}

	private static View wrap(Context context, View label) {
		FrameLayout frame = new FrameLayout(context);
		frame.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		return frame;
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context, attrs);
		list.setId(View.NO_ID);
		return list;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0
				&& list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		int n = list.getChildCount();
		return n == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(n - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
	}

	@Override
	protected void showRefreshing(boolean fromStart) {
		(fromStart ? headerLabel : footerLabel).setVisibility(View.VISIBLE);
	}

	@Override
	protected void hideRefreshing() {
		headerLabel.setVisibility(View.GONE);
		footerLabel.setVisibility(View.GONE);
	}
}
