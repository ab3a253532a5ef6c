/*
 * Drives the forum tab of the main screen and the screens it opens (picture viewer, post detail
 * with replies, new-post editor with photo picking, cover change) under Robolectric, against a
 * backend started once for the class. forum() logs a user in through logIn(), builds the main
 * activity and keeps the forum fragment's view in tab. list(), posts(), post() and cell() then
 * read rows straight from the adapters. Tests change backend tables directly and stop and restart
 * the backend to cause network errors. They fake the device's clock with afternoon() and its
 * MediaStore with the Media provider, whose static state deviceImages() resets.
 */
package com.quadenex.bbs;

import static com.quadenex.TestSupport.prefs;
import static com.quadenex.TestSupport.alert;
import static com.quadenex.TestSupport.ok;
import static com.quadenex.TestSupport.text;
import static com.quadenex.TestSupport.backend;
import static com.quadenex.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.TestSupport;
import com.quadenex.activitys.ActivityMain;
import com.quadenex.activitys.CommentInfoActivity;
import com.quadenex.activitys.me.ChangeCoverActivity;
import com.quadenex.activitys.me.PhotoSelectActivity;
import com.quadenex.activitys.me.PostMessageActivity;
import com.quadenex.adapter.FragmentBBSAdapter2;
import com.quadenex.gridviewimg.ImagePagerActivity;
import com.quadenex.kernel.KernelManager;

import backend.Backend;

