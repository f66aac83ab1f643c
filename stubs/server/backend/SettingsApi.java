/*
 * Part of the backend stand-in (see Backend): the endpoints of settings: reward tasks, password, blacklist, gift-bag code, help, service chat, social, invitation.
 * State keys: "settings_tasks" (the reward tasks: Type 3 daily, 2 newbie; Bonus = the rewards), "settings_task_claims"
 * (UserId -> TaskId -> day claimed), "settings_gift_bags" (codes and their Bonus; UsedBy added at run time),
 * "settings_help" (help items: HelpId, Keyword, Title, Answer as HTML), "settings_service" (lines sent to the
 * customer service). It reads social's "blacklist", store's "packsack" and home's "hall_posts", and answers a service
 * line with a push row (PushCode 107001) in "push", which get_push_msg hands out.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.now;
import static backend.Backend.num;
import static backend.Backend.text;

class SettingsApi {

	static void register(final Backend b) {
		b.on("get_task_list", req -> {
			Map<String, Object> p = b.player(req);
			if (p == null) {
				return Backend.Reply.code(0, "请重新登录");
			}
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> t : b.list("settings_tasks")) {
				if (req.get("Type").equals(text(t.get("Type")))) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					for (String k : new String[] { "TaskId", "OrderNum", "Name", "BonusDesc" }) {
						row.put(k, text(t.get(k)));
					}
					row.put("Status", String.valueOf(status(b, p, t)));
					rows.add(row);
				}
			}
			return Backend.Reply.ok(page(rows, req));
		});
		b.on("get_task_detail", req -> {
			Map<String, Object> t = b.find("settings_tasks", "TaskId", req.get("TaskId"));
			if (b.player(req) == null || t == null) {
				return Backend.Reply.code(0, "任务不存在");
			}
			Map<String, Object> detail = new LinkedHashMap<String, Object>();
			for (String k : new String[] { "Content", "Star", "ActionCode" }) {
				detail.put(k, text(t.get(k)));
			}
			return Backend.Reply.ok(detail);
		});
		b.on("single_get_bonus", req -> {
			Map<String, Object> p = b.player(req);
			Map<String, Object> t = b.find("settings_tasks", "TaskId", req.get("TaskId"));
			if (p == null || t == null || status(b, p, t) != 2) {
				return Backend.Reply.code(0, p == null ? "请重新登录" : "任务还不能领取奖励");
			}
			map(map(b.state, "settings_task_claims"), text(p.get("UserId"))).put(text(t.get("TaskId")), today());
			// 新手任务 108001、每日任务 108002：还可领取的个数,任务,新状态
			int left = 0;
			for (Map<String, Object> o : b.list("settings_tasks")) {
				left += text(o.get("Type")).equals(text(t.get("Type"))) && status(b, p, o) == 2 ? 1 : 0;
			}
			push(b, text(p.get("UserId")), "2".equals(text(t.get("Type"))) ? "108001" : "108002",
					left + "," + text(t.get("TaskId")) + ",0");
			return Backend.Reply.ok(reward(b, p, t.get("Bonus")));
		});
		b.on("exchage_gift_bag", req -> {
			Map<String, Object> p = b.player(req);
			Map<String, Object> bag = b.find("settings_gift_bags", "Code", req.get("Code"));
			if (p == null || bag == null) {
				return Backend.Reply.code(0, p == null ? "请重新登录" : "兑换码不存在");
			}
			List<Object> usedBy = list(bag, "UsedBy");
			if (usedBy.contains(text(p.get("UserId")))) {
				return Backend.Reply.code(0, "该兑换码已经使用过了");
			}
			usedBy.add(text(p.get("UserId")));
			return Backend.Reply.ok(reward(b, p, bag.get("Bonus")));
		});
		b.on("change_password", req -> {
			Map<String, Object> p = b.player(req);
			if (p == null || !req.get("OldPassword").equals(text(p.get("Password")))) {
				return Backend.Reply.code(0, p == null ? "请重新登录" : "原密码错误");
			}
			p.put("Password", req.get("NewPassword"));
			return Backend.Reply.ok("密码修改成功");
		});
		b.on("unbind_phone", req -> {
			Map<String, Object> p = b.player(req);
			if (p == null || text(p.get("BindMobile")).isEmpty()) {
				return Backend.Reply.code(0, p == null ? "请重新登录" : "还没有绑定手机");
			}
			p.remove("BindMobile");
			return Backend.Reply.ok("已解除手机绑定");
		});
		b.on("exit_system", req -> b.player(req) == null ? Backend.Reply.code(0, "请重新登录") : Backend.Reply.ok("已退出"));
		b.on("get_blacklist", req -> {
			Map<String, Object> p = b.player(req);
			if (p == null) {
				return Backend.Reply.code(0, "请重新登录");
			}
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : b.list("blacklist")) {
				Map<String, Object> t = b.find("players", "UserId", r.get("TargetId"));
				if (text(p.get("UserId")).equals(text(r.get("UserId"))) && t != null) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					for (String k : new String[] { "UserId", "Nickname", "Logo", "Birthday", "Level", "Job", "Interest" }) {
						row.put(k, text(t.get(k)));
					}
					row.put("Gender", text(t.get("Sex")));
					row.put("LevelName", "Lv" + text(t.get("Level")));
					rows.add(row);
				}
			}
			return Backend.Reply.ok(page(rows, req));
		});
		b.on("get_help_key_word", req -> {
			List<String> words = new ArrayList<String>();
			for (Map<String, Object> h : b.list("settings_help")) {
				if (!words.contains(text(h.get("Keyword")))) {
					words.add(text(h.get("Keyword")));
				}
			}
			return Backend.Reply.ok(words);
		});
		b.on("get_help_list", req -> {
			String word = req.get("Keyword");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> h : b.list("settings_help")) {
				if (text(h.get("Title")).contains(word) || text(h.get("Keyword")).equals(word)) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("HelpId", text(h.get("HelpId")));
					row.put("Title", text(h.get("Title")));
					rows.add(row);
				}
			}
			return Backend.Reply.ok(page(rows, req));
		});
		b.on("get_help_detail", req -> {
			Map<String, Object> h = b.find("settings_help", "HelpId", req.get("HelpId"));
			return h == null ? Backend.Reply.code(0, "帮助不存在") : Backend.Reply.ok(text(h.get("Answer")));
		});
		b.on("send_help_msg", req -> {
			Map<String, Object> p = b.player(req);
			if (p == null || req.get("Content").trim().isEmpty()) {
				return Backend.Reply.code(0, p == null ? "请重新登录" : "发送内容不能为空！");
			}
			Map<String, Object> line = new LinkedHashMap<String, Object>();
			line.put("UserId", text(p.get("UserId")));
			line.put("Content", req.get("Content"));
			line.put("Time", now());
			b.list("settings_service").add(line);
			// 客服的回答：留言里提到帮助的关键词时指向那条帮助，否则告知已收到
			String answer = "您好，客服已收到您的留言，会尽快为您处理。";
			for (Map<String, Object> h : b.list("settings_help")) {
				if (req.get("Content").contains(text(h.get("Keyword")))) {
					answer = "您好，关于" + text(h.get("Keyword")) + "的问题，请看帮助中心的「" + text(h.get("Title")) + "」。";
					break;
				}
			}
			push(b, text(p.get("UserId")), "107001", answer);
			return Backend.Reply.ok("发送成功");
		});
	}

	/** A reward task's status for a player: 0 claimed (daily tasks: today), 2 done and not claimed, 1 not done. */
	private static int status(Backend b, Map<String, Object> p, Map<String, Object> t) {
		String me = text(p.get("UserId"));
		Object day = map(map(b.state, "settings_task_claims"), me).get(text(t.get("TaskId")));
		if (day != null && ("2".equals(text(t.get("Type"))) || today().equals(day))) {
			return 0;
		}
		String action = text(t.get("ActionCode"));
		boolean done = false;
		if ("show_change".equals(action)) {
			for (Map<String, Object> row : StoreApi.mine(b, me)) {
				done |= "1".equals(text(row.get("Equiped")));
			}
		} else if ("edit_info".equals(action)) {
			done = !text(p.get("Signature")).isEmpty();
		} else if ("setting".equals(action)) {
			done = !text(p.get("BindMobile")).isEmpty();
		} else if ("hall_publish".equals(action) || "hall_ask".equals(action) || "show".equals(action)) {
			for (Map<String, Object> post : b.list("hall_posts")) {
				done |= me.equals(text(post.get("UserId"))) && text(post.get("Time")).startsWith(today())
						&& text(post.get("Type")).equals("hall_ask".equals(action) ? "6" : "show".equals(action) ? "9" : "11");
			}
		}
		return done ? 2 : 1;
	}

	/** Gives a player the rewards (money, yuanbao, goods) and returns them as GoodUsedResult rows. */
	private static List<Map<String, Object>> reward(Backend b, Map<String, Object> p, Object bonus) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Object o : (List<?>) bonus) {
			@SuppressWarnings("unchecked")
			Map<String, Object> r = new LinkedHashMap<String, Object>((Map<String, Object>) o);
			String type = text(r.get("Type"));
			int n = num(r.get("Number"));
			if ("bonus_money".equals(type) || "bonus_yb".equals(type)) {
				String field = "bonus_money".equals(type) ? "Money" : "MoneyYB";
				p.put(field, String.valueOf(num(p.get(field)) + n));
			} else if ("bonus_item".equals(type)) {
				Map<String, Object> good = StoreApi.good(b, text(r.remove("ItemId")));
				StoreApi.give(b, text(p.get("UserId")), text(good.get("ItemId")), n);
				r.put("ItemName", text(good.get("Name")));
				r.put("ItemImage", text(good.get("Image")));
			}
			r.put("Number", String.valueOf(n));
			out.add(r);
		}
		return out;
	}

	private static void push(Backend b, String to, String code, String content) {
		Map<String, Object> msg = new LinkedHashMap<String, Object>();
		String[] kv = { "ReceiverId", to, "PushCode", code, "Type", "1", "Content", content, "Info", "", "SenderId", "0",
				"Time", now(), "TimeLimit", "0", "Image", "", "Audio", "", "Video", "" };
		for (int i = 0; i < kv.length; i += 2) {
			msg.put(kv[i], kv[i + 1]);
		}
		b.list("push").add(msg);
	}

	private static List<Map<String, Object>> page(List<Map<String, Object>> all, Backend.Request req) {
		int size = req.getInt("PageSize"), from = (Math.max(req.getInt("PageNo"), 1) - 1) * size;
		return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Map<String, Object> in, String key) {
		Object o = in.get(key);
		if (!(o instanceof Map)) {
			o = new LinkedHashMap<String, Object>();
			in.put(key, o);
		}
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Map<String, Object> in, String key) {
		if (!(in.get(key) instanceof List)) {
			in.put(key, new ArrayList<Object>());
		}
		return (List<Object>) in.get(key);
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
