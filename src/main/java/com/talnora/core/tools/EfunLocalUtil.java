/*
 * Reads this app's version code and name and the Wi-Fi MAC address, returning "" whenever the
 * system gives nothing or throws.
 */
package com.talnora.core.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;

/** Description: 本机信息，取不到时为 "" */
public class EfunLocalUtil {

	public static String getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// The int version code as decimal text, so 12 becomes "12".
		return info == null ? "" : String.valueOf(info.versionCode);
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static String getLocalMacAddress(Context context) {
		try {
			// Uses the application context for the Wi-Fi service; any failure, including a missing
			// service, yields "".
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Looks up this package with no extra flags, giving null when the lookup throws.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}
}
