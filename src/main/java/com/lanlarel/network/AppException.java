/*
 * Carries one of three failure kinds, chosen by the factory used: network for an IOException, http
 * for a status code, and run for a JSON parse error. makeToast turns the kind into a short user
 * message, so callers only need to catch this one type.
 */
package com.lanlarel.network;

import android.content.Context;
import android.widget.Toast;

import com.lanlarel.R;

import org.json.JSONException;

import java.io.IOException;

/**
 * 网络请求、服务器回复或数据解析失败时抛出
 */
public class AppException extends Exception {

	/** 网络连接失败 */
	private static final int TYPE_NETWORK = 1;
	/** 服务器返回了错误的状态码或无法识别的内容 */
	private static final int TYPE_HTTP = 2;
	/** 程序自身出错，例如解析失败 */
	private static final int TYPE_RUN = 3;

	private int type;

	/**
	 * Private, so instances come only from the three factories and type always holds one of the
	 * three constants.
	 */
	private AppException(int type, String message, Exception cause) {
		super(message, cause);
		this.type = type;
	}

	public static AppException network(IOException e) {
		return new AppException(TYPE_NETWORK, e.getMessage(), e);
	}

	public static AppException http(int code) {
		// There is no underlying cause. The message only records the code, for example "http
		// status 404".
		return new AppException(TYPE_HTTP, "http status " + code, null);
	}

	public static AppException json(JSONException e) {
		return new AppException(TYPE_RUN, e.getMessage(), e);
	}

	/**
	 * 按错误类型提示用户
	 */
	public void makeToast(Context context) {
		int msg;
		switch (type) {
		case TYPE_NETWORK:
			msg = R.string.socket_exception_error;
			break;
		case TYPE_HTTP:
			msg = R.string.server_communicate_failure;
			break;
		// Covers TYPE_RUN and any other value, so every instance produces some message.
		default:
			msg = R.string.app_run_code_error;
			break;
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
