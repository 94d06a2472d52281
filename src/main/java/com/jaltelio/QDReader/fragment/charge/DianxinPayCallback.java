/*
 * Handles the server's reply to a China Telecom order, and each path that finds the fragment
 * attached ends the pay button's loading. On success it opens the returned page or toasts the
 * server's message. An HTTP error toasts its text, and a connection error shows nothing.
 */
package com.jaltelio.QDReader.fragment.charge;

import android.text.TextUtils;
import com.jaltelio.QDReader.core.network.QDHttpCallback;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import java.io.IOException;
import org.json.JSONObject;

/** The China Telecom order: its pay page (Url) opens, or its Message is told. */
class DianxinPayCallback extends QDHttpCallback {
    private final ChargeMobilePayFragment fragment;

    DianxinPayCallback(ChargeMobilePayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataSuccess(JSONObject result) {
        // A reply that arrives after the fragment has left its activity is dropped.
        if (fragment.getActivity() == null) {
            return;
        }
        // The fields may be wrapped in Data or sit at the top level.
        JSONObject data = result.optJSONObject("Data") != null ? result.optJSONObject("Data") : result;
        fragment.startChargeButton.stopLoading();
        String url = data.optString("Url");
        // A missing Url falls through to the Message toast.
        if (!TextUtils.isEmpty(url)) {
            ChargeBrowser.open(fragment.getActivity(), url);
        } else {
            QDToast.show(fragment.getActivity(), data.optString("Message"), false);
        }
    }

    @Override
    public void onHttpError(int errorCode, String errorMessage) {
        if (fragment.getActivity() != null) {
            fragment.startChargeButton.stopLoading();
            QDToast.show(fragment.getActivity(), errorMessage, false);
        }
    }

    @Override
    public void onConnectionError(IOException e) {
        if (fragment.getActivity() != null) {
            fragment.startChargeButton.stopLoading();
        }
    }
}
