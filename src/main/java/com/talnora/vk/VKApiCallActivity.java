/*
 * Runs a VK API request handed over by registration ID in the launching intent, and keeps its
 * outcome across activity recreation. onCreate looks the request up in the SDK registry,
 * unregisters it and executes it with a listener. That listener stores the JSON response, the
 * error text or per-attempt failure notes in resultStr. When state is saved with a non-empty
 * result, the request is registered again so the next instance can find it in
 * onRestoreInstanceState and reattach the same listener. Lifecycle and activity results go to
 * VKManager, and destruction cancels any held request.
 */
package com.talnora.vk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.talnora.vk.util.VKLogUtil;
import com.talnora.vk.util.VKManager;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

public class VKApiCallActivity extends FragmentActivity {
	
    private String resultStr = "";
    private VKRequest mVKRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processRequestIfRequired();
    }

    private void processRequestIfRequired() {
        VKRequest request = null;
        // The extra must be checked for, since getLong alone would give 0 for a missing key.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().hasExtra("request")) {
            long requestId = getIntent().getExtras().getLong("request");
            request = VKRequest.getRegisteredRequest(requestId);
            // Taken out of the registry once found; onSaveInstanceState registers it again when
            // needed.
            if (request != null)
                request.unregisterObject();
        }

        // With no extra, or an ID that is no longer registered, the activity stays open and does
        // nothing.
        if (request == null) {
            return;
        }
        mVKRequest = request;
        request.executeWithListener(mVKRequestListener);
    }

    VKRequest.VKRequestListener mVKRequestListener = new VKRequest.VKRequestListener() {
        @Override
        public void onComplete(VKResponse response) {
            //处理请求结果是在onComplete回调中完成的
            resultStr = response.json.toString();
            VKLogUtil.logD("invite-onComplete:", resultStr);
        }

        @Override
        public void onError(VKError error) {
            resultStr = error.toString();
            VKLogUtil.logD("invite-onError:", resultStr);
        }

        @Override
        public void onProgress(VKRequest.VKProgressType progressType, long bytesLoaded, long bytesTotal) {
            
        }

        @Override
        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
            // Appends rather than replaces, so failed attempts accumulate, e.g. "Attempt 1/3
            // failed\nAttempt 2/3 failed\n"; a later onComplete or onError overwrites them.
            resultStr += String.format("Attempt %d/%d failed\n", attemptNumber, totalAttempts);
            VKLogUtil.logD("invite-attemptFailed:", resultStr);
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved while resultStr is empty, that is, before any callback has fired, so a
        // request still in flight is not re-registered here.
        if (!TextUtils.isEmpty(resultStr)) {
            outState.putCharSequence("response", resultStr);
            if (mVKRequest != null)
                outState.putLong("request", mVKRequest.registerObject());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        CharSequence response = savedInstanceState.getCharSequence("response");
        if (response != null) {
            resultStr = response.toString();
        }
        // When no ID was saved getLong gives 0, and only a non-null lookup result gets the
        // listener reattached.
        long requestId = savedInstanceState.getLong("request");
        mVKRequest =  VKRequest.getRegisteredRequest(requestId);
        if (mVKRequest != null) {
            mVKRequest.unregisterObject();
            mVKRequest.setRequestListener(mVKRequestListener);
        }
    }
    

	@Override
	protected void onResume() {
		super.onResume();
		VKManager.getInstance().onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		VKManager.getInstance().onDestroy(this);
		// Cancels whatever request mVKRequest holds, including one restored in
		// onRestoreInstanceState.
		if (mVKRequest != null) {
			mVKRequest.cancel();
		}
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VKManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
    
}
