/*
 * Keeps app settings in three places: single values go to the default SharedPreferences,
 * Serializable objects are written with Java serialization to one file per key in the app's
 * internal files directory, and objects handed between screens sit in a static in-memory map.
 * Every method is static and uses the Context only to reach the preferences or the files
 * directory.
 */
package com.lanlarel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用配置：键值保存在SharedPreferences中，对象保存在应用的files目录下，界面之间传递的数据放在内存中
 */
public class AppConfig {

	/** 应用在外部存储上的目录，文件名直接接在后面 */
	public static final String DEFAULT_SAVE_PATH = Environment.getExternalStorageDirectory()
			+ "/Android/data/com.lanlarel/files/";
	/** 用户头像 */
	public static final String SAVE_USER_FACE_IMAGE_PATH = DEFAULT_SAVE_PATH + "face/";
	/** 语音 */
	public static final String SAVE_AUDIO_PATH = DEFAULT_SAVE_PATH + "audio/";
	/** 聊天图片 */
	public static final String SAVE_MESSAGE_IMAGE_PATH = DEFAULT_SAVE_PATH + "message/";

	/**
	 * Shared by every caller for the life of the process. This class only adds or overwrites
	 * entries; it never removes one.
	 */
	private static Map<String, Object> mIntentData = new HashMap<String, Object>();

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * null 删除该键
	 */
	public static void setAppParams(Context context, String key, String value) {
		// commit writes the change before returning, so a read made right after this call sees the
		// new value.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static void setAppParams(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static void setAppParams(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static String getAppParamsStr(Context context, String key) {
		// A missing key yields an empty string rather than null.
		return getAppParamsStr(context, key, "");
	}

	public static String getAppParamsStr(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public static boolean getAppParamsBool(Context context, String key) {
		// A missing key reads as false, so it cannot be told apart from a stored false;
		// getAppParamsInt does the same with 0.
		return getPreferences(context).getBoolean(key, false);
	}

	public static int getAppParamsInt(Context context, String key) {
		return getPreferences(context).getInt(key, 0);
	}

	/**
	 * 序列化保存对象，null 删除
	 */
	public static void setDataObject(Context context, Serializable object, String key) {
		// The key is used directly as the file name inside internal storage, not under
		// DEFAULT_SAVE_PATH.
		File file = new File(context.getFilesDir(), key);
		if (object == null) {
			file.delete();
			return;
		}
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(new FileOutputStream(file));
			oos.writeObject(object);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (oos != null)
					oos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取保存的对象，没有或读取失败返回null
	 */
	public static Object getDataObject(Context context, String key) {
		File file = new File(context.getFilesDir(), key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(file));
			return ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (ois != null)
					ois.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 界面之间传递Intent放不下的数据（例如Bitmap）
	 */
	public static void setIntentData(String key, Object value) {
		mIntentData.put(key, value);
	}

	public static Object getIntentData(String key) {
		return mIntentData.get(key);
	}
}
