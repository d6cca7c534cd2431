/*
 * Shows the invite leaderboard for the current player and runs the friend and reward requests
 * behind it. When the fragment first gets its activity, initView binds the list and loading view.
 * initData then shows the spinner, takes the FullFriends object held statically by InviteActivity
 * and starts two chains. The Facebook friend lookup works out newly added friends, submits them
 * and saves the local list. The leaderboard request, on success, collects gift friends, asks for
 * rewards, sorts and binds the adapter. Both chains read and write that one FullFriends object,
 * and the inflated layout is kept in a field and reused when the view is recreated.
 */
package com.talnora.invite.widget.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.invite.activity.InviteActivity;
import com.talnora.invite.adapter.LeaderBoardListAdapter;
import com.talnora.invite.entity.FacebookFriend;
import com.talnora.invite.entity.FullFriends;
import com.talnora.invite.entity.Reward;
import com.talnora.invite.listener.OnLoadListener;
import com.talnora.invite.service.FriendService;
import com.talnora.invite.task.cmd.GetLeaderBoardCmd;
import com.talnora.invite.task.cmd.GetRewardListCmd;
import com.talnora.invite.task.response.GetLeaderBoardResponse;
import com.talnora.invite.task.response.GetRewardListResponse;
import com.talnora.invite.utils.DataUtils;
import com.talnora.invite.utils.DeviceUtils;
import com.talnora.invite.utils.FBControls;
import com.talnora.invite.widget.fragment.base.BaseFragment;
import com.talnora.invite.widget.view.leaderboard.FriendTagView;
import com.talnora.invite.widget.view.progress.LoadingView;

import java.util.List;
import java.util.Map;

public class FriendListFragment extends BaseFragment implements OnLoadListener{
	/**
	 * Prefix added to the friend-lookup log lines; TAG is the log tag used for every EfunLogUtil
	 * call here.
	 */
	private static String TAG_CAP="[FriendListFragment] ";
	private static String TAG="msj";
	private FriendTagView meView;
	private ListView friendListView;
	private FullFriends full_friendList;
	private FriendService fService;
	private LoadingView loadingView;
	private LinearLayout.LayoutParams params;
	private LinearLayout view;
	/**
	 * Set once the data chain has been started, or when a cached layout is reattached;
	 * onActivityCreated checks it so initView and initData run at most once per instance.
	 */
	private boolean isLoaded=false;
	/**
	 * Player and game identifiers copied from the fragment arguments in onCreateView; after that
	 * only uid is read again, in a log line.
	 */
	private String uid,appid,gamecode,roleid,roleName,servercode;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EfunLogUtil.logI(TAG, "[FriendListFragment onCreate]");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getArguments() must return a Bundle here or this line throws, so the fragment has to be
		// created with arguments; note the role id is read under the key "roleId".
		uid = getArguments().getString("uid");
		appid = getArguments().getString("appid");
		gamecode = getArguments().getString("gamecode");
		roleid = getArguments().getString("roleId");
		roleName = getArguments().getString("roleName");
		servercode = getArguments().getString("servercode");
		EfunLogUtil.logI(TAG,"[FriendListFragment on CreateView]"
				+" uid: "+uid+", appid: "+appid+", gamecode: "+gamecode+", roleid: "+roleid);

