// Stand-in for the Huafubao phone-bill payment SDK (com.dallanex.huafubao), which no registry serves (its
// ui.BillingPadActivity is in the tree). Billing: its server can't be reached, so nothing is ever paid. A button that, once started, counts down a minute and is disabled until it ends.
package com.dallanex.huafubao.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

public class CountDownButton extends Button {
    public interface OnCountDownListener {
        void onTick(long secondsLeft);

        void onFinish();
    }

    private OnCountDownListener listener;
    private CountDownTimer timer;

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        this.listener = listener;
    }

    public void start(long seconds) {
        if (timer != null) {
            timer.cancel();
        }
        setEnabled(false);
        timer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick(millisUntilFinished / 1000);
                }
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }.start();
    }
}
