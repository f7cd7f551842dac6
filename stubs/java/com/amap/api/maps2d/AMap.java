// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): the map behind a MapView. It keeps the
// camera (a Web Mercator centre and zoom) and the markers, and calls the listeners the app sets.
package com.amap.api.maps2d;

import android.graphics.PointF;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		/** false: the map goes on to show the marker's info window. */
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		android.view.View getInfoWindow(Marker marker);

		android.view.View getInfoContents(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	private static final float MIN_ZOOM = 3, MAX_ZOOM = 19;

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	final List<Marker> markers = new ArrayList<Marker>();
	private LatLng target = new LatLng(39.90923, 116.397428);
	private float zoom = 10;

	OnMapLoadedListener mapLoadedListener;
	OnMarkerClickListener markerClickListener;
	OnInfoWindowClickListener infoWindowClickListener;
	InfoWindowAdapter infoWindowAdapter;
	OnMarkerDragListener markerDragListener;
	OnMapClickListener mapClickListener;
	OnCameraChangeListener cameraChangeListener;

	AMap(MapView view) {
		this.view = view;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.bounds == null) {
			zoom = clamp(update.zoom);
		} else {
			LatLngBounds b = update.bounds;
			double x1 = worldX(b.southwest.longitude), x2 = worldX(b.northeast.longitude);
			double y1 = worldY(b.northeast.latitude), y2 = worldY(b.southwest.latitude);
			target = new LatLng(latitude((y1 + y2) / 2), longitude((x1 + x2) / 2));
			// Before the first layout the view has no size; then only the centre moves.
			if (view.getWidth() > 0 && view.getHeight() > 0) {
				double zx = log2((view.getWidth() - 2 * update.padding) / (x2 - x1));
				double zy = log2((view.getHeight() - 2 * update.padding) / (y2 - y1));
				zoom = clamp((float) Math.min(zx, zy));
			}
		}
		cameraMoved(true);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers, view);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	public void clear() {
		markers.clear();
		view.hideInfoWindow();
		view.invalidate();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener l) {
		mapLoadedListener = l;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerClickListener = l;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) {
		infoWindowClickListener = l;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter a) {
		infoWindowAdapter = a;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener l) {
		markerDragListener = l;
	}

	public void setOnMapClickListener(OnMapClickListener l) {
		mapClickListener = l;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener l) {
		cameraChangeListener = l;
	}

	// ---- used by MapView ----

	void cameraMoved(boolean finished) {
		view.placeInfoWindow();
		view.invalidate();
		if (cameraChangeListener != null) {
			CameraPosition position = new CameraPosition(target, zoom);
			cameraChangeListener.onCameraChange(position);
			if (finished) {
				cameraChangeListener.onCameraChangeFinish(position);
			}
		}
	}

	/** Moves the centre so the map follows a finger that moved by (dx, dy) pixels. */
	void panBy(float dx, float dy) {
		target = fromScreen(view.getWidth() / 2f - dx, view.getHeight() / 2f - dy);
		cameraMoved(false);
	}

	PointF toScreen(LatLng p) {
		double scale = Math.pow(2, zoom);
		return new PointF(
				(float) ((worldX(p.longitude) - worldX(target.longitude)) * scale + view.getWidth() / 2.0),
				(float) ((worldY(p.latitude) - worldY(target.latitude)) * scale + view.getHeight() / 2.0));
	}

	LatLng fromScreen(float x, float y) {
		double scale = Math.pow(2, zoom);
		return new LatLng(latitude(worldY(target.latitude) + (y - view.getHeight() / 2.0) / scale),
				longitude(worldX(target.longitude) + (x - view.getWidth() / 2.0) / scale));
	}

	/** Pixels of the 256-pixel world tile at the current zoom. */
	double worldScale() {
		return Math.pow(2, zoom);
	}

	LatLng getTarget() {
		return target;
	}

	// Web Mercator: the world is a 256 x 256 square at zoom 0.
	static double worldX(double lon) {
		return (lon + 180) / 360 * 256;
	}

	static double worldY(double lat) {
		double s = Math.sin(Math.toRadians(lat));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * 256;
	}

	private static double longitude(double x) {
		return x / 256 * 360 - 180;
	}

	private static double latitude(double y) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / 256))));
	}

	private static double log2(double v) {
		return Math.log(v) / Math.log(2);
	}

	private static float clamp(float z) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
	}
}
