/*
 * Builds every server address from four root URLs and sends requests over HttpURLConnection. _post
 * sends either a urlencoded body or a multipart body, accepts only status 200, and passes the body
 * text to JsonUtils. Network failures become AppException.network and other status codes become
 * AppException.http. All roots start as "", so setUrl must run before any request for the
 * addresses to be absolute. The download helpers share open and getInputStream, so they use the
 * same timeouts and the same status check.
 */
package com.lanlarel.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanlarel.AppConfig;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.utils.FileUtils;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.StringUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 与服务器通信：POST表单（有文件时为multipart），回复 {"Success":int,"Result":"...","Badge":int}
 * 由 JsonUtils.parseResponseResult 解析；网络或HTTP错误抛出 AppException
 */
public class ApiClient {

	private static final int TIMEOUT_CONNECTION = 10000;
	private static final int TIMEOUT_SOCKET = 20000;
	private static final String UTF_8 = "UTF-8";
	private static final String BOUNDARY = "----ApiClientFormBoundary";

	private static String BASE_URL = "";
	private static String RESOURCE_URL = "";
	private static String PUSH_URL = "";
	private static String UPDATE_URL = "";

	/*
	 * 每个接口地址 = 服务器地址 + 接口名的小写，例如 HTTP_GET_AD = BASE_URL + "get_ad"；
	 * 由 setUrl 重新生成
	 */
	public static String HTTP_ABANDOM_MIND;
	public static String HTTP_ACTIVATE;
	public static String HTTP_ADD_CANCLE_FAN_FOCUS;
	public static String HTTP_ADD_COUPLES_TAG;
	public static String HTTP_ALIPAY_NOTIFY;
	public static String HTTP_ALIPY_TRADE;
	public static String HTTP_ASK_BEST_ANSWER;
	public static String HTTP_ASK_PUBLISH;
	public static String HTTP_AUTH_CODE;
	public static String HTTP_BIND_PHONE;
	public static String HTTP_BIND_PHONE_GET_AUTH_CODE;
	public static String HTTP_BREAK_UP;
	public static String HTTP_BUY_GOOD;
	public static String HTTP_CHANGE_EQUIPMENT;
	public static String HTTP_CHANGE_PASSWARD;
	public static String HTTP_CHANGE_PASSWORD;
	public static String HTTP_CHECK_VERSION;
	public static String HTTP_COMMON_GETUPDATEURL;
	public static String HTTP_DELETE_COUPLES_TAG;
	public static String HTTP_DELETE_HALL_MESSAGE;
	public static String HTTP_DELETE_PHOTO;
	public static String HTTP_EDIT_INFO;
	public static String HTTP_EQUIPEMNT_INFO;
	public static String HTTP_EXCHAGE_GIFT_BAG;
	public static String HTTP_EXIT_SYSTEM;
	public static String HTTP_EXPLORE_AREA;
	public static String HTTP_EXPLORE_ENTERFIGHT;
	public static String HTTP_EXPLORE_ENTER_AREA;
	public static String HTTP_EXPLORE_FIGHT;
	public static String HTTP_EXPLORE_RANKING;
	public static String HTTP_EXPLORE_REWARD;
	public static String HTTP_EXPLORE_SEASON;
	public static String HTTP_EXPLORE_SECRET;
	public static String HTTP_EXPLORE_SELECTHELPER;
	public static String HTTP_EXPLORE_STEPIN_AREA;
	public static String HTTP_FANS;
	public static String HTTP_FIGHT_POWER_RANK;
	public static String HTTP_FIND_ACCEPT;
	public static String HTTP_FIND_FATE;
	public static String HTTP_FIND_FIND_DATA;
	public static String HTTP_FIND_GET_EXLOVER_BG_IMAGE;
	public static String HTTP_FIND_HISTORY_LOVER;
	public static String HTTP_FIND_I_YES_WHO;
	public static String HTTP_FIND_RANK_FIGHT;
	public static String HTTP_FIND_SEEK;
	public static String HTTP_FIND_WHO_YES_ME;
	public static String HTTP_FIND_WHO_YES_TA;
	public static String HTTP_FIND_YES;
	public static String HTTP_FOOT_GET_BONUS;
	public static String HTTP_FOOT_GET_STATUS;
	public static String HTTP_FORCE_DATE;
	public static String HTTP_GET_AD;
	public static String HTTP_GET_AUDIO;
	public static String HTTP_GET_AUTH_CODE;
	public static String HTTP_GET_BLACKLIST;
	public static String HTTP_GET_BOUNS;
	public static String HTTP_GET_BOUNS_INFO;
	public static String HTTP_GET_CHARGEINFO;
	public static String HTTP_GET_CHARM_RANK;
	public static String HTTP_GET_CHECK_TOPIC;
	public static String HTTP_GET_COUPLES_TAG;
	public static String HTTP_GET_CURRENT_GUESS_MIND;
	public static String HTTP_GET_EQUIPMENT_LIST;
	public static String HTTP_GET_GUESS_HISTORY;
	public static String HTTP_GET_HELP_DETAIL;
	public static String HTTP_GET_HELP_KEY_WORD;
	public static String HTTP_GET_HELP_LIST;
	public static String HTTP_GET_INTENSIFY_PROPERTY;
	public static String HTTP_GET_LOTTERY_INFO;
	public static String HTTP_GET_Lottery;
	public static String HTTP_GET_LotteryMultiple;
	public static String HTTP_GET_MESSAGE_HALL;
	public static String HTTP_GET_MONEY_RANK;
	public static String HTTP_GET_ORDER_RECORD;
	public static String HTTP_GET_PACKSACK_LIST;
	public static String HTTP_GET_PHOTO_INFO;
	public static String HTTP_GET_POWER_RANK;
	public static String HTTP_GET_PUSH_MSG;
	public static String HTTP_GET_RANDOM_LOVER_EDICT;
	public static String HTTP_GET_REPLY;
	public static String HTTP_GET_SET_MATCH;
	public static String HTTP_GET_STORE_GOOD_LIST;
	public static String HTTP_GET_STORE_TYPE;
	public static String HTTP_GET_SYS_TAG;
	public static String HTTP_GET_TASK_DETAIL;
	public static String HTTP_GET_TASK_LIST;
	public static String HTTP_GET_TA_INFO;
	public static String HTTP_GET_TOPIC_HISTORY;
	public static String HTTP_GET_TOPIC_LIST;
	public static String HTTP_GET_TOPIC_TYPE;
	public static String HTTP_GET_USER_SELL_GOODS;
	public static String HTTP_GET_VIP_INFO;
	public static String HTTP_GET_WHO_YES_TA_ALL;
	public static String HTTP_GIFT_GET_BONUS;
	public static String HTTP_GIFT_GET_TASK_LIST;
	public static String HTTP_HALL_GET_MESSAGE_DETAIL;
	public static String HTTP_HALL_HEHE;
	public static String HTTP_HALL_LAREN;
	public static String HTTP_HALL_REWARD;
	public static String HTTP_HOME_BREAKCONFIRM;
	public static String HTTP_INTENSIFY_EQUIPMENT;
	public static String HTTP_INVITE_TOPIC;
	public static String HTTP_JIE_HUANG_BANG;
	public static String HTTP_JOIN_RANK;
	public static String HTTP_LOAD_IMAGE;
	public static String HTTP_LOAD_PLAYER_IMAGE;
	public static String HTTP_LOGIN;
	public static String HTTP_LOGIN_OPEN;
	public static String HTTP_LOVER_GET_GIFTS;
	public static String HTTP_LOVER_MY_APP_LIST;
	public static String HTTP_LOVER_MY_LOVER_LIST;
	public static String HTTP_LOVER_SEND;
	public static String HTTP_LOVER_TASK_EXECUTE;
	public static String HTTP_LOVER_TASK_GET_LIST;
	public static String HTTP_LOVER_TASK_GET_MSG;
	public static String HTTP_LOVER_TASK_SHARE;
	public static String HTTP_LOVE_GET_LOVEWORDSBYRAND;
	public static String HTTP_LOVE_GET_LOVEWORDSTYPE;
	public static String HTTP_MYFOCUS;
	public static String HTTP_NEWS_GET_BONUS;
	public static String HTTP_NEWS_GET_NEWS;
	public static String HTTP_OPEN_TOPIC;
	public static String HTTP_POWER_FULL_FILL;
	public static String HTTP_PRAY_GET_STATUS;
	public static String HTTP_PRAY_PRAY;
	public static String HTTP_PUBLISH;
	public static String HTTP_PUBLISH_FIGURE;
	public static String HTTP_PUBLISH_GUESS_MIND;
	public static String HTTP_PUBLISH_HERO_POST;
	public static String HTTP_PUBLISH_LOVER_EDICT;
	public static String HTTP_RANDOM_PUBLISH_CONTEMT;
	public static String HTTP_RANK_GET_ALERT_LIST;
	public static String HTTP_RANK_GET_BONUS;
	public static String HTTP_REFRESH_POWER_RANK;
	public static String HTTP_REFRESH_TOPIC;
	public static String HTTP_REGSTER;
	public static String HTTP_REPLY;
	public static String HTTP_REPLY_GUESS_MIND;
	public static String HTTP_REPORT_MESSAGE;
	public static String HTTP_SELL_USER_GOODS;
	public static String HTTP_SEND_GIFT;
	public static String HTTP_SEND_HELP_MSG;
	public static String HTTP_SET_BLACKLIST;
	public static String HTTP_SHOP_GETGIFTITEM;
	public static String HTTP_SINGLE_GET_BONUS;
	public static String HTTP_TASK_COLLECT;
	public static String HTTP_TASK_GET_TASKTYPE;
	public static String HTTP_TASK_TASK_CREATE;
	public static String HTTP_TASK_TASK_DELETE;
	public static String HTTP_TASK_TASK_DETAIL;
	public static String HTTP_TASK_TASK_INVITE;
	public static String HTTP_TASK_TASK_LIST;
	public static String HTTP_TOPIC_EXECUTE;
	public static String HTTP_TOPIN_TASKJOIN;
	public static String HTTP_UNBIND_PHONE;
	public static String HTTP_UPLOADING_PHOTO;
	public static String HTTP_URGE_GUESS_MIND;
	public static String HTTP_USER_HOME;
	public static String HTTP_USE_PACKSACK_LIST;
	public static String HTTP_edit_PHOTO;

