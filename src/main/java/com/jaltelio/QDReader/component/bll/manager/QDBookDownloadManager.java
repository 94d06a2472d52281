/*
 * Queues book downloads, runs them one at a time on a shared thread pool, and reports progress to
 * the rest of the app through broadcast Intents and event-bus posts. Each request becomes a task
 * that is kept both in an ordered list and in a map keyed by book id. doNextTask submits the head
 * of the list once no queued task has reached STATE_BEGIN, and each task that finishes removes
 * itself in downloadDone and calls doNextTask again, so the queue drains itself. Ordinary books
 * refresh the chapter list, build the list of chapters to fetch and request each chapter, while
 * EPUB books are fetched whole by a loader. Two id lists feed an "n of m" counter and are cleared
 * whenever the queue becomes empty.
 */
package com.jaltelio.QDReader.component.bll.manager;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.collection.LongSparseArray;

import com.jaltelio.QDReader.component.api.BuyApi;
import com.jaltelio.QDReader.component.bll.QDEpubBookContentLoader;
import com.jaltelio.QDReader.component.bll.callback.GetChapterContentCallBack;
import com.jaltelio.QDReader.component.bll.callback.GetChapterContentCallBackEx;
import com.jaltelio.QDReader.component.entity.ChapterContentItem;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.events.BookDownloadEvent;
import com.jaltelio.QDReader.component.report.QDBeaconReport;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.tool.NetworkUtil;
import com.daltetix.login.user.QDUserManager;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide singleton, reached through getInstance.
 */
public class QDBookDownloadManager {
    /**
     * Action of every Intent made by buildBroadcast; the extras always carry "qdbookid" and
     * "state", plus "progress", "updateChapterReturn" or "code" and "msg" depending on the sender.
     */
    public static final String ACTION = "com.jaltelio.QDReader.components.ACTION_DOWNLOAD_MANAGER";
    private static final String TAG = "QDBookDownloadManager";
    /**
     * A task's state rises through these values as its download advances; doNextTask treats any
     * value from STATE_BEGIN up as a started task, and stop shuts the pool down only for values
     * strictly between STATE_WAITING and STATE_ALL_OK.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_BEGIN = 2;
    public static final int STATE_CHAPTERLIST_OK = 3;
    public static final int STATE_BEGIN_DOWN_LIST = 4;
    public static final int STATE_ALL_OK = 5;
    public static final int STATE_ERROR = 6;
    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile QDBookDownloadManager mInstance;
    /**
     * Queue order; the head is the next task that doNextTask submits.
     */
    private ArrayList<BaseTask> mTasks = new ArrayList();
    /**
     * The same tasks keyed by book id, used for state, progress and duplicate checks.
     */
    private LongSparseArray<BaseTask> mTaskHashMap = new LongSparseArray();
    /**
     * Chapter-list refresh threads started by updateBook, at most one per book; a Task whose own
     * refresh returns -20020 joins the thread stored here.
     */
    private LongSparseArray<Thread> mUpdateThread = new LongSparseArray();
    /**
     * Book ids queued since the queue was last empty; together with mFinishDownloadList it yields
     * the counter returned by getTotalDownloadSize.
     */
    private ArrayList<Long> mTotalDownloadList = new ArrayList();
    private ArrayList<Long> mFinishDownloadList = new ArrayList();

