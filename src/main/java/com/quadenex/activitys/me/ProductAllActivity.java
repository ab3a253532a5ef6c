/*
 * Loads the product list from the server when the screen opens and shows it in a ListView. init
 * sets up the views, then calls HttpPost, which shows a progress dialog and posts the parameters
 * from DataPackage.getProductParts(). On success, DataParse.jsonObject checks the reply. An empty
 * message means the items are parsed into arrayList and a new ProductAllAdapter is set; any other
 * message shows a no-order dialog. Failures show the ERROR_SERVER message as a toast, and
 * dismissing the progress dialog cancels the outstanding request.
 */
package com.quadenex.activitys.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.adapter.ProductAllAdapter;
import com.quadenex.bean.OrderMe;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.DataParse;
import com.quadenex.kernel.KernelException;
import com.quadenex.kernel.KernelManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductAllActivity extends Activity implements View.OnClickListener,
		DialogInterface.OnDismissListener {

	private ImageView back;
	private TextView title;
	private ProductAllAdapter adapter;
	private DisplayImageOptions mImageOptions;
	private AsyncHttpClient mHttpClient;
	private ProgressDialog mProgressDag;
	private ListView mListView;
	/**
	 * Replaced by the list returned from each successful parse.
	 */
	private ArrayList<OrderMe> arrayList;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_event);
		init();
	}

	private void init() {
		title = (TextView) findViewById(R.id.ID_TXT_TITLE);
		title.setText(R.string.classify);

		back = (ImageView) findViewById(R.id.IMG_BACK);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.ID_LIST_VIEW);

		// Uses the photo drawable while loading, for an empty URI and on failure. Images are
		// cached in memory and on disk, and EXIF orientation is applied.
		mImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.photo)
				.showImageForEmptyUri(R.drawable.photo)
				.showImageOnFail(R.drawable.photo)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();

		mProgressDag = new ProgressDialog(this);
		mProgressDag.setMessage(getString(R.string.loading));
		mProgressDag.setOnDismissListener(this);

		mHttpClient = new AsyncHttpClient();
		// The request starts from init, so opening the screen loads the list at once.
		HttpPost();

	}

	private void HttpPost() {
		mProgressDag.show();
		mHttpClient.post(this, "http://carparts.example/crapid/rapid.php?",
				DataPackage.getProductParts(), new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// Dismissing here triggers onDismiss, which cancels requests; the response
						// is already in hand, so parsing still goes ahead.
						mProgressDag.dismiss();
						parseProductparts(response);
					}

					private void parseProductparts(JSONObject response) {
						try {
							String msg = DataParse.jsonObject(response);
							// An empty string from DataParse.jsonObject means success. Any other
							// text leads to the dialog, whose message is always no_order rather
							// than the returned text.
							if (msg.equals("")) {
								// Passes the current adapter, which is null on the first load,
								// before a fresh adapter is built from the result.
								arrayList = DataParse.parseProductinfo(
										response, adapter);
								Log.i("---103---", arrayList.toString());
								adapter = new ProductAllAdapter(
										ProductAllActivity.this, arrayList, 0);
								mListView.setAdapter(adapter);
								// The adapter was just set, so the list already draws from the new
								// data.
								adapter.notifyDataSetChanged();
							} else {
								AlertDialog.Builder alertBuild = new AlertDialog.Builder(
										ProductAllActivity.this);
								alertBuild.setMessage(R.string.no_order);
								alertBuild.setTitle(R.string.app_name);
								alertBuild.setIcon(R.drawable.ic_launcher);
								alertBuild
										.setPositiveButton(
												getString(R.string.ok),
												new android.content.DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});
								alertBuild.create().show();
							}
						} catch (JSONException e) {
							// Parse errors are only printed; the list and adapter stay as they
							// were.
							e.printStackTrace();
						} catch (KernelException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						mProgressDag.dismiss();
						// Both failure overloads report ERROR_SERVER through a long toast instead
						// of a dialog.
						networkError(IConstants.ERROR_SERVER);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						mProgressDag.dismiss();
						networkError(IConstants.ERROR_SERVER);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.IMG_BACK:
			this.finish();
			break;

		}
	}

	public void networkError(int error) {
		Toast.makeText(ProductAllActivity.this,
				KernelManager.getErrorMsg(ProductAllActivity.this, error),
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The identity check means only the progress dialog's dismissal cancels requests; other
		// dialogs are ignored.
		if (dialog == mProgressDag) {
			mHttpClient.cancelAllRequests(true);
		}
	}
}
