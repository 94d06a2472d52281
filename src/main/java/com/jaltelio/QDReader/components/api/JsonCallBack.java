package com.jaltelio.QDReader.components.api;

import org.json.JSONObject;

/**
 * Answer of a request whose JSON carries a Result code: 0 goes to onConnectionComplete, another
 * code to onConnectionError(JSONObject), a failed request to onConnectionError(String); onEveryTime
 * comes after each of them.
 */
public interface JsonCallBack {
    void onConnectionError(String message);

    void onConnectionError(JSONObject result);

    void onEveryTime();

    void onConnectionComplete(JSONObject result);
}
