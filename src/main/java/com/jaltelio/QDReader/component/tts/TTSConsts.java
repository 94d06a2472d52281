/*
 * Shared constants for text-to-speech: the engine app id, toast codes for init error, speaking
 * start and stop and install failure, and engine type ids.
 */
package com.jaltelio.QDReader.component.tts;

public class TTSConsts {

    // 讯飞语音云 appid
    public static final String TTS_XF_APP_ID = "YOUR_XF_APP_ID";

    public static final int TTS_TOAST_INIT_ERROR = 1;

    public static final int TTS_TOAST_SPEAK_START = 2;
    public static final int TTS_TOAST_SPEAK_STOP = 3;
    public static final int TTS_TOAST_INSTALL_FAIL = 4;

    @Deprecated
    public static final int TTS_TYPE_SNDA = 1;
    public static final int TTS_TYPE_XUNFEI = 2;
}
