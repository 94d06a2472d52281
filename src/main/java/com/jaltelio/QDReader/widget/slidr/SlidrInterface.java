package com.jaltelio.QDReader.widget.slidr;

/** Handle of an attached back swipe. */
public interface SlidrInterface {
    /** While locked, touches go to the screen and no swipe starts. */
    void lock(boolean locked);
}
