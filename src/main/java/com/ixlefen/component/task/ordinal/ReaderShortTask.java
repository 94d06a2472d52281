/*
 * Task type named "ReaderShortTask" that can also hold an Android Handler given through
 * setHandler. Here the handler is only stored.
 */
package com.ixlefen.component.task.ordinal;

import android.os.Handler;

import com.ixlefen.component.task.ReaderTask;

public class ReaderShortTask extends ReaderTask {

	public static final String TASKNAME = "ReaderShortTask";

	protected Handler mActivityHandler; // Optional Ui Handler

	@Override
	public String getTaskName() {
		return TASKNAME;
	}

	public ReaderShortTask() {
		super();

	}

	public ReaderShortTask(Runnable runnable) {
		super(runnable);

	}
	/**
	 * Overwrites any earlier handler; null is accepted.
	 */
	public void setHandler(Handler handler) {
		mActivityHandler = handler;
	}

}
