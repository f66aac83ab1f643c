/*
 * Part of the backend stand-in (see Backend): the endpoints of explore: seasons, secrets, areas, monsters, fights, ranking.
 * Seeded: "explore_seasons" {SeasonID, SeasonName, BeginTime, EndTime}; "explore_fams" (the secrets) {FamID, SeasonID,
 * OrderNum, Name, StepHealth}; "explore_areas" {AreaID, FamID, OrderNum, Name, Steps: what each step meets, "type:number",
 * "bonus_monster:<MonsterID>" for a monster; TotalStep is their count}; "explore_monsters" {MonsterID, MonsterName, Level,
 * Strength, Chip (won by beating it)}; "explore_rewards" {Chip, BonusType, BonusNum}: the reward for Chip chips in all.
 * "explore_players" {UserId, Chip, Health, Claimed (rewards taken), Steps {AreaID: steps done}, Monster {AreaID, MonsterID,
 * LeftStrength} (met, not yet beaten), Helpers [UserIds of lovers], counts of stones won}: made on first use.
 * Rules: a secret is open when the ones before it are done, an area when the one before it in its secret is. A step costs the
 * secret's StepHealth and meets the area's next entry; a monster bars the way until beaten. A fight pits the player's
 * power (HomeApi.power, social's "lovers" as helpers) against the monster's left strength: each side loses the other's
 * strength (the helpers lend theirs and lose none); a monster brought to 0 moves the player on and gives its chips.
 */
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.num;
import static backend.Backend.text;

class ExploreApi {

	static final int MAX_HEALTH = 100;
	/** How many lovers may help in one fight. */
	static final int SLOT_COUNT = 2;

