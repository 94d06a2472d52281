package com.jaltelio.QDReader.debug;

import android.widget.CompoundButton;

import com.jaltelio.QDReader.webview.engine.QDH5Config;

/** The offline box turns the use of offline H5 packages on or off. */
class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final DebugSettingFragment fragment;

    CheckedChangeListener(DebugSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        QDH5Config.USE_OFFLINE_H5 = isChecked;
    }
}
