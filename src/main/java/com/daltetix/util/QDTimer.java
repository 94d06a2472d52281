/*
 * Drives a countdown label on a TextView through an Android CountDownTimer, with the tick and end
 * text chosen by the type given at construction: TYPE_SMS_VALIDATE, TYPE_LOGIN_TIPS or any other
 * value. Callers set duration and tick step in seconds with configTime, attach the view with
 * setTextView, build the timer with init and then call start. isFinished is false from start until
 * the countdown completes, and an optional listener is called last when it does.
 */
package com.daltetix.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.daltetix.R;

import skin.support.content.res.SkinCompatResources;

public class QDTimer {
    public static final int TYPE_SMS_VALIDATE = 100;//短信验证码
    public static final int TYPE_LOGIN_TIPS = 101;//登录限制次数提示
    private CountDownTimer countDownTimer;
    private TextView mTextView;

    private int millisInFuture;
    private int countDownInterval;
    private OnFinishListener listener;
    private int type;
    public boolean isFinished = true;

    public interface OnFinishListener {
        public void finish();
    }

    public QDTimer(int type) {
        this.type = type;
    }

    public void configTime(int millisInFuture, int countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }


    public void init() {
        // Seconds become milliseconds here, so configTime must run before init; later configTime
        // calls take effect only after another init.
        countDownTimer = new CountDownTimer(millisInFuture * 1000, countDownInterval * 1000) {
            public void onTick(long millisUntilFinished) {
                // The view is made unclickable on every tick and only made clickable again in
                // onFinish.
                mTextView.setClickable(false);
                if (type == TYPE_SMS_VALIDATE) {
                    // Remaining time is truncated to whole seconds and formatted into the resource
                    // string's placeholder.
                    mTextView.setText(String.format(ApplicationContext.getInstance().getString(R.string.hongbao_sms_chongshi), String.valueOf((int) (millisUntilFinished / 1000))));
                    mTextView.setTextColor(SkinCompatResources.getInstance().getColor(R.color.color5));
                } else if (type == TYPE_LOGIN_TIPS) {
                    mTextView.setText(String.format(ApplicationContext.getInstance().getString(R.string.time_close), String.valueOf((int) (millisUntilFinished / 1000))));
                } else {
                    mTextView.setText(String.format(ApplicationContext.getInstance().getString(R.string.hongbao_sms_chongshi_old), String.valueOf((int) (millisUntilFinished / 1000))));
                }
            }

            public void onFinish() {
                isFinished = true;
                if (type == TYPE_SMS_VALIDATE) {
                    mTextView.setText(ApplicationContext.getInstance().getString(R.string.hongbao_sms_send_again));
                    mTextView.setTextColor(SkinCompatResources.getInstance().getColor(R.color.primary1));
                } else if (type == TYPE_LOGIN_TIPS) {
                    mTextView.setText(ApplicationContext.getInstance().getString(R.string.queding));
                } else {
                    mTextView.setText(ApplicationContext.getInstance().getString(R.string.hongbao_sms_send_again_old));
                }
                mTextView.setClickable(true);
                if (listener != null) {
                    listener.finish();
                }
            }
        };

    }

    public void setTextView(TextView textView) {
        mTextView = textView;
    }

    public void start() {
        isFinished = false;
        // Throws if init has not run, since the timer is only created there.
        countDownTimer.start();
    }


    public void finish() {
        // cancel does not invoke onFinish, so isFinished stays false, the view stays unclickable
        // and the listener is not called.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

}
