/*
 * Routes friend lookups by a request id string. Each public method compares the id against the
 * CONSTANT_FBFRIEND_ID_* values and forwards to the matching VKUtils call together with the
 * caller's FriendService listener. Neither method returns data itself. An id that matches no
 * branch does nothing, and the listener is not passed anywhere.
 */
package com.talnora.invite.dao;

import android.content.Context;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.invite.entity.FacebookFriend;
import com.talnora.invite.entity.FullFriends;
import com.talnora.invite.service.FriendService;
import com.talnora.vk.invite.utils.VKUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendDao {
	private static String TAG = "FriendDao";
	
	/**
	 * These are the request ids the methods below accept. The comparison is requestid.equals(...),
	 * so a null requestid throws NullPointerException before any branch runs.
	 */
	public static String CONSTANT_FBFRIEND_ID_ME = "me";
	public static String CONSTANT_FBFRIEND_ID_INVITABLE = "invitable";
	public static String CONSTANT_FBFRIEND_ID_FRIENDS = "friends";
	
	//interface
	public interface FBFriendDaoListener 
	{
		void onComplete(List<FacebookFriend> fbFriendlist);
		void onComplete(FacebookFriend fbFriend);
	}
	
	//--------------------------------------- public method ---------------------------------------------------------------
	
	public void getEfunFbFriend(final Context context, String requestid, final FriendService.FBServiceListener listener)
	{
		// A fresh FacebookFriend with constructor defaults is handed to findFbMe to be filled.
		// Only the "me" id reaches that call; for any other id the object is simply discarded.
		FacebookFriend fbFriend = new FacebookFriend();
		if(requestid.equals(CONSTANT_FBFRIEND_ID_ME))
		{
			VKUtils.findFbMe(context, fbFriend, listener);
		}
		
	}
	
	/**
     * 用來取得朋友列表，可能取得FB朋友清單、Invitable Friend清單
     * note: 只在參數requestid為 CONSTANT_FBFRIEND_ID_FRIENDS 與 CONSTANT_FBFRIEND_ID_INVITABLE 時使用
     * @param context
     * @param fullFriends
     * @param requestid
     * @param listener
     */
	public void getEfunFbFriends(Context context, FullFriends fullFriends,
			String requestid, FriendService.FBServiceListener listener)
	{
		// The list is created here and passed down, so the caller never sees it except through
		// what the listener receives.
		List<FacebookFriend> fbFriendList = new ArrayList<FacebookFriend>();
		
		// "friends" and "invitable" are matched in that order; anything else, including "me",
		// skips both calls.
		if(requestid.equals(CONSTANT_FBFRIEND_ID_FRIENDS))
		{
			EfunLogUtil.logI(TAG, "[FriendDao getEfunFbFriends]");
			VKUtils.findFacebookFriends(fbFriendList, listener);
		}
		else if(requestid.equals(CONSTANT_FBFRIEND_ID_INVITABLE))
		{
			EfunLogUtil.logI(TAG, "[FriendDao getEfunInvitableFbFriends]");
			VKUtils.findFacebookInvitableFriends(fullFriends, fbFriendList, listener);
		}
	}
}
