/*
 * Packs the login SDK's request parameters into one ContentValues: six come from the caller, and
 * the device model and OS release come from android.os.Build.
 */
package com.jaltelio.QDReader.login;

import android.content.ContentValues;
import android.os.Build;

/** The parameters that the login SDK sends with each of its requests. */
public class UrlParamBuilder {
    private UrlParamBuilder() {
    }

    public static ContentValues build(int areaId, String source, String imei, String version, String deviceInfo, String appId) {
        ContentValues values = new ContentValues();
        values.put("appid", appId);
        values.put("areaid", areaId);
        values.put("source", source);
        values.put("imei", imei);
        values.put("version", version);
        values.put("deviceinfo", deviceInfo);
        values.put("devicetype", Build.MODEL);
        // The release is appended with no space, so release 13 gives "Android13".
        values.put("osversion", "Android" + Build.VERSION.RELEASE);
        return values;
    }
}
