/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not on Maven Central) together with the WeChat
 * app it talks to. A request is answered the way the WeChat app answers: it opens the app's
 * wxapi.WXPayEntryActivity (payments) or wxapi.WXEntryActivity (shares) with an Intent whose extras
 * carry the answer, which the activity reads with handleIntent. Shares succeed; payments answer
 * unpaid (ERR_COMM) unless test code has set paidForTests.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.Build;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public final class WXAPIFactory {

	/** Only test code sets this: the stand-in WeChat app then answers payments as paid. */
	public static boolean paidForTests;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInApi(context.getApplicationContext());
	}

	private static final class StandInApi implements IWXAPI {

		private final Context mContext;

		StandInApi(Context context) {
			mContext = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public int getWXAppSupportAPI() {
			return Build.TIMELINE_SUPPORTED_SDK_INT;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			BaseResp resp;
			String entry;
			if (req instanceof PayReq) {
				PayReq pay = (PayReq) req;
				PayResp payResp = new PayResp();
				payResp.errCode = paidForTests ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM;
				payResp.prepayId = pay.prepayId;
				resp = payResp;
				entry = ".wxapi.WXPayEntryActivity";
			} else if (req instanceof SendMessageToWX.Req) {
				resp = new SendMessageToWX.Resp();
				resp.errCode = BaseResp.ErrCode.ERR_OK;
				entry = ".wxapi.WXEntryActivity";
			} else {
				return false;
			}
			resp.transaction = req.transaction;
			Bundle extras = new Bundle();
			resp.toBundle(extras);
			Intent intent = new Intent();
			intent.setClassName(mContext.getPackageName(), mContext.getPackageName() + entry);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(extras);
			mContext.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			Bundle extras = intent == null ? null : intent.getExtras();
			if (extras == null || !extras.containsKey("type")) {
				return false;
			}
			BaseResp resp = extras.getInt("type") == ConstantsAPI.COMMAND_PAY_BY_WX
					? new PayResp() : new SendMessageToWX.Resp();
			resp.fromBundle(extras);
			handler.onResp(resp);
			return true;
		}
	}
}
