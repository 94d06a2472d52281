/*
 * Starts the system wireless settings screen through the fragment, so the user can fix the
 * connection before using the error view's retry.
 */
package com.jaltelio.QDReader.fragment.charge;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/** The error view's settings button opens the network settings. */
class SettingClickListener implements View.OnClickListener {
    private final ChargeChannelBaseFragment fragment;

    SettingClickListener(ChargeChannelBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
