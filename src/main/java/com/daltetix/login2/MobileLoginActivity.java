/*
 * Runs the phone-number login screen: the user picks an area code, requests an SMS code, types it
 * and submits, and the result comes back through QDLoginUtil callbacks. Once the backend asks for
 * an image captcha (YWCallBack.doValidate), mValidateInterface and mSessionKey are stored and
 * later SMS or login requests are routed through captcha validation first. mBreakStep records
 * which request was interrupted so onSendPhoneCheckCode can resume it. The phone number actually
 * sent is the cached mPhoneNumber, refreshed when an SMS is requested and in the validation
 * callbacks, combined with the area prefix for non-"+86" codes.
 */
package com.daltetix.login2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.daltetix.util.QDEditTextUtil;
import com.daltetix.util.QDLoginUtil;
import com.daltetix.util.QDTimer;
import com.daltetix.view.loadbutton.CircularProgressButton;
import com.belveren.util.FastClickUtil;
import com.ixlefen.ywlogin.login.ImgValidateInterface;
import com.ixlefen.ywlogin.login.YWCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

public class MobileLoginActivity extends BaseActivity implements View.OnClickListener, QDLoginUtil.ILoginCallBack {
    private static final String TAG = "mobile";
    private View mTitleBack;
    private TextView mAreaView;
    private EditText mPhoneEditView;
    private TextView mValidateGetView;
    private EditText mValidateEditView;
    private TextView mUserAgreementView;
    private Button mLoginButton;
    private QDTimer mTimer;
    private String mPhoneNumber;
    /**
     * Holds the request interrupted by captcha validation, STEP_LOGIN or STEP_GET_SMS; -1 means
     * none has been recorded yet.
     */
    private int mBreakStep = -1;
    private static final int STEP_LOGIN = 1;
    private static final int STEP_GET_SMS = 2;
    /**
     * When false, focusing the SMS code field is refused with a toast. It is set true in initView
     * and again after an SMS code is sent successfully.
     */
    private boolean isGetSmsClick = true;

    private View mValidateLayout;
    private EditText mImageValidateEdit;
    private ImageView mValidateImage;
    private View mValidateRefreshBtn;
    /**
     * Stays null until YWCallBack.doValidate supplies it. While null, SMS and login requests go
     * straight to QDLoginUtil without captcha checking.
     */
    private ImgValidateInterface mValidateInterface;
    /**
     * Session key passed back to doValidate with the typed captcha text; it is replaced by both
     * doValidate and onSendPhoneCheckCode.
     */
    private String mSessionKey;

    private QDLoginUtil mLoginUtil;

