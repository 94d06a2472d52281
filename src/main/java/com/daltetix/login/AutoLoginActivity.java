/*
 * Shows a one-tap login screen for a phone number passed in the starting Intent, with the number
 * masked and a description chosen by operatorType. The login button is allowed only when the
 * privacy-policy box is chosen, and it hands off to LoginPresenter.autoLogin. The other-number
 * link opens MobileLoginActivity for a result. The static start method chooses between this screen
 * and MobileLoginActivity from operatorType, and onCreate attaches the presenter before the views
 * are set up.
 */
package com.daltetix.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaltelio.QDReader.component.login.QDLoginManager;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.privacypolicy.AutoLoginPrivacyPolicyTextView;
import com.daltetix.privacypolicy.PrivacyPolicyManager;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class AutoLoginActivity extends BaseActivity implements View.OnClickListener {

    private View mTitleBack;
    private TextView mMobileView;
    private TextView mOperatorDescView;
    private Button mLoginButton;
    private TextView mElseMobileView;
    private AutoLoginPrivacyPolicyTextView mPrivacyPolicyTv;

    /**
     * Attached to this activity in onCreate and used only by the login button.
     */
    private LoginPresenter mLoginPresenter;

    private String phoneNumber;
    private int operatorType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CosXLog.i("HXLogTag_Login", "AutoLoginActivity onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_login);
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.attach(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QDLoginManager.getInstance().onDestroy();
    }

    private void initView() {
        CosXLog.i("HXLogTag_Login", "AutoLoginActivity initView");
        // A missing extra defaults to 1, which selects the first description string.
        operatorType = getIntent().getIntExtra("operatorType", 1);
        phoneNumber = getIntent().getStringExtra("phoneNumber");

        mTitleBack = findViewById(R.id.titleBack);
        mMobileView = (TextView) findViewById(R.id.mobile_tv);
        // Runs right after the view lookup; its null check, and the one in setOperatorDesc, skip
        // the text when a view is absent.
        setMobile();
        mOperatorDescView = (TextView) findViewById(R.id.operator_desc_tv);
        setOperatorDesc();
        mLoginButton = (Button) findViewById(R.id.login_btn);
        // The button is enabled at full opacity from the start; only the privacy check in onClick
        // can hold it back.
        mLoginButton.setEnabled(true);
        mLoginButton.setAlpha(1.0f);
        mElseMobileView = (TextView) findViewById(R.id.else_mobile_tv);
        mPrivacyPolicyTv = (AutoLoginPrivacyPolicyTextView) findViewById(R.id.tx_privacypolicy);
        mPrivacyPolicyTv.setOperatorType(operatorType);

        mTitleBack.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
        mElseMobileView.setOnClickListener(this);
    }

    private void setMobile() {
        if (mMobileView == null) {
            return;
        }

        if (!TextUtils.isEmpty(phoneNumber)) {
            // Masks the middle four of eleven digits, so "12345678901" becomes "123····8901"; a
            // number without eleven consecutive digits is shown unchanged.
            String mobileText = phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1····$2");
            mMobileView.setText(mobileText);
        }
    }

    private void setOperatorDesc() {
        if (mOperatorDescView == null) {
            return;
        }
        // Values 1 and 2 have their own strings; every other value, including 3, falls to the
        // default string.
        switch (operatorType) {
            case 1:
                mOperatorDescView.setText(R.string.auto_login_operator_desc_yidong);
                break;
            case 2:
                mOperatorDescView.setText(R.string.auto_login_operator_desc_liantong);
                break;
            default:
                mOperatorDescView.setText(R.string.auto_login_operator_desc_dianxin);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back and the other-number link always work; the login button shows the disagree toast
        // until the privacy box is chosen.
        if ((id != R.id.login_btn) || mPrivacyPolicyTv.getIsChosen()) {
            switch (id) {
                case R.id.titleBack:
                    finish();
                    break;
                case R.id.else_mobile_tv:
                    onElseLoginClick();
                    break;
                case R.id.login_btn:
                    onAutoLoginClick();
                    break;
                default:
                    break;
            }
        } else {
            PrivacyPolicyManager.getInstance().showDisagreeToast(this);
        }
    }

    private void onAutoLoginClick() {
        CosXLog.i("HXLogTag_Login", "AutoLoginActivity onAutoLoginClick");
        mLoginPresenter.autoLogin();
    }

    private void onElseLoginClick() {
        CosXLog.i("HXLogTag_Login", "AutoLoginActivity onElseLoginClick");
        Intent intent = new Intent();
        intent.setClass(this, MobileLoginActivity.class);
        intent.putExtra("ScreenIndex", 1);
        // Passes ScreenIndex 1 and request code 110, the same pair that start uses for its
        // fallback.
        startActivityForResult(intent, 110);
    }

    /**
     * An operatorType of 1 to 3 opens this screen with the number; any other value opens
     * MobileLoginActivity for a result, and only when context is an Activity, so other contexts
     * start nothing.
     */
    public static void start(Context context, int operatorType, String phoneNumber) {
        Intent intent = new Intent();
        if (operatorType > 0 && operatorType < 4) {
            intent.setClass(context, AutoLoginActivity.class);
            intent.putExtra("operatorType", operatorType);
            intent.putExtra("phoneNumber", phoneNumber);
            context.startActivity(intent);
        } else {
            intent.setClass(context, MobileLoginActivity.class);
            intent.putExtra("ScreenIndex", 1);
            if(context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 110);
            }
        }

    }

    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        // Reports the focus change to Matrix's AppMethodBeat tracing.
        AppMethodBeat.at(this, hasFocus);
    }
}
