/*
 * Sends the chosen friends' Facebook ids to the server in one POST request. Each constructor calls
 * init(), which first runs the base init to fill uid, timeStamp, gamecode, language and appkey,
 * then joins the ids into friendIds and builds activityCode. execute() resolves the base URL and
 * posts the form that makeParams() writes into the shared params map. The raw reply is kept in
 * response, which getResponse() returns.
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
import com.talnora.invite.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//提交当前用户要邀请的好友列表
public class SubmitInviteListCmd extends EfunBaseInviteCmd {
	private static final long serialVersionUID = 1L;
	private static String TAG = "SubmitInviteListCmd";
	/**
	 * Appended directly to the base URL with no separator, so the base from ConfigUtils must
	 * already end with its own slash.
	 */
	public static String SUBMIT_INVITE_LIST_API = "invite_writeFbfriends.shtml";
	
	/**
	 * Built in init as gamecode followed by a string resource, e.g. gamecode "g1" and resource
	 * "_inv" give "g1_inv".
	 */
	protected String activityCode;
	
	private String friendIds;
	private String inviteType;

	@Override
	protected void init() {
		// Must run before the lines below, because activityCode reads gamecode, which the base
		// init sets.
		super.init();
		// Starts empty because the loop below only appends to it.
		this.friendIds = "";
		
		// Joins the Facebook ids to submit with commas, e.g. ids 11 and 22 give "11,22," and then
		// "11,22" after trimming. An empty submit list, or none when the command was built without
		// friends, leaves friendIds as "".
		List<FacebookFriend> sendList = fullFriends == null ? new ArrayList<FacebookFriend>() : fullFriends.getInvitableFriends().getSubmitList();
		for(FacebookFriend facebookFriend : sendList){
			EfunLogUtil.logI(TAG, "[SubmitInviteListCmd init] increase Fbid : " + facebookFriend.getFbid());
			this.friendIds += facebookFriend.getFbid() + ",";
		}
		// 去掉末尾多余的逗号
		if (this.friendIds.endsWith(",")) {
			this.friendIds = friendIds.substring(0, friendIds.length() - 1);
		}
		EfunLogUtil.logI(TAG,  "[SubmitInviteListCmd init] friendIds : " + friendIds );
		
		// Fixed value, sent as the inviteType field.
		this.inviteType = "VK";
		this.activityCode = gamecode + EfunResourceUtil.findStringByName(context, "efun_invite_cmd_invite_activitycode");
	}

	public SubmitInviteListCmd(Context _context,FullFriends _fullFriends, EfunCommandCallBack callback) {
		super(_context,_fullFriends, callback);
		// init runs after the super constructor has stored context and fullFriends, because it
		// reads both.
		init();
	}
	
	public SubmitInviteListCmd(Context _context) {
		super(_context);
		// With no FullFriends the id list stays empty, and makeParams, which reads
		// fullFriends.getMe(), fails inside execute's try, so nothing is posted.
		init();
	}

	@Override
	public String getResponse() {
		return response;
	}

	@Override
	public void execute() throws Exception {
		try {
			EfunLogUtil.logI(TAG, "[SubmitInviteListCmd execute]");
			// The base default is "", so only a URL set through setUrl skips the configured
			// lookup.
			if (EfunStringUtil.isEmpty(url)) {
				// Throws a RuntimeException when no base is configured; the catch below absorbs it
				// and nothing is posted.
				url = ConfigUtils.getConfigedSubmitInviteListUrl(context);
			}
			String site = url + SUBMIT_INVITE_LIST_API;
			EfunLogUtil.logI(TAG, "[SubmitInviteListCmd  execute, site = " + site + "]");
			// makeParams is evaluated before the post, so a failure while building the fields also
			// means no request is sent.
			response	=	HttpRequest.post(site, makeParams());
			
			// A null or empty reply stops here; response keeps that value for getResponse.
			if(TextUtils.isEmpty(response)){
				return;
			}
			EfunLogUtil.logI(TAG, "[SubmitInviteListCmd  execute, response = " + response + "]");
			parseResponse(response);
		}catch (Exception e) {
			// Exceptions are printed and swallowed, so callers see a failure only as a null or
			// empty response.
			e.printStackTrace();
		}
	}
	
	private void parseResponse(String response) {
	}

	/**
	 * Writes into the shared params map and returns that same map, so getParams shows these
	 * entries afterwards; a second call overwrites the same keys.
	 */
	private Map<String, String> makeParams() {
		// The signature and timestamp fields are built from the same timeStamp value.
		params.put(Constants.EFUN_INVITE_CMD_PARAMS_BASECMD_KEY_SIGNATURE, makeSignature());
		params.put(Constants.EFUN_INVITE_CMD_PARAMS_BASECMD_KEY_TIMESTAMP, timeStamp);
		params.put(Constants.EFUN_INVITE_CMD_PARAMS_BASECMD_KEY_GAMECODE, gamecode);
		
		// serverCode, roleid and invitefbid all come from the current player's entry,
		// fullFriends.getMe().
		params.put(Constants.EFUN_INVITE_CMD_PARAMS_SUBMITINVITE_KEY_SERVERCODE, fullFriends.getMe().getServerid());
		params.put(Constants.EFUN_INVITE_CMD_PARAMS_BASECMD_KEY_ACTIVITYCODE, activityCode);
		
		params.put(Constants.EFUN_INVITE_CMD_PARAMS_BASECMD_KEY_UID, uid);
		params.put(Constants.EFUN_INVITE_CMD_PARAMS_SUBMITINVITE_KEY_ROLEID, fullFriends.getMe().getRoleid());
		params.put(Constants.EFUN_INVITE_CMD_PARAMS_SUBMITINVITE_KEY_INVITEFBID, fullFriends.getMe().getFbid());
		params.put(Constants.EFUN_INVITE_CMD_PARAMS_SUBMITINVITE_KEY_FRIENDFBIDS, friendIds);
		
		params.put(Constants.EFUN_INVITE_CMD_PARAMS_BASECMD_KEY_LANGUAGE, language);
		params.put(Constants.EFUN_INVITE_CMD_PARAMS_SUBMITINVITE_KEY_INVITETYPE, inviteType);
		
		return params;
	}

	private String makeSignature(){
		// MD5 of appkey, timeStamp and uid joined with no separator, e.g. "k1", "100" and "7" hash
		// the string "k11007".
		return EfunStringUtil.toMd5(appkey + timeStamp + uid, false);
	}
	
}
