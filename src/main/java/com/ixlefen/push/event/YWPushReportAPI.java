package com.ixlefen.push.event;

import com.ixlefen.push.YWPushSDK;
import com.ixlefen.push.event.report.YWReportAPI;
import com.ixlefen.push.message.YWPushMessage;
import com.ixlefen.push.util.YWPushLog;

import org.json.JSONObject;

/**
 * Reports what happened to a message (arrived, shown, clicked) to the push server through the
 * report queue. Clicks go out at once, the others in batches.
 */
public class YWPushReportAPI {
    public static void report(YWPushMessage message, YWPushEventType type) {
        if (message == null || type == null || !YWReportAPI.isInit()) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("msgId", message.getId() == null ? "" : message.getId());
            json.put("eventType", type.getCode());
            json.put("serverType", message.getServerType() == null ? "" : message.getServerType().name());
            json.put("appKey", YWPushSDK.getYWPushKey(YWPushSDK.getContext()));
            json.put("qimei", YWPushSDK.getQimei() == null ? "" : YWPushSDK.getQimei());
            json.put("accountId", YWPushSDK.getAccountId() == null ? "" : YWPushSDK.getAccountId());
            json.put("time", System.currentTimeMillis());
            YWReportAPI.getInstance().report(json, type == YWPushEventType.CLICK);
        } catch (Exception e) {
            YWPushLog.printStackTrace(e);
        }
    }
}
