/*
 * Forwards a click from whichever view it is set on to shareReport of the CheckNetworkActivity
 * given at construction.
 */
package com.jaltelio.QDReader;

import android.view.View;

/** Shares the network check's report as text. */
class ShareClickListener implements View.OnClickListener {
    private final CheckNetworkActivity activity;

    ShareClickListener(CheckNetworkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.shareReport();
    }
}
