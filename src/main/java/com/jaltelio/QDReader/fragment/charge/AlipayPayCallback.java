package com.jaltelio.QDReader.fragment.charge;

import com.jaltelio.QDReader.components.entity.charge.ChargePayResult;
import com.jaltelio.QDReader.components.recharge.ChargeCallback;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import java.io.IOException;

/** The Alipay order: the server's answer goes to the page to be paid; a failure is told and the pay button is ready again. */
class AlipayPayCallback extends ChargeCallback {
    private final ChargeAlipayFragment fragment;

    AlipayPayCallback(ChargeAlipayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChargeResult(ChargePayResult result) {
        if (fragment.getActivity() != null) {
            fragment.handlePayResult(result);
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
