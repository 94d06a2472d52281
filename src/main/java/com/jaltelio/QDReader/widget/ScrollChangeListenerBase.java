package com.jaltelio.QDReader.widget;

/** Told each time a QDScrollView scrolls, with its new and old position. */
public interface ScrollChangeListenerBase {
    void onScrollChanged(QDScrollView view, int l, int t, int oldl, int oldt);
}
