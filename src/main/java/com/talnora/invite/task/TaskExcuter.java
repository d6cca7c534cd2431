/*
 * Adds nothing to EfunCommandAsyncTask; commands run through it behave exactly as they do through
 * the base class.
 */
package com.talnora.invite.task;

import android.content.Context;

import com.talnora.core.task.EfunCommandAsyncTask;
import com.talnora.core.task.command.abstracts.EfunCommand;

public class TaskExcuter extends EfunCommandAsyncTask {

	public TaskExcuter(Context context, EfunCommand command) {
		super(context, command);
	}
}