    /**
     * Creates the login helper and registers this activity as its ILoginCallBack before initView,
     * so callbacks have a target once the user starts interacting.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_login);
        mLoginUtil = new QDLoginUtil(this);
        mLoginUtil.setCallBack(this);
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 110 with RESULT_OK stores two login flags in QDConfig, sets the sex
        // preference and closes this screen with RESULT_OK as well.
        if (requestCode == 110 && resultCode == RESULT_OK) {
            QDConfig.getInstance().SetSetting("lastLoginSuccessStatus", "1");
            QDConfig.getInstance().SetSetting("UserFirstArrivalLoginTips", "1");
            setResult(RESULT_OK);
            QDLoginUtil.setSelectedSex();
            finish();
        }
        // Result of the RegisterCountryCodeActivity started in onAreaClick; the returned
        // CountryCode replaces the area prefix text, which later decides the phone length rules
        // and whether the prefix is sent.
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
        // Detaches this activity from the login helper so results arriving after destruction are
        // not delivered here.
        mLoginUtil.setCallBack(null);
        QDLoginManager.getInstance().onDestroy();
    }

    private void initView() {
        mTitleBack = findViewById(R.id.titleBack);
        mAreaView = (TextView) findViewById(R.id.phone_area_tv);
        mPhoneEditView = (EditText) findViewById(R.id.phone_et);
        mValidateGetView = (TextView) findViewById(R.id.get_sms_tv);
        mValidateEditView = (EditText) findViewById(R.id.sms_et);
        mLoginButton = (Button) findViewById(R.id.login_btn);
        mUserAgreementView = (TextView) findViewById(R.id.user_agreement_tv);

        mValidateLayout = findViewById(R.id.yanzhengma_layout);
        mImageValidateEdit = (EditText) findViewById(R.id.yanzhengma_eidttext);
        mValidateImage = (ImageView) findViewById(R.id.yanzhengma_img);
        mValidateRefreshBtn = findViewById(R.id.yanzhengma_refresh);
        // The captcha block starts hidden and the login button disabled; doValidate reveals the
        // block and the text watchers enable the button.
        mValidateLayout.setVisibility(View.GONE);
        mLoginButton.setEnabled(false);

        mValidateEditView.setMaxLines(6);
        isGetSmsClick = true;

        mTitleBack.setOnClickListener(this);
        mAreaView.setOnClickListener(this);
        mValidateGetView.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
        mUserAgreementView.setOnClickListener(this);
        mValidateRefreshBtn.setOnClickListener(this);
        // The get-SMS text starts in the disabled colour; only its colour changes here, and it
        // stays clickable.
        setTextEnable(this, mValidateGetView, false);
        Resources rs = getResources();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(SkinCompatResources.getInstance().getColor(R.color.color_text1));
        String content = rs.getString(R.string.my_readed_txt) + rs.getString(R.string.agree_txt);
        SpannableString spannableString = new SpannableString(content);
        // Colours the agreement text from character index 7 to the end with color_text1; the split
        // depends on the lengths of the two concatenated strings.
        spannableString.setSpan(colorSpan, 7, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mUserAgreementView.setText(spannableString);

        // Sets the phone field limit by region, 11 characters for domestic codes and 15 otherwise.
        // The last setEnabled call leaves the login button enabled only when both the phone and
        // SMS fields are non-empty, e.g. phone "138" with an empty code keeps it disabled.
        mPhoneEditView.addTextChangedListener(new MyTextWatch() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String countryCode = mAreaView.getText().toString();
                if (!CommonUtil.isAbroad(countryCode)) {//境内
                    QDEditTextUtil.setMaxLength(mPhoneEditView, 11);
                    mLoginButton.setEnabled(s.length() == 11);//境内11位
                } else {//境外
                    QDEditTextUtil.setMaxLength(mPhoneEditView, 15);
                    mLoginButton.setEnabled(s.length() >= 6);
                }
                setTextEnable(MobileLoginActivity.this, mValidateGetView, s.length() > 0);
                mLoginButton.setEnabled(s.length() > 0 && mValidateEditView.getText().toString().length() > 0);
            }
        });

        mValidateEditView.addTextChangedListener(new MyTextWatch() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps the SMS code at 6 characters and applies the same rule that both fields
                // must be non-empty.
                QDEditTextUtil.setMaxLength(mValidateEditView, 6);
                mLoginButton.setEnabled(s.length() > 0 && mPhoneEditView.getText().toString().length() > 0);
            }
        });

        mValidateEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action is consumed, after hiding the keyboard; any other action
                // returns false so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //隐藏软键盘
                    InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });

        // 输入内容后, 再光标输入验证码时, 提示先获取验证码
        mValidateEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            @Instrumented
            public void onFocusChange(View v, boolean hasFocus) {
                VdsAgent.onFocusChange(this, v, hasFocus);
                // Losing focus immediately plus the toast keeps the user out of the code field
                // until isGetSmsClick is true.
                if (hasFocus && !isGetSmsClick) {
                    mValidateEditView.clearFocus();
                    QDToast.showAtCenter(MobileLoginActivity.this, R.string.please_get_validate_first, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.titleBack:
                finish();
                break;
            case R.id.phone_area_tv:
                onAreaClick();
                break;
            case R.id.get_sms_tv:
                // The fast-click check drops repeated taps; a passing tap goes through captcha
                // validation when a captcha interface exists.
                if(!FastClickUtil.isFastClick()){
                    getSmsValidateCode(true);
                }
                break;
            case R.id.login_btn:
                onLoginBtnClick();
                break;
            case R.id.user_agreement_tv:
                onUserAgreementClick();
                break;
            case R.id.yanzhengma_refresh:
                onValidateRefreshClick();
                break;
        }
    }

    /**
     * 页面刷新验证码
     */
    private void onValidateRefreshClick() {
        // Only available after doValidate has supplied an interface; the refreshed image arrives
        // through mYwCallBack.doValidate again.
        if (mValidateInterface != null) {
            mValidateInterface.reGetImgValidateCode(mYwCallBack);
        }
    }

    /**
     * 区号点击
     */
    private void onAreaClick() {
        Intent intent = new Intent(this, RegisterCountryCodeActivity.class);
        // The picked code comes back in onActivityResult under request code 104.
        startActivityForResult(intent, 104);
    }

    /**
     * 登录按钮点击
     */
    private void onLoginBtnClick() {
        mobileLogin(true);
    }

    /**
     * 用户协议点击
     */
    private void onUserAgreementClick() {
        Navigator.openInternalUrl(this, UserApi.getRegisterAndChargeProtocol());
    }

