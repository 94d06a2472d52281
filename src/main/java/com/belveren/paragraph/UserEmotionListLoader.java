/*
 * Fetches one page of emotion entries at a time for a fixed book, chapter, paragraph and emotion
 * on a worker pool, and reports each result to a listener on the main thread. loadComment runs one
 * request at a time and stops once the server marks the last page, while reloadComment restarts
 * from page 1. A generation counter lets a restarted load drop responses from earlier requests,
 * and each accepted page advances mPageIndex.
 */
package com.belveren.paragraph;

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
     * The next page to request, starting at 1; it grows only after a page is accepted.
     */
    private int mPageIndex = 1;
    private boolean isLoadAtEnd = false;
    private boolean isLoading = false;
    /**
     * Volatile because it is bumped on the calling thread and read again on the worker thread.
     */
    private volatile int mRequestGeneration = 0;
    private LoadListener mListener;
    private Handler mHandler;

    public UserEmotionListLoader(long bookId, long chapterId, long paragraphId, long emotionId) {
        mBookId = bookId;
        mChapterId = chapterId;
        mEmotionId = emotionId;
        mParagraphId = paragraphId;
        //主线程handler
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void loadComment() {
        if (isLoading || isLoadAtEnd) {
            return;
        }
        isLoading = true;
        // Each request captures its own generation number; a later loadComment or reloadComment
        // bumps the counter.
        final int generation = ++mRequestGeneration;
        ThreadPool.getInstance(0).submit(new Runnable() {

            @Override
            public void run() {
                final ParaCommentUserEmotionList result = ParagraphCommentApi.getUserEmotionList(mEmotionId, mBookId, mChapterId, mParagraphId,
                            mPageIndex);
                // A newer request has started since, so this result is dropped and isLoading is
                // left for the newer request to clear.
                if (generation != mRequestGeneration) {
                    return;
                }
                handleResult(result);
                // Cleared on the worker thread after handling, which lets the next loadComment
                // start.
                isLoading = false;
            }
        });

    }

    /**
     * Resets the flags first, so loadComment is not blocked by a request still in flight; that
     * older request's result is then dropped by the generation check.
     */
    public void reloadComment() {
        isLoading = false;
        isLoadAtEnd = false;
        mPageIndex = 1;
        //清除所有未执行的通知任务
        mHandler.removeCallbacksAndMessages(null);
        loadComment();
    }

    private void handleResult(ParaCommentUserEmotionList result) {
        //如果结果不为空，且不出错
        if (result != null && result.getCode() == 0 && result.getData() != null) {
            // The response's page index is compared as a string with the current page, e.g.
            // current 2 with a response of "3" is reported as an error and the page is not
            // advanced.
            if (!String.valueOf(mPageIndex).equals(result.getData().getPageIndex())) {
                notifyError(ErrorCode.getResultMessage(-10001));
                return;
            }
            //如果服务器返回page index 与 客户端预设不一致
            String resultPageIndex = result.getData().getPageIndex();
            if (TextUtils.isEmpty(resultPageIndex) || Integer.parseInt(resultPageIndex) != mPageIndex) {
                return;
            }
            // A last-page flag of 1 makes loadComment return early until reloadComment resets it.
            isLoadAtEnd = result.getData().getIsLast() == 1;
            int totalTip = result.getData().getTotal();
            //将成功结果和服务器返回是否加载到最后一页状态传递
            notifySuccess(mPageIndex, result.getData().getItems(), isLoadAtEnd,totalTip);
            //页码加一
            mPageIndex++;
        } else {
            //错误消息通知
            notifyError(result == null ? ErrorCode.getResultMessage(-10001) : result.getMsg());
        }
    }

    private void notifyError(final String msg) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onLoadError(msg);
            }
        });
    }

    /**
     * pageIndex is passed in as a captured value because mPageIndex is incremented right after
     * this posts.
     */
    private void notifySuccess(final int pageIndex,final List<ParaCommentUserEmotionItem> data, final boolean isLastPage,final int total) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onLoadSuccess(mEmotionId, pageIndex,data, isLastPage, total);
            }
        });
    }


    public void setListener(LoadListener listener) {
        mListener = listener;
    }

    public interface LoadListener {
        void onLoadSuccess(long emotionId, int pageIndex,List<ParaCommentUserEmotionItem> data,
                           boolean isLastPage, int totalTip);

        void onLoadError(String error);
    }

}
