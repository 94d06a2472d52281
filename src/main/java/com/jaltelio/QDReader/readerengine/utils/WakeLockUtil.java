/*
 * Keeps an activity's screen on through the window's keep-screen-on flag and turns it off again
 * once five minutes pass without a new acquire. acquire sets the flag only if it is not already
 * set and restarts the timer. release clears the flag and cancels the timer. A single runnable
 * serves as both the timeout task and the key for cancelling it.
 */
package com.jaltelio.QDReader.readerengine.utils;

import android.app.Activity;
import android.os.Handler;
import android.view.WindowManager;

/**
 * 电源常亮控制类，可以设置延迟释放电源常亮
 */
public class WakeLockUtil {
    private Activity activity;
    private boolean isAcquire;
    private Handler handler;
    private Runnable runnable;

    private static final long FIVE_MINUTE = 5 * 60 * 1000L;

    /**
     * new Handler() binds to the calling thread's Looper, so the timeout runs on whichever thread
     * built this object.
     */
    public WakeLockUtil(Activity activity) {
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                release();
            }
        };
        isAcquire = false;
        this.activity = activity;
    }

    /**
     * A repeat call while the screen is already held skips the flag step and only moves the
     * deadline five minutes forward.
     */
    public void acquire() {
        if (!isLock()) {
            acquireLock();
        }
        autoReleaseDelay(FIVE_MINUTE);
    }

    /**
     * Removing the callback lets a manual release stop the pending timeout too; when the timeout
     * itself calls this, the removal does nothing.
     */
    public void release() {
        if (isLock()) {
            releaseLock();
        }
        handler.removeCallbacks(runnable);
    }

    private void acquireLock() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isAcquire = true;
    }

    private void releaseLock() {
        if (isAcquire) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            isAcquire = false;
        }
    }

    private boolean isLock() {
        return isAcquire;
    }

    private void autoReleaseDelay(long millis) {
        // 重新计时：取消之前的自动释放，再延迟执行
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, millis);
    }
}
