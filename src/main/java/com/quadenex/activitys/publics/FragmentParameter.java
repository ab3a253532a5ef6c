/*
 * Shows four parameter values of one shop, which is picked by the "paramid" intent extra. init
 * sets up the title, the back arrow and a cancelable progress dialog, then calls HttpPost. On
 * success, parseshopParameter turns the JSON into a RequestResult.ShopPaeter and fills four text
 * views; on failure, networkError shows a toast. Any dismissal of the progress dialog goes through
 * onDismiss, which cancels every request on mHttpClient.
 */
package com.quadenex.activitys.publics;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.data.RequestResult;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.DataParse;
import com.quadenex.kernel.KernelException;
import com.quadenex.kernel.KernelManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentParameter extends Activity implements
		AdapterView.OnItemClickListener ,View.OnClickListener,DialogInterface.OnDismissListener{
	/**
	 * Only HttpPost uses this client, so onDismiss cancels just this screen's request.
	 */
	private AsyncHttpClient mHttpClient;
	private ProgressDialog mProgressDag;
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_parameter);
		super.onCreate(savedInstanceState);
		init();
	}
	private void init(){
		TextView txtTitle = (TextView) findViewById(R.id.ID_TXT_TITLE);
		txtTitle.setText(R.string.shop_details02);		ImageView backView = (ImageView) findViewById(R.id.IMG_BACK);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(this);
		// The dialog is cancelable and this activity listens for its dismissal, so pressing back
		// while loading aborts the request; the dismiss calls in the response callbacks also reach
		// onDismiss.
		mProgressDag = new ProgressDialog(this);
		mProgressDag.setMessage(getString(R.string.loading));
		mProgressDag.setOnDismissListener(this);
		mProgressDag.setCancelable(true);
		mHttpClient = new AsyncHttpClient();
		HttpPost();
	}
	private void HttpPost(){
		mProgressDag.show();
		// The caller must supply a "paramid" string extra; the log call dereferences it, so a
		// missing extra throws NullPointerException before any request is sent.
		String Stringid =getIntent().getStringExtra("paramid");
		Log.i("StringE", Stringid.toString());
		// The handler is created on the main thread, so the library runs its callbacks there and
		// they can update views directly.
		mHttpClient.post(FragmentParameter.this, "http://service.example/crapid/rapid.php?",DataPackage.getshopparameter(Stringid),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// Parse errors are only printed, so the dialog closes and the text views
						// keep their layout defaults.
						try {
						mProgressDag.dismiss();
						parseshopParameter(response);
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (KernelException e) {
							e.printStackTrace();
						}
					}
					// Both failure overloads, one for a JSON error body and one for a plain-text
					// body, show the same generic network message.
					@Override
					public void onFailure(int statusCode,
							Header[] headers, Throwable error,
							JSONObject errorResponse) {
						mProgressDag.dismiss();
						networkError(IConstants.ERROR_NETWORK);
					}
					@Override
					public void onFailure(int statusCode,
							Header[] headers, String responseString,
							Throwable throwable) {
						mProgressDag.dismiss();
						networkError(IConstants.ERROR_NETWORK);
					}
					
				});
	}
	/**
	 * 解析商家参数数据并显示
	 * @param json
	 * @throws JSONException
	 * @throws KernelException
	 */
	private void parseshopParameter(JSONObject json)
			throws JSONException, KernelException {
		mProgressDag.dismiss();
		// Parsing finishes before any view is touched, so if it throws, all four fields stay
		// unchanged.
		RequestResult.ShopPaeter dataItem = DataParse.parseshopPaeter(json);
		Log.i("json+liu",json.toString());
		TextView brandView = (TextView) findViewById(R.id.ID_TXT_MY_FREE_CARDS_NUM);
		brandView.setText(dataItem.Paeterbrand);
		Log.i("88888888888",dataItem.Paeterbrand);
		TextView modelView = (TextView) findViewById(R.id.ID_TXT_XH);
		modelView.setText(dataItem.PaeterModel);
		TextView styleView = (TextView) findViewById(R.id.ID_TXT_KS);
		styleView.setText(dataItem.Paeterstyle);
		TextView originView = (TextView) findViewById(R.id.ID_TXT_ADDRESS);
		originView.setText(dataItem.PaeterOrigin);
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	public void networkError(int code) {
		String msg = KernelManager.getErrorMsg(FragmentParameter.this, code);
		Toast.makeText(FragmentParameter.this, msg, Toast.LENGTH_LONG)
				.show();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// The identity check means only the loading dialog aborts requests; passing true lets a
		// request already in flight be interrupted.
		if (mProgressDag == dialog) {
			mHttpClient.cancelAllRequests(true);
		}
		
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.IMG_BACK:
			finish();
			break;			
		default:
			break;
		}
		
	}
	
	
	
}
