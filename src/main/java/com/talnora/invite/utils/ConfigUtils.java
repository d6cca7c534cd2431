/*
 * Resolves the base server URL for invite requests, and keeps the chosen language both in memory
 * and in the Efun.db store. The submit, bind, gift and reward URL methods share the same logic:
 * they first ask getCdnurl for a dynamic preferred URL. When that gives null or empty, they fall
 * back to the string resource efunFbPreferredUrl, and throw a RuntimeException if that is empty
 * too. getConfigedgetLeaderBoardUrl reads only the resource. Each method returns a base only, and
 * callers append their own API path.
 */
package com.talnora.invite.utils;

import android.content.Context;
import android.util.Log;

import com.talnora.core.beans.UrlBean;
import com.talnora.core.db.EfunDatabase;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.core.url.EfunDynamicUrl;

public class ConfigUtils {

	/**
	 * In-memory cache; while it is empty, getLanguage reads the stored value instead.
	 */
	public static String language = "";

	public static void setLanguage(Context context, String _language) {
		language = _language;

		// Stored under language_key, so the value is still available after the static field starts
		// out empty again.
		EfunDatabase.saveSimpleInfo(context, "Efun.db", Constants.EFUN_INVITE_DB_KEY_LANGUAGE, language);
	}

	public static String getLanguage(Context context) {
		// A non-empty cached value wins; setting "" through setLanguage stores "" and also makes
		// later reads return the stored "".
		if (!EfunStringUtil.isEmpty(language)) {

			return language;
		}

		return EfunDatabase.getSimpleString(context, "Efun.db", Constants.EFUN_INVITE_DB_KEY_LANGUAGE);
	}

	// 提交好友列表到我们的服务器
	public static String EFUN_INVITE_URL_SUBMIT_FRIENDLIST = "efun_invite_url_submit_friendlist";

	public static String getConfigedSubmitFriendListUrl(Context context) {

		String url = getCdnurl(context);
		// A dynamic base is returned without consulting the resource.
		if (EfunStringUtil.isNotEmpty(url)) {
			return url;
		}
		url = EfunResourceUtil.findStringByName(context, "efunFbPreferredUrl");
		if (EfunStringUtil.isEmpty(url)) {
			// Thrown rather than returned as null, so with no base configured the caller fails
			// here.
			throw new RuntimeException("Submit Friend list url null");
		}
		return url;
	}

	
	// Fb与efun做绑定
	public static String EFUN_INVITE_URL_GET_LEADERBOARD = "efun_invite_url_get_leaderboard";
	public static String EFUN_INVITE_URL_BIND_FBID = "efun_invite_url_bind_fbid";

	public static String getFbBindUrl(Context context) {
		String url = getCdnurl(context);
		if (EfunStringUtil.isNotEmpty(url)) {
			return url;
		}
		url = EfunResourceUtil.findStringByName(context, "efunFbPreferredUrl");
		if (EfunStringUtil.isEmpty(url)) {
			throw new RuntimeException("efun_invite_url_bind_fbid is null");
		}
		return url;

	}
	
	/**
	 * Unlike the other getters, this ignores the dynamic configuration and reads only the
	 * resource.
	 */
	public static String getConfigedgetLeaderBoardUrl(Context context) {

		String url = EfunResourceUtil.findStringByName(context, "efunFbPreferredUrl");
		if (EfunStringUtil.isEmpty(url)) {
			throw new RuntimeException("Get leader board url null");
		}
		return url;
	}

	// 提交想邀请的好友列表到我们的服务器
	public static String EFUN_INVITE_URL_SUBMIT_INVITELIST = "efun_invite_url_submit_invitelist";

	/**
	 * Used by SubmitInviteListCmd.execute when that command has no URL set.
	 */
	public static String getConfigedSubmitInviteListUrl(Context context) {

		String url = getCdnurl(context);
		if (EfunStringUtil.isNotEmpty(url)) {
			return url;
		}
		url = EfunResourceUtil.findStringByName(context, "efunFbPreferredUrl");
		if (EfunStringUtil.isEmpty(url)) {
			throw new RuntimeException("submit invite list url null");
		}
		return url;
	}

