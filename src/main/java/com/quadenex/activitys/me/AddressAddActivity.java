/*
 * Adds, edits or deletes a delivery address, or sets one as default, depending on how the screen
 * was opened. The launching intent supplies an add flag and, when editing, the current id, name,
 * phone, address, code and default state. When add is 1, init fills the form from these values;
 * when add is 0, it hides the default checkbox row. onClick validates the form and calls httpPost,
 * the delete label calls httpPost2, and checking the default box calls httoPost1. All three post
 * to the same endpoint with different DataPackage parameters and share one progress dialog and one
 * HTTP client, and a successful reply is shown in an alert whose OK button closes the screen.
 */
package com.quadenex.activitys.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.DataParse;
import com.quadenex.kernel.KernelException;
import com.quadenex.kernel.KernelManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddressAddActivity extends Activity implements View.OnClickListener,DialogInterface.OnDismissListener,
CompoundButton.OnCheckedChangeListener{
	private ImageView back;
	private TextView Title,Delete;
	private Button save;
	private EditText name,phone,address,code;
	/**
	 * The plain names hold the values from the intent, and the Set variants hold what the user
	 * typed at save time; onClick compares the two to detect an unchanged form.
	 */
	String mName,mNameSet,mPhone,mPhoneSet,mAddress,mAddressSet,mcode,mcodeSet,id,isenable;
	private AsyncHttpClient mHttpClient;
	private ProgressDialog mProgressDag;
	private LinearLayout mLayoutCheck;
	private CheckBox check;
	/**
	 * 1 means editing an existing address and 0 means adding one; any other value leaves the
	 * optional views as the layout defines them.
	 */
	int add;
	/**
	 * Accepts either an 11-digit mobile number beginning with 13, 15, 17 or 18, or a landline
	 * written as a leading 0 with a 2- or 3-digit area code, a hyphen and then 8 or 7 digits; for
	 * example, 010-12345678 matches and 01012345678 does not.
	 */
	private final String PHONE="^(((13[0-9])|(15([0-9]))|(18[0-9])|(17[0-9]))\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.address_set);
		add = getIntent().getIntExtra("add", 0);
		id = getIntent().getStringExtra("id");
		// A missing id becomes an empty string, so the add, delete and default requests always
		// receive a non-null string.
		if(id == null ||id.equals("")){
			id = "";
		}
		mName = getIntent().getStringExtra("name");
		mPhone = getIntent().getStringExtra("phone");
		mAddress = getIntent().getStringExtra("address");
		mcode = getIntent().getStringExtra("code");
		isenable = getIntent().getStringExtra("isenable");
		init();
	}
	private void init() {
		this.back = (ImageView) findViewById(R.id.IMG_BACK);
		this.back.setVisibility(View.VISIBLE);
		this.back.setOnClickListener(this);
		this.Title = (TextView) findViewById(R.id.ID_TXT_TITLE);
		this.Title.setText(R.string.goods_address);
		name = (EditText) findViewById(R.id.EDIT_NAME);
		phone= (EditText) findViewById(R.id.EDIT_PHONE);
		// The second call replaces the first, so the field ends up with the phone input type.
		phone.setInputType(InputType.TYPE_CLASS_NUMBER);
		phone.setInputType(InputType.TYPE_CLASS_PHONE);
		address= (EditText) findViewById(R.id.EDIT_ADDRESS);
		code = (EditText) findViewById(R.id.EDIT_CODE);
		mLayoutCheck = (LinearLayout) findViewById(R.id.linearlayout_check);
		check = (CheckBox) findViewById(R.id.check);
		Delete = (TextView) findViewById(R.id.TXT_DELECT);
		save = (Button) findViewById(R.id.BTN_SAVE);
		save.setOnClickListener(this);
		
		mProgressDag = new ProgressDialog(this);
		mProgressDag.setMessage(getString(R.string.loading));
		// Dismissing this dialog for any reason, including the back key (the dialog is cancelable
		// by default), triggers onDismiss, which cancels the client's requests.
		mProgressDag.setOnDismissListener(this);
		
		mHttpClient = new AsyncHttpClient();
		if(add == 1){
			Delete.setVisibility(View.VISIBLE);
			Delete.setOnClickListener(this);
			
			name.setText(mName);
			phone.setText(mPhone);
			address.setText(mAddress);
			code.setText(mcode);
			mLayoutCheck.setVisibility(View.VISIBLE);
			// The change listener is attached only when the address is not yet the default, so
			// only a switch from unchecked to checked can send a request; an address that is
			// already default cannot be unset here.
			if(isenable.equals("1")){
				check.setChecked(true);
			}else{
				check.setChecked(false);
				check.setOnCheckedChangeListener(this);
			}
		}else if(add == 0){
			mLayoutCheck.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.IMG_BACK:
			finish();
			break;
		case R.id.BTN_SAVE:
			mNameSet = name.getText().toString().trim();
			mPhoneSet = phone.getText().toString().trim();
			mAddressSet = address.getText().toString().trim();
			mcodeSet = code.getText().toString().trim();
			// matches() requires the whole trimmed input to fit the pattern, not just part of it.
			Pattern regex = Pattern.compile(PHONE);  
            Matcher matcher = regex.matcher(mPhoneSet);  
            boolean flagPhone = matcher.matches();
			// Emptiness is checked before the phone format, so a blank form reports missing data
			// rather than a bad number.
			if(mNameSet.isEmpty() || mPhoneSet.isEmpty() || mAddressSet.isEmpty() || mcodeSet.isEmpty()){
				Toast.makeText(this,"请确保信息的完整性！", Toast.LENGTH_SHORT).show();
			}else{
				if(flagPhone == false){
					Toast.makeText(this,"请检查手机号码是否正确！", Toast.LENGTH_SHORT).show();
				}else{
					// In add mode the intent values are null, so equals returns false and any
					// complete, valid form is posted; in edit mode, saving an unchanged form only
					// shows a toast.
					if(mNameSet.equals(mName) && mPhoneSet.equals(mPhone) && mAddressSet.equals(mAddress) 
					&& mcodeSet.equals(mcode)){
						Toast.makeText(this,"您没有更改任何信息！！", Toast.LENGTH_SHORT).show();
					}else{
						httpPost();
					}
				}
			}
			break;
		case R.id.TXT_DELECT:
			httpPost2();
			break;
		default:
			break;
		}
	}
	/**
	 * Deletes the address by id; on success the server's message is shown, and confirming it
	 * closes the screen.
	 */
	private void httpPost2() {
		mProgressDag.show();
		Log.i("-----152add--", id);
		this.mHttpClient.post(this,
				"http://api.example/crapid/rapid.php?",
				DataPackage.getAddressDelete(id),
				new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				mProgressDag.dismiss();
				try {
					parseAddressDefault(response);
				} catch (KernelException e) {
					e.printStackTrace();
				}
				Log.i("------163add-----", "------163add-----");
			}
			private void parseAddressDefault(JSONObject response) throws KernelException {
				// DataParse.parseObject supplies the alert text; if it throws KernelException,
				// onSuccess only logs it and no dialog appears.
				String ret =DataParse.parseObject(response);
				Log.i("-----168add----", ret);
				AlertDialog.Builder alertBuild = new AlertDialog.Builder(
						AddressAddActivity.this);
				alertBuild.setMessage(ret);
				alertBuild.setTitle(R.string.app_name);
				alertBuild.setIcon(R.drawable.ic_launcher);
				alertBuild.setPositiveButton(
						getString(R.string.ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								AddressAddActivity.this.finish();
							}
						});
				alertBuild.create().show();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				mProgressDag.dismiss();
				networkError(IConstants.ERROR_NETWORK);
				Log.i("------190add-----", errorResponse+"");
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				mProgressDag.dismiss();
				networkError(IConstants.ERROR_NETWORK);
				Log.i("------198add-----", responseString);
			}
		});
	}
	/**
	 * Marks the current address as the default; it is called from onCheckedChanged and otherwise
	 * handles the response just like httpPost2.
	 */
	private void httoPost1() {
		mProgressDag.show();
		this.mHttpClient.post(this,
				"http://api.example/crapid/rapid.php?",
				DataPackage.getAddressDefault(id),
				new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				mProgressDag.dismiss();
				try {
					parseAddressDefault(response);
				} catch (KernelException e) {
					e.printStackTrace();
				}
				Log.i("------220add-----", "------220add-----");
			}
			private void parseAddressDefault(JSONObject response) throws KernelException {
				String ret =DataParse.parseObject(response);
				Log.i("-----225add----", ret);
				AlertDialog.Builder alertBuild = new AlertDialog.Builder(
						AddressAddActivity.this);
				alertBuild.setMessage(ret);
				alertBuild.setTitle(R.string.app_name);
				alertBuild.setIcon(R.drawable.ic_launcher);
				alertBuild.setPositiveButton(
						getString(R.string.ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								AddressAddActivity.this.finish();
							}
						});
				alertBuild.create().show();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				mProgressDag.dismiss();
				networkError(IConstants.ERROR_NETWORK);
				Log.i("------167add-----", "------167add-----");
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				mProgressDag.dismiss();
				networkError(IConstants.ERROR_NETWORK);
				Log.i("------256add-----", responseString);
			}
		});
	}
	/**
	 * Sends the add or update with the trimmed form values captured in onClick; the id, which may
	 * be empty, goes along with them.
	 */
	private void httpPost() {
		mProgressDag.show();
		this.mHttpClient.post(this,
				"http://api.example/crapid/rapid.php?",
				DataPackage.getAddressAddParam(id,mNameSet,mPhoneSet,mAddressSet,mcodeSet),
				new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				mProgressDag.dismiss();
				try {
					parseAddressAddResult(response);
				} catch (KernelException e) {
					e.printStackTrace();
				}
				Log.i("------135add-----", "------135add-----");
			}
			private void parseAddressAddResult(JSONObject response) throws KernelException {
				String ret =DataParse.parseObject(response);
				Log.i("-----140add----", ret);
				AlertDialog.Builder alertBuild = new AlertDialog.Builder(
						AddressAddActivity.this);
				alertBuild.setMessage(ret);
				alertBuild.setTitle(R.string.app_name);
				alertBuild.setIcon(R.drawable.ic_launcher);
				alertBuild.setPositiveButton(
						getString(R.string.ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								AddressAddActivity.this.finish();
							}
						});
				alertBuild.create().show();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				mProgressDag.dismiss();
				networkError(IConstants.ERROR_NETWORK);
				Log.i("------167add-----", "------167add-----");
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				mProgressDag.dismiss();
				networkError(IConstants.ERROR_NETWORK);
				Log.i("------327add-----", responseString);
			}
		});
		
	}
	/**
	 * Shows the message that KernelManager maps from the error code, in a dialog whose OK button
	 * only closes the dialog and leaves the form open for another try.
	 */
	private void networkError(int error){
		AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
		alertBuild.setMessage(KernelManager.getErrorMsg(this, error));
		alertBuild.setTitle(R.string.app_name);
		alertBuild.setIcon(R.drawable.ic_launcher);
		alertBuild.setPositiveButton(
				getString(R.string.ok),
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
	public void onDismiss(DialogInterface dialog) {
		// Only the progress dialog has this listener, so the alerts never reach here. Because
		// every response callback dismisses the progress dialog, this also runs after each reply,
		// once the response is already in hand.
		if (dialog == mProgressDag) {
			mHttpClient.cancelAllRequests(true);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking does nothing; only checking sends the default request.
		if(isChecked == true){
			httoPost1();
		}
	}
}
