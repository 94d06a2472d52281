/*
 * Password login screen with two account tabs. Text watchers keep the login button enabled only
 * for a non-empty account and a trimmed password of 6 to 20 characters, and they toggle the clear
 * and visibility icons. Pressing login checks the network. pwdLogin then locks the fields, adjusts
 * the username for the first tab and hands the request to QDLoginUtil, whose callbacks restore the
 * fields, show errors, reveal a captcha or finish the screen. A login-complete broadcast also
 * closes the screen once the user manager reports a login.
 */
package com.daltetix.login2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.api.Host;
import com.jaltelio.QDReader.component.user.QDLoginManager;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.core.tool.NetworkUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.util.Navigator;
import com.daltetix.util.QDEditTextUtil;
import com.daltetix.util.QDLoginUtil;
import com.daltetix.view.loadbutton.CircularProgressButton;

import skin.support.content.res.SkinCompatResources;

public class AccountLoginActivity extends BaseActivity implements View.OnClickListener, QDLoginUtil.ILoginCallBack {

    /**
     * Performs the actual login; this activity is its callback from onCreate until onDestroy
     * clears it.
     */
    private QDLoginUtil mLoginUtil;
    private LoadingDialogDelegate mLoadingDelegate;

    //title
    private View mTitleBack;

    //login tabs
    private TextView mAccountWelvitecTv;
    private TextView mAccountIxlefenTv;
    /**
     * mBottomLine underlines the Welvitec tab and mBottomLine2 the Ixlefen tab;
     * onAccountTypeChange shows only the selected one.
     */
    private View mBottomLine;
    private View mBottomLine2;

    // account view
    private EditText mAccountEditText;
    private ImageView mAccountClear;

    //password view
    private EditText mPasswordEditText;
    private ImageView mPasswordClear;
    private ImageView mPasswordVisibleBtn;
    private Button mLoginBtn;
    private TextView mForgetTv;
    private TextView mRegisterTv;

    //验证码
    private View mValidateLayout;
    /**
     * Captcha input; its row stays gone until showYZM shows it, and pwdLogin reads this text only
     * while the row is visible.
     */
    private EditText mValidateEdit;
    private ImageView mValidateImage;
    private View mValidateRefreshBtn;

    /**
     * 101 selects the Welvitec tab and 102 the Ixlefen tab. The value is passed to QDLoginUtil
     * through setLoginType2.
     */
    private int mLoginType = 101;
    /**
     * Flipped by onPasswordVisibleClick before it is used, so initView sets it to true in order to
     * end up in hidden mode.
     */
    private boolean isShowPassword = false;

