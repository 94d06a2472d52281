// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: a TTS engine that makes no
// sound. startSpeaking reports begin, buffering, progress and completion in that order on the main thread, taking
// a time that grows with the text; pause and resume hold and release the completion; stop drops it.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private static final long MS_PER_CHAR = 20;
    private static SpeechSynthesizer sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParams = new HashMap<>();
    private SynthesizerListener mListener;
    private String mText;
    private long mRemaining;
    private long mStartedAt;
    private boolean mPaused;
    private final Runnable mFinish = new Runnable() {
        @Override
        public void run() {
            SynthesizerListener listener = mListener;
            String text = mText;
            mListener = null;
            mText = null;
            if (listener != null) {
                int len = text == null ? 0 : text.length();
                listener.onSpeakProgress(100, len, len);
                listener.onCompleted(null);
            }
        }
    };

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        if (sInstance == null) {
            sInstance = new SpeechSynthesizer();
        }
        if (listener != null) {
            sInstance.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return sInstance;
    }

    public static SpeechSynthesizer getSynthesizer() {
        return sInstance;
    }

    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            mParams.clear();
        } else if (value == null) {
            mParams.remove(key);
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return mParams.get(key);
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        mListener = listener;
        mText = text == null ? "" : text;
        mPaused = false;
        // No audio is made here, unlike the real engine, whose time depends on the speech it
        // synthesizes and plays: speaking lasts a fixed 20 ms per character, counting at least
        // one, so a 50-character text completes after 1000 ms and an empty one after 20 ms.
        mRemaining = Math.max(1, mText.length()) * MS_PER_CHAR;
        mStartedAt = SystemClock.uptimeMillis();
        if (listener != null) {
            listener.onSpeakBegin();
            listener.onBufferProgress(100, 0, mText.length(), null);
        }
        mHandler.postDelayed(mFinish, mRemaining);
        return 0;
    }

    public boolean isSpeaking() {
        return mListener != null && !mPaused;
    }

    public void pauseSpeaking() {
        if (mListener == null || mPaused) {
            return;
        }
        mHandler.removeCallbacks(mFinish);
        mRemaining = Math.max(0, mRemaining - (SystemClock.uptimeMillis() - mStartedAt));
        mPaused = true;
        mListener.onSpeakPaused();
    }

    public void resumeSpeaking() {
        if (mListener == null || !mPaused) {
            return;
        }
        mPaused = false;
        mStartedAt = SystemClock.uptimeMillis();
        mListener.onSpeakResumed();
        mHandler.postDelayed(mFinish, mRemaining);
    }

    public void stopSpeaking() {
        mHandler.removeCallbacks(mFinish);
        mListener = null;
        mText = null;
        mPaused = false;
    }

    public boolean destroy() {
        stopSpeaking();
        synchronized (SpeechSynthesizer.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
        return true;
    }
}
