/*
 * Base activity that, in onCreate, hides the title bar, switches the window to full screen,
 * records the default display's width and height and the current orientation, and only then calls
 * the subclass's _setContentView, so a subclass can size its layout from mWidth, mHeight and
 * mOrientation.
 */
package com.talnora.invite.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.talnora.core.tools.EfunLogUtil;

public abstract class BaseFragmentActivity extends FragmentActivity {
	protected int mWidth;
	protected int mHeight;
	protected int mOrientation;

	private static String TAG = "BaseFragmentActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EfunLogUtil.logI(TAG, "on create");
		// This must run before any content is added to the window, which is why it comes before
		// _setContentView; Android throws if a window feature is requested after content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getScreenSizeAndOrientation();
		_setContentView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void getScreenSizeAndOrientation() {
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// The size and orientation are read once in onCreate and are not refreshed on rotation
		// here; the setters below are the only other way these fields change.
		mWidth = wm.getDefaultDisplay().getWidth();
		mHeight = wm.getDefaultDisplay().getHeight();
		mOrientation = getResources().getConfiguration().orientation;
	}

	// 子类在此设置界面内容
	protected abstract void _setContentView();

	public final int getmWidth() {
		return mWidth;
	}

	public final void setmWidth(final int mWidth) {
		this.mWidth = mWidth;
	}

	public final int getmHeight() {
		return mHeight;
	}

	public final void setmHeight(final int mHeight) {
		this.mHeight = mHeight;
	}

	public final int getmOrientation() {
		return mOrientation;
	}

	public final void setmOrientation(final int mOrientation) {
		this.mOrientation = mOrientation;
	}

}
