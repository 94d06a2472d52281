/*
 * Task type named "IO" whose constructors, with or without a Runnable, pass straight to
 * ReaderTask.
 */
package com.ixlefen.component.task.ordinal;

import com.ixlefen.component.task.ReaderTask;

public class ReaderIOTask extends ReaderTask {
	public static final String TASKNAME = "IO";

	public ReaderIOTask() {
		super();

	}

	public ReaderIOTask(Runnable runnable) {
		super(runnable);
	}

	@Override
	public String getTaskName() {
		return TASKNAME;
	}
}
