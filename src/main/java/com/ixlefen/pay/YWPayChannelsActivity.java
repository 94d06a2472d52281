/*
 * Lists the available payment channels and sends the user on to YWPayDetailActivity with the one
 * they pick. Pay info either arrives ready in the payInfo intent extra, where it is bound without
 * a request, or is fetched through YWPayCore.getPayInfo using the ywKey and ywGuid extras. A swipe
 * refresh always fetches. Picking a row forwards the channel id, pay info, key and guid, then
 * closes this screen.
 */
package com.ixlefen.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.pay.core.PayInfoCallBack;
import com.ixlefen.pay.core.YWPayCore;
import com.ixlefen.pay.core.entity.PayInfoRespItem;
import com.ixlefen.pay.core.utils.LogUtil;
import com.ixlefen.pay.views.YWPayChannelsAdapter;
import com.ixlefen.pay.widget.YWToast;
import com.ixlefen.pay.widget.listview.YWRefreshRecyclerView;

public class YWPayChannelsActivity extends YWPayBaseActivity implements View.OnClickListener {

    private String mYWKey, mYWGuid;
    private YWRefreshRecyclerView mRecyclerViewChannels;
    private YWPayChannelsAdapter mAdapterChannels;
    /**
     * Filled from the intent or by each successful fetch; bindData does nothing while it is null.
     */
    private PayInfoRespItem mPayInfoItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("YWPayChannelsActivity onCreate");
        setContentView(R.layout.yw_pay_channels_layout);
        Intent intent = getIntent();
        mYWKey = intent.getStringExtra("ywKey");
        mYWGuid = intent.getStringExtra("ywGuid");
        mPayInfoItem = intent.getParcelableExtra("payInfo");
        initView();
        requestData(false);
    }

    private void initView() {
        findViewById(R.id.btnBack).setOnClickListener(this);
        mRecyclerViewChannels = (YWRefreshRecyclerView) findViewById(R.id.recyclerViewPayChannels);
        mRecyclerViewChannels.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData(true);
            }
        });

        mAdapterChannels = new YWPayChannelsAdapter(this);
        mRecyclerViewChannels.setAdapter(mAdapterChannels);
    }

    private void requestData(boolean isRefresh) {
        // Only the first load may skip the network; a swipe refresh always fetches again, even
        // when data is already present.
        if(mPayInfoItem != null && !isRefresh) {
            bindData();
            return ;
        }

        mRecyclerViewChannels.setRefreshing(true);
        YWPayCore.getPayInfo(this, mYWKey, mYWGuid, new PayInfoCallBack(){
            @Override
            public void onSuccess(int code, PayInfoRespItem respItem) {
                // Only code 2 stops the spinner; for any other success code the data is still
                // bound, but the spinner keeps running.
                if (code == 2) {
                    mRecyclerViewChannels.setRefreshing(false);
                }
                mPayInfoItem = respItem;
                bindData();
            }

            @Override
            public void onError(int code, String message) {
                // An error stops the spinner and shows the message, but keeps whatever data was
                // bound before.
                mRecyclerViewChannels.setRefreshing(false);
                YWToast.Show(YWPayChannelsActivity.this, message, Toast.LENGTH_SHORT);
            }
        });
    }

    private void bindData(){
        if(mPayInfoItem != null) {
            // This activity is given to the adapter, and its onClick handles taps on
            // layoutChannelsItem rows.
            mAdapterChannels.bindData(mPayInfoItem, this);
            mAdapterChannels.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            finish();
        } else if (id == R.id.layoutChannelsItem) {
            Intent intent = new Intent(YWPayChannelsActivity.this, YWPayDetailActivity.class);
            // The row's tag must hold an Integer channel id; a null or non-Integer tag throws
            // here.
            intent.putExtra("channelId", (int)v.getTag());
            intent.putExtra("payInfo", mPayInfoItem);
            intent.putExtra("ywKey", mYWKey);
            intent.putExtra("ywGuid", mYWGuid);
            startActivity(intent);
            // Finishing takes this screen off the back stack, so pressing back on the detail
            // screen skips the channel list.
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }
}
