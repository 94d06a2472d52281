package com.jaltelio.QDReader.fragment.charge;

import android.content.DialogInterface;

/** When the code dialog closes, SMS are no longer read and the pay button is ready again. */
class SmsDialogDismissListener implements DialogInterface.OnDismissListener {
    private final ChargeMobilePayFragment fragment;
    private final SmsContentObserver observer;

    SmsDialogDismissListener(ChargeMobilePayFragment fragment, SmsContentObserver observer) {
        this.fragment = fragment;
        this.observer = observer;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().getContentResolver().unregisterContentObserver(observer);
        }
        fragment.startChargeButton.stopLoading();
    }
}
