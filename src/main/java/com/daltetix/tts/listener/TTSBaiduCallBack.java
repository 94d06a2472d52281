/*
 * Receives synthesizer and playback callbacks from the Baidu TTS client and relays them as
 * TTSEvents on the shared bus. Audio bytes from each synthesis are gathered into mBytes, together
 * with the last reported progress. When synthesis finishes, those figures give a duration, which
 * is posted only once until the static isSynthesized flag is cleared through setSynthesizedState.
 * Speech start and finish become their own events, while errors are only logged.
 */
package com.daltetix.tts.listener;

import android.util.Log;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.jaltelio.QDReader.component.events.TTSEvent;
import com.jaltelio.QDReader.core.event.BusProvider;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class TTSBaiduCallBack implements SpeechSynthesizerListener {
    static final int SAMPLING_RATE = 16;
    static final int CODE_RATE = 16;
    static final int CHANNELS = 1;
    /**
     * Static, so one flag covers every instance. It stays true after the first finish until
     * setSynthesizedState(false) is called.
     */
    public static boolean isSynthesized = false;
    private String baseName = "output-";
    private String Tag = "TTSCallBack";
    private String destDir;
    /**
     * Holds every byte of the current utterance, boxed one Byte per element. It is cleared at each
     * synthesis start.
     */
    private ArrayList<Byte> mBytes = new ArrayList<>();
    private BufferedOutputStream ttsFileBufferedOutputStream;
    private FileOutputStream ttsFileOutputStream;
    private File ttsFile;
    private int mark;

    public TTSBaiduCallBack() {
    }

    public static void setSynthesizedState(Boolean synthesizedState){
        isSynthesized = synthesizedState;
    }

    @Override
    public void onSynthesizeStart(String utteranceId) {
        mBytes.clear();
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] bytes, int progress) {
        Log.v(Tag, "SynthesizeDataArrived" + progress);
        Log.v(Tag,"bytes.length" + bytes.length);
        // Only the latest progress value is kept. It is the divisor in the duration calculation.
        mark = progress;
        for (int k = 0; k < bytes.length ; k++) {
            mBytes.add(bytes[k]);
        }
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
        if(!isSynthesized){
            isSynthesized = true;
            // All operands are ints, so each division truncates before the result becomes a float.
            // For example, 64000 bytes with mark 100 gives 640, then 640 / 32 = 20. A mark of 0 is
            // replaced by 1 to avoid dividing by zero.
            float duration = mBytes.size() / (mark != 0 ? mark : 1) / (SAMPLING_RATE * CODE_RATE / 8);
            BusProvider.getInstance().post(new TTSEvent(14, duration));
        }
        // Posted after every synthesis finish, whether or not a duration was sent.
        BusProvider.getInstance().post(new TTSEvent(10, "Success"));
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        Log.v(Tag, "SpeechStart");
        BusProvider.getInstance().post(new TTSEvent(34, "Success"));
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
        Log.v(Tag, "SpeechProgressChanged" + progress);
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        Log.v(Tag, "SpeechFinish: " + utteranceId);
        BusProvider.getInstance().post(new TTSEvent(35, "Success"));
    }

    @Override
    public void onError(String utteranceId, SpeechError speechError) {
        // Errors are only logged; no event is posted, so listeners receive no failure signal.
        Log.v("Yu1000", "错误发生：" + speechError.description + "，错误编码：" + speechError.code + "，序列号:" + utteranceId);
    }

    private void close() {
        if (ttsFileBufferedOutputStream != null) {
            try {
                ttsFileBufferedOutputStream.flush();
                ttsFileBufferedOutputStream.close();
                ttsFileBufferedOutputStream = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (ttsFileOutputStream != null) {
            try {
                ttsFileOutputStream.close();
                ttsFileOutputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
