package com.jaltelio.QDReader;

import android.view.View;

/** The back button of the list form closes it unsaved. */
class BackClickListener2 implements View.OnClickListener {
    private final CreateRecomBookListActivity activity;

    BackClickListener2(CreateRecomBookListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
