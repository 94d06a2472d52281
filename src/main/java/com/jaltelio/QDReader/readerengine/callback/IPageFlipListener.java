/*
 * Receives the reader view's page-turning events: page and chapter turns, long presses and pop-ups
 * at screen coordinates, animation start and end, scroll position changes and toasts.
 */
package com.jaltelio.QDReader.readerengine.callback;

public interface IPageFlipListener {
    void onNext();

    void onPrev();

    void onNextChapter();

    void onPrevChapter();

    void onLongPress(float screenX, float screenY);

    void onAnimStart();

    void onAnimEnd(boolean isRefresh);

    void onGoToLastPage();

    void onCenter();

    void onReturnBack(boolean isReturnLastPage);

    void onMarkPop(float screenX, float screenY);

    void onRefresh();

    void onNotePop(float screenX, float screenY);

    void onCancelEditMode();

    void onChangeScrollPos(int scrollPos);

    void showToast(int stringRes);

    void onChapterCommentPop(float screenX, float screenY, boolean isTouchSpeakUnderLine);
}