	static {
		// Static initializers run in textual order, so the four roots declared above already hold
		// "" here. If this block were moved above them, the roots would still be null and every
		// address would begin with "null".
		buildUrls();
	}

	/**
	 * 更换服务器地址（必须以"/"结尾），空参数保留原地址，然后重新生成所有接口地址
	 */
	public static void setUrl(String base, String resource, String push, String update) {
		// Addresses are plain concatenation. For example, a base of "srv/api" without its trailing
		// slash would give "srv/apiget_ad".
		if (!StringUtils.isEmpty(base))
			BASE_URL = base;
		if (!StringUtils.isEmpty(resource))
			RESOURCE_URL = resource;
		if (!StringUtils.isEmpty(push))
			PUSH_URL = push;
		if (!StringUtils.isEmpty(update))
			UPDATE_URL = update;
		buildUrls();
	}

	/**
	 * 图片和音频用资源地址，推送用推送地址，版本检查用更新地址，其余用基本地址
	 */
	private static void buildUrls() {
		// Walks every declared field and keeps only public, non-final ones whose names start with
		// HTTP_. This skips the private constants and the roots, so adding another public
		// non-final HTTP_ field is enough to get it an address.
		for (Field field : ApiClient.class.getDeclaredFields()) {
			String name = field.getName();
			int mod = field.getModifiers();
			if (!name.startsWith("HTTP_") || !Modifier.isPublic(mod) || Modifier.isFinal(mod)) {
				continue;
			}
			// Every address uses BASE_URL except the five names routed below. A new resource, push
			// or update address must be added to these checks by name.
			String base = BASE_URL;
			if (name.equals("HTTP_LOAD_IMAGE") || name.equals("HTTP_GET_AUDIO")) {
				base = RESOURCE_URL;
			} else if (name.equals("HTTP_GET_PUSH_MSG")) {
				base = PUSH_URL;
			} else if (name.equals("HTTP_CHECK_VERSION") || name.equals("HTTP_COMMON_GETUPDATEURL")) {
				base = UPDATE_URL;
			}
			try {
				// substring(5) drops the five-character "HTTP_" prefix. Locale.US keeps
				// lower-casing the same on every device; a Turkish locale would otherwise turn "I"
				// into a dotless i. For example, HTTP_GET_Lottery becomes base + "get_lottery".
				field.set(null, base + name.substring(5).toLowerCase(Locale.US));
			} catch (IllegalAccessException e) {
				// The fields are public static and non-final, so set is not expected to fail. If
				// it does, the error is rethrown unchecked.
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * 告诉服务器的语言
	 */
	public static String getLanguage() {
		return "cn";
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		// Returns false when there is no ConnectivityManager, no active network, or an active
		// network that is not yet connected.
		return info != null && info.isConnected();
	}

	/**
	 * 当前网络类型，例如 wifi、mobile；没有网络时为 none
	 */
	public static String getNetworkType(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		if (info == null) {
			return "none";
		}
		// Any active network other than Wi-Fi, including one that is still connecting, is reported
		// as "mobile".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	private static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * 登录、注册时附带的客户端参数
	 */
	public static Map<String, Object> getSystemParameters(Context context) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Client", "app_version_android");
		// The version value comes from the version_code string resource, not from the package
		// manager.
		params.put("Version", context.getString(R.string.version_code));
		params.put("Lang", getLanguage());
		return params;
	}

	/**
	 * 地址加上编码后的参数
	 */
	public static String _makeURL(String url, Map<String, Object> params) {
		String query = encodeParams(params);
		if (query.length() == 0) {
			return url;
		}
		// Example: url "a?x=1" with params {k: "v w"} gives "a?x=1&k=v+w". An empty or null map
		// returns url unchanged.
		return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
	}

	private static String encodeParams(Map<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// A separator is written before every pair except the first. HashMap iteration
				// order is unspecified, so the order of pairs can vary, and a null value becomes
				// the text "null" through String.valueOf.
				if (sb.length() > 0)
					sb.append('&');
				sb.append(encode(entry.getKey())).append('=')
						.append(encode(String.valueOf(entry.getValue())));
			}
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			// UTF-8 is a charset every Java runtime must support, so this catch is not expected to
			// run.
			return URLEncoder.encode(s, UTF_8);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * POST 参数（files 不为空时以multipart上传，文件部分名为map的键），返回解析后的回复
	 */
	public static ResponseResult _post(Context context, String url, Map<String, Object> params,
			Map<String, File> files) throws AppException {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// A request with no files, or an empty file map, goes out as a urlencoded form.
			// Otherwise the params and files go out together as multipart.
			if (files == null || files.isEmpty()) {
				byte[] body = encodeParams(params).getBytes(UTF_8);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				// Fixed-length mode needs the exact byte count. It is taken from the UTF-8 bytes,
				// not the character count, so multibyte characters are counted correctly.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			} else {
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
				// The multipart size is not computed in advance, so the body is sent chunked. A
				// chunk length of 0 selects the default chunk size.
				conn.setChunkedStreamingMode(0);
				DataOutputStream out = new DataOutputStream(conn.getOutputStream());
				writeMultipart(out, params, files);
				out.close();
			}
			// getInputStream throws for any status other than 200 before the body is read, so
			// JsonUtils only ever sees a successful reply.
			return JsonUtils.parseResponseResult(FileUtils.readInStream(getInputStream(conn)));
		} catch (IOException e) {
			// Only IOException is wrapped here, including timeouts and a missing upload file. The
			// AppException thrown by getInputStream passes through unchanged, so the HTTP error
			// type is kept.
			throw AppException.network(e);
		} finally {
			// Runs on success and on every failure, so no connection is left open.
			if (conn != null)
				conn.disconnect();
		}
	}

	private static void writeMultipart(DataOutputStream out, Map<String, Object> params,
			Map<String, File> files) throws IOException {
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// Each text part is a delimiter line, a Content-Disposition header, a blank line,
				// the value and CRLF. Values are joined as strings, so a null value is sent as
				// "null".
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
						+ entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes(UTF_8));
			}
		}
		for (Map.Entry<String, File> entry : files.entrySet()) {
			File file = entry.getValue();
			// A null file is skipped entirely, so no part is written for its key.
			if (file == null) {
				continue;
			}
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(UTF_8));
			// The file is opened only after its part header has been written. If it cannot be
			// read, the body is left half-written and _post reports the IOException as a network
			// error.
			InputStream in = new FileInputStream(file);
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes(UTF_8));
		}
		// The closing delimiter is the boundary with a trailing "--", written once after all
		// parts.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes(UTF_8));
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Allows 10 seconds to connect and 20 seconds between reads.
		conn.setConnectTimeout(TIMEOUT_CONNECTION);
		conn.setReadTimeout(TIMEOUT_SOCKET);
		return conn;
	}

	/**
	 * 回复码不是200时抛出 AppException
	 */
	private static InputStream getInputStream(HttpURLConnection conn) throws IOException, AppException {
		int code = conn.getResponseCode();
		// Only 200 is accepted, so other 2xx codes such as 204 also become AppException.http.
		if (code != HttpURLConnection.HTTP_OK) {
			throw AppException.http(code);
		}
		return conn.getInputStream();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int len;
		// read returns -1 at end of stream, and each write sends only the bytes actually read in
		// that pass.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}

	/**
	 * 下载图片，不是图片时返回null
	 */
	public static Bitmap getNetBitmap(String url) throws AppException {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			InputStream in = getInputStream(conn);
			try {
				// decodeStream returns null instead of throwing when the bytes are not a decodable
				// image. That is how a non-image reply reaches the caller as null.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw AppException.network(e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * 下载到文件
	 */
	public static File downloadFile(String url, File file) throws AppException {
		// getAbsoluteFile gives a relative path a parent directory, and mkdirs creates any missing
		// directories before the output file is opened.
		file.getAbsoluteFile().getParentFile().mkdirs();
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			InputStream in = getInputStream(conn);
			// The output file is created only after the status check passes, so an HTTP error
			// leaves no file behind.
			OutputStream out = new FileOutputStream(file);
			boolean done = false;
			try {
				copy(in, out);
				done = true;
			} finally {
				in.close();
				out.close();
				// A partly written file is removed when the copy fails, so a later getAudio does
				// not find a truncated file and return it as cached.
				if (!done)
					file.delete();
			}
			return file;
		} catch (IOException e) {
			throw AppException.network(e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * 下载语音到 AppConfig.SAVE_AUDIO_PATH，已下载过的直接返回
	 */
	public static File getAudio(Context context, String url) throws AppException {
		File file = new File(AppConfig.SAVE_AUDIO_PATH, FileUtils.getFileNameByUrl(url));
		// The cache is keyed only by the file name derived from the URL. An existing file is
		// returned without checking its contents or age.
		if (file.exists()) {
			return file;
		}
		return downloadFile(url, file);
	}

	/**
	 * 下载聊天语音到 AppConfig.SAVE_AUDIO_PATH（文件名由地址生成，调用者再按消息中的文件名复制）
	 */
	public static File getChatAudio(Context context, String url) throws AppException {
		// Unlike getAudio, this always downloads, replacing any file that has the same derived
		// name.
		return downloadFile(url, new File(AppConfig.SAVE_AUDIO_PATH, FileUtils.getFileNameByUrl(url)));
	}
}
