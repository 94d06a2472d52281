/*
 * Base for runnable ad tasks that carry a priority, a random per-instance id and a lazily built
 * key. Priority drives ordering through compareTo, the id drives equals, and the key groups tasks
 * of one kind through isSameKindofTask.
 */
package com.ixlefen.cooperate.adsdk.async.task.basic;

import java.util.UUID;

public abstract class AdTask implements Comparable<AdTask>, Runnable {
    protected final static int MIN_AUTO_FAILED_TIME = 1;
    protected final static int MAX_AUTO_FAILED_TIME = 2;
    /**
     * Static, so one value is shared by every task; it starts at 2 and the setter stores any int
     * as given.
     */
    private static int autoFailedTime = MAX_AUTO_FAILED_TIME;
    public static final int PRIORITY_LOW = 1;
    public static final int PRIORITY_MID = 2;
    public static final int PRIORITY_HIGH = 3;

    public final static int PRIORITY_IMMEDIATELY = 4;
    private int priority = PRIORITY_MID;
    private String uuid = obtainUUID();

    private String obtainUUID() {
        // Yields 32 hex characters with the dashes removed.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    public String getUUID() {
        return uuid;
    }

    public int getPriority() {
        return priority;
    }

    protected String mTaskKey = null;

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public static int getAutoFailedTime() {
        return autoFailedTime;
    }

    public static void setAutoFailedTime(int autoFailedTime) {
        AdTask.autoFailedTime = autoFailedTime;
    }

    protected abstract String getTaskName();

    public int compareTo(AdTask another) {
        if (getPriority() == another.getPriority()) {
            return 0;
        }
        // Higher priority sorts first: HIGH (3) against LOW (1) returns -1, so an ascending sort
        // or priority queue yields HIGH before LOW.
        return getPriority() < another.getPriority() ? 1 : -1;
    }

    public String getTaskKey() {
        if (mTaskKey == null || mTaskKey.length() == 0) {
            // The key is the simple class name plus generateTaskKey, whose default "" gives every
            // instance of a class the same key.
            mTaskKey = this.getClass().getSimpleName() + generateTaskKey();
        }
        return mTaskKey;
    }

    public boolean isSameKindofTask(final AdTask task) {
        return getTaskKey().equals(task.getTaskKey());
    }

    protected String generateTaskKey() {
        return "";
    }

    /**
     * Equality is by uuid alone, so two distinct instances are never equal even with the same key
     * and priority.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof AdTask)) {
            return false;
        } else {
            AdTask task = (AdTask) obj;
            if (uuid != null && task.uuid != null) {
                return uuid.equals(task.uuid);
            } else {
                return false;
            }
        }
    }
}
