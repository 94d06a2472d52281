/*
 * Wraps the push SDK's static calls. init registers the device with the application context, the
 * package's version and identifiers from QDAppInfo, and setPushCallback routes pass-through
 * messages to MessageProcessor. bindAlias and unbindAlias keep the SDK's stored account id in step
 * with the bound alias, so unbindAlias can read which alias to drop. bindTags adds a channel tag
 * when the app has a source. Every SDK result comes back through callbacks that only log.
 */
package com.daltetix.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.daltetix.push.MessageProcessor;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.ixlefen.push.YWPushSDK;
import com.ixlefen.push.callback.YWPushBindAliasCallback;
import com.ixlefen.push.callback.YWPushCallback;
import com.ixlefen.push.callback.YWPushRegisterCallback;
import com.ixlefen.push.callback.YWPushSetTagsCallback;
import com.ixlefen.push.callback.YWPushUnBindAliasCallback;
import com.ixlefen.push.message.YWPushMessage;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's side of the push SDK: registration, the account alias, tags, and the pass-through
 * messages that become notifications (MessageProcessor).
 */
public class YWPushUtils {
    private static final String TAG = "YWPushUtils";

    public static void init(Context context) {
        // The application context is preferred so that an activity passed in is not handed to the
        // SDK. If getApplicationContext returns null, the given context is used.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String versionName = "";
        int versionCode = 0;
        // If the package lookup fails, registration still goes ahead with an empty version name
        // and version code 0.
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (Exception e) {
            Log.w(TAG, "no package info: " + e);
        }
        // Sends the account id currently stored in the SDK. setAccount and bindAlias set it, and
        // unbindAlias empties it.
        YWPushSDK.registerPush(app, QDAppInfo.getQIMEI(), QDAppInfo.getInstance().getIMEI(),
                YWPushSDK.getAccountId(), versionName, versionCode, new YWPushRegisterCallback() {
                    @Override
                    public void onSuccess(String token) {
                        Log.d(TAG, "register push success, token: " + token);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Log.e(TAG, "register push failed: " + code + " " + msg);
                    }
                });
    }

    /**
     * Pass-through messages are shown as notifications by MessageProcessor.
     */
    public static void setPushCallback() {
        YWPushSDK.setPushCallback(new YWPushCallback() {
            @Override
            public void onPassThrough(Context context, YWPushMessage message) {
                MessageProcessor.process(context, message);
            }

            @Override
            public void onNotificationShowed(Context context, YWPushMessage message) {
                Log.d(TAG, "notification showed");
            }

            @Override
            public void onNotificationClicked(Context context, YWPushMessage message) {
                Log.d(TAG, "notification clicked");
            }
        });
    }

    public static void setAccount(String accountId) {
        YWPushSDK.setAccountId(accountId);
    }

    /**
     * Pushes for this user reach this device.
     */
    public static void bindAlias(Context context, String alias) {
        // A null or empty alias is ignored, which leaves the stored account and any existing
        // binding unchanged.
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        // The account id is stored before the bind request, so unbindAlias later reads this alias
        // even if binding fails.
        YWPushSDK.setAccountId(alias);
        YWPushSDK.bindAlias(context, alias, new YWPushBindAliasCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "bindAlias success");
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e(TAG, "bindAlias failed: " + code + " " + msg);
            }
        });
    }

    /**
     * After a logout, pushes for the last user stop reaching this device.
     */
    public static void unbindAlias(Context context) {
        String alias = YWPushSDK.getAccountId();
        // A null stored id is sent as an empty string.
        YWPushSDK.unBindAlias(context, alias == null ? "" : alias, new YWPushUnBindAliasCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "unBindAlias success");
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e(TAG, "unBindAlias failed: " + code + " " + msg);
            }
        });
        // The id is cleared as soon as the request is sent, not in its callback, so it is empty
        // even when unbinding fails.
        YWPushSDK.setAccountId("");
    }

    /**
     * Tags the device with its channel, so pushes can target a channel.
     */
    public static void bindTags(Context context) {
        // A source "x" yields the tag "channel_x". With no source the set stays empty and no
        // request is made.
        Set<String> tags = new HashSet<>();
        String source = QDAppInfo.getInstance().getSource();
        if (!TextUtils.isEmpty(source)) {
            tags.add("channel_" + source);
        }
        if (tags.isEmpty()) {
            return;
        }
        YWPushSDK.setTags(context, tags, new YWPushSetTagsCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "setTags success");
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e(TAG, "setTags failed: " + code + " " + msg);
            }
        });
    }
}
