/*
 * Runs the SMS-code screen that either logs a user in or binds a phone number, checking the mode
 * through PhoneCodeConfig each time rather than keeping it in a field. Tapping send code joins the
 * area and phone text, starts the resend countdown and requests a code. The phoneKey that comes
 * back is stored, and the login or bind request needs it together with the typed code and the same
 * joined number. Every outcome goes to the callback held by PhoneCodeConfig, and success or cancel
 * then closes the page with a slide animation. The area prefix comes back from PhoneAreaActivity
 * through onActivityResult.
 */
package com.ixlefen.ywlogin.ui.phone;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.ywlogin.YWLogin;
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.ixlefen.ywlogin.login.YWLoginManager;
import com.ixlefen.ywlogin.model.YWLoginUserModel;
import com.ixlefen.ywlogin.mta.YWLoginMtaUtil;
import com.ixlefen.ywlogin.ui.R;
import com.ixlefen.ywlogin.ui.teenager.TeenagerBaseActivity;
import com.ixlefen.ywlogin.ui.utils.ClickUtils;
import com.ixlefen.ywlogin.ui.utils.CommonUtil;
import com.ixlefen.ywlogin.ui.utils.DPUtil;
import com.ixlefen.ywlogin.ui.utils.KeyboardUtils;
import com.ixlefen.ywlogin.ui.utils.StatusBarHelper;
import com.ixlefen.ywlogin.ui.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Serves as the click listener for every view in the debounced array set up in onCreate, so
 * onClick picks the action by view id.
 */
public class PhoneCodeActivity extends TeenagerBaseActivity implements View.OnClickListener {

    /**
     * Matched in onActivityResult so that only the area picker's result can change the area
     * prefix.
     */
    private static final int REQUEST_CODE_SELECTED_PHONE_AREA = 10101;

    /**
     * Bound to the main looper so the delayed keyboard request runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private TextView phoneArea;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView sendCode;
    private TextView functionBtn;
    private TextView agreementTv;

    /**
     * Stays null until a send-code request succeeds, and login or bind refuses to run while it is
     * empty. A later successful send overwrites it.
     */
    private String phoneKey;
    /**
     * Built on the first send and reused after that. onDestroy cancels it so that ticks stop
     * updating the button once the page is gone.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Set to true once a login or bind request goes out and cleared by either result callback.
     * While it is true, taps on the function button are ignored, so one code cannot be submitted
     * twice at once.
     */
    private boolean limitRequestLoginOrBind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is made translucent before the layout is set. The toolbar is then padded
        // by the status bar height below, so its content is not drawn under the bar. Both blocks
        // test the same flag and must stay paired.
        if(PhoneCodeConfig.getInstance().isImmersiveStatusBar()){
            StatusBarHelper.translucent(this, Color.WHITE);
            StatusBarHelper.setStatusBarLightMode(this);
        }
        setContentView(R.layout.ywlogin_phone_code);
        if(PhoneCodeConfig.getInstance().isImmersiveStatusBar()){
            LinearLayout toolBarLayout = findViewById(R.id.ywlogin_view_top_navigation);
            toolBarLayout.setPadding(0, StatusBarHelper.getStatusbarHeight(this), 0, 0);
        }
        LinearLayout rootLayout = findViewById(R.id.ywlogin_root);
        ImageView backBtn = findViewById(R.id.ywlogin_back);
        TextView title = findViewById(R.id.ywlogin_title);
        View skipBtn = findViewById(R.id.ywlogin_skip);
        ImageView appIcon = findViewById(R.id.ywlogin_appIcon);
        phoneArea = findViewById(R.id.ywlogin_phoneArea);
        phoneInput = findViewById(R.id.ywlogin_phoneInput);
        codeInput = findViewById(R.id.ywlogin_codeInput);
        sendCode = findViewById(R.id.ywlogin_sendCode);
        functionBtn = findViewById(R.id.ywlogin_phoneLoginOrBind);
        agreementTv = findViewById(R.id.ywlogin_agreement);

        title.setText(PhoneCodeConfig.getInstance().isPhoneCodeLogin() ? R.string.ywlogin_phone_login : R.string.ywlogin_phone_bind);
        skipBtn.setVisibility(PhoneCodeConfig.getInstance().isSupportSkip() ? View.VISIBLE : View.INVISIBLE);

