/*
 * Pays with the order data the fragment holds in payData at click time, so that field must be set
 * before the note is shown.
 */
package com.jaltelio.QDReader.fragment.charge;

import android.content.DialogInterface;

/** "Charge" in the promotion note pays the order. */
class RechargeDialogPositiveListener implements DialogInterface.OnClickListener {
    private final ChargeAlipayFragment fragment;

    RechargeDialogPositiveListener(ChargeAlipayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.pay(fragment.payData);
    }
}
