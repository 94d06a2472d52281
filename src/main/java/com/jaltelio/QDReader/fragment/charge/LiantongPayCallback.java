/*
 * Handles the server's reply to a China Unicom order. On success it passes the OrderId to the
 * fragment's SMS-code dialog. An HTTP or connection error ends the pay button's loading, and the
 * HTTP error also toasts its text.
 */
package com.jaltelio.QDReader.fragment.charge;

import com.jaltelio.QDReader.core.network.QDHttpCallback;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import java.io.IOException;
import org.json.JSONObject;

/** The China Unicom order (OrderId) waits for the code that its SMS brings. */
class LiantongPayCallback extends QDHttpCallback {
    private final ChargeMobilePayFragment fragment;

    LiantongPayCallback(ChargeMobilePayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataSuccess(JSONObject result) {
        // Replies that arrive after the fragment has detached are dropped.
        if (fragment.getActivity() == null) {
            return;
        }
        // Reads Data if it is present, otherwise the reply itself.
        JSONObject data = result.optJSONObject("Data") != null ? result.optJSONObject("Data") : result;
        // Loading is left running here, unlike on the error paths.
        fragment.showSmsCodeDialog(data.optString("OrderId"));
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
