package com.jaltelio.QDReader.fragment.charge;

import android.content.DialogInterface;

/** However the promotion note closes, the pay button is ready again. */
class PayDialogDismissListener implements DialogInterface.OnDismissListener {
    private final ChargeAlipayFragment fragment;

    PayDialogDismissListener(ChargeAlipayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.startChargeButton.stopLoading();
    }
}
