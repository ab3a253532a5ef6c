package com.quadenex.account;

import static com.quadenex.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.quadenex.R;
import com.quadenex.activitys.me.Login;

/** What the account tests do over and over: log in through the Login screen, read the last dialog. */
final class Steps {

	private Steps() {
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.quadenex.shop_info", 0);
	}

	/** The message of the last alert dialog shown, or "". */
	static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
	}

	/** Taps OK on the last alert dialog. */
	static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Opens Login as the intent says, enters the phone and password and taps the button. */
	static Login logIn(Intent intent, String phone, String password) {
		Login login = Robolectric.buildActivity(Login.class, intent).setup().get();
		type(login, R.id.ID_EDIT_ACCOUNT, phone);
		type(login, R.id.ID_EDIT_PASSWORD, password);
		login.findViewById(R.id.ID_BTN_LOGIN).performClick();
		return login;
	}

	/** Logs in from the me tab's place (id 1) and waits until Login has finished. */
	static void loggedIn(String phone, String password) throws Exception {
		Login login = logIn(new Intent(RuntimeEnvironment.getApplication(), Login.class).putExtra("id", 1), phone, password);
		waitUntil(login::isFinishing);
	}
}
