/*
 * Reports a successful invite to the server and records the reply's code and message in
 * claimInviteGiftRespinse. The constructor calls init, which fills the fields inherited from
 * EfunBaseInviteCmd and then builds activityCode. execute falls back to a configured URL when the
 * inherited one is empty, posts the signed parameters, and parses a non-empty reply. Errors are
 * printed rather than thrown.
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
import com.talnora.invite.task.response.ClaimInviteGiftRespinse;
import com.talnora.invite.utils.ConfigUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClaimInviteRewardCmd extends EfunBaseInviteCmd {

	private static final long serialVersionUID = 1L;
	private static String TAG = "ClaimInviteRewardCmd";
	protected String activityCode;
	private static String CLAIM_INVITE_REWARD_API = "invite_inviteSucceed.shtml";
	/**
	 * Null until execute runs; each execute replaces it with a new, empty response object.
	 */
	public ClaimInviteGiftRespinse claimInviteGiftRespinse;

	public ClaimInviteRewardCmd(Context _context, FullFriends _fullFriendList, EfunCommandCallBack callback) {
		super(_context, _fullFriendList, callback);
		init();
	}

	@Override
	public void execute() throws Exception {
		try {
			claimInviteGiftRespinse = new ClaimInviteGiftRespinse();
			EfunLogUtil.logI(TAG, "[ClaimInviteRewardCmd execute]");
			if (EfunStringUtil.isEmpty(url)) {
				url = ConfigUtils.getConfigedClaimInvitedRewardUrl(context);
			}
			String site = url + CLAIM_INVITE_REWARD_API;
			EfunLogUtil.logI(TAG, "[ClaimInviteRewardCmd  execute, site = " + site + "]");
			response = HttpRequest.post(site, makeParams());
			// On an empty reply the response object keeps no code or message.
			if (TextUtils.isEmpty(response)) {
				return;
			}
			EfunLogUtil.logI(TAG, "[ClaimInviteRewardCmd  execute, response = " + response + "]");
			parseResponse(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void parseResponse(String response) {
		try {
            Log.i("efunmojin",response);
			if (!TextUtils.isEmpty(response)) {
				JSONObject obj = new JSONObject(response);
				// optString without a default yields "" for missing keys.
				claimInviteGiftRespinse.setCode(obj.optString("code"));
				claimInviteGiftRespinse.setMessage(obj.optString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getResponse() {
		return response;
	}

	@Override
	protected void init(){
		super.init();
		activityCode = gamecode + EfunResourceUtil.findStringByName(context, "efun_invite_cmd_invite_activitycode");
	}
	private Map<String, String> makeParams() {
		params.put("userid", uid);
		params.put("inviteid", fullFriends.getMe().getFbid());
		// fullFriends must hold an invite reward with a sender; otherwise this throws, and execute
		// only prints the error.
		params.put("friendid", fullFriends.getInviteReward().getFromFriend().getFbid());
		params.put("gameCode", gamecode);
		params.put("timestamp", timeStamp);
		params.put("serverCode", fullFriends.getMe().getServerid());
		params.put("activityCode", activityCode);
		params.put("roleid", fullFriends.getMe().getRoleid());
		params.put("language", language);
		params.put("inviteType", "VK");
		params.put("signature", makeSignature());
		return params;
	}

	/**
	 * The digest chains appkey, uid, the player's getFbid value, the sender's getFbid value, game
	 * code and timestamp. Unlike the reward claims, it leaves out the server and activity codes.
	 */
	private String makeSignature() {
		return EfunStringUtil.toMd5(appkey + uid + fullFriends.getMe().getFbid() + fullFriends.getInviteReward().getFromFriend().getFbid() + gamecode
				+ timeStamp, false);
	}
}
