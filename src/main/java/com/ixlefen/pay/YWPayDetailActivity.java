/*
 * Shows one pay channel's detail screen and drives the payment through the states that come back
 * from YWPayCore. onCreate and onNewIntent read the key, guid, requested channel id and an
 * optional PayInfoRespItem. requestData then either binds that item or fetches it with
 * YWPayCore.getPayInfo, and bindData settles the channel and hands everything to
 * YWPayDetailAdapter. Payment states arrive through the registered PayResultReceiverImpl, which
 * stores the order id and sets mGoToPay, so that onResume can call queryOrder. queryOrder opens
 * YWPayResultActivity with request 999, and a RESULT_OK from that screen closes this one with
 * RESULT_OK too.
 */
package com.ixlefen.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.pay.core.PayInfoCallBack;
import com.ixlefen.pay.core.PayResultCallBack;
import com.ixlefen.pay.core.PayResultReceiver;
import com.ixlefen.pay.core.YWPayCore;
import com.ixlefen.pay.core.entity.PayChannelItem;
import com.ixlefen.pay.core.entity.PayInfoRespItem;
import com.ixlefen.pay.core.entity.PayResultItem;
import com.ixlefen.pay.core.utils.LogUtil;
import com.ixlefen.pay.views.YWPayDetailAdapter;
import com.ixlefen.pay.widget.YWToast;
import com.ixlefen.pay.widget.dialog.YWDialogBuilder;
import com.ixlefen.pay.widget.listview.YWRefreshRecyclerView;

import org.json.JSONException;
import org.json.JSONObject;

public class YWPayDetailActivity extends YWPayBaseActivity {

    /**
     * Set only after registerPayReceiver returns, so onDestroy tries to unregister only a receiver
     * that was actually registered.
     */
    private boolean isRegisted;
    /**
     * Starts empty, so queryOrder does nothing until the receiver stores an order id for status 1
     * or 2.
     */
    private String mOrderId = "";
    private PayResultReceiverImpl mReceiver;
    private YWRefreshRecyclerView mRecyclerViewChannels;
    private YWPayDetailAdapter mAdapterDetail;
    /**
     * Means the user left to pay elsewhere and onResume should query the order; any query result,
     * failure status or SMS dialog clears it.
     */
    private boolean mGoToPay;
    /**
     * Runs the delayed queryOrder for channel 12; onDestroy clears its pending work.
     */
    private Handler mHandler = new Handler();
    private String mYWGuid;
    private String mYWKey;
    /**
     * Is -1 when the intent has no channelId; bindData may replace it with the default-selected
     * channel's id.
     */
    private int mChannelId; // 参数传入的指定渠道ID
    /**
     * When non-null and not refreshing, the screen binds it directly and makes no network request.
     */
    private PayInfoRespItem mPayInfoItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("YWPayDetailActivity onCreate");
        setContentView(R.layout.yw_pay_detail_layout);

        Intent intent = getIntent();
        mYWKey = intent.getStringExtra("ywKey");
        mYWGuid = intent.getStringExtra("ywGuid");
        // Any value of 0 or below makes bindData fall back to the default-selected channel.
        mChannelId = intent.getIntExtra("channelId", -1);
        mPayInfoItem = intent.getParcelableExtra("payInfo");

        // Setup failures are only logged; if one happens before registration, isRegisted stays
        // false and no pay results reach this screen.
        try {
            initView();
            // Must follow initView, because the network path sets the refreshing state on
            // mRecyclerViewChannels.
            requestData(false);
            mReceiver = new PayResultReceiverImpl();
            YWPayCore.registerPayReceiver(this, mReceiver);
            isRegisted = true;
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * All four inputs are replaced, so an intent without payInfo resets mPayInfoItem to null and
     * forces a fetch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mYWKey = intent.getStringExtra("ywKey");
        mYWGuid = intent.getStringExtra("ywGuid");
        mChannelId = intent.getIntExtra("channelId", -1);
        mPayInfoItem = intent.getParcelableExtra("payInfo");
        requestData(false);
    }

