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

/**
 * Buffers the synthesized audio of one utterance and relays synthesis and playback milestones as
 * bus events.
 */
public class TTSBaiduCallBack implements SpeechSynthesizerListener {
    static final int SAMPLING_RATE = 16;
    static final int CODE_RATE = 16;
    static final int CHANNELS = 1;
    /**
     * Static, so the duration event is posted only once across instances, until
     * setSynthesizedState(false) clears the flag.
     */
    public static boolean isSynthesized = false;
    private String baseName = "output-";
    private String Tag = "TTSCallBack";
    private String destDir;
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
    public void onSynthesizeStart(String s) {
        // Each synthesis starts from an empty buffer, so byte counts from earlier utterances are
        // not added in.
        mBytes.clear();
    }

    @Override
    public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {
        Log.v(Tag, "SynthesizeDataArrived" + i);
        Log.v(Tag,"bytes.length" + bytes.length);
        // Only the last progress value is kept; it becomes the divisor in the duration.
        mark = i;
        for (int k = 0; k < bytes.length ; k++) {
            mBytes.add(bytes[k]);
        }
    }

    @Override
    public void onSynthesizeFinish(String s) {
        if(!isSynthesized){
            isSynthesized = true;
            // All steps are integer division, truncated before the result becomes a float. For
            // example, 64000 bytes with mark 2 gives 64000 / 2 / 32 = 1000. A mark of 0 is treated
            // as 1.
            float duration = mBytes.size() / (mark != 0 ? mark : 1) / (SAMPLING_RATE * CODE_RATE / 8);
            BusProvider.getInstance().post(new TTSEvent(14, duration));
        }
        // Posted after every synthesis, whether or not the duration was sent.
        BusProvider.getInstance().post(new TTSEvent(10, "Success"));
    }

    @Override
    public void onSpeechStart(String s) {
        Log.v(Tag, "SpeechStart");
        BusProvider.getInstance().post(new TTSEvent(34, "Success"));
    }

    @Override
    public void onSpeechProgressChanged(String s, int i) {
        Log.v(Tag, "SpeechProgressChanged" + i);
    }

    @Override
    public void onSpeechFinish(String s) {
        Log.v(Tag, "SpeechFinish: " + s);
        BusProvider.getInstance().post(new TTSEvent(35, "Success"));
    }

    @Override
    public void onError(String s, SpeechError speechError) {
        Log.v("Yu1000", "错误发生：" + speechError.description + "，错误编码：" + speechError.code + "，序列号:" + s);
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
