/*
 * Shows an SMS code dialog tied to a sessionKey: the user requests a code, waits out a 120-second
 * resend countdown, and submits the code through SmsVerifyHelper. A java.util.Timer drives the
 * countdown by posting message countdownMessageWhat to handler once a second. The handler
 * decrements countdown, updates the resend button and, at the end, resets the state and stops the
 * timer. Submitting locks the submit button until success dismisses the dialog or failure posts
 * message 10001 to unlock it. Closing, cancelling or dismissing stops the timer, and closing also
 * reports 14002 to callback.
 */
package app.login.sms;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlefen.ywlogin.R;
import com.ixlefen.ywlogin.YWLogin;
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.ixlefen.ywlogin.login.YWCallBack;
import com.ixlefen.ywlogin.mta.YWLoginMtaUtil;
import com.ixlefen.ywlogin.verify.VerifyCallBackListener;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SmsVerifyDialog extends Dialog {

    public ImageView closeButton;
    public TextView submitButton, sendSmsButton, tipsView;
    public EditText codeEdit;
    public String sessionKey, tipsText;
    public YWCallBack callback;
    public float density;
    /**
     * Held weakly so the dialog does not keep its context alive; every step that needs the context
     * returns early once it is gone.
     */
    public WeakReference<Context> contextRef;
    /**
     * Seconds left before a resend is allowed; the value 120 also marks the idle state that
     * sendSmsCode checks before starting a countdown.
     */
    public int countdown = 120;
    public Timer countdownTimer;
    public int countdownMessageWhat = 10000;
    /**
     * Handler(Callback) binds to the looper of the thread that constructs the dialog, and that is
     * where the button updates below run.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (contextRef == null || contextRef.get() == null) {
                return false;
            }
            if (msg.what == countdownMessageWhat) {
                // Example: at 10 the next tick shows "09"; at 15 it shows "14". The tick that
                // finds countdown at 1 takes the else branch, so "01" is the last number shown and
                // the reset comes about 120 seconds after the start.
                if (countdown > 1) {
                    countdown--;
                    sendSmsButton.setText(contextRef.get().getString(R.string.ywlogin_chongxinfasong)
                            .replace("%1$", (countdown < 10 ? "0" + countdown : countdown) + ""));
                } else {
                    // Resetting to 120 lets the next sendSmsCode start a fresh countdown.
                    countdown = 120;
                    sendSmsButton.setClickable(true);
                    sendSmsButton.setText(contextRef.get().getString(R.string.ywlogin_duanxinyanzhengma));
                    sendSmsButton.setTextColor(contextRef.get().getResources().getColor(R.color.ywlogin_dialog_gray));
                    stopCountdown();
                }
            } else if (msg.what == 10001) {
                // 提交失败后恢复提交按钮
                submitButton.setText(contextRef.get().getString(R.string.ywlogin_tijiao));
                submitButton.setClickable(true);
            }
            return false;
        }
    });

    public SmsVerifyDialog(Context context, int theme, String sessionKey, String tipsText) {
        super(context, theme);
        this.sessionKey = sessionKey;
        this.tipsText = tipsText;
        contextRef = new WeakReference<Context>(context);
        initViews();
    }

    public void initViews() {
        if (contextRef == null || contextRef.get() == null) {
            return;
        }
        setContentView(R.layout.ywlogin_dialog_verify_sms);

        closeButton = (ImageView) findViewById(R.id.imgClose);
        submitButton = (TextView) findViewById(R.id.tvSubmit);
        sendSmsButton = (TextView) findViewById(R.id.tvSendSms);
        codeEdit = (EditText) findViewById(R.id.edtCode);
        tipsView = (TextView) findViewById(R.id.tvTips);
        tipsView.setText(tipsText);
        // Theme values must be strings that Color.parseColor accepts, such as "#RRGGBB" or a named
        // color; anything else throws while the dialog is being built.
        if (YWLogin.getThemeColorValues() != null) {
            Object submitBtnBgColor = YWLogin.getThemeColorValues().get("submitBtnBgColor");
            Object submitBtnTextColor = YWLogin.getThemeColorValues().get("submitBtnTextColor");
            if (submitBtnBgColor != null) {
                submitButton.setBackgroundColor(Color.parseColor(submitBtnBgColor.toString()));
            }
            if (submitBtnTextColor != null) {
                submitButton.setTextColor(Color.parseColor(submitBtnTextColor.toString()));
            }
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCode();
            }
        });
        sendSmsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SmsVerifyDialog.this.sendSmsCode();

            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Telemetry is recorded only when the flow was started as a password login; the
                // close itself always dismisses and reports 14002.
                if(YWLoginMtaUtil.StartType.PWD_LOGIN == YWLoginMtaUtil.START_TYPE){
                    YWLoginMtaUtil.onTrigger("yw_login_action_smsCode", "4","示例账号登录- 触发短信验证码校验,用户取消验证");
                }
                dismiss();
                if (callback != null) {
                    callback.onError(14002, "取消验证");
                }
            }
        });
        WindowManager windowManager = getWindow().getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        density = displayMetrics.density;
        // Fixes the dialog width at 280 dp converted to pixels, for example 840 px at density 3.0;
        // the height follows the content.
        int width = (int) ((280) * density);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

    }

    public final void sendSmsCode() {
        // Only the idle value starts a timer, so a repeat call during a countdown does not
        // schedule a second one; the code request below is sent in both cases.
        if (countdown == 120) {
            startCountdown();
            sendSmsButton.setClickable(false);
        }
        if(YWLoginMtaUtil.StartType.PWD_LOGIN == YWLoginMtaUtil.START_TYPE){
            YWLoginMtaUtil.onTrigger("yw_login_action_get_smsCode", "1","示例账号登录- 触发短信验证码校验,用户点击获取验证码触发");
        }
        // Here the request result only feeds telemetry; the countdown has already started whether
        // the request succeeds or fails.
        SmsVerifyHelper.getInstance().requestSmsCode(sessionKey, new DefaultYWCallback() {
            @Override
            public void onError(int resultCode, String errmsg) {
                super.onError(resultCode, errmsg);
                if(YWLoginMtaUtil.StartType.PWD_LOGIN == YWLoginMtaUtil.START_TYPE){
                    YWLoginMtaUtil.onTrigger("yw_login_action_get_smsCode", "3", resultCode, "示例账号登录- 触发短信验证码校验,用户点击获取验证码失败");
                }
            }

            @Override
            public void onSuccess(JSONObject msg) {
                if(YWLoginMtaUtil.StartType.PWD_LOGIN == YWLoginMtaUtil.START_TYPE){
                    YWLoginMtaUtil.onTrigger("yw_login_action_get_smsCode", "2","示例账号登录- 触发短信验证码校验,用户点击获取验证码成功");
                }
            }
        });
    }

    public void setCallback(YWCallBack callback) {
        this.callback = callback;
    }

    public void submitCode() {
        if (contextRef == null || contextRef.get() == null) {
            return;
        }
        // Whitespace-only input counts as empty, and the same trimmed text is what gets submitted.
        if (codeEdit.getText().toString().trim().length() <= 0) {
            Toast.makeText(contextRef.get(), contextRef.get().getString(R.string.ywlogin_shuruduanxinyanzhengma),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The button is locked before the request so repeated taps cannot send it twice; only
        // message 10001 from onFail unlocks it.
        submitButton.setClickable(false);
        submitButton.setText(contextRef.get().getString(R.string.ywlogin_tijiaozhong));
        SmsVerifyHelper.getInstance().submitSmsCode(sessionKey, codeEdit.getText().toString().trim(), callback,
                new VerifyCallBackListener() {
                    @Override
                    public void onSucc(String sessionKey, String token) {
                        if(YWLoginMtaUtil.StartType.PWD_LOGIN == YWLoginMtaUtil.START_TYPE){
                            YWLoginMtaUtil.onTrigger("yw_login_action_smsCode", "2","账号登录触发风控后进行验证码登录，成功");
                        }
                        SmsVerifyDialog.this.dismiss();
                    }

                    @Override
                    public void onFail() {
                        if(YWLoginMtaUtil.StartType.PWD_LOGIN == YWLoginMtaUtil.START_TYPE){
                            YWLoginMtaUtil.onTrigger("yw_login_action_smsCode", "3", 10001L,"账号登录触发风控后进行验证码登录，失败");
                        }
                        // Routed through handler so that the button is restored on the handler's
                        // looper thread.
                        handler.sendEmptyMessage(10001);
                    }

                    @Override
                    public void cancel() {
                        if(YWLoginMtaUtil.StartType.PWD_LOGIN == YWLoginMtaUtil.START_TYPE){
                            YWLoginMtaUtil.onTrigger("yw_login_action_smsCode", "4","账号登录触发风控后进行验证码登录，取消");
                        }
                    }
                });
    }

    @Override
    public void cancel() {
        super.cancel();
        // The timer is stopped here as well as in dismiss.
        stopCountdown();
    }

    public void startCountdown() {
        if (contextRef == null || contextRef.get() == null) {
            return;
        }
        sendSmsButton
                .setText(contextRef.get().getString(R.string.ywlogin_chongxinfasong).replace("%1$", 120 + ""));
        sendSmsButton.setClickable(false);
        sendSmsButton.setTextColor(contextRef.get().getResources().getColor(R.color.ywlogin_gray_hint));
        countdownTimer = new Timer();
        // The first tick comes after one second and then one every second, each on the timer's own
        // thread; the handler moves every tick back to its looper.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(countdownMessageWhat);
            }
        }, 1000, 1000);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        stopCountdown();
    }

    public void stopCountdown() {
        // Stopping leaves countdown at its current value, so the next sendSmsCode starts a timer
        // only if the count has already returned to 120.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }
}
