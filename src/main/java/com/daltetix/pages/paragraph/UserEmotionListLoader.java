/*
 * Pages through the users who gave one emotion to a paragraph, fetching each page on a pool thread
 * and reporting it to a listener on the main thread. loadComment starts a request for the current
 * page, handleResult checks the reply and advances the page, and notifySuccess or notifyError post
 * the outcome through mHandler. reloadComment starts again from page one. A generation counter
 * makes an older request that is still running drop its result instead of touching the shared page
 * state.
 */
package com.daltetix.pages.paragraph;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.api.ParagraphCommentApi;
import com.jaltelio.QDReader.component.entity.ParaCommentUserEmotionItem;
import com.jaltelio.QDReader.component.entity.ParaCommentUserEmotionList;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;

import java.util.List;

public class UserEmotionListLoader {
    private long mBookId;
    private long mChapterId;
    private long mParagraphId;
    private long mEmotionId;
    /**
     * Next page to request, starting at 1; it advances only after a page is accepted.
     */
    private int mPageIndex = 1;
    private Handler mHandler;
    private boolean isLoadAtEnd = false;
    private boolean isLoading = false;
    /**
     * Bumped by every load; a finished request applies its result only if its own number is still
     * the newest.
     */
    private volatile int mRequestGeneration = 0;

    public UserEmotionListLoader(long bookId, long chapterId, long paragraphId, long emotionId) {
        mBookId = bookId;
        mChapterId = chapterId;
        mEmotionId = emotionId;
        mParagraphId = paragraphId;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void loadComment() {
        // Skips the call while a request is in flight or after the last page has arrived, so
        // repeated triggers don't fetch the same page twice.
        if (isLoading || isLoadAtEnd)
            return;

        isLoading = true;
        final int generation = ++mRequestGeneration;

        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                ParaCommentUserEmotionList comments = ParagraphCommentApi.getUserEmotionList(mEmotionId, mBookId, mChapterId, mParagraphId, mPageIndex);
                synchronized (UserEmotionListLoader.this) {
                    // A reload started a newer request, which now owns the page state.
                    if (generation != mRequestGeneration) {
                        return;
                    }
                    handleResult(comments);
                    // Cleared on error as well as on success, so a failed page can be requested
                    // again with the same page number.
                    isLoading = false;
                }
            }
        });
    }

    public void reloadComment() {
        synchronized (this) {
            isLoading = false;
            isLoadAtEnd = false;
            mPageIndex = 1;
            // Drops callbacks already posted for the old list, so the listener gets no stale page
            // after the reset.
            mHandler.removeCallbacksAndMessages(null);
            loadComment();
        }
    }

    private void handleResult(final ParaCommentUserEmotionList commentList) {
        if (commentList == null || commentList.getCode() != 0 || commentList.getData() == null) {
            String errorMessage = commentList == null ? ErrorCode.getResultMessage(-10001) : commentList.getMsg();
            notifyError(errorMessage);
            return;
        }

        String pageIndex = String.valueOf(mPageIndex);
        // The reply must echo the requested page exactly as text: for page 2 only "2" is accepted,
        // and anything else is reported as an error.
        if (!pageIndex.equals(commentList.getData().getPageIndex())) {
            notifyError(ErrorCode.getResultMessage(-10001));
            return;
        }

        pageIndex = commentList.getData().getPageIndex();
        if (!TextUtils.isEmpty(pageIndex)) {
            if (Integer.parseInt(pageIndex) == mPageIndex) {
                List<ParaCommentUserEmotionItem> items = commentList.getData().getItems();
                // An isLast of 1 marks the final page and blocks further loadComment calls until a
                // reload.
                isLoadAtEnd = commentList.getData().getIsLast() == 1;
                int totalSize = commentList.getData().getTotal();
                notifySuccess(mPageIndex, items, isLoadAtEnd, totalSize);
                mPageIndex += 1;
            }
        }
    }

    private void notifyError(final String errorMessage) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onLoadError(errorMessage);
            }
        });
    }

    private void notifySuccess(final int pageIndex, final List<ParaCommentUserEmotionItem> data, final boolean isLoadAtEnd, final int totalSize) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onLoadSuccess(mEmotionId, pageIndex, data, isLoadAtEnd, totalSize);
            }
        });
    }

    public void setListener(LoadListener listener) {
        mListener = listener;
    }

    private LoadListener mListener;

    public interface LoadListener {
        void onLoadSuccess(long emotionId, int pageIndex, List<ParaCommentUserEmotionItem> data, boolean isLoadAtEnd, int totalSize);

        void onLoadError(String errorMessage);
    }

}
