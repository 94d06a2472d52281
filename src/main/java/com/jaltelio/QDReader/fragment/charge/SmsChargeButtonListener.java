package com.jaltelio.QDReader.fragment.charge;

import com.jaltelio.QDReader.widget.loadbutton.LoadButtonListener;
import com.jaltelio.QDReader.widget.loadbutton.QDLoadingButton;

/** Once the device can send SMS, the charge goes on with the carrier's order. */
class SmsChargeButtonListener implements LoadButtonListener {
    private final ChargeMobilePayFragment fragment;

    SmsChargeButtonListener(ChargeMobilePayFragment fragment) {
        this.fragment = fragment;
    }

    /** The order is made in onDone, after the SMS check. */
    @Override
    public void onLoading(QDLoadingButton button) {
    }

    @Override
    public void onDone(QDLoadingButton button) {
        fragment.submitPayment();
    }
}
