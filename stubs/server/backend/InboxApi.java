/*
 * Part of the backend stand-in (see Backend): the endpoints of the inbox screens: seek, fate match, past lovers, fans and follows, labels, bonus cards, news, footprints, rank alerts, gift tasks, pray.
 * State keys: "inbox_locations" (UserId -> "lat,lon", the last place a player sought from), "inbox_sys_tags",
 * "inbox_tags" (couple labels, From/To), "inbox_bouns_cards" (the card pool) and "inbox_bouns" (per player: Day,
 * Streak, Claimed), "inbox_news", "inbox_foot", "inbox_rank_alerts", "inbox_gift_tasks" (+ "inbox_gift_claimed"),
 * "inbox_pray"; it reads SocialApi's "follows" and "lovers_history".
 */
package backend;

import static backend.Backend.id;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Backend.Reply;
import backend.Backend.Request;

class InboxApi {

	static void register(final Backend b) {
		b.on("find_seek", new Backend.Handler() {
			public Reply handle(Request req) {
				final Map<String, Object> me = b.player(req);
				final double[] at = place(req.get("Latitude") + "," + req.get("Longitude"));
				if (me == null || at == null) {
					return Reply.code(0, me == null ? "请先登录" : "无法获取你的位置");
				}
				map(b, "inbox_locations").put(id(me), req.get("Latitude") + "," + req.get("Longitude"));
				List<Map<String, Object>> near = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> p : b.list("players")) {
					Object there = map(b, "inbox_locations").get(id(p));
					if (there != null && !Backend.text(p.get("Sex")).equals(Backend.text(me.get("Sex")))) {
						near.add(p);
					}
				}
				Collections.sort(near, new Comparator<Map<String, Object>>() {
					public int compare(Map<String, Object> x, Map<String, Object> y) {
						return Double.compare(distance(b, at, x), distance(b, at, y));
					}
				});
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> p : near) {
					Map<String, Object> row = person(p);
					Map<String, Object> outfit = HomeApi.equipment(b, id(p));
					row.put("DefaultImg", outfit.get("DefaultImg"));
					row.put("RelationshipType", relationship(b, id(me), id(p)));
					row.put("Item", outfit.get("Item"));
					out.add(row);
				}
				return Reply.ok(out);
			}
		});
		b.on("find_fate", new Backend.Handler() {
			public Reply handle(Request req) {
				Map<String, Object> me = b.player(req);
				if (me == null) {
					return Reply.code(0, "请先登录");
				}
				// 类型1（超能量）只配实力不低于自己的异性，类型2配任一异性；都取离请求位置最近的一位
				double[] at = place(req.get("Latitude") + "," + req.get("Longitude"));
				Map<String, Object> best = null;
				for (Map<String, Object> p : b.list("players")) {
					boolean fits = !Backend.text(p.get("Sex")).equals(Backend.text(me.get("Sex")))
							&& (!req.get("Type").equals("1") || Backend.num(p.get("Power")) >= Backend.num(me.get("Power")));
					if (fits && (best == null || (at != null && distance(b, at, p) < distance(b, at, best)))) {
						best = p;
					}
				}
				if (best == null) {
					return Reply.code(0, "暂时没有找到有缘人");
				}
				Map<String, Object> fate = new LinkedHashMap<String, Object>();
				fate.put("UserId", id(best));
				fate.put("Logo", Backend.text(best.get("Logo")));
				return Reply.ok(fate);
			}
		});
		b.on("find_get_exlover_bg_image", new Backend.Handler() {
			public Reply handle(Request req) {
				return b.player(req) == null ? Reply.code(0, "请先登录") : Reply.ok(b.state.get("inbox_exlover_bg"));
			}
		});
		b.on("find_history_lover", new Backend.Handler() {
			public Reply handle(Request req) {
				Map<String, Object> me = b.player(req);
				if (me == null) {
					return Reply.code(0, "请先登录");
				}
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> h : b.list("lovers_history")) {
					Map<String, Object> ex = b.find("players", "UserId", h.get("TargetId"));
					if (id(me).equals(Backend.text(h.get("UserId"))) && ex != null) {
						Map<String, Object> row = person(ex);
						for (String k : new String[] {"StartTime", "BreakTime", "BreakInfo"}) {
							row.put(k, Backend.text(h.get(k)));
						}
						out.add(0, row);
					}
				}
				return Reply.ok(page(out, req));
			}
		});
		b.on("fans", new Backend.Handler() {
			public Reply handle(Request req) {
				return follows(b, req, true);
			}
		});
		b.on("myfocus", new Backend.Handler() {
			public Reply handle(Request req) {
				return follows(b, req, false);
			}
		});
		b.on("get_sys_tag", new Backend.Handler() {
			public Reply handle(Request req) {
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Object name : (List<?>) b.state.get("inbox_sys_tags")) {
					Map<String, Object> tag = new LinkedHashMap<String, Object>();
					tag.put("Name", name);
					out.add(tag);
				}
				return Reply.ok(out);
			}
		});
		b.on("get_couples_tag", new Backend.Handler() {
			public Reply handle(Request req) {
				Map<String, Object> me = b.player(req);
				if (me == null) {
					return Reply.code(0, "请先登录");
				}
				// Ta：我给TA贴的标签；Me：TA给我贴的标签
				Map<String, Object> out = new LinkedHashMap<String, Object>();
				out.put("Ta", tags(b, id(me), req.get("TargetId")));
				out.put("Me", tags(b, req.get("TargetId"), id(me)));
				return Reply.ok(out);
			}
		});
		b.on("add_couples_tag", new Backend.Handler() {
			public Reply handle(Request req) {
				Map<String, Object> me = b.player(req);
				if (me == null || req.get("Tag").trim().isEmpty()) {
					return Reply.code(0, me == null ? "请先登录" : "标签内容不能为空");
				}
				Map<String, Object> tag = new LinkedHashMap<String, Object>();
				tag.put("TagId", String.valueOf(nextId(b.list("inbox_tags"), "TagId")));
				tag.put("From", id(me));
				tag.put("To", req.get("TargetId"));
				tag.put("Name", req.get("Tag"));
				tag.put("Time", now("yyyy-MM-dd HH:mm:ss"));
				b.list("inbox_tags").add(tag);
				return Reply.ok("添加标签成功");
			}
		});
		b.on("delete_couples_tag", new Backend.Handler() {
			public Reply handle(Request req) {
				Map<String, Object> me = b.player(req);
				Map<String, Object> tag = b.find("inbox_tags", "TagId", req.get("TagId"));
				// 只能删除贴在自己身上的标签
				if (me == null || tag == null || !id(me).equals(Backend.text(tag.get("To")))) {
					return Reply.code(0, "删除标签失败");
				}
				b.list("inbox_tags").remove(tag);
				return Reply.ok("删除标签成功");
			}
		});
		b.on("get_bouns_info", new Backend.Handler() {
			public Reply handle(Request req) {
				Map<String, Object> me = b.player(req);
				if (me == null) {
					return Reply.code(0, "请先登录");
				}
				Map<String, Object> mine = bouns(b, me);
				if (now("yyyy-MM-dd").equals(mine.get("Claimed"))) {
					return Reply.ok(new ArrayList<Object>());
				}
				return Reply.ok(cards(b, mine));
			}
		});
		b.on("get_bouns", new Backend.Handler() {
			public Reply handle(Request req) {
				Map<String, Object> me = b.player(req);
				if (me == null) {
					return Reply.code(0, "请先登录");
				}
				Map<String, Object> mine = bouns(b, me);
				if (now("yyyy-MM-dd").equals(mine.get("Claimed"))) {
					return Reply.code(0, "今天的奖励已经领过了");
				}
				mine.put("Claimed", now("yyyy-MM-dd"));
				List<Map<String, Object>> won = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> card : cards(b, mine)) {
					if ("1".equals(card.get("Status"))) {
						won.add(card);
					}
				}
				return Reply.ok(reward(me, won));
			}
		});
		b.on("news_get_news", new Backend.Handler() {
			public Reply handle(Request req) {
				return alerts(b, req, "inbox_news", "UserId");
			}
		});
		b.on("news_get_bonus", new Backend.Handler() {
			public Reply handle(Request req) {
				return claim(b, req, b.find("inbox_news", "AlertId", req.get("AlertId")));
			}
		});
		b.on("foot_get_status", new Backend.Handler() {
			public Reply handle(Request req) {
				for (Map<String, Object> f : b.list("inbox_foot")) {
					Map<String, Object> lover = b.find("players", "UserId", f.get("LoverId"));
					f.put("LoverNickname", lover == null ? "" : lover.get("Nickname"));
				}
				return alerts(b, req, "inbox_foot", "UserId");
			}
		});
		b.on("foot_get_bonus", new Backend.Handler() {
			public Reply handle(Request req) {
				Map<String, Object> foot = null;
				for (Map<String, Object> f : b.list("inbox_foot")) {
					if (req.get("LoverId").equals(Backend.text(f.get("LoverId"))) && req.get("FootId").equals(Backend.text(f.get("FootId")))
							&& req.get("UserId").equals(Backend.text(f.get("UserId")))) {
						foot = f;
					}
				}
				return claim(b, req, foot);
			}
		});
		b.on("rank_get_alert_list", new Backend.Handler() {
			public Reply handle(Request req) {
				return alerts(b, req, "inbox_rank_alerts", "UserId");
			}
		});
		b.on("rank_get_bonus", new Backend.Handler() {
			public Reply handle(Request req) {
				return claim(b, req, b.find("inbox_rank_alerts", "AlertId", req.get("AlertId")));
			}
		});
		b.on("gift_get_task_list", new Backend.Handler() {
			public Reply handle(Request req) {
				Map<String, Object> me = b.player(req);
				if (me == null) {
					return Reply.code(0, "请先登录");
				}
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				int badge = 0;
				for (Map<String, Object> task : b.list("inbox_gift_tasks")) {
					Map<String, Object> row = new LinkedHashMap<String, Object>(task);
					row.put("Status", giftStatus(b, me, task));
					badge += "2".equals(row.get("Status")) ? 1 : 0;
					out.add(row);
				}
				return Reply.badge(1, page(out, req), badge);
			}
		});
		b.on("gift_get_bonus", new Backend.Handler() {
			public Reply handle(Request req) {
				Map<String, Object> me = b.player(req);
				Map<String, Object> task = b.find("inbox_gift_tasks", "TaskId", req.get("TaskId"));
				if (me == null || task == null || !"2".equals(giftStatus(b, me, task))) {
					return Reply.code(0, "任务还不能领奖");
				}
				map(b, "inbox_gift_claimed").put(id(me) + "/" + req.get("TaskId"), now("yyyy-MM-dd HH:mm:ss"));
				return Reply.ok(reward(me, rows(task.get("Bonus"))));
			}
		});
		b.on("pray_get_status", new Backend.Handler() {
			public Reply handle(Request req) {
				Map<String, Object> me = b.player(req);
				if (me == null) {
					return Reply.code(0, "请先登录");
				}
				Map<String, Object> mine = pray(b, me);
				boolean can = !now("yyyy-MM-dd").equals(mine.get("Day"));
				Map<String, Object> out = new LinkedHashMap<String, Object>();
				out.put("CurrentNum", Backend.text(mine.get("Num")));
				out.put("MaxNum", Backend.text(map(b, "inbox_pray").get("MaxNum")));
				out.put("Status", can ? "1" : "0");
				return Reply.badge(1, out, can ? 1 : 0);
			}
		});
		b.on("pray_pray", new Backend.Handler() {
			public Reply handle(Request req) {
				Map<String, Object> me = b.player(req);
				if (me == null) {
					return Reply.code(0, "请先登录");
				}
				// 每天一次，次数加一；攒满 MaxNum 次得到奖励并从零重新计数
				Map<String, Object> mine = pray(b, me);
				if (now("yyyy-MM-dd").equals(mine.get("Day"))) {
					return Reply.code(0, "今天已经祈福过了");
				}
				int max = Backend.num(map(b, "inbox_pray").get("MaxNum"));
				int num = Backend.num(mine.get("Num")) + 1;
				mine.put("Day", now("yyyy-MM-dd"));
				mine.put("Num", String.valueOf(num == max ? 0 : num));
				Map<String, Object> out = new LinkedHashMap<String, Object>();
				out.put("Number", String.valueOf(num));
				out.put("Status", num == max ? "2" : "1");
				out.put("Bonus", num == max ? reward(me, rows(map(b, "inbox_pray").get("Bonus"))) : new ArrayList<Object>());
				return Reply.ok(out);
			}
		});
	}

	/** The list screens' rows of one player, paged, with Badge = the rows still to be claimed (Status "1"). */
	private static Reply alerts(Backend b, Request req, String key, String owner) {
		Map<String, Object> me = b.player(req);
		if (me == null) {
			return Reply.code(0, "请先登录");
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		int badge = 0;
		for (Map<String, Object> row : b.list(key)) {
			if (id(me).equals(Backend.text(row.get(owner)))) {
				out.add(0, row);
				badge += "1".equals(row.get("Status")) ? 1 : 0;
			}
		}
		return Reply.badge(1, page(out, req), badge);
	}

	/** Claims the reward of a row of the player's (Status "1" -> "0") once. */
	private static Reply claim(Backend b, Request req, Map<String, Object> row) {
		Map<String, Object> me = b.player(req);
		if (me == null || row == null || !id(me).equals(Backend.text(row.get("UserId"))) || !"1".equals(row.get("Status"))) {
			return Reply.code(0, "奖励已经领过了");
		}
		row.put("Status", "0");
		return Reply.ok(reward(me, rows(row.get("Bonus"))));
	}

	/** Adds money and yuanbao rewards to the player and returns them as the reward list (GoodUsedResult rows). */
	private static List<Map<String, Object>> reward(Map<String, Object> me, List<Map<String, Object>> bonus) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : bonus) {
			String field = "bonus_money".equals(item.get("Type")) ? "Money" : "bonus_yb".equals(item.get("Type")) ? "MoneyYB" : null;
			if (field != null) {
				me.put(field, String.valueOf(Backend.num(me.get(field)) + Backend.num(item.get("Number"))));
			}
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			for (String k : new String[] {"Type", "ItemName", "ItemImage", "Number"}) {
				r.put(k, Backend.text(item.get(k)));
			}
			out.add(r);
		}
		return out;
	}

	/** Fans (who follow me; Focus "1" when I follow back) or follows (whom I follow), newest first, after the LastTime/LastId cursor. */
	private static Reply follows(Backend b, Request req, boolean fans) {
		Map<String, Object> me = b.player(req);
		if (me == null) {
			return Reply.code(0, "请先登录");
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : b.list("follows")) {
			String other = Backend.text(f.get(fans ? "UserId" : "TargetId"));
			Map<String, Object> p = b.find("players", "UserId", other);
			if (p != null && id(me).equals(Backend.text(f.get(fans ? "TargetId" : "UserId")))) {
				Map<String, Object> row = person(p);
				row.put("Level", Backend.text(p.get("Level")));
				row.put("LevelName", "Lv" + Backend.text(p.get("Level")));
				row.put("Focus", !fans || following(b, id(me), other) ? "1" : "0");
				row.put("Time", Backend.text(f.get("Time")));
				out.add(row);
			}
		}
		Collections.sort(out, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> x, Map<String, Object> y) {
				return key(y).compareTo(key(x));
			}
		});
		String after = req.get("LastTime").isEmpty() ? null : req.get("LastTime") + "/" + req.get("LastId");
		List<Map<String, Object>> pageRows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : out) {
			if ((after == null || key(row).compareTo(after) < 0) && pageRows.size() < Math.max(1, req.getInt("PageSize"))) {
				pageRows.add(row);
			}
		}
		return Reply.ok(pageRows);
	}

	private static String key(Map<String, Object> row) {
		return row.get("Time") + "/" + row.get("UserId");
	}

	private static boolean following(Backend b, String from, String to) {
		for (Map<String, Object> f : b.list("follows")) {
			if (from.equals(Backend.text(f.get("UserId"))) && to.equals(Backend.text(f.get("TargetId")))) {
				return true;
			}
		}
		return false;
	}

	/** ApplicationContext.getRelationshipType: 1 friends (both follow), 2 fan, 3 followed, 5 stranger. */
	private static String relationship(Backend b, String me, String other) {
		boolean mine = following(b, me, other);
		boolean theirs = following(b, other, me);
		return mine && theirs ? "1" : theirs ? "2" : mine ? "3" : "5";
	}

	private static List<Map<String, Object>> tags(Backend b, String from, String to) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : b.list("inbox_tags")) {
			if (from.equals(Backend.text(t.get("From"))) && to.equals(Backend.text(t.get("To")))) {
				out.add(t);
			}
		}
		return out;
	}

	/** The player's login-bonus record, its streak counted on the first call of each day. */
	private static Map<String, Object> bouns(Backend b, Map<String, Object> me) {
		Map<String, Object> mine = sub(map(b, "inbox_bouns"), id(me));
		String today = now("yyyy-MM-dd");
		if (!today.equals(mine.get("Day"))) {
			String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
			mine.put("Streak", yesterday.equals(mine.get("Day")) ? Backend.num(mine.get("Streak")) + 1 : 1);
			mine.put("Day", today);
		}
		return mine;
	}

	/** The card pool, turned by the day of the year; the first min(streak, 3) cards are the ones won (Status "1"). */
	private static List<Map<String, Object>> cards(Backend b, Map<String, Object> mine) {
		List<Map<String, Object>> pool = rows(b.state.get("inbox_bouns_cards"));
		int turn = Integer.parseInt(now("D")) % pool.size();
		int won = Math.min(Backend.num(mine.get("Streak")), 3);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < pool.size(); i++) {
			Map<String, Object> card = new LinkedHashMap<String, Object>(pool.get((i + turn) % pool.size()));
			card.put("Status", i < won ? "1" : "0");
			out.add(card);
		}
		return out;
	}

	/** Gift task status: "0" claimed, "2" reached (its Field of the player at least Goal), "1" not yet. */
	private static String giftStatus(Backend b, Map<String, Object> me, Map<String, Object> task) {
		if (map(b, "inbox_gift_claimed").containsKey(id(me) + "/" + Backend.text(task.get("TaskId")))) {
			return "0";
		}
		return Backend.num(me.get(Backend.text(task.get("Field")))) >= Backend.num(task.get("Goal")) ? "2" : "1";
	}

	private static Map<String, Object> pray(Backend b, Map<String, Object> me) {
		return sub(map(b, "inbox_pray"), id(me));
	}

	private static List<Map<String, Object>> page(List<Map<String, Object>> all, Request req) {
		int size = req.getInt("PageSize") > 0 ? req.getInt("PageSize") : all.size();
		int from = Math.max(0, (req.getInt("PageNo") - 1) * size);
		return new ArrayList<Map<String, Object>>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
	}

	/** The fields of a player that the person beans read. */
	private static Map<String, Object> person(Map<String, Object> p) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("UserId", id(p));
		row.put("Nickname", Backend.text(p.get("Nickname")));
		row.put("Logo", Backend.text(p.get("Logo")));
		row.put("Gender", Backend.text(p.get("Sex")));
		row.put("Birthday", Backend.text(p.get("Birthday")));
		return row;
	}

	private static double[] place(String latLon) {
		try {
			String[] parts = latLon.split(",");
			return new double[] {Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static double distance(Backend b, double[] at, Map<String, Object> p) {
		double[] there = place(Backend.text(map(b, "inbox_locations").get(id(p))));
		return there == null ? Double.MAX_VALUE : Math.hypot(there[0] - at[0], there[1] - at[1]);
	}

	private static int nextId(List<Map<String, Object>> rows, String field) {
		int max = 0;
		for (Map<String, Object> r : rows) {
			max = Math.max(max, Backend.num(r.get(field)));
		}
		return max + 1;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Backend b, String key) {
		if (!(b.state.get(key) instanceof Map)) {
			b.state.put(key, new LinkedHashMap<String, Object>());
		}
		return (Map<String, Object>) b.state.get(key);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> sub(Map<String, Object> m, String key) {
		if (!(m.get(key) instanceof Map)) {
			m.put(key, new LinkedHashMap<String, Object>());
		}
		return (Map<String, Object>) m.get(key);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> rows(Object o) {
		return o == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) o;
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
