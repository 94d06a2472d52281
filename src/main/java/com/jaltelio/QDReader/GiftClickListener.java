package com.jaltelio.QDReader;

import android.view.View;

/** "Get it" on the gift dialog: the dialog closes and the welfare tab, where gifts are received, opens. */
class GiftClickListener implements View.OnClickListener {
    private final MainGroupActivity activity;

    GiftClickListener(MainGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissGiftBagDialog();
        MainGroupActivity.currentScreen = 2;
        activity.refreshTabs();
    }
}
