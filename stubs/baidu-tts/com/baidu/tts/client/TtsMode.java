// Stand-in for the Baidu TTS SDK (com.baidu.tts), which no registry serves: a TTS engine that makes no sound.
// Where synthesis would run.
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE,
    OFFLINE,
    MIX
}
