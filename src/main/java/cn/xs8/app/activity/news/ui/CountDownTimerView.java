/*
 * A TextView that counts down, showing the whole seconds left followed by a skip label, and calls
 * an OnCancelListener when the time runs out or when cancle() is called. Each start() replaces any
 * running timer with a new one built from totalMills and a 1-second interval.
 */
package cn.xs8.app.activity.news.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountDownTimerView extends TextView {
    private TimeCount mTimeCount;
    private OnCancelListener listener;
    /**
     * The default is 4000 ms. setTotalMills falls back to this value for zero or negative input.
     */
    private long totalMills = 4 * 1000;
    private long interval = 1000;

    public void setOnCancelListener(OnCancelListener listener) {
        this.listener = listener;
    }

    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            if (listener != null) {
                listener.onCancel();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division rounds down, so 2999 ms left shows as "2s".
            CountDownTimerView.this.setText(millisUntilFinished / 1000 + "s" + " 跳过");
        }
    }

    public CountDownTimerView(Context context) {
        super(context);
    }

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void startCount(long totalMills, long countDownInterval) {
        // A new timer is created on every start, replacing any earlier one, so a duration set
        // by setTotalMills takes effect on the next start().
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        mTimeCount = new TimeCount(totalMills, countDownInterval);
        mTimeCount.start();
    }

    public void setTotalMills(long totalMills) {
        // A zero or negative duration falls back to the 4-second default instead of being passed
        // to CountDownTimer.
        if (totalMills <= 0) {
            this.totalMills = 4 * 1000;
        } else {
            this.totalMills = totalMills;
        }
    }

    public void start() {
        startCount(totalMills, interval);
    }

    /**
     * Calls onFinish before cancel, so the listener fires just as it would on a natural finish. If
     * start() was never called, nothing happens.
     */
    public void cancle() {
        if (mTimeCount != null) {
            mTimeCount.onFinish();
            mTimeCount.cancel();
        }
    }

    /**
     * Cancels the countdown, optionally firing onFinish first.
     *
     * @param isNeedFinish whether to notify the listener before cancelling
     */
    public void cancleWithOnfinish(boolean isNeedFinish) {
        if (mTimeCount != null) {
            if (isNeedFinish) {
                mTimeCount.onFinish();
            }
            mTimeCount.cancel();
        }
    }

    /**
     * Called from onFinish, both when the timer ends by itself and when it is cancelled with a
     * finish.
     */
    public interface OnCancelListener {
        void onCancel();
    }
}
