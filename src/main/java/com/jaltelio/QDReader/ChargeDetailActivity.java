/*
 * Shows the payment page for one recharge channel. onCreate reads the channel key, name, url,
 * source, money and an origin flag from the Intent extras into fields. switchPayFragment then
 * picks the fragment class for that key, passes those fields to it as arguments, commits it into
 * main_container and broadcasts CHARGE_ACTION; a key that it does not match opens the url instead.
 * A BroadcastReceiver registered in onStart and removed in onDestroy listens for four pay actions,
 * and onPayResult turns a "0" result into RESULT_OK. fromChargeActivity decides whether success or
 * going back also leaves this page.
 */
package com.jaltelio.QDReader;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.welvitec.app.R;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.fragment.charge.ChargeAlipayFragment;
import com.jaltelio.QDReader.fragment.charge.ChargeMobileCardPayFragment;
import com.jaltelio.QDReader.fragment.charge.ChargeMobilePayFragment;
import com.jaltelio.QDReader.fragment.charge.ChargePaypalFragment;
import com.jaltelio.QDReader.fragment.charge.ChargeQQWalletFragment;
import com.jaltelio.QDReader.fragment.charge.ChargeTenPayFragment;
import com.jaltelio.QDReader.fragment.charge.ChargeWeiXinFragment;
import com.jaltelio.QDReader.view.AdView;

