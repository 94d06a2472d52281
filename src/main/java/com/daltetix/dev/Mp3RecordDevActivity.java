/*
 * Dev screen that toggles one Mp3Recorder. A tap while recording stops it and toasts the output
 * file. Otherwise the tap starts recording to the typed name under getFilesDir.
 */
package com.daltetix.dev;

import android.widget.Toast;

import com.buihha.audiorecorder.Mp3Recorder;

import java.io.IOException;

/**
 * Records into the typed file name under the app's files folder; the button starts and stops.
 */
public class Mp3RecordDevActivity extends DevInputActivity {
    private final Mp3Recorder mRecorder = new Mp3Recorder();

    @Override
    protected String defaultInput() {
        return "record_test.mp3";
    }

    @Override
    protected String buttonText() {
        return "开始/停止录音";
    }

    @Override
    protected void onAction(String input) {
        if (mRecorder.isRecording()) {
            mRecorder.stopRecording();
            Toast.makeText(this, String.valueOf(mRecorder.mp3File), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            mRecorder.startRecording(getFilesDir().getAbsolutePath(), input);
        } catch (IOException e) {
            // A failed start only shows the exception message.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen mid-recording stops the recorder so it does not keep running.
        if (mRecorder.isRecording()) {
            mRecorder.stopRecording();
        }
        super.onDestroy();
    }
}
