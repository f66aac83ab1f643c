/*
 * Part of the backend stand-in (see Backend): the endpoints of store: draw, buy, sell, recharge, goods, backpack, upgrade, suits.
 * State: seed keys "store_types" (TypeId, Name, Image, SubType, Menus: the menus it shows in, 1 buy 2 sell 3 backpack),
 * "store_goods" (LotteryInfo-shaped goods + TypeId; "Bonus" = what using one gives; suits are SpecialType 601 and their
 * pieces carry the suit's Name as SetName), "store_suit_matches" (ItemId, MatchId, PlusType, PlusValue), "store_vip"
 * (Level, Money: yuan charged to reach it, Description), "store_charge_options", "store_quartz" (UserId -> quartz);
 * live keys "packsack" (one row per owned item: UserItemId, UserId, ItemId, LimitNumber = the count held, Level, Equiped,
 * PropertyPower, PropertyPowerMax, CreateTime; the good's fields come from store_goods, or LoverApi's lover_gifts),
 * "store_orders" (TradeNo, UserId, ChargeId, Money, Status "1" paid, Time), "store_lottery" (per player draw state).
 */
package backend;

import static backend.Backend.id;
import static backend.Backend.row;
import static backend.Backend.text;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

import backend.Backend.Reply;
import backend.Backend.Request;

/**
 * Registers the store handlers on the shared Backend; every handler reads and changes the same
 * state lists, so a buy, a draw or a bonus shows up at once in the backpack and the player's
 * purses. Goods reach the backpack only through give and leave it only through take. The sell
 * handler checks every requested item before it takes any, so a bad entry changes nothing.
 * Upgrades spend quartz at five times the current level and raise both power fields by ten times
 * the quality. A recharge needs the order from alipy_trade first; alipay_notify then pays it once,
 * adds the ingots and raises the VIP level.
 */
class StoreApi {

	/** Free draws a day in slot one, and the hours between free draws in slots two and three. */
	static final int MAX_ONE = 3, HOURS_TWO = 4, HOURS_THREE = 24;
	static final int[] SLOT_PRICE = { 100, 500, 2000 };
	static final int PRICE_6 = 60, PRICE_11 = 100;

