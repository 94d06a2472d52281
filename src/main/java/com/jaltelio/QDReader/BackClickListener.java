package com.jaltelio.QDReader;

import android.view.View;

/** The back button of a pay channel page: back to the recharge page (unless it came from there) and close. */
class BackClickListener implements View.OnClickListener {
    private final ChargeDetailActivity activity;

    BackClickListener(ChargeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.backToCharge();
    }
}
