// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): makes camera moves.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLngBounds;

public final class CameraUpdateFactory {

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(zoom, null, 0);
	}

	/** Centres the bounds and zooms so they fit inside the map less the padding in pixels. */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(Float.NaN, bounds, padding);
	}
}
