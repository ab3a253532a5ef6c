/* Stand-in for the AMap search SDK (com.amap.api.services, not on Maven Central): a place found. */
package com.amap.api.services.core;

public class PoiItem {

	private final String mTitle;
	private final String mSnippet;
	private final LatLonPoint mPoint;
	private final int mDistance;

	public PoiItem(String title, String snippet, LatLonPoint point, int distance) {
		mTitle = title;
		mSnippet = snippet;
		mPoint = point;
		mDistance = distance;
	}

	public String getTitle() {
		return mTitle;
	}

	/** The address. */
	public String getSnippet() {
		return mSnippet;
	}

	public LatLonPoint getLatLonPoint() {
		return mPoint;
	}

	/** Metres from the search bound's centre; -1 without a bound. */
	public int getDistance() {
		return mDistance;
	}
}
