/*
 * Shows the reward tab of the invite screen: in portrait, three fixed reward rows, and in either
 * orientation a list of gifts built from leaderboard data. On the first view creation,
 * onActivityCreated runs initView and then initData. initData asks FriendService for the game's
 * friends, and that callback calls refreshContentView, which either fetches the leaderboard or
 * reuses gifts already cached on the FullFriends object held by InviteActivity.fullFriends.
 * Tapping a fixed row's claim button compares the invite count with the reward's required count
 * before a claim request is sent.
 */
package com.talnora.invite.widget.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.Toast;

import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.invite.activity.InviteActivity;
import com.talnora.invite.adapter.RewardListAdapter;
import com.talnora.invite.entity.FacebookFriend;
import com.talnora.invite.entity.FullFriends;
import com.talnora.invite.entity.Reward;
import com.talnora.invite.listener.OnLoadListener;
import com.talnora.invite.service.FriendService;
import com.talnora.invite.task.cmd.ClaimDefaultRewardCmd;
import com.talnora.invite.task.cmd.GetLeaderBoardCmd;
import com.talnora.invite.task.response.GetLeaderBoardResponse;
import com.talnora.invite.utils.FBControls;
import com.talnora.invite.widget.fragment.base.BaseFragment;
import com.talnora.invite.widget.view.progress.LoadingView;
import com.talnora.invite.widget.view.reward.RewardItemView;

import java.util.List;

/**
 * 排行榜 + 禮物
 * 
 * 1：加载原始3个礼物、绑定事件，点击后按邀请数判断是否可领取。 2：加载从排行榜中返回的礼物列表
 * 
 */
public class RewardFragment extends BaseFragment implements OnClickListener, OnLoadListener {
	private static String TAG = "msj";
	/****** view ******/
	private View view;
	private RewardItemView rewardView1;
	private RewardItemView rewardView2;
	private RewardItemView rewardView3;
	private ListView rewardList;
	private LoadingView loadingView;
	/**
	 * Guards onActivityCreated so that initView and initData run only once; later onCreateView
	 * calls hand back the kept view with its bound data.
	 */
	private boolean isLoaded = false;
	/**
	 * Row layout handed to RewardListAdapter: initView builds it in portrait, and loadData takes
	 * it from the activity in landscape.
	 */
	LayoutParams params;

	/**
	 * The same object as InviteActivity.fullFriends, so default rewards, received gifts and
	 * leaderboard data outlive this fragment's view.
	 */
	private FullFriends fullFriends;
	private Context context;
	private String gamecode;
	private String appid;
	private String uid;
	private FriendService fservice;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EfunLogUtil.logI(TAG, "[RewardFragment onCreate]");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		EfunLogUtil.logI(TAG, "[RewardFragment onCreateView]");

		// Arguments are required here, since getArguments() is dereferenced with no null check.
		uid = getArguments().getString("uid");
		appid = getArguments().getString("appid");
		gamecode = getArguments().getString("gamecode");
		fullFriends = InviteActivity.fullFriends;

		// The inflated layout is kept across view re-creations, because initView runs only once. A
		// kept one is first taken out of the frame that held it before.
		if (view == null) {
			view = inflater.inflate(EfunResourceUtil.findLayoutIdByName(getActivity(), "com_talnora_invite_fragment_reward"),
					container, false);
		} else if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// A new FriendService is made on each view creation, and later callbacks use whichever
		// instance the field holds when they run.
		fservice = new FriendService();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		EfunLogUtil.logI(TAG, "[RewardFragment onActivityCreated]");

