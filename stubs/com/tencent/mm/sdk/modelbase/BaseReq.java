/* Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not on Maven Central): a request to the WeChat app. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	/** Handed back unchanged in the response. */
	public String transaction;

	public abstract int getType();
}
