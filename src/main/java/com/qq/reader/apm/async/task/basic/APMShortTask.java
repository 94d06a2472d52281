package com.qq.reader.apm.async.task.basic;

/**
 * 执行时间段的，短暂的任务类APMShortTask，
 *
 */
public abstract class APMShortTask extends ApmTask {
}
