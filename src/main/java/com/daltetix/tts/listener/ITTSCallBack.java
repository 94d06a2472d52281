/*
 * Declares the callbacks a text-to-speech engine uses to reach its host: messages, moving to the
 * next chapter or page, screen refresh, cancellation, and reading the current TTSEntity.
 */
package com.daltetix.tts.listener;

import com.daltetix.tts.object.TTSEntity;

public interface ITTSCallBack {
    void showToast(int stringId);

    void showToast(int stringId, boolean isNovelTts);

    void showNotInstalled();

    void resetSynthesizePosition();

    boolean nextChapter();

    boolean nextPage();

    void refreshScreen();

    void cancelTTS(boolean movePositonIsComp);

    void initFinish();

    TTSEntity getTTSEntity();
}
