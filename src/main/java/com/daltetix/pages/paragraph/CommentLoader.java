/*
 * Pages through the comments of one paragraph and reports each page to a LoadListener. mPageIndex
 * starts at 1 and advances only after a response whose page index matches it, and isLoadAtEnd
 * records whether the server marked that page as the last. reloadComment resets the paging state
 * and drops queued callbacks before loading again. Results and errors are posted through a Handler
 * on the main looper, so listener callbacks always run on the main thread.
 */
package com.daltetix.pages.paragraph;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.entity.ParagraphCommentItem;
import com.jaltelio.QDReader.component.entity.ParagraphCommentList;
import com.jaltelio.QDReader.core.constant.ErrorCode;

import java.util.List;

@Deprecated
public class CommentLoader {
    private Handler mHandler;
    private int mPageIndex = 1;
    private boolean isLoadAtEnd = false;
    private long mBookId, mChapterId, mParagraphId;
    private LoadListener mListener;
    private boolean isLoading = false;

    public CommentLoader(long bookId, long chapterId, long paragraphId) {
        mBookId = bookId;
        mChapterId = chapterId;
        mParagraphId = paragraphId;

        mHandler = new Handler(Looper.getMainLooper());
    }

    public void reloadComment() {
        isLoading = false;
        isLoadAtEnd = false;
        mPageIndex = 1;
        // Drops success or error posts still queued from the earlier load, so they cannot reach
        // the listener after the reset.
        mHandler.removeCallbacksAndMessages(null);
        loadComment();
    }

    public void loadComment() {
    }

    private void handleResult(ParagraphCommentList result) {
        // A null result reports ErrorCode's message for -10001. A non-zero code or missing data
        // reports the result's own message.
        if (result == null || result.getCode() != 0 || result.getData() == null) {
            notifyError(result == null ? ErrorCode.getResultMessage(-10001) : result.getMsg());
            return;
        }
        // Rejects any page other than the expected one. For example, a response for page "1" while
        // mPageIndex is 2 becomes an error.
        if (!String.valueOf(mPageIndex).equals(result.getData().getPageIndex())) {
            notifyError(ErrorCode.getResultMessage(-10001));
            return;
        }
        String pageIndex = result.getData().getPageIndex();
        if (TextUtils.isEmpty(pageIndex) || Integer.parseInt(pageIndex) != mPageIndex) {
            return;
        }
        // These flags arrive as ints and count as true only when equal to 1.
        isLoadAtEnd = result.getData().getIsLast() == 1;
        int total = result.getData().getTotal();
        boolean isAuthor = result.getData().getIsAuthor() == 1;
        boolean isAuthorize = result.getData().getIsAuthorize() == 1;
        notifySuccess(mPageIndex, result.getData().getItems(), isLoadAtEnd, isAuthor, isAuthorize, total);
        // After this, the next response must carry the following page index to be accepted.
        mPageIndex++;
    }

    private void notifyError(final String message) {
        // The listener is checked before posting, and the runnable reads mListener again when it
        // runs.
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onLoadError(message);
            }
        });
    }

    private void notifySuccess(final int pageId, final List<ParagraphCommentItem> result, final boolean isLoadAtEnd, final boolean isAuthor, final boolean isAuthorize, final int total) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onLoadSuccess(pageId, result, isLoadAtEnd, isAuthor, isAuthorize, total);
            }
        });
    }

    public void setListener(LoadListener listener) {
        mListener = listener;
    }

    public interface LoadListener {
        void onLoadSuccess(int page, List<ParagraphCommentItem> result, boolean isLoadAtEnd, boolean isAuthor, boolean isAuthorize, int total);

        void onLoadError(String message);
    }

}
