/*
 * Thin wrappers over android.util.Log; the one-argument forms use the tag "efun", the others use
 * the caller's tag.
 */
package com.talnora.core.tools;

import android.util.Log;

import java.util.Map;

/** Description: 日志工具，写入 android.util.Log */
public class EfunLogUtil {
	private static String TAG = "efun";

	public static void logI(String tag, String msg) {
		// Prefixing "" makes a null message log as the text null.
		Log.i(tag, "" + msg);
	}

	public static void logD(String msg) {
		Log.d(TAG, "" + msg);
	}

	public static void logD(String tag, String msg) {
		Log.d(tag, "" + msg);
	}

	public static void logE(String msg) {
		Log.e(TAG, "" + msg);
	}

	/**
	 * Logs the address with its parameters appended as a query string, e.g. url?a=1&b=2.
	 */
	public static void logUrl(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(url);
		String separator = "?";
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Keys and values are appended unencoded; the first pair follows ? and later pairs
			// follow &.
			sb.append(separator).append(entry.getKey()).append("=").append(entry.getValue());
			separator = "&";
		}
		Log.d(TAG, sb.toString());
	}
}
