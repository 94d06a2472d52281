package com.jaltelio.QDReader.widget;

import android.view.View;

/** Hands a tap on the panel's left button to the panel's listener, if it has one. */
class LeftButtonClickListener implements View.OnClickListener {
    private final QDSuspendPanel panel;

    LeftButtonClickListener(QDSuspendPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        if (panel.clickListener != null) {
            panel.clickListener.onLeftClick(v);
        }
    }
}
