/*
 * Handles a tap on a notification delivered through a phone vendor's channel, then closes at once.
 * onCreate makes sure the event reporter is initialised and reads the JSON payload from the
 * intent's data URI or its JMessageExtra extra. getPushMessage turns that JSON into a
 * YWPushMessage, which goes to the registered push callback. The click is then reported through
 * YWPushReportAPI and, via reportClick2LogServer, to the log server. Every path, including a
 * thrown exception, ends in finish().
 */
package com.ixlefen.push.proxy;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.push.R;
import com.ixlefen.push.callback.YWPushCallbackManager;
import com.ixlefen.push.event.YWPushEventType;
import com.ixlefen.push.event.YWPushReportAPI;
import com.ixlefen.push.event.report.YWReportAPI;
import com.ixlefen.push.event.report.YWReportConfig;
import com.ixlefen.push.logreport.LogReport;
import com.ixlefen.push.message.YWPushMessage;
import com.ixlefen.push.message.YWPushMessageType;
import com.ixlefen.push.message.YWPushServerType;
import com.ixlefen.push.net.ServerUrl;
import com.ixlefen.push.util.DeviceBrandUtil;
import com.ixlefen.push.util.YWPushLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description ：手机厂商通知点击代理Activity
 * 处理通知点击数据后，在 onCreate() 中立即 finish() 掉。
 */
public class YWPushProxyActivity extends Activity {

    /**
     * 华为
     */
    public static final String ROM_TYPE_HUAWEI = "2";

    /**
     * OPPO
     */
    public static final String ROM_TYPE_OPPO = "4";
    
    
    /**
     * Each branch calls finish() before returning, so the activity never stays on screen; the
     * callback gets this still-alive activity as its context.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_proxy);
        YWPushLog.d("用户点击打开了通知");
        YWPushLog.showToast(getApplicationContext(), "用户点击打开了通知");
        try {
            if (getIntent() == null) {
                finish();
                return;
            }
            //防止重复初始化
            if (!YWReportAPI.isInit()) {
                // Reporting is set up here only when nothing has initialised it yet, so a tap that
                // starts a fresh process can still report. The batch endpoint is the configured
                // host plus /push/reportBatchV2.
                String reportHost = ServerUrl.getHost();
                String serverUrl = reportHost + "/push/reportBatchV2";
                YWReportConfig ywReportConfig = new YWReportConfig.Builder(serverUrl).build();
                YWReportAPI.init(getApplicationContext(), ywReportConfig);
            }
            String pushData;
            // The data URI is checked first, so when an intent carries both a URI and a
            // JMessageExtra extra, only the URI is parsed. Both branches then run the same
            // callback and reporting steps.
            if (getIntent().getData() != null && !TextUtils.isEmpty(getIntent().getData().toString())) {
                pushData = getIntent().getData().toString();
                YWPushLog.d("proxy huawei:" + pushData);
                YWPushMessage pushMessage = getPushMessage(pushData);
                if (YWPushCallbackManager.getInstance().getPushCallback() != null) {
                    YWPushLog.showToast(getApplicationContext(), "通知点击被执行");
                    YWPushCallbackManager.getInstance().getPushCallback().onNotificationClicked(this, pushMessage);
                }
                YWPushReportAPI.report(pushMessage, YWPushEventType.CLICK);
                reportClick2LogServer(pushMessage);
                finish();
                return;
            }else if (getIntent().getExtras() != null && !TextUtils.isEmpty(getIntent().getExtras().getString("JMessageExtra"))) {
                pushData = getIntent().getExtras().getString("JMessageExtra");
                YWPushLog.d("proxy oppo:" + pushData);
                YWPushMessage pushMessage = getPushMessage(pushData);
                if (YWPushCallbackManager.getInstance().getPushCallback() != null) {
                    YWPushLog.showToast(getApplicationContext(), "通知点击被执行");
                    YWPushCallbackManager.getInstance().getPushCallback().onNotificationClicked(this, pushMessage);
                }
                YWPushReportAPI.report(pushMessage, YWPushEventType.CLICK);
                reportClick2LogServer(pushMessage);
                finish();
                return;
            } else {
                finish();
            }
        } catch (Exception e) {
            // Any failure, including one thrown from the app's callback, skips the remaining
            // reports for this tap and just closes the activity.
            e.printStackTrace();
            finish();
        }
    }

    /**
     * 获取 YWPushMessage
     */
    private YWPushMessage getPushMessage(String pushData) {
        // Always returns a message object, never null. An empty payload gives a blank message, and
        // a parse failure returns whatever fields were set before the error.
        YWPushMessage pushMessage = new YWPushMessage();
        if (TextUtils.isEmpty(pushData)) {
            return pushMessage;
        }
        // -1 marks that rom_type was never read, so the error path can tell whether a channel is
        // known; a missing rom_type key reads as 0, not -1.
        byte romType = -1;
        try {
            JSONObject jsonObject = new JSONObject(pushData);
            String msgId = jsonObject.optString("msg_id");
            String title = jsonObject.optString("n_title");
            String content = jsonObject.optString("n_content");
            romType = (byte) jsonObject.optInt("rom_type");
            JSONObject extra = jsonObject.optJSONObject("n_extras");
            String ywMsgId = extra == null ? "" : extra.optString("mc_msgid");

            // 上报点击统计到极光
            JPushInterface.reportNotificationOpened(this, msgId, romType);

            // The app-level mc_msgid wins when present. Otherwise the id is the JPush server-type
            // prefix followed by msg_id; for example, extras without mc_msgid and msg_id 123 give
            // that prefix plus 123.
            pushMessage.setId(TextUtils.isEmpty(ywMsgId) ? (YWPushServerType.JPush.value() + msgId) : ywMsgId);
            pushMessage.setTitle(title);
            pushMessage.setMessage(content);
            pushMessage.setUrl("");
            pushMessage.setExtra(extra == null ? "" : extra.toString());
            pushMessage.setType(YWPushMessageType.Notification);
            pushMessage.setServerType(YWPushServerType.getPushSDKType(romType));
            YWPushLog.d(pushMessage.toString());

            // 测试入口，上报错误数据
            if (LogReport.isTestMode()) {
                // The exception is thrown only after every field is filled, so the error report is
                // exercised while the caller still gets a complete message.
                throw new JSONException("test report");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // 数据解析出错，上报错误
            HashMap<String, String> eventMap = new HashMap<>();
            // If the JSON could not even be parsed, romType is still -1 and the report carries no
            // channel. A failing channel lookup is ignored so the error is still reported.
            if (romType != -1) {
                try {
                    eventMap.put("channel", String.valueOf(DeviceBrandUtil.getChannelType(romType)));
                } catch (Exception ignored) {
                }
            }
            eventMap.put("msg", pushData);
            LogReport.reportError("resolve_notification_msg", 5003L, e.getMessage(), eventMap);
        }
        return pushMessage;
    }

    /**
     * Sends a notification_click success event to the log server, adding messageId only when the
     * message has a non-empty id.
     */
    private void reportClick2LogServer(YWPushMessage pushMessage) {
        if (pushMessage == null) {
            return;
        }
        HashMap<String, String> eventMap = new HashMap<>();
        if (!TextUtils.isEmpty(pushMessage.getId())) {
            eventMap.put("messageId", pushMessage.getId());
        }
        LogReport.reportSuccess("notification_click", pushMessage, eventMap);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Forwards focus changes to AppMethodBeat so its tracing sees when this window gains or
        // loses focus.
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }
}
