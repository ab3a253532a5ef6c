/* Part of the backend stand-in: the forum: posts, likes, replies, covers. */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class ForumApi {

	static void register(Backend b) {
		// the forum, newest post first, with the user's cover
		b.on(40015, p -> {
			JSONObject me = b.find("users", "userid", p.get("userid"));
			if (me == null) {
				return Backend.reply(0, "请先登录");
			}
			JSONArray list = new JSONArray();
			JSONArray posts = b.table("posts");
			for (int i = posts.length() - 1; i >= 0; i--) {
				list.put(post(b, posts.getJSONObject(i)));
			}
			return Backend.reply(1, "").put("cimg", Backend.img(me.optString("cimg"))).put("commtinfo", list);
		});
		// a like, counted once per user
		b.on(40017, p -> {
			if (b.find("posts", "id", p.get("Bid")) == null || b.find("users", "userid", p.get("userid")) == null) {
				return Backend.reply(0, "点赞失败");
			}
			for (JSONObject l : b.findAll("likes", "postid", p.get("Bid"))) {
				if (l.optString("userid").equals(p.get("userid"))) {
					return Backend.reply(0, "您已经赞过了");
				}
			}
			b.table("likes").put(new JSONObject().put("postid", Integer.parseInt(p.get("Bid"))).put("userid", Integer.parseInt(p.get("userid"))).put("date", p.get("date")));
			return Backend.reply(1, "点赞成功");
		});
		// a reply under post Bid, aimed at user targeid
		b.on(40016, p -> {
			if (b.find("posts", "id", p.get("Bid")) == null || b.find("users", "userid", p.get("userid")) == null
					|| b.find("users", "userid", p.get("targeid")) == null) {
				return Backend.reply(0, "评论失败");
			}
			b.table("replies").put(new JSONObject().put("id", b.nextId("replies", "id")).put("postid", Integer.parseInt(p.get("Bid")))
					.put("userid", Integer.parseInt(p.get("userid"))).put("targeid", Integer.parseInt(p.get("targeid")))
					.put("comment", p.get("comment")).put("date", p.get("date")));
			return Backend.reply(1, "评论成功");
		});
		// a new post; img names the uploaded pictures by their device paths
		b.on(40027, p -> {
			List<String> names = new ArrayList<String>();
			for (String path : p.getOrDefault("img", "").split(",")) {
				if (!path.trim().isEmpty()) {
					String name = b.uploaded(path);
					if (name == null) {
						return Backend.reply(0, "图片上传失败");
					}
					names.add(name);
				}
			}
			String content = p.get("content") == null ? "" : p.get("content").trim();
			if (b.find("users", "userid", p.get("userid")) == null || content.isEmpty() && names.isEmpty()) {
				return Backend.reply(0, "发帖失败");
			}
			b.table("posts").put(new JSONObject().put("id", b.nextId("posts", "id")).put("userid", Integer.parseInt(p.get("userid")))
					.put("content", content).put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
					.put("img", String.join(",", names)));
			return Backend.reply(1, "发帖成功");
		});
		// the cover: imgname names the uploaded picture by its device path
		b.on(40028, p -> {
			JSONObject u = b.find("users", "userid", p.get("userid"));
			String name = b.uploaded(String.valueOf(p.get("imgname")));
			if (u == null || name == null) {
				return Backend.reply(0, "封面设置失败");
			}
			u.put("cimg", name);
			return Backend.reply(1, "封面设置成功");
		});
	}

	/** A post as 40015 lists it: author, pictures, like count and replies. */
	private static JSONObject post(Backend b, JSONObject row) throws Exception {
		JSONObject author = b.find("users", "userid", row.optString("userid"));
		List<String> pictures = new ArrayList<String>();
		for (String name : row.optString("img").split(",")) {
			if (!name.isEmpty()) {
				pictures.add(Backend.IMG + name);
			}
		}
		JSONArray replies = new JSONArray();
		for (JSONObject r : b.findAll("replies", "postid", row.optString("id"))) {
			JSONObject from = b.find("users", "userid", r.optString("userid"));
			JSONObject to = b.find("users", "userid", r.optString("targeid"));
			replies.put(new JSONObject().put("targetpetname", to.optString("pt_name")).put("targetphone", to.optString("phone"))
					.put("targeid", r.optString("targeid")).put("sourceid", r.optString("userid"))
					.put("ptname", from.optString("pt_name")).put("userphone", from.optString("phone")).put("userimg", Backend.img(from.optString("userimg")))
					.put("recontext", r.optString("comment")).put("redate", r.optString("date")).put("reimg", ""));
		}
		return new JSONObject().put("id", row.optString("id")).put("userid", row.optString("userid"))
				.put("username", author.optString("pt_name")).put("phone", author.optString("phone"))
				.put("userimg", Backend.img(author.optString("userimg"))).put("content", row.optString("content"))
				.put("date", row.optString("date")).put("num", b.findAll("likes", "postid", row.optString("id")).size())
				.put("userContentimg", String.join(",", pictures)).put("replyinfo", replies);
	}
}
