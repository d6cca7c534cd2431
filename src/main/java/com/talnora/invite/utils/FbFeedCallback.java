/*
 * Shares one feed-share listener through a synchronized, lazily created singleton, so the code
 * that sets the listener and the code that later reports success or failure reach the same object;
 * getFbFeedListener returns null until a listener is set.
 */
package com.talnora.invite.utils;

public class FbFeedCallback {
	private static FbFeedCallback mInstance;
	private FbFeedListener mFbFeedListener;

	/**
	 * 获取实例，单例模式
	 * @return 实例
	 */
	public static synchronized FbFeedCallback getInstance(){
		if(mInstance == null){
			mInstance = new FbFeedCallback();
		}
		return mInstance;
	}
	
	/**
	 * 设置feed分享的监听器
	 * @param _mFbFeedListener
	 */
	public void setFbFeedListener(FbFeedListener _mFbFeedListener){
		mFbFeedListener = _mFbFeedListener;
	}
	
	/**
	 * 获取feed分享的监听器
	 * @return
	 */
	public FbFeedListener getFbFeedListener(){
		return mFbFeedListener;
	}
	
	public interface FbFeedListener{
		void onSuccess();
		void onFail();
	}
	
}
