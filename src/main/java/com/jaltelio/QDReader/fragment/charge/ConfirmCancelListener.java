/*
 * Ends the pay button's loading state when the confirmation is cancelled, leaving the button ready
 * for another tap; no charge information is written here.
 */
package com.jaltelio.QDReader.fragment.charge;

import android.content.DialogInterface;

/** Cancel in the SMS charge's confirmation: nothing is charged. */
class ConfirmCancelListener implements DialogInterface.OnClickListener {
    private final ChargeMobilePayFragment fragment;

    ConfirmCancelListener(ChargeMobilePayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.startChargeButton.stopLoading();
    }
}
