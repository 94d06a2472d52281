/*
 * Builds event reports from a caller's parameter map and hands them to YWNetHelper.reportData.
 * report stamps device, app and SDK fields plus the event id, while reportError and reportSuccess
 * first add status and error or message fields. Each entry point catches Exception, so a failed
 * report does not throw to the caller. The map passed in is changed in place.
 */
package com.ixlefen.push.logreport;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixlefen.push.YWPushSDK;
import com.ixlefen.push.event.report.YWPushParam;
import com.ixlefen.push.message.YWPushMessage;
import com.ixlefen.push.net.YWNetHelper;
import com.ixlefen.push.util.YWPushLog;
import com.ixlefen.push.util.YWUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class LogReport {
    private static final String UTF_8 = "utf-8";
    private static boolean sIsTestMode = false;
    /**
     * One shared Gson instance, used by reportSuccess to serialize messages that are not strings.
     */
    private static Gson sGson = new Gson();

    /**
     * 是否为测试模式
     *
     * @return 是否测试模式
     */
    public static boolean isTestMode() {
        return sIsTestMode;
    }

    /**
     * 设置为测试模式
     */
    public static void setTestMode(boolean isTestMode) {
        sIsTestMode = isTestMode;
    }


    public static void report(String event, Map<String, String> params) {
        try {
            wrapCommonData(params);
            // eventId is put after the common fields, so it overwrites any eventId key the caller
            // already put in params.
            params.put("eventId", event);
            YWNetHelper.reportData(params);
        } catch (Exception e) {
        }
    }

    private static void wrapCommonData(Map<String, String> params) {
        try {
            // Pipe characters become underscores before URL encoding, so brand and model carry no
            // raw pipe; e.g. A|B is sent as A_B.
            params.put("brand", URLEncoder.encode(Build.BRAND.replaceAll("\\|", "_"), UTF_8));
            params.put("model", URLEncoder.encode(Build.MODEL.replaceAll("\\|", "_"), UTF_8));
            params.put("os_ver", URLEncoder.encode(Build.VERSION.RELEASE, UTF_8));
            params.put("platform", "Android");
            // Optional identifiers are added only when non-empty, so a missing value leaves no key
            // at all.
            String qimei = YWPushSDK.getQimei();
            if (!TextUtils.isEmpty(qimei)) {
                params.put("qimei", qimei);
            }
            String imei = YWPushSDK.getImei();
            if (!TextUtils.isEmpty(imei)) {
                params.put("imei", imei);
            }
            if (!TextUtils.isEmpty(YWPushParam.APP_VERSION_NAME)) {
                params.put("ver", YWPushParam.APP_VERSION_NAME);
            }
            // Network type, app key and SDK version need a context and are left out without one.
            // An exception partway keeps the fields already put and skips the rest.
            Context context = YWPushSDK.getContext();
            if (context != null) {
                params.put("net", YWUtil.networkType(context));
            }
            if (context != null && !TextUtils.isEmpty(YWPushSDK.getYWPushKey(context))) {
                params.put("appid", YWPushSDK.getYWPushKey(context));
            }
            if (context != null && !TextUtils.isEmpty(YWPushSDK.getVersion(context))) {
                params.put("sdk_version", URLEncoder.encode(YWPushSDK.getVersion(context), UTF_8));
            }
        } catch (Exception e) {
            YWPushLog.printStackTrace(e);
        }
    }

    public static void reportError(String event, long errorCode, String errorMsg, Map<String, String> params) {
        try {
            // The code goes in as a decimal string, e.g. 5001 becomes "5001"; report then adds the
            // common fields on top.
            params.put("errorCode", String.valueOf(errorCode));
            params.put("errorMsg", errorMsg);
            params.put(ReportConstants.STATUS, ReportConstants.STATUS_FAILED);
            report(event, params);
        } catch (Exception e) {
            YWPushLog.printStackTrace(e);
        }
    }

    public static void reportSuccess(String event, Object msg, HashMap<String, String> params) {
        try {
            if (msg != null) {
                if (msg instanceof YWPushMessage) {
                    // A YWPushMessage is first turned into its JSON string; other non-strings go
                    // through Gson, and strings are stored as is. A null msg adds no msg key.
                    msg = YWPushMessage.convert2JSONObject((YWPushMessage) msg).toString();
                }
                params.put(ReportConstants.MSG, msg instanceof String ? (String) msg : sGson.toJson(msg));
            }
            params.put(ReportConstants.STATUS, ReportConstants.STATUS_SUCCESS);
            report(event, params);
        } catch (Exception e) {
            YWPushLog.printStackTrace(e);
        }
    }
}
