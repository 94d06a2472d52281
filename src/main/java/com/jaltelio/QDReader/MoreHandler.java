/*
 * Handles the settings screen's messages on the main thread; the cache-cleared message calls
 * GlideImageLoader.cleanMemory and shows a toast.
 */
package com.jaltelio.QDReader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welvitec.app.R;
import com.jaltelio.QDReader.framework.imageloader.GlideImageLoader;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

/** The settings screen's main-thread messages: MSG_CACHE_CLEARED drops the images in memory too and says so. */
class MoreHandler extends Handler {
    static final int MSG_CACHE_CLEARED = 1;

    private final MoreActivity activity;

    MoreHandler(MoreActivity activity) {
        // Bound to the main looper so messages sent from a worker thread still reach the activity
        // on the UI thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Skipped while the screen is finishing, so no toast shows for a closing screen.
        if (msg.what == MSG_CACHE_CLEARED && !activity.isFinishing()) {
            GlideImageLoader.cleanMemory(activity);
            QDToast.show(activity, R.string.huancun_yiqingchu, true);
        }
    }
}
