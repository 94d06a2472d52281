/*
 * Task that, when it runs, hands another task to the ReaderTaskHandler singleton, and copies the
 * wrapped task's UUID so both carry the same identity.
 */
package com.ixlefen.component.task.ordinal;

import com.ixlefen.component.task.ReaderTask;
import com.ixlefen.component.task.ReaderTaskHandler;

/**   
 *  包装一个任务，执行时再将被包装的任务加入任务队列。
 */
public final class ReaderDelayTaskWrapper extends ReaderTask {

	private ReaderTask delayTask;

	public ReaderDelayTaskWrapper(ReaderTask delayTask) {
		this.delayTask = delayTask;
		super.setUUID(delayTask.getUUID());
	}

	@Override
	public void run() {

		// The base run comes first, and only after it is the wrapped task handed over.
		super.run();

		ReaderTaskHandler.getInstance().addTask(delayTask);
	}

	@Override
	public String getTaskName() {
		return "TASK_DELAY";
	}
}
