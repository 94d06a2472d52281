package com.jaltelio.QDReader.other;

import android.app.Activity;

import com.jaltelio.QDReader.component.setting.CloudConfig;

/** What the main screen starts with: the cloud config is fetched again (its switches, ads, urls). */
public class StartupTask implements Runnable {
    private final Activity activity;

    public StartupTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CloudConfig.getInstance().update(activity, null);
    }
}
