/*
 * Shows a leaderboard of the player's Facebook friends and prepares their gift rewards, working on
 * the shared FullFriends object held by InviteActivity. After the first view setup, loading runs
 * as a chain of callbacks: the player's own profile is fetched, then the friend list, then the
 * friend list is compared with the locally stored one and any new friends are submitted, and last
 * the leaderboard is fetched. When the leaderboard succeeds, gift friends and rewards are derived,
 * the list is sorted and filtered to Facebook friends, and the adapter is bound. A loading
 * indicator is shown at the start of the chain and hidden when the leaderboard request ends.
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
import android.widget.Toast;

import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.invite.activity.InviteActivity;
import com.talnora.invite.adapter.LeaderBoardHKListAdapter;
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
import com.talnora.invite.widget.view.leaderboard.FriendHKTagView;
import com.talnora.invite.widget.view.leaderboard.FriendTagView;
import com.talnora.invite.widget.view.progress.LoadingView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FriendListHKFragment extends BaseFragment implements OnLoadListener{

	private static String TAG = "alex";
	private static String TAG_CAP = "[FriendListFragment] ";

	private FriendHKTagView meView; // 自己的段位
	private ListView friendListView; // 好友列表
	
	private String uid;
	private String appid;
	private String gamecode;
	private String roleid;
	private String roleName;
	private String servercode;
	private LinearLayout.LayoutParams params;
	private LoadingView loadingView;
	private LinearLayout view;
	/**
	 * Set once the data chain has started or a reused layout has been re-attached, so
	 * onActivityCreated loads data at most once per fragment instance.
	 */
	private boolean isLoaded = false;
	private FriendService fService;
	private FullFriends full_friendList;
	
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        EfunLogUtil.logI(TAG, "[FriendListFragment onCreate]");
    }  

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		uid =  getArguments().getString("uid");
		appid =  getArguments().getString("appid");
		gamecode =  getArguments().getString("gamecode");
		roleid =  getArguments().getString("roleId");
		roleName =  getArguments().getString("roleName");
		servercode =  getArguments().getString("servercode");
		
		
		EfunLogUtil.logI(TAG, "[FriendListFragment on CreateView] uid: "+uid+ ", appid: "+appid+ ", gamecode: "+gamecode
				+ ", roleid: "+roleid);
			
		// The inflated layout is kept in a field and inflated only on the first call, so a
		// recreated view keeps the list and adapter already bound to it.
		if(view == null){
			view = (LinearLayout)inflater.inflate(EfunResourceUtil.findLayoutIdByName(getActivity(), 
	                "com_talnora_hk_layout_friendlist_fragment"), container, false);
		}
		// A reused layout may still be attached to its old parent. Adding it to a new container
		// while attached throws, so it alone is detached first.
		ViewGroup parentView = (ViewGroup)view.getParent();
		EfunLogUtil.logI(TAG, "[FriendListFragment on CreateView] parentView: "+parentView);
		if(parentView != null){
			parentView.removeView(view);
			// A layout that already had a parent was built and loaded before, so the reload in
			// onActivityCreated is skipped.
			isLoaded = true;
		}
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		EfunLogUtil.logI(TAG, "[FriendListFragment onActivityCreated]");
		// initView must run before initData, because initData calls onStartLoad, which needs the
		// loadingView that initView creates.
		if(!isLoaded){
			initView();
			initData();
			isLoaded = true;
		}
	}
	
	/**
	 * 加载数据
	 */
	private void initData(){
		
		EfunLogUtil.logI(TAG, "[FriendListFragment initData]");
		// 显示progressBar
		onStartLoad();
		
		// 下载数据
		fService = new FriendService();
		// The fragment does not copy this object; every later step reads and changes the
		// activity's shared FullFriends in place.
		full_friendList = InviteActivity.fullFriends;
		
		// Starts the callback chain; each later request is issued from the previous callback, so
		// the order is always own profile, then friends, then leaderboard.
		findMeThenHandle(); // 查询自己的信息
		
	}
	
	/**
	 * 查询已领取好友信息
	 */
	private void findRewardList(){
		EfunLogUtil.logI(TAG, "[FriendListFragment findRewardList]");
		fService.getRewardList(getActivity(), full_friendList, new EfunCommandCallBack() {
			
			@Override
			public void cmdCallBack(EfunCommand command) {
				GetRewardListResponse responseObj = ((GetRewardListCmd) command).getResponseObj();
				// Only the code "1000" counts as success; any other code shows a failure toast and
				// leaves the reward list unchanged.
				if ("1000".equals(responseObj.getCode())) {
					EfunLogUtil.logI(TAG, "[RewardFragment initData] getRewardList callback success!");
					initRewardList(responseObj);
				} else {
					EfunLogUtil.logI(TAG, "[RewardFragment initData] getRewardList callback fail! message: "+responseObj.getMessage());
					Toast.makeText(getActivity(), "獲取列表失敗", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	protected void setActivityHeadView() {
		String countText = FBControls.instance().createString(getActivity(), "com_talnora_invite_head_invited");
		// Every "0" character in the template is replaced by the invite count, e.g. a template
		// "Invited 0" with a count of 5 becomes "Invited 5".
		countText = countText.replace("0", full_friendList.getRewards().getInviteCount()+"");
		
		((InviteActivity) getActivity()).getInviteCountTextView().setText(countText);
		// The default reward view is loaded only in landscape and only when there are exactly 3
		// default rewards.
		if(mOrientation == Configuration.ORIENTATION_LANDSCAPE && full_friendList.getRewards().getDefaultRewardlist().size() == 3)
			((InviteActivity) getActivity()).loadDefaultRewardView();
		
		// Hides the loading indicator that onStartLoad showed.
		onFinishLoad();
	}
	/**
	 * 将送礼好友加入领取礼物列表
	 */
	private void initRewardList(GetRewardListResponse responObj) {
		// Holds the friends picked by initGiftFriends (draw status 2 or 3), so the leaderboard
		// must be processed before this runs.
		List<FacebookFriend> friendList = full_friendList.getRewardFriends().getSendGiftFriendList();
		
		for(int i = 0; i< friendList.size(); i++){
			FacebookFriend friend = friendList.get(i);
			Reward reward = new Reward();
			reward.setRewardType(Reward.REWARDTYPE_GIFT_FROM_FRIEND);
			reward.setFromFriend(friend);
			
			// Draw status 2 marks the gift as already received; every other status, in practice 3,
			// leaves it open.
			if(friend.getDrawStatus() == 2) reward.setReceiveState(true);
			else reward.setReceiveState(false);
			full_friendList.getRewards().getReceiveGiftList().add(reward);
		}
		// Re-sorts the default reward list after the gift rewards have been added to the receive
		// list.
		full_friendList.getRewards().sortDefaultRewardlist();
	}

	/**
	 * 创建排行榜
	 */
	private void getLeaderBoard(){
		fService.getLeaderBoard(getActivity(), full_friendList, new EfunCommandCallBack() {
			
			@Override
			public void cmdCallBack(EfunCommand command) {
				// A null command is treated as a network failure; the loading indicator is hidden
				// here because the method returns before the common hide at the end.
				if(command ==  null){
					// 网络异常
					Toast.makeText(getActivity(), "網絡異常!!", Toast.LENGTH_SHORT).show();
					onFinishLoad();
					return;
				}
				GetLeaderBoardResponse responseObj = ((GetLeaderBoardCmd) command).getResponseObj();
				if (responseObj != null) {
					if ("1000".equals(responseObj.getCode())) {
						full_friendList.setLeaderBoardFriends(responseObj.getLeaderboardList());
						Log.i("mojin", "responseObj.getLeaderboardList()" + responseObj.getLeaderboardList());
						Log.i("efun", "full_friendList" + full_friendList.getMe());
						// initGiftFriends must run before findRewardList, because the reward
						// callback builds rewards from the gift friend list filled here.
						initGiftFriends();
						findRewardList();
						// The sort uses the player's own entry set in findMeThenHandle, which has
						// always finished before this callback runs.
						full_friendList.getLeaderBoardFriends().sort(full_friendList.getMe());
						// Must follow the sort, because it reads and replaces the sorted list that
						// the adapter then shows.
						CompareFacebookFriendAndLeaderBoard(); // 比较fb好友与排行榜好友
						showLeaderBoard(full_friendList);
					} else {
						Toast.makeText(getActivity(), responseObj.getMessage(), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "網絡異常!!", Toast.LENGTH_SHORT).show();
				}
				// Reached on success, on an error code and on a null response, so the indicator is
				// hidden whatever the outcome.
				onFinishLoad();
			}
		});
	}
	
	protected void initGiftFriends() {
		for(FacebookFriend friend : full_friendList.getLeaderBoardFriends().getFriendListFromServer()){
			
			// Only friends with draw status 2 or 3 join the gift list; the list is appended to and
			// is not cleared first.
			if(friend.getDrawStatus()==2 || friend.getDrawStatus()==3){
				full_friendList.getRewardFriends().getSendGiftFriendList().add(friend);
			}
			
		}
	}
	
	protected void showLeaderBoard(FullFriends _full_friendList) {
		EfunLogUtil.logI(TAG, "[FriendListFragment showLeaderBoard]");
		EfunLogUtil.logD("fragment 3 : " + this);
		Log.i("efunmojin", full_friendList.getMe().getName());
		// The adapter takes the row layout params (one sixth of the height) and the loading view
		// built in initView.
		LeaderBoardHKListAdapter adapter = new LeaderBoardHKListAdapter(getActivity(), full_friendList, params,loadingView);
		friendListView.setAdapter(adapter);
		friendListView.setDividerHeight(DeviceUtils.dip2px(getActivity(), 5));
		friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				EfunLogUtil.logI(TAG, "[FriendListFragment showLeaderBoard] on item click");
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	private void findMeThenHandle(){
		fService.findMe(getActivity(), new FriendService.FBServiceListener() {
			
			@Override
			public void onComplete(String message) {
			}
			
			@Override
			public void onComplete(List<FacebookFriend> friends) {
				
			}

			@Override
			public void onComplete(FacebookFriend friend) {
				
				// The Facebook profile is stamped with the account and role values from the
				// fragment arguments before it becomes the shared own entry.
				friend.setEfunuid(uid);
				friend.setRoleid(roleid);
				friend.setRolename(roleName);
				friend.setServerid(servercode);
				Log.i("efunmojin", friend.getName());
				
				full_friendList.setMe(friend);
				// The friend lookup is started only after the own profile is stored, since later
				// steps need getMe.
				findFriendsThenHandle();
			}
			
		});
	}
	
	@SuppressWarnings("deprecation")
	private void findFriendsThenHandle(){
		fService.findFriends(getActivity(),full_friendList, new FriendService.FBServiceListener() {
			
			@Override
			public void onComplete(String message) {
				
			}
			
			@Override
			public void onComplete(FacebookFriend friend) {
				
			}
			
			@Override
			public void onComplete(List<FacebookFriend> friends) {
				full_friendList.setFbFriends(friends);
				EfunLogUtil.logI(TAG, TAG_CAP+"fbFriends: "+full_friendList.getFbFriends().size());
				EfunLogUtil.logI(TAG, TAG_CAP+"local file friend: "+full_friendList.getLocalfileFriends().toString());
				// The comparison fills the increased-friend list that the submit step reads, so it
				// must come first; the submit returns early when that list is empty.
				compareFbListWithLocalList(full_friendList);
				submitFriendListAndSave(full_friendList);
				Log.i("efun", "full_friendList" + full_friendList.getMe());
				// The leaderboard is requested right away, without waiting for the submit
				// callback.
				getLeaderBoard();
			}
		});
	}
	
	/**
	 * 将facebook携带name的名单拿过来
	 */
	public void CompareFacebookFriendAndLeaderBoard() {
		// 遍历
		List<FacebookFriend> fbfriends = full_friendList.getFbFriends().getFriendlist();

		// The loop walks this list while collecting matches into mList, and the list is replaced
		// only after the loop, so it is never changed during iteration.
		List<FacebookFriend> LeaderBoardfriendList = full_friendList.getLeaderBoardFriends().getSortList();
		
		List<FacebookFriend> mList = new ArrayList<FacebookFriend>();
		
		Log.i("efun", "full_friendList:" + LeaderBoardfriendList.size());

		Log.i("efun", "Increasefriends:" + fbfriends.size());

		Log.i("efun", "fbfriends:" + fbfriends);
		
		Log.i("efun", "LeaderBoardfriendList" + LeaderBoardfriendList);

		// Keeps only leaderboard entries whose Facebook id matches a Facebook friend, in
		// leaderboard order, and copies that friend's name onto the entry, e.g. leaderboard [A, B,
		// C] with Facebook friends [C, A] gives [A, C] with Facebook names and drops B.
		for (int x = 0; x < LeaderBoardfriendList.size(); x++) {
			for (int i = 0; i < fbfriends.size(); i++) {
				
				if (LeaderBoardfriendList.get(x).getFbid().equals(fbfriends.get(i).getFbid())) {
					
					EfunLogUtil.logD("test", "LeaderBoardfriendList friend: "+LeaderBoardfriendList.get(x).getFbid()+", fbfriends: "+fbfriends.get(i).getFbid()+", name: "+fbfriends.get(i).getName());
					
					LeaderBoardfriendList.get(x).setName(fbfriends.get(i).getName());
					mList.add(LeaderBoardfriendList.get(x));
					// Stops at the first Facebook friend with the same id, so each leaderboard
					// entry is added at most once.
					break;
				}
			
			}
		}
		
		full_friendList.getLeaderBoardFriends().getSortList().clear();
		
		full_friendList.getLeaderBoardFriends().getSortList().addAll(mList);
		
		Log.i("efun","full_friendList+1:"+full_friendList.getLeaderBoardFriends().getSortList().size());
		
		Log.i("efun","full_friendList+3:"+mList.size());

	}
	
	
	/**
	 * 需要提交至server的名单增加
	 * @param _full_friendList
	 * @param _friends
	 */
	private void setSubmitFriendsList(FullFriends _full_friendList, List<FacebookFriend> _friends){
		
		// Replaces, rather than extends, the list of friends to submit.
		_full_friendList.clearIncreasedFriendList();
		_full_friendList.getIncreasedFriendList().addAll(_friends);
	}
	
	/**
	 * 本地文件存储的好友列表和facebook获取到的列表进行比较
	 * 1. 如果比较后有更新 则以facebook获取到的列表
	 * 2. 没有更新（无新增好友）则不更新
	 * @param _full_friendList
	 */
	private void compareFbListWithLocalList(FullFriends _full_friendList){
		
		EfunLogUtil.logI(TAG, "[FriendListFragment compareFbListWithLocalList]");
		
		// Cleared first, so the list holds only this comparison's result.
		_full_friendList.clearIncreasedFriendList();
		List<FacebookFriend> localFriendListWithUid = _full_friendList.getLocalfileFriends().getCurrentLocalFriendlist();
		
		/* 本地好友列表为空 */ 
		if( EfunStringUtil.isEmpty(_full_friendList.getLocalfileFriends().getJsondata()) || 
			DataUtils.friendListIsNULLOrEmpty(localFriendListWithUid)){
			
			EfunLogUtil.logI(TAG, "[FriendListFragment compareFbListWithLocalList] local friend list json null");
			_full_friendList.getLocalfileFriends().setCurrentLocalFriendlist(_full_friendList.getFbFriends().getFriendlist());
			/* facebook好友全放到新增的好友列表中 */
			_full_friendList.setIncreasedFriendList(_full_friendList.getFbFriends().getFriendlist());
			
		}else{	
			EfunLogUtil.logI(TAG, "[FriendListFragment compareFbListWithLocalList] local friend list json with uid "+uid+" compare");
			// Otherwise the FullFriends object works out which Facebook friends are extra compared
			// with the stored list.
			_full_friendList.findExtraFbFriends();
		}
	}
	
	/**
	 * 若需要提交至server的名单不为空，则提交该名单，并保存本地名单。
	 * @param _full_friendList
	 */
	private void submitFriendListAndSave(final FullFriends _full_friendList){
		
		if( DataUtils.friendListIsNULLOrEmpty(_full_friendList.getIncreasedFriendList()) ){
			EfunLogUtil.logI(TAG, "[FriendListFragment submitFriendListAndSave] increased friend is null" );
			return;
		}
		
		// The stored JSON is read before the request and captured for the callback, which saves
		// this value once the submit callback runs.
		final String localFriendsListToSave = _full_friendList.getLocalfileFriends().getJsondata();
		
		EfunLogUtil.logI(TAG, "[FriendListFragment submitFriendListAndSave] localFriendsListToSave: "+localFriendsListToSave );
		
		fService.submitFriendList(getActivity(), _full_friendList, new EfunCommandCallBack() {
			
			@Override
			public void cmdCallBack(EfunCommand command) {
				
				EfunLogUtil.logI(TAG, "[FriendListFragment submit callback: "+command.getResponse()+"]");
				
				// Empty stored JSON is never written back.
				if( !EfunStringUtil.isEmpty(localFriendsListToSave)){
					EfunLogUtil.logI(TAG, "[FriendListFragment submitFriendListAndSave] save, local file friends: "+
							_full_friendList.getLocalfileFriends().toString());
					DataUtils.saveFriendListJsonToLocalFriendList(getActivity(), localFriendsListToSave);
				}
				
			}
		});
	}
	
	private String createLocalfileFriendListJsonString(Map<String, List<FacebookFriend>> jsonObject){
		
		String jsonString="";
		
		// A null or empty map gives an empty string instead of calling the JSON builder.
		if(jsonObject==null || jsonObject.isEmpty()) return jsonString;
		
		jsonString = DataUtils.createJsonFromMap(jsonObject);
		
		return jsonString;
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
	
	/**
	 * 显示数据
	 */
	private void loadMeData() {

		EfunLogUtil.logI(TAG, "[FriendListFragment load data, me: "+full_friendList.getMe()+"]");
		
		FacebookFriend me  = full_friendList.getMe();
		
		// Copies the ranking fields of the leaderboard entry whose account id equals the player's
		// own into the own entry, and stops at the first match.
		for(int i=0;i<full_friendList.getLeaderBoardFriends().getSortList().size();i++) {
			FacebookFriend temp = full_friendList.getLeaderBoardFriends().getSortList().get(i);
			
			if(temp.getEfunuid().equals(full_friendList.getMe().getEfunuid())) {
				
				me.setDrawStatus(temp.getDrawStatus());
				me.setGamecode(temp.getGamecode());
				me.setRolelevel(temp.getRolelevel());
				me.setGamecode(temp.getGamecode());
				me.setName(temp.getName());
				me.setServerName(temp.getServerName());
				me.setImageuri(temp.getImageuri());
				me.setName(full_friendList.getMe().getName());
				me.setRank(temp.getRank());
				me.setScore(temp.getScore());
				me.setScore1(temp.getScore1());
				me.setScore2(temp.getScore2());
				me.setScore3(temp.getScore3());
				me.setScore4(temp.getScore4());
				Log.i("efun","FriendListFragment load data, me: uid:"+me.getFbid()+""
	                   		+ ",roleleve:"+me.getRolelevel()+",roleName:"
	                   		+me.getRolename()+",rank:"+me.getRank()+",roleid:"
	                   		+me.getRoleid()+",Score:"+me.getScore2()
	    					);
				break;
			}
		}
		
	}
	
	private void initView() {
		EfunLogUtil.logI(TAG, "[FriendListFragment initView]");
		friendListView = (ListView) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), 
                "view_hk_friendfragment_friendlistview"));

		// Row params shared with the adapter: full width and a height of one sixth of mHeight,
		// e.g. 1200 gives 200 with integer division.
		params = new LinearLayout.LayoutParams(0, 0);
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = mHeight / 6;
        loadingView = new LoadingView(getActivity(),view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), 
                "layout_loading")));
	}
	
	public FriendHKTagView getMeView() {
		return meView;
	}
	
	public void setRankHighlight(FriendTagView view, FacebookFriend friend) {
		view.setRankViewHighlightVisible(false);
		/*根据好友信息段位，为自己个性化设置排名显示*/
		int rank = friend.getRank();
		// Ranks 1 to 4 get a larger rank text and a highlight image; ranks 1 to 3 also get their
		// own text color, and any other rank keeps the highlight hidden as set above.
		if(rank == 1 || rank == 2 || rank == 3 || rank == 4)
				view.setRankViewTextSize(27);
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
		EfunLogUtil.logI(TAG, "[FriendListFragment finish load data]");
		loadingView.hideLoading();
	}

	@Override
	public void onStartLoad() {
		EfunLogUtil.logI(TAG, "[FriendListFragment start load data]");
		loadingView.showLoading();
	}
}
