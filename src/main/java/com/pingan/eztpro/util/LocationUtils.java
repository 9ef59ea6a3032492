/*
 * Wraps LocationManager in a process-wide singleton that keeps the latest known fix. showLocation
 * seeds location from the last known fix of the first usable provider (network before GPS) and
 * registers listener on it. listener then replaces location on each update.
 * removeLocationUpdatesListener unregisters it, so calls are meant to be paired with showLocation.
 */
package com.pingan.eztpro.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * 系统定位：页面显示时读取位置并监听更新，离开时停止监听
 */
public class LocationUtils {

	/**
	 * Created on the first getInstance call. Later calls ignore the context they pass.
	 */
	private static LocationUtils instance;
	private LocationManager locationManager;
	/**
	 * Shared by showLocation and listener, and null until a fix is known.
	 */
	private Location location;

	private LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location l) {
			location = l;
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

	private LocationUtils(Context context) {
		// The application context is used, so the singleton does not keep an Activity alive.
		locationManager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocationUtils getInstance(Context context) {
		if (instance == null) {
			instance = new LocationUtils(context);
		}
		return instance;
	}

	/**
	 * 返回最近的位置（没有时为 null），并开始监听位置变化
	 */
	public Location showLocation() {
		// Without the system service, only the cached fix can be returned.
		if (locationManager == null) {
			return location;
		}
		String[] providers = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
		for (String provider : providers) {
			try {
				// A disabled provider is skipped. The loop ends after the first provider that
				// registers without an exception.
				if (!locationManager.isProviderEnabled(provider)) {
					continue;
				}
				Location last = locationManager.getLastKnownLocation(provider);
				// A null last-known fix keeps whatever was cached before.
				if (last != null) {
					location = last;
				}
				// Requests updates at most every 60 000 ms (one minute) or 100 m of movement.
				locationManager.requestLocationUpdates(provider, 60 * 1000, 100, listener);
				break;
			} catch (SecurityException e) {
				FcLog.e("LocationUtils", e.toString());
			} catch (IllegalArgumentException e) {
				FcLog.e("LocationUtils", e.toString());
			}
		}
		// Returns at once with a possibly older fix; newer fixes arrive later through listener.
		return location;
	}

	public void removeLocationUpdatesListener() {
		if (locationManager != null) {
			locationManager.removeUpdates(listener);
		}
	}
}
