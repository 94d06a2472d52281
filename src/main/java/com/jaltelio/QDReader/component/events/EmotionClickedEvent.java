/*
 * Holds the details of a click on an emotion: an event code, whether it was a like, and three
 * positions. All fields are set once in the constructor and are only read through getters.
 */
package com.jaltelio.QDReader.component.events;

public class EmotionClickedEvent {
    public static final int CLICK_EMOTION = 0;

    private int mEventCode;
    private boolean mClickLike;
    private int mOriginNowPos = -1;
    private int mNowPos = -1;
    private int mPos = -1;

    /**
     * param becomes the like flag returned by isClickLike, and the three int positions are stored
     * in argument order.
     */
    public EmotionClickedEvent(int pEventCode, boolean param, int originNowPos, int nowPos, int pos) {
        mEventCode = pEventCode;
        mClickLike = param;
        mOriginNowPos = originNowPos;
        mNowPos = nowPos;
        mPos = pos;
    }

    public int getEventCode() {
        return mEventCode;
    }

    public boolean isClickLike() {
        return mClickLike;
    }

    public int getOriginNowPos() {
        return mOriginNowPos;
    }

    public int getNowPos() {
        return mNowPos;
    }

    public int getPos() {
        return mPos;
    }
}
