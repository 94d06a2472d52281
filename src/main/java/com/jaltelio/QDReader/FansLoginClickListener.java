package com.jaltelio.QDReader;

import android.content.Intent;
import android.view.View;

import com.daltetix.login.LoginActivity;

/**
 * The bottom bar of a signed-out reader opens the login screen; coming back with RESULT_OK
 * (request 100) reloads the ranking and the reader's level.
 */
class FansLoginClickListener implements View.OnClickListener {
    private final FansListActivity activity;

    FansLoginClickListener(FansListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), 100);
    }
}
