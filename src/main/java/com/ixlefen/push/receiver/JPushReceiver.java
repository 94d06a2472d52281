/*
 * Receives JPush broadcast intents and turns them into SDK events. onReceive dispatches on the
 * action. Custom messages become pass-through YWPushMessages, while arriving or opened
 * notifications are converted by convertYWMessage. Each goes to the registered push callback and
 * is reported through YWPushReportAPI, and notifications also go to the log server. Connection
 * changes go to actionConnectionChange, which reports registration success or failure and, on
 * success, stores the registration ID and binds it with the server.
 */
package com.ixlefen.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.ixlefen.push.TokenHelper;
import com.ixlefen.push.YWPushSDK;
import com.ixlefen.push.callback.YWPushCallbackManager;
import com.ixlefen.push.event.YWPushEventType;
import com.ixlefen.push.event.YWPushReportAPI;
import com.ixlefen.push.logreport.LogReport;
import com.ixlefen.push.logreport.exception.TestReportException;
import com.ixlefen.push.message.YWPushMessage;
import com.ixlefen.push.message.YWPushMessageHelper;
import com.ixlefen.push.message.YWPushMessageType;
import com.ixlefen.push.message.YWPushServerType;
import com.ixlefen.push.net.YWNetHelper;
import com.ixlefen.push.util.PreferenceHelper;
import com.ixlefen.push.util.YWPushLog;

