/*
 * Backs a list of friends who can be invited, taken from the left-side invitable list inside the
 * FullFriends object passed in. Each row is an InvitableFriendListItemView whose child views are
 * cached in a holder. getView loads the avatar through the shared ImageLoader, shows the name, and
 * sizes the row and the select icon from the height of the supplied layout params. Tapping a row's
 * choose button flips the friend's selected flag, swaps the icon, and adds the friend to or
 * removes it from the invite list of the same FullFriends, so the flags and that list change
 * together.
 */
package com.talnora.invite.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.invite.entity.FacebookFriend;
import com.talnora.invite.entity.FullFriends;
import com.talnora.invite.widget.view.invite.InvitableFriendListItemView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class InvitableFriendsAdapter extends BaseAdapter {

	/**
	 * Caches the child views of one row so a recycled row does not have to read them from the item
	 * view again.
	 */
	public static class InviteAdapterViewHolder {
		public ImageView img_pic;
		public LinearLayout btn_choose;
		public ImageView btn_image;
		public TextView nameText;
	}

	private static String TAG = "InvitableFriendsAdapter";
	private Context context;

	/**
	 * getCount, getItem and getView read its left invitable list on every call, and clicks write
	 * its invite list, so changes made elsewhere appear at the next refresh.
	 */
	private FullFriends mFullFriends;

	private DisplayImageOptions options;
	private LinearLayout.LayoutParams params;

	public InvitableFriendsAdapter(Context _context,
			FullFriends _fullFriends, LinearLayout.LayoutParams _params) {
		try {
			context = _context;
			mFullFriends = _fullFriends;
			params = _params;
			Log.i("efun",context+"========================================");
			/* 加载图片到控件ImageView时配置 
			 *加载中显示的图片、地址为空时显示的图片、加载失败时显示的图片、是否缓存到内存,是否缓存到磁盘,设置图片成圆角*/
			options = new DisplayImageOptions.Builder().showImageOnLoading(
					EfunResourceUtil.findDrawableIdByName(context, "com_talnora_invite_activity_icon"))
					.showImageForEmptyUri(EfunResourceUtil.findDrawableIdByName(context, "com_talnora_invite_activity_icon"))
					.showImageOnFail(EfunResourceUtil.findDrawableIdByName(context, "sample2"))
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(20)).build();

			// This loop only logs each name and has no other effect.
			for (FacebookFriend friend : mFullFriends.getInvitableFriends().getLeftInvitableFriend()) {
				EfunLogUtil.logI(TAG, "[InvitableFriendsAdapter friends name: " + friend.getName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return mFullFriends.getInvitableFriends().getLeftInvitableFriend().size();
	}

	@Override
	public Object getItem(int position) {
		return mFullFriends.getInvitableFriends().getLeftInvitableFriend().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {

		final InviteAdapterViewHolder viewHolder;
		final FacebookFriend friend = mFullFriends.getInvitableFriends().getLeftInvitableFriend().get(index);

		EfunLogUtil.logI(TAG, "[InvitableFriendsAdapter getView]friend name: " + friend.getName() + ", index: " + index + ", url: " + friend.getImageuri() + "]");
		if (convertView == null) {
			viewHolder = new InviteAdapterViewHolder();
			convertView = new InvitableFriendListItemView(context);

			// The row height is 1.35 times the supplied height; for example, 100 px gives a 135 px
			// row. The row fills the parent's width.
			android.widget.AbsListView.LayoutParams layout = new android.widget.AbsListView.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					(int) (params.height * 1.35));
			convertView.setLayoutParams(layout);

			EfunLogUtil.logI(TAG, "[InvitableFriendsAdapter getView] new view: " + convertView);

			viewHolder.img_pic = ((InvitableFriendListItemView) convertView).pic;
			viewHolder.btn_choose = ((InvitableFriendListItemView) convertView).btn;
			viewHolder.btn_image = ((InvitableFriendListItemView) convertView).btnImage;
			viewHolder.nameText = ((InvitableFriendListItemView) convertView).name;

			convertView.setTag(viewHolder);
		} else {
			EfunLogUtil.logI(TAG, "[InvitableFriendsAdapter getView: view not null]");
			viewHolder = (InviteAdapterViewHolder) convertView.getTag();
		}

		// This runs on every bind, including for recycled views, so the image view is pointed at
		// the current friend's URI. The options show a placeholder while loading or for an empty
		// URI, and another drawable on failure, with 20 px rounded corners.
		ImageLoader
				.getInstance()
				.displayImage(friend.getImageuri(), viewHolder.img_pic, options);

		EfunLogUtil.logI(TAG, "[InvitableFriendsAdapter getView]getImageuri: " + friend.getImageuri());


		viewHolder.img_pic.setVisibility(View.VISIBLE);
		viewHolder.nameText.setText(friend.getName());
		viewHolder.nameText.setTextColor(Color.WHITE);

		ViewGroup.LayoutParams btnImageParams = viewHolder.btn_image.getLayoutParams();
		// The select icon is a square 0.7 times the supplied height; for example, 100 px gives 70
		// px.
		btnImageParams.width = (int) (params.height * 0.7);
		btnImageParams.height = (int) (params.height * 0.7);
		
		Log.i("keyhash", "width:" + params.width + ",height:" + params.height);
		viewHolder.btn_image.setLayoutParams(btnImageParams);
		viewHolder.btn_image.setVisibility(View.VISIBLE);

		// The icon is reset from the friend's flag on every bind, because a recycled view may
		// still show the previous friend's state.
		if (friend.isSelected()) {
			viewHolder.btn_image.setImageResource(EfunResourceUtil.findDrawableIdByName(context, "com_talnora_invite_activity_main_fragment_invite_gridview_item_select_focus"));
		} else {
			viewHolder.btn_image.setImageResource(EfunResourceUtil.findDrawableIdByName(context, "com_talnora_invite_activity_main_fragment_invite_gridview_item_select_normal"));
		}

		// A new listener replaces the old one on each bind and captures this friend and holder, so
		// a recycled row toggles the friend it now shows.
		viewHolder.btn_choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EfunLogUtil.logI(TAG, "[InvitableFriendsAdapter getView] choose button clicked!");
				if (!friend.isSelected()) {
					friend.setSelected(true);
					viewHolder.btn_image.setImageResource(EfunResourceUtil.findDrawableIdByName(context, "com_talnora_invite_activity_main_fragment_invite_gridview_item_select_focus"));
					// The friend is added only when its flag was false, and the flag is set here
					// too, so this button never adds the same friend twice in a row.
					mFullFriends.getInvitableFriends().getInviteList().add(friend);
				} else {
					viewHolder.btn_image.setImageResource(EfunResourceUtil.findDrawableIdByName(context, "com_talnora_invite_activity_main_fragment_invite_gridview_item_select_normal"));
					friend.setSelected(false);
					mFullFriends.getInvitableFriends().getInviteList().remove(friend);
				}
			}
		});
		return convertView;
	
	}

}
