// Stand-in for the AMap location SDK (com.amap.api.location): one fix reported by AMapLocationClient.
package com.amap.api.location;

public class AMapLocation {

	private final double latitude;
	private final double longitude;
	private final String address;
	private final String district;

	public AMapLocation(double latitude, double longitude, String address, String district) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
		this.district = district;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 0: the fix is good. */
	public int getErrorCode() {
		return 0;
	}

	public String getErrorInfo() {
		return "success";
	}

	public String getAddress() {
		return address;
	}

	public String getDistrict() {
		return district;
	}
}
