/*
 * Fetches a leaderboard by posting a signed form to a configured endpoint and turns the JSON reply
 * into a GetLeaderBoardResponse that holds FacebookFriend entries. Both constructors call init,
 * which sets the ranking type and activity code that makeParams and makeSignature later read.
 * execute fills the inherited response string first and then has parseResponse fill responseObj,
 * so getResponse and getResponseObj are meaningful only after execute has run. Each execute
 * creates a new responseObj, which replaces any result from an earlier run.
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
import com.talnora.invite.task.response.GetLeaderBoardResponse;
import com.talnora.invite.utils.ConfigUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* @描述： 请求排行榜
 */
public class GetLeaderBoardCmd  extends EfunBaseInviteCmd{
	
	private static final long serialVersionUID = 1L;
	private static String TAG="GetLeaderBoardCmd";
	//排行榜接口-get leader-board api
	private static String GET_LEADERBOARD_API = "rank_billboard.shtml";
	
	/**
	 * Built in init as gamecode followed by a string resource, and sent both as a form field and
	 * inside the signature, so the two always carry the same value.
	 */
	protected String activityCode;
	private String rankingType;	
	/**
	 * Null until execute first runs; after that it is an object that parseResponse either fills or
	 * marks with the error code.
	 */
	private GetLeaderBoardResponse responseObj;
	
	public GetLeaderBoardCmd(Context _context,FullFriends _fullFriendList,EfunCommandCallBack callback) {
		super(_context, _fullFriendList,callback);
		// Calling init here means the ranking type and activity code are in place before execute
		// builds the request.
		init();
	}
	
	public GetLeaderBoardCmd(Context _context){
		super(_context);
		init();
	}

	@Override
	public void execute() throws Exception {
		try{		
			responseObj = new GetLeaderBoardResponse();
			EfunLogUtil.logI(TAG, "[GetLeaderBoardCmd execute]");
			// A url set before execute is kept; only an empty one is replaced by the configured
			// leaderboard base url, and that value stays in the field for later calls.
			if(EfunStringUtil.isEmpty(this.url)){
				this.url = ConfigUtils.getConfigedgetLeaderBoardUrl(context);
			}
			// No separator is added here, so any slash between base url and API name must already
			// end the base url.
			String site = url + GET_LEADERBOARD_API;
			EfunLogUtil.logI(TAG, "[GetLeaderBoardCmd  execute, site = "+site+"]");
			this.response = HttpRequest.post(site, makeParams());
			// On an empty reply execute returns before parsing, so responseObj stays a new object
			// with no code, message or list set.
			if(TextUtils.isEmpty(this.response))return;
			EfunLogUtil.logI(TAG, "[GetLeaderBoardCmd  execute, response = "+this.response+"]");
			this.parseResponse(this.response);
			
		}catch (Exception e) {
			// Every exception in the block, network errors included, is printed and swallowed, so
			// execute does not throw to its caller.
			e.printStackTrace();
		}	
	}
	
	/**
	 * 拼请求参数
	 * @return
	 */
	private Map<String, String> makeParams(){
		// Values are put into the inherited params map, so a second call on the same command
		// overwrites the same keys.
		params.put("gameCode", gamecode);
		// The signature is built from the same timeStamp that is sent next to it.
		params.put("signature", this.makeSignature());
		params.put("timestamp", timeStamp);
		params.put("userid", uid);		
		params.put("activityCode", activityCode);		
		params.put("language", language);		
		// The key is sent with this exact spelling; its value is the "all" set in init.
		params.put("ranKingType", rankingType);	
		params.put("thirdPlate", thirdPlate);	
		params.put("packageName", packageName);	
		params.put("appPlatform", appPlatform);	
		params.put("versions", versions);	
		return params;
	}
	
	/**
	 * 获取排行数据签名
	 * @return
	 */
	private String makeSignature(){
		 // Joins appkey, timestamp, uid, gamecode and activityCode in that order with no separator
		 // and hashes the result, so changing the order or any part gives a different digest.
		 return EfunStringUtil.toMd5(appkey + timeStamp + uid + gamecode + activityCode, false);
	}
	
