/*
 * Builds one reward row by inflating a named layout resource into this LinearLayout and exposing
 * its child views for callers to fill. All three constructors end in initView. initView looks up
 * each child by resource name and registers a one-shot pre-draw listener that records the measured
 * size. It then adds the inflated container at full width, with either full height or the height
 * from the supplied layout params. Two image views share one slot: getItemImage shows the local
 * image and hides the avatar view, while setItemFbImage does the reverse and loads a VK user's
 * photo into the avatar view asynchronously.
 */
package com.talnora.invite.widget.view.reward;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.invite.widget.view.ButtonView;
import com.talnora.invite.widget.view.leaderboard.SendGiftButtonView;
import com.talnora.vk.callback.VKRequestCallback;
import com.talnora.vk.entity.VKUser;
import com.talnora.vk.util.VKManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RewardItemView extends LinearLayout {
	private static String TAG= "RewardItemView";
	
	/**
	 * Measured size captured on the first pre-draw; both stay 0 until the view has been laid out
	 * and is about to draw.
	 */
	private int cWidth = 0;
	private int cHeight = 0;
	
	/**
	 * Set only by the three-argument constructor, before initView runs; null for the other
	 * constructors.
	 */
	private LinearLayout.LayoutParams params;
	
	private View container;
	private View itemContainer;
	private View rewardBackground;
	private ImageView itemImage;
	private ImageView itemFbImage;
	private ButtonView itemDescription;
	private SendGiftButtonView itemClaim;

	/**
	 * Visibility is switched before the lookup starts, so the avatar view shows empty until the VK
	 * request returns. On completion the user's photo URL is loaded into it with the given
	 * options; on failure nothing further happens and it stays blank.
	 */
	public void setItemFbImage(Context context,final String fbid,final DisplayImageOptions options){
		itemImage.setVisibility(View.GONE);
		itemFbImage.setVisibility(View.VISIBLE);
		VKManager.getInstance().requestUserById(context, fbid, new VKRequestCallback.EfunVKRequestListener() {
			
			@Override
			public void onFail() {
			}
			
			@Override
			public void onComplete(VKUser user) {
				Log.e("msj", "user id:"+user.getId());
				Log.e("msj", "user name:"+user.getName());
				Log.e("msj", "user photoUrl:"+user.getPhotoUrl());
				ImageLoader.getInstance().displayImage(user.getPhotoUrl(), itemFbImage, options);				
			}
		});
		
	}
	
	public void setRewardBackground(View rewardBackground) {
		this.rewardBackground = rewardBackground;
	}

	public View getRewardBackground() {
		return rewardBackground;
	}

	public View getItemContainer() {
		return itemContainer;
	}

	public void setItemContainer(View itemContainer) {
		this.itemContainer = itemContainer;
	}

	/**
	 * Not a plain getter: each call also makes the local image visible and hides the avatar view,
	 * undoing setItemFbImage.
	 */
	public ImageView getItemImage() {
		itemImage.setVisibility(View.VISIBLE);
		itemFbImage.setVisibility(View.GONE);
		return itemImage;
	}

	public void setItemImage(ImageView itemImage) {
		this.itemImage = itemImage;
	}

	public ButtonView getItemDescription() {
		return itemDescription;
	}

	public void setItemDescription(ButtonView itemDescription) {
		this.itemDescription = itemDescription;
	}

	public SendGiftButtonView getItemClaim() {
		return itemClaim;
	}

	public void setItemClaim(SendGiftButtonView itemClaim) {
		this.itemClaim = itemClaim;
	}

	public RewardItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		EfunLogUtil.logI(TAG, "[RewardItemView] constarct XX");
		initView(context);
	}

	public RewardItemView(Context context) {
		super(context);
		EfunLogUtil.logI(TAG, "[RewardItemView] constarct X");
		initView(context);
	}
	
	public RewardItemView(Context context,LinearLayout.LayoutParams _params) {
		super(context);
		EfunLogUtil.logI(TAG, "[RewardItemView] constarct X");
		// Must be assigned before initView, which reads it to choose the container height.
		this.params = _params;
		initView(context);
	}

	// 初始化视图
	private void initView(final Context _context) {
		EfunLogUtil.logI(TAG, "[RewardItemView initView]");
		LayoutInflater inflater = LayoutInflater.from(_context);
		// Inflated with a null root, so the layout's own root params are not applied and addParams
		// below decides the container's size.
		container = inflater.inflate(
				EfunResourceUtil.findLayoutIdByName(_context, "com_talnora_invite_fragment_reward_item"), null);
		rewardBackground = container.findViewById(EfunResourceUtil.findViewIdByName(_context, "com_talnora_invite_fragment_reward_background"));
		itemImage = (ImageView) container.findViewById(EfunResourceUtil.findViewIdByName(_context, "com_talnora_invite_fragment_reward_item_image"));
		itemDescription = (ButtonView)container.findViewById(EfunResourceUtil.findViewIdByName(_context, "com_talnora_invite_fragment_reward_item_description"));
		itemClaim = (SendGiftButtonView)container.findViewById(EfunResourceUtil.findViewIdByName(_context, "com_talnora_invite_fragment_reward_item_claim"));
		itemFbImage = (ImageView) container.findViewById(EfunResourceUtil.findViewIdByName(_context, "com_talnora_invite_fragment_reward_item_fbimage"));
		
		ViewTreeObserver vto = this.getViewTreeObserver();
		// The listener removes itself on its first call, so the size is captured once and later
		// layout changes do not update cWidth or cHeight. Returning true lets that draw pass go
		// ahead.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				RewardItemView.this.getViewTreeObserver()
						.removeOnPreDrawListener(this);
				cHeight = RewardItemView.this.getMeasuredHeight();
				cWidth = RewardItemView.this.getMeasuredWidth();
				EfunLogUtil.logI(TAG,
						"[FriendListFragment initView] meView: width = "
								+ cWidth + ", height: " + cHeight);
				return true;
			}
		});
		LinearLayout.LayoutParams addParams = null;
		if(params == null){
			addParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}else{
			// Only the height is taken from the caller's params; width is always match-parent. For
			// example, params with height 120 give a container as wide as the parent and 120 px
			// tall.
			addParams = new LayoutParams(LayoutParams.MATCH_PARENT, params.height);
			Log.i("params.height", "params.height"+params.height);
		}
		
		addView(container, addParams);
	}
	
	/**
	 * 获取当前页面宽度
	 * @return
	 */
	public int getViewWidth(){
		// Returns 0 if called before the first pre-draw.
		return cWidth;
	}
	
	/**
	 * 获取当前页面高度
	 * @return
	 */
	public int getViewHeight(){
		return cHeight;
	}
}
