/* Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not on Maven Central): the app's handle on the WeChat app. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** Reads a WeChat answer from the Intent that opened an entry activity and hands it to the handler. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	/** Hands a request to the WeChat app, which answers through the app's wxapi entry activity. */
	boolean sendReq(BaseReq req);

	int getWXAppSupportAPI();
}