/** The forum tab and the screens it opens; users 1 (老王) and 2 (小李) of the seed data. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

	/**
	 * One backend serves every test in the class, so rows added by one test (a like, a reply, a
	 * post) stay for the tests after it; tests that stop it start it again before they end.
	 */
	@BeforeClass
	public static void up() throws Exception {
		TestSupport.startBackend();
	}

	@AfterClass
	public static void down() {
		TestSupport.stopBackend();
	}

	@After
	public void clock() {
		// afternoon() changes the JVM-wide default zone; passing null restores the zone the JVM
		// started with, so no later test sees the shifted clock.
		TimeZone.setDefault(null);
	}

	/** Sets the device's clock to 14:00 (for the next hour). */
	private static void afternoon() {
		// The offset is 14 h minus the time already gone in the current UTC day, so local time is
		// UTC midnight plus 14 h: at 09:30 UTC the offset is 4.5 h and the clock reads 14:00. It
		// reads 14:xx until an hour has passed, and the offset stays between -10 h and +14 h,
		// which fits the int.
		TimeZone.setDefault(new SimpleTimeZone((int) (14 * 3600000L - System.currentTimeMillis() % 86400000L), "PM"));
	}

	/**
	 * Set by forum(): the main activity's controller, used later to pause, resume or destroy it,
	 * and the forum fragment's root view that every row lookup starts from.
	 */
	private ActivityController<ActivityMain> main;
	private View tab;

	/** The main screen on the forum tab, with that user logged in (0: nobody) as Login leaves the app. */
	private void forum(int user) throws Exception {
		logIn(user);
		main = Robolectric.buildActivity(ActivityMain.class).setup();
		main.get().findViewById(R.id.btn_bbs).performClick();
		// Runs the queued tab switch so the forum fragment exists and has a view before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// The forum fragment is index 2 of the activity's private fragment array, read by
		// reflection.
		tab = ((Fragment[]) ReflectionHelpers.getField(main.get(), "mFragments"))[2].getView();
		// With nobody logged in the first test expects a toast rather than rows, so the wait for
		// posts is skipped.
		if (user != 0) {
			waitUntil(() -> posts() != null && posts().getCount() > 0);
		}
	}

	private static void logIn(int user) throws Exception {
		// Copies a user's phone and name from the backend's users table into the login and the
		// account and phone preferences; user 0 with no row leaves nobody logged in.
		JSONObject u = backend.find("users", "userid", user);
		if (u != null) {
			TestSupport.login(user, u.getString("phone"));
			prefs().edit()
					.putString("account", u.getString("pt_name")).putString("phone", u.getString("phone")).commit();
		} else if (user != 0) {
			// A user with no row (e.g. 99) is logged in with a fixed phone and no stored account
			// name.
			TestSupport.login(user, "13700137000");
		}
	}

	/** Leaves the main screen and comes back to it (the forum reloads). */
	private void back() {
		// Returns before the reload finishes, so callers wait for the result themselves, and a
		// caller that checks at once can still see the loading dialog.
		main.pause().resume();
	}

	private ListView list() {
		return (ListView) tab.findViewById(R.id.listView1);
	}

	private FragmentBBSAdapter2 posts() {
		// The list has header views, so its adapter is a HeaderViewListAdapter; the forum's own
		// adapter is the wrapped one, and its positions count posts only.
		return (FragmentBBSAdapter2) ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
	}

	/** The forum's row of the post with that id. */
	private View post(String id) {
		// Linear search by post id; each row is built fresh with a null convertView, so its texts
		// are exactly what the adapter sets for that post.
		for (int i = 0; i < posts().getCount(); i++) {
			if (posts().getItem(i).getId().equals(id)) {
				return posts().getView(i, null, list());
			}
		}
		throw new AssertionError("no post " + id);
	}

	/**
	 * Builds the row at that position of a nested list or grid (found by view id inside v), again
	 * with no view to recycle.
	 */
	private static View cell(View v, int list, int row) {
		AdapterView<?> l = (AdapterView<?>) v.findViewById(list);
		return l.getAdapter().getView(row, null, l);
	}

	private static String toast() {
		// getTextOfLatestToast is null before any toast; valueOf turns that into "null", so the
		// equals checks inside waitUntil never throw.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loggedOutNoticeThenPostsWithPicturesAndRepliesAndPullToRefresh() throws Exception {
		// Nobody logged in: the forum shows a toast instead of loading posts.
		forum(0);
		assertEquals("还没有登录！！", toast());
		// The login takes effect through back(), which reloads the forum.
		logIn(1);
		back();
		waitUntil(() -> posts() != null && posts().getCount() > 0);
		// The header above the list shows the logged-in user's name, while each row shows its
		// author (post 1 is by user 2).
		assertEquals("老王", text(tab, R.id.USER_PHONE));
		View p1 = post("1");
		assertEquals("小李", text(p1, R.id.USER_PHONE));
		assertEquals("周末去洗了车，顺便打了蜡，效果不错", text(p1, R.id.content));
		assertEquals("赞  1", text(p1, R.id.TXT_like));
		// Post 1 has three pictures in its grid and two replies; the second shows the reply-to
		// form with both names.
		assertEquals(3, ((AdapterView<?>) p1.findViewById(R.id.GridView)).getCount());
		assertEquals("老王: 看着真亮", text(cell(p1, R.id.listview, 0), R.id.tv_comment_reply_text));
		assertEquals("小李 回 复 老王 : 谢谢夸奖", text(cell(p1, R.id.listview, 1), R.id.tv_comment_reply_text));
		View p3 = post("3");
		// Post 3 has neither, so its picture grid and its reply list are hidden rather than shown
		// empty.
		assertEquals(View.GONE, p3.findViewById(R.id.GridView).getVisibility());
		assertEquals(View.GONE, p3.findViewById(R.id.LinearLisrview).getVisibility());
		waitUntil(() -> ((ImageView) tab.findViewById(R.id.IMAGE_COVER)).getDrawable() instanceof BitmapDrawable);

		int n = posts().getCount();
		// The new post goes straight into the backend table, so only a refresh of the list can
		// show it.
		backend.table("posts").put(new JSONObject().put("id", 99).put("userid", 2).put("content", "刚到的新帖").put("img", ""));
		// Pairs of (action, y): press at y=100, drag down through 120 and 140 to 440 (a 340-pixel
		// pull), then release there; x stays 5.
		int[] pull = { MotionEvent.ACTION_DOWN, 100, MotionEvent.ACTION_MOVE, 120, MotionEvent.ACTION_MOVE, 140,
				MotionEvent.ACTION_MOVE, 440, MotionEvent.ACTION_UP, 440 };
		for (int i = 0; i < pull.length; i += 2) {
			// obtain(downTime, eventTime, action, x, y, metaState).
			list().dispatchTouchEvent(MotionEvent.obtain(0, 0, pull[i], 5, pull[i + 1], 0));
		}
		waitUntil(() -> posts().getCount() == n + 1);
		// The refreshed list grows by exactly one and puts the new post (id 99) first.
		assertEquals("刚到的新帖", posts().getItem(0).getContent());

		// User 99 has no users row; after the reload the forum shows the no_bbs_info alert and,
		// once that is dismissed, its empty-list text.
		logIn(99);
		back();
		waitUntil(() -> alert().equals(main.get().getString(R.string.no_bbs_info)));
		ok();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.ID_TXT_INFO_NULL).getVisibility());
	}

	@Test
	public void aPictureOpensTheViewerAtItWhichSwipesThroughThePost() throws Exception {
		forum(2);
		AdapterView<?> grid = (AdapterView<?>) post("1").findViewById(R.id.GridView);
		// Clicks the third picture (position 2) of post 1's grid.
		grid.performItemClick(null, 2, 2);
		Intent viewer = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
		// The viewer gets the post's picture URLs in order; index 2 is the backend's bbs3.jpg.
		assertEquals(Backend.IMG + "bbs3.jpg", viewer.getStringArrayExtra("image_urls")[2]);
		ImagePagerActivity a = Robolectric.buildActivity(ImagePagerActivity.class, viewer).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		assertEquals(2, pager.getCurrentItem());
		// The indicator counts from 1, so page index 2 of 3 reads "3/3".
		assertEquals("3/3", text(a.getWindow().getDecorView(), R.id.indicator));
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2/3", text(a.getWindow().getDecorView(), R.id.indicator));
		// On the middle page the pager also keeps both neighbours (ViewPager's default of one
		// off-screen page each side), so all three pages exist and each must load its bitmap.
		waitUntil(() -> pager.getChildCount() == 3 && loaded(pager));
	}

	/**
	 * True when every page's image holds a decoded bitmap; it is also true with no pages, so
	 * callers check the child count first.
	 */
	private static boolean loaded(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (!(((ImageView) pager.getChildAt(i).findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable)) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void aLikeCountsOncePerUserAndNetworkErrorsShowWithAnOkButton() throws Exception {
		afternoon();
		forum(2);
		// The first tap likes post 2 and the second only gets the already-liked reply; the count
		// reads 1 after both, so a repeat by the same user adds nothing.
		for (String reply : new String[] { "点赞成功", "您已经赞过了" }) {
			post("2").findViewById(R.id.TXT_like).performClick();
			// Each tap first shows a progress dialog with the loading text.
			assertEquals("正在加载…", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
			waitUntil(() -> toast().equals(reply));
			assertEquals("赞  1", text(post("2"), R.id.TXT_like));
		}
		JSONArray likes = backend.table("likes");
		// Characters 11-12 of the stored yyyy-MM-dd HH:mm:ss date are the hour, which follows the
		// 14:00 clock set by afternoon().
		assertEquals("14", likes.getJSONObject(likes.length() - 1).getString("date").substring(11, 13));
		// With the backend down, liking and replying both end in the app's network-error alert;
		// the finally block starts the backend again for the tests after this one.
		TestSupport.stopBackend();
		try {
			post("2").findViewById(R.id.TXT_like).performClick();
			waitUntil(() -> alert().equals(KernelManager.getErrorMsg(main.get(), IConstants.ERROR_NETWORK)));
			assertEquals("确定", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText());
			// Kept so that the reply failure below can be told apart from this alert still being
			// the latest.
			AlertDialog like = ShadowAlertDialog.getLatestAlertDialog();
			CommentInfoActivity c = open("2");
			int n = ((ListView) c.findViewById(R.id.listview)).getAdapter().getCount();
			((EditText) c.findViewById(R.id.edt_comments)).setText("在吗");
			c.findViewById(R.id.btn_send).performClick();
			waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != like && alert().equals(KernelManager.getErrorMsg(c, IConstants.ERROR_NETWORK)));
			// The failed reply must not be added to the list.
			assertEquals(n, ((ListView) c.findViewById(R.id.listview)).getAdapter().getCount());
			// The reload fails as well, leaving the forum's empty-list text visible.
			back();
			waitUntil(() -> tab.findViewById(R.id.ID_TXT_INFO_NULL).getVisibility() == View.VISIBLE);
		} finally {
			TestSupport.startBackend();
		}
	}

	@Test
	public void leavingTheForumWhileItLoadsClosesTheLoadingDialog() throws Exception {
		forum(2);
		// back() starts a reload; checking at once, before the request returns, finds the loading
		// dialog still open.
		back();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// Destroying the activity mid-load must dismiss the dialog.
		main.pause().stop().destroy();
		assertTrue(!loading.isShowing());
	}

	@Test
	public void aPostShowsItsPicturesAndRepliesAndTakesARepliesToItAndToAReply() throws Exception {
		afternoon();
		forum(2);
		// Detail screen of post 1, which is by user 2 and has three pictures.
		CommentInfoActivity post1 = open("1");
		assertEquals("小李", text(post1.getWindow().getDecorView(), R.id.USER_PHONE));
		assertEquals(3, ((AdapterView<?>) post1.findViewById(R.id.GridView)).getCount());
		ListView replies = (ListView) post1.findViewById(R.id.listview);
		int n = replies.getAdapter().getCount();
		assertEquals("老王", text(cell(post1.getWindow().getDecorView(), R.id.listview, 0), R.id.USER_PHONE));
		// Sending with an empty box adds no reply.
		post1.findViewById(R.id.btn_send).performClick();
		assertEquals(n, replies.getAdapter().getCount());
		// Tapping reply on user 1's reply switches the box to the reply-to-a-reply hint; the
		// stored reply then targets user 1.
		cell(post1.getWindow().getDecorView(), R.id.listview, 0).findViewById(R.id.tv_user_reply).performClick();
		assertEquals("回复留言", ((EditText) post1.findViewById(R.id.edt_comments)).getHint().toString());
		send(post1, "你好");
		View mine = cell(post1.getWindow().getDecorView(), R.id.listview, 1);
		assertEquals("小李", text(mine, R.id.USER_PHONE));
		// A reply to a reply shows the target's name before the text.
		assertEquals(" 回 复 老王 : 你好", text(mine, R.id.content));
		assertEquals(n + 1, replies.getAdapter().getCount());
		// Last replies row: post 1, from user 2, aimed at user 1.
		assertReply("1", "1", "你好");

		CommentInfoActivity post2 = open("2");
		// Tapping the post's own comment button sets the plain add-comment hint; post 2 is by user
		// 1, so that comment targets user 1 as well.
		post2.findViewById(R.id.TXT_interact).performClick();
		assertEquals("添加评论", ((EditText) post2.findViewById(R.id.edt_comments)).getHint().toString());
		send(post2, "恭喜恭喜");
		assertEquals("老王", text(post2.getWindow().getDecorView(), R.id.USER_PHONE));
		ListAdapter rows = ((ListView) post2.findViewById(R.id.listview)).getAdapter();
		// The plain comment is added as the last row.
		View last = cell(post2.getWindow().getDecorView(), R.id.listview, rows.getCount() - 1);
		assertEquals("小李", text(last, R.id.USER_PHONE));
		assertEquals("恭喜恭喜", text(last, R.id.content));
		assertReply("2", "1", "恭喜恭喜");
		// The reply's stored hour follows the 14:00 clock too.
		assertEquals("14", backend.find("replies", "comment", "恭喜恭喜").getString("date").substring(11, 13));
	}

	private CommentInfoActivity open(String id) {
		// Needs forum() first; the detail screen is built from the intent the forum row started.
		post(id).findViewById(R.id.TXT_interact).performClick();
		Intent i = shadowOf(main.get()).getNextStartedActivity();
		return Robolectric.buildActivity(CommentInfoActivity.class, i).setup().get();
	}

	private static void send(Activity a, String text) throws Exception {
		((EditText) a.findViewById(R.id.edt_comments)).setText(text);
		// Clears earlier toasts; otherwise a second send in the same test would match the previous
		// success toast at once.
		ShadowToast.reset();
		a.findViewById(R.id.btn_send).performClick();
		waitUntil(() -> toast().equals("评论成功"));
	}

	private static void assertReply(String post, String target, String text) throws Exception {
		JSONArray r = backend.table("replies");
		JSONObject last = r.getJSONObject(r.length() - 1);
		// Joins post id, sender (always checked as user 2), target and text with "/" so that one
		// mismatch shows all four fields.
		assertEquals(post + "/2/" + target + "/" + text,
				last.get("postid") + "/" + last.get("userid") + "/" + last.get("targeid") + "/" + last.get("comment"));
	}

	@Test
	public void aNewPostWithUpToNinePhotosTopsTheForum() throws Exception {
		// Ten device images, one more than a post can carry.
		deviceImages(10);
		forum(1);
		tab.findViewById(R.id.RIGHT_TITLE).performClick();
		ActivityController<PostMessageActivity> c = Robolectric.buildActivity(PostMessageActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup();
		PostMessageActivity a = c.get();
		// Posting with no text and no pictures is refused with an alert.
		a.findViewById(R.id.RIGHT_TITLE).performClick();
		waitUntil(() -> alert().equals("您没有添加任何信息"));
		ok();

		// Picking ten keeps nine and warns; the grid then has ten cells, while the post below
		// carries nine pictures.
		pick(c, 10);
		assertEquals("最多选择9张图片", toast());
		assertEquals(10, ((AdapterView<?>) a.findViewById(R.id.GridView)).getCount());
		((EditText) a.findViewById(R.id.ET_DEIT)).setText("九张图");

		// The first attempt runs with the backend down and must fail with the network-error alert;
		// the same screen then posts after a restart.
		TestSupport.stopBackend();
		a.findViewById(R.id.RIGHT_TITLE).performClick();
		waitUntil(() -> alert().equals(KernelManager.getErrorMsg(a, IConstants.ERROR_NETWORK)));
		ok();
		TestSupport.startBackend();
		a.findViewById(R.id.RIGHT_TITLE).performClick();
		waitUntil(() -> alert().equals("发帖成功"));
		ok();
		// A successful post closes the editor.
		assertTrue(a.isFinishing());

		back();
		waitUntil(() -> posts().getItem(0).getContent().equals("九张图"));
		String[] pictures = posts().getItem(0).getPostimg();
		// Each kept picture is uploaded under its file name, car0.jpg to car8.jpg in pick order,
		// with non-empty bytes; car9 is left out.
		assertEquals(9, pictures.length);
		for (int i = 0; i < 9; i++) {
			assertEquals(Backend.IMG + "car" + i + ".jpg", pictures[i]);
			assertTrue(backend.file("car" + i + ".jpg").length > 0);
		}
	}

	/** Taps the add tile, picks the first n device images and comes back with them. */
	private static void pick(ActivityController<PostMessageActivity> c, int n) {
		PostMessageActivity a = c.get();
		// Cell 0 of the editor's grid holds the add tile.
		cell(a.getWindow().getDecorView(), R.id.GridView, 0).findViewById(R.id.ID_IMG_SHOP).performClick();
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		// The picker is asked for with size 1.
		assertEquals(1, pick.intent.getIntExtra("size", 0));
		PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, pick.intent).setup().get();
		// Clicks the first n images of the picker's grid.
		for (int i = 0; i < n; i++) {
			cell(picker.getWindow().getDecorView(), R.id.image_select_view, i).findViewById(R.id.id_item_image).performClick();
		}
		picker.findViewById(R.id.RIGHT_TITLE).performClick();
		// On a device, results arrive while the caller is paused, so the editor is paused before
		// receiveResult and resumed after it.
		c.pause();
		shadowOf(a).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		c.resume();
	}

	@Test
	public void aPhotoThatCannotBeSavedScaledIsLeftOut() throws Exception {
		deviceImages(2);
		// A directory at the path where the scaled copy of image 1 would be written makes that
		// write fail; mkdirs must create it new, or the test would prove nothing.
		File taken = new File("/sdcard/zhaochefu/bbs" + Media.images.get(1).getPath());
		assertTrue(taken.mkdirs());
		try {
			forum(1);
			tab.findViewById(R.id.RIGHT_TITLE).performClick();
			ActivityController<PostMessageActivity> c = Robolectric.buildActivity(PostMessageActivity.class,
					shadowOf(main.get()).getNextStartedActivity()).setup();
			pick(c, 2);
			// Two images picked, one left out: the grid shows two cells, against ten for nine
			// pictures in the test above.
			assertEquals(2, ((AdapterView<?>) c.get().findViewById(R.id.GridView)).getCount());
		} finally {
			// Removes only the last directory of that path; its parents stay.
			taken.delete();
		}
	}

	@Test
	public void theCoverFromTheGalleryOrCameraIsCroppedUploadedAndShown() throws Exception {
		deviceImages(1);
		forum(1);
		tab.findViewById(R.id.IMAGE_COVER).performClick();
		// Confirms the cover dialog, which starts the cover screen for a result.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.dialog_verify_go).performClick();
		Intent i = shadowOf(main.get()).getNextStartedActivityForResult().intent;
		ChangeCoverActivity a = Robolectric.buildActivity(ChangeCoverActivity.class, i).setup().get();

		a.findViewById(R.id.btn_selectphone).performClick();
		IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
		// Row 0 of the fake MediaStore answers the picked URI; a null is put there first, so the
		// query returns no path.
		Uri image = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0);
		Media.images.add(0, null);
		shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(image));
		// Without a path no crop is started.
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		Media.images.remove(0);
		shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(image));
		// With the real path, the crop is started on the same URI.
		assertEquals(image, shadowOf(a).getNextStartedActivityForResult().intent.getData());

		a.findViewById(R.id.btn_camera).performClick();
		// External storage is not reported mounted until the test sets it, so the first camera tap
		// is refused with a toast.
		assertEquals("内存卡不存在", toast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a.findViewById(R.id.btn_camera).performClick();
		IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		// The camera writes to the EXTRA_OUTPUT URI, which Media.insert builds from the next free
		// id (1 with one image).
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		// A cancelled shot starts no crop, and its prepared row is deleted through Media.delete.
		assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), Media.deleted);
		a.findViewById(R.id.btn_camera).performClick();
		camera = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// After a shot, the crop works on the photo's own output URI.
		assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
		// The crop returns a 350x150 bitmap in the data extra. The stored cover name starts with
		// the user id (1IMG…jpg), and the copy kept on the device has the same length as the
		// uploaded file.
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(350, 150, Bitmap.Config.ARGB_8888)));
		waitUntil(() -> alert().equals("封面设置成功"));
		String name = backend.find("users", "userid", 1).getString("cimg");
		assertTrue(name, name.matches("1IMG.*\\.jpg"));
		assertEquals(new File("/sdcard/zhaochefu/cover/" + name).length(), backend.file(name).length);

		back();
		// After the reload the cover shows the uploaded 350-pixel-wide bitmap.
		waitUntil(() -> ((ImageView) tab.findViewById(R.id.IMAGE_COVER)).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) tab.findViewById(R.id.IMAGE_COVER)).getDrawable()).getBitmap().getWidth() == 350);
	}

	/** Puts n JPEG files (car0.jpg ...) on the device, listed by its MediaStore. */
	private static void deviceImages(int n) throws Exception {
		// Clears what earlier tests left in the static list.
		Media.images.clear();
		for (int i = 0; i < n; i++) {
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "car" + i + ".jpg");
			try (FileOutputStream out = new FileOutputStream(f)) {
				// Each image is 40 high and 60+i wide (car0 60, car9 69), so the files differ.
				Bitmap.createBitmap(60 + i, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			Media.images.add(f);
		}
		// Registers Media under the authority "media", which MediaStore URIs use, so the app's
		// queries and file opens reach it.
		Robolectric.setupContentProvider(Media.class, "media");
	}

	/** The device's MediaStore: the images made by the test; new rows (the camera's) get the next id. */
	public static class Media extends ContentProvider {
		/**
		 * Shared by the tests and the provider; the list index is the row id, and a null entry is
		 * a row with no file path.
		 */
		static final List<File> images = new ArrayList<File>();
		/**
		 * The last URI delete() was called with.
		 */
		static Uri deleted;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Ignores the URI, projection and selection: one DATA column, with one row per image
			// in list order.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (File f : images) {
				c.addRow(new Object[] { f == null ? null : f.getPath() });
			}
			return c;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			long id = ContentUris.parseId(uri);
			// Ids outside the list have no file, including the one insert() hands out, which
			// equals the list's size.
			if (id < 0 || id >= images.size()) {
				throw new FileNotFoundException(uri.toString());
			}
			return ParcelFileDescriptor.open(images.get((int) id), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The next id: with one image the new row is .../1.
			return ContentUris.withAppendedId(uri, images.size());
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Records the URI and reports one row deleted; nothing is removed from images.
			deleted = uri;
			return 1;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
