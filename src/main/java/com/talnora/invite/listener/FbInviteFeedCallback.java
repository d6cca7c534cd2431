/*
 * Process-wide singleton that holds two caller-set hooks: a listener told of invite feed success
 * or failure, and an EfunFBCallBack that adds closeFbInvite to the core callback. Both start null,
 * so callers must set them before code that fetches them calls into them.
 */
package com.talnora.invite.listener;

import android.content.Context;

import com.talnora.core.callback.EfunCallBack;

public class FbInviteFeedCallback {
    private static FbInviteFeedCallback callback;

    private FbInviteFeedListener listener;

    private FbInviteFeedCallback() {

    }

    public static FbInviteFeedCallback getInstance() {
        if (callback == null) {
            callback = new FbInviteFeedCallback();
        }

        return callback;
    }

    public FbInviteFeedListener getListener() {
        return listener;
    }

    public void setListener(FbInviteFeedListener listener) {
        this.listener = listener;
    }

    public interface FbInviteFeedListener {

        void onSuccess(Context _ctx);

        void onFail(Context _ctx);

    }

    /**
     * Public as well as exposed through the getter and setter, so it can also be assigned
     * directly.
     */
    public EfunFBCallBack efunFBCallBack;

    public EfunFBCallBack getEfunFBCallBack() {
        return efunFBCallBack;
    }

    public void setEfunFBCallBack(EfunFBCallBack efunFBCallBack) {
        this.efunFBCallBack = efunFBCallBack;
    }

    public interface EfunFBCallBack extends EfunCallBack {
        void closeFbInvite();
    }
}
