/*
 * Caches the locally stored friend lists both as a JSON string and as a map from uid to list, and
 * exposes the list for its own uid. The constructor loads the JSON through DataUtils, parses it
 * into the map and picks the entry for uid. Each setter then re-derives the other forms so
 * jsondata, listMap and currentLocalFriendlist match. Every path that sets currentLocalFriendlist
 * takes it from, or puts it into, listMap under uid, so callers that add to it change the map.
 * invalide() turns those changes back into jsondata.
 */
package com.talnora.invite.entity;

import android.content.Context;

import com.talnora.invite.utils.DataUtils;

import java.util.List;
import java.util.Map;

public class LocalFileFriends {
	private static String TAG = "LocalFileFriends";
	/**
	 * Changing uid through setUid does not reselect currentLocalFriendlist. The next setListMap or
	 * setJsondata call does.
	 */
	private String uid;
	private String jsondata;
	private Map<String, List<FacebookFriend>> listMap;
	/**
	 * This is null when the map has no entry for uid.
	 */
	private List<FacebookFriend> currentLocalFriendlist;
	
	public String getUid() {
		return uid;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}

	public List<FacebookFriend> getCurrentLocalFriendlist() {
		return currentLocalFriendlist;
	}
	
	/**
	 * Call this after changing the current list in place. Without it, jsondata still reflects the
	 * old map.
	 */
	public void invalide()
	{
		jsondata = DataUtils.createJsonFromMap(listMap);
	}
	
	
	public void setCurrentLocalFriendlist(List<FacebookFriend> currentLocalFriendlist) {
		this.currentLocalFriendlist = currentLocalFriendlist;
		
		// listMap must already be non-null here. The put replaces any list stored under uid.
		listMap.put(uid, this.currentLocalFriendlist);
		
		jsondata = DataUtils.createJsonFromMap(listMap);
	}
	
	public void setListMap(Map<String, List<FacebookFriend>> listMap)
	{
		this.listMap = listMap;

		jsondata = DataUtils.createJsonFromMap(listMap);
		currentLocalFriendlist = listMap.get(uid);
	}
	
	public LocalFileFriends(Context _context, String _uid)
	{
		uid = _uid;
		context = _context;
		
		//1.jsondata
		jsondata = DataUtils.getFriendListJsonFromLocalFriendList(context);
		//2.listMap
		listMap = DataUtils.getFriendListMapFromLocalJson(jsondata);
		//3.currenList
		currentLocalFriendlist = listMap.get(uid);
	}

	private Context context;

	public String getJsondata() {
		return jsondata;
	}
	
	public void setJsondata(String _jsondata) {
		jsondata = _jsondata;
		listMap = DataUtils.getFriendListMapFromLocalJson(jsondata);
		currentLocalFriendlist = listMap.get(uid);
	}
	
	public Map<String, List<FacebookFriend>> getListMap() {
		return listMap;
	}

	@Override
	public String toString() {
		StringBuilder mapSB = new StringBuilder("");
		StringBuilder listSB = new StringBuilder("");
		mapSB.append("map: ");
		// Iterates listMap directly, so it needs a non-null map. The current list may be null and
		// then prints as null.
		for(Map.Entry<String, List<FacebookFriend>> entry : listMap.entrySet())
		{
			mapSB.append("[ uid: ").append(entry.getKey()).append(", list: { ");
			for(FacebookFriend fbFriend : entry.getValue())
			{
				mapSB.append(fbFriend.getFbid()).append(", ");
			}
			mapSB.append("}]\n");
		}
		
		listSB.append("list: {");
		if(currentLocalFriendlist != null)
		{
			for(FacebookFriend fbFriend : currentLocalFriendlist)
			{
				listSB.append(fbFriend.getFbid()).append(", ");
			}
			listSB.append("}\n");
		}
		else{
			listSB.append(" null }\n");
		}

		
		return "[LocalFileFriends] uid: " + uid + ", jsondata: " + jsondata + "\n" + ", map: " + mapSB.toString() + ", list: " + listSB.toString();
	}
}
