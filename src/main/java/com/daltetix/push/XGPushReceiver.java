/*
 * Receives Tencent XG push callbacks and turns a few of them into app work. Any registration
 * result, success or failure, starts DailyWorksService and then QDSocketWorkService with the XG
 * message action. A text message has its custom content parsed as JSON and handed to
 * MessageProcessor. A notification click reads "actionUrl" from the custom content and navigates
 * to it with the source "push". The unregister, tag and shown callbacks only build local status
 * text and start nothing.
 */
package com.daltetix.push;

import android.content.Context;
import android.content.Intent;

import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.daltetix.service.DailyWorksService;
import com.daltetix.service.QDSocketWorkService;
import com.daltetix.util.Navigator;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class XGPushReceiver extends XGPushBaseReceiver {

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult tpushRegisterResult) {
        // Both the context and the result must be non-null, because the service starts below need
        // the context.
        if (context != null && tpushRegisterResult != null) {

            // 错误码 0 表示注册成功
            if (errorCode == 0) {
                String notifyStr = tpushRegisterResult + "注册成功";
                String xgToken = tpushRegisterResult.getToken();
            } else {
                String notifyStr = tpushRegisterResult + "注册失败，错误码：" + errorCode;
            }
            // The service starts sit outside the errorCode branch, so they run after a failed
            // registration as well as a successful one.
            try {
                Logger.d("DailyWorksService 保活: XG");
                // 保活service
                context.startService(new Intent(context, DailyWorksService.class));
                Logger.d("QDMsg", "XG：onRegisterResult保活长连接");
                // QDSocketWorkService gets an explicit action string plus an "action" extra that
                // is always the empty string here.
                Intent intent = new Intent(context, QDSocketWorkService.class);
                intent.setAction("com.jaltelio.QDReader.socket.ACTION_RECEIVE_XGMESSAGE");
                intent.putExtra("action", "");
                context.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {

        if (context != null && errorCode != 0) {
            String notifyStr = "反注册失败" + errorCode;
        }

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context != null) {
            if (errorCode == 0) {
                String notifyStr = "\"" + tagName + "\"设置成功";
            } else {
                String notifyStr = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
            }
        }
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context != null) {
            if (errorCode == 0) {
                String notifyStr = "\"" + tagName + "\"删除成功";
            } else {
                String notifyStr = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
            }
        }
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        //获取自定义key-value
        if (context != null && xgPushTextMessage != null) {
            String notifyStr = "收到消息:" +xgPushTextMessage.toString();
            // The null check is on getContent, but the JSON comes from getCustomContent, which is
            // a separate field.
            if (xgPushTextMessage.getContent() != null) {
                JSONObject json = null;
                try {
                    // If the custom content is not valid JSON, the JSONException is printed and
                    // json stays null. MessageProcessor.process is then called with null.
                    json = new JSONObject(xgPushTextMessage.getCustomContent());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MessageProcessor.process(context, json);
            }
        }
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        if (context != null && message != null) {
            String notifyStr = "通知被打开 :" +message;
            // 获取自定义key-value
            String customContent = message.getCustomContent();
            // A null or empty custom content ends the click handling before any JSON parsing.
            if (customContent == null || customContent.length() == 0) {
                return;
            }
            try {
                JSONObject obj = new JSONObject(customContent);
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                }

                // isNull is true both for a missing key and for a JSON null, so navigation happens
                // only when "actionUrl" holds a real value. For example, {"actionUrl":"x"} leads
                // to Navigator.to(context, "x", "push").
                if (!obj.isNull("actionUrl")) {
                    String actionurl = obj.optString("actionUrl");
                    Navigator.to(context, actionurl, "push");
                }

            } catch (JSONException e) {
                // Malformed JSON is logged through QDLog and no navigation takes place.
                QDLog.exception(e);
            }
        }
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
        if (context != null && notifiShowedRlt != null) {
            String notifyStr = "通知被展示 ，"
                    + "title:" + notifiShowedRlt.getTitle() + ",content:"
                    + notifiShowedRlt.getContent() + ",custom_content:"
                    + notifiShowedRlt.getCustomContent();
        }
    }
}
