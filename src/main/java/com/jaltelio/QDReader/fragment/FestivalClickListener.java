/*
 * A tap on the festival icon opens the fragment's actionUrl inside the app. The URL is read at tap
 * time, so a later change of actionUrl takes effect.
 */
package com.jaltelio.QDReader.fragment;

import android.text.TextUtils;
import android.view.View;

/** The festival icon opens the festival's page. */
class FestivalClickListener implements View.OnClickListener {
    private final BookShelfFragment fragment;
    private final String channel;

    FestivalClickListener(BookShelfFragment fragment, String channel) {
        this.fragment = fragment;
        this.channel = channel;
    }

    @Override
    public void onClick(View v) {
        // A null or empty actionUrl makes the tap do nothing.
        if (!TextUtils.isEmpty(fragment.actionUrl)) {
            fragment.activity.openInternalUrl(fragment.actionUrl);
        }
    }
}
