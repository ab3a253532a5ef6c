package com.quadenex.h4tmp;

import static com.quadenex.TestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.quadenex.R;
import com.quadenex.TestSupport;
import com.quadenex.activitys.ActivityMain;
import com.quadenex.activitys.ActivityWelcome;
import com.quadenex.activitys.UpdateManager;
import com.quadenex.activitys.Welcome;
import com.quadenex.activitys.me.ClauseActivity;
import com.quadenex.activitys.me.EventZeroActivity;
import com.quadenex.activitys.me.PhotoSelectActivity;
import com.quadenex.activitys.publics.FragmenShoplist;
import com.quadenex.activitys.wash.FragmentWashHome;
import com.quadenex.adapter.ImageAdapter;
import com.quadenex.gridviewimg.ImagePagerActivity;

@RunWith(RobolectricTestRunner.class)
public class H4ScratchTest {
	@BeforeClass
	public static void up() throws Exception { TestSupport.startBackend(); }
	@AfterClass
	public static void down() { TestSupport.stopBackend(); }

	static void settle(long ms) throws Exception {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	@Test
	public void welcomeToMainAndTabs() throws Exception {
		org.robolectric.android.controller.ActivityController<ActivityWelcome> wc = Robolectric.buildActivity(ActivityWelcome.class).create();
		System.out.println("H4 after create " + shadowOf(wc.get()).peekNextStartedActivity());
		wc.start().resume();
		System.out.println("H4 after resume " + shadowOf(wc.get()).peekNextStartedActivity() + " mode=" + org.robolectric.annotation.LooperMode.Mode.class + " " + org.robolectric.shadows.ShadowLooper.looperMode());
		Activity w = wc.visible().get();

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent i = shadowOf(w).getNextStartedActivity();
		assertEquals(Welcome.class.getName(), i.getComponent().getClassName());
		Activity w2 = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent m = shadowOf(w2).getNextStartedActivity();
		assertEquals(ActivityMain.class.getName(), m.getComponent().getClassName());

		ActivityMain a = Robolectric.buildActivity(ActivityMain.class, m).setup().get();
		assertTrue(ActivityMain.width > 0);
		settle(300);
		java.lang.reflect.Field ff = ActivityMain.class.getDeclaredField("mFragments"); ff.setAccessible(true);
		Fragment[] frs = (Fragment[]) ff.get(a);
		Fragment home = frs[0];
		View homeView = home.getView();
		assertTrue(home instanceof FragmentWashHome);
		int[] tabs = { R.id.btn_event, R.id.btn_bbs, R.id.btn_me, R.id.btn_first, R.id.btn_me };
		for (int t : tabs) { a.findViewById(t).performClick(); settle(300); }
		ViewGroup box = (ViewGroup) a.findViewById(R.id.fragment);
		assertEquals(4, box.getChildCount());
		int shown = 0; for (int k = 0; k < 4; k++) if (box.getChildAt(k).getVisibility() == View.VISIBLE) shown++;
		assertEquals(1, shown);
		assertSame(homeView, home.getView());
		assertSame(homeView, box.getChildAt(0));
		System.out.println("H4 me title=" + ((TextView) box.getChildAt(3).findViewById(R.id.ID_TXT_TITLE)).getText());
		// a result for FragmentMe from FragmentCar
		TestSupport.login(1, "13800138000");
		frs[3].getView().findViewById(R.id.ID_TXT_CAR).performClick();
		Intent car = shadowOf(a).getNextStartedActivity();
		assertEquals(com.quadenex.activitys.FragmentCar.class.getName(), car.getComponent().getClassName());
		shadowOf(a).receiveResult(car, 1, new Intent().putExtra("CarClass", "奥迪 A4"));
		assertEquals("奥迪 A4", ((TextView) box.getChildAt(3).findViewById(R.id.TXT_CARINFO)).getText().toString());
	}

	@Test
	public void smallScreens() throws Exception {
		EventZeroActivity e = Robolectric.buildActivity(EventZeroActivity.class, new Intent().putExtra("cityName", "西安市")).setup().get();
		e.findViewById(R.id.BTN_GOIN).performClick();
		Intent s = shadowOf(e).getNextStartedActivity();
		assertEquals(FragmenShoplist.class.getName(), s.getComponent().getClassName());
		assertEquals("0", s.getStringExtra("saletypeid"));
		long t0 = System.currentTimeMillis();
		Robolectric.buildActivity(FragmenShoplist.class, s).setup();
		settle(1500);
		System.out.println("H4 t shoplist=" + (System.currentTimeMillis() - t0)); t0 = System.currentTimeMillis();

		ClauseActivity c = Robolectric.buildActivity(ClauseActivity.class).setup().get();
		System.out.println("H4 clause title=" + ((TextView) c.findViewById(R.id.ID_TXT_TITLE)).getText());

		ImagePagerActivity p = Robolectric.buildActivity(ImagePagerActivity.class, new Intent()
				.putExtra("image_urls", new String[] { "http://api.example/a.png", "http://api.example/b.png", "http://api.example/c.png" })
				.putExtra("image_index", 1)).setup().get();
		settle(1000);
		System.out.println("H4 t pager=" + (System.currentTimeMillis() - t0));
		assertEquals("2/3", ((TextView) p.findViewById(R.id.indicator)).getText().toString());
		((ViewPager) p.findViewById(R.id.pager)).setCurrentItem(2);
		settle(300);
		assertEquals("3/3", ((TextView) p.findViewById(R.id.indicator)).getText().toString());

		long t1 = System.currentTimeMillis();
		for (String f : new String[] { "/tmp/a.jpg", "/tmp/b.jpg", "/tmp/c.jpg" }) {
			android.content.ContentValues v = new android.content.ContentValues();
			v.put(MediaStore.Images.Media.DISPLAY_NAME, f.substring(5));
			v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			System.out.println("H4 ins=" + RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v));
		}
		PhotoSelectActivity ps = Robolectric.buildActivity(PhotoSelectActivity.class, new Intent().putExtra("size", 8)).setup().get();
		System.out.println("H4 t photo=" + (System.currentTimeMillis() - t1));
		GridView g = (GridView) ps.findViewById(R.id.image_select_view);
		settle(200);
		assertEquals(3, g.getAdapter().getCount());
		for (int k = 0; k < 3; k++) g.getChildAt(k).findViewById(R.id.id_item_image).performClick();
		assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
		ps.findViewById(R.id.RIGHT_TITLE).performClick();
		assertEquals(1, shadowOf(ps).getResultCode());
		ArrayList<String> got = (ArrayList<String>) shadowOf(ps).getResultIntent().getSerializableExtra("choosePhoto");
		assertEquals(2, got.size());
		assertTrue(got.get(0).endsWith(".jpg"));
		ImageAdapter.mSeletedImg.clear();
	}

