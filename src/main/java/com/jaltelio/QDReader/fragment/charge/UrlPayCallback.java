package com.jaltelio.QDReader.fragment.charge;

/** Once the pay page has opened for the order (payData), the pay button is ready again. */
class UrlPayCallback implements Runnable {
    private final ChargeAlipayFragment fragment;
    private final String payData;

    UrlPayCallback(ChargeAlipayFragment fragment, String payData) {
        this.fragment = fragment;
        this.payData = payData;
    }

    @Override
    public void run() {
        fragment.startChargeButton.stopLoading();
    }
}
