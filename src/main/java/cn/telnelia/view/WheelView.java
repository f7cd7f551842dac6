/*
 * A ScrollView holding one vertical column of 40dp text rows, sized to show 2*offset+1 of them.
 * setItems and setOffset rebuild the rows with offset blank rows at each end, then jump back to
 * the first real item; the jump waits, through a pending flag, for the next layout. Every scroll
 * change recolours the centred row. After a finger lifts, a task polled every 50 ms waits for
 * scrolling to stop, snaps to the nearest row and reports it. Taps on any row are routed to the
 * wheel's performClick, which reports onViewClick.
 */
package cn.telnelia.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖直滚动的一列文字，显示 2*offset+1 行，停下时对齐到一行，中间一行为选中项。
 * 列表前后各补 offset 个空行，回调给出的下标包含前面的空行（offset 为 2 时，原列表第 0 项的下标为 2）。
 * 点击滚轮回调 onViewClick。
 */
public class WheelView extends ScrollView {

	/**
	 * 滚轮监听，调用方按需重写。
	 */
	public static class OnWheelViewListener {
		public void onSelected(int selectedIndex, String item) {
		}

		public void onViewClick(View view) {
		}
	}

	private LinearLayout views;
	private List<String> source = new ArrayList<String>();// 原列表
	private List<String> items = new ArrayList<String>();// 补齐空行后的列表
	private int offset = 1;
	/**
	 * Index into the padded items list; the default 1 matches the default offset 1, which is the
	 * first real item.
	 */
	private int selectedIndex = 1;
	private int itemHeight;
	private int lastScrollY;
	private boolean pendingScroll = false;
	private OnWheelViewListener onWheelViewListener;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				context.getResources().getDisplayMetrics());
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
	}

	public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
		this.onWheelViewListener = onWheelViewListener;
	}

	public void setItems(List<String> list) {
		source = new ArrayList<String>(list);
		refresh();
	}

	public void setOffset(int offset) {
		this.offset = offset;
		refresh();
	}

	/**
	 * 选中原列表的第 position 项（不回调 onSelected）
	 */
	public void setSeletion(int position) {
		selectedIndex = position + offset;
		scrollToSelected();
	}

	// 重建各行，回到第一项
	private void refresh() {
		items.clear();
		// Blank rows at both ends let the first and last real items reach the middle row.
		for (int i = 0; i < offset; i++) {
			items.add("");
		}
		items.addAll(source);
		for (int i = 0; i < offset; i++) {
			items.add("");
		}
		views.removeAllViews();
		for (String item : items) {
			TextView tv = new TextView(getContext());
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tv.setText(item);
			// Each row is clickable and would otherwise consume the tap, so it forwards the tap to
			// the wheel.
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performClick();
				}
			});
			views.addView(tv);
		}
		selectedIndex = offset;
		scrollToSelected();
	}

	// 布局完成后才能滚动到位
	private void scrollToSelected() {
		refreshItemColor(selectedIndex);
		// The freshly built rows have no height until they are laid out, so the scroll is left for
		// onLayout.
		pendingScroll = true;
		requestLayout();
	}

	private void refreshItemColor(int index) {
		for (int i = 0; i < views.getChildCount(); i++) {
			((TextView) views.getChildAt(i)).setTextColor(i == index ? Color.BLACK : Color.GRAY);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is forced to exactly 2*offset+1 rows, e.g. offset 1 gives 3 rows, so one row
		// sits in the middle.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (pendingScroll) {
			pendingScroll = false;
			// Item i sits in the middle row when scrolled (i - offset) rows down: with offset 2,
			// index 2 scrolls to 0.
			scrollTo(0, (selectedIndex - offset) * itemHeight);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Rounds to the nearest row and adds the padding, e.g. itemHeight 100, t 160, offset 1:
		// (160+50)/100 = 2, so index 3 turns black.
		refreshItemColor((t + itemHeight / 2) / itemHeight + offset);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			lastScrollY = getScrollY();
			// A fling may still be moving at the moment of lift, so the position is recorded and
			// compared 50 ms later.
			postDelayed(scrollerTask, 50);
		}
		return super.onTouchEvent(ev);
	}

	// 滚动停止后对齐到最近的一行并回调
	private final Runnable scrollerTask = new Runnable() {
		@Override
		public void run() {
			int y = getScrollY();
			// Still moving: keep the new position and check again, until two reads 50 ms apart
			// match.
			if (y != lastScrollY) {
				lastScrollY = y;
				postDelayed(this, 50);
				return;
			}
			// Same rounding as onScrollChanged: y 130 with itemHeight 100 gives (130+50)/100 = 1.
			int index = (y + itemHeight / 2) / itemHeight;
			smoothScrollTo(0, index * itemHeight);
			selectedIndex = index + offset;
			refreshItemColor(selectedIndex);
			if (onWheelViewListener != null) {
				// The index passed is the padded one, the same index items.get uses.
				onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
			}
		}
	};

	@Override
	public boolean performClick() {
		// The superclass call runs any OnClickListener set on the wheel before the wheel listener
		// hears of the click.
		boolean handled = super.performClick();
		if (onWheelViewListener != null) {
			onWheelViewListener.onViewClick(this);
		}
		return handled;
	}
}
