/*
 * Runs a comic download queue that works on one chapter at a time, backed by one database row per
 * book and one per chapter, each with an integer status. In the code, 1 is queued, 2 is
 * downloading, 3 is stopped, 4 is failed and 5 is finished. Public calls such as download, pause,
 * delete, retry and reDownload rewrite those rows, notify registered listeners and usually end in
 * checkNext. checkNext takes the oldest queued chapter, fetches its page URLs and starts one
 * FileDownloader task per missing page. Completion and error callbacks are posted to the worker
 * handler, which counts pages until the last one closes the chapter and the queue moves on.
 */
package com.belveren.download2;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belveren.entity.db.DownloadChapterEntityDao;
import com.belveren.entity.db.DownloadComicEntityDao;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.qq.ac.sdk.bean.AcPicture;
import com.belveren.ComicApp;
import com.belveren.api.ComicBookApi;
import com.belveren.api.ThirdPartyApi;
import com.belveren.entity.db.DownloadChapterEntity;
import com.belveren.entity.db.DownloadComicEntity;
import com.belveren.entity.net.ChapterContent;
import com.belveren.entity.net.Page;
import com.belveren.entity.net.PageList;
import com.jaltelio.QDReader.readerengine.gsonobject.ServerResponse;
import com.belveren.manager.DataBaseManger;
import com.belveren.util.ComicUtil;
import com.belveren.util.ThirdPartyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the listener of every page task it starts, so all FileDownloader completions
 * and failures for this queue come back through completed and error below.
 */
@SuppressLint("UseSparseArrays")
class DownloadDelegate extends FileDownloadSampleListener {
    /**
     * Guarded by LOCK in addListener, removeListener and both notify methods; null and duplicate
     * listeners are never added.
     */
    private List<DownloadListener> mListeners = new ArrayList<>();
    /**
     * Maps the id FileDownloader returns for each started page task to that page's TaskInfo; it is
     * emptied each time a new chapter starts.
     */
    private Map<Integer, TaskInfo> mTasks = new HashMap<>();

    /**
     * Set by checkNext when the queue starts and cleared only when checkNext finds no queued
     * chapter; pause and delete stop live tasks only while it is true.
     */
    private boolean isWorking = false;
    /**
     * Turns resetState into a single sweep per instance: once this is true, later resetState calls
     * return at once.
     */
    private boolean isStateFixed = false;

    /**
     * -1 means no current book. While it holds a book id, checkNext keeps taking that book's
     * queued chapters before it looks at the rest of the queue.
     */
    private long mCurrentBookId = -1;
    private long mCurrentChapterId = -1;
    /**
     * mPageTotal is the chapter's stored page count, mPageSucc starts at the pages already saved
     * and grows with each renamed file, and mPageCount is the number of page tasks still
     * outstanding. Example: 20 pages with 15 on disk gives 5 tasks; 5 completions bring mPageSucc
     * to 20 and the chapter ends as 5, but one error leaves 19 and it ends as 4.
     */
    private int mPageTotal = 0;
    private int mPageCount = 0;
    private int mPageSucc = 0;
    /**
     * Book-level counters set when checkNext starts a book. download adds newly inserted chapters
     * to them when the same book is current, delete resets them from the remaining rows, and
     * finishCurrentChapter increments mChapterSucc.
     */
    private int mDownloadChapterTotal = 0;
    private int mChapterTotal = 0;
    private int mChapterSucc = 0;
    /**
     * Replaced in the constructor by the screen width in pixels; it is sent with the page-list and
     * chapter-content requests.
     */
    private int mWidth = 600;

    private final Object LOCK = new Object();
    private DownloadChapterEntity mCurrentChapter;
    private DownloadComicEntity mCurrentBook;
    private Handler mUiHandler;
    private Handler mWorkHandler;

    /**
     * FileDownloader callbacks are posted to the handler passed in here, so page counting and
     * chapter closing run on that handler's thread.
     */
    DownloadDelegate(Handler handler) {
        mWidth = ApplicationContext.getInstance().getResources().getDisplayMetrics().widthPixels;
        mUiHandler = new Handler(Looper.getMainLooper());
        mWorkHandler = handler;
    }

    /**
     * Same as the full overload with no listener; addListener ignores the null.
     */
    public void download(long bookId, String bookName, long cpId, long cpBookId, List<InputChapterWrap> chapterList) {
        download(bookId, bookName, cpId, cpBookId, chapterList, null);
    }

    /**
     * On the first call for this instance, resetState turns rows left in 1 or 2 into 3 or 4 before
     * new work is queued. addTask2Db returns only the chapters it newly inserted, and they are
     * added to the live counters only when this book is the one downloading. checkNext then starts
     * work, or does nothing while a chapter still has pages outstanding.
     */
    public void download(long bookId, String bookName, long cpId, long cpBookId, List<InputChapterWrap> chapterList, DownloadListener listener) {
        resetState();
        addListener(listener);
        int chapterNum = addTask2Db(bookId, bookName, cpId, cpBookId, chapterList);
        if (mCurrentBookId == bookId) {
            mDownloadChapterTotal += chapterNum;
            mChapterTotal += chapterNum;
        }
        checkNext();
    }

