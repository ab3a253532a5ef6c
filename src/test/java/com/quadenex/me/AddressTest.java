/*
 * Drives the delivery-address screens through Robolectric against the test backend, which
 * TestSupport starts before each test and stops after it. In that starting data user 1 has two
 * addresses and user 2 has none. Helpers open the list the way the me tab does, tap a list row by
 * its shown name to reach the edit form, and fill and save that form. Tests check both what the
 * screens show and the records the backend holds afterwards. They cover the login gate, form
 * validation, edit, delete and default changes, the order screen's address choice, the empty case
 * and server failures.
 */
package com.quadenex.me;

import static com.quadenex.TestSupport.backend;
import static com.quadenex.TestSupport.waitUntil;
import static com.quadenex.me.Me.answered;
import static com.quadenex.me.Me.rows;
import static com.quadenex.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.TestSupport;
import com.quadenex.activitys.ActivityMain;
import com.quadenex.activitys.me.AddressAddActivity;
import com.quadenex.activitys.me.AddressChange;
import com.quadenex.activitys.me.Login;
import com.quadenex.activitys.wash.FragmentFreeBuyOrder;
import com.quadenex.activitys.wash.Fragment_address;
import com.quadenex.kernel.KernelManager;

/** Delivery addresses: the list from the me tab, add, edit, delete, default, the order's choice (fresh data per test). */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	@Before
	public void up() throws Exception {
		TestSupport.startBackend();
	}

	@After
	public void down() {
		TestSupport.stopBackend();
	}

	private static ListView list(Fragment_address a) {
		return (ListView) a.findViewById(R.id.listView1);
	}

	/** Opens the address list as the me tab does. */
	private static ActivityController<Fragment_address> addressList() throws Exception {
		// The intent only targets the list screen when a user is logged in, hence the class check.
		Intent i = Me.tap(Me.meTab(), R.id.address);
		assertEquals(Fragment_address.class.getName(), i.getComponent().getClassName());
		ActivityController<Fragment_address> c = Robolectric.buildActivity(Fragment_address.class, i).setup();
		// setup() only starts the load, and rows appear once the backend reply is handled, so this
		// waits for at least one.
		waitUntil(() -> rows(list(c.get())).size() > 0);
		return c;
	}

	/** Taps the list row that shows this name; the AddressAddActivity it opens. */
	private static AddressAddActivity edit(Fragment_address a, String name) {
		// Every row is compared, and the click uses position i + 1 with id i because the list view
		// counts its header as position 0 while rows() skips it.
		List<View> rows = rows(list(a));
		for (int i = 0; i < rows.size(); i++) {
			if (text(rows.get(i), R.id.TXT_NAME).equals(name)) {
				list(a).performItemClick(rows.get(i), i + 1, i);
			}
		}
		// The edit screen is built from whatever intent the row click started.
		return Robolectric.buildActivity(AddressAddActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
	}

	private static void type(AddressAddActivity a, String name, String phone, String addr, String code) {
		((EditText) a.findViewById(R.id.EDIT_NAME)).setText(name);
		((EditText) a.findViewById(R.id.EDIT_PHONE)).setText(phone);
		((EditText) a.findViewById(R.id.EDIT_ADDRESS)).setText(addr);
		((EditText) a.findViewById(R.id.EDIT_CODE)).setText(code);
		// Save is pressed after all four fields are set, and the caller checks the toast or dialog
		// that follows.
		a.findViewById(R.id.BTN_SAVE).performClick();
	}

	@Test
	public void listFromMeTabLoginFirstRefreshDefaultMarked() throws Exception {
		ActivityMain main = Me.meTab();
		// When logged out, the address entry leads to Login instead of the list.
		Intent login = Me.tap(main, R.id.address);
		assertEquals(Login.class.getName(), login.getComponent().getClassName());

		TestSupport.login(1, "13800138000");
		Fragment_address a = addressList().get();
		List<View> rows = rows(list(a));
		// Only the first of user 1's two rows, the default, shows the TXT_isenable marker.
		assertEquals(2, rows.size());
		assertEquals("王建国", text(rows.get(0), R.id.TXT_NAME));
		assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.TXT_isenable).getVisibility());
		assertEquals(View.GONE, rows.get(1).findViewById(R.id.TXT_isenable).getVisibility());

		// The third address is written straight into the backend table, so only a reload can
		// reveal it. onRefresh fetches again and the new row comes last.
		backend.table("addresses").put(new JSONObject().put("id", 9).put("userid", 1).put("user_name", "赵六")
				.put("user_phone", "13600136000").put("user_addr", "北京市西城区金融街7号").put("numbers", "100033").put("isenable", "0"));
		a.onRefresh();
		waitUntil(() -> rows(list(a)).size() == 3);
		assertEquals("赵六", text(rows(list(a)).get(2), R.id.TXT_NAME));
	}

	@Test
	public void addRefusesEmptyFieldsAndBadPhone() throws Exception {
		TestSupport.login(2, "13900139000");
		// Passing add as 0 opens the form for a new address, with the default-checkbox row hidden.
		AddressAddActivity a = Robolectric.buildActivity(AddressAddActivity.class, new Intent().putExtra("add", 0)).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.linearlayout_check).getVisibility());
		// An empty address is refused with the completeness toast, and a five-digit phone is then
		// refused with the phone toast.
		type(a, "李四", "13900139000", "", "100000");
		assertEquals("请确保信息的完整性！", ShadowToast.getTextOfLatestToast());
		type(a, "李四", "12345", "上海市浦东新区世纪大道100号", "200120");
		assertEquals("请检查手机号码是否正确！", ShadowToast.getTextOfLatestToast());

		// The valid save ends in the success dialog and closes the form. The stored record belongs
		// to user 2 and comes back with isenable 1.
		type(a, "李四", "13900139000", "上海市浦东新区世纪大道100号", "200120");
		answered("地址保存成功");
		assertTrue(a.isFinishing());
		JSONObject saved = backend.find("addresses", "user_name", "李四");
		assertEquals(2, saved.getInt("userid"));
		assertEquals("1", saved.getString("isenable"));
	}

	@Test
	public void editDeleteAndMakeDefaultShowInTheList() throws Exception {
		TestSupport.login(1, "13800138000");
		ActivityController<Fragment_address> c = addressList();

		// Edit mode shows the delete text. Saving with no field changed is refused with a toast.
		AddressAddActivity e = edit(c.get(), "王丽");
		assertEquals(View.VISIBLE, e.findViewById(R.id.TXT_DELECT).getVisibility());
		e.findViewById(R.id.BTN_SAVE).performClick();
		assertEquals("您没有更改任何信息！！", ShadowToast.getTextOfLatestToast());
		type(e, "王小丽", "13700137000", "北京市海淀区中关村大街1号", "100080");
		answered("地址保存成功");
		// The list reloads on resume, which is how edits made on the other screen reach it.
		c.pause().resume();
		waitUntil(() -> text(rows(list(c.get())).get(1), R.id.TXT_NAME).equals("王小丽"));

		AddressAddActivity d = edit(c.get(), "王小丽");
		// Ticking the default box submits at once without a save click, and the dialog confirms
		// it.
		assertTrue(!((CheckBox) d.findViewById(R.id.check)).isChecked());
		((CheckBox) d.findViewById(R.id.check)).setChecked(true);
		answered("已设为默认地址");
		c.pause().resume();
		// After the reload the marker has moved from row 0 to row 1.
		waitUntil(() -> rows(list(c.get())).get(1).findViewById(R.id.TXT_isenable).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, rows(list(c.get())).get(0).findViewById(R.id.TXT_isenable).getVisibility());

		// Deleting the former default leaves only the renamed address.
		edit(c.get(), "王建国").findViewById(R.id.TXT_DELECT).performClick();
		answered("地址已删除");
		c.pause().resume();
		waitUntil(() -> rows(list(c.get())).size() == 1);
		assertEquals("王小丽", text(rows(list(c.get())).get(0), R.id.TXT_NAME));
	}

	@Test
	public void chooseTheDeliveryAddressOfAnOrder() throws Exception {
		TestSupport.login(1, "13800138000");
		// The order screen fetches the default address when it opens and shows its name.
		Intent buy = new Intent().putExtra("paramid", "1").putExtra("custommoney", 268.0).putExtra("buyNum", 1)
				.putExtra("param_name", "壳牌机油 5W-30 4L");
		FragmentFreeBuyOrder o = Robolectric.buildActivity(FragmentFreeBuyOrder.class, buy).setup().get();
		waitUntil(() -> text(o.getWindow().getDecorView(), R.id.TXT_NAME).equals("王建国"));

		// The address area opens the chooser for a result, and row 0, the current default, is the
		// ticked one.
		o.findViewById(R.id.LINEAR_ADDRESS).performClick();
		Intent pick = shadowOf(o).getNextStartedActivityForResult().intent;
		AddressChange ch = Robolectric.buildActivity(AddressChange.class, pick).setup().get();
		ListView lv = (ListView) ch.findViewById(R.id.ID_LIST_VIEW);
		List<View> rows = rows(lv);
		assertEquals(2, rows.size());
		assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.TXT_CHECK).getVisibility());
		assertEquals(View.GONE, rows.get(1).findViewById(R.id.TXT_CHECK).getVisibility());
		// Choosing row 1 makes address id 2 the default on the backend and finishes the chooser
		// with result code 0, with the progress dialog closed.
		lv.performItemClick(rows.get(1), 1, 1);
		assertEquals(0, shadowOf(ch).getResultCode());
		waitUntil(ch::isFinishing);
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		assertEquals("1", backend.find("addresses", "id", 2).getString("isenable"));
		// The chooser's result is handed to the order screen with receiveResult, and the screen
		// then shows the chosen name and address.
		shadowOf(o).receiveResult(pick, 0, shadowOf(ch).getResultIntent());
		assertEquals("王丽", text(o.getWindow().getDecorView(), R.id.TXT_NAME));
		assertEquals("北京市海淀区中关村大街1号", text(o.getWindow().getDecorView(), R.id.TXT_ADDRESS));
		waitUntil(() -> "1".equals(backend.find("addresses", "id", 2).getString("isenable")));
	}

	@Test
	public void withoutAddressesTheOrderLeadsToTheAddressList() throws Exception {
		// User 2 has no addresses, so the order screen shows its add prompt. The chooser shows its
		// empty notice, and its button opens the list screen.
		TestSupport.login(2, "13900139000");
		Intent buy = new Intent().putExtra("paramid", "1").putExtra("custommoney", 268.0).putExtra("param_name", "机油");
		FragmentFreeBuyOrder o = Robolectric.buildActivity(FragmentFreeBuyOrder.class, buy).setup().get();
		waitUntil(() -> o.findViewById(R.id.TXT_ADD_ADDRESS).getVisibility() == View.VISIBLE);
		o.findViewById(R.id.TXT_ADD_ADDRESS).performClick();
		AddressChange ch = Robolectric.buildActivity(AddressChange.class, shadowOf(o).getNextStartedActivityForResult().intent).setup().get();
		assertEquals(View.VISIBLE, ch.findViewById(R.id.ID_TXT_INFO_NULL).getVisibility());
		ch.findViewById(R.id.ID_BTN_BUY).performClick();
		assertEquals(Fragment_address.class.getName(), shadowOf(ch).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aServerErrorShowsOnTheListAndOnSave() throws Exception {
		TestSupport.login(1, "13800138000");
		// Both listed backend methods throw for the rest of the test.
		for (int m : new int[] { 40007, 40008 }) {
			backend.on(m, p -> {
				throw new IllegalStateException("down");
			});
		}
		Fragment_address l = Robolectric.buildActivity(Fragment_address.class).setup().get();
		// The failed load shows the network error text in a dialog and leaves the empty notice
		// visible. A valid save fails with that same dialog.
		answered(KernelManager.getErrorMsg(l, IConstants.ERROR_NETWORK));
		assertEquals(View.VISIBLE, l.findViewById(R.id.ID_TXT_INFO_NULL).getVisibility());
		AddressAddActivity a = Robolectric.buildActivity(AddressAddActivity.class, new Intent().putExtra("add", 0)).setup().get();
		type(a, "李四", "13900139000", "上海市浦东新区世纪大道100号", "200120");
		answered(KernelManager.getErrorMsg(a, IConstants.ERROR_NETWORK));
	}
}
