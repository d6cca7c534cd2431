/*
 * Stand-in for the VK Android SDK (com.vk.sdk), written for this project: only the members the
 * project calls. It talks over HTTP to the VK API stand-in in stubs/server, at the address in the
 * string resource vk_api_base_url, and answers on the main thread.
 */
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Keeps the application context that the stand-in reads its settings and session from. */
public class VKUIHelper {
	private static Context sApplicationContext;

	public static void onCreate(Activity activity) {
		sApplicationContext = activity.getApplicationContext();
	}

	public static void onResume(Activity activity) {
		sApplicationContext = activity.getApplicationContext();
	}

	public static void onDestroy(Activity activity) {
	}

	/**
	 * The result is ignored here, unlike the SDK, which completes a pending sign-in from it.
	 */
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public static Context getApplicationContext() {
		return sApplicationContext;
	}
}
