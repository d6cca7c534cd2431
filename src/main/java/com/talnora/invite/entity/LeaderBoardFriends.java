/*
 * Ranks friends for a leaderboard. sort orders the server list by score2 and then by score, both
 * descending. It writes 1-based ranks into each entry, and into the current user when fbid
 * matches, then copies the result into sortList. The server and fetched lists are set from
 * outside, for example by FullFriends.setLeaderBoardFriends. sort does not read friendListFromFB.
 */
package com.talnora.invite.entity;

import com.talnora.core.tools.EfunLogUtil;

import java.util.ArrayList;
import java.util.List;

public class LeaderBoardFriends {
	private static String TAG = "LeaderBoardFriends";
	private List<FacebookFriend> sortList;
	
	private List<FacebookFriend> friendListFromServer;
	public List<FacebookFriend> getSortList() {
		return sortList;
	}
	public List<FacebookFriend> getFriendListFromServer() {
		return friendListFromServer;
	}

	public void setFriendListFromServer(List<FacebookFriend> friendListFromServer) {
		this.friendListFromServer = friendListFromServer;
	}

	public List<FacebookFriend> getFriendListFromFB() {
		return friendListFromFB;
	}

	public void setFriendListFromFB(List<FacebookFriend> friendListFromFB) {
		this.friendListFromFB = friendListFromFB;
	}

	private List<FacebookFriend> friendListFromFB;
	

	private List<FacebookFriend> createTestFacebookFriendsForLeaderBoard()
    {
		
		friendListFromServer = new ArrayList<FacebookFriend>();
	    FacebookFriend fb = null;
	    for(int i = 0; i < 10; i++)
	    {
	    	fb = new FacebookFriend();
	    	fb.setFbid(String.valueOf(i));
	    	fb.setEfunuid(String.valueOf(i));
	    	fb.setName(String.valueOf(i));
	    	fb.setRolelevel(String.valueOf(i));
	    	fb.setServerid(String.valueOf(i));
	    	fb.setEfunuid(String.valueOf(i));
	    	fb.setScore(i);
	    	friendListFromServer.add(fb);
	    }
	    return friendListFromServer;
    }
	
	/**
	 * friendListFromServer must be set before calling. It is reordered in place, and sortList is a
	 * new list holding the same entries.
	 */
	public void sort(FacebookFriend _me)
	{
		sortList = new ArrayList<FacebookFriend>();
		List<FacebookFriend> insertList = new ArrayList<FacebookFriend>();
		
		FacebookFriend temp = null;
		
		// sort by score2 descending, ties by score descending
		for(int i = 0; i < friendListFromServer.size(); i++)
		{
			// This is an exchange sort: the entry at i is swapped with any later entry that ranks
			// higher, so after each pass i holds the best remaining one. Example with (score2,
			// score): A(5,1), B(7,0), C(5,3) becomes B, A, C after i=0 and B, C, A after i=1.
			for(int j = i+1; j < friendListFromServer.size(); j++)
			{
				if(friendListFromServer.get(i).getScore2() < friendListFromServer.get(j).getScore2())
				{
					temp = friendListFromServer.get(i);
					friendListFromServer.set(i, friendListFromServer.get(j));
					friendListFromServer.set(j, temp);
				}
				else if(friendListFromServer.get(i).getScore2() == friendListFromServer.get(j).getScore2())
				{
					if(friendListFromServer.get(i).getScore() < friendListFromServer.get(j).getScore())
					{
						temp = friendListFromServer.get(i);
						friendListFromServer.set(i, friendListFromServer.get(j));
						friendListFromServer.set(j, temp);
					}
				}
			}
		}
		
		for(int i = 0; i < friendListFromServer.size(); i++)
		{
			temp = friendListFromServer.get(i);
			// Ranks follow list position, so tied entries still get distinct ranks.
			temp.setRank(i+1);
			
			// _me keeps its previous rank, -1 by default, when no entry shares its fbid.
			if(temp.getFbid().equals(_me.getFbid()))
			{
				_me.setRank(i+1);
			}
		}
		
		sortList.addAll(friendListFromServer);
		
		List<FacebookFriend> originalSortedList = new ArrayList<FacebookFriend>();
		
		for(int i = 0; i < sortList.size(); i++)
		{
			EfunLogUtil.logI(TAG, "[LeaderBoardFriends sort] sort list: " + sortList.hashCode() + " [friend " + i + "] uid: " + sortList.get(i).getEfunuid() + ", score: " + sortList.get(i).getScore());
		}
	}
}