    /**
     * 获取短信验证码点击
     *
     * @param checkValidate 是否需要检测验证码
     */
    private void getSmsValidateCode(boolean checkValidate) {
        // Caches the trimmed number here so later login and resume paths reuse it. The format
        // check only runs for "+86"; other areas skip it.
        mPhoneNumber = mPhoneEditView.getText().toString().trim();
        if (mAreaView.getText().toString().equals("+86") && !CommonUtil.isMobileNO(mPhoneNumber)) {// 手机号格式不匹配
            QDToast.showAtCenter(this, getString(R.string.mobile_number_space), Toast.LENGTH_SHORT);
        } else if (!NetworkUtil.isWifiAvailable() && !NetworkUtil.isMobileNetwork()) {// 没网
            QDToast.showAtCenter(this, ErrorCode.getResultMessage(-10004), Toast.LENGTH_LONG);
        } else {// 通过所有检查
            // With a captcha pending, the SMS request waits: doValidate is called and STEP_GET_SMS
            // is recorded so onSendPhoneCheckCode can call getSmsValidateCode afterwards.
            if (checkValidate && mValidateInterface != null) {
                mValidateInterface.doValidate(mSessionKey, mImageValidateEdit.getText().toString().trim(), mYwCallBack);
                mBreakStep = STEP_GET_SMS;
            } else {
                getSmsValidateCode();
            }
        }
    }

    /**
     * 获取验证码
     */
    private void getSmsValidateCode() {
        // Clears the typed captcha so the next validation needs fresh input.
        mImageValidateEdit.setText("");
        if (mLoginUtil != null) {
            String area = mAreaView.getText().toString();
            // Non-"+86" areas prefix the number, e.g. "+852" and "12345678" give "+85212345678";
            // for "+86" only "12345678" is sent.
            String fullPhone = isAbroadMobile(area) ? area + mPhoneNumber : mPhoneNumber;
            // Registers validateCallBack before sending so the SMS result reaches setTimer or
            // loginActionError.
            mLoginUtil.setILoginMobileValidateCallBack(validateCallBack);
            mLoginUtil.sendPhoneCode(fullPhone, 1);
        }
    }

    private void setTimer() {
        // Creates the countdown once, bound to the get-SMS text view; its finish listener makes
        // the view clickable again.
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
        // A finished timer is reconfigured and restarted for a new countdown; while one is still
        // running the view is only made unclickable.
        if (mTimer.isFinished) {
            mTimer.configTime(60, 1);
            mTimer.init();
            mTimer.start();
        } else {
            mValidateGetView.setClickable(false);
        }
    }

    private boolean isAbroadMobile(String countryCode) {
        // Exact string comparison: any text other than "+86", including an empty one, counts as
        // abroad.
        return !countryCode.equals("+86");
    }

    private void showImageValidateCode(String url) {
        // Skips showing the captcha and loading its image with Glide when the activity is already
        // finishing.
        if (!isFinishing()) {
            mValidateLayout.setVisibility(View.VISIBLE);
            GlideLoaderUtil.load(mValidateImage, url);
        }
    }

    private void mobileLogin(boolean checkValidate) {
        // Same captcha detour as the SMS request, recording STEP_LOGIN so a successful check
        // resumes with mobileLogin().
        if (checkValidate && mValidateInterface != null) {
            mValidateInterface.doValidate(mSessionKey, mImageValidateEdit.getText().toString().trim(), mYwCallBack);
            mBreakStep = STEP_LOGIN;
        } else {
            mobileLogin();
        }
    }

    private void mobileLogin() {
        // Silently ignores rapid repeat submissions; this check also applies when the login is
        // resumed after captcha validation.
        if (CommonUtil.isFastClick()) {
            return;
        }
        // An empty phone key from the login helper stops the login with a prompt to fetch an SMS
        // code first, before the button shows its loading state.
        if (mLoginUtil != null && TextUtils.isEmpty(mLoginUtil.getPhoneKey())) {
            QDToast.showAtCenter(this, R.string.please_get_validate_first, Toast.LENGTH_SHORT);
            return;
        }
        ((CircularProgressButton) mLoginButton).startLoading(R.string.tijiaozhong);
        String validateCode = mValidateEditView.getText().toString().trim();
        String area = mAreaView.getText().toString();
        // Uses the cached mPhoneNumber rather than the field's current text, so edits after
        // requesting the code are only picked up if a callback refreshed the cache.
        String fullPhone = isAbroadMobile(area) ? area + mPhoneNumber : mPhoneNumber;
        if (mLoginUtil != null) {
            // Re-registers both callbacks because setCallBack(null) or another screen may have
            // replaced them on the shared helper.
            mLoginUtil.setCallBack(this);
            mLoginUtil.setILoginMobileValidateCallBack(validateCallBack);
            mLoginUtil.phoneLogin(validateCode, fullPhone);
        }
    }

