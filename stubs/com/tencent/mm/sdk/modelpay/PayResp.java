/* Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not on Maven Central): the answer to a payment. */
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

	public String prepayId;
	public String returnKey;
	public String extData;

	@Override
	public int getType() {
		return ConstantsAPI.COMMAND_PAY_BY_WX;
	}

	@Override
	public void toBundle(Bundle b) {
		super.toBundle(b);
		b.putString("prepayId", prepayId);
		b.putString("returnKey", returnKey);
		b.putString("extData", extData);
	}

	@Override
	public void fromBundle(Bundle b) {
		super.fromBundle(b);
		prepayId = b.getString("prepayId");
		returnKey = b.getString("returnKey");
		extData = b.getString("extData");
	}
}
