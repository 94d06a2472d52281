/*
 * Builds JSON bodies for the push server's token, alias and tag endpoints and posts them through
 * RestApiClient inside tasks queued with ReportManager.addTask. Every body starts from common(),
 * which adds the app key, qimei, account id, platform and SDK version. send() then checks the
 * answer's "code" and, for anything but 0, files an error through LogReport.reportError with the
 * request body attached. reportData posts the library's own log events to the log URL instead, and
 * only writes a debug line when no answer comes.
 */
package com.ixlefen.push.net;

import android.content.Context;

import com.ixlefen.push.TokenHelper;
import com.ixlefen.push.YWPushSDK;
import com.ixlefen.push.event.report.ReportManager;
import com.ixlefen.push.event.report.YWPushParam;
import com.ixlefen.push.logreport.LogReport;
import com.ixlefen.push.logreport.ReportConstants;
import com.ixlefen.push.util.YWPushLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * Tells the push server about this device: its tokens, the account alias and tags. Each call runs
 * on the ReportManager thread; a failure is logged to the push log server.
 */
public class YWNetHelper {

    /** Sends the JPush registration id and the vendor token, if any, with the device's ids. */
    public static void bindToken() {
        ReportManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                Context context = YWPushSDK.getContext();
                // The context is read when the task runs. If the SDK has none, the token is not
                // sent and nothing is logged.
                if (context == null) {
                    return;
                }
                try {
                    JSONObject body = common(YWPushSDK.getYWPushKey(context), YWPushSDK.getQimei());
                    String jgToken = TokenHelper.getJgToken();
                    // A stored JPush token is preferred; an empty or missing one falls back to the
                    // registration id JPush reports for this context.
                    if (jgToken == null || jgToken.isEmpty()) {
                        jgToken = JPushInterface.getRegistrationID(context);
                    }
                    // Null values are sent as "", so every key is present in the body the server
                    // gets.
                    body.put("jgToken", jgToken == null ? "" : jgToken);
                    String factoryToken = TokenHelper.getFactoryToken();
                    body.put("factoryToken", factoryToken == null ? "" : factoryToken);
                    body.put("imei", YWPushParam.IMEI == null ? "" : YWPushParam.IMEI);
                    body.put("appVersion", YWPushParam.APP_VERSION_NAME == null ? "" : YWPushParam.APP_VERSION_NAME);
                    send(ServerUrl.getBindTokenUrl(), body, ReportConstants.EVENT_REPORT_TOKEN,
                            ReportConstants.ERROR_CODE_REPORT_TOKEN);
                } catch (Exception e) {
                    YWPushLog.printStackTrace(e);
                }
            }
        });
    }

    public static void bindAlias(String appKey, String qimei, String alias, String extra) {
        aliasCall(ServerUrl.getBindAliasUrl(), appKey, qimei, alias, extra);
    }

    public static void unBindAlias(String appKey, String qimei, String alias, String extra) {
        aliasCall(ServerUrl.getUnBindAliasUrl(), appKey, qimei, alias, extra);
    }

    public static void bindTags(String appKey, String qimei, Set<String> tags, String extra) {
        tagsCall(ServerUrl.getBindTagsUrl(), appKey, qimei, tags, extra);
    }

    public static void unBindTags(String appKey, String qimei, Set<String> tags, String extra) {
        tagsCall(ServerUrl.getUnBindTagsUrl(), appKey, qimei, tags, extra);
    }

    /** Sends one event of the library's own log. */
    public static void reportData(final Map<String, String> params) {
        // The map is copied before queuing, so changes the caller makes afterwards do not alter
        // what the task sends.
        final Map<String, String> copy = new HashMap<>(params);
        ReportManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = RestApiClient.post(ServerUrl.getLogReportUrl(), new JSONObject(copy));
                if (answer == null) {
                    // A failed log post is only written to the debug log; the event is not queued
                    // again.
                    YWPushLog.d("log report not sent: " + copy.get("eventId"));
                }
            }
        });
    }

    private static void aliasCall(final String url, final String appKey, final String qimei,
                                  final String alias, final String extra) {
        ReportManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = common(appKey, qimei);
                    body.put("alias", alias == null ? "" : alias);
                    body.put("extra", extra == null ? "" : extra);
                    // An error code of 0 makes send report the server's own code, or -1 when there
                    // was no answer.
                    send(url, body, ReportConstants.EVENT_SET_ALIAS, 0);
                } catch (Exception e) {
                    YWPushLog.printStackTrace(e);
                }
            }
        });
    }

    private static void tagsCall(final String url, final String appKey, final String qimei,
                                 final Set<String> tags, final String extra) {
        ReportManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = common(appKey, qimei);
                    // The set becomes a JSON array in the set's own iteration order.
                    body.put("tags", new JSONArray(tags));
                    body.put("extra", extra == null ? "" : extra);
                    send(url, body, ReportConstants.EVENT_SET_TAG, 0);
                } catch (Exception e) {
                    YWPushLog.printStackTrace(e);
                }
            }
        });
    }

    private static JSONObject common(String appKey, String qimei) throws Exception {
        JSONObject body = new JSONObject();
        body.put("appKey", appKey == null ? "" : appKey);
        body.put("qimei", qimei == null ? "" : qimei);
        body.put("accountId", YWPushParam.ACCOUNT_ID == null ? "" : YWPushParam.ACCOUNT_ID);
        body.put("platform", "Android");
        body.put("sdkVersion", YWPushSDK.getVersion(YWPushSDK.getContext()));
        return body;
    }

    /** Posts; a failed call or a non-zero "code" is reported under event. */
    private static void send(String url, JSONObject body, String event, int errorCode) {
        JSONObject answer = RestApiClient.post(url, body);
        // A missing answer and an answer without "code" both become -1 and count as failures.
        // Example: {"code":0} passes, {"msg":"x"} is reported with -1.
        int code = answer == null ? -1 : answer.optInt("code", -1);
        if (code != 0) {
            HashMap<String, String> params = new HashMap<>();
            params.put(ReportConstants.MSG, body.toString());
            // A non-zero fixed error code wins over the server's code. bindToken always reports
            // ERROR_CODE_REPORT_TOKEN; the alias and tag calls report the server's code.
            LogReport.reportError(event, errorCode != 0 ? errorCode : code,
                    answer == null ? "no answer" : answer.optString("msg"), params);
        } else {
            YWPushLog.d("push server: " + url + " ok");
        }
    }
}
