/* Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not on Maven Central): its SDK level constants. */
package com.tencent.mm.sdk.constants;

public final class Build {

	/** The first WeChat API level that can share to the moments (timeline). */
	public static final int TIMELINE_SUPPORTED_SDK_INT = 0x21020001;

	private Build() {
	}
}
