/*
 * Carries a text-to-speech event as an integer id from the EVENT_TTS_ constants plus one payload,
 * chosen by which constructor is used: a map, a message, a time, a progress count or raw bytes.
 * The getters return whatever was stored. Payload fields that a constructor did not set keep their
 * defaults of null, 0 or 0f. The String constants form a separate set of keys that this class's
 * own code never reads.
 */
package com.jaltelio.QDReader.component.events;

import java.util.Map;

public class TTSEvent extends QDBaseEvent {
    public static final String TTS_AGAIN_START = "AGAIN_START";
    public static final String TTS_GET_CONTENT_SUCCESS = "GET_CONTENT_SUCCESS";
    public static final String TTS_NETCHANGE = "NETCHANGE";
    public static final String TTS_NETCHANGE_STOP = "NETCHANGE_STOP";
    public static final String TTS_NEXT_CHAPTER = "NEXT_CHAPTER";
    public static final String TTS_NO_TIMING = "NO_TIMGING";
    public static final String TTS_NUMBER = "TTSNumber";
    public static final String TTS_ONE_CHAPTER = "本章后";
    public static final String TTS_PAUSE = "PAUSE";
    public static final String TTS_PRE_CHAPTER = "PRE_CHAPTER";
    public static final String TTS_RECORD_BEGIN = "RECORD_BEGIN";
    public static final String TTS_RECORD_END = "RECORD_END";
    public static final String TTS_RESUME = "RESUME";
    public static final String TTS_START = "START";
    public static final String TTS_STOP = "STOP";
    public static final String TTS_SYNTHESIZE_TEXT = "TTSSynthesizeText";
    public static final String TTS_TEN_CHAPTER = "10章后";
    public static final String TTS_TEXT = "TTSText";
    public static final String TTS_TEXT_CANCELHIGHLIGHT = "TTS_TEXT_CANCELHIGHLIGHT";
    public static final String TTS_TEXT_NUMBER = "TTSTextNumber";
    public static final String TTS_TIMING_PAUSE = "TIMING_PAUSE";
    /**
     * Every constructor sets this and getEventId returns it. The id is kept here rather than
     * handed to the base class constructor.
     */
    private int mEventId;
    private String mMessage;
    private float mTTSTime;
    private int mTTSProcess;
    private byte[] mBytes;
    private Map mEventMap;

    public static final int EVENT_TTS_INIT_SUCCESS = 1;
    public static final int EVENT_TTS_AUTH_FAILURE = 2;
    public static final int EVENT_TTS_ERROR = 3;
    public static final int EVENT_TTS_START = 4;
    public static final int EVENT_TTS_STOP = 5;
    public static final int EVENT_TTS_NEXT_CHAPTER = 6;
    public static final int EVENT_TTS_PRE_CHAPTER = 7;
    public static final int EVENT_TTS_READING_LOCATION = 8;
    public static final int EVENT_TTS_PAUSE_TTS = 9;
    public static final int EVENT_TTS_SYNTHESIZE_FINISHED = 10;
    public static final int EVENT_TTS_GET_CONTENT_FINISHED = 11;
    public static final int EVENT_TTS_TEXT_HIGHLIGHT = 12;
    public static final int EVENT_TTS_GET_CONTENT = 13;
    public static final int EVENT_TTS_FIRST_SYNTHESIZE_SUCCESS = 14;
    public static final int EVENT_TTS_PLAY_POSITION = 15;
    public static final int EVENT_TTS_VOICE = 16;
    public static final int EVENT_TTS_SPEAK_SPEED = 17;
    public static final int EVENT_TTS_TIME_OVER = 18;
    public static final int EVENT_TTS_TIME_CHAPTER_OVER = 19;
    public static final int EVENT_TTS_PAUSE = 20;
    public static final int EVENT_TTS_RESUME = 21;
    public static final int EVENT_TTS_FIRST_SYNTHESIZED_STRING = 22;
    public static final int EVENT_TTS_RECORD_PROGRESS = 23;
    public static final int EVENT_TTS_REFRESH_VIEW = 24;
    public static final int EVENT_TTS_TEXT_CANCELHIGHLIGHT = 25;
    public static final int EVENT_TTS_TIMING = 26;
    public static final int EVENT_TTS_TIMING_REFRESH = 27;
    public static final int EVENT_TTS_BOOKING = 28;
    public static final int EVENT_TTS_SYNTHESIZE_READING = 29;
    public static final int EVENT_TTS_NETCHANGE = 30;
    public static final int EVENT_TTS_TIMING_PAUSE = 31;
    public static final int EVENT_TTS_BOOKING_FAILURE = 32;
    public static final int EVENT_TTS_RESUME_STATUSBAR = 33;
    public static final int EVENT_TTS_SPEAK_START = 34;
    public static final int EVENT_TTS_SPEAK_STOP = 35;

    public static final int EVENT_TTS_AD_WATCH = 36;

    /**
     * Only the map is set here; message, time, process and bytes stay at their defaults. A bare
     * null second argument is ambiguous between the Map, String and byte[] overloads and needs a
     * cast to compile.
     */
    public TTSEvent(int eventId, Map map) {
        mEventId = eventId;
        mEventMap = map;
    }

    public TTSEvent(int event, String message) {
        mEventId = event;
        mMessage = message;
    }

    /**
     * Overload resolution picks this constructor only for a floating argument. For example, new
     * TTSEvent(EVENT_TTS_RECORD_PROGRESS, 5) reaches the int constructor and sets the process,
     * while 5f reaches this one and sets the time.
     */
    public TTSEvent(int event, float ttsTime) {
        mEventId = event;
        mTTSTime = ttsTime;
    }

    /**
     * Integer payload; getTTSTime on an event built this way returns 0f.
     */
    public TTSEvent(int event, int ttsProcess) {
        mEventId = event;
        mTTSProcess = ttsProcess;
    }

    /**
     * Keeps the caller's array itself rather than a copy, so later changes to it show through
     * getBytes.
     */
    public TTSEvent(int event, byte[] bytes) {
        mEventId = event;
        mBytes = bytes;
    }

    /**
     * Zero unless the event was built with the int constructor.
     */
    public int getTTSProcess() {
        return mTTSProcess;
    }

    public float getTTSTime() {
        return mTTSTime;
    }

    /**
     * Returns this class's own id field rather than anything held by the base class.
     */
    @Override
    public int getEventId() {
        return mEventId;
    }

    public String getMessage() {
        return mMessage;
    }

    public byte[] getBytes() {
        return mBytes;
    }

    public Map getEventMap() {
        return mEventMap;
    }
}