    /**
     * Closes the screen when a completed login is broadcast, but only if the user manager confirms
     * the login and the activity is not already finishing.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE".equals(action)) {
                boolean isLogin = QDUserManager.getInstance().isLogin();
                if (isLogin && !isFinishing()) {
                    finish();
                }
            }
        }
    };

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.WXLOGIN");
        filter.addAction("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE");
        // Registration failures are swallowed so that onCreate still completes.
        try {
            registerReceiver(receiver, filter);
        } catch (Exception ex) {
            //process the unregistered exceptions or system exceptions
        }
    }

    private void unregisterReceiver() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException;
        // catching it lets onDestroy continue.
        try {
            unregisterReceiver(receiver);
        } catch (Exception ex) {
            //process the unregistered exceptions or system exceptions
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_login);
        mLoginUtil = new QDLoginUtil(this);
        mLoginUtil.setCallBack(this);
        mLoadingDelegate = new LoadingDialogDelegate(this);
        initView();
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        // Tears down what onCreate set up: the loading dialog, the login callback and the
        // receiver, plus the shared login manager.
        super.onDestroy();
        mLoadingDelegate.onDestroy();
        mLoginUtil.setCallBack(null);
        QDLoginManager.getInstance().onDestroy();
        unregisterReceiver();
    }

    private void initView(){
        mTitleBack = findViewById(R.id.titleBack);
        mAccountWelvitecTv = (TextView) findViewById(R.id.account_welvitec);
        mAccountIxlefenTv = (TextView) findViewById(R.id.account_ixlefen);
        mBottomLine = findViewById(R.id.account_bottom_line);
        mBottomLine2 = findViewById(R.id.account_bottom_line2);
        mAccountEditText = (EditText) findViewById(R.id.phone_et);
        mPasswordEditText = (EditText) findViewById(R.id.password_et);
        mAccountClear = (ImageView) findViewById(R.id.account_clear);
        mPasswordClear = (ImageView) findViewById(R.id.password_clear);
        mPasswordVisibleBtn = (ImageView) findViewById(R.id.password_visible_iv);
        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mForgetTv = (TextView) findViewById(R.id.forget_tv);
        mRegisterTv = (TextView) findViewById(R.id.register_tv);
        mValidateLayout = findViewById(R.id.yanzhengma_layout);
        mValidateEdit = (EditText) findViewById(R.id.yanzhengma_eidttext);
        mValidateImage = (ImageView) findViewById(R.id.yanzhengma_img);
        mValidateRefreshBtn = findViewById(R.id.yanzhengma_refresh);

        // The clear and visibility icons start hidden and appear only once the matching field has
        // text; the captcha row stays gone until it is requested.
        mAccountClear.setVisibility(View.INVISIBLE);
        mPasswordClear.setVisibility(View.INVISIBLE);
        mPasswordVisibleBtn.setVisibility(View.INVISIBLE);
        mValidateLayout.setVisibility(View.GONE);

        mTitleBack.setOnClickListener(this);
        mAccountClear.setOnClickListener(this);
        mPasswordClear.setOnClickListener(this);
        mPasswordVisibleBtn.setOnClickListener(this);
        mAccountWelvitecTv.setOnClickListener(this);
        mAccountIxlefenTv.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mForgetTv.setOnClickListener(this);
        mRegisterTv.setOnClickListener(this);
        mValidateRefreshBtn.setOnClickListener(this);
        // Paints the default tab before the saved last login type may switch it below.
        onAccountTypeChange();
        // Setting this to true and then toggling leaves the password hidden, with the closed-eye
        // icon and the password input type applied.
        isShowPassword = true;
        onPasswordVisibleClick();
        // Stays disabled until a text watcher sees valid input; both watchers recompute the state
        // from both fields.
        mLoginBtn.setEnabled(false);

        mAccountEditText.addTextChangedListener(new MyTextWatch() {
            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                // The account is counted untrimmed here, but the password is trimmed. For example,
                // account "a" with password "  12345 " gives a password length of 5 and keeps
                // login disabled.
                int passwordLen = mPasswordEditText.getText().toString().trim().length();
                mLoginBtn.setEnabled((s != null &&  s.length()>0) && (passwordLen >= 6 && passwordLen <=20));
                mAccountClear.setVisibility((s != null &&  s.length()>0 ) ? View.VISIBLE : View.INVISIBLE);
            }
        });

        mPasswordEditText.addTextChangedListener(new MyTextWatch() {
            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                // Here the account is counted after trimming, so spaces alone do not count as an
                // account.
                int accountLen = mAccountEditText.getText().toString().trim().length();
                mPasswordVisibleBtn.setVisibility((s != null && s.length() > 0) ? View.VISIBLE : View.INVISIBLE);
                mPasswordClear.setVisibility((s != null && s.length() > 0) ? View.VISIBLE : View.INVISIBLE);
                // When the password changes, a trimmed password of 6 to 20 characters together
                // with a non-empty trimmed account enables login.
                int passwordLen = s == null ? 0 : s.toString().trim().length();
                mLoginBtn.setEnabled((passwordLen >= 6 && passwordLen <= 20) && accountLen > 0);
            }
        });

        // The setting defaults to "1". A value of 1 opens the Ixlefen tab and any other number
        // opens Welvitec. Integer.valueOf throws NumberFormatException on non-numeric text.
        int lastLoginType = Integer.valueOf(QDConfig.getInstance().GetSetting("lastLoginSuccessStatus", "1"));
        if (lastLoginType == 1) {
            onIxlefenClick();
        } else {
            onWelvitecClick();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the analytics agent before dispatching on the view id.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.titleBack:
                finish();
                break;
            case R.id.login_btn:
                onLoginClick();
                break;
            case R.id.account_welvitec:
                onWelvitecClick();
                break;
            case R.id.account_ixlefen:
                onIxlefenClick();
                break;
            case R.id.account_clear:
                onAccountClear();
                break;
            case R.id.password_clear:
                onPasswordClear();
                break;
            case R.id.password_visible_iv:
                onPasswordVisibleClick();
                break;
            case R.id.forget_tv:
                onForgetClick();
                break;
            case R.id.register_tv:
                onRegisterClick();
                break;
            case R.id.yanzhengma_refresh:
                onValidateRefreshClick();
                break;
            default:
                break;
        }
    }


    /**
     * 101 and 102 are the only login types set. A tab click only repaints the tabs and leaves the
     * field contents as they are.
     */
    private void onWelvitecClick(){
        mLoginType = 101;
        onAccountTypeChange();
    }