	static void register(final Backend b) {
		b.on("get_store_type", new Backend.Handler() {
			public Reply handle(Request req) {
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> t : b.list("store_types")) {
					if (text(t.get("Menus")).contains(req.get("Type"))) {
						out.add(t);
					}
				}
				return Reply.ok(out);
			}
		});
		b.on("get_store_good_list", new Backend.Handler() {
			public Reply handle(Request req) {
				Map<String, Object> p = b.player(req);
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> g : b.list("store_goods")) {
					Map<String, Object> row = fill(g);
					if (match(req, "TypeId", row) && match(req, "SpecialType", row) && match(req, "EquipType", row)
							&& (req.get("Gender").equals("0") || "0".equals(text(row.get("LimitGender")))
									|| req.get("Gender").equals(text(row.get("LimitGender"))))
							&& text(row.get("Name")).contains(req.get("Keyword"))) {
						if ("601".equals(text(row.get("SpecialType")))) {
							row.put("Collection", p != null && collected(b, id(p), text(row.get("Name"))) ? "1" : "0");
						}
						out.add(row);
					}
				}
				return Reply.ok(page(out, req));
			}
		});
		b.on("buy_good", new Backend.Handler() {
			public Reply handle(Request req) {
				Map<String, Object> p = b.player(req);
				Map<String, Object> g = good(b, req.get("ItemId"));
				int num = req.getInt("Num");
				if (p == null || g == null || num <= 0) {
					return Reply.code(0, p == null ? "请先登录" : "没有这件物品");
				}
				boolean yb = Backend.num(g.get("Price")) <= 0;
				String purse = yb ? "MoneyYB" : "Money";
				int cost = Backend.num(g.get(yb ? "PriceYB" : "Price")) * num;
				if (Backend.num(p.get(purse)) < cost) {
					return Reply.code(-1052, yb ? "元宝不足，请先充值" : "金币不足");
				}
				p.put(purse, String.valueOf(Backend.num(p.get(purse)) - cost));
				Map<String, Object> receiver = b.find("players", "UserId", req.get("ReceiverId"));
				Map<String, Object> row = give(b, id(receiver == null ? p : receiver), req.get("ItemId"), num);
				String task = req.get("PlayTaskId");
				if (!task.isEmpty() && !task.equals("0")) {
					LoverApi.taskGift(b, task, id(p), g);
				}
				return Reply.ok(text(row.get("UserItemId")));
			}
		});
		b.on("get_packsack_list", new Backend.Handler() {
			public Reply handle(Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return Reply.code(0, "请先登录");
				}
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> row : mine(b, id(p))) {
					Map<String, Object> v = view(b, row);
					if ((req.get("Type").equals("0") || req.get("Type").equals(text(v.get("TypeId"))))
							&& match(req, "SpecialType", v) && text(v.get("Name")).contains(req.get("Keyword"))
							&& (req.getInt("LevelType") == 0 || req.get("LevelType").equals(text(v.get("LevelType"))))
							&& (req.getInt("Gender") == 0 || req.get("Gender").equals(text(v.get("LimitGender"))))
							&& (!req.get("BagType").equals("1") || Backend.num(v.get("LimitSend")) > 0)) {
						out.add(v);
					}
				}
				final String[] keys = { "UserItemId", "SpecialType", "LevelType", "LimitGender", "CreateTime", "Price" };
				final int order = Math.max(0, Math.min(5, req.getInt("Order")));
				Collections.sort(out, new Comparator<Map<String, Object>>() {
					public int compare(Map<String, Object> x, Map<String, Object> y) {
						int c = Double.compare(number(x.get(keys[order])), number(y.get(keys[order])));
						return order >= 2 ? -c : c;
					}
				});
				return Reply.ok(page(out, req));
			}
		});
		b.on("use_packsack_list", new Backend.Handler() {
			public Reply handle(Request req) {
				Map<String, Object> p = b.player(req);
				Map<String, Object> row = own(b, p, req.get("UserItemId"));
				if (row == null) {
					return Reply.code(0, "背包中没有这件物品");
				}
				Map<String, Object> v = view(b, row);
				String type = text(v.get("SpecialType"));
				if (type.startsWith("3")) {
					if (!"0".equals(text(v.get("LimitGender"))) && !text(v.get("LimitGender")).equals(text(p.get("Sex")))) {
						return Reply.code(0, "性别不符，不能装备");
					}
					for (Map<String, Object> other : mine(b, id(p))) {
						if (type.equals(text(view(b, other).get("SpecialType")))) {
							other.put("Equiped", other == row ? "1" : "0");
						}
					}
					return Reply.ok(new ArrayList<Object>());
				}
				if (!type.startsWith("1") && !type.startsWith("2")) {
					return Reply.code(0, "这件物品不能使用");
				}
				take(b, row, 1);
				@SuppressWarnings("unchecked")
				List<Map<String, Object>> bonus = (List<Map<String, Object>>) good(b, text(row.get("ItemId"))).get("Bonus");
				bonus = bonus == null ? new ArrayList<Map<String, Object>>() : bonus;
				for (Map<String, Object> r : bonus) {
					String kind = text(r.get("Type"));
					if (kind.equals("bonus_money") || kind.equals("bonus_yb")) {
						String purse = kind.equals("bonus_money") ? "Money" : "MoneyYB";
						p.put(purse, String.valueOf(Backend.num(p.get(purse)) + Backend.num(r.get("Number"))));
					} else if (kind.equals("bonus_item")) {
						give(b, id(p), text(r.get("ItemId")), Backend.num(r.get("Number")));
					}
				}
				return Reply.ok(bonus);
			}
		});
		b.on("get_user_sell_goods", new Backend.Handler() {
			public Reply handle(Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return Reply.code(0, "请先登录");
				}
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> row : mine(b, id(p))) {
					Map<String, Object> v = view(b, row);
					if (req.get("TypeId").equals(text(v.get("TypeId"))) && text(v.get("Name")).contains(req.get("Keyword"))) {
						out.add(v);
					}
				}
				return Reply.ok(page(out, req));
			}
		});
		b.on("sell_user_goods", new Backend.Handler() {
			public Reply handle(Request req) {
				Map<String, Object> p = b.player(req);
				List<Map<String, Object>> items = Backend.GSON.fromJson(req.get("UserItem"),
						new TypeToken<List<Map<String, Object>>>() {}.getType());
				if (p == null || items == null || items.isEmpty()) {
					return Reply.code(0, "请选择要出售的物品");
				}
				int total = 0;
				for (Map<String, Object> item : items) {
					Map<String, Object> row = own(b, p, text(item.get("UserItemId")));
					int n = Backend.num(item.get("Number"));
					if (row == null || n <= 0 || n > Backend.num(row.get("LimitNumber"))) {
						return Reply.code(0, "物品数量不足");
					}
				}
				for (Map<String, Object> item : items) {
					Map<String, Object> row = own(b, p, text(item.get("UserItemId")));
					int n = Backend.num(item.get("Number"));
					total += Backend.num(view(b, row).get("Money")) * n;
					take(b, row, n);
				}
				p.put("Money", String.valueOf(Backend.num(p.get("Money")) + total));
				return Reply.ok(String.valueOf(total));
			}
		});
		b.on("get_intensify_property", new Backend.Handler() {
			public Reply handle(Request req) {
				Map<String, Object> p = b.player(req);
				Map<String, Object> row = own(b, p, req.get("UserItemId"));
				return row == null ? Reply.code(0, "背包中没有这件物品") : Reply.ok(property(b, p, row));
			}
		});
		b.on("intensify_equipment", new Backend.Handler() {
			public Reply handle(Request req) {
				Map<String, Object> p = b.player(req);
				Map<String, Object> row = own(b, p, req.get("UserItemId"));
				if (row == null || Backend.num(row.get("Level")) <= 0) {
					return Reply.code(0, "这件物品不能强化");
				}
				int need = Backend.num(row.get("Level")) * 5, have = quartz(b, p);
				if (have < need) {
					return Reply.code(-1, "精粹不足，强化需要" + need + "个精粹");
				}
				quartzMap(b).put(id(p), String.valueOf(have - need));
				row.put("Level", String.valueOf(Backend.num(row.get("Level")) + 1));
				int plus = 10 * Backend.num(view(b, row).get("LevelType"));
				row.put("PropertyPower", String.valueOf(Backend.num(row.get("PropertyPower")) + plus));
				row.put("PropertyPowerMax", String.valueOf(Backend.num(row.get("PropertyPowerMax")) + plus));
				return Reply.ok(property(b, p, row));
			}
		});
		b.on("get_set_match", new Backend.Handler() {
			public Reply handle(Request req) {
				Map<String, Object> suit = good(b, req.get("ItemId"));
				Map<String, Object> p = b.player(req);
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> m : b.list("store_suit_matches")) {
					String other = req.get("ItemId").equals(text(m.get("ItemId"))) ? text(m.get("MatchId"))
							: req.get("ItemId").equals(text(m.get("MatchId"))) ? text(m.get("ItemId")) : null;
					if (other != null && suit != null) {
						Map<String, Object> row = new LinkedHashMap<String, Object>(good(b, other));
						row.put("Collection", p != null && collected(b, id(p), text(row.get("Name"))) ? "1" : "0");
						row.put("MatchName", suit.get("Name"));
						row.put("PlusType", m.get("PlusType"));
						row.put("PlusValue", m.get("PlusValue"));
						out.add(row);
					}
				}
				return Reply.ok(out);
			}
		});
		registerDraws(b);
		registerRecharge(b);
	}

	/** The draw page: the balance and slots, a single draw from one slot, a multi draw. */
	private static void registerDraws(final Backend b) {
		b.on("get_lottery_info", new Backend.Handler() {
			public Reply handle(Request req) {
				Map<String, Object> p = b.player(req);
				return p == null ? Reply.code(0, "请先登录") : Reply.ok(lotteryInfo(b, p));
			}
		});
		b.on("get_lottery", new Backend.Handler() {
			public Reply handle(Request req) {
				Map<String, Object> p = b.player(req);
				int slot = req.getInt("Type");
				if (p == null || slot < 1 || slot > 3) {
					return Reply.code(0, "抽奖失败");
				}
				Map<String, Object> s = lottery(b, id(p));
				long now = now();
				boolean free = slot == 1 ? Backend.num(s.get("NumOne")) < MAX_ONE
						: left(s, slot == 2 ? "LastTwo" : "LastThree", slot == 2 ? HOURS_TWO : HOURS_THREE) == 0;
				if (!free && Backend.num(p.get("Money")) < SLOT_PRICE[slot - 1]) {
					return Reply.code(-1052, "金币不足");
				}
				if (!free) {
					p.put("Money", String.valueOf(Backend.num(p.get("Money")) - SLOT_PRICE[slot - 1]));
				} else if (slot == 1) {
					s.put("NumOne", String.valueOf(Backend.num(s.get("NumOne")) + 1));
				} else {
					s.put(slot == 2 ? "LastTwo" : "LastThree", String.valueOf(now));
				}
				List<Map<String, Object>> pool = pool(b, p, String.valueOf(slot + 1));
				Map<String, Object> drawn = drawNext(b, p, s, pool);
				s.put("Done", text(s.get("Done")) + slot);
				Map<String, Object> info = lotteryInfo(b, p);
				info.put("Bonus", drawn);
				return Reply.ok(info);
			}
		});
		b.on("get_lotterymultiple", new Backend.Handler() {
			public Reply handle(Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return Reply.code(0, "抽奖失败");
				}
				Map<String, Object> s = lottery(b, id(p));
				List<Map<String, Object>> suit = fullSuit(b, p);
				boolean six = req.get("Type").equals("6") && suit != null && !text(s.get("Done")).contains("6");
				int price = six ? PRICE_6 : PRICE_11;
				if (Backend.num(p.get("MoneyYB")) < price) {
					return Reply.code(-1052, "元宝不足，请先充值");
				}
				p.put("MoneyYB", String.valueOf(Backend.num(p.get("MoneyYB")) - price));
				List<Map<String, Object>> drawn = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> pool = six ? suit : pool(b, p, "0");
				for (int i = 0; i < (six ? suit.size() : 11); i++) {
					drawn.add(six ? give(b, id(p), text(suit.get(i).get("ItemId")), 1) : drawNext(b, p, s, pool));
				}
				for (int i = 0; i < drawn.size(); i++) {
					drawn.set(i, good(b, text(drawn.get(i).get("ItemId"))));
				}
				if (six) {
					s.put("Done", text(s.get("Done")) + "6");
				}
				return Reply.code(six ? 2 : 1, drawn);
			}
		});
	}

	/** The recharge page: charge info, an order, the paid notice, the record, the VIP levels. */
	private static void registerRecharge(final Backend b) {
		b.on("get_chargeinfo", new Backend.Handler() {
			public Reply handle(Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return Reply.code(0, "请先登录");
				}
				int vip = Backend.num(p.get("Vip")), required = 0;
				for (Map<String, Object> level : b.list("store_vip")) {
					if (Backend.num(level.get("Level")) == vip + 1) {
						required = Backend.num(level.get("Money"));
					}
				}
				Map<String, Object> info = new LinkedHashMap<String, Object>();
				info.put("Vip", text(p.get("Vip")));
				info.put("MoneyRequired", String.valueOf(Math.max(required, charged(b, id(p)))));
				info.put("MoneyCharged", String.valueOf(charged(b, id(p))));
				info.put("MoneyYB", text(p.get("MoneyYB")));
				info.put("Option", b.list("store_charge_options"));
				info.put("Bonus", charged(b, id(p)) == 0 ? b.state.get("store_first_bonus") : null);
				return Reply.ok(info);
			}
		});
		b.on("alipy_trade", new Backend.Handler() {
			public Reply handle(Request req) {
				Map<String, Object> p = b.player(req);
				Map<String, Object> option = b.find("store_charge_options", "ChargeId", req.get("ChargeId"));
				if (p == null || option == null) {
					return Reply.code(0, "下单失败");
				}
				String tradeNo = "T" + id(p) + "_" + (b.list("store_orders").size() + 1);
				b.list("store_orders").add(row("TradeNo", tradeNo, "UserId", id(p), "ChargeId", req.get("ChargeId"),
						"Money", text(option.get("MoneyRMB")), "Status", "0", "Time", time()));
				String q = "<|>";
				// The sign here is only the hex of the trade number's String hash, while Alipay
				// checks a signature made with the merchant's key over the order parameters.
				return Reply.ok("partner=" + q + req.get("Partner") + q + "&out_trade_no=" + q + tradeNo + q + "&subject="
						+ q + text(option.get("MoneyYB")) + "元宝" + q + "&total_fee=" + q + text(option.get("MoneyRMB")) + q
						+ "&sign=" + q + Integer.toHexString(tradeNo.hashCode()) + q);
			}
		});
		b.on("alipay_notify", new Backend.Handler() {
			public Reply handle(Request req) {
				Map<String, Object> p = b.player(req);
				Map<String, Object> order = b.find("store_orders", "TradeNo", req.get("TradeNo"));
				if (p == null || order == null || !id(p).equals(order.get("UserId")) || "1".equals(order.get("Status"))) {
					return Reply.code(0, "订单无效");
				}
				Map<String, Object> option = b.find("store_charge_options", "ChargeId", order.get("ChargeId"));
				order.put("Status", "1");
				order.put("Time", time());
				p.put("MoneyYB", String.valueOf(Backend.num(p.get("MoneyYB")) + Backend.num(option.get("MoneyYB"))
						+ Backend.num(option.get("MoneyYBBonus"))));
				for (Map<String, Object> level : b.list("store_vip")) {
					if (charged(b, id(p)) >= Backend.num(level.get("Money"))
							&& Backend.num(level.get("Level")) > Backend.num(p.get("Vip"))) {
						p.put("Vip", text(level.get("Level")));
					}
				}
				return Reply.ok("充值成功");
			}
		});
		b.on("get_order_record", new Backend.Handler() {
			public Reply handle(Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return Reply.code(0, "请先登录");
				}
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> o : b.list("store_orders")) {
					if (id(p).equals(text(o.get("UserId"))) && "1".equals(text(o.get("Status")))) {
						out.add(0, row("TradeNo", text(o.get("TradeNo")), "Money", text(o.get("Money")), "Time",
								text(o.get("Time"))));
					}
				}
				return Reply.ok(page(out, req));
			}
		});
		b.on("get_vip_info", new Backend.Handler() {
			public Reply handle(Request req) {
				return Reply.ok(b.list("store_vip"));
			}
		});
	}

	/** What a good leaves out: a gift that no one may wear, of the lowest quality, at no price. */
	static final String[] DEFAULTS = { "TypeId", "3", "Description", "", "EquipType", "0", "SpecialType", "401",
			"LimitGender", "0", "LimitNumber", "99", "LimitTime", "1", "LimitTimeUse", "", "LimitSend", "1", "LimitExchange",
			"0", "PropertyPowerMax", "0", "PropertyExpSingleUp", "0", "PropertyExpBothUp", "0", "Price", "0", "PriceYB", "0",
			"SetLevel", "1", "LevelType", "1", "Level", "0", "SetName", "", "SetPlus", "0", "Collection", "1" };

	/** A good of the store (or a lover gift) by ItemId with every field the app reads, or null. */
	static Map<String, Object> good(Backend b, String itemId) {
		Map<String, Object> g = b.find("store_goods", "ItemId", itemId);
		g = g != null ? g : b.find("lover_gifts", "ItemId", itemId);
		return g == null ? null : fill(g);
	}

	private static Map<String, Object> fill(Map<String, Object> g) {
		Map<String, Object> m = row(DEFAULTS);
		m.putAll(g);
		return m;
	}

	/** A backpack row as MyGood: the good's fields, the row's own fields, and Money, what it sells for. */
	static Map<String, Object> view(Backend b, Map<String, Object> row) {
		Map<String, Object> g = good(b, text(row.get("ItemId")));
		Map<String, Object> v = new LinkedHashMap<String, Object>(g);
		v.remove("Bonus");
		v.put("PropertyPower", v.get("PropertyPowerMax"));
		v.putAll(row);
		v.put("Money", String.valueOf(Math.max(Backend.num(g.get("Price")), Backend.num(g.get("PriceYB")) * 10) / 2));
		return v;
	}

	/** Puts n of a good in a player's backpack: equipment one row each, other goods added to the row held. */
	static Map<String, Object> give(Backend b, String userId, String itemId, int n) {
		Map<String, Object> g = good(b, itemId);
		boolean equipment = text(g.get("SpecialType")).startsWith("3");
		for (Map<String, Object> row : mine(b, userId)) {
			if (!equipment && itemId.equals(text(row.get("ItemId")))) {
				row.put("LimitNumber", String.valueOf(Backend.num(row.get("LimitNumber")) + n));
				return row;
			}
		}
		Map<String, Object> last = null;
		for (int i = 0; i < (equipment ? n : 1); i++) {
			int next = 1;
			for (Map<String, Object> row : b.list("packsack")) {
				next = Math.max(next, Backend.num(row.get("UserItemId")) + 1);
			}
			last = row("UserItemId", String.valueOf(next), "UserId", userId, "ItemId", itemId, "LimitNumber",
					String.valueOf(equipment ? 1 : n), "Level", equipment ? "1" : "0", "Equiped", "0", "PropertyPower",
					text(g.get("PropertyPowerMax")), "PropertyPowerMax", text(g.get("PropertyPowerMax")), "CreateTime",
					String.valueOf(next));
			b.list("packsack").add(last);
		}
		return last;
	}

	/** Takes n from a backpack row, dropping the row at 0. */
	static void take(Backend b, Map<String, Object> row, int n) {
		row.put("LimitNumber", String.valueOf(Backend.num(row.get("LimitNumber")) - n));
		if (Backend.num(row.get("LimitNumber")) <= 0) {
			b.list("packsack").remove(row);
		}
	}

	static List<Map<String, Object>> mine(Backend b, String userId) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : b.list("packsack")) {
			if (userId.equals(text(row.get("UserId")))) {
				out.add(row);
			}
		}
		return out;
	}

	private static Map<String, Object> own(Backend b, Map<String, Object> p, String userItemId) {
		Map<String, Object> row = b.find("packsack", "UserItemId", userItemId);
		return p == null || row == null || !id(p).equals(text(row.get("UserId"))) ? null : row;
	}

	/** A suit is collected when the backpack holds every piece that names it as its set. */
	private static boolean collected(Backend b, String userId, String suit) {
		for (Map<String, Object> g : b.list("store_goods")) {
			if (suit.equals(g.get("SetName")) && !"601".equals(text(g.get("SpecialType")))) {
				boolean held = false;
				for (Map<String, Object> row : mine(b, userId)) {
					held |= text(g.get("ItemId")).equals(text(row.get("ItemId")));
				}
				if (!held) {
					return false;
				}
			}
		}
		return true;
	}

	/** Equipment the player can wear, of one quality (LevelType; "0" any), or any when none is of that quality. */
	private static List<Map<String, Object>> pool(Backend b, Map<String, Object> p, String quality) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(), some = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> raw : b.list("store_goods")) {
			Map<String, Object> g = fill(raw);
			String gender = text(g.get("LimitGender"));
			if (text(g.get("SpecialType")).startsWith("3") && (gender.equals("0") || gender.equals(text(p.get("Sex"))))) {
				all.add(g);
				if (quality.equals(text(g.get("LevelType")))) {
					some.add(g);
				}
			}
		}
		return some.isEmpty() ? all : some;
	}

	/** The pieces of the first suit the player can wear whole, or null. */
	private static List<Map<String, Object>> fullSuit(Backend b, Map<String, Object> p) {
		for (Map<String, Object> suit : b.list("store_goods")) {
			if ("601".equals(text(suit.get("SpecialType")))
					&& ("0".equals(text(suit.get("LimitGender"))) || text(p.get("Sex")).equals(text(suit.get("LimitGender"))))) {
				List<Map<String, Object>> pieces = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> g : b.list("store_goods")) {
					if (suit.get("Name").equals(g.get("SetName")) && g != suit) {
						pieces.add(g);
					}
				}
				if (!pieces.isEmpty()) {
					return pieces;
				}
			}
		}
		return null;
	}

	/** The next good of the pool by the player's draw count, put in the backpack; the good is returned. */
	private static Map<String, Object> drawNext(Backend b, Map<String, Object> p, Map<String, Object> s,
			List<Map<String, Object>> pool) {
		int draws = Backend.num(s.get("Draws"));
		s.put("Draws", String.valueOf(draws + 1));
		Map<String, Object> g = pool.get(draws % pool.size());
		give(b, id(p), text(g.get("ItemId")), 1);
		return g;
	}

	private static Map<String, Object> lottery(Backend b, String userId) {
		Map<String, Object> s = b.find("store_lottery", "UserId", userId);
		if (s == null) {
			s = row("UserId", userId, "Day", "", "NumOne", "0", "LastTwo", "0", "LastThree", "0", "Done", "", "Draws", "0");
			b.list("store_lottery").add(s);
		}
		if (!time().startsWith(text(s.get("Day"))) || text(s.get("Day")).isEmpty()) {
			s.put("Day", time().substring(0, 10));
			s.put("NumOne", "0");
		}
		return s;
	}

	/** Seconds left before the next free draw of a slot whose last free draw is at key. */
	private static long left(Map<String, Object> s, String key, int hours) {
		return Math.max(0, (long) number(s.get(key)) + hours * 3600L - now());
	}

	private static Map<String, Object> lotteryInfo(Backend b, Map<String, Object> p) {
		Map<String, Object> s = lottery(b, id(p));
		String done = text(s.get("Done"));
		boolean six = fullSuit(b, p) != null && !done.contains("6");
		Map<String, Object> m = row("Charged", charged(b, id(p)) > 0 ? "1" : "0", "Money", text(p.get("Money")),
				"MoneyYB", text(p.get("MoneyYB")), "FirstOne", done.contains("1") ? "1" : "0", "FirstTwo",
				done.contains("2") ? "1" : "0", "FirstThree", done.contains("3") ? "1" : "0", "First6", six ? "0" : "1",
				"LotteryType", six ? "6" : "11", "LotteryMoney", String.valueOf(six ? PRICE_6 : PRICE_11), "NumOne",
				text(s.get("NumOne")), "MaxOne", String.valueOf(MAX_ONE), "TimeOne", "0", "TimeTwo",
				String.valueOf(left(s, "LastTwo", HOURS_TWO)), "TimeThree", String.valueOf(left(s, "LastThree", HOURS_THREE)));
		for (int i = 0; i < 3; i++) {
			m.put("Money" + new String[] { "One", "Two", "Three" }[i], String.valueOf(SLOT_PRICE[i]));
		}
		return m;
	}

	private static Map<String, Object> property(Backend b, Map<String, Object> p, Map<String, Object> row) {
		Map<String, Object> v = view(b, row);
		return row("QuartzNeed", String.valueOf(Backend.num(row.get("Level")) * 5), "QuartzHave",
				String.valueOf(quartz(b, p)), "ItemId", text(v.get("ItemId")), "Name", text(v.get("Name")), "Image",
				text(v.get("Image")), "PropertyPower", text(v.get("PropertyPower")), "PropertyPowerMax",
				text(v.get("PropertyPowerMax")), "LevelType", text(v.get("LevelType")), "Price", text(v.get("Price")),
				"Level", text(v.get("Level")), "Equiped", text(v.get("Equiped")));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> quartzMap(Backend b) {
		if (!(b.state.get("store_quartz") instanceof Map)) {
			b.state.put("store_quartz", new LinkedHashMap<String, Object>());
		}
		return (Map<String, Object>) b.state.get("store_quartz");
	}

	private static int quartz(Backend b, Map<String, Object> p) {
		return Backend.num(quartzMap(b).get(id(p)));
	}

	/** Yuan a player has paid in (paid orders). */
	private static int charged(Backend b, String userId) {
		int sum = 0;
		for (Map<String, Object> o : b.list("store_orders")) {
			if (userId.equals(text(o.get("UserId"))) && "1".equals(text(o.get("Status")))) {
				sum += Backend.num(o.get("Money"));
			}
		}
		return sum;
	}

	/** "0" (or nothing) in the request matches every row; else the field must be equal. */
	private static boolean match(Request req, String key, Map<String, Object> row) {
		return req.get(key).isEmpty() || req.get(key).equals("0") || req.get(key).equals(text(row.get(key)));
	}

	private static List<Map<String, Object>> page(List<Map<String, Object>> all, Request req) {
		int size = req.getInt("PageSize") > 0 ? req.getInt("PageSize") : all.size();
		int from = Math.max(0, req.getInt("PageNo") - 1) * size;
		return new ArrayList<Map<String, Object>>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
	}

	private static double number(Object o) {
		try {
			return Double.parseDouble(text(o));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static String time() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
