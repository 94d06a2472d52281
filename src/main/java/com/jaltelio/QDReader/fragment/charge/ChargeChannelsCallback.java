/*
 * Parses the SMS channel response into a ChargeChannelList and gives it to the page. Every
 * failure, whether HTTP or connection, ends in the same error view. Each path first checks that
 * the fragment still has an activity, since the reply can arrive after the page is gone.
 */
package com.jaltelio.QDReader.fragment.charge;

import android.view.View;
import com.jaltelio.QDReader.components.entity.charge.ChargeAmount;
import com.jaltelio.QDReader.components.entity.charge.ChargeChannel;
import com.jaltelio.QDReader.components.entity.charge.ChargeChannelList;
import com.jaltelio.QDReader.core.network.QDHttpCallback;
import java.io.IOException;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/** The SMS channels (Data: Channels of Name, Code, Title, ExtraInfo and Amounts of Money, TelecomMoney, ProductId, PayCode) fill the page; a failure shows the error view. */
class ChargeChannelsCallback extends QDHttpCallback {
    private final ChargeMobilePayFragment fragment;

    ChargeChannelsCallback(ChargeMobilePayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataSuccess(JSONObject result) {
        if (fragment.getActivity() == null) {
            return;
        }
        // Fields are read from the Data object when present, otherwise from the top-level object
        // itself.
        JSONObject data = result.optJSONObject("Data") != null ? result.optJSONObject("Data") : result;
        ChargeChannelList list = new ChargeChannelList();
        // A missing Channels array gives an empty channel list rather than an error.
        JSONArray channels = data.optJSONArray("Channels");
        for (int i = 0; channels != null && i < channels.length(); i++) {
            JSONObject item = channels.optJSONObject(i);
            ChargeChannel channel = new ChargeChannel();
            // optString gives an empty string for a missing key, so absent fields become empty
            // rather than null.
            channel.name = item.optString("Name");
            channel.code = item.optString("Code");
            channel.title = item.optString("Title");
            channel.extraInfo = item.optString("ExtraInfo");
            ArrayList<ChargeAmount> amounts = new ArrayList<ChargeAmount>();
            JSONArray array = item.optJSONArray("Amounts");
            // A missing Amounts array leaves the channel with an empty amount list.
            for (int j = 0; array != null && j < array.length(); j++) {
                JSONObject a = array.optJSONObject(j);
                ChargeAmount amount = new ChargeAmount();
                // optInt gives 0 for a missing Money or TelecomMoney, so such an amount is priced
                // at 0.
                amount.money = a.optInt("Money");
                amount.telecomMoney = a.optInt("TelecomMoney");
                amount.productId = a.optString("ProductId");
                amount.payCode = a.optString("PayCode");
                amounts.add(amount);
            }
            channel.amounts = amounts;
            list.channels.add(channel);
        }
        // The loading spinner is hidden before the list is handed to the fragment.
        fragment.loadingState.setVisibility(View.GONE);
        fragment.handleChannelList(list);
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
     * Hides both the spinner and the content and shows the error view, so only the error remains
     * on screen.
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
