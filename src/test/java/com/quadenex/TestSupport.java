package com.quadenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.quadenex.data.RequestResult;
import com.quadenex.kernel.KernelManager;
import com.quadenex.views.XListView;

import backend.Backend;

/** Shared by the tests: the backend stand-in per test class, waiting for replies, a logged-in user. */
public final class TestSupport {

	public static Backend backend;

	private TestSupport() {
	}

	/** Starts the backend stand-in on fresh seed data; call from @BeforeClass. */
	public static void startBackend() throws Exception {
		backend = new Backend();
		backend.start();
	}

	/** Call from @AfterClass. */
	public static void stopBackend() {
		if (backend != null) {
			backend.stop();
			backend = null;
		}
	}

	/** Runs the main looper (and lets the HTTP pool work) until the condition holds; fails after 15 s. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out waiting");
	}

	/** The latest dialog that is not a progress dialog, once it shows. */
	public static AlertDialog dialog() throws Exception {
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The message of the latest alert dialog, or "" before any. */
	public static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
	}

	/** Presses the dialog's OK and runs what that posts. */
	public static void ok(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses OK on the latest alert dialog. */
	public static void ok() {
		ok(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** The preferences the app keeps its user and city in. */
	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.quadenex.shop_info", Context.MODE_PRIVATE);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The activity that a started next, asserted to be target. */
	public static Intent next(Activity a, Class<?> target) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(target.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Runs the main looper for about this many milliseconds of real time. */
	public static void pump(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Pulls the list down as a finger does, to its top and then far enough to refresh it. */
	public static void pull(XListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		for (int y = 300; y <= 900; y += 300) {
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 900, 0));
	}

	/** From now on, the activities whose onCreate calls through to Activity.onCreate, as Android requires. */
	public static Set<Activity> created() {
		Set<Activity> s = new HashSet<Activity>();
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) { s.add(a); }
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {}
		});
		return s;
	}

	/** Logs in as a user of the seed data, as a successful log-in would leave the app. */
	public static RequestResult.InfoManager login(int userId, String phone) {
		RequestResult.InfoManager m = new RequestResult.InfoManager(userId);
		m.cxuserphone = phone;
		KernelManager._GetObject().setmInfoManager(m);
		return m;
	}
}
