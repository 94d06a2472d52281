/*
 * Reads the server's answer to an order into a ChargePayResult and hands it to onChargeResult,
 * which each subclass supplies to act on the order.
 */
package com.jaltelio.QDReader.components.recharge;

import com.jaltelio.QDReader.components.entity.charge.ChargePayResult;
import com.jaltelio.QDReader.core.network.QDHttpCallback;

import org.json.JSONObject;

/**
 * Answer to an order request: the server's JSON becomes a {@link ChargePayResult} (OrderId,
 * Status, PayData, Promotion).
 */
public abstract class ChargeCallback extends QDHttpCallback {

    @Override
    public void onDataSuccess(JSONObject result) {
        // An answer without a Data object is read at its top level instead; a missing field reads
        // as an empty string, 0 or null.
        JSONObject data = result.optJSONObject("Data");
        if (data == null) {
            data = result;
        }
        ChargePayResult payResult = new ChargePayResult();
        payResult.orderId = data.optString("OrderId");
        payResult.status = data.optInt("Status");
        payResult.payData = data.optString("PayData");
        payResult.messageJson = data.optJSONObject("Promotion");
        onChargeResult(payResult);
    }

    public abstract void onChargeResult(ChargePayResult result);
}
