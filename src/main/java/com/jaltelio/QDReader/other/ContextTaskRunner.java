package com.jaltelio.QDReader.other;

import android.content.Context;

import com.daltetix.util.FastBootUtil;
import com.jaltelio.QDReader.components.api.Urls;
import com.jaltelio.QDReader.core.config.QDAppInfo;

/** Runs the app's start tasks (app info, HTTP, SDKs, the hosts of Urls: test ones in a debuggable build) for the given context. */
public class ContextTaskRunner implements Runnable {
    private final Context context;

    public ContextTaskRunner(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        FastBootUtil.getInstance(context).initWithOutPrivacyStatus();
        FastBootUtil.getInstance(context).init();
        Urls.switchEnvironment(QDAppInfo.getInstance().isDebug());
    }
}
