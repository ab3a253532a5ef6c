/*
 * Shows the user's saved delivery addresses in a pull-to-refresh list and opens AddressAddActivity
 * to add or edit one. Every resume, refresh or load-more runs httpPost. That method shows a
 * progress dialog and posts the address parameters; on success it parses the reply into arrayList
 * and a new MeAddressAdapter. The progress dialog also bounds the request's lifetime, because
 * dismissing it cancels all pending requests on mHttpClient. A server message or a network failure
 * shows an alert and replaces the list with the empty-state layout.
 */
package com.quadenex.activitys.wash;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.activitys.me.AddressAddActivity;
import com.quadenex.adapter.MeAddressAdapter;
import com.quadenex.bean.OrderMe;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.DataParse;
import com.quadenex.kernel.KernelException;
import com.quadenex.kernel.KernelManager;
import com.quadenex.views.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_address extends Activity implements View.OnClickListener,
		DialogInterface.OnDismissListener, XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	private TextView Title, RightTitle;
	private ImageView back;
	private LinearLayout gone;
	private ProgressDialog mProgressDag;
	private AsyncHttpClient mHttpClient;
	/**
	 * Reset to 1 by onRefresh and advanced by onLoadMore.
	 */
	private int page = 1;

	private XListView mListview;
	private MeAddressAdapter adapter;
	/**
	 * Holds the last parsed reply; onItemClick reads its entries, and it stays null until the
	 * first successful load.
	 */
	private ArrayList<OrderMe> arrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_address);

		init();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.IMG_BACK);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		Title = (TextView) findViewById(R.id.ID_TXT_TITLE);
		Title.setText(R.string.goods_address);

		RightTitle = (TextView) findViewById(R.id.RIGHT_TITLE);
		RightTitle.setVisibility(View.VISIBLE);
		RightTitle.setText(R.string.goods_add);
		RightTitle.setOnClickListener(this);

		mListview = (XListView) findViewById(R.id.listView1);
		mListview.setVisibility(View.VISIBLE);
		// Load-more starts disabled; parseAddressResult enables it only when the adapter count and
		// the parsed list size differ.
		mListview.setPullLoadEnable(false);
		// adapter is still null at this point; the real adapter is set once the first reply is
		// parsed.
		mListview.setAdapter(adapter);
		mListview.setOnItemClickListener(this);
		mListview.setXListViewListener(this);

		gone = (LinearLayout) findViewById(R.id.ID_TXT_INFO_NULL);

		mProgressDag = new ProgressDialog(this);
		mProgressDag.setMessage(getString(R.string.loading));
		// Dismissing this dialog, including the dismiss call in each response callback, cancels
		// all requests through onDismiss.
		mProgressDag.setOnDismissListener(this);
		mHttpClient = new AsyncHttpClient();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so returning from AddressAddActivity shows an address that was
		// just added or edited.
		httpPost();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.IMG_BACK:
			finish();
			break;
		case R.id.RIGHT_TITLE:
			Intent intent = new Intent(this, AddressAddActivity.class);
			// The add extra is 0 here and 1 in onItemClick, where the chosen entry's fields are
			// passed as well.
			intent.putExtra("add", 0);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	public void httpPost() {
		mProgressDag.show();
		mHttpClient.post(this, "http://carservice.example/crapid/rapid.php?", DataPackage.getAddressParam(),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// Dismissed first, which also makes onDismiss cancel any requests still
						// pending on mHttpClient.
						mProgressDag.dismiss();
						try {
							parseAddressResult(response);
						} catch (KernelException e) {
							e.printStackTrace();
						}

						Log.i("------138address-----", "------138address-----");
					}

					private void parseAddressResult(JSONObject response)
							throws KernelException {

						try {
							// When DataParse.jsonObject returns an empty string, the reply is
							// parsed into the list; otherwise its text is shown in an alert.
							String ret = DataParse.jsonObject(response);
							if (ret.equals("")) {

								arrayList = DataParse.parseAddress(response);
								// A new adapter is built on every successful reply, so the list
								// contents are replaced rather than appended, whatever the page
								// value.
								adapter = new MeAddressAdapter(
										Fragment_address.this, arrayList, 0);
								mListview.setAdapter(adapter);
								// Ends any pending refresh or load-more state on the list.
								mListview.stopLoadMore();
								mListview.stopRefresh();
								// With zero entries the list is hidden and the empty-state layout
								// is shown instead.
								if (adapter.getCount() > 0) {

									mListview.setVisibility(View.VISIBLE);
									gone.setVisibility(View.GONE);

									if (adapter.getCount() == arrayList.size()) {
										mListview.setPullLoadEnable(false);
									} else {
										mListview.setPullLoadEnable(true);
									}

									adapter.notifyDataSetChanged();
								} else {
									mListview.setVisibility(View.GONE);
									adapter.notifyDataSetChanged();
									gone.setVisibility(View.VISIBLE);
								}

							} else {
								AlertDialog.Builder alertBuild = new AlertDialog.Builder(
										Fragment_address.this);
								alertBuild.setMessage(ret);
								alertBuild.setTitle(R.string.app_name);

								alertBuild.setIcon(R.drawable.ic_launcher);
								alertBuild.setPositiveButton(
										getString(R.string.ok),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Closing the server-message alert hides the list
												// and shows the empty-state layout.
												dialog.dismiss();
												mListview
														.setVisibility(View.GONE);
												gone.setVisibility(View.VISIBLE);

											}
										});
								AlertDialog ad = alertBuild.create();
								ad.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						mProgressDag.dismiss();
						// Both failure overloads, one for JSON and one for plain-text error
						// bodies, end the same way through networkError.
						networkError(IConstants.ERROR_NETWORK);
						Log.i("------149address-----", "------149address-----");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						mProgressDag.dismiss();
						networkError(IConstants.ERROR_NETWORK);
						Log.i("------157address-----", "100");
					}

				});
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Only the progress dialog cancels network traffic; the alert dialogs never register this
		// listener.
		if (dialog == mProgressDag) {
			// true lets the client interrupt requests that are already running.
			mHttpClient.cancelAllRequests(true);
		}
	}

	private void networkError(int error) {

		AlertDialog.Builder alertBuild = new AlertDialog.Builder(
				Fragment_address.this);
		// KernelManager.getErrorMsg turns the int code into text; every caller here passes
		// IConstants.ERROR_NETWORK.
		alertBuild.setMessage(KernelManager.getErrorMsg(
				Fragment_address.this, error));
		alertBuild.setTitle(R.string.app_name);

		alertBuild.setIcon(R.drawable.ic_launcher);
		alertBuild.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog ad = alertBuild.create();
		ad.show();

		mProgressDag.dismiss();
		mListview.setVisibility(View.GONE);
		gone.setVisibility(View.VISIBLE);

	}

	@Override
	public void onRefresh() {
		page = 1;
		httpPost();
	}

	@Override
	public void onLoadMore() {
		page += 1;
		httpPost();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// The list position is shifted by one to index arrayList, so tapping position 3 opens the
		// third address (index 2).
		intent.putExtra("id", arrayList.get(position - 1).getUid());
		intent.putExtra("name", arrayList.get(position - 1).getName());
		intent.putExtra("phone", arrayList.get(position - 1).getPhone());
		intent.putExtra("address", arrayList.get(position - 1).getAddress());
		intent.putExtra("code", arrayList.get(position - 1).getCode());
		intent.putExtra("isenable", arrayList.get(position - 1).getIsenable());
		intent.putExtra("add", 1);
		intent.setClass(Fragment_address.this, AddressAddActivity.class);
		startActivity(intent);
	}
}
