package com.jaltelio.QDReader;

import android.view.View;

/** The title bar's back button closes the page of book lists. */
class BackButtonListener2 implements View.OnClickListener {
    private final RecomBookListMoreDataActivity activity;

    BackButtonListener2(RecomBookListMoreDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
