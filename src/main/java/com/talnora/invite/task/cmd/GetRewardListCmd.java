/*
 * Fetches the player's invite rewards by posting a signed request built from the player's own
 * entry in FullFriends, then turns the JSON reply into a RewardList that holds per-friend invite
 * rewards and separate default rewards. init sets the activity code, execute resolves the url and
 * posts the form, and parseResponse fills responseObj. Inside the try block every failure path,
 * whether an empty reply, a code other than "1000", a JSON error or an exception, ends in
 * setErrorResponse. Errors raised while resolving the url happen before that block and reach the
 * caller.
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
import com.talnora.invite.entity.Reward;
import com.talnora.invite.entity.RewardList;
import com.talnora.invite.task.cmd.base.EfunBaseInviteCmd;
import com.talnora.invite.task.response.GetRewardListResponse;
import com.talnora.invite.utils.ConfigUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
  * @描述：从服务器上获取奖励数据命令
 */
public class GetRewardListCmd extends EfunBaseInviteCmd {

	private static final long serialVersionUID = 1L;
	private static String TAG = "GetRewardListCmd";
	/**
	 * Set in init from the invite activity-code resource, unlike the leaderboard commands, which
	 * use the rank resource.
	 */
	protected String activityCode;
	private static String GET_REWARDLIST_API = "invite_findAllGiftsAndfriends.shtml";

	private GetRewardListResponse responseObj;

	public GetRewardListCmd(Context _context,FullFriends _fuFullFriends,EfunCommandCallBack callback) {
		super(_context, _fuFullFriends,callback);
		init();
	}
	
	@Override
	protected void init() {
		super.init();
		// Example of the composition: gamecode is prefixed directly to the resource string with
		// nothing between them.
		activityCode = gamecode+ EfunResourceUtil.findStringByName(context,"efun_invite_cmd_invite_activitycode");
		
	}


	@Override
	public String getResponse() {
		return response;
	}

	public GetRewardListResponse getResponseObj() {
		return responseObj;
	}

	@Override
	public void execute() throws Exception {
		EfunLogUtil.logI(TAG, "[GetRewardListCmd execute]");
		// Runs outside the try block, so an exception from ConfigUtils propagates to the caller
		// and responseObj is not replaced.
		if(EfunStringUtil.isEmpty(this.url)){
			this.url = ConfigUtils.getConfigedGetRewardListUrl(context);
		}
		String site = url + GET_REWARDLIST_API;
		EfunLogUtil.logI(TAG, "[GetRewardListCmd  execute, site = "+site+"]");
		try {
			// A new result is made on each call. An empty reply, like any failure below, gives the
			// error response.
			responseObj = new GetRewardListResponse();
			this.response = HttpRequest.post(site, makeParams());
			if(TextUtils.isEmpty(this.response)){
				this.setErrorResponse(responseObj);
				return;
			}
			EfunLogUtil.logI(TAG, "[GetRewardListCmd  execute, response = "+this.response+"]");
			this.parseResponse(this.response);
		} catch (Exception e) {
			// The exception is logged, not rethrown, and the result gets the error response.
			EfunLogUtil.logI(TAG, "[GetRewardListCmd  execute, exception: "+e+"]");
			this.setErrorResponse(responseObj);
		}

	}

	private void setErrorResponse(GetRewardListResponse _response) {
		_response.setCode("2000");
		_response.setMessage("get null reward list!");
		// The list is set to null, so callers must check the code before using the reward list.
		_response.setRewardList(null);
	}