public class ChargeDetailActivity extends BaseActivity {
    LinearLayout mainContainer;
    LinearLayout adContainer;
    /**
     * One field per fragment type. Several channel keys share the same field, and within one run
     * only the field that matches the key is created.
     */
    ChargeAlipayFragment alipayFragment;
    ChargeMobilePayFragment mobilePayFragment;
    ChargePaypalFragment paypalFragment;
    ChargeMobileCardPayFragment mobileCardFragment;
    ChargeWeiXinFragment weixinFragment;
    ChargeTenPayFragment tenPayFragment;
    ChargeQQWalletFragment qqWalletFragment;
    FragmentManager fragmentManager;
    AdView adView;
    private String url;
    private String channelKey;
    private String name;
    private String source;
    /**
     * Parsed from the "money" string extra; stays 0.0 when that extra is absent or cannot be
     * parsed.
     */
    private double money = 0.0;
    private View contentView;
    /**
     * Set only by the presence of the "isFromChargeActivity" key, whatever its value. When true,
     * this page does not finish on a successful payment and does not start a new ChargeActivity on
     * back.
     */
    private boolean fromChargeActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // 透明状态栏下清除内容区的内边距
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getTranslucentStatus()) {
                // Runs before setContentView and only on KitKat or later when
                // getTranslucentStatus() is true. The padding is cleared on the window's content
                // frame, not on the layout inflated below.
                contentView = ((ViewGroup) getWindow().getDecorView()).findViewById(Window.ID_ANDROID_CONTENT);
                contentView.setPadding(0, 0, 0, 0);
            }

            setContentView(R.layout.charge_detail_layout);
            // Login() is started, but the setup below still runs; a result other than RESULT_OK
            // for request 100 later closes this page.
            if (!isLogin()) {
                Login();
            }
            fragmentManager = getSupportFragmentManager();
            // readExtras must run before switchPayFragment, because buildFragmentArgs copies the
            // fields that readExtras fills.
            readExtras();
            initViews();
            switchPayFragment();
            initAd();
        } catch (Exception e) {
            // Any exception in these steps is logged and the remaining steps are skipped; for
            // example, no ad loads if switching fragments throws.
            QDLog.exception(e);
        }
    }

    private void initAd() {
        adView = (AdView) findViewById(R.id.adview);
        // The position string is set before loadCloudAd so that the load uses it.
        adView.setPos("newcharge1");
        adView.loadCloudAd();
    }

    public void showAdContainer() {
        adContainer.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        mainContainer = (LinearLayout) findViewById(R.id.main_container);
        adContainer = (LinearLayout) findViewById(R.id.adview_layout);//广告模块
        findViewById(R.id.charge_back).setOnClickListener(new BackClickListener(this));
    }

    /**
     * 读取传输参数
     */
    private void readExtras() {

        try {
            Bundle bundle = getIntent().getExtras();
            // Each field changes only when its key is present, so a missing key keeps the declared
            // default: null strings, money 0.0 and fromChargeActivity false.
            if (bundle != null) {
                if (bundle.containsKey("url")) {
                    url = bundle.getString("url");
                }
                if (bundle.containsKey("key")) {
                    channelKey = bundle.getString("key");
                }
                if (bundle.containsKey("name")) {
                    name = bundle.getString("name");
                }
                if (bundle.containsKey("source")) {
                    source = bundle.getString("source");
                }
                if (bundle.containsKey("money")) {
                    // The extra arrives as a string, not a double: "12.5" gives 12.5. A
                    // non-numeric or null value throws; the catch logs it, and
                    // "isFromChargeActivity" is then never checked, which leaves
                    // fromChargeActivity false.
                    money = Double.parseDouble(bundle.getString("money"));
                }
                if (bundle.containsKey("isFromChargeActivity")) {
                    fromChargeActivity = true;
                }
            }
        } catch (Exception e) {
            QDLog.exception(e);
        }
    }

    private void switchPayFragment() {
        // One transaction per call: whatever the chosen branch adds, shows or removes is applied
        // together at commit().
        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
        // A null or empty key adds nothing, yet the empty transaction is still committed and the
        // broadcast still sent. Other keys are compared, ignoring case, against string resources
        // in the order below, and the first match wins.
        if (channelKey == null || "".equals(channelKey)) {
        } else if (channelKey.equalsIgnoreCase(getString(R.string.charge_channel_alipay))) {
            // Each branch follows one rule: create and add the fragment when its field is null;
            // show it when it is already added; otherwise remove the detached instance and add a
            // fresh one. onCreate calls this method once, so on that path the field is null and
            // the add case runs.
            if (alipayFragment == null) {
                alipayFragment = new ChargeAlipayFragment();
                mFragmentTransaction.add(R.id.main_container, alipayFragment);
            } else {
                if (alipayFragment.isAdded()) {
                    mFragmentTransaction.show(this.alipayFragment);
                } else {
                    mFragmentTransaction.remove(this.alipayFragment);
                    this.alipayFragment = new ChargeAlipayFragment();
                    mFragmentTransaction.add(R.id.main_container, alipayFragment);
                }
            }
            // Arguments are attached before commit(), so the fragment holds the current field
            // values when the transaction runs.
            alipayFragment.setArguments(buildFragmentArgs());
        } else if (channelKey.equalsIgnoreCase(getString(R.string.charge_channel_alipay_debitcard))) {//支付宝借记卡
            // The debit card and credit card keys reuse ChargeAlipayFragment; the fragment gets
            // the actual key in its "key" argument.
            if (alipayFragment == null) {
                alipayFragment = new ChargeAlipayFragment();
                mFragmentTransaction.add(R.id.main_container, alipayFragment);
            } else {
                if (alipayFragment.isAdded()) {
                    mFragmentTransaction.show(this.alipayFragment);
                } else {
                    mFragmentTransaction.remove(this.alipayFragment);
                    this.alipayFragment = new ChargeAlipayFragment();
                    mFragmentTransaction.add(R.id.main_container, alipayFragment);
                }
            }
            alipayFragment.setArguments(buildFragmentArgs());
        } else if (channelKey.equalsIgnoreCase(getString(R.string.charge_channel_mobile_sms_mmmarket))) {
        } else if (channelKey.equalsIgnoreCase(getString(R.string.charge_channel_alipay_creditcard))) {
            // Same handling as the two keys above, again with ChargeAlipayFragment.
            if (alipayFragment == null) {
                alipayFragment = new ChargeAlipayFragment();
                mFragmentTransaction.add(R.id.main_container, alipayFragment);
            } else {
                if (alipayFragment.isAdded()) {
                    mFragmentTransaction.show(this.alipayFragment);
                } else {
                    mFragmentTransaction.remove(this.alipayFragment);
                    this.alipayFragment = new ChargeAlipayFragment();
                    mFragmentTransaction.add(R.id.main_container, alipayFragment);
                }
            }
            alipayFragment.setArguments(buildFragmentArgs());
        } else if (channelKey.equalsIgnoreCase(getString(R.string.charge_channel_mobile_sms_yidong))) {
            // The SMS keys here (yidong, wopay, dianxin, liantong) and the plain mobile_sms key
            // further down all reuse mobilePayFragment.
            if (mobilePayFragment == null) {
                mobilePayFragment = new ChargeMobilePayFragment();
                mFragmentTransaction.add(R.id.main_container, mobilePayFragment);
            } else {
                if (mobilePayFragment.isAdded()) {
                    mFragmentTransaction.show(this.mobilePayFragment);
                } else {
                    mFragmentTransaction.remove(this.mobilePayFragment);
                    this.mobilePayFragment = new ChargeMobilePayFragment();
                    mFragmentTransaction.add(R.id.main_container, mobilePayFragment);
                }
            }
            mobilePayFragment.setArguments(buildFragmentArgs());
        } else if (channelKey.equalsIgnoreCase(getString(R.string.charge_channel_mobile_sms_wopay))) {
            if (mobilePayFragment == null) {
                mobilePayFragment = new ChargeMobilePayFragment();
                mFragmentTransaction.add(R.id.main_container, mobilePayFragment);
            } else {
                if (mobilePayFragment.isAdded()) {
                    mFragmentTransaction.show(this.mobilePayFragment);
                } else {
                    mFragmentTransaction.remove(this.mobilePayFragment);
                    this.mobilePayFragment = new ChargeMobilePayFragment();
                    mFragmentTransaction.add(R.id.main_container, mobilePayFragment);
                }
            }

            mobilePayFragment.setArguments(buildFragmentArgs());
        } else if (channelKey.equalsIgnoreCase(getString(R.string.charge_channel_mobile_sms_dianxin))) {
            if (mobilePayFragment == null) {
                mobilePayFragment = new ChargeMobilePayFragment();
                mFragmentTransaction.add(R.id.main_container, mobilePayFragment);
            } else {
                if (mobilePayFragment.isAdded()) {
                    mFragmentTransaction.show(this.mobilePayFragment);
                } else {
                    mFragmentTransaction.remove(this.mobilePayFragment);
                    this.mobilePayFragment = new ChargeMobilePayFragment();
                    mFragmentTransaction.add(R.id.main_container, mobilePayFragment);
                }
            }

            mobilePayFragment.setArguments(buildFragmentArgs());
        } else if (channelKey.equalsIgnoreCase(getString(R.string.charge_channel_mobile_sms_liantong))) {
            if (mobilePayFragment == null) {
                mobilePayFragment = new ChargeMobilePayFragment();
                mFragmentTransaction.add(R.id.main_container, mobilePayFragment);
            } else {
                if (mobilePayFragment.isAdded()) {
                    mFragmentTransaction.show(this.mobilePayFragment);
                } else {
                    mFragmentTransaction.remove(this.mobilePayFragment);
                    this.mobilePayFragment = new ChargeMobilePayFragment();
                    mFragmentTransaction.add(R.id.main_container, mobilePayFragment);
                }
            }

            mobilePayFragment.setArguments(buildFragmentArgs());
        } else if (channelKey.equalsIgnoreCase(getString(R.string.charge_channel_paypal))) {
            // The paypal key is the only one that maps to paypalFragment.
            if (paypalFragment == null) {
                paypalFragment = new ChargePaypalFragment();
                mFragmentTransaction.add(R.id.main_container, paypalFragment);
            } else {
                if (paypalFragment.isAdded()) {
                    mFragmentTransaction.show(this.paypalFragment);
                } else {
                    mFragmentTransaction.remove(this.paypalFragment);
                    this.paypalFragment = new ChargePaypalFragment();
                    mFragmentTransaction.add(R.id.main_container, paypalFragment);
                }
            }

            paypalFragment.setArguments(buildFragmentArgs());
        } else if (channelKey.equalsIgnoreCase(getString(R.string.charge_channel_shenzhou_yidong)) ||
                channelKey.equalsIgnoreCase(getString(R.string.charge_channel_shenzhou_liantong)) ||
                channelKey.equalsIgnoreCase(getString(R.string.charge_channel_shenzhou_dianxin))) {
            // The three shenzhou keys and the mobile_card key below share mobileCardFragment.
            if (mobileCardFragment == null) {
                mobileCardFragment = new ChargeMobileCardPayFragment();
                mFragmentTransaction.add(R.id.main_container, mobileCardFragment);
            } else {
                if (mobileCardFragment.isAdded()) {
                    mFragmentTransaction.show(this.mobileCardFragment);
                } else {
                    mFragmentTransaction.remove(this.mobileCardFragment);
                    this.mobileCardFragment = new ChargeMobileCardPayFragment();
                    mFragmentTransaction.add(R.id.main_container, mobileCardFragment);
                }
            }

            mobileCardFragment.setArguments(buildFragmentArgs());
        } else if (channelKey.equalsIgnoreCase(getString(R.string.charge_channel_mobile_sms))) {
            // Same fragment and the same rule as the SMS operator keys above.
            if (mobilePayFragment == null) {
                mobilePayFragment = new ChargeMobilePayFragment();
                mFragmentTransaction.add(R.id.main_container, mobilePayFragment);
            } else {
                if (mobilePayFragment.isAdded()) {
                    mFragmentTransaction.show(this.mobilePayFragment);
                } else {
                    mFragmentTransaction.remove(this.mobilePayFragment);
                    this.mobilePayFragment = new ChargeMobilePayFragment();
                    mFragmentTransaction.add(R.id.main_container, mobilePayFragment);
                }
            }

            mobilePayFragment.setArguments(buildFragmentArgs());
        } else if (channelKey.equalsIgnoreCase(getString(R.string.charge_channel_mobile_card))) {
            if (mobileCardFragment == null) {
                mobileCardFragment = new ChargeMobileCardPayFragment();
                mFragmentTransaction.add(R.id.main_container, mobileCardFragment);
            } else {
                if (mobileCardFragment.isAdded()) {
                    mFragmentTransaction.show(this.mobileCardFragment);
                } else {
                    mFragmentTransaction.remove(this.mobileCardFragment);
                    this.mobileCardFragment = new ChargeMobileCardPayFragment();
                    mFragmentTransaction.add(R.id.main_container, mobileCardFragment);
                }
            }

            mobileCardFragment.setArguments(buildFragmentArgs());
        } else if (channelKey.equalsIgnoreCase(getString(R.string.charge_channel_weixin))) {
            if (weixinFragment == null) {
                weixinFragment = new ChargeWeiXinFragment();
                mFragmentTransaction.add(R.id.main_container, weixinFragment);
            } else {
                if (weixinFragment.isAdded()) {
                    mFragmentTransaction.show(this.weixinFragment);
                } else {
                    mFragmentTransaction.remove(this.weixinFragment);
                    this.weixinFragment = new ChargeWeiXinFragment();
                    mFragmentTransaction.add(R.id.main_container, weixinFragment);
                }
            }
            weixinFragment.setArguments(buildFragmentArgs());
        } else if (channelKey.equalsIgnoreCase(getString(R.string.charge_channel_tenpay))) {
            if (tenPayFragment == null) {
                tenPayFragment = new ChargeTenPayFragment();
                mFragmentTransaction.add(R.id.main_container, tenPayFragment);
            } else {
                if (tenPayFragment.isAdded()) {
                    mFragmentTransaction.show(this.tenPayFragment);
                } else {
                    mFragmentTransaction.remove(this.tenPayFragment);
                    this.tenPayFragment = new ChargeTenPayFragment();
                    mFragmentTransaction.add(R.id.main_container, tenPayFragment);
                }
            }
            tenPayFragment.setArguments(buildFragmentArgs());
        } else if (channelKey.equalsIgnoreCase(getString(R.string.charge_channel_qqwallet))) {
            if (qqWalletFragment == null) {
                qqWalletFragment = new ChargeQQWalletFragment();
                mFragmentTransaction.add(R.id.main_container, qqWalletFragment);
            } else {
                if (qqWalletFragment.isAdded()) {
                    mFragmentTransaction.show(this.qqWalletFragment);
                } else {
                    mFragmentTransaction.remove(this.qqWalletFragment);
                    this.qqWalletFragment = new ChargeQQWalletFragment();
                    mFragmentTransaction.add(R.id.main_container, qqWalletFragment);
                }
            }
            qqWalletFragment.setArguments(buildFragmentArgs());
        } else {
            // A key that none of the branches matches opens the url extra through openInternalUrl,
            // which may be null if that extra was missing; the transaction is then committed
            // empty.
            openInternalUrl(url);
        }

        mFragmentTransaction.commit();
        // The CHARGE_ACTION broadcast is sent after every call, whichever branch ran.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.CHARGE_ACTION");
        sendBroadcast(intent);
    }

    private Bundle buildFragmentArgs() {
        Bundle args = new Bundle();
        // Money goes out as a double under "moneyNum", not as the "money" string it arrived as;
        // missing string extras are stored as null.
        args.putString("key", channelKey);
        args.putString("name", name);
        args.putString("url", url);
        args.putString("source", source);
        args.putDouble("moneyNum", money);
        return args;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // payReceiver is registered once, for these four pay actions, and is unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.QQWALLET_PAY");
        filter.addAction("android.intent.action.WEIXIN_PAY");
        filter.addAction("android.intent.action.TENCTNT_PAY");
        filter.addAction("android.intent.action.ALIPAY");
        //注册广播
        if (!payReceiverRegistered) {
            // The flag keeps a later onStart, such as one after returning from another screen,
            // from registering the same receiver a second time.
            registerReceiver(payReceiver, filter);
            payReceiverRegistered = true;
        }
    }


    public void onPayResult(String result) {
        // result must be a decimal integer string; anything else throws NumberFormatException out
        // of this method. Only 0 counts as success, and other codes leave the page and its result
        // unchanged.
        int payResult = Integer.parseInt(result);
        if (payResult == 0) {//支付成功
            setResult(RESULT_OK);
            // When opened from ChargeActivity the page stays open after a success; otherwise it
            // closes, and the caller receives RESULT_OK.
            if (!fromChargeActivity) {
                finish();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the one-time registration in onStart.
        unregisterReceiver(payReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QDLog.d("requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);

        // Request 100 closes this page when it returns any result other than RESULT_OK.
        if (requestCode == 100) {
            if (resultCode != RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * Built with this activity at construction time, so it exists before onStart registers it.
     */
    private BroadcastReceiver payReceiver = new PayResultReceiver(this);
    /**
     * Starts as false and becomes true the first time onStart registers payReceiver.
     */
    private boolean payReceiverRegistered;


    public void backToCharge() {
        // Coming from ChargeActivity, only this page is finished; otherwise a new ChargeActivity
        // is started first, and then this page finishes.
        if (!fromChargeActivity) {
            Intent intent = new Intent();
            intent.setClass(this, ChargeActivity.class);
            startActivity(intent);
        }
        this.finish();
    }
}
