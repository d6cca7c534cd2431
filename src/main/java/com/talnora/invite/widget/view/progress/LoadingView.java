/*
 * Switches a given view between shown and removed.
 */
package com.talnora.invite.widget.view.progress;

import android.content.Context;
import android.view.View;

/** Shows and hides the layout_loading view it is given. */
public class LoadingView {
	private View loadingView;

	public LoadingView(Context context, View loadingView) {
		this.loadingView = loadingView;
	}

	public void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		// GONE also frees the view's space in the layout, unlike INVISIBLE.
		loadingView.setVisibility(View.GONE);
	}
}
