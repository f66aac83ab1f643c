package com.lanlarel.ui.recharge;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝支付结果。支付接口返回的字符串形如
 * resultStatus={9000};memo={…};result={…&out_trade_no="…"&…}，
 * 先放入 sResult，再由下面的方法读出。
 */
public class Result {

	public static String sResult;

	private static final Map<String, String> sResultStatus = new HashMap<String, String>();

	static {
		sResultStatus.put("9000", "支付成功");
		sResultStatus.put("8000", "正在处理中");
		sResultStatus.put("4000", "系统异常");
		sResultStatus.put("4001", "数据格式不正确");
		sResultStatus.put("4003", "该用户绑定的支付宝账户被冻结或不允许支付");
		sResultStatus.put("4004", "该用户已解除绑定");
		sResultStatus.put("4005", "绑定失败或没有绑定");
		sResultStatus.put("4006", "订单支付失败");
		sResultStatus.put("4010", "重新绑定账户");
		sResultStatus.put("6000", "支付服务正在进行升级操作");
		sResultStatus.put("6001", "用户中途取消支付操作");
		sResultStatus.put("6002", "网络连接出错");
		sResultStatus.put("7001", "网页支付失败");
	}

	/**
	 * 状态码对应的提示文字；未知状态码时返回 memo，memo 也为空则返回“支付失败”加状态码。
	 */
	public static String getResult() {
		String key = getResultKey();
		String text = sResultStatus.get(key);
		if (text != null) {
			return text;
		}
		String memo = getContent(sResult, "memo={", "}");
		return memo.length() > 0 ? memo : "支付失败(" + key + ")";
	}

	/**
	 * resultStatus 的值，例如 "9000"。
	 */
	public static String getResultKey() {
		return getContent(sResult, "resultStatus={", "}");
	}

	/**
	 * result 中 out_trade_no 的值，不含引号。
	 */
	public static String getTradeNo() {
		String result = getContent(sResult, "result={", "}");
		return getContent(result, "out_trade_no=", "&").replace("\"", "");
	}

	/**
	 * 取 src 中 start 之后、end 之前的文字；其后没有 end 时取到末尾。找不到 start 时返回 ""。
	 */
	private static String getContent(String src, String start, String end) {
		if (src == null) {
			return "";
		}
		int begin = src.indexOf(start);
		if (begin < 0) {
			return "";
		}
		begin += start.length();
		int stop = src.indexOf(end, begin);
		return stop < 0 ? src.substring(begin) : src.substring(begin, stop);
	}
}
