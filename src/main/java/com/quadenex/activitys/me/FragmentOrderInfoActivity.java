/*
 * Loads and shows the details of one order. onCreate reads the order id, user id and display flags
 * from the launching intent, and init binds the views, hides the optional sections and posts the
 * request. The response handler then fills in the views and reveals only the sections whose data
 * is present. The parsed order is kept in me, which the phone button reads to show and dial a
 * number, so that button does nothing until a response has been parsed. The flags ctid and csid
 * decide how the comment button looks and what it does, and endtype decides whether the delivery
 * address block may appear.
 */
package com.quadenex.activitys.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.bean.OrderMe;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.DataParse;
import com.quadenex.kernel.KernelException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentOrderInfoActivity extends Activity implements View.OnClickListener {
    private final  static String TAG = FragmentOrderInfoActivity.class.getSimpleName();
    private ImageView IMG_BACK;
    private TextView ID_TXT_TITLE;
    /**
     * Set from the intent extra "orderId"; sent with the info request and passed on as "orderid"
     * to AddCommentInfoActivity.
     */
    private String orderid;
    private String cbuid;
    private AsyncHttpClient mHttpClient;
    private ProgressDialog mProgressDag;
    private DisplayImageOptions mImageOptions;
    private String saletypeid;
    private String washType;
    private AlertDialog tempDialog;
    /**
     * Stays null until a successful response is parsed; onClick checks it before opening the phone
     * dialog.
     */
    private OrderMe me;
    /**
     * Reads 0 when the extra is absent; only the value 1 lets the address block be shown.
     */
    private int endtype;
    private TextView Comment,telPhone;
    private String mAssess;
    private EditText assess;
    /**
     * Both read 0 when the extras are absent, and ctid 0 selects the payment label on the comment
     * button.
     */
    private int ctid,csid;
    //地址 商家 颜色 车型灯 个人留言
    private LinearLayout mLinAddress,mLinServer,mLinType,mLinCar,mLinLeave;
    //收货人 电话 地址
    private TextView mTxtName,mTxtPhone,mTxtAddress,mTxtStoreName,mTxtShopName,mTxtServerName,mColor,mType,
     mYprice,mCprice,mTxtLeave,mNum,mFavorable;
    private ImageView mImgShop;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_info_details);

        // The extras must be read before init runs, because init uses ctid and csid for the
        // buttons and sends orderid and cbuid with the request.
        orderid = getIntent().getStringExtra("orderId");
        cbuid = getIntent().getStringExtra("cbuid");
        washType = getIntent().getStringExtra("washType");
        endtype = getIntent().getIntExtra("endtype",0);
        ctid = getIntent().getIntExtra("ctid",0);
        csid = getIntent().getIntExtra("csid",0);
        init();

    }

    private void init() {
        IMG_BACK = (ImageView) findViewById(R.id.IMG_BACK);
        IMG_BACK.setVisibility(View.VISIBLE);
        ID_TXT_TITLE = (TextView) findViewById(R.id.ID_TXT_TITLE);
        ID_TXT_TITLE.setText(R.string.order_details);
        IMG_BACK.setOnClickListener(this);

        // The drawable photo stands in while loading, for an empty URI and on failure, and loaded
        // images are cached in memory and on disk.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.photo)
                .showImageForEmptyUri(R.drawable.photo)
                .showImageOnFail(R.drawable.photo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        Comment = (TextView) findViewById(R.id.ID_BTN_COMMENT);

        telPhone = (TextView)findViewById(R.id.ID_BTN_PHONE);
        telPhone.setOnClickListener(this);

        // ctid 2 or 3, or csid 1, shows the comment button. Otherwise the button is hidden and the
        // phone button takes the red background and white text. The ctid 0 check below runs after
        // this and can override it. For ctid 0 and csid 0, the first block hides the button and
        // recolours the phone button, then the button reappears with the payment label while the
        // phone colours stay.
        if(ctid==3||ctid==2||csid==1){
            Comment.setVisibility(View.VISIBLE);
            Comment.setText("添加评论");
            Comment.setOnClickListener(this);
        }else {
            Comment.setVisibility(View.GONE);
            telPhone.setBackgroundColor(getResources().getColor(R.color.red));
            telPhone.setTextColor(getResources().getColor(R.color.white));
        }
        //待支付
        if(ctid==0){Comment.setText("确认支付");Comment.setVisibility(View.VISIBLE);Comment.setOnClickListener(this);}

        // Every optional section starts hidden, and parseOrderInfoResult reveals each one only
        // when its data is present. The name, price and quantity views stay visible.
        mLinAddress = (LinearLayout) findViewById(R.id.LINEAR_ADDRESS);
        mLinAddress.setVisibility(View.GONE);
        mTxtName = (TextView) findViewById(R.id.TXT_NAME);
        mTxtPhone = (TextView) findViewById(R.id.TXT_PHONE);
        mTxtAddress = (TextView) findViewById(R.id.TXT_ADDRESS);
        mTxtStoreName = (TextView) findViewById(R.id.TXT_STORE_NAME);
        mImgShop = (ImageView) findViewById(R.id.ID_IMG_SHOP);
        mTxtShopName = (TextView) findViewById(R.id.ID_TXT_SHOP_NAME);
        mLinServer = (LinearLayout) findViewById(R.id.LINEAR_SERVE);
        mLinServer.setVisibility(View.GONE);
        mTxtServerName = (TextView) findViewById(R.id.TXT_SERVER_NAME);
        mLinType = (LinearLayout) findViewById(R.id.linear_type);
        mLinType.setVisibility(View.GONE);
        mColor = (TextView) findViewById(R.id.TXT_COLOR);
        mColor.setVisibility(View.GONE);
        mType = (TextView) findViewById(R.id.TXT_TYPE);
        mType.setVisibility(View.GONE);
        mNum = (TextView) findViewById(R.id.TXT_YPRICE_NUMBER);
        mLinCar = (LinearLayout) findViewById(R.id.ID_TXT_CAR);
        mLinCar.setVisibility(View.GONE);
        mFavorable = (TextView) findViewById(R.id.TXT_CARINFO);
        mYprice = (TextView) findViewById(R.id.TXT_YPRICE);
        mCprice = (TextView) findViewById(R.id.TXT_FAVOR_PRICE);
        mLinLeave = (LinearLayout) findViewById(R.id.LINEAR_LEAVE);
        mLinLeave.setVisibility(View.GONE);
        mTxtLeave = (TextView) findViewById(R.id.TXT_LEAVE);
        // The progress dialog is shown when the request starts and dismissed in every callback.
        mProgressDag = new ProgressDialog(FragmentOrderInfoActivity.this);
        mProgressDag.setMessage(getString(R.string.loading));
        mHttpClient = new AsyncHttpClient();
        // The request is sent last, so every view field the handler touches is already bound.
        HttpPostInfo(orderid, cbuid);

    }

    /**
     * The parameters shadow the fields of the same names; init passes those fields in.
     */
    private void HttpPostInfo(String orderid, String cbuid) {
        mProgressDag.show();
        mHttpClient.post(this, "http://api.example/crapid/rapid.php?", DataPackage.getOrderInfoParam(orderid, cbuid), new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i(TAG + 124, "" + response);
                mProgressDag.dismiss();
                // The dialog is dismissed before parsing, so a parse failure does not leave it on
                // screen.
                parseOrderInfoResult(response);

            }

            // A non-empty message from DataParse.jsonObject is treated as an error. It is shown as
            // a toast and no views are filled. A null or empty message means the response is
            // parsed twice: once into order, for the address and the buyer's message, and once
            // into me, for the shop, service, type, car and prices.
            private void parseOrderInfoResult(JSONObject response) {
                String info;
                try {
                    info = DataParse.jsonObject(response);
                    if (info != null && !info.equals("")) {
                        Toast.makeText(FragmentOrderInfoActivity.this, info, Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            OrderMe order = DataParse.parseOrderInfoAddress(response);
                            me = DataParse.parseOrderInfo(response);
                            // The address block appears only when endtype is 1 and at least one of
                            // phone, name and address is not blank. Blank means null, empty, or
                            // the literal text "null", which the response can carry in place of a
                            // value.
                            if (endtype == 1) {
                                if ((order.getPhone() == null || order.getPhone().equals("")||order.getPhone().equals("null")) && (order.getName() == null || order.getName().equals("")||order.getName().equals("null")) && (order.getAddress() == null || order.getAddress().equals("")||order.getAddress().equals("null"))) {
                                    mLinAddress.setVisibility(View.GONE);
                                } else {
                                    mLinAddress.setVisibility(View.VISIBLE);
                                    mTxtName.setText(order.getName());
                                    mTxtPhone.setText(order.getPhone());
                                    mTxtAddress.setText(order.getAddress());
                                }
                            } else {
                                mLinAddress.setVisibility(View.GONE);
                            }

                            // The message row appears only when getCommentinfo is not blank under
                            // the same three tests.
                            if (order.getCommentinfo() == null || order.getCommentinfo().equals("")||order.getCommentinfo().equals("null")) {
                                mLinLeave.setVisibility(View.GONE);
                            } else {
                                mLinLeave.setVisibility(View.VISIBLE);
                                mTxtLeave.setText(order.getCommentinfo());
                            }
                            //商家
                            mTxtStoreName.setText(me.getAnme());
                            mTxtShopName.setText(me.getBtitle());
                            // If the image URI is empty or fails to load, the placeholders from
                            // mImageOptions are used.
                            ImageLoader.getInstance().displayImage(me.getBimg(), mImgShop, mImageOptions);
                            if (me.getAcinfo() == null || me.getAcinfo().equals("")||me.getAcinfo().equals("null")) {
                                mLinServer.setVisibility(View.GONE);
                            } else {
                                mLinServer.setVisibility(View.VISIBLE);
                                mTxtServerName.setText(me.getAcinfo());
                            }
                            // The type row appears when either the colour or the type is
                            // non-blank, and the inner branches show only the lines that have
                            // data. For example, a blank colour with type "SUV" shows only
                            // "类型：SUV", while two non-blank values show both lines.
                            if ((me.getBcolor() != null && !me.getBcolor().equals("") && !me.getBcolor().equals("null")) || (me.getBtype() != null && !me.getBtype().equals("") && !me.getBtype().equals("null"))) {
                                mLinType.setVisibility(View.VISIBLE);
                                if (me.getBcolor() == null || me.getBcolor().equals("")||me.getBcolor().equals("null")) {
                                    mColor.setVisibility(View.GONE);
                                    mType.setVisibility(View.VISIBLE);
                                    mType.setText("类型：" + me.getBtype());
                                } else {
                                    if (me.getBtype() == null || me.getBtype().equals("")||me.getBtype().equals("null")) {
                                        mType.setVisibility(View.GONE);
                                        mColor.setVisibility(View.VISIBLE);
                                        mColor.setText("颜色：" + me.getBcolor());
                                    } else {
                                        mType.setVisibility(View.VISIBLE);
                                        mColor.setVisibility(View.VISIBLE);
                                        mType.setText("类型：" + me.getBtype());
                                        mColor.setText("颜色：" + me.getBcolor());
                                    }
                                }
                            } else {
                                mLinType.setVisibility(View.GONE);
                            }
                            // The car row appears only when getCname is not blank.
                            if (me.getCname() == null || me.getCname().equals("")||me.getCname().equals("null")) {
                                mLinCar.setVisibility(View.GONE);

                            } else {
                                mLinCar.setVisibility(View.VISIBLE);
                                mFavorable.setText(me.getCname());
                            }
                            // The quantity is prefixed with "x", so getAnumber 2 shows "x2".
                            // getCprice goes to mCprice and getBprice goes to mYprice, each
                            // prefixed with "￥".
                            mNum.setText("x" + me.getAnumber());
                            mCprice.setText("￥" + me.getCprice());
                            mYprice.setText("￥" + me.getBprice());

                        } catch (KernelException e) {
                            e.printStackTrace();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.i(TAG+213, "213");
                mProgressDag.dismiss();
                networkError(IConstants.ERROR_NETWORK);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.i(TAG+221, responseString);
                mProgressDag.dismiss();
                networkError(IConstants.ERROR_NETWORK);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.IMG_BACK:
                finish();
                break;
            case R.id.ID_BTN_PHONE:
                // me is still null before a response arrives or when parsing failed, so the tap is
                // ignored.
                if (me == null) {
                    break;
                }
                // The custom layout is set after show, so it replaces the content the dialog sets
                // up when it is first shown.
                final AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.show();
                dialog.getWindow().setContentView(R.layout.dialog_phone);
                TextView mPhone = (TextView) dialog.getWindow().findViewById(R.id.TXT_TEL);
                mPhone.setText(me.getAphone());
                dialog.getWindow().findViewById(R.id.dialog_verify_cancle).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });
                dialog.getWindow().findViewById(R.id.dialog_verify_go).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // ACTION_DIAL opens the dialer with the number filled in and
                                // leaves placing the call to the user.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + me.getAphone()));
                                startActivity(intent);
                            }
                        });




                break;
            case R.id.ID_BTN_COMMENT:
                // Uses the same condition that made init label the button for adding a comment,
                // and opens AddCommentInfoActivity with the order and user ids.
                if(ctid==3||ctid==2||csid==1) {
                    Intent intent = new Intent(this, AddCommentInfoActivity.class);
                    intent.putExtra("orderid", orderid);
                    intent.putExtra("cbuid",cbuid);
                    startActivity(intent);
                }
                    // ctid 0 is the case init labelled for payment, and here it only shows a
                    // toast.
                    if(ctid==0){
                        Toast.makeText(FragmentOrderInfoActivity.this,"正在研发，敬请期待！！！",Toast.LENGTH_SHORT).show();
                    }

                break;
        }
    }

    /**
     * Shows R.string.server_error as a short toast and dismisses the progress dialog.
     */
    public void networkError(int error) {
        Toast.makeText(FragmentOrderInfoActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
        mProgressDag.dismiss();
    }
}
