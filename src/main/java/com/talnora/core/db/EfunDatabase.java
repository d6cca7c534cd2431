/*
 * Stores and reads single strings in a private SharedPreferences file named by the caller, so
 * writer and reader must pass the same name.
 */
package com.talnora.core.db;

import android.content.Context;

/** Description: 简单信息存储，SharedPreferences 名为 name */
public class EfunDatabase {

	public static void saveSimpleInfo(Context context, String name, String key, String value) {
		// commit writes synchronously on the calling thread; its success flag is ignored.
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * "" when nothing is stored under the key.
	 */
	public static String getSimpleString(Context context, String name, String key) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
	}
}
