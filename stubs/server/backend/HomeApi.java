/*
 * Part of the backend stand-in (see Backend): the endpoints of home tabs: inbox lists, fate, lobby hall and ranks, power PK, personal page, outfit.
 * State: "hall_posts" (hall posts, MessageHall fields as text; other areas add rows), "home_apps" (the inbox apps),
 * "power_rank" (UserIds in power-rank order, made from the players' Power at first use) and, on the player rows,
 * PowerNow (current power, absent = full), NumDefend, NumAttack. It reads social's "lovers" and "follows", and store's
 * "packsack" (through StoreApi; worn pieces have Equiped "1", which change_equipment writes) and "store_quartz".
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.Backend.num;
import static backend.Backend.text;

class HomeApi {

	/** How many ranks above his own a player may challenge. */
	static final int PK_SCOPE = 3;
	/** Power a challenge costs the challenger. */
	static final int PK_COST = 10;

	static void register(final Backend b) {
		b.on("get_message_hall", req -> {
			String me = req.get("UserId");
			List<String> types = Arrays.asList(req.get("Type").split(","));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : b.list("hall_posts")) {
				if (types.contains(text(r.get("Type"))) && !Boolean.TRUE.equals(r.get("Delete"))
						&& (req.getInt("Relationship") != 5 || me.equals(text(r.get("UserId"))))) {
					Map<String, Object> row = new LinkedHashMap<String, Object>(r);
					Object heheBy = row.remove("HeheBy");
					row.remove("JoinBy");
					row.put("MyHehe", heheBy instanceof List && ((List<?>) heheBy).contains(me) ? "1" : "0");
					rows.add(row);
				}
			}
			int order = req.getInt("Order");
			String key = order == 2 ? "DownloadNum" : order == 3 ? "Money" : null;
			Comparator<Map<String, Object>> first = (x, y) -> key != null ? num(x.get(key)) - num(y.get(key))
					: order == 5 ? system(x) - system(y) : 0;
			rows.sort(first.thenComparingInt(r -> num(r.get("MessageId"))).reversed());
			int start = 0;
			for (int i = 0; i < rows.size(); i++) {
				if (text(rows.get(i).get("MessageId")).equals(req.get("MessageId"))) {
					start = i + 1;
				}
			}
			return Backend.Reply.ok(page(rows, start, req.params.containsKey("PageSize") ? req.getInt("PageSize") : 20));
		});
		b.on("topin_taskjoin", req -> {
			Map<String, Object> p = b.player(req);
			Map<String, Object> post = b.find("hall_posts", "MessageId", req.get("MessageId"));
			if (p == null || post == null) {
				return Backend.Reply.code(-130, p == null ? "请重新登录" : "任务已不存在");
			}
			@SuppressWarnings("unchecked")
			List<Object> joined = (List<Object>) post.computeIfAbsent("JoinBy", k -> new ArrayList<Object>());
			if (joined.contains(req.get("UserId"))) {
				return Backend.Reply.code(-121, "你已经参加过这个任务了");
			}
			if (num(post.get("NumberLimit")) > 0 && joined.size() >= num(post.get("NumberLimit"))) {
				return Backend.Reply.code(-122, "参加人数已满");
			}
			joined.add(req.get("UserId"));
			post.put("ReplyNum", String.valueOf(joined.size()));
			return Backend.Reply.ok("参加成功，完成任务可获得" + text(post.get("Money")) + "元宝");
		});
		b.on("lover_my_app_list", req -> b.player(req) == null ? Backend.Reply.code(0, "请重新登录")
				: Backend.Reply.ok(page(b.list("home_apps"), req)));
		b.on("lover_my_lover_list", req -> {
			if (b.player(req) == null) {
				return Backend.Reply.code(0, "请重新登录");
			}
			String me = req.get("UserId");
			List<Map<String, Object>> lovers = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> couple : b.list("lovers")) {
				String male = text(couple.get("MaleId")), female = text(couple.get("FemaleId"));
				if (me.equals(male) || me.equals(female)) {
					Map<String, Object> lover = b.find("players", "UserId", me.equals(male) ? female : male);
					lovers.add(row(lover, "LoverId", "UserId", "Nickname", "Nickname", "Logo", "Logo", "Gender", "Sex"));
				}
			}
			return Backend.Reply.ok(page(lovers, req));
		});
		b.on("find_find_data", req -> {
			Map<String, Object> me = b.player(req);
			if (me == null) {
				return Backend.Reply.code(0, "请重新登录");
			}
			List<Map<String, Object>> online = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : b.list("players")) {
				if (!text(p.get("Sex")).equals(text(me.get("Sex")))) {
					online.add(row(p, "UserId", "UserId", "Nickname", "Nickname", "Logo", "Logo", "Gender", "Sex",
							"Birthday", "Birthday"));
				}
			}
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("Online", page(online, req));
			return Backend.Reply.ok(result);
		});
		b.on("get_power_rank", req -> Backend.Reply.ok(page(powerRank(b), req)));
		b.on("get_charm_rank", req -> Backend.Reply.ok(page(ranked(b, "Charm", "UserId", "UserId", "Nickname",
				"Nickname", "Logo", "Logo", "Gender", "Sex", "Birthday", "Birthday", "Charm", "Charm"), req)));
		b.on("get_money_rank", req -> Backend.Reply.ok(page(ranked(b, "Money", "UserId", "UserId", "Nickname",
				"Nickname", "Logo", "Logo", "Gender", "Sex", "Birthday", "Birthday", "Vip", "Vip", "Money", "Money"), req)));
		b.on("refresh_power_rank", req -> {
			if (b.player(req) == null) {
				return Backend.Reply.code(0, "请重新登录");
			}
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("Rank", String.valueOf(powerOrder(b).indexOf(req.get("UserId")) + 1));
			result.put("Scope", String.valueOf(PK_SCOPE));
			result.put("List", powerRank(b));
			return Backend.Reply.ok(result);
		});
		b.on("fight_power_rank", req -> {
			Map<String, Object> me = b.player(req);
			if (me == null) {
				return Backend.Reply.code(0, "请重新登录");
			}
			List<String> order = powerOrder(b);
			int rank = req.getInt("Rank"), myRank = order.indexOf(req.get("UserId")) + 1;
			if (rank == 0) {
				return Backend.Reply.code(101, power(b, me));
			}
			if (rank >= myRank || myRank - rank > PK_SCOPE) {
				return Backend.Reply.code(-1, "只能挑战排名在你前面" + PK_SCOPE + "名以内的玩家");
			}
			Map<String, Object> target = b.find("players", "UserId", order.get(rank - 1));
			int mine = num(power(b, me).get("PropertyPower"));
			boolean win = mine > num(power(b, target).get("PropertyPower"));
			me.put("PowerNow", Math.max(0, mine - PK_COST));
			me.put("NumAttack", num(me.get("NumAttack")) + 1);
			if (win) {
				order.remove(req.get("UserId"));
				order.add(rank - 1, req.get("UserId"));
				target.put("NumDefend", 0);
			} else {
				target.put("NumDefend", num(target.get("NumDefend")) + 1);
			}
			return Backend.Reply.code(win ? 102 : 103, power(b, me));
		});
		b.on("equipemnt_info", req -> b.find("players", "UserId", req.get("UserId")) == null
				? Backend.Reply.code(0, "用户不存在") : Backend.Reply.ok(equipment(b, req.get("UserId"))));
		b.on("get_equipment_list", req -> {
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> item : outfit(b, req.get("UserId"), req.get("EquipType"))) {
				if (!"1".equals(text(item.get("Equiped")))) {
					items.add(item);
				}
			}
			return Backend.Reply.ok(page(items, req));
		});
		b.on("change_equipment", req -> {
			Map<String, Object> me = b.player(req);
			if (me == null) {
				return Backend.Reply.code(0, "请重新登录");
			}
			List<Map<String, Object>> slot = new ArrayList<Map<String, Object>>();
			Map<String, Object> wanted = null;
			for (Map<String, Object> item : outfit(b, req.get("UserId"), req.get("EquipType"))) {
				slot.add(b.find("packsack", "UserItemId", item.get("UserItemId")));
				wanted = req.get("UserItemId").equals(text(item.get("UserItemId"))) ? slot.get(slot.size() - 1) : wanted;
			}
			if (wanted == null && !"0".equals(req.get("UserItemId"))) {
				return Backend.Reply.code(-1, "没有这件装备");
			}
			int now = num(power(b, me).get("PropertyPower"));
			for (Map<String, Object> row : slot) {
				if ("1".equals(text(row.get("Equiped")))) {
					row.put("Equiped", "0");
					now -= num(row.get("PropertyPower"));
				}
			}
			if (wanted != null) {
				wanted.put("Equiped", "1");
				now += num(wanted.get("PropertyPower"));
			}
			me.put("PowerNow", Math.max(0, now));
			return Backend.Reply.ok(equipment(b, req.get("UserId")));
		});
		b.on("power_full_fill", req -> {
			Map<String, Object> me = b.player(req);
			if (me == null) {
				return Backend.Reply.code(0, "请重新登录");
			}
			Map<String, Object> power = power(b, me);
			if (power.get("PropertyPower").equals(power.get("PropertyPowerMax"))) {
				return Backend.Reply.code(-1102, "实力值已经是满的");
			}
			me.remove("PowerNow");
			return Backend.Reply.ok("实力值已补满");
		});
		b.on("user_home", req -> {
			Map<String, Object> p = b.player(req);
			if (p == null) {
				return Backend.Reply.code(0, "请重新登录");
			}
			Map<String, Object> info = row(p, "Nickname", "Nickname", "Logo", "Logo", "Birthday", "Birthday", "Gender", "Sex",
					"Country", "Country", "Province", "Province", "City", "City", "Height", "Height", "Weight", "Weight",
					"Signature", "Signature", "Job", "Job", "Interest", "Interest", "BloodType", "BloodType",
					"Constellation", "Constellation", "Zodiac", "Zodiac", "Degree", "Degree", "TaRequirement",
					"TaRequirement", "Money", "Money", "YB", "MoneyYB", "VIP", "Vip", "InviteCode", "InviteCode",
					"BindMobile", "BindMobile");
			info.putAll(power(b, p));
			Object quartz = b.state.get("store_quartz");
			info.put("Quartz", String.valueOf(quartz instanceof Map ? num(((Map<?, ?>) quartz).get(req.get("UserId"))) : 0));
			int fans = 0, focus = 0;
			for (Map<String, Object> f : b.list("follows")) {
				fans += req.get("UserId").equals(text(f.get("TargetId"))) ? 1 : 0;
				focus += req.get("UserId").equals(text(f.get("UserId"))) ? 1 : 0;
			}
			info.put("FansNum", String.valueOf(fans));
			info.put("FocusNum", String.valueOf(focus));
			return Backend.Reply.ok(info);
		});
	}

	/** A player's outfit as JsonUtils.parseEquipment reads it: the worn packsack rows and the powers they give. */
	static Map<String, Object> equipment(Backend b, String userId) {
		Map<String, Object> p = b.find("players", "UserId", userId);
		List<Map<String, Object>> worn = new ArrayList<Map<String, Object>>();
		double both = 1, single = 1;
		for (Map<String, Object> item : outfit(b, userId, null)) {
			if ("1".equals(text(item.get("Equiped")))) {
				worn.add(item);
				both *= factor(item.get("PropertyExpBothUp"));
				single *= factor(item.get("PropertyExpSingleUp"));
			}
		}
		Map<String, Object> e = new LinkedHashMap<String, Object>();
		e.put("DefaultImg", "person_" + text(p.get("Sex")));
		e.putAll(power(b, p));
		e.put("PropertyExpSingleUp", String.format(Locale.ROOT, "%.2f", single));
		e.put("PropertyExpBothUp", String.format(Locale.ROOT, "%.2f", both));
		e.put("Story", "");
		e.put("Plus", "1.00");
		e.put("Item", worn);
		e.put("Match", new ArrayList<Object>());
		return e;
	}

	/** Power as JsonUtils.parsePower reads it: max = Power + the worn items' PropertyPowerMax, current = PowerNow or max. */
	static Map<String, Object> power(Backend b, Map<String, Object> p) {
		int max = num(p.get("Power"));
		for (Map<String, Object> item : outfit(b, text(p.get("UserId")), null)) {
			max += "1".equals(text(item.get("Equiped"))) ? num(item.get("PropertyPowerMax")) : 0;
		}
		Map<String, Object> power = new LinkedHashMap<String, Object>();
		power.put("PropertyPower", String.valueOf(p.containsKey("PowerNow") ? Math.min(num(p.get("PowerNow")), max) : max));
		power.put("PropertyPowerMax", String.valueOf(max));
		return power;
	}

	/** A player's outfit pieces (goods of EquipType 1001..1008) as Equipment.Item rows, of one EquipType or all. */
	static List<Map<String, Object>> outfit(Backend b, String userId, String equipType) {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : StoreApi.mine(b, userId)) {
			Map<String, Object> item = StoreApi.view(b, row);
			if (equipType == null ? num(item.get("EquipType")) > 1000 : equipType.equals(text(item.get("EquipType")))) {
				items.add(item);
			}
		}
		return items;
	}

	/** An experience multiplier; "0" or none means no bonus. */
	private static double factor(Object o) {
		return text(o).isEmpty() || Double.parseDouble(text(o)) <= 0 ? 1 : Double.parseDouble(text(o));
	}

	private static int system(Map<String, Object> post) {
		return num(post.get("Type")) <= 2 ? 1 : 0;
	}

	/** The UserIds in power-rank order: first made from the players' Power, then changed by won challenges. */
	@SuppressWarnings("unchecked")
	static List<String> powerOrder(Backend b) {
		List<String> order = (List<String>) b.state.get("power_rank");
		if (order == null) {
			order = new ArrayList<String>();
			b.state.put("power_rank", order);
		}
		List<Map<String, Object>> players = new ArrayList<Map<String, Object>>(b.list("players"));
		players.sort(Comparator.comparingInt((Map<String, Object> p) -> num(p.get("Power"))).reversed());
		for (Map<String, Object> p : players) {
			if (!order.contains(text(p.get("UserId")))) {
				order.add(text(p.get("UserId")));
			}
		}
		return order;
	}

	private static List<Map<String, Object>> powerRank(Backend b) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String id : powerOrder(b)) {
			Map<String, Object> row = row(b.find("players", "UserId", id), "UserId", "UserId", "Nickname", "Nickname",
					"Birthday", "Birthday", "Logo", "Logo", "Gender", "Sex", "Vip", "Vip");
			row.put("NumDefend", String.valueOf(num(b.find("players", "UserId", id).get("NumDefend"))));
			row.put("NumAttack", String.valueOf(num(b.find("players", "UserId", id).get("NumAttack"))));
			row.put("Rank", String.valueOf(rows.size() + 1));
			rows.add(row);
		}
		return rows;
	}

	/** The players by one number field, largest first, each as a row of the given fields. */
	private static List<Map<String, Object>> ranked(Backend b, String by, String... fields) {
		List<Map<String, Object>> players = new ArrayList<Map<String, Object>>(b.list("players"));
		players.sort(Comparator.comparingInt((Map<String, Object> p) -> num(p.get(by))).reversed());
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : players) {
			rows.add(row(p, fields));
		}
		return rows;
	}

	/** A row of text fields taken from a player: pairs of (field in the row, field of the player); absent = "". */
	private static Map<String, Object> row(Map<String, Object> p, String... pairs) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			row.put(pairs[i], text(p.get(pairs[i + 1])));
		}
		return row;
	}

	/** Page PageNo (from 1) of PageSize rows. */
	private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Backend.Request req) {
		int size = req.getInt("PageSize") > 0 ? req.getInt("PageSize") : 20;
		return page(rows, (Math.max(req.getInt("PageNo"), 1) - 1) * size, size);
	}

	private static List<Map<String, Object>> page(List<Map<String, Object>> rows, int start, int size) {
		return new ArrayList<Map<String, Object>>(rows.subList(Math.min(start, rows.size()), Math.min(start + size, rows.size())));
	}
}
