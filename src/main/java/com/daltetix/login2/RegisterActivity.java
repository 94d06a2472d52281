/*
 * Runs a two-part phone registration screen. Part 1 takes the area code and phone number; part 2,
 * inflated from a stub on first use, takes the SMS code and password. Clicks lead to
 * account-check, SMS-send and register calls on YWLogin, and every result comes back through the
 * shared ywCallBack, where mPart decides which part's views and buttons are touched. An image
 * captcha request arrives through doValidate, which stores the validator and session key so the
 * next submit goes to the captcha first. A successful register triggers a password login through
 * QDLoginUtil, which reports back to this activity's ILoginCallBack methods.
 */
package com.daltetix.login2;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.component.user.QDLoginManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.framework.core.tool.NetworkUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.login.RegisterCountryCodeActivity;
import com.daltetix.util.Navigator;
import com.daltetix.util.QDDialogUtils;
import com.daltetix.util.QDEditTextUtil;
import com.daltetix.util.QDLoginUtil;
import com.daltetix.util.QDTimer;
import com.daltetix.view.loadbutton.CircularProgressButton;
import com.ixlefen.ywlogin.YWLogin;
import com.ixlefen.ywlogin.login.ImgValidateInterface;
import com.ixlefen.ywlogin.login.YWCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

