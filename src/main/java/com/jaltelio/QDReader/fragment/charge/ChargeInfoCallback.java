/*
 * Parses the channel's charge info (notice text, link, preset amounts, promotion) and fills the
 * Alipay page in a fixed order. The notice and amounts go first, then the promotion, then the
 * selected amount is synced. A detached fragment ignores the reply, and any failure shows the
 * error view.
 */
package com.jaltelio.QDReader.fragment.charge;

import android.view.View;
import com.jaltelio.QDReader.components.entity.charge.ChargeAmount;
import com.jaltelio.QDReader.components.entity.charge.ChargeInfoData;
import com.jaltelio.QDReader.core.network.QDHttpCallback;
import java.io.IOException;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/** The channel's amounts (Data: Info, InfoUrl, Amounts of Amount, Promotion) fill the page; a failure shows the error view. */
class ChargeInfoCallback extends QDHttpCallback {
    private final ChargeAlipayFragment fragment;

    ChargeInfoCallback(ChargeAlipayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataSuccess(JSONObject result) {
        if (fragment.getActivity() == null) {
            return;
        }
        // Reads from Data when present, otherwise from the top-level object.
        JSONObject data = result.optJSONObject("Data") != null ? result.optJSONObject("Data") : result;
        ChargeInfoData info = new ChargeInfoData();
        info.infoHtml = data.optString("Info");
        info.infoUrl = data.optString("InfoUrl");
        info.amounts = new ArrayList<ChargeAmount>();
        JSONArray amounts = data.optJSONArray("Amounts");
        for (int i = 0; amounts != null && i < amounts.length(); i++) {
            ChargeAmount amount = new ChargeAmount();
            // optDouble gives NaN when Amount is missing.
            amount.amount = amounts.optJSONObject(i).optDouble("Amount");
            info.amounts.add(amount);
        }
        fragment.loadingState.setVisibility(View.GONE);
        fragment.showChargeInfo(info, true);
        // A missing Promotion object is passed on as null.
        fragment.applyPromotionConfig(data.optJSONObject("Promotion"));
        // With no preset items there is nothing to sync, so the call is skipped.
        if (fragment.chargeItems.size() > 0) {
            fragment.syncSelectedAmount();
        }
    }

    @Override
    public void onHttpError(int errorCode, String errorMessage) {
        showError();
    }

    @Override
    public void onConnectionError(IOException e) {
        showError();
    }

    /**
     * Hides the spinner and the content, leaving only the error view visible.
     */
    private void showError() {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.loadingState.setVisibility(View.GONE);
        fragment.container.setVisibility(View.GONE);
        fragment.errorView.setVisibility(View.VISIBLE);
    }
}
