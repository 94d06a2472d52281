package com.jaltelio.QDReader.service;

import android.view.View;

/** The WeChat panel's cancel button closes the panel. */
class CancelClickListener implements View.OnClickListener {
    private final FloatViewService service;

    CancelClickListener(FloatViewService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        service.stopSelf();
    }
}
