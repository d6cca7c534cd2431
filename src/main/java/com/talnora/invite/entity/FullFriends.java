/*
 * Aggregates everything the invite feature tracks for one uid: the fetched friend list, the
 * friends cached in a local file, the leaderboard, invitable and invited friends, the current
 * user, and reward records. Most members are plain accessors. findExtraFbFriends diffs the fetched
 * list against the cached one, records new friends, appends them to the cache and re-serializes
 * it. setLeaderBoardFriends copies the fetched list into the leaderboard holder. The local-file
 * parts need the two-argument constructor, because the no-argument one leaves uid, context and
 * localfileFriends unset.
 */
package com.talnora.invite.entity;

import android.content.Context;
import android.os.Bundle;

import com.talnora.core.tools.EfunLogUtil;

import java.util.ArrayList;
import java.util.List;

public class FullFriends {
	private static String TAG = "FullFriendList";
	private Context context;
    private String uid;
    private Bundle requestData;
    
	
	public Bundle getRequestData() {
		return requestData;
	}

	public void setRequestData(Bundle requestData) {
		this.requestData = requestData;
	}

	private List<FacebookFriend> increasedFriendList = new ArrayList<FacebookFriend>();
    
    private FBFriends fbFriends;
	private LeaderBoardFriends leaderBoardFriends = new LeaderBoardFriends();
	private InvitableFriends invitableFriends = new InvitableFriends();
	private LocalFileFriends localfileFriends;
	/**
	 * This is built while uid is still null, since field initializers run before the constructor
	 * body. The two-argument constructor then calls setUid to give it the real uid.
	 */
	private LocalFileInvitedFriends localfileInvitedFriends = new LocalFileInvitedFriends(uid);
	private RewardFriends rewardFriends = new RewardFriends();
	private FacebookFriend me;
	private RewardList rewards = new RewardList();
	private FacebookFriend giftToFriend;
	
	private Reward defaultReward = null;
	private Reward inviteReward = null;
	private Reward receivedReward = null;
	
	public Reward getDefaultReward() {
		return defaultReward;
	}

	public void setDefaultReward(Reward defaultReward) {
		this.defaultReward = defaultReward;
	}

	public Reward getInviteReward() {
		return inviteReward;
	}

	public void setInviteReward(Reward inviteReward) {
		this.inviteReward = inviteReward;
	}

	public Reward getReceivedReward() {
		return receivedReward;
	}

	public void setReceivedReward(Reward receivedReward) {
		this.receivedReward = receivedReward;
	}

	public void setRewards(RewardList rewards) {
		this.rewards = rewards;
	}

	public RewardList getRewards() {
		return rewards;
	}

	public FullFriends(Context _context, String _uid)
	{
		uid = _uid;
		
		context = _context;
		// Reads and parses the local friend file at construction time, through LocalFileFriends'
		// constructor.
		localfileFriends = new LocalFileFriends(context, uid);
		localfileInvitedFriends.setUid(uid);
	}
	
	public FullFriends()
	{
		
	}
	
	public FacebookFriend getGiftToFriend() {
		return giftToFriend;
	}

	public void setGiftToFriend(FacebookFriend giftToFriend) {
		this.giftToFriend = giftToFriend;
	}
	
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public List<FacebookFriend> getIncreasedFriendList() {
		return increasedFriendList;
	}

	public void clearIncreasedFriendList() {
		this.increasedFriendList.clear();
	}
	
	public void setIncreasedFriendList(List<FacebookFriend> increasedFriendList) {
		this.increasedFriendList = increasedFriendList;
	}
	
	public FBFriends getFbFriends() {
		return fbFriends;
	}

	public void setFbFriends(FBFriends fbFriends) {
		this.fbFriends = fbFriends;
	}
	
	public void setFbFriends(List<FacebookFriend> _fbFriendList)
	{
		// Created on first use with the uid held at that moment. Later calls reuse it and only
		// swap the list.
		if(fbFriends == null)
		{
			fbFriends = new FBFriends(uid);
		}
		
		fbFriends.setFriendlist(_fbFriendList);
	}
	
	public LocalFileFriends getLocalfileFriends() {
		return localfileFriends;
	}
	
	public LeaderBoardFriends getLeaderBoardFriends() {
		return leaderBoardFriends;
	}
	
	public void setLeaderBoardFriends(List<FacebookFriend> friendListFromServer) {
		leaderBoardFriends.setFriendListFromServer(friendListFromServer);
		
		// The fetched list is copied only if one has already been set. Otherwise the leaderboard
		// keeps whatever fetched list it had before.
		if(getFbFriends() != null)
		{
			leaderBoardFriends.setFriendListFromFB(getFbFriends().getFriendlist());
		}
	}

	public FacebookFriend getMe() {
		return me;
	}

	public void setMe(FacebookFriend me) {
		this.me = me;
	}
	
	/**
	 * 從FB朋友列表跟本地端檔案比較，找出不在local file的朋友
	 * 
	 */
	public void findExtraFbFriends()
	{
		// Needs getFbFriends() and the local current list to be non-null. Example: local ids [a,
		// b] and fetched ids [b, c, d] put c and d into increasedFriendList and grow the local
		// list to [a, b, c, d].
		List<String> localFriendListIds = new ArrayList<String>();
		for(FacebookFriend localFacebookFriend : getLocalfileFriends().getCurrentLocalFriendlist())
		{
			localFriendListIds.add(localFacebookFriend.getFbid());
			EfunLogUtil.logI(TAG, "[FullFriends] local file before id: " + localFacebookFriend.getFbid());
			
		}
		for(FacebookFriend fbfriend : getFbFriends().getFriendlist())
		{
			EfunLogUtil.logI(TAG, "[FullFriends] friend list before id: " + fbfriend.getFbid());
			// The id list is not updated inside this loop. A fetched id that appears twice and is
			// absent locally is therefore added twice.
			if(!localFriendListIds.contains(fbfriend.getFbid()))
			{
				EfunLogUtil.logI(TAG, "[FullFriends contains] friend list before id: " + fbfriend.getFbid());
				// increasedFriendList keeps growing across calls until clearIncreasedFriendList is
				// called.
				increasedFriendList.add(fbfriend);
				// The local current list is the same object LocalFileFriends stores in its map
				// under uid. This add therefore also changes the map that invalide() serializes
				// next.
				getLocalfileFriends().getCurrentLocalFriendlist().add(fbfriend);
			}
		}
		EfunLogUtil.logI(TAG, "[FullFriends] local file before: " + getLocalfileFriends().toString());
		// Rebuilds the cached jsondata from the now-updated map.
		getLocalfileFriends().invalide();
		EfunLogUtil.logI(TAG, "[FullFriends] local file after: " + getLocalfileFriends().toString());
	}
	
	public void setInvitableFriends(List<FacebookFriend> invitableList)
	{
		invitableFriends.setInvitableFriendList(invitableList);
	}

	public InvitableFriends getInvitableFriends() {
		return invitableFriends;
	}

	public LocalFileInvitedFriends getLocalInvitedFriendList() 
	{
		return localfileInvitedFriends;
	}
	
	public RewardFriends getRewardFriends() {
		return rewardFriends;
	}
}
