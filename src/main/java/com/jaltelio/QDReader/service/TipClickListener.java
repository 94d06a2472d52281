package com.jaltelio.QDReader.service;

import android.view.View;

/** A tap on the tip bar closes it. */
class TipClickListener implements View.OnClickListener {
    private final FloatViewService service;

    TipClickListener(FloatViewService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        service.stopSelf();
    }
}
