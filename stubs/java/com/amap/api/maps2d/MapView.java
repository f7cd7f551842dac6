// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): the map view. It draws a plain paper
// background with a moving grid and the markers (their icons, or a red dot), pans when dragged,
// drags draggable markers, and reports map taps, marker taps and info-window taps to the AMap's
// listeners. No tiles are fetched.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

public class MapView extends FrameLayout {

	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float dot = 8 * getResources().getDisplayMetrics().density;
	private final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	private boolean loaded;
	private float downX, downY, lastX, lastY;
	private boolean moved;
	private Marker pressed;
	private View infoWindow;
	private Marker infoMarker;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public AMap getMap() {
		return map;
	}

	// The stand-in keeps its state in memory, so the lifecycle calls have nothing to do but clear up.
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		map.clear();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The map counts as loaded once it has a size; the listener hears it once, after layout,
		// right after the camera has settled on its first position.
		if (!loaded && getWidth() > 0) {
			loaded = true;
			post(new Runnable() {
				@Override
				public void run() {
					map.cameraMoved(true);
					if (map.mapLoadedListener != null) {
						map.mapLoadedListener.onMapLoaded();
					}
				}
			});
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFEDE8DC);
		paint.setColor(0xFFD6CFBF);
		// Grid lines fixed to the world, so a pan shows as moving lines.
		float cell = 8 * dot;
		double tx = AMap.worldX(map.getTarget().longitude) * map.worldScale();
		double ty = AMap.worldY(map.getTarget().latitude) * map.worldScale();
		float x0 = (float) (((getWidth() / 2.0 - tx) % cell + cell) % cell);
		float y0 = (float) (((getHeight() / 2.0 - ty) % cell + cell) % cell);
		for (float x = x0; x < getWidth(); x += cell) {
			canvas.drawLine(x, 0, x, getHeight(), paint);
		}
		for (float y = y0; y < getHeight(); y += cell) {
			canvas.drawLine(0, y, getWidth(), y, paint);
		}
		for (Marker m : map.markers) {
			RectF r = bounds(m);
			Bitmap icon = icon(m);
			if (icon != null) {
				canvas.drawBitmap(icon, r.left, r.top, null);
			} else {
				paint.setColor(0xFFE53935);
				canvas.drawCircle(r.centerX(), r.centerY(), dot, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = e.getX();
			downY = lastY = e.getY();
			moved = false;
			pressed = markerAt(e.getX(), e.getY());
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!moved && Math.hypot(e.getX() - downX, e.getY() - downY) > slop) {
				moved = true;
				if (dragging() && map.markerDragListener != null) {
					map.markerDragListener.onMarkerDragStart(pressed);
				}
			}
			if (moved) {
				if (dragging()) {
					pressed.setPosition(map.fromScreen(e.getX(), e.getY()));
					if (map.markerDragListener != null) {
						map.markerDragListener.onMarkerDrag(pressed);
					}
				} else {
					map.panBy(e.getX() - lastX, e.getY() - lastY);
				}
				lastX = e.getX();
				lastY = e.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (moved) {
				if (dragging()) {
					if (map.markerDragListener != null) {
						map.markerDragListener.onMarkerDragEnd(pressed);
					}
				} else {
					map.cameraMoved(true);
				}
			} else if (pressed != null) {
				if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(pressed)) {
					showInfoWindow(pressed);
				}
			} else {
				hideInfoWindow();
				if (map.mapClickListener != null) {
					map.mapClickListener.onMapClick(map.fromScreen(e.getX(), e.getY()));
				}
			}
			pressed = null;
			return true;
		default:
			return true;
		}
	}

	private boolean dragging() {
		return pressed != null && pressed.getOptions().isDraggable();
	}

	private Marker markerAt(float x, float y) {
		for (int i = map.markers.size() - 1; i >= 0; i--) {
			if (bounds(map.markers.get(i)).contains(x, y)) {
				return map.markers.get(i);
			}
		}
		return null;
	}

	private Bitmap icon(Marker m) {
		return m.getOptions().getIcon() == null ? null : m.getOptions().getIcon().getBitmap(getContext());
	}

	/** Where the marker's icon lies on screen, its anchor on the marker's position. */
	private RectF bounds(Marker m) {
		PointF p = map.toScreen(m.getPosition());
		Bitmap icon = icon(m);
		float w = icon != null ? icon.getWidth() : 2 * dot;
		float h = icon != null ? icon.getHeight() : 2 * dot;
		MarkerOptions o = m.getOptions();
		float left = p.x - o.getAnchorU() * w, top = p.y - o.getAnchorV() * h;
		return new RectF(left, top, left + w, top + h);
	}

	private void showInfoWindow(final Marker marker) {
		hideInfoWindow();
		AMap.InfoWindowAdapter adapter = map.infoWindowAdapter;
		View v = adapter == null ? null : adapter.getInfoWindow(marker);
		if (v == null && adapter != null) {
			v = adapter.getInfoContents(marker);
		}
		if (v == null) {
			return;
		}
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (map.infoWindowClickListener != null) {
					map.infoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		v.measure(spec, spec);
		infoWindow = v;
		infoMarker = marker;
		addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		placeInfoWindow();
	}

	void hideInfoWindow() {
		if (infoWindow != null) {
			removeView(infoWindow);
			infoWindow = null;
			infoMarker = null;
		}
	}

	/** Keeps the info window just above its marker's icon. */
	void placeInfoWindow() {
		if (infoWindow != null) {
			RectF r = bounds(infoMarker);
			infoWindow.setTranslationX(r.centerX() - infoWindow.getMeasuredWidth() / 2f);
			infoWindow.setTranslationY(r.top - infoWindow.getMeasuredHeight());
		}
	}
}
