/*
 * Feeds a list view with leaderboard rows built from the sorted friend list of a FullFriends
 * object, after removing entries whose id string is empty. Each row is a recycled FriendTagView
 * whose child views are cached in a ViewHolder. getView fills rank, scores and server name, asks
 * VKManager for the friend's photo, and wires a send-gift button. A click marks the friend as the
 * gift target on the shared FullFriends, shows the LoadingView and sends through FriendService;
 * the callback then restyles the row and records status 2, meaning sent, on the list entry.
 */
package com.talnora.invite.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.invite.entity.FacebookFriend;
import com.talnora.invite.entity.FullFriends;
import com.talnora.invite.service.FriendService;
import com.talnora.invite.task.cmd.SendGiftCmd;
import com.talnora.invite.utils.FBControls;
import com.talnora.invite.widget.view.ButtonView;
import com.talnora.invite.widget.view.leaderboard.FriendTagView;
import com.talnora.invite.widget.view.leaderboard.RankView;
import com.talnora.invite.widget.view.leaderboard.SendGiftButtonView;
import com.talnora.invite.widget.view.progress.LoadingView;
import com.talnora.vk.callback.VKRequestCallback;
import com.talnora.vk.entity.VKUser;
import com.talnora.vk.util.VKManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LeaderBoardListAdapter extends BaseAdapter{
    private static String TAG = "efun_LeaderBoardListAdapter";
    private static String TAG_CAP = "[LeaderBoardListAdapter] ";
    /**
     * The list returned by getSortList, pruned in place by the constructor; getCount, getItem and
     * getView all index into it, so positions refer to the pruned order.
     */
    private List<FacebookFriend> friendList;
    private FullFriends fullFriend;
    private Context context;
    /**
     * Only width and height are read; they size every newly created row.
     */
    private ViewGroup.LayoutParams params;
    private FriendService fservice;
    private LoadingView loadingView;
    private boolean  isFlag=true;
    /**
     * The image options are built here once and shared by every row's photo request.
     */
    public LeaderBoardListAdapter(Context aContext, FullFriends fullfriend,
                                  ViewGroup.LayoutParams params, LoadingView loadingView) {
    	context = aContext;
    	this.fullFriend=fullfriend;
        friendList = fullFriend.getLeaderBoardFriends().getSortList();
        options = new DisplayImageOptions.Builder()
				.showImageOnLoading(EfunResourceUtil.findDrawableIdByName(context,"vk_ic_ab_app"))
				.showImageForEmptyUri(EfunResourceUtil.findDrawableIdByName(context,"vk_ic_ab_app"))
				.showImageOnFail(EfunResourceUtil.findDrawableIdByName(context,"vk_ic_ab_app"))
				.cacheInMemory(true).cacheOnDisc(true)
				.build();
        
        // drop friends without an id from the leaderboard
        for (int i=0; i<friendList.size(); i++) {
        	EfunLogUtil.logI(TAG, "[LeaderBoardListAdapter constructor] leaderbord list: " + friendList.hashCode() + ", friend: " + friendList.get(i).getFbid().toString());
        	// After a removal the next entry shifts into slot i, so i is stepped back to recheck
        	// that slot; for ids [a, "", "", b] the loop removes at 1, rechecks 1, removes again
        	// and ends with [a, b].
        	if (TextUtils.isEmpty(friendList.get(i).getFbid().toString())) {
	            friendList.remove(i);
	            i--;
        	}
        }
        this.params = params;
        this.fservice = new FriendService();
        this.loadingView = loadingView;
    }

	@Override
	public int getCount() {
		return friendList.size();
	}

	@Override
	public Object getItem(int position) {
		return friendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * The same placeholder drawable is shown while loading, for an empty uri and on failure;
	 * images are cached in memory and on disc.
	 */
	private DisplayImageOptions options;	
	@Override
	public View getView(final int index, View view, ViewGroup parent) {
		Log.i("mojin","index:"+index);
		final FacebookFriend friend = friendList.get(index);
		final ViewHolder viewHolder;
		// A new row is built only when the list has no recycled view; its child views are stored
		// in the holder and kept as the view's tag so later binds skip the lookups.
		if (view == null) {
			view = new FriendTagView(context);
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					params.width, params.height);
			view.setLayoutParams(param);
			viewHolder = new ViewHolder();
			viewHolder.iv_rank = ((FriendTagView) view).rankView;
			viewHolder.iv_photo = ((FriendTagView) view).iv_photo;
			viewHolder.tv_serverid = ((FriendTagView) view).serverid;
			viewHolder.tv_roleLevel = ((FriendTagView) view).level;
			viewHolder.tv_rolePower = ((FriendTagView) view).power;
			viewHolder.iv_gift = ((FriendTagView) view).sendgift;
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// Set before any async work starts; the photo and gift callbacks compare this by reference
		// to tell whether the row still shows the same friend.
		viewHolder.friend = friend;
		viewHolder.iv_rank.setText(String.valueOf(friend.getRank()));
		EfunLogUtil.logI(TAG, "[LeaderBoardListAdapter getView] url = " + friend.getImageuri());
		// The photo arrives asynchronously and is written into the holder only while it still shows
		// this friend; failures leave the placeholder.
		VKManager.getInstance().requestUserById(context, friend.getFbid(), new VKRequestCallback.EfunVKRequestListener() {
			@Override
			public void onComplete(VKUser vkUser) {
				Log.e("msj","user id:"+vkUser.getId());
				Log.e("msj","user name:"+vkUser.getName());
				Log.e("msj","user photoUrl:"+vkUser.getPhotoUrl());
				if (viewHolder.friend == friend) {
					ImageLoader.getInstance().displayImage(vkUser.getPhotoUrl(), viewHolder.iv_photo, options);
				}
			}
			
			@Override
			public void onFail() {
				
			}
		});
		viewHolder.iv_rank.setHighligtVisiable(false);
		// The level field shows score2 and the power field shows score.
		viewHolder.tv_roleLevel.setText(String.valueOf(friend.getScore2()));
		viewHolder.tv_serverid.setText(friend.getServerName());
		viewHolder.tv_rolePower.setText(String.valueOf(friend.getScore()));
		viewHolder.iv_gift.setVisibility(View.VISIBLE);
		// Any status other than 2 gives a clickable send button; 2 gives the sent, unclickable
		// look.
		if (friend.getPresenterStatus() != 2) {
			setSendButton(viewHolder, false);
		} else {
			setSendButton(viewHolder, true);
		}
		// A fresh listener is set on every bind so it captures this row's friend and index, not
		// those of an earlier bind.
		viewHolder.iv_gift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EfunLogUtil.logI(TAG, "[LeaderBoardListAdapter item onclick]on click");
				// The status is read at click time, so once a send has succeeded and set it to 2,
				// later clicks do nothing.
				if (friend.getPresenterStatus() != 2) {
					EfunLogUtil.logI(TAG, "[LeaderBoardListAdapter item onclick]send gift to friend: " + friend.getFbid());
					// sendGift receives only fullFriend, so the target friend has to be stored on
					// it before the call.
					fullFriend.setGiftToFriend(friend);
					loadingView.showLoading();
					// Keeps the pressed background with the send label while the request runs.
					setButtonGift(viewHolder, true);			
					fservice.sendGift(context, fullFriend, new EfunCommandCallBack() {
						@Override
						public void cmdCallBack(EfunCommand cmd) {
							SendGiftCmd sgcmd = (SendGiftCmd) cmd;
							String code = sgcmd.sgResponse.getCode();
							// Only code 1000 counts as success. The list entry is marked 2 so
							// later redraws show it as sent; the row is set only while it still
							// shows this friend. Loading is hidden on both outcomes.
							if ("1000".equals(code)) {
								if (viewHolder.friend == friend) {
									setSendButton(viewHolder, true);
								}
								Toast.makeText(context, sgcmd.sgResponse.getMessage(), Toast.LENGTH_LONG).show();
								// Updates the entry at the position captured when this row was
								// bound.
								friendList.get(index).setPresenterStatus(2);
							}else{
								if (viewHolder.friend == friend) {
									setSendButton(viewHolder, false);
								}
								Toast.makeText(context, sgcmd.sgResponse.getMessage(), Toast.LENGTH_LONG).show();
							}
							loadingView.hideLoading();
						}
					});	
				}
				
			}
		});
		// The current user's own row, matched by id, is restyled after the status-based setup so
		// the unclickable button wins over it.
		if (fullFriend.getMe().getFbid().equals(friend.getFbid())) {
			viewHolder.iv_gift
			.getBtnView()
			.setBackgroundResource(
					EfunResourceUtil
							.findDrawableIdByName(context,
									"com_talnora_invite_activity_main_fragment_leaderboard_list_sendgift_focus"));
			viewHolder.iv_gift
			.getBtnView()
			.setText(FBControls.instance().createString(context, "com_talnora_invite_leaderboard_sendgift"));
			viewHolder.iv_gift.setClickable(false);
		}
		// Highlight is keyed on list position, not getRank(); other rows get the plain rank style.
		if (index==0) {
			viewHolder.iv_rank.setTextSize(27.0f);
			viewHolder.iv_rank.setTextColor(Color.parseColor("#FFFB76"));
		}else if (index==1) {
			viewHolder.iv_rank.setTextSize(27.0f);
			viewHolder.iv_rank.setTextColor(Color.parseColor("#F74A21"));
		}else if (index==2) {
			viewHolder.iv_rank.setTextSize(27.0f);
			viewHolder.iv_rank.setTextColor(Color.parseColor("#80FFFF"));
		}else {
			viewHolder.iv_rank.setTextSize(18.0f);
			viewHolder.iv_rank.setTextColor(Color.WHITE);
		}
		return view;
	}

	/**
	 * Caches a row's child views together with the friend currently bound to it.
	 */
	public class ViewHolder {
		public ImageView iv_photo;
		public RankView iv_rank;
		public ButtonView tv_serverid;
		public ButtonView tv_roleLevel;
		public ButtonView tv_rolePower;
		public SendGiftButtonView iv_gift;
		/**
		 * Not read or written in this adapter.
		 */
		public boolean isGiftable;
		public FacebookFriend friend;
	}

	/**
	 * true gives the pressed background, the already-sent label and no clicks; false gives the
	 * selector background, the send label and a clickable button.
	 */
	private void setSendButton(ViewHolder vh, boolean status) {
		if (status) {
			vh.iv_gift
					.getBtnView()
					.setBackgroundResource(
							EfunResourceUtil
									.findDrawableIdByName(context,
											"com_talnora_invite_activity_main_fragment_leaderboard_list_sendgift_focus"));
			vh.iv_gift
					.getBtnView()
					.setText(FBControls.instance().createString(context, "com_talnora_invite_leaderboard_hassendgift"));
			vh.iv_gift.setClickable(false);
		} else {
			vh.iv_gift
					.getBtnView()
					.setBackgroundResource(
							EfunResourceUtil
									.findDrawableIdByName(context,
											"com_talnora_invite_activity_main_fragment_leaderboard_list_sendgift_selecter"));
			vh.iv_gift
					.getBtnView()
					.setText(FBControls.instance().createString(context, "com_talnora_invite_leaderboard_sendgift"));
			vh.iv_gift.setClickable(true);
		}
	}
	
	/**
	 * Both branches use the pressed background: true shows the send label and stays clickable,
	 * false shows the already-sent label and blocks clicks.
	 */
	private void setButtonGift(ViewHolder vh, boolean status) {
		if(status){
			vh.iv_gift
					.getBtnView()
					.setBackgroundResource(
							EfunResourceUtil
									.findDrawableIdByName(context,
											"com_talnora_invite_activity_main_fragment_leaderboard_list_sendgift_focus"));
			vh.iv_gift
					.getBtnView()
					.setText(FBControls.instance().createString(context, "com_talnora_invite_leaderboard_sendgift"));
			vh.iv_gift.setClickable(true);
		}else{
			vh.iv_gift
					.getBtnView()
					.setBackgroundResource(
							EfunResourceUtil
									.findDrawableIdByName(context,
											"com_talnora_invite_activity_main_fragment_leaderboard_list_sendgift_focus"));
			vh.iv_gift
					.getBtnView()
					.setText(FBControls.instance().createString(context, "com_talnora_invite_leaderboard_hassendgift"));
			vh.iv_gift.setClickable(false);
		}
	}
}
