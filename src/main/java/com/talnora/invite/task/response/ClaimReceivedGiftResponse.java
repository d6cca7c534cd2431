/*
 * Received-gift claim reply that adds a serial code to the shared code and message.
 */
package com.talnora.invite.task.response;

public class ClaimReceivedGiftResponse extends BaseResponse {
	private String serialCode;

	public String getSerialCode() {
		return serialCode;
	}

	public void setSerialCode(String serialCode) {
		this.serialCode = serialCode;
	}
}
