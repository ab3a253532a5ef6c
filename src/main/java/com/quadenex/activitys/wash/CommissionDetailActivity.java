/*
 * Shows a commission breakdown for one year and month passed in the launching Intent. The header
 * shows the period and the total money taken from the Intent extras, and the list is filled from a
 * POST request. init binds every view before it sends the first request, because the callbacks use
 * mListView, gone and mProgressDag. A response whose DataParse.jsonObject check yields an empty
 * string is parsed into the list; any other result, or a network failure, shows an alert and swaps
 * the list for the empty-state layout. Pull-to-refresh and load-more both resend the request built
 * from the same year, month and typeid.
 */
package com.quadenex.activitys.wash;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.adapter.CarAdapter;
import com.quadenex.adapter.CommissionDetailAdapter;
import com.quadenex.bean.Commission;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.DataParse;
import com.quadenex.kernel.KernelException;
import com.quadenex.kernel.KernelManager;
import com.quadenex.views.XListView;
import com.quadenex.views.XListView.IXListViewListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CommissionDetailActivity extends Activity implements OnClickListener, IXListViewListener {
	private CarAdapter adapter;
	private ProgressDialog mProgressDag;
	private AsyncHttpClient mHttpClient;
	private int page = 1;
	private ImageView back;
	private TextView Title;
	private XListView mListView;
	private ArrayList<Commission> arrayList;
	private LinearLayout mAllMoney;
	private TextView date,money;
	private LinearLayout gone;
	String year,month;
	double moneyAmount;
	public String typeid = "";
	private CommissionDetailAdapter commissionAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.commission_detail);
		
		// When an extra is missing, getStringExtra gives null, so typeid loses its "" default, and
		// money falls back to 0.
		year = getIntent().getStringExtra("year");
		month= getIntent().getStringExtra("month");
		moneyAmount= getIntent().getDoubleExtra("money", 0);
		typeid= getIntent().getStringExtra("typeid");
		init();
	}
	private void init() {
		back = (ImageView) findViewById(R.id.IMG_BACK);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		
		Title = (TextView) findViewById(R.id.ID_TXT_TITLE);
		Title.setText(R.string.commission_detail);
		
		mAllMoney = (LinearLayout) findViewById(R.id.layout_allMoney);
		date =(TextView) findViewById(R.id.TXT_YEAR);
		// Joins the two extras with a dot, so year "Y" and month "M" read "Y.M"; a missing extra
		// is shown as "null".
		date.setText(year+"."+month);
		money =(TextView) findViewById(R.id.TXT_Money);
		// Concatenating a double always keeps a decimal part, so 100 is shown as "100.0" and 12.5
		// as "12.5".
		money.setText(moneyAmount+"");
		
		mListView = (XListView) findViewById(R.id.listview);
		// Load-more stays off until a parsed response turns it on in the success handler.
		mListView.setPullLoadEnable(false);
		mListView.setAdapter(adapter);
		mListView.setXListViewListener(this);
		
		gone = (LinearLayout) findViewById(R.id.ID_TXT_INFO_NULL);
		
		mProgressDag = new ProgressDialog(this);
		mProgressDag.setMessage(getString(R.string.loading));
		mHttpClient = new AsyncHttpClient();
		// The first load starts here, after the dialog and client exist, because HttpPost shows
		// mProgressDag at once.
		HttpPost(year,month);
		
	}
	private void HttpPost(String year,String month) {
		mProgressDag.show();
		// The request parameters come from DataPackage, built from the period and the typeid
		// extra.
		mHttpClient.post(this, "http://api.example/crapid/rapid.php?", DataPackage.getDetailParam(year,month,typeid),new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.i(" ====================", "94");
				mProgressDag.dismiss();
				parseDetailResult(response);
			}
			private void parseDetailResult(JSONObject response) {
				
				try {
					// An empty string from DataParse.jsonObject is the success case; any other
					// value leads to the no-money alert.
					if (DataParse.jsonObject(response).equals("")) {
						arrayList = DataParse.parseDetailListView(response,commissionAdapter);
						// Each successful response builds and sets a new adapter, so the rows are
						// replaced rather than appended.
						commissionAdapter = new CommissionDetailAdapter(CommissionDetailActivity.this, arrayList, 0);
						mListView.setAdapter(commissionAdapter);
						// Both stop calls end whichever pull gesture started this request, so
						// neither the header nor the footer keeps spinning.
						mListView.stopLoadMore();
						mListView.stopRefresh();
						
						if (commissionAdapter.getCount() > 0) {
							mListView.setVisibility(View.VISIBLE);
							gone.setVisibility(View.GONE);
							// Load-more is enabled only when the adapter reports a count different
							// from the parsed list's size.
							if (commissionAdapter.getCount() == arrayList.size()) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
							}
							commissionAdapter.notifyDataSetChanged();
						} else {
							mListView.setVisibility(View.GONE);
							commissionAdapter.notifyDataSetChanged();
							gone.setVisibility(View.VISIBLE);
						}
					}else {
						AlertDialog.Builder alertBuild = new AlertDialog.Builder(CommissionDetailActivity.this);
						alertBuild.setMessage(R.string.no_money);
						alertBuild.setTitle(R.string.app_name);
						alertBuild.setIcon(R.drawable.ic_launcher);
						// The list is swapped for the empty layout only after the user presses OK
						// on this alert.
						alertBuild.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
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
					e.printStackTrace();
				}catch (KernelException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				Log.i(" ====================", "107");
				mProgressDag.dismiss();
				networkError(IConstants.ERROR_NETWORK);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				Log.i(" +++++++++++++++++",  "167-----------" + responseString);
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

		default:
			break;
		}
	}
	/**
	 * Both failure callbacks use this. It shows the KernelManager message for the error code,
	 * closes the progress dialog, and replaces the list with the empty layout.
	 */
	public void networkError(int error) {
		AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
		alertBuild.setMessage(KernelManager.getErrorMsg(this, error));
		alertBuild.setTitle(R.string.app_name);
		alertBuild.setIcon(R.drawable.ic_launcher);
		alertBuild.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertBuild.create().show();
		mProgressDag.dismiss();
		mListView.setVisibility(View.GONE);
		gone.setVisibility(View.VISIBLE);
	}
	@Override
	public void onRefresh() {
		// Refresh resets page to 1 before it reissues the request for the same period.
		page = 1;
		HttpPost(year,month);
	}
	@Override
	public void onLoadMore() {
		// Load-more advances page and then reissues the request.
		page++;
		HttpPost(year,month);
	}
}
