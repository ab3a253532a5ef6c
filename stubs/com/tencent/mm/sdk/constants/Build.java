/* Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not on Maven Central): its SDK level constants. */
package com.tencent.mm.sdk.constants;

public final class Build {

	/** The stand-in's API level from which the WeChat app can share to the moments (timeline). */
	public static final int TIMELINE_SUPPORTED_SDK_INT = 1;

	private Build() {
	}
}
