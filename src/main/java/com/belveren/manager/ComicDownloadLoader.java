/*
 * Queues comic chapters for offline download and runs one chapter at a time, reporting progress to
 * per-book listeners and through app-wide broadcasts. downloadBook turns each chapter into a Task,
 * appends it to mTasks and indexes it by chapter id. doNextTask submits the head of the queue to a
 * thread pool whenever no task has started. A running Task fetches the chapter's image list, drops
 * pages already on disk and downloads the rest in parallel. When its list empties or the user
 * changes, it leaves through downloadDone, which may end the book and starts the next chapter; a
 * lost network stops every book.
 */
package com.belveren.manager;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import androidx.collection.LongSparseArray;
import android.util.Log;

import com.jaltelio.QDReader.comic.os.MqrHandler;
import com.jaltelio.QDReader.component.report.QDBeaconReport;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.tool.NetworkUtil;
import com.qq.ac.sdk.bean.AcPicture;
import com.belveren.api.ComicBookApi;
import com.belveren.api.ThirdPartyApi;
import com.belveren.download.ComicPicDownloadBean;
import com.belveren.download.ComicPicDownloadTask;
import com.belveren.download.ComicReadTaskListener;
import com.belveren.entity.convert.Converter;
import com.belveren.entity.net.ChapterContent;
import com.belveren.entity.net.ComicChapter;
import com.belveren.entity.net.Page;
import com.belveren.entity.net.PageList;
import com.jaltelio.QDReader.readerengine.gsonobject.ServerResponse;
import com.belveren.util.ComicDataHelperUtils;
import com.belveren.util.ComicFileUtils;
import com.belveren.util.ThirdPartyUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 漫画下载管理器
 */
public class ComicDownloadLoader {
    /**
     * Action of every broadcast built by buildBroadcast; receivers filter on it and then read the
     * book id and state extras.
     */
    public static final String ACTION = "com.ixlefen.yqacg.ACTION_DOWNLOAD_MANAGER";

    /**
     * Task lifecycle values: a Task starts at STATE_WAITING, becomes STATE_BEGIN when run,
     * STATE_BEGIN_DOWN_LIST when its pages are submitted and STATE_ALL_OK when its page list
     * empties, while STATE_NONE means no task for the current user.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_BEGIN = 2;
    public static final int STATE_CHAPTERLIST_OK = 3;
    public static final int STATE_BEGIN_DOWN_LIST = 4;
    public static final int STATE_ALL_OK = 5;
    /**
     * Sent only as the state extra of error broadcasts.
     */
    public static final int STATE_ERROR = 6;
    /**
     * Pending and running chapter tasks in submission order; doNextTask submits the head, and
     * downloadDone and stopBook remove entries. Every element is a Task, which the casts elsewhere
     * rely on.
     */
    private ArrayList<BaseTask> mTasks = new ArrayList<>();
    /**
     * Chapter count from each book's latest downloadBook call, passed to the listener with each
     * callback and dropped when the book ends.
     */
    private LongSparseArray<Integer> mBookDownListSizeHashMap = new LongSparseArray<>();
    /**
     * Chapter id to its queued Task; downloadBook uses it to skip chapters already queued, and
     * downloadDone uses it to find the task to remove.
     */
    private LongSparseArray<BaseTask> mTaskHashMap = new LongSparseArray<>();
    /**
     * Chapter ids queued since the queue was last empty; together with mFinishDownloadList it
     * feeds getTotalDownloadSize, and checkAllDone clears both once mTasks is empty.
     */
    private ArrayList<Long> mTotalDownloadList = new ArrayList<>();
    /**
     * Chapter ids whose tasks ended successfully; downloadBook also skips these.
     */
    private ArrayList<Long> mFinishDownloadList = new ArrayList<>();
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ComicDownloadLoader mInstance;
    private MqrHandler mUiHandler;
    /**
     * One listener per book id; a later downloadBook with a listener replaces the earlier one, and
     * the entry is removed once comicDownloadEnd has been delivered.
     */
    private LongSparseArray<ComicDownloadListener> mTaskListeners = new LongSparseArray<>();
    /**
     * Image width sent to the page and content APIs; the constructor replaces the 600 default with
     * the screen width in pixels.
     */
    private int comicWith = 600;

