/*
 * Stand-in for the VK Android SDK (com.vk.sdk), written for this project: only the members the
 * project calls. It talks over HTTP to the VK API stand-in in stubs/server, at the address in the
 * string resource vk_api_base_url, and answers on the main thread.
 */
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public abstract class VKSdkListener {

	public abstract void onTokenExpired(VKAccessToken expiredToken);

	public abstract void onCaptchaError(VKError captchaError);

	public abstract void onAccessDenied(VKError authorizationError);

	/** Keeps the new token as the session. */
	public void onReceiveNewToken(VKAccessToken newToken) {
		VKSdk.saveToken(newToken);
	}

	public void onAcceptUserToken(VKAccessToken token) {
	}
}
