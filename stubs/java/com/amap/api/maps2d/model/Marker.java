// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.model): a marker on the map.
package com.amap.api.maps2d.model;

import android.view.View;

import java.util.List;

public final class Marker {

	private final MarkerOptions options;
	private final List<Marker> owner;
	private final View map;
	private LatLng position;
	private Object object;

	public Marker(MarkerOptions options, List<Marker> owner, View map) {
		this.options = options;
		this.owner = owner;
		this.map = map;
		this.position = options.getPosition();
	}

	public MarkerOptions getOptions() {
		return options;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		map.invalidate();
	}

	/** Markers made by this app carry no title. */
	public String getTitle() {
		return null;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void remove() {
		owner.remove(this);
		map.invalidate();
	}
}
