/*
 * Collects free-text feedback from an EditText and posts it to the server, with a progress dialog
 * while the request runs. onCreate wires the back icon and the commit button to onClick, and a
 * blank entry gets an alert instead of a request. HttpPost sends the text held in the info field.
 * On success the JSON reply goes to parseOrderResult, whose OK button closes the page; either
 * failure callback goes to networkError, which leaves the page open so the user can retry.
 */
package com.quadenex.activitys.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.DataParse;
import com.quadenex.kernel.KernelManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 建议反馈页面
 * 
 */
public class UserFeedBackActivity extends Activity implements View.OnClickListener {

	private EditText mUserInfo;
	private ImageView back;
	private TextView Title;
	private Button commit;
	private ProgressDialog mProgressDag;
	private AsyncHttpClient mHttpClient;
	/**
	 * Holds the trimmed text of the latest commit; HttpPost reads this field, so onClick must set
	 * it before calling HttpPost.
	 */
	String info;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.position);
		back = (ImageView) findViewById(R.id.IMG_BACK);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		Title = (TextView) findViewById(R.id.ID_TXT_TITLE);
		Title.setText(R.string.user_feedback);

		mUserInfo = (EditText) findViewById(R.id.ET_DEIT);
		commit = (Button) findViewById(R.id.BTN_COMMIT);
		commit.setOnClickListener(this);

		// One client is made per activity and reused for every commit.
		mHttpClient = new AsyncHttpClient();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.IMG_BACK:
			finish();
			break;
		case R.id.BTN_COMMIT:
			// Trimming makes input of only spaces count as empty, e.g. "   " becomes "" and brings
			// up the alert instead of a request.
			info = mUserInfo.getText().toString().trim();
			if (info.equals("")) {
				AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
				alertBuild.setMessage("信息不能为空！请重新输入！");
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
			} else {
				// A new dialog is built on each commit, before HttpPost, because HttpPost calls
				// show() on it and would fail if it were still null.
				mProgressDag = new ProgressDialog(this);
				mProgressDag.setMessage(getString(R.string.loading));
				HttpPost();
			}
			break;

		default:
			break;
		}
	}

	private void HttpPost() {
		// Shown before the request starts; each of the three callbacks below dismisses it.
		mProgressDag.show();
		mHttpClient.post(this, "http://api.example/crapid/rapid.php?",
				DataPackage.getUserFeedParam(info),
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.i(" ====================", "94");
						mProgressDag.dismiss();
						parseOrderResult(response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Log.i(" ====================", "107");
						// Network error and other exception handling
						mProgressDag.dismiss();
						// The two onFailure overloads cover an error body that parsed as JSON and
						// one that arrived as a raw string; both end in the same error dialog.
						networkError(IConstants.ERROR_NETWORK);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Log.i(" +++++++++++++++++", "113-----------"
								+ responseString);
						// Network error and other exception handling
						mProgressDag.dismiss();
						networkError(IConstants.ERROR_NETWORK);
					}
				});
	}

	/**
	 * Shows the server's reply to the feedback and closes the page on OK.
	 * 
	 * @param response
	 */
	private void parseOrderResult(JSONObject response) {
		// This local shadows the field: it is the message parsed from the server reply, not the
		// user's text.
		String info = DataParse.parseObject(response);
		Log.i("-----124----", info);
		AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
		alertBuild.setMessage(info);
		alertBuild.setTitle(R.string.app_name);
		alertBuild.setIcon(R.drawable.ic_launcher);
		alertBuild.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The page closes only after the user acknowledges the server's reply.
						finish();
					}
				});
		alertBuild.create().show();
	}

	/**
	 * Shows the error message for the given error code.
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
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertBuild.create().show();
		// The callers in HttpPost already dismiss the dialog; repeating it here makes the method
		// clear the dialog on its own.
		mProgressDag.dismiss();
	}

}
