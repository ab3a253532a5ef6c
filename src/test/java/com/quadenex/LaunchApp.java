package com.quadenex;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quadenex.activitys.Welcome;

/**
 * The start command (see README): starts the backend stand-in, launches the manifest's launcher
 * activity, follows every activity the app starts as Android would (paging through the first-start
 * intro as a user does) and saves a screenshot of the screen it ends on. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		TestSupport.startBackend();
		try {
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.quadenex");
			ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
			Intent intent = main.setClassName("com.quadenex", launcher.activityInfo.name);
			Activity current = null;
			while (intent != null) {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				current = Robolectric.buildActivity(c, intent).setup().get();
				System.out.println("launch: " + c.getName());
				settle(current, Long.getLong("launch.waitMs", 3000L));
				if (current instanceof Welcome) {
					ViewPager pager = (ViewPager) current.findViewById(R.id.vp);
					for (int i = 1; i < pager.getAdapter().getCount(); i++) {
						pager.setCurrentItem(i);
						settle(current, 300);
					}
				}
				intent = shadowOf(current).getNextStartedActivity();
			}
			View root = current.getWindow().getDecorView();
			Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(b));
			File out = new File(System.getProperty("launch.out", "target/screenshot.png"));
			out.getParentFile().mkdirs();
			try (FileOutputStream f = new FileOutputStream(out)) {
				b.compress(Bitmap.CompressFormat.PNG, 100, f);
			}
			System.out.println("launch: screenshot of " + current.getClass().getName() + " saved to " + out.getAbsolutePath());
		} finally {
			TestSupport.stopBackend();
		}
	}

	/** Runs posted work and background threads, drawing the window on each tick as a screen would. */
	private static void settle(Activity a, long ms) throws Exception {
		View root = a.getWindow().getDecorView();
		Bitmap frame = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			root.draw(new Canvas(frame));
			Thread.sleep(50);
		}
	}
}
