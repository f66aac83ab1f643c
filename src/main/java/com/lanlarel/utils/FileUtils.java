/*
 * Helpers for cache file names, timestamped photo file names and reading a whole stream into a
 * string.
 */
package com.lanlarel.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 由地址得到本地缓存用的文件名（地址的MD5），同一地址总是同一文件名
	 */
	public static String getFileNameByUrl(String url) {
		try {
			// MD5 and UTF-8 are required of every Java platform, so the catch branches only
			// rethrow as unchecked exceptions; the 16-byte digest becomes 32 lowercase hex
			// characters.
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff yields an int from 0 to 255, printed as exactly two hex digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 用当前时间命名的照片文件名
	 */
	public static String getPhotoFileName() {
		// Names have one-second resolution in the device's default time zone, so two calls within
		// the same second return the same name.
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
	}

	/**
	 * 读出整个流（UTF-8），读完后关闭
	 */
	public static String readInStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			// The stream is closed even if reading fails, so the caller must not use it
			// afterwards.
			in.close();
		}
		return out.toString("UTF-8");
	}
}