	static void register(final Backend b) {
		b.on("explore_season", req -> Backend.Reply.ok(b.list("explore_seasons")));
		b.on("explore_secret", req -> {
			Map<String, Object> me = explorer(b, req);
			if (me == null) {
				return Backend.Reply.code(-1001, "用户不存在");
			}
			List<Map<String, Object>> open = new ArrayList<Map<String, Object>>();
			int done = 0, total = 1;
			for (Map<String, Object> fam : ordered(b, "explore_fams", "SeasonID", req.get("SeasonID"))) {
				open.add(fam);
				done = total = 0;
				for (Map<String, Object> area : ordered(b, "explore_areas", "FamID", fam.get("FamID"))) {
					done += curStep(me, area);
					total += steps(area).size();
				}
				if (done < total) {
					break;
				}
			}
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("Progress", total == 0 ? 0 : done * 100 / total);
			r.put("AllOpenFam", open);
			return Backend.Reply.ok(r);
		});
		b.on("explore_area", req -> {
			Map<String, Object> me = explorer(b, req);
			if (me == null) {
				return Backend.Reply.code(-1001, "用户不存在");
			}
			List<Map<String, Object>> open = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> area : ordered(b, "explore_areas", "FamID", req.get("FamID"))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (String k : new String[] {"OrderNum", "AreaID", "Name"}) {
					row.put(k, area.get(k));
				}
				row.put("TotalStep", String.valueOf(steps(area).size()));
				row.put("CurStep", String.valueOf(curStep(me, area)));
				open.add(row);
				if (curStep(me, area) < steps(area).size()) {
					break;
				}
			}
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("AllOpenArea", open);
			return Backend.Reply.ok(r);
		});
		b.on("explore_enter_area", req -> {
			Map<String, Object> me = explorer(b, req), area = b.find("explore_areas", "AreaID", req.get("AreaID"));
			if (me == null || area == null) {
				return Backend.Reply.code(-1001, "没有这个区域");
			}
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("TotalStep", steps(area).size());
			r.put("CurStep", curStep(me, area));
			r.put("Health", num(me.get("Health")));
			r.put("MaxHealth", MAX_HEALTH);
			r.put("Chip", num(me.get("Chip")));
			int rank = 1;
			for (Map<String, Object> p : b.list("players")) {
				rank += chip(b, p.get("UserId")) > num(me.get("Chip")) ? 1 : 0;
			}
			r.put("ChipRank", rank);
			r.putAll(nextReward(b, me));
			return Backend.Reply.ok(r);
		});
		b.on("explore_stepin_area", req -> {
			Map<String, Object> me = explorer(b, req), area = b.find("explore_areas", "AreaID", req.get("AreaID"));
			if (me == null || area == null) {
				return Backend.Reply.code(-1001, "没有这个区域");
			}
			int cur = curStep(me, area), health = num(me.get("Health"));
			int cost = num(b.find("explore_fams", "FamID", area.get("FamID")).get("StepHealth"));
			if (cur >= steps(area).size()) {
				return Backend.Reply.code(-1202, "这个区域已经探索完了");
			}
			if (health < cost) {
				return Backend.Reply.code(-1202, "体力不足，不能继续探索");
			}
			me.put("Health", health - cost);
			String[] meet = text(steps(area).get(cur)).split(":");
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("BonusType", meet[0]);
			if (meet[0].equals("bonus_monster")) {
				Map<String, Object> met = monster(me, area);
				if (met == null) {
					met = new LinkedHashMap<String, Object>();
					met.put("AreaID", text(area.get("AreaID")));
					met.put("MonsterID", meet[1]);
					met.put("LeftStrength", b.find("explore_monsters", "MonsterID", meet[1]).get("Strength"));
					me.put("Monster", met);
				}
				Map<String, Object> m = b.find("explore_monsters", "MonsterID", met.get("MonsterID"));
				Map<String, Object> info = new LinkedHashMap<String, Object>();
				info.put("MonsterID", m.get("MonsterID"));
				info.put("MonsterName", m.get("MonsterName"));
				info.put("LeftStrength", text(met.get("LeftStrength")));
				info.put("Strength", m.get("Strength"));
				info.put("Level", m.get("Level"));
				r.put("BonusNum", 0);
				r.put("MonsterInfo", info);
			} else {
				give(b, me, meet[0], Integer.parseInt(meet[1]));
				r.put("BonusNum", Integer.parseInt(meet[1]));
				cur = moveOn(b, me, area, r);
			}
			r.put("CurStep", cur);
			r.put("SubHealth", health - num(me.get("Health")));
			return Backend.Reply.ok(r);
		});
		b.on("explore_reward", req -> {
			Map<String, Object> me = explorer(b, req);
			if (me == null) {
				return Backend.Reply.code(-1001, "用户不存在");
			}
			Map<String, Object> next = nextReward(b, me);
			if (num(me.get("Chip")) < num(next.get("NextChip"))) {
				return Backend.Reply.code(-1001, "碎片不够，还不能领奖");
			}
			give(b, me, text(next.get("NextBonusType")), num(next.get("NextBonusNum")));
			me.put("Claimed", num(me.get("Claimed")) + 1);
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("Chip", num(me.get("Chip")));
			for (Map.Entry<String, Object> e : nextReward(b, me).entrySet()) {
				r.put(e.getKey(), text(e.getValue()));
			}
			return Backend.Reply.ok(r);
		});
		b.on("explore_ranking", req -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : b.list("players")) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("UserID", text(p.get("UserId")));
				row.put("Name", p.get("Nickname"));
				row.put("Logo", p.get("Logo"));
				row.put("Chip", String.valueOf(chip(b, p.get("UserId"))));
				rows.add(row);
			}
			rows.sort(Comparator.comparing((Map<String, Object> row) -> -num(row.get("Chip"))));
			int size = req.getInt("PageSize"), from = Math.max(0, (req.getInt("PageNum") - 1) * size);
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("Player", req.getInt("PageNum") < 1 ? new ArrayList<Object>()
					: rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
			return Backend.Reply.ok(r);
		});
		b.on("explore_enterfight", req -> {
			Map<String, Object> me = explorer(b, req);
			if (me == null) {
				return Backend.Reply.code(-1001, "用户不存在");
			}
			Map<String, Object> power = HomeApi.power(b, b.find("players", "UserId", me.get("UserId")));
			List<Map<String, Object>> friends = new ArrayList<Map<String, Object>>();
			for (String id : lovers(b, me)) {
				Map<String, Object> l = b.find("players", "UserId", id);
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("ID", id);
				row.put("Name", l.get("Nickname"));
				row.put("Logo", l.get("Logo"));
				row.put("Strength", HomeApi.power(b, l).get("PropertyPower"));
				row.put("IsHelper", helpers(me).contains(id) ? 1 : 0);
				friends.add(row);
			}
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("PersonalCurStrength", power.get("PropertyPower"));
			r.put("PersonalMaxStrength", power.get("PropertyPowerMax"));
			r.put("SlotCount", SLOT_COUNT);
			r.put("AllFriends", friends);
			return Backend.Reply.ok(r);
		});
		b.on("explore_selecthelper", req -> {
			Map<String, Object> me = explorer(b, req);
			if (me == null) {
				return Backend.Reply.code(-1001, "用户不存在");
			}
			List<String> helpers = helpers(me);
			String target = req.get("TargetID");
			if (req.getInt("OpType") == 1 && (!lovers(b, me).contains(target) || helpers.size() >= SLOT_COUNT)) {
				return Backend.Reply.code(-1001, "只能邀请" + SLOT_COUNT + "位恋人助阵");
			}
			helpers.remove(target);
			if (req.getInt("OpType") == 1) {
				helpers.add(target);
			}
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("Helpers", helpers);
			return Backend.Reply.ok(r);
		});
		b.on("explore_fight", req -> {
			Map<String, Object> me = explorer(b, req), area = b.find("explore_areas", "AreaID", req.get("AreaID"));
			Map<String, Object> met = me == null || area == null ? null : monster(me, area);
			if (met == null) {
				return Backend.Reply.code(-1001, "这里没有怪物");
			}
			Map<String, Object> p = b.find("players", "UserId", me.get("UserId"));
			Map<String, Object> m = b.find("explore_monsters", "MonsterID", met.get("MonsterID"));
			int own = num(HomeApi.power(b, p).get("PropertyPower")), help = 0, left = num(met.get("LeftStrength"));
			for (String id : helpers(me)) {
				help += num(HomeApi.power(b, b.find("players", "UserId", id)).get("PropertyPower"));
			}
			p.put("PowerNow", Math.max(0, own - left));
			left = Math.max(0, left - own - help);
			met.put("LeftStrength", left);
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("Chip", 0);
			if (left == 0) {
				me.remove("Monster");
				give(b, me, "bonus_chip", num(m.get("Chip")));
				r.put("Chip", num(m.get("Chip")));
				moveOn(b, me, area, r);
			}
			r.put("MonsterMaxStrength", text(m.get("Strength")));
			r.put("MonsterCurStrength", left);
			r.put("CurStrength", num(HomeApi.power(b, p).get("PropertyPower")) + help);
			r.put("CurStep", curStep(me, area));
			r.put("TotalStep", String.valueOf(steps(area).size()));
			return Backend.Reply.ok(r);
		});
	}

	/** The explore row of the player a request names by UserID, made on first use; null for no such player. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> explorer(Backend b, Backend.Request req) {
		if (b.player(req) == null) {
			return null;
		}
		Map<String, Object> me = b.find("explore_players", "UserId", req.get("UserID"));
		if (me == null) {
			me = new LinkedHashMap<String, Object>();
			me.put("UserId", req.get("UserID"));
			b.list("explore_players").add(me);
		}
		me.putIfAbsent("Chip", 0);
		me.putIfAbsent("Health", MAX_HEALTH);
		me.putIfAbsent("Claimed", 0);
		me.putIfAbsent("Steps", new LinkedHashMap<String, Object>());
		me.putIfAbsent("Helpers", new ArrayList<String>());
		return me;
	}

	/** The rows of a seeded list whose field equals value, by OrderNum. */
	static List<Map<String, Object>> ordered(Backend b, String key, String field, Object value) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : b.list(key)) {
			if (text(row.get(field)).equals(text(value))) {
				rows.add(row);
			}
		}
		rows.sort(Comparator.comparing((Map<String, Object> row) -> num(row.get("OrderNum"))));
		return rows;
	}

	@SuppressWarnings("unchecked")
	static List<Object> steps(Map<String, Object> area) {
		return (List<Object>) area.get("Steps");
	}

	@SuppressWarnings("unchecked")
	static int curStep(Map<String, Object> me, Map<String, Object> area) {
		return num(((Map<String, Object>) me.get("Steps")).get(text(area.get("AreaID"))));
	}

	@SuppressWarnings("unchecked")
	static List<String> helpers(Map<String, Object> me) {
		return (List<String>) me.get("Helpers");
	}

	/** The monster met in this area and not yet beaten, or null. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> monster(Map<String, Object> me, Map<String, Object> area) {
		Map<String, Object> met = (Map<String, Object>) me.get("Monster");
		return met != null && text(met.get("AreaID")).equals(text(area.get("AreaID"))) ? met : null;
	}

	static int chip(Backend b, Object userId) {
		Map<String, Object> row = b.find("explore_players", "UserId", userId);
		return row == null ? 0 : num(row.get("Chip"));
	}

	/** The UserIds of the player's lovers (social's "lovers" rows). */
	static List<String> lovers(Backend b, Map<String, Object> me) {
		List<String> ids = new ArrayList<String>();
		String id = text(me.get("UserId"));
		for (Map<String, Object> l : b.list("lovers")) {
			if (id.equals(text(l.get("MaleId"))) || id.equals(text(l.get("FemaleId")))) {
				ids.add(id.equals(text(l.get("MaleId"))) ? text(l.get("FemaleId")) : text(l.get("MaleId")));
			}
		}
		return ids;
	}

	/** The next reward: the seeded ones in turn, then the last one again at each further multiple of its chips. */
	static Map<String, Object> nextReward(Backend b, Map<String, Object> me) {
		List<Map<String, Object>> rewards = b.list("explore_rewards");
		int k = num(me.get("Claimed")), n = rewards.size();
		Map<String, Object> reward = rewards.get(Math.min(k, n - 1));
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("NextChip", num(reward.get("Chip")) * Math.max(1, k - n + 2));
		r.put("NextBonusType", text(reward.get("BonusType")));
		r.put("NextBonusNum", num(reward.get("BonusNum")));
		return r;
	}

	/** Gives a bonus: chips and health to the explore row, coins to the player, stones counted on the explore row. */
	static void give(Backend b, Map<String, Object> me, String type, int n) {
		Map<String, Object> p = b.find("players", "UserId", me.get("UserId"));
		if (type.equals("bonus_chip")) {
			me.put("Chip", num(me.get("Chip")) + n);
		} else if (type.equals("bonus_health")) {
			me.put("Health", Math.min(MAX_HEALTH, num(me.get("Health")) + n));
		} else if (type.equals("bonus_money") || type.equals("bonus_money_yb")) {
			String key = type.equals("bonus_money") ? "Money" : "MoneyYB";
			p.put(key, String.valueOf(num(p.get(key)) + n));
		} else {
			me.put(type, num(me.get(type)) + n);
		}
	}

	/** One step on in the area; when it is done, tells of the area or secret that opens next (NewArea, NewFam). */
	@SuppressWarnings("unchecked")
	static int moveOn(Backend b, Map<String, Object> me, Map<String, Object> area, Map<String, Object> r) {
		int cur = curStep(me, area) + 1;
		((Map<String, Object>) me.get("Steps")).put(text(area.get("AreaID")), cur);
		if (cur < steps(area).size()) {
			return cur;
		}
		Map<String, Object> fam = b.find("explore_fams", "FamID", area.get("FamID"));
		for (Map<String, Object> next : ordered(b, "explore_areas", "FamID", area.get("FamID"))) {
			if (num(next.get("OrderNum")) > num(area.get("OrderNum"))) {
				r.put("NewArea", next.get("AreaID"));
				return cur;
			}
		}
		for (Map<String, Object> next : ordered(b, "explore_fams", "SeasonID", fam.get("SeasonID"))) {
			if (num(next.get("OrderNum")) > num(fam.get("OrderNum"))) {
				r.put("NewFam", next.get("FamID"));
				return cur;
			}
		}
		return cur;
	}
}
