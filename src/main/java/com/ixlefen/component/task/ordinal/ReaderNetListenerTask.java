/*
 * ReaderNetTask that holds one optional ReaderNetTaskListener, set at construction or later and
 * cleared by unregistering. It reports the same "NetTask" name as its parent.
 */
package com.ixlefen.component.task.ordinal;

public class ReaderNetListenerTask extends ReaderNetTask {


	private static final long serialVersionUID = 1L;

// 网络任务监听器
	protected transient volatile ReaderNetTaskListener mListener;

	public ReaderNetListenerTask() {
		super();
		// The default constructor starts with no listener.
		init(null);
	}

	public ReaderNetListenerTask(ReaderNetTaskListener listener) {
		super();
		init(listener);
	}

	private void init(ReaderNetTaskListener listener) {

		mListener = listener;
	}


	/**
	 * Replaces any earlier listener, since only one is kept.
	 */
	public void registerNetTaskListener(ReaderNetTaskListener listener) {

		mListener = listener;
	}

	public ReaderNetTaskListener getRegisterNetTaskListener() {

		return mListener;
	}

	public void unregisterNetTaskListener() {

		mListener = null;
		// 取消监听

	}

	@Override
	public String getTaskName() {
		return TASKNAME;
	}
}
