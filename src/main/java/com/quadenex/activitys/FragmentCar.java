/*
 * Lets the user choose a car in two steps and hands the choice back to the caller. Opening the
 * screen posts a request whose reply fills the first list (listview). Tapping a row there posts
 * that row's contactSort as pid, and the reply fills mListView, sorted, with a letter bar that
 * jumps to each letter. Tapping a row in mListView posts its id; on state 1 the carName is saved
 * to shared preferences and returned with result code 1. All three requests share mHttpClient and
 * mProgressDag, and dismissing the dialog cancels whatever is still pending.
 */
package com.quadenex.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.activitys.me.MyLetterListView;
import com.quadenex.adapter.CarAdapter;
import com.quadenex.adapter.CarClassAdapter;
import com.quadenex.bean.PhoneContact;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.DataParse;
import com.quadenex.kernel.KernelException;
import com.quadenex.kernel.KernelManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FragmentCar extends Activity implements DialogInterface.OnDismissListener,
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView back;
	private TextView title;
	private ListView listview;
	private LinearLayout gone;
	private ListView mListView;
	private AsyncHttpClient mHttpClient;
	private MyLetterListView letterListView;
	private ProgressDialog mProgressDag;
	/**
	 * adapter and arrayList back mListView, while adapterCar and arrayList1 back listview;
	 * onItemClick indexes each ArrayList by the clicked row, so each adapter must show its list in
	 * the same order.
	 */
	private CarClassAdapter adapter;
	private CarAdapter adapterCar;
	private ArrayList<PhoneContact> arrayList, arrayList1;
	/**
	 * Both are rebuilt on every load of mListView. alphaIndexer maps a letter to the first row
	 * holding it, and sections has one slot per row, filled only where a letter group starts.
	 */
	private String[] sections;
	private HashMap<String, Integer> alphaIndexer;
	private TextView overlay;
	private Handler handler;
	private OverlayThread overlayThread;
	/**
	 * The field initialiser runs when the activity object is built, before onCreate, so
	 * KernelManager must already hold a context by then.
	 */
	SharedPreferences preferenceEditor = KernelManager._GetObject()
			.getContext()
			.getSharedPreferences("com.quadenex.shop_info",
					MODE_PRIVATE);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_car);
		init();
	}

	private void init() {
		title = (TextView) findViewById(R.id.ID_TXT_TITLE);
		title.setText(R.string.car_class);
		back = (ImageView) findViewById(R.id.IMG_BACK);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.listview1);
		listview.setOnItemClickListener(this);
		mListView = (ListView) findViewById(R.id.contact_list);
		mListView.setOnItemClickListener(this);
		gone = (LinearLayout) findViewById(R.id.ID_TXT_INFO_NULL);
		letterListView = (MyLetterListView) findViewById(R.id.ContactLetterListView);
		// Back cannot cancel the dialog, so it closes only when a response handler dismisses it,
		// and onDismiss then cancels any other request still pending.
		mProgressDag = new ProgressDialog(this);
		mProgressDag.setMessage(getString(R.string.loading));
		mProgressDag.setOnDismissListener(this);
		mProgressDag.setCancelable(false);
		setFinishOnTouchOutside(false);
		mHttpClient = new AsyncHttpClient();
		// The chain starts here: the first list loads before the user can tap anything.
		HttpPost();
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
	 * The overlay is a bare TextView added straight to the window, not to the layout, so it floats
	 * above both lists.
	 */
	private void initOverlay() {
		overlay = (TextView) LayoutInflater.from(this).inflate(
				R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// Because it is not touchable or focusable, touches pass through it to the letter bar and
		// lists underneath.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	private void HttpPost() {
		mProgressDag.show();
		mHttpClient.post(this, "http://carshop.example/crapid/rapid.php?", DataPackage
				.getCarParam(), new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i("----165----", "----165----");
				mProgressDag.dismiss();
				parseCarlist(response);

			}

			private void parseCarlist(JSONObject response) {
				try {
					// An empty string from DataParse.jsonObject is taken as success; any other
					// value shows the no-data alert.
					if (DataParse.jsonObject(response).equals("")) {
						arrayList1 = DataParse.parseCarListView(response,
								adapterCar);
						// A new CarAdapter replaces any earlier one on each successful load.
						adapterCar = new CarAdapter(FragmentCar.this,
								arrayList1);
						listview.setAdapter(adapterCar);
						adapterCar.notifyDataSetChanged();
					} else {
						AlertDialog.Builder alertBuild = new AlertDialog.Builder(
								FragmentCar.this);
						alertBuild.setMessage(R.string.no_car_info);
						alertBuild.setTitle(R.string.app_name);
						alertBuild.setIcon(R.drawable.ic_launcher);
						alertBuild.setPositiveButton(getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// The alert's OK button swaps the list for the empty-state
										// view.
										listview.setVisibility(View.GONE);
										gone.setVisibility(View.VISIBLE);

									}
								});
						alertBuild.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (KernelException e) {
					e.printStackTrace();
				}

			};

			// loopj calls one of the two onFailure overloads depending on whether the error body
			// parses as JSON; both close the dialog and show the same toast.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				mProgressDag.dismiss();
				networkError(IConstants.ERROR_NETWORK);
				Log.i("----173----", errorResponse + "");

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				mProgressDag.dismiss();
				networkError(IConstants.ERROR_NETWORK);
				Log.i("----180----", responseString);
			}

		});

	}

	/**
	 * This parses the reply requested by httpPost and builds the letter index used by
	 * LetterListViewListener.
	 */
	private void parseCarClasslist(JSONObject json) {

		try {
			// The test is the reverse of the one in parseCarlist: a non-empty value means failure,
			// so it shows the alert and returns early.
			if (!DataParse.jsonObject(json).equals("")) {

				AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
				alertBuild.setMessage(R.string.no_car_info);
				alertBuild.setTitle(R.string.app_name);
				alertBuild.setIcon(R.drawable.ic_launcher);
				alertBuild.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								mListView.setVisibility(View.GONE);
								gone.setVisibility(View.VISIBLE);

							}
						});
				alertBuild.create().show();
				return;
			} else {
				arrayList = DataParse.parseCarClassListView(json, adapter);
				adapter = new CarClassAdapter(this, arrayList);
				Log.i("----188city---", arrayList + "");
				// The sort must come before the index loop, because alphaIndexer and sections
				// store positions in the sorted order.
				Comparator c = new Mycomparator();
				Collections.sort(arrayList, c);
				// Example: sorted letters A, A, B give alphaIndexer {A=0, B=2} and sections [A,
				// null, B].
				sections = new String[arrayList.size()];
				alphaIndexer = new HashMap<String, Integer>();
				for (int i = 0; i < arrayList.size(); i++) {
					// 当前汉语拼音首字母
					String currentStr = arrayList.get(i).getContactSort();
					// 上一个汉语拼音首字母，如果不存在为“ ”
					String previewStr = (i - 1) >= 0 ? arrayList.get(i - 1)
							.getContactSort() : " ";
					// The seed " " for row 0 makes the first row start a group unless its own
					// letter is " ".
					if (!previewStr.equals(currentStr)) {
						String name = arrayList.get(i).getContactSort();
						alphaIndexer.put(name, i);
						sections[i] = name;
					}
				}
				// The listener and handler are set only on a successful load, so touching a letter
				// before that does nothing; the overlay is made once, on the first load.
				letterListView
						.setOnTouchingLetterChangedListener(new LetterListViewListener());
				handler = new Handler();
				overlayThread = new OverlayThread();
				if (overlay == null) initOverlay();
				// This shows the list and hides the empty view, undoing an earlier failure alert.
				mListView.setAdapter(adapter);
				mListView.setVisibility(View.VISIBLE);
				gone.setVisibility(View.GONE);

				adapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (KernelException e) {
			e.printStackTrace();
		}

		// This logging and the refresh run after success and after a caught exception, but not
		// after the early return on failure.
		Log.i("json+liu", json.toString());
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			Log.i("--243----", String.valueOf(alphaIndexer.get(s)));
			// A letter with no rows gives null and is ignored, so the list and overlay stay as
			// they were.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				Log.i("--245----", position + "");
				mListView.setSelection(position);
				// sections[position] is never null here, because every position stored in
				// alphaIndexer had its sections slot set in the same step.
				overlay.setText(sections[position]);
				Log.i("--248city----", sections[position]);
				overlay.setVisibility(View.VISIBLE);
				// Removing the pending hide first restarts the delay, so sliding across letters
				// keeps the overlay visible until 1.5 s after the last change.
				handler.removeCallbacks(overlayThread);
				// 延迟1.5秒后执行，让overlay为不可见
				handler.postDelayed(overlayThread, 1500);
			}
		}
	}

	/**
	 * Posted through handler, so it runs on that handler's looper thread rather than on a thread
	 * of its own.
	 */
	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}

	/**
	 * The toast text comes from KernelManager.getErrorMsg for the given code; every caller here
	 * passes IConstants.ERROR_NETWORK.
	 */
	public void networkError(int error) {
		Toast.makeText(this, KernelManager.getErrorMsg(this, error),
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The identity check limits the cancelling to the progress dialog; the alert dialogs also
		// dismiss but don't carry this listener.
		if (mProgressDag == dialog) {
			mHttpClient.cancelAllRequests(true);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both lists share this handler, so the parent's id decides which list and which ArrayList
		// the position refers to.
		switch (parent.getId()) {
		case R.id.contact_list:
			httpPostCarInfo(arrayList.get(position).getId(), arrayList.get(
					position).getCarName());
			break;
		case R.id.listview1:
			// The row is marked as selected before the second list is requested with that row's
			// contactSort.
			adapterCar.changeSelected(position);
			httpPost(arrayList1.get(position).getContactSort());
			break;
		}
	}

	/**
	 * name is final so the OK handler below can store and return it after the reply arrives.
	 */
	private void httpPostCarInfo(String id, final String name) {
		mProgressDag.show();
		mHttpClient.post(this, "http://carshop.example/crapid/rapid.php?", DataPackage
				.getCarNameParam(id), new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i("----165----", "----165----");
				mProgressDag.dismiss();
				parseCarNamelist(response);

			}

			private void parseCarNamelist(JSONObject response) {
				// optInt gives 0 when state is missing, so a reply without it takes the failure
				// branch.
				int error = response.optInt("state");
				if (1 != error) {
					try {
						// If info is missing, getString throws and no alert appears; the dialog
						// has already closed.
						String ret = response.getString("info");
						AlertDialog.Builder alertBuild = new AlertDialog.Builder(
								FragmentCar.this);
						alertBuild.setMessage(ret);
						alertBuild.setTitle(R.string.app_name);
						alertBuild.setIcon(R.drawable.ic_launcher);
						alertBuild.setPositiveButton(getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						alertBuild.create().show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						String info = response.getString("info");
						Log.i("-----124----", info);
						AlertDialog.Builder alertBuild = new AlertDialog.Builder(
								FragmentCar.this);
						alertBuild.setMessage(info);
						alertBuild.setTitle(R.string.app_name);
						alertBuild.setIcon(R.drawable.ic_launcher);
						alertBuild.setPositiveButton(getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// The choice is saved, returned and the screen closed only
										// after the user confirms with OK, not when the reply
										// arrives.
										SharedPreferences.Editor editor = preferenceEditor
												.edit();
										editor.putString("carName", name);
										editor.commit();
										Intent intent = new Intent();
										intent.putExtra("CarClass", name);
										// The caller reads the chosen name from the CarClass
										// extra, with result code 1.
										setResult(1, intent);
										finish();

									}
								});
						alertBuild.create().show();
					} catch (JSONException e) {
						e.printStackTrace();

					}
				}

			};

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				mProgressDag.dismiss();
				networkError(IConstants.ERROR_NETWORK);
				Log.i("----173----", errorResponse + "");

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				mProgressDag.dismiss();
				networkError(IConstants.ERROR_NETWORK);
				Log.i("----180----", responseString);
			}

		});

	}

	/**
	 * pid is the contactSort of the row tapped in the first list; the reply goes to
	 * parseCarClasslist.
	 */
	private void httpPost(String pid) {
		mProgressDag.show();
		mHttpClient.post(this, "http://carshop.example/crapid/rapid.php?", DataPackage
				.getCarClassParam(pid), new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i("----165----", "----165----");
				mProgressDag.dismiss();
				parseCarClasslist(response);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				mProgressDag.dismiss();
				networkError(IConstants.ERROR_NETWORK);
				Log.i("----173----", errorResponse + "");

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				mProgressDag.dismiss();
				networkError(IConstants.ERROR_NETWORK);
				Log.i("----180----", responseString);
			}

		});
	}

	/**
	 * Raw Comparator: it casts both arguments to PhoneContact, so only lists of PhoneContact may
	 * be sorted with it.
	 */
	public class Mycomparator implements Comparator {
		@Override
		public int compare(Object object1, Object object2) {
			PhoneContact m1 = (PhoneContact) object1;
			PhoneContact m2 = (PhoneContact) object2;
			// Collator orders by locale rules rather than char codes; for example "a" sorts before
			// "B", whereas String.compareTo puts "B" first.
			Comparator cmp = Collator.getInstance(Locale.ENGLISH);
			return cmp.compare(m1.getContactSort(), m2.getContactSort());

		}
	}
}
