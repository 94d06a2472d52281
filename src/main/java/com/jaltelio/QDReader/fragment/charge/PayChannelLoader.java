/*
 * Builds the Alipay pay channel through PayChannelFactory when called, so a caller can hand it to
 * an executor; it uses the fragment's activity as it is at call time.
 */
package com.jaltelio.QDReader.fragment.charge;

import com.jaltelio.QDReader.components.recharge.PayChannel;
import com.jaltelio.QDReader.components.recharge.PayChannelFactory;
import java.util.concurrent.Callable;

/** Makes the Alipay pay channel off the main thread. */
class PayChannelLoader implements Callable<PayChannel> {
    private final ChargeAlipayFragment fragment;

    PayChannelLoader(ChargeAlipayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public PayChannel call() {
        return PayChannelFactory.create(fragment.getActivity(), PayChannelFactory.TYPE_ALIPAY);
    }
}
