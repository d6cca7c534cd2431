/*
 * Bridges VK requests into the invite feature's FacebookFriend model and FriendService listener.
 * Current-user and friend lookups go through VKManager's SDK requests and map each VKUser onto a
 * FacebookFriend. Results go to listener.onComplete, which receives either the filled object or
 * list, or an error string. Invitable friends can instead be paged in from the server by repeated
 * commands, and inviteFriends sends one VK message to the invite codes of all chosen friends.
 */
package com.talnora.vk.invite.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.invite.entity.FacebookFriend;
import com.talnora.invite.entity.FullFriends;
import com.talnora.invite.service.FriendService;
import com.talnora.invite.task.TaskExcuter;
import com.talnora.invite.task.cmd.TaskGetInvitableFriendsNextPageCmd;
import com.talnora.vk.entity.VKUser;
import com.talnora.vk.util.VKDataUtil;
import com.talnora.vk.util.VKLogUtil;
import com.talnora.vk.util.VKManager;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import java.util.List;

public class VKUtils {
    public static String TAG = "msj";
    static String fbid = "";
    /**
     * Fills the caller's me object from the signed-in user's profile; the listener fires only when
     * the profile parses, so a failed request or an unparsable reply produces no callback here.
     */
    public static void findFbMe(Context context,final FacebookFriend me,final FriendService.FBServiceListener listener){
        VKManager.getInstance().requestMine(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                super.onComplete(response);

                VKUser user = VKDataUtil.parseUserInfo(response.json.toString());
                VKLogUtil.logD("requestUserById onComplete user:" + user);

                if(user != null){
                    me.setFbid(user.getId());
                    me.setImageuri(user.getPhotoUrl());
                    me.setInvitable(false);
                    me.setSelected(false);
                    me.setName(user.getName());
                    VKLogUtil.logD("requestUserById onComplete name:" + me.getName() + "   photourl:" + me.getImageuri() +
                            "   uid:" + me.getFbid());
                    if(listener != null){
                        VKLogUtil.logD("requestUserById onComplete me:" + me);
                        listener.onComplete(me);
                    }
                }
            }
        });
    }

	/**
	 * Appends every friend from the friends request to the caller's list, so an existing list
	 * grows rather than being replaced; on failure the listener gets the error text instead of the
	 * list.
	 */
	public static void findFacebookFriends(final List<FacebookFriend> friends,final FriendService.FBServiceListener listener){
        VKManager.getInstance().requestFriends(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                super.onComplete(response);

                List<VKUser> list = VKDataUtil.parseAllFriendInfo(response.json.toString());
                for (VKUser user : list) {
                    FacebookFriend friend = new FacebookFriend();
                    friend.setFbid(user.getId());
                    friend.setImageuri(user.getPhotoUrl());
                    friend.setInvitable(false);
                    friend.setName(user.getName());
                    friend.setSelected(false);
                    friends.add(friend);
                }

                if (listener != null) {
                    listener.onComplete(friends);
                }
            }

            @Override
            public void onError(VKError error) {
                super.onError(error);
                if (listener != null) {
                    listener.onComplete(error.toString());
                }
            }
        });
	}
	/**
	 * Adds to friends only those VK friends whose id is absent from the comma-separated invited
	 * ids in fullFriends' rewards. For example, with invited ids "12,34" and friends 12 and 56,
	 * only 56 is added. Kept friends carry their VK id as the invite code, not as fbid.
	 */
	public static void findFacebookInvitableFriends(final FullFriends fullFriends,final List<FacebookFriend> friends,final FriendService.FBServiceListener listener){
        VKManager.getInstance().requestFriends(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                super.onComplete(response);

                String vkinviteids = fullFriends.getRewards().getInviteFbIds();
                String temp[] = vkinviteids.split(",");
                List<VKUser> list = VKDataUtil.parseAllFriendInfo(response.json.toString());
                boolean flag = true;
                for(VKUser user : list)
                {
                    FacebookFriend item = new FacebookFriend();
                    // Ids are compared as exact strings, so a space after a comma in the stored
                    // list keeps that id from matching.
                    for (int i = 0; i < temp.length; i++)
                        if (temp[i].equals(user.getId()))
                        {
                            flag = false;
                            break;
                        }

                    if (flag) {
                        item.setInvitecode(user.getId());
                        item.setName(user.getName());
                        item.setImageuri(user.getPhotoUrl());
                        item.setSelected(false);
                        friends.add(item);
                    }
                    // Reset for each friend, so one match excludes only that friend.
                    flag = true;
                }
                if(listener!=null)
                    listener.onComplete(friends);
            }

            @Override
            public void onError(VKError error) {
                super.onError(error);
                if(listener!=null)
                    listener.onComplete(error.toString());
            }
        });
	}
	/**
	 * 邀请好友的逻辑
	 */
	public static void getInvitableFriend(final Context _context,final FullFriends _fullFriends,final String nextPage,final List<FacebookFriend> _friendsList,final FriendService.FBServiceListener listener){

		 Log.i("mojin", "sfdshfhdsjfhdsjkhfjsdfdsfdsfsdfdsfsdfd==kdhfjkdsh");
		 // Loads one page of invitable friends through a server command, with nextPage selecting
		 // the page. The callback adds that page to _friendsList and calls this method again with
		 // the returned next marker. Pages pile up in order until next is empty, and only then is
		 // the listener called, once, with the whole list.
		 TaskExcuter taskExcuter = new TaskExcuter(_context, new TaskGetInvitableFriendsNextPageCmd(_context,_fullFriends,new EfunCommandCallBack() {

			 @Override
			 public void cmdCallBack(EfunCommand _cmd) {
				 Log.i("mojin", "sfdshfhdsjfhdsjkhfjskdhfjkdsh");
				 TaskGetInvitableFriendsNextPageCmd mcmd = (TaskGetInvitableFriendsNextPageCmd)_cmd;
				 List<FacebookFriend>  friendList = mcmd.getResponseList();
				 if(friendList == null) {
					 EfunLogUtil.logE("递归获取好友的friendList为空");
				 }

				 if(_friendsList == null) {
					 EfunLogUtil.logE("递归获取好友的_friendsList为空");
				 }


				 String next = mcmd.getNext();

				 _friendsList.addAll(friendList);
				 Log.i("mojin", "1=============================================");
				 if(!TextUtils.isEmpty(next)) {//如果还有还以请求下一页
					 Log.i("mojin", "2=============================================");
					 // The same list and listener travel through every call, so the listener sees
					 // the pages joined in request order.
					 getInvitableFriend(_context,_fullFriends,next,_friendsList,listener);
				 } else{
					 Log.i("mojin", "=============================================");
					 if(listener!=null) {
							listener.onComplete(_friendsList);
						}
				 }
			 }
		 },nextPage));
		 taskExcuter.asyncExcute();
		
	}

	/**
	 * Sends the invitation text as one VK message to every chosen friend, then reports the same
	 * list back through the listener.
	 */
	public static void inviteFriends(final Context context,final FriendService.FBServiceListener listener,final List<FacebookFriend> inviteList){
		 // Joins invite codes with a trailing comma, e.g. codes 12 and 56 give "12,56,". An empty
		 // inviteList gives an empty string, so sendMsg sends nothing and neither listener path
		 // runs.
		 String friendFacebookId="";
			for(FacebookFriend fri:inviteList){
				friendFacebookId+=fri.getInvitecode();
				friendFacebookId+=",";
			}
	        // The message text comes from the efun_invite_invite_description string resource of
	        // the caller's context.
	        String msg = context.getResources().getString(EfunResourceUtil.findStringIdByName(context, "efun_invite_invite_description"));
	         Log.i("msj", "friendFacebookId:" + friendFacebookId);
	         Log.i("msj", "msg:" + msg);
	        VKManager.getInstance().sendMsg(friendFacebookId,msg,new VKRequest.VKRequestListener(){
	           @Override
	           public void onComplete(VKResponse response) {
				   super.onComplete(response);
				   VKLogUtil.logD("inviteFriends complete response:" + response);

				   // After a successful send, each invitee's invite code is copied into fbid, so
				   // the list returned to the listener carries the VK ids there as well.
				   for(int j=0;j<inviteList.size();j++)
	        	   {
	        	   		inviteList.get(j).setFbid(inviteList.get(j).getInvitecode());
	        	   }
	        	   
				   listener.onComplete(inviteList);
			   }

		   	   @Override
			   public void onError(VKError error) {
				   super.onError(error);
				   VKLogUtil.logD("inviteFriends error:" + error.toString());

				   // Failure is reported as a fixed string, not as the VK error; the listener is
				   // dereferenced without a check here, so it must be non-null, unlike in the
				   // lookups above.
				   listener.onComplete("invite unknow error!");
			   }

			   @Override
			   public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
				   super.attemptFailed(request, attemptNumber, totalAttempts);
				   VKLogUtil.logD("inviteFriends attemptFailed:", String.format("Attempt %d/%d failed\n", attemptNumber, totalAttempts));

				   // A failed attempt reports the same fixed error string as onError.
				   listener.onComplete("invite unknow error!");
			   }
		   });
	 }
}