		// initView must come before initData, because the asynchronous callbacks started by
		// initData use rewardList, params and loadingView.
		if (!isLoaded) {
			initView();
			initData();
			isLoaded = true;
		}
	}

	/**
	 * call after loadingView
	 */
	private void initData() {
		findFriendsThenHandle();
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		EfunLogUtil.logI(TAG, "[RewardFragment loadData]");

		// In landscape the row layout comes from the activity; in portrait initView builds it.
		if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			params = ((InviteActivity) getActivity()).getTagListParams();
		}

		// 判断是否已经加载
		if (0 == this.fullFriends.getRewards().getReceiveGiftList().size()) {
			getLeaderBoard();
		} else {
			// 加载禮物
			RewardListAdapter adapter = new RewardListAdapter(getActivity(), fullFriends, params, loadingView);
			this.rewardList.setAdapter(adapter);

		}
	}

	private void refreshContentView() {
		loadData();

		// The fixed rows are filled only in portrait and only when at least three default rewards
		// exist, because rewardView1 to rewardView3 are looked up only in portrait and indices 0
		// to 2 are read. Otherwise the rows keep the placeholder text from
		// setInitDefaultRewardView.
		if (!this.fullFriends.getRewards().getDefaultRewardlist().isEmpty()) {
			if (this.fullFriends.getRewards().getDefaultRewardlist().size() >= 3) {
				if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
					loadDefaultRewardView();
				}
			}
		}
	}

	private void loadDefaultRewardView() {
		setDefaultRewardView(this.rewardView1, this.fullFriends.getRewards().getDefaultRewardlist().get(0));
		setDefaultRewardView(this.rewardView2, this.fullFriends.getRewards().getDefaultRewardlist().get(1));
		setDefaultRewardView(this.rewardView3, this.fullFriends.getRewards().getDefaultRewardlist().get(2));
	}

	/**
	 * A claimed reward gets the claimed text and the focus drawable and keeps the unclickable
	 * state set at init; an unclaimed one gets the claim text and the selector drawable and is
	 * made clickable. Tapping the image shows the reward content in a toast.
	 */
	private void setDefaultRewardView(RewardItemView rewardItemView, final Reward reward) {
		String claim = "";
		int drawable = EfunResourceUtil.findDrawableIdByName(getActivity(), "com_talnora_invite_activity_main_fragment_leaderboard_list_sendgift_focus");

		if (reward.isReceiveState()) {
			claim = FBControls.instance().createString(getActivity(), "com_talnora_invite_reward_claimed");
		} else {
			claim = FBControls.instance().createString(getActivity(), "com_talnora_invite_reward_claim");
			drawable = EfunResourceUtil.findDrawableIdByName(getActivity(),
					"com_talnora_invite_activity_main_fragment_leaderboard_list_sendgift_selecter");
			rewardItemView.getItemClaim().getBtnView().setClickable(true);
		}

		rewardItemView.getItemDescription().setText(reward.getRewardCondition());
		rewardItemView.getItemClaim().getBtnView().setText(claim);
		rewardItemView.getItemClaim().getBtnView().setBackgroundResource(drawable);

		rewardItemView.getItemImage().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), reward.getRewardContent(), Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Placeholder shown before data arrives; this fragment is registered as the click listener,
	 * but the button stays unclickable until setDefaultRewardView enables an unclaimed reward.
	 */
	private void setInitDefaultRewardView(RewardItemView rewardItemView) {
		String claim = FBControls.instance().createString(getActivity(), "com_talnora_invite_reward_claim");
		int drawable = EfunResourceUtil.findDrawableIdByName(getActivity(), "com_talnora_invite_activity_main_fragment_leaderboard_list_sendgift_focus");
		String description = FBControls.instance().createString(getActivity(), "com_talnora_invite_reward_reward");

		rewardItemView.getItemDescription().setText(description);
		rewardItemView.getItemClaim().getBtnView().setText(claim);
		rewardItemView.getItemClaim().getBtnView().setBackgroundResource(drawable);
		rewardItemView.getItemClaim().getBtnView().setOnClickListener(this);
		rewardItemView.getItemClaim().getBtnView().setClickable(false);
	}

	/**
	 * init rewardView
	 */
	private void initView() {
		EfunLogUtil.logI(TAG, "[RewardFragment initView]");

		if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {

			// 先加载原始的固定的三个的view
			rewardView1 = (RewardItemView) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(),
					"com_talnora_invite_fragment_reward_hasinvite1_reward_view"));
			rewardView2 = (RewardItemView) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(),
					"com_talnora_invite_fragment_reward_hasinvite2_reward_view"));
			rewardView3 = (RewardItemView) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(),
					"com_talnora_invite_fragment_reward_hasinvite3_reward_view"));

			setInitDefaultRewardView(rewardView1);
			setInitDefaultRewardView(rewardView2);
			setInitDefaultRewardView(rewardView3);
			InviteActivity activity = (InviteActivity) getActivity();
			// Each row is a tenth of the activity height divided by 1.05. For example, 1050 / 10.5
			// gives 100 px.
			int height = (int) (activity.getmHeight() / 10.5);
			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		}

		rewardList = (ListView) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "com_talnora_invite_fragment_reward_gift_reward_viewlist"));
		rewardList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

			}
		});
		// Wraps the layout_loading view and starts hidden; onStartLoad, onFinishLoad and the claim
		// flow toggle it.
		loadingView = new LoadingView(getActivity(), view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "layout_loading")));
		loadingView.hideLoading();
	}

	@Override
	public void onClick(View v) {
		EfunLogUtil.logI(TAG, "[RewardFragment onClick]");
		// Buttons are matched by identity, and rows 1 to 3 map to default rewards 0 to 2. Each
		// button is marked claimed at once, which also makes it unclickable, so repeat taps are
		// blocked while the request runs; claimDefaultReward turns it back to claim if the claim
		// is refused or fails.
		if (v == rewardView1.getItemClaim().getBtnView()) {
			EfunLogUtil.logI(TAG, "[RewardFragment onClick] gift1: " + fullFriends.getRewards().getDefaultRewardlist().get(0));
			setClaimBtnView(rewardView1, true);
			claimDefaultReward(getActivity(), fullFriends.getRewards().getDefaultRewardlist().get(0), rewardView1);
		} else if (v == rewardView2.getItemClaim().getBtnView()) {
			EfunLogUtil.logI(TAG, "[RewardFragment onClick] gift2");
			setClaimBtnView(rewardView2, true);
			claimDefaultReward(getActivity(), fullFriends.getRewards().getDefaultRewardlist().get(1), rewardView2);
		} else if (v == rewardView3.getItemClaim().getBtnView()) {
			EfunLogUtil.logI(TAG, "[RewardFragment onClick] gift3");
			setClaimBtnView(rewardView3, true);
			claimDefaultReward(getActivity(), fullFriends.getRewards().getDefaultRewardlist().get(2), rewardView3);
		}
	}

	private void claimDefaultReward(Context context, Reward reward, final RewardItemView itemView) {
		// For example, with 3 invites and a reward needing 5, the condition text is toasted and
		// the button reverts to claim; with 5 invites and 5 needed, the request is sent.
		if (fullFriends.getRewards().getInviteCount() >= reward.getRewardCount()) {
			loadingView.showLoading();
			EfunLogUtil.logI(TAG, "[RewardFragment claimDefaultReward] context:" + context + ", reward: " + reward + ", fservice: " + fservice);
			// The reward to claim is passed through the shared fullFriends rather than as an
			// argument, and it is cleared only when the response code is "1000".
			fullFriends.setDefaultReward(reward);
			fservice.claimDefaultReward(context, fullFriends, new EfunCommandCallBack() {
				@Override
				public void cmdCallBack(EfunCommand command) {
					ClaimDefaultRewardCmd rewardCmd = (ClaimDefaultRewardCmd) command;
					loadingView.hideLoading();
					// "1000" is the success code, the same value the leaderboard response is
					// checked against. On any other code the message is shown, the button is made
					// clickable again, and the default reward stays set on fullFriends.
					if ("1000".equals(rewardCmd.giftResponse.getCode())) {
						fullFriends.setDefaultReward(null);
						setClaimBtnView(itemView, true);
						Toast.makeText(getActivity(), rewardCmd.giftResponse.getMessage(), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getActivity(), rewardCmd.giftResponse.getMessage(), Toast.LENGTH_LONG).show();

						setClaimBtnView(itemView, false);
					}
				}
			});
		} else {
			Toast.makeText(getActivity(), reward.getRewardCondition(), Toast.LENGTH_LONG).show();
			setClaimBtnView(itemView, false);
		}
	}

	/**
	 * hasClaimed 为 true 时显示已领取并禁用按钮，否则显示领取并可点击
	 */
	public void setClaimBtnView(RewardItemView rewardView, boolean hasClaimed) {
		String claim = null;
		Log.i("mojin", "hasClaimed:" + hasClaimed);
		int drawable;
		if (hasClaimed) {
			claim = "com_talnora_invite_reward_claimed";
			drawable = EfunResourceUtil.findDrawableIdByName(getActivity(),
					"com_talnora_invite_activity_main_fragment_leaderboard_list_sendgift_focus");
		} else {
			claim = "com_talnora_invite_reward_claim";
			drawable = EfunResourceUtil.findDrawableIdByName(getActivity(),
					"com_talnora_invite_activity_main_fragment_leaderboard_list_sendgift_normal");
		}

		rewardView.getItemClaim().getBtnView().setText(FBControls.instance().createString(getActivity(), claim));
		rewardView.getItemClaim().getBtnView().setBackgroundResource(drawable);

		if (hasClaimed) {
			rewardView.getItemClaim().getBtnView().setClickable(false);
		} else {
			rewardView.getItemClaim().getBtnView().setClickable(true);
		}
	}

	private void getLeaderBoard() {
		fservice.getLeaderBoard(getActivity(), fullFriends, new EfunCommandCallBack() {

			@Override
			public void cmdCallBack(EfunCommand mCmd) {
				// A null command is treated as a network failure; every path through this callback
				// ends in onFinishLoad, which hides the loading view.
				if (null == mCmd) {
					Toast.makeText(getActivity(), "網絡異常!!", Toast.LENGTH_SHORT).show();
					onFinishLoad();
					return;
				}

				GetLeaderBoardCmd leaderBoardCmd = (GetLeaderBoardCmd) mCmd;
				Log.i("RewardFragment", "[RewardFragment loadData] on=====");
				GetLeaderBoardResponse getleaderboardRespon = leaderBoardCmd.getResponseObj();

				if (null != getleaderboardRespon) {
					if ("1000".equals(getleaderboardRespon.getCode())) {
						// Order matters here: the leaderboard list must be stored before
						// initGiftFriends reads getFriendListFromServer, and the rewards must be
						// built before the adapter reads fullFriends.
						fullFriends.setLeaderBoardFriends(getleaderboardRespon.getLeaderboardList());
						initGiftFriends();
						findRewardList();
						fullFriends.getLeaderBoardFriends().sort(fullFriends.getMe());
						// 排行版 禮物
						Log.i(TAG, "[RewardFragment loadData] on=====" + fullFriends.getLeaderBoardFriends().getSortList().size()
								+ "fullFriend.getRewards().getReceiveGiftList():" + fullFriends.getRewards().getReceiveGiftList().size());
						RewardListAdapter adapter = new RewardListAdapter(getActivity(), fullFriends, params, loadingView);
						rewardList.setAdapter(adapter);

					} else {
						Toast.makeText(getActivity(), getleaderboardRespon.getMessage(), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "網絡異常!!", Toast.LENGTH_SHORT).show();
				}

				onFinishLoad();
			}
		});

	}

	/**
	 * 將得到禮物的friend copy到另外一個list暫時保存。。
	 */
	protected void initGiftFriends() {
		for (FacebookFriend friend : fullFriends.getLeaderBoardFriends().getFriendListFromServer()) {
			// Only friends whose draw status is 2 or 3 are copied, and they are appended without
			// clearing the list first; initRewardList then treats status 2 as already received.
			if (friend.getDrawStatus() == 2 || friend.getDrawStatus() == 3) {
				fullFriends.getRewardFriends().getSendGiftFriendList().add(friend);
			}
		}
	}

	/**
	 * 赠送禮物列表
	 */
	private void findRewardList() {
		// 添加排行榜中朋友赠送的禮物
		initRewardList();
	}

	private void initRewardList() {
		List<FacebookFriend> friendList = fullFriends.getRewardFriends().getSendGiftFriendList();
		// Each gift friend becomes a new Reward of the gift-from-friend type. For example,
		// statuses [2, 3] give two rewards, the first marked received and the second not.
		for (int i = 0; i < friendList.size(); i++) {
			FacebookFriend friend = friendList.get(i);
			Reward reward = new Reward();
			reward.setRewardType(Reward.REWARDTYPE_GIFT_FROM_FRIEND);
			reward.setFromFriend(friend);
			if (friend.getDrawStatus() == 2) {
				reward.setReceiveState(true);
			} else {
				reward.setReceiveState(false);
			}
			fullFriends.getRewards().getReceiveGiftList().add(reward);
		}
		// After the gifts are appended, the default reward list on the same Rewards object is
		// sorted.
		fullFriends.getRewards().sortDefaultRewardlist();
	}

	/**
	 * 程式一開始find friends when Complete() is call, then invoke refresh
	 * contentLayout
	 */
	private void findFriendsThenHandle() {
		// Only the List callback acts. It stores the friends on fullFriends before calling
		// refreshContentView, so that loadData and the adapter see them.
		fservice.findFriends(getActivity(), fullFriends, new FriendService.FBServiceListener() {

			@Override
			public void onComplete(String jsonResponse) {
			}

			@Override
			public void onComplete(FacebookFriend facebookFriend) {
			}

			/**
			 * onComplete with FacebookFriend list of this game
			 */
			@Override
			public void onComplete(List<FacebookFriend> friendList) {
				fullFriends.setFbFriends(friendList);
				EfunLogUtil.logI(TAG, TAG + "fbFriends: " + fullFriends.getFbFriends().size());
				EfunLogUtil.logI(TAG, TAG + "local file friend: " + fullFriends.getLocalfileFriends().toString());
				Log.i("efun", "full_friendList" + fullFriends.getMe());
				refreshContentView();
			}
		});
	}

	/**
	 * 加载完成后隐藏进度条
	 */
	@Override
	public void onFinishLoad() {
		EfunLogUtil.logI(TAG, "[RewardFragment finish load data]");
		// Needs loadingView, which is created only in initView; this is reached through the
		// OnLoadListener interface and from the leaderboard callback.
		this.loadingView.hideLoading();
	}

	@Override
	public void onStartLoad() {
		EfunLogUtil.logI(TAG, "[RewardFragment start load data]");
		// Like onFinishLoad, this depends on initView having run first.
		this.loadingView.showLoading();
	}

}