    private void initView() {
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecyclerViewChannels = (YWRefreshRecyclerView)findViewById(R.id.recyclerPayDetail);
        // 锁在最后
        mRecyclerViewChannels.setLockInLast(true);
        // A pull-to-refresh always fetches from the network, even when mPayInfoItem is already
        // set.
        mRecyclerViewChannels.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData(true);
            }
        });
        mAdapterDetail = new YWPayDetailAdapter(this);
        mRecyclerViewChannels.setAdapter(mAdapterDetail);
    }

    /**
     * 请求数据
     */
    private void requestData(boolean refresh) {
        if (mPayInfoItem != null && !refresh) {
            bindData();
            return;
        }
        // 网络加载
        mRecyclerViewChannels.setRefreshing(true);
        YWPayCore.getPayInfo(this, mYWKey, mYWGuid, new PayInfoCallBack() {
            @Override
            public void onSuccess(int requestType, PayInfoRespItem item) {
                // Only requestType 2 turns the spinner off here; for other request types the item
                // is bound and the indicator stays on.
                if (requestType == 2) {
                    mRecyclerViewChannels.setRefreshing(false);
                }
                mPayInfoItem = item;
                bindData();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                mRecyclerViewChannels.setRefreshing(false);
                YWToast.Show(YWPayDetailActivity.this, errorMsg, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Picks the channel. With channels [id 5 default, id 7] and mChannelId -1, the loop stops at
     * 5. With 7 requested, defaultID becomes 5 but 7 matches and is kept. With 9 requested,
     * nothing matches and 5 is used. With no default and no match, the result is 0.
     */
    private void bindData() {
        if (mPayInfoItem != null){
            if (mPayInfoItem.getChannels() != null) {
                boolean find = false;
                // Stays 0 when no channel is default-selected, which sends the user to the channel
                // list.
                int defaultID = 0;
                for (PayChannelItem item : mPayInfoItem.getChannels()) {
                    if (item.isDefaultSelected()) {
                        defaultID = item.getID();
                        // Stops at the default only when no channel was requested; otherwise the
                        // loop keeps looking for an exact id match.
                        if (mChannelId <= 0) {
                            mChannelId = item.getID();
                            find = true;
                            break;
                        }
                    }
                    if (mChannelId == item.getID()) {
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    mChannelId = defaultID;
                }
            }
            // If getChannels is null, the passed id is used unchanged, so -1 also opens the
            // channel list.
            if (mChannelId > 0) {
                mAdapterDetail.bindData(mChannelId, mYWKey, mYWGuid, mPayInfoItem);
                mAdapterDetail.notifyDataSetChanged();
            } else {
                // 没有可用渠道，跳到渠道选择界面
                Intent intent = new Intent(this, YWPayChannelsActivity.class);
                intent.putExtra("ywKey", mYWKey);
                intent.putExtra("ywGuid", mYWGuid);
                intent.putExtra("payInfo", mPayInfoItem);
                startActivity(intent);
                // Finishing after the launch keeps this empty screen out of the back stack.
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Channel 1 is left out here; its query is started from the receiver's default branch
        // instead.
        if (mGoToPay && mChannelId != 1 && mAdapterDetail != null) {
            queryOrder();
        }
    }

    public void queryOrder() {
        if (!TextUtils.isEmpty(mOrderId)) {
            YWPayCore.queryOrder(this, mYWKey, mYWGuid, mOrderId, mChannelId, new PayResultCallBack() {
                @Override
                public void onSuccess(int requestType, PayResultItem item) {
                    LogUtil.e("queryOrder result " + item.mOrderId + "[" + item.mStatu + "]" + item.mInfo);
                    mAdapterDetail.payEnd();
                    mGoToPay = false;
                    // Status 1 ends the query silently, after payEnd has run and mGoToPay has been
                    // cleared.
                    if (item.mStatu == 1) {
                        return;
                    }
                    Intent intent = new Intent(YWPayDetailActivity.this, YWPayResultActivity.class);
                    // Only status 2 counts as success; any other status except 1 opens the result
                    // screen as a failure.
                    intent.putExtra("isSuccess", item.mStatu == 2);
                    intent.putExtra("channelId", item.mChannelID);
                    if (!TextUtils.isEmpty(item.mInfo)) {
                        // Expects "channel:amount", so "X:100" gives channel "X" and ywAmount
                        // "100". With fewer than two parts no extras are sent and the result
                        // screen hides its info row.
                        String[] channelAmounts = item.mInfo.split(":");
                        if (channelAmounts.length >= 2 ) {
                            intent.putExtra("channel", channelAmounts[0]);
                            intent.putExtra("ywAmount", channelAmounts[1]);
                        }
                    }
                    // The 999 code is matched in onActivityResult, which passes success back to
                    // this screen's caller.
                    startActivityForResult(intent, 999);
                }
    
                @Override
                public void onError(int errorCode, String errorInfo) {
                    String errorMsg = "[" + errorCode + "]" + errorInfo;
                    YWToast.Show(YWPayDetailActivity.this, errorMsg, Toast.LENGTH_LONG);
                    LogUtil.e(errorMsg);
                    mAdapterDetail.payEnd();
                    mGoToPay = false;
                }
            });
        }
    }

    /**
     * Shows the dialog only when sendTo, sendContent and description are all non-empty. The
     * message is formatted with sendContent first, then sendTo. Invalid JSON is only logged.
     */
    private void showDialog(String info) {
        try {
            final JSONObject jsonObject = new JSONObject(info);
            final String sendTo = jsonObject.optString("sendTo");
            final String sendContent = jsonObject.optString("sendContent");
            String description = jsonObject.optString("description");
            if (!TextUtils.isEmpty(sendTo) && !TextUtils.isEmpty(sendContent) && !TextUtils.isEmpty(description)) {
                String msg = String.format(getString(R.string.ywpay_sms_dianxin_msg), sendContent, sendTo);
                YWDialogBuilder builder = new YWDialogBuilder(this);
                builder.setMessage(msg);
                builder.setPositiveButton(R.string.ywpay_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendMsg(sendTo, sendContent);
                    }
                });
                builder.setNegativeButton(R.string.ywpay_cancel, null);
                builder.showAtCenter();
            }
        } catch (JSONException e) {
            LogUtil.exception(e);
        }
    }

    private void sendMsg(String sendTo, String sendContent) {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Devices with no phone radio get a toast and no SMS intent.
        if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            YWToast.Show(this, getString(R.string.ywpay_sms_not_supported), Toast.LENGTH_SHORT);
        } else {
            try {
                // Set before launching the SMS app, so the return to this screen triggers
                // queryOrder from onResume.
                mGoToPay = true;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("smsto:" + sendTo));
                intent.putExtra("sms_body", sendContent);
                startActivity(intent);
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // YWPayCore gets the first chance at every result; only results it does not handle reach
        // the switch.
        if (YWPayCore.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        switch (requestCode) {
        case 999:
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed queryOrder so it cannot run after this activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if (mAdapterDetail != null) {
            mAdapterDetail.onDestroy();
        }
        if (isRegisted) {
            try {
                YWPayCore.unregisterReceiver(this, mReceiver);
                isRegisted = false;
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void finish() {
        // Hides the keyboard while the window still exists, before the activity goes away.
        closeKeyboard();
        super.finish();
    }

    public String getOrderId() {
        return mOrderId;
    }

    /**
     * Maps each incoming status: negative statuses toast and end the payment, 1 opens the browser,
     * 2 stores the order, 3 offers SMS, and any other status queries only for channel 1.
     */
    private class PayResultReceiverImpl extends PayResultReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);

            PayResultItem item = getResult();
            LogUtil.e(item.toString());
            switch (item.mStatu) {
            case -6:
            case -5:
            case -4:
            case -3:
            case -2:
            case -1:
                YWToast.Show(YWPayDetailActivity.this, item.mInfo, Toast.LENGTH_SHORT);
                mAdapterDetail.payEnd();
                mGoToPay = false;
                break;
            case 1: // 打开网页支付
                Intent intentBrowser = new Intent(YWPayDetailActivity.this, YWPayBrowserActivity.class);
                intentBrowser.putExtra("Url", item.mInfo);
                startActivity(intentBrowser);
                // Stored so that queryOrder has an id to check when the user comes back from the
                // browser.
                mOrderId = item.mOrderId;
                mGoToPay = true;
                break;
            case 2:
                mOrderId = item.mOrderId;
                // Channel 12 polls once after 2000 ms instead of waiting for onResume, 20 just
                // ends the payment, and 15 leaves mGoToPay as it was.
                if (mChannelId == 12) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            queryOrder();
                        }
                    }, 2000);
                } else if (mChannelId == 20) {
                    mAdapterDetail.payEnd();
                } else if (mChannelId != 15) {
                    mGoToPay = true;
                }
                break;
            case 3: // 电信短信支付
                showDialog(item.mInfo);
                mAdapterDetail.payEnd();
                mGoToPay = false;
                break;
            default:
                if (mChannelId == 1) {
                    queryOrder();
                }
                break;
            }
        }
    }
    
    private void closeKeyboard() {
        try {
            // peekDecorView returns null before the window's decor view exists; in that case
            // nothing is done, and any exception is ignored.
            View view = this.getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (inputmanger != null) {
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected boolean needFitsSystemWindows() {
        return true;
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwards every focus change to AppMethodBeat after the normal handling.
        AppMethodBeat.at(this, hasFocus);
    }
}
