package com.jaltelio.QDReader;

import android.view.View;

/** The back button of the fan ranking closes it. */
class FansBackClickListener implements View.OnClickListener {
    private final FansListActivity activity;

    FansBackClickListener(FansListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
