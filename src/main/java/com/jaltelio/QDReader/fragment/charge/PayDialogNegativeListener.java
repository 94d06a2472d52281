package com.jaltelio.QDReader.fragment.charge;

import android.content.DialogInterface;

/** "I see" in the promotion note leaves the order unpaid. */
class PayDialogNegativeListener implements DialogInterface.OnClickListener {
    private final ChargeAlipayFragment fragment;

    PayDialogNegativeListener(ChargeAlipayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.startChargeButton.stopLoading();
    }
}