    /**
     * The width is read once here, so a later rotation does not change the requested image sizes.
     */
    private ComicDownloadLoader() {
        comicWith = ApplicationContext.getInstance().getResources().getDisplayMetrics().widthPixels;
        mUiHandler = new MqrHandler(Looper.getMainLooper());
    }

    public MqrHandler getUiHandler() {
        return mUiHandler;
    }

    /**
     * The unsynchronized check skips the lock once the instance exists, and the second check
     * inside the lock stops two threads that both saw null from each building one.
     */
    public static ComicDownloadLoader getInstance() {
        if (mInstance == null) {
            synchronized (ComicDownloadLoader.class) {
                if (mInstance == null) {
                    mInstance = new ComicDownloadLoader();
                }
            }
        }
        return mInstance;
    }

    /**
     * Overload with no chapter list, so the stored chapter list of the book is always loaded.
     */
    public void downloadBook(long qDBookId, long qqCpid, long qqCpbid, boolean force, ComicDownloadListener listener) {
        downloadBook(qDBookId, qqCpid, qqCpbid, null, force, listener);
    }

    /**
     * Queues every chapter of the book that is neither queued nor finished. If the book already
     * has a task in any state but STATE_NONE, the call does nothing and the listener is not
     * registered. Skipped chapters are reported at once, on the calling thread, as downloaded with
     * the book's chapter count. Example: with chapters 1 to 3 where chapter 2 is already finished,
     * tasks are added for 1 and 3, and comicChapterDownloaded(2, 3) fires immediately.
     */
    public void downloadBook(long qdBookId, long qqCpid, long qqCpbid, List<ComicChapter> tmpChapters, boolean forceDown, ComicDownloadListener listener) {
        if (getInState(qdBookId) != STATE_NONE) {
            return;
        }

        if (listener != null) {
            mTaskListeners.put(qdBookId, listener);
        }

        // A null or empty list falls back to the stored list; if that is empty too, no task is
        // added and the book ends at once.
        if (tmpChapters == null || tmpChapters.size() == 0) {
            tmpChapters = ComicDataHelperUtils.getComicChapterList(qdBookId);
        }
        // Stored before any task runs, so page callbacks can pass the chapter count.
        mBookDownListSizeHashMap.put(qdBookId, tmpChapters.size());
        for (ComicChapter item : tmpChapters) {
            // The check is by chapter id alone, so an id queued or finished under another book
            // also counts as done here.
            if (mTaskHashMap.get(item.getChapterId()) == null && !mFinishDownloadList.contains(item.getChapterId())) {
                Task task = new Task(qdBookId, qqCpid, qqCpbid, item, forceDown);
                mTasks.add(task);
                mTaskHashMap.put(item.getChapterId(), task);
                mTotalDownloadList.add(item.getChapterId());
            } else {
                if (getListenerByBookId(qdBookId) != null) {
                    //update success
                    getListenerByBookId(qdBookId).comicChapterDownloaded(item.getChapterId(), tmpChapters.size());
                }
            }
        }

        // When nothing of this book is queued, the book ends right away.
        checkBookDownloadEnd(qdBookId);
        doNextTask();
    }

    /**
     * Posts the end of the book once mTasks holds no task for it. It is called after queuing and
     * each time a task leaves the queue.
     */
    private void checkBookDownloadEnd(long qdBookId) {
        if (mTasks.size() != 0) {
            boolean hasBook = false;
            for (int i = 0; i < mTasks.size(); i++) {
                if (((Task) mTasks.get(i)).getQDBookId() == qdBookId) {
                    hasBook = true;
                    break;
                }
            }
            if (!hasBook) {
                endComicDownloadListener(qdBookId);
            }
        } else {

            endComicDownloadListener(qdBookId);
        }
    }

