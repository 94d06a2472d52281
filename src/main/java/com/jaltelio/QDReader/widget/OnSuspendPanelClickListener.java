package com.jaltelio.QDReader.widget;

import android.view.View;

/** Told which of QDSuspendPanel's three buttons was tapped. */
public interface OnSuspendPanelClickListener {
    void onLeftClick(View view);

    void onCenterClick(View view);

    void onRightClick(View view);
}
