// Stand-in for the Baidu TTS SDK (com.baidu.tts), which no registry serves: a TTS engine that makes no sound.
// The licence check with the vendor's server always refuses. Once initialised, each speak() or synthesize()
// is queued and its callbacks are reported in order on the main thread (synthesis start, data, finish; then for
// speak: speech start, progress, finish), taking a time that grows with the text; pause holds the queue, resume
// goes on, stop drops it.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

import com.baidu.tts.aop.tts.TtsError;
import com.baidu.tts.auth.AuthInfo;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "spk";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";
    public static final String MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI = "HIGH_SPEED_SYNTHESIZE_WIFI";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";

    public static final int ERROR_NOT_INITIALIZED = -1;
    public static final int ERROR_LICENSE_REFUSED = -2;
    public static final int ERROR_TEXT_EMPTY = -3;

    private static final long MS_PER_CHAR = 20;
    private static SpeechSynthesizer sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParams = new HashMap<>();
    private final ArrayDeque<String[]> mQueue = new ArrayDeque<>();
    private Context mContext;
    private SpeechSynthesizerListener mListener;
    private boolean mInitialized;
    private boolean mPaused;
    private boolean mBusy;
    private int mNextId;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (sInstance == null) {
            sInstance = new SpeechSynthesizer();
        }
        return sInstance;
    }

    public int setContext(Context context) {
        mContext = context;
        return 0;
    }

    public int setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        mListener = listener;
        return 0;
    }

    /**
     * The app id is ignored here, while the SDK keeps it for its licence check.
     */
    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    /** The vendor's licence server can't be reached from here: always refused. */
    public AuthInfo auth(TtsMode mode) {
        return new AuthInfo(new TtsError(ERROR_LICENSE_REFUSED, "licence check refused"));
    }

    public int initTts(TtsMode mode) {
        if (mContext == null) {
            return ERROR_NOT_INITIALIZED;
        }
        mInitialized = true;
        return 0;
    }

    public int setParam(String key, String value) {
        mParams.put(key, value);
        return 0;
    }

    public int loadModel(String modelPath, String modelName) {
        // No model is loaded; unlike the SDK, only the initialised flag sets the result.
        return mInitialized ? 0 : ERROR_NOT_INITIALIZED;
    }

    /**
     * Ignored here; the SDK applies these volumes to playback.
     */
    public int setStereoVolume(float leftVolume, float rightVolume) {
        return 0;
    }

    public int speak(String text) {
        return speak(text, String.valueOf(mNextId));
    }

    public int speak(String text, String utteranceId) {
        return enqueue(text, utteranceId, true);
    }

    public int synthesize(String text) {
        return synthesize(text, String.valueOf(mNextId));
    }

    public int synthesize(String text, String utteranceId) {
        return enqueue(text, utteranceId, false);
    }

    private int enqueue(String text, String utteranceId, boolean speak) {
        if (!mInitialized) {
            return ERROR_NOT_INITIALIZED;
        }
        if (text == null || text.isEmpty()) {
            return ERROR_TEXT_EMPTY;
        }
        mNextId++;
        mQueue.add(new String[]{text, utteranceId, speak ? "1" : "0"});
        next();
        return 0;
    }

    private void next() {
        if (mBusy || mPaused || mQueue.isEmpty()) {
            return;
        }
        mBusy = true;
        final String[] item = mQueue.poll();
        final String id = item[1];
        final boolean speak = "1".equals(item[2]);
        final int length = item[0].length();
        SpeechSynthesizerListener listener = mListener;
        if (listener != null) {
            listener.onSynthesizeStart(id);
            // The audio is an empty array here, where the SDK delivers the synthesized audio.
            listener.onSynthesizeDataArrived(id, new byte[0], length);
            listener.onSynthesizeFinish(id);
            if (speak) {
                listener.onSpeechStart(id);
            }
        }
        if (!speak) {
            mBusy = false;
            next();
            return;
        }
        // Speaking is only a wait of 20 ms per character (50 characters take 1 s), with a single
        // progress report at the end, unlike the SDK, which plays the audio.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBusy = false;
                SpeechSynthesizerListener l = mListener;
                if (l != null) {
                    l.onSpeechProgressChanged(id, length);
                    l.onSpeechFinish(id);
                }
                next();
            }
        }, length * MS_PER_CHAR);
    }

    public int pause() {
        mPaused = true;
        return 0;
    }

    public int resume() {
        mPaused = false;
        next();
        return 0;
    }

    public int stop() {
        mHandler.removeCallbacksAndMessages(null);
        mQueue.clear();
        mBusy = false;
        return 0;
    }

    public void release() {
        stop();
        mInitialized = false;
        mListener = null;
    }
}
