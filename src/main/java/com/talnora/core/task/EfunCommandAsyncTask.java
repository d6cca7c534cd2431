/*
 * Runs each command on a new plain thread and returns to the main thread through a Handler on the
 * main looper. The progress dialog is made on the calling thread before the worker starts. It is
 * dismissed on the main thread just before the callback runs, so the callback never sees it
 * showing.
 */
package com.talnora.core.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunLogUtil;

/**
 * Runs a command's execute on a background thread, then hands the command to its callback on the
 * main thread, also when execute threw.
 */
public class EfunCommandAsyncTask {
	private static String TAG = "EfunCommandAsyncTask";
	private Context context;
	private EfunCommand command;

	public EfunCommandAsyncTask(Context context, EfunCommand command) {
		this.context = context;
		this.command = command;
	}

	/**
	 * Call from the main thread when the command shows progress, since the dialog is created here.
	 * Each call starts another thread, so two calls run execute twice.
	 */
	public void asyncExcute() {
		final ProgressDialog dialog = showProgress();
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					command.execute();
				} catch (Exception e) {
					EfunLogUtil.logI(TAG, "execute exception: " + e);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						// A command with no callback runs without anyone being told it finished.
						if (command.getCallback() != null) {
							command.getCallback().cmdCallBack(command);
						}
					}
				});
			}
		}).start();
	}

	private ProgressDialog showProgress() {
		// No dialog when progress is off, the context is not an Activity, or that Activity is
		// finishing, because a dialog needs a live Activity window.
		if (!command.isShowProgress() || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return null;
		}
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("Loading...");
		dialog.show();
		return dialog;
	}
}
