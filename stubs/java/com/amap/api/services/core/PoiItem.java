// Stand-in for the AMap search SDK (com.amap.api.services.core): one place found by PoiSearch.
package com.amap.api.services.core;

public class PoiItem {

	private final LatLonPoint point;
	private final String snippet;

	public PoiItem(LatLonPoint point, String snippet) {
		this.point = point;
		this.snippet = snippet;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	/** The place's name and address. */
	public String getSnippet() {
		return snippet;
	}
}
