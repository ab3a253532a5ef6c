/*
 * Receives WeChat payment results. The SDK's handleIntent, called from onCreate and onNewIntent,
 * delivers each result to onResp. onResp logs the response fields. Only for a pay-type response
 * with ERR_OK does it open Fragment_Share with a "text" extra of "0". Any exception while casting
 * or handling is printed, and the activity finishes in every case.
 */
package com.quadenex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quadenex.activitys.wash.Fragment_Share;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调类
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private final static String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI mWeiXinApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWeiXinApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
        mWeiXinApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest intent passed in here.
        setIntent(intent);
        mWeiXinApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        try {
            // If resp is not a PayResp, this cast throws ClassCastException, which the catch below
            // absorbs so finish still runs.
            PayResp payResp = (PayResp) resp;
            Log.e(TAG, "onPayFinish, errCode = " + payResp.errCode + "  :" + payResp.errStr
                    + " extData:" + payResp.extData + " openId:" + payResp.openId + " prepayId:" + payResp.prepayId + " returnKey:" + payResp.returnKey + " transaction:" + payResp.transaction);
            // 微信支付的回调类型
            if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && payResp.errCode == BaseResp.ErrCode.ERR_OK) {
                Intent intent = new Intent();
                intent.putExtra("text", "0");
                intent.setClass(WXPayEntryActivity.this, Fragment_Share.class);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placed outside the try so the activity closes even after an exception.
        WXPayEntryActivity.this.finish();
    }
}
