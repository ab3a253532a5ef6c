/* Stand-in for the AMap navigation SDK (com.amap.api.navi, not on Maven Central): the navigation view's events. */
package com.amap.api.navi;

public interface AMapNaviViewListener {

	void onNaviViewLoaded();
}
