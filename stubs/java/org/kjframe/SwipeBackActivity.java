// The project's working replacement of KJFrame's org.kjframe.SwipeBackActivity: a drag from the
// left edge to the right closes the screen, unless setIsSwip(false).
package org.kjframe;

import android.view.MotionEvent;

public abstract class SwipeBackActivity extends KJActivity {
	private boolean isSwip = true;
	private float downX, downY;

	@Override
	public void setIsSwip(boolean isSwip) {
		this.isSwip = isSwip;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isSwip) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				// 从左边缘（宽度的1/10内）向右拖过1/3宽度，且横向多于纵向
				float width = getWindow().getDecorView().getWidth();
				float dx = ev.getX() - downX;
				if (downX < width / 10 && dx > width / 3 && Math.abs(ev.getY() - downY) < dx) {
					finish();
					return true;
				}
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
