/*
 * Sends a signed claim for the player's default reward to the gift package endpoint, with the same
 * parameters and signature as the default reward claim. The constructor calls init, which fills
 * the inherited EfunBaseInviteCmd fields and then derives rewardcode and activityCode. execute
 * posts to the inherited url and keeps only the raw reply in response, which getResponse returns.
 * Exceptions are printed, not thrown.
 */
package com.talnora.invite.task.cmd;

import android.content.Context;
import android.text.TextUtils;

import com.talnora.core.http.HttpRequest;
import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.invite.entity.FullFriends;
import com.talnora.invite.task.cmd.base.EfunBaseInviteCmd;

import java.util.Map;

public class ClaimRewardCmd extends EfunBaseInviteCmd {
	
	private static final long serialVersionUID = 1L;
	private static String TAG = "ClaimRewardCmd";
	private static String CLAIM_REWARD_API = "invite_receivedGiftPackage.shtml";
	protected String activityCode;
	private String rewardcode;
	
	public ClaimRewardCmd(Context _context, FullFriends _fullFriendList,
			EfunCommandCallBack callback) {
		super(_context, _fullFriendList, callback);
		init();
	}

	@Override
	protected void init(){
		super.init();
		// Requires a default reward in fullFriends; a missing one makes construction throw.
		rewardcode = fullFriends.getDefaultReward().getRewardCode();
      	activityCode = gamecode + EfunResourceUtil.findStringByName(context, "efun_invite_cmd_invite_activitycode");
	}
	@Override
	public String getResponse() {
		return response;
	}

	@Override
	public void execute() throws Exception {
		try {
			
			EfunLogUtil.logI(TAG, "[ClaimRewardCmd execute]");
			EfunStringUtil.isEmpty(url);
			// The endpoint is appended to the inherited url with no configured fallback.
			String site = url + CLAIM_REWARD_API;
			EfunLogUtil.logI(TAG, "[ClaimRewardCmd  execute, site = "
					+ site + "]");
			response = HttpRequest.post(site, makeParams());
			if(TextUtils.isEmpty(response)){
				return;
			}
			EfunLogUtil.logI(TAG, "[GetLeaderBoardCmd  execute, response = "
					+ response + "]");
			parseResponse(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void parseResponse(String response) {
		
	}
	
	/**
	 * Digest order: appkey, timestamp, game code, server id, activity code.
	 */
	private String makeSignature(){
		return EfunStringUtil.toMd5(appkey + timeStamp + gamecode + 
				fullFriends.getMe().getServerid() + activityCode, false);
	}
	
	private Map<String, String> makeParams() {
		// The signature is built first, but it reads the same timeStamp that is sent below.
		params.put("signature", makeSignature());
		params.put("timestamp", timeStamp);
		params.put("gameCode", gamecode);
		params.put("activityCode", activityCode);
		params.put("serverCode",
				fullFriends.getMe().getServerid());
		params.put("roleid", fullFriends.getMe().getRoleid());
		params.put("userid", uid);
		params.put("rewardCode", rewardcode);
		params.put("language", language);
		params.put("inviteType", "VK");
		return params;
	}

}
