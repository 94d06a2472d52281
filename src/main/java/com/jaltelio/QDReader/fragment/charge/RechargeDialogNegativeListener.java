/*
 * Ends the pay button's loading when the promotion note's Cancel is tapped, so another charge can
 * start; the fragment's payData is left as it is.
 */
package com.jaltelio.QDReader.fragment.charge;

import android.content.DialogInterface;

/** "Cancel" in the promotion note leaves the order unpaid. */
class RechargeDialogNegativeListener implements DialogInterface.OnClickListener {
    private final ChargeAlipayFragment fragment;

    RechargeDialogNegativeListener(ChargeAlipayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.startChargeButton.stopLoading();
    }
}