        showAppIcon(appIcon);

        phoneArea.setText(R.string.ywlogin_defalut_phone_area);

        //限制长度
        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so typing the sixth digit enables the button and deleting
                // one disables it again.
                if (s != null && functionBtn != null) {
                    String code = s.toString();
                    functionBtn.setEnabled(code.length() >= 6);
                }
            }
        });

        sendCode.setBackgroundDrawable(CommonUtil.getSelector(PhoneCodeConfig.getInstance().getNormalColor(), PhoneCodeConfig.getInstance().getDisableColor()));

        functionBtn.setText(PhoneCodeConfig.getInstance().isPhoneCodeLogin() ? R.string.ywlogin_login : R.string.ywlogin_bind);
        // Starts disabled, and only the code watcher above can enable it.
        functionBtn.setEnabled(false);
        functionBtn.setBackgroundDrawable(CommonUtil.getSelector(PhoneCodeConfig.getInstance().getNormalColor(), PhoneCodeConfig.getInstance().getDisableColor()));

        // The agreement line is hidden in bind mode, but its text is still built and set.
        agreementTv.setVisibility(PhoneCodeConfig.getInstance().isPhoneCodeLogin() ? View.VISIBLE : View.GONE);
        agreementTv.setText(getAgreementText());
        // LinkMovementMethod is required for the ClickableSpans to receive taps. The transparent
        // highlight hides the tap background on a link.
        agreementTv.setMovementMethod(LinkMovementMethod.getInstance());
        agreementTv.setHighlightColor(Color.TRANSPARENT);

        // Only the views in this array reach onClick. A new clickable view needs an entry here and
        // a branch there. The agreement links are handled by their spans instead.
        ClickUtils.applyGlobalDebouncing(new View[]{
                rootLayout,
                backBtn,
                skipBtn,
                phoneArea,
                phoneInput,
                codeInput,
                sendCode,
                functionBtn
        }, this);

        // The 300 ms delay gives the layout time to attach before the keyboard is forced open. The
        // null check covers a field that is no longer set when the runnable fires.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (phoneInput != null) {
                    KeyboardUtils.showSoftInput(phoneInput, InputMethodManager.SHOW_FORCED);
                }
            }
        }, 300);

        // The analytics page name depends on the mode.
        if(PhoneCodeConfig.getInstance().isPhoneCodeLogin()){
            YWLoginMtaUtil.onShown("PhoneCodeLoginActivity", "", "短信登录页面展示");
        }else{
            YWLoginMtaUtil.onShown("PhoneCodeBindActivity", "", "短信登录页面展示");
        }
    }

    /**
     * Makes the whole string one clickable span. A tap passes agreementUrl to the callback's
     * openWebPage, and the link is drawn in the configured colour without an underline.
     */
    private SpannableString buildAgreement(String content, final String agreementUrl){
        SpannableString agreementText = new SpannableString(content);

        ClickableSpan linkSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PhoneCodeConfig.getInstance().getCallback().openWebPage(agreementUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(PhoneCodeConfig.getInstance().getAgreementNameColor());
                ds.setUnderlineText(false);
            }
        };
        agreementText.setSpan(linkSpan, 0, agreementText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return agreementText;
    }

    /**
     * Starts with the prefix resource and then adds the configured names, each wrapped in 《》. The
     * 、 separator goes in only when a name is already present. With only the second name set, the
     * result is the prefix followed by that one name. With both set, the two names are joined by
     * 、. With neither set, the two default entries from resources are used.
     */
    private SpannableStringBuilder getAgreementText(){
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString spannableStringPre = new SpannableString(getString(R.string.ywlogin_agreement_pre));
        builder.append(spannableStringPre);
        int count = 0;
        if(!TextUtils.isEmpty(PhoneCodeConfig.getInstance().getAgreementOneName())){
            count ++;
            builder.append(buildAgreement("《" + PhoneCodeConfig.getInstance().getAgreementOneName() + "》", PhoneCodeConfig.getInstance().getAgreementOneUrl()));
        }
        if(!TextUtils.isEmpty(PhoneCodeConfig.getInstance().getAgreementTwoName())){
            if(count > 0){
                SpannableString point = new SpannableString("、");
                builder.append(point);
            }
            count ++;
            builder.append(buildAgreement("《" + PhoneCodeConfig.getInstance().getAgreementTwoName() + "》", PhoneCodeConfig.getInstance().getAgreementTwoUrl()));
        }
        if(count == 0){
            builder.append(buildAgreement(getString(R.string.ywlogin_agreement_default1), getString(R.string.ywlogin_agreement_default1_url)));
            SpannableString point = new SpannableString("、");
            builder.append(point);
            builder.append(buildAgreement(getString(R.string.ywlogin_agreement_default2), getString(R.string.ywlogin_agreement_default2_url)));
        }
        return builder;
    }

    private void showAppIcon(ImageView appIcon){
        // Null when the parsed configuration had no logo key.
        Integer appLogoResId = PhoneCodeConfig.getInstance().getAppLogoResId();

        //   有自定义logo情况：只需要显示即可
        //   无自定义logo情况：隐藏icon
        if (appIcon.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = ((ViewGroup.MarginLayoutParams) appIcon.getLayoutParams());
            // The top margin is -8 dp when there is no logo and 40 dp when there is one, converted
            // to pixels. It only applies if the layout params support margins.
            marginLayoutParams.topMargin = DPUtil.dip2px(appLogoResId == null ? -8.0f : 40.0f);
        }

        // INVISIBLE rather than GONE, so the icon keeps its space in the layout.
        appIcon.setVisibility(appLogoResId == null ? View.INVISIBLE : View.VISIBLE);
        if (appLogoResId != null) {
            appIcon.setImageResource(appLogoResId);
        }
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    /**
     * Both the back button and the system back key come here. It closes the keyboard, reports a
     * cancel whose code and message depend on the mode, and then finishes with the exit animation.
     */
    private void exitPage(){
        KeyboardUtils.hideSoftInput(this);
        if(PhoneCodeConfig.getInstance().isPhoneCodeLogin()){
            PhoneCodeConfig.getInstance().getCallback().onPhoneAutoLoginCancel(21000, "取消登录");
        } else {
            PhoneCodeConfig.getInstance().getCallback().onPhoneAutoBindCancel(21001, "取消绑定");
        }
        this.finish();
        overridePendingTransition(R.anim.ywlogin_slide_in_left, R.anim.ywlogin_slide_out_right);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.ywlogin_root) {
            KeyboardUtils.hideSoftInput(PhoneCodeActivity.this);
        } else if (id == R.id.ywlogin_back) {
            exitPage();
        } else if (id == R.id.ywlogin_skip) {
            KeyboardUtils.hideSoftInput(PhoneCodeActivity.this);
            // Skip always reports a bind cancel with its own code, in either mode. The button is
            // shown only when skip is supported.
            PhoneCodeConfig.getInstance().getCallback().onPhoneAutoBindCancel(21002, "跳过绑定");
            this.finish();
            overridePendingTransition(R.anim.ywlogin_slide_in_left, R.anim.ywlogin_slide_out_right);
        }else if(id == R.id.ywlogin_phoneArea){
            KeyboardUtils.hideSoftInput(PhoneCodeActivity.this);
            Intent intent = new Intent(PhoneCodeActivity.this, PhoneAreaActivity.class);
            // The chosen area comes back in onActivityResult under this request code.
            startActivityForResult(intent, REQUEST_CODE_SELECTED_PHONE_AREA);
            overridePendingTransition(R.anim.ywlogin_slide_in_right, R.anim.ywlogin_slide_out_left);
        }else if (id == R.id.ywlogin_phoneInput) {
            if(phoneInput != null){
                KeyboardUtils.showSoftInput(phoneInput, InputMethodManager.SHOW_FORCED);
            }
        }  else if (id == R.id.ywlogin_codeInput) {
            if(codeInput != null){
                KeyboardUtils.showSoftInput(codeInput, InputMethodManager.SHOW_FORCED);
            }
        } else if (id == R.id.ywlogin_sendCode) {
            if(PhoneCodeConfig.getInstance().isPhoneCodeLogin()){
                YWLoginMtaUtil.onClick("PhoneCodeLoginActivity", "获取验证码", "登录页点击获取验证码按钮");
            }else{
                YWLoginMtaUtil.onClick("PhoneCodeBindActivity", "获取验证码", "绑定页点击获取验证码按钮");
            }
            KeyboardUtils.hideSoftInput(PhoneCodeActivity.this);
            onSendCode();
        } else if (id == R.id.ywlogin_phoneLoginOrBind) {
            KeyboardUtils.hideSoftInput(PhoneCodeActivity.this);
            // The keyboard is hidden before the guard, so even an ignored tap closes it.
            if (limitRequestLoginOrBind) {
                return;
            }
            onPhoneCodeLoginOrBind();
        }
    }

    /**
     * An empty phone field stops the request before the timer starts. The area text itself is not
     * checked here.
     */
    private void onSendCode(){
        String area = phoneArea.getText().toString();
        String phone = phoneInput.getText().toString();
        if(TextUtils.isEmpty(phone)){
            ToastUtils.showToast(R.string.ywlogin_please_input_phone);
            return;
        }
        String tranPhone;
        // Area text that is empty or lacks "86" is put in front of the phone. For example, "+1"
        // with "2025550123" gives "+12025550123". Area text "+86" sends the bare phone digits.
        if(TextUtils.isEmpty(area) || !area.contains("86")){
            tranPhone = area + phone;
        } else {
            tranPhone = phone;
        }
        // The timer starts before the request, so the button locks at once. onError cancels the
        // timer and unlocks the button if the request fails.
        startCountDownTimer();
        // The first int argument is 1 in login mode and 4 in bind mode. The guid and key come from
        // the parsed configuration.
        YWLoginManager.getInstance().sendPhoneCode(this, PhoneCodeConfig.getInstance().getYWGuid(), PhoneCodeConfig.getInstance().getYWKey(), tranPhone, PhoneCodeConfig.getInstance().isPhoneCodeLogin() ? 1 : 4, 1, new DefaultYWCallback(){
            @Override
            public void onError(int cmd, String message) {
                super.onError(cmd, message);
                ToastUtils.showToast(message);
                cancelCountDownTimer();
            }

            @Override
            public void onSendPhoneCode(String phoneKey) {
                super.onSendPhoneCode(phoneKey);
                ToastUtils.showToast("获取手机验证码成功");
                // Kept on the activity and read by onPhoneCodeLoginOrBind.
                PhoneCodeActivity.this.phoneKey = phoneKey;
            }
        });
    }

    /**
     * The phoneKey is checked first, so without a sent code the user sees the code-missing toast
     * even when the phone field is empty.
     */
    private void onPhoneCodeLoginOrBind() {
        if (PhoneCodeConfig.getInstance().isPhoneCodeLogin()) {
            YWLoginMtaUtil.onClick("PhoneCodeLoginActivity", "登录", "输入验证码点击登录按钮");
        } else {
            YWLoginMtaUtil.onClick("PhoneCodeBindActivity", "绑定", "输入验证码点击绑定按钮");
        }

        if(TextUtils.isEmpty(phoneKey)){
            ToastUtils.showToast(R.string.ywlogin_phone_code_null);
            return;
        }
        String area = phoneArea.getText().toString();
        String phone = phoneInput.getText().toString();
        if(TextUtils.isEmpty(phone)){
            ToastUtils.showToast(R.string.ywlogin_please_input_phone);
            return;
        }
        String tranPhone;
        // This must match the rule in onSendCode so the number submitted is the one the code was
        // sent to.
        if(TextUtils.isEmpty(area) || !area.contains("86")){
            tranPhone = area + phone;
        } else {
            tranPhone = phone;
        }
        String phoneCode = codeInput.getText().toString();
        if(TextUtils.isEmpty(phoneCode)){
            ToastUtils.showToast(R.string.ywlogin_please_input_phone_code);
            return;
        }
        // Set only after every check passes, so a failed check leaves the button usable.
        limitRequestLoginOrBind = true;

        if (PhoneCodeConfig.getInstance().isPhoneCodeLogin()) {
            // Login takes the phoneKey, code and number in that order. The bind call below takes
            // the number, code and phoneKey in a different order.
            YWLogin.phoneLogin(phoneKey, phoneCode, tranPhone, new DefaultYWCallback() {
                @Override
                public void onError(int cmd, String message) {
                    super.onError(cmd, message);
                    PhoneCodeConfig.getInstance().getCallback().onError(cmd, message);
                    ToastUtils.showToast(message);
                    limitRequestLoginOrBind = false;
                }

                @Override
                public void onSuccess(JSONObject json) {
                    super.onSuccess(json);
                    limitRequestLoginOrBind = false;
                    YWLoginMtaUtil.onImpression("PhoneCodeLoginActivity", "", "短信登录成功");
                    // In code-only login mode, the raw JSON goes to the callback's onSuccess.
                    // Otherwise its "data" object is wrapped in a user model and passed to
                    // onPhoneAutoLogin.
                    if(PhoneCodeConfig.getInstance().isOnlyPhoneCodeLogin()){
                        PhoneCodeConfig.getInstance().getCallback().onSuccess(json);
                    } else {
                        YWLoginUserModel userModel = new YWLoginUserModel(json.optJSONObject("data"));
                        PhoneCodeConfig.getInstance().getCallback().onPhoneAutoLogin(userModel);
                    }
                    PhoneCodeActivity.this.finish();
                    PhoneCodeActivity.this.overridePendingTransition(R.anim.ywlogin_slide_in_left, R.anim.ywlogin_slide_out_right);
                }
            });
        } else {
            YWLogin.phoneBind(PhoneCodeConfig.getInstance().getYWGuid(), PhoneCodeConfig.getInstance().getYWKey(), tranPhone, phoneCode, phoneKey, new DefaultYWCallback() {
                @Override
                public void onError(int cmd, String message) {
                    super.onError(cmd, message);
                    PhoneCodeConfig.getInstance().getCallback().onError(cmd, message);
                    ToastUtils.showToast(message);
                    limitRequestLoginOrBind = false;
                }

                @Override
                public void onPhoneBind() {
                    limitRequestLoginOrBind = false;
                    YWLoginMtaUtil.onImpression("PhoneCodeLoginActivity", "", "短信绑定手机成功");
                    PhoneCodeConfig.getInstance().getCallback().onPhoneBind();
                    PhoneCodeActivity.this.finish();
                    PhoneCodeActivity.this.overridePendingTransition(R.anim.ywlogin_slide_in_left, R.anim.ywlogin_slide_out_right);
                }
            });
        }

    }

    /**
     * The duration is 59 s in login mode and 30 s in bind mode, with one tick per second, and it
     * is fixed when the timer is first built. The label shows the whole seconds left plus one, so
     * 58,990 ms remaining shows 59. A later send cancels the running timer and restarts it from
     * the full duration.
     */
    private void startCountDownTimer(){
        if(mCountDownTimer == null){
            int time = PhoneCodeConfig.getInstance().isPhoneCodeLogin() ? 59 * 1000 : 30 * 1000;

            mCountDownTimer = new CountDownTimer(time, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (sendCode != null) {
                        sendCode.setEnabled(false);
                        sendCode.setText(getString(R.string.ywlogin_send_code_less_time, "" + ((millisUntilFinished / 1000) + 1)));
                    }
                }

                @Override
                public void onFinish() {
                    if (sendCode != null) {
                        sendCode.setEnabled(true);
                        sendCode.setText(R.string.ywlogin_get_phone_code);
                    }
                }
            };
            mCountDownTimer.start();
        }else{
            mCountDownTimer.cancel();
            mCountDownTimer.start();
        }
    }

    /**
     * Resets the button by hand, because cancel does not call onFinish.
     */
    private void cancelCountDownTimer(){
        if(mCountDownTimer != null){
            mCountDownTimer.cancel();
        }
        if (sendCode != null){
            sendCode.setEnabled(true);
            sendCode.setText(R.string.ywlogin_get_phone_code);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result is ignored, such as leaving the picker without choosing.
        if(resultCode != RESULT_OK){
            return;
        }
        if(requestCode == REQUEST_CODE_SELECTED_PHONE_AREA){
            if(data != null){
                // Reads the "code" extra. An empty or missing value keeps the current area text.
                String code = data.getStringExtra("code");
                if(!TextUtils.isEmpty(code) && phoneArea != null){
                    phoneArea.setText(code);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super so no further tick touches the views.
        if(mCountDownTimer != null){
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Passes focus changes to the AppMethodBeat tracing hook.
        AppMethodBeat.at(this,hasFocus);
    }
}
