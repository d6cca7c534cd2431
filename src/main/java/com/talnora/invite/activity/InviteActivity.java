/*
 * Drives the invite screen: four tab buttons switch among lazily created fragments, header buttons
 * open the fans page, share through VK or close the screen, and landscape layouts also show three
 * default reward slots. Intent extras and configured codes are copied into fields and handed to
 * each fragment as arguments, while the static fullFriends holds the player's profile, rewards and
 * the reward being claimed. Fragments are created only when a VK session can be woken; otherwise
 * opening the invite tab starts a VK login. A successful login fills in the player, optionally
 * runs a registered bind listener, and a BindHandler message then selects the invite tab. Claim
 * buttons route through onClick to one of two claimDefaultReward paths that call FriendService and
 * update the slot from its callback.
 */
package com.talnora.invite.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talnora.core.beans.InviteConfigBean;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.url.EfunDynamicUrl;
import com.talnora.invite.entity.FacebookFriend;
import com.talnora.invite.entity.FullFriends;
import com.talnora.invite.entity.Reward;
import com.talnora.invite.listener.FbBindCallback;
import com.talnora.invite.service.FriendService;
import com.talnora.invite.task.cmd.ClaimDefaultRewardCmd;
import com.talnora.invite.utils.FBControls;
import com.talnora.invite.widget.fragment.FriendListFragment;
import com.talnora.invite.widget.fragment.InformFragment;
import com.talnora.invite.widget.fragment.InviteFragment;
import com.talnora.invite.widget.fragment.RewardFragment;
import com.talnora.invite.widget.view.ButtonView;
import com.talnora.invite.widget.view.progress.LoadingView;
import com.talnora.invite.widget.view.reward.RewardItemView;
import com.talnora.vk.callback.VKShareCallback;
import com.talnora.vk.invite.activity.BaseVKLoginActivity;
import com.talnora.vk.invite.utils.IntentUtil;
import com.talnora.vk.util.VKLogUtil;
import com.talnora.vk.util.VKManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.vk.sdk.VKSdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteActivity extends BaseVKLoginActivity implements View.OnClickListener {
	private ImageView iv_icon = null;
	private View btv_compliment = null;
	private View btv_invitedcount = null;
	private TextView tv_invitedcountText = null;
	private View btv_share = null;
	private ButtonView btv_leaderboard = null;
	private ButtonView btv_invite = null;
	private ButtonView btv_reward = null;
	private ButtonView btv_information = null;
	private View btv_title_close = null;

	private String TAG = "InviteActivity";
	private String gamecode = "";
	private String uid = "";
	private String appid = "";
	private LinearLayout view;
	private String roleId = "";
	private String roleName = "";
	private String servercode = "";
	private boolean isInviteFragmentInit = false;
	/**
	 * Shared by every instance and replaced in each onCreate; holds the player's record, the
	 * reward list and the reward currently being claimed, which the claim paths set before the
	 * service call and clear on a "1000" response.
	 */
	public static FullFriends fullFriends;

	private RewardItemView rewardView1;
	private RewardItemView rewardView2;
	private RewardItemView rewardView3;

	private Drawable appIconD;
	private DisplayImageOptions options;
	/**
	 * Filled lazily by startFragment, one fragment per class; showFragment hides every entry
	 * except the requested one.
	 */
	private Map<Class, Fragment> fragmentMap = new HashMap<Class, Fragment>();
	/**
	 * Links each fragment class to its tab button so changeButtonPressed can highlight one button
	 * and show the matching fragment.
	 */
	private Map<Class, ButtonView> buttonMap = new HashMap<Class, ButtonView>();
	private LinearLayout.LayoutParams params;
	private View tagContainer;

	/**
	 * Set only when a missing invite fragment forces a VK login.
	 */
	private boolean isShowInviteFragment = false;

	private LoadingView loadingView = null;

	private ProgressBar progressBar;
	/**
	 * Receives the outcome of the post-login bind step; created in onCreate, so its default
	 * constructor ties it to that thread's looper.
	 */
	private BindHandler bindHandler;
	private InviteConfigBean bean;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The app icon fetched here must exist before initImageLoader, because the image options
		// use it as the loading, empty and failure placeholder.
		PackageManager packageManager = null;
		ApplicationInfo appInfo = null;
		try {
			packageManager = getApplicationContext().getPackageManager();
			appInfo = packageManager.getApplicationInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			appInfo = null;
		}
		appIconD = packageManager.getApplicationIcon(appInfo);

		bindHandler = new BindHandler();
		initImageLoader();

		EfunLogUtil.logI(TAG, "on create");
		// Must run before initview so the ids are in place; it also replaces the static
		// fullFriends for the current uid.
		getIntentExtra(savedInstanceState);
		initview();

		// May be null; fbShare falls back to string resources when it is.
		bean = EfunDynamicUrl.getInviteConfigBean(this);

		TextView fbTitle = (TextView) findViewById(EfunResourceUtil.findViewIdByName(this, "com_talnora_invite_activity_main_title"));// 添加标题
		fbTitle.setText(FBControls.instance().createString(this, "com_talnora_invite_title"));

		TextView fbZan = (TextView) findViewById(EfunResourceUtil.findViewIdByName(this, "com_talnora_invite_head_comment"));// 获得赞
		fbZan.setText(FBControls.instance().createString(this, "com_talnora_invite_head_comment"));

		TextView fbShare = (TextView) findViewById(EfunResourceUtil.findViewIdByName(this, "com_talnora_invite_activity_btn_share"));
		fbShare.setText(FBControls.instance().createString(this, "com_talnora_invite_head_share"));

		imageView = (ImageView) findViewById(EfunResourceUtil.findViewIdByName(this, "com_talnora_invite_activity_main_head_icon"));
		if (appIconD != null) {
			imageView.setImageDrawable(appIconD);
		}
	}

	/**
	 * Configures the process-wide image loader: files are named by MD5, the most recently queued
	 * request loads first, and the shared display options show the app icon until an image
	 * arrives, when the URI is empty or when loading fails, with corners rounded by 20 pixels.
	 */
	private void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).memoryCacheSize(50 * 1024 * 1024).diskCacheFileCount(100).memoryCache(new LruMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024)
				.memoryCacheSizePercentage(13).build();
		ImageLoader.getInstance().init(config);

		options = new DisplayImageOptions.Builder().showImageOnLoading(appIconD).showImageForEmptyUri(appIconD).showImageOnFail(appIconD).cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(20)).build();
	}

	/**
	 * uid, role id, role name and server code come from the launching intent; game code and
	 * application id come from the resource configuration, so only the first four depend on the
	 * caller.
	 */
	private void getIntentExtra(Bundle savedInstanceState) {
		Intent it = getIntent();
		uid = it.getStringExtra("uid");
		gamecode = EfunResConfiguration.getGameCode(this);
		appid = EfunResConfiguration.getApplicationId(this);
		roleId = it.getStringExtra("roleid");
		roleName = it.getStringExtra("rolename");
		servercode = it.getStringExtra("servercode");
		fullFriends = new FullFriends(this, uid);
	}

	/**
	 * A null class falls back to the invite fragment.
	 */
	private void initFragment(Class _clazz) {
		EfunLogUtil.logI(TAG, "on initFragment");
		if (_clazz == null) {
			showFragment(InviteFragment.class);
		} else {
			showFragment(_clazz);
		}
	}

	/**
	 * A class not yet in fragmentMap is created first, in its own committed transaction, and then
	 * a second transaction hides every other fragment and shows this one. If startFragment could
	 * not create it because no VK session woke, all fragments are hidden. commitAllowingStateLoss
	 * lets the switch go through even after the state is saved, and the isFinishing check skips it
	 * while the screen closes.
	 */
	private void showFragment(Class clazzToShow) {
		EfunLogUtil.logI(TAG, "[InviteActivity] showFragment");
		Fragment fragmentToShow = fragmentMap.get(clazzToShow);
		if (fragmentToShow == null) {
			EfunLogUtil.logI(TAG, "[InviteActivity] showFragment, fragmentMap.get(clazzToShow): null");
			startFragment(new Class[] { clazzToShow });
		}
		FragmentManager fmanager = getSupportFragmentManager();
		FragmentTransaction ftransaction = fmanager.beginTransaction();

		for (Map.Entry<Class, Fragment> entry : fragmentMap.entrySet()) {
			if (entry.getKey() != clazzToShow) {
				ftransaction.hide(entry.getValue());
			} else {
				ftransaction.show(entry.getValue());
			}
		}
		if (this != null && !isFinishing()) {
			ftransaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		EfunLogUtil.logI(TAG, "on resume");
	}

	/**
	 * Looks inside the inflated root layout, so _setContentView must already have set view; these
	 * slots exist only in the landscape path of initview, so in portrait the three fields stay
	 * null.
	 */
	private void initRewardView() {
		rewardView1 = (RewardItemView) view.findViewById(EfunResourceUtil.findViewIdByName(this, "com_talnora_invite_fragment_reward_hasinvite1_reward_view"));

		rewardView2 = (RewardItemView) view.findViewById(EfunResourceUtil.findViewIdByName(this, "com_talnora_invite_fragment_reward_hasinvite2_reward_view"));

		rewardView3 = (RewardItemView) view.findViewById(EfunResourceUtil.findViewIdByName(this, "com_talnora_invite_fragment_reward_hasinvite3_reward_view"));

		setInitDefaultRewardView(rewardView1);
		setInitDefaultRewardView(rewardView2);
		setInitDefaultRewardView(rewardView3);
	}

	/**
	 * Puts a slot into its waiting state: generic labels, the focus background and a claim button
	 * that ignores taps until loadDefaultRewardView applies real reward data.
	 */
	private void setInitDefaultRewardView(RewardItemView rewardItemView) {
		// The slot height is 100/643 of the inherited window height with integer division; for a
		// height of 1080, 108000 / 643 gives 167 pixels.
		EfunLogUtil.logI(TAG, "initview[window width: " + mWidth + ",window height: " + mHeight + ", layout height: " + (mHeight * 100 / 643) + "]");
		rewardItemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeight * 100 / 643));

		String claimBtnStr = FBControls.instance().createString(this, "com_talnora_invite_reward_claim");
		int background = EfunResourceUtil.findDrawableIdByName(this, "com_talnora_invite_activity_main_fragment_leaderboard_list_sendgift_focus");
		String description = FBControls.instance().createString(this, "com_talnora_invite_reward_reward");
		rewardItemView.getItemDescription().setText(description);
		rewardItemView.getItemClaim().getBtnView().setText(claimBtnStr);
		rewardItemView.getItemClaim().getBtnView().setBackgroundResource(background);
		rewardItemView.getItemClaim().setOnClickListener(this);
		rewardItemView.getItemClaim().setClickable(false);
	}

	private void initview() {
		EfunLogUtil.logI(TAG, "initview");
		// The tag list sizing and reward slots are set up only in landscape.
		if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			tagContainer = findViewById(EfunResourceUtil.findViewIdByName(this, "com_talnora_invite_activity_main_taglist"));
			params = new LinearLayout.LayoutParams(0, 0);
			ViewTreeObserver vto = tagContainer.getViewTreeObserver();
			// The listener removes itself on the first pre-draw, so params holds the tag list's
			// first measured size only. Before that first pass, params is 0 by 0. In portrait it
			// is never created, so getTagListParams returns null.
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@SuppressWarnings("deprecation")
				@Override
				public boolean onPreDraw() {
					tagContainer.getViewTreeObserver().removeOnPreDrawListener(this);
					int height = tagContainer.getMeasuredHeight();
					int width = tagContainer.getMeasuredWidth();
					params.width = width;
					params.height = height;
					return true;
				}
			});
			initRewardView();
		}

		btv_title_close = findViewById(EfunResourceUtil.getResourcesIdByName(this, "id", "com_talnora_invite_activity_main_title_close"));
		btv_compliment = findViewById(EfunResourceUtil.getResourcesIdByName(this, "id", "com_talnora_invite_activity_head_btn_compliment"));
		btv_share = findViewById(EfunResourceUtil.getResourcesIdByName(this, "id", "com_talnora_invite_activity_head_btn_share"));
		btv_invitedcount = findViewById(EfunResourceUtil.getResourcesIdByName(this, "id", "com_talnora_invite_activity_head_btn_invited"));
		tv_invitedcountText = (TextView) findViewById(EfunResourceUtil.getResourcesIdByName(this, "id", "com_talnora_invite_activity_head_btn_invited_countText"));
		btv_leaderboard = (ButtonView) findViewById(EfunResourceUtil.getResourcesIdByName(this, "id", "com_talnora_invite_activity_main_taglist_leaderboard"));
		btv_invite = (ButtonView) findViewById(EfunResourceUtil.getResourcesIdByName(this, "id", "com_talnora_invite_activity_main_taglist_invite"));
		btv_reward = (ButtonView) findViewById(EfunResourceUtil.getResourcesIdByName(this, "id", "com_talnora_invite_activity_main_taglist_reward"));
		btv_information = (ButtonView) findViewById(EfunResourceUtil.getResourcesIdByName(this, "id", "com_talnora_invite_activity_main_taglist_info"));

		tv_invitedcountText.setText(FBControls.instance().createString(this, "com_talnora_invite_head_invited"));

		loadingView = new LoadingView(this, findViewById(EfunResourceUtil.findViewIdByName(this, "layout_loading")));

		btv_leaderboard.setText(FBControls.instance().createString(this, "com_talnora_invite_taglist_leaderboard"));
		btv_invite.setText(FBControls.instance().createString(this, "com_talnora_invite_taglist_invite"));
		btv_reward.setText(FBControls.instance().createString(this, "com_talnora_invite_taglist_reward"));
		btv_information.setText(FBControls.instance().createString(this, "com_talnora_invite_taglist_info"));

		btv_leaderboard.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(this, "com_talnora_invite_activity_main_tag_button_background_selecter"));
		btv_invite.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(this, "com_talnora_invite_activity_main_tag_button_background_selecter"));
		btv_reward.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(this, "com_talnora_invite_activity_main_tag_button_background_selecter"));
		btv_information.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(this, "com_talnora_invite_activity_main_tag_button_background_selecter"));

		btv_compliment.setOnClickListener(this);
		btv_share.setOnClickListener(this);
		btv_leaderboard.setOnClickListener(this);
		btv_invite.setOnClickListener(this);
		btv_reward.setOnClickListener(this);
		btv_information.setOnClickListener(this);
		btv_title_close.setOnClickListener(this);
		EfunResourceUtil.findStringByName(this, "efun_invite_cmd_rank_activitycode");

		// changeButtonPressed only knows these four classes; any other class leaves every button
		// in its normal state and shows no fragment.
		buttonMap.put(FriendListFragment.class, btv_leaderboard);
		buttonMap.put(InviteFragment.class, btv_invite);
		buttonMap.put(RewardFragment.class, btv_reward);
		buttonMap.put(InformFragment.class, btv_information);
	}

	/**
	 * Walks every tab button, giving the focus background to the one mapped to clazzToShow and the
	 * normal background to the rest; only the matching entry calls showFragment, so the fragment
	 * switch happens once, during the loop.
	 */
	public void changeButtonPressed(Class clazzToShow) {
		for (Map.Entry<Class, ButtonView> entry : buttonMap.entrySet()) {
			if (entry.getKey() != clazzToShow) {
				entry.getValue().setBackgroundDrawable(
						getResources().getDrawable(
								EfunResourceUtil.findDrawableIdByName(this, "com_talnora_invite_activity_main_tag_button_background_normal")));

			} else {
				entry.getValue().setBackgroundDrawable(
						getResources().getDrawable(
								EfunResourceUtil.findDrawableIdByName(this, "com_talnora_invite_activity_main_tag_button_background_focus")));
				showFragment(clazzToShow);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EfunLogUtil.logI(TAG, "on Stop");
	}

	@Override
	public void onPause() {
		super.onPause();
		EfunLogUtil.logI(TAG, "on onPause");
	}

	@Override
	public void onClick(View v) {
		final String activitycode = EfunResourceUtil.findStringByName(this, "efun_invite_cmd_rank_activitycode");
		if (v == btv_title_close) {
			Log.i("alex", "close");
			finishActivity();
		} else if (v == btv_compliment) {
			IntentUtil.intentFansActivity(this, "extra_value_fblike");
		} else if (v == btv_share) {
			fbShare();
		} else if (v == btv_leaderboard) {
			changeButtonPressed(FriendListFragment.class);
		} else if (v == btv_invite) {
			Log.i("alex", "show invite");
			changeButtonPressed(InviteFragment.class);
		} else if (v == btv_reward) {
			Log.i("alex", "show reward");
			changeButtonPressed(RewardFragment.class);
		} else if (v == btv_information) {
			Log.i("alex", "show information");
			changeButtonPressed(InformFragment.class);
		} else if (v == rewardView1.getItemClaim()) {
			if (activitycode.equals("SerialFbRank")) {
				claimDefaultReward(fullFriends.getRewards().getDefaultRewardlist().get(0), rewardView1);
			} else {
				Log.i("alex", "rewardView1");
				invalideRewardView(rewardView1);
				claimDefaultReward(this, fullFriends.getRewards().getDefaultRewardlist().get(0), rewardView1);
			}
		} else if (v == rewardView2.getItemClaim()) {
			if (activitycode.equals("SerialFbRank")) {
				claimDefaultReward(fullFriends.getRewards().getDefaultRewardlist().get(1), rewardView2);
			} else {
				Log.i("alex", "rewardView2");
				invalideRewardView(rewardView2);
				claimDefaultReward(this, fullFriends.getRewards().getDefaultRewardlist().get(1), rewardView2);
			}
		} else if (v == rewardView3.getItemClaim()) {
			if (activitycode.equals("SerialFbRank")) {
				claimDefaultReward(fullFriends.getRewards().getDefaultRewardlist().get(2), rewardView3);
			} else {
				Log.i("alex", "rewardView3");
				invalideRewardView(rewardView3);
				claimDefaultReward(this, fullFriends.getRewards().getDefaultRewardlist().get(2), rewardView3);
			}
		}
	}

	/**
	 * Serial-code claim: the player qualifies when the invite count reaches the reward's count, so
	 * 3 invites against a count of 5 shows the reward's condition text and re-enables the button,
	 * while 5 against 5 proceeds. The reward is stored on fullFriends, which is the object passed
	 * to the service.
	 */
	private void claimDefaultReward(Reward _reward, final RewardItemView _rewardItemView) {
		if (fullFriends.getRewards().getInviteCount() >= _reward.getRewardCount()) {
			fullFriends.setDefaultReward(_reward);
			FriendService fservice = new FriendService();

			fservice.claimDefaultReward(this, fullFriends, new EfunCommandCallBack() {

				@Override
				public void cmdCallBack(EfunCommand _cmd) {
					ClaimDefaultRewardCmd mCmd = (ClaimDefaultRewardCmd) _cmd;

					// Only code "1000" shows the serial code in the copy dialog and clears the
					// pending reward; any other code leaves the reward set and shows nothing.
					if ("1000".equals(mCmd.giftResponse.getCode())) {
						showCopy(mCmd.giftResponse.getSerialCode());

						fullFriends.setDefaultReward(null);
					}
				}

			});
		} else {
			Toast.makeText(this, _reward.getRewardCondition(), Toast.LENGTH_LONG).show();
			activeRewardView(_rewardItemView);
		}
	}

	/**
	 * Share text and link come from the invite config bean when present and non-empty, and each
	 * falls back separately to its string resource. The title is the app's label, or a string
	 * resource when the label is empty. The VK listener only reports the result with a toast.
	 */
	private void fbShare() {
		String shareUrl = "";
		String shareContent = "";
		if (bean != null) {
			shareContent = bean.getFbShareContent();
			shareUrl = bean.getFbShareUrl();
		}
		if (TextUtils.isEmpty(shareUrl)) {
			shareUrl = EfunResourceUtil.findStringByName(InviteActivity.this, "efun_invite_share_link_url");
		}
		if (TextUtils.isEmpty(shareContent)) {
			shareContent = EfunResourceUtil.findStringByName(InviteActivity.this, "efun_invite_share_description");
		}

		PackageManager pm = getPackageManager();
		String appName = getApplicationInfo().loadLabel(pm).toString();
		if (TextUtils.isEmpty(appName)) {
			appName = EfunResourceUtil.findStringByName(InviteActivity.this, "efun_invite_share_link_title");
		}
		VKLogUtil.logD("shareUrl:" + shareUrl + "  shareContent:" + shareContent);
		VKManager.getInstance().share(this, shareContent, appName, shareUrl, false, new VKShareCallback.VKShareListener() {

			@Override
			public void onComplete() {
				Toast.makeText(InviteActivity.this, FBControls.instance().createString(InviteActivity.this, "efun_invite_share_success"), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onCancel() {
				Toast.makeText(InviteActivity.this, FBControls.instance().createString(InviteActivity.this, "efun_invite_share_failed"), Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Disabled look for a claim button: no taps and the focus background. activeRewardView is its
	 * inverse, using the selector background.
	 */
	private void invalideRewardView(RewardItemView _rewardItemView) {
		_rewardItemView.getItemClaim().setClickable(false);
		int background = EfunResourceUtil.findDrawableIdByName(this, "com_talnora_invite_activity_main_fragment_leaderboard_list_sendgift_focus");
		_rewardItemView.getItemClaim().getBtnView().setBackgroundResource(background);
	}

	private void activeRewardView(RewardItemView _rewardItemView) {
		_rewardItemView.getItemClaim().setClickable(true);
		int background = EfunResourceUtil.findDrawableIdByName(this, "com_talnora_invite_activity_main_fragment_leaderboard_list_sendgift_selecter");
		_rewardItemView.getItemClaim().getBtnView().setBackgroundResource(background);
	}

	@Override
	public void onBackPressed() {
		finishActivity();
		super.onBackPressed();
		EfunLogUtil.logI(TAG, "onBackPressed ");

	}

	/**
	 * Creates every listed class that has no fragment yet, through its public no-argument
	 * constructor, gives each the same six ids as arguments, adds it to the fragment container
	 * hidden, and commits once. This happens only when VKSdk.wakeUpSession succeeds; if a
	 * constructor fails, the exception is printed and the commit is skipped.
	 */
	private void startFragment(Class[] clazz) {
		if (VKSdk.wakeUpSession()) {
			Fragment[] fragment = new Fragment[clazz.length];
			try {
				FragmentManager fmanager = getSupportFragmentManager();
				FragmentTransaction ftransaction = fmanager.beginTransaction();
				for (int i = 0; i < clazz.length; i++) {
					if (fragmentMap.get(clazz[i]) == null) {
						fragment[i] = (Fragment) clazz[i].newInstance();
						EfunLogUtil.logI(TAG, "[InviteActivity] startFragment fragment[" + i + "]: " + fragment[i]);
						Bundle bundle = new Bundle();
						bundle.putString("uid", uid);
						bundle.putString("appid", appid);
						bundle.putString("gamecode", gamecode);
						bundle.putString("roleId", roleId);
						bundle.putString("roleName", roleName);
						bundle.putString("servercode", servercode);

						fragment[i].setArguments(bundle);
						fragmentMap.put(clazz[i], fragment[i]);
						ftransaction.add(EfunResourceUtil.getResourcesIdByName(this, "id", "com_talnora_invite_activity_main_fragment_container"), fragment[i]);
						ftransaction.hide(fragment[i]);
					}
				}
				if (this != null && !isFinishing()) {
					ftransaction.commitAllowingStateLoss();
				}

			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} else {
			if (clazz[0].getName().equals(InviteFragment.class.getName())) {
				Log.d(TAG, "startFragment login again");
				isShowInviteFragment = true;
				vkLogin();
			}
		}
	}

	@Override
	public void onVKLoginSuccess(final String vkUid) {
		if (TextUtils.isEmpty(vkUid)) {
			Toast.makeText(this, FBControls.instance().createString(this, "com_talnora_invite_login_failed"), Toast.LENGTH_SHORT).show();
			finishActivity();
		} else {
			VKLogUtil.logD("onVKLoginSuccess");
			FriendService fservice = new FriendService();
			fservice.findMe(this, new FriendService.FBServiceListener() {

				@Override
				public void onComplete(FacebookFriend friend) {
					VKLogUtil.logD("onVKLoginSuccess vkUid:" + vkUid);
					friend.setFbid(vkUid);
					friend.setEfunuid(uid);
					friend.setRoleid(roleId);
					friend.setRolename(roleName);
					friend.setServerid(servercode);
					fullFriends.setMe(friend);
					if (FbBindCallback.getInstance().getListener() != null) {
						VKLogUtil.logD("BIND");
						FbBindCallback.getInstance().getListener().bindWhenFbLoginSuccessful(InviteActivity.this, bindHandler, friend.getFbid(), fullFriends);
					} else {
						VKLogUtil.logD("NO BIND");
						bindHandler.obtainMessage(BindHandler.BIND_HANDLER_SUCCESS).sendToTarget();
					}
				}

				@Override
				public void onComplete(List<FacebookFriend> friends) {
				}

				@Override
				public void onComplete(String message) {
				}
			});
		}

	}

	@Override
	protected void _setContentView() {
		view = (LinearLayout) LayoutInflater.from(InviteActivity.this).inflate(EfunResourceUtil.findLayoutIdByName(this, "com_talnora_invite_activity_main_invite"), null);
		setContentView(view);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		EfunLogUtil.logI(TAG, "on ondestroy");
	}

	/**
	 * Exposes the invited-count label so other classes can update its text.
	 */
	public TextView getInviteCountTextView() {
		return tv_invitedcountText;
	}

	/**
	 * Bridges the bind step back to this screen: success selects the invite tab, which creates its
	 * fragment through showFragment if needed, and hides the loading view; a failed bind closes
	 * the screen. Other message codes are ignored.
	 */
	public class BindHandler extends Handler {
		public static final int BIND_HANDLER_SUCCESS = 10000;
		public static final int BIND_HANDLER_BIND_UNSUCCESSFUL = 10001;

		public BindHandler() {
			super();
		}

		public BindHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case BIND_HANDLER_SUCCESS:
				changeButtonPressed(InviteFragment.class); // 这里默认为邀请好友Fragment
				loadingView.hideLoading();
				break;
			case BIND_HANDLER_BIND_UNSUCCESSFUL:
				Log.i(TAG, "BIND_HANDLER_BIND_UNSUCCESSFUL");
				try {
					finishActivity();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * Size of the landscape tag list as recorded by the pre-draw listener in initview.
	 */
	public final LinearLayout.LayoutParams getTagListParams() {
		return params;
	}

	/**
	 * Fills the three slots from the first three default rewards; callers need landscape slots and
	 * a reward list of at least three entries.
	 */
	public void loadDefaultRewardView() {
		EfunLogUtil.logI(TAG, "loadDefaultRewardView");
		setDefaultRewardView(rewardView1, fullFriends.getRewards().getDefaultRewardlist().get(0));
		setDefaultRewardView(rewardView2, fullFriends.getRewards().getDefaultRewardlist().get(1));
		setDefaultRewardView(rewardView3, fullFriends.getRewards().getDefaultRewardlist().get(2));
	}

	/**
	 * With activity code "SerialFbRank" the slot is always claimable, since each claim yields a
	 * serial code. Otherwise a reward already received shows the claimed label and keeps the focus
	 * background and whatever clickability it had, initially off; an unclaimed one becomes
	 * claimable with the selector background. In both cases tapping the image toasts the reward's
	 * content.
	 */
	private void setDefaultRewardView(RewardItemView rewardItemView, final Reward reward) {
		String activityCode = EfunResourceUtil.findStringByName(this, "efun_invite_cmd_rank_activitycode");
		String claimBtnStr = "";
		int background = EfunResourceUtil.findDrawableIdByName(this, "com_talnora_invite_activity_main_fragment_leaderboard_list_sendgift_focus");
		if (activityCode.equals("SerialFbRank")) {
			claimBtnStr = FBControls.instance().createString(this, "com_talnora_invite_reward_claim");
			background = EfunResourceUtil.findDrawableIdByName(this, "com_talnora_invite_activity_main_fragment_leaderboard_list_sendgift_selecter");
			rewardItemView.getItemClaim().setClickable(true);
			rewardItemView.getItemImage().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(InviteActivity.this, reward.getRewardContent(), Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			if (reward.isReceiveState()) {
				claimBtnStr = FBControls.instance().createString(this, "com_talnora_invite_reward_claimed");
			} else {
				claimBtnStr = FBControls.instance().createString(this, "com_talnora_invite_reward_claim");
				background = EfunResourceUtil.findDrawableIdByName(this, "com_talnora_invite_activity_main_fragment_leaderboard_list_sendgift_selecter");
				rewardItemView.getItemClaim().setClickable(true);
			}
			rewardItemView.getItemImage().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(InviteActivity.this, reward.getRewardContent(), Toast.LENGTH_SHORT).show();
				}
			});
		}
		rewardItemView.getItemDescription().setText(reward.getRewardName());
		rewardItemView.getItemClaim().getBtnView().setText(claimBtnStr);
		rewardItemView.getItemClaim().getBtnView().setBackgroundResource(background);
	}

	/**
	 * Claim with a loading indicator: the same invite-count check as the serial path, but the
	 * response message is always shown as a toast. A "1000" code clears the pending reward and
	 * leaves the button disabled; any other code re-enables it so the player can try again.
	 */
	private void claimDefaultReward(final Context context, Reward reward, final RewardItemView _rewardItemView) {
		if (fullFriends.getRewards().getInviteCount() >= reward.getRewardCount()) {
			fullFriends.setDefaultReward(reward);
			FriendService fservice = new FriendService();

			loadingView.showLoading();
			fservice.claimDefaultReward(context, fullFriends, new EfunCommandCallBack() {
				@Override
				public void cmdCallBack(EfunCommand _cmd) {
					ClaimDefaultRewardCmd cmd = (ClaimDefaultRewardCmd) _cmd;
					loadingView.hideLoading();
					if ("1000".equals(cmd.giftResponse.getCode())) {
						fullFriends.setDefaultReward(null);
					} else {
						activeRewardView(_rewardItemView);
					}
					Toast.makeText(InviteActivity.this, cmd.giftResponse.getMessage(), Toast.LENGTH_LONG).show();
				}
			});
		} else {
			Toast.makeText(this, reward.getRewardCondition(), Toast.LENGTH_LONG).show();
			activeRewardView(_rewardItemView);
		}
	}

	/**
	 * Shows the serial code in a dialog that back and outside taps cannot dismiss; the positive
	 * button puts the code on the clipboard through the text ClipboardManager, and the neutral
	 * button just closes the dialog.
	 */
	public void showCopy(final String seria) {
		Log.i("seria", ">>>>>>>>>" + seria);
		AlertDialog.Builder ab = new AlertDialog.Builder(this);// 建立Builder來建構AlertDialog
		ab.setCancelable(false);
		// 設定對話視窗的標題
		ab.setTitle("禮品碼");
		// 設定對話視窗要顯示的訊息
		ab.setMessage("是否複製禮品碼:" + seria);

		ab.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			// 按確定後要實現的動作
			public void onClick(DialogInterface dialog, int which) {
				ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				copy.setText(seria);
				copy.getText();
			}
		}).setNeutralButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// 從Builder來建構AlertDialog物件
		AlertDialog ad = ab.create();
		// 設定視窗顯示
		ad.show();

	}

	/**
	 * Single exit point used by the close button, back press, failed login and failed bind.
	 */
	private void finishActivity() {
		this.finish();
	}
}
