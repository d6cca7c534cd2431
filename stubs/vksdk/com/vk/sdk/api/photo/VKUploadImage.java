/*
 * Stand-in for the VK Android SDK (com.vk.sdk), written for this project: only the members the
 * project calls. It talks over HTTP to the VK API stand-in in stubs/server, at the address in the
 * string resource vk_api_base_url, and answers on the main thread.
 */
package com.vk.sdk.api.photo;

import android.graphics.Bitmap;

public class VKUploadImage {
	public final Bitmap image;
	public final VKImageParameters parameters;

	public VKUploadImage(Bitmap image, VKImageParameters parameters) {
		this.image = image;
		this.parameters = parameters;
	}
}
