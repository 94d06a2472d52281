/*
 * Loads one paragraph's comments page by page. loadComment fetches the next page on a ThreadPool
 * thread, handleResult checks the reply under the loader's lock, and the outcome reaches the
 * LoadListener through a Handler on the main looper. mPageIndex, isLoading, isLoadAtEnd and
 * mGeneration are shared by the caller's thread and the pool thread, so they are read and written
 * only inside synchronized code. Set the listener before loading: a result that arrives while it
 * is null is dropped, but the page still advances.
 */
package com.belveren.paragraph;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.api.ParagraphCommentApi;
import com.jaltelio.QDReader.component.entity.ParagraphCommentItem;
import com.jaltelio.QDReader.component.entity.ParagraphCommentList;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;

import java.util.List;

public class CommentLoader {
    private long mBookId;
    private long mChapterId;
    private long mParagraphId;
    private Handler mHandler;
    private LoadListener mListener;
    /**
     * Next page to request, starting at 1. It advances only after a page is accepted, so a failed
     * request is retried with the same page.
     */
    private int mPageIndex = 1;
    private boolean isLoadAtEnd = false;
    private boolean isLoading = false;
    /**
     * reloadComment increments this. Each request captures it and discards its result if the value
     * changed in the meantime.
     */
    private int mGeneration = 0;

    public CommentLoader(long bookId, long chapterId, long paragraphId) {
        this.mBookId = bookId;
        this.mChapterId = chapterId;
        this.mParagraphId = paragraphId;
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    public synchronized void loadComment() {
        // A call made while a request is in flight, or after the last page, does nothing, so this
        // can be called repeatedly while scrolling.
        if (isLoading || isLoadAtEnd) {
            return;
        }
        isLoading = true;
        // Captured while the lock is held so the pool thread can tell a stale request from the
        // current one.
        final int generation = mGeneration;
        final int requestPageIndex = mPageIndex;
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                // Runs outside the lock, so the network call does not block reloadComment. Further
                // loadComment calls return at once while isLoading is set.
                ParagraphCommentList paragraphCommentList = ParagraphCommentApi.getParagraphCommentList(mBookId, mChapterId, mParagraphId, requestPageIndex);
                synchronized (CommentLoader.this) {
                    // A reload happened meanwhile. isLoading is left alone because it now belongs
                    // to the new request.
                    if (generation != mGeneration) {
                        return;
                    }
                    handleResult(paragraphCommentList);
                    // Cleared after both success and error, so the next loadComment can continue
                    // or retry.
                    isLoading = false;
                }
            }
        });
    }

    /**
     * Restarts from page 1 and drops any callbacks already posted but not yet run. A request still
     * running on the pool thread is not cancelled, but its result is ignored.
     */
    public synchronized void reloadComment() {
        mGeneration++;
        isLoading = false;
        isLoadAtEnd = false;
        mPageIndex = 1;
        mHandler.removeCallbacksAndMessages(null);
        loadComment();
    }

    private void handleResult(ParagraphCommentList paragraphCommentList) {
        // A null reply, a nonzero code or missing data reports an error. The null case uses the
        // message ErrorCode gives for -10001. mPageIndex is left unchanged.
        if (paragraphCommentList == null || paragraphCommentList.getCode() != 0 || paragraphCommentList.getData() == null) {
            notifyError(paragraphCommentList == null ? ErrorCode.getResultMessage(-10001) : paragraphCommentList.getMsg());
            return;
        }
        // mPageIndex equals the requested page here, because isLoading blocks a second request and
        // the generation check filters out stale ones. Example: page 2 is requested and the reply
        // says "3", so an error is posted and page 2 is requested again next time.
        if (!(mPageIndex + "").equals(paragraphCommentList.getData().getPageIndex())) {
            notifyError(ErrorCode.getResultMessage(-10001));
            return;
        }
        String pageIndex = paragraphCommentList.getData().getPageIndex();
        if (TextUtils.isEmpty(pageIndex) ||
                Integer.parseInt(pageIndex) != mPageIndex) {
            return;
        }
        // isLast of 1 blocks further loadComment calls until reloadComment.
        isLoadAtEnd = paragraphCommentList.getData().getIsLast() == 1;
        int paraTotalCommentCount = paragraphCommentList.getData().getTotal();
        boolean isAuthor = paragraphCommentList.getData().getIsAuthor() == 1;
        boolean isAuthorize = paragraphCommentList.getData().getIsAuthorize() == 1;
        notifySuccess(mPageIndex, paragraphCommentList.getData().getItems(), isLoadAtEnd, isAuthor, isAuthorize, paraTotalCommentCount);
        // Advanced after notifySuccess has captured the delivered number. Page 1 is reported as 1,
        // and the next loadComment asks for 2.
        mPageIndex++;
    }

    private void notifyError(final String error) {
        if (mListener == null) {
            return;
        }
        // Posted to the main looper so listener callbacks run on the UI thread. reloadComment
        // removes posts that have not yet run.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onLoadError(error);
            }
        });
    }

    private void notifySuccess(final int pageIndex, final List<ParagraphCommentItem> paraCommentList,
                               final boolean isLastPage, final boolean isAuthor, final boolean isAuthorize,
                               final int paraTotalCommentCount) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onLoadSuccess(pageIndex, paraCommentList, isLastPage, isAuthor, isAuthorize, paraTotalCommentCount);
            }
        });
    }

    public void setListener(LoadListener listener) {
        this.mListener = listener;
    }

    public interface LoadListener {
        void onLoadSuccess(int pageIndex, List<ParagraphCommentItem> paraCommentList,
                           boolean lastPage, boolean isAuthor,
                           boolean isAuthorize, int paraTotalCommentCount);
        void onLoadError(String errorMsg);
    }
}