		// Inflated only on the first call; later calls reuse the same LinearLayout, so the list
		// and loading views that initView found inside it stay valid.
		if (view==null) {
			view = (LinearLayout)inflater.inflate(EfunResourceUtil.findLayoutIdByName(getActivity(), "efun_layout_friendlist_fragment"),container,false);
		}
		// Each header label is found by resource name and filled with text that
		// FBControls.createString builds from a string key.
		TextView rank =(TextView)view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(),"com_talnora_friend_rank"));
		rank.setText(FBControls.instance().createString(getActivity(), "com_talnora_invite_leaderboard_rank"));
		TextView imgText=(TextView)view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "com_talnora_friend_fbim"));
		imgText.setText(FBControls.instance().createString(getActivity(), "com_talnora_invite_leaderboard_pic"));
		TextView friendText=(TextView)view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "com_talnora_friend_server"));
		friendText.setText(FBControls.instance().createString(getActivity(), "com_talnora_invite_leaderboard_server"));
		TextView levelText=(TextView)view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "com_talnora_friend_level"));
		levelText.setText(FBControls.instance().createString(getActivity(), "com_talnora_invite_leaderboard_level"));
		TextView powerText=(TextView)view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "com_talnora_friend_power"));
		powerText.setText(FBControls.instance().createString(getActivity(), "com_talnora_invite_leaderboard_power"));
		TextView sendText=(TextView)view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "com_talnora_friend_send"));
		sendText.setText(FBControls.instance().createString(getActivity(), "com_talnora_invite_leaderboard_sendgift"));

		 // If the cached layout is still attached to an earlier container, it alone is detached so
		 // it can be returned again. The data is then treated as already loaded, so onActivityCreated
		 // will not request it a second time.
		 ViewGroup parentView = (ViewGroup) view.getParent();
		EfunLogUtil.logI(TAG,"[FriendListFragment on CreateView] parentView: "+parentView);
		 if (parentView != null) {
			 parentView.removeView(view);
			 isLoaded=true;
		 }
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		EfunLogUtil.logI(TAG, "[FriendListFragment onActivityCreated]");
		if (!isLoaded) {
			// 没有进行初始化
			initView();
			initData();
			isLoaded= true;
		}
	}

	/**
	 * Order matters: onStartLoad needs the loadingView built by initView, and fService and
	 * full_friendList must be set before findMeThenHandle passes them to the requests.
	 */
	private void initData() {
		EfunLogUtil.logI(TAG, "[FriendListFragment initData]");
		//	初始化菊花
		onStartLoad();
		fService = new FriendService();
		// Only the reference is copied, so every list changed below is the same data reachable
		// through InviteActivity.fullFriends.
		full_friendList=InviteActivity.fullFriends;
		findMeThenHandle();
	}
	
	/**
	 * 获取奖励列表
	 */
	private void findRewardList() {
		EfunLogUtil.logI(TAG, "[FriendListFragment findRewardList]");
		// Started only after a successful leaderboard reply. Code "1000" counts as success and
		// leads to initRewardList; any other code shows the server message as a long toast and
		// leaves the reward lists unchanged.
		fService.getRewardList(getActivity(),full_friendList,new EfunCommandCallBack() {
			@Override
			public void cmdCallBack(EfunCommand command) {
				GetRewardListResponse responObj = ((GetRewardListCmd)command).getResponseObj();
				if ("1000".equals(responObj.getCode())) {
					//	请求成功，初始化数据
					EfunLogUtil.logI(TAG, "[RewardFragment initData] getRewardList callback success!");
					initRewardList(responObj);
				}else {
					// 请求失败，提示
					EfunLogUtil.logI(TAG, "[RewardFragment initData] getRewardList callback fail! message: "+responObj.getMessage());
					Toast.makeText(getActivity(), responObj.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * Writes the invite count into the activity header. String.replace swaps every "0" in the
	 * template, so "Invited 0" with 12 invites becomes "Invited 12", and any other zero in the
	 * template would change too. In landscape the default reward view loads only when exactly
	 * three default rewards exist. An exception is printed and swallowed, which also skips
	 * onFinishLoad.
	 */
	protected void setActivityHeadView() {
		try {
			String countText=EfunResourceUtil.findStringByName(getActivity(), "com_talnora_invite_head_invited");
			countText=countText.replace("0", full_friendList.getRewards().getInviteCount()+"");
			((InviteActivity)getActivity()).getInviteCountTextView().setText(countText);
			if (mOrientation == Configuration.ORIENTATION_LANDSCAPE
					&& full_friendList.getRewards().getDefaultRewardlist().size() == 3) {
				((InviteActivity)getActivity()).loadDefaultRewardView();
			}
			onFinishLoad();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置Reward列表：将赠礼好友加入收礼列表，已领取状态为2
	 * @param responObj
	 */
	private void initRewardList(GetRewardListResponse responObj) {
		// Turns each gift-sending friend into a gift-from-friend reward appended to the receive
		// list. Draw status 2 marks it as already received; every other status, including 3, as
		// not received. The list is appended to without clearing, and the default reward list is
		// sorted once after all are added.
		List<FacebookFriend> friendList = full_friendList.getRewardFriends().getSendGiftFriendList();
		for (int i = 0; i < friendList.size(); i++) {
			FacebookFriend friend = friendList.get(i);
			Reward reward = new Reward();
			reward.setRewardType(Reward.REWARDTYPE_GIFT_FROM_FRIEND);
			reward.setFromFriend(friend);
			if(friend.getDrawStatus()==2){
				reward.setReceiveState(true);
			}else{
				reward.setReceiveState(false);
			}
			full_friendList.getRewards().getReceiveGiftList().add(reward);
		}
		//  全部赠礼奖励加入列表后排序
		full_friendList.getRewards().sortDefaultRewardlist();
	}

	
	/**
	 * 获取排行榜数据
	 */
	private void getLeaderBoard() {
		// A null command is treated as a network failure: the network error toast is shown and the
		// spinner hidden before returning. In every other branch the spinner is hidden once at the
		// end of the callback.
		fService.getLeaderBoard(getActivity(),full_friendList,new EfunCommandCallBack() {
			
			@Override
			public void cmdCallBack(EfunCommand command) {
				String efunMessage =FBControls.instance().createString(getActivity(), "com_talnora_invite_network_error");
				if (command == null) {
					//	提示网络有问题
					Toast.makeText(getActivity(), efunMessage, Toast.LENGTH_SHORT).show();
					onFinishLoad();
					return;
				}else {
					GetLeaderBoardResponse responseObj = ((GetLeaderBoardCmd)command).getResponseObj();
					if (responseObj != null) {
						// On code "1000" the steps run in this order: store the leaderboard,
						// collect gift friends from it, start the reward request (whose reply
						// reads those gift friends), sort with the current player as reference,
						// then bind the list.
						if ("1000".equals(responseObj.getCode())) {
							//	设置排行榜数据
							full_friendList.setLeaderBoardFriends(responseObj.getLeaderboardList());
							//	处理初始化礼物好友
							initGiftFriends();
							//	获取reward列表
							findRewardList();
							/**
							 * 根据rank排序
							 */
							full_friendList.getLeaderBoardFriends().sort(full_friendList.getMe());
							//	显示排行榜
							showLeaderBoard(full_friendList);
						}else {
							// A non-success code shows the server's own message; a null response
							// object falls back to the generic network error text.
							Toast.makeText(getActivity(), responseObj.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(getActivity(), efunMessage, Toast.LENGTH_SHORT).show();
					}
				}
				//	通知UI 数据请求完毕
				onFinishLoad();
			}
		});
	}
	
	/**
	 * Appends leaderboard friends whose draw status is 2 or 3 to the send-gift list, so statuses
	 * 1, 2 and 3 add only the last two; the list is not cleared first.
	 */
	protected void initGiftFriends() {
		//	初始化礼物列表
		for (FacebookFriend friend : full_friendList.getLeaderBoardFriends().getFriendListFromServer()) {
			if (friend.getDrawStatus() == 2 || friend.getDrawStatus() == 3) {
				full_friendList.getRewardFriends().getSendGiftFriendList().add(friend);
			}
		}
	}

	/**
	 * 展示排行榜
	 * @param _full_friendList
	 */
	protected void showLeaderBoard(FullFriends _full_friendList) {
		EfunLogUtil.logI(TAG, "[FriendListFragment showLeaderBoard]");
		// The adapter gets the shared friend data, the row LayoutParams (a sixth of mHeight tall)
		// and the loading view built in initView.
		LeaderBoardListAdapter adapter = new LeaderBoardListAdapter(getActivity(), full_friendList,params,loadingView);
		friendListView.setAdapter(adapter);
		// Row gap of 5 dp converted to pixels for the device density.
		friendListView.setDividerHeight(DeviceUtils.dip2px(getActivity(), 5.0F));
		// Item clicks only write a log line.
		friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				EfunLogUtil.logI(TAG, "[FriendListFragment showLeaderBoard] on item click");
			}
		});
	}

	/**
	 * The leaderboard request is started right after the friend lookup is started, not from inside
	 * its callback.
	 */
	private void findMeThenHandle() {
		findFriendsThenHandle();
		getLeaderBoard();
	}
	
	private void findFriendsThenHandle() {
		// Only the list overload of onComplete does work: it stores the fetched friends, finds
		// which are new against the saved list, then submits those. The String and single-friend
		// overloads do nothing.
		fService.findFriends(getActivity(), full_friendList, new FriendService.FBServiceListener() {
			
			@Override
			public void onComplete(List<FacebookFriend> friends) {
				full_friendList.setFbFriends(friends);
				EfunLogUtil.logI(TAG, TAG_CAP+"fbFriends: "+full_friendList.getFbFriends().size());
				EfunLogUtil.logI(TAG, TAG_CAP+"local file friend: "+full_friendList.getLocalfileFriends().toString());
				compareFbListWithLocalList(full_friendList);
				submitFriendListAndSave(full_friendList);
			}
			
			@Override
			public void onComplete(String message) {
				
			}
			
			@Override
			public void onComplete(FacebookFriend friend) {
				
			}
		});
	}

	private void setSubmitFriendsList(FullFriends _full_friendList,
			List<FacebookFriend> _friends) {
		// Cleared first so the increased-friend list ends up holding exactly the given friends,
		// not an accumulation.
		_full_friendList.clearIncreasedFriendList();//清空自己定义的数组
		_full_friendList.getIncreasedFriendList().addAll(_friends);//好友列表存入自己的数组中
	}

	private void compareFbListWithLocalList(FullFriends _full_friendList) {
		EfunLogUtil.logI(TAG, "[FriendListFragment compareFbListWithLocalList]");
		// The increased-friend list is rebuilt from scratch. With no saved JSON or an empty saved
		// list, every Facebook friend counts as new and also becomes the current local list;
		// otherwise findExtraFbFriends works out only the additions. On a first run with 20
		// Facebook friends, all 20 go to the submit step.
		_full_friendList.clearIncreasedFriendList();
		List<FacebookFriend> localFriendListWithUid = _full_friendList.getLocalfileFriends().getCurrentLocalFriendlist();
		if (EfunStringUtil.isEmpty(_full_friendList.getLocalfileFriends().getJsondata())
				|| DataUtils.friendListIsNULLOrEmpty(localFriendListWithUid)) {
			//	没有记录本地列表或本地列表为空，将自己定义的数组，和fb中朋友的数组关联起来
			EfunLogUtil.logI(TAG, "[FriendListFragment compareFbListWithLocalList] local friend list json null");
			_full_friendList.getLocalfileFriends().setCurrentLocalFriendlist(_full_friendList.getFbFriends().getFriendlist());
			_full_friendList.setIncreasedFriendList(_full_friendList.getFbFriends().getFriendlist());
		}else {
			//	本地存储的好友列表不为空，获取有没有新增的好友
			EfunLogUtil.logI(TAG, "[FriendListFragment compareFbListWithLocalList] local friend list json with uid "+uid+" compare");
			_full_friendList.findExtraFbFriends();
		}
	}

	/**
	 * 将新增的好友提交给服务器，
	 * 如果新增的好友列表不为空，提交后将本地好友列表存入本地
	 * @param _full_friendList
	 */
	private void submitFriendListAndSave(final FullFriends _full_friendList) {
		// No new friends means nothing is submitted and the local file is not rewritten.
		if (DataUtils.friendListIsNULLOrEmpty(_full_friendList.getIncreasedFriendList())) {
			EfunLogUtil.logI(TAG, "[FriendListFragment submitFriendListAndSave] increased friend is null");
			return;
		}
		// Read before the request and captured as final for the callback, so the saved text is
		// what the local friends held at submit time.
		final String localFriendsListToSave = _full_friendList.getLocalfileFriends().getJsondata();
		EfunLogUtil.logI(TAG, "[FriendListFragment submitFriendListAndSave] localFriendsListToSave: "+localFriendsListToSave);
		fService.submitFriendList(getActivity(),_full_friendList, new EfunCommandCallBack() {
			
			@Override
			public void cmdCallBack(EfunCommand command) {
				// The save runs on any callback, whatever the server answered, and is skipped only
				// when the captured JSON is empty.
				EfunLogUtil.logI(TAG, "[FriendListFragment submit callback: "+command.getResponse()+"]");
				//将本地好友列表存入本地
				if (!EfunStringUtil.isEmpty(localFriendsListToSave)) {
					EfunLogUtil.logI(TAG, "[FriendListFragment submitFriendListAndSave] save, local file friends: "+_full_friendList.getLocalfileFriends().toString());
					DataUtils.saveFriendListJsonToLocalFriendList(getActivity(),localFriendsListToSave);
				}

			}
		});
	}
	
	private String createLocalfileFriendListJsonString(
	Map<String, List<FacebookFriend>> jsonObject) {
		// A null or empty map gives an empty string; otherwise DataUtils builds the JSON text.
		if (jsonObject==null||jsonObject.isEmpty()) {
			return "";
		}else {
			return DataUtils.createJsonFromMap(jsonObject);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EfunLogUtil.logI(TAG, "[FriendListFragment on Destroy]");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		EfunLogUtil.logI(TAG, "[FriendListFragment on Resume]");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		EfunLogUtil.logI(TAG, "[FriendListFragment on Stop]");
	}
	
	

	private void loadMeData() {
		EfunLogUtil.logI(TAG,"[FriendListFragment load data, me: "+full_friendList.getMe()+"]");
		// Copies the current player's leaderboard row into the me object, matching on efunuid and
		// stopping at the first match; with no match, me keeps its previous values.
		FacebookFriend me = full_friendList.getMe();
		for(int i=0;i<full_friendList.getLeaderBoardFriends().getSortList().size();i++){
			FacebookFriend temp=full_friendList.getLeaderBoardFriends().getSortList().get(i);
			if(!temp.getEfunuid().equals(full_friendList.getMe().getEfunuid())){
				continue;
			}
			me.setDrawStatus(temp.getDrawStatus());
			me.setGamecode(temp.getGamecode());
			me.setRolelevel(temp.getRolelevel());
			me.setGamecode(temp.getGamecode());
			me.setName(temp.getName());
			me.setServerName(temp.getServerName());
			me.setImageuri(temp.getImageuri());
			me.setRank(temp.getRank());
			me.setScore(temp.getScore());
			me.setScore1(temp.getScore1());
			me.setScore2(temp.getScore2());
			me.setScore3(temp.getScore3());
			me.setScore4(temp.getScore4());
			Log.i("efun","FriendListFragment load data, me: "
					+ "uid:"+me.getFbid()+","
							+ "roleleve:"+me.getRolelevel()+","
									+ "roleName:"+me.getRolename()+","
											+ "rank:"+me.getRank()+","
													+ "roleid:"+me.getRoleid()+","
															+ "Score:"+me.getScore2());
			break;
		}
		// A rank of zero or less means unranked and shows empty text; rank 7 shows "7". Level is
		// taken from score2 and power from score.
		if (me.getRank()>0) {
			meView.setRankViewText(full_friendList.getMe().getRank()+"");
		}else {
			meView.setRankViewText("");
		}
		meView.setFriendServerid(full_friendList.getMe().getServerName());
		meView.setFriendLevel(full_friendList.getMe().getScore2()+"");
		meView.setFriendPower(full_friendList.getMe().getScore()+"");
		setRankHighlight(meView, full_friendList.getMe());
	}

	private void initView() {
		EfunLogUtil.logI(TAG, "[FriendListFragment initView]");
		friendListView = (ListView) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "view_friendfragment_friendlistview"));
		// Row layout for the adapter: full width and a sixth of mHeight tall, so with mHeight 1200
		// each row is 200 high.
		params = new LinearLayout.LayoutParams(0, 0);
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		params.height = mHeight/6;
		loadingView = new LoadingView(getActivity(), view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "layout_loading")));
	}
	
	public FriendTagView getMeView() {
		return meView;
	}

	private void setRankHighlight(FriendTagView view,FacebookFriend friend){
		// The highlight is hidden first and set again only for ranks 1 to 4, which also get text
		// size 27. Ranks 1 to 3 also get their own text colour; rank 4 keeps the existing colour,
		// and ranks above 4 keep the existing size and colour.
		view.setRankViewHighlightVisible(false);
		int rank=friend.getRank();
		if (rank==1||rank==2||rank==3||rank==4) {
			view.setRankViewTextSize(27.0F);
		}
		switch (rank) {
		case 1:
			view.setRankViewHighlight(EfunResourceUtil.findDrawableIdByName(getActivity(), "com_talnora_invite_activity_icon"));
			view.setRankViewTextColor(Color.parseColor("#FFFB76"));
			break;
		case 2:
			view.setRankViewHighlight(EfunResourceUtil.findDrawableIdByName(getActivity(), "sample2"));
			view.setRankViewTextColor(Color.parseColor("#F74A21"));
			break;
		case 3:
			view.setRankViewHighlight(EfunResourceUtil.findDrawableIdByName(getActivity(), "sample3"));
			view.setRankViewTextColor(Color.parseColor("#80FFFF"));
			break;
		case 4:
			view.setRankViewHighlight(EfunResourceUtil.findDrawableIdByName(getActivity(), "com_talnora_invite_activity_icon"));
			break;
		default:
			break;
		}
	}

	@Override
	public void onFinishLoad() {
		EfunLogUtil.logI(TAG,"[FriendListFragment finish load data]");
		// Both spinner methods use loadingView, so initView must have run before any request
		// starts or returns.
		loadingView.hideLoading();
	}

	@Override
	public void onStartLoad() {
		EfunLogUtil.logI(TAG,"[FriendListFragment start load data]");
		loadingView.showLoading();
	}
}
