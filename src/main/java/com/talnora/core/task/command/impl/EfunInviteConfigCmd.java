/*
 * Builds one query and tries it on the preferred base, then on the spare base when the first body
 * does not parse as a config. The last body fetched and its parsed bean are kept for the callback.
 */
package com.talnora.core.task.command.impl;

import com.talnora.core.beans.InviteConfigBean;
import com.talnora.core.http.HttpRequest;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunLogUtil;

/**
 * Fetches the invite config from the preferred download address, or from the spare one when that
 * fails. getResult is null when neither gives a config.
 */
public class EfunInviteConfigCmd extends EfunCommand {
	private static final long serialVersionUID = 1L;
	private static String TAG = "EfunInviteConfigCmd";
	private static String INVITE_CONFIG_API = "invite_config.json";

	/**
	 * Built once and appended to both bases, so each base must end where the path begins. Example:
	 * gameCode g1 and platform android give invite_config.json?gameCode=g1&platform=android.
	 */
	private String query;
	private String preferredUrl;
	private String spareUrl;
	/**
	 * Starts as "" so getResponse is never null; after execute it holds the last body fetched.
	 */
	private String response = "";
	private InviteConfigBean result;

	public EfunInviteConfigCmd(String gameCode, String preferredUrl, String spareUrl, String platform) {
		this.query = INVITE_CONFIG_API + "?gameCode=" + gameCode + "&platform=" + platform;
		this.preferredUrl = preferredUrl;
		this.spareUrl = spareUrl;
	}

	@Override
	public void execute() throws Exception {
		response = HttpRequest.get(preferredUrl + query);
		result = InviteConfigBean.parse(response);
		// The spare is tried whenever the first body is not a config, including a failed request,
		// but not when a valid config merely has its switch off.
		if (result == null) {
			EfunLogUtil.logI(TAG, "preferred config failed, trying the spare address");
			response = HttpRequest.get(spareUrl + query);
			result = InviteConfigBean.parse(response);
		}
	}

	@Override
	public String getResponse() {
		return response;
	}

	public InviteConfigBean getResult() {
		return result;
	}
}
