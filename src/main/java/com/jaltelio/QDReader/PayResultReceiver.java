package com.jaltelio.QDReader;

import com.jaltelio.QDReader.readerengine.receiver.ChargeReceiver;

/**
 * The pay broadcasts (WeChat, QQ wallet, Alipay) read by the program's ChargeReceiver: their status
 * (0 paid) goes to the pay channel page.
 */
class PayResultReceiver extends ChargeReceiver {

    PayResultReceiver(final ChargeDetailActivity activity) {
        super(new OnReceiverListener() {
            @Override
            public void onReceiveComplete(int status) {
                activity.onPayResult(String.valueOf(status));
            }
        });
    }
}
