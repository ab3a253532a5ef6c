/*
 * Runs DataParse's static reply parsers on JSON literals shaped like backend replies, with no
 * network call. Each test hands a JSONObject or string to one parser and checks one of three
 * things: the returned message or count, the items appended to an AdapterList, or the values
 * written to preferences and the KernelManager user record. The Robolectric runner provides the
 * Android classes behind the preferences read through prefs().
 */
package com.quadenex.kernel;

import static com.quadenex.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quadenex.bean.OrderMe;
import com.quadenex.bean.PhoneContact;
import com.quadenex.common.AdapterList;
import com.quadenex.data.RequestResult;

/** The reply rules of DataParse, on replies as the backend sends them. */
@RunWith(RobolectricTestRunner.class)
public class DataParseTest {

	@Test
	public void stateInfoAndErrorConventions() throws Exception {
		// A state of 0 marks a failure and 1 a success, and the parsers differ in which case
		// returns info.
		JSONObject failed = new JSONObject("{\"state\":0,\"info\":\"密码错误\"}");
		JSONObject ok = new JSONObject("{\"state\":1,\"info\":\"成功\"}");
		// jsonObject returns info only on failure and an empty string on success, while jsonapply
		// does the reverse.
		assertEquals("密码错误", DataParse.jsonObject(failed));
		assertEquals("", DataParse.jsonObject(ok));
		assertEquals("", DataParse.jsonapply(failed));
		assertEquals("成功", DataParse.jsonapply(ok));
		assertEquals("密码错误", DataParse.parseObject(failed));
		assertEquals("成功", DataParse.parseUpload("{\"state\":1,\"info\":\"成功\",\"filename\":\"a.jpg\"}"));
		// Text that is not JSON yields an empty string rather than an exception.
		assertEquals("", DataParse.parseUpload("not json"));

		AdapterList list = new AdapterList(null, 0);
		try {
			// A nonzero error field surfaces as a KernelException carrying that same code.
			DataParse.parsecommentlist(new JSONObject("{\"error\":1000501}"), list);
			fail("an error reply must throw");
		} catch (KernelException e) {
			assertEquals(1000501, e.getErrCode());
		}
		// The failed parse appends nothing to the list.
		assertEquals(0, list.getCount());
	}

	@Test
	public void listsAreAppendedIntoTheAdapterList() throws Exception {
		JSONObject page = new JSONObject("{\"error\":0,\"day_pinglun\":3,\"goodslist\":["
				+ "{\"User_petname\":\"张三\",\"custom_comment_txt\":\"很好\"},{\"User_petname\":\"李四\"}]}");
		AdapterList list = new AdapterList(null, 0);
		// The return value is the reply's day_pinglun field, 3, not the number of rows parsed,
		// which is 2.
		assertEquals(3, DataParse.parsecommentlist(page, list));
		assertEquals(3, DataParse.parsecommentlist(page, list));
		// A second parse appends rather than replaces: 2 + 2 = 4 rows, so the second copy sits at
		// indexes 2 and 3. The row without custom_comment_txt still parses.
		assertEquals(4, list.getCount());
		assertEquals("很好", ((RequestResult.shopcommentlist) list.getItem(2)).customcomment);
		assertEquals("李四", ((RequestResult.shopcommentlist) list.getItem(3)).userName);

		JSONObject home = new JSONObject("{\"day_shouye\":2,\"param_top_info\":[{\"param_id\":\"5\",\"param_name\":\"洗车\"}]}");
		// parsehomeinfo likewise returns its day_shouye value and appends after the four comment
		// rows, so its icon lands at index 4.
		assertEquals(2, DataParse.parsehomeinfo(home, list));
		assertEquals("洗车", ((RequestResult.homeIcon) list.getItem(4)).paramname);
	}

