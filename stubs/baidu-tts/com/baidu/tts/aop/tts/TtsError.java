// Stand-in for the Baidu TTS SDK (com.baidu.tts), which no registry serves: a TTS engine that makes no sound.
// Why an authorisation failed.
package com.baidu.tts.aop.tts;

public class TtsError {
    private final int code;
    private final String detailMessage;

    public TtsError(int code, String detailMessage) {
        this.code = code;
        this.detailMessage = detailMessage;
    }

    public int getCode() {
        return code;
    }

    public String getDetailMessage() {
        return detailMessage;
    }
}
