/*
 * Shows the order's name and price from the launching intent, and a tap on the pay image runs
 * three steps in turn: a server post that returns a trade number, an Alipay payment of that number
 * on a worker thread, and a server check whose answer replaces the screen with a result page.
 * orderid is set by the first step and read by the other two, so those two only work after the
 * first step succeeds. One progress dialog stays shown from the first post until the check answers
 * or an error dialog appears. Every other registered tap closes the activity.
 */
package com.quadenex.activitys.wash;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.DataParse;
import com.quadenex.kernel.KernelManager;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Alipay step of an order that FragmentPayOrder or FragmentFreeBuyOrder made (extra
 * "ordersubid"): the pay button registers the order's payment with 70001, which answers its trade
 * number, pays that through Alipay, checks the payment with 70007 and shows whether the order is paid.
 */
public class FragmentPayBuyOrder extends Activity implements View.OnClickListener {

	/**
	 * The message code the payment thread sends; handleMessage ignores any other code.
	 */
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Copied from the intent extras in onCreate; a missing extra stays null. Only name and money
	 * are shown, but money and every field except name go into the payment request.
	 */
	private String money, name, paramid, shopid, number, mSericeId, saletypeid, cid, infoManager, colorChoose,
			typeChoose, ordersubid;
	/**
	 * The trade number from the first reply. It is null until that reply succeeds, and both the
	 * Alipay order string and the check request use it.
	 */
	private String orderid;
	/**
	 * A single dialog serves both requests. It is not cancelable, so the user cannot dismiss it
	 * while a payment is under way.
	 */
	private ProgressDialog mProgressDag;
	private AsyncHttpClient mHttpClient;

