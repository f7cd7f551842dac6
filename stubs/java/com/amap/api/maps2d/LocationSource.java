// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): the app only names the listener type
// (in fields it never uses), so the stand-in declares the types alone.
package com.amap.api.maps2d;

public interface LocationSource {

	interface OnLocationChangedListener {
	}
}
