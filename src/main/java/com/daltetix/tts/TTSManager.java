/*
 * Declares starting and ending speech for a book, teardown, and a speaking query.
 */
package com.daltetix.tts;

public interface TTSManager {

    void startTTS(String bookId);

    void endTTS();

    void onDestroy();

    boolean isSpeaking();
}