	/**
	 * Built on the UI thread, so handleMessage runs there. The payment thread posts here because
	 * checkPay touches views.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				Log.i("FragmentPayBuyOrder", "alipay: " + msg.obj);
				// The SDK's result string is only logged. Every outcome, including a cancelled
				// payment, goes to the server check, which alone decides whether the order counts
				// as paid.
				checkPay();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_main);
		Intent intent = getIntent();
		money = intent.getStringExtra("money");
		name = intent.getStringExtra("name");
		paramid = intent.getStringExtra("paramid");
		shopid = intent.getStringExtra("shopid");
		number = intent.getStringExtra("number");
		mSericeId = intent.getStringExtra("mSericeId");
		saletypeid = intent.getStringExtra("saletypeid");
		cid = intent.getStringExtra("cid");
		infoManager = intent.getStringExtra("infoManager");
		colorChoose = intent.getStringExtra("colorChoose");
		typeChoose = intent.getStringExtra("typeChoose");
		ordersubid = intent.getStringExtra("ordersubid");
		// The title bar's back arrow is also wired to onClick, so it closes the activity.
		initTitle();
		((TextView) findViewById(R.id.TXT_NAME)).setText(name);
		((TextView) findViewById(R.id.TXT_PRICE)).setText("￥" + money);
		ImageView pay = (ImageView) findViewById(R.id.ID_IMG_PAY);
		pay.setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		mProgressDag = new ProgressDialog(this);
		mProgressDag.setCancelable(false);
		// A single client serves both posts, the registration and the check.
		mHttpClient = new AsyncHttpClient();
	}

	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.ID_TXT_TITLE);
		title.setText(R.string.zhifubao_01);
		ImageView back = (ImageView) findViewById(R.id.IMG_BACK);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the pay image starts a payment. The back arrow and btn_cancel fall through to
		// finish().
		if (v.getId() == R.id.ID_IMG_PAY) {
			HttpPost();
		} else {
			finish();
		}
	}

	/** Registers the order's payment (70001), then pays its trade number. */
	private void HttpPost() {
		mProgressDag.setMessage(getString(R.string.paying));
		mProgressDag.show();
		// The request carries the logged-in user's id followed by the intent extras.
		mHttpClient.post(this, IConstants.REQUEST_SERVER_URL,
				DataPackage.getshoppay(KernelManager._GetObject().getmInfoManager().cxuserId, ordersubid, money, paramid,
						number, mSericeId, saletypeid, shopid, cid, infoManager, colorChoose, typeChoose),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							String info = DataParse.jsonObject(response);
							// An empty string from the parser means success. Any other string is
							// the message shown to the user, and the dialog is dismissed only on
							// that path, because on success it must stay up through the payment.
							if (info.equals("")) {
								orderid = response.getString("trade_no");
								// When the reply has no "subject" or "money", the intent's name
								// and money are used instead.
								payByAlipay(response.optString("subject", name), response.optString("money", money));
								return;
							}
							mProgressDag.dismiss();
							showDialog(info);
						} catch (JSONException e) {
							mProgressDag.dismiss();
							networkError(IConstants.ERROR_NETWORK);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							JSONObject errorResponse) {
						mProgressDag.dismiss();
						networkError(IConstants.ERROR_NETWORK);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						mProgressDag.dismiss();
						networkError(IConstants.ERROR_NETWORK);
					}
				});
	}

	/** Alipay's pay call blocks, so it runs on its own thread and reports to mHandler. */
	private void payByAlipay(String subject, String fee) {
		// Each value is wrapped in double quotes. Example: orderid A1, subject Wash and fee 30
		// give out_trade_no="A1"&subject="Wash"&total_fee="30".
		final String orderInfo = "out_trade_no=\"" + orderid + "\"&subject=\"" + subject + "\"&total_fee=\"" + fee
				+ "\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				// pay() blocks until the Alipay UI returns, which is why it runs off the main
				// thread.
				String result = new PayTask(FragmentPayBuyOrder.this).pay(orderInfo, true);
				mHandler.obtainMessage(SDK_PAY_FLAG, result).sendToTarget();
			}
		}).start();
	}

	/** Asks the server (70007) whether the order is paid and shows the answer. */
	private void checkPay() {
		// Only the message changes here, because the dialog is still showing from HttpPost.
		mProgressDag.setMessage(getString(R.string.check_pay));
		mHttpClient.post(this, IConstants.REQUEST_SERVER_URL, DataPackage.getalipay(orderid, ordersubid),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						mProgressDag.dismiss();
						// The order counts as paid only when "state" is 1. optInt gives 0 when the
						// field is missing, so a missing field counts as unpaid.
						showResult(response.optInt("state") == 1, DataParse.parseObject(response));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							JSONObject errorResponse) {
						mProgressDag.dismiss();
						// A failed check shows the unpaid result page, not an error dialog.
						showResult(false, KernelManager.getErrorMsg(FragmentPayBuyOrder.this, IConstants.ERROR_NETWORK));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						mProgressDag.dismiss();
						showResult(false, KernelManager.getErrorMsg(FragmentPayBuyOrder.this, IConstants.ERROR_NETWORK));
					}
				});
	}

	private void showResult(boolean paid, String info) {
		// The whole layout is swapped, which discards the pay_main views. initTitle must therefore
		// bind the title and back arrow again.
		setContentView(R.layout.pay_result);
		initTitle();
		((TextView) findViewById(R.id.TXT_INFO)).setText(paid ? R.string.zhifubao_04 : R.string.zhifubao_05);
		((TextView) findViewById(R.id.ID_TXT_INFO)).setText(info);
		Button back = (Button) findViewById(R.id.btn_cancel);
		// The result page's btn_cancel is a different view from the earlier one, so it needs its
		// own listener, which again finishes the activity.
		back.setOnClickListener(this);
	}

	/**
	 * OK only closes the dialog. The pay screen stays, so the user can tap pay again.
	 */
	private void showDialog(String message) {
		AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
		alertBuild.setMessage(message);
		alertBuild.setTitle(R.string.app_name);
		alertBuild.setIcon(R.drawable.ic_launcher);
		alertBuild.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertBuild.create().show();
	}

	/**
	 * Turns an error code into its message text and shows it in the dialog.
	 */
	private void networkError(int error) {
		showDialog(KernelManager.getErrorMsg(this, error));
	}
}
