/*
 * Loads the comments for one shop, picked by the "paramid" intent extra, and shows them in a
 * ListView. init creates an empty AdapterList, passing this activity, which implements
 * IAdapterList, and attaches it before the request starts. On success, parseshoplist lets
 * DataParse fill that adapter and then refreshes the list; onItemChanged builds or recycles each
 * row view from a RequestResult.shopcshoptlist item. The progress dialog's dismissal cancels the
 * request, and a network failure shows a toast.
 */
package com.quadenex.activitys.publics;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.common.AdapterList;
import com.quadenex.data.RequestResult;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.DataParse;
import com.quadenex.kernel.KernelException;
import com.quadenex.kernel.KernelManager;
import com.quadenex.listener.IAdapterItem;
import com.quadenex.listener.IAdapterList;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentShopCommentlist extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener ,DialogInterface.OnDismissListener, IAdapterList{
	
	/**
	 * One set of options is shared by every row: the photo drawable is shown while loading, for an
	 * empty URI and on failure, and results are cached in memory and on disk.
	 */
	private DisplayImageOptions mImageOptions;
	private ProgressDialog mProgressDag;
	private AsyncHttpClient mHttpClient;
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_user_comment);
		super.onCreate(savedInstanceState);
		init();
	}
	private void init() {
		TextView textView = (TextView) findViewById(R.id.ID_TXT_TITLE);
		textView.setText(R.string.comment);
		// The adapter must be attached here, empty, because parseshoplist gets it back from the
		// ListView instead of from a field.
		ListView listView = (ListView) findViewById(R.id.ID_LIST_VIEW);
		AdapterList adapter = new AdapterList(this,
				0);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);	
		mImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.photo).showImageForEmptyUri(R.drawable.photo)
				.showImageOnFail(R.drawable.photo).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		// The dialog is cancelable and this activity listens for its dismissal, so backing out
		// while loading aborts the request through onDismiss.
		mProgressDag = new ProgressDialog(this);
		mProgressDag.setMessage(getString(R.string.loading));
		mProgressDag.setOnDismissListener(this);
		mProgressDag.setCancelable(true);
		mHttpClient = new AsyncHttpClient();
		HttpPost();
	}
	private void HttpPost(){
		mProgressDag.show();
		// A missing "paramid" extra throws NullPointerException in the log call, before any
		// request is sent.
		String Stringid =getIntent().getStringExtra("paramid");
		Log.i("StringE", Stringid.toString());
		mHttpClient.post(FragmentShopCommentlist.this, "http://service.example/crapid/rapid.php?",DataPackage.getshopcommten(Stringid),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// The dialog is dismissed before parsing, so it closes even when parsing
						// then throws; such errors are only printed, and the list stays empty.
						try {
						mProgressDag.dismiss();
						parseshoplist(response);
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (KernelException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode,
							Header[] headers, Throwable error,
							JSONObject errorResponse) {
						// Both failure overloads, one for a JSON error body and one for a
						// plain-text body, end with the same generic network toast.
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
	 * 解析评论列表数据
	 * @param json
	 * @throws JSONException
	 * @throws KernelException
	 */
	private void parseshoplist(JSONObject json)
			throws JSONException, KernelException {
		ListView listView = (ListView) findViewById(R.id.ID_LIST_VIEW);
		AdapterList adapter = (AdapterList) listView.getAdapter();
		// DataParse adds the parsed items into the existing adapter; without the notify call
		// below, the ListView would not redraw them.
		DataParse.parseshoplist(json, adapter);	
		Log.i("json+654564654655646",json.toString());
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v) {
	}
	/**
	 * Item clicks are registered in init but do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	public void networkError(int code) {
		String msg = KernelManager.getErrorMsg(FragmentShopCommentlist.this, code);
		Toast.makeText(FragmentShopCommentlist.this, msg, Toast.LENGTH_LONG)
				.show();
	}
	@Override
	public View onItemChanged(int position, View view, ViewGroup parent) {
		// parent is the ListView that owns the adapter, so the cast and the getAdapter lookup
		// return the same AdapterList created in init.
		ListView listView = (ListView) parent;
		AdapterList adapter = (AdapterList) listView.getAdapter();
		IAdapterItem Item = adapter.getItem(position);
		// Every item in the adapter must be a shopcshoptlist, or this cast throws
		// ClassCastException.
		RequestResult.shopcshoptlist washItem = (RequestResult.shopcshoptlist) Item;
		LayoutInflater inflater = LayoutInflater.from(this);
		// A recycled row is reused as is and only a null view is inflated, so every field below
		// must be set on each call to overwrite the previous row's data.
		if (view == null) {
			// 实例化一个空的布局模板
			view = inflater.inflate(R.layout.item_order_comment, null, false);
		}
		ImageView imageView = (ImageView) view.findViewById(R.id.ID_IMG_PASER);
		// ImageLoader fetches the image asynchronously and shows the placeholder from
		// mImageOptions until it arrives or fails.
		ImageLoader.getInstance().displayImage(washItem.customimgpath,
				imageView, mImageOptions);
		// One TextView variable is reused for three fields: Userphone, customcomment and
		// commentAdddate.
		TextView txtView = (TextView) view.findViewById(R.id.ID_TXT_SHOP_NAME);
		txtView.setText(washItem.Userphone);
		txtView = (TextView) view.findViewById(R.id.ID_TXT_CINTENT);
		txtView.setText(washItem.customcomment);
		txtView = (TextView) view.findViewById(R.id.ID_TXT_TIME);
		txtView.setText(washItem.commentAdddate);		
		return view;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (mProgressDag == dialog) {
			mHttpClient.cancelAllRequests(true);
		}
		
	}
}
