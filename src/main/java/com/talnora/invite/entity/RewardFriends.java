/*
 * Holds a list that starts empty and is never replaced, so callers add to the list the getter
 * returns.
 */
package com.talnora.invite.entity;

import java.util.ArrayList;
import java.util.List;

/** Friends who sent the player a gift. */
public class RewardFriends {
	private List<FacebookFriend> sendGiftFriendList = new ArrayList<FacebookFriend>();

	public List<FacebookFriend> getSendGiftFriendList() {
		return sendGiftFriendList;
	}
}