    /**
     * Shared failure path for login and SMS sending: ends the button's loading state and shows the
     * message as a long toast.
     */
    private void loginActionError(String msg) {
        ((CircularProgressButton) mLoginButton).setButtonSuccess();
        QDToast.showAtCenter(this, msg, Toast.LENGTH_LONG);
    }

    @Override
    public void onError(String msg) {
        loginActionError(msg);
    }

    /**
     * A successful login closes the screen with RESULT_OK for the caller.
     */
    @Override
    public void onSuccess(boolean isTake, int loginType) {
        mValidateEditView.setEnabled(true);
        setResult(RESULT_OK);
        finish();
        ((CircularProgressButton) mLoginButton).setButtonSuccess();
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
    public void onPublishMessage(String message) {
        Log.d(TAG, "onPublishMessage: ");
        QDToast.showAtCenter(this, message, Toast.LENGTH_LONG);
    }

    @Override
    public void showYZM(String sessionKey) {
        Log.d(TAG, "showYZM: ");
        QDToast.showAtCenter(this, sessionKey, Toast.LENGTH_LONG);
    }

    /**
     * Callback for the captcha and account services. Only onError, doValidate and
     * onSendPhoneCheckCode change state or the UI; the other methods only log.
     */
    private YWCallBack mYwCallBack = new YWCallBack() {
        @Override
        public void onSuccess(JSONObject jsonObject) {
            Log.d(TAG, "onSuccess: ");
        }

        @Override
        public void onError(int code, String message) {
            Log.d(TAG, "onError: ");
            QDToast.showAtCenter(MobileLoginActivity.this, message + "(" + code + ")", Toast.LENGTH_LONG);
        }

        @Override
        public void onVerifyCodeLogin(String first, String second) {
            Log.d(TAG, "onVerifyCodeLogin: ");
        }

        @Override
        public void doValidate(ImgValidateInterface imgValidateInterface, String imageUrl, String sessionKey) {
            Log.d(TAG, "doValidate: ");
            mValidateInterface = imgValidateInterface;
            mSessionKey = sessionKey;
            showImageValidateCode(imageUrl);
            mValidateLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onGetValidateCode(String first, String second, boolean flag) {
            Log.d(TAG, "onGetValidateCode: ");
        }

        @Override
        public void onSendPhoneCheckCode(String phoneKey, String sessionKey) {
            Log.d(TAG, "onSendPhoneCheckCode: ");
            mSessionKey = sessionKey;
            mPhoneNumber = mPhoneEditView.getText().toString().trim();
            if (mBreakStep == STEP_GET_SMS) {
                getSmsValidateCode();
            }
            if (mBreakStep == STEP_LOGIN) {
                mobileLogin();
            }
        }

        @Override
        public void onCheckAccount(boolean exists) {
            Log.d(TAG, "onCheckAccount: ");
        }

        @Override
        public void onGetPhoneArea(JSONArray jsonArray) {
            Log.d(TAG, "onGetPhoneArea: ");
        }

        @Override
        public void onReSendEmail(String message) {
            Log.d(TAG, "onReSendEmail: ");
        }

        @Override
        public void onAutoCheckLoginStatus(int code, String message, JSONObject jsonObject) {
            Log.d(TAG, "onAutoCheckLoginStatus: ");
        }
    };

    /**
     * Result of sending an SMS code or logging in by phone, registered on the helper before each
     * request.
     */
    QDLoginUtil.ILoginMobileValidateCallBack validateCallBack = new QDLoginUtil.ILoginMobileValidateCallBack() {
        @Override
        public void onSuccess(String phoneKey) {
            Log.d(TAG, "onSuccess: ");
            // Starts or continues the resend countdown on the get-SMS view and unlocks the SMS
            // code field.
            setTimer();
            isGetSmsClick = true;
            mPhoneNumber = mPhoneEditView.getText().toString().trim();
        }

        @Override
        public void onError(String msg) {
            Log.d(TAG, "onError: ");
            loginActionError(msg);
        }
    };

    /**
     * Only the text colour changes, primary1 when enabled and color_text8 otherwise; clickability
     * is left as it is.
     */
    private void setTextEnable(Context context, TextView textview, boolean enable) {
        if (enable) {
            textview.setTextColor(SkinCompatResources.getColor(this, R.color.primary1));
        } else {
            textview.setTextColor(SkinCompatResources.getColor(this, R.color.color_text8));
        }
    }

}
