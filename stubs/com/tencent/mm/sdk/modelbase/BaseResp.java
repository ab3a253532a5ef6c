/* Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not on Maven Central): the WeChat app's answer. */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
	}

	public int errCode;

	public String errStr;

	public String transaction;

	public String openId;

	public abstract int getType();

	/** Writes the answer into the extras of the Intent that opens the app's entry activity. */
	public void toBundle(Bundle b) {
		b.putInt("type", getType());
		b.putInt("errCode", errCode);
		b.putString("errStr", errStr);
		b.putString("transaction", transaction);
		b.putString("openId", openId);
	}

	public void fromBundle(Bundle b) {
		errCode = b.getInt("errCode");
		errStr = b.getString("errStr");
		transaction = b.getString("transaction");
		openId = b.getString("openId");
	}
}
