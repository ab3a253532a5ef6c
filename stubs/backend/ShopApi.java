/*
 * Part of the backend stand-in: car-wash shops, services and orders made for them, payments.
 * 30011 shops near a point, 30016 one shop, 70004 an order (goods or service), 70006 its WeChat pay
 * fields, 70001 an Alipay payment registered, 70007 checked. Nothing here pays: orders stay unpaid.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class ShopApi {

	static void register(Backend b) {
		b.on(30011, p -> shops(b, p));
		b.on(30016, p -> shop(b, p));
		b.on(70004, p -> order(b, p));
		b.on(70006, p -> weixin(b, p));
		b.on(70001, p -> alipay(b, p));
		b.on(70007, p -> check(b, p));
	}

	/** The sent page of the shops of the city offering the category, nearest to the sent point first; the total. */
	private static JSONObject shops(Backend b, Map<String, String> p) throws Exception {
		double lat = num(p.get("latitude")), lng = num(p.get("longitude"));
		String city = p.get("cityname");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray t = b.table("shops");
		for (int i = 0; i < t.length(); i++) {
			JSONObject s = t.getJSONObject(i);
			if ((city == null || city.isEmpty() || city.equals(s.getString("city")))
					&& ("," + s.getJSONArray("categories").join(",") + ",").contains("," + p.get("paramid") + ",")) {
				JSONObject r = new JSONObject();
				r.put("customid", s.getString("customid"));
				r.put("bimg", Backend.IMG + s.getString("img"));
				r.put("customname", s.getString("uname"));
				r.put("customaddr", s.getString("caddr"));
				r.put("km", km(lat, lng, s.getDouble("lat"), s.getDouble("lng")));
				r.put("position", String.format("%.2f", r.getDouble("km")));
				r.put("bus_price", s.getDouble("bus_price"));
				r.put("salenum", String.valueOf(s.getInt("salenum") + b.findAll("orders", "goodsid", s.getString("customid")).size()));
				r.put("score", s.getInt("score"));
				rows.add(r);
			}
		}
		rows.sort((x, y) -> Double.compare(x.optDouble("km"), y.optDouble("km")));
		rows.forEach(r -> r.remove("km"));
		JSONObject o = Backend.reply(1, "");
		o.put("custominfors", new JSONArray(Backend.page(rows, p)));
		o.put("day_shoplist", rows.size());
		return o;
	}

	/** One shop: its contact, the user's coupons, its services under that user's rules, its review count. */
	private static JSONObject shop(Backend b, Map<String, String> p) throws Exception {
		JSONObject s = b.find("shops", "customid", p.get("paramid"));
		if (s == null) {
			return Backend.reply(0, "商家不存在");
		}
		String uid = p.containsKey("uid") ? p.get("uid") : "";
		List<JSONObject> mine = uid.isEmpty() ? new ArrayList<JSONObject>() : b.findAll("orders", "userid", uid);
		JSONObject o = Backend.reply(1, "");
		JSONObject u = new JSONObject();
		u.put("uid", s.getString("customid"));
		u.put("uname", s.getString("uname"));
		u.put("sid", p.get("shopid"));
		u.put("caddr", s.getString("caddr"));
		u.put("ctel", s.getString("ctel"));
		u.put("stime", s.getString("stime"));
		u.put("cimg", Backend.IMG + s.getString("img"));
		u.put("cinfo", s.getString("cinfo"));
		u.put("pos", s.getDouble("lng") + "," + s.getDouble("lat"));
		o.put("userinfo", new JSONArray().put(u));
		JSONArray coupons = new JSONArray();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		JSONArray t = b.table("shop_coupons");
		for (int i = 0; i < t.length(); i++) {
			JSONObject c = t.getJSONObject(i);
			if (c.getString("userid").equals(uid) && !has(mine, "cid", c.getString("couponid"))) {
				JSONObject r = new JSONObject(c.toString());
				r.put("usecoup", today.compareTo(c.getString("udb")) >= 0 && today.compareTo(c.getString("ude")) <= 0 ? 1 : 0);
				coupons.put(r);
			}
		}
		o.put("couponinfo", coupons);
		JSONArray groups = new JSONArray();
		t = b.table("services");
		for (int i = 0; i < t.length(); i++) {
			JSONObject v = t.getJSONObject(i);
			if (!v.getString("customid").equals(s.getString("customid"))) {
				continue;
			}
			JSONObject g = null;
			for (int k = 0; k < groups.length(); k++) {
				if (groups.getJSONObject(k).getString("serverid").equals(v.getString("serverid"))) {
					g = groups.getJSONObject(k);
				}
			}
			if (g == null) {
				g = new JSONObject().put("servername", v.getString("servername")).put("serverid", v.getString("serverid")).put("infor", new JSONArray());
				groups.put(g);
			}
			boolean soldOut = v.has("stock") && b.findAll("orders", "gid", v.getString("id")).size() >= v.getInt("stock");
			boolean used = has(mine, "gid", v.getString("id"));
			JSONObject r = new JSONObject();
			r.put("id", v.getString("id"));
			r.put("abid", v.getString("id"));
			r.put("abte", v.getString("abte"));
			r.put("abprice", v.getDouble("abprice"));
			r.put("aboriginal", v.getString("aboriginal"));
			r.put("bpname", v.getString("bpname"));
			r.put("addinfo", v.getString("addinfo"));
			r.put("limitmessage", v.optString("limitmessage"));
			r.put("limitinfo", soldOut ? "0" : v.optBoolean("newuser") ? "1" : "2");
			r.put("userlimit", v.optBoolean("newuser") && !mine.isEmpty() ? "0" : "1");
			r.put("zero", v.optBoolean("zero") && used ? "1" : "0");
			r.put("zeroinfo", v.optString("zeroinfo"));
			g.getJSONArray("infor").put(r);
		}
		o.put("serverlistinfo", groups);
		int count = 0;
		for (String table : new String[] { "reviews", "comments" }) {
			t = b.table(table);
			for (int i = 0; i < t.length(); i++) {
				count += t.getJSONObject(i).optString("paramid").equals(s.getString("customid")) ? 1 : 0;
			}
		}
		o.put("countcom", count);
		return o;
	}

	/** An order of goods or of a shop's service, unpaid; its id goes back as ordersubid. */
	private static JSONObject order(Backend b, Map<String, String> p) throws Exception {
		if (b.find("users", "userid", p.get("userid")) == null) {
			return Backend.reply(0, "请先登录");
		}
		double money;
		try {
			money = Double.parseDouble(p.get("money"));
		} catch (Exception e) {
			return Backend.reply(0, "金额有误");
		}
		String saletypeid = p.containsKey("saletypeid") ? p.get("saletypeid") : "";
		JSONObject service = saletypeid.isEmpty() ? null : b.find("services", "id", p.get("gid"));
		JSONObject shop = service == null ? null : b.find("shops", "customid", service.getString("customid"));
		JSONObject goods = service != null ? null : b.find("goods", "id", p.get("goodsid"));
		JSONObject coupon = b.find("shop_coupons", "couponid", p.get("cid"));
		JSONObject o = new JSONObject();
		if (shop != null) {
			o.put("anme", shop.getString("uname")).put("aphone", shop.getString("ctel")).put("acinfo", service.getString("abte"));
			o.put("btitle", service.getString("abte")).put("bprice", service.getString("abprice")).put("bimg", shop.getString("img"));
		} else if (goods != null) {
			// the parts shop is the app's own store, on the hotline that the app dials
			o.put("anme", "快达汽配商城").put("aphone", "4000000000");
			o.put("btitle", goods.getString("name")).put("bprice", goods.getString("price")).put("bimg", goods.getString("img"));
			o.put("bcolor", p.getOrDefault("colorChoose", "")).put("btype", p.getOrDefault("typeChoose", ""));
		}
		o.put("cname", coupon == null ? "" : coupon.getString("couponname"));
		synchronized (b) {
			o.put("cbuid", b.nextId("orders", "cbuid"));
			o.put("userid", Integer.parseInt(p.get("userid")));
			o.put("order_number", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.getInt("cbuid"));
			o.put("order_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			o.put("order_money", money);
			o.put("serve_mold", o.optString("btitle"));
			o.put("ctid", 0);
			o.put("csid", 0);
			o.put("endtype", shop != null ? 0 : 1);
			o.put("status", 2);
			o.put("goodsid", p.get("goodsid"));
			o.put("paramid", p.get("goodsid"));
			o.put("shopid", shop != null ? shop.getString("customid") : p.get("shopid"));
			o.put("gid", p.get("gid"));
			o.put("saletypeid", saletypeid);
			o.put("cid", p.get("cid"));
			o.put("cprice", String.valueOf(money));
			o.put("conumber", p.getOrDefault("ordernumber", "1"));
			o.put("commentinfo", p.getOrDefault("infoManager", ""));
			b.table("orders").put(o);
		}
		JSONObject r = Backend.reply(1, "下单成功");
		r.put("ordersubid", o.getString("cbuid"));
		return r;
	}

	/** The seven fields of WeChat's app payment for an unpaid order. */
	private static JSONObject weixin(Backend b, Map<String, String> p) throws Exception {
		JSONObject order = b.find("orders", "cbuid", p.get("ordersubid"));
		if (order == null || order.getInt("status") != 2) {
			return Backend.reply(0, "订单不存在或已支付");
		}
		JSONObject o = new JSONObject();
		o.put("appid", "YOUR_WEIXIN_APP_ID");
		o.put("partnerid", "1900000109");
		// A real prepayid is issued by WeChat's unified-order request for the merchant and
		// expires; here it is built locally from the order number, so no request goes to WeChat
		// and the id is the same on every call for the order.
		o.put("prepayid", "wx" + order.getString("order_number"));
		o.put("package", "Sign=WXPay");
		o.put("noncestr", Long.toHexString(System.nanoTime()));
		o.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		// WeChat's app payment expects sign to be the uppercase MD5 of every other request field
		// as key=value pairs in key order, joined by & and ended with the merchant's API key. This
		// stub hashes only four of the values run together, without keys, package, partnerid or
		// any API key, so the result does not match what WeChat computes.
		o.put("sign", Backend.md5(o.getString("appid") + o.getString("noncestr") + o.getString("prepayid") + o.getString("timestamp")).toUpperCase());
		order.put("prepayid", o.getString("prepayid"));
		return o;
	}

	/** Registers an Alipay payment for an unpaid order, with the buyer's note if sent; the reply carries its trade number and amount. */
	private static JSONObject alipay(Backend b, Map<String, String> p) throws Exception {
		JSONObject order = b.find("orders", "cbuid", p.get("orderid"));
		if (order == null || order.getInt("status") != 2) {
			return Backend.reply(0, "订单不存在或已支付");
		}
		if (!p.getOrDefault("infoManager", "").isEmpty()) {
			order.put("commentinfo", p.get("infoManager"));
		}
		order.put("trade_no", "ali" + order.getString("order_number"));
		JSONObject o = Backend.reply(1, "");
		o.put("orderid", order.getString("cbuid"));
		o.put("trade_no", order.getString("trade_no"));
		o.put("money", order.getDouble("order_money"));
		o.put("subject", order.getString("serve_mold"));
		return o;
	}

	/** Whether the order has been paid: state 1 paid, 0 with the reason otherwise. */
	private static JSONObject check(Backend b, Map<String, String> p) throws Exception {
		JSONObject order = b.find("orders", "cbuid", p.get("ordersubid"));
		if (order == null) {
			return Backend.reply(0, "订单不存在");
		}
		return order.getInt("status") > 2 ? Backend.reply(1, "支付成功") : Backend.reply(0, "订单未支付");
	}

	private static boolean has(List<JSONObject> rows, String field, String value) {
		for (JSONObject r : rows) {
			if (r.optString(field).equals(value)) {
				return true;
			}
		}
		return false;
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	/** Great-circle distance in km. */
	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}
}
