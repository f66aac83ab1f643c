/*
 * Static helpers for strings: null-safe format checks for mobile numbers and e-mail addresses,
 * trimmed text from views and resource arrays, and a salted PBKDF2 password digest.
 */
package com.lanlarel.utils;

import android.content.Context;
import android.widget.TextView;

import java.math.BigInteger;
import java.util.regex.Pattern;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * 字符串工具
 */
public class StringUtils {

	/** 11位手机号，1开头 */
	private final static Pattern mobile = Pattern.compile("^1[3-9]\\d{9}$");
	private final static Pattern email = Pattern
			.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * null、空串或只有空白字符时为空
	 */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}

	public static boolean isMobileNO(String input) {
		return input != null && mobile.matcher(input).matches();
	}

	public static boolean isEmail(String input) {
		return input != null && email.matcher(input).matches();
	}

	/**
	 * 控件中去掉首尾空白的文字
	 */
	public static String getTextFromView(TextView view) {
		return view.getText().toString().trim();
	}

	public static String[] getStringsFromResourceIds(Context context, int[] ids) {
		String[] strs = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			strs[i] = context.getString(ids[i]);
		}
		return strs;
	}

	/**
	 * 保存在本地的密码摘要（代替明文）：以账号为盐的PBKDF2，十六进制
	 */
	public static String passwordHash(String account, String password) {
		try {
			// The same account and password give the same digest each time, since the salt comes
			// from the account and the 10000 rounds and 160-bit length are fixed.
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(
					new PBEKeySpec(password.toCharArray(), account.getBytes("UTF-8"), 10000, 160)).getEncoded();
			// Signum 1 reads the 20 bytes as non-negative, and hex output drops leading zeros, so
			// a digest starting with a zero byte is shorter than 40 digits.
			return new BigInteger(1, hash).toString(16);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
