/*
 * Part of the backend stand-in (see Backend): the endpoints of lover space: chat, couple tasks, tools, lover tasks, hall task detail.
 * State: seed keys "lover_tools" (tool code, bond level and yuanbao price that open it), "lover_task_pool" (system couple
 * tasks), "lover_task_types" and "lover_task_library" (the four task types and their tasks), "lover_words", "lover_gifts";
 * live keys "lover_bonds" (one row per couple of social's "lovers": exp, quartz, steps, opened tools), "lover_tasks" (couple
 * tasks), "lover_log" (the couple task history), "lover_chat", "lover_collect" (collected hall tasks), "lover_received"
 * (tasks a lover sent), and the map "audio" ("Type/Id/Name" -> bytes of uploaded clips).
 */
package backend;

import static backend.Backend.id;
import static backend.Backend.now;
import static backend.Backend.row;
import static backend.Backend.text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class LoverApi {

	static final String[] TITLES = { "一见钟情", "比翼双飞", "缘定三生", "海誓山盟", "两情相悦", "你侬我侬", "甜言蜜语", "细水长流",
			"心心相印", "以身相许" };

	static void register(final Backend b) {
		b.on("lover_task_get_msg", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				Map<String, Object> bond = p == null ? null : bond(b, id(p), req.get("TargetId"));
				if (bond == null) {
					return Backend.Reply.code(-1, "你们还不是恋人");
				}
				return Backend.Reply.ok(info(b, bond, current(b, bond, id(p), true), p));
			}
		});
		b.on("lover_task_execute", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				Map<String, Object> bond = p == null ? null : bond(b, id(p), req.get("TargetId"));
				Map<String, Object> task = bond == null ? null : b.find("lover_tasks", "PlayTaskId", req.get("PlayTaskId"));
				if (task == null || !text(task.get("RelationshipId")).equals(text(bond.get("RelationshipId")))) {
					return Backend.Reply.code(-1, "任务不存在");
				}
				execute(b, bond, task, p, req);
				changed(b, bond, id(p), text(task.get("PlayTaskId")));
				return Backend.Reply.ok(info(b, bond, current(b, bond, id(p), false), p));
			}
		});
		b.on("lover_task_get_list", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				Map<String, Object> bond = p == null ? null : bond(b, id(p), req.get("TargetId"));
				if (bond == null) {
					return Backend.Reply.code(-1, "你们还不是恋人");
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> row : b.list("lover_log")) {
					if (row.get("RelationshipId").equals(bond.get("RelationshipId"))) {
						rows.add(0, view(row, "RelationshipId"));
					}
				}
				return Backend.Reply.ok(rows);
			}
		});
		b.on("lover_task_share", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				Map<String, Object> task = b.find("lover_tasks", "PlayTaskId", req.get("PlayTaskId"));
				if (p == null || task == null || !"done".equals(task.get("Status"))) {
					return Backend.Reply.code(-1, "只能分享完成的任务");
				}
				Map<String, Object> post = new LinkedHashMap<String, Object>();
				int max = 0;
				for (Map<String, Object> row : b.list("hall_posts")) {
					max = Math.max(max, Backend.num(row.get("MessageId")));
				}
				String[][] fields = { { "MessageId", String.valueOf(max + 1) }, { "Type", "3" },
						{ "Title", text(task.get("TimeLimit")) + "秒" }, { "Content", text(task.get("Task")) },
						{ "Time", now() }, { "UserId", id(p) }, { "Nickname", text(p.get("Nickname")) },
						{ "Logo", text(p.get("Logo")) }, { "Vip", text(p.get("Vip")) }, { "LoverNickname", "" },
						{ "Money", "0" }, { "Reward", "0" }, { "NumberLimit", "0" }, { "ReplyNum", "0" },
						{ "DownloadNum", "0" }, { "Hehe", "0" }, { "Format", text(task.get("Format")) } };
				for (String[] f : fields) {
					post.put(f[0], f[1]);
				}
				post.put("HeheBy", new ArrayList<Object>());
				b.list("hall_posts").add(post);
				return Backend.Reply.ok("分享成功");
			}
		});
		b.on("lover_send", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				String target = req.get("TargetId");
				if (p == null || bond(b, id(p), target) == null) {
					return Backend.Reply.code(-1, "你们还不是恋人");
				}
				String picture = req.files.containsKey("Picture") ? req.fileNames.get("Picture") : req.get("Pictrue");
				String audio = req.files.containsKey("Audio") ? req.fileNames.get("Audio") : req.get("Audio");
				upload(b, req, id(p));
				Map<String, Object> line = row("SenderId", id(p), "ReceiverId", target, "Content", req.get("Content"),
						"Image", picture, "Audio", audio, "Video", req.get("Video"), "Time", now());
				b.list("lover_chat").add(line);
				Map<String, Object> push = new LinkedHashMap<String, Object>(line);
				push.putAll(row("PushCode", "103001", "Type", "1", "Info", "", "TimeLimit", "0"));
				b.list("push").add(push);
				return Backend.Reply.ok("发送成功");
			}
		});
		b.on("get_audio", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				byte[] data = audio(b).get(req.get("Type") + "/" + req.get("Id") + "/" + req.get("Name"));
				return data == null ? Backend.Reply.status(404, "no audio") : Backend.Reply.bytes("audio/wav", data);
			}
		});
		b.on("love_get_lovewordsbyrand", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				List<Map<String, Object>> words = b.list("lover_words");
				if (b.player(req) == null || words.isEmpty()) {
					return Backend.Reply.code(-1, "没有情话");
				}
				return Backend.Reply.ok(text(words.get((b.calls("love_get_lovewordsbyrand").size() - 1) % words.size())
						.get("Words")));
			}
		});
		b.on("login_open", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				Map<String, Object> bond = b.find("lover_bonds", "RelationshipId", req.get("RelationshipId"));
				Map<String, Object> tool = b.find("lover_tools", "Code", req.get("Code"));
				if (p == null || bond == null || tool == null
						|| !(id(p).equals(bond.get("MaleId")) || id(p).equals(bond.get("FemaleId")))) {
					return Backend.Reply.code(-1, "不能开通");
				}
				int price = Backend.num(tool.get("Price"));
				if (Backend.num(p.get("MoneyYB")) < price) {
					return Backend.Reply.code(-1052, "元宝不足，开通需要" + price + "元宝");
				}
				p.put("MoneyYB", String.valueOf(Backend.num(p.get("MoneyYB")) - price));
				opened(bond).add(req.get("Code"));
				return Backend.Reply.ok("开通成功");
			}
		});
		b.on("lover_get_gifts", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return Backend.Reply.code(-1, "请先登录");
				}
				List<Map<String, Object>> bag = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> shop = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> g : b.list("lover_gifts")) {
					if (req.get("ItemId").equals("0") || req.get("ItemId").equals(text(g.get("ItemId")))) {
						shop.add(g);
						for (Map<String, Object> item : b.list("packsack")) {
							if (id(p).equals(text(item.get("UserId"))) && text(g.get("ItemId")).equals(text(item.get("ItemId")))) {
								bag.add(row("UserItemId", text(item.get("UserItemId")), "ItemId", text(g.get("ItemId")), "Name",
										text(g.get("Name")), "Image", text(g.get("Image")), "Description", text(g.get("Description"))));
							}
						}
					}
				}
				Map<String, Object> gifts = new LinkedHashMap<String, Object>();
				gifts.put("Bag", bag);
				gifts.put("Shop", shop);
				return Backend.Reply.ok(gifts);
			}
		});
		registerTasks(b);
	}

	/** The lover task hub: types, lists, create, detail, send, delete, gifts, and the hall task collect. */
	private static void registerTasks(final Backend b) {
		b.on("task_get_tasktype", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				return b.player(req) == null ? Backend.Reply.code(-1, "请先登录") : Backend.Reply.ok(b.list("lover_task_types"));
			}
		});
		b.on("task_task_list", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return Backend.Reply.code(-1, "请先登录");
				}
				List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> t : listOf(b, req.get("TypeId"), id(p))) {
					all.add(row("TaskId", text(t.get("TaskId")), "Name", text(t.get("Name"))));
				}
				int size = req.getInt("PageSize"), from = (req.getInt("PageNo") - 1) * size;
				return Backend.Reply.ok(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
			}
		});
		b.on("task_task_delete", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null || req.getInt("TypeId") >= 0) {
					return Backend.Reply.code(-1, "不能删除");
				}
				String key = req.get("TypeId").equals("-1") ? "lover_task_library" : req.get("TypeId").equals("-2")
						? "lover_collect" : "lover_received";
				for (Iterator<Map<String, Object>> it = b.list(key).iterator(); it.hasNext();) {
					Map<String, Object> t = it.next();
					if (text(t.get("TaskId")).equals(req.get("TaskId")) && id(p).equals(text(t.get("OwnerId")))) {
						it.remove();
						return Backend.Reply.ok("删除成功");
					}
				}
				return Backend.Reply.code(-1, "任务不存在");
			}
		});
		b.on("task_task_create", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				Map<String, Object> bond = p == null ? null : bond(b, id(p), req.get("TargetId"));
				if (bond == null) {
					return Backend.Reply.code(-1, "你们还不是恋人");
				}
				if (req.get("Detail").isEmpty() || req.get("Format").isEmpty() || req.getInt("Time") <= 0
						|| req.get("UserItemId").isEmpty() || req.get("UserItemId").equals("null")) {
					return Backend.Reply.code(-1, "任务内容、类型、时间和奖励都不能为空");
				}
				Map<String, Object> t = row("TaskId", "c" + (b.list("lover_task_library").size() + 1), "TypeId", "-1",
						"OwnerId", id(p), "Name", req.get("Detail"), "Detail", req.get("Detail"), "Format",
						req.get("Format"), "Time", req.get("Time"), "GiftID", req.get("GiftID"));
				b.list("lover_task_library").add(t);
				send(b, bond, t, p, req.get("TargetId"), req.get("UserItemId"));
				return Backend.Reply.ok("成功");
			}
		});
		b.on("task_task_detail", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				Map<String, Object> t = p == null ? null : task(b, req.get("TaskId"), id(p));
				if (t == null) {
					return Backend.Reply.code(-1, "任务不存在");
				}
				Map<String, Object> gift = b.find("lover_gifts", "ItemId", t.get("GiftID"));
				return Backend.Reply.ok(row("Detail", text(t.get("Detail")), "Format", text(t.get("Format")), "Time",
						text(t.get("Time")), "TargetID", gift == null ? "0" : text(gift.get("ItemId")), "TargetLogo",
						gift == null ? "" : text(gift.get("Image")), "TargetName", gift == null ? "" : text(gift.get("Name"))));
			}
		});
		b.on("task_task_invite", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				Map<String, Object> bond = p == null ? null : bond(b, id(p), req.get("TargetId"));
				Map<String, Object> t = bond == null ? null : task(b, req.get("TaskId"), id(p));
				if (t == null) {
					return Backend.Reply.code(-1, "任务不存在");
				}
				if (req.get("UserItemId").isEmpty() || req.get("UserItemId").equals("null")) {
					return Backend.Reply.code(-1, "请选择奖励对方的物品");
				}
				send(b, bond, t, p, req.get("TargetId"), req.get("UserItemId"));
				return Backend.Reply.ok("成功");
			}
		});
		b.on("shop_getgiftitem", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				List<Map<String, Object>> all = b.list("lover_gifts");
				int size = req.getInt("PageSize"), from = (req.getInt("PageNo") - 1) * size;
				List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> g : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))) {
					page.add(row("ItemId", text(g.get("ItemId")), "Name", text(g.get("Name")), "Image", text(g.get("Image"))));
				}
				return Backend.Reply.ok(page);
			}
		});
		b.on("task_collect", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				Map<String, Object> post = b.find("hall_posts", "MessageId", req.get("MessageId"));
				if (p == null || post == null) {
					return Backend.Reply.code(-1, "任务不存在");
				}
				for (Map<String, Object> t : b.list("lover_collect")) {
					if (id(p).equals(t.get("OwnerId")) && t.get("TaskId").equals("m" + req.get("MessageId"))) {
						return Backend.Reply.code(-1, "您已经收藏过这个任务");
					}
				}
				String time = text(post.get("Title")).replace("秒", "");
				b.list("lover_collect").add(row("TaskId", "m" + req.get("MessageId"), "OwnerId", id(p), "Name",
						text(post.get("Content")), "Detail", text(post.get("Content")), "Format",
						post.containsKey("Format") ? text(post.get("Format")) : "B11", "Time", time, "GiftID", "0"));
				post.put("DownloadNum", String.valueOf(Backend.num(post.get("DownloadNum")) + 1));
				return Backend.Reply.ok("收藏成功");
			}
		});
	}

	/**
	 * The marks of a couple's tools for CheckTopic.Mark (SocialApi's get_check_topic): a tool is open ("1") when the
	 * couple's bond level reaches its level or it was opened with yuanbao.
	 */
	static List<Map<String, Object>> marks(Backend b, String relationshipId, String userId, String targetId) {
		Map<String, Object> bond = bond(b, userId, targetId);
		List<Map<String, Object>> marks = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> tool : b.list("lover_tools")) {
			boolean open = bond != null && (level(bond) >= Backend.num(tool.get("Level")) || opened(bond).contains(tool.get("Code")));
			marks.add(row("Code", text(tool.get("Code")), "Price", text(tool.get("Price")), "Status", open ? "1" : "0",
					"Level", text(tool.get("Level"))));
		}
		return marks;
	}

	/** A gift given or bought for a couple task (send_gift, buy_good with a PlayTaskId) answers it. */
	static void taskGift(Backend b, String playTaskId, String giverId, Map<String, Object> item) {
		Map<String, Object> task = b.find("lover_tasks", "PlayTaskId", playTaskId);
		if (task != null && giverId.equals(task.get("ExecutorId")) && "A51".equals(task.get("Format"))
				&& "1,3,4".contains(text(task.get("Status")))) {
			Map<String, Object> bond = b.find("lover_bonds", "RelationshipId", task.get("RelationshipId"));
			submit(b, bond, task, item == null ? text(task.get("Content")) : text(item.get("Name")),
					item == null ? "" : text(item.get("Image")), "");
			changed(b, bond, giverId, playTaskId);
		}
	}

	/** The rules of a couple task: what each action does in each status. */
	private static void execute(Backend b, Map<String, Object> bond, Map<String, Object> task, Map<String, Object> p,
			Backend.Request req) {
		String action = req.get("Action"), status = text(task.get("Status"));
		boolean executor = id(p).equals(task.get("ExecutorId"));
		if (action.equals("-1002")) {
			task.put("Urged", String.valueOf(Backend.num(task.get("Urged")) + 1));
		} else if (action.equals("-1001") && "1,3".contains(status)) {
			task.put("Deadline", String.valueOf(Long.parseLong(text(task.get("Deadline"))) + 60000));
			task.put("TimeLimit", String.valueOf(Backend.num(task.get("TimeLimit")) + 60));
		} else if ((action.equals("-1005") || action.equals("-1006")) && executor) {
			p.put("Money", String.valueOf(Backend.num(p.get("Money")) - 3));
			task.put("Status", "closed");
			start(b, bond, id(p)).put("Alert", "3");
		} else if (action.equals("0") && executor && status.equals("4")) {
			task.putAll(row("Status", "3", "Deadline",
					String.valueOf(System.currentTimeMillis() + 1000L * Backend.num(task.get("TimeLimit")))));
			for (Map<String, Object> row : b.list("lover_log")) {
				if (row.get("PlayTaskId").equals(task.get("PlayTaskId")) && row.get("SenderId").equals(task.get("CreatorId"))) {
					row.put("Status", "2");
				}
			}
		} else if (action.equals("0") && executor && "1,3".contains(status)) {
			String image = req.files.containsKey("Image") ? req.fileNames.get("Image") : "";
			String audio = req.files.containsKey("Audio") ? req.fileNames.get("Audio") : "";
			boolean text = task.get("Format").equals("B11") && !req.get("Content").equals(task.get("Task"));
			upload(b, req, id(p));
			if (text || !image.isEmpty() || !audio.isEmpty() || task.get("Format").equals("E21")) {
				submit(b, bond, task, text ? req.get("Content") : text(task.get("Content")), image, audio);
			}
		} else if (!executor && status.equals("9") && (action.equals("0") || action.equals("1"))) {
			log(b, task).put("Status", "2");
			if (action.equals("1")) {
				task.put("Status", "10");
			}
		} else if (!executor && status.equals("9") && action.equals("2")) {
			log(b, task).put("Status", "5");
			task.putAll(row("Status", "3", "Content", text(task.get("Task")), "Image", "", "Audio", "", "Deadline",
					String.valueOf(System.currentTimeMillis() + 1000L * Backend.num(task.get("TimeLimit")))));
			b.list("lover_log").add(logRow(task, id(p), text(task.get("ExecutorId")), "6", "请重做"));
		} else if (!executor && status.equals("10") && action.equals("0")) {
			int gain = 20 + Math.max(-15, Math.min(15, req.getInt("Number")));
			bond.put("ExpBoth", String.valueOf(Backend.num(bond.get("ExpBoth")) + gain));
			bond.put("Quartz", String.valueOf(Backend.num(bond.get("Quartz")) + 1));
			bond.put("TaskStep", String.valueOf(Math.min(10000, Backend.num(bond.get("TaskStep")) + 2500)));
			task.putAll(row("Status", "done", "Score", String.valueOf(req.getInt("Number"))));
			Map<String, Object> bonus = logRow(task, text(task.get("ExecutorId")), id(p), "2", "bonus_exp_single," + gain);
			bonus.put("Format", "101");
			b.list("lover_log").add(bonus);
		} else if (!executor && status.equals("8") && action.equals("0")) {
			Map<String, Object> loser = b.find("players", "UserId", task.get("ExecutorId"));
			loser.put("Money", String.valueOf(Backend.num(loser.get("Money")) - 10));
			task.put("Status", "closed");
		}
	}

	/**
	 * Push 104003 after a couple task changed: the lover's screen reloads the task (sender is the lover), the actor's
	 * reloads its history (sender is the actor, content "id,1").
	 */
	private static void changed(Backend b, Map<String, Object> bond, String actor, String playTaskId) {
		String partner = actor.equals(bond.get("MaleId")) ? text(bond.get("FemaleId")) : text(bond.get("MaleId"));
		for (String receiver : new String[] { partner, actor }) {
			b.list("push").add(row("ReceiverId", receiver, "PushCode", "104003", "Type", "1", "Content", playTaskId + ",1",
					"Info", "1", "SenderId", actor, "Time", now(), "TimeLimit", "0", "Image", "", "Audio", "", "Video", ""));
		}
	}

	/** The executor's answer: the task waits for the lover's judgement (status 9), and the history shows it unread. */
	private static void submit(Backend b, Map<String, Object> bond, Map<String, Object> task, String content, String image,
			String audio) {
		task.putAll(row("Status", "9", "Content", content, "Image", image, "Audio", audio));
		String partner = task.get("ExecutorId").equals(bond.get("MaleId")) ? text(bond.get("FemaleId")) : text(bond.get("MaleId"));
		b.list("lover_log").add(logRow(task, text(task.get("ExecutorId")), partner, "0", content));
	}

	/**
	 * A lover task (created or from the library) becomes the couple task of the lover, waiting for an answer (status 4);
	 * its history row shows it unread (7) until the lover takes it up.
	 */
	private static void send(Backend b, Map<String, Object> bond, Map<String, Object> t, Map<String, Object> p, String target,
			String userItemId) {
		for (Map<String, Object> old : b.list("lover_tasks")) {
			if (old.get("RelationshipId").equals(bond.get("RelationshipId")) && !"done,closed".contains(text(old.get("Status")))) {
				old.put("Status", "closed");
			}
		}
		Map<String, Object> task = newTask(b, bond, target, text(t.get("Detail")), text(t.get("Format")), text(t.get("Time")));
		task.putAll(row("Status", "4", "CreatorId", id(p), "Type", "2", "UserItemId", userItemId));
		Map<String, Object> received = new LinkedHashMap<String, Object>(t);
		received.putAll(row("TaskId", "r" + task.get("PlayTaskId"), "OwnerId", target));
		b.list("lover_received").add(received);
		b.list("lover_log").add(logRow(task, id(p), target, "0", text(t.get("Detail"))));
		b.list("lover_log").get(b.list("lover_log").size() - 1).put("Status", "7");
		changed(b, bond, id(p), text(task.get("PlayTaskId")));
	}

	/** The couple's open task; with none and create, the next system task of the pool starts for userId. */
	private static Map<String, Object> current(Backend b, Map<String, Object> bond, String userId, boolean create) {
		for (Map<String, Object> task : b.list("lover_tasks")) {
			if (task.get("RelationshipId").equals(bond.get("RelationshipId")) && !"done,closed".contains(text(task.get("Status")))) {
				if ("1,3".contains(text(task.get("Status"))) && System.currentTimeMillis() > Long.parseLong(text(task.get("Deadline")))) {
					task.put("Status", "8");
				}
				return task;
			}
		}
		return create ? start(b, bond, userId) : null;
	}

	/** Starts the next system task of the pool (by the number of tasks the couple had) with userId as executor. */
	private static Map<String, Object> start(Backend b, Map<String, Object> bond, String userId) {
		int had = 0;
		for (Map<String, Object> task : b.list("lover_tasks")) {
			had += task.get("RelationshipId").equals(bond.get("RelationshipId")) ? 1 : 0;
		}
		List<Map<String, Object>> pool = b.list("lover_task_pool");
		Map<String, Object> t = pool.get(had % pool.size());
		Map<String, Object> task = newTask(b, bond, userId, text(t.get("Content")), text(t.get("Format")), text(t.get("TimeLimit")));
		task.put("Answer", text(t.get("Answer")));
		return task;
	}

	private static Map<String, Object> newTask(Backend b, Map<String, Object> bond, String executor, String content,
			String format, String timeLimit) {
		Map<String, Object> task = row("PlayTaskId", String.valueOf(1000 + b.list("lover_tasks").size() + 1), "RelationshipId",
				text(bond.get("RelationshipId")), "Type", "1", "Status", "1", "ExecutorId", executor, "CreatorId", "0",
				"Format", format, "Task", content, "Content", content, "Answer", "", "Image", "", "Audio", "", "Video", "",
				"Score", "0", "Alert", "0", "TimeLimit", timeLimit, "Urged", "0", "UserItemId", "", "Deadline",
				String.valueOf(System.currentTimeMillis() + 1000L * Integer.parseInt(timeLimit)));
		b.list("lover_tasks").add(task);
		return task;
	}

	/** TaskGetMsgInfo: the couple's bond and the player's money, with the task's fields (PlayTaskId "0" for none). */
	private static Map<String, Object> info(Backend b, Map<String, Object> bond, Map<String, Object> task, Map<String, Object> p) {
		int lv = level(bond);
		Map<String, Object> m = row("Alert", "0", "Answer", "", "Audio", "", "Content", "", "ExecutorId", "", "Format", "",
				"Image", "", "PlayTaskId", "0", "Score", "0", "Status", "0", "TimeLeft", "0", "TimeLimit", "0", "Type", "0",
				"Video", "");
		if (task != null) {
			for (String k : new ArrayList<String>(m.keySet())) {
				m.put(k, text(task.get(k)));
			}
			m.put("TimeLeft", String.valueOf(Math.max(0, (Long.parseLong(text(task.get("Deadline"))) - System.currentTimeMillis()) / 1000)));
		}
		m.putAll(row("ExpBoth", text(bond.get("ExpBoth")), "ExpBothLv", String.valueOf(lv), "ExpBothTitle",
				TITLES[Math.min(TITLES.length - 1, (lv - 1) / 3)], "ExpBothUp", String.valueOf(lv * 100), "Quartz",
				text(bond.get("Quartz")), "BothUpTotal", String.valueOf(1 + lv / 100.0), "FemaleId", text(bond.get("FemaleId")),
				"MaleId", text(bond.get("MaleId")), "Money", text(p.get("Money")), "TaskStep", text(bond.get("TaskStep"))));
		return m;
	}

	/** The couple's bond row (made on first use) when the two players are lovers in SocialApi's "lovers", else null. */
	static Map<String, Object> bond(Backend b, String a, String c) {
		for (Map<String, Object> l : b.list("lovers")) {
			if ((a.equals(text(l.get("MaleId"))) && c.equals(text(l.get("FemaleId"))))
					|| (c.equals(text(l.get("MaleId"))) && a.equals(text(l.get("FemaleId"))))) {
				Map<String, Object> bond = b.find("lover_bonds", "RelationshipId", l.get("RelationshipId"));
				if (bond == null) {
					bond = row("RelationshipId", text(l.get("RelationshipId")), "MaleId", text(l.get("MaleId")), "FemaleId",
							text(l.get("FemaleId")), "ExpBoth", "0", "Quartz", "0", "TaskStep", "0");
					b.list("lover_bonds").add(bond);
				}
				return bond;
			}
		}
		return null;
	}

	/** The lover tasks a list of TaskListActivity holds: a type of the library (TypeId > 0), or the player's own lists. */
	private static List<Map<String, Object>> listOf(Backend b, String typeId, String userId) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		String key = typeId.equals("-2") ? "lover_collect" : typeId.equals("-3") ? "lover_received" : "lover_task_library";
		for (Map<String, Object> t : b.list(key)) {
			if (typeId.startsWith("-") ? userId.equals(text(t.get("OwnerId"))) : typeId.equals(text(t.get("TypeId")))) {
				out.add(t);
			}
		}
		return out;
	}

	/** A lover task by id that the player may see: in the library, or in the player's own lists. */
	private static Map<String, Object> task(Backend b, String taskId, String userId) {
		for (String key : new String[] { "lover_task_library", "lover_collect", "lover_received" }) {
			for (Map<String, Object> t : b.list(key)) {
				if (text(t.get("TaskId")).equals(taskId) && (!t.containsKey("OwnerId") || userId.equals(text(t.get("OwnerId"))))) {
					return t;
				}
			}
		}
		return null;
	}

	private static int level(Map<String, Object> bond) {
		return 1 + Backend.num(bond.get("ExpBoth")) / 100;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> opened(Map<String, Object> bond) {
		if (!bond.containsKey("Opened")) {
			bond.put("Opened", new ArrayList<Object>());
		}
		return (List<Object>) bond.get("Opened");
	}

	/** Keeps the uploaded picture (AccountApi's "images", served by load_image) and clip ("audio", get_audio). */
	private static void upload(Backend b, Backend.Request req, String userId) {
		for (String key : req.files.keySet()) {
			(key.equals("Audio") ? audio(b) : AccountApi.images(b)).put("user/" + userId + "/" + req.fileNames.get(key),
					req.files.get(key));
		}
	}

	@SuppressWarnings("unchecked")
	static Map<String, byte[]> audio(Backend b) {
		if (!b.state.containsKey("audio")) {
			b.state.put("audio", new HashMap<String, byte[]>());
		}
		return (Map<String, byte[]>) b.state.get("audio");
	}

	/** The latest history row of a task's answer. */
	private static Map<String, Object> log(Backend b, Map<String, Object> task) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(b.list("lover_log"));
		Collections.reverse(rows);
		for (Map<String, Object> row : rows) {
			if (row.get("PlayTaskId").equals(task.get("PlayTaskId")) && row.get("SenderId").equals(task.get("ExecutorId"))) {
				return row;
			}
		}
		return new HashMap<String, Object>();
	}

	/** A history row (TaskGetListInfo) of a couple task. */
	private static Map<String, Object> logRow(Map<String, Object> task, String sender, String receiver, String status,
			String content) {
		String format = text(task.get("Format"));
		return row("RelationshipId", text(task.get("RelationshipId")), "AppCode", format.equals("E21") ? text(task.get("Answer"))
				: "task", "Audio", text(task.get("Audio")), "Content", content, "CreatorId", text(task.get("CreatorId")), "Format",
				format, "Image", text(task.get("Image")), "PlayResultId", "0", "PlayTaskId", text(task.get("PlayTaskId")),
				"ReceiverId", receiver, "SenderId", sender, "Status", status, "Time", now(), "Type", text(task.get("Type")),
				"Video", "");
	}

	private static Map<String, Object> view(Map<String, Object> row, String hidden) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(row);
		m.remove(hidden);
		return m;
	}
}
