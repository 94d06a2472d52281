package com.jaltelio.QDReader.fragment.charge;

import android.content.DialogInterface;

/** "Charge on" in the promotion note pays the order. */
class PayDialogPositiveListener implements DialogInterface.OnClickListener {
    private final ChargeAlipayFragment fragment;

    PayDialogPositiveListener(ChargeAlipayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.pay(fragment.payData);
    }
}
