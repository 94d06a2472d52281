package com.jaltelio.QDReader.comic.bll;

/**
 * Four hooks, each a before and after pair around background or foreground work.
 */
public interface CallbackListener {
	/**
	 * Callback method before calling on background thread.
	 */
	void beforeCallOnBackground();

	/**
	 * Callback method after calling on background thread.
	 */
	void afterCallOnBackground();

	/**
	 * Callback method before calling on foreground thread.
	 */
	void beforeCallOnForeground();

	/**
	 * Callback method after calling on foreground thread.
	 */
	void afterCallOnForeground();
}
