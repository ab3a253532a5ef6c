/* Stand-in for the AMap navigation SDK (com.amap.api.navi, not on Maven Central): a point of a route. */
package com.amap.api.navi.model;

public class NaviLatLng {

	private final double mLatitude;
	private final double mLongitude;

	public NaviLatLng(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	@Override
	public String toString() {
		return "NaviLatLng [" + mLatitude + ", " + mLongitude + "]";
	}
}
