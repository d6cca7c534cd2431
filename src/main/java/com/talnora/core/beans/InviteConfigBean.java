/*
 * Turns the invite config JSON into a bean and answers whether the event is open for one caller.
 * parse reads the switch, four filter lists and four addresses once. isOpen then requires the
 * switch and passes each caller value through allows, where an empty list admits everything.
 * Absent address fields come back as empty strings, so callers test for emptiness rather than
 * null.
 */
package com.talnora.core.beans;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The invite config. The event is open when its switch is on and each list the config gives
 * (platforms, versions, package names, user names) holds the caller's value; a list it leaves out
 * or empty does not restrict.
 */
public class InviteConfigBean {
	private boolean open;
	private List<String> appPlatforms;
	private List<String> versions;
	private List<String> packageNames;
	private List<String> userNames;
	private String jumpUrl;
	private String fbShareContent;
	private String fbShareUrl;
	private String fbLikeUrl;

	/**
	 * null when the text is not a config.
	 */
	public static InviteConfigBean parse(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			InviteConfigBean bean = new InviteConfigBean();
			// getBoolean throws when "open" is absent or not a boolean, so such text gives null
			// from parse rather than a closed config.
			bean.open = jo.getBoolean("open");
			bean.appPlatforms = list(jo.optJSONArray("appPlatforms"));
			bean.versions = list(jo.optJSONArray("versions"));
			bean.packageNames = list(jo.optJSONArray("packageNames"));
			bean.userNames = list(jo.optJSONArray("userNames"));
			bean.jumpUrl = jo.optString("jumpUrl");
			bean.fbShareContent = jo.optString("fbShareContent");
			bean.fbShareUrl = jo.optString("fbShareUrl");
			bean.fbLikeUrl = jo.optString("fbLikeUrl");
			return bean;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A missing array yields an empty list, never null, which lets allows call isEmpty without a
	 * check; entries that are not strings are stored as their text.
	 */
	private static List<String> list(JSONArray array) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optString(i));
		}
		return list;
	}

	/**
	 * Example: open true, platforms ["android"], other lists empty: ("android", "3", "p", "n") is
	 * open, while ("ios", "3", "p", "n") is not.
	 */
	public boolean isOpen(String appPlatform, String version, String packageName, String userName) {
		return open && allows(appPlatforms, appPlatform) && allows(versions, version)
				&& allows(packageNames, packageName) && allows(userNames, userName);
	}

	private static boolean allows(List<String> list, String value) {
		// A null caller value passes only an empty list, since contains finds no null entry in a
		// parsed list.
		return list.isEmpty() || list.contains(value);
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public String getFbShareContent() {
		return fbShareContent;
	}

	public String getFbShareUrl() {
		return fbShareUrl;
	}

	public String getFbLikeUrl() {
		return fbLikeUrl;
	}
}
