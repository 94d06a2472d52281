/*
 * Event for emotion animations, built in one of two shapes: a code plus an emotion type, or a code
 * plus a name, a type and a screen location. Each constructor fills only its own fields, so the
 * getters for the other shape return 0.
 */
package com.jaltelio.QDReader.component.events;

public class EmotionEvent {
    public static final int SHOW_EMOTION = 0;
    public static final int EMORION_TYPE = 1;
    public static final int SCATTER_EMOTION = 3;
    public static final int SCATTER_EMOTION_RELEASE = 2;
    public static final int FIREWORK_EMOTION = 1;
    public static final int FIREWORK_EMOTION2 = 2;

    private int mEventCode;
    private int mEmotionType;
    private int mType;
    private int mEventName;
    private float mX;
    private float mY;

    /**
     * Example: new EmotionEvent(SHOW_EMOTION, 1) makes getEmotionType() return 1, while getType(),
     * getEventName(), getLocalX() and getLocalY() all return 0.
     */
    public EmotionEvent(int eventCode, int param) {
        mEventCode = eventCode;
        mEmotionType = param;
    }

    /**
     * locanX and locanY are returned by getLocalX and getLocalY, and getEmotionType stays 0 for
     * events built this way.
     */
    public EmotionEvent(int eventCode, int eventName, int type, float locanX, float locanY) {
        mEventCode = eventCode;
        mEventName = eventName;
        mType = type;
        mX = locanX;
        mY = locanY;
    }

    public int getEventCode() {
        return mEventCode;
    }

    public int getEmotionType() {
        return mEmotionType;
    }

    public int getType() {
        return mType;
    }

    public int getEventName() {
        return mEventName;
    }

    public float getLocalY() {
        return mY;
    }

    public float getLocalX() {
        return mX;
    }


}