    /**
     * Runs on the main thread. The listener check makes the end fire once per registration,
     * because the listener is removed right after; with no listener, the chapter-count entry
     * stays.
     */
    private void endComicDownloadListener(final long qdBookId) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getListenerByBookId(qdBookId) != null) {
                    mBookDownListSizeHashMap.remove(qdBookId);
                    getListenerByBookId(qdBookId).comicDownloadEnd(qdBookId);
                    removeListenerByBookId(qdBookId);
                }
            }
        });
    }

    /**
     * Removes every queued or running task of the book without marking its chapters finished, so a
     * later downloadBook queues them again. It returns false when the book had no tasks and sends
     * no comicDownloadEnd. The finally block runs checkAllDone on both exits, so the progress
     * lists reset if the queue is now empty.
     */
    public boolean stopBook(long qdBookId) {
        boolean result = false;
        try {
            // Matches go into a copy first, because removing from mTasks inside its for-each loop
            // would throw ConcurrentModificationException.
            ArrayList<BaseTask> temp = new ArrayList<>();
            for (BaseTask task : mTasks) {
                if (((Task) task).getQDBookId() == qdBookId) {
                    temp.add(task);
                }
            }
            if (temp.size() == 0) {
                return result;
            }

            mTasks.removeAll(temp);
            for (BaseTask t : temp) {
                long chapterId = ((Task) t).chapter.getChapterId();
                mTaskHashMap.remove(chapterId);
                // Long.valueOf makes this remove(Object) by id, not remove(int) by index.
                mTotalDownloadList.remove(Long.valueOf(chapterId));
                mFinishDownloadList.remove(Long.valueOf(chapterId));
                // stop(false) shuts down the shared pool if this task is mid-download; see
                // Task.stop.
                t.stop(false);
            }
            // A running task of this book may just have been removed, so the new head may start.
            doNextTask();
            result = true;
            return result;
        } finally {
            checkAllDone();
        }
    }

    public void stopBook(long[] qdBookIds) {
        for (long id : qdBookIds) {
            stopBook(id);
        }
    }

    /**
     * Resetting only when the queue is empty makes getTotalDownloadSize count just the current
     * batch of chapters.
     */
    private void checkAllDone() {
        if (mTasks.size() == 0) {
            mTotalDownloadList.clear();
            mFinishDownloadList.clear();
        }
    }

    /**
     * True as soon as any given book has a task in mTasks, whatever its state or user.
     */
    public boolean isDownLoading(long[] qdBookIds) {
        boolean result = false;
        for (long i : qdBookIds) {
            BaseTask t = getBookTask(i);
            if (t != null) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Stops every task, empties all queue state and shuts down the pool that doNextTask uses.
     * Listeners and chapter-count entries are kept, and no comicDownloadEnd is sent.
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
     * Returns the finished count plus one and the total, over the chapters queued since the queue
     * was last empty. Example: 2 of 5 chapters finished gives {3, 5}.
     */
    public int[] getTotalDownloadSize() {
        return new int[]{mFinishDownloadList.size() + 1, mTotalDownloadList.size()};
    }

    /**
     * Collapses the task state of the book: STATE_WAITING maps to WAITING, STATE_BEGIN through
     * STATE_BEGIN_DOWN_LIST map to DOWNLOADING, and anything else maps to NONE, including no task
     * or a task of another user.
     */
    public Status getStatus(long qdbookId) {
        Status status = Status.NONE;
        switch (getInState(qdbookId)) {
            case STATE_WAITING:
                status = Status.WAITING;
                break;
            case STATE_BEGIN:
            case STATE_CHAPTERLIST_OK:
            case STATE_BEGIN_DOWN_LIST:
                status = Status.DOWNLOADING;
                break;
            case STATE_ALL_OK:
            case STATE_NONE:
            case STATE_ERROR:
                status = Status.NONE;
                break;
        }
        return status;
    }

    /**
     * True only for WAITING or DOWNLOADING.
     */
    public boolean isDownload(long qdbookId) {
        Status status = getStatus(qdbookId);
        return !(status == null || status == Status.NONE);
    }

    /**
     * Progress of the task that getBookTask picks: 0 until its first page download ends, then 10
     * to 99, or -1 when the book has no task.
     */
    public int getProgress(long qdbookId) {
        BaseTask task = getBookTask(qdbookId);
        return task != null ? task.getProgress() : -1;
    }

    /**
     * getState returns STATE_NONE when another user has signed in since the task was made, so such
     * a book reads as idle.
     */
    private int getInState(long qdbookId) {
        int result = STATE_NONE;
        BaseTask t = getBookTask(qdbookId);
        if (t != null) {
            result = t.getState();
        }
        return result;
    }

    /**
     * Takes the first task of the book, then any later one at STATE_BEGIN or above, so a started
     * chapter wins over waiting ones. Example: [A waiting, B waiting] gives A, and [A waiting, B
     * begun] gives B.
     */
    private BaseTask getBookTask(long qdbookId) {
        BaseTask result = null;
        for (BaseTask t : mTasks) {
            if (((Task) t).getQDBookId() == qdbookId && (result == null || t.getState() >= STATE_BEGIN)) {
                result = t;
            }
        }
        return result;
    }

    /**
     * Keeps one chapter running: it returns while any task is at STATE_BEGIN or above, else it
     * submits the head. A task at STATE_ALL_OK is removed in downloadDone before this runs again,
     * and a task of a previous user reports STATE_NONE, so neither blocks the queue.
     */
    private void doNextTask() {
        for (BaseTask t : mTasks) {
            if (t.getState() >= STATE_BEGIN) {
                return;
            }
        }
        if (mTasks.size() != 0)
            ThreadPool.getInstance(3).submit(mTasks.get(0));
    }

    public enum Status {
        WAITING, DOWNLOADING, PAUSED, NONE
    }

    /**
     * Download of one chapter, run on the pool. It records the signed-in user at creation and
     * keeps the list of pages still to fetch, plus a one-second progress ticker on the main
     * thread.
     */
    class Task implements BaseTask {

        private static final String TAG = "DOWNLOAD TASK";
        /**
         * 漫画帖id
         */
        private long mQDBookId;
        /**
         * Task是否停止标志
         */
        private boolean mStopped;
        /**
         * 下载任务状态
         */
        private int mState = STATE_WAITING;
        /**
         * 处理任务的handler，运行在UI线程
         */
        private Handler mHandler = new Handler(Looper.getMainLooper());
        /**
         * 章节下载进度
         */
        private int mProgress = 0;
        /**
         * 章节图片总数
         */
        private int mDownTotalCount = 0;

        /**
         * Sends a progress broadcast and posts itself again, so it repeats each second until
         * removeCallbacks in downloadDone, stop or shutDown.
         */
        private Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                sendDownCount();
                mHandler.postDelayed(mRunnable, 1000);
            }
        };

        private long qqCpid;
        private long qqCpbid;

        /**
         * Compared with the current user by checkIsSameUser and getState.
         */
        private long mQDUserId;
        //章节信息
        private ComicChapter chapter;
        /**
         * Filled in buildDownList and shrunk by downChapterEnd as each page ends.
         */
        private List<ComicPicDownloadBean> mDownLoadList; //当前下载图片列表
        private boolean mForceDown;

        public Task(long qdBookId, long qqCpid, long qqCpbid, ComicChapter chapteInfo, boolean forceDown) {
            super();
            this.mQDBookId = qdBookId;
            this.qqCpid = qqCpid;
            this.qqCpbid = qqCpbid;
            // Read at construction, so the task belongs to whoever is signed in when downloadBook
            // queues it.
            this.mQDUserId = QDUserManager.getInstance().getQDUserId();
            chapter = chapteInfo;
            this.mDownLoadList = new ArrayList<>();
            mForceDown = forceDown;
        }

        public long getQDBookId() {
            return mQDBookId;
        }

        @Override
        public void run() {
            // A user change ends the task with no broadcast, while a missing network, checked
            // after the STATE_BEGIN broadcast, stops every book.
            if (!checkIsSameUser()) return;
            mState = STATE_BEGIN;
            sendBroadcastState(mState);
            if (!checkNetAvailable())
	            return;

            buildDownList();
        }

        /**
         * Shuts down the whole pool that doNextTask uses, not just this task, and stops the
         * ticker.
         */
        public void shutDown() {
            ThreadPool.getInstance(3).shutdownNow();
            mHandler.removeCallbacks(mRunnable);
        }

        @Override
        public int getState() {
            // Tasks made for another user report STATE_NONE.
            return mQDUserId != QDUserManager.getInstance().getQDUserId() ? STATE_NONE : mState;
        }

        @Override
        public int getProgress() {
            return mProgress;
        }

	    /**
	     * 获取当前章节图片列表并开始下载
	     */
        private void buildDownList() {
            if (!checkIsSameUser()) return;
            if (!checkNetAvailable()) return;

            // mDownLoadList is assigned only as the last step of each branch, so any early exit or
            // exception leaves it as the empty list from the constructor.
            try {
                //腾讯漫画下载 额外处理
                if (ThirdPartyUtil.isTencentComic(qqCpid)) {
                    // Provider branch: pictures come from ThirdPartyApi by qqCpbid and the
                    // chapter's cphid, and are then converted to download beans.
                    List<AcPicture> realContents = ThirdPartyApi.getChapterList(qqCpbid, chapter.getCphid());
                    // With the list still empty, downChapterEnd(null) marks the chapter
                    // STATE_ALL_OK and records it as finished.
                    if (realContents.size() <= 0) {
	                    downChapterEnd(null);
                        return;
                    }

                    mDownLoadList = Converter.AcPictureList2ComicPicDownloadBeanList(realContents, mQDBookId, chapter.getChapterId(), chapter.getVipStatus() == 1, qqCpid, qqCpbid, chapter.getCphid());
                } else {
                    List<Page> downloadPages = new ArrayList<>();
                    // Page ids are fetched first, and then the content for those ids comes from
                    // the VIP or the regular endpoint, chosen by getVipStatus() == 1. A null body
                    // or page list counts as no pages.
                    ServerResponse<PageList> response = ComicBookApi.getPageList(mQDBookId, chapter.getChapterId(), comicWith);
                    if (response.data != null && response.data.getPages() != null) {
                        downloadPages = response.data.getPages();
                    }
                    if (downloadPages.size() <= 0) {
                        downChapterEnd(null);
                        Log.e(TAG, "task ...chapter ["+ chapter.getChapterId() + "]" + chapter.getChapterName() + "  no pages");
                        return;
                    }

                    List<Long> pageIds = new ArrayList<>();
                    for (Page page : downloadPages) {
                        pageIds.add(page.getPageId());
                    }

                    List<ChapterContent.ContentListBean> realContents = new ArrayList<>();
                    if (chapter.getVipStatus() == 1) {
                        ServerResponse<ChapterContent> vipChapterContent = ComicBookApi.getVipChapterContent(mQDBookId, chapter.getChapterId(), comicWith, pageIds);
                        realContents = vipChapterContent.data.getContentList();
                    } else {
                        ServerResponse<ChapterContent> chapterContent = ComicBookApi.getChapterContent(mQDBookId, chapter.getChapterId(), comicWith, pageIds);
                        realContents = chapterContent.data.getContentList();
                    }
                    if (realContents.size() <= 0) {
                        downChapterEnd(null);
                        return;
                    }

                    mDownLoadList = Converter.ContentBeanList2ComicPicDownloadBeanList(realContents, mQDBookId, chapter.getChapterId(), chapter.getVipStatus() == 1, qqCpid, qqCpbid, chapter.getCphid());
                }
            } catch (Exception e) {
	            e.printStackTrace();
                downChapterEnd(null);
                return;
            }

            // Set before the on-disk filtering, so pages already saved count as done when
            // downChapterEnd computes progress.
            mDownTotalCount = mDownLoadList.size() ;

            //下载过的文件过滤
            File downloadBookDir = new File(ComicFileUtils.getComicFileOfflineDirOfSection(PluginManager.getInstance().getApplicationContext(), mQDBookId, chapter.getChapterId()));
            if (downloadBookDir.exists() && downloadBookDir.isDirectory()) {
                File[] files = downloadBookDir.listFiles();
                for (File chapterItem : files) {
                    if (!chapterItem.isDirectory()) {
                        try {
                            long comicPageId = Long.parseLong(chapterItem.getName());
                            if (comicPageId > 0) {
                                // The break right after remove(i) keeps the index loop from
                                // skipping or misreading the shifted entries.
                                for (int i = 0; i < mDownLoadList.size(); i++) {
                                    ComicPicDownloadBean item = mDownLoadList.get(i);
                                    if (item.getPageId() == comicPageId) {
                                        //skip down
                                        mDownLoadList.remove(i);
                                        callbackDownloadChpaterEnd(item);
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // If every page is already on disk, the chapter finishes at once.
            if (mDownLoadList.size() == 0) {
                downChapterEnd(null);
            } else {
                mState = STATE_BEGIN_DOWN_LIST;
	            downloadChapterPageList();
            }
        }
        /**
         * 开始通过线程池下载当前章节图片列表
         */
        private void downloadChapterPageList() {
            if (!checkIsSameUser()) return;
            if (!checkNetAvailable()) return;
            // Iterates over a copy, because the page callbacks remove from mDownLoadList while
            // this loop may still run.
            ArrayList<ComicPicDownloadBean> downloadChapterList = new ArrayList<ComicPicDownloadBean>();
            downloadChapterList.addAll(mDownLoadList);
            // The ticker is posted before the pages are submitted.
            mHandler.postDelayed(mRunnable, 1000);
            for (ComicPicDownloadBean bean : downloadChapterList) {
                Log.e(TAG, "ComicPicDownloadBean chapter is " + bean.getChapterId());

                // Success, error and cancel all end the page through downChapterEnd, so a failed
                // page is dropped like a fetched one and the chapter still completes.
                ComicPicDownloadTask downloadTask = new ComicPicDownloadTask(bean.getChapterId(), bean, new ComicReadTaskListener() {
                    @Override
                    public void onSuccess(final ComicPicDownloadBean picInfo, long fileSize, long downloadSpeed) {
                        downChapterEnd(picInfo);
                    }

                    @Override
                    public void onProgress(ComicPicDownloadBean picInfo) {
                    }

                    @Override
                    public void onError(ComicPicDownloadBean picInfo, int errorCode, String msg) {
                        downChapterEnd(picInfo);
                    }

                    @Override
                    public void onCancel(ComicPicDownloadBean picInfo, String errMsg) {
                        downChapterEnd(picInfo);
                    }
                });
                // Pages are fetched in parallel on ThreadPool.getInstance(5).
                ThreadPool.getInstance(5).submit(downloadTask);
            }
        }
        /**
         * 图片下载进度回调
         * @param bean
         */
	    private void callbackDownloadChpaterEnd(final ComicPicDownloadBean bean) {
            // Posts to the main thread a comicChapterDownloaded for the bean's chapter, with the
            // book's chapter count, once per page.
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
	                if (getListenerByBookId(bean.getBookId()) != null) {
		                getListenerByBookId(bean.getBookId()).comicChapterDownloaded(bean.getChapterId(),
				                mBookDownListSizeHashMap.get(bean.getBookId()));
	                }
                }
            });
        }

        /**
         * 章节内单张图片下载完成，所有章节内图片下载完成时结束当前任务
         * @param bean
         */
        private synchronized void downChapterEnd(ComicPicDownloadBean bean) {
            // synchronized because page callbacks arrive from several pool threads; it keeps each
            // removal and its emptiness check from interleaving with another.
            if (bean != null && mDownLoadList.size() > 0 ) {
                mDownLoadList.remove(bean);
                callbackDownloadChpaterEnd(bean);
            }

            if (mDownLoadList.size() == 0) {
                mState = STATE_ALL_OK;
                downloadDone(true);
                sendBroadcastState(mState);
            } else {
                // Example: 20 pages with 5 left gives 15 * 90 / 20 = 67, plus 10 is 77. The
                // division cannot be by zero, since pages remain and mDownTotalCount is at least
                // the list size.
                mProgress = ( (mDownTotalCount - mDownLoadList.size()) * 90 / mDownTotalCount) + 10;//Loading进度
                // Results are ignored; these calls end the task on a user change or stop all books
                // when the network drops between pages.
                checkIsSameUser();
                checkNetAvailable();
            }
        }

        /**
         * On a user change, downloadDone(false) removes the task without marking its chapter
         * finished and lets the next one start.
         */
        private boolean checkIsSameUser() {
            boolean result = false;
            if (QDUserManager.getInstance().getQDUserId() != mQDUserId) {
                downloadDone(false);
            } else {
                result = true;
            }
            return result;
        }

        /**
         * On a lost network, this book gets an error broadcast with the ErrorCode message, and
         * then every book is stopped.
         */
        private boolean checkNetAvailable() {
            boolean netAvalible = NetworkUtil.isNetworkReachable();
            if (!netAvalible) {
                //断网导致章节下载失败
                sendErrorBroadcast(-10004, ErrorCode.getResultMessage(-10004));
                stopAllBook();
            }
            return netAvalible;
        }

        /**
         * The task leaves mTasks before checkBookDownloadEnd, so the book's last chapter ends the
         * book, and before doNextTask, so its state no longer blocks the next task. Only a success
         * marks the chapter finished; a failure lets a later downloadBook queue it again.
         */
        private void downloadDone(boolean isSuccess) {
            BaseTask t = mTaskHashMap.get(chapter.getChapterId());

            mTasks.remove(t);
            checkBookDownloadEnd(mQDBookId);
            mTaskHashMap.remove(chapter.getChapterId());
            if (isSuccess) {
                mFinishDownloadList.add(chapter.getChapterId());
            }

            checkAllDone();
            mHandler.removeCallbacks(mRunnable);
            doNextTask();
        }

        @Override
        public void stop(boolean show) {
            mStopped = true;

            if (show) {
                mHandler.removeCallbacks(mRunnable);
            } else {
                if (mState > STATE_WAITING && mState < STATE_ALL_OK) {
                    shutDown();
                }
            }
        }

        /**
         * Ticker broadcast with state STATE_BEGIN_DOWN_LIST and the current value in the
         * "progress" extra.
         */
        private void sendDownCount() {
            if (mStopped)
                return;
            Intent intent = buildBroadcast(mQDBookId, STATE_BEGIN_DOWN_LIST);
            intent.putExtra("progress", mProgress);
            ApplicationContext.getInstance().sendBroadcast(intent);
        }

        private void sendBroadcastState(int state) {
            if (mStopped)
                return;

            Intent intent = buildBroadcast(mQDBookId, state);

            ApplicationContext.getInstance().sendBroadcast(intent);
        }

        private void sendErrorBroadcast(int code, String msg) {
            if (mStopped)
                return;

            ComicDownloadLoader.this.sendErrorBroadcast(code, msg, mQDBookId);
        }
    }

    private void sendUpdateBroadcast(int returnCode, long qdBookId) {
        Intent intent = buildBroadcast(qdBookId, STATE_CHAPTERLIST_OK);
        intent.putExtra("updateChapterReturn", returnCode);
        ApplicationContext.getInstance().sendBroadcast(intent);
    }

    /**
     * Error broadcast with state STATE_ERROR and the "code" and "msg" extras.
     */
    private void sendErrorBroadcast(int code, String msg, long qdBookId) {
        Intent intent = buildBroadcast(qdBookId, STATE_ERROR);
        intent.putExtra("code", code);
        intent.putExtra("msg", msg);
        ApplicationContext.getInstance().sendBroadcast(intent);
    }

    /**
     * Base of every broadcast: ACTION, the book id in "qdbookid" and the state in "state".
     */
    private Intent buildBroadcast(long qdBookId, int what) {
        Intent intent = new Intent();
        intent.setAction(ACTION);
        intent.putExtra("qdbookid", qdBookId);
        intent.putExtra("state", what);

        return intent;
    }

    private void report(boolean succ, long intervalMills, long size, String msg) {
        QDBeaconReport.report(succ, intervalMills, size, msg, "DEV_GETCHAPTERLIST");
    }


    /**
     * 下载回调
     */
    public interface ComicDownloadListener {
        /**
         * 单张图片下载失败回调
         * @param chapterId
         * @param resultCode
         */
        void comicChapterDownloadError(long chapterId, int resultCode);

        /**
         * 单张图片下载成功回调
         * @param chapterId
         * @param chapterCount
         */
        void comicChapterDownloaded(long chapterId, int chapterCount);

        /**
         * 漫画下载结束回调
         * @param bookId
         */
        void comicDownloadEnd(long bookId);
    }

    private ComicDownloadListener getListenerByBookId(long qdbookId) {
        return mTaskListeners.get(qdbookId);
    }

    private void removeListenerByBookId(long qdbookId) {
        mTaskListeners.remove(qdbookId);
    }
}
