// Stand-in for the Tenpay SDK's IPayCallback (not served): the result of a payment.
package com.tenpay.android.oneclickpay.open;

public interface IPayCallback {
    void onPayCallback(String retCode, String retBundle);
}
