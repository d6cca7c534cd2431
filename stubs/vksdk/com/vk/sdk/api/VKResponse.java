/*
 * Stand-in for the VK Android SDK (com.vk.sdk), written for this project: only the members the
 * project calls. It talks over HTTP to the VK API stand-in in stubs/server, at the address in the
 * string resource vk_api_base_url, and answers on the main thread.
 */
package com.vk.sdk.api;

import org.json.JSONObject;

public class VKResponse {
	/**
	 * Holds only the raw reply, without the SDK's parsed model.
	 */
	public JSONObject json;

	public VKResponse(JSONObject json) {
		this.json = json;
	}
}
