/*
 * Splash ad item that adds a skip countdown: setAdSkip tells the callback the full time, then
 * ticks once per second, reporting the time left and signalling when skipping is no longer
 * possible. The handler and runnable are static, so removeHandlerCallBack can cancel only the most
 * recent countdown.
 */
package com.ixlefen.cooperate.adsdk.dataitem;

import android.content.Context;
import android.os.Handler;

import com.ixlefen.cooperate.adsdk.interf.ISplashSkipCallback;
import com.ixlefen.cooperate.adsdk.model.ProguardKeeper;

public abstract class BaseDataSplashItemAdv<T extends ProguardKeeper> extends BaseDataItemAdv<T> {

    /**
     * Milliseconds, since each tick waits 1000 ms and subtracts 1000.
     */
    private long SPLASH_AD_SHOW_TIME = 3000;

    private static Handler mSkipTimerHandler;

    private static Runnable mSkipTimerRunnable;

    private long mSkipRestTime = 0;

    public BaseDataSplashItemAdv(Context context, int platForm, int style) {
        super(context, platForm, style);
    }

    // 移除注册的Handler的回调
    public static void removeHandlerCallBack() {
        if (mSkipTimerHandler != null && mSkipTimerRunnable != null) {
            mSkipTimerHandler.removeCallbacks(mSkipTimerRunnable);
        }
    }

    /**
     * 设置跳过倒计时
     */
    protected void setAdSkip(final ISplashSkipCallback iSplashSkipCallback) {
        if (iSplashSkipCallback == null) {
            return;
        }

        mSkipRestTime = getDelayTime();

        iSplashSkipCallback.onSetAdSkip(mSkipRestTime);

        //定时
        mSkipTimerHandler = new Handler();

        // With 3000: the first run reports 3000 and leaves 2000, the next reports 2000 and leaves
        // 1000, the next reports 1000, leaves 0 and fires onSkipUnable; a fourth run reports 0 and
        // schedules nothing.
        mSkipTimerRunnable = new Runnable() {
            @Override
            public void run() {
                iSplashSkipCallback.onTimeChanged(mSkipRestTime);
                if (mSkipRestTime > 0) {
                    mSkipTimerHandler.postDelayed(this, 1000L);
                    mSkipRestTime -= 1000L;
                    if (mSkipRestTime <= 0) {
                        iSplashSkipCallback.onSkipUnable();
                    }
                }
            }
        };
        // The first tick is queued without delay, so onTimeChanged follows onSetAdSkip on the next
        // pass of the message queue.
        mSkipTimerHandler.post(mSkipTimerRunnable);
    }

    private long getDelayTime(){
        return SPLASH_AD_SHOW_TIME;
    }
}
