/*
 * Handles the answer to submitting an SMS order's code, and each outcome with the fragment still
 * attached ends the pay button's loading. The charge result toasts success or failure according to
 * its status. An HTTP error toasts its message, and a connection error shows nothing.
 */
package com.jaltelio.QDReader.fragment.charge;

import com.jaltelio.QDReader.components.entity.charge.ChargePayResult;
import com.jaltelio.QDReader.components.recharge.ChargeCallback;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.welvitec.app.R;
import java.io.IOException;

/** The answer to an SMS order's code: status 0 is a charge the carrier takes on, any other failed. */
class SubmitRechargeCallback extends ChargeCallback {
    private final ChargeMobilePayFragment fragment;

    SubmitRechargeCallback(ChargeMobilePayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChargeResult(ChargePayResult result) {
        if (fragment.getActivity() != null) {
            fragment.startChargeButton.stopLoading();
            // The same status == 0 test chooses both the text and the toast's boolean, so status 3
            // shows charge_failed with false.
            QDToast.show(fragment.getActivity(), result.status == 0 ? R.string.charge_submitted : R.string.charge_failed, result.status == 0);
        }
    }

    @Override
    public void onHttpError(int errorCode, String errorMessage) {
        if (fragment.getActivity() != null) {
            fragment.startChargeButton.stopLoading();
            QDToast.show(fragment.getActivity(), errorMessage, false);
        }
    }

    @Override
    public void onConnectionError(IOException e) {
        if (fragment.getActivity() != null) {
            fragment.startChargeButton.stopLoading();
        }
    }
}
