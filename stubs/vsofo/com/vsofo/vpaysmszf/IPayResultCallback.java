// Stand-in for the SMS pay SDK's IPayResultCallback (com.vsofo, not served): the result of a payment.
package com.vsofo.vpaysmszf;

public interface IPayResultCallback {
    void onPayResult(int resultCode, String description, String orderNumber);
}
