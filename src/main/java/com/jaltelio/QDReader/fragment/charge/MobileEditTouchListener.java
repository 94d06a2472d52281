package com.jaltelio.QDReader.fragment.charge;

import android.view.MotionEvent;
import android.view.View;

/** A touch on the phone number field gives it the focus; the field handles the touch itself. */
class MobileEditTouchListener implements View.OnTouchListener {
    private final ChargeMobilePayFragment fragment;

    MobileEditTouchListener(ChargeMobilePayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!v.isFocused()) {
            v.requestFocus();
        }
        return false;
    }
}
