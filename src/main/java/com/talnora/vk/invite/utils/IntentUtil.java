/*
 * Opens a browser on an address taken from the stored invite config, falling back to a bundled
 * string resource.
 */
package com.talnora.vk.invite.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talnora.core.beans.InviteConfigBean;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.url.EfunDynamicUrl;

public class IntentUtil {

	/**
	 * Opens the "follow" page in a browser: "extra_value_fblike" opens the config's like address,
	 * "extra_value_jump" its jump address. Without a config, or with an empty address, the bundled
	 * string resource is used.
	 */
	public static void intentFansActivity(Context context, String extraValue) {
		// Parses the stored config again on each call, so a config fetched later takes effect at
		// once.
		InviteConfigBean bean = EfunDynamicUrl.getInviteConfigBean(context);
		// Any other extraValue, including null, takes the jump address.
		boolean like = "extra_value_fblike".equals(extraValue);
		String url = bean == null ? "" : (like ? bean.getFbLikeUrl() : bean.getJumpUrl());
		if (TextUtils.isEmpty(url)) {
			url = EfunResourceUtil.findStringByName(context, like ? "efun_invite_like_url" : "efun_invite_jump_url");
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity)) {
			// Starting an activity from a context that is not an Activity requires a new task, or
			// Android refuses the start.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
