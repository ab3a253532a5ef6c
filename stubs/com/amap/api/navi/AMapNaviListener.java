/* Stand-in for the AMap navigation SDK (com.amap.api.navi, not on Maven Central): the navigator's events. */
package com.amap.api.navi;

public interface AMapNaviListener {

	void onInitNaviSuccess();

	void onCalculateRouteSuccess();

	void onCalculateRouteFailure(int errorCode);

	void onStartNavi(int naviType);

	/** A sentence for the voice guidance. */
	void onGetNavigationText(int type, String text);
}
