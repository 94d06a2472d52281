/*
 * Shows a pay success or failure screen, chosen by the isSuccess extra, and on success remembers
 * the channel that paid. The finish button sets RESULT_OK only on success, which
 * YWPayDetailActivity checks for request 999 so that it closes too. On success the channel and
 * amount extras fill the info row, and the channelId extra is saved under ChannelID in the private
 * last_pay_channel preferences.
 */
package com.ixlefen.pay;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.pay.core.utils.LogUtil;
import com.ixlefen.pay.utils.DrawResUtil;

public class YWPayResultActivity extends YWPayBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("YWPayResultActivity onCreate");
        setContentView(R.layout.yw_pay_result_layout);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Defaults to false, so an intent without the extra shows the failure screen.
        final boolean isSuccess = getIntent().getBooleanExtra("isSuccess", false);
        TextView txvFinish = (TextView)findViewById(R.id.txvFinish);
        txvFinish.setBackgroundDrawable(DrawResUtil.getMainBtn(this));
        txvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure, or when the back arrow is used, no result is set, so the caller
                // keeps its default cancelled result.
                if (isSuccess) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
        LinearLayout layoutSuccess = (LinearLayout)findViewById(R.id.layoutSuccess);
        LinearLayout layoutFail = (LinearLayout)findViewById(R.id.layoutFail);
        layoutSuccess.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
        layoutFail.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
        txvFinish.setText(isSuccess ? R.string.ywpay_finish : R.string.ywpay_back);
        if (isSuccess) {
            LinearLayout layoutSuccessInfo = (LinearLayout)findViewById(R.id.layoutSuccessInfo);
            String channel = getIntent().getStringExtra("channel");
            String ywAmount = getIntent().getStringExtra("ywAmount");
            // Both values are needed; if either is missing, the whole info row is hidden instead
            // of showing a partial row.
            if (!TextUtils.isEmpty(channel) && !TextUtils.isEmpty(ywAmount)) {
                ((TextView)findViewById(R.id.txvResultChannel)).setText(channel);
                ((TextView)findViewById(R.id.txvResultAmount)).setText(ywAmount);
            } else {
                layoutSuccessInfo.setVisibility(View.GONE);
            }
            // Saved only for successful payments; a missing channelId is stored as -1, and apply
            // writes in the background.
            SharedPreferences sharedPreferences = getSharedPreferences("last_pay_channel", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            int channelId = getIntent().getIntExtra("channelId", -1);
            LogUtil.e("queryOrder saveChannelId:" + channelId);
            editor.putInt("ChannelID", channelId);
            editor.apply();
        }
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwards every focus change to AppMethodBeat after the normal handling.
        AppMethodBeat.at(this, hasFocus);
    }
}
