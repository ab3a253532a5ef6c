/* Part of the backend stand-in: addresses, car, orders, order comments, coupons. */
package backend;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class MeApi {

	/** The order's detail fields (40032 basicinfo); those an order lacks fall back to its own summary. */
	private static final String[] BASIC = { "anme", "acinfo", "aphone", "bprice", "btitle", "bcolor", "btype", "cprice",
			"conumber", "bimg", "cname" };

	static void register(Backend b) {
		// the user's addresses
		b.on(40007, p -> {
			JSONObject r = Backend.reply(1, "");
			r.put("recvaddr", new JSONArray(rows(b, "addresses", p)));
			return r;
		});
		// add an address, or edit the one named by aid
		b.on(40008, p -> {
			List<JSONObject> mine = rows(b, "addresses", p);
			JSONObject a = p.get("aid") == null || p.get("aid").isEmpty() ? null : pick(mine, "id", p.get("aid"));
			if (a == null && p.get("aid") != null && !p.get("aid").isEmpty()) {
				return Backend.reply(0, "地址不存在");
			}
			if (a == null) {
				a = new JSONObject().put("id", b.nextId("addresses", "id")).put("userid", user(p))
						.put("isenable", mine.isEmpty() ? "1" : "0");
				b.table("addresses").put(a);
			}
			a.put("user_name", p.get("name")).put("user_phone", p.get("phone")).put("user_addr", p.get("address"))
					.put("numbers", p.get("code"));
			return Backend.reply(1, "地址保存成功");
		});
		// make uid the default address
		b.on(40009, p -> {
			List<JSONObject> mine = rows(b, "addresses", p);
			if (pick(mine, "id", p.get("uid")) == null) {
				return Backend.reply(0, "地址不存在");
			}
			for (JSONObject a : mine) {
				a.put("isenable", a.optString("id").equals(p.get("uid")) ? "1" : "0");
			}
			return Backend.reply(1, "已设为默认地址");
		});
		// delete uid; the first one left becomes the default if the default went
		b.on(40010, p -> {
			List<JSONObject> mine = rows(b, "addresses", p);
			JSONObject a = pick(mine, "id", p.get("uid"));
			if (a == null) {
				return Backend.reply(0, "地址不存在");
			}
			remove(b.table("addresses"), a);
			mine.remove(a);
			if ("1".equals(a.optString("isenable")) && !mine.isEmpty()) {
				mine.get(0).put("isenable", "1");
			}
			return Backend.reply(1, "地址已删除");
		});
		// car brands
		b.on(40013, p -> Backend.reply(1, "").put("carlist", b.table("carbrands")));
		// the models of brand carid
		b.on(40014, p -> {
			JSONArray list = new JSONArray();
			for (int i = 0; i < b.table("carmodels").length(); i++) {
				JSONObject m = b.table("carmodels").getJSONObject(i);
				if (m.optString("pid").equals(p.get("carid"))) {
					list.put(m);
				}
			}
			return list.length() == 0 ? Backend.reply(0, "暂无该品牌的车型") : Backend.reply(1, "").put("carlist", list);
		});
		// the user chooses model carid
		b.on(40018, p -> {
			JSONObject m = b.find("carmodels", "id", p.get("carid"));
			JSONObject u = b.find("users", "userid", user(p));
			if (m == null || u == null) {
				return Backend.reply(0, m == null ? "车型不存在" : "请先登录");
			}
			u.put("carid", m.optInt("id")).put("carname",
					m.optString("band_name") + " " + m.optString("car_name") + " " + m.optString("car_year"));
			return Backend.reply(1, "车型设置成功");
		});
		// the user's orders: typeid 0 and 1 all, 2..5 those of that status
		b.on(40004, p -> {
			int type = Integer.parseInt(p.getOrDefault("typeid", "0"));
			List<JSONObject> mine = rows(b, "orders", p);
			Collections.sort(mine, (x, y) -> y.optString("order_time").compareTo(x.optString("order_time")));
			JSONArray list = new JSONArray();
			for (JSONObject o : mine) {
				if (type < 2 || o.optInt("status") == type) {
					list.put(new JSONObject().put("cbuid", o.optString("cbuid")).put("order_number", o.optString("order_number"))
							.put("order_time", o.optString("order_time")).put("order_money", o.optDouble("order_money"))
							.put("serve_mold", o.optString("serve_mold")).put("ctid", o.optInt("ctid"))
							.put("csid", o.optInt("csid")).put("endtype", o.optInt("endtype")));
				}
			}
			return Backend.reply(1, "").put("order_list", list);
		});
		// one order; the delivery address falls back to the user's default one
		b.on(40032, p -> {
			JSONObject o = pick(rows(b, "orders", p), "cbuid", p.get("cbuid"));
			if (o == null) {
				return Backend.reply(0, "订单不存在");
			}
			JSONObject def = pick(rows(b, "addresses", p), "isenable", "1");
			JSONObject addr = new JSONObject().put("arr", o.optString("arr", def == null ? "" : def.optString("user_addr")))
					.put("name", o.optString("name", def == null ? "" : def.optString("user_name")))
					.put("phone", o.optString("phone", def == null ? "" : def.optString("user_phone")));
			String money = String.valueOf(o.optDouble("order_money"));
			JSONObject item = new JSONObject().put("btitle", o.optString("serve_mold")).put("bprice", money)
					.put("cprice", money).put("conumber", "1").put("cname", "");
			for (String k : BASIC) {
				if (o.has(k)) {
					item.put(k, o.getString(k));
				}
			}
			item.put("bimg", Backend.IMG + item.optString("bimg", "order" + o.optString("cbuid") + ".jpg"));
			return Backend.reply(1, "").put("recvaddrinfo", addr).put("commentinfo", o.optString("commentinfo"))
					.put("basicinfo", new JSONArray().put(item));
		});
		// comment on order orderid (the cbuid): joins the reviews of its product or shop (table comments)
		b.on(40029, p -> {
			JSONObject o = pick(rows(b, "orders", p), "cbuid", p.get("orderid"));
			if (o == null || o.optInt("status") != 5) {
				return Backend.reply(0, o == null ? "订单不存在" : "该订单不能评价");
			}
			b.table("comments").put(new JSONObject().put("id", b.nextId("comments", "id")).put("paramid", o.optString("paramid"))
					.put("shopid", o.optString("shopid")).put("cbuid", o.optInt("cbuid")).put("userid", user(p))
					.put("content", p.get("content")).put("agree", Double.parseDouble(p.get("agree")))
					.put("server", Double.parseDouble(p.get("server")))
					.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
			o.put("status", 6).put("csid", 0);
			return Backend.reply(1, "评论成功，感谢您的评价");
		});
		// the user's coupons
		b.on(40024, p -> {
			JSONArray list = new JSONArray();
			for (JSONObject c : rows(b, "coupons", p)) {
				list.put(new JSONObject().put("isuse", c.optString("isuse")).put("param_img", Backend.IMG + c.optString("param_img"))
						.put("coupon_id", c.optString("coupon_id")).put("use_date_begin", c.optString("use_date_begin"))
						.put("use_date_end", c.optString("use_date_end")));
			}
			return Backend.reply(1, "").put("cupon", list);
		});
	}

	private static int user(Map<String, String> p) {
		return Integer.parseInt(p.getOrDefault("userid", "0"));
	}

	/** The rows of the table that belong to the requesting user. */
	private static List<JSONObject> rows(Backend b, String table, Map<String, String> p) {
		return b.findAll(table, "userid", user(p));
	}

	private static JSONObject pick(List<JSONObject> rows, String field, String value) {
		for (JSONObject o : rows) {
			if (o.optString(field).equals(value)) {
				return o;
			}
		}
		return null;
	}

	private static void remove(JSONArray t, JSONObject row) {
		for (int i = 0; i < t.length(); i++) {
			if (t.opt(i) == row) {
				t.remove(i);
				return;
			}
		}
	}
}
