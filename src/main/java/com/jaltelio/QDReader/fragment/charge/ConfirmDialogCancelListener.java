package com.jaltelio.QDReader.fragment.charge;

import android.content.DialogInterface;

/** The SMS charge's confirmation closed by back: nothing is charged. */
class ConfirmDialogCancelListener implements DialogInterface.OnCancelListener {
    private final ChargeMobilePayFragment fragment;

    ConfirmDialogCancelListener(ChargeMobilePayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.startChargeButton.stopLoading();
    }
}
