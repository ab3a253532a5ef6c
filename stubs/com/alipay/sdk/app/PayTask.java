/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app; the SDK and the Alipay app it opens are
 * not to be had here), a billing service. pay blocks like the real one (call it off the main thread)
 * and answers in the SDK's form "resultStatus={..};memo={..};result={..}": unpaid (4000) unless test
 * code has set paidForTests (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** Only test code sets this: the stand-in then answers payments as paid. */
	public static boolean paidForTests;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (paidForTests) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={4000};memo={订单支付失败};result={}";
	}
}
