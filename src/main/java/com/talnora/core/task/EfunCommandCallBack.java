/*
 * Receives a finished command on the main thread so the caller can read its result.
 */
package com.talnora.core.task;

import com.talnora.core.task.command.abstracts.EfunCommand;

public interface EfunCommandCallBack {
	void cmdCallBack(EfunCommand command);
}
