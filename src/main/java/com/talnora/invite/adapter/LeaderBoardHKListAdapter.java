/*
 * Backs the leaderboard list. It takes the sorted list from the leaderboard friends of a
 * FullFriends, drops entries with an empty id, and binds each entry to a FriendHKTagView row that
 * shows a name and a send-gift button. Tapping the button for a friend whose presenter status is
 * not 2 stores that friend as the gift target on FullFriends, shows the shared LoadingView and
 * calls FriendService.sendGift; the callback toasts the server message, restyles the button and
 * hides the loading view. setSendButton sets the button's look from the status, setButtonGift sets
 * it when a request starts, and the current user's own row is made unclickable at bind time.
 */
package com.talnora.invite.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import com.talnora.invite.widget.view.leaderboard.FriendHKTagView;
import com.talnora.invite.widget.view.leaderboard.SendGiftButtonView;
import com.talnora.invite.widget.view.progress.LoadingView;

import java.util.List;

/**
 * 排行榜好友列表的适配器
 * 
 */
public class LeaderBoardHKListAdapter extends BaseAdapter {

	/** Constants section **/
	// LOG
	private static String TAG = "efun_LeaderBoardListAdapter";
	private static String TAG_CAP = "[LeaderBoardListAdapter] ";
	private Context context;
	/** Variables section **/
	private List<FacebookFriend> friendList;
	private FullFriends fullFriend;
	private ViewGroup.LayoutParams params;
	private FriendService fservice;
	private LoadingView loadingView;// 发送礼物时显示的进度，请求返回后隐藏

	private boolean isFlag = true;

	public LeaderBoardHKListAdapter(Context _context,
			FullFriends _fullFriendList, ViewGroup.LayoutParams _params,
			LoadingView _loadingView) {
		context = _context;
		fullFriend = _fullFriendList;
		Log.i("efunmojin", fullFriend.getMe().getName());
		this.friendList = _fullFriendList.getLeaderBoardFriends()
				.getSortList();
		//取出不是游戏好友的用户
		for (int i = 0; i < friendList.size(); i++) {
			EfunLogUtil.logI(TAG, "[LeaderBoardListAdapter constructor] leaderbord list: " + friendList.hashCode() + ", friend: " + friendList.get(i).getFbid().toString());
			// Decrementing i after a removal re-checks the index that the next element shifted
			// into. For example, with ids ["a","","","b"], removing index 1 moves the second empty
			// id to index 1, and i-- makes the loop test it again.
			if (TextUtils.isEmpty(friendList.get(i).getFbid().toString())) {
				friendList.remove(i);
				i--;
			}
		}
		this.params = _params;
		Log.i("mojin", "efun width:" + params.width + "efun heigth:"
				+ params.height);
		EfunLogUtil.logD(TAG, TAG_CAP + "params: [width " + params.width
				+ ", height " + params.height + "]");
		fservice = new FriendService();
		this.loadingView = _loadingView;
	}

	/**
	 * 返回适配器中的所有项目个数
	 * 
	 * @return 适配器中的所有项目个数.
	 */
	@Override
	public int getCount() {
		return this.friendList.size();
	}

	/**
	 * 返回指定position位置的行项目.
	 * 
	 * @param index
	 *            位置
	 * @return position对应的适配器的数据.
	 */
	@Override
	public Object getItem(int index) {
		return this.friendList.get(index);
	}

	/**
	 * 返回指定position的项目ID.
	 * 
	 * @param index
	 *            位置
	 * @return position对应的项目ID.
	 */
	@Override
	public long getItemId(int index) {
		return index;// 此处为position位置
	}

