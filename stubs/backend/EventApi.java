/* Part of the backend stand-in: events, shares, applications, commission, invitations. */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

final class EventApi {

	static void register(Backend b) {
		// the events, each with the number of times it was shared
		b.on(60001, p -> {
			JSONArray list = new JSONArray();
			JSONArray events = b.table("events");
			for (int i = 0; i < events.length(); i++) {
				JSONObject e = new JSONObject(events.getJSONObject(i).toString());
				int shares = 0;
				for (int j = 0; j < b.table("shares").length(); j++) {
					shares += b.table("shares").getJSONObject(j).optString("aid").equals(e.optString("aid")) ? 1 : 0;
				}
				list.put(e.put("amimg", Backend.IMG + e.optString("amimg")).put("asimg", Backend.IMG + e.optString("asimg"))
						.put("bcount", String.valueOf(shares)));
			}
			return Backend.reply(1, "").put("carlist", list);
		});
		// a share of event activityid by the user whose id hashes (MD5) to userid
		b.on(60002, p -> {
			JSONObject user = null;
			for (int i = 0; i < b.table("users").length(); i++) {
				JSONObject u = b.table("users").getJSONObject(i);
				user = Backend.md5(u.optString("userid")).equals(p.get("userid")) ? u : user;
			}
			if (user == null) {
				return Backend.reply(0, "请先登录");
			}
			if (b.find("events", "aid", p.get("activityid")) == null) {
				return Backend.reply(0, "活动不存在");
			}
			b.table("shares").put(new JSONObject().put("userid", user.getInt("userid")).put("aid", p.get("activityid")));
			return Backend.reply(1, "分享成功");
		});
		// an application to join
		b.on(60003, p -> {
			if (b.find("applications", "phone", p.get("phone")) != null) {
				return Backend.reply(0, "该手机号已报名");
			}
			b.table("applications").put(new JSONObject().put("id", b.nextId("applications", "id")).put("name", p.get("name"))
					.put("phone", p.get("phone")).put("QQ", p.get("QQ")).put("weixin", p.get("weixin")));
			return Backend.reply(1, "报名成功，我们会尽快与您联系");
		});
		// the years in which the user earned commission
		b.on(40023, p -> {
			TreeSet<String> years = new TreeSet<String>();
			for (JSONObject[] e : earnings(b, p.get("userid"))) {
				years.add(e[1].getString("order_time").substring(0, 4));
			}
			JSONArray list = new JSONArray();
			for (String y : years) {
				list.put(new JSONObject().put("year", y));
			}
			return years.isEmpty() ? Backend.reply(0, "暂无记录") : Backend.reply(1, "").put("yearlist", list);
		});
		// a year's commission (typeid 1 income, 2 award) by month, with the months' states and the total
		b.on(40019, p -> {
			if (b.find("users", "userid", p.get("userid")) == null) {
				return Backend.reply(0, "用户不存在");
			}
			TreeMap<Integer, Double> months = new TreeMap<Integer, Double>();
			for (JSONObject[] e : earnings(b, p.get("userid"))) {
				if (e[1].getString("order_time").startsWith(p.get("year") + "-")) {
					months.merge(month(e[1]), amount(e[1], p.get("typeid")), Double::sum);
				}
			}
			JSONArray invok = new JSONArray();
			double ym = 0;
			for (Map.Entry<Integer, Double> m : months.entrySet()) {
				invok.put(new JSONObject().put("month", String.valueOf(m.getKey()))
						.put("stateid", state(b, p.get("userid"), p.get("year"), m.getKey())).put("money", round(m.getValue())));
				ym += m.getValue();
			}
			return Backend.reply(1, "").put("ym", round(ym)).put("year", p.get("year")).put("invok", invok);
		});
		// withdraw a settled month's commission: it waits for review
		b.on(40025, p -> {
			int mh = Integer.parseInt(p.get("mh"));
			boolean earned = false;
			for (JSONObject[] e : earnings(b, p.get("userid"))) {
				earned |= e[1].getString("order_time").startsWith(p.get("year") + "-") && month(e[1]) == mh;
			}
			if (!earned || !"0".equals(state(b, p.get("userid"), p.get("year"), mh))) {
				return Backend.reply(0, "该月佣金不能提取");
			}
			b.table("withdrawals").put(new JSONObject().put("userid", p.get("userid")).put("year", p.get("year"))
					.put("month", mh).put("stateid", "2"));
			return Backend.reply(1, "提取申请已提交，请等待审核").put("stateid", "2");
		});
		// a month's commission order by order
		b.on(40020, p -> {
			JSONArray list = new JSONArray();
			for (JSONObject[] e : earnings(b, p.get("userid"))) {
				if (e[1].getString("order_time").startsWith(p.get("year") + "-") && month(e[1]) == Integer.parseInt(p.get("mh"))) {
					list.put(new JSONObject().put("name", e[0].optString("pt_name") + " " + e[1].optString("serve_mold"))
							.put("money", String.valueOf(round(amount(e[1], p.get("typeid"))))));
				}
			}
			return list.length() == 0 ? Backend.reply(0, "暂无明细") : Backend.reply(1, "").put("invoklist", list);
		});
		// the users this user invited
		b.on(40030, p -> {
			if (b.find("users", "userid", p.get("userid")) == null) {
				return Backend.reply(0, "请先登录");
			}
			JSONArray list = new JSONArray();
			for (JSONObject u : invited(b, p.get("userid"))) {
				list.put(new JSONObject().put("ptname", u.optString("pt_name")).put("invokdate", u.optString("invokdate"))
						.put("User_phone", u.optString("phone")));
			}
			return Backend.reply(1, "").put("invoklist", list);
		});
		// bind the scanned inviter (parentid, the inviter's user id) to the user
		b.on(40026, p -> {
			JSONObject me = b.find("users", "userid", p.get("userid"));
			JSONObject inviter = b.find("users", "userid", p.get("parentid").trim());
			if (me == null) {
				return Backend.reply(0, "请先登录");
			}
			if (inviter == null || inviter == me) {
				return Backend.reply(0, "无效的邀请二维码");
			}
			if (me.optInt("parentid") != 0) {
				return Backend.reply(0, "您已绑定过邀请人");
			}
			me.put("parentid", inviter.getInt("userid")).put("invokdate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			return Backend.reply(1, "绑定成功，您的邀请人是" + inviter.optString("pt_name"));
		});
	}

	private static List<JSONObject> invited(Backend b, String userid) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < b.table("users").length(); i++) {
			JSONObject u = b.table("users").getJSONObject(i);
			if (u.optInt("parentid") != 0 && u.optString("parentid").equals(userid)) {
				out.add(u);
			}
		}
		return out;
	}

	/** The paid orders (status 3 and on) of the users this user invited, each as {user, order}. */
	private static List<JSONObject[]> earnings(Backend b, String userid) throws Exception {
		List<JSONObject[]> out = new ArrayList<JSONObject[]>();
		for (JSONObject u : invited(b, userid)) {
			for (int i = 0; i < b.table("orders").length(); i++) {
				JSONObject o = b.table("orders").getJSONObject(i);
				if (o.optInt("userid") == u.getInt("userid") && o.optInt("status") >= 3 && o.optString("order_time").length() >= 7) {
					out.add(new JSONObject[] { u, o });
				}
			}
		}
		return out;
	}

	/** The commission on an order: 10% of its money as income (typeid 1), 5% as award (typeid 2). */
	private static double amount(JSONObject order, String typeid) {
		return order.optDouble("order_money", 0) * ("2".equals(typeid) ? 0.05 : 0.1);
	}

	private static int month(JSONObject order) throws Exception {
		return Integer.parseInt(order.getString("order_time").substring(5, 7));
	}

	/** A month's state: its withdrawal's (1 withdrawn, 2 under review), else 3 until it is over, else 0 (can be withdrawn). */
	private static String state(Backend b, String userid, String year, int month) throws Exception {
		for (int i = 0; i < b.table("withdrawals").length(); i++) {
			JSONObject w = b.table("withdrawals").getJSONObject(i);
			if (w.optString("userid").equals(userid) && w.optString("year").equals(year) && w.optInt("month") == month) {
				return w.optString("stateid");
			}
		}
		String now = new SimpleDateFormat("yyyy-MM").format(new Date());
		return String.format("%s-%02d", year, month).compareTo(now) >= 0 ? "3" : "0";
	}

	private static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}
}
