/*
 * Stand-in for the VK Android SDK (com.vk.sdk), written for this project: only the members the
 * project calls. It talks over HTTP to the VK API stand-in in stubs/server, at the address in the
 * string resource vk_api_base_url, and answers on the main thread.
 */
package com.vk.sdk.api;

public class VKApi {

	public static Section users() {
		return new Section("users");
	}

	public static Section friends() {
		return new Section("friends");
	}

	public static class Section {
		private final String name;

		Section(String name) {
			this.name = name;
		}

		public VKRequest get(VKParameters params) {
			return new VKRequest(name + ".get", params);
		}
	}
}
