/*
 * Turns a server message-list JSON into Message objects and sends each one out. Every message is
 * broadcast through the websocket service. Messages with State 2 also trigger a notification and a
 * listener callback, and those with FormatType 1 go to MsgGlobalManager and set the new-honor
 * flag. The highest MsgId seen, ignoring FormatType 9999, is saved per user under "MsgLogId_" plus
 * the user id. The service given to the first getInstance call is kept for good.
 */
package com.jaltelio.QDReader.component.push;

import android.content.Intent;

import com.jaltelio.QDReader.component.entity.Message;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.socket.QDWebSocketBaseService;
import com.daltetix.login.user.QDUserManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgProcess {
    public static final String ACTION_MSG_NEW = "com.jaltelio.QDReader.message.NEW";
    private QDWebSocketBaseService mService;
    private static MsgProcess instance;
    private MsgProcessListener mListener;

    public static MsgProcess getInstance(QDWebSocketBaseService h) {
        if (instance == null) {
            instance = new MsgProcess(h);
        }
        return instance;
    }

    public void setListener(MsgProcessListener l) {
        mListener = l;
        // The listener is called at once, so passing null throws NullPointerException.
        mListener.doReceiveLog();
    }

    private MsgProcess(QDWebSocketBaseService h) {
        mService = h;
    }

    public boolean process(JSONObject json) {
        if (json == null) {
            return false;
        }

        // A missing Result defaults to -1, so it is treated as a failure like any other non-zero
        // value.
        int ret = json.optInt("Result", -1);
        if (ret != 0) {
            return false;
        }

        try {
            JSONArray array = json.optJSONArray("MsgList");
            // A response with Result 0 but no MsgList still returns true, and the saved id is left
            // unchanged.
            if (array != null) {
                int len = array.length();
                // -1 is a sentinel meaning nothing was saved; for ids 5, 9 and 7 the saved value
                // is 9, and an empty list saves nothing.
                long lastMsgId = -1;
                for (int i = 0; i < len; ++i) {
                    // If an element is not an object, JSONException jumps to the catch block.
                    // Messages before it have already been broadcast, but no id is saved and the
                    // method returns false.
                    JSONObject tmp = array.getJSONObject(i);
                    Message msg = new Message(tmp, QDUserManager.getInstance().getQDUserId());
                    sendMSGAddBroadcast(msg);
                    if (msg.State == 2) {
                        sendMsgNotifycation(msg);
                        if (msg.FormatType == 1) {//荣誉推送
                            MsgGlobalManager.getInstance().putMsg(msg);
                            QDAppInfo.getInstance().setHasNewHonor(true);
                        }
                    }
                    if (msg.FormatType != 9999 && msg.MsgId > lastMsgId) {
                        lastMsgId = msg.MsgId;
                    }
                }
                if (lastMsgId != -1) {
                    QDConfig.getInstance().SetSetting("MsgLogId_" + QDUserManager.getInstance().getQDUserId(), "" + lastMsgId);
                }
            }
            return true;
        } catch (JSONException e) {
            QDLog.exception(e);
        }
        return false;
    }

    private void sendMsgNotifycation(Message msg) {
        mService.showNotification(msg);
        if (mListener != null) {
            mListener.doReceiveLog();
        }
    }

    private void sendMSGAddBroadcast(Message msg) {
        Intent i = new Intent(ACTION_MSG_NEW);
        // The putExtra overload used here requires Message to be Parcelable or Serializable.
        i.putExtra("data", msg);
        mService.sendBroadcast(i);
    }

    public interface MsgProcessListener {
        void doReceiveLog();
    }
}
