/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app; the SDK and the Alipay app it opens are
 * not to be had here), a billing service. pay blocks like the real one (call it off the main thread)
 * and answers in the SDK's form "resultStatus={..};memo={..};result={..}": always unpaid (4000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={4000};memo={订单支付失败};result={}";
	}
}
