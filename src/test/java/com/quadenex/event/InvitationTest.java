/*
 * Covers the invitation list, the invite page and binding an inviter with the QR scanner, against
 * a backend started once for the class. The scanner test builds camera preview frames from zxing
 * QR matrices and feeds them straight to the activity's camera, then reads the reply dialog. The
 * binding is then checked both in the backend's users table and in the inviter's own list.
 * invitations() waits on the screen's progress dialog, so callers find the list or the empty
 * dialog already loaded.
 */
package com.quadenex.event;

import static com.quadenex.TestSupport.waitUntil;
import static com.quadenex.event.CommissionTest.row;
import static com.quadenex.event.CommissionTest.rows;
import static com.quadenex.TestSupport.dialog;
import static com.quadenex.TestSupport.ok;
import static com.quadenex.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quadenex.R;
import com.quadenex.TestSupport;
import com.quadenex.activitys.MipcaActivityCapture;
import com.quadenex.activitys.me.Fragment_user_infolist;
import com.quadenex.activitys.me.SeeMyInvitationActivity;

/** My invitations, the invite page, and binding an inviter by scanning the QR code of the inviter's id. */
@RunWith(RobolectricTestRunner.class)
public class InvitationTest {

	@BeforeClass
	public static void up() throws Exception {
		TestSupport.startBackend();
	}

	@AfterClass
	public static void down() {
		TestSupport.stopBackend();
	}

	/** The invitations screen of the logged-in user once its reply shows. */
	static SeeMyInvitationActivity invitations() throws Exception {
		SeeMyInvitationActivity a = Robolectric.buildActivity(SeeMyInvitationActivity.class).setup().get();
		// The screen's private progress dialog, read by reflection; the wait below treats its
		// hiding as the end of the load.
		ProgressDialog loading = ReflectionHelpers.getField(a, "mProgressDag");
		waitUntil(() -> !loading.isShowing());
		return a;
	}

	@Test
	public void myInvitationsListInvitedUsers() throws Exception {
		TestSupport.login(1, "13800138000");
		SeeMyInvitationActivity a = invitations();
		ListView list = (ListView) a.findViewById(R.id.listView1);
		assertEquals("邀请记录", text(a.getWindow().getDecorView(), R.id.ID_TXT_TITLE));
		// User 1 has exactly one invited user.
		assertEquals(1, rows(list));
		assertEquals("小李", text(row(list, 0), R.id.TXT_NAME));
		assertEquals("139****9000", text(row(list, 0), R.id.TXT_PHONE));
		assertEquals("2016-03-08", text(row(list, 0), R.id.TXT_DATE));

		// User 0 with an empty phone has no invitations, so the empty dialog and the empty text
		// appear.
		TestSupport.login(0, "");
		a = invitations();
		AlertDialog none = dialog();
		assertEquals("暂无邀请记录", shadowOf(none).getMessage().toString());
		ok(none);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ID_TXT_INFO_NULL).getVisibility());
	}

	@Test
	public void invitePageShowsAndGoesBack() {
		Activity a = Robolectric.buildActivity(Fragment_user_infolist.class).setup().get();
		assertEquals("我的邀请", text(a.getWindow().getDecorView(), R.id.ID_TXT_TITLE));
		a.findViewById(R.id.IMG_BACK).performClick();
		assertTrue(a.isFinishing());
	}

	/** A 640x480 NV21 preview frame showing the QR code of text (null: a blank frame). */
	static byte[] frame(String text) throws Exception {
		// NV21 is a full-size luma plane followed by half as many chroma bytes: 640*480 = 307200,
		// plus 153600, gives 460800.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		// Filling with 255 makes the luma plane white, the background the code is drawn on.
		Arrays.fill(nv21, (byte) 255);
		// A 1x1 matrix with no bit set draws nothing dark, so the frame stays blank.
		BitMatrix m = text == null ? new BitMatrix(1) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				// Offsets 170 and 90 centre the 300x300 code, since (640-300)/2 = 170 and
				// (480-300)/2 = 90; set bits become black luma 0.
				nv21[(y + 90) * 640 + x + 170] = m.get(x, y) ? 0 : (byte) 255;
			}
		}
		return nv21;
	}

	/** Shows the frame to the scanner's camera; returns the dialog with the reply. */
	static AlertDialog scan(MipcaActivityCapture a, String text) throws Exception {
		TestSupport.pump(50);
		// Remembered so the wait returns only on a dialog this frame caused.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Camera camera = ReflectionHelpers.getField(a, "mCamera");
		// Hands the frame to the preview callback the activity registered on its camera.
		shadowOf(camera).invokePreviewCallback(frame(text));
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return dialog();
	}

	@Test
	public void scannedInviterIsBoundAndListsTheUser() throws Exception {
		TestSupport.login(1, "13800138000");
		MipcaActivityCapture a = Robolectric.buildActivity(MipcaActivityCapture.class,
				new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) a.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		// Calls surfaceCreated on every registered callback so the activity sees its preview
		// surface as ready before mCamera is read; the loop runs over a copy, so a callback that
		// changes the holder's list can't disturb it.
		for (SurfaceHolder.Callback c : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			c.surfaceCreated(holder);
		}
		Camera camera = ReflectionHelpers.getField(a, "mCamera");
		// A blank frame decodes to nothing, so even after pumping no dialog appears.
		shadowOf(camera).invokePreviewCallback(frame(null));
		TestSupport.pump(300);
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		// User 1 scanning their own id is refused.
		AlertDialog self = scan(a, "1");
		assertEquals("无效的邀请二维码", shadowOf(self).getMessage().toString());
		ok(self);
		// Scanning id 2 binds user 2 as the inviter; the dialog names them, and OK finishes the
		// scanner.
		AlertDialog bound = scan(a, "2");
		assertEquals("绑定成功，您的邀请人是小李", shadowOf(bound).getMessage().toString());
		ok(bound);
		assertTrue(a.isFinishing());
		// The binding is stored as user 1's parentid.
		assertEquals(2, TestSupport.backend.find("users", "userid", 1).getInt("parentid"));

		// From the inviter's side, the newly bound user 1 heads the list.
		TestSupport.login(2, "13900139000");
		ListView list = (ListView) invitations().findViewById(R.id.listView1);
		assertEquals("老王", text(row(list, 0), R.id.TXT_NAME));
		// Compared with today's date, formatted as the list shows it, because the binding happens
		// during the test.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(row(list, 0), R.id.TXT_DATE));
	}
}
