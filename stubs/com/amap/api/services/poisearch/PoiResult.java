/* Stand-in for the AMap search SDK (com.amap.api.services, not on Maven Central): the places a search found. */
package com.amap.api.services.poisearch;

import java.util.ArrayList;

import com.amap.api.services.core.PoiItem;

public class PoiResult {

	private final ArrayList<PoiItem> mPois;

	PoiResult(ArrayList<PoiItem> pois) {
		mPois = pois;
	}

	public ArrayList<PoiItem> getPois() {
		return mPois;
	}
}