    /**
     * Any live chapter is saved through pauseCurrentTasks first, so its progress is written before
     * the bulk rewrite of every queued or downloading book.
     */
    public void pauseAll() {
        if (isWorking) {
            pauseCurrentTasks();
        }
        // Only books in 1 or 2 can hold pending work, so other books are left untouched.
        List<DownloadComicEntity> bookList = getBookDao().queryBuilder()
                .where(DownloadComicEntityDao.Properties.Status.in(2, 1)).list();

        if (bookList == null || bookList.size() == 0) {
            return;
        }

        for (DownloadComicEntity book : bookList) {
            // Chapters in 1 become 3, and chapters in 4 are read only to decide whether the book
            // should end as failed.
            List<DownloadChapterEntity> chapterList = getChapterDao().queryBuilder()
                    .where(DownloadChapterEntityDao.Properties.BookId.eq(book.getBookId()),
                            DownloadChapterEntityDao.Properties.Status.in(1, 4)).list();

            boolean haveErrorTask = false;
            for (DownloadChapterEntity chapter : chapterList) {
                int status = chapter.getStatus();
                if (status == 4) {
                    haveErrorTask = true;
                } else {
                    chapter.setStatus(3);
                }
            }
            // Only a book that was in 2 has its size recomputed from disk; a queued book keeps its
            // stored size.
            if (book.getStatus() == 2) {
                book.setSize(DownloadUtil.getBookSize(book.getBookId()));
            }
            // Example: a book with one failed chapter and two queued ones ends as 4, with the two
            // queued chapters at 3; with no failed chapter it ends as 3.
            book.setStatus(haveErrorTask ? 4 : 3);
            getChapterDao().insertOrReplaceInTx(chapterList);

            for (DownloadChapterEntity chapter : chapterList) {
                notifyChapterStateChange(chapter.getBookId(), chapter.getChapterId(),
                        chapter.getPageSize(), chapter.getDownloadPageSize(), chapter.getStatus());
            }
            chapterList.clear();
        }
        // Books are saved in one transaction after all chapter rows, and only then are listeners
        // told about the book states.
        getBookDao().insertOrReplaceInTx(bookList);
        for (DownloadComicEntity book : bookList) {
            notifyBookStateChange(book.getBookId(), book.getTotal(), book.getDone(), book.getStatus());
        }
    }

    /**
     * Stops one whole book. If it is the current book, live tasks are paused and mCurrentBookId is
     * cleared. No other book is started here; the queue resumes on the next call that reaches
     * checkNext.
     */
    public void pause(long bookId) {
        //漫画有几种状态,正在下载,等待下载,下载停止,下载错误,下载成功,需要将改状态之后的给过滤掉
        if (isWorking && mCurrentBookId == bookId) {
            pauseCurrentTasks();
            mCurrentBookId = -1;
        }
        // Queued and downloading chapters of the book become 3, and each change is reported before
        // the batch is written.
        List<DownloadChapterEntity> chapterList = getChapterDao().queryBuilder()
                .where(DownloadChapterEntityDao.Properties.BookId.eq(bookId),
                        DownloadChapterEntityDao.Properties.Status.in(1, 2)).list();
        for (DownloadChapterEntity chapter : chapterList) {
            chapter.setStatus(3);
            notifyChapterStateChange(chapter.getBookId(), chapter.getChapterId(),
                    chapter.getPageSize(), chapter.getDownloadPageSize(), 3);
        }
        getChapterDao().insertOrReplaceInTx(chapterList);

        chapterList = getChapterDao().queryBuilder()
                .where(DownloadChapterEntityDao.Properties.BookId.eq(bookId),
                        DownloadChapterEntityDao.Properties.Status.in(4)).list();
        DownloadComicEntity book = getBookDao().queryBuilder()
                .where(DownloadComicEntityDao.Properties.BookId.eq(bookId)).unique();
        // The book ends as 4 if any of its chapters failed, otherwise as 3.
        int status = chapterList.size() != 0 ? 4 : 3;
        book.setStatus(3);
        book.setSize(DownloadUtil.getBookSize(book.getBookId()));
        book.setStatus(status);
        getBookDao().insertOrReplace(book);
        notifyBookStateChange(bookId, book.getTotal(), book.getDone(), book.getStatus());
    }

    /**
     * Live tasks are paused only when the chapter being downloaded is one of those listed; next
     * records that the queue must be restarted at the end.
     */
    public void pause(long bookId, Long... chapterIds) {
        List<Long> chapterList = Arrays.asList(chapterIds);
        boolean next = false;
        if (isWorking && bookId == mCurrentBookId) {
            for (long cid : chapterList) {
                if (cid == mCurrentChapterId) {
                    pauseCurrentTasks();
                    next = true;
                }
            }
        }
        // Every listed chapter of the book is set to 3, whatever its previous status.
        DownloadComicEntity book = getBookDao().queryBuilder()
                .where(DownloadComicEntityDao.Properties.BookId.eq(bookId)).unique();
        List<DownloadChapterEntity> entities = getChapterDao().queryBuilder()
                .where(DownloadChapterEntityDao.Properties.BookId.eq(bookId),
                        DownloadChapterEntityDao.Properties.ChapterId.in(chapterList)).list();

        for (DownloadChapterEntity entity : entities) {
            entity.setStatus(3);
            notifyChapterStateChange(bookId, entity.getChapterId(), entity.getPageSize(),
                    entity.getDownloadPageSize(), 3);
        }
        getChapterDao().updateInTx(entities);
        // The book's own status changes only when none of its chapters is still queued or
        // downloading.
        entities = getChapterDao().queryBuilder()
                .where(DownloadChapterEntityDao.Properties.BookId.eq(bookId),
                        DownloadChapterEntityDao.Properties.Status.in(2, 1)).list();
        //不存在等待和进行中的章节
        if (entities.size() <= 0) {
            entities = getChapterDao().queryBuilder()
                    .where(DownloadChapterEntityDao.Properties.BookId.eq(bookId),
                            DownloadChapterEntityDao.Properties.Status.eq(4)).list();
            if (book.getStatus() == 2) {
                book.setSize(DownloadUtil.getBookSize(book.getBookId()));
            }
            if (entities.size() > 0) {
                book.setStatus(4);
                getBookDao().update(book);
                notifyBookStateChange(bookId, book.getTotal(), book.getDone(), book.getStatus());
            } else {
                book.setStatus(3);
                getBookDao().update(book);
                notifyBookStateChange(bookId, book.getTotal(), book.getDone(), book.getStatus());
            }
            // Clearing the current book lets checkNext go straight to the global queue instead of
            // looking for more of this book's chapters.
            mCurrentBookId = -1;
        }
        // Example: pausing chapter 7 while it downloads, with chapter 8 still queued, leaves the
        // book as current. checkNext then starts chapter 8 of the same book.
        if (next) {
            checkNext();
        }
    }

