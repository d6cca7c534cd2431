/*
 * Stand-in for the VK Android SDK (com.vk.sdk), written for this project: only the members the
 * project calls. It talks over HTTP to the VK API stand-in in stubs/server, at the address in the
 * string resource vk_api_base_url, and answers on the main thread.
 */
package com.vk.sdk.api.model;

/** A photo already on VK, named by its attachment string (photo<owner>_<id>). */
public class VKApiPhoto {
	public final String attachment;

	public VKApiPhoto(String attachment) {
		this.attachment = attachment;
	}
}
