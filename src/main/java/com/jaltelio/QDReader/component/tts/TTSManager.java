/*
 * Contract for a speech engine: speak text, stop, report speaking, release.
 */
package com.jaltelio.QDReader.component.tts;

public interface TTSManager {

    public void startTTS(String text);

    public void endTTS();

    public boolean isSpeaking();

    public void onDestroy();

}