	@Test
	public void update() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		new UpdateManager(a).checkUpdate();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		System.out.println("H4 toast=" + ShadowToast.getTextOfLatestToast());
		TestSupport.backend.table("versions").put(new org.json.JSONObject().put("version", "2.0").put("url", "http://service.example/download/q-2.0.apk"));
		new UpdateManager(a).checkUpdate();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("H4 dlg=" + shadowOf(d).getTitle() + " / " + shadowOf(d).getMessage());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] got = new Intent[1];
		waitUntil(() -> (got[0] = shadowOf(a).getNextStartedActivity()) != null);
		System.out.println("H4 install=" + got[0] + " size=" + new File(got[0].getData().getPath()).length());
		assertEquals(Intent.ACTION_VIEW, got[0].getAction());
	}

	@Test
	public void lists() throws Exception {
		TestSupport.login(1, "13800138000");
		com.quadenex.activitys.me.Fragment_order o = Robolectric.buildActivity(com.quadenex.activitys.me.Fragment_order.class, new Intent().putExtra("type", 1)).setup().get();
		android.widget.ListView ol = (android.widget.ListView) o.findViewById(R.id.listView1);
		waitUntil(() -> ol.getAdapter() != null && ol.getAdapter().getCount() > 1);
		settle(300);
		View row = ol.getChildAt(1);
		System.out.println("H4 order rows=" + ol.getAdapter().getCount() + " row=" + ((TextView) row.findViewById(R.id.TXT_NUMBER)).getText() + " | " + ((TextView) row.findViewById(R.id.TXT_NAME)).getText() + " | " + ((TextView) row.findViewById(R.id.tv_time1)).getText() + " | " + ((TextView) row.findViewById(R.id.TXT_MONEY)).getText() + " pay=" + row.findViewById(R.id.ID_TXT_QUPAY).getVisibility());

		com.quadenex.activitys.wash.Fragment_address ad = Robolectric.buildActivity(com.quadenex.activitys.wash.Fragment_address.class).setup().get();
		android.widget.ListView al = (android.widget.ListView) ad.findViewById(R.id.listView1);
		waitUntil(() -> al.getAdapter() != null && al.getAdapter().getCount() > 1);
		settle(300);
		for (int k = 1; k < al.getChildCount() - 1; k++) { View r = al.getChildAt(k);
			System.out.println("H4 addr " + ((TextView) r.findViewById(R.id.TXT_NAME)).getText() + " | " + ((TextView) r.findViewById(R.id.TXT_ADDRESS)).getText() + " def=" + r.findViewById(R.id.TXT_isenable).getVisibility()); }

		com.quadenex.activitys.me.ProductAllActivity pa = Robolectric.buildActivity(com.quadenex.activitys.me.ProductAllActivity.class).setup().get();
		android.widget.ListView pl = (android.widget.ListView) pa.findViewById(R.id.ID_LIST_VIEW);
		waitUntil(() -> pl.getAdapter() != null && pl.getAdapter().getCount() > 0);
		settle(300);
		View cat = pl.getChildAt(0);
		GridView g = (GridView) cat.findViewById(R.id.gridView);
		System.out.println("H4 cat " + ((TextView) cat.findViewById(R.id.TXT_CLASSPRODUCT)).getText() + " items=" + g.getAdapter().getCount() + " first=" + ((TextView) g.getChildAt(0).findViewById(R.id.online_user_list_item_textview)).getText());
		g.performItemClick(g.getChildAt(0), 0, 0);
		Intent n = shadowOf(pa).getNextStartedActivity();
		System.out.println("H4 product -> " + n.getComponent().getShortClassName() + " " + n.getStringExtra("paramid") + " " + n.getStringExtra("param_name"));
	}

	@Test
	public void bbsPictures() throws Exception {
		String raw = "http://api.example/p1.png,http://api.example/p2.png";
		com.quadenex.bean.OrderMe me = new com.quadenex.bean.OrderMe("1", "1", "", "张三", "13800138000", "内容", "2016-05-01", 0, new ArrayList<com.quadenex.bean.BBSInfo>(), raw.split(","), raw);
		Activity c = Robolectric.buildActivity(com.quadenex.activitys.CommentInfoActivity.class, new Intent().putExtra("key", me)).setup().get();
		settle(500);
		GridView g = (GridView) c.findViewById(R.id.GridView);
		System.out.println("H4 bbs grid=" + g.getAdapter().getCount() + " children=" + g.getChildCount());
		g.performItemClick(g.getChildAt(1), 1, 1);
		Intent n = shadowOf(c).getNextStartedActivity();
		System.out.println("H4 bbs -> " + n.getComponent().getShortClassName() + " idx=" + n.getIntExtra("image_index", -1) + " urls=" + n.getStringArrayExtra("image_urls").length);
	}
}
