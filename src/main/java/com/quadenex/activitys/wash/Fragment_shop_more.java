/*
 * Shows a two-column screen: a category list beside a list of shops in the selected category, both
 * filled from the server. onCreate reads the "id" and "indexid" extras and builds the lists, each
 * backed by an AdapterList that is handed this activity; onItemChanged then draws the rows of each
 * list according to the list's view id. HttpPost fetches the categories, selects the row at
 * indexid and chains into HttpPostClass, which reloads the shop list. Tapping a category repeats
 * that reload. Tapping a shop opens FragmenShoplistinfo. The field mSelect is shared between the
 * click handlers and onItemChanged and decides which category row is drawn highlighted.
 */
package com.quadenex.activitys.wash;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.quadenex.activitys.publics.FragmenShoplistinfo;
import com.quadenex.common.AdapterList;
import com.quadenex.data.RequestResult;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.DataParse;
import com.quadenex.kernel.KernelManager;
import com.quadenex.listener.IAdapterItem;
import com.quadenex.listener.IAdapterList;
import com.quadenex.views.HorizontalListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_shop_more extends Activity implements
		DialogInterface.OnCancelListener, View.OnClickListener,
		AdapterView.OnItemClickListener,IAdapterList {
	private ProgressDialog mProgressDag;
	private AsyncHttpClient mHttpClient;
  /**
   * Position of the highlighted category row; -1 highlights nothing until the first category
   * response sets it to indexid.
   */
  int mSelect=-1;
  int id;
  /**
   * Category position to select once the categories arrive. With the default 0 the first row is
   * highlighted and its shops are requested.
   */
  int indexid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_shopmore);
		super.onCreate(savedInstanceState);
		id = getIntent().getIntExtra("id", 0);
		indexid=getIntent().getIntExtra("indexid", 0);
		init();
		}
	private void init() {		
	    ((TextView) findViewById(R.id.ID_TXT_TITLE)).setText(R.string.shop_010);
		ImageView back = (ImageView) findViewById(R.id.IMG_BACK);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);		
		HorizontalListView hListView = (HorizontalListView)findViewById(R.id.ID_LIST_CHOOSE);
		AdapterList adapter = new AdapterList(this, 1);
	    hListView.setAdapter(adapter);
	    hListView.setSelected(true);
	    hListView.setOnItemClickListener(this);	    
	    ListView vListView = (ListView)findViewById(R.id.ID_LIST_CLASS);
	    AdapterList classadapter = new AdapterList(this, 0);
	    vListView.setAdapter(classadapter);
	    vListView.setSelected(true);
	    vListView.setOnItemClickListener(this);    
	    ListView vListViewstore = (ListView)findViewById(R.id.ID_LIST_PROJECT);
	    AdapterList storeadapter = new AdapterList(this, 1);
	    vListViewstore.setAdapter(storeadapter);
	    vListViewstore.setSelected(true);
	    vListViewstore.setOnItemClickListener(this);
		// 初始化加载框
		mProgressDag = new ProgressDialog(this);
		mProgressDag.setMessage(getString(R.string.loading));
		mProgressDag.setOnCancelListener(this);
		mProgressDag.setCancelable(true);
		mHttpClient=new AsyncHttpClient();
		// The first request starts as soon as the views exist, so the adapters it fills are
		// already attached to their lists.
		HttpPost(id);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.IMG_BACK:			
			finish();			
			break;
		}
	}
	private void HttpPost(int id) {
		mProgressDag.show();
		// On success the category list is filled first. That step also sends the follow-up shop
		// request. Then the shop list is filled from this same response. The follow-up reply is
		// handled in a later callback and replaces those shop rows again. A JSONException is only
		// printed. If the category parse throws, neither the shop list nor the follow-up request
		// is touched.
		mHttpClient.post(this, "http://api.example/crapid/rapid.php?", DataPackage.getshopclassification(id) ,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						mProgressDag.dismiss();
						try {
							parseshoplist(response);
							parseshopmoer(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
						mProgressDag.dismiss();
						networkError(IConstants.ERROR_NETWORK);
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
						mProgressDag.dismiss();
						networkError(IConstants.ERROR_NETWORK);
					}
				});		
	}
	private void parseshoplist(JSONObject json) throws JSONException {	//解析分类列表	
		// Read first, because getString throws when "index" is missing, and that abandons the
		// parse before any adapter changes. The value becomes the key for the shop request at the
		// end.
		String index=json.getString("index");
		ListView listView = (ListView) findViewById(R.id.ID_LIST_CLASS);
		AdapterList adapter = (AdapterList)listView.getAdapter();
		DataParse.parseProjectClass(json, adapter);
		adapter.notifyDataSetChanged();
		Log.i("json141", json.toString());
		IAdapterItem item = adapter.getItem(indexid);
		adapter.getDataList();
		// Redraws only when the highlight actually moves, so onItemChanged paints the row at
		// indexid white.
		if (indexid != mSelect) {
			mSelect = indexid;
			adapter.notifyDataSetChanged();
		}
		Log.i("zcfid191", ((RequestResult.ProjectClass) item).zcfId);
		HttpPostClass(index);
	}
	private void parseshopmoer(JSONObject json) throws JSONException {//解析店铺信息列表		
		ListView listView = (ListView) findViewById(R.id.ID_LIST_PROJECT);
		AdapterList adapter = (AdapterList)listView.getAdapter();
		// Clears the old rows before adding new ones, so each response replaces the shop list
		// instead of appending to it.
		adapter.removeAll();
		DataParse.parsemoer(json, adapter);
		adapter.notifyDataSetChanged();
		Log.i("json156", json.toString());
	}
	public void networkError(int error) {
		Toast.makeText(this, KernelManager.getErrorMsg(this,error),
				Toast.LENGTH_LONG).show();
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		if (mProgressDag == dialog) {
			// Passing true also interrupts requests that are already running, including a chained
			// shop request.
			mHttpClient.cancelAllRequests(true);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {		
		if (parent.getId() == R.id.ID_LIST_CLASS) {
			ListView listView = (ListView) parent;
			AdapterList adapter = (AdapterList) listView.getAdapter();
			IAdapterItem item = adapter.getItem(position);
			adapter.getDataList();
			// Tapping the highlighted row again skips the redraw, but the shops are still
			// requested again below.
			if (position != mSelect) {
				mSelect = position;
				adapter.notifyDataSetChanged();
			}
			RequestResult.ProjectClass washItem = (RequestResult.ProjectClass) item;
			Log.i("zcfid", washItem.zcfId);
			HttpPostClass(washItem.zcfId);
		}
		if (parent.getId() == R.id.ID_LIST_PROJECT){
			ListView listView = (ListView) parent;
			AdapterList adapter = (AdapterList) listView.getAdapter();
			IAdapterItem item = adapter.getItem(position);
			adapter.getDataList();
			RequestResult.Projectmoer washlist = (RequestResult.Projectmoer) item;
			Intent intent = new Intent();
			// The shop's zcfId and zcfName travel to the detail screen under "paramid" and
			// "param_name".
			intent.putExtra("paramid", washlist.zcfId);
			intent.putExtra("param_name", washlist.zcfName);
			intent.setClass(this, FragmenShoplistinfo.class);
			startActivity(intent);
		}
	}
	private void HttpPostClass(String zcfId) {
		// Shows no dialog of its own. The dismiss calls below close the one HttpPost opened, if it
		// is still showing. Failures raise the same network-error toast as the category request.
		mHttpClient.post(this, "http://api.example/crapid/rapid.php?", DataPackage.getshopmore(zcfId),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject response) {						
						mProgressDag.dismiss();
						try {
							parseshopmoer(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
						mProgressDag.dismiss();
						networkError(IConstants.ERROR_NETWORK);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
						mProgressDag.dismiss();
						networkError(IConstants.ERROR_NETWORK);
					}
				});
	}
	@Override
	public View onItemChanged(int position, View convertView, ViewGroup parent) {
		if (parent.getId() == R.id.ID_LIST_CLASS) {
			ListView listView = (ListView) parent;
			AdapterList adapter = (AdapterList) listView.getAdapter();			
			IAdapterItem item = adapter.getItem(position);			
			RequestResult.ProjectClass washItem = (RequestResult.ProjectClass) item;
			Log.i("washItem+++++185", washItem.zcfName);
			LayoutInflater inflater = LayoutInflater.from(this);
			// Reuses a recycled row when the list offers one and inflates only when there is none.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_comment_reply, null, false);
			}
			TextView textView = (TextView) convertView
					.findViewById(R.id.tv_comment_reply_text);			
			textView.setText(washItem.zcfName);
			// Both branches set the colour, because a recycled row keeps whatever background it
			// was last given. For example, with mSelect at 2, row 2 is white and every other row
			// is qianhui.
			if (mSelect == position) {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.white));
			} else {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.qianhui));
			}
		}
		if (parent.getId() == R.id.ID_LIST_PROJECT) {
			ListView listView = (ListView) parent;
			AdapterList adapter = (AdapterList) listView.getAdapter();
			IAdapterItem item = adapter.getItem(position);
			RequestResult.Projectmoer washItem = (RequestResult.Projectmoer) item;
			Log.i("washItem+++++251", washItem.zcfName);
			LayoutInflater inflater = LayoutInflater.from(this);
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_wash_shop_score, null, false);
			}
			// Shop rows show only the name, and nothing here depends on the selection.
			TextView textView = (TextView) convertView.findViewById(R.id.ID_TXT_SCORE);
			textView.setText(washItem.zcfName);
		}
		return convertView;
	}
}
