package com.jaltelio.QDReader.fragment.charge;

import com.jaltelio.QDReader.widget.loadbutton.LoadButtonListener;
import com.jaltelio.QDReader.widget.loadbutton.QDLoadingButton;

/** The pay button's work: submit the charge; once done the amount shown is the selected one again. */
class LoadButtonCallback implements LoadButtonListener {
    private final ChargeAlipayFragment fragment;

    LoadButtonCallback(ChargeAlipayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoading(QDLoadingButton button) {
        fragment.submitCharge();
    }

    @Override
    public void onDone(QDLoadingButton button) {
        if (fragment.adapter != null && fragment.chargeItems.size() > 0) {
            fragment.reselectAmount();
        }
    }
}
