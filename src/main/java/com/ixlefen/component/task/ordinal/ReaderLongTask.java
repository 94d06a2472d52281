/*
 * ReaderIOTask subtype that adds only constructors, so it still reports the name "IO".
 */
package com.ixlefen.component.task.ordinal;

public class ReaderLongTask extends ReaderIOTask {

	public ReaderLongTask() {
		super();
	}

	public ReaderLongTask(Runnable runnable) {
		super(runnable);
	}
}
