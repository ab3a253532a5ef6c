/*
 * Runs an application form screen. The apply button reads four text fields (name, phone, QQ,
 * weixin), checks them in that order and stops at the first failure with an alert naming the
 * problem. When all checks pass, a progress dialog is shown and the values, packed by
 * DataPackage.getapply, are posted asynchronously. The response handler dismisses the dialog and
 * either hands the JSON to parseActiveResult or reports a network error. The progress dialog and
 * HTTP client are created once in init and shared by the click handler and the callbacks, so init
 * must run before any click is handled.
 */
package com.quadenex.activitys.wash;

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
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_apply extends Activity implements View.OnClickListener {
	private TextView title;
	private ImageView back;
	/**
	 * Created in init and shown only while the apply request is in flight; every response callback
	 * dismisses it before doing anything else.
	 */
	private ProgressDialog mProgressDag;
	/**
	 * One client is reused for every submission, and each request is tied to this activity as its
	 * context.
	 */
	private AsyncHttpClient mHttpClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_apply);
		// init must follow setContentView, because every findViewById in it looks up views of the
		// inflated fragment_apply layout; called earlier, the lookups would return null and the
		// listener wiring would throw.
		init();
	}

	private void init() {

		title = (TextView) findViewById(R.id.ID_TXT_TITLE);
		title.setText(R.string.invite);
		back = (ImageView) findViewById(R.id.IMG_BACK);
		back.setVisibility(View.VISIBLE);
		// The activity is the single click listener for both the back image and the apply button;
		// onClick tells them apart by view id.
		back.setOnClickListener(this);
		Button applyButton = (Button) findViewById(R.id.ID_BTN_APPLY);
		applyButton.setOnClickListener(this);
		mProgressDag = new ProgressDialog(this);
		mProgressDag.setMessage(getString(R.string.loading));
		mHttpClient = new AsyncHttpClient();

	}

	/**
	 * Shows the message KernelManager.getErrorMsg maps from the error code in a dismiss-only
	 * alert, and also dismisses the progress dialog so the spinner is never left up after a
	 * failure.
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
	}

	@Override
	public void onClick(View v) {
		// The two id checks are separate ifs, but a view has one id, so at most one branch runs
		// per click.
		if (R.id.IMG_BACK == v.getId()) {
			this.finish();
		}
		if (R.id.ID_BTN_APPLY == v.getId()) {

			EditText nameText = (EditText) this.findViewById(R.id.TXT_NAME);
			String name = nameText.getText().toString();
			// An empty name only shows the alert; no return is needed because every later check
			// and the request sit in the else branch.
			if (name.length() == 0) {
				AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
				alertBuild.setMessage(R.string.apply_004);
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
			} else {
				EditText phoneText = (EditText) this.findViewById(R.id.TXT_PHONE);
				String phone = phoneText.getText().toString();
				// From here on each failed check returns early, so the order name, phone empty,
				// phone format, QQ, weixin decides which single alert the user sees; for example,
				// an empty phone together with an empty QQ reports only the phone.
				if(phone.length() == 0){
					AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
					alertBuild.setMessage(R.string.apply_005);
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
					return;
					
				}else
				if (!KernelManager.isPhoneNum(phone)) {

					AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
					alertBuild.setMessage(R.string.phone_num_error);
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
					return;

				}
				EditText QQText = (EditText) this.findViewById(R.id.ID_EDIT_QQ);
				String QQ = QQText.getText().toString();
				if(QQ.length() == 0){
					AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
					alertBuild.setMessage(R.string.apply_006);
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
					return;
				}
				EditText weixinText = (EditText) this.findViewById(R.id.ID_EDIT_WEIXIN);
				String weixin = weixinText.getText().toString();
				if(weixin.length() == 0){
					AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
					alertBuild.setMessage(R.string.apply_007);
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
					return;
				}

				// Shown just before posting and kept up until one of the three callbacks below
				// dismisses it.
				mProgressDag.show();
				mHttpClient.post(this, "http://service.example/crapid/rapid.php?",
						DataPackage.getapply(name, phone, QQ, weixin),
						new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									JSONObject response) {
								mProgressDag.dismiss();
								try {
									// A JSONException here is only printed, so a malformed success
									// body leaves the form open with no alert.
									parseActiveResult(response);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									JSONObject errorResponse) {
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

		}

	}

	/**
	 * Uses DataParse.jsonObject(response) to pick the outcome. An empty string takes the first
	 * branch, which shows the text from DataParse.jsonapply and closes the activity when OK is
	 * pressed. Any other string is shown as is, and the form stays open so the user can correct it
	 * and resubmit.
	 */
	private void parseActiveResult(JSONObject response) throws JSONException {

		String info = DataParse.jsonObject(response);
		if (info.equals("")) {
			String apply = DataParse.jsonapply(response);
			AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
			alertBuild.setMessage(apply);
			Log.i("info++++++", info);
			Log.i("++++++json", response + "");
			alertBuild.setTitle(R.string.app_name);
			alertBuild.setIcon(R.drawable.ic_launcher);
			alertBuild.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
							// finish runs only from this dialog's OK button, so the user reads the
							// result before the screen closes.
							finish();

						}
					});
			alertBuild.create().show();
		} else {
			AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
			alertBuild.setMessage(info);
			Log.i("info++++++", info);
			Log.i("++++++json", response + "");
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
		}
	}
}