/**
 * Serves as the click listener for the part 1 and title views, and as the callback that
 * QDLoginUtil reports to after the post-register login.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, QDLoginUtil.ILoginCallBack {


    private static final String TAG = "register";

    private TextView mAreaView;
    private EditText mPhoneEditView;
    private Button mLoginButton1;
    private Button mLoginButton2;
    private EditText mPasswordEditView;
    private EditText mValidateEditView;
    private ImageView mShowPassword;
    private TextView mValidateGetView2;
    private View mImgValidateLayout1;
    private EditText mImageValidateEdit1;
    private ImageView mValidateImage1;
    private ImageView mValidateImage2;
    private View mValidateRefreshBtn1;
    private EditText mImageValidateEdit2;
    private View mImgValidateLayout2;

    private int mBreakStep = -1;

    /**
     * Step values passed to check(), which uses them to choose which validations to run before the
     * network check.
     */
    private final static int STEP_REGISTER = 1;
    private final static int STEP_GET_SMS = 2;

    private View mViewPart1;
    private View mViewPart2;
    private View mTitleBack;
    /**
     * Which part is showing, 1 or 2. It changes only in switchPart, and the YWLogin callbacks read
     * it to decide which buttons, captcha views and follow-up calls to use.
     */
    private int mPart = 1;
    private TextView mUserAgreementView;
    private QDTimer mTimer;
    private boolean isShowPwd = false;
    /**
     * Non-null while an image captcha is pending. bindMobile and check(STEP_GET_SMS) then submit
     * the typed captcha through it instead of their normal call. onSendPhoneCheckCode clears it
     * when the SMS is sent from part 1.
     */
    private ImgValidateInterface mValidateInterface;
    /**
     * Overwritten by both doValidate and onSendPhoneCheckCode, so it holds the newest session.
     * Captcha submits and register() read it.
     */
    private String mSessionKey;
    /**
     * Set only by onSendPhoneCheckCode; register() sends it with the SMS code.
     */
    private String mPhoneKey;
    private View mValidateRefreshBtn2;

    /**
     * Shared by every YWLogin call in this activity, so each handler must check mPart to know
     * which screen part triggered it.
     */
    private YWCallBack ywCallBack = new YWCallBack() {

        @Override
        public void onSuccess(JSONObject data) {
            // Both settings are written before data is checked, so they are stored even when no
            // login follows.
            QDConfig.getInstance().SetSetting("lastLoginSuccessStatus", "1");
            QDConfig.getInstance().SetSetting("FirstLoginedTips", "1");
            // With null data the settings are still written, but no login is attempted.
            if (data != null) {
                login();
            }
        }

        @Override
        public void onError(int errorCode, String message) {
            // Either the code -11001 or a message equal to the account-existed string is treated
            // as an existing account, and the user is offered the login dialog instead of an error
            // toast.
            if (errorCode == -11001 || getString(R.string.register_message_account_existed).equals(message)) {
                goToLogin();
            } else {
                // Restores the progress button of the part that is showing so it can be pressed
                // again.
                if (mPart == 1) {
                    ((CircularProgressButton) mLoginButton1).setButtonSuccess();
                }
                if (mPart == 2) {
                    ((CircularProgressButton) mLoginButton2).setButtonSuccess();
                }

                // The code is appended in parentheses; for example, message "failed" with code 5
                // shows as "failed(5)".
                QDToast.showAtCenter(RegisterActivity.this, message + "(" + errorCode + ")", Toast.LENGTH_LONG);
            }
        }


        @Override
        public void onVerifyCodeLogin(String errorCode, String message) {

        }

        @Override
        public void doValidate(ImgValidateInterface validateInterface, String imgSrcUrl, String sessionKey) {
            // Stored for bindMobile, check and onRefreshValidate, which submit or refresh the
            // captcha through it.
            mValidateInterface = validateInterface;
            mSessionKey = sessionKey;
            Log.d(TAG, "RegisterMobileInputView: doValidate  Method-----------sessionKey=" + sessionKey + "  ;imgSrcUrl=" + imgSrcUrl);
            showImageValidateCode(imgSrcUrl);
        }

        @Override
        public void onGetValidateCode(String sessionKey, String errorMsg, boolean refresh) {

        }

        @Override
        public void onSendPhoneCheckCode(String phoneKey, String sessionKey) {
            mSessionKey = sessionKey;
            mPhoneKey = phoneKey;

            // From part 1, a sent SMS moves the screen to part 2, where bindPart2 starts the
            // countdown. From part 2, it restarts the countdown directly.
            if (mPart == 1) {
                //重置图形验证码状态，避免第一次验证码发送错误导致 本次验证码不展示的bug
                mValidateInterface = null;
                switchPart(2);
            } else if (mPart == 2) {
                setTimer();
            }
        }


        @Override
        public void onCheckAccount(boolean exist) {
            if (exist) {
                //注册过-去登录
                goToLogin();
            } else {
                // For an unregistered number, part 2 asks for a fresh image captcha and part 1
                // goes on to send the SMS code.
                if (mPart == 2) {
                    YWLogin.getValidateCode(ywCallBack);
                }
                if (mPart == 1) {
                    sendPhoneCode();
                }

            }

        }

        @Override
        public void onGetPhoneArea(JSONArray areaArray) {

        }

        @Override
        public void onReSendEmail(String errorMessage) {

        }


        @Override
        public void onAutoCheckLoginStatus(int errorCode, String sessionKey, JSONObject userInfo) {
        }

    };

    /**
     * Installed on mLoginUtil by sendPhoneCode. Success starts the resend countdown; an error
     * restores the current button and shows the message.
     */
    QDLoginUtil.ILoginMobileValidateCallBack validateCallBack = new QDLoginUtil.ILoginMobileValidateCallBack() {
        @Override
        public void onSuccess(String sessionKey) {
            setTimer();
        }

        @Override
        public void onError(String message) {
            loginActionError(message);
        }
    };


    private QDLoginUtil mLoginUtil;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Created before initView, because the click handlers and callbacks reach it through
        // sendPhoneCode and login.
        mLoginUtil = new QDLoginUtil(this);
        mLoginUtil.setCallBack(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the callback that onCreate set on mLoginUtil.
        mLoginUtil.setCallBack(null);
        QDLoginManager.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 104 is the request code used by onAreaClick. The returned code replaces the area text,
        // which changes both the phone length rule on the next keystroke and the prefix added to
        // the account.
        if (requestCode == 104 && resultCode == RESULT_OK
                && data != null && data.hasExtra("CountryCode")) {
            String code = data.getStringExtra("CountryCode");
            mAreaView.setText(code);

        }

    }

    private void initView() {
        mTitleBack = findViewById(R.id.titleBack);
        mUserAgreementView = (TextView) findViewById(R.id.user_agreement_tv);
        //手机号部分
        mViewPart1 = findViewById(R.id.register_part_1);
        mAreaView = (TextView) findViewById(R.id.phone_area_tv);
        mPhoneEditView = (EditText) findViewById(R.id.phone_et);
        mLoginButton1 = (Button) findViewById(R.id.login_btn);

        mImgValidateLayout1 = findViewById(R.id.yanzhengma_layout);
        mImageValidateEdit1 = (EditText) findViewById(R.id.yanzhengma_eidttext);
        mValidateImage1 = (ImageView) findViewById(R.id.yanzhengma_img);
        mValidateRefreshBtn1 = findViewById(R.id.yanzhengma_refresh);

        // Hides the captcha row, clears the inputs and disables the button until a valid-length
        // number is typed.
        bindPart1();

        Resources res = getResources();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(SkinCompatResources.getInstance().getColor(R.color.color_text1));
        String code = res.getString(R.string.my_readed_txt) + res.getString(R.string.agree_txt);
        SpannableString spannableString = new SpannableString(code);
        // Colours from offset 7 to the end of the combined text; setSpan throws if the combined
        // string is shorter than 7 characters.
        spannableString.setSpan(colorSpan, 7, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mUserAgreementView.setText(spannableString);

        mTitleBack.setOnClickListener(this);
        mAreaView.setOnClickListener(this);
        mLoginButton1.setOnClickListener(this);
        mValidateRefreshBtn1.setOnClickListener(this);
        mUserAgreementView.setOnClickListener(this);

        // 手机号输入框编辑监听器
        mPhoneEditView.addTextChangedListener(new MyTextWatch() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // The area text is read on each keystroke, so changing the area only takes effect
                // on the next edit.
                String code = mAreaView.getText().toString();
                if (!CommonUtil.isAbroad(code)) {
                    QDEditTextUtil.setMaxLength(mPhoneEditView, 11);
                    // When isAbroad is false, the field is capped at 11 characters and the button
                    // is enabled only at exactly 11; for example, 10 digits leave it disabled.
                    // Otherwise the cap is 15 and the button needs at least 6.
                    mLoginButton1.setEnabled(s.length() == 11);
                } else {
                    QDEditTextUtil.setMaxLength(mPhoneEditView, 15);
                    mLoginButton1.setEnabled(s.length() >= 6);
                }

            }
        });


    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Handles only the part 1 and title views; part 2 views use mPart2ClickListener, even
        // though both parts share the login_btn and yanzhengma_refresh ids.
        switch (v.getId()) {
            case R.id.titleBack:
                onTitleBackClick();
                break;
            case R.id.phone_area_tv:
                onAreaClick();
                break;
            case R.id.login_btn:
                bindMobile();
                break;
            case R.id.user_agreement_tv:
                onUserAgreementClick();
                break;
            case R.id.yanzhengma_refresh:
                onRefreshValidate();
                break;
        }
    }

    private void onRefreshValidate() {
        // Does nothing unless a captcha is pending.
        if (mValidateInterface != null) {
            mValidateInterface.reGetImgValidateCode(ywCallBack);
        }
    }

    private void onUserAgreementClick() {
        Navigator.openInternalUrl(RegisterActivity.this, UserApi.getRegisterAndChargeProtocol());
    }

    private void onAreaClick() {
        Intent i = new Intent(this, RegisterCountryCodeActivity.class);
        startActivityForResult(i, 104);
    }

    private void onTitleBackClick() {
        // mViewPart2 stays null until part 2 is first inflated, so before that back always
        // finishes.
        if (mViewPart2 != null && mViewPart2.getVisibility() == View.VISIBLE) {
            switchPart(1);
        } else {
            finish();
        }
    }

    private void switchPart(int part) {
        // Asking for the part already showing does nothing, so its fields are not cleared.
        if (part != mPart) {
            if (part == 1) {
                // The bind step runs before the switch; going back to part 1 therefore clears the
                // phone number and captcha input.
                bindPart1();
                mViewPart1.setVisibility(View.VISIBLE);
                mViewPart2.setVisibility(View.GONE);
                mPart = 1;
            }
            if (part == 2) {
                bindPart2();
                mViewPart2.setVisibility(View.VISIBLE);
                mViewPart1.setVisibility(View.GONE);
                mPart = 2;
            }
        }

    }


    private void bindPart1() {
        mImgValidateLayout1.setVisibility(View.GONE);
        // Clearing the text also fires the phone watcher, which re-applies the length rule.
        mPhoneEditView.setText("");
        mImageValidateEdit1.setText("");
        mLoginButton1.setEnabled(false);
    }

    private void bindPart2() {
        // The stub is inflated and its listeners attached only once; later visits just reset the
        // fields below.
        if (mViewPart2 == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.part2_stub);
            mViewPart2 = stub.inflate();
            mPasswordEditView = (EditText) mViewPart2.findViewById(R.id.password_et);
            mValidateEditView = (EditText) mViewPart2.findViewById(R.id.sms_et);
            mShowPassword = (ImageView) mViewPart2.findViewById(R.id.password_visible_iv);
            mValidateGetView2 = (TextView) mViewPart2.findViewById(R.id.get_sms_tv);
            mImgValidateLayout2 = mViewPart2.findViewById(R.id.yanzhengma_layout);
            mImageValidateEdit2 = (EditText) mViewPart2.findViewById(R.id.yanzhengma_eidttext);
            mValidateImage2 = (ImageView) mViewPart2.findViewById(R.id.yanzhengma_img);
            mValidateRefreshBtn2 = mViewPart2.findViewById(R.id.yanzhengma_refresh);
            mLoginButton2 = (Button) mViewPart2.findViewById(R.id.login_btn);

            // Caps the SMS code at 6 characters.
            QDEditTextUtil.setMaxLength(mValidateEditView, 6);
            // 显示密码
            mShowPassword.setOnClickListener(mPart2ClickListener);

            // 获取短信验证码
            mValidateGetView2.setOnClickListener(mPart2ClickListener);
            //刷新
            mValidateRefreshBtn2.setOnClickListener(mPart2ClickListener);

            // 注册
            mLoginButton2.setOnClickListener(mPart2ClickListener);

            mPasswordEditView.addTextChangedListener(new MyTextWatch() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Register is enabled only when both password and SMS code are non-empty; the
                    // SMS watcher applies the same rule.
                    mLoginButton2.setEnabled(s.length() > 0 && mValidateEditView.getText().toString().length() > 0);
                }
            });

            /*
             * 短信验证码输入监听器
             */
            mValidateEditView.addTextChangedListener(new MyTextWatch() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    int length1 = mPasswordEditView.getText().toString().length();
                    mLoginButton2.setEnabled(s.length() > 0 && length1 > 0);
                }
            });
        }
        mPasswordEditView.setText("");
        mValidateEditView.setText("");
        mLoginButton2.setEnabled(false);
        mImgValidateLayout2.setVisibility(View.GONE);

        // Setting true and then toggling leaves isShowPwd false, so part 2 always opens with the
        // password masked.
        isShowPwd = true;
        onPasswordVisibleClick();
        // Runs now that mValidateGetView2 exists; earlier calls to setTimer had no view to drive.
        setTimer();
    }

    @Override
    public void onError(String message) {
        Log.d(TAG, "onError: " + message);
        QDToast.showAtCenter(this, message, Toast.LENGTH_SHORT);
    }

    @Override
    public void onSuccess(boolean isAfterPwd, int loginFrom) {
        Log.d(TAG, "onSuccess: " + isAfterPwd + ",type = " + loginFrom);
        setResult(RESULT_OK);
        QDLoginUtil.setSelectedSex();
        if (isAfterPwd)
            finish();
    }

    @Override
    public void onMultiError() {
        Log.d(TAG, "onMultiError: ");
    }

    @Override
    public void onDialogDismiss() {
        Log.d(TAG, "onDialogDismiss: ");
    }

    @Override
    public void onPublishMessage(String page) {
        Log.d(TAG, "onPublishMessage: " + page);
        QDToast.showAtCenter(getApplicationContext(), page, Toast.LENGTH_LONG);
    }

    @Override
    public void showYZM(String JsonContent) {
        Log.d(TAG, "showYZM: " + JsonContent);
    }


    private void goToLogin() {
        // The positive button opens MobileLoginActivity and finishes this screen; the negative
        // button only dismisses the dialog.
        QDDialogUtils.showAlert(this,
                getString(R.string.user_center_mobile_chongfu),
                getString(R.string.denglu), getString(R.string.quxiao),
                new DialogInterface.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        //切换到登录页面
                        Intent i = new Intent(RegisterActivity.this, MobileLoginActivity.class);
                        startActivity(i);
                        finish();
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        dialog.dismiss();
                    }
                });
    }

    private void sendPhoneCode() {
        // Builds the account the same way checkAccount, register and login do.
        String phone = mPhoneEditView.getText().toString().trim();
        String countryCode = mAreaView.getText().toString();

        if (!countryCode.equals("+86")) {
            // The area text is prepended as is, with no separator, for any area other than
            // "+86", as in checkAccount and register.
            phone = countryCode + phone;
        }

        // Installs validateCallBack before sending, so mLoginUtil's validate results start the
        // timer or report errors.
        mLoginUtil.setILoginMobileValidateCallBack(validateCallBack);
        // The reply arrives as onSendPhoneCheckCode, or as doValidate when an image captcha is
        // needed first.
        YWLogin.sendPhoneCheckCode(phone, 0, 1, ywCallBack);
    }

    /**
     * 显示验证码图片
     */
    private void showImageValidateCode(String url) {
        // Skips the view updates and image load when the activity is already finishing.
        if (this.isFinishing()) return;

        if (mPart == 1) {
            mImgValidateLayout1.setVisibility(View.VISIBLE);
            GlideLoaderUtil.load(mValidateImage1, url);
        }

        if (mPart == 2) {
            mImgValidateLayout2.setVisibility(View.VISIBLE);
            GlideLoaderUtil.load(mValidateImage2, url);
        }

    }

    /**
     * 校验手机号，提交图形验证码或检查账号是否已注册
     */
    private void bindMobile() {

        String account = mPhoneEditView.getText().toString().trim();
        String countryCode = mAreaView.getText().toString();
        // Only the +86 area gets a format check; other areas rely on the watcher's length rule.
        if (countryCode.equals("+86")) {
            if (!CommonUtil.isMobileNO(account)) {
                QDToast.showAtCenter(this,
                        getString(R.string.mobile_number_illegal),
                        Toast.LENGTH_SHORT);
                return;
            }
        }
        // A pending captcha takes priority: the typed code is submitted and the network check and
        // account check are skipped.
        if (mValidateInterface != null) {
            String imgValidateCode;
            if (mPart == 2) {
                imgValidateCode = mImageValidateEdit2.getText().toString();
            } else {
                imgValidateCode = mImageValidateEdit1.getText().toString();
            }
            mValidateInterface.doValidate(mSessionKey, imgValidateCode, ywCallBack);
            return;
        }


        // Stops with a toast when neither Wi-Fi nor mobile data is reported available.
        if (!NetworkUtil.isWifiAvailable() && !NetworkUtil.isMobileNetwork()) {
            // 无网络
            QDToast.showAtCenter(this, ErrorCode.getResultMessage(-10004),
                    Toast.LENGTH_LONG);
            return;
        }
        checkAccount();
    }

    private void checkAccount() {
        String countryCode = mAreaView.getText().toString();
        String account = mPhoneEditView.getText().toString().trim();
        if (!countryCode.equals("+86")) {
            account = countryCode + account;
        }

        // The answer arrives as onCheckAccount, or as onError on failure.
        YWLogin.checkAccount(account, 101, ywCallBack);
    }

    private void onPasswordVisibleClick() {
        isShowPwd = !isShowPwd;
        // These are Android InputType values: 144 is a visible-password field and 129 is masked
        // password text, matching the eye-on and eye-off icons.
        mPasswordEditView.setInputType(isShowPwd ? 144 : 129);
        mShowPassword
                .setImageResource(isShowPwd ? R.drawable.ic_icon_login_eye_on
                        : R.drawable.ic_icon_login_eye_off);
        QDEditTextUtil.setSection(mPasswordEditView);
    }

    private void getSmsValidateCode() {
        // A true result means check() has already handled the click, so no SMS is sent.
        boolean breakProgress = check(STEP_GET_SMS);
        if (!breakProgress) {
            sendPhoneCode();
        }
    }

    /**
     * Returns true when the caller must stop: on an invalid input, after submitting a pending
     * captcha instead, or when offline. It returns false only when the normal call may proceed.
     */
    private boolean check(int step) {
        if (step == STEP_REGISTER) {
            ((CircularProgressButton) mLoginButton2).startLoading(R.string.tijiaozhong);
            // Loading starts before validation, so every early return for STEP_REGISTER restores
            // the button with setButtonSuccess.
            String validateCode = mValidateEditView.getText().toString();
            if (TextUtils.isEmpty(validateCode)) {
                QDToast.showAtCenter(this, getString(R.string.shuruyanzhengma), Toast.LENGTH_LONG);

                ((CircularProgressButton) mLoginButton2).setButtonSuccess();
                return true;
            }
        }

        if (step == STEP_GET_SMS) {
            String account = mPhoneEditView.getText().toString().trim();
            String countryCode = mAreaView.getText().toString();
            if (countryCode.equals("+86")) {
                if (!CommonUtil.isMobileNO(account)) {
                    QDToast.showAtCenter(this, getString(R.string.mobile_number_illegal), Toast.LENGTH_SHORT);
                    return true;
                }
            }
            if (mValidateInterface != null) {
                // Reads the part 2 captcha field, because STEP_GET_SMS comes only from the part 2
                // listener.
                mValidateInterface.doValidate(mSessionKey, mImageValidateEdit2.getText().toString().trim(), ywCallBack);
                mBreakStep = step;
                return true;
            }
        }

        // Both steps reach this check; only STEP_REGISTER has a loading button to restore.
        if (!NetworkUtil.isWifiAvailable() && !NetworkUtil.isMobileNetwork()) {
            // 无网络
            QDToast.showAtCenter(this, ErrorCode.getResultMessage(-10004),
                    Toast.LENGTH_LONG);
            if (step == STEP_REGISTER) {
                ((CircularProgressButton) mLoginButton2).setButtonSuccess();
            }
            return true;
        }
        return false;
    }


    private void onRegisterClick() {
        // Register is sent only when check() does not stop the flow.
        boolean breakProgress = check(STEP_REGISTER);
        if (!breakProgress) {
            register();
        }

    }

    private void register() {
        String countryCode = mAreaView.getText().toString();
        String account = mPhoneEditView.getText().toString().trim();
        if (!countryCode.equals("+86")) {
            account = countryCode + account;
        }
        String password = mPasswordEditView.getText().toString().trim();
        String verifyCode = mValidateEditView.getText().toString().trim();
        String phoneKey = mPhoneKey;

        // 发送短信验证码时的会话key(有图形验证码时，该session为图形验证后的会话key)
        String validateCodeSession = mSessionKey;
        // 用户输入的图形验证码
        String validateCodeServer = mImageValidateEdit2.getText().toString().trim();
        // Success reaches ywCallBack.onSuccess, which calls login(); failure reaches onError.
        YWLogin.register(account, 101, password, verifyCode, phoneKey, validateCodeSession, validateCodeServer, ywCallBack);
    }

    private void login() {

        // Logs in with the same account form that register used, including its area prefix.
        String mUserName = mPhoneEditView.getText().toString().trim();
        String countryCode = mAreaView.getText().toString();
        if (!countryCode.equals("+86")) {
            mUserName = countryCode + mUserName;
        }
        String mPass = mPasswordEditView.getText().toString();
        // The outcome is reported to this activity's onSuccess or onError through the callback set
        // in onCreate.
        mLoginUtil.pwdLogin(mUserName, mPass, null);
    }

    private void setTimer() {
        // Nothing happens before part 2 is inflated, because the countdown view does not exist
        // yet.
        if (mValidateGetView2 != null) {
            // The timer is created once and bound to get_sms_tv, and its finish listener makes
            // that view clickable again.
            if (mTimer == null) {
                mTimer = new QDTimer(100);
                mTimer.setTextView(mValidateGetView2);
                mTimer.setOnFinishListener(new QDTimer.OnFinishListener() {

                    @Override
                    public void finish() {
                        mValidateGetView2.setClickable(true);
                    }
                });
            }
            // A new countdown starts only after the previous one has finished; while one is
            // running the view is just kept unclickable.
            if (mTimer.isFinished) {
                mTimer.configTime(60, 1);
                mTimer.init();
                mTimer.start();
            } else {
                mValidateGetView2.setClickable(false);
            }

        }
    }

    /**
     * Restores the progress button of the part that is showing, then shows the message.
     */
    private void loginActionError(String message) {
        ((CircularProgressButton) (mPart == 2 ? mLoginButton2 : mLoginButton1)).setButtonSuccess();
        QDToast.showAtCenter(RegisterActivity.this, message, Toast.LENGTH_LONG);
    }


    /**
     * part2 点击监听
     */
    private View.OnClickListener mPart2ClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Dispatches part 2 clicks to captcha refresh, password visibility, the SMS request or
            // register.
            switch (v.getId()) {
                case R.id.yanzhengma_refresh:
                    onRefreshValidate();
                    break;
                case R.id.password_visible_iv:
                    // 显示密码
                    onPasswordVisibleClick();
                    break;
                case R.id.get_sms_tv:
                    // 获取短信验证码
                    getSmsValidateCode();
                    break;
                case R.id.login_btn:
                    // 注册
                    onRegisterClick();
                    break;
            }
        }
    };

}
