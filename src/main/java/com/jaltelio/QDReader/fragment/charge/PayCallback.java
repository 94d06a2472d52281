package com.jaltelio.QDReader.fragment.charge;

import com.jaltelio.QDReader.components.recharge.HandlerInstanceCallback;

/** The pay SDK's answer goes to the page's handler: 0 paid, 1 not. */
class PayCallback implements HandlerInstanceCallback {
    private final ChargeAlipayFragment fragment;

    PayCallback(ChargeAlipayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCallback(int status) {
        fragment.handler.sendEmptyMessage(status == 0 ? 0 : 1);
    }
}
