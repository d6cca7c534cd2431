/*
 * Debug-log wrappers; the one-argument form logs under the tag "efun_vk".
 */
package com.talnora.vk.util;

import android.util.Log;

public class VKLogUtil {
	private static String TAG = "efun_vk";

	public static void logD(String msg) {
		Log.d(TAG, "" + msg);
	}

	public static void logD(String tag, String msg) {
		Log.d(tag, "" + msg);
	}
}
