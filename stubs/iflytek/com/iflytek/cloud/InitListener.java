// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: a TTS engine that makes no
// sound. Told once the synthesizer is ready (code 0) or failed.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
