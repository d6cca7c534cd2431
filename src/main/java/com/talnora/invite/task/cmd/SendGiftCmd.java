/*
 * Sends a gift from the current player to one chosen friend. init copies the player entry and the
 * target entry from FullFriends, makeParams posts ids for both sides in a signed form, and
 * parseResponse copies the reply's code and message into sgResponse. sgResponse is public and
 * recreated on each execute; after an empty reply or a failure it has no code or message.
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
import com.talnora.invite.entity.FacebookFriend;
import com.talnora.invite.entity.FullFriends;
import com.talnora.invite.task.cmd.base.EfunBaseInviteCmd;
import com.talnora.invite.task.response.SendGiftResponse;
import com.talnora.invite.utils.ConfigUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 排行榜界面，赠送好友体力命令
 */
public class SendGiftCmd extends EfunBaseInviteCmd {

	private static final long serialVersionUID = 1L;
	
	protected String activityCode;
	private static String TAG = "SendGiftCmd";
	//赠送体力接口
	private static String GET_SENDGIFT_API = "rank_givingPresents.shtml";
	
	/**
	 * Read directly by callers after execute; it holds only code and message.
	 */
	public SendGiftResponse sgResponse;
	private FacebookFriend me;
	/**
	 * Both entries are captured once in init, so changing the gift target in FullFriends
	 * afterwards does not change what this command sends.
	 */
	private FacebookFriend to;
	
	public SendGiftCmd(Context _context, FullFriends _fullFriendList,EfunCommandCallBack callback) {
		super(_context, _fullFriendList,callback);
		init();
	}

	@Override
	public String getResponse() {
		return response;
	}

	@Override
	public void execute() throws Exception {		
		try {
			sgResponse = new SendGiftResponse();
			EfunLogUtil.logI(TAG, "[SendGiftCmd execute]");
			// Only an empty url is replaced by the configured send-gift base url; a url set
			// beforehand is used as is.
			if(EfunStringUtil.isEmpty(this.url)){
				this.url = ConfigUtils.getConfigedSendGiftUrl(context);
			}
			String site = url + GET_SENDGIFT_API;
			EfunLogUtil.logI(TAG, "[GetLeaderBoardCmd  execute, site = "+site+"]");
			this.response = HttpRequest.post(site, makeParams());
			// An empty reply returns without parsing, leaving sgResponse empty.
			if(TextUtils.isEmpty(this.response))return;
			EfunLogUtil.logI(TAG, "[SendGiftCmd  execute, response = "+this.response+"]");
			this.parseResponse(this.response);
		} catch (Exception e) {
			// Exceptions are printed and not rethrown, so callers can tell success only from
			// sgResponse.
			e.printStackTrace();
		}
		
	}
	
	/**解析返回的正文
	 * @param response 接口返回的正文
	 */
	private void parseResponse(String response){
		try {
			Log.i("efunmojin",response);
			if(!TextUtils.isEmpty(response)){
				JSONObject jo = new JSONObject(response);
				// Only code and message are read; any other field in the reply is ignored.
				sgResponse.setCode(jo.optString("code"));
				sgResponse.setMessage(jo.optString("message"));
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private String makeSignature(){
		 // Uses the uid stored on me's entry rather than the inherited uid, and joins the parts in
		 // this order with no separator before hashing.
		 return EfunStringUtil.toMd5(appkey + timeStamp + me.getEfunuid() + gamecode + activityCode, false);
	}
	
	@Override
	protected void init() {
		super.init();
		me = fullFriends.getMe();
		to = fullFriends.getGiftToFriend();
		EfunLogUtil.logI(TAG, "[SendGiftCmd init] me: "+me);
		EfunLogUtil.logI(TAG, "[SendGiftCmd init] to: "+to);
		// Built from the rank activity-code resource, the same one the leaderboard command uses.
		activityCode = gamecode+ EfunResourceUtil.findStringByName(context,"efun_invite_cmd_rank_activitycode");
		
	}

	private Map<String, String> makeParams(){
	
		// me and to are used here without null checks, so FullFriends must supply both before
		// execute.
		params.put("inviteId", me.getFbid());
		params.put("inviteRoleId", me.getRoleid());
		params.put("inviteUserId", me.getEfunuid());
		params.put("inviteRoleName", me.getRolename());
		params.put("inviteServerCode", me.getServerid());
		params.put("friendid", to.getFbid());
		params.put("friendServerCode", to.getServerid());
		params.put("friendRoleId", to.getRoleid());
		params.put("friendUserId", to.getEfunuid());
		params.put("gameCode", gamecode);	
		params.put("activityCode", activityCode);
		params.put("signature", this.makeSignature());
		params.put("language", language);
		params.put("timestamp", timeStamp);	
		return params;
	}

}
