/*
 * Receives the WeChat SDK's callbacks after a share. onCreate and onNewIntent hand the launching
 * intent to handleIntent, which calls back onReq or onResp on this activity. When a share
 * succeeds, onResp shows a toast. If the transaction string starts with "order_id:", it also
 * broadcasts the order id inside the app's own package. The activity finishes after any response.
 */
package com.quadenex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享回调类
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mWeiXinApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWeiXinApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
        mWeiXinApi.handleIntent(getIntent(), this);
        // 将该app注册到微信
        mWeiXinApi.registerApp("YOUR_WEIXIN_APP_ID");

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this newest intent instead of the one the
        // activity was first created with.
        setIntent(intent);
        mWeiXinApi.handleIntent(intent, this);
        Log.i(getClass() + ".onNewIntent()", "handleIntent");
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // result stays 0 for every non-OK code; it is only read inside the ERR_OK branch.
        int result = 0;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.share_success;
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                //分享成功
                String requestType = resp.transaction;
                Log.i("WXEntryActivity", "transaction:" + requestType);
                // For example, transaction "order_id:123" yields orderId "123" and a broadcast,
                // while any other transaction only gets the toast.
                if (requestType.startsWith("order_id:")) {
                    //获取订单号
                    String orderId = requestType.substring("order_id:".length());
                    shareOrderSuccess(orderId);
                }
                break;
            default:
                break;
        }
        // Runs for every error code, including cancelled or failed shares, so this activity never
        // stays on screen.
        this.finish();
    }

    /**
     * 分享成功, 发送广播
     *
     * @param orderId
     */
    private void shareOrderSuccess(String orderId) {
        Log.i("WXEntryActivity", "orderId:" + orderId);
        Intent intent = new Intent("com.quadenex.BROADCAST_MESSAGE");
        // setPackage limits delivery to receivers in this app, which tell the message apart by the
        // type extra set below.
        intent.setPackage(getPackageName());
        intent.putExtra("com.quadenex.TYPE_BROADCAST_MSG", IConstants.TYPE_BROADCAST_WEIXIN_SHARE_HONGBAO);
        intent.putExtra("com.quadenex.order_id", orderId);
        sendBroadcast(intent);
    }
}
