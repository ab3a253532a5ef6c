/* Part of the backend stand-in: the parts shop: categories, goods, reviews. */
package backend;

import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class GoodsApi {

	static void register(Backend b) {
		// All categories, by group.
		b.on(30002, p -> {
			JSONArray groups = new JSONArray();
			for (JSONObject g : b.findAll("goods_groups", null, null)) {
				JSONArray sub = new JSONArray();
				for (JSONObject c : b.findAll("categories", "group", g.getString("pid"))) {
					sub.put(new JSONObject().put("param_id", c.getString("param_id"))
							.put("param_name", c.getString("param_name"))
							.put("param_imgpath", Backend.IMG + c.getString("img")));
				}
				groups.put(new JSONObject().put("arid", g.getString("pid")).put("arname", g.getString("pname")).put("subinfo", sub));
			}
			return Backend.reply(1, "").put("commtinfo", groups);
		});
		// The sent page of the goods of a category, and their total.
		b.on(30012, p -> {
			JSONArray list = new JSONArray();
			List<JSONObject> all = b.findAll("goods", "category", p.get("paramid"));
			for (JSONObject g : Backend.page(all, p)) {
				List<JSONObject> r = reviews(b, g.getString("id"));
				double stars = 0;
				for (JSONObject c : r) {
					stars += c.optDouble("agree", 0);
				}
				list.put(new JSONObject().put("id", g.getString("id")).put("customid", g.getString("category"))
						.put("customimgpath", Backend.IMG + g.getString("img")).put("atitle", g.getString("name"))
						.put("atype", g.getString("atype")).put("commentcount", String.valueOf(r.size()))
						.put("salecount", g.getString("salecount")).put("custommoney", g.getDouble("price"))
						.put("customaddr", g.getString("goods_addr"))
						.put("score", String.valueOf(r.isEmpty() ? 0 : Math.round(stars / r.size()))));
			}
			return new JSONObject().put("goodslist", list).put("shop_count", all.size());
		});
		// One product: from a list (30010) and from the home specials (30006).
		Backend.Api detail = p -> {
			JSONObject g = b.find("goods", "id", p.get("paramid"));
			if (g == null) {
				return Backend.reply(0, "没有该商品");
			}
			JSONArray colours = new JSONArray();
			JSONArray types = new JSONArray();
			for (int i = 0; i < g.getJSONArray("colors").length(); i++) {
				colours.put(new JSONObject().put("Image_text", g.getJSONArray("colors").getString(i)));
			}
			for (int i = 0; i < g.getJSONArray("types").length(); i++) {
				types.put(new JSONObject().put("Text_context", g.getJSONArray("types").getString(i)));
			}
			return new JSONObject().put("param_id", g.getString("id")).put("param_name", g.getString("name"))
					.put("param_imgpath", Backend.IMG + g.getString("img")).put("param_memony", g.getDouble("price"))
					.put("salecount", g.getString("salecount")).put("txt", g.getString("txt"))
					.put("colorinfo", colours).put("textinfo", types).put("day_yanse", colours.length())
					.put("countcom", reviews(b, g.getString("id")).size());
		};
		b.on(30010, detail);
		b.on(30006, detail);
		// Its picture and notes.
		b.on(30023, p -> {
			JSONObject g = b.find("goods", "id", p.get("paramid"));
			return g == null ? Backend.reply(0, "没有该商品") : Backend.reply(1, "").put("img_txt", Backend.IMG + "notes" + g.getString("id") + ".png");
		});
		// Its parameters.
		b.on(30013, p -> {
			JSONObject g = b.find("goods", "id", p.get("paramid"));
			if (g == null) {
				return new JSONObject().put("error", 1);
			}
			return new JSONObject().put("error", 0).put("goods_name", g.getString("goods_name")).put("goods_size", g.getString("goods_size"))
					.put("goods_type", g.getString("goods_type")).put("goods_addr", g.getString("goods_addr"));
		});
		// Its reviews, newest first.
		b.on(30014, p -> {
			List<JSONObject> r = reviews(b, p.get("paramid"));
			JSONArray list = new JSONArray();
			for (int i = r.size() - 1; i >= 0; i--) {
				JSONObject c = r.get(i);
				JSONObject u = user(b, c);
				list.put(new JSONObject().put("comment_data", c.optString("date")).put("custom_imgpath", Backend.IMG + u.optString("userimg"))
						.put("User_phone", u.optString("phone")).put("User_petname", u.optString("pt_name"))
						.put("startotal", c.optString("agree")).put("custom_comment_txt", c.optString("content")));
			}
			return new JSONObject().put("error", 0).put("goodslist", list).put("day_pinglun", list.length());
		});
		// Its first comments, oldest first.
		b.on(30017, p -> {
			List<JSONObject> r = reviews(b, p.get("paramid"));
			JSONArray list = new JSONArray();
			for (JSONObject c : r.subList(0, Math.min(3, r.size()))) {
				JSONObject u = user(b, c);
				list.put(new JSONObject().put("User_id", c.optString("userid")).put("Adddate", c.optString("date"))
						.put("User_image", Backend.IMG + u.optString("userimg")).put("User_phone", u.optString("phone"))
						.put("Comment_text", c.optString("content")));
			}
			return new JSONObject().put("error", 0).put("goodslist", list).put("day_pinglun", r.size());
		});
		// More: every group, the one of the entry point (index) and its categories.
		b.on(30020, p -> {
			List<JSONObject> groups = b.findAll("goods_groups", null, null);
			JSONObject chosen = b.find("goods_groups", "entry", p.get("index"));
			String pid = (chosen != null ? chosen : groups.get(0)).getString("pid");
			JSONArray list = new JSONArray();
			for (JSONObject g : groups) {
				list.put(new JSONObject().put("pid", g.getString("pid")).put("pname", g.getString("pname")));
			}
			return new JSONObject().put("index", pid).put("goodstype", list).put("subgoodstype", subtypes(b, pid)).put("fen_lei", list.length());
		});
		b.on(30021, p -> new JSONObject().put("subgoodstype", subtypes(b, p.get("paramid"))));
	}

	/** The categories of a group as the "more" lists carry them. */
	private static JSONArray subtypes(Backend b, String group) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject c : b.findAll("categories", "group", group)) {
			list.put(new JSONObject().put("pid", c.getString("param_id")).put("pname", c.getString("param_name")));
		}
		return list;
	}

	/** The seed reviews and the order comments of a product, oldest first. */
	private static List<JSONObject> reviews(Backend b, String paramid) {
		List<JSONObject> r = b.findAll("reviews", "paramid", paramid);
		r.addAll(b.findAll("comments", "paramid", paramid));
		r.sort(Comparator.comparing((JSONObject c) -> c.optString("date")));
		return r;
	}

	private static JSONObject user(Backend b, JSONObject comment) {
		JSONObject u = b.find("users", "userid", comment.optString("userid"));
		return u != null ? u : new JSONObject();
	}
}
