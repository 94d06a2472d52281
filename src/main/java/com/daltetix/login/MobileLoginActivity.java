/*
 * Runs a phone-number login screen: the user picks an area code, requests an SMS code, types it
 * and logs in, with an optional image captcha in between. Requests go through QDLoginUtil, which
 * reports back through this activity as ILoginCallBack and through validateCallBack, while the
 * captcha library calls mYwCallBack. Once a captcha has been shown, every "get SMS" or "login"
 * press first submits the captcha text via doValidate and records the pending action in
 * mBreakStep. onSendPhoneCode then resumes that action. mSessionKey and mPhoneNumber are shared
 * state that these callbacks and the request methods read and overwrite.
 */
package com.daltetix.login;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.daltetix.base.BaseActivity;
import com.daltetix.privacypolicy.PrivacyPolicyManager;
import com.daltetix.privacypolicy.PrivacyPolicyTextView;
import com.daltetix.util.FastClickUtil;
import com.daltetix.util.Navigator;
import com.daltetix.util.QDEditTextUtil;
import com.daltetix.util.QDLoginUtil;
import com.daltetix.util.QDTimer;
import com.daltetix.view.loadbutton.CircularProgressButton;
import com.tencent.matrix.trace.core.AppMethodBeat;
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

public class MobileLoginActivity extends BaseActivity implements View.OnClickListener, QDLoginUtil.ILoginCallBack {
    /**
     * Values for mBreakStep that tell onSendPhoneCode which action to resume after a captcha
     * check; -1 means none is pending.
     */
    private static final int STEP_LOGIN = 1;
    private static final int STEP_GET_SMS = 2;

    private QDLoginUtil mLoginUtil;
    /**
     * Non-null only after the server has asked for an image captcha (showYZM or doValidate); from
     * then on both send-SMS and login go through captcha validation first.
     */
    private ImgValidateInterface mValidateInterface; // 图形验证码

    /**
     * Trimmed text of the phone field, captured when SMS is requested or when the captcha passes;
     * it is what sendPhoneCode and phoneLogin receive, not the live field text.
     */
    private String mPhoneNumber;

    private TextView mAreaView;
    private EditText mPhoneEditView;
    private EditText mValidateEditView;
    private TextView mValidateGetView;
    private Button mLoginButton;
    private TextView mUserAgreementView;
    private PrivacyPolicyTextView mPrivacyPolicyTv;  // 隐私政策勾选

    // 短信验证码倒计时
    private QDTimer mTimer;

    // 图形验证码
    private View mValidateLayout;
    private EditText mImageValidateEdit;
    private ImageView mValidateImage;
    private View mValidateRefreshBtn;

    private View mTitleBack;

    /**
     * Captcha session key, set when a captcha is shown and replaced by the key returned in
     * onSendPhoneCode; it is passed back to doValidate on the next submission.
     */
    private String mSessionKey;

    private int mBreakStep = -1;

    /**
     * Guards the SMS input: when false, focusing it is refused with a toast. initView and a
     * successful SMS send both set it to true.
     */
    private boolean isGetSmsClick = true;

    // 发送短信验证码及登录的结果回调
    QDLoginUtil.ILoginMobileValidateCallBack validateCallBack = new QDLoginUtil.ILoginMobileValidateCallBack() {
        @Override
        public void onSuccess(String checkCodeSessionKey) {
            CosXLog.i("HXLogTag_Login", "MobileLoginActivity ILoginMobileValidateCallBack onSuccess checkCodeSessionKey: " + checkCodeSessionKey);
            // Starts or continues the 60-step countdown on the "get SMS" view, so the user cannot
            // request another code at once.
            setTimer();
            isGetSmsClick = true;

        }

        @Override
        public void onError(String code) {
            CosXLog.e("HXLogTag_Login", "MobileLoginActivity ILoginMobileValidateCallBack onError message: " + code);
            // Routes the failure through loginActionError, which also ends the login button's
            // loading state, because this callback is also registered for phoneLogin.
            loginActionError(code);

        }

    };


