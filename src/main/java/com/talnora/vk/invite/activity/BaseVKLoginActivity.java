/*
 * Activity base that logs the user in to VK when it is created and hands the VK user id to the
 * subclass through onVKLoginSuccess. onCreate runs VKManager.init before vkLogin because init
 * installs the SDK listener that relays a new token to the pending login listener. Resume, destroy
 * and activity results are passed on to VKManager, which hands them to VKUIHelper.
 */
package com.talnora.vk.invite.activity;

import android.content.Intent;
import android.os.Bundle;

import com.talnora.invite.activity.base.BaseFragmentActivity;
import com.talnora.vk.callback.VKLoginCallback;
import com.talnora.vk.util.VKLogUtil;
import com.talnora.vk.util.VKManager;
import com.vk.sdk.VKSdk;

public abstract class BaseVKLoginActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		VKManager.getInstance().init(this);
		
		vkLogin();
	}

	protected void vkLogin() {
		if (VKSdk.wakeUpSession()) {
			// With a stored session, onVKLoginSuccess runs before onCreate returns.
			onVKLoginSuccess(VKSdk.getAccessToken().userId);
		} else {
			VKManager.getInstance().login(new VKLoginCallback.VKLoginListener() {

				@Override
				public void onLoginFinish(String vkUid) {
					VKLogUtil.logD("onVkLoginFinish vkUid:" + vkUid);
					
					onVKLoginSuccess(vkUid);
				}
			});
		}
	}
	
	protected abstract void onVKLoginSuccess(String vkUid);
	
	@Override
	protected void onResume() {
		super.onResume();
		
		VKManager.getInstance().onResume(this);
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();
		
		VKManager.getInstance().onDestroy(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		VKManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}
}
