/*
 * Task type whose name is fixed as "ReaderStatTask". getTaskName is final, so subclasses cannot
 * change it.
 */
package com.ixlefen.component.task.ordinal;

import com.ixlefen.component.task.ReaderTask;

public class ReaderStatTask extends ReaderTask {
	
	private static final String HANDLER_THREAD_NAME = "ReaderStatTask";

	public ReaderStatTask() {
		
		super();
	}

	public ReaderStatTask(Runnable runnable) {
		super(runnable);
	}
	
	@Override
	public final String getTaskName() {
		return HANDLER_THREAD_NAME;
	}

}