    /**
     * Removes the book's folder and every book and chapter row for it. If it was downloading, live
     * tasks are paused before the folder is removed and the queue moves on.
     */
    public void delete(long bookId) {
        boolean next = false;
        if (isWorking && mCurrentBookId == bookId) {
            pauseCurrentTasks();
            next = true;
        }
        DownloadUtil.deleteDir(DownloadUtil.getBookPath(bookId));
        DownloadComicEntityDao bookDao = getBookDao();
        List<DownloadComicEntity> bookList = bookDao.queryBuilder()
                .where(DownloadComicEntityDao.Properties.BookId.eq(bookId)).list();
        bookDao.deleteInTx(bookList);

        DownloadChapterEntityDao chapterDao = getChapterDao();
        List<DownloadChapterEntity> chapterList = chapterDao.queryBuilder()
                .where(DownloadChapterEntityDao.Properties.BookId.eq(bookId)).list();
        chapterDao.deleteInTx(chapterList);

        // mCurrentBookId must be cleared before checkNext; otherwise checkNext would look up the
        // deleted book row and dereference a null result.
        if (next) {
            mCurrentBookId = -1;
            checkNext();
        }
    }

    /**
     * Deletes the listed chapters' folders and rows. If the chapter being downloaded is among
     * them, its tasks are paused first, which also zeroes mPageCount so a later checkNext can
     * start another chapter.
     */
    public void delete(long bookId, Long... chapterIds) {
        List<Long> deleteList = Arrays.asList(chapterIds);

        if (isWorking && bookId == mCurrentBookId && deleteList.contains(mCurrentChapterId)) {
            pauseCurrentTasks();
        }

        for (long chapterId : deleteList) {
            DownloadUtil.deleteDir(DownloadUtil.getChapterPath(bookId, chapterId));
        }

        DownloadChapterEntityDao chapterDao = getChapterDao();
        List<DownloadChapterEntity> chapterList = chapterDao.queryBuilder()
                .where(DownloadChapterEntityDao.Properties.BookId.eq(bookId),
                        DownloadChapterEntityDao.Properties.ChapterId.in(deleteList)).list();
        chapterDao.deleteInTx(chapterList);

        chapterList = chapterDao.queryBuilder()
                .where(DownloadChapterEntityDao.Properties.BookId.eq(bookId)).list();
        // With no chapters left, the book row is removed too, and the queue advances only when
        // this was the current book.
        if (chapterList.size() == 0) {
            DownloadComicEntityDao bookDao = getBookDao();
            List<DownloadComicEntity> bookList = bookDao.queryBuilder()
                    .where(DownloadComicEntityDao.Properties.BookId.eq(bookId)).list();
            bookDao.deleteInTx(bookList);
            if (mCurrentBookId == bookId) {
                mCurrentBookId = -1;
                checkNext();
            }
        } else {
            DownloadComicEntityDao bookDao = getBookDao();
            DownloadComicEntity book = bookDao.queryBuilder()
                    .where(DownloadComicEntityDao.Properties.BookId.eq(bookId)).unique();
            int wait = 0;
            int done = 0;
            int downloadError = 0;
            int ing = 0;
            for (DownloadChapterEntity chapter : chapterList) {
                int status = chapter.getStatus();
                if (status == 2) {
                    ing++;
                } else if (status == 4) {
                    downloadError++;
                } else if (status == 5) {
                    done++;
                } else if (status == 1) {
                    wait++;
                }
            }
            // Priority is downloading, then queued, then all finished, then failed, then stopped.
            // Example: remaining chapters 5, 4 and 3 give ing 0, wait 0 and done 1 of 3, with one
            // error, so the book becomes 4.
            int toStatus = ing > 0 ? 2 :
                    (wait > 0 ? 1 :
                            (done == chapterList.size() ? 5 :
                                    (downloadError > 0 ? 4 : 3)));
            book.setTotal(chapterList.size());
            book.setDone(done);
            book.setStatus(toStatus);
            book.setSize(DownloadUtil.getBookSize(book.getBookId()));
            bookDao.update(book);
            // For the current book, counters are refreshed from the remaining rows. checkNext
            // either does nothing while pages are outstanding or takes the next queued chapter of
            // this book.
            if (mCurrentBookId == bookId) {
                mChapterTotal = chapterList.size();
                mChapterSucc = done;
                checkNext();
            }
            notifyBookStateChange(bookId, chapterList.size(), done, book.getStatus());
        }
    }

