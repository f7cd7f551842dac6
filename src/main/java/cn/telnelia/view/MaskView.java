/*
 * Dims everything outside a centre rectangle with a translucent black mask and outlines the
 * rectangle in white; until a rectangle is set, nothing is drawn.
 */
package cn.telnelia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 拍照遮罩：中心框以外变暗，中心框画白色边线。
 */
public class MaskView extends View {

	private final Paint maskPaint = new Paint();
	private final Paint linePaint = new Paint();
	private Rect centerRect;

	public MaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskPaint.setColor(0x99000000);
		linePaint.setColor(Color.WHITE);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(4);
	}

	/**
	 * 设置中心框（可在子线程调用）
	 */
	public void setCenterRect(Rect r) {
		centerRect = r;
		// postInvalidate rather than invalidate lets a background thread set the rectangle, while
		// the redraw still runs on the UI thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (centerRect == null) {
			return;
		}
		int w = getWidth();
		int h = getHeight();
		// Four strips: top and bottom at full width, then left and right only between the
		// rectangle's top and bottom, so no corner is darkened twice.
		canvas.drawRect(0, 0, w, centerRect.top, maskPaint);
		canvas.drawRect(0, centerRect.bottom, w, h, maskPaint);
		canvas.drawRect(0, centerRect.top, centerRect.left, centerRect.bottom, maskPaint);
		canvas.drawRect(centerRect.right, centerRect.top, w, centerRect.bottom, maskPaint);
		canvas.drawRect(centerRect, linePaint);
	}
}
