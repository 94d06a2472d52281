package com.jaltelio.QDReader.fragment.charge;

import android.content.DialogInterface;

/** The code dialog closed by back: the order stays unpaid. */
class VerifyDialogCancelListener implements DialogInterface.OnCancelListener {
    private final ChargeMobilePayFragment fragment;

    VerifyDialogCancelListener(ChargeMobilePayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.startChargeButton.stopLoading();
    }
}
