/*
 * Claims a reward that a friend sent, tied to the rank activity rather than the invite activity,
 * and stores the reply's code and message in claimReceivedGiftResponse. The constructor calls init
 * for the inherited EfunBaseInviteCmd fields and only then builds activityCode from the inherited
 * gamecode. execute falls back to a configured URL when none is set, posts the signed parameters
 * and parses any non-empty reply. Exceptions are printed, not thrown.
 */
package com.talnora.invite.task.cmd;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talnora.core.http.HttpRequest;
import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.tools.EfunLocalUtil;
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

public class ClaimReceivedGiftCmd extends EfunBaseInviteCmd {

	private static final long serialVersionUID = 1L;
	private static String TAG = "ClaimReceivedGiftCmd";
	
	private static String CLAIM_RECEIVED_REWARD_API = "rank_receiveReward.shtml";
	
	public ClaimReceivedGiftResponse claimReceivedGiftResponse;
	protected String activityCode;
	
	public ClaimReceivedGiftCmd(Context _context, FullFriends _fullFriends,
			EfunCommandCallBack callback) {
		super(_context, _fullFriends, callback);
		init();
		// The activity code is the game code followed by the rank activity suffix resource, not
		// the invite suffix used by the sibling commands.
		activityCode = gamecode + EfunResourceUtil.findStringByName(context, "efun_invite_cmd_rank_activitycode");
	}

	@Override
	public void execute() throws Exception {
		try {
			claimReceivedGiftResponse = new ClaimReceivedGiftResponse();
			
			EfunLogUtil.logI(TAG, "[ClaimReceivedGiftCmd execute]");
			if(EfunStringUtil.isEmpty(url)){
				url = ConfigUtils.getConfigedClaimReceivedRewardUrl(context);
			}
			String site = url + CLAIM_RECEIVED_REWARD_API;
			EfunLogUtil.logI(TAG, "[ClaimReceivedGiftCmd  execute, site = "
					+ site + "]");
			response = HttpRequest.post(site, makeParams());
			if(TextUtils.isEmpty(response)){
				return;
			}
			EfunLogUtil.logI(TAG, "[ClaimReceivedGiftCmd  execute, response = "
					+ response + "]");
			parseResponse(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Map<String, String> makeParams() {
		params.put("activityCode", activityCode);
		params.put("gameCode", gamecode);
		params.put("inviteUserId", fullFriends.getMe().getEfunuid());
		// Both sides are identified by getEfunuid values. fullFriends must hold a received reward
		// with a sender, or this throws.
		params.put("friendUserId", fullFriends.getReceivedReward().getFromFriend().getEfunuid());
		params.put("roleid", fullFriends.getMe().getRoleid());
		params.put("serverCode", fullFriends.getMe().getServerid());
		params.put("language", language);
		// uniqueCode is read again from the device MAC helper on each makeParams call.
		params.put("uniqueCode", EfunLocalUtil.getLocalMacAddress(context));
		params.put("timestamp", timeStamp);
		params.put("signature", makeSignature());
		params.put("inviteType", "VK");
		return params;
	}

	private void parseResponse(String response) {
		try {
            Log.i("efunmojin",response);
			if (!TextUtils.isEmpty(response)) {
				JSONObject obj = new JSONObject(response);
				claimReceivedGiftResponse.setCode(obj.optString("code"));
				claimReceivedGiftResponse.setMessage(obj.optString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getResponse() {
		return response;
	}
	
	private String makeSignature(){
		// Unlike the sibling commands, the key comes straight from the efunAppKey resource, and
		// the uid comes from fullFriends rather than the inherited fields.
		String efunAppKey = EfunResourceUtil.findStringByName(context, "efunAppKey");
		// The order is key, timestamp, activity code, game code, server id, uid; changing it
		// changes the digest.
		return EfunStringUtil.toMd5(efunAppKey + timeStamp + activityCode + gamecode + fullFriends.getMe().getServerid() + fullFriends.getUid(), false);
	
	}

}
