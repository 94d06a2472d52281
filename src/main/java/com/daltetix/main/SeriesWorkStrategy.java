/*
 * Runs Worker tasks one at a time, highest priority first, always on the main thread. Public
 * methods post to the main looper when called from another thread. The list is kept sorted by
 * descending priority, and next() starts the head only when nothing is running. A running worker
 * keeps the slot until removeWorkAndNext is called for it; setSeriesWorkStrategy gives it this
 * strategy for that call.
 */
package com.daltetix.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class SeriesWorkStrategy {
    private Activity mActivity;
    private List<Worker> mWorkerList = new ArrayList<>();
    private Worker mCurrentWorker;
    private Handler mMainHandler;

    public SeriesWorkStrategy(Activity activity) {
        mActivity = activity;
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public void addWork(final Worker worker) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            addWorkInMain(worker);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    addWorkInMain(worker);
                }
            });
        }
    }

    public void removeWorkAndNext(final Worker worker) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            removeWorkAndNextInMain(worker);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    removeWorkAndNextInMain(worker);
                }
            });
        }
    }

    public void removeWorkAndNext(final int workerPriority) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            removeWorkAndNextInMain(workerPriority);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    removeWorkAndNextInMain(workerPriority);
                }
            });
        }
    }

    private void next() {
        if (mCurrentWorker != null) {
            return;
        }
        if (mWorkerList.size() < 1) {
            return;
        }
        // The running worker stays in the list; it leaves only through removeWorkAndNext.
        mCurrentWorker = mWorkerList.get(0);
        mCurrentWorker.run();
    }

    //只能运行在主线程中
    private void addWorkInMain(Worker worker) {
        int priority = worker.getPriority();
        int index = 0;
        // Example: with priorities [5,3,3,1], adding 3 stops at index 3, giving [5,3,3,3,1]. A
        // higher-priority worker added mid-run goes first in line but waits for the current one.
        while (index < mWorkerList.size() && priority <= mWorkerList.get(index).getPriority()) {
            index++;
        }
        worker.setSeriesWorkStrategy(this);
        // Inserted after every worker of equal or higher priority, so higher priorities run first.
        mWorkerList.add(index, worker);
        next();
    }

    //只能运行在主线程中
    private void removeWorkAndNextInMain(Worker worker) {
        // Removing a worker that is not running leaves the current one alone; next() then returns
        // at once.
        if (mCurrentWorker == worker) {
            mCurrentWorker = null;
        }
        mWorkerList.remove(worker);
        next();
    }

    private void removeWorkAndNextInMain(int priority) {
        Worker worker = getWorkerByPriority(priority);
        if (worker == null) {
            return;
        }
        // Only the first worker found with this priority is removed.
        removeWorkAndNext(worker);
    }

    private Worker getWorkerByPriority(int priority) {
        Worker worker = null;
        int index = 0;
        while (index < mWorkerList.size()) {
            if (mWorkerList.get(index).getPriority() == priority) {
                worker = mWorkerList.get(index);
                break;
            }
            index++;
        }
        return worker;
    }


}
