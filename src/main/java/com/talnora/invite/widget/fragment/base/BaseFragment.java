/*
 * Gives the screen's fragments the display height in pixels and the current orientation, captured
 * once when the fragment is created.
 */
package com.talnora.invite.widget.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

/**
 * Base for the screen's fragments: mHeight and mOrientation are filled on create, as
 * BaseFragmentActivity fills its own.
 */
public class BaseFragment extends Fragment {
	protected int mHeight;
	protected int mOrientation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the hosting activity, which is attached by onCreate; subclasses must call
		// super.onCreate before reading these fields.
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// Taken at create time and not refreshed on rotation unless the fragment is created again.
		mHeight = wm.getDefaultDisplay().getHeight();
		mOrientation = getResources().getConfiguration().orientation;
	}
}
