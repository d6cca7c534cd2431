/*
 * Claims the default reward for the current player's role by posting a signed request, and stores
 * the server's code, message and serial in giftResponse. It relies on state shared through
 * EfunBaseInviteCmd. The constructor calls init, which fills the inherited fields and then derives
 * rewardcode and activityCode, and execute later reads url, params, timeStamp and the other
 * inherited values. Failures are printed rather than thrown, so callers must inspect giftResponse
 * or getResponse after execute.
 */
package com.talnora.invite.task.cmd;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talnora.core.http.HttpRequest;
import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.invite.entity.FullFriends;
import com.talnora.invite.task.cmd.base.EfunBaseInviteCmd;
import com.talnora.invite.task.response.ClaimReceivedGiftResponse;
import com.talnora.invite.utils.ConfigUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领取默认奖励
 *
 */
public class ClaimDefaultRewardCmd extends EfunBaseInviteCmd {

	private static final long serialVersionUID = 1L;
	private static String TAG = "ClaimDefaultRewardCmd";
	private static String CLAIM_DEFAULT_REWARD_API = "invite_receivedGiftPackage.shtml";

	public ClaimReceivedGiftResponse giftResponse;
	protected String activityCode;
	/**
	 * The "N/A" initial value is replaced during construction by the default reward's code.
	 */
	private String rewardcode = "N/A";

	public ClaimDefaultRewardCmd(Context _context, FullFriends _fullFriendList, EfunCommandCallBack callback) {
		super(_context, _fullFriendList, callback);
		init();
	}

	@Override
	protected void init(){
		super.init();
		// fullFriends must carry a default reward here, otherwise construction fails with a
		// NullPointerException.
		rewardcode = fullFriends.getDefaultReward().getRewardCode();
		activityCode = gamecode + EfunResourceUtil.findStringByName(context, "efun_invite_cmd_invite_activitycode");
	}
	@Override
	public void execute() throws Exception {
		try {
			giftResponse = new ClaimReceivedGiftResponse();

			EfunLogUtil.logI(TAG, "[ClaimDefaultRewardCmd execute]");
			if (EfunStringUtil.isEmpty(url)) {
				url = ConfigUtils.getConfigedClaimDefaultRewardUrl(context);
			}
			String site = url + CLAIM_DEFAULT_REWARD_API;
			EfunLogUtil.logI(TAG, "[ClaimDefaultRewardCmd  execute, site = " + site + "]");
			response = HttpRequest.post(site, makeParams());
			// An empty reply leaves giftResponse as a fresh object with nothing set.
			if (TextUtils.isEmpty(response)) {
				return;
			}
			EfunLogUtil.logI(TAG, "[ClaimDefaultRewardCmd  execute, response = " + response + "]");
			parseResponse(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void parseResponse(String response) {
		try {
            Log.i("efunmojin",response);
			if (!EfunStringUtil.isEmpty(response)) {
				JSONObject obj = new JSONObject(response);
				// Missing keys become empty strings, so the setters receive "" rather than null
				// for absent fields.
				String code = obj.optString("code", "");
				String message = obj.optString("message", "");
				String serialCode = obj.optString("serial", "");
				giftResponse.setCode(code);
				giftResponse.setMessage(message);
				giftResponse.setSerialCode(serialCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getResponse() {
		return response;
	}

	private Map<String, String> makeParams() {
		params.put("signature", makeSignature());
		params.put("timestamp", timeStamp);
		params.put("gameCode", gamecode);
		params.put("serverCode", fullFriends.getMe().getServerid());
		params.put("activityCode", activityCode);
		params.put("roleid", fullFriends.getMe().getRoleid());
		params.put("userid", uid);
		params.put("rewardCode", rewardcode);
		params.put("language", language);
		params.put("inviteType", "VK");
		return params;
	}

	/**
	 * The digest covers appkey, timestamp, game code, server id and activity code in that order.
	 * The same timeStamp also goes into the timestamp parameter.
	 */
	private String makeSignature() {
		return EfunStringUtil.toMd5(appkey + timeStamp + gamecode + fullFriends.getMe().getServerid() + activityCode, false);
	}
}
