/* Stand-in for the AMap location SDK (com.amap.api.location, not on Maven Central): a position fix with its city and district. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private final String mCity;
	private final String mDistrict;

	public AMapLocation(double latitude, double longitude, String city, String district) {
		super("lbs");
		setLatitude(latitude);
		setLongitude(longitude);
		mCity = city;
		mDistrict = district;
	}

	public String getCity() {
		return mCity;
	}

	public String getDistrict() {
		return mDistrict;
	}

	/** 0: a fix from the settings file always succeeds. */
	public int getErrorCode() {
		return 0;
	}

	public String getErrorInfo() {
		return "success";
	}

	@Override
	public String toString() {
		return "AMapLocation[" + getLatitude() + "," + getLongitude() + " " + mCity + mDistrict + "]";
	}
}
