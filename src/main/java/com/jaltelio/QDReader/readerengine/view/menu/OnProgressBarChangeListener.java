package com.jaltelio.QDReader.readerengine.view.menu;

import android.widget.ProgressBar;

/**
 * Same shape as the seek bar callbacks, but it passes a ProgressBar and the current progress value
 * to each call.
 */
interface OnProgressBarChangeListener {
    /**
     * Notification that the progress level has changed.
     */
    void onProgressChanged(ProgressBar progressBar, int progress);

    /**
     * Notification that the user has started a touch gesture.
     */
    void onStartTrackingTouch(ProgressBar progressBar, int progress);

    /**
     * Notification that the user has finished a touch gesture.
     */
    void onStopTrackingTouch(ProgressBar progressBar, int progress);
}
