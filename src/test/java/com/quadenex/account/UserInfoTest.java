/*
 * Tests UserInfoActivity for seed user 1, who is logged in afresh through Login before each test.
 * Nickname changes, the head image flow (camera or gallery, then crop, then upload) and log-out
 * are driven by clicking views. The camera, gallery and crop apps' answers are fed back through
 * receiveResult. The nested Gallery provider answers the content URI of a picked image. Its static
 * image field decides whether the query gives a file path, and each gallery test sets that field
 * before registering the provider.
 */
package com.quadenex.account;

import static com.quadenex.TestSupport.ok;
import static com.quadenex.TestSupport.waitUntil;
import static com.quadenex.TestSupport.alert;
import static com.quadenex.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadenex.R;
import com.quadenex.TestSupport;
import com.quadenex.activitys.ActivityMain;
import com.quadenex.activitys.wash.UserInfoActivity;
import com.quadenex.kernel.KernelManager;

/** The profile screen of user 1. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

	@BeforeClass
	public static void up() throws Exception {
		TestSupport.startBackend();
	}

	@AfterClass
	public static void down() {
		TestSupport.stopBackend();
	}

	private UserInfoActivity profile;

	@Before
	public void open() throws Exception {
		// Logging in through Login, rather than TestSupport.login, also fills the name, phone and
		// image preferences, as LoginTest shows.
		Steps.loggedIn("13800138000", "123456");
		profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
	}

	/** Opens the head image popup and taps one of its buttons. */
	private void headPopup(int button) {
		profile.findViewById(R.id.Layout_headSet).performClick();
		// The popup is found through the application's shadow, which tracks the latest PopupWindow
		// shown.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
	}

	@Test
	public void changesNickname() throws Exception {
		assertEquals("老王", ((TextView) profile.findViewById(R.id.TXT_NAME)).getText().toString());
		assertEquals("138***8000", ((TextView) profile.findViewById(R.id.TXT_PHONE)).getText().toString());
		// The blank name is refused by a toast and nothing is sent for it. The second name goes to
		// the backend, whose answer is awaited below.
		for (String name : new String[] { " ", "王师傅" }) {
			profile.findViewById(R.id.TXT_NAME).performClick();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) d.findViewById(R.id.EDIT_NAME)).setText(name);
			d.findViewById(R.id.dialog_verify_go).performClick();
		}
		assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
		waitUntil(() -> alert().equals("昵称修改成功"));
		// The new name reaches three places: the backend row, the account preference and the
		// screen's label.
		assertEquals("王师傅", TestSupport.backend.find("users", "userid", 1).getString("pt_name"));
		assertEquals("王师傅", prefs().getString("account", ""));
		assertEquals("王师傅", ((TextView) profile.findViewById(R.id.TXT_NAME)).getText().toString());
	}

	@Test
	public void headImageFromCameraIsCroppedUploadedAndShown() throws Exception {
		// The camera path is taken with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		headPopup(R.id.btn_camera);
		IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera is told where to write its photo, and crop must then be started on that same
		// URI.
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// RESULT_OK comes with no data intent, as a camera returns after writing to EXTRA_OUTPUT.
		shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(photo, crop.intent.getData());
		// The crop answer is a 250 by 250 bitmap in the "data" extra. The same width is read back
		// from the shown image below.
		Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitUntil(() -> alert().equals("头像设置成功"));
		String name = TestSupport.backend.find("users", "userid", 1).getString("userimg");
		// The uploaded name starts with user id 1 and IMG and ends in .jpg. The bytes the backend
		// received match the length of the copy saved under /sdcard/zhaochefu/head.
		assertTrue(name, name.matches("1IMG.*\\.jpg"));
		assertEquals(new File("/sdcard/zhaochefu/head/" + name).length(), TestSupport.backend.file(name).length);
		// The ptName preference holds the uploaded name without its .jpg.
		assertEquals(name.replace(".jpg", ""), prefs().getString("ptName", ""));
		Bitmap shown = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.head_img_set)).getDrawable()).getBitmap();
		assertEquals(250, shown.getWidth());
		// The saved copy is deleted so that later runs find no leftover file.
		new File("/sdcard/zhaochefu/head/" + name).delete();
	}

	@Test
	public void galleryOpensOnePickerWhoseImageGoesToCrop() throws Exception {
		headPopup(R.id.btn_selectphone);
		IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// The gallery button starts exactly one picker.
		assertNull(shadowOf(profile).getNextStartedActivityForResult());
		// With image set, the provider answers with the file's path in the DATA column.
		Gallery.image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "car.jpg");
		// A real 40 by 30 JPEG is written so that a file exists at the returned path.
		try (FileOutputStream out = new FileOutputStream(Gallery.image)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Robolectric.setupContentProvider(Gallery.class, "media");
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(uri, crop.intent.getData());
	}

	@Test
	public void aPickWhoseProviderGivesNoFilePathIsDropped() throws Exception {
		headPopup(R.id.btn_selectphone);
		IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
		// With image null the provider gives only a display name, so the app finds no file path
		// and starts no crop.
		Gallery.image = null;
		Robolectric.setupContentProvider(Gallery.class, "media");
		shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertNull(shadowOf(profile).getNextStartedActivityForResult());
	}

	@Test
	public void aCancelledCameraStartsNoCropAndLeavesNoEmptyPhoto() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		headPopup(R.id.btn_camera);
		IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(profile).getNextStartedActivityForResult());
		// A cancelled camera starts no crop, and the output URI reserved for the photo is deleted
		// through the content resolver.
		assertTrue(shadowOf(profile.getContentResolver()).getDeletedUris().contains(photo));
	}

	@Test
	public void changePasswordAndLogOutAfterWhichTheMeTabIsLoggedOut() throws Exception {
		profile.findViewById(R.id.linear_changepwd).performClick();
		// Change password opens Register in reset mode (login 1).
		assertEquals(1, shadowOf(profile).getNextStartedActivity().getIntExtra("login", -1));
		profile.findViewById(R.id.EXIT_LOGIN).performClick();
		// Log-out first asks for confirmation, and nothing is checked as cleared until OK is
		// pressed.
		assertEquals(profile.getString(R.string.login_out_hint), alert());
		ok();
		assertTrue(profile.isFinishing());
		assertFalse(prefs().getBoolean("info", false));
		// After OK the info flag is false and the KernelManager user id is 0.
		assertEquals(0, KernelManager._GetObject().getmInfoManager().cxuserId);

		// A new main screen built after log-out shows the log-in prompt on its me tab (fragment
		// index 3).
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		main.findViewById(R.id.btn_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View tab = ((Fragment[]) ReflectionHelpers.getField(main, "mFragments"))[3].getView();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.ID_LAYOUT_NOLOGIN).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.ID_LAYOUT_LOGIN).getVisibility());
	}

	/** The device's gallery: it holds one image, whose file it names in the DATA column (no such column without an image file). */
	public static class Gallery extends ContentProvider {
		/**
		 * Static, because Robolectric creates the provider and the test cannot pass it values.
		 * Each test sets it before setupContentProvider.
		 */
		static File image;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// There is one column and one row: DATA with the file path when image is set,
			// otherwise DISPLAY_NAME with a bare name.
			MatrixCursor c = new MatrixCursor(new String[] { image == null ? MediaStore.Images.Media.DISPLAY_NAME : MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { image == null ? "car.jpg" : image.getPath() });
			return c;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Serves the bytes of image, read-only, when the app opens the URI as a stream.
			return ParcelFileDescriptor.open(image, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are not supported: insert returns null, and delete and update report zero
			// rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
