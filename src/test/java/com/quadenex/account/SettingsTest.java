package com.quadenex.account;

import static com.quadenex.TestSupport.alert;
import static com.quadenex.TestSupport.ok;
import static com.quadenex.TestSupport.text;
import static com.quadenex.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.ProgressBar;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.TestSupport;
import com.quadenex.activitys.wash.FragmentAbout;
import com.quadenex.activitys.wash.Fragment_Setting;
import com.quadenex.kernel.KernelManager;

/** Settings (opened from the me tab), the update check and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@BeforeClass
	public static void up() throws Exception {
		TestSupport.startBackend();
	}

	@AfterClass
	public static void down() {
		TestSupport.stopBackend();
	}

	@Test
	public void showsVersionAndCopyrightAndClearsCache() {
		Fragment_Setting s = Robolectric.buildActivity(Fragment_Setting.class).setup().get();
		assertEquals("1.0", text(s, R.id.ID_TXT_VERSION));
		assertEquals(s.getString(R.string.banquan) + "\n" + s.getString(R.string.chexun), text(s, R.id.ID_BANQUAN));
		s.findViewById(R.id.ID_TXT_CLEAR_CACHE).performClick();
		assertEquals(s.getString(R.string.huancun), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checksForUpdateThenDownloadsAndInstallsTheNewerOne() throws Exception {
		Fragment_Setting s = Robolectric.buildActivity(Fragment_Setting.class).setup().get();
		// Stopping the backend makes the next check fail at the network. The backend is started
		// again on fresh seed data before the second click.
		TestSupport.stopBackend();
		s.findViewById(R.id.ID_TXT_EDITION).performClick();
		waitUntil(() -> alert().equals(KernelManager.getErrorMsg(s, IConstants.ERROR_NETWORK)));
		TestSupport.startBackend();
		s.findViewById(R.id.ID_TXT_EDITION).performClick();
		waitUntil(() -> s.getString(R.string.soft_update_no).equals(ShadowToast.getTextOfLatestToast()));

		// A row with a version above the shown 1.0 and a download URL turns the check into an
		// update offer.
		TestSupport.backend.table("versions").put(new JSONObject().put("version", "1.1")
				.put("url", "http://service.example/download/quadenex-1.1.apk"));
		s.findViewById(R.id.ID_TXT_EDITION).performClick();
		// The offer is told apart from the earlier alerts by its title, since the latest-dialog
		// slot still holds the network error.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && s.getString(R.string.soft_update_title)
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		// OK on the offer leaves a progress dialog as the latest one. Its bar is grabbed here so
		// its final value can be checked after the download.
		ok();
		ProgressBar progress = (ProgressBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.update_progress);
		// The download runs off the main thread, and starting the installer is the sign that it
		// has finished.
		waitUntil(() -> shadowOf(s).peekNextStartedActivity() != null);
		Intent install = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// After the download the bar stands at 100 and the saved file is not empty.
		assertEquals(100, progress.getProgress());
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void opensAboutAndDialsTheHotline() {
		Fragment_Setting s = Robolectric.buildActivity(Fragment_Setting.class).setup().get();
		s.findViewById(R.id.ID_TXT_ABOUT).performClick();
		Intent next = shadowOf(s).getNextStartedActivity();
		FragmentAbout about = Robolectric.buildActivity(FragmentAbout.class, next).setup().get();
		assertEquals("关于我们", text(about, R.id.ID_TXT_TITLE));
		assertEquals("1.0", text(about, R.id.ID_TXT_ABOUTS));
		about.findViewById(R.id.IMG_BACK).performClick();
		assertTrue(about.isFinishing());

		s.findViewById(R.id.ID_TXT_PHONE).performClick();
		// The dial dialog's confirm button starts ACTION_DIAL with the same hotline number that
		// the me tab uses.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_verify_go).performClick();
		Intent dial = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}
}
