/*
 * Reports newly added friends to the server. init joins the fbids of fullFriends' increased list
 * into one comma-separated string, and execute posts that string with a signature that covers it.
 * Only the raw reply text is kept in response; nothing is parsed.
 */
package com.talnora.invite.task.cmd;

import android.content.Context;
import android.text.TextUtils;

import com.talnora.core.http.HttpRequest;
import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.invite.entity.FacebookFriend;
import com.talnora.invite.entity.FullFriends;
import com.talnora.invite.task.cmd.base.EfunBaseInviteCmd;
import com.talnora.invite.utils.ConfigUtils;

import java.util.Map;

/**
* @描述： 邀请好友时，向服务器提交好友列表
 */
public class SubmitFriendListCmd extends EfunBaseInviteCmd {

	private static final long serialVersionUID = 1L;
	private static String TAG = "efun_efun_SubmitFriendListCmd";
	//提交好友列表API
	private static String SUBMIT_FRIENDS_API = "rank_savaEstablishFriends.shtml";
	protected String activityCode;
	/**
	 * Starts as "", so an empty increased list sends an empty friendids value and adds nothing to
	 * the signature for it.
	 */
	private String friendId = "";
	
	public SubmitFriendListCmd(Context _context,FullFriends _fullFriends,EfunCommandCallBack callback){
		super(_context, _fullFriends,callback);
		init();
	}
	
	@Override
	protected void init() {
		super.init();
		// Example: fbids "a" and "b" build "a,b," here, and the trim below turns it into "a,b".
		for(FacebookFriend friend:fullFriends.getIncreasedFriendList()){
			EfunLogUtil.logI(TAG, "[SubmitFriendListCmd init] increase Fbid : "+friend.getFbid());
			friendId += 	friend.getFbid()+",";
		}
		// strip the trailing comma
		if(friendId.length() > 0){
			friendId = friendId.substring(0,friendId.length()-1);
		}
		EfunLogUtil.logI(TAG, "[SubmitFriendListCmd init] friendId : "+friendId);
		activityCode = gamecode+ EfunResourceUtil.findStringByName(context,"efun_invite_cmd_rank_activitycode");
	}

	@Override
	public String getResponse() {
		return response;
	}

	@Override
	public void execute() throws Exception {
		try{			
			// Only an empty url is replaced by the configured submit-friends base url.
			if(EfunStringUtil.isEmpty(this.url)){
				this.url = ConfigUtils.getConfigedSubmitFriendListUrl(context);
			}
			String site = url + SUBMIT_FRIENDS_API;
			EfunLogUtil.logI(TAG, "[SubmitFriendListCmd  execute, site = "+site+"]");
			this.response = HttpRequest.post(site, makeParams());
			// The reply text is only logged; no success code is checked.
			if(TextUtils.isEmpty(this.response))return;
			EfunLogUtil.logI(TAG, "[SubmitFriendListCmd  execute, response = "+this.response+"]");			
		}catch (Exception e) {
			// Failures are printed and swallowed, so execute does not throw.
			e.printStackTrace();
		}	
	}
	
	
	/**
	 * 拼请求参数
	 * @return
	 */
	private Map<String, String> makeParams(){
		params.put("gameCode", gamecode);
		params.put("signature", this.makeSignature());
		params.put("timestamp", timeStamp);
		params.put("userid", uid);		
		params.put("language", language);		
		// Sends the same joined string that makeSignature hashes, so both must come from friendId.
		params.put("friendids", friendId);	
		params.put("thirdPlate", thirdPlate);	
		return params;
	}
	
	/**
	 * 获取提交好友数据列表签名
	 * @return
	 */
	private String makeSignature(){
		 // Because friendId is part of the digest, listing the same friends in a different order
		 // gives a different signature.
		 return EfunStringUtil.toMd5(appkey + timeStamp + uid + friendId + gamecode, false);
	}

}
