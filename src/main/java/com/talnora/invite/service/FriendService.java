/*
 * Thin service layer for the invite feature. Each instance method logs its name under one tag and
 * forwards the call. Facebook friend lookups go to FriendDao, leaderboard, reward, friend-list and
 * gift requests go to GameDao, and invites go to VKUtils. Every instance method returns void:
 * results come back through the caller's FBServiceListener or EfunCommandCallBack. The static
 * findFacebookFriendByFbid searches a leaderboard list already held in FullFriends.
 */
package com.talnora.invite.service;

import android.content.Context;

import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.invite.dao.FriendDao;
import com.talnora.invite.dao.GameDao;
import com.talnora.invite.entity.FacebookFriend;
import com.talnora.invite.entity.FullFriends;
import com.talnora.vk.invite.utils.VKUtils;

import java.util.List;

public class FriendService {

	private static String TAG = "efun_FriendService";
	
	/**
	 * Each FriendService creates its own pair of DAOs and holds no other state.
	 */
	private FriendDao fdao = new FriendDao();
	private GameDao gdao = new GameDao();
	/**
	 * 查看自己
	 */
	public void findMe(Context context,FBServiceListener listener){
		EfunLogUtil.logI(TAG, "[FriendService findMe]");
		// The ME constant asks for the current user's own entry instead of a friend list.
		fdao.getEfunFbFriend(context, FriendDao.CONSTANT_FBFRIEND_ID_ME,listener);
	}
	
	/**
	 * 获得好友列表（和自己一起的）
	 */
	public void findFriends(Context context,FullFriends fullFriends, FBServiceListener listener){
		EfunLogUtil.logI(TAG, "[FriendService findFriends]");
		fdao.getEfunFbFriends(context, fullFriends, FriendDao.CONSTANT_FBFRIEND_ID_FRIENDS,listener);
	}
	
	/**
	 * 获得可被邀请的好友列表
	 */
	public void findInvitableFriends(Context context,FullFriends fullFriends, FBServiceListener listener){
		EfunLogUtil.logI(TAG, "[FriendService findInvitableFriends]");
		// Same DAO call as findFriends; only the list-type constant differs.
		fdao.getEfunFbFriends(context, fullFriends,  FriendDao.CONSTANT_FBFRIEND_ID_INVITABLE,listener);
	}
	
	/**
	 * 提交好友列表
	 */
	public void submitFriendList(Context context,FullFriends _fullFriends,EfunCommandCallBack callback){
		EfunLogUtil.logI(TAG, "[FriendService submitFriendList]");
		gdao.submit(context, GameDao.CONSTANT_GAMESERVICE_SUBMIT_TYPE_FRIENDLIST, _fullFriends, callback);
	}
	
	/**
	 * 获得排名榜
	 */
	public void getLeaderBoard(Context context,FullFriends _fullFriendList, EfunCommandCallBack callback) {
		EfunLogUtil.logI(TAG, "[FriendService getLeaderBoard]");
		gdao.find(context, _fullFriendList,GameDao.CONSTANT_GAMESERVICE_FIND_TYPE_LEADERBOARD, callback);
	}
	
	/**
	 * 发出请求
	 */
	public void inviteFriends(Context context,List<FacebookFriend> inviteList,FBServiceListener listener){
		EfunLogUtil.logI(TAG, "[FriendService inviteFriends]");
		// Invites go through VKUtils rather than a DAO, and the outcome arrives on listener.
		VKUtils.inviteFriends(context, listener, inviteList);
	}
	
	/**
	 * 提交邀请的好友列表
	 */
	public void submitInviteFriendList(Context context,FullFriends _fullFriends,EfunCommandCallBack callback){
		EfunLogUtil.logI(TAG, "[FriendService submitInviteFriendList]");
		gdao.submit(context, GameDao.CONSTANT_GAMESERVICE_SUBMIT_TYPE_INVITELIST, _fullFriends,callback);
	}
	
	
	
	/**
	 * 获得奖励信息
	 */
	public void getRewardList(Context context,FullFriends _fullFriendList, EfunCommandCallBack callback){
		EfunLogUtil.logI(TAG, "[FriendService getReward]");
		gdao.find(context,_fullFriendList, GameDao.CONSTANT_GAMESERVICE_FIND_TYPE_REWARDLIST, callback);
	}
	
	/**
	 * 赠送奖励
	 */
	public void sendGift(Context context, FullFriends fullFriend, EfunCommandCallBack callback){
		EfunLogUtil.logI(TAG, "[FriendService sendGift]");
		gdao.submit(context, GameDao.CONSTANT_GAMESERVICE_GIFT_TYPE_SEND, fullFriend, callback);
	}
	
	
	/**
	 * Linear scan of the leaderboard's sorted list that returns the first friend whose fbid equals
	 * the given id, or null if none matches. A null fbid matches nothing. The leaderboard and its
	 * sort list must be present, and each friend's fbid must be non-null.
	 */
	public static FacebookFriend findFacebookFriendByFbid(FullFriends fullFriend, String fbid){
		for (int i = 0; i < fullFriend.getLeaderBoardFriends().getSortList().size(); i++) {
			FacebookFriend friend = fullFriend.getLeaderBoardFriends().getSortList().get(i);
			if(friend.getFbid().equals(fbid)){
				return friend;
			}
		}		
		return null;
	}
	
	/**
	 * 领取默认礼物
	 */
	public void claimDefaultReward(Context context, FullFriends fullFriend, EfunCommandCallBack callback){
		EfunLogUtil.logI(TAG, "[FriendService claimDefaultReward]");
		gdao.submit(context, GameDao.CONSTANT_GAMESERVICE_GIFT_TYPE_RECEIVE_DEFAULT, fullFriend, callback);
	}
	
	/**
	 * 领取邀请礼物
	 */
	public void claimInviteReward(Context context,FullFriends fullFriend, EfunCommandCallBack callback){
		EfunLogUtil.logI(TAG, "[FriendService claimInviteReward]");
		gdao.submit(context, GameDao.CONSTANT_GAMESERVICE_GIFT_TYPE_RECEIVE_INVITE, fullFriend, callback);
	}
	
	/**
	 * 领取别人赠送的礼物
	 */
	public void claimReceivedReward(Context context,FullFriends fullFriend, EfunCommandCallBack callback){
		EfunLogUtil.logI(TAG, "[FriendService claimReceivedReward]");
		gdao.submit(context, GameDao.CONSTANT_GAMESERVICE_GIFT_TYPE_RECEIVE_GIFT, fullFriend, callback);
	}
	
	/**
	 * The three onComplete overloads let one listener receive a friend list, a single friend or a
	 * text message.
	 */
	public static interface FBServiceListener{
		void onComplete(List<FacebookFriend> friends);
		void onComplete(String message);
		void onComplete(FacebookFriend friend);	
	}
	
}
