package com.ixlefen.download.lib.report.listener;

/**
 * Callbacks for one download task, keyed by taskId. OnDownloadFinished fires after completion,
 * failure and cancel alike, so shared cleanup belongs there.
 */
public interface DownloadManagerListener {
	/**
	 * 下载任务开始时, 调用该方法
	 */
	void OnDownloadStarted(long taskId);
	/**
	 * 下载任务重新初始化开始
	 */
	void OnDownloadRebuildStart(long taskId);

	/**
	 * 下载任务重新初始化完成
	 */
	void OnDownloadRebuildFinished(long taskId);

	/**
	 * 下载进行中的时候
	 *
	 * @param taskId   下载任务
	 * @param progress 下载进度: 0.0~1.0
	 * @param speed    下载速度 单位: byte/second
	 */
	void onDownloadProcess(long taskId, double progress, long speed);

	/**
	 * 下载结束时, 不论是完成, 失败, 取消都会回调;
	 */
	void OnDownloadFinished(long taskId);

	/**
	 * 下载任务全部完成执行
	 */
	void OnDownloadCompleted(long taskId);

	/**
	 * 下载暂停时
	 */
	void OnDownloadPaused(long taskId);

	/**
	 * 强制退出下载时
	 */
	void connectionLost(long taskId);
}
