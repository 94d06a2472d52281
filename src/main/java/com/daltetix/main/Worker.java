/*
 * Base for a runnable task with a priority (welfare 1, sign 2, splash 4). finishWork passes the
 * task back to its SeriesWorkStrategy, which setSeriesWorkStrategy must provide before finishWork
 * is called.
 */
package com.daltetix.main;

public abstract class Worker implements Runnable {
    public static final int PRIORITY_WELFARE = 1;
    public static final int PRIORITY_SIGN = 2;
    public static final int PRIORITY_SPLASH = 4;
    private int priority;
    private SeriesWorkStrategy seriesWorkStrategy;

    public Worker(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public void finishWork() {
        seriesWorkStrategy.removeWorkAndNext(this);
    }

    public void setSeriesWorkStrategy(SeriesWorkStrategy seriesWorkStrategy) {
        this.seriesWorkStrategy = seriesWorkStrategy;
    }
}
