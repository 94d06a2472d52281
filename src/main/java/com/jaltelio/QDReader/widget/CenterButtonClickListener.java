package com.jaltelio.QDReader.widget;

import android.view.View;

/** Hands a tap on the panel's center button to the panel's listener, if it has one. */
class CenterButtonClickListener implements View.OnClickListener {
    private final QDSuspendPanel panel;

    CenterButtonClickListener(QDSuspendPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        if (panel.clickListener != null) {
            panel.clickListener.onCenterClick(v);
        }
    }
}
