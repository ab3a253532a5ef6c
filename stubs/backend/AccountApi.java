/* Part of the backend stand-in: accounts: check codes, register, log in, profile, update, feedback. */
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

final class AccountApi {

	private static final Random RANDOM = new Random();

	static void register(Backend b) {
		// log in
		b.on(40001, p -> {
			JSONObject u = b.find("users", "phone", p.get("account"));
			if (u == null) {
				return Backend.reply(0, "该手机号未注册");
			}
			if (!u.optString("password").equals(p.get("password"))) {
				return Backend.reply(0, "密码错误");
			}
			JSONObject o = Backend.reply(1, "登录成功");
			o.put("userid", u.getInt("userid"));
			o.put("pt_name", u.optString("pt_name"));
			o.put("carname", u.optString("carname"));
			o.put("userimg", Backend.img(u.optString("userimg")));
			return o;
		});
		// check code for register (typeid 0) or reset (1)
		b.on(40002, p -> {
			boolean known = b.find("users", "phone", p.get("phone")) != null;
			if ("0".equals(p.get("typeid")) && known) {
				return Backend.reply(0, "该手机号已注册");
			}
			if (!"0".equals(p.get("typeid")) && !known) {
				return Backend.reply(0, "该手机号未注册");
			}
			return Backend.reply(1, String.format("%06d", RANDOM.nextInt(1000000)));
		});
		// register (typeid 0) or set a new password (1)
		b.on(40003, p -> {
			JSONObject u = b.find("users", "phone", p.get("account"));
			if ("0".equals(p.get("typeid"))) {
				if (u != null) {
					return Backend.reply(0, "该手机号已注册");
				}
				JSONObject inviter = b.find("users", "phone", p.get("applyid"));
				u = new JSONObject();
				u.put("userid", b.nextId("users", "userid"));
				u.put("phone", p.get("account"));
				u.put("password", p.get("password"));
				u.put("pt_name", "");
				u.put("userimg", "");
				u.put("carname", "");
				u.put("carid", 0);
				u.put("parentid", inviter == null ? 0 : inviter.getInt("userid"));
				u.put("invokdate", inviter == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
				u.put("cimg", "");
				b.table("users").put(u);
				return Backend.reply(1, "注册成功").put("userid", u.getInt("userid"));
			}
			if (u == null) {
				return Backend.reply(0, "该手机号未注册");
			}
			u.put("password", p.get("password"));
			return Backend.reply(1, "密码修改成功").put("userid", u.getInt("userid"));
		});
		// the me tab's order counters
		b.on(40005, p -> {
			int[] n = new int[7];
			JSONArray orders = b.table("orders");
			for (int i = 0; i < orders.length(); i++) {
				JSONObject o = orders.getJSONObject(i);
				int status = o.optInt("status");
				if (String.valueOf(o.optInt("userid")).equals(p.get("userid")) && status >= 2 && status <= 5) {
					n[status]++;
				}
			}
			return Backend.reply(1, "").put("daifukuan", n[2]).put("daishouhuo", n[3]).put("daixiaofei", n[4])
					.put("daipingjia", n[5]);
		});
		// member privileges: the app reads nothing of the reply
		b.on(40034, p -> Backend.reply(1, ""));
		// nickname
		b.on(40011, p -> {
			JSONObject u = b.find("users", "userid", p.get("userid"));
			if (u == null) {
				return Backend.reply(0, "用户不存在");
			}
			u.put("pt_name", p.get("petname"));
			return Backend.reply(1, "昵称修改成功");
		});
		// head image: names the uploaded file (the device path's last part)
		b.on(40012, p -> {
			JSONObject u = b.find("users", "userid", p.get("userid"));
			String name = b.uploaded(String.valueOf(p.get("imgname")));
			if (u == null || name == null) {
				return Backend.reply(0, "头像设置失败");
			}
			u.put("userimg", name);
			return Backend.reply(1, "头像设置成功");
		});
		// update: "1" when the sent version is the newest (the last row of versions), else its file
		b.on(20001, p -> {
			JSONArray v = b.table("versions");
			JSONObject newest = v.getJSONObject(v.length() - 1);
			return new JSONObject().put("url", newest.getString("version").equals(p.get("update")) ? "1" : newest.getString("url"));
		});
		// feedback
		b.on(40006, p -> {
			if (b.find("users", "userid", p.get("userid")) == null) {
				return Backend.reply(0, "请先登录");
			}
			b.table("feedback").put(new JSONObject().put("userid", Integer.parseInt(p.get("userid"))).put("content", p.get("content")));
			return Backend.reply(1, "感谢您的反馈！");
		});
	}
}
