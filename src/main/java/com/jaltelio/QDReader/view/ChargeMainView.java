/*
 * Lists the available payment channels in a pull-to-refresh recycler inside ChargeActivity, with a
 * header row that offers the last used channel. initViews must be called explicitly. It creates
 * the adapter and header, starts the first load with the spinner showing, and only then binds the
 * header click, which needs historyLayout. Every load goes through ChargeApi.getChargeWayList and
 * ends in showCharges, which hands the list to the adapter. The last channel's name, url and key
 * come from QDConfig settings and are passed unchanged to ChargeDetailActivity when the header is
 * tapped.
 */
package com.jaltelio.QDReader.view;

import android.content.Context;
import android.content.Intent;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitec.app.R;
import com.daltetix.webview.QDRefreshRecyclerView;
import com.jaltelio.QDReader.ChargeActivity;
import com.jaltelio.QDReader.ChargeDetailActivity;
import com.jaltelio.QDReader.adapter.ChargeWayAdapter;
import com.jaltelio.QDReader.components.api.CallbackListener;
import com.jaltelio.QDReader.components.api.ChargeApi;
import com.jaltelio.QDReader.components.entity.charge.ChargeChannel;
import com.jaltelio.QDReader.core.config.QDConfig;

import java.util.ArrayList;

public class ChargeMainView extends QDRefreshRecyclerView {
    private LayoutInflater inflater;
    ChargeActivity chargeActivity;
    private TextView lastChargeView;
    private RelativeLayout historyLayout;
    /**
     * A pull-to-refresh reload passes isPullRefresh=true and does not call setRefreshing(true)
     * itself.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        public void onRefresh() {
            fetchCharges(true, false);
        }
    };

    ChargeWayAdapter chargeAdapter;
    String lastChargeName, lastChargeUrl, lastChargeKey;

    public ChargeMainView(Context context) {
        super(context);
        // The cast requires a ChargeActivity context; the view also reads its fromType on every
        // load.
        chargeActivity = (ChargeActivity) context;
        inflater = LayoutInflater.from(context);
    }

    public ChargeMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        chargeActivity = (ChargeActivity) context;
        inflater = LayoutInflater.from(context);
    }

    public void initViews() {
        bindScrollListener();
        fetchCharges(false, true);
        bindHistoryClick();
    }

    private void bindScrollListener() {
        // The adapter starts with null data; showCharges supplies the list later.
        chargeAdapter = new ChargeWayAdapter(chargeActivity, null);
        setAdapter(chargeAdapter);
        setOnRefreshListener(refreshListener);
        LinearLayout footerView = (LinearLayout) inflater.inflate(R.layout.charge_main_listview_footer, null);
        LinearLayout headerView = (LinearLayout) inflater.inflate(R.layout.charge_main_listview_header, null);
        historyLayout = (RelativeLayout) headerView.findViewById(R.id.show_history);
        lastChargeView = (TextView) headerView.findViewById(R.id.lastChargeName);
        lastChargeName = QDConfig.getInstance().GetSetting("SettingLastCharge1", "");
        lastChargeUrl = QDConfig.getInstance().GetSetting("SettingLastChargeUrl1", "");
        lastChargeKey = QDConfig.getInstance().GetSetting("SettingLastChargeKey1", "");
        // An empty saved name means no earlier charge, so the history row keeps the visibility set
        // in its layout.
        if (lastChargeName != null && lastChargeName.length() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            // When the key matches the charge_channel_alipay string, ignoring case, the row shows
            // the logo as its background and clears the text. Any other key shows the saved name
            // and removes the background.
            if (lastChargeKey.equalsIgnoreCase(getResources().getString(R.string.charge_channel_alipay))) {
                lastChargeView.setBackgroundResource(R.drawable.zhifubao_logo_icon);
                lastChargeView.setText("");
            } else {
                lastChargeView.setText(lastChargeName);
                lastChargeView.setBackgroundResource(0);
            }

        }
    }

    private void bindHistoryClick() {
        historyLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The channel pages are ChargeDetailActivity's, picked by the channel key.
                Intent i = new Intent(chargeActivity, ChargeDetailActivity.class);
                i.putExtra("key", lastChargeKey);
                i.putExtra("name", lastChargeName);
                i.putExtra("url", lastChargeUrl);
                i.putExtra("isFromChargeActivity", true);
                chargeActivity.startActivity(i);
            }
        });

    }

    private void fetchCharges(boolean isPullRefresh, boolean showLoading) {
        if (showLoading) {
            setRefreshing(true);
        }

        // The first argument is the negation of isPullRefresh: true for the initial load, false
        // for a pull-to-refresh.
        ChargeApi.getChargeWayList(isPullRefresh ? false : true, new CallbackListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onExecute(Object result) {
                setRefreshing(false);
                // The result is cast to a channel list without a check, so any other result type
                // fails here with ClassCastException.
                ArrayList<ChargeChannel> payTypeList = (ArrayList<ChargeChannel>) result;
                showCharges(payTypeList);
            }
        }, chargeActivity, chargeActivity.fromType);
    }

    private void showCharges(ArrayList<ChargeChannel> payTypeList) {
        setRefreshing(false);
        // Removes the divider, then replaces the adapter's data and redraws the whole list.
        removeDivider();
        chargeAdapter.setData(payTypeList);
        chargeAdapter.notifyDataSetChanged();

    }
}
