/*
 * Wraps the VK Android SDK for login, sharing, profile and friend requests, messaging, and
 * activity lifecycle forwarding. init must run from an Activity first: it sets up VKUIHelper and
 * registers the SDK listener whose onReceiveNewToken hands the user id to whatever listener login
 * stored in VKLoginCallback. Sharing meets login at that point too, because sharing without a
 * session logs in first and opens the share screen from that callback. Requests return through the
 * caller's VKRequestListener, except requestUserById, which uses a plain HTTP command.
 */
package com.talnora.vk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talnora.core.task.EfunCommandAsyncTask;
import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.vk.VKShareActivity;
import com.talnora.vk.callback.VKLoginCallback;
import com.talnora.vk.callback.VKRequestCallback;
import com.talnora.vk.callback.VKShareCallback;
import com.talnora.vk.entity.VKShareParam;
import com.talnora.vk.entity.VKUser;
import com.talnora.vk.task.cmd.UserCmd;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.util.VKUtil;

public class VKManager {
	
	private static VKManager mInstance;
	
	/**
	 * Permissions requested on every authorization, including re-authorization after a token
	 * expires.
	 */
	private static final String[] sMyScope = new String[]{"friends", "messages", "wall", "photos"};
	
	/**
	 * Created on first use; the instance keeps no fields of its own, so all state lives in the SDK
	 * and the callback singletons.
	 */
	public static VKManager getInstance() {
		if (mInstance == null) {
			mInstance = new VKManager();
		}
		return mInstance;
	}

    public void init(Activity cxt) {
    	VKUIHelper.onCreate(cxt);
    	
    	VKSdk.initialize(new VKSdkListener() {
			@Override
			public void onTokenExpired(VKAccessToken expiredToken) {
				VKLogUtil.logD("onTokenExpired", "userId:" + expiredToken.userId);
				
				// An expired token triggers a fresh authorization with the same scope, and the
				// resulting token then arrives through onReceiveNewToken below.
				VKSdk.authorize(sMyScope);
			}
			@Override
			public void onCaptchaError(VKError captchaError) {
				VKLogUtil.logD("onCaptchaError", "errorMessage:" + captchaError.errorMessage);
			}
			@Override
			public void onAccessDenied(VKError authorizationError) {
				VKLogUtil.logD("onAccessDenied", "errorCode:" + authorizationError.errorCode + ";errorReason:" + authorizationError.errorReason + ";errorMessage:" + authorizationError.errorMessage);
			}
			@Override
			public void onReceiveNewToken(VKAccessToken newToken) {
				super.onReceiveNewToken(newToken);
				
				VKLogUtil.logD("onReceiveNewToken", "userId:" + newToken.userId);
				
				// The listener is read when the token is delivered, so the one most recently
				// passed to login receives the id; with none stored, the token is only logged.
				VKLoginCallback.VKLoginListener listener = VKLoginCallback.getInstance().getVKLoginListener();
				if (listener != null) {
					listener.onLoginFinish(newToken.userId);
				}
			}
			@Override
			public void onAcceptUserToken(VKAccessToken token) {
				super.onAcceptUserToken(token);
				
				VKLogUtil.logD("onAcceptUserToken", "userId:" + token.userId);
			}
		}, EfunResourceUtil.findStringByName(cxt, "efun_vk_app_id"));
    }
    
    public void login(final VKLoginCallback.VKLoginListener listener) {
    	VKLogUtil.logD("vklogin");
    	
    	// Stored before authorize so that the token callback in init can find it.
    	VKLoginCallback.getInstance().setVKLoginListener(listener);
    	
		VKSdk.authorize(sMyScope, true, false);
    }
    
    public void logout() {
    	if (VKSdk.isLoggedIn()) {
    		VKLogUtil.logD("vklogout");
    		
    		VKSdk.logout();
    	}
    }
    
    public String[] getFingerprint(Context cxt) {
    	VKLogUtil.logD("vkgetFingerprint");
    	
    	return VKUtil.getCertificateFingerprint(cxt, cxt.getPackageName());
    }
    
    public void share(final Context cxt, final String content, final String picture,
			final String linkTitle, final String linkUrl, final boolean uploaderPhotos, final VKShareCallback.VKShareListener listener) {
    	// A null listener keeps whichever share listener was registered before.
    	if (listener != null) {
    		VKShareCallback.getInstance().setVKShareListener(listener);
		}
    	
    	if (VKSdk.wakeUpSession()) {
    		VKLogUtil.logD("share-wakeUpSession:", "true");
    		
    		gotoShare(cxt, getShareParam(cxt, content, picture, linkTitle, linkUrl, uploaderPhotos));
    	} else {
    		VKLogUtil.logD("share-wakeUpSession:", "false");
    		
    		// With no session, the share screen opens only from the login callback, once: the
    		// listener is then cleared, so a later re-authorization does not share again.
    		login(new VKLoginCallback.VKLoginListener() {
				@Override
				public void onLoginFinish(String userId) {
					VKLoginCallback.getInstance().setVKLoginListener(null);
					gotoShare(cxt, getShareParam(cxt, content, picture, linkTitle, linkUrl, uploaderPhotos));
				}
			});
    	}
    }
    
