/*
 * Finds resource ids in this app's package by type and name through Resources.getIdentifier; each
 * typed helper fixes the type, such as layout or string.
 */
package com.talnora.core.tools;

import android.content.Context;

/** Description: 按名字查找资源，找不到时 id 为 0 */
public class EfunResourceUtil {

	public static int getResourcesIdByName(Context context, String type, String name) {
		// getIdentifier returns 0 when nothing matches, so ("layout", "layout_loading") gives that
		// layout's id or 0.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int findViewIdByName(Context context, String name) {
		return getResourcesIdByName(context, "id", name);
	}

	public static int findLayoutIdByName(Context context, String name) {
		return getResourcesIdByName(context, "layout", name);
	}

	public static int findDrawableIdByName(Context context, String name) {
		return getResourcesIdByName(context, "drawable", name);
	}

	public static int findColorIdByName(Context context, String name) {
		return getResourcesIdByName(context, "color", name);
	}

	public static int findStringIdByName(Context context, String name) {
		return getResourcesIdByName(context, "string", name);
	}

	/**
	 * The string's value, or "" when the resources hold no string of that name.
	 */
	public static String findStringByName(Context context, String name) {
		int id = findStringIdByName(context, name);
		// Checking for 0 first avoids calling getString with an invalid id, which would throw.
		return id == 0 ? "" : context.getString(id);
	}
}