    private void onIxlefenClick(){
        mLoginType = 102;
        onAccountTypeChange();
    }

    private void onAccountTypeChange(){
        // The selected tab uses color_text1 and the other uses color_text3, both read through the
        // skin resources so the current skin applies.
        mAccountWelvitecTv.setTextColor(mLoginType == 101 ? SkinCompatResources.getInstance().getColor(R.color.color_text1) : SkinCompatResources.getInstance().getColor(R.color.color_text3));
        mAccountIxlefenTv.setTextColor(mLoginType == 102 ? SkinCompatResources.getInstance().getColor(R.color.color_text1) : SkinCompatResources.getInstance().getColor(R.color.color_text3));
        mBottomLine.setVisibility(mLoginType == 101 ? View.VISIBLE : View.INVISIBLE);
        mBottomLine2.setVisibility(mLoginType == 102 ? View.VISIBLE : View.INVISIBLE);
    }

    private void onAccountClear(){
        mAccountEditText.setText("");
    }

    private void onPasswordClear(){
        mPasswordEditText.setText("");
    }

    private void onPasswordVisibleClick(){
        isShowPassword = !isShowPassword;
        // Both modes combine the text class with a variation: visible-password when shown,
        // password when hidden.
        mPasswordEditText.setInputType(isShowPassword ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
        mPasswordVisibleBtn.setImageResource(isShowPassword ? R.drawable.ic_icon_login_eye_on : R.drawable.ic_icon_login_eye_off);
        QDEditTextUtil.setSection(mPasswordEditText);
    }

    private void onLoginClick(){
        // Login proceeds if either Wi-Fi or mobile data is available. With neither, the message
        // for error code -10004 is shown and nothing is sent.
        if (!NetworkUtil.isWifiAvailable() && !NetworkUtil.isMobileNetwork()) {
            QDToast.show(AccountLoginActivity.this, ErrorCode.getResultMessage(-10004), Toast.LENGTH_LONG);
        } else {
            pwdLogin();
        }

    }

    /**
     * 忘记密码
     */
    private void onForgetClick(){
        // Opens the account validation page on the host from Host.getYWSafeHost, tagged as coming
        // from the app, through Navigator.
        String forgetPassworddUrl = Host.getYWSafeHost()
                + "/mobile/validateuser?from=app";
        Navigator.to(AccountLoginActivity.this, forgetPassworddUrl);
    }

    private void onRegisterClick(){
        Intent registerIntent = new Intent(AccountLoginActivity.this, RegisterActivity.class);
        startActivity(registerIntent);
    }

    private void onValidateRefreshClick(){
        // Clears the typed captcha and resubmits the login, so the captcha value sent is an empty
        // string.
        mValidateEdit.setText("");
        pwdLogin();
    }

    private void dismissLoading() {
        mLoadingDelegate.dismissLoading();
    }

    private void showLoading(String msg) {
        mLoadingDelegate.showLoading(msg);
    }

    private void pwdLogin() {
        // The fields stay locked during the request. The blank-input path and the onError,
        // onMultiError, onDialogDismiss and showYZM callbacks unlock them; onSuccess and
        // onPublishMessage do not.
        mAccountEditText.clearFocus();
        mPasswordEditText.clearFocus();
        mAccountEditText.setEnabled(false);
        mPasswordEditText.setEnabled(false);
        String username = mAccountEditText.getText() == null ? "" : mAccountEditText.getText().toString().trim();
        String pwd = mPasswordEditText.getText() == null ? "" : mPasswordEditText.getText().toString().trim();

        // Blank input unlocks the fields again and returns before any loading state or request.
        if (QDLoginUtil.isBlank(username) || QDLoginUtil.isBlank(pwd)) {
            mAccountEditText.setEnabled(true);
            mPasswordEditText.setEnabled(true);
            QDToast.show(AccountLoginActivity.this, getString(R.string.login_username_password_error_01), Toast.LENGTH_LONG);
            return;
        }

        // Welvitec accounts are sent with the ".hx" suffix
        if (mLoginType == 101) {
            // For example, "reader" becomes "reader.hx" while "reader.hx" is left unchanged; the
            // field is then updated to show the name that is sent.
            if (!username.endsWith(".hx")) {
                username = username + ".hx";
            }
            mAccountEditText.setText(username);
        }
        // The tab's type is given to the helper before the request. The cast below requires the
        // layout's login button to be a CircularProgressButton, which keeps loading until a
        // callback calls setButtonSuccess.
        mLoginUtil.setLoginType2(mLoginType);
        mAccountEditText.setText(username);
        ((CircularProgressButton)mLoginBtn).startLoading(R.string.login_title_txt_zhong);
        String validateStr = null;
        // validateStr stays null while the captcha row is hidden. Once showYZM has shown the row,
        // it holds the trimmed text, which may be empty.
        if (mValidateLayout.getVisibility() == View.VISIBLE && mValidateEdit.getText() != null) {
            validateStr = mValidateEdit.getText().toString().trim();
        }

        mLoginUtil.pwdLogin(username, pwd, validateStr);
    }

    @Override
    public void onError(String message) {
        dismissLoading();
        ((CircularProgressButton)mLoginBtn).setButtonSuccess();
        mAccountEditText.setEnabled(true);
        mPasswordEditText.setEnabled(true);
        QDToast.show(AccountLoginActivity.this, message, Toast.LENGTH_LONG);
    }

    @Override
    public void onSuccess(boolean finish, int loginType) {
        // Marks success for the caller, hides the keyboard and closes the loading dialog; the
        // screen finishes only when the helper passes finish as true.
        setResult(RESULT_OK);
        QDLoginUtil.setSelectedSex();
        InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPasswordEditText.getWindowToken(), 0);
        dismissLoading();
        if (finish) {
            finish();
        }
    }


