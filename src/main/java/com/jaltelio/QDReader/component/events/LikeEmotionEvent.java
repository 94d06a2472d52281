/*
 * Records a like on an emotion attached to a paragraph. It identifies the paragraph by book,
 * chapter and paragraph ids and holds the new and previous emotion ids and a status. Everything is
 * set in the constructor and exposed only through getters.
 */
package com.jaltelio.QDReader.component.events;

public class LikeEmotionEvent {
    public static final int Like_EMOTION = 0;

    private int mEventCode;
    private long mBookId;
    private long mChapterId;
    private long mParagraphId;
    private long mEmotionId;
    private long mOldEmotionId;
    private int mStatus;

    /**
     * The paragraph id arrives as an int and is widened to long, so values outside the int range
     * cannot be passed even though getParagraphId returns long.
     */
    public LikeEmotionEvent(int pEventCode, long bookId, long chapterId, int paramgraphId, long emotionId, long oldEmotionId, int status) {
        mEventCode = pEventCode;
        this.mBookId = bookId;
        this.mChapterId = chapterId;
        this.mParagraphId = paramgraphId;
        this.mEmotionId = emotionId;
        this.mOldEmotionId = oldEmotionId;
        this.mStatus = status;
    }

    public int getEventCode() {
        return mEventCode;
    }

    public long getBookId() {
        return mBookId;
    }

    public long getChapterId() {
        return mChapterId;
    }

    public long getParagraphId() {
        return mParagraphId;
    }

    public long getEmotionId() {
        return mEmotionId;
    }

    public int getStatus() {
        return mStatus;
    }

    public long getOldEmotionId() {
        return mOldEmotionId;
    }
}
