package com.ixlefen.download.lib.utils;

/**
 * 观测者模式实现
 */
@SuppressWarnings("JavaDoc")
public interface QueueObserver {
	/**
	 * 提醒队列, 当前数
	 *
	 * @param count 队列中可用个数
	 */
	void wakeUp(int count);
}