    /**
     * Requeues every stopped or failed chapter of the book and sets the book to 1. Nothing happens
     * when the book row is missing. The book is reported before its chapters are rewritten.
     */
    public void retry(long bookId) {
        resetState();
        //更新状态
        DownloadComicEntity bookEntity = getBookDao().queryBuilder()
                .where(DownloadComicEntityDao.Properties.BookId.eq(bookId)).unique();
        if (bookEntity != null) {
            bookEntity.setStatus(1);
            getBookDao().update(bookEntity);
            notifyBookStateChange(bookEntity.getBookId(), bookEntity.getTotal(),
                    bookEntity.getDone(), bookEntity.getStatus());
            List<DownloadChapterEntity> chapterEntityList = getChapterDao().queryBuilder()
                    .where(DownloadChapterEntityDao.Properties.BookId.eq(bookId),
                            DownloadChapterEntityDao.Properties.Status.in(4, 3)).list();
            for (DownloadChapterEntity chapter : chapterEntityList) {
                chapter.setStatus(1);
                notifyChapterStateChange(chapter.getBookId(), chapter.getChapterId(),
                        chapter.getPageSize(), chapter.getDownloadPageSize(), chapter.getStatus());
            }
            getChapterDao().insertOrReplaceInTx(chapterEntityList);
            checkNext();
        }
    }

    /**
     * Deletes the chapter's files and requeues it with zero pages saved. The new CreateTime places
     * it behind chapters already queued, because checkNext takes the oldest CreateTime first.
     */
    public void reDownload(long catedBookId, long chapterId) {
        resetState();
        DownloadUtil.deleteDir(DownloadUtil.getChapterPath(catedBookId, chapterId));
        DownloadChapterEntity chapter = getChapterDao().queryBuilder()
                .where(DownloadChapterEntityDao.Properties.BookId.eq(catedBookId),
                        DownloadChapterEntityDao.Properties.ChapterId.eq(chapterId)).unique();
        if (chapter != null) {
            int oldStatus = chapter.getStatus();
            chapter.setStatus(1);
            chapter.setDownloadPageSize(0);
            chapter.setCreateTime(System.currentTimeMillis());
            getChapterDao().insertOrReplaceInTx(chapter);
            notifyChapterStateChange(catedBookId, chapterId, chapter.getPageSize(),
                    0, 1);

            DownloadComicEntity book = getBookDao().queryBuilder()
                    .where(DownloadComicEntityDao.Properties.BookId.eq(catedBookId)).unique();
            // Only a chapter that had finished counted toward the book's done total, so only then
            // is one subtracted.
            if (oldStatus == 5) {
                book.setDone(book.getDone() - 1);
            }
            // A book already at 2 keeps that status, and any other book is marked queued.
            if (book.getStatus() != 2) {
                book.setStatus(1);
            }
            book.setSize(DownloadUtil.getBookSize(book.getBookId()));
            getBookDao().insertOrReplace(book);
            notifyBookStateChange(book.getBookId(), book.getTotal(), book.getDone(), book.getStatus());
            checkNext();
        }
    }

    /**
     * A single sweep for this instance. It rewrites books left in 1 or 2 and their chapters:
     * chapters in 1 or 2 become 3, and a chapter left in 2 first has its saved page count re-read
     * from disk. Any chapter in 4 makes the book 4. For example, on the first download call,
     * chapters queued earlier become 3, and only those that addTask2Db requeues go back to 1.
     */
    public void resetState() {
        if (isStateFixed) {
            return;
        }
        isStateFixed = true;
        List<DownloadComicEntity> bookList = getBookDao().queryBuilder()
                .where(DownloadComicEntityDao.Properties.Status.in(2, 1)).list();
        if (bookList != null && bookList.size() != 0) {
            for (DownloadComicEntity book : bookList) {
                List<DownloadChapterEntity> chapterList = getChapterDao().queryBuilder()
                        .where(DownloadChapterEntityDao.Properties.BookId.eq(book.getBookId()),
                                DownloadChapterEntityDao.Properties.Status.in(2, 1, 4)).list();
                boolean haveErrorTask = false;
                for (DownloadChapterEntity chapter : chapterList) {
                    if (chapter.getStatus() == 4) {
                        haveErrorTask = true;
                    } else {
                        if (chapter.getStatus() == 2) {
                            int pageSize = DownloadUtil.getChapterDownloadPages(chapter.getBookId(), chapter.getChapterId());
                            chapter.setDownloadPageSize(pageSize);
                        }
                        chapter.setStatus(3);
                    }
                }
                if (book.getStatus() == 2) {
                    book.setSize(DownloadUtil.getBookSize(book.getBookId()));
                }
                book.setStatus(haveErrorTask ? 4 : 3);
                // Chapters in 4 are in this list only to set haveErrorTask, and they are written
                // back unchanged.
                getChapterDao().updateInTx(chapterList);
                chapterList.clear();
            }
            getBookDao().insertOrReplaceInTx(bookList);
        }
    }

    /**
     * checkNext calls this when the queue goes from idle to working.
     */
    private void initDownloadSetting() {
        FileDownloader.setup(ComicApp.getInstance());
    }

