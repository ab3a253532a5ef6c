package com.quadenex.event;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.quadenex.R;
import com.quadenex.TestSupport;
import com.quadenex.activitys.ActiveActivity;
import com.quadenex.activitys.ActivityMain;
import com.quadenex.activitys.me.Fragment_user_infolist;
import com.quadenex.activitys.me.SeeMyInvitationActivity;
import com.quadenex.activitys.wash.CommissionDetailActivity;
import com.quadenex.activitys.wash.Fragment_Share;
import com.quadenex.activitys.wash.Fragment_apply;
import com.quadenex.activitys.wash.Fragment_commission;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class H11Shots {
	static void settle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50); }
	}
	static void shot(View root, String name) throws Exception {
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream f = new FileOutputStream("/tmp/h11/shots/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, f); }
	}
	static void shot(Activity a, String name) throws Exception { settle(1500); shot(a.getWindow().getDecorView(), name); }
	@Test
	public void shots() throws Exception {
		TestSupport.startBackend();
		try {
			CommissionTest.user(50, 0, "老赵"); CommissionTest.user(51, 50, "小赵");
			CommissionTest.order(51, "2016-03-10 10:00:00", 100, 4); CommissionTest.order(51, "2016-04-05 10:00:00", 200, 3);
			TestSupport.backend.table("withdrawals").put(new JSONObject().put("userid", 50).put("year", "2016").put("month", 4).put("stateid", "1"));
			TestSupport.login(50, "13700137050");
			ActivityMain m = Robolectric.buildActivity(ActivityMain.class).setup().get();
			((RadioGroup) m.findViewById(R.id.radio_group)).check(R.id.btn_event);
			shot(m, "events");
			ActiveActivity a = Robolectric.buildActivity(ActiveActivity.class, new Intent().putExtra("atxt", "新用户0元洗车").putExtra("simg", "http://api.example/img/event1.png").putExtra("aid", "1")).setup().get();
			settle(1000);
			a.findViewById(R.id.Linear_img).performClick();
			settle(500);
			shot(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "sharedialog");
			shot(a, "active");
			shot(Robolectric.buildActivity(Fragment_apply.class).setup().get(), "apply");
			shot(Robolectric.buildActivity(Fragment_Share.class, new Intent().putExtra("text", "0")).setup().get(), "share");
			Fragment_commission c = Robolectric.buildActivity(Fragment_commission.class).setup().get();
			settle(1000);
			c.findViewById(R.id.TXT_YEAR).performClick();
			settle(1000);
			shot(((android.widget.PopupWindow) ReflectionHelpers.getField(c, "popupWindow")).getContentView(), "years");
			ListView years = ReflectionHelpers.getField(c, "listView_pop");
			years.performItemClick(null, 0, 0);
			shot(c, "commission");
			shot(Robolectric.buildActivity(CommissionDetailActivity.class, new Intent().putExtra("year", "2016").putExtra("month", "3").putExtra("money", 10.0).putExtra("typeid", "1")).setup().get(), "detail");
			TestSupport.login(1, "13800138000");
			shot(Robolectric.buildActivity(SeeMyInvitationActivity.class).setup().get(), "invitations");
			shot(Robolectric.buildActivity(Fragment_user_infolist.class).setup().get(), "invite");
		} finally { TestSupport.stopBackend(); }
	}
}