    /**
     * Restores the button and fields the same way onError does, but shows no toast.
     */
    @Override
    public void onMultiError() {
        dismissLoading();
        ((CircularProgressButton)mLoginBtn).setButtonSuccess();
        mAccountEditText.setEnabled(true);
        mPasswordEditText.setEnabled(true);
    }

    @Override
    public void onDialogDismiss() {
        dismissLoading();
        ((CircularProgressButton)mLoginBtn).setButtonSuccess();
        mAccountEditText.setEnabled(true);
        mPasswordEditText.setEnabled(true);
    }

    @Override
    public void onPublishMessage(String title) {
        // Shows the message but leaves the fields and the login button in their current state.
        dismissLoading();
        QDToast.show(AccountLoginActivity.this, title, Toast.LENGTH_LONG);
    }

    @Override
    public void showYZM(String captchaImageUrl) {
        // Reveals the captcha row and loads its image. The button and fields are restored so the
        // user can type the code and press login again, which then sends it.
        mValidateLayout.setVisibility(View.VISIBLE);
        GlideLoaderUtil.load(mValidateImage, captchaImageUrl);
        ((CircularProgressButton)mLoginBtn).setButtonSuccess();
        mAccountEditText.setEnabled(true);
        mPasswordEditText.setEnabled(true);
    }

}
