/*
 * Reads the preferred and spare base addresses from a JSON object; text that is not a JSON object
 * gives null, and a missing field gives "".
 */
package com.talnora.core.beans;

import org.json.JSONObject;

/** The server base addresses that the invite config carries. */
public class UrlBean {
	private String efunFbPreferredUrl;
	private String efunFbSpareUrl;

	public static UrlBean parse(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			UrlBean bean = new UrlBean();
			bean.efunFbPreferredUrl = jo.optString("efunFbPreferredUrl");
			bean.efunFbSpareUrl = jo.optString("efunFbSpareUrl");
			return bean;
		} catch (Exception e) {
			return null;
		}
	}

	public String getEfunFbPreferredUrl() {
		return efunFbPreferredUrl;
	}

	public String getEfunFbSpareUrl() {
		return efunFbSpareUrl;
	}
}
