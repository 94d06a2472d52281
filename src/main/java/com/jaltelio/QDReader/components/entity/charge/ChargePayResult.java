package com.jaltelio.QDReader.components.entity.charge;

import org.json.JSONObject;

/** The server's answer to an order: its id, state, the data for the pay SDK and a promotion note. */
public class ChargePayResult {
    public String orderId;
    public int status;
    public String payData;
    public JSONObject messageJson;
}
