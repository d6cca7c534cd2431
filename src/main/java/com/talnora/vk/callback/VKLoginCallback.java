/*
 * Stores a login listener that the code finishing the login can fetch and call with the user id.
 */
package com.talnora.vk.callback;

/**
 * Process-wide holder for the login listener. Only the most recently set listener is kept.
 */
public class VKLoginCallback {

	private static VKLoginCallback mInstance;

	private VKLoginListener mVKLoginListener;

	/**
	 * Synchronized so that two threads cannot create two instances.
	 */
	public synchronized static VKLoginCallback getInstance() {
		if (mInstance == null) {
			mInstance = new VKLoginCallback();
		}
		return mInstance;
	}

	public void setVKLoginListener(VKLoginListener _mVKLoginListener) {
		mVKLoginListener = _mVKLoginListener;
	}

	/**
	 * Null until a listener is set.
	 */
	public VKLoginListener getVKLoginListener() {
		return mVKLoginListener;
	}

	public interface VKLoginListener {

		public void onLoginFinish(String userId);
	}
}
