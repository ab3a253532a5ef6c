/*
 * Stand-in for the AMap location SDK (com.amap.api.location, not on Maven Central): location settings.
 * The stand-in device reports one fix per startLocation whatever the settings say.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

	public enum AMapLocationMode {
		Battery_Saving, Hight_Accuracy
	}

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		return this;
	}

	public AMapLocationClientOption setOnceLocation(boolean once) {
		return this;
	}
}
