/*
 * Shows a yearly commission summary split by month for one of two types, chosen by a radio group.
 * init sets typeid to "1", formats the device year with SimpleDateFormat("yyyy") and calls
 * HttpPost. HttpPost posts the year and type and passes the JSON to parseMonthResult, which stores
 * the total, the year the server returned and a rebuilt month list adapter. Tapping the year label
 * calls httpPost, which fetches the available years into a freshly built popup; choosing one
 * reloads the months for that year. Tapping a month opens CommissionDetailActivity with the year,
 * month, amount and typeid.
 */
package com.quadenex.activitys.wash;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.adapter.CarAdapter;
import com.quadenex.adapter.FragmentCommissionAdapter;
import com.quadenex.bean.Commission;
import com.quadenex.bean.PhoneContact;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.DataParse;
import com.quadenex.kernel.KernelException;
import com.quadenex.kernel.KernelManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_commission extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener {
	private TextView Title;
	private ProgressDialog mProgressDag;
	private AsyncHttpClient mHttpClient;
	private ListView mListView;
	private ListView listView_pop;
	private LinearLayout mAllMoney;
	private ImageView back;
	private CarAdapter adapter;
	private PopupWindow popupWindow;
	/**
	 * Year entries backing the popup list; replaced by each successful year fetch and read by the
	 * popup branch of onItemClick.
	 */
	private ArrayList<PhoneContact> arrayList;
	/**
	 * Month rows from the last successful month load; onItemClick indexes it by list position, so
	 * it must stay the list behind commissionAdapter.
	 */
	private ArrayList<Commission> arraList;
	private FragmentCommissionAdapter commissionAdapter;
	private LinearLayout gone;
	private TextView year, draw, money;
	private RadioGroup group;
	/**
	 * Holds the year string from the last month response and is what gets passed to the detail
	 * screen.
	 */
	String Year;
	/**
	 * Either "1" or "2", set by the radio group; sent with every month and year request and passed
	 * on to the detail screen.
	 */
	public String typeid;
	/**
	 * Starts as the device year and is then overwritten by the year in each month response, so
	 * radio switches reload whichever year was last loaded.
	 */
	String currentYear;
	/**
	 * Total taken from the response field ym and shown as a plain double string, so before the
	 * first load the label reads 0.0.
	 */
	double sum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_commission);
		init();

	}

	private void init() {
		back = (ImageView) findViewById(R.id.IMG_BACK);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		Title = (TextView) this.findViewById(R.id.ID_TXT_TITLE);
		group = (RadioGroup) findViewById(R.id.Radio_group);
		group.setOnCheckedChangeListener(this);
		Title.setText(R.string.me_bonus);
		mAllMoney = (LinearLayout) findViewById(R.id.layout_allMoney);
		mAllMoney.setOnClickListener(this);
		year = (TextView) findViewById(R.id.TXT_YEAR);
		year.setOnClickListener(this);
		money = (TextView) findViewById(R.id.TXT_Money);
		money.setText(sum + "");
		mListView = (ListView) findViewById(R.id.listview);
		// commissionAdapter is still null at this point; parseMonthResult installs a new adapter
		// on each successful load.
		mListView.setAdapter(commissionAdapter);
		mListView.setOnItemClickListener(this);
		gone = (LinearLayout) findViewById(R.id.ID_TXT_INFO_NULL);
		mProgressDag = new ProgressDialog(this);
		mProgressDag.setMessage(getString(R.string.loading));
		mHttpClient = new AsyncHttpClient();
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy");
		Date curDate = new Date(System.currentTimeMillis());
		// Gives the device year as a four-digit string, used only for the first request.
		currentYear = sDateFormat.format(curDate);
		Log.i("----106----", currentYear);
		typeid = "1";
		// The first load uses type 1 and the device year, before the user touches any control.
		HttpPost(currentYear, typeid);
	}

	/**
	 * Differs from httpPost only by letter case. This one loads months for a given year and type,
	 * and its failures go to networkError, which also hides the list.
	 */
	private void HttpPost(String yearValue, String typeid) {
		mProgressDag.show();
		mHttpClient.post(this, "http://service.example/crapid/rapid.php?",
				DataPackage.getCommissionParam(yearValue, typeid),
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.i(" ====================", "94");

						mProgressDag.dismiss();

						try {
							parseMonthResult(response);
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (KernelException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Log.i(" ====================", "107");

						mProgressDag.dismiss();
						networkError(IConstants.ERROR_NETWORK);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Log.i(" +++++++++++++++++", "113-----------"
								+ responseString);
						mProgressDag.dismiss();
						networkError(IConstants.ERROR_NETWORK);
					}
				});
	}

	private void parseMonthResult(JSONObject response) throws JSONException,
			KernelException {
		Log.i("++++response+++++", response + "");
		// An empty string from DataParse.jsonObject selects the data branch; any other value shows
		// a no-data alert instead.
		if (DataParse.jsonObject(response).equals("")) {
			sum = response.getDouble("ym");
			Year = response.getString("year");
			// currentYear follows the server's year, so a later radio change requests this year
			// rather than the device year.
			currentYear = Year;
			year.setText(currentYear + "年");
			// A new adapter is built around the parsed list on every load, which keeps arraList
			// and the adapter in step for onItemClick.
			arraList = DataParse.parseAllCommission(response, commissionAdapter);
			commissionAdapter = new FragmentCommissionAdapter(
					Fragment_commission.this, arraList, 0, Year);
			mListView.setAdapter(commissionAdapter);
			// With zero rows the list is hidden and the empty-state layout is shown; otherwise the
			// reverse.
			if (commissionAdapter.getCount() > 0) {
				mListView.setVisibility(View.VISIBLE);
				gone.setVisibility(View.GONE);
				commissionAdapter.notifyDataSetChanged();
			} else {
				mListView.setVisibility(View.GONE);
				commissionAdapter.notifyDataSetChanged();

				gone.setVisibility(View.VISIBLE);

			}
			money.setText(sum + "");

		} else {

			AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
			alertBuild.setMessage(R.string.no_moneys);
			alertBuild.setTitle(R.string.app_name);
			alertBuild.setIcon(R.drawable.ic_launcher);
			alertBuild.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The old list stays on screen until OK is pressed; only then is it
							// swapped for the empty-state view.
							mListView.setVisibility(View.GONE);
							gone.setVisibility(View.VISIBLE);
						}
					});

			alertBuild.create().show();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.IMG_BACK:
			this.finish();
			break;
		case R.id.TXT_YEAR:
			// Tapping the year label fetches the available years for the current type; the popup
			// appears only once that response arrives.
			httpPost(typeid);
			break;
		}
	}

	/**
	 * Builds a new full-screen popup on each call. It must run before listView_pop is used, which
	 * is why parseYearResult calls it before setting the adapter. The popup is focusable, has a
	 * transparent background and is anchored below the year label.
	 */
	private void initPopWindowList() {
		View contentView_pop = LayoutInflater.from(this).inflate(
				R.layout.pop_list4, null);

		// 点击弹出层时关闭
		contentView_pop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}

			}
		});
		contentView_pop.setBackgroundResource(R.color.touming);
		popupWindow = new PopupWindow(findViewById(R.id.yuyue_pop_layout), LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popupWindow.setContentView(contentView_pop);
		TextView popTextView = (TextView) contentView_pop.findViewById(R.id.pop_list_2);
		popTextView.setBackgroundResource(R.color.quantouming);
		listView_pop = (ListView) contentView_pop.findViewById(R.id.pop_list_1);
		listView_pop.setOnItemClickListener(this);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.showAsDropDown(year);
	}

	/**
	 * Loads the year list for the given type; failures show only a short toast through netError
	 * and leave the month list as it was.
	 */
	private void httpPost(String typeid) {
		mProgressDag.show();
		mHttpClient.post(this, "http://service.example/crapid/rapid.php?",
				DataPackage.getYearParam(typeid), new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.i(" ====================", "94");
						mProgressDag.dismiss();
						parseYearResult(response);
					}

					private void parseYearResult(JSONObject response) {
						try {
							if (DataParse.jsonObject(response).equals("")) {

								initPopWindowList();
								// arrayList and adapter are replaced together, so the popup branch
								// of onItemClick reads names in the same order the popup shows
								// them.
								arrayList = DataParse.parseYListView(response,
										adapter);
								adapter = new CarAdapter(
										Fragment_commission.this, arrayList);
								listView_pop.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							} else {
								AlertDialog.Builder alertBuild = new AlertDialog.Builder(
										Fragment_commission.this);
								alertBuild.setMessage(R.string.no_year);
								alertBuild.setTitle(R.string.app_name);
								alertBuild.setIcon(R.drawable.ic_launcher);
								alertBuild.setPositiveButton(
										getString(R.string.ok),
										new DialogInterface.OnClickListener() {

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
							e.printStackTrace();
						} catch (KernelException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Log.i(" ====================", "107");
						mProgressDag.dismiss();
						netError(IConstants.ERROR_NETWORK);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Log.i(" +++++++++++++++++", "113-----------"
								+ responseString);
						mProgressDag.dismiss();
						netError(IConstants.ERROR_NETWORK);
					}
				});
	}

	private void netError(int errorNetwork) {
		Toast.makeText(this, "服务器连接错误！", Toast.LENGTH_SHORT).show();

	}

	/**
	 * Used by month-load failures. Besides the alert and dismissing the progress dialog, it hides
	 * the month list and shows the empty-state layout.
	 */
	public void networkError(int error) {
		AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
		alertBuild.setMessage(KernelManager.getErrorMsg(this, error));
		alertBuild.setTitle(R.string.app_name);
		alertBuild.setIcon(R.drawable.ic_launcher);
		alertBuild.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {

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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The activity listens to both the month list and the popup list; the parent's id picks
		// the branch.
		switch (parent.getId()) {
		case R.id.listview:
			Intent intent = new Intent(Fragment_commission.this,
					CommissionDetailActivity.class);
			intent.putExtra("year", Year);
			// position indexes arraList directly, which holds because the adapter was built from
			// that same list.
			intent.putExtra("month", arraList.get(position).getMonth());
			intent.putExtra("money", arraList.get(position).getAllMoney());
			intent.putExtra("typeid", typeid);
			Log.i("++++typeid++++", typeid);
			startActivity(intent);
			break;
		case R.id.pop_list_1:

			Log.i("---257----", arrayList.get(position).getName());
			year.setText(arrayList.get(position)
					.getName() + "年");
			adapter.changeSelected(position);
			// Reloads months for the chosen year with the current type; the label is set first and
			// is later overwritten by parseMonthResult with the server's year.
			HttpPost(arrayList.get(position).getName(), typeid);
			popupWindow.dismiss();
			break;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Each radio choice sets typeid and reloads currentYear. For example, choosing award after
		// months for a picked year have loaded requests that year with type 2.
		switch (checkedId) {
		case R.id.Radio_income:
			typeid = "1";
			HttpPost(currentYear, typeid);
			break;
		case R.id.Radio_award:
			typeid = "2";
			HttpPost(currentYear, typeid);

			break;
		}

	}

}
