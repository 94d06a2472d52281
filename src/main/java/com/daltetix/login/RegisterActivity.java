/*
 * Drives a two-step phone registration screen. Step one takes an area code and phone number, asks
 * YWLogin whether the account already exists, and sends an SMS code. Step two is inflated lazily
 * from a ViewStub; it takes the password and SMS code and submits the registration. Every server
 * reply comes back through the shared ywCallBack, which branches on mPart to move to step two,
 * restart the resend countdown, show an image captcha in the current step, or offer to switch to
 * login. Session keys and the pending captcha handle are kept in fields between calls. After
 * registration succeeds, the entered phone and password are used for a password login through
 * QDLoginUtil, whose ILoginCallBack results set the activity result and close the screen.
 */
package com.daltetix.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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

import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.component.login.QDLoginManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.framework.core.tool.NetworkUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.privacypolicy.PrivacyPolicyManager;
import com.daltetix.privacypolicy.PrivacyPolicyTextView;
import com.daltetix.util.Navigator;
import com.daltetix.util.QDDialogUtils;
import com.daltetix.util.QDEditTextUtil;
import com.daltetix.util.QDLoginUtil;
import com.daltetix.util.QDTimer;
import com.daltetix.view.loadbutton.CircularProgressButton;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.ywlogin.YWLogin;
import com.ixlefen.ywlogin.login.ImgValidateInterface;
import com.ixlefen.ywlogin.login.YWCallBack;
import com.ixlefen.ywlogin.model.IOperatorLogin;
import com.ixlefen.ywlogin.model.IOperatorPreLogin;
import com.ixlefen.ywlogin.model.YWLoginSettingModel;
import com.ixlefen.ywlogin.model.YWLoginUserModel;
import com.ixlefen.ywlogin.model.YWTeenagerStatusModel;

import org.json.JSONArray;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

