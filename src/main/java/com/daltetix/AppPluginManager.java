/*
 * Holds a static AppPluginManager and a YRNPluginManager and returns each through a getter;
 * getInstance ignores its Context argument.
 */
package com.daltetix;

import android.content.Context;

import com.ixlefen.reactnative.bridge.manager.YRNPluginManager;

public class AppPluginManager {

    private static AppPluginManager mInstance;

    private YRNPluginManager mRNPluginManager;

    public static AppPluginManager getInstance(Context context){
        return mInstance;
    }

    public YRNPluginManager getRNPluginManager() {
        return mRNPluginManager;
    }
}
