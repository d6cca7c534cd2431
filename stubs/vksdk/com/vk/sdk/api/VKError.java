/*
 * Stand-in for the VK Android SDK (com.vk.sdk), written for this project: only the members the
 * project calls. It talks over HTTP to the VK API stand-in in stubs/server, at the address in the
 * string resource vk_api_base_url, and answers on the main thread.
 */
package com.vk.sdk.api;

public class VKError {
	public int errorCode;
	public String errorReason;
	public String errorMessage;

	public VKError(int errorCode, String errorReason, String errorMessage) {
		this.errorCode = errorCode;
		this.errorReason = errorReason;
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return "VKError{code=" + errorCode + ", reason=" + errorReason + ", message=" + errorMessage + "}";
	}
}
