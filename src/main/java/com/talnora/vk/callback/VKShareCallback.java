/*
 * Keeps one share listener on a lazily created shared instance, so the listener that
 * VKManager.share registers can be fetched later through getVKShareListener.
 */
package com.talnora.vk.callback;

public class VKShareCallback {

	private static VKShareCallback mInstance;

	/**
	 * Null until set; each call to the setter replaces it.
	 */
	private VKShareListener mVKShareListener;
	
	public VKShareCallback() {

	}

	public synchronized static VKShareCallback getInstance() {
		if (mInstance == null) {
			mInstance = new VKShareCallback();
		}
		return mInstance;
	}

	public void setVKShareListener(VKShareListener _mVKShareListener) {
		mVKShareListener = _mVKShareListener;
	}

	public VKShareListener getVKShareListener() {
		return mVKShareListener;
	}

	public interface VKShareListener {

		public void onComplete();

		public void onCancel();
	}
}
