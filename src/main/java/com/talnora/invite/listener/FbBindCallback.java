/*
 * One process-wide holder for a listener that is called with a context, a handler, an id and
 * FullFriends once login succeeds. getInstance creates the holder on first use, and each
 * setListener replaces the previous listener.
 */
package com.talnora.invite.listener;

import android.content.Context;
import android.os.Handler;

import com.talnora.invite.entity.FullFriends;

/**
 * A lazily created holder for the listener that binds the VK id to the game account after login.
 */
public class FbBindCallback {
	private static FbBindCallback callback;

	private FbBindCallbackListener listener;

	private FbBindCallback() {
	}

	public static FbBindCallback getInstance() {
		if (callback == null) {
			callback = new FbBindCallback();
		}
		return callback;
	}

	/**
	 * Null until a listener is set, so callers must check before calling it.
	 */
	public FbBindCallbackListener getListener() {
		return listener;
	}

	public void setListener(FbBindCallbackListener listener) {
		this.listener = listener;
	}

	public interface FbBindCallbackListener {
		void bindWhenFbLoginSuccessful(Context _ctx, Handler handler, String fbId, FullFriends _fullFriend);
	}
}
