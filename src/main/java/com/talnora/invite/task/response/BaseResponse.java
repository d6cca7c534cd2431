/*
 * Base for game-server reply objects. Code and message stay null until set, and each subclass adds
 * its reply's own fields.
 */
package com.talnora.invite.task.response;

/** The code and message every game-server reply carries. */
public class BaseResponse {
	private String code;
	private String message;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
