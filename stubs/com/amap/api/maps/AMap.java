/* Stand-in for the AMap map SDK (com.amap.api.maps, not on Maven Central): the map of a MapView, which keeps its markers. */
package com.amap.api.maps;

import java.util.ArrayList;
import java.util.List;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public final class AMap {

	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final MapView mView;

	AMap(MapView view) {
		mView = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		mView.invalidate();
		return marker;
	}

	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(mMarkers);
	}
}
