package com.jaltelio.QDReader;

import android.view.View;

/** Sends the list's name and brief once both are within their lengths. */
class DoneClickListener implements View.OnClickListener {
    private final CreateRecomBookListActivity activity;

    DoneClickListener(CreateRecomBookListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.validateInput()) {
            activity.submit();
        }
    }
}