    private YWCallBack mYwCallBack = new YWCallBack() {
        @Override
        public void onPhoneIsBind(boolean b) {

        }

        @Override
        public void onGetValidateCode(String s, String s1, boolean b) {
            CosXLog.i("HXLogTag_Login", "MobileLoginActivity YWCallBack onGetValidateCode s: " + s + " s1: " + s1 + " b: " + b);
        }

        @Override
        public void onVerifyCodeLogin(String s, String s1) {
            CosXLog.i("HXLogTag_Login", "MobileLoginActivity YWCallBack onVerifyCodeLogin s: " + s + " s1: " + s1);

        }

        @Override
        public void onSendPhoneCode(String s) {
            CosXLog.i("HXLogTag_Login", "MobileLoginActivity YWCallBack onSendPhoneCode: sessionKey: " + s);
            // Keeps the session key returned by the captcha check for later requests, and re-reads
            // the phone field so the resumed action uses the current number.
            mSessionKey = s;
            mPhoneNumber = mPhoneEditView.getText().toString().trim();
            // Resumes whichever action was waiting on the captcha; with mBreakStep still -1,
            // neither branch runs.
            if (mBreakStep == STEP_GET_SMS)
                getSmsValidateCode();  // 图片验证码验证成功后，再走发送短信验证码逻辑
            if (mBreakStep == STEP_LOGIN)
                mobileLogin();
        }

        @Override
        public void onCheckAccount(boolean b) {
            CosXLog.i("HXLogTag_Login", "MobileLoginActivity YWCallBack onCheckAccount b: " + b);
        }

        @Override
        public void doValidate(ImgValidateInterface imgValidateInterface, String url, String sessionKey) {
            CosXLog.i("HXLogTag_Login", "MobileLoginActivity YWCallBack doValidate imageUrl: " + url + " sessionKey: " + sessionKey);
            onImageValidate(imgValidateInterface, url, sessionKey);

        }

        @Override
        public void onGetPhoneArea(JSONArray jsonArray) {
            CosXLog.i("HXLogTag_Login", "MobileLoginActivity YWCallBack onGetPhoneArea");
        }

        @Override
        public void onSuccess(JSONObject jsonObject) {
            CosXLog.i("HXLogTag_Login", "MobileLoginActivity YWCallBack onSuccess");

        }

        @Override
        public void onReSendEmail(String s) {
            CosXLog.i("HXLogTag_Login", "MobileLoginActivity YWCallBack onReSendEmail s: " + s);

        }

        @Override
        public void onError(int code, String message) {
            CosXLog.e("HXLogTag_Login", "MobileLoginActivity YWCallBack onError code: " + code + " message: " + message);
            // Shows the library's message with the code appended, e.g. message "fail" and code 5
            // display as "fail(5)".
            QDToast.showAtCenter(getApplicationContext(), message + "(" + code + ")", Toast.LENGTH_LONG);

        }

        @Override
        public void onPhoneBind() {

        }

        @Override
        public void onPhoneCanAutoLogin(IOperatorPreLogin iOperatorPreLogin) {

        }

        @Override
        public void onPhoneCanAutoLogin() {

        }

        @Override
        public void onOperatorPreLogin(IOperatorPreLogin iOperatorPreLogin) {

        }

        @Override
        public void onPhoneAutoLogin(YWLoginUserModel ywLoginUserModel) {

        }

        @Override
        public void onPhoneAutoLoginCancel(int i, String s) {

        }

        @Override
        public void onOperatorLogin(IOperatorLogin iOperatorLogin) {

        }

        @Override
        public void onSetting(YWLoginSettingModel ywLoginSettingModel) {

        }

        @Override
        public void onPhoneAutoBind() {

        }

        @Override
        public void onPhoneAutoBindCancel(int i, String s) {

        }

        @Override
        public void onTeenagerStatus(YWTeenagerStatusModel ywTeenagerStatusModel) {

        }

        @Override
        public void openWebPage(String s) {

        }

        @Override
        public void onAutoCheckLoginStatus(int i, String s, JSONObject jsonObject) {
            CosXLog.i("HXLogTag_Login", "MobileLoginActivity YWCallBack onAutoCheckLoginStatus i: " + i + " s: " + s);

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CosXLog.i("HXLogTag_Login", "MobileLoginActivity onCreate");
        super.onCreate(savedInstanceState);
        setContentView(com.daltetix.R.layout.activity_mobile_login);

        // The login helper must exist before initView, because text watchers and click handlers
        // reach it; registering this activity makes onSuccess/onError/showYZM receive results.
        mLoginUtil = new QDLoginUtil(this);
        mLoginUtil.setCallBack(this);
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CosXLog.i("HXLogTag_Login", "MobileLoginActivity onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 110 is handled as a completed login elsewhere: login flags are saved,
        // RESULT_OK is passed on to the caller and this screen closes.
        if (requestCode == 110 && resultCode == RESULT_OK) {
            QDConfig.getInstance().SetSetting("lastLoginSuccessStatus", "1");
            QDConfig.getInstance().SetSetting("UserFirstArrivalLoginTips", "1");
            setResult(RESULT_OK);
            QDLoginUtil.setSelectedSex();
            finish();

        }

        // Request code 104 is the country picker started by onAreaClick; the chosen code replaces
        // the area text, which later decides domestic versus abroad handling.
        if (requestCode == 104 && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("CountryCode")) {
                String countryCode = data.getStringExtra("CountryCode");
                mAreaView.setText(countryCode);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the callback stops QDLoginUtil from calling back into this activity after it
        // is destroyed.
        mLoginUtil.setCallBack(null);
        QDLoginManager.getInstance().onDestroy();
    }

    private void initView() {
        mTitleBack = findViewById(com.daltetix.R.id.titleBack);
        mAreaView = findViewById(com.daltetix.R.id.phone_area_tv);
        mPhoneEditView = findViewById(com.daltetix.R.id.phone_et);
        mValidateGetView = findViewById(com.daltetix.R.id.get_sms_tv);
        mValidateEditView = findViewById(com.daltetix.R.id.sms_et);
        mLoginButton = findViewById(com.daltetix.R.id.login_btn);
        mUserAgreementView = findViewById(com.daltetix.R.id.user_agreement_tv);
        mValidateLayout = findViewById(com.daltetix.R.id.yanzhengma_layout);
        mImageValidateEdit = findViewById(com.daltetix.R.id.yanzhengma_eidttext);
        mValidateImage = findViewById(com.daltetix.R.id.yanzhengma_img);
        mValidateRefreshBtn = findViewById(com.daltetix.R.id.yanzhengma_refresh);
        mPrivacyPolicyTv = findViewById(com.daltetix.R.id.tx_privacypolicy);

        // The captcha area stays hidden until showImageValidateCode makes it visible.
        mValidateLayout.setVisibility(View.GONE);
        // The login button starts disabled and dimmed; the text watchers enable it once both
        // fields have text.
        setLoginButtonStatus(false);
        mValidateEditView.setMaxLines(6);

        isGetSmsClick = true;
        mTitleBack.setOnClickListener(this);
        mAreaView.setOnClickListener(this);
        mValidateGetView.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
        mUserAgreementView.setOnClickListener(this);
        mValidateRefreshBtn.setOnClickListener(this);
        setTextEnable(this, mValidateGetView, false);

        Resources res = getResources();
        // Colors the agreement text from character index 7 to the end, so the first seven
        // characters of the combined string keep the default color.
        int color4 = SkinCompatResources.getInstance().getColor(R.color.color1);
        ForegroundColorSpan span = new ForegroundColorSpan(color4);
        String string = res.getString(com.daltetix.R.string.my_readed_txt) + res.getString(com.daltetix.R.string.agree_txt);
        SpannableString spannableString = new SpannableString(string);
        spannableString.setSpan(span, 7, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mUserAgreementView.setText(spannableString);

        mPhoneEditView.addTextChangedListener(new MyTextWatch() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sets the length cap by region: 11 digits for domestic numbers, 15 for abroad
                // ones, as decided by CommonUtil.isAbroad on the area text.
                if (!CommonUtil.isAbroad(mAreaView.getText().toString())) {
                    QDEditTextUtil.setMaxLength(mPhoneEditView, 11);
                    setLoginButtonStatus(s.length() == 11);
                } else {
                    QDEditTextUtil.setMaxLength(mPhoneEditView, 15);
                    setLoginButtonStatus(s.length() >= 6);
                }

                setTextEnable(MobileLoginActivity.this, mValidateGetView, s.length() > 0 ? true : false);
                // Each setLoginButtonStatus call overwrites the previous one, so the state left
                // after this callback comes from this line: both phone and SMS fields non-empty.
                setLoginButtonStatus(s.length() > 0 && mValidateEditView.getText().toString().length() > 0);
            }
        });

        mValidateEditView.addTextChangedListener(new MyTextWatch() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps the SMS code at 6 characters, and enables login only when the phone field
                // is non-empty as well.
                QDEditTextUtil.setMaxLength(mValidateEditView, 6);
                setLoginButtonStatus(s.length() > 0 && mPhoneEditView.getText().toString().length() > 0);
            }
        });


        mValidateEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles only the Done action by hiding the keyboard and consuming the event; any
                // other action returns false so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //隐藏输入法
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    return true;
                }
                return false;
            }
        });

        mValidateEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus is dropped and a hint shown only while isGetSmsClick is false; with it
                    // true, focusing the field has no effect here.
                    if (!isGetSmsClick) {
                        mValidateEditView.clearFocus();
                        QDToast.showAtCenter(getApplicationContext(), com.daltetix.R.string.please_get_validate_first, Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    /**
     * Enables or disables the button and shows the state by opacity: 1.0 when enabled, 0.3 when
     * disabled. Before initView assigns the button it does nothing.
     */
    private void setLoginButtonStatus(boolean isEnable) {
        if (mLoginButton != null)
            mLoginButton.setEnabled(isEnable);
        else
            return;

        if (isEnable)
            mLoginButton.setAlpha(1.0f);
        else
            mLoginButton.setAlpha(0.3f);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The privacy-policy checkbox gates only the login button; all other clicks go through
        // even when it is unchecked.
        if (id == com.daltetix.R.id.login_btn && !mPrivacyPolicyTv.getIsChosen()) {
            PrivacyPolicyManager.getInstance().showDisagreeToast(this);
            return;
        }

        switch (id) {
            case com.daltetix.R.id.titleBack:
                finish();
                break;
            case com.daltetix.R.id.phone_area_tv:
                onAreaClick();
                break;
            case com.daltetix.R.id.login_btn:
                onLoginBtnClick();
                break;
            case com.daltetix.R.id.user_agreement_tv:
                onUserAgreementClick();
                break;
            case com.daltetix.R.id.get_sms_tv:
                // Repeated taps within FastClickUtil's window are ignored, so one SMS request goes
                // out per tap burst.
                if (FastClickUtil.isFastClick())
                    return;

                getSmsValidateCode(true);
                break;
            case com.daltetix.R.id.yanzhengma_refresh:
                onValidateRefreshClick();
                break;

            default:
                break;
        }
    }

    private void onValidateRefreshClick() {
        // The refresh button works only after a captcha has been issued; it asks the library for a
        // new image, which comes back through mYwCallBack.doValidate.
        if (mValidateInterface == null) {
            return;
        }
        mValidateInterface.reGetImgValidateCode(mYwCallBack);

    }


    private void onAreaClick() {
        Intent intent = new Intent(this, RegisterCountryCodeActivity.class);
        startActivityForResult(intent, 104);
    }

    private void onLoginBtnClick() {
        mobileLogin(true);
    }


    private void onUserAgreementClick() {
        Navigator.openInternalUrl(this, UserApi.getRegisterAndChargeProtocol());
    }

    /**
     * 获取短信验证码
     */
    private void getSmsValidateCode(boolean isPreCheckImgValidate) {
        // Validates before sending: a +86 number must pass CommonUtil.isMobileNO, and at least one
        // network type must be available, otherwise a toast is shown and nothing is sent.
        mPhoneNumber = mPhoneEditView.getText().toString().trim();

        if (mAreaView.getText().toString().equals("+86") && !CommonUtil.isMobileNO(mPhoneNumber)) {
            QDToast.showAtCenter(getApplicationContext(), getString(com.daltetix.R.string.mobile_number_space), Toast.LENGTH_SHORT);
            return;
        }
        if (!NetworkUtil.isWifiAvailable() && !NetworkUtil.isMobileNetwork()) {
            QDToast.showAtCenter(getApplicationContext(), ErrorCode.getResultMessage(-10004), Toast.LENGTH_LONG);
            return;
        }
        // With a captcha active, the typed captcha text is submitted first and STEP_GET_SMS is
        // recorded; the SMS is then sent from onSendPhoneCode after validation. Without a captcha
        // the SMS is sent directly.
        if (isPreCheckImgValidate) {
            if (mValidateInterface != null) {
                mValidateInterface.doValidate(mSessionKey, mImageValidateEdit.getText().toString().trim(), mYwCallBack);
                mBreakStep = STEP_GET_SMS;
                return;
            }
        }
        getSmsValidateCode();
    }

    /**
     * 获取短信验证码
     */
    private void getSmsValidateCode() {

        // Clears the captcha input so the next captcha answer starts empty.
        mImageValidateEdit.setText("");
        if (mLoginUtil == null) {
            return;
        }
        String area = mAreaView.getText().toString();
        // Abroad numbers are sent with the area code prefixed, e.g. "+1" and "5551234" become
        // "+15551234"; +86 numbers are sent without a prefix.
        if (isAbroadMobile(area)) {
            mLoginUtil.setILoginMobileValidateCallBack(validateCallBack);
            mLoginUtil.sendPhoneCode(this, area + mPhoneNumber, 1);
        } else {
            mLoginUtil.setILoginMobileValidateCallBack(validateCallBack);
            mLoginUtil.sendPhoneCode(this, mPhoneNumber, 1);
        }
    }

    /**
     * Builds the countdown once and reuses it. A new 60-step run starts only after the previous
     * run has finished; a press during a run only makes the view unclickable, and the finish
     * listener makes it clickable again.
     */
    private void setTimer() {
        if (mTimer == null) {
            mTimer = new QDTimer(100);
            mTimer.setTextView(mValidateGetView);
            mTimer.setOnFinishListener(new QDTimer.OnFinishListener() {
                @Override
                public void finish() {
                    mValidateGetView.setClickable(true);
                }
            });
        }

        if (mTimer.isFinished) {
            mTimer.configTime(60, 1);
            mTimer.init();
            mTimer.start();
        } else {
            mValidateGetView.setClickable(false);
        }
    }

    /**
     * Any area text other than exactly "+86" counts as abroad, including an empty or altered
     * string.
     */
    private boolean isAbroadMobile(String area) {
        if (!area.equals("+86")) {
            return true;
        }
        return false;
    }

    private void showImageValidateCode(String imageUrl) {
        // Skips loading the image once the activity is finishing, so Glide does not work on a
        // closing screen.
        if (isFinishing()) return;

        mValidateLayout.setVisibility(View.VISIBLE);
        GlideLoaderUtil.load(mValidateImage, imageUrl);
    }

    /**
     * Mirrors getSmsValidateCode(boolean): with a captcha active, the captcha is validated first
     * and STEP_LOGIN recorded, so onSendPhoneCode calls mobileLogin() afterwards.
     */
    private void mobileLogin(boolean isPreCheckImgValidate) {
        if (isPreCheckImgValidate) {
            if (mValidateInterface != null) {
                mValidateInterface.doValidate(mSessionKey, mImageValidateEdit.getText().toString().trim(), mYwCallBack);
                mBreakStep = STEP_LOGIN;
                return;
            }
        }
        mobileLogin();
    }

    /**
     * 登录时检查输入是否正确
     */
    private void mobileLogin() {
        if (CommonUtil.isFastClick()) {
            return;
        }
        // Login needs the phone key that QDLoginUtil holds after an SMS request; when it is empty
        // the user is asked to get a code first, and the button never enters loading.
        if (mLoginUtil != null && TextUtils.isEmpty(mLoginUtil.getPhoneKey())) {
            QDToast.showAtCenter(getApplicationContext(), com.daltetix.R.string.please_get_validate_first, Toast.LENGTH_SHORT);
            return;
        }

        ((CircularProgressButton) mLoginButton).startLoading(com.daltetix.R.string.tijiaozhong);

        // Despite its name, phone holds the SMS code typed into mValidateEditView; the number
        // itself is mPhoneNumber, prefixed with the area code for abroad numbers just as when
        // sending the SMS.
        String phone = mValidateEditView.getText().toString().trim();
        String area = mAreaView.getText().toString();
        if (isAbroadMobile(area)) {
            if (mLoginUtil != null) {
                // Re-registers both callbacks before each login, so results from phoneLogin reach
                // onSuccess/onError and validateCallBack.
                mLoginUtil.setCallBack(this);
                mLoginUtil.setILoginMobileValidateCallBack(validateCallBack);
                mLoginUtil.phoneLogin(phone, area + mPhoneNumber);
            }
        } else {
            if (mLoginUtil != null) {
                mLoginUtil.setCallBack(this);
                mLoginUtil.setILoginMobileValidateCallBack(validateCallBack);
                mLoginUtil.phoneLogin(phone, mPhoneNumber);
            }
        }
    }

    /**
     * Shared failure path: calls setButtonSuccess on the button that mobileLogin put into loading,
     * then shows the error text as a long toast.
     */
    private void loginActionError(String code) {
        ((CircularProgressButton) mLoginButton).setButtonSuccess();
        QDToast.showAtCenter(getApplicationContext(), code, Toast.LENGTH_LONG);
    }

    @Override
    public void onError(String code) {
        CosXLog.e("HXLogTag_Login", "MobileLoginActivity onError message: " + code);
        loginActionError(code);
    }

    @Override
    public void onSuccess(boolean readyNameSet, int loginType) {
        CosXLog.i("HXLogTag_Login", "MobileLoginActivity onSuccess finish: " + readyNameSet + " loginType: " + loginType);
        // Saves the login_recommand flag, returns RESULT_OK to the caller and closes the screen;
        // the button is reset after finish has been requested.
        QDConfig.getInstance().SetSetting("login_recommand", "1");

        mValidateEditView.setEnabled(true);
        setResult(RESULT_OK);
        finish();
        ((CircularProgressButton) mLoginButton).setButtonSuccess();


    }


    @Override
    public void onMultiError() {
        CosXLog.e("HXLogTag_Login", "MobileLoginActivity onMultiError");
    }

    @Override
    public void onDialogDismiss() {
        CosXLog.i("HXLogTag_Login", "MobileLoginActivity onDialogDismiss");
    }


    @Override
    public void onPublishMessage(String errMessage) {
        CosXLog.i("HXLogTag_Login", "MobileLoginActivity onPublishMessage message: " + errMessage);
        QDToast.showAtCenter(getApplicationContext(), errMessage, Toast.LENGTH_LONG);
    }

    /**
     * 图形验证码
     *
     * @param imgValidateInterface interface
     * @param url                  qimg_url
     * @param checkCodeSessionKey  sessionKey
     */
    @Override
    public void showYZM(ImgValidateInterface imgValidateInterface, String url, String checkCodeSessionKey) {
        CosXLog.i("HXLogTag_Login", "MobileLoginActivity showYZM url: " + url + " sessionKey: " + checkCodeSessionKey);
        onImageValidate(imgValidateInterface, url, checkCodeSessionKey);

    }

    /**
     * Keeping the interface makes later SMS and login presses validate the captcha first; the
     * session key is stored for that doValidate call, and the captcha image is then shown.
     */
    private void onImageValidate(ImgValidateInterface imgValidateInterface, String url, String checkCodeSessionKey) {
        mValidateInterface = imgValidateInterface;//图形验证码的接口
        mSessionKey = checkCodeSessionKey;
        showImageValidateCode(url);
    }

    /**
     * The Context argument is not used: colors are resolved against this activity, primary1 when
     * enabled and color5 otherwise. Only the text color changes, and clicks still go through.
     */
    private void setTextEnable(Context c, TextView v, boolean isEnable) {
        if (isEnable)
            v.setTextColor(SkinCompatResources.getColor(this, R.color.primary1));
        else
            v.setTextColor(SkinCompatResources.getColor(this, R.color.color5));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the privacy-policy text style on each resume, after checking the view exists
        // and has the expected type.
        View viewById = findViewById(com.daltetix.R.id.tx_privacypolicy);
        if (viewById != null && viewById instanceof PrivacyPolicyTextView) {
            ((PrivacyPolicyTextView) viewById).refreshTextViewStyle();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reports each window-focus change to AppMethodBeat.
        AppMethodBeat.at(this,hasFocus);
    }
}
