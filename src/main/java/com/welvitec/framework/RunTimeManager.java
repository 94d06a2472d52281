/*
 * Process-wide holder for runtime settings: the Application, API version, channel name and a
 * night-mode flag. Defaults apply until init is called, and getApplicationContext needs init to
 * have run first, since mApplication starts as null.
 */
package com.welvitec.framework;

import android.app.Application;
import android.content.Context;

public class RunTimeManager {


    private static final String TAG = RunTimeManager.class.getSimpleName();

    private static volatile RunTimeManager sInstance;
    private boolean mIsRuntimeInited;
    private Application mApplication;

    private boolean mIsNightMode;
 

    private String mAPIVersion = "1.0.0";
 
    private String mChannel = "welvitec";
 

    private RunTimeManager() {
        mIsNightMode = false;
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static RunTimeManager instance() {
        if (sInstance == null) {
            synchronized (RunTimeManager.class) {
                if (sInstance == null) {
                    sInstance = new RunTimeManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Application application, String apiVersion, String channelName) {
        mIsRuntimeInited = true;
        mApplication = application;
        mAPIVersion = apiVersion;
        mChannel = channelName;
    }

    public Application getApplication() {
        return mApplication;
    }

    public Context getApplicationContext() {
        return mApplication.getApplicationContext();
    }
 
    public boolean isNight() {
        return mIsNightMode;
    }

    /**
     * Only stores the flag; nothing here applies a theme.
     */
    public void setNightNightMode(boolean isNightMode) {
        mIsNightMode = isNightMode;
    }
 
}
