/*
 * Ends the pay button's loading when the verify-code dialog's cancel button is tapped; no call is
 * made to the server for the pending order.
 */
package com.jaltelio.QDReader.fragment.charge;

import android.content.DialogInterface;

/** Cancel in the code dialog: the order stays unpaid. */
class VerifyCodeCancelListener implements DialogInterface.OnClickListener {
    private final ChargeMobilePayFragment fragment;

    VerifyCodeCancelListener(ChargeMobilePayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.startChargeButton.stopLoading();
    }
}