	/**
	 * @param response 服务器返回的奖励列表
	 * 解析后设置给responseObj
	 */
	private void parseResponse(String response) {
		EfunLogUtil.logI(TAG, "[GetRewardListCmd  parseResponse]"+ ">>>>>>>>>"+response);
		if (EfunStringUtil.isEmpty(response)) {
			this.setErrorResponse(responseObj);
			return;
		}
		try {
			JSONObject jsonObj = new JSONObject(response);
			String code = jsonObj.optString("code");
			// Any code other than "1000", including an absent one that optString returns as "",
			// counts as failure.
			if (!code.equals("1000")) {
				this.setErrorResponse(responseObj);
				return;
			}
			RewardList rewardList = new RewardList();
			int cycleTimes = jsonObj.optInt("cycleTimes");
			int invitedCount =jsonObj.optInt("invitedCount");
			// Kept as the raw string from the server; it is not split here.
			String  fbids = jsonObj.optString("invitedFbids");
			String message = jsonObj.optString("message");
			//invite reward list
			JSONArray data = jsonObj.optJSONArray("data");
			if(data != null){
				for(int i =0;i<data.length();i++){
					JSONObject job = data.getJSONObject(i);	
					String friendfbid = job.optString("friendfbid");
					String serial = job.optString("serial");
					String status=job.optString("status");	
					Reward reward = new Reward();
					FacebookFriend fromFriend = new FacebookFriend();
					fromFriend.setFbid(friendfbid);
					reward.setRewardType(Reward.REWARDTYPE_REWARD_INVITE);
					reward.setSeria(serial);
					reward.setFromFriend(fromFriend);
					// Status "1" marks the invite reward as not yet received; every other value,
					// including a missing status, counts as received.
					if(status.equals("1")){
						reward.setReceiveState(false);
					}
					else{
						reward.setReceiveState(true);
					}

					// Entries are appended in the order the server lists them.
					rewardList.getInviteRewardlist().add(reward);
				}				
			}
			//floor reward list
			JSONArray gifts = jsonObj.optJSONArray("gifts");
			if(gifts != null){
				for(int i =0;i<gifts.length();i++){
					JSONObject job = gifts.getJSONObject(i);	
					String isDefault = job.optString("isDefault");
					String received = job.optString("received");
					String rewardCode = job.optString("rewardCode");
					int rewardConCount =job.optInt("rewardConCount");
					String rewardCondition = job.optString("rewardCondition");
					String rewardContent = job.optString("rewardContent");
					String rewardName = job.optString("rewardName");	
					
					// Only gifts whose isDefault is "F" become default rewards; for example, a
					// gift with isDefault "T" is read and then dropped.
					if(isDefault.equals("F")){
						Reward reward = new Reward();
						reward.setRewardType(Reward.REWARDTYPE_REWARD_DEFAULT);
						// Here "F" means not received and anything else, including a missing
						// field, means received, which is the reverse of the string test used for
						// invite status above.
						if(received.equals("F")){
							reward.setReceiveState(false);
						}else{
							reward.setReceiveState(true);
						}
						reward.setRewardCode(rewardCode);
						// optInt gives 0 when rewardConCount is absent or not numeric.
						reward.setRewardCount(rewardConCount);
						reward.setRewardCondition(rewardCondition);
						reward.setRewardContent(rewardContent);
						reward.setRewardName(rewardName);
						rewardList.getDefaultRewardlist().add(reward);
					}
				}		
			}
			
			
			EfunLogUtil.logD("cycleTimes: "+cycleTimes+", code: "+code+", gifts:"+gifts);
			// These are applied only after both arrays parse; a malformed reply gives the error
			// response.
			rewardList.setCycleTimes(cycleTimes);
			rewardList.setInviteCount(invitedCount);
			rewardList.setInviteFbIds(fbids);
			//对象内容赋值
			responseObj.setCode(code);
			responseObj.setMessage(message);
			// Code and message are copied only on success; the error path instead sets its own
			// code and message.
			responseObj.setRewardList(rewardList);

		} catch (JSONException e) {
			e.printStackTrace();
			// A JSONException from getJSONObject on a bad element also lands here, so no partly
			// parsed list is exposed.
			this.setErrorResponse(responseObj);
		}
	}

	/**
	 * Depends on fullFriends and its getMe() entry being present, because the server code, role id
	 * and fbid are read from it without checks.
	 */
	private Map<String, String> makeParams(){
		params.put("signature", this.makeSignature());
		params.put("timestamp", timeStamp);
		params.put("gameCode", gamecode);
		params.put("serverCode", fullFriends.getMe().getServerid());
		params.put("activityCode", activityCode);
		params.put("userid", uid);
		params.put("roleid", fullFriends.getMe().getRoleid());
		params.put("invitefbid", fullFriends.getMe().getFbid());
		params.put("language", language);
		// The invite type is the fixed value "VK" on every request.
		params.put("inviteType", "VK");
		return params;
	}
	
	private String makeSignature(){
		 // Hashes appkey, timestamp, activityCode and the uid held by fullFriends, in that order;
		 // this is a different variable from the inherited uid sent as "userid".
		 return EfunStringUtil.toMd5(appkey + timeStamp + activityCode + fullFriends.getUid(), false);
	}
}
