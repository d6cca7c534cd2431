/*
 * Binds a third-party id to the current user on the server and keeps the reply's code and message
 * in mFbBindResponse. The constructor passes the id to a private init overload, which first runs
 * the inherited init and then stores the id. Unlike the reward commands, execute catches nothing,
 * so anything thrown while building parameters or posting reaches the caller.
 */
package com.talnora.invite.task.cmd;

import android.content.Context;
import android.text.TextUtils;

import com.talnora.core.http.HttpRequest;
import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.invite.entity.FullFriends;
import com.talnora.invite.task.cmd.base.EfunBaseInviteCmd;
import com.talnora.invite.task.response.FbBindResponse;
import com.talnora.invite.utils.ConfigUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FbBindCmd extends EfunBaseInviteCmd{

	private static final long serialVersionUID = 1L;
	private static String TAG = "FbBindCmd";
	private static String FB_INVITE_BIND_API = "invite_banding.shtml";
     
    public FbBindResponse mFbBindResponse;
    /**
     * Starts empty and is overwritten by whatever the constructor receives, null included.
     */
    private String fbid = "";
    

	public FbBindCmd(Context _context, FullFriends _fullFriends,
			EfunCommandCallBack callback, String fbid) {
		super(_context, _fullFriends, callback);
		init(fbid);
	}
 
	private void init(String fbid){
		super.init();
		this.fbid = fbid;
	}

	@Override
	public String getResponse() {
		return response;
	}

	@Override
	public void execute() throws Exception {
		EfunLogUtil.logI(TAG, "FbBindCmd execute");
		if(EfunStringUtil.isEmpty(url)){
			url = ConfigUtils.getFbBindUrl(context);
		}
		String site = url + FB_INVITE_BIND_API;
		EfunLogUtil.logI(TAG, "FbBindCmd execute + site:" + site);
		response = HttpRequest.post(site, makeParams());
		EfunLogUtil.logI(TAG, "FbBindCmd execute + response:" + response);
		parseResponse(response);
	}
	
	private void parseResponse(String response) {
		// A new response object is created on every parse, so a completed execute leaves
		// mFbBindResponse non-null. Its fields stay unset for an empty reply or bad JSON.
		mFbBindResponse = new FbBindResponse();
		try {
			if (!TextUtils.isEmpty(response)) {
				JSONObject mJsonObject = new JSONObject(response);
				mFbBindResponse.setCode(mJsonObject.optString("code"));
				mFbBindResponse.setMessage(mJsonObject.optString("message"));
			}
		} catch (JSONException e) {
			EfunLogUtil.logI(TAG, "FbBindCmd parseResponse exception");
			e.printStackTrace();
		}
	}
	private Map<String, String> makeParams() {
		params.put("gameCode", gamecode);
		params.put("userid", uid);
		params.put("thirdid", fbid);
		params.put("signature", makeSignature());
		params.put("language", language);
		params.put("timestamp", timeStamp);
		return params;
	}
	private String makeSignature(){
		// Digest order: appkey, uid, third-party id, timestamp; no game code is included.
		return EfunStringUtil.toMd5(appkey + uid + fbid + timeStamp, false);
	}

}
