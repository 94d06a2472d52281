/*
 * Runs network post tasks on one shared bounded pool with 4 core threads, up to 8 threads and a
 * 64-slot queue; extra threads idle for 5 seconds are dropped.
 */
package com.tencent.dlsdk.net;

import com.tencent.dlsdk.util.Logger2;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池管理
 * 
 * 
 */
public class ThreadPool2 {
	private static final BlockingQueue<Runnable> taskQueue = new ArrayBlockingQueue(64);
	/**
	 * A rejected task is logged and cancelled, and never runs.
	 */
	private static final RejectedExecutionHandler rejectionHandler = new RejectedExecutionHandler() {
		public void rejectedExecution(Runnable task, ThreadPoolExecutor executor) {
			Logger2.w("NetThreadPool", "<rejectedExecution> [task] = " + task + " rejected from [executor]:" + executor);
			if (task instanceof Future) {
				((Future<?>) task).cancel(false);
			}
		}
	};
	/**
	 * Threads beyond 4 start only once the queue is full; with 8 running and 64 queued, the next
	 * submit goes to rejectionHandler.
	 */
	private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 8, 5L, TimeUnit.SECONDS, taskQueue,
			new NetThreadFactory(), rejectionHandler);

	public static <T> Future<T> submit(Callable<T> task) {
		if (task == null) {
			return null;
		}
		// submit wraps the callable in a FutureTask, so the rejection handler's Future check
		// matches.
		return executor.submit(task);
	}

	static class NetThreadFactory implements ThreadFactory {
		private final AtomicInteger threadNumber = new AtomicInteger(1);
		private final ThreadGroup group;
		private final String namePrefix;

		NetThreadFactory() {
			SecurityManager s = System.getSecurityManager();
			this.group = (s != null ? s.getThreadGroup() : Thread.currentThread().getThreadGroup());
			this.namePrefix = "NetThreadPool-thread-";
		}

		/**
		 * New threads inherit daemon state and priority from their creator, so both are reset to
		 * non-daemon and priority 5.
		 */
		public Thread newThread(Runnable r) {
			String name = this.namePrefix + this.threadNumber.getAndIncrement();
			Thread t = new Thread(this.group, r, name, 0L);
			Logger2.d("NetThreadPool", "build thread:" + name);
			if (t.isDaemon())
				t.setDaemon(false);
			if (t.getPriority() != 5)
				t.setPriority(5);
			return t;
		}
	}
}