    public static QDBookDownloadManager getInstance() {
        if (mInstance == null) {
            synchronized (QDBookDownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new QDBookDownloadManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Ignores a book that already has a task in a nonzero state, then queues the new task and
     * tries to start the queue.
     */
    public void downloadBook(long qdBookId, boolean isFullUpdate, boolean forceDown) {
        if (getInState(qdBookId) != STATE_NONE) {
            return;
        }
        Task task = new Task(qdBookId, isFullUpdate, forceDown);
        mTasks.add(task);
        mTaskHashMap.put(qdBookId, task);
        mTotalDownloadList.add(qdBookId);
        doNextTask();
    }

    public void downloadEpubBook(long qdBookId, boolean forceDown, boolean canGetTrial) {
        if (getInState(qdBookId) != STATE_NONE) {
            return;
        }
        EpubTask task = new EpubTask(qdBookId, forceDown, canGetTrial);
        mTasks.add(task);
        mTaskHashMap.put(qdBookId, task);
        mTotalDownloadList.add(qdBookId);
        doNextTask();
    }

    public void downloadBook(long[] qdBookIds, boolean isFullUpdate, boolean forceDown) {
        for (long qdBookId : qdBookIds) {
            if (getInState(qdBookId) != STATE_NONE) {
                return;
            }

            Task task = new Task(qdBookId, isFullUpdate, forceDown);
            mTasks.add(task);
            mTaskHashMap.put(qdBookId, task);
            mTotalDownloadList.add(qdBookId);
        }
        doNextTask();
    }

    /**
     * Returns false when the book has no task. Otherwise it drops the id from the counter lists
     * and lets task.stop(false) take the task out of the queue and start the next one; the finally
     * block resets the counters once the queue is empty, on the false path too.
     */
    public boolean stopBook(long qdBookId) {
        try {
            BaseTask task = mTaskHashMap.get(qdBookId);
            if (task == null)
                return false;
            // qdBookId is a primitive long, which cannot narrow to the int index overload, so it
            // is boxed and removed by value.
            mTotalDownloadList.remove(qdBookId);
            mFinishDownloadList.remove(qdBookId);
            task.stop(false);
            return true;
        } finally {
            checkAllDone();
        }
    }

    /**
     * Every matching task is detached from the map and the queue before any is stopped;
     * stop(false) then calls downloadDone, whose map lookup finds nothing, but which still runs
     * checkAllDone and doNextTask.
     */
    public void stopBook(long[] qdBookIds) {
        ArrayList<BaseTask> cancelTasks = new ArrayList<>();

        for (long qdBookId : qdBookIds) {
            BaseTask task = mTaskHashMap.get(qdBookId);
            if (task == null) continue;
            mTotalDownloadList.remove(qdBookId);
            mFinishDownloadList.remove(qdBookId);
            cancelTasks.add(task);
            mTaskHashMap.remove(qdBookId);
        }
        mTasks.removeAll(cancelTasks);

        for (BaseTask task : cancelTasks) {
            task.stop(false);
        }

        checkAllDone();
    }

    /**
     * Resets the counter once nothing is queued, so the next batch counts from 1 again.
     */
    private void checkAllDone() {
        if (mTasks.size() == 0) {
            mTotalDownloadList.clear();
            mFinishDownloadList.clear();
        }
    }

    /**
     * True if any of the given books has a task, whatever its state.
     */
    public boolean isDownLoading(long[] qdBookIds) {
        for (long qdBookId : qdBookIds) {
            BaseTask task = mTaskHashMap.get(qdBookId);
            if (task != null) return true;
        }
        return false;
    }

    /**
     * Stops each task with destroy set, which only flags it and cancels its progress timer, then
     * empties every collection here; no task calls downloadDone on this path, so doNextTask is not
     * triggered. Both task types call this when the network is unreachable.
     */
    public void stopAllBook() {
        for (BaseTask task : mTasks) {
            task.stop(true);
        }
        mTotalDownloadList.clear();
        mFinishDownloadList.clear();
        mTasks.clear();
        mTaskHashMap.clear();
        ThreadPool.getInstance(3).shutdownNow();
    }

    public boolean hasDownLoad() {
        return mTasks.size() != 0;
    }

    /**
     * Returns the 1-based position of the current book and the total: with 2 of 5 queued books
     * finished the result is {3, 5}.
     */
    public int[] getTotalDownloadSize() {
        int[] value = new int[2];
        value[0] = mFinishDownloadList.size() + 1;
        value[1] = mTotalDownloadList.size();
        return value;
    }

    /**
     * Refreshes one book's chapter list on its own thread and refuses a second refresh of the same
     * book while one runs. An offline book or status -10018 is reported as error -10016, status
     * -10000 as error -10000, and any other status as an update broadcast; the thread then removes
     * its own entry.
     */
    public void updateBook(final long qdBookId, final boolean isFullUpdate, final boolean isFirstRead) {
        if (mUpdateThread.get(qdBookId) != null) return;
        Thread updateThread = new Thread(new Runnable() {
            public void run() {
                int status = QDChapterManager.getInstance(qdBookId).updateChapterList(isFullUpdate, true, isFirstRead);
                if ((QDChapterManager.getInstance(qdBookId).isOffline()) || (status == -10018)) {
                    QDBookDownloadManager.this.sendErrorBroadcast(-10016, ErrorCode.getResultMessage(-10016), qdBookId);
                } else if (status == -10000) {
                    QDBookDownloadManager.this.sendErrorBroadcast(-10000, ErrorCode.getResultMessage(-10000), qdBookId);
                } else {
                    QDBookDownloadManager.this.sendUpdateBroadcast(status, qdBookId);
                }
                QDBookDownloadManager.this.mUpdateThread.remove(qdBookId);
            }
        }, "updateBook-" + String.valueOf(qdBookId));
        // Stored before start, so a call that arrives while this thread runs is refused by the
        // check above.
        mUpdateThread.put(qdBookId, updateThread);
        updateThread.start();
    }

    /**
     * Runs the refresh on the caller's thread and always sends an update broadcast with the
     * returned status, whatever it is.
     */
    public void updateBookSync(long qdBookId) {
        int status = QDChapterManager.getInstance(qdBookId).updateChapterList(true, false, false, false);
        sendUpdateBroadcast(status, qdBookId);
    }

    /**
     * Maps the numeric state: 1 becomes WAITING; 0, 5, 6 and any unknown value become NONE.
     */
    public Status getStatus(long qdBookId) {
        int state = getInState(qdBookId);
        switch (state) {
            case STATE_NONE:
            case STATE_ALL_OK:
            case STATE_ERROR:
            default:
                return Status.NONE;
            case STATE_WAITING:
                return Status.WAITING;
            case STATE_BEGIN:
            case STATE_CHAPTERLIST_OK:
            case STATE_BEGIN_DOWN_LIST:
        }

        // Reached only by STATE_BEGIN, STATE_CHAPTERLIST_OK and STATE_BEGIN_DOWN_LIST, which fall
        // out of the switch.
        return Status.DOWNLOADING;
    }

    /**
     * True while the book is waiting or downloading.
     */
    public boolean isDownload(long qdBookId) {
        Status status = getStatus(qdBookId);
        return (status != null) && (status != Status.NONE);
    }

    /**
     * Progress from 0 to 100, or -1 when the book has no task.
     */
    public int getProgress(long qdBookId) {
        BaseTask task = mTaskHashMap.get(qdBookId);
        if (task != null) return task.getProgress();
        return -1;
    }

    public enum Status {
        WAITING, DOWNLOADING, PAUSED, NONE
    }

    /**
     * A book without a task, and a task whose user has changed (see getState), both read as
     * STATE_NONE.
     */
    private int getInState(long qdBookId) {
        BaseTask task = mTaskHashMap.get(qdBookId);
        if (task != null) {
            return task.getState();
        }
        return 0;
    }

    /**
     * Starts nothing while any queued task is at STATE_BEGIN or later, so a new task is submitted
     * only when none has begun. A submitted task keeps STATE_WAITING until its run method starts.
     */
    private void doNextTask() {
        for (BaseTask task : mTasks) {
            if (task.getState() >= STATE_BEGIN) return;
        }
        if (mTasks.size() == 0) return;
        ThreadPool.getInstance(3).submit(mTasks.get(0));
    }

    /**
     * Reports a finished chapter-list refresh as a STATE_CHAPTERLIST_OK broadcast and as an event
     * of type 1 carrying the book id and refresh status.
     */
    private void sendUpdateBroadcast(int updateChapterReturn, long qdBookId) {
        Intent brocastIntent = buildBroadcast(qdBookId, STATE_CHAPTERLIST_OK);
        brocastIntent.putExtra("updateChapterReturn", updateChapterReturn);
        ApplicationContext.getInstance().sendBroadcast(brocastIntent);
        Object[] data = new Object[]{qdBookId, Integer.valueOf(updateChapterReturn)};
        BusProvider.getInstance().post(new BookDownloadEvent(1).setData(data));
    }

    /**
     * Reports a failure as a STATE_ERROR broadcast and as an event of type 2 carrying the book id,
     * code and message.
     */
    private void sendErrorBroadcast(int code, String msg, long qdBookId) {
        Intent brocastIntent = buildBroadcast(qdBookId, STATE_ERROR);
        brocastIntent.putExtra("code", code);
        brocastIntent.putExtra("msg", msg);
        ApplicationContext.getInstance().sendBroadcast(brocastIntent);
        Object[] data = new Object[]{qdBookId, Integer.valueOf(code), msg};
        BusProvider.getInstance().post(new BookDownloadEvent(2).setData(data));
    }

    private Intent buildBroadcast(long qdBookId, int state) {
        Intent brocastIntent = new Intent();
        brocastIntent.setAction(ACTION);
        brocastIntent.putExtra("qdbookid", qdBookId);
        brocastIntent.putExtra("state", state);
        return brocastIntent;
    }

    /**
     * Forwards the success flag and the result string to the beacon report under a fixed event
     * name.
     */
    private void report(boolean isSuccess, long costTime, long bid, String result) {
        QDBeaconReport.report(isSuccess, result, "DEV_GETCHAPTERLIST");
    }

    /**
     * Downloads one ordinary book in three steps on a pool thread: refresh the chapter list, build
     * the list of chapters still to fetch, then request each chapter. Each step first checks that
     * the same user is logged in, and later steps also check download permission and the network;
     * a failed check ends the task. Progress is 10 after the refresh and climbs to 100 as chapters
     * finish.
     */
    private class Task implements BaseTask {
        private long mQDBookId;
        /**
         * The user logged in when the task was queued; if another user is current, the task ends
         * at its next check and its state reads as none.
         */
        private long mQDUserId;
        private boolean mIsFullUpdate;
        private boolean mForceDown;
        private int mState = STATE_WAITING;
        /**
         * Chapter ids still pending; the callbacks remove entries, and an empty list completes the
         * task.
         */
        private ArrayList<Long> mDownLoadList = new ArrayList();
        /**
         * Set by stop; afterwards this task sends no more broadcasts.
         */
        private boolean mStopped;
        /**
         * Main-thread handler that drives the once-a-second progress broadcast.
         */
        private Handler mHandler = new Handler(Looper.getMainLooper());
        private int mProgress = 0;
        /**
         * Size of the download list when chapter requests begin; the fixed denominator for
         * progress.
         */
        private int mDownTotalCount = 0;
        /**
         * Re-posts itself, so it repeats every second until removeCallbacks runs in downloadDone,
         * stop or shutDown.
         */
        private Runnable mRunnable = new Runnable() {
            public void run() {
                Task.this.sendDownCount();
                Task.this.mHandler.postDelayed(this, 1000L);
            }
        };


        public Task(long qdBookId, boolean isFullUpdate, boolean forceDown) {
            mQDBookId = qdBookId;
            mQDUserId = QDUserManager.getInstance().getQDUserId();
            mIsFullUpdate = isFullUpdate;
            mForceDown = forceDown;
        }

        /**
         * STATE_BEGIN is set before the network check, so from here on doNextTask treats this task
         * as started.
         */
        public void run() {
            if (!checkIsSameUser())
                return;
            mState = STATE_BEGIN;
            sendBroadcastState(mState);
            if (!checkNetAvailable())
                return;
            updateChapterList();
        }

        /**
         * Calls shutdownNow on the shared pool and cancels this task's progress timer; stop calls
         * it for a task past the waiting state.
         */
        public void shutDown() {
            ThreadPool.getInstance(3).shutdownNow();
            mHandler.removeCallbacks(mRunnable);

        }

        /**
         * Returns STATE_NONE when another user is logged in, so a task from the old account reads
         * as not queued.
         */
        public int getState() {
            if (mQDUserId != QDUserManager.getInstance().getQDUserId()) {
                return 0;
            }
            return mState;
        }

        public int getProgress() {
            return mProgress;
        }

        private void updateChapterList() {
            // The elapsed time is used only for the report on a network failure.
            long time = System.currentTimeMillis();
            if (!checkIsSameUser())
                return;
            if (!checkNetAvailable()) {
                QDBookDownloadManager.this.report(false, System.currentTimeMillis() - time, -1, String.valueOf(-10004));
                return;
            }
            int status = QDChapterManager.getInstance(mQDBookId).updateChapterList(mIsFullUpdate, true, true, false);

            // On -20020 this waits for the book's updateBook thread, if any, to finish; that
            // thread sends its own broadcast, so none is sent here. Any other status is broadcast
            // unless the task was stopped. In both cases the task moves on with progress 10.
            if (status == -20020) {
                Thread thread = mUpdateThread.get(mQDBookId);
                if (thread != null) {
                    try {
                        thread.join();
                    } catch (InterruptedException e) {
                        Logger.exception(e);
                    }
                }
            } else if (!mStopped) {
                QDBookDownloadManager.this.sendUpdateBroadcast(status, mQDBookId);
            }
            mState = STATE_CHAPTERLIST_OK;
            mProgress = 10;
            sendDownCount();
            buildDownList();
        }

        /**
         * Fetches the book's VIP chapter list and keeps the ids whose isAuthorize is 0; a failed
         * request, a nonzero code or any missing JSON level leaves that set empty.
         */
        private void buildDownList() {
            if (!checkIsSameUser())
                return;
            if (!checkCanDown())
                return;
            if (!checkNetAvailable()) {
                return;
            }

            QDHttpClient client = new QDHttpClient.Builder().build();
            QDHttpResp response = client.get(BuyApi.getAllVipChaptersUrl(mQDBookId));

            ArrayList<Long> chapterIds = new ArrayList();

            if ((response.isSuccess()) && (response.getJson().optInt("code", -1) == 0)) {
                JSONObject data = response.getJson().optJSONObject("data");

                if (data != null) {
                    JSONObject chapterInfo = data.optJSONObject("chapterInfo");

                    if (chapterInfo != null) {
                        JSONArray itemsArray = chapterInfo.optJSONArray("items");

                        if (itemsArray != null) {
                            int size = itemsArray.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject item = itemsArray.optJSONObject(i);

                                if (item != null) {
                                    long chapterId = -1L;
                                    try {
                                        // An id that fails to parse stays -1 and is dropped by the
                                        // positive check below.
                                        chapterId = Long.parseLong(item.optString("chapterId"));
                                    } catch (Exception localException) {
                                    }

                                    int isAuthorize = item.optInt("isAuthorize");

                                    if ((isAuthorize == 0) && (chapterId > 0L)) {
                                        chapterIds.add(chapterId);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            ArrayList<ChapterItem> list = QDChapterManager.getInstance(mQDBookId).getChapterList();
            boolean isLimitedFree = QDChapterManager.getInstance(mQDBookId).isLimitedFree();
            // Queues each chapter not yet stored that is non-VIP, or that is in the set above
            // while the book is not limited free. A stored chapter, or a VIP chapter missing from
            // the set, is skipped.
            for (ChapterItem item : list) {
                if (QDChapterManager.getInstance(mQDBookId).isChapterDownload(item.ChapterId)) continue;
                if ((item.IsVip == 0) || ((chapterIds.contains(item.ChapterId)) && (!isLimitedFree))) {
                    mDownLoadList.add(item.ChapterId);
                }
            }

            // With nothing to fetch, downChapterEnd(-1) removes nothing, sees an empty list and
            // finishes the task as successful.
            if (mDownLoadList.size() == 0) {
                downChapterEnd(-1L);
            } else {
                // The total is fixed here so that progress has a stable denominator.
                mDownTotalCount = mDownLoadList.size();
                mState = STATE_BEGIN_DOWN_LIST;
                downloadChapterList();
            }
        }

        /**
         * Issues one request per pending chapter; error, buy and success callbacks all end in
         * downChapterEnd, so the task finishes once each chapter has reported.
         */
        private void downloadChapterList() {
            if (!checkIsSameUser())
                return;
            if (!checkCanDown())
                return;
            if (!checkNetAvailable()) {
                return;
            }

            // Iterates over a copy because the callbacks remove ids from mDownLoadList, possibly
            // while this loop is still running.
            ArrayList<Long> tempList = new ArrayList();
            tempList.addAll(mDownLoadList);
            for (final long chapterId : tempList) {
                QDChapterManager.getInstance(mQDBookId).downloadChapterContentByBookShelf(3, chapterId, false, new GetChapterContentCallBack() {

                    public void onError(String message, int errCode) {
                        CosXLog.d("QDBookDownloadManager", "downloadChapterContentByBookShelf onError " + message + " errCode " + errCode);
                        QDBookDownloadManager.Task.this.downChapterEnd(chapterId);
                    }

                    // This chapterId is the callback's own parameter, which shadows the loop
                    // variable.
                    public void onBuy(String message, long chapterId) {
                        QDBookDownloadManager.Task.this.downChapterEnd(chapterId);
                    }

                    public void onLoading() {}


                    public void onSuccess(boolean isPaging) {
                        QDBookDownloadManager.Task.this.downChapterEnd(chapterId);
                    }


                    public void onPaging(ChapterContentItem em, long chapterId) {

                    }
                });
            }

            // Starts the once-a-second progress broadcast after all requests are issued.
            mHandler.postDelayed(mRunnable, 1000L);
        }

        /**
         * Removes the id by value, as a boxed long. With 8 chapters and 2 left, progress is (6 *
         * 90 / 8) + 10 = 77 by integer division. When the list empties, the task is marked ALL_OK
         * and finished, and then the final state is broadcast.
         */
        private void downChapterEnd(long chapterId) {
            mDownLoadList.remove(chapterId);
            if (mDownLoadList.size() == 0) {
                mState = STATE_ALL_OK;
                downloadDone(true);
                sendBroadcastState(mState);
            } else {
                mProgress = ((mDownTotalCount - mDownLoadList.size()) * 90 / mDownTotalCount + 10);
                // These checks end the task early if the user changed or the network dropped; no
                // new request is made here.
                if (!checkIsSameUser()) {
                    return;
                }
                if (!checkNetAvailable()) {
                    return;
                }
            }
        }

        /**
         * A user switch finishes the task as unsuccessful, which also starts the next queued task.
         */
        private boolean checkIsSameUser() {
            if (QDUserManager.getInstance().getQDUserId() != mQDUserId) {
                downloadDone(false);
                return false;
            }
            return true;
        }


        /**
         * Continues only when forced or on Wi-Fi and the chapter manager allows downloading;
         * otherwise the task ends as complete and successful, not as an error.
         */
        private boolean checkCanDown() {
            if (((mForceDown) || (NetworkUtil.isWifiAvailable())) && (QDChapterManager.getInstance(mQDBookId).canDownload()))
                return true;
            mState = STATE_ALL_OK;
            sendBroadcastState(mState);
            downloadDone(true);
            return false;
        }


        /**
         * The error is sent before stopAllBook because stop sets mStopped, which would suppress
         * it; stopAllBook then stops every queued task, not only this one.
         */
        private boolean checkNetAvailable() {
            boolean isAvailable = NetworkUtil.isNetworkReachable();
            if (!isAvailable) {
                sendErrorBroadcast(-10004, ErrorCode.getResultMessage(-10004));
                QDBookDownloadManager.this.stopAllBook();
            }
            return isAvailable;
        }


        /**
         * Takes this task out of the queue and the map, counts it as finished on success, resets
         * the counters if the queue is empty, stops the timer and starts the next task. If the
         * entries were already removed, the lookup yields null and the removals change nothing.
         */
        private void downloadDone(boolean isSuccess) {

            BaseTask task = mTaskHashMap.get(mQDBookId);
            mTasks.remove(task);
            mTaskHashMap.remove(mQDBookId);
            if (isSuccess) {
                mFinishDownloadList.add(mQDBookId);
            }

            QDBookDownloadManager.this.checkAllDone();
            mHandler.removeCallbacks(mRunnable);
            QDBookDownloadManager.this.doNextTask();
        }

        /**
         * With destroy set (from stopAllBook) it only flags the task and stops its timer, leaving
         * the collections to the caller. Otherwise a task in states 2 to 4 also shuts the shared
         * pool down, and the task is finished as unsuccessful so that the next one starts.
         */
        public void stop(boolean destroy) {
            mStopped = true;
            if (destroy) {
                mHandler.removeCallbacks(mRunnable);
                return;
            }
            if ((mState > STATE_WAITING) && (mState < STATE_ALL_OK)) {
                shutDown();
            }

            downloadDone(false);
        }

        /**
         * Progress always goes out under STATE_BEGIN_DOWN_LIST, whatever the task's current state.
         */
        private void sendDownCount() {
            if (mStopped) {
                return;
            }
            Intent brocastIntent = QDBookDownloadManager.this.buildBroadcast(mQDBookId, STATE_BEGIN_DOWN_LIST);
            brocastIntent.putExtra("progress", mProgress);
            ApplicationContext.getInstance().sendBroadcast(brocastIntent);
        }

        private void sendBroadcastState(int state) {
            if (mStopped) {
                return;
            }
            Intent brocastIntent = buildBroadcast(mQDBookId, state);
            ApplicationContext.getInstance().sendBroadcast(brocastIntent);
        }

        /**
         * Nothing is sent once the task has been stopped.
         */
        private void sendErrorBroadcast(int code, String msg) {
            if (mStopped) {
                return;
            }
            QDBookDownloadManager.this.sendErrorBroadcast(code, msg, mQDBookId);
        }
    }

    /**
     * Downloads a whole EPUB book through one loader call; success, error and buy callbacks all
     * complete the task as successful. Progress is 10 when the download starts and then follows
     * the bytes received.
     */
    private class EpubTask implements BaseTask {
        private long mQDBookId;
        private long mQDUserId;
        private boolean mForceDown;
        private boolean canGetTrial;
        private int mState = STATE_WAITING;
        private boolean mStopped;
        private Handler mHandler = new Handler(Looper.getMainLooper());
        private int mProgress = 0;
        /**
         * The previous progress value, used to skip broadcasts when the percentage has not
         * changed.
         */
        private int mOldProgress = 0;
        private Runnable mRunnable = new Runnable() {
            public void run() {
                QDBookDownloadManager.EpubTask.this.sendDownCount();
                QDBookDownloadManager.EpubTask.this.mHandler.postDelayed(this, 1000L);
            }
        };

        public EpubTask(long qdBookId, boolean forceDown, boolean canGetTrial) {
            mQDBookId = qdBookId;
            mQDUserId = QDUserManager.getInstance().getQDUserId();
            mForceDown = forceDown;
            this.canGetTrial = canGetTrial;
        }

        /**
         * No chapter-list stage: the state goes straight from STATE_BEGIN to
         * STATE_BEGIN_DOWN_LIST.
         */
        public void run() {
            if (!checkIsSameUser())
                return;
            mState = STATE_BEGIN;
            sendBroadcastState(mState);
            if (!checkNetAvailable())
                return;
            mState = STATE_BEGIN_DOWN_LIST;
            downloadEpubBook();
        }

        public void shutDown() {
            ThreadPool.getInstance(3).shutdownNow();
            mHandler.removeCallbacks(mRunnable);

        }

        public int getState() {
            if (mQDUserId != QDUserManager.getInstance().getQDUserId()) {
                return 0;
            }
            return mState;
        }

        public int getProgress() {
            return mProgress;
        }

        private void downloadEpubBook() {
            if (!checkIsSameUser())
                return;
            if (!checkCanDown())
                return;
            if (!checkNetAvailable()) {
                return;
            }

            // Errors and purchase prompts finish the task the same way as success, through
            // downChapterEnd.
            GetChapterContentCallBackEx callBack = new GetChapterContentCallBackEx() {
                public void onSuccess(boolean end) {
                    downChapterEnd(0L);
                }

                public void onError(String message, int errCode) {
                    CosXLog.d("QDBookDownloadManager", "downloadEpubBook onError " + message + " errCode " + errCode);
                    downChapterEnd(0L);
                }

                public void onBuy(String message, long chapterId) {
                    downChapterEnd(chapterId);
                }

                public void onLoading() {
                }

                public void onPaging(ChapterContentItem chapterContentItem, long currChapterId) {
                }

                public void onDownloadStart() {
                    mProgress = 10;
                    sendDownCount();
                }

                // Scales bytes to the 10 to 100 range: 50 of 200 bytes gives 50 * 90 / 200 = 22,
                // plus 10 = 32; a broadcast goes out only when that integer changes.
                public void onDownloading(long totalSize, long downloadSize) {
                    mOldProgress = mProgress;
                    mProgress = ((int) (downloadSize * 90L / totalSize) + 10);
                    if (mOldProgress != mProgress) {
                        sendDownCount();
                    }
                }

                public void onDownloadFinish() {
                }

                public void onBookOffline() {
                }
            };
            QDEpubBookContentLoader loader = new QDEpubBookContentLoader(mQDBookId, 0L, false, callBack);
            loader.loadContent(false, false, canGetTrial);
            mHandler.postDelayed(mRunnable, 1000L);
        }


        /**
         * Ignores its argument; each call marks the book ALL_OK, finishes it as successful and
         * then broadcasts that state.
         */
        private void downChapterEnd(long chapterId) {
            mState = STATE_ALL_OK;

            downloadDone(true);
            sendBroadcastState(mState);
        }


        /**
         * A user switch finishes the task as unsuccessful and starts the next queued one.
         */
        private boolean checkIsSameUser() {
            if (QDUserManager.getInstance().getQDUserId() != mQDUserId) {
                downloadDone(false);
                return false;
            }
            return true;
        }


        /**
         * Unlike the check in Task, this needs only forced mode or Wi-Fi, with no chapter-manager
         * permission check; a refusal still ends the task as successful.
         */
        private boolean checkCanDown() {
            if ((mForceDown) || (NetworkUtil.isWifiAvailable()))
                return true;
            mState = STATE_ALL_OK;
            sendBroadcastState(mState);
            downloadDone(true);
            return false;
        }


        /**
         * The error goes out before stopAllBook, since stopping sets mStopped and would suppress
         * it.
         */
        private boolean checkNetAvailable() {
            boolean isAvailable = NetworkUtil.isNetworkReachable();
            if (!isAvailable) {
                sendErrorBroadcast(-10004, ErrorCode.getResultMessage(-10004));
                QDBookDownloadManager.this.stopAllBook();
            }
            return isAvailable;
        }


        /**
         * The same cleanup as Task.downloadDone: leave the queue, count success, reset counters
         * when empty, stop the timer, start the next task.
         */
        private void downloadDone(boolean isSuccess) {
            BaseTask task = mTaskHashMap.get(mQDBookId);
            mTasks.remove(task);
            mTaskHashMap.remove(mQDBookId);
            if (isSuccess) {
                mFinishDownloadList.add(mQDBookId);
            }

            QDBookDownloadManager.this.checkAllDone();
            mHandler.removeCallbacks(mRunnable);
            QDBookDownloadManager.this.doNextTask();
        }

        /**
         * The same rules as Task.stop: a destroy stop only flags the task, while a normal stop
         * also removes it and starts the next task.
         */
        public void stop(boolean destroy) {
            mStopped = true;
            if (destroy) {
                mHandler.removeCallbacks(mRunnable);
                return;
            }
            if ((mState > STATE_WAITING) && (mState < STATE_ALL_OK)) {
                shutDown();
            }

            downloadDone(false);
        }

        private void sendDownCount() {
            if (mStopped) {
                return;
            }
            Intent brocastIntent = QDBookDownloadManager.this.buildBroadcast(mQDBookId, STATE_BEGIN_DOWN_LIST);
            brocastIntent.putExtra("progress", mProgress);
            ApplicationContext.getInstance().sendBroadcast(brocastIntent);
        }

        private void sendBroadcastState(int state) {
            if (mStopped) {
                return;
            }
            Intent brocastIntent = QDBookDownloadManager.this.buildBroadcast(mQDBookId, state);
            ApplicationContext.getInstance().sendBroadcast(brocastIntent);
        }

        private void sendErrorBroadcast(int code, String msg) {
            if (mStopped) {
                return;
            }
            QDBookDownloadManager.this.sendErrorBroadcast(code, msg, mQDBookId);
        }
    }

    /**
     * Common contract for queued tasks: run performs the download on a pool thread, getState
     * returns one of the STATE_ values, and stop(destroy) chooses between a flag-only stop and
     * full removal from the queue.
     */
    interface BaseTask extends Runnable {
        void stop(boolean destroy);

        int getState();

        int getProgress();
    }
}
