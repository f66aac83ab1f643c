/*
 * Part of the backend stand-in (see Backend): the endpoints of hall posts and play: asks, tell-world, edicts, hero posts,
 * figures, replies, hehe, rewards, delete and report, guess my mind, topics, photo album.
 * State: "hall_posts" (read by HomeApi's get_message_hall too: one row per post, MessageHall's keys as text, plus HeheBy,
 * the UserIds that gave it a hehe); live keys "hall_replies" (ReplyMessage's keys and the MessageId replied to),
 * "hall_reports", "hall_guesses" (GuessMind's keys, Status = chances left while it runs, then 96-99), "hall_photos"
 * (PhotoInfo's keys and the owner's UserId), "hall_topic_opened" (RelationshipId, TopicId), "hall_topic_plays" (one row
 * per topic play); seed keys "hall_words" (random texts "tell" and "edict"), "hall_topic_types" and "hall_topics" (each
 * topic with its tasks). Pictures go to AccountApi's images and topic clips to LoverApi's audio; the couple's current
 * topic play is on social's "lovers" row (PlayTopicId, TaskNum, Name, Audio), which get_check_topic answers.
 */
package backend;

import static backend.Backend.id;
import static backend.Backend.now;
import static backend.Backend.row;
import static backend.Backend.text;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class HallApi {

	/** Gold that showing a figure in the hall costs. */
	static final int FIGURE_PRICE = 10;
	/** Gold that bringing a failed topic task back costs. */
	static final int RESURRECT_PRICE = 20;
	/** Seconds a topic task runs, and seconds its result shows before the next task. */
	static final int TASK_SECONDS = 300, RESULT_SECONDS = 2;

	static void register(final Backend b) {
		b.on("ask_publish", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return relogin();
				}
				int money = req.getInt("Money");
				if (req.get("Content").trim().isEmpty() || money <= 0) {
					return Backend.Reply.code(0, "请填写问题和悬赏金币");
				}
				if (!pay(p, "Money", money)) {
					return Backend.Reply.code(-1052, "金币不足");
				}
				post(b, p, "6", req.get("Content")).put("Money", String.valueOf(money));
				return Backend.Reply.ok("发布成功");
			}
		});
		b.on("ask_best_answer", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return relogin();
				}
				Map<String, Object> post = b.find("hall_posts", "MessageId", req.get("MessageId"));
				Map<String, Object> reply = b.find("hall_replies", "ReplyId", req.get("ReplyId"));
				if (post == null || !id(p).equals(text(post.get("UserId")))) {
					return Backend.Reply.code(0, "只有提问者才能选择最佳答案");
				}
				if (reply == null || !text(reply.get("MessageId")).equals(req.get("MessageId"))) {
					return Backend.Reply.code(0, "回答不存在");
				}
				for (Map<String, Object> r : replies(b, req.get("MessageId"))) {
					if ("1".equals(r.get("Status"))) {
						return Backend.Reply.code(0, "已经选过最佳答案了");
					}
				}
				reply.put("Status", "1");
				earn(b.find("players", "UserId", reply.get("UserId")), "Money", Backend.num(post.get("Money")));
				return Backend.Reply.ok("已选为最佳答案，悬赏的金币已给了" + text(reply.get("Nickname")));
			}
		});
		b.on("publish", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return relogin();
				}
				if (req.get("Content").trim().isEmpty()) {
					return Backend.Reply.code(0, "内容不能为空");
				}
				post(b, p, "11", req.get("Content"));
				return Backend.Reply.ok("发布成功");
			}
		});
		b.on("random_publish_contemt", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				return b.player(req) == null ? relogin() : Backend.Reply.ok(word(b, "tell"));
			}
		});
		b.on("get_random_lover_edict", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				return b.player(req) == null ? relogin() : Backend.Reply.ok(word(b, "edict"));
			}
		});
		b.on("publish_lover_edict", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return relogin();
				}
				String content = req.get("Content");
				if (SocialApi.lovers(b, id(p), req.get("TargetId")) == null) {
					return Backend.Reply.code(0, "只能给恋人下圣旨");
				}
				if (content.trim().isEmpty() || content.length() > 140) {
					return Backend.Reply.code(0, "圣旨内容为1到140个字");
				}
				post(b, p, "10", content);
				return Backend.Reply.ok("圣旨已昭告天下");
			}
		});
		b.on("publish_hero_post", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return relogin();
				}
				int joiners = req.getInt("JoinerNum"), money = req.getInt("Money");
				String itemId = req.get("ItemId"), content = req.get("Content"), title = "";
				if (joiners <= 0 || money < 0) {
					return Backend.Reply.code(0, "请设置招募人数和赏金");
				}
				if (!itemId.isEmpty() && !itemId.equals("0")) {
					Map<String, Object> good = StoreApi.good(b, itemId);
					if (good == null) {
						return Backend.Reply.code(0, "礼物不存在");
					}
					title = itemId;
					content = text(good.get("Name"));
				} else if (content.trim().isEmpty()) {
					return Backend.Reply.code(0, "请输入想对TA说的话");
				}
				if (!pay(p, "Money", joiners * money)) {
					return Backend.Reply.code(-1052, "金币不足");
				}
				Map<String, Object> post = post(b, p, "8", content);
				post.put("Title", title);
				post.put("NumberLimit", String.valueOf(joiners));
				post.put("Money", String.valueOf(money));
				return Backend.Reply.ok("英雄帖已发布");
			}
		});
		b.on("jie_huang_bang", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return relogin();
				}
				Map<String, Object> post = b.find("hall_posts", "MessageId", req.get("MessageId"));
				if (post == null || !"8".equals(text(post.get("Type")))) {
					return Backend.Reply.code(0, "英雄帖不存在");
				}
				if (id(p).equals(text(post.get("UserId")))) {
					return Backend.Reply.code(0, "不能参加自己发布的活动");
				}
				for (Map<String, Object> r : replies(b, req.get("MessageId"))) {
					if (id(p).equals(text(r.get("UserId")))) {
						return Backend.Reply.code(0, "你已经参加过了");
					}
				}
				if (Backend.num(post.get("ReplyNum")) >= Backend.num(post.get("NumberLimit"))) {
					return Backend.Reply.code(0, "人数已满");
				}
				reply(b, post, p, text(post.get("Title")).isEmpty() ? "送上祝福" : "送上礼物：" + text(post.get("Content")), "");
				earn(p, "Money", Backend.num(post.get("Money")));
				return Backend.Reply.ok("参加成功，获得" + text(post.get("Money")) + "金币");
			}
		});
		b.on("publish_figure", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return relogin();
				}
				if (!req.files.containsKey("Image")) {
					return Backend.Reply.code(0, "没有形象图片");
				}
				if (!pay(p, "Money", FIGURE_PRICE)) {
					return Backend.Reply.code(-1052, "金币不足，晒形象需要" + FIGURE_PRICE + "金币");
				}
				Map<String, Object> post = post(b, p, "9", "");
				post.put("Content", "figure_" + text(post.get("MessageId")));
				AccountApi.images(b).put("user/" + id(p) + "/" + text(post.get("Content")), req.files.get("Image"));
				return Backend.Reply.ok("形象已晒出");
			}
		});
		b.on("hall_get_message_detail", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> post = b.find("hall_posts", "MessageId", req.get("MessageId"));
				return post == null ? Backend.Reply.code(0, "帖子不存在或已删除") : Backend.Reply.ok(view(post, req.get("UserId")));
			}
		});
		b.on("get_reply", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> r : replies(b, req.get("MessageId"))) {
					if (Backend.num(r.get("ReplyId")) > req.getInt("ReplyId") && page.size() < 10) {
						page.add(r);
					}
				}
				return Backend.Reply.ok(page);
			}
		});
		b.on("reply", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return relogin();
				}
				Map<String, Object> post = b.find("hall_posts", "MessageId", req.get("MessageId"));
				if (post == null) {
					return Backend.Reply.code(0, "帖子不存在或已删除");
				}
				if (req.get("Content").trim().isEmpty()) {
					return Backend.Reply.code(0, "内容不能为空");
				}
				Map<String, Object> to = b.find("hall_replies", "ReplyId", req.get("ReplyId"));
				reply(b, post, p, req.get("Content"), to == null ? "" : text(to.get("Nickname")));
				return Backend.Reply.ok("评论成功");
			}
		});
		b.on("hall_hehe", new Backend.Handler() {
			@SuppressWarnings("unchecked")
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return relogin();
				}
				Map<String, Object> post = b.find("hall_posts", "MessageId", req.get("MessageId"));
				if (post == null) {
					return Backend.Reply.code(0, "帖子不存在或已删除");
				}
				if (!(post.get("HeheBy") instanceof List)) {
					post.put("HeheBy", new ArrayList<Object>());
				}
				List<Object> by = (List<Object>) post.get("HeheBy");
				boolean add = req.get("Type").equals("1");
				if (add == by.contains(id(p))) {
					return Backend.Reply.code(0, add ? "已经呵呵过了" : "还没有呵呵过");
				}
				if (add) {
					by.add(id(p));
				} else {
					by.remove(id(p));
				}
				post.put("Hehe", String.valueOf(Math.max(0, Backend.num(post.get("Hehe")) + (add ? 1 : -1))));
				return Backend.Reply.ok(add ? "呵呵成功" : "已取消呵呵");
			}
		});
		b.on("hall_reward", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return relogin();
				}
				Map<String, Object> post = b.find("hall_posts", "MessageId", req.get("MessageId"));
				int n = req.getInt("Number");
				if (post == null) {
					return Backend.Reply.code(0, "帖子不存在或已删除");
				}
				if (n <= 0 || id(p).equals(text(post.get("UserId")))) {
					return Backend.Reply.code(0, n <= 0 ? "打赏数量要大于0" : "不能打赏自己");
				}
				if (!pay(p, "MoneyYB", n)) {
					return Backend.Reply.code(-1052, "友币不足");
				}
				earn(b.find("players", "UserId", post.get("UserId")), "MoneyYB", n);
				post.put("Reward", String.valueOf(Backend.num(post.get("Reward")) + n));
				return Backend.Reply.ok("打赏成功");
			}
		});
		b.on("delete_hall_message", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return relogin();
				}
				if (req.get("Type").equals("2")) {
					Map<String, Object> r = b.find("hall_replies", "ReplyId", req.get("MessageId"));
					Map<String, Object> post = r == null ? null : b.find("hall_posts", "MessageId", r.get("MessageId"));
					if (r == null || !(id(p).equals(text(r.get("UserId"))) || post != null && id(p).equals(text(post.get("UserId"))))) {
						return Backend.Reply.code(0, "只能删除自己的评论或自己帖子下的评论");
					}
					b.list("hall_replies").remove(r);
					if (post != null) {
						post.put("ReplyNum", String.valueOf(Backend.num(post.get("ReplyNum")) - 1));
					}
					return Backend.Reply.ok("删除成功");
				}
				Map<String, Object> post = b.find("hall_posts", "MessageId", req.get("MessageId"));
				if (post == null || !id(p).equals(text(post.get("UserId")))) {
					return Backend.Reply.code(0, "只能删除自己的帖子");
				}
				b.list("hall_posts").remove(post);
				b.list("hall_replies").removeAll(replies(b, req.get("MessageId")));
				return Backend.Reply.ok("删除成功");
			}
		});
		b.on("report_message", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return relogin();
				}
				b.list("hall_reports").add(row("UserId", id(p), "MessageId", req.get("MessageId"), "Type", req.get("Type"),
						"Content", req.get("Content"), "Time", now()));
				return Backend.Reply.ok("举报成功");
			}
		});
		b.on("hall_laren", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return relogin();
				}
				if (req.get("Content").trim().isEmpty()) {
					return Backend.Reply.code(0, "请输入拉人话语");
				}
				post(b, p, "7", req.get("Content")).put("Money", req.get("Bonus"));
				return Backend.Reply.ok("已在大厅拉人");
			}
		});
		registerGuess(b);
		for (Map<String, Object> t : b.list("hall_topics")) {
			LoverApi.audio(b).put("topic/0/" + text(t.get("Audio")), silence());
		}
		registerTopics(b);
		registerPhotos(b);
	}

	private static void registerGuess(final Backend b) {
		b.on("get_current_guess_mind", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return relogin();
				}
				Map<String, Object> g = running(b, id(p), req.get("TargetId"));
				return Backend.Reply.ok(g == null ? "" : mind(g));
			}
		});
		b.on("publish_guess_mind", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return relogin();
				}
				String ta = req.get("TargetId");
				if (SocialApi.lovers(b, id(p), ta) == null) {
					return Backend.Reply.code(0, "只能和恋人玩猜心意");
				}
				if (running(b, id(p), ta) != null) {
					return Backend.Reply.code(0, "你们还有一个猜心意没有结束");
				}
				for (String k : new String[] { "Question", "Hint1", "Hint2", "Hint3" }) {
					if (req.get(k).trim().isEmpty()) {
						return Backend.Reply.code(0, "心意和提示都不能为空");
					}
				}
				Map<String, Object> row = b.find("packsack", "UserItemId", req.get("UserItemId"));
				Map<String, Object> item = row == null ? null : StoreApi.good(b, text(row.get("ItemId")));
				if (item == null || !id(p).equals(text(row.get("UserId")))) {
					return Backend.Reply.code(0, "背包里没有这个奖励");
				}
				StoreApi.take(b, row, 1);
				Map<String, Object> g = row("GuessId", String.valueOf(nextId(b.list("hall_guesses"), "GuessId")), "SenderId",
						id(p), "ReceiverId", ta, "Question", req.get("Question").trim(), "Hint1", req.get("Hint1"), "Hint2",
						req.get("Hint2"), "Hint3", req.get("Hint3"), "UserItemId", req.get("UserItemId"), "ItemId", text(row.get("ItemId")), "UserItemImage",
						text(item.get("Image")), "UserItemName", text(item.get("Name")), "Status", "3", "TimeLeft", "86400",
						"Time", now());
				b.list("hall_guesses").add(g);
				return Backend.Reply.ok(mind(g));
			}
		});
		b.on("reply_guess_mind", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return relogin();
				}
				Map<String, Object> g = b.find("hall_guesses", "GuessId", req.get("GuessId"));
				if (g == null || !runs(g) || !id(p).equals(text(g.get("ReceiverId")))) {
					return Backend.Reply.code(0, "这个猜心意已经结束了");
				}
				int chances = Backend.num(g.get("Status")) - 1;
				String status = req.get("Answer").trim().equals(text(g.get("Question"))) ? end(b, g, "98", id(p))
						: chances <= 0 ? end(b, g, "97", text(g.get("SenderId"))) : String.valueOf(chances);
				g.put("Status", status);
				guessPush(b, g, p, g.get("SenderId"), req.get("Answer"));
				return Backend.Reply.ok(status);
			}
		});
		b.on("abandom_mind", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return relogin();
				}
				Map<String, Object> g = b.find("hall_guesses", "GuessId", req.get("GuessId"));
				if (g == null || !runs(g) || !(id(p).equals(g.get("SenderId")) || id(p).equals(g.get("ReceiverId")))) {
					return Backend.Reply.code(0, "这个猜心意已经结束了");
				}
				boolean sender = id(p).equals(g.get("SenderId"));
				end(b, g, sender ? "96" : "99", text(g.get("SenderId")));
				guessPush(b, g, p, g.get(sender ? "ReceiverId" : "SenderId"), "");
				return Backend.Reply.ok("操作成功");
			}
		});
		b.on("urge_guess_mind", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return relogin();
				}
				Map<String, Object> g = running(b, id(p), req.get("TargetId"));
				if (g == null || !id(p).equals(g.get("SenderId"))) {
					return Backend.Reply.code(0, "没有等TA猜的心意");
				}
				g.put("Urged", String.valueOf(Backend.num(g.get("Urged")) + 1));
				return Backend.Reply.ok("已催TA快来猜");
			}
		});
		b.on("get_guess_history", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return relogin();
				}
				List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> g : b.list("hall_guesses")) {
					if (pair(g, id(p), req.get("TargetId"))) {
						Map<String, Object> h = row("SenderName", nickname(b, g.get("SenderId")), "ReceiverName",
								nickname(b, g.get("ReceiverId")));
						for (String k : new String[] { "GuessId", "Question", "Status", "Hint1", "Hint2", "Hint3", "UserItemId",
								"UserItemImage", "UserItemName", "Time" }) {
							h.put(k, text(g.get(k)));
						}
						all.add(0, h);
					}
				}
				int size = req.getInt("PageSize"), from = (req.getInt("PageNo") - 1) * size;
				return Backend.Reply.ok(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
			}
		});
	}

	private static void registerTopics(final Backend b) {
		b.on("get_topic_type", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				return b.player(req) == null ? relogin() : Backend.Reply.ok(b.list("hall_topic_types"));
			}
		});
		b.on("get_topic_list", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				if (b.player(req) == null) {
					return relogin();
				}
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> t : b.list("hall_topics")) {
					if (text(t.get("TypeId")).equals(req.get("TypeId"))) {
						Map<String, Object> v = new LinkedHashMap<String, Object>(t);
						v.remove("Tasks");
						v.put("TaskNum", String.valueOf(tasks(t).size()));
						v.put("Number", String.valueOf(playsToday(b, req.get("RelationshipId"), t.get("TopicId"))));
						v.put("Status", open(b, req.get("RelationshipId"), t) ? "1" : "0");
						out.add(v);
					}
				}
				return Backend.Reply.ok(out);
			}
		});
		b.on("open_topic", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return relogin();
				}
				Map<String, Object> t = b.find("hall_topics", "TopicId", req.get("TopicId"));
				if (t == null || open(b, req.get("RelationshipId"), t)) {
					return Backend.Reply.code(0, t == null ? "模式不存在" : "这个模式已经开启了");
				}
				if (!pay(p, "Money", Backend.num(t.get("Price")))) {
					return Backend.Reply.code(-1052, "金币不足");
				}
				b.list("hall_topic_opened").add(row("RelationshipId", req.get("RelationshipId"), "TopicId", req.get("TopicId")));
				return Backend.Reply.ok("模式已开启");
			}
		});
		b.on("invite_topic", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return relogin();
				}
				Map<String, Object> l = SocialApi.lovers(b, id(p), req.get("TargetId"));
				Map<String, Object> t = b.find("hall_topics", "TopicId", req.get("TopicId"));
				if (l == null || t == null) {
					return Backend.Reply.code(0, l == null ? "你们还不是恋人" : "模式不存在");
				}
				if (!open(b, text(l.get("RelationshipId")), t)) {
					return Backend.Reply.code(0, "请先开启这个模式");
				}
				if (!text(l.get("PlayTopicId")).isEmpty() && !text(l.get("PlayTopicId")).equals("0")) {
					return Backend.Reply.code(0, "你们还有一个模式没有结束");
				}
				Map<String, Object> play = row("PlayTopicId", String.valueOf(nextId(b.list("hall_topic_plays"), "PlayTopicId")),
						"TopicId", text(t.get("TopicId")), "RelationshipId", text(l.get("RelationshipId")), "SenderId", id(p),
						"ReceiverId", req.get("TargetId"), "Asker", id(p), "Status", "1", "OrderNum", "1", "Since",
						System.currentTimeMillis(), "Day", now().substring(0, 10), "Result", "");
				b.list("hall_topic_plays").add(play);
				l.put("PlayTopicId", play.get("PlayTopicId"));
				l.put("TaskNum", String.valueOf(tasks(t).size()));
				l.put("Name", text(t.get("Name")));
				l.put("Audio", text(t.get("Audio")));
				push(b, req.get("TargetId"), "102006", p, text(p.get("Nickname")) + "," + text(t.get("Name")) + ","
						+ play.get("PlayTopicId"), "");
				return Backend.Reply.ok(play.get("PlayTopicId"));
			}
		});
		b.on("refresh_topic", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				Map<String, Object> play = b.find("hall_topic_plays", "PlayTopicId", req.get("PlayTopicId"));
				if (p == null || play == null) {
					return p == null ? relogin() : Backend.Reply.code(0, "模式不存在");
				}
				tick(b, play);
				return Backend.Reply.ok(topicMsg(b, play, p));
			}
		});
		b.on("topic_execute", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				Map<String, Object> play = b.find("hall_topic_plays", "PlayTopicId", req.get("PlayTopicId"));
				if (p == null || play == null) {
					return p == null ? relogin() : Backend.Reply.code(0, "模式不存在");
				}
				tick(b, play);
				String error = act(b, play, p, req.getInt("Action")), status = text(play.get("Status"));
				if (error != null) {
					return Backend.Reply.code(0, error);
				}
				// the other one's screen refreshes (and the inbox notes an accepted, refused or finished topic)
				push(b, play.get(id(p).equals(play.get("SenderId")) ? "ReceiverId" : "SenderId"), "106001", p,
						text(p.get("Nickname")) + "," + (status.equals("2") ? "103" : status.equals("4") ? "101" : "102"), "");
				return Backend.Reply.ok(topicMsg(b, play, p));
			}
		});
		b.on("get_topic_history", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> play = b.find("hall_topic_plays", "PlayTopicId", req.get("PlayTopicId"));
				List<Map<String, Object>> tasks = play == null ? null : tasks(b.find("hall_topics", "TopicId", play.get("TopicId")));
				int order = req.getInt("TaskOrder");
				if (b.player(req) == null || tasks == null || order < 0 || order >= tasks.size()) {
					return Backend.Reply.code(0, "没有这一关");
				}
				Map<String, Object> task = tasks.get(order);
				boolean done = order < Backend.num(play.get("OrderNum")) - 1;
				return Backend.Reply.ok(row("Name", text(task.get("Title")), "Detail", text(task.get("Content")), "Content",
						done ? text(task.get("Result")) : "", "Format", text(task.get("Format")), "Image", "", "BothExp",
						done ? text(task.get("Exp")) : "0"));
			}
		});
	}

	private static void registerPhotos(final Backend b) {
		b.on("get_photo_info", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return relogin();
				}
				String owner = req.get("TargetId").isEmpty() ? id(p) : req.get("TargetId");
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> ph : b.list("hall_photos")) {
					if (owner.equals(ph.get("UserId")) && visible(b, Backend.num(ph.get("LimitOpen")), id(p), owner)) {
						out.add(photo(ph));
					}
				}
				return Backend.Reply.ok(out);
			}
		});
		b.on("uploading_photo", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return relogin();
				}
				if (!req.files.containsKey("Photo")) {
					return Backend.Reply.code(0, "没有照片");
				}
				String photoId = String.valueOf(nextId(b.list("hall_photos"), "PhotoId"));
				Map<String, Object> ph = row("PhotoId", photoId, "UserId", id(p), "Name", "照片" + photoId, "Photo", "photo_"
						+ id(p) + "_" + photoId, "LimitOpen", "5");
				b.list("hall_photos").add(ph);
				AccountApi.images(b).put("user/" + id(p) + "/" + ph.get("Photo"), req.files.get("Photo"));
				AccountApi.images(b).put("user/" + id(p) + "/" + ph.get("Photo") + "_s", req.files.get("Photo"));
				return Backend.Reply.ok(photo(ph));
			}
		});
		b.on("delete_photo", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				Map<String, Object> ph = b.find("hall_photos", "PhotoId", req.get("PhotoId"));
				if (p == null || ph == null || !id(p).equals(ph.get("UserId"))) {
					return p == null ? relogin() : Backend.Reply.code(0, "照片不存在");
				}
				b.list("hall_photos").remove(ph);
				AccountApi.images(b).remove("user/" + id(p) + "/" + ph.get("Photo"));
				AccountApi.images(b).remove("user/" + id(p) + "/" + ph.get("Photo") + "_s");
				return Backend.Reply.ok("删除成功");
			}
		});
		b.on("edit_photo", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				Map<String, Object> ph = b.find("hall_photos", "PhotoId", req.get("PhotoId"));
				if (p == null || ph == null || !id(p).equals(ph.get("UserId"))) {
					return p == null ? relogin() : Backend.Reply.code(0, "照片不存在");
				}
				int limit = req.getInt("LimitOpen");
				if (req.get("Name").trim().isEmpty() || limit < 1 || limit > 5) {
					return Backend.Reply.code(0, "请填写照片名称和公开范围");
				}
				ph.put("Name", req.get("Name"));
				ph.put("LimitOpen", String.valueOf(limit));
				return Backend.Reply.ok("修改成功");
			}
		});
	}

	/** A new hall post of the player, with its counters at zero. */
	private static Map<String, Object> post(Backend b, Map<String, Object> p, String type, String content) {
		String lover = "";
		for (Map<String, Object> l : b.list("lovers")) {
			String other = id(p).equals(text(l.get("MaleId"))) ? text(l.get("FemaleId"))
					: id(p).equals(text(l.get("FemaleId"))) ? text(l.get("MaleId")) : null;
			if (other != null) {
				lover = nickname(b, other);
			}
		}
		Map<String, Object> post = row("MessageId", String.valueOf(nextId(b.list("hall_posts"), "MessageId")), "UserId", id(p),
				"Nickname", text(p.get("Nickname")), "Logo", text(p.get("Logo")), "Vip", text(p.get("Vip")), "LoverNickname",
				lover, "Type", type, "Title", "", "Content", content, "Time", now(), "Money", "0", "Reward", "0", "NumberLimit",
				"0", "ReplyNum", "0", "DownloadNum", "0", "Hehe", "0", "MyHehe", "0");
		b.list("hall_posts").add(post);
		return post;
	}

	/** A post as one viewer sees it: MyHehe is "1" when the viewer gave it a hehe. */
	static Map<String, Object> view(Map<String, Object> post, String userId) {
		Map<String, Object> v = new LinkedHashMap<String, Object>(post);
		Object by = v.remove("HeheBy");
		v.put("MyHehe", by instanceof List && ((List<?>) by).contains(userId) ? "1" : "0");
		return v;
	}

	/** A reply of the player to a post; the post counts one more reply. */
	private static void reply(Backend b, Map<String, Object> post, Map<String, Object> p, String content, String repliedUser) {
		b.list("hall_replies").add(row("ReplyId", String.valueOf(nextId(b.list("hall_replies"), "ReplyId")), "MessageId",
				text(post.get("MessageId")), "UserId", id(p), "Logo", text(p.get("Logo")), "Nickname", text(p.get("Nickname")),
				"Gender", text(p.get("Sex")), "Content", content, "Picture", "", "Video", "", "Audio", "", "Status", "0",
				"RepliedUser", repliedUser, "Reward", "0", "Hehe", "0", "Time", now()));
		post.put("ReplyNum", String.valueOf(Backend.num(post.get("ReplyNum")) + 1));
	}

	/** The replies of a post, oldest first. */
	private static List<Map<String, Object>> replies(Backend b, String messageId) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : b.list("hall_replies")) {
			if (text(r.get("MessageId")).equals(messageId)) {
				out.add(r);
			}
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	private static String word(Backend b, String kind) {
		List<Object> words = (List<Object>) ((Map<String, Object>) b.state.get("hall_words")).get(kind);
		return text(words.get(new Random().nextInt(words.size())));
	}

	/** The guess between two players that still runs (Status = chances left), or null. */
	private static Map<String, Object> running(Backend b, String a, String c) {
		for (Map<String, Object> g : b.list("hall_guesses")) {
			if (runs(g) && pair(g, a, c)) {
				return g;
			}
		}
		return null;
	}

	private static boolean runs(Map<String, Object> g) {
		return Backend.num(g.get("Status")) > 0 && Backend.num(g.get("Status")) < 96;
	}

	private static boolean pair(Map<String, Object> g, String a, String c) {
		String s = text(g.get("SenderId")), r = text(g.get("ReceiverId"));
		return s.equals(a) && r.equals(c) || s.equals(c) && r.equals(a);
	}

	/** Ends a guess with a status; the reward item, held since it was published, goes to the given player. */
	private static String end(Backend b, Map<String, Object> g, String status, String itemOwner) {
		g.put("Status", status);
		StoreApi.give(b, itemOwner, text(g.get("ItemId")), 1);
		return status;
	}

	/** Tells the other player of a guess what happened: "nickname,status,reward name,reward image", the answer as Info. */
	private static void guessPush(Backend b, Map<String, Object> g, Map<String, Object> p, Object to, String answer) {
		push(b, to, "102007", p, text(p.get("Nickname")) + "," + text(g.get("Status")) + "," + text(g.get("UserItemName")) + ","
				+ text(g.get("UserItemImage")), answer);
	}

	/** Queues a push for a player; AccountApi's get_push_msg hands it out. */
	private static void push(Backend b, Object to, String code, Map<String, Object> sender, String content, String info) {
		b.list("push").add(row("ReceiverId", text(to), "PushCode", code, "Type", "1", "Content", content, "Info", info,
				"SenderId", id(sender), "Time", now(), "TimeLimit", "0", "Image", "", "Audio", "", "Video", ""));
	}

	/** What GuessMind reads. */
	private static Map<String, Object> mind(Map<String, Object> g) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : new String[] { "GuessId", "Hint1", "Hint2", "Hint3", "UserItemId", "UserItemImage", "UserItemName",
				"TimeLeft", "Status", "SenderId", "ReceiverId" }) {
			m.put(k, text(g.get(k)));
		}
		return m;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> tasks(Map<String, Object> topic) {
		return topic == null ? null : (List<Map<String, Object>>) topic.get("Tasks");
	}

	/** A topic is open when it is free or the couple opened it. */
	private static boolean open(Backend b, String relationshipId, Map<String, Object> topic) {
		if (Backend.num(topic.get("Price")) == 0) {
			return true;
		}
		for (Map<String, Object> o : b.list("hall_topic_opened")) {
			if (text(o.get("RelationshipId")).equals(relationshipId) && text(o.get("TopicId")).equals(text(topic.get("TopicId")))) {
				return true;
			}
		}
		return false;
	}

	private static int playsToday(Backend b, String relationshipId, Object topicId) {
		int n = 0;
		for (Map<String, Object> play : b.list("hall_topic_plays")) {
			if (text(play.get("RelationshipId")).equals(relationshipId) && text(play.get("TopicId")).equals(text(topicId))
					&& text(play.get("Day")).equals(now().substring(0, 10))) {
				n++;
			}
		}
		return n;
	}

	/** Moves a play on with the time: a task runs out (103), a shown result gives way to the next task or the end (4). */
	private static void tick(Backend b, Map<String, Object> play) {
		long since = System.currentTimeMillis() - Long.parseLong(text(play.get("Since")));
		String status = text(play.get("Status"));
		if (status.equals("101") && since >= TASK_SECONDS * 1000L) {
			to(play, "103", "时间到了，任务失败");
		} else if (status.equals("102") && since >= RESULT_SECONDS * 1000L) {
			Map<String, Object> topic = b.find("hall_topics", "TopicId", play.get("TopicId"));
			int order = Backend.num(play.get("OrderNum"));
			if (order < tasks(topic).size()) {
				play.put("OrderNum", String.valueOf(order + 1));
				to(play, "101", "");
			} else {
				to(play, "4", "");
				finish(b, play);
				for (Object who : new Object[] { play.get("SenderId"), play.get("ReceiverId") }) {
					if (playsToday(b, text(play.get("RelationshipId")), topic.get("TopicId")) <= Backend.num(topic.get("NumLimit"))) {
						earn(b.find("players", "UserId", who), "Money", Backend.num(topic.get("Gold")));
					}
				}
			}
		}
	}

	/**
	 * The rules of a play: the one who did not ask agrees (1) or refuses (2) an invitation, a restart (5) or a bringing
	 * back (6), and the asker cancels it (1); the executor answers a task with an option; after a failure (103) either
	 * ends (1), asks for a restart (2) or pays to bring the task back (3); anyone urges (-1002). Returns an error or null.
	 */
	private static String act(Backend b, Map<String, Object> play, Map<String, Object> p, int action) {
		String status = text(play.get("Status")), me = id(p);
		if (!me.equals(play.get("SenderId")) && !me.equals(play.get("ReceiverId"))) {
			return "这不是你们的模式";
		}
		if (action == -1002 && "1,5,6,101".contains(status)) {
			return null;
		}
		if (status.equals("1") || status.equals("5") || status.equals("6")) {
			if (me.equals(play.get("Asker"))) {
				return action == 1 ? finish(b, to(play, "3", "")) : "等待对方同意";
			}
			if (action == 1) {
				if (!status.equals("6")) {
					play.put("OrderNum", "1");
				}
				to(play, "101", "");
				return null;
			}
			return action == 2 ? finish(b, to(play, "2", "")) : "请先同意或拒绝";
		}
		if (status.equals("101")) {
			Map<String, Object> task = task(b, play);
			if (!me.equals(executor(play, task))) {
				return "还没轮到你";
			}
			for (Map<String, Object> option : options(task)) {
				if (Backend.num(option.get("OptionId")) == action) {
					boolean right = text(option.get("OptionId")).equals(text(task.get("Answer")));
					if (right) {
						Map<String, Object> l = b.find("lovers", "RelationshipId", play.get("RelationshipId"));
						l.put("TopicExp", String.valueOf(Backend.num(l.get("TopicExp")) + Backend.num(task.get("Exp"))));
					}
					to(play, right ? "102" : "103", right ? text(task.get("Result")) : "选错了，任务失败");
					return null;
				}
			}
			return "没有这个选项";
		}
		if (status.equals("103")) {
			if (action == 1) {
				return finish(b, to(play, "3", ""));
			}
			if (action == 3 && !pay(p, "Money", RESURRECT_PRICE)) {
				return "金币不足，复活需要" + RESURRECT_PRICE + "金币";
			}
			if (action == 2 || action == 3) {
				play.put("Asker", me);
				to(play, action == 2 ? "5" : "6", "");
				return null;
			}
		}
		return "现在不能这样操作";
	}

	private static Map<String, Object> to(Map<String, Object> play, String status, String result) {
		play.put("Status", status);
		play.put("Result", result);
		play.put("Since", System.currentTimeMillis());
		return play;
	}

	/** The couple plays no topic any more. */
	private static String finish(Backend b, Map<String, Object> play) {
		Map<String, Object> l = b.find("lovers", "RelationshipId", play.get("RelationshipId"));
		if (l != null) {
			l.put("PlayTopicId", "0");
			l.put("TaskNum", "0");
			l.put("Name", "");
			l.put("Audio", "");
		}
		return null;
	}

	private static Map<String, Object> task(Backend b, Map<String, Object> play) {
		List<Map<String, Object>> tasks = tasks(b.find("hall_topics", "TopicId", play.get("TopicId")));
		return tasks.get(Math.min(Backend.num(play.get("OrderNum")), tasks.size()) - 1);
	}

	private static String executor(Map<String, Object> play, Map<String, Object> task) {
		return text(play.get("receiver".equals(task.get("Executor")) ? "ReceiverId" : "SenderId"));
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> options(Map<String, Object> task) {
		return (List<Map<String, Object>>) task.get("Options");
	}

	/** What TopicMsg reads, for one of the two players. */
	private static Map<String, Object> topicMsg(Backend b, Map<String, Object> play, Map<String, Object> p) {
		Map<String, Object> topic = b.find("hall_topics", "TopicId", play.get("TopicId"));
		Map<String, Object> task = task(b, play);
		Map<String, Object> l = b.find("lovers", "RelationshipId", play.get("RelationshipId"));
		String status = text(play.get("Status"));
		int exp = l == null ? 0 : Backend.num(l.get("TopicExp"));
		boolean waiting = "1,5,6".contains(status);
		long left = (status.equals("101") ? TASK_SECONDS : status.equals("102") ? RESULT_SECONDS : 0)
				- (System.currentTimeMillis() - Long.parseLong(text(play.get("Since")))) / 1000;
		Map<String, Object> m = row("VIP", text(p.get("Vip")).isEmpty() ? "0" : text(p.get("Vip")), "BothEXP", String
				.valueOf(exp % 100), "LevelBothEXP", "100", "BothLevel", String.valueOf(1 + exp / 100), "YB", text(p
				.get("MoneyYB")), "Money", text(p.get("Money")), "PropertyPower", text(p.get("Power")), "PropertyPowerMax",
				text(p.get("Power")), "Quartz", "0", "BothUpTotal", String.valueOf(exp));
		m.put("Status", status);
		m.put("TimeLeft", String.valueOf(Math.max(0, left)));
		m.put("TimeLimit", String.valueOf(status.equals("102") ? RESULT_SECONDS : TASK_SECONDS));
		m.put("SenderId", text(play.get(waiting ? "Asker" : "SenderId")));
		m.put("ReceiverId", text(play.get("ReceiverId")));
		m.put("ExecutorId", executor(play, task));
		m.put("Title", waiting ? text(topic.get("Name")) : text(task.get("Title")));
		m.put("Content", waiting ? text(topic.get("Description")) : status.equals("4") ? "恭喜你们完成了「" + text(topic.get("Name"))
				+ "」" : text(task.get("Content")));
		m.put("PlayTaskId", text(play.get("PlayTopicId")));
		m.put("OrderNum", text(play.get("OrderNum")));
		m.put("Answer", "");
		m.put("Alert", "");
		m.put("Format", text(task.get("Format")));
		m.put("Result", text(play.get("Result")).isEmpty() ? null : row("Content", text(play.get("Result")), "Image", "",
				"Audio", "", "Video", ""));
		List<Map<String, Object>> options = new ArrayList<Map<String, Object>>();
		if (status.equals("101")) {
			for (Map<String, Object> o : options(task)) {
				options.add(row("OptionId", text(o.get("OptionId")), "Name", text(o.get("Name"))));
			}
		}
		m.put("Option", options);
		return m;
	}

	/** Who may see a photo: 1 only its owner, 2 also the lover, 3 and 4 also who follows the owner or is followed, 5 all. */
	private static boolean visible(Backend b, int limit, String viewer, String owner) {
		if (viewer.equals(owner) || limit >= 5 || limit >= 2 && SocialApi.lovers(b, viewer, owner) != null) {
			return true;
		}
		for (Map<String, Object> f : b.list("follows")) {
			String u = text(f.get("UserId")), t = text(f.get("TargetId"));
			if (limit >= 3 && (u.equals(viewer) && t.equals(owner) || u.equals(owner) && t.equals(viewer))) {
				return true;
			}
		}
		return false;
	}

	private static Map<String, Object> photo(Map<String, Object> ph) {
		return row("PhotoId", text(ph.get("PhotoId")), "Name", text(ph.get("Name")), "Photo", text(ph.get("Photo")), "LimitOpen",
				text(ph.get("LimitOpen")));
	}

	/** A WAV file of a tenth of a second of silence (8 kHz, 8 bit, mono): a topic's background clip. */
	private static byte[] silence() {
		int n = 800;
		java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
				.put("data".getBytes()).putInt(n);
		for (int i = 0; i < n; i++) {
			wav.put((byte) 0x80);
		}
		return wav.array();
	}

	/** Takes an amount from a player's field; false (and nothing taken) when there is not enough. */
	private static boolean pay(Map<String, Object> p, String field, int amount) {
		if (Backend.num(p.get(field)) < amount) {
			return false;
		}
		p.put(field, String.valueOf(Backend.num(p.get(field)) - amount));
		return true;
	}

	private static void earn(Map<String, Object> p, String field, int amount) {
		if (p != null) {
			p.put(field, String.valueOf(Backend.num(p.get(field)) + amount));
		}
	}

	private static String nickname(Backend b, Object userId) {
		Map<String, Object> p = b.find("players", "UserId", userId);
		return p == null ? "" : text(p.get("Nickname"));
	}

	private static int nextId(List<Map<String, Object>> rows, String field) {
		int max = 0;
		for (Map<String, Object> r : rows) {
			max = Math.max(max, Backend.num(r.get(field)));
		}
		return max + 1;
	}

	private static Backend.Reply relogin() {
		return Backend.Reply.code(0, "请重新登录");
	}
}