    /**
     * Convenience form without a picture: it passes an empty picture string.
     */
    public void share(Context cxt, String content, String linkTitle, String linkUrl, boolean uploaderPhotos, VKShareCallback.VKShareListener listener) {
    	share(cxt, content, "", linkTitle, linkUrl, uploaderPhotos, listener);
    }
    
    private VKShareParam getShareParam(Context cxt, String content, String picture, String linkTitle, String linkUrl, boolean uploaderPhotos) {
    	VKShareParam param = new VKShareParam();
		param.setContent(content);
		param.setPicture(picture);
		param.setLinkTitle(linkTitle);
		param.setLinkUrl(linkUrl);
		param.setUploadedPhotos(uploaderPhotos);
		return param;
    }
	
	private void gotoShare(Context cxt, VKShareParam param) {
		Intent intent = new Intent(cxt, VKShareActivity.class);
		// Parameters travel in the intent under the key VKShareParam, which the receiving activity
		// must read with the same key.
		intent.putExtra("VKShareParam", param);
		cxt.startActivity(intent);
	}
	
	public void requestMine(VKRequest.VKRequestListener listener) {
		VKLogUtil.logD("requestMine");
		
        // users.get without ids returns the signed-in user, and these fields match what the first
        // branch of parseUserInfo needs.
        VKRequest request = VKApi.users().get(VKParameters.from("fields", "id,first_name,photo_50"));
        request.executeWithListener(listener);
    }
    
    public void requestFriendsId(VKRequest.VKRequestListener listener) {
    	VKLogUtil.logD("requestFriendsId");
    	
        VKRequest request = VKApi.friends().get(VKParameters.from("fields", "id"));
        request.executeWithListener(listener);
    }
    
    public void requestFriends(VKRequest.VKRequestListener listener) {
    	VKLogUtil.logD("requestFriends");
    	
        // The requested fields match what parseAllFriendInfo reads for each item.
        VKRequest request = VKApi.friends().get(VKParameters.from("fields", "id,first_name,photo_50"));
        request.executeWithListener(listener);
    }
    
    public void requestUserById(final Context context, final String uid, final VKRequestCallback.EfunVKRequestListener listener) {
    	VKLogUtil.logD("requestUserById");
    	
    	// Goes through UserCmd's HTTP call rather than the SDK, with no progress indicator; the
    	// listener gets onComplete with the parsed user, or onFail when the reply does not yield
    	// one.
    	UserCmd userCmd = new UserCmd(context, uid);
    	userCmd.setShowProgress(false);
    	userCmd.setCallback(new EfunCommandCallBack() {
			
			@Override
			public void cmdCallBack(EfunCommand _cmd) {
				VKUser user = VKDataUtil.parseUserInfo(_cmd.getResponse());
				if (user != null) {
					if (listener != null) {
						listener.onComplete(user);
					}
				} else if (listener != null) {
					listener.onFail();
				}
			}
		});
    	new EfunCommandAsyncTask(context, userCmd).asyncExcute();
    }
    
    /**
     * 发送消息
     */
    public void sendMsg(final String uids, final String msg, VKRequest.VKRequestListener listener) {
    	VKLogUtil.logD("sendMsg");
    	
    	// With empty recipient ids or empty text, nothing is sent and the listener is never
    	// called.
    	if (!TextUtils.isEmpty(uids) && !TextUtils.isEmpty(msg)) {
    		// uids is a comma-separated list, so one messages.send call reaches all recipients.
    		VKRequest request = new VKRequest("messages.send", VKParameters.from("user_ids", uids, "message", msg));
			request.executeWithListener(listener);
		}
    }
    
	/**
	 * These three forwards must be called from the matching Activity callbacks, as
	 * BaseVKLoginActivity does.
	 */
	public void onResume(Activity cxt) {
	    VKLogUtil.logD("onResume", "");
	    
	    VKUIHelper.onResume(cxt);
	}
	
	public void onDestroy(Activity cxt) {
		VKLogUtil.logD("onDestroy", "");
		
		VKUIHelper.onDestroy(cxt);
	}
	
	public void onActivityResult(Activity cxt, int requestCode, int resultCode, Intent data) {
	    VKLogUtil.logD("onActivityResult", "");
	    
	    VKUIHelper.onActivityResult(cxt, requestCode, resultCode, data);
	}
}
