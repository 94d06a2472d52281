package com.jaltelio.QDReader;

import android.app.Activity;

import com.jaltelio.QDReader.widget.slidr.SlidrListener;

/** A screen's back swipe: the screen closes without an exit animation of its own. */
public class BaseSlidrListener implements SlidrListener {
    private final Activity activity;

    public BaseSlidrListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlideChange(float percent) {
    }

    @Override
    public void onSlideOpened() {
    }

    @Override
    public void onSlideClosed() {
        activity.overridePendingTransition(0, 0);
    }
}
