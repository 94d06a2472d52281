/*
 * Handles the server's reply to a China Mobile SMS order. On success it stores Title and Message
 * on the fragment and opens the confirmation dialog with the billing count and the amount. Errors
 * end the pay button's loading, and the HTTP error also shows a toast.
 */
package com.jaltelio.QDReader.fragment.charge;

import com.jaltelio.QDReader.core.network.QDHttpCallback;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import java.io.IOException;
import org.json.JSONObject;

/** The China Mobile SMS order (Title, Message, BillingCount, CashValue in fen) is shown for the user to confirm. */
class YidongSmsCallback extends QDHttpCallback {
    private final ChargeMobilePayFragment fragment;

    YidongSmsCallback(ChargeMobilePayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataSuccess(JSONObject result) {
        // Dropped after the fragment detaches.
        if (fragment.getActivity() == null) {
            return;
        }
        // The fields come from Data when it is present, otherwise from the reply's top level.
        JSONObject data = result.optJSONObject("Data") != null ? result.optJSONObject("Data") : result;
        fragment.chargeTitle = data.optString("Title");
        fragment.chargeDesc = data.optString("Message");
        // optInt yields 0 for a missing BillingCount or CashValue.
        fragment.showConfirmDialog(fragment.chargeTitle, fragment.chargeDesc, data.optInt("BillingCount"), data.optInt("CashValue"));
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
