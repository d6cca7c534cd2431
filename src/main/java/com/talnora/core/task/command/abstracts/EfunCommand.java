/*
 * Base for background requests. A subclass fills its results inside execute and exposes them
 * through getResponse and its own getters. The runner reads isShowProgress before starting and
 * getCallback after execute finishes.
 */
package com.talnora.core.task.command.abstracts;

import com.talnora.core.task.EfunCommandCallBack;

import java.io.Serializable;

/**
 * A request run by EfunCommandAsyncTask: execute runs off the main thread, then the callback gets
 * the command back on the main thread. A progress dialog shows meanwhile unless turned off.
 */
public abstract class EfunCommand implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so a serialized copy arrives with no callback and its result is delivered to no
	 * one.
	 */
	private transient EfunCommandCallBack callback;
	/**
	 * True by default; set false before running when the caller shows its own loading state.
	 */
	private boolean showProgress = true;

	public abstract void execute() throws Exception;

	public abstract String getResponse();

	public EfunCommandCallBack getCallback() {
		return callback;
	}

	public void setCallback(EfunCommandCallBack callback) {
		this.callback = callback;
	}

	public boolean isShowProgress() {
		return showProgress;
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}
}
