// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): the map's control settings.
package com.amap.api.maps2d;

public final class UiSettings {

	UiSettings() {
	}

	/** The stand-in map draws no zoom buttons, so their position changes nothing. */
	public void setZoomPosition(int position) {
	}
}
