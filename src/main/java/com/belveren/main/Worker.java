/*
 * Base for queued tasks: each one carries a priority constant and, when done, calls finishWork so
 * its SeriesWorkStrategy removes it and moves on to the next task.
 */
package com.belveren.main;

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

    /**
     * setSeriesWorkStrategy must be called first, or this dereferences null.
     */
    public void finishWork() {
        seriesWorkStrategy.removeWorkAndNext(this);
    }

    public void setSeriesWorkStrategy(SeriesWorkStrategy seriesWorkStrategy) {
        this.seriesWorkStrategy = seriesWorkStrategy;
    }
}
