/*
 * Part of the backend stand-in (see Backend): the endpoints of other players: profiles, follow, blacklist, gifts, courting, break-up, who said yes, suitors.
 * State keys (rows other areas read): "follows" {UserId, TargetId, Time}; "blacklist" {UserId, TargetId, Time};
 * "yes" {UserId (suitor), TargetId, Num (times challenged), Time}, the rank among those courting one player being
 * the order of their rows; "lovers" {RelationshipId, MaleId, FemaleId, Time (+ PlayTopicId, TaskNum, Name, Audio
 * of the topic the couple plays, "0"/"" when none)}; "lovers_history" {UserId, TargetId, StartTime, BreakTime,
 * BreakInfo}, one row per side; "break_ups" {UserId, TargetId, Reason, Time}: peaceful requests.
 * A gift (send_gift) moves from the giver's "packsack" (StoreApi's rows) to the receiver's and raises their Charm.
 */
package backend;

import static backend.Backend.now;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SocialApi {

	static void register(final Backend b) {
		b.on("get_ta_info", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> t = b.find("players", "UserId", req.get("TargetId"));
				if (t == null) {
					return Backend.Reply.code(0, "用户不存在");
				}
				String me = req.get("UserId"), ta = req.get("TargetId");
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("Relationship", lovers(b, me, ta) == null ? 0 : 1);
				m.put("BlackList", pair(b, "blacklist", me, ta) == null ? 0 : 1);
				m.put("Focus", pair(b, "follows", me, ta) == null ? 0 : 1);
				m.put("Nickname", t.get("Nickname"));
				m.put("Logo", t.get("Logo"));
				m.put("Birthday", t.get("Birthday"));
				m.put("Gender", t.get("Sex"));
				for (String k : new String[] {"Job", "Interest", "Signature"}) {
					m.put(k, Backend.text(t.get(k)));
				}
				for (String k : new String[] {"Country", "Province", "City", "Constellation", "Height"}) {
					m.put(k, Backend.text(t.get(k)).isEmpty() ? "0" : Backend.text(t.get(k)));
				}
				m.put("YesTotal", String.valueOf(suitors(b, ta).size()));
				m.put("FansNum", String.valueOf(count(b, "follows", "TargetId", ta)));
				m.put("FocusNum", String.valueOf(count(b, "follows", "UserId", ta)));
				return Backend.Reply.ok(m);
			}
		});
		b.on("add_cancle_fan_focus", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				return toggle(b, req, "follows", "已关注", "已取消关注");
			}
		});
		b.on("set_blacklist", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				return toggle(b, req, "blacklist", "已加入黑名单", "已移出黑名单");
			}
		});
		b.on("find_yes", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				String ta = req.get("TargetId");
				if (p == null || b.find("players", "UserId", ta) == null) {
					return Backend.Reply.code(0, "用户不存在");
				}
				String me = Backend.text(p.get("UserId"));
				if (lovers(b, me, ta) != null) {
					return Backend.Reply.ok("-1");
				}
				if (pair(b, "yes", me, ta) == null) {
					Map<String, Object> row = row("UserId", me, "TargetId", ta);
					row.put("Num", "0");
					b.list("yes").add(row);
				}
				return Backend.Reply.ok(String.valueOf(rank(b, ta, me)));
			}
		});
		b.on("find_who_yes_ta", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return Backend.Reply.code(0, "请重新登录");
				}
				String ta = req.get("TargetId");
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> yes = suitors(b, ta);
				// 高富帅榜：前十名
				for (int i = 0; i < yes.size() && i < 10; i++) {
					Map<String, Object> m = user(b, Backend.text(yes.get(i).get("UserId")), "Birthday", "Gender", "Logo", "Nickname");
					m.put("Num", Backend.text(yes.get(i).get("Num")));
					m.put("Rank", String.valueOf(i + 1));
					rows.add(m);
				}
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("Rank", String.valueOf(rank(b, ta, Backend.text(p.get("UserId")))));
				r.put("List", rows);
				return Backend.Reply.ok(r);
			}
		});
		b.on("find_rank_fight", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return Backend.Reply.code(0, "请重新登录");
				}
				String me = Backend.text(p.get("UserId")), ta = req.get("TargetId");
				List<Map<String, Object>> yes = suitors(b, ta);
				int mine = rank(b, ta, me), rank = req.getInt("Rank");
				if (mine == 0 || rank < 1 || rank >= mine) {
					return Backend.Reply.code(0, "只能挑战排在你前面的人");
				}
				Map<String, Object> other = yes.get(rank - 1);
				int num = Backend.num(other.get("Num"));
				int cost = (num + 1) * Math.max(11 - rank, 0);
				if (Backend.num(p.get("Money")) < cost) {
					return Backend.Reply.code(-1, "金币不足，挑战需要" + cost + "个金币");
				}
				p.put("Money", String.valueOf(Backend.num(p.get("Money")) - cost));
				other.put("Num", String.valueOf(num + 1));
				Map<String, Object> rival = b.find("players", "UserId", other.get("UserId"));
				// 实力（含所穿装备）高者胜，平局守擂者胜
				if (Backend.num(HomeApi.power(b, p).get("PropertyPowerMax")) > Backend.num(HomeApi.power(b, rival).get("PropertyPowerMax"))) {
					List<Map<String, Object>> all = b.list("yes");
					Map<String, Object> own = yes.get(mine - 1);
					int i = all.indexOf(other), j = all.indexOf(own);
					all.set(i, own);
					all.set(j, other);
					return Backend.Reply.code(201, "挑战成功！你现在排第" + rank + "位");
				}
				return Backend.Reply.code(202, "挑战失败，" + rival.get("Nickname") + "守住了第" + rank + "位");
			}
		});
		b.on("get_who_yes_ta_all", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				if (b.player(req) == null) {
					return Backend.Reply.code(0, "请重新登录");
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> y : page(suitors(b, req.get("TargetId")), req)) {
					rows.add(user(b, Backend.text(y.get("UserId")), "Nickname", "Logo", "Gender", "Birthday", "Level", "Message"));
				}
				return Backend.Reply.ok(rows);
			}
		});
		b.on("find_who_yes_me", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return Backend.Reply.code(0, "请重新登录");
				}
				List<Map<String, Object>> yes = suitors(b, Backend.text(p.get("UserId")));
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> y : page(yes, req)) {
					Map<String, Object> m = user(b, Backend.text(y.get("UserId")), "Birthday", "Gender", "Logo", "Level", "Message", "Nickname");
					m.put("Status", "0");
					rows.add(m);
				}
				return Backend.Reply.badge(1, rows, yes.size());
			}
		});
		b.on("find_accept", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return Backend.Reply.code(0, "请重新登录");
				}
				String me = Backend.text(p.get("UserId")), suitor = req.get("TargetId");
				if (pair(b, "yes", suitor, me) == null) {
					return Backend.Reply.code(-1021, "TA已不在追求者之列");
				}
				love(b, me, suitor);
				return Backend.Reply.badge(1, "你们已成为恋人", suitors(b, me).size());
			}
		});
		b.on("find_i_yes_who", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return Backend.Reply.code(0, "请重新登录");
				}
				List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> y : b.list("yes")) {
					if (Backend.text(y.get("UserId")).equals(Backend.text(p.get("UserId")))) {
						mine.add(y);
					}
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> y : page(mine, req)) {
					rows.add(user(b, Backend.text(y.get("TargetId")), "Birthday", "Gender", "Logo", "Level", "Message", "Nickname"));
				}
				return Backend.Reply.ok(rows);
			}
		});
		b.on("force_date", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				String ta = req.get("TargetId");
				if (p == null || b.find("players", "UserId", ta) == null) {
					return Backend.Reply.code(0, "用户不存在");
				}
				if (lovers(b, Backend.text(p.get("UserId")), ta) != null) {
					return Backend.Reply.code(0, "你们已经是恋人了");
				}
				love(b, Backend.text(p.get("UserId")), ta);
				return Backend.Reply.ok("恋人关系已建立");
			}
		});
		b.on("get_check_topic", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return Backend.Reply.code(0, "请重新登录");
				}
				String me = Backend.text(p.get("UserId")), ta = req.get("TargetId");
				Map<String, Object> l = lovers(b, me, ta);
				if (l == null) {
					return Backend.Reply.ok("[]");
				}
				Map<String, Object> m = user(b, ta, "Nickname", "Gender", "Logo");
				String rel = Backend.text(l.get("RelationshipId"));
				m.put("RelationshipId", rel);
				m.put("LoverId", ta);
				for (String k : new String[] {"PlayTopicId", "TaskNum"}) {
					m.put(k, Backend.text(l.get(k)).isEmpty() ? "0" : Backend.text(l.get(k)));
				}
				m.put("Name", Backend.text(l.get("Name")));
				m.put("Audio", Backend.text(l.get("Audio")));
				m.put("Mark", LoverApi.marks(b, rel, me, ta));
				return Backend.Reply.ok(m);
			}
		});
		b.on("send_gift", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				Map<String, Object> to = b.find("players", "UserId", req.get("ReceiverId"));
				if (p == null || to == null) {
					return Backend.Reply.code(0, "用户不存在");
				}
				String me = Backend.text(p.get("UserId"));
				Map<String, Object> item = b.find("packsack", "UserItemId", req.get("UserItemId"));
				if (item == null || !Backend.text(item.get("UserId")).equals(me)) {
					return Backend.Reply.code(0, "背包里没有这件物品");
				}
				Map<String, Object> good = StoreApi.good(b, Backend.text(item.get("ItemId")));
				StoreApi.take(b, item, 1);
				StoreApi.give(b, Backend.text(to.get("UserId")), Backend.text(item.get("ItemId")), 1);
				// 收礼人的魅力按礼物价格涨：每10金币1点，至少1点
				int charm = Math.max(1, Backend.num(good == null ? null : good.get("Price")) / 10);
				to.put("Charm", String.valueOf(Backend.num(to.get("Charm")) + charm));
				String task = req.get("PlayTaskId");
				if (!task.isEmpty() && !task.equals("0")) {
					LoverApi.taskGift(b, task, me, good);
				}
				return Backend.Reply.ok("赠送成功");
			}
		});
		b.on("break_up", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return Backend.Reply.code(0, "请重新登录");
				}
				String me = Backend.text(p.get("UserId")), ta = req.get("TargetId");
				Map<String, Object> l = lovers(b, me, ta);
				if (l == null) {
					return Backend.Reply.code(0, "你们不是恋人");
				}
				if (!"2".equals(req.get("Type"))) {
					Map<String, Object> r = row("UserId", me, "TargetId", ta);
					r.put("Reason", req.get("Reason"));
					b.list("break_ups").add(r);
					return Backend.Reply.ok("分手请求已发送，等待TA的答复");
				}
				b.list("lovers").remove(l);
				for (String[] side : new String[][] {{me, ta}, {ta, me}}) {
					Map<String, Object> h = new LinkedHashMap<String, Object>();
					h.put("UserId", side[0]);
					h.put("TargetId", side[1]);
					h.put("StartTime", l.get("Time"));
					h.put("BreakTime", now());
					h.put("BreakInfo", req.get("Reason"));
					b.list("lovers_history").add(h);
				}
				return Backend.Reply.ok("分手成功");
			}
		});
	}

	/** Adds (Type 1) or removes (Type 0) the row UserId -> TargetId of a relation list. */
	private static Backend.Reply toggle(Backend b, Backend.Request req, String key, String added, String removed) {
		Map<String, Object> p = b.player(req);
		String ta = req.get("TargetId");
		if (p == null || b.find("players", "UserId", ta) == null) {
			return Backend.Reply.code(0, "用户不存在");
		}
		String me = Backend.text(p.get("UserId"));
		Map<String, Object> r = pair(b, key, me, ta);
		if (req.getInt("Type") == 1) {
			if (r == null) {
				b.list(key).add(row("UserId", me, "TargetId", ta));
			}
			return Backend.Reply.ok(added);
		}
		b.list(key).remove(r);
		return Backend.Reply.ok(removed);
	}

	/** Makes two players lovers; their yes rows towards each other end. */
	private static void love(Backend b, String a, String c) {
		for (Iterator<Map<String, Object>> it = b.list("yes").iterator(); it.hasNext();) {
			Map<String, Object> y = it.next();
			String u = Backend.text(y.get("UserId")), t = Backend.text(y.get("TargetId"));
			if ((u.equals(a) && t.equals(c)) || (u.equals(c) && t.equals(a))) {
				it.remove();
			}
		}
		int id = b.list("lovers").size() + 1;
		while (b.find("lovers", "RelationshipId", "r" + id) != null) {
			id++;
		}
		boolean aMale = "1".equals(Backend.text(b.find("players", "UserId", a).get("Sex")));
		Map<String, Object> l = row("MaleId", aMale ? a : c, "FemaleId", aMale ? c : a);
		l.put("RelationshipId", "r" + id);
		l.put("PlayTopicId", "0");
		b.list("lovers").add(l);
	}

	/** The lovers row of two players, or null. */
	static Map<String, Object> lovers(Backend b, String a, String c) {
		for (Map<String, Object> l : b.list("lovers")) {
			String m = Backend.text(l.get("MaleId")), f = Backend.text(l.get("FemaleId"));
			if ((m.equals(a) && f.equals(c)) || (m.equals(c) && f.equals(a))) {
				return l;
			}
		}
		return null;
	}

	/** The yes rows of those courting a player, in rank order. */
	private static List<Map<String, Object>> suitors(Backend b, String target) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> y : b.list("yes")) {
			if (Backend.text(y.get("TargetId")).equals(target)) {
				out.add(y);
			}
		}
		return out;
	}

	/** 1-based rank of a suitor, 0 when not courting. */
	private static int rank(Backend b, String target, String suitor) {
		List<Map<String, Object>> yes = suitors(b, target);
		for (int i = 0; i < yes.size(); i++) {
			if (Backend.text(yes.get(i).get("UserId")).equals(suitor)) {
				return i + 1;
			}
		}
		return 0;
	}

	private static Map<String, Object> pair(Backend b, String key, String user, String target) {
		for (Map<String, Object> r : b.list(key)) {
			if (Backend.text(r.get("UserId")).equals(user) && Backend.text(r.get("TargetId")).equals(target)) {
				return r;
			}
		}
		return null;
	}

	private static int count(Backend b, String key, String field, String value) {
		int n = 0;
		for (Map<String, Object> r : b.list(key)) {
			if (Backend.text(r.get(field)).equals(value)) {
				n++;
			}
		}
		return n;
	}

	/** A player's public fields for list rows (Gender from Sex, Message from Signature). */
	private static Map<String, Object> user(Backend b, String id, String... fields) {
		Map<String, Object> p = b.find("players", "UserId", id);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("UserId", id);
		for (String f : fields) {
			String from = "Gender".equals(f) ? "Sex" : "Message".equals(f) ? "Signature" : f;
			m.put(f, Backend.text(p.get(from)));
		}
		return m;
	}

	private static List<Map<String, Object>> page(List<Map<String, Object>> all, Backend.Request req) {
		int size = req.getInt("PageSize"), from = (Math.max(req.getInt("PageNo"), 1) - 1) * size;
		return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
	}

	private static Map<String, Object> row(String k1, String v1, String k2, String v2) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put(k1, v1);
		r.put(k2, v2);
		r.put("Time", now());
		return r;
	}
}