/**
 * 注册页
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener, QDLoginUtil.ILoginCallBack {

    /**
     * Next button of step one. Error paths cast it to CircularProgressButton, so the layout must
     * use that widget here.
     */
    private Button mLoginButton1;
    /**
     * Confirm button of step two. It stays null until the step-two stub is inflated, and it is
     * also cast to CircularProgressButton.
     */
    private Button mLoginButton2;

    private View mTitleBack;

    private PrivacyPolicyTextView mPrivacyPolicyTv;

    private TextView mAreaView;
    private EditText mPhoneEditView;
    private EditText mPasswordEditView;
    private EditText mValidateEditView;
    private ImageView mShowPassword;
    private TextView mValidateGetView2;

    private QDTimer mTimer;
    private QDLoginUtil mLoginUtil;

    /**
     * mSessionKey is replaced both by the SMS-send reply and by every image-captcha challenge.
     * mPhoneKey is set only by the SMS-send reply, and register() sends both keys.
     */
    private String mSessionKey;
    private String mPhoneKey;

    /**
     * Fields ending in 1 belong to step one and fields ending in 2 to the inflated step two.
     * showImageValidateCode and bindMobile use mPart to choose between them.
     */
    private View mImgValidateLayout1, mImgValidateLayout2;
    private EditText mImageValidateEdit1;
    private EditText mImageValidateEdit2;
    private ImageView mValidateImage1;
    private ImageView mValidateImage2;
    private View mValidateRefreshBtn1, mValidateRefreshBtn2;

    /**
     * Handle for answering or refreshing the pending image captcha. While it is non-null, the
     * step-one Next press and the step-two resend press submit a captcha answer instead of their
     * usual request.
     */
    private ImgValidateInterface mValidateInterface;

    /**
     * check() sets this to the step whose request was turned into a captcha submission. It is -1
     * until then.
     */
    private int mBreakStep = -1;
    private static final int STEP_REGISTER = 1;
    private static final int STEP_GET_SMS = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CosXLog.i("HXLogTag_Login", "RegisterActivity onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // The helper and its callback are set up before initView, so password-login results after
        // registration reach this activity.
        mLoginUtil = new QDLoginUtil(this);
        mLoginUtil.setCallBack(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the callback means later login results are not delivered to this destroyed
        // screen.
        mLoginUtil.setCallBack(null);
        QDLoginManager.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CosXLog.i("HXLogTag_Login", "RegisterActivity onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // 104 matches the request started by onAreaClick. The area view changes only when the
        // picker returns a CountryCode extra, and the phone length rules then apply from the next
        // edit.
        if (requestCode == 104 && resultCode == RESULT_OK && data != null) {
            boolean isHaveAreaCode = data.hasExtra("CountryCode");
            if (isHaveAreaCode) {
                String areaCode = data.getStringExtra("CountryCode");
                mAreaView.setText(areaCode);
            }
        }
    }

    private void initView() {
        mTitleBack = (View) findViewById(R.id.titleBack);
        mPrivacyPolicyTv = findViewById(R.id.tx_privacypolicy);

        mViewPart1 = (View) findViewById(R.id.register_part_1);
        mAreaView = (TextView) findViewById(R.id.phone_area_tv);
        mPhoneEditView = (EditText) findViewById(R.id.phone_et);
        mLoginButton1 = (Button) findViewById(R.id.login_btn);
        mImgValidateLayout1 = findViewById(R.id.yanzhengma_layout);
        mImageValidateEdit1 = findViewById(R.id.yanzhengma_eidttext);
        mValidateImage1 = (ImageView) findViewById(R.id.yanzhengma_img);
        mValidateRefreshBtn1 = findViewById(R.id.yanzhengma_refresh);


        // bindPart1 runs before the text watcher is attached. Clearing the phone field here
        // therefore does not trigger the watcher, and Next starts disabled.
        bindPart1();
        getResources();
        new ForegroundColorSpan(SkinCompatResources.getInstance().getColor(R.color.color1));
        mTitleBack.setOnClickListener(this);
        mAreaView.setOnClickListener(this);
        mLoginButton1.setOnClickListener(this);
        mValidateRefreshBtn1.setOnClickListener(this);
        mPhoneEditView.addTextChangedListener(new MyTextWatch() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When isAbroad is false, the limit is 11 characters and Next is enabled only at
                // exactly 11, so 10 digits keep it off. When isAbroad is true, the limit is 15 and
                // Next is enabled from 6 characters. The limit is reapplied on every change, so a
                // new area code takes effect at the next edit.
                boolean isAbroad = CommonUtil.isAbroad(mAreaView.getText().toString());
                //国内手机不能超过11位
                if (!isAbroad) {
                    QDEditTextUtil.setMaxLength(mPhoneEditView, 11);
                    mLoginButton1.setEnabled(s.length() == 11);
                } else {
                    QDEditTextUtil.setMaxLength(mPhoneEditView, 15);
                    mLoginButton1.setEnabled(s.length() >= 6);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles only the step-one views and the agreement link. Step-two views use
        // mPart2ClickListener because both steps reuse the login_btn and yanzhengma_refresh IDs.
        switch (v.getId()) {
            case R.id.titleBack: {//返回键
                onTitleBackClick();
                break;
            }
            case R.id.phone_area_tv: {//地区代码
                onAreaClick();
                break;
            }
            case R.id.yanzhengma_refresh: {//二次验证图形刷新
                onRefreshValidate();
                break;
            }
            case R.id.login_btn: {//下一步按钮
                bindMobile();
                break;
            }
            case R.id.user_agreement_tv: {//用户协议
                onUserAgreementClick();
                break;
            }
            default: {
                break;
            }
        }
    }

    //重新获取验证码
    private void onRefreshValidate() {
        // Does nothing when no captcha is outstanding. Otherwise the refresh result is reported to
        // ywCallBack.
        if (mValidateInterface == null) {
            return;
        }
        mValidateInterface.reGetImgValidateCode(ywCallBack);
    }

    //用户协议
    private void onUserAgreementClick() {
        Navigator.openInternalUrl(this, UserApi.getRegisterAndChargeProtocol());
    }

    //地区代码
    private void onAreaClick() {
        Intent intent = new Intent(this, RegisterCountryCodeActivity.class);
        startActivityForResult(intent, 104);
    }

    //返回按钮
    private void onTitleBackClick() {
        // Back from a visible step two returns to step one, which clears the phone and captcha
        // fields. Otherwise the screen closes.
        if (null != mViewPart2 && mViewPart2.getVisibility() == View.VISIBLE) {
            switchPart(1);
        } else {
            finish();
        }
    }

    private int mPart = 1;
    private View mViewPart1, mViewPart2;

    /**
     * 1，2代表两个页面
     *
     * @param part
     */
    private void switchPart(int part) {
        // A request for the step already shown is ignored, so its fields are not reset.
        if (part == mPart) {
            return;
        }
        if (part == 1) {
            bindPart1();
            mViewPart1.setVisibility(View.VISIBLE);
            mViewPart2.setVisibility(View.GONE);
            mPart = 1;
        }
        if (part == 2) {
            // bindPart2 must run before the visibility change because it inflates mViewPart2 on
            // first use.
            bindPart2();
            mViewPart2.setVisibility(View.VISIBLE);
            mViewPart1.setVisibility(View.GONE);
            mPart = 2;
        }
    }

    //绑定第一页
    private void bindPart1() {
        // Resets step one to empty inputs with the captcha hidden. Returning from step two comes
        // through here, so the number must be typed again.
        mImgValidateLayout1.setVisibility(View.GONE);
        mPhoneEditView.setText("");
        mImageValidateEdit1.setText("");
        mLoginButton1.setEnabled(false);
    }

    //绑定第二页
    private void bindPart2() {
        if (null == mViewPart2) {
            // The stub is inflated only once. Later calls reuse the stored views and only reset
            // their contents below.
            ViewStub viewStub = ((ViewStub) findViewById(R.id.part2_stub));
            mViewPart2 = viewStub.inflate();
            mPasswordEditView = (EditText) mViewPart2.findViewById(R.id.password_et);
            mValidateEditView = (EditText) mViewPart2.findViewById(R.id.sms_et);
            mShowPassword = (ImageView) mViewPart2.findViewById(R.id.password_visible_iv);
            mValidateGetView2 = (TextView) mViewPart2.findViewById(R.id.get_sms_tv);
            mImgValidateLayout2 = mViewPart2.findViewById(R.id.yanzhengma_layout);
            mImageValidateEdit2 = mViewPart2.findViewById(R.id.yanzhengma_eidttext);
            mValidateImage2 = mViewPart2.findViewById(R.id.yanzhengma_img);
            mValidateRefreshBtn2 = mViewPart2.findViewById(R.id.yanzhengma_refresh);
            mLoginButton2 = (Button) mViewPart2.findViewById(R.id.login_btn);

            // The SMS code field accepts at most 6 characters.
            QDEditTextUtil.setMaxLength(mValidateEditView, 6);
            mShowPassword.setOnClickListener(mPart2ClickListener);
            mValidateGetView2.setOnClickListener(mPart2ClickListener);
            mValidateRefreshBtn2.setOnClickListener(mPart2ClickListener);
            mLoginButton2.setOnClickListener(mPart2ClickListener);

            mPasswordEditView.addTextChangedListener(new MyTextWatch() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Confirm is enabled only when both the password and the SMS code are
                    // non-empty. Each watcher reads the other field to decide this.
                    mLoginButton2.setEnabled(s.length() > 0 && mValidateEditView.getText().toString().length() > 0);
                }
            });
            mValidateEditView.addTextChangedListener(new MyTextWatch() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int lengthOfpwd = mPasswordEditView.getText().toString().length();
                    mLoginButton2.setEnabled(s.length() > 0 && lengthOfpwd > 0);
                }
            });
        }
        mPasswordEditView.setText("");
        mValidateEditView.setText("");
        mLoginButton2.setEnabled(false);
        mImgValidateLayout2.setVisibility(View.GONE);
        // Setting true and then toggling leaves the password hidden, with the eye-off icon, every
        // time step two opens.
        isShowPwd = true;
        onPasswordVisibleClick();

        // Starts the resend countdown as step two opens, right after an SMS code was sent from
        // step one.
        setTimer();
    }

    //第二页的点击事件
    private View.OnClickListener mPart2ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.password_visible_iv: {//密码是否可见
                    onPasswordVisibleClick();
                    break;
                }
                case R.id.get_sms_tv: {//获取短信
                    getSmsValidateCode();
                    break;
                }
                case R.id.yanzhengma_refresh: {//二次验证刷新图形
                    onRefreshValidate();
                    break;
                }
                case R.id.login_btn: {//确认
                    // Registration is blocked until the privacy policy option is chosen, and a
                    // toast explains why.
                    if (!mPrivacyPolicyTv.getIsChosen()) {
                        PrivacyPolicyManager.getInstance().showDisagreeToast(RegisterActivity.this);
                        return;
                    }
                    onRegisterClick();
                    break;
                }
            }
        }
    };

    @Override
    public void onError(String msg) {
        CosXLog.e("HXLogTag_Login", "RegisterActivity onError message: " + msg);
        QDToast.showAtCenter(getApplicationContext(), msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void onSuccess(boolean isClose, int mPlatform) {
        CosXLog.i("HXLogTag_Login", "RegisterActivity onSuccess finish: " + isClose + " loginType: " + mPlatform);
        setResult(RESULT_OK);
        QDLoginUtil.setSelectedSex();
        if (isClose)
            this.finish();
    }


    @Override
    public void onMultiError() {
        CosXLog.e("HXLogTag_Login", "RegisterActivity onMultiError");
    }

    @Override
    public void onDialogDismiss() {

        CosXLog.i("HXLogTag_Login", "RegisterActivity onDialogDismiss");

    }

    @Override
    public void onPublishMessage(String message) {
        CosXLog.i("HXLogTag_Login", "RegisterActivity onPublishMessage message: " + message);
        QDToast.showAtCenter(getApplicationContext(), message, Toast.LENGTH_LONG);
    }

    @Override
    public void showYZM(ImgValidateInterface validateInterface, String scrImg, String mSessionKey) {
        CosXLog.i("HXLogTag_Login", "RegisterActivity showYZM message: " + scrImg + " sessionKey: " + mSessionKey);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Passes window focus changes to the Matrix trace core.
        AppMethodBeat.at(this, hasFocus);
    }

    private YWCallBack ywCallBack = new YWCallBack() {

        @Override
        public void onCheckAccount(boolean isRegistered) {
            CosXLog.i("HXLogTag_Login", "RegisterActivity YWCallBack onCheckAccount b: " + isRegistered);
            if (isRegistered) {//已经注册过了
                goToLogin();
            } else {//未注册过

                if (mPart == 2) {
                    YWLogin.getValidateCode(ywCallBack);
                }
                if (mPart == 1) {
                    sendPhoneCode();
                }
            }
        }

        @Override
        public void onSuccess(JSONObject object) {//注册成功
            // Both success flags are written to QDConfig even when object is null, but only a
            // non-null reply starts the follow-up password login.
            CosXLog.i("HXLogTag_Login", "RegisterActivity YWCallBack onSuccess: " + (object != null));
            QDConfig.getInstance().SetSetting("lastLoginSuccessStatus", "1");
            QDConfig.getInstance().SetSetting("FirstLoginedTips", "1");
            if (object != null) {
                login();
            }
        }

        //发送短信回调
        @Override
        public void onSendPhoneCode(String sessionKey) {
            // Both keys take the SMS session key. From step one, this drops any step-one captcha
            // handle and opens step two; from step two, it restarts the countdown.
            CosXLog.i("HXLogTag_Login", "RegisterActivity YWCallBack onSendPhoneCode sessionKey: " + sessionKey);
            mSessionKey = sessionKey;
            mPhoneKey = sessionKey;
            if (mPart == 1) {
                mValidateInterface = null;
                switchPart(2);
            } else if (mPart == 2) {
                setTimer();
            }
        }

        @Override
        public void onError(int code, String message) {
            CosXLog.e("HXLogTag_Login", "RegisterActivity YWCallBack onError code: " + code + " message: " + message);
            // Code -11001, or a message equal to the account-existed string, is treated as an
            // existing account. For example, message "x" with code 500 instead stops the visible
            // step's loading button and shows the toast "x(500)".
            if (code == -11001 || getString(R.string.register_message_account_existed).equals(message)) {
                goToLogin();
            } else {
                if (mPart == 1) {
                    CircularProgressButton button = (CircularProgressButton) mLoginButton1;
                    button.setButtonSuccess();
                }
                if (mPart == 2) {
                    CircularProgressButton button = (CircularProgressButton) mLoginButton2;
                    button.setButtonSuccess();
                }
                String errorStr = message + "(" + code + ")";
                QDToast.showAtCenter(getApplicationContext(), errorStr, Toast.LENGTH_LONG);
            }
        }

        //需要图形验证码
        @Override
        public void doValidate(ImgValidateInterface imgValidateInterface, String imgSrcUrl, String sessionKey) {
            // Stores the captcha handle and its session key, so the next Next or resend press
            // submits the typed answer through doValidate. It then shows the image in whichever
            // step is visible.
            CosXLog.i("HXLogTag_Login", "RegisterActivity YWCallBack doValidate imgSrcUrl: " + imgSrcUrl + " sessionKey: " + sessionKey);
            mValidateInterface = imgValidateInterface;
            mSessionKey = sessionKey;
            Log.d("HXLogTag_Login", "RegisterActivity RegisterMobileInputView: doValidate  Method-----------" + "sessionKey=" + sessionKey + "  ;imgSrcUrl=" + imgSrcUrl);
            showImageValidateCode(imgSrcUrl);
        }

        // The remaining YWCallBack methods play no part in registration and do nothing here.
        @Override
        public void onGetValidateCode(String errMsg, String imgUrl, boolean mIsCaptcha) {
        }

        @Override
        public void onSetting(YWLoginSettingModel mYWLoginSettingModel) {

        }


        @Override
        public void onVerifyCodeLogin(String errMsg, String userId) {
        }

        @Override
        public void onAutoCheckLoginStatus(int autoLoginType, String userInfo, JSONObject accountInfo) {
        }

        @Override
        public void openWebPage(String url) {

        }

        @Override
        public void onOperatorPreLogin(IOperatorPreLogin mIOperatorPreLogin) {

        }

        @Override
        public void onOperatorLogin(IOperatorLogin mIOperatorPreLogin) {

        }

        @Override
        public void onPhoneCanAutoLogin(IOperatorPreLogin mIOperatorPreLogin) {

        }

        @Override
        public void onGetPhoneArea(JSONArray lists) {

        }

        @Override
        public void onPhoneIsBind(boolean isBind) {

        }

        @Override
        public void onPhoneBind() {

        }

        @Override
        public void onPhoneAutoLogin(YWLoginUserModel loginUserModel) {

        }

        @Override
        public void onReSendEmail(String email) {
        }

        @Override
        public void onTeenagerStatus(YWTeenagerStatusModel status) {

        }

        @Override
        public void onPhoneAutoLoginCancel(int type, String thirdAuth) {

        }

        @Override
        public void onPhoneCanAutoLogin() {

        }

        @Override
        public void onPhoneAutoBind() {
        }

        @Override
        public void onPhoneAutoBindCancel(int type, String thirdAuth) {

        }
    };

    /**
     * Registered on QDLoginUtil by sendPhoneCode. Success starts the resend countdown; failure
     * stops the visible loading button and shows the message.
     */
    QDLoginUtil.ILoginMobileValidateCallBack validateCallBack = new QDLoginUtil.ILoginMobileValidateCallBack() {
        @Override
        public void onSuccess(String checkCodeSessionKey) {
            CosXLog.i("HXLogTag_Login", "RegisterActivity ILoginMobileValidateCallBack onSuccess checkCodeSessionKey: " + checkCodeSessionKey);
            setTimer();
        }

        @Override
        public void onError(String message) {
            CosXLog.e("HXLogTag_Login", "RegisterActivity ILoginMobileValidateCallBack onError message: " + message);
            loginActionError(message);
        }
    };

    //跳转至登陆
    private void goToLogin() {
        // Confirming opens the mobile login screen and closes registration. Cancelling only
        // dismisses the dialog and keeps the entered data.
        QDDialogUtils.showAlert(this, getString(R.string.user_center_mobile_chongfu), getString(R.string.denglu), getString(R.string.quxiao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(RegisterActivity.this, MobileLoginActivity.class);
                startActivity(intent);
                finish();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

    }

    //发送短信
    private void sendPhoneCode() {
        String phone = mPhoneEditView.getText().toString().trim();
        String area = mAreaView.getText().toString();

        // The area code is prefixed only when CommonUtil.isAbroad returns true.
        if (CommonUtil.isAbroad(area)) {
            phone = area + phone;
        }
        // The validate callback is attached before each send, so results of this send reach this
        // screen.
        mLoginUtil.setILoginMobileValidateCallBack(validateCallBack);

        // Replies are handled by ywCallBack's onSendPhoneCode, doValidate and onError methods.
        YWLogin.sendPhoneCode(this, phone, 0, 1, ywCallBack);
    }

    //显示图形验证码
    private void showImageValidateCode(String url) {
        // Skipped once the activity is finishing, so no image is loaded into a closing screen.
        if (isFinishing()) return;

        if (mPart == 1) {
            mImgValidateLayout1.setVisibility(View.VISIBLE);
            GlideLoaderUtil.load(mValidateImage1, url);
        }

        if (mPart == 2) {
            mImgValidateLayout2.setVisibility(View.VISIBLE);
            GlideLoaderUtil.load(mValidateImage2, url);
        }
    }

    //绑定手机号码
    private void bindMobile() {
        String phone = mPhoneEditView.getText().toString().trim();
        // Order matters. An invalid +86 number is rejected first; an outstanding captcha is
        // answered next instead of checking the account again; only then is the network checked
        // and the account looked up. Numbers with any other area code skip the format check.
        if (mAreaView.getText().toString().equals("+86") && !CommonUtil.isMobileNO(phone)) {//手机号非法
            QDToast.showAtCenter(getApplicationContext(), getString(R.string.mobile_number_illegal), Toast.LENGTH_SHORT);
        } else if (mValidateInterface != null) {
            String validateCode = "";
            if (mPart == 2) {
                validateCode = mImageValidateEdit2.getText().toString();

            } else {
                validateCode = mImageValidateEdit1.getText().toString();
            }

            mValidateInterface.doValidate(mSessionKey, validateCode, ywCallBack);
        } else {
            if (!NetworkUtil.isWifiAvailable() && !NetworkUtil.isMobileNetwork()) {
                // With neither Wi-Fi nor mobile data available, the message for -10004 is shown
                // and no request is sent.
                QDToast.showAtCenter(getApplicationContext(), ErrorCode.getResultMessage(-10004), Toast.LENGTH_LONG);
            } else {
                checkAccount();
            }
        }
    }

    //检测账户是否重复
    private void checkAccount() {
        String area = mAreaView.getText().toString();
        String phone = mPhoneEditView.getText().toString().trim();

        // Every area other than +86 is prefixed here, which differs from sendPhoneCode's isAbroad
        // test. For example, area "+1" and number "5550100" are sent as "+15550100".
        if (!area.equals("+86")) {
            phone = area + phone;
        }
        // The reply is handled by ywCallBack.onCheckAccount or onError.
        YWLogin.checkAccount(phone, 101, ywCallBack);
    }

    /**
     * Starts false, but bindPart2 sets the state each time step two opens.
     */
    private boolean isShowPwd = false;

    private void onPasswordVisibleClick() {
        // Each call flips the state, pairing 0x90 with the eye-on icon and 0x81 with the eye-off
        // icon.
        isShowPwd = !isShowPwd;
        mPasswordEditView.setInputType(isShowPwd ? 0x90 : 0x81);
        mShowPassword.setImageResource(isShowPwd ? R.drawable.ic_icon_login_eye_on : R.drawable.ic_icon_login_eye_off);
        QDEditTextUtil.setSection(mPasswordEditView);
    }

    private void getSmsValidateCode() {
        // check returns true when the SMS request must not go on, either because of an error or
        // because it was replaced by a captcha submission.
        if (check(STEP_GET_SMS)) {
            return;
        }
        sendPhoneCode();
    }

    private boolean check(int step) {
        if (step == STEP_REGISTER) {
            // For the register step the button enters loading first, so every early return below
            // must reset it with setButtonSuccess.
            CircularProgressButton btn = (CircularProgressButton) mLoginButton2;
            btn.startLoading(R.string.tijiaozhong);

            if (TextUtils.isEmpty(mValidateEditView.getText().toString())) {
                QDToast.showAtCenter(getApplicationContext(), getString(R.string.shuruyanzhengma), Toast.LENGTH_LONG);
                btn.setButtonSuccess();
                return true;
            }
        }
        if (step == STEP_GET_SMS) {
            // The SMS step uses no loading state. An outstanding captcha is answered with the
            // step-two captcha field, and no SMS is requested in that same press.
            String phone = mPhoneEditView.getText().toString().trim();
            if (mAreaView.getText().toString().equals("+86") && !CommonUtil.isMobileNO(phone)) {
                QDToast.showAtCenter(getApplicationContext(), getString(R.string.mobile_number_illegal), Toast.LENGTH_SHORT);
                return true;
            }
            if (mValidateInterface != null) {
                if (mValidateInterface != null) {
                    mValidateInterface.doValidate(mSessionKey, mImageValidateEdit2.getText().toString().trim(), ywCallBack);
                    mBreakStep = step;
                    return true;
                }
            }
        }

        // The network check applies to both steps and runs after the step-specific checks.
        if (!NetworkUtil.isWifiAvailable() && !NetworkUtil.isMobileNetwork()) {
            QDToast.showAtCenter(getApplicationContext(), ErrorCode.getResultMessage(-10004), Toast.LENGTH_LONG);
            if (step == STEP_REGISTER) {
                ((CircularProgressButton) mLoginButton2).setButtonSuccess();
            }
            return true;
        }
        return false;
    }

    private void onRegisterClick() {
        if (check(STEP_REGISTER)) {
            return;
        }
        register();
    }


    //注册
    private void register() {
        // Uses the same +86 rule as checkAccount. The password, SMS code and step-two captcha
        // answer are trimmed and sent together with both session keys.
        String area = mAreaView.getText().toString();
        String phone = mPhoneEditView.getText().toString().trim();
        if (!area.equals("+86")) {
            phone = area + phone;
        }
        YWLogin.register(phone, 101, mPasswordEditView.getText().toString().trim(), mValidateEditView.getText().toString().trim(), mPhoneKey, mSessionKey, mImageValidateEdit2.getText().toString().trim(), ywCallBack);
    }

    //登录
    private void login() {
        // The phone text gets the same area prefix that register() adds, and the password is not
        // trimmed.
        String area = mAreaView.getText().toString();
        String mUserName = mPhoneEditView.getText().toString();
        if (!area.equals("+86")) {
            mUserName = area + mUserName;
        }
        String password = mPasswordEditView.getText().toString();
        // The helper was given this activity as its callback in onCreate, which is where the login
        // result is handled.
        mLoginUtil.pwdLogin(mUserName, password, null);
    }

    //60秒倒计时
    private void setTimer() {
        // Before step two is inflated there is no resend view, so nothing happens.
        if (mValidateGetView2 == null)
            return;
        // The timer is built once and bound to the resend view. When it finishes, the view becomes
        // clickable again.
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

        // A finished timer is reconfigured and restarted. A running one is left alone and the
        // resend view is only kept unclickable, so repeated calls do not restart the count.
        if (mTimer.isFinished) {
            mTimer.configTime(60, 1);
            mTimer.init();
            mTimer.start();
        } else {
            mValidateGetView2.setClickable(false);
        }
    }

    private void loginActionError(String message) {
        // Resets the button of the visible step: mLoginButton2 when mPart is 2, otherwise
        // mLoginButton1.
        CircularProgressButton button = (CircularProgressButton) (mPart == 2 ? mLoginButton2 : mLoginButton1);
        button.setButtonSuccess();
        QDToast.showAtCenter(getApplicationContext(), message, Toast.LENGTH_LONG);
    }

}