	@Override
	public String getResponse() {
		return response;
	}
	
	@Override
	protected void init() {		
		super.init();
		rankingType = "all";
		activityCode = gamecode+ EfunResourceUtil.findStringByName(context,"efun_invite_cmd_rank_activitycode");
	}
	
	public GetLeaderBoardResponse getResponseObj(){
		return responseObj;
	}
	
	private void setErrorResponse(GetLeaderBoardResponse _response){
		_response.setCode("2000");
		_response.setMessage("get null leader board!");
	}
	
	private void parseResponse(String _responseStr){
		EfunLogUtil.logI(TAG, "[GetLeaderBoardCmd  parseResponse]");
		if(EfunStringUtil.isEmpty(_responseStr)){
			setErrorResponse(responseObj);	
			return;
		}
		try {
			JSONObject jsonObj = new JSONObject(_responseStr);
			String code = jsonObj.optString("code");
			// Only code "1000" counts as success; any other value, including a missing code, which
			// optString returns as "", sets the error response and skips the rest.
			if(!code.equals("1000")){
				setErrorResponse(responseObj);
				return;
			}			
			String message = jsonObj.optString("message");
			// This local hides the Android context field; inside this method the name refers to
			// the reply's "context" text.
			String context = jsonObj.optString("context");
			String limit = jsonObj.optString("limit");
			String jointMessAge = jsonObj.optString("jointMessAge");
			// If "allData" is missing or not an array, the loop is skipped and the response gets
			// an empty list, not null.
			JSONArray dataSet = jsonObj.optJSONArray("allData");
			List<FacebookFriend> leaderBoardList = new ArrayList<FacebookFriend>();
			if(dataSet != null){
				for(int i =0;i<dataSet.length();i++){
					FacebookFriend friend = new FacebookFriend();
					// getJSONObject throws on an element that is not an object, which ends the
					// whole parse; the opt calls below give "" or 0 for missing keys.
					JSONObject jObj = dataSet.getJSONObject(i);	
					String fbid = jObj.optString("fbid");
					String gameCode = jObj.optString("gameCode");
					String roleName = jObj.optString("roleName");
					String roleid = jObj.optString("roleid");
					String serverName = jObj.optString("serverName"); 
					String serial = jObj.optString("serial");
					int score = jObj.optInt("score");
					int score1 = jObj.optInt("score1");
					int score2 = jObj.optInt("score2");
					int score3 = jObj.optInt("score3");
					int score4 = jObj.optInt("score4");
					String servercode = jObj.optString("serverCode");
					String userid = jObj.optString("userid");
					int drawStatus =jObj.optInt("drawStatus");
					int presenterStatus =jObj.optInt("presenterStatus");
					friend.setFbid(fbid);
					friend.setGamecode(gameCode);
					friend.setRolename(roleName);
					friend.setRoleid(roleid);
					friend.setScore(score);
					friend.setServerName(serverName);
					friend.setScore1(score1);
					friend.setScore2(score2);
					friend.setScore3(score3);
					friend.setScore4(score4);
					friend.setServerid(servercode);
					friend.setEfunuid(userid);
					friend.setSerial(serial);
					friend.setDrawStatus(drawStatus);
					friend.setPresenterStatus(presenterStatus);
					EfunLogUtil.logI(TAG, "[GetLeaderBoardCmd parseResponse] friend: "+friend.toString());
					leaderBoardList.add(friend);
				}				
			}
			// These fields are copied only after every entry has parsed, so after a JSONException
			// responseObj keeps no code, message or list.
			responseObj.setCode(code);
			responseObj.setContext(context);
			responseObj.setJointMessAge(jointMessAge);
			responseObj.setLimit(limit);
			responseObj.setMessage(message);
			responseObj.setLeaderboardList(leaderBoardList);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	

}
