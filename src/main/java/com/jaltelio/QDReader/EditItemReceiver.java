package com.jaltelio.QDReader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A list picked or unpicked in edit mode: the select-all label and the counter follow. */
class EditItemReceiver extends BroadcastReceiver {
    private final QDRecomBookListMineActivity activity;

    EditItemReceiver(QDRecomBookListMineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.updateSelectButtons();
    }
}
