/*
 * Routes string reads and writes either to the host's backend or to a private SharedPreferences
 * file named by the caller. Each call reads the backend field once, so it uses one backend from
 * start to end.
 */
package com.ixlefen.cooperate.adsdk.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlefen.cooperate.adsdk.util.AdApplication;

/**
 * Small key/value store of the library: the host's StorageImp when it gives one, else the app's
 * SharedPreferences file of the given name.
 */
public class AdKVStorage {

    public interface StorageImp {
        void putString(String name, String key, String value);

        String getString(String name, String key, String defValue);
    }

    private static volatile StorageImp storageImp;

    public static void setStorageImp(StorageImp imp) {
        storageImp = imp;
    }

    public static void putString(String name, String key, String value) {
        // A local copy keeps the null check and the call on the same instance if setStorageImp
        // runs meanwhile.
        StorageImp imp = storageImp;
        if (imp != null) {
            imp.putString(name, key, value);
            return;
        }
        SharedPreferences sp = prefs(name);
        if (sp != null) {
            // apply() writes in the background and gives no result, so a failed write goes
            // unnoticed.
            sp.edit().putString(key, value).apply();
        }
    }

    public static String getString(String name, String key, String defValue) {
        StorageImp imp = storageImp;
        if (imp != null) {
            return imp.getString(name, key, defValue);
        }
        SharedPreferences sp = prefs(name);
        // Before AdApplication.init there is no application, so writes are dropped and reads give
        // defValue.
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    private static SharedPreferences prefs(String name) {
        return AdApplication.getApplication() == null ? null
                : AdApplication.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
