/*
 * Drives the friend-invite screen: once the view is built, it fetches the reward summary, then the
 * invitable friends, and shows them in a grid whose item size comes from the measured
 * invite-button bar. All state lives in the FullFriends object from InviteActivity.fullFriends.
 * The click handlers and callbacks edit its invitable-friend lists in place: all, left, selected
 * for invite and already invited. Select-all toggles selection over the left list. Sending moves
 * the selected friends from left to already-invited, merges them into a per-uid map kept as a
 * local JSON file, submits them to the server and then clears the working lists. A loading view is
 * shown before the reward fetch and before the server submit, and hidden by their follow-up
 * callbacks.
 */
package com.talnora.invite.widget.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.invite.activity.InviteActivity;
import com.talnora.invite.adapter.InvitableFriendsAdapter;
import com.talnora.invite.entity.FacebookFriend;
import com.talnora.invite.entity.FullFriends;
import com.talnora.invite.entity.RewardList;
import com.talnora.invite.listener.OnLoadListener;
import com.talnora.invite.service.FriendService;
import com.talnora.invite.task.cmd.GetRewardListCmd;
import com.talnora.invite.task.response.GetRewardListResponse;
import com.talnora.invite.utils.DataUtils;
import com.talnora.invite.utils.FBControls;
import com.talnora.invite.widget.fragment.base.BaseFragment;
import com.talnora.invite.widget.view.invite.InviteableFriendListSendInviteView;
import com.talnora.invite.widget.view.progress.LoadingView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InviteFragment extends BaseFragment implements View.OnClickListener, OnLoadListener {

	/**
	 * Log tag for every EfunLogUtil call here; the two size logs in onPreDraw use their own tag
	 * instead.
	 */
	private static String TAG = "msj";
	private GridView invitableFriendList;
	private InviteableFriendListSendInviteView inviteButtonContainer;
	private FriendService fService;
	/**
	 * Same object as InviteActivity.fullFriends, assigned in initData; the lists inside it are the
	 * fragment's working state and are changed in place by callbacks and clicks.
	 */
	private FullFriends full_friendList;

	/**
	 * Item size for the grid, created at 0x0 in initView and filled in by the first pre-draw pass;
	 * this same instance is passed to the adapter in loaddata.
	 */
	private LinearLayout.LayoutParams params;
	private InvitableFriendsAdapter adapter;// check&uncheck invited fried

	/**
	 * Guards onActivityCreated so initView and initData run once per fragment instance, even when
	 * the view is created again.
	 */
	private boolean isLoaded = false;
	/**
	 * Toggle state for the select-all button; flipped only after the invitable list is known to be
	 * non-empty.
	 */
	private boolean isSelectAll = false;

	/**
	 * uid is the key under which invited friends are stored in the local map.
	 */
	private String uid;
	private String appid;
	private String gamecode;
	private LinearLayout view;

	private LoadingView loadingView;
	
	/**
	 * Set once the pre-draw listener has measured the button bar, so later pre-draw passes leave
	 * params alone.
	 */
	public boolean isFirst = false;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EfunLogUtil.logI(TAG, "[InviteFragment onCreate]");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		EfunLogUtil.logI(TAG, "[InviteFragment onCreateView]");
		// Assumes the fragment was given an arguments Bundle; a missing key only yields null.
		uid = getArguments().getString("uid");
		appid = getArguments().getString("appid");
		gamecode = getArguments().getString("gamecode");
		// The layout root must be a LinearLayout for this cast; attachToRoot is false because the
		// fragment manager adds the view itself.
		// The inflated layout is kept across view re-creations, because initView runs only once. A
		// kept one is first taken out of the frame that held it before.
		if (view == null) {
			view = (LinearLayout) inflater.inflate(EfunResourceUtil.findLayoutIdByName(getActivity(),
					"efun_layout_invite_fragment"), container, false);
		} else if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Skipped on a later onActivityCreated, since the reused view already holds its listeners
		// and adapter.
		if (!isLoaded) {
			initView();
			initData();
			isLoaded = true;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EfunLogUtil.logI(TAG, "[InviteFragment onDestroy]");
	}

	private void initView() {
		invitableFriendList = (GridView) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(),
				"view_invite_fragment_invitable_friendlist"));
		inviteButtonContainer = (InviteableFriendListSendInviteView) view
				.findViewById(EfunResourceUtil.findViewIdByName(getActivity(),
						"view_invite_fragment_invite_btn_container"));

		// Both buttons are handled in onClick, which tells them apart by identity.
		inviteButtonContainer.getSendInviteContainer().setOnClickListener(this);
		
		inviteButtonContainer.getSendInviteContainer().setBackgroundResource(
				EfunResourceUtil.findDrawableIdByName(getActivity(),
						"com_talnora_invite_activity_main_fragment_invite_sendinvite_send_selecter"));
		inviteButtonContainer.getSendInviteContainer()
				.setText(FBControls.instance().createString(getActivity(), "com_talnora_invite_invite_send"));
		
		inviteButtonContainer.getSelectAllContainer().setOnClickListener(this);
		inviteButtonContainer.getSelectAll().setImageResource(
				EfunResourceUtil.findDrawableIdByName(getActivity(),
						"com_talnora_invite_activity_main_fragment_invite_sendinvite_selectall_false"));
		// Starts at 0x0, because the real size is only known after layout, in the pre-draw
		// callback below.
		params = new LinearLayout.LayoutParams(0,0);
		// measure the button container once to size the grid items
		ViewTreeObserver vto=inviteButtonContainer.getViewTreeObserver(); 
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				// The listener stays registered, so this flag limits the measurement to the first
				// pre-draw.
				if(!isFirst)
				{	
					int height = inviteButtonContainer.getMeasuredHeight();
					int width = inviteButtonContainer.getMeasuredWidth();
					// mOrientation is inherited from BaseFragment. In landscape each grid item is
					// 1.5 times the bar, e.g. a 200x60 bar gives 300x90 items; the casts truncate,
					// so a width of 201 gives 301.
					if(mOrientation == Configuration.ORIENTATION_LANDSCAPE)
					{
						params.width = (int)(1.5*width);
						params.height = (int)(1.5*height);
						Log.i("keyhashs", "LANDSCAPE width:"+params.width+",heigth:"+params.height);
					}else
					{
						params.width =width;
						params.height = height;
						Log.i("keyhashs", "not LANDSCAPE width:"+params.width+",heigth:"+params.height);
					}
					isFirst = true;
				}
			    // Returning true lets the current frame draw.
			    return true; 
			} 
		});
		// Wraps the layout_loading view; onStartLoad and onFinishLoad show and hide it.
		loadingView = new LoadingView(getActivity(), view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(),
				"layout_loading")));
	}

	private void initData() {
		fService = new FriendService();
		// Must be non-null by now, as every later step reads lists from it.
		full_friendList = InviteActivity.fullFriends;
		// The loading view shown here is hidden by setActivityHeadView on a reward success, or at
		// the latest when the invitable-friend fetch ends.
		onStartLoad();
		// get rewards
		findRewardList();
	}

	private void findInvitableFriends() {
		EfunLogUtil.logI(TAG, "[InviteFragment findInvitableFriends]");
		fService.findInvitableFriends(getActivity(), full_friendList,
				new FriendService.FBServiceListener() {

					// Error path: the service reports a message instead of a list, which is shown
					// as a toast before the loading view is hidden.
					public void onComplete(String message) {
						try {
							EfunLogUtil.logI(TAG, "[InviteFragment findInvitableFriends onComplete error]");
							Toast.makeText(getActivity(), message, Toast.LENGTH_LONG)
									.show();
							onFinishLoad();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void onComplete(List<FacebookFriend> friends) {
						EfunLogUtil.logI(TAG, "[InviteFragment findInvitableFriends onComplete]");
						// Replaces the invitable list, then rebuilds the left list and the grid
						// from it.
						full_friendList.setInvitableFriends(friends);

						initLeftInvitableFriend();
						loaddata(full_friendList);
					}

					@Override
					public void onComplete(FacebookFriend friend) {
					}

				});
	}

	/**
	 * Copies every invitable friend into the left list and empties the selection. It appends, so
	 * entries already in the left list remain.
	 */
	private void initLeftInvitableFriend() {

		for (FacebookFriend friend : full_friendList.getInvitableFriends()
				.getInvitableFriendList()) {
			full_friendList.getInvitableFriends().getLeftInvitableFriend()
					.add(friend);
		}
		full_friendList.getInvitableFriends().getInviteList().clear();
	}

	private void loaddata(FullFriends _fullFriends) {
		EfunLogUtil.logI(TAG, "[InviteFragment loaddata] fullFriends: "
				+ _fullFriends.getInvitableFriends().getInvitableFriendList()
						.size());
		// A new adapter over the whole FullFriends object, sized by params; the selection and
		// invite code later reattach this same adapter to redraw.
		adapter = new InvitableFriendsAdapter(getActivity(), _fullFriends,params);
		invitableFriendList.setAdapter(adapter);
		onFinishLoad();
	}

	@Override
	public void onClick(View view) {
		if (inviteButtonContainer.getSendInviteContainer() == view) {
			EfunLogUtil.logI(TAG, "[InviteFragment onClick] invite");
			// Sending needs at least one friend in the invite list; otherwise a warning toast is
			// shown.
			if (!(full_friendList.getInvitableFriends().getInviteList()
					.isEmpty())) {
				sendInvite();
			} else {
				Toast.makeText(
						getActivity(),
						FBControls.instance().createString(getActivity(),
								"com_talnora_invite_invite_warnning_select_friend"), Toast.LENGTH_LONG).show();
			}
		} else if (inviteButtonContainer.getSelectAllContainer() == view) {
			EfunLogUtil.logI(TAG, "[InviteFragment onClick] selectall");
			// A null and an empty invitable list get the same warning, and the toggle state is
			// left as it is.
			if (full_friendList.getInvitableFriends()
					.getInvitableFriendList() == null) {
				Toast.makeText(
						getActivity(),
						FBControls.instance().createString(getActivity(),
								"com_talnora_invite_invite_warnning_no_invitable_friend"),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (full_friendList.getInvitableFriends()
					.getInvitableFriendList().isEmpty()) {
				Toast.makeText(
						getActivity(),
						FBControls.instance().createString(getActivity(),
								"com_talnora_invite_invite_warnning_no_invitable_friend"),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Flips between selecting every left friend and clearing the selection, keeping the
			// flag and the button image in step.
			if (isSelectAll) {
				deSelectAll();
				isSelectAll = false;
				changeSelectAllImage(false);
			} else {
				selectAll();
				isSelectAll = true;
				changeSelectAllImage(true);
			}
		}
	}

	private void changeSelectAllImage(boolean isSelectAll) {
		if (isSelectAll) {
			inviteButtonContainer.getSelectAll().setImageResource(
					EfunResourceUtil.findDrawableIdByName(getActivity(),
							"com_talnora_invite_activity_main_fragment_invite_sendinvite_selectall_true"));
		} else {
			inviteButtonContainer.getSelectAll().setImageResource(
					EfunResourceUtil.findDrawableIdByName(getActivity(),
							"com_talnora_invite_activity_main_fragment_invite_sendinvite_selectall_false"));
		}
	}

	/**
	 * Unmarks only friends in the left list, then empties the whole invite list. Setting the same
	 * adapter again makes the grid redraw its items.
	 */
	private void deSelectAll() {
		for (FacebookFriend friend : full_friendList.getInvitableFriends()
				.getLeftInvitableFriend()) {
			friend.setSelected(false);
		}
		full_friendList.getInvitableFriends().getInviteList().clear();
		invitableFriendList.setAdapter(adapter);
	}

	/**
	 * Marks every left friend selected and adds each to the invite list once; contains() avoids
	 * duplicates, e.g. left [a,b,c] with invite [b] ends as invite [b,a,c].
	 */
	private void selectAll() {
		for (FacebookFriend friend : full_friendList.getInvitableFriends()
				.getLeftInvitableFriend()) {
			friend.setSelected(true);
			if (!full_friendList.getInvitableFriends().getInviteList()
					.contains(friend))
				full_friendList.getInvitableFriends().getInviteList()
						.add(friend);
		}
		invitableFriendList.setAdapter(adapter);
	}

	private void sendInvite() {
		// The invite list goes to the service; on failure only a log line is written and the
		// selection stays.
		fService.inviteFriends(getActivity(), full_friendList
				.getInvitableFriends().getInviteList(),
				new FriendService.FBServiceListener() {

					public void onComplete(String message) {
						EfunLogUtil.logI(TAG, "[InviteFragment onClick] invite error: "
								+ message);
					}

					@Override
					public void onComplete(List<FacebookFriend> friends) {
						// On success the selected friends are recorded as already invited and
						// dropped from the left list, e.g. left [a,b,c] with invite [a,c] leaves
						// left [b] and already [a,c].
						full_friendList.getInvitableFriends()
								.getAlreadyInviteList()
								.addAll(full_friendList.getInvitableFriends()
										.getInviteList());
						EfunLogUtil.logI(TAG, "[InviteFragment onComplete] already size"
								+ full_friendList.getInvitableFriends()
										.getAlreadyInviteList().size());
						full_friendList
								.getInvitableFriends()
								.getLeftInvitableFriend()
								.removeAll(
										full_friendList.getInvitableFriends()
												.getInviteList());
						EfunLogUtil.logI(TAG, "[InviteFragment onComplete] left size"
								+ full_friendList.getInvitableFriends()
										.getLeftInvitableFriend().size());

						// Persistence and the server submit run before refreshListView clears the
						// invite and already-invited lists.
						submitInvitedList(full_friendList);
						refreshListView();
					}

					@Override
					public void onComplete(FacebookFriend friend) {
					}
				});
	}

	// 将选择邀请的朋友的ID存入本地并且提交
	protected void submitInvitedList(FullFriends friends) {
		// The local map is rebuilt from the file first, so the merge below works against what is
		// stored now.
		List<FacebookFriend> submitList = null;
		Map<String, List<FacebookFriend>> mapToSave = null;
		/**************** keep invited friends' infos into local files **begin ********************/
		// read invited list from local file
		getLocalFileInvitedFriends();
		// if there us no file or no this key's friends info, we must create
		// file & this key to friend-list map
		if (EfunStringUtil.isEmpty(DataUtils
				.getInviteListJsonToLocalFriendList(getActivity()))
				|| DataUtils.friendListIsNULLOrEmpty(full_friendList
						.getLocalInvitedFriendList().getInvitedlist())) {
			// Nothing stored yet: the whole already-invited list becomes this uid's entry and is
			// also what gets submitted.
			EfunLogUtil.logI(TAG, "[InviteFragment submitInvitedList]  create jason");
			// after get result, we must save it local file after invite success.
					mapToSave = full_friendList
					.getLocalInvitedFriendList().getMap();
			mapToSave.put(uid,
					friends.getInvitableFriends().getAlreadyInviteList());
					submitList = friends.getInvitableFriends().getAlreadyInviteList();
		} else {
			Map<String, List<FacebookFriend>> localMap = full_friendList
					.getLocalInvitedFriendList().getMap();
			List<FacebookFriend> localInvitedFriends = localMap
					.get(uid);

			// Otherwise only friends whose fbid is not yet stored are added, both to the stored
			// list and to the submit list. Ids are collected once before the loop, so checks are
			// against the stored list only. Example: stored [a,b] with already invited [b,c] gives
			// stored [a,b,c] and submits [c].
			List<FacebookFriend> extraFriends = new ArrayList<FacebookFriend>();
			FacebookFriend validFriend;
			List<String> localIds = new ArrayList<String>();
			for (int i = 0; i < localInvitedFriends.size(); i++) {
				localIds.add(localInvitedFriends.get(i).getFbid());
			}
			List<FacebookFriend> alreadyInviteList = friends.getInvitableFriends()
					.getAlreadyInviteList();
			for (int i = 0; i < alreadyInviteList.size(); i++) {
				validFriend = alreadyInviteList.get(i);
				if (!localIds.contains(validFriend.getFbid())) {
					extraFriends.add(validFriend);
					localInvitedFriends.add(validFriend);
				}

			}
			mapToSave = localMap;
			submitList = extraFriends;
			// Writes back the same list object that was edited in place above.
			localMap.put(uid, localInvitedFriends);
		}
		// The list to send is stored on friends, which is the object handed to
		// submitInviteFriendList.
		friends.getInvitableFriends().setSubmitList(submitList);
		// Loading stays shown across the file write and the server submit, and is hidden in the
		// submit callback.
		onStartLoad();
		// save the list again
		saveInvitedMapToLocalFile(mapToSave);
		
		/**************** keep invited friends' infos into local files **end ********************/
		fService.submitInviteFriendList(getActivity(), friends,
				new EfunCommandCallBack() {

					@Override
					public void cmdCallBack(EfunCommand command) {
						// The callback does not inspect the command's result; it hides loading and
						// shows the success toast whenever it runs.
						onFinishLoad();
						Toast.makeText(
								getActivity(),
								FBControls.instance().createString(getActivity(),
										"com_talnora_invite_invite_response_invite_success"), Toast.LENGTH_LONG).show();
					}
				});
	}

	private void saveInvitedMapToLocalFile(Map<String, List<FacebookFriend>> _mapToSave) {

		// create json from map
		String jsonToSave = DataUtils.createJsonFromMap(_mapToSave);

		// The whole map, every uid's list, becomes one JSON string before it is written.
		EfunLogUtil.logI(TAG, "[InviteFragment submitInvitedList]  jsonToSave: "
				+ jsonToSave);

		// save json into local file
		DataUtils.saveInviteListJsonToLocalFriendList(getActivity(),
				jsonToSave);
	}

	private void getLocalFileInvitedFriends() {
		EfunLogUtil.logI(TAG, "[InviteFragment getLocalFileInvitedFriends]");
		// read invited list from local file
		String localJson = DataUtils
				.getInviteListJsonToLocalFriendList(getActivity());
		EfunLogUtil.logI(TAG, "[InviteFragment getLocalFileInvitedFriends] localJson: "
				+ localJson);
		// write json to map
		Map<String, List<FacebookFriend>> friendsMap = DataUtils
				.getFriendListMapFromLocalJson(localJson);

		// The parsed map is set on the shared FullFriends, where submitInvitedList reads it.
		full_friendList.getLocalInvitedFriendList().setMap(friendsMap);
	}

	private void refreshListView() {
		// Clears the selection and the already-invited record after they were saved and submitted,
		// then reattaches the adapter to redraw; the left list keeps its reduced contents.
		full_friendList.getInvitableFriends().getInviteList().clear();
		full_friendList.getInvitableFriends().getAlreadyInviteList().clear();
		invitableFriendList.setAdapter(adapter);
	}

	@Override
	public void onFinishLoad() {
		EfunLogUtil.logI(TAG, "[InviteFragment finish load data]");
		// Needs loadingView, which initView creates, so neither load callback may run before it.
		loadingView.hideLoading();
	}

	@Override
	public void onStartLoad() {
		EfunLogUtil.logI(TAG, "[InviteFragment start load data]");
		loadingView.showLoading();
	}

	private void findRewardList() {
		EfunLogUtil.logI(TAG, "[FriendListFragment findRewardList]");
		// The reward fetch comes first; its callback starts the invitable-friend fetch whether it
		// succeeds, fails or throws.
		fService.getRewardList(getActivity(), full_friendList,
				new EfunCommandCallBack() {

					@Override
					public void cmdCallBack(EfunCommand command) {
						GetRewardListResponse responseObj = ((GetRewardListCmd) command)
								.getResponseObj();
						try {
							// Only the code "1000" counts as success; any other code shows the
							// server message as a toast.
							if ("1000".equals(responseObj
									.getCode())) {
								EfunLogUtil.logI(TAG,
										"[RewardFragment initData] getRewardList callback success!");
								initRewardList(responseObj);

								setActivityHeadView();
							} else {
								EfunLogUtil.logI(TAG,
										"[RewardFragment initData] getRewardList callback fail! message: "
												+ responseObj.getMessage());
								Toast.makeText(getActivity(),
										responseObj.getMessage(), Toast.LENGTH_LONG)
										.show();
							}
						} catch (Exception e) {
							// A null response object throws inside the try and is only printed, so
							// the next fetch still starts.
							e.printStackTrace();
						}
						findInvitableFriends();
					}
				});
	}

	private void initRewardList(GetRewardListResponse responObj) {
		// Copies the counts and appends the reward entries; addAll keeps anything already in the
		// shared lists.
		RewardList rewardlist = responObj.getRewardList();
		full_friendList.getRewards().setCycleTimes(rewardlist.getCycleTimes());
		full_friendList.getRewards()
				.setInviteCount(rewardlist.getInviteCount());
		full_friendList.getRewards().setInviteFbIds(
				rewardlist.getInviteFbIds());

		full_friendList.getRewards().getDefaultRewardlist()
				.addAll(rewardlist.getDefaultRewardlist());
		full_friendList.getRewards().getInviteRewardlist()
				.addAll(rewardlist.getInviteRewardlist());
	}

	// Reload invite count & rewardlist(if there are only 3 default reward)
	protected void setActivityHeadView() {
		// The cast needs the host to be InviteActivity; a ClassCastException or any other failure
		// is caught below, and then onFinishLoad is not reached.
		try {
			String countText = FBControls.instance().createString(getActivity(),
					"com_talnora_invite_head_invited");
			// Every "0" in the template is replaced by the count, e.g. a template with one 0 and a
			// count of 12 shows 12 in its place; a template without 0 shows no count.
			countText = countText.replace("0", full_friendList.getRewards()
					.getInviteCount() + "");
			((InviteActivity) getActivity()).getInviteCountTextView().setText(
					countText);

			// Only in landscape, with exactly three default rewards, does the activity reload its
			// default reward view.
			if (mOrientation == Configuration.ORIENTATION_LANDSCAPE
					&& full_friendList.getRewards().getDefaultRewardlist()
							.size() == 3) {
				((InviteActivity) getActivity()).loadDefaultRewardView();
			}
			// Hides the loading view shown in initData, before the invitable-friend fetch has
			// ended.
			onFinishLoad();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		EfunLogUtil.logI(TAG, "[InviteFragment onStop]");
	}

	@Override
	public void onPause() {
		super.onPause();
		EfunLogUtil.logI(TAG, "[InviteFragment onPause]");
	}
}