	@Test
	public void indexLettersWithDigitsUnderHash() throws Exception {
		// Each entry is indexed by the initial letter of its name's first character: X for 西安, B
		// for 北京, and # when the name starts with a digit. The third entry has no cityid and still
		// parses.
		List<PhoneContact> cities = DataParse.parseCityListView(new JSONObject("{\"citylist\":["
				+ "{\"cityid\":\"029\",\"city\":\"西安\"},{\"cityid\":\"010\",\"city\":\"北京\"},{\"city\":\"4号城\"}]}"), null);
		assertEquals("西安", cities.get(0).getName());
		assertEquals("X", cities.get(0).getContactSort());
		assertEquals("B", cities.get(1).getContactSort());
		assertEquals("#", cities.get(2).getContactSort());

		// Car names follow the same rule. A leading Latin letter is upper-cased (bmw gives B), a
		// leading digit gives #, and the name itself is kept as written.
		List<PhoneContact> cars = DataParse.parseCarClassListView(new JSONObject("{\"carlist\":["
				+ "{\"id\":\"1\",\"car_name\":\"奥迪A4\"},{\"id\":\"2\",\"car_name\":\"bmw\"},{\"id\":\"3\",\"car_name\":\"5系\"}]}"), null);
		assertEquals("A", cars.get(0).getContactSort());
		assertEquals("B", cars.get(1).getContactSort());
		assertEquals("#", cars.get(2).getContactSort());
		assertEquals("5系", cars.get(2).getCarName());
	}

	@Test
	public void parseAddressCachesTheReply() throws Exception {
		JSONObject reply = new JSONObject("{\"state\":1,\"recvaddr\":[{\"id\":\"9\",\"user_name\":\"王五\","
				+ "\"user_phone\":\"13800138000\",\"user_addr\":\"西安市雁塔区\",\"numbers\":\"710000\",\"isenable\":\"1\"}]}");
		// Each recvaddr entry becomes an OrderMe: id goes to uid, user_name to name and user_addr
		// to address.
		ArrayList<OrderMe> list = DataParse.parseAddress(reply);
		assertEquals(1, list.size());
		assertEquals("9", list.get(0).getUid());
		assertEquals("王五", list.get(0).getName());
		assertEquals("西安市雁塔区", list.get(0).getAddress());
		assertEquals("1", list.get(0).getIsenable());
		// The whole reply text is also stored under the address preference key.
		assertEquals(reply.toString(), prefs().getString("address", null));
	}

	@Test
	public void parseRegisterSetsTheUser() throws Exception {
		// A failed registration returns the info text and leaves cxuserId at 0 and the info flag
		// unset.
		assertEquals("手机号已注册", DataParse.parseRegister(new JSONObject("{\"state\":0,\"info\":\"手机号已注册\"}")));
		assertEquals(0, KernelManager._GetObject().getmInfoManager().cxuserId);
		assertTrue(!prefs().getBoolean("info", false));

		// On success the return is empty, userid 7 goes into both the user record and user_id, and
		// the info flag turns true.
		assertEquals("", DataParse.parseRegister(new JSONObject("{\"state\":1,\"info\":\"注册成功\",\"userid\":7}")));
		assertEquals(7, KernelManager._GetObject().getmInfoManager().cxuserId);
		assertTrue(prefs().getBoolean("info", false));
		assertEquals(7, prefs().getInt("user_id", 0));
	}

	@Test
	public void aReplyWithoutAnInnerArrayParsesAsEmpty() throws Exception {
		AdapterList list = new AdapterList(null, 0);
		// parseshopD returns day_fuwu (2) yet appends nothing, because this reply carries no
		// nested row list.
		assertEquals(2, DataParse.parseshopD(new JSONObject("{\"day_fuwu\":2,\"serverlistinfo\":[{\"servername\":\"洗车\",\"serverid\":\"1\"}]}"), list));
		assertEquals(0, list.getCount());
		// A group or post lacking its inner array still gets an empty, non-null list. The same
		// holds for an address reply without recvaddr.
		ArrayList<OrderMe> groups = DataParse.parseProductinfo(new JSONObject("{\"commtinfo\":[{\"arid\":\"1\",\"arname\":\"保养配件\"}]}"), null);
		assertEquals("保养配件", groups.get(0).getRname());
		assertEquals(0, groups.get(0).getProductList().size());
		ArrayList<OrderMe> posts = DataParse.parseBbs(new JSONObject("{\"state\":1,\"commtinfo\":[{\"id\":\"5\",\"userid\":\"2\","
				+ "\"username\":\"小李\",\"phone\":\"13900139000\",\"content\":\"新车\",\"userContentimg\":\"\"}]}"), null);
		assertEquals("新车", posts.get(0).getContent());
		assertEquals(0, posts.get(0).getReplyinfo().size());
		assertEquals(0, DataParse.parseAddress(new JSONObject("{\"state\":1}")).size());
	}
}
