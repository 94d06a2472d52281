package com.jaltelio.QDReader.core.network;

import org.json.JSONObject;

import java.io.IOException;

/**
 * Answer of an asynchronous request, on the main thread. By default a success with JSON data goes
 * to {@link #onDataSuccess}, a failed request to {@link #onHttpError} and a broken connection to
 * {@link #onConnectionError}.
 */
public abstract class QDHttpCallback {

    public void onStart() {
    }

    public void onSuccess(QDHttpResp resp) {
        JSONObject json = resp.toJson();
        if (json != null) {
            onDataSuccess(json);
        } else {
            onError(resp);
        }
    }

    public void onError(QDHttpResp resp) {
        onHttpError(resp.getCode(), resp.getErrorMessage());
    }

    public void onProgress(long done, long total) {
    }

    public void onConnectionError(IOException e) {
    }

    public void onHttpError(int errorCode, String errorMessage) {
    }

    public void onDataSuccess(JSONObject result) {
    }
}
