/*
 * Base for pool tasks. compareTo sorts a larger getPriority() ahead of a smaller one, so the
 * priority queue runs it first; every task starts at priority 2.
 */
package com.qq.reader.apm.async.task.basic;

/**
 * APM异步任务的基类，按优先级排序
 */
public abstract class ApmTask implements Comparable<ApmTask>, Runnable {

    private static int autoFailedTime = 2;
    private int priority = 2;


    /**
     * 获取优先级
     *
     * @return 优先级
     */
    public int getPriority() {
        return priority;
    }


    @Override
    public int compareTo(ApmTask another) {
        if (this.getPriority() == another.getPriority()) {
            return 0;
        }
        return this.getPriority() < another.getPriority() ? 1 : -1;
    }
}
