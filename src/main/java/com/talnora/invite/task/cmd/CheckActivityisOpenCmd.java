/*
 * Asks the server whether the invite activity is open for one role and, if so, reduces the reply
 * to the activity's URL. The constructor only stores the context and role id. execute builds a
 * signed parameter map, posts it to a resource-configured base URL plus the endpoint, and hands
 * the raw reply to parseResponse. parseResponse overwrites mResponse, so after execute getResponse
 * yields either the activity URL or null, not the raw JSON.
 */
package com.talnora.invite.task.cmd;

import android.content.Context;
import android.text.TextUtils;

import com.talnora.core.http.HttpRequest;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckActivityisOpenCmd  extends EfunCommand {
	private static final long serialVersionUID = 1L;
	private static String TAG = "msj";
	private static String CHECK_ACTIVITY_IS_OPEN_API = "invite_checkActivityisOpen.shtml";
	private  Context mContext;
	private String mRoleId;
	public String mResponse;

	public CheckActivityisOpenCmd(Context context, String roleId) {
		mContext=context;
		mRoleId=roleId;
	}
	@Override
	public void execute() throws Exception {
		// The endpoint is appended directly to the string resource value, so any separator must
		// already be part of that value.
		String mUrl = EfunResourceUtil.findStringByName(mContext, "efunFbPreferredUrl") + CHECK_ACTIVITY_IS_OPEN_API;
		// makeParams runs once for the log and again for the post, so the logged timestamp and
		// signature can differ from the ones actually sent.
		EfunLogUtil.logUrl(mUrl,makeParams());
		mResponse = HttpRequest.post(mUrl, makeParams());
		EfunLogUtil.logI(TAG, "CheckActivityisOpen response:" + mResponse);
		parseResponse(mResponse);
	}
	@Override
	public String getResponse() {
		return mResponse;
	}

	private void parseResponse(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject mJsonObject = new JSONObject(result);
				String mCode = mJsonObject.optString("code");
				String mActivityUrl=mJsonObject.optString("activityUrl");
				// Only code "1009" with a non-empty activityUrl counts as open. For example
				// {"code":"1009","activityUrl":"u"} sets mResponse to "u", while any other code, a
				// blank URL, malformed JSON or an empty reply falls through to null. optString
				// gives "" for a missing key, so equals is never called on null.
				if(mCode.equals("1009")&&!TextUtils.isEmpty(mActivityUrl)){
					mResponse=mActivityUrl;
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mResponse = null;
	}

	private Map<String, String> makeParams() {

		String timestamp = System.currentTimeMillis() + "";
		String gamecode = EfunResConfiguration.getGameCode(mContext);
		String activitycode = gamecode + EfunResourceUtil.findStringByName(mContext, "efun_invite_cmd_invite_activitycode");
		String appkey = EfunResConfiguration.getAppKey(mContext);
        String uniqueCode= EfunLocalUtil.getLocalMacAddress(mContext);
		String language = EfunResConfiguration.getLanguage(mContext);
		String versionName = EfunLocalUtil.getVersionName(mContext);
		String packageName = mContext.getPackageName();
		String appPlatform = EfunResConfiguration.getAppPlatform(mContext);
		// The signature uses the same timestamp string that is sent as a parameter, so the two
		// stay consistent within one map.
		String signature = makeSignature(appkey, timestamp, gamecode, activitycode);
		String inviteType="VK";
		Map<String, String> params = new HashMap<String, String>();
		params.put("timestamp", timestamp);
		params.put("gameCode", gamecode);
		params.put("activityCode", activitycode);
		params.put("uniqueCode", uniqueCode);
		params.put("roleid", mRoleId);
		params.put("language", language);
		params.put("versions", versionName);
		params.put("packageName", packageName);
		params.put("appPlatform", appPlatform);
		params.put("signature", signature);
		params.put("inviteType", inviteType);
		return params;
	}

	private String makeSignature(String appkey, String timestamp, String gamecode, String activitycode) {
		return EfunStringUtil.toMd5(appkey + timestamp + gamecode + activitycode, false);
	}
}
