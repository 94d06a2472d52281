// Stand-in for the Baidu TTS SDK (com.baidu.tts), which no registry serves: a TTS engine that makes no sound.
// An error reported to the listener.
package com.baidu.tts.client;

public class SpeechError {
    public int code;
    public String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
