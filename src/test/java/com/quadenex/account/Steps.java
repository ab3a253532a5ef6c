package com.quadenex.account;

import static com.quadenex.TestSupport.waitUntil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.quadenex.R;
import com.quadenex.activitys.me.Login;

/** What the account tests do over and over: log in through the Login screen, type into a field. */
final class Steps {

	private Steps() {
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
