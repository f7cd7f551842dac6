/*
 * A ListView that measures itself at the full height of all its rows, so a scrolling parent shows
 * every row and the list never scrolls on its own.
 */
package cn.telnelia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 在可滚动的父布局中按全部内容的高度显示的 ListView（自身不滚动）。
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A huge AT_MOST height makes ListView measure every row instead of only those that fit;
		// the shift keeps the size within a MeasureSpec's size bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
