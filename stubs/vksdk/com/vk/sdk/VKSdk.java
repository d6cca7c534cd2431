/*
 * Stand-in for the VK Android SDK (com.vk.sdk), written for this project: only the members the
 * project calls. It talks over HTTP to the VK API stand-in in stubs/server, at the address in the
 * string resource vk_api_base_url, and answers on the main thread.
 */
package com.vk.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKRequest;

import org.json.JSONObject;

/** The session: sign-in against the stand-in's authorize address, kept in SharedPreferences. */
public class VKSdk {
	private static final String PREFS = "vk_sdk_stand_in";
	private static VKSdkListener sListener;
	private static String sAppId;

	public static void initialize(VKSdkListener listener, String appId) {
		sListener = listener;
		sAppId = appId;
	}

	public static void authorize(String... scope) {
		authorize(scope, false, false);
	}

	/** Signs in the stand-in's signed-in user and reports the token through onReceiveNewToken. */
	public static void authorize(final String[] scope, boolean revokeAccess, boolean forceOAuth) {
		// No sign-in screen opens here, and revokeAccess and forceOAuth are ignored. The SDK
		// instead hands authorization to the VK app or its own web screen.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject reply = VKRequest.call("authorize", "client_id=" + sAppId + "&scope=" + join(scope));
				final String token = reply == null ? "" : reply.optString("access_token");
				final String userId = reply == null ? "" : reply.optString("user_id");
				main.post(new Runnable() {
					@Override
					public void run() {
						if (token.length() > 0) {
							sListener.onReceiveNewToken(new VKAccessToken(token, userId));
						} else {
							sListener.onAccessDenied(new VKError(-102, "authorization failed", "no token"));
						}
					}
				});
			}
		}).start();
	}

	private static String join(String[] scope) {
		StringBuilder sb = new StringBuilder();
		for (String s : scope) {
			sb.append(sb.length() > 0 ? "," : "").append(s);
		}
		return sb.toString();
	}

	public static boolean wakeUpSession() {
		// This only checks that a token is stored, whereas the SDK also rejects an expired one.
		return getAccessToken() != null;
	}

	public static VKAccessToken getAccessToken() {
		SharedPreferences prefs = prefs();
		String token = prefs.getString("access_token", null);
		return token == null ? null : new VKAccessToken(token, prefs.getString("user_id", ""));
	}

	public static boolean isLoggedIn() {
		return wakeUpSession();
	}

	public static void logout() {
		prefs().edit().clear().commit();
	}

	static void saveToken(VKAccessToken token) {
		prefs().edit().putString("access_token", token.accessToken).putString("user_id", token.userId).commit();
	}

	private static SharedPreferences prefs() {
		return VKUIHelper.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
