/*
 * Converts a map from uid to Facebook friends into an invite JSON string, parses that same shape
 * back, and stores such strings in the local database under two fixed keys. createJsonFromMap
 * keeps only each friend's fbid and then has createJson build the text by hand.
 * getFriendListMapFromLocalJson reverses this, rebuilding friends that carry only their fbid. The
 * save and get methods pair up by key, so a string saved under one key is read back only through
 * the getter that uses the same key.
 */
package com.talnora.invite.utils;

import android.content.Context;

import com.talnora.core.db.EfunDatabase;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.invite.entity.FacebookFriend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataUtils {
	private static String TAG = "efun_DataUtils";

	/**
	 * Each friend is reduced to its fbid. The output lists uids in the HashMap's iteration order,
	 * so that order is not fixed.
	 */
	public static String createJsonFromMap(Map<String,List<FacebookFriend>> map){
		Map<String,List<String>> stringMap = new HashMap<String,List<String>>();
    	for(Map.Entry<String,List<FacebookFriend>> entry:map.entrySet()){
    		List<String> stringList = new ArrayList<String>();
    		List<FacebookFriend> friendlist = entry.getValue();
    		for(FacebookFriend fbfriend:friendlist){
    			stringList.add(fbfriend.getFbid());
    		}
    		stringMap.put(entry.getKey(), stringList);
    	}
    	return createJson(stringMap);
    }
    
    /**
     * Example: {u1=[a,b]} becomes {"invite":[{"uid":"u1","ids":[{"id":"a"},{"id":"b"}]}]}, which
     * getFriendListMapFromLocalJson can read back.
     */
    private static String createJson(Map<String,List<String>> map){
    	StringBuilder sb = new StringBuilder();
    	sb.append("{\"invite\":[");
    	for(String key:map.keySet()){
    		sb.append("{\"uid\":\"").append(key).append("\",\"ids\":[");
    		List<String> list = map.get(key);
    		for(String s:list){
    			sb.append("{\"id\":\"").append(s).append("\"},");
    		}
    		// drop the trailing comma only, an empty list leaves none
    		if(sb.charAt(sb.length()-1)==','){
    			sb.deleteCharAt(sb.length()-1);
    		}
    		sb.append("]},");
    	}
    	// Removes the comma after the last uid object. With an empty map the last character is
    	// '[', so the result is {"invite":[]}.
    	if(sb.charAt(sb.length()-1)==','){
    		sb.deleteCharAt(sb.length()-1);
    	}
    	sb.append("]}");
    	EfunLogUtil.logI(TAG, "[DataUtils createJson] "+sb.toString());
    	return sb.toString();
    }

	/**
	 * Returns an empty map for empty input, but null when the text is not JSON or lacks the
	 * invite, uid, ids or id fields, so callers must handle both results.
	 */
	public static Map<String,List<FacebookFriend>> getFriendListMapFromLocalJson(String jsonString){
		Map<String,List<FacebookFriend>> friendListMap = new HashMap<String,List<FacebookFriend>>();
		if(EfunStringUtil.isEmpty(jsonString))
			return friendListMap;
		List<FacebookFriend> friendListWithUid = null;
		try {
			JSONObject jo = new JSONObject(jsonString);
			JSONArray inviteArray = jo.getJSONArray("invite");
			for(int i=0;i<inviteArray.length();i++){
				JSONObject joa = inviteArray.getJSONObject(i);
				String uid = joa.getString("uid");
				JSONArray jsona = joa.getJSONArray("ids");
				friendListWithUid = new ArrayList<FacebookFriend>();
				for(int j=0;j<jsona.length();j++){
					FacebookFriend fbf = new FacebookFriend();
					JSONObject job = jsona.getJSONObject(j);
					String id = job.getString("id");
					fbf.setFbid(id);
					friendListWithUid.add(fbf);
				}
				// If a uid appears twice, the later list replaces the earlier one.
				friendListMap.put(uid, friendListWithUid);
			}
			return friendListMap;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static void saveFriendListJsonToLocalFriendList(Context context,String jsonToSave){
		EfunDatabase.saveSimpleInfo(context, "Efun.db", "efun_invite_key_local_friend_list", jsonToSave);
	}
	
	public static String getFriendListJsonFromLocalFriendList(Context context){
		return EfunDatabase.getSimpleString(context, "Efun.db", "efun_invite_key_local_friend_list");
	}
	
	/**
	 * Uses the invite-list key, which is separate from the friend-list key used by the pair of
	 * methods above.
	 */
	public static void saveInviteListJsonToLocalFriendList(Context context,String jsonToSave){
		EfunDatabase.saveSimpleInfo(context, "Efun.db", "efun_invite_key_local_invite_list", jsonToSave);
	}
	
	public static String getInviteListJsonToLocalFriendList(Context context){
		return EfunDatabase.getSimpleString(context, "Efun.db", "efun_invite_key_local_invite_list");
	}
	
	/**
	 * Returns true for both null and an empty list, so one call covers both cases.
	 */
	public static boolean friendListIsNULLOrEmpty(List<FacebookFriend> _friendlist){
		if(_friendlist==null){
			return true;
		}
		if(_friendlist.isEmpty()){
			return true;
		}
		return false;
	}
	
}