import java.util.HashMap;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = JPushReceiver.class.getSimpleName();

    /**
     * Failure code passed to the register callback when JPush is connected but has no registration
     * ID yet.
     */
    public final static int ERROR_CODE_TOKEN_IS_NULL = -10001;
    public final static String ERROR_CODE_TOKEN_IS_NULL_MESSAGE = "token is null";


    @Override
    public void onReceive(Context context, Intent intent) {
        // A null context or intent is treated like a failed connection: the register callback, if
        // any, gets -1 with a connect-fail message.
        if(context==null||intent==null){
            if (YWPushCallbackManager.getInstance().getRegisterCallback() != null) {
                YWPushCallbackManager.getInstance().getRegisterCallback().onFailure(-1,
                        "jpush connect fail");
            }
            return;
        }
        // intent.getAction()  action：cn.jpush.android.intent.xxxx
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            // Action - registerId：cn.jpush.android.intent.REGISTRATION
            YWPushLog.d("JPush 用户注册成功");
        }else if("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())){
            // Action - 自定义消息：cn.jpush.android.intent.MESSAGE_RECEIVED
            YWPushLog.d("接受到推送下来的自定义消息");
            YWPushLog.showToast(context, "接受到推送下来的自定义消息");
            // Pass-through messages are reported only as ARRIVE and get no log-server event.
            YWPushMessage ywPushMessage = convertYWMessage(intent.getExtras(), true);
            if (YWPushCallbackManager.getInstance().getPushCallback() != null) {
                YWPushCallbackManager.getInstance().getPushCallback().onPassThrough(context, ywPushMessage);
            }
            YWPushReportAPI.report(ywPushMessage, YWPushEventType.ARRIVE);
        }else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            // Action - 通知：cn.jpush.android.intent.NOTIFICATION_RECEIVED
            // 通知 到来通知UI
            YWPushLog.d("接受到推送下来的通知");
            YWPushLog.showToast(context, "接受到推送下来的通知");
            YWPushMessage ywPushMessage = convertYWMessage(intent.getExtras(), false);

            if (YWPushCallbackManager.getInstance().getPushCallback() != null) {
                YWPushCallbackManager.getInstance().getPushCallback().onNotificationShowed(context, ywPushMessage);
            }
            // A displayed notification counts as both arrived and shown, so two events are
            // reported in that order.
            YWPushReportAPI.report(ywPushMessage, YWPushEventType.ARRIVE);
            YWPushReportAPI.report(ywPushMessage, YWPushEventType.SHOW);
            HashMap<String, String> eventMap = new HashMap<>();
            if (!TextUtils.isEmpty(ywPushMessage.getId())) {
                eventMap.put("messageId", ywPushMessage.getId());
            }
            LogReport.reportSuccess("jiguang_notification_arrive", ywPushMessage, eventMap);
        }else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            // Action - 用户点击打开了该通知：cn.jpush.android.intent.NOTIFICATION_OPENED
            YWPushLog.d("用户点击打开了通知");
            YWPushLog.showToast(context.getApplicationContext(), "用户点击打开了通知");
            YWPushMessage ywPushMessage = convertYWMessage(intent.getExtras(), false);

            if (YWPushCallbackManager.getInstance().getPushCallback() != null) {
                YWPushCallbackManager.getInstance().getPushCallback().onNotificationClicked(context, ywPushMessage);
            }
            YWPushReportAPI.report(ywPushMessage, YWPushEventType.CLICK);
            HashMap<String, String> eventMap = new HashMap<>();
            if (!TextUtils.isEmpty(ywPushMessage.getId())) {
                eventMap.put("messageId", ywPushMessage.getId());
            }
            LogReport.reportSuccess("notification_click", ywPushMessage, eventMap);
        }else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // 接受jpush连接变化状态
            actionConnectionChange(context, intent);
        }else{
            //其他
            YWPushLog.d("Unhandled intent - " + intent.getAction());
        }
    }


    /**
     * Reports the JPush connection state to the register callback. A missing extras bundle or a
     * false CONNECTION_CHANGE flag gives failure -1, and false is also the default when the key is
     * absent. Connected without a registration ID gives ERROR_CODE_TOKEN_IS_NULL; otherwise the ID
     * goes to onSuccess.
     */
    private void actionConnectionChange(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if(extras==null){
            if (YWPushCallbackManager.getInstance().getRegisterCallback() != null) {
                YWPushCallbackManager.getInstance().getRegisterCallback().onFailure(-1,
                        "jpush connect fail");
            }
            return;
        }
        // Exceptions here, including ones from the app's callback, are printed and not rethrown.
        try {
            boolean connected = extras.getBoolean("cn.jpush.android.CONNECTION_CHANGE",false);
            YWPushLog.d("连接状态：" + connected);
            if (connected) {
                if(TextUtils.isEmpty(JPushInterface.getRegistrationID(context))){
                    if (YWPushCallbackManager.getInstance().getRegisterCallback() != null) {
                        YWPushCallbackManager.getInstance().getRegisterCallback().onFailure(ERROR_CODE_TOKEN_IS_NULL,
                                ERROR_CODE_TOKEN_IS_NULL_MESSAGE);
                    }
                }else {
                    if (YWPushCallbackManager.getInstance().getRegisterCallback() != null) {
                        YWPushCallbackManager.getInstance().getRegisterCallback().onSuccess(JPushInterface.getRegistrationID(context));
                    }
                    // The ID is read again and checked before storing, so an empty value is never
                    // saved. It is stored under jiguang_token and handed to TokenHelper before
                    // YWNetHelper.bindToken runs.
                    String registrationID = JPushInterface.getRegistrationID(context);
                    if (!TextUtils.isEmpty(registrationID)) {
                        PreferenceHelper.put(YWPushSDK.getContext(), "jiguang_token",registrationID);
                        TokenHelper.setJgToken(registrationID);
                        YWNetHelper.bindToken();
                    }
                }
            } else {
                if (YWPushCallbackManager.getInstance().getRegisterCallback() != null) {
                    YWPushCallbackManager.getInstance().getRegisterCallback().onFailure(-1,
                            "jpush connect fail");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the app's launch activity as a new task with the top cleared when no URL is given; a
     * non-empty URL leaves this method with nothing to do. Any exception from starting the
     * activity is caught and printed.
     */
    private void openActionUrl(Context context, String ywPushUrl) {
        if (TextUtils.isEmpty(ywPushUrl)) {
            // 没有配置地址，则启动对应App、跳转主页
            try {
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (launchIntent != null) {
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                context.startActivity(launchIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            YWPushLog.d("用户打开了主页");
        }
    }

    /**
     * Builds a YWPushMessage from JPush's intent extras, and a null bundle yields empty strings
     * for every field. It always returns the message object, partly filled if an exception
     * interrupted it, and reports any failure as a parse error.
     */
    private YWPushMessage convertYWMessage(Bundle bundle, boolean isPassThrough) {
        YWPushMessage pushMessage = new YWPushMessage();
        String extraString = "";
        try {
            String msgId = bundle == null ? "" : bundle.getString("cn.jpush.android.MSG_ID");
            String title = bundle == null ? "" : bundle.getString("cn.jpush.android.TITLE");
            String content = bundle == null ? "" : bundle.getString("cn.jpush.android.MESSAGE");
            String extra = bundle == null ? "" : bundle.getString("cn.jpush.android.EXTRA");
            // The raw extra text is kept outside the try so the error report can include it, even
            // if a later step throws.
            extraString = extra;
            String uri = bundle == null ? "" : bundle.getString("cn.jpush.android.NOTIFICATION_URL");
            // 尝试获取通用消息id
            String ywMsgId = YWPushMessageHelper.getPassThroughMessageID(extra);

            // Notifications fall back to the JPush server-type prefix plus MSG_ID when the extra
            // holds no app-level id. Pass-through messages keep the app id as is, so theirs may be
            // empty. For example, a notification with MSG_ID 42 and no app id gets that prefix
            // plus 42.
            pushMessage.setId(!isPassThrough && TextUtils.isEmpty(ywMsgId) ? (YWPushServerType.JPush.value() + msgId) : ywMsgId);
            pushMessage.setTitle(title);
            pushMessage.setMessage(content);
            pushMessage.setUrl(uri);
            pushMessage.setExtra(extra);
            pushMessage.setType(isPassThrough ? YWPushMessageType.PassThrough : YWPushMessageType.Notification);
            pushMessage.setServerType(YWPushServerType.JPush);
            YWPushLog.d(pushMessage.toString());
            // In test mode an exception is thrown after the message is complete, so the error
            // report below is exercised.
            if (LogReport.isTestMode()) {
                throw new TestReportException("test report");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 上报异常
            int code = 0;
            String reportEvent = "";
            // Pass-through failures use code 5004 and resolve_passthrough_msg, and notification
            // failures use 5003 and resolve_notification_msg. The proxy activity's parser uses the
            // same notification code and event name.
            if (isPassThrough) {
                code = 5004;
                reportEvent = "resolve_passthrough_msg";
            } else {
                code = 5003;
                reportEvent = "resolve_notification_msg";
            }

            HashMap<String, String> extMap = new HashMap<>();
            if (!TextUtils.isEmpty(extraString)) {
                extMap.put("msg", extraString);
            }
            extMap.put("channel", String.valueOf(5));
            LogReport.reportError(reportEvent, code, e.getMessage(), extMap);
        }
        return pushMessage;
    }

}
