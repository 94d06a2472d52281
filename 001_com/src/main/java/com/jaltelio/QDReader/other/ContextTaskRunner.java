package com.jaltelio.QDReader.other;

import android.content.Context;

import com.daltetix.util.FastBootUtil;

/** Runs the app's start tasks (app info, HTTP, SDKs) for the given context. */
public class ContextTaskRunner implements Runnable {
    private final Context context;

    public ContextTaskRunner(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        FastBootUtil.getInstance(context).initWithOutPrivacyStatus();
        FastBootUtil.getInstance(context).init();
    }
}
