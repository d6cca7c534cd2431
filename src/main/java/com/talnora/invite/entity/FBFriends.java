/*
 * Wraps one user's friend list along with the uid given at construction. size() throws
 * EfunException, rather than returning 0, while no list has been set.
 */
package com.talnora.invite.entity;

import com.talnora.core.exception.EfunException;

import java.util.List;

public class FBFriends {
	
	public FBFriends(String _uid)
	{
		uid = _uid;
	}
	
	private String uid;
    private List<FacebookFriend> friendlist;

	public List<FacebookFriend> getFriendlist() {
		return friendlist;
	}

	public void setFriendlist(List<FacebookFriend> friendlist) {
		this.friendlist = friendlist;
	}
	
	public int size()
	{
		if(friendlist != null)
		{
			return friendlist.size();
		}
		else{
			throw new EfunException("null fb friend list");
		}
	}
    
}
