/*
 * Holds a map from uid to invited friends and looks up the list for its own uid. getInvitedlist
 * needs setMap to have been called first, and it returns null when the map has no entry for uid.
 */
package com.talnora.invite.entity;

import java.util.List;
import java.util.Map;

public class LocalFileInvitedFriends {

	private String uid;
	private Map<String, List<FacebookFriend>> map;
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public Map<String, List<FacebookFriend>> getMap() {
		return map;
	}
	public void setMap(Map<String, List<FacebookFriend>> map) {
		this.map = map;
	}

	public List<FacebookFriend> getInvitedlist() {
		return map.get(uid);
	}
	
	public LocalFileInvitedFriends(String _uid)
	{
		uid = _uid;
	}
}
