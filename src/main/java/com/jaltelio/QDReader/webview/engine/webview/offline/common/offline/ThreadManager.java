package com.jaltelio.QDReader.webview.engine.webview.offline.common.offline;

import android.os.Handler;
import android.os.Looper;

import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.WebViewThreadPool;

/**
 * Network work on the web view engine's network pool, UI work on the main thread.
 */
class ThreadManager implements IThreadManager {
    private static final ThreadManager sInstance = new ThreadManager();
    private final Handler mMain = new Handler(Looper.getMainLooper());

    static ThreadManager getInstance() {
        return sInstance;
    }

    @Override
    public void runOnNetworkThread(Runnable runnable) {
        WebViewThreadPool.getInstance(1).submit(runnable);
    }

    @Override
    public void runOnUIThread(Runnable runnable) {
        mMain.post(runnable);
    }
}
