package com.jaltelio.QDReader.fragment.charge;

import android.app.AlertDialog;
import android.view.View;

/** The code dialog's close icon closes it; the order stays unpaid. */
class SmsDialogCloseListener implements View.OnClickListener {
    private final ChargeMobilePayFragment fragment;
    private final AlertDialog dialog;

    SmsDialogCloseListener(ChargeMobilePayFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
