/*
 * Loads a list of Commission items from the server and shows it in a pull-to-refresh XListView, or
 * an empty-state text when there is nothing to show. init wires the views, builds the progress
 * dialog and HTTP client, then fires the first request; onRefresh and onLoadMore fire the same
 * request again. A reply is accepted only when DataParse.jsonObject returns an empty string: the
 * items are parsed, a fresh FragmentWalletAdapter replaces the old one and the list indicators
 * stop. Any other reply, and any network failure, ends with the list hidden and the empty text
 * shown.
 */
package com.quadenex.activitys.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.adapter.FragmentWalletAdapter;
import com.quadenex.bean.Commission;
import com.quadenex.bean.PhoneContact;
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

/**
 * 钱包页面
 * 
 */
public class WalletActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener, XListView.IXListViewListener {

	PhoneContact bean = new PhoneContact();
	private AsyncHttpClient mHttpClient;
	private ProgressDialog mProgressDag;
	private TextView title, RightTitle, gone;

	private XListView mListView;
	private ImageView back;

	private FragmentWalletAdapter adapter;
	/**
	 * Replaced as a whole by each accepted reply; the adapter is rebuilt around it.
	 */
	ArrayList<Commission> arrayList;
	/**
	 * Page counter: onRefresh resets it to 1 and onLoadMore adds one, e.g. two load-mores after a
	 * refresh leave it at 3.
	 */
	private int page = 1;

	public static WalletActivity create() {
		WalletActivity fragment = new WalletActivity();
		return fragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		init();
	}

	private void init() {

		title = (TextView) findViewById(R.id.ID_TXT_TITLE);
		title.setText(R.string.discount_coupon);
		back = (ImageView) findViewById(R.id.IMG_BACK);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		RightTitle = (TextView) findViewById(R.id.RIGHT_TITLE);

		mListView = (XListView) findViewById(R.id.ID_SHOP_LIST);
		// Load-more starts off; parseWalletResult decides whether to turn it on after each reply.
		mListView.setPullLoadEnable(false);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		mListView.setXListViewListener(this);

		gone = (TextView) findViewById(R.id.ID_TXT_INFO_NULL);

		// Made once and reused by every request, so it must exist before the HttpPost call at the
		// end of init.
		mProgressDag = new ProgressDialog(this);
		mProgressDag.setMessage(getString(R.string.loading));

		mHttpClient = new AsyncHttpClient();
		HttpPost();
	}

	private void HttpPost() {

		// Shown on every call, including those from refresh and load-more.
		mProgressDag.show();
		mHttpClient.post(this, "http://api.example/crapid/rapid.php?", DataPackage
				.getWalletParam(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {

				mProgressDag.dismiss();
				parseWalletResult(response);
			}

			// Declared inside the anonymous handler, so only this handler can call it; it reaches
			// the activity's fields through WalletActivity.this.
			private void parseWalletResult(JSONObject response) {
				try {
					String info = DataParse.jsonObject(response);
					// An empty string from jsonObject is the success signal; any other text takes
					// the alert branch.
					if (info.equals("")) {
						// Analysis of information
						arrayList = DataParse.parseWallet(response, adapter);
						Log.i("response++104", "" + response);
						// A new adapter on each accepted reply means the list shows only the
						// latest reply's items instead of appending to earlier ones.
						adapter = new FragmentWalletAdapter(WalletActivity.this, arrayList,
								0);
						mListView.setAdapter(adapter);
						// Both indicators are stopped so that whichever gesture started the
						// request ends its spinner.
						mListView.stopLoadMore();
						mListView.stopRefresh();
						if (adapter.getCount() > 0) {
							mListView.setVisibility(View.VISIBLE);
							gone.setVisibility(View.GONE);

							// Load-more stays off when the adapter holds exactly the parsed items,
							// e.g. 10 and 10; any mismatch turns it on.
							if (adapter.getCount() == arrayList.size()) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
							}
							adapter.notifyDataSetChanged();
						} else {
							mListView.setVisibility(View.GONE);
							adapter.notifyDataSetChanged();
							gone.setVisibility(View.VISIBLE);
						}
					} else {

						AlertDialog.Builder alertBuild = new AlertDialog.Builder(
								WalletActivity.this);
						// The message is a fixed resource, not the text returned in info.
						alertBuild.setMessage(R.string.no_order);
						alertBuild.setTitle(R.string.app_name);
						alertBuild.setIcon(R.drawable.ic_launcher);
						alertBuild.setPositiveButton(
								getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// The list is hidden and the empty text shown only once
										// the user presses OK.
										dialog.dismiss();
										mListView.stopLoadMore();
										mListView.stopRefresh();
										mListView.setVisibility(View.GONE);
										gone.setVisibility(View.VISIBLE);
									}
								});
						alertBuild.create().show();

					}
				} catch (JSONException e) {
					// Parse errors are only printed; no dialog is shown for them.
					e.printStackTrace();
				} catch (KernelException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// Network error and other exception handling
				mProgressDag.dismiss();
				// Both failure overloads stop the list indicators before networkError so a failed
				// refresh or load-more does not leave its spinner running.
				mListView.stopLoadMore();
				mListView.stopRefresh();
				networkError(IConstants.ERROR_NETWORK);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Network error and other exception handling
				mProgressDag.dismiss();
				mListView.stopLoadMore();
				mListView.stopRefresh();
				networkError(IConstants.ERROR_NETWORK);
			}
		});
	}

	/**
	 * Shows the error message for the given error code and the empty view.
	 * 
	 * @param error
	 */
	public void networkError(int error) {
		AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
		alertBuild.setMessage(KernelManager.getErrorMsg(this, error));
		alertBuild.setTitle(R.string.app_name);
		alertBuild.setIcon(R.drawable.ic_launcher);
		alertBuild.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertBuild.create().show();
		mProgressDag.dismiss();
		// Even a list that already showed items is hidden, e.g. a failed refresh blanks a list of
		// ten entries.
		mListView.setVisibility(View.GONE);
		gone.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Item taps are only logged; no screen is opened.
		Log.i("---175----", position + "");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.IMG_BACK:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		HttpPost();
	}

	@Override
	public void onLoadMore() {
		page++;
		HttpPost();
	}

	@Override
	protected void onDestroy() {
		// A reply that comes after the screen is gone would be shown on a dead window.
		mHttpClient.cancelAllRequests(true);
		// The dialog is dismissed before super.onDestroy so it is not left showing over the
		// closing window.
		mProgressDag.dismiss();
		super.onDestroy();
	}

}
