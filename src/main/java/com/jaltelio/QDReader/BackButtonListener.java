/*
 * Finishes the given CheckNetworkActivity when the view it is attached to is clicked.
 */
package com.jaltelio.QDReader;

import android.view.View;

/** The back button closes the network check. */
class BackButtonListener implements View.OnClickListener {
    private final CheckNetworkActivity activity;

    BackButtonListener(CheckNetworkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
