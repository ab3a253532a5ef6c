/*
 * Stand-in for the QQ open SDK (com.tencent.tauth, not on Maven Central): a share to QQ is taken as
 * done and the listener is called back with onComplete.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

public class Tencent {

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		Log.i("Tencent", "shareToQQ " + params.getString("targetUrl"));
		listener.onComplete(new JSONObject());
	}
}
