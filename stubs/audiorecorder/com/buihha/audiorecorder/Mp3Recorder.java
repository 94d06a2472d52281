// Stand-in for the MP3 recorder (com.buihha.audiorecorder), which no registry serves and whose native MP3 encoder
// cannot load here. Device: no microphone is read; startRecording creates the (empty) target file and
// stopRecording ends the recording, leaving mp3File pointing at it.
package com.buihha.audiorecorder;

import java.io.File;
import java.io.IOException;

public class Mp3Recorder {
    public File mp3File;
    private boolean recording;

    public boolean isRecording() {
        return recording;
    }

    public void startRecording(String dirPath, String fileName) throws IOException {
        if (recording) {
            return;
        }
        File dir = new File(dirPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dirPath);
        }
        File file = new File(dir, fileName);
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
        mp3File = file;
        recording = true;
    }

    public void stopRecording() {
        recording = false;
    }
}
