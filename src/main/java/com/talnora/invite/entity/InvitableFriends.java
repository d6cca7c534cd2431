/*
 * Groups the friend lists used while inviting: the full invitable list, the selected list, those
 * already invited, those left, and a list to submit. invitableFriendList and submitList start null
 * until set, while the other three start as empty lists. Each setter stores the reference it is
 * given, so the caller and this holder share the same list afterwards.
 */
package com.talnora.invite.entity;

import java.util.ArrayList;
import java.util.List;

public class InvitableFriends {
	private List<FacebookFriend> invitableFriendList;
	
	/**
	 * selected list
	 */
	private List<FacebookFriend> inviteList = new ArrayList<FacebookFriend>();
	
	/**
	 * friend invited already
	 */
	private List<FacebookFriend> alreadyInviteList = new ArrayList<FacebookFriend>();
	private List<FacebookFriend> leftInvitableFriend = new ArrayList<FacebookFriend>();
	
	private List<FacebookFriend> submitList;
	
	public List<FacebookFriend> getAlreadyInviteList() {
		return alreadyInviteList;
	}

	public void setAlreadyInviteList(List<FacebookFriend> alreadyInviteList) {
		this.alreadyInviteList = alreadyInviteList;
	}

	public List<FacebookFriend> getLeftInvitableFriend() {
		return leftInvitableFriend;
	}

	public void setLeftInvitableFriend(List<FacebookFriend> leftInvitableFriend) {
		this.leftInvitableFriend = leftInvitableFriend;
	}

	public List<FacebookFriend> getInvitableFriendList() {
		return invitableFriendList;
	}
	
	public void setInvitableFriendList(List<FacebookFriend> invitableFriendList) {
		this.invitableFriendList = invitableFriendList;
	}
	
	public List<FacebookFriend> getInviteList() {
		return inviteList;
	}
	
	public void setInviteList(List<FacebookFriend> inviteList) {
		this.inviteList = inviteList;
	}

	public List<FacebookFriend> getSubmitList() {
		return submitList;
	}

	public void setSubmitList(List<FacebookFriend> submitList) {
		this.submitList = submitList;
	}
}
