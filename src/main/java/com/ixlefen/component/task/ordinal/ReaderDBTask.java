/*
 * Task type that only reports its own name, "ReaderDBTask", and passes construction, with or
 * without a Runnable, to ReaderTask.
 */
package com.ixlefen.component.task.ordinal;

import com.ixlefen.component.task.ReaderTask;

public class ReaderDBTask extends ReaderTask {

	public static final String TASKNAME = "ReaderDBTask";

	@Override
	public String getTaskName() {
		return TASKNAME;
	}

	public ReaderDBTask() {
		super();

	}

	public ReaderDBTask(Runnable runnable) {
		super(runnable);

	}
}
