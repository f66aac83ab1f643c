/*
 * Part of the backend stand-in (see Backend): the endpoints of start and account: activation, version check, log in, register, passwords, profile, push, ads.
 * State: seed keys "account_version" (the client version and the notices behind AlertVersion) and "account_ads"; live keys
 * "account_activations" (one row per activation), "account_codes" (account or mobile -> the verification code last sent),
 * "push" (messages waiting for a player: ReceiverId, PushCode, Type, Content, Info, SenderId, Time, TimeLimit, Image, Audio,
 * Video; any area adds rows, get_push_msg hands them out once) and the map "images" ("Type/Id/Name" -> bytes of an uploaded
 * picture; any area may put its uploads there, load_image serves them and a small solid PNG for any other name).
 */
package backend;

import static backend.Backend.row;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

class AccountApi {

	static final String[] PROFILE = { "Nickname", "Birthday", "Country", "Province", "City", "Height", "Signature", "Job",
			"Interest", "BloodType", "Weight", "Constellation", "Zodiac", "Degree", "TaRequirement" };

	static void register(final Backend b) {
		b.on("activate", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				b.list("account_activations").add(new LinkedHashMap<String, Object>(req.params));
				return Backend.Reply.ok("激活成功");
			}
		});
		b.on("check_version", new Backend.Handler() {
			@SuppressWarnings("unchecked")
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> version = new LinkedHashMap<String, Object>((Map<String, Object>) b.state.get("account_version"));
				if (req.get("AlertVersion").equals(Backend.text(version.get("AlertVersion")))) {
					version.put("Alert", new ArrayList<Object>());
				}
				version.put("_BASE_URL", b.url());
				version.put("_RESOURCE_URL", b.url() + "res/");
				version.put("_PUSH_URL", b.url());
				version.put("_UPDATE_URL", b.url());
				return Backend.Reply.ok(version);
			}
		});
		b.on("login", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.find("players", "Account", req.get("Acount"));
				if (p == null || !req.get("Password").equals(Backend.text(p.get("Password")))) {
					return Backend.Reply.code(0, "账号或密码错误");
				}
				p.put("LoginCode", "lc" + Backend.text(p.get("UserId")) + "-" + b.calls("login").size());
				return Backend.Reply.ok(userInfo(p));
			}
		});
		b.on("regster", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				if (b.find("players", "Account", req.get("Acount")) != null) {
					return Backend.Reply.code(0, "该账号已被注册");
				}
				int id = 1000;
				for (Map<String, Object> row : b.list("players")) {
					id = Math.max(id, Backend.num(row.get("UserId")));
				}
				String userId = String.valueOf(id + 1);
				Map<String, Object> p = new LinkedHashMap<String, Object>();
				p.put("UserId", userId);
				p.put("Account", req.get("Acount"));
				p.put("Password", req.get("Password"));
				p.put("LoginCode", "lc" + userId + "-0");
				p.put("Nickname", req.get("Nickname"));
				p.put("Logo", upload(b, req, userId, "logo_" + userId + ".jpeg"));
				p.put("Sex", req.get("Gender"));
				p.put("Birthday", req.get("Birthday"));
				String[][] start = { { "Level", "1" }, { "Vip", "0" }, { "Money", "1000" }, { "MoneyYB", "0" }, { "Charm", "0" },
						{ "Power", "100" }, { "Country", "0" }, { "Province", "0" }, { "City", "0" }, { "Signature", "" },
						{ "Height", "" }, { "Weight", "" }, { "Constellation", "0" }, { "Zodiac", "0" }, { "InvitedBy", req.get("Code") } };
				for (String[] kv : start) {
					p.put(kv[0], kv[1]);
				}
				b.list("players").add(p);
				return Backend.Reply.ok(userInfo(p));
			}
		});
		b.on("load_player_image", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				List<Map<String, Object>> faces = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> p : b.list("players")) {
					if (!Backend.text(p.get("Logo")).isEmpty()) {
						faces.add(0, row("UserId", p.get("UserId"), "Logo", p.get("Logo")));
					}
				}
				return Backend.Reply.ok(faces.subList(0, Math.min(10, faces.size())));
			}
		});
		b.on("get_auth_code", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				if (b.find("players", "Account", req.get("Acount")) == null) {
					return Backend.Reply.code(0, "该账号还没有注册");
				}
				return send(b, req.get("Acount"));
			}
		});
		b.on("auth_code", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				return checkCode(b, req, req.get("Acount")) ? Backend.Reply.ok("验证成功") : Backend.Reply.code(0, "验证码错误");
			}
		});
		b.on("change_passward", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.find("players", "Account", req.get("Acount"));
				if (p == null || !checkCode(b, req, req.get("Acount"))) {
					return Backend.Reply.code(0, "验证码错误");
				}
				p.put("Password", req.get("Password"));
				codes(b).remove(req.get("Acount"));
				return Backend.Reply.ok("密码修改成功");
			}
		});
		b.on("bind_phone_get_auth_code", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				return b.player(req) == null ? Backend.Reply.code(-1, "登录已失效，请重新登录") : send(b, req.get("Mobile"));
			}
		});
		b.on("bind_phone", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null || !checkCode(b, req, req.get("Mobile"))) {
					return Backend.Reply.code(0, "验证码错误");
				}
				p.put("BindMobile", req.get("Mobile"));
				codes(b).remove(req.get("Mobile"));
				return Backend.Reply.ok("绑定成功");
			}
		});
		b.on("edit_info", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return Backend.Reply.code(-1, "登录已失效，请重新登录");
				}
				for (String key : PROFILE) {
					p.put(key, req.get(key));
				}
				String userId = Backend.text(p.get("UserId"));
				if (req.files.containsKey("Logo")) {
					p.put("Logo", upload(b, req, userId, "logo_" + userId + "_" + b.calls("edit_info").size() + ".jpeg"));
				}
				return Backend.Reply.ok("修改成功");
			}
		});
		b.on("get_push_msg", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				Map<String, Object> p = b.player(req);
				if (p == null) {
					return Backend.Reply.code(-1, "登录已失效，请重新登录");
				}
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Iterator<Map<String, Object>> it = b.list("push").iterator(); it.hasNext();) {
					Map<String, Object> msg = it.next();
					if (Backend.text(msg.get("ReceiverId")).equals(Backend.text(p.get("UserId")))) {
						out.add(msg);
						it.remove();
					}
				}
				return Backend.Reply.ok(out);
			}
		});
		b.on("get_ad", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) {
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> ad : b.list("account_ads")) {
					if (Backend.num(ad.get("AdvId")) > req.getInt("LastAdvId")) {
						out.add(ad);
					}
				}
				return Backend.Reply.ok(out);
			}
		});
		b.on("load_image", new Backend.Handler() {
			public Backend.Reply handle(Backend.Request req) throws Exception {
				String key = req.get("Type") + "/" + req.get("Id") + "/";
				byte[] data = images(b).get(key + req.get("Name"));
				if (data == null) {
					data = images(b).get(key + req.get("Name").replace("logo_s", "logo"));
				}
				return data != null ? Backend.Reply.bytes("image/jpeg", data) : Backend.Reply.bytes("image/png", png(req.get("Name")));
			}
		});
	}

	/** What log in and register answer (bean UserInfo). */
	private static Map<String, Object> userInfo(Map<String, Object> p) {
		Map<String, Object> info = row("UserId", p.get("UserId"), "LoginCode", p.get("LoginCode"), "Nickname", p.get("Nickname"),
				"Logo", p.get("Logo"), "Sex", p.get("Sex"));
		info.put("LoginStatus", "1");
		info.put("Mark", new ArrayList<Object>());
		return info;
	}

	/** Keeps the uploaded "Logo" part under the given name and returns the name ("" when nothing was uploaded). */
	private static String upload(Backend b, Backend.Request req, String userId, String name) {
		if (!req.files.containsKey("Logo")) {
			return "";
		}
		images(b).put("user/" + userId + "/" + name, req.files.get("Logo"));
		return name;
	}

	/** "Sends" a new six-digit code to an account or mobile: the stand-in keeps it in "account_codes". */
	private static Backend.Reply send(Backend b, String to) {
		codes(b).put(to, String.format("%06d", new Random().nextInt(1000000)));
		return Backend.Reply.ok("验证码已发送");
	}

	private static boolean checkCode(Backend b, Backend.Request req, String to) {
		return !req.get("ValidateCode").isEmpty() && req.get("ValidateCode").equals(codes(b).get(to));
	}

	@SuppressWarnings("unchecked")
	static Map<String, String> codes(Backend b) {
		if (!b.state.containsKey("account_codes")) {
			b.state.put("account_codes", new HashMap<String, String>());
		}
		return (Map<String, String>) b.state.get("account_codes");
	}

	@SuppressWarnings("unchecked")
	static Map<String, byte[]> images(Backend b) {
		if (!b.state.containsKey("images")) {
			b.state.put("images", new HashMap<String, byte[]>());
		}
		return (Map<String, byte[]>) b.state.get("images");
	}

	/** A 48 x 48 PNG in one colour taken from the name, so different pictures look different. */
	private static byte[] png(String name) throws Exception {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 48; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
