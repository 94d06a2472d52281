/*
 * Runs Worker objects one at a time on the main thread, in priority order. addWork and both
 * removeWorkAndNext overloads move to the main looper when called from another thread, so
 * mWorkerList and mCurrentWorker are only changed on the main thread. A worker starts when next
 * finds no current worker. It stays current until removeWorkAndNext is called for it, which lets
 * the new head of the list run. A worker that is never removed holds up every worker queued behind
 * it.
 */
package com.belveren.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 在主线程中串行执行Worker，新加入的任务按优先级插入队列，当前任务结束后执行队列头部的任务
 * */
public class SeriesWorkStrategy {
    /**
     * Kept in priority order: index 0 is the next worker to run, and the running worker stays
     * listed until it is removed.
     */
    private List<Worker> mWorkerList = new ArrayList<>();
    private Handler mMainHandler;
    private Worker mCurrentWorker;
    private Activity mActivity;

    public SeriesWorkStrategy(Activity activity){
        this.mActivity = activity;
        // Bound to the main looper whatever thread constructs it, so posted work always runs on
        // the main thread.
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public void addWork(final Worker worker){
        if(Looper.myLooper() == Looper.getMainLooper()){
            addWorkInMain(worker);
        }else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    addWorkInMain(worker);
                }
            });
        }
    }

    public void removeWorkAndNext(final Worker worker){
        if(Looper.myLooper() == Looper.getMainLooper()){
            removeWorkAndNextInMain(worker);
        }else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    removeWorkAndNextInMain(worker);
                }
            });
        }
    }

    public void removeWorkAndNext(final int priority){
        if(Looper.myLooper() == Looper.getMainLooper()){
            removeWorkAndNextInMain(priority);
        }else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    removeWorkAndNextInMain(priority);
                }
            });
        }
    }

    private void next(){
        // A running worker keeps the slot, so workers added meanwhile only queue until it is
        // removed.
        if(mCurrentWorker != null){
            return;
        }
        if(mWorkerList.size() < 1){
            return;
        }
        // The head is run but left in the list; it is taken out only through removeWorkAndNext.
        mCurrentWorker = mWorkerList.get(0);
        mCurrentWorker.run();
    }

    private void addWorkInMain(Worker worker){
        int i =0;
        int curPriority = worker.getPriority();
        while (i < mWorkerList.size()){
            // Example: with priorities [5, 3, 3], a new 3 stops at i = 3, giving [5, 3, 3, 3], and
            // a new 4 stops at i = 1, giving [5, 4, 3, 3]. Equal priorities keep the order they
            // were added in.
            if(curPriority > mWorkerList.get(i).getPriority()){
                break;
            }
            i++;
        }
        // The worker gets its reference back to this strategy before it can run.
        worker.setSeriesWorkStrategy(this);
        // Inserted after every worker of equal or higher priority, so higher priorities run first.
        mWorkerList.add(i,worker);
        next();
    }

    private void removeWorkAndNextInMain(Worker worker){
        // Removing a worker that is queued but not running only drops it from the list; next then
        // does nothing while another worker is current.
        if(mCurrentWorker == worker){
            mCurrentWorker = null;
        }
        // Drops the first element equal to worker; removing a worker that is not listed changes
        // nothing.
        mWorkerList.remove(worker);
        next();
    }

    private void removeWorkAndNextInMain(int priority){
        // Finds the first listed worker with this priority, which is the earliest added among
        // equals; if there is no match, nothing changes.
        Worker worker = getWorkerByPriority(priority);
        if(worker == null){
            return;
        }
        // Goes through the public overload; since this already runs on the main thread, it calls
        // removeWorkAndNextInMain(Worker) at once.
        removeWorkAndNext(worker);
    }

    @Nullable
    private Worker getWorkerByPriority(int priority){
        for (int i =0;i < mWorkerList.size();i++){
            if(mWorkerList.get(i).getPriority() == priority){
                return mWorkerList.get(i);
            }
        }
        return null;
    }

}
