package com.jaltelio.QDReader;

import android.view.View;

/** The title bar's back button closes the network screen. */
class BackButtonClickListener implements View.OnClickListener {
    private final BaseNetworkActivity activity;

    BackButtonClickListener(BaseNetworkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
