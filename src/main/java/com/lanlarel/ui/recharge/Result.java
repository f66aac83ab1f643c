/*
 * Parses the payment result string held in the static sResult by plain text search. Each getter
 * reads sResult at the moment it is called, so sResult must be set first. A missing part or a null
 * sResult gives an empty string, not null.
 */
package com.lanlarel.ui.recharge;

/**
 * 支付宝支付结果。支付接口返回的字符串形如
 * resultStatus={9000};memo={…};result={…&out_trade_no="…"&…}，
 * 先放入 sResult，再由下面的方法读出。
 */
public class Result {

	public static String sResult;

	/**
	 * 给用户看的提示文字，即 memo 的内容。
	 */
	public static String getResult() {
		return getContent(sResult, "memo={", "}");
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
		// Example: result={a=1&out_trade_no="123"&b=2} gives 123; the inner search runs on text
		// already cut at the first closing brace.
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
		// Searching for end from begin keeps an earlier end mark from cutting the value short.
		return stop < 0 ? src.substring(begin) : src.substring(begin, stop);
	}
}
