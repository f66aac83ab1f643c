/*
 * Reads device identifiers from the telephony and Wi-Fi system services and turns one of them into
 * a persistent id. getUniqueId returns the value stored in AppConfig under UNIQUE_ID_STR when
 * there is one. Otherwise it tries the MAC, IMEI and IMSI in that order, prefixes the first
 * non-empty value with a tag naming its source, stores it and returns it, and falls back to a
 * random value when all three are empty.
 */
package com.lanlarel.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.lanlarel.AppConfig;

import java.security.SecureRandom;

public class Machine {

	public static String getIMSI(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
	}

	public static String getIMEI(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	public static String getMac(Context context) {
		String ret = null;
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Returns null when the Wi-Fi service or its connection info is unavailable.
		WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
		if (null != info) {
			String mac = info.getMacAddress();
			if (!StringUtils.isEmpty(mac)) {
				// Colons are removed so only the hex digits remain after the prefix.
				mac = mac.replaceAll(":", "");
				ret = mac;
			}
		}
		return ret;
	}

	public static final String UNIQUE_ID_STR = "unique_id_str";

	public static String getUniqueId(Context context) {
		String uniqueId = AppConfig.getAppParamsStr(context, UNIQUE_ID_STR);
		// Only the first call, or one after the stored value is emptied, queries the device; later
		// calls return the stored string.
		if (StringUtils.isEmpty(uniqueId)) {
			uniqueId = getMac(context);
			if (!StringUtils.isEmpty(uniqueId)) {
				AppConfig.setAppParams(context, UNIQUE_ID_STR, "A_MAC_" + uniqueId);
				uniqueId = "A_MAC_" + uniqueId;
			} else {
				uniqueId = getIMEI(context);
				if (!StringUtils.isEmpty(uniqueId)) {
					AppConfig.setAppParams(context, UNIQUE_ID_STR, "A_IMEI_" + uniqueId);
					uniqueId = "A_IMEI_" + uniqueId;
				} else {
					uniqueId = getIMSI(context);
					if (!StringUtils.isEmpty(uniqueId)) {
						AppConfig.setAppParams(context, UNIQUE_ID_STR, "A_IMSI_" + uniqueId);
						uniqueId = "A_IMSI_" + uniqueId;
					} else {
						// A random non-negative 63-bit number, written in decimal digits after
						// the prefix.
						uniqueId = "A_CREATE_" + (new SecureRandom().nextLong() & Long.MAX_VALUE);
						AppConfig.setAppParams(context, UNIQUE_ID_STR, uniqueId);
					}
				}
			}
		}
		return uniqueId;
	}
}
