package com.jaltelio.QDReader.readerengine.utils.overscroll;

import android.view.View;

/** Over-scroll with bounce-back on a scrolling view. */
public interface IOverScrollDecor {
    View getView();

    void setOverScrollUpdateListener(IOverScrollUpdateListener listener);

    /** Removes the effect from the view. */
    void detach();
}
