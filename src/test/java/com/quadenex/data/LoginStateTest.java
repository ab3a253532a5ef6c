/*
 * Checks how the logged-in user is kept: UserInfo's stored row through login and logout, and
 * KernelManager's InfoManager, which is saved to the preferences and read back by init().
 */
package com.quadenex.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.SharedPreferences;

import com.quadenex.TestSupport;
import com.quadenex.kernel.KernelManager;

/** The logged-in user: the ORMLite row of UserInfo and the InfoManager kept in the preferences. */
@RunWith(RobolectricTestRunner.class)
public class LoginStateTest {

	@Test
	public void userRowLoginAndLogout() {
		UserInfo local = UserInfo.getLoginedUser();
		// With nobody logged in, the stored row has user id -1 and city "029".
		assertEquals(-1, local.getUserId());
		assertEquals("029", local.getCityId());

		UserInfo user = new UserInfo();
		user.setUserId(5);
		user.setAccount("13800138000");
		user.setToken("t5");
		user.userLogined();
		assertEquals(5, UserInfo.getLoginedUser().getUserId());
		assertEquals("13800138000", KernelManager._GetObject().getUserInfo().getAccount());

		// Logout resets both the object and the stored row to -1.
		user.userLogout();
		assertEquals(-1, user.getUserId());
		assertEquals(-1, UserInfo.getLoginedUser().getUserId());
	}

	@Test
	public void infoManagerIsSavedAndRestored() {
		KernelManager kernel = KernelManager._GetObject();
		assertEquals(0, kernel.getmInfoManager().cxuserId);

		RequestResult.InfoManager m = new RequestResult.InfoManager(2);
		m.cxuserphone = "13900139000";
		kernel.setmInfoManager(m);
		SharedPreferences prefs = TestSupport.prefs();
		// Setting the manager also sets the boolean "info" preference.
		assertTrue(prefs.getBoolean("info", false));

		// A new start of the app (what QuadenexApplication.onCreate does) restores the user.
		kernel.init(RuntimeEnvironment.getApplication());
		assertEquals(2, kernel.getmInfoManager().cxuserId);
		assertEquals("13900139000", kernel.getmInfoManager().cxuserphone);

		// Removing the user clears both the object in memory and the flag, so a later init()
		// restores nothing.
		RequestResult.InfoManager.removeLoaclUser();
		assertEquals(0, kernel.getmInfoManager().cxuserId);
		assertFalse(prefs.getBoolean("info", false));
		kernel.init(RuntimeEnvironment.getApplication());
		assertEquals(0, kernel.getmInfoManager().cxuserId);
	}
}