	/**
	 * 获取指定索引的视图，主要实现列表元素的初始化与赋值
	 * 
	 * @param index
	 *            位置
	 * @param convertView
	 *            重复使用的列表项
	 * @param parent
	 *            控制组
	 * @return 返回列表项.
	 */
	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		Log.i("mojin", "index:" + index);
		final FacebookFriend friend = this.friendList.get(index);
		final ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = new FriendHKTagView(context);
			android.widget.AbsListView.LayoutParams layout = new android.widget.AbsListView.LayoutParams(
					params.width, params.height);
			convertView.setLayoutParams(layout);
			viewHolder.iv_photo = ((FriendHKTagView) convertView).iv_photo;
			viewHolder.tv_rolePower = ((FriendHKTagView) convertView).power;
			viewHolder.iv_gift = ((FriendHKTagView) convertView).sendgift;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Records which friend this holder currently shows. The send-gift callback compares
		// against it, so a late response does not restyle a row that has been reused for another
		// friend.
		viewHolder.friend = friend;
		EfunLogUtil.logI(TAG, "[LeaderBoardListAdapter getView] url = " + friend.getImageuri());
		Log.i("efunmojin", friend.getFbid());
		Log.i("efunmojin", fullFriend.getMe().getName());
		// A name of "unknow" or an empty name is replaced by the current user's own name.
		if (friend.getName().equals("unknow") || friend.getName().equals("")) {
			viewHolder.tv_rolePower.setText(fullFriend.getMe().getName() + "");// 角色名
		} else {
			viewHolder.tv_rolePower
					.setText(friend.getName() + "");// 角色名
		}
		viewHolder.iv_gift.setVisibility(View.VISIBLE);
		// Status 2 selects the sent look, which cannot be clicked; any other value shows the
		// clickable send button.
		if (friend.getPresenterStatus() == 2) {
			setSendButton(viewHolder, true);
		} else {
			setSendButton(viewHolder, false);
		}
		// Replaced on each bind, so the listener refers to the friend and holder of the latest
		// bind.
		viewHolder.iv_gift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EfunLogUtil.logI(TAG, "[LeaderBoardListAdapter item onclick]on click");
				// 点击后发送方法
				if (friend.getPresenterStatus() != 2) {
					EfunLogUtil.logI(TAG, "[LeaderBoardListAdapter item onclick]send gift to friend: " + friend.getFbid());
					// The gift target reaches sendGift inside fullFriend rather than as an
					// argument, so it has to be set before the call.
					fullFriend.setGiftToFriend(friend);
					loadingView.showLoading();
					setButtonGift(viewHolder, true);
					fservice.sendGift(context,
							fullFriend, new EfunCommandCallBack() {
								@Override
								public void cmdCallBack(EfunCommand cmd) {
									// Only code "1000" counts as success. The response message is
									// toasted either way, the row is set only while it still shows
									// this friend, and the loading view is hidden in both branches.
									SendGiftCmd sgcmd = (SendGiftCmd) cmd;
									String code = sgcmd.sgResponse.getCode();
									if ("1000".equals(code)) {
										if (viewHolder.friend == friend) {
											setSendButton(viewHolder, true);
										}
										Toast.makeText(
												context,
												sgcmd.sgResponse.getMessage(),
												Toast.LENGTH_LONG).show();
										// Stores status 2 on the entry at this click's index, so
										// later binds of that position show the sent state even
										// after the view is recycled.
										friendList.get(index)
												.setPresenterStatus(2);
									} else {
										if (viewHolder.friend == friend) {
											setSendButton(viewHolder, false);
										}
										Toast.makeText(
												context,
												sgcmd.sgResponse.getMessage(),
												Toast.LENGTH_LONG).show();
									}
									loadingView.hideLoading();
								}
							});
				}
			}
		});
		// Ids are compared as strings. This runs after setSendButton, so for the user's own row it
		// overrides that choice: the row gets the focus background and the send label, but clicks
		// are disabled.
		if (fullFriend.getMe().getFbid().equals(friend.getFbid())) {//自己本人不能发送礼物
			viewHolder.iv_gift
					.getBtnView()
					.setBackgroundResource(
							EfunResourceUtil
									.findDrawableIdByName(
											context,
											"com_talnora_invite_activity_main_fragment_leaderboard_list_sendgift_focus"));
			viewHolder.iv_gift.getBtnView().setText(FBControls.instance().createString(context, "com_talnora_invite_leaderboard_sendgift"));
			viewHolder.iv_gift.setClickable(false);
		}
		return convertView;

	}

	/**
	 * Caches a row's child views together with the friend that row currently shows.
	 */
	public class ViewHolder {
		public ImageView iv_photo;
		public ButtonView tv_rolePower;// 角色名字
		public SendGiftButtonView iv_gift;
		public boolean isGiftable;
		public FacebookFriend friend;
	}


	/**
	 * hasSent true gives the focus background, the already-sent label and no clicks; false gives
	 * the selector background, the send label and clicks enabled.
	 */
	private void setSendButton(final ViewHolder viewHolder,
			boolean hasSent) {
		if (hasSent) {
			viewHolder.iv_gift
					.getBtnView()
					.setBackgroundResource(
							EfunResourceUtil
									.findDrawableIdByName(
											context,
											"com_talnora_invite_activity_main_fragment_leaderboard_list_sendgift_focus"));
			viewHolder.iv_gift.getBtnView().setText(FBControls.instance().createString(context, "com_talnora_invite_leaderboard_hassendgift"));
			viewHolder.iv_gift.setClickable(false);
		} else {
			viewHolder.iv_gift
					.getBtnView()
					.setBackgroundResource(
							EfunResourceUtil
									.findDrawableIdByName(
											context,
											"com_talnora_invite_activity_main_fragment_leaderboard_list_sendgift_selecter"));
			viewHolder.iv_gift.getBtnView().setText(FBControls.instance().createString(context, "com_talnora_invite_leaderboard_sendgift"));
			viewHolder.iv_gift.setClickable(true);
		}

	}

	/**
	 * Both branches use the focus background; true pairs it with the send label and clicks
	 * enabled, and false with the already-sent label and clicks disabled. getView calls it only
	 * with true, just before a request starts.
	 */
	private void setButtonGift(final ViewHolder viewHolder,
			boolean isGiftablePara) {
		if (isGiftablePara) {
			viewHolder.iv_gift
					.getBtnView()
					.setBackgroundResource(
							EfunResourceUtil
									.findDrawableIdByName(
											context,
											"com_talnora_invite_activity_main_fragment_leaderboard_list_sendgift_focus"));
			viewHolder.iv_gift.getBtnView().setText(FBControls.instance().createString(context, "com_talnora_invite_leaderboard_sendgift"));
			viewHolder.iv_gift.setClickable(true);
		} else {
			viewHolder.iv_gift
					.getBtnView()
					.setBackgroundResource(
							EfunResourceUtil
									.findDrawableIdByName(
											context,
											"com_talnora_invite_activity_main_fragment_leaderboard_list_sendgift_focus"));
			viewHolder.iv_gift.getBtnView().setText(FBControls.instance().createString(context, "com_talnora_invite_leaderboard_hassendgift"));
			viewHolder.iv_gift.setClickable(false);
		}

	}
	
}
