package com.jaltelio.QDReader.widget.slidr;

/** Hears a back swipe: its progress, and whether it closed the screen or slid back. */
public interface SlidrListener {
    void onSlideChange(float percent);

    void onSlideOpened();

    void onSlideClosed();
}
