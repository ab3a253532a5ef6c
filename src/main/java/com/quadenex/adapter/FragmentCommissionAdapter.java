/*
 * Lists a year's monthly commissions in financial_item rows; each row shows the month, the total
 * amount and an extract button whose look and click action depend on the Commission's count code.
 * A click on code 0 posts the year and month to the server. When the parsed reply is empty, the
 * returned stateid becomes the row's new code and the list redraws, so the button changes state.
 * All rows share the ProgressDialog and AsyncHttpClient made in the constructor.
 */
package com.quadenex.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.bean.Commission;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.DataParse;
import com.quadenex.util.CommonAdapter;
import com.quadenex.util.ViewHolder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FragmentCommissionAdapter extends CommonAdapter<Commission> {

	private Context context;
	private ProgressDialog mProgressDag;
	private AsyncHttpClient mHttpClient;
	/**
	 * Last stateid the server returned for an extract request.
	 */
	private String stateid;
	/**
	 * Year for every row: it is sent with each extract request and parsed as an integer when a row
	 * is bound.
	 */
	private String year;

	public FragmentCommissionAdapter(Context context, List<Commission> mDatas,
			int layoutId, String year) {
		super(context, mDatas, R.layout.financial_item);
		this.context = context;
		this.year = year;
		mProgressDag = new ProgressDialog(context);
		mProgressDag.setMessage(getString(R.string.loading));

		mHttpClient = new AsyncHttpClient();
	}

	private CharSequence getString(int resId) {
		return context.getString(resId);
	}

	@SuppressLint("NewApi")
	@Override
	public void convert(ViewHolder holder,
			final Commission comm) {
		holder.setText(R.id.TXT_TIME, comm.getMonth())
				.setText(R.id.TXT_MONEY, comm.getAllMoney()+"");

		final TextView commit = holder.getView(R.id.BTN_COMMIT);
		// Today's date in yyyy-MM-dd is split on the dashes into year, month and day strings, and
		// each one is parsed.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		final String dateStr = sDateFormat.format(curDate);
		Log.i("FragmentCommissionAdapter77", dateStr);
		String[] m = dateStr.split("-");
		Log.i("FragmentCommissionAdapter78", m[0]);
		Log.i("FragmentCommissionAdapter79", m[1]);
		Integer.parseInt(m[0]);
		Integer.parseInt(m[1]);
		Integer.parseInt(m[2]);
		// The month and year must be numeric; otherwise parseInt throws NumberFormatException
		// while the row is being bound.
		int M1 = Integer.parseInt(comm.getMonth());
		Log.i("FragmentCommissionAdapter84", M1 + "");
		int Y1 = Integer.parseInt(year);
		Log.i("FragmentCommissionAdapter87", Y1 + "");
		// The count codes map to the button like this: 1 is dark 已提取, 0 is red 提取, 3 is dark 提取
		// and 2 is red 提取中. Any other code sets nothing on the button.
		if (comm.getCount().equals("1")) {
			commit.setBackground(context.getResources().getDrawable(R.drawable.dark_frame));
			commit.setText("已提取");
		} else if (comm.getCount().equals("0")) {
			commit.setBackground(context.getResources().getDrawable(R.drawable.red_frame));
			commit.setText("  提取  ");
		} else if (comm.getCount().equals("3")) {
			commit.setBackground(context.getResources().getDrawable(R.drawable.dark_frame));
			commit.setText("  提取  ");
		} else if (comm.getCount().equals("2")) {
			commit.setBackground(context.getResources().getDrawable(R.drawable.red_frame));
			commit.setText("提取中");
		}

		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("------73------", comm.getCount());
				// Only code 0 starts a request; codes 2 and 3 show a toast saying why not, and 1
				// does nothing. This redraw runs before the reply arrives, so the button changes
				// only once the response sets a new count.
				if (comm.getCount().equals("0")) {
					HttpPostItem(comm.getMonth(), year, comm);
					notifyDataSetChanged();
				} else if (comm.getCount().equals("2")) {
					Toast.makeText(context, "正等待审核！！", Toast.LENGTH_SHORT)
							.show();
				} else if (comm.getCount().equals("3")) {
					Toast.makeText(context, "未到结算日期，暂不能提取！！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	private void HttpPostItem(final String month, final String year, final Commission comm) {
		mProgressDag.show();

		mHttpClient.post(context, "https://server.example/crapid/rapid.php?", DataPackage
				.getExtractParam(year, month),
				new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode,
							Header[] headers, JSONObject response) {
						mProgressDag.dismiss();
						parseWalletItemResult(response);
					}

					private void parseWalletItemResult(JSONObject response) {
						try {
							String info = DataParse.jsonObject(response);
							Log.i("-----251----", info);
							// An empty string from DataParse.jsonObject is taken as success:
							// stateid is copied into the row's count, e.g. 2 turns the button into
							// red 提取中, and info is shown in a toast. Any other string is shown as
							// the message instead.
							if(info.equals("")){
								stateid = response
										.getString("stateid");
								String message = response
										.getString("info");
								new Commission(stateid);
								comm.setCount(stateid);
								FragmentCommissionAdapter.this.notifyDataSetChanged();
								Toast.makeText(context, message,
										Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(context, info,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Either failure overload closes the loading dialog and shows the short
					// connection-failed toast.
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Log.i(" ====================", "107");
						mProgressDag.dismiss();
						networkError(IConstants.ERROR_NETWORK);
					}

					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Log.i(" ====================", "113" + "-----------"
								+ responseString);
						mProgressDag.dismiss();
						networkError(IConstants.ERROR_NETWORK);
					}
				});
	}

	/**
	 * Ignores the error code and always shows the same toast, then dismisses the loading dialog.
	 */
	public void networkError(int error) {
		Toast.makeText(context, "服务器连接失败！", Toast.LENGTH_SHORT).show();
		mProgressDag.dismiss();
	}

}
