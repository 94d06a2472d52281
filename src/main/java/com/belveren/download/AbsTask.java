/*
 * Base for runnable tasks that are ordered by priority, compared by URL, and serve as their own
 * empty callback listener until another listener is set. compareTo puts a higher priority earlier,
 * so any sorted collection that uses natural order runs those tasks first. The four callback hooks
 * do nothing here; subclasses or an external listener supply the behaviour.
 */
package com.belveren.download;

import android.text.TextUtils;

import com.jaltelio.QDReader.comic.bll.CallbackListener;

public abstract class AbsTask implements Runnable, Comparable<AbsTask>, CallbackListener{
    private int mPriority = 2;
    /**
     * Starts as this task, and setListener ignores null, so getListener never returns null.
     */
    private CallbackListener mListener = this;

    private int taskType = 1;//1:普通，2：漫画
    private String url;

    @Override
    public int compareTo(AbsTask another) {
        // A null argument yields 1, which places this task after it.
        int ret = 1;
        if (another != null) {
            if (getPriority() == another.getPriority()) {
                ret = 0;
            } else {
                // Higher priority sorts first: this task at 3 against another at 2 gives -1.
                ret = getPriority() >= another.getPriority() ? -1 : 1;
            }
        }
        return ret;
    }

    public int getPriority() {
        return this.mPriority;
    }

    public void setPriority(int priority) {
        this.mPriority = priority;
    }

    public void setListener(CallbackListener listener) {
        if (listener != null) {
            this.mListener = listener;
        }
    }

    public CallbackListener getListener() {
        return this.mListener;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = obj instanceof AbsTask;
        if (result) {
            // URLs are compared only when both are non-empty; otherwise the two tasks must be the
            // same object.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(((AbsTask) obj).url)) {
                result = url.equals(((AbsTask) obj).url);
            } else {
                result = this == obj;
            }
            // Even with matching URLs, tasks at different priorities are unequal.
            result = ((AbsTask) obj).mPriority == mPriority && result;
        } else {
            result = super.equals(obj);
        }
        return result;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getTaskType() {
        return taskType;
    }

    @Override
    public void beforeCallOnBackground() {

    }

    @Override
    public void afterCallOnBackground() {

    }

    @Override
    public void beforeCallOnForeground() {

    }

    @Override
    public void afterCallOnForeground() {

    }
}