    /**
     * A null listener is ignored.
     */
    public synchronized void removeListener(DownloadListener listener) {
        synchronized (LOCK) {
            if (listener != null) {
                mListeners.remove(listener);
            }
        }
    }

    public void addListener(DownloadListener listener) {
        synchronized (LOCK) {
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    /**
     * Listeners run directly on the calling thread while LOCK is held, so a slow listener delays
     * addListener and removeListener on other threads.
     */
    private void notifyBookStateChange(final long bookId, final int total, final int done, final int status) {
        Log.d("889", "BookState: bookId = " + bookId + ",total = " + total + ",succ = " + done + ",status = " + status);
        synchronized (LOCK) {
            for (DownloadListener listener : mListeners) {
                listener.onBookStateChange(bookId, total, done, status);
            }
        }
    }

    private void notifyChapterStateChange(final long bookId, final long chapterId, final int pageSize, final int downloadPageSize, final int status) {
        Log.d("889", "ChapterState: bookId = " + bookId + ",chapterId = " + chapterId + ",total = " + pageSize + ",succ = " + downloadPageSize + ",status = " + status);
        synchronized (LOCK) {
            for (DownloadListener listener : mListeners) {
                listener.onChapterStateChange(bookId, chapterId, pageSize, downloadPageSize, status);
            }
        }
    }

    /**
     * Does nothing while the current chapter still has pages outstanding. Otherwise it finishes
     * the current book's queue, settles that book's final status, and then starts the oldest
     * queued chapter of any book, or goes idle when none is left. downloadChapter can call back
     * into this method, for example when a chapter's page list cannot be fetched.
     */
    private void checkNext() {
        //处在刚开始启动下载,没初始化下载状态
        if (mPageCount == 0) {
            if (!isWorking) {
                initDownloadSetting();
            }
            isWorking = true;

            //mCurrentBookId不为空,说明之前的章节下载完了，书籍状态还没改
            if (mCurrentBookId != -1) {
                List<DownloadChapterEntity> chapterList = getChapterDao().queryBuilder()
                        .where(DownloadChapterEntityDao.Properties.BookId.eq(mCurrentBookId),
                                DownloadChapterEntityDao.Properties.Status.eq(1))
                        .orderAsc(DownloadChapterEntityDao.Properties.CreateTime).list();

                DownloadComicEntity book = getBookDao().queryBuilder()
                        .where(DownloadComicEntityDao.Properties.BookId.eq(mCurrentBookId)).unique();
                // The current book still has queued chapters, so the oldest one starts and the
                // book keeps status 2.
                if (chapterList.size() > 0 && chapterList.get(0) != null) {
                    DownloadChapterEntity chapter = chapterList.get(0);
                    downloadChapter(book.getCpid(), book.getCpbid(), chapter);
                    return;
                } else {
                    int status = book.getStatus();
                    // Example: total 10 with 8 done and one chapter in 4 gives 4. Total 10 with 8
                    // done and only stopped chapters gives 3. Total equal to done gives 5.
                    if (book.getTotal() != book.getDone()) {
                        List<DownloadChapterEntity> errorList = getChapterDao().queryBuilder()
                                .where(DownloadChapterEntityDao.Properties.BookId.eq(mCurrentBookId),
                                        DownloadChapterEntityDao.Properties.Status.in(4, 3))
                                .list();
                        for (DownloadChapterEntity error : errorList) {
                            if (error.getStatus() == 4) {
                                status = 4;
                                break;
                            }
                        }
                        if (status != 4) {
                            status = 3;
                        }
                    } else {
                        status = 5;
                    }
                    book.setStatus(status);
                    book.setSize(DownloadUtil.getBookSize(book.getBookId()));
                    getBookDao().insertOrReplace(book);
                    notifyBookStateChange(book.getBookId(), book.getTotal(), book.getDone(), book.getStatus());
                    // Clearing the book here keeps later checkNext calls from settling it a second
                    // time.
                    mCurrentBookId = -1;
                }
            }

            // The oldest queued chapter across all books, ordered by CreateTime, decides which
            // book runs next.
            List<DownloadChapterEntity> chapterList = getChapterDao().queryBuilder()
                    .where(DownloadChapterEntityDao.Properties.Status.eq(1))
                    .orderAsc(DownloadChapterEntityDao.Properties.CreateTime).list();

            if (chapterList.size() == 0) {
                downloadFinished();
            } else {
                DownloadChapterEntity chapter = chapterList.get(0);
                long bookId = chapter.getBookId();
                DownloadComicEntity book = getBookDao().queryBuilder()
                        .where(DownloadComicEntityDao.Properties.BookId.eq(bookId)).unique();
                // The chosen book is marked downloading and becomes current before its first
                // chapter starts.
                book.setStatus(2);
                getBookDao().insertOrReplace(book);
                notifyBookStateChange(book.getBookId(), book.getTotal(), book.getDone(), book.getStatus());
                mCurrentBookId = book.getBookId();
                mChapterTotal = book.getTotal();
                mChapterSucc = book.getDone();
                mDownloadChapterTotal = chapterList.size();
                mCurrentBook = book;
                downloadChapter(book.getCpid(), book.getCpbid(), chapter);
            }
        }
    }

    /**
     * A null task list means the page list or content request failed, so the chapter is marked 4
     * and the queue moves on. Otherwise one task is started per missing page. mPageCount is set to
     * the full task count before any task starts, so every callback decrements from that count.
     */
    private void downloadChapter(long cpId, long cpBookId, DownloadChapterEntity chapter) {
        List<TaskInfo> taskList = getTaskWraps(cpId, cpBookId, chapter);
        if (taskList == null) {
            chapter.setStatus(4);
            getChapterDao().insertOrReplaceInTx(chapter);
            notifyChapterStateChange(chapter.getBookId(), chapter.getChapterId(),
                    chapter.getPageSize(), chapter.getDownloadPageSize(), 4);
            checkNext();
        } else {
            mCurrentChapterId = chapter.getChapterId();
            mCurrentChapter = chapter;
            mTasks.clear();
            mPageTotal = chapter.getPageSize();
            mPageSucc = chapter.getDownloadPageSize();
            mPageCount = taskList.size();
            chapter.setStatus(2);
            getChapterDao().insertOrReplaceInTx(chapter);
            for (TaskInfo taskInfo : taskList) {
                int downloadId = downloadPage(taskInfo.bookId, taskInfo.chapterId, taskInfo.pageId, taskInfo.vipStatus, taskInfo.url);
                taskInfo.downloadId = downloadId;
                mTasks.put(downloadId, taskInfo);
            }
            notifyChapterStateChange(mCurrentBookId, mCurrentChapterId, mPageTotal, mPageSucc, 2);
            // This closes the chapter at once when the task list was empty because every page was
            // already on disk. Example: a stored count of 12 of 12 ends as 5, while a stored count
            // of 11 of 12 ends as 4.
            finishCurrentChapter();
        }
    }

    private void downloadFinished() {
        isWorking = false;
    }

    /**
     * Each page is written to a temporary path from DownloadUtil, which completedInWorkThread
     * later renames. The false argument to setPath makes the path a file rather than a directory.
     * The returned id is the key used in mTasks.
     */
    private int downloadPage(long bookId, long chapterId, long pageId, int vipStatus, String url) {
        boolean isVipComic = ComicUtil.isVip(vipStatus);
        String fileName = DownloadUtil.getTempPagePath(bookId, chapterId, pageId, isVipComic);
        int downloadId = FileDownloader.getImpl().create(url)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setPath(fileName, false)
                .setListener(this).start();
        return downloadId;
    }

    /**
     * Returns 0 for a null list. A new book gets all chapters inserted. For an existing book,
     * every stored chapter of that book, not only the requested ones, is requeued if it was
     * stopped or failed. Requested ids not yet stored are inserted as queued, and the return value
     * counts only those inserted rows.
     */
    private int addTask2Db(long bookId, String bookName, long cpId, long cpBookId, List<InputChapterWrap> inputChapters) {
        if (inputChapters == null) {
            return 0;
        }

        DownloadComicEntityDao bookDao = getBookDao();
        DownloadComicEntity book = bookDao.queryBuilder()
                .where(DownloadComicEntityDao.Properties.BookId.eq(bookId)).unique();

        if (book == null) {
            addNewTask2Db(bookId, bookName, cpId, cpBookId, inputChapters);
            return inputChapters.size();
        } else {
            DownloadChapterEntityDao chapterDao = getChapterDao();
            //需要请求的章节
            HashMap<Long, InputChapterWrap> map = new HashMap<>();

            // A duplicate chapter id in the input collapses to its last wrapper.
            for (InputChapterWrap chapterWrap : inputChapters) {
                map.put(chapterWrap.chapterId, chapterWrap);
            }
            List<DownloadChapterEntity> chapters = chapterDao.queryBuilder()
                    .where(DownloadChapterEntityDao.Properties.BookId.eq(bookId)).list();
            if (chapters == null) {
                chapters = new ArrayList<>(1);
            }
            List<DownloadChapterEntity> updateChapterList = new ArrayList<>();
            int needDownload = 0;
            for (DownloadChapterEntity chapter : chapters) {
                int status = chapter.getStatus();
                if (status == 1) {
                    needDownload++;
                }
                //下载停止
                if (status == 3 || status == 4) {
                    needDownload++;
                    status = 1;
                }
                chapter.setStatus(status);
                chapter.setUpdateTime(System.currentTimeMillis());
                // Ids already stored are dropped from the map, so only unseen chapters are
                // inserted below.
                map.remove(chapter.getChapterId());
                updateChapterList.add(chapter);
            }
            chapterDao.updateInTx(updateChapterList);
            chapters.clear();

            // Example: stored chapters A at 5 and B at 3, with B and C requested. B goes back to
            // 1, C is inserted and A stays at 5, so needDownload is 2 and size is 1.
            int size = map.values().size();
            List<DownloadChapterEntity> addChapterList = new ArrayList<>(size);
            for (InputChapterWrap chapterWrap : map.values()) {
                DownloadChapterEntity chapter = new DownloadChapterEntity();
                chapter.setBookId(bookId);
                chapter.setChapterId(chapterWrap.chapterId);
                chapter.setStatus(1);
                chapter.setCreateTime(System.currentTimeMillis());
                chapter.setUpdateTime(System.currentTimeMillis());
                chapter.setPageSize(chapterWrap.chapterPages);
                chapter.setDownloadPageSize(0);
                chapter.setChapterOrder(chapterWrap.chapterOrder);
                chapter.setVipStatus(chapterWrap.vipStatus);
                chapter.setCphid(chapterWrap.cphid);
                chapter.setCpbid(cpBookId);
                chapter.setCpid(cpId);
                chapter.setChapterName(chapterWrap.chapterName);
                addChapterList.add(chapter);
            }

            size = addChapterList.size();
            if (size > 0) {
                chapterDao.insertInTx(addChapterList);
            }

            needDownload += size;

            int status = book.getStatus();
            // A book that is currently downloading keeps its status, and any other book with work
            // to do becomes queued.
            if (mCurrentBookId != bookId && needDownload > 0) {
                status = 1;
            }
            book.setStatus(status);
            book.setUpdateTime(System.currentTimeMillis());
            // The total grows only by the newly inserted chapters, because requeued ones were
            // already counted.
            book.setTotal(book.getTotal() + size);
            bookDao.update(book);
            notifyBookStateChange(bookId, book.getTotal(), book.getDone(), book.getStatus());
            for (DownloadChapterEntity entity : updateChapterList) {
                notifyChapterStateChange(bookId, entity.getChapterId(), entity.getPageSize(),
                        entity.getDownloadPageSize(), entity.getStatus());
            }
            for (DownloadChapterEntity entity : addChapterList) {
                notifyChapterStateChange(bookId, entity.getChapterId(), entity.getPageSize(),
                        entity.getDownloadPageSize(), entity.getStatus());
            }
            return size;
        }
    }

    /**
     * Chapter rows are inserted first, then the book row, with its total set to the number of
     * chapters and its status set to queued.
     */
    private void addNewTask2Db(long bookId, String bookName, long cpId, long cpBookId, List<InputChapterWrap> inputChapters) {
        DownloadChapterEntityDao chapterDao = getChapterDao();
        List<DownloadChapterEntity> chapters = new ArrayList<>(inputChapters.size());

        for (InputChapterWrap chapterWrap : inputChapters) {
            DownloadChapterEntity chapter = new DownloadChapterEntity();
            chapter.setBookId(bookId);
            chapter.setChapterId(chapterWrap.chapterId);
            chapter.setStatus(1);
            chapter.setCreateTime(System.currentTimeMillis());
            chapter.setUpdateTime(System.currentTimeMillis());
            chapter.setPageSize(chapterWrap.chapterPages);
            chapter.setDownloadPageSize(0);
            chapter.setChapterOrder(chapterWrap.chapterOrder);
            chapter.setVipStatus(chapterWrap.vipStatus);
            chapter.setCphid(chapterWrap.cphid);
            chapter.setCpbid(cpBookId);
            chapter.setCpid(cpId);
            chapter.setChapterName(chapterWrap.chapterName);
            chapters.add(chapter);
        }
        chapterDao.insertInTx(chapters);
        DownloadComicEntityDao bookDao = getBookDao();
        DownloadComicEntity book = new DownloadComicEntity();
        book.setBookId(bookId);
        book.setStatus(1);
        book.setCreateTime(System.currentTimeMillis());
        book.setUpdateTime(System.currentTimeMillis());
        book.setCpid(cpId);
        book.setCpbid(cpBookId);
        book.setTotal(chapters.size());
        book.setBookName(bookName);
        bookDao.insertInTx(book);
        notifyBookStateChange(bookId, book.getTotal(), book.getDone(), book.getStatus());
        for (DownloadChapterEntity entity : chapters) {
            notifyChapterStateChange(bookId, entity.getChapterId(), entity.getPageSize(),
                    entity.getDownloadPageSize(), entity.getStatus());
        }
    }

    /**
     * Builds the page tasks still missing for a chapter. The provider branch chosen by
     * ThirdPartyUtil lists pictures through ThirdPartyApi and drops pages already on disk. The
     * other branch lists page ids, asks the regular or VIP content endpoint for the missing ones
     * and converts the reply. In that branch, any failed or non-zero response leaves null, which
     * downloadChapter treats as a failed chapter.
     */
    private List<TaskInfo> getTaskWraps(long cpId, long cpBookId, DownloadChapterEntity chapter) {
        if (ThirdPartyUtil.isTencentComic(cpId)) {
            List<AcPicture> list = ThirdPartyApi.getChapterList(cpBookId, chapter.getCphid());
            List<TaskInfo> taskList = DownloadUtil.acPicture2TaskInfo(list,
                    chapter.getBookId(), chapter.getChapterId(), cpBookId, chapter.getCphid(),
                    chapter.getVipStatus());
            List<TaskInfo> newList = new ArrayList<>(taskList.size());
            for (TaskInfo task : taskList) {
                boolean isPageExist = DownloadUtil.isPageDownloaded(task.bookId, task.chapterId, task.pageId);
                if (!isPageExist) {
                    newList.add(task);
                }
            }
            return newList;
        } else {
            List<TaskInfo> taskList = null;
            ServerResponse<PageList> response = ComicBookApi.getPageList(chapter.getBookId(), chapter.getChapterId(), mWidth);
            // Only a response with code 0 and a page list is used.
            if (response != null && response.code == 0 &&
                    response.data != null && response.data.getPages() != null) {
                List<Long> pageIds = new ArrayList<>();
                for (Page page : response.data.getPages()) {
                    if (!DownloadUtil.isPageDownloaded(chapter.getBookId(), chapter.getChapterId(), page.getPageId())) {
                        pageIds.add(page.getPageId());
                    }
                }
                ServerResponse<ChapterContent> comicResponse;
                // The chapter's VIP status decides which content endpoint is called. Only the ids
                // of pages not yet on disk are requested.
                if (!ComicUtil.isVip(chapter.getVipStatus())) {
                    comicResponse = ComicBookApi.getChapterContent(chapter.getBookId(), chapter.getChapterId(),
                            mWidth, pageIds);
                } else {
                    comicResponse = ComicBookApi.getVipChapterContent(chapter.getBookId(), chapter.getChapterId(),
                            mWidth, pageIds);
                }
                if (comicResponse != null && comicResponse.code == 0 &&
                        comicResponse.data != null &&
                        comicResponse.data.getContentList() != null) {
                    taskList = DownloadUtil.chapterContent2TaskInfo(
                            comicResponse.data.getContentList(), cpId, chapter.getBookId(), chapter.getChapterId(),
                            cpBookId, chapter.getCphid(), chapter.getVipStatus());
                }
            }
            return taskList;
        }
    }

    /**
     * The work is posted to the worker handler so the page counters are changed only on that
     * handler's thread.
     */
    @Override
    protected void completed(BaseDownloadTask task) {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                completedInWorkThread(task.getTargetFilePath());
            }
        });
    }

    /**
     * Every page that reports while a chapter is current reduces the pending count. Only a
     * successful rename of the temporary file counts toward mPageSucc, so a failed rename leaves
     * the chapter to end as 4.
     */
    private void completedInWorkThread(String fileName) {
        //下载过程中用户暂停了所有下载,当前章节已被清掉
        if (mCurrentChapterId == -1) {
            DownloadUtil.deleteFile(fileName);
            return;
        }

        mPageCount--;
        boolean toSucc = DownloadUtil.rename(fileName);

        if (toSucc) {
            mPageSucc++;
            notifyChapterStateChange(mCurrentBookId, mCurrentChapterId, mPageTotal, mPageSucc, 2);
        }
        finishCurrentChapter();
    }

    /**
     * Acts only when the last outstanding page has reported. The chapter becomes 5 if every page
     * is saved and 4 otherwise. On 5, the book's done count rises by one and its size grows by the
     * chapter's size on disk; then checkNext moves on.
     */
    private void finishCurrentChapter() {
        if (mPageCount == 0) {
            DownloadChapterEntity chapter = getChapterDao().queryBuilder()
                    .where(DownloadChapterEntityDao.Properties.BookId.eq(mCurrentBookId),
                            DownloadChapterEntityDao.Properties.ChapterId.eq(mCurrentChapterId)).unique();
            // Example: 20 pages with 19 saved gives 4, and the book's done count and size stay
            // unchanged.
            int nextStatus = mPageSucc == mPageTotal ? 5 : 4;
            chapter.setStatus(nextStatus);
            chapter.setDownloadPageSize(mPageSucc);
            getChapterDao().insertOrReplaceInTx(chapter);
            notifyChapterStateChange(mCurrentBookId, mCurrentChapterId, mPageTotal, mPageSucc, nextStatus);
            if (mPageSucc == mPageTotal) {
                mChapterSucc++;
                DownloadComicEntity book = getBookDao().queryBuilder()
                        .where(DownloadComicEntityDao.Properties.BookId.eq(mCurrentBookId)).unique();
                book.setDone(book.getDone() + 1);
                book.setSize(book.getSize() + DownloadUtil.getChapterSize(book.getBookId(), mCurrentChapterId));
                getBookDao().insertOrReplace(book);
                notifyBookStateChange(book.getBookId(), book.getTotal(), book.getDone(), book.getStatus());
            }
            checkNext();
        }
    }

    /**
     * Posted like completed, so failures are counted on the same thread as successes.
     */
    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                errorInWorkThread();
            }
        });
    }

    /**
     * A failed page lowers the pending count and never adds to mPageSucc; the last one closes out
     * the chapter.
     */
    private void errorInWorkThread() {
        // Errors from tasks still running after a pause or delete arrive with mCurrentChapterId at
        // -1 and are ignored.
        if (mCurrentChapterId != -1) {
            mPageCount--;
            finishCurrentChapter();
        }
    }

    /**
     * FileDownloader's pauseAll stops every task in the downloader, not only this chapter's. The
     * chapter row keeps the pages counted so far and becomes 3, or 5 if every page had already
     * been counted. mCurrentBookId is left to the caller.
     */
    private void pauseCurrentTasks() {
        FileDownloader.getImpl().pauseAll();
        DownloadChapterEntity chapter = getChapterDao().queryBuilder()
                .where(DownloadChapterEntityDao.Properties.BookId.eq(mCurrentBookId),
                        DownloadChapterEntityDao.Properties.ChapterId.eq(mCurrentChapterId)).unique();
        if (chapter != null) {
            int nextStatus = mPageSucc != mPageTotal ? 3 : 5;
            chapter.setStatus(nextStatus);
            chapter.setDownloadPageSize(mPageSucc);
            getChapterDao().insertOrReplaceInTx(chapter);
            notifyChapterStateChange(mCurrentBookId, mCurrentChapterId, mPageTotal, mPageSucc, nextStatus);
        }
        // Setting the chapter to -1 makes late callbacks discard their files, and the zeroed
        // mPageCount lets checkNext start a new chapter.
        mCurrentChapterId = -1;
        mPageCount = 0;
        mPageTotal = 0;
        mPageSucc = 0;
    }

    /**
     * Both DAOs come from the shared session on each call rather than being cached in fields.
     */
    private DownloadComicEntityDao getBookDao() {
        return DataBaseManger.getDaoSession().getDownloadComicEntityDao();
    }

    private DownloadChapterEntityDao getChapterDao() {
        return DataBaseManger.getDaoSession().getDownloadChapterEntityDao();
    }
}
