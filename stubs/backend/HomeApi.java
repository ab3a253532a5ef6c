/*
 * Part of the backend stand-in: the home tab and the city list (30003, 30008).
 * 30003 lists, for the city sent, the banners and daily specials of that city plus those of every
 * city (city ""), the twelve icons, the parts categories and the three promo images.
 */
package backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class HomeApi {

	static void register(Backend b) {
		b.on(30003, p -> home(b, p.containsKey("city") ? p.get("city") : ""));
		b.on(30008, p -> Backend.reply(1, "").put("citylist", b.table("cities")));
	}

	private static JSONObject home(Backend b, String city) throws Exception {
		JSONArray banners = new JSONArray();
		for (JSONObject r : rows(b.table("home_banners"), city)) {
			banners.put(new JSONObject().put("aid", r.getString("aid")).put("aname", r.getString("aname"))
					.put("amimg", Backend.IMG + r.getString("amimg")).put("asimg", Backend.IMG + r.getString("asimg"))
					.put("atxt", r.getString("atxt")));
		}
		JSONArray icons = new JSONArray();
		for (JSONObject r : rows(b.table("home_icons"), "")) {
			icons.put(new JSONObject().put("param_id", r.getString("param_id")).put("param_name", r.getString("param_name"))
					.put("param_imgpath", Backend.IMG + r.getString("img")));
		}
		JSONArray specials = new JSONArray();
		for (JSONObject r : rows(b.table("home_specials"), city)) {
			JSONObject g = b.find("goods", "id", r.get("goods"));
			specials.put(new JSONObject().put("param_id", g.getString("id")).put("param_name", g.getString("name"))
					.put("param_memony", g.getDouble("price")).put("orgmoney", g.getDouble("orgprice"))
					.put("param_imgpath", Backend.IMG + g.getString("img")));
		}
		JSONArray parts = new JSONArray();
		JSONArray cats = b.table("categories");
		for (int i = 0; i < cats.length() - cats.length() % 2; i++) {
			JSONObject c = cats.getJSONObject(i);
			parts.put(new JSONObject().put("param_id", c.getString("param_id")).put("param_name", c.getString("param_name"))
					.put("param_imgpath", Backend.IMG + c.getString("img")).put("pcontext", c.getString("pcontext")));
		}
		return Backend.reply(1, "").put("listimg", banners).put("param_top_info", icons).put("day_shouye", icons.length())
				.put("param_day_info", specials).put("day_tejia", specials.length()).put("param_pj_info", parts)
				.put("picone", Backend.IMG + "picone.png").put("pictwo", Backend.IMG + "pictwo.png")
				.put("picthree", Backend.IMG + "picthree.png");
	}

	/** The rows for every city (city "") and those for the city sent. */
	private static List<JSONObject> rows(JSONArray t, String city) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < t.length(); i++) {
			String c = t.getJSONObject(i).optString("city");
			if (c.isEmpty() || c.equals(city)) {
				out.add(t.getJSONObject(i));
			}
		}
		return out;
	}
}
