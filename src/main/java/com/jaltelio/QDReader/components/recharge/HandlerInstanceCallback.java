package com.jaltelio.QDReader.components.recharge;

/** Hears how a payment ended: 0 paid, anything else not paid. */
public interface HandlerInstanceCallback {
    void onCallback(int status);
}
