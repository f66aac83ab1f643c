/*
 * A singleton that writes the device's latitude and longitude as strings into
 * ApplicationContext.lat and lon. StartLocation seeds the values from each enabled provider's last
 * known fix, then asks every provider for updates on the main looper. The first fresh fix from any
 * provider writes the values and removes the listener from all providers. Each call to
 * StartLocation registers the same listener again.
 */
package com.lanlarel.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.lanlarel.ApplicationContext;

/**
 * 定位：把经纬度写入ApplicationContext.lat/lon
 */
public class Position {

	private static Position instance = new Position();

	private LocationManager mLocationManager;

	private LocationListener mListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			setLocation(location);
			// removeUpdates with this listener stops every provider it was registered with, so
			// only one fresh fix is taken per StartLocation call.
			mLocationManager.removeUpdates(this);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private Position() {
	}

	public static Position getInstance() {
		return instance;
	}

	/**
	 * 先用最近一次已知的位置，再向每个可用的定位源请求一次新位置
	 */
	public void StartLocation(Context context) {
		mLocationManager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
		try {
			// Last known fixes are applied in provider order, so the last provider that has one
			// wins until a fresh fix arrives.
			for (String provider : mLocationManager.getProviders(true)) {
				Location last = mLocationManager.getLastKnownLocation(provider);
				if (last != null) {
					setLocation(last);
				}
				// Zero time and distance thresholds ask for the next fix as soon as possible;
				// passing the main looper delivers callbacks there whatever thread made this call.
				mLocationManager.requestLocationUpdates(provider, 0, 0, mListener, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// 没有定位权限时保留原来的经纬度
			e.printStackTrace();
		}
	}

	private void setLocation(Location location) {
		ApplicationContext.lat = String.valueOf(location.getLatitude());
		ApplicationContext.lon = String.valueOf(location.getLongitude());
	}
}
