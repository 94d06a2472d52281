/*
 * Shows the recharge entry screen. It inflates charge_main, lets the ChargeMainView run its own
 * setup, and keeps a "last charge" row fed from ChargeInfoSetManager's last used channel. If the
 * user is not logged in, it opens LoginActivity and finishes instead of wiring any clicks.
 * onResume reads the last channel and amount into the chargeChannel and amount fields, which
 * updateLastCharge then uses to set the row's visibility. A success returned for request 119 is
 * passed back to the caller, and PayChannelFactory is released when the activity is destroyed.
 */
package com.jaltelio.QDReader;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.components.entity.charge.ChargeChannel;
import com.jaltelio.QDReader.component.recharge.ChargeInfoSetManager;
import com.jaltelio.QDReader.components.recharge.PayChannelFactory;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.other.ChargeUtils;
import com.jaltelio.QDReader.view.ChargeMainView;
import com.daltetix.bizdialog.LoadingDialog;
import com.daltetix.login.LoginActivity;

public class ChargeActivity extends BaseActivity {

    private ChargeMainView chargeMainView;
    FrameLayout rootView;

    private LinearLayout lastChargeLayout;
    private ImageView lastImage;
    private TextView lastMoney;
    LoadingDialog loadingDialog;
    LayoutInflater inflater;
    /**
     * Last recharge amount as returned by ChargeUtils for chargeChannel; 0 switches the row label
     * to the short form without amounts.
     */
    double amount;
    ChargeChannel chargeChannel;
    /**
     * Parsed from the "fromType" string extra; stays 0 when the extras or that key are absent.
     */
    public int fromType = 0; //设置充值来源

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // All setup, the login check included, runs in one try block. A failure such as a
        // non-numeric "fromType" extra is only logged, and every step after it (content checks,
        // login check, click binding) is skipped.
        try {
            inflater = LayoutInflater.from(this);
            rootView = (FrameLayout) inflater.inflate(R.layout.charge_main, null);
            chargeMainView = (ChargeMainView) rootView.findViewById(R.id.container);

            lastChargeLayout = (LinearLayout) rootView.findViewById(R.id.charge_last);
            lastImage = (ImageView) rootView.findViewById(R.id.last_image);
            lastMoney = (TextView) rootView.findViewById(R.id.last_money);
            setContentView(rootView);
            lastChargeLayout.setVisibility(View.GONE);//默认不显示
            loadingDialog = new LoadingDialog(this);
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                String type = bundle.getString("fromType");
                if (type != null) {
                    // For example "3" gives 3, while "abc" throws NumberFormatException and jumps
                    // to the catch below.
                    fromType = Integer.parseInt(type);
                }
                String defaultTab = bundle.getString("FirstPay");
                if ((defaultTab != null) && (defaultTab.equals("FirstPay"))) {

                }
            }

            // Only a logged-in user gets the main view's setup, click listeners and last-charge
            // data; otherwise LoginActivity is started and this screen is closed.
            if (isLogin()) {
                chargeMainView.initViews();
                bindClickListeners();
                updateChargeInfo();
            } else {
                Intent intent = new Intent();
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                this.finish();
            }

        } catch (Exception e) {
            QDLog.exception(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateChargeInfo();
        updateLastCharge();
        // Any loading dialog that is still open is dismissed whenever the screen comes back to the
        // foreground.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

    }

    private void updateChargeInfo() {
        chargeChannel = ChargeInfoSetManager.getIntence().getLastChargeChannel();
        // A null channel or an empty key means there is no earlier recharge to show, so the row is
        // hidden and amount keeps whatever value it had before.
        if (chargeChannel == null || chargeChannel.key.equals("")) {
            hideLastCharge();
            return;
        }
        amount = ChargeUtils.getLastChargeAmount(chargeChannel, this);
        lastImage.setImageDrawable(ChargeUtils.getChannelIcon(chargeChannel, this));
        // Example: for amount 6.0 the text is the channel name, the chongzhi string, "6.0", the
        // yuan_one string, a full-width comma, "600" (Math.round(6.0 * 100)) and the qidianbi
        // string. For amount 0, only the name and the chongzhi string remain.
        String amountText =
                (amount == 0 ? chargeChannel.name + getString(R.string.chongzhi) :
                        chargeChannel.name + getString(R.string.chongzhi) + String.valueOf(amount) + getString(R.string.yuan_one) +"，"+ String.valueOf(Math.round(amount * 100)) + getString(R.string.qidianbi));
        lastMoney.setText(amountText);
    }

    public void hideLastCharge() {
        lastChargeLayout.setVisibility(View.GONE);
    }

    public void updateLastCharge() {

        // Reads the fields that updateChargeInfo fills, which is why onResume calls
        // updateChargeInfo first.
        if (chargeChannel == null || chargeChannel.key.isEmpty()) {
            this.lastChargeLayout.setVisibility(View.GONE);
            return;
        }

        // Every branch below sets the row to GONE, so this method only ever hides
        // lastChargeLayout.
        if (amount == 0) {
            if (chargeChannel.key.equals(getString(R.string.charge_channel_alipay)) ||
                    chargeChannel.key.equalsIgnoreCase(getString(R.string.charge_channel_tenpay)) ||
                    chargeChannel.key.equalsIgnoreCase(getString(R.string.charge_channel_weixin)) ||
                    chargeChannel.key.equalsIgnoreCase(getString(R.string.charge_channel_qqwallet))) {
                this.lastChargeLayout.setVisibility(View.GONE);
            } else {
                this.lastChargeLayout.setVisibility(View.GONE);
            }
        } else {
            this.lastChargeLayout.setVisibility(View.GONE);
        }
    }

    private void bindClickListeners() {
        findViewById(R.id.charge_back).setOnClickListener(clickListener);
        findViewById(R.id.charge_last).setOnClickListener(clickListener);
    }

    /**
     * Created during construction, before onCreate, so the listener already exists when
     * bindClickListeners attaches it to the back button and the last-charge row.
     */
    private View.OnClickListener clickListener = new ChargeClickListener(this);

    @Override
    public boolean onKeyDown(int aKeyCode, KeyEvent aEvent) {
        boolean result = false;
        // Back finishes the activity and reports the key as not consumed (false); other keys go to
        // the default handling.
        if (aKeyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        } else {
            result = super.onKeyDown(aKeyCode, aEvent);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 119 with RESULT_OK forwards the success to the caller and closes this
            // screen; a cancel keeps the user here.
            case 119:
                switch (resultCode) {
                    case RESULT_OK:
                        setResult(RESULT_OK);
                        this.finish();
                        break;
                    case RESULT_CANCELED:

                        break;
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy(), so the pay channels are released only once this screen is
        // torn down.
        PayChannelFactory.release();
    }
}