	// 给好友发礼物
	public static String EFUN_INVITE_URL_GET_REWARDLIST = "efun_invite_url_get_rewardlist";
	public static String EFUN_INVITE_URL_SEND_GIFT = "efun_invite_url_send_gift";

	public static String getConfigedSendGiftUrl(Context context) {

		String url = getCdnurl(context);
		if (EfunStringUtil.isNotEmpty(url)) {
			return url;
		}
		url = EfunResourceUtil.findStringByName(context, "efunFbPreferredUrl");
		if (EfunStringUtil.isEmpty(url)) {
			throw new RuntimeException("send gift url null");
		}
		return url;
	}

	/* 
	 * 获取奖励列表
	 */
	public static String getConfigedGetRewardListUrl(Context context) {

		String url = getCdnurl(context);
		if (EfunStringUtil.isNotEmpty(url)) {
			return url;
		}
		url = EfunResourceUtil.findStringByName(context, "efunFbPreferredUrl");
		if (EfunStringUtil.isEmpty(url)) {
			throw new RuntimeException("Get reward list url null");
		}
		return url;
	}
	
	/**
	 * 领取默认奖励
	 */
	public static String EFUN_INVITE_URL_CLAIM_DEFAULT_REWARD = "efun_invite_url_claim_default_reward";

	public static String getConfigedClaimDefaultRewardUrl(Context context) {

		String url = getCdnurl(context);
		if (EfunStringUtil.isNotEmpty(url)) {
			return url;
		}
		url = EfunResourceUtil.findStringByName(context, "efunFbPreferredUrl");
		if (EfunStringUtil.isEmpty(url)) {
			throw new RuntimeException("claim reward url null");
		}
		return url;
	}

	/* 
	 * 领取邀请好友奖励
	 */
	public static String EFUN_INVITE_URL_CLAIM_INVITE_REWARD = "efun_invite_url_claim_invite_reward";

	public static String getConfigedClaimInvitedRewardUrl(Context context) {

		String url = getCdnurl(context);
		if (EfunStringUtil.isNotEmpty(url)) {
			return url;
		}
		url = EfunResourceUtil.findStringByName(context, "efunFbPreferredUrl");
		if (EfunStringUtil.isEmpty(url)) {
			throw new RuntimeException("claim reward url null");
		}
		return url;
	}
	
	
	/* 
	 * 领取有人给我们礼物的奖励
	 */
	public static String EFUN_INVITE_URL_CLAIM_RECEIVED_REWARD = "efun_invite_url_claim_received_gift";

	public static String getConfigedClaimReceivedRewardUrl(Context context) {

		String url = getCdnurl(context);
		if (EfunStringUtil.isNotEmpty(url)) {
			return url;
		}
		url = EfunResourceUtil.findStringByName(context, "efunFbPreferredUrl");
		if (EfunStringUtil.isEmpty(url)) {
			throw new RuntimeException("claim reward url null");
		}
		return url;
	}

	/**
	 * 
	 * @param context
	 * @return 从动态地址配置中取基地址，备用地址为空或出错时返回null
	 */
	public static String getCdnurl(Context context) {
		// Returns the preferred URL only when a spare URL is also present; e.g. preferred "a" with
		// spare "b" gives "a", while preferred "a" with spare "" gives null and callers fall back
		// to the resource. The spare URL itself is never returned.
		try {
			UrlBean url = EfunDynamicUrl.getUrlBean(context);
			String preferredUrl = url.getEfunFbPreferredUrl();
			String sparedUrl = url.getEfunFbSpareUrl();
			Log.i("ConfigUtils", "preferredUrl:" + preferredUrl + ",  sparedUrl:" + sparedUrl);
			// If the spare URL is set but the preferred one is empty, "" is returned, and callers
			// treat that as empty too.
			if (!EfunStringUtil.isEmpty(sparedUrl)) {
				return preferredUrl;
			} else if (EfunStringUtil.isEmpty(sparedUrl)) {
				return null;
			}
		} catch (Exception e) {
			// Any failure during the lookup ends in the null below.
			e.printStackTrace();
		}
		return null;

	}

}
