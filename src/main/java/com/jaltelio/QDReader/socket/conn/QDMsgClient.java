/*
 * Adapts a java_websocket client to a controller. The library calls the on* callbacks, and open,
 * close and incoming text are forwarded to the QDMsgConnController given at construction. Outgoing
 * text goes through sendMsg, which turns send failures into a false return. Non-empty incoming
 * messages pass through onReceiveMsg and always reach the controller tagged MSG_TYPE_SOCKET.
 * Errors and the closing handshake are only logged here.
 */
package com.jaltelio.QDReader.socket.conn;

import android.text.TextUtils;

import com.jaltelio.QDReader.socket.QDMsgConnController;
import com.jaltelio.QDReader.socket.utils.Logger;
import com.jaltelio.QDReader.socket.utils.QDMsgType;

import java.net.URI;
import java.util.HashMap;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class QDMsgClient extends WebSocketClient implements QDMsgClientInterface {

    /**
     * Set once in the constructor and the target of every forwarded callback.
     */
    private QDMsgConnController mController;

    public QDMsgClient(URI serverUri, QDMsgConnController controller, HashMap<String, String> headers) {
        // The headers go to the library for the opening handshake.
        super(serverUri, headers);
        mController = controller;
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        Logger.d("onOpen");
        mController.onOpen(handshake);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Logger.d("onClose "+" code=" + code + " reason=" + reason + " remote=" + remote);
        if(mController != null)
        {
            mController.onClose(code, reason, remote);
        }
    }

    @Override
    public void onClosing(int code, String reason, boolean remote) {
        Logger.d("onClosing "+" code=" + code + " reason=" + reason + " remote=" + remote);
        super.onClosing(code, reason, remote);
    }

    @Override
    public void onError(Exception error) {
        Logger.d("onError "+" " + error.getMessage());
    }

    @Override
    public void run() {
        super.run();
    }

    @Override
    public void onMessage(String message) {
        // Null and empty frames stop here, so the controller never sees an empty message.
        if (TextUtils.isEmpty(message)) {// 接收到的数据为空
            Logger.d("client "+" onMessage is null");
            return;
        }
        Logger.d("client "+" onMessage:" + message);
        onReceiveMsg(QDMsgType.MSG_TYPE_SOCKET, message);
    }

    @Override
    public boolean sendMsg(String msg) {
        if (TextUtils.isEmpty(msg)) {
            Logger.d("client "+" sendMsg is null");
            return false;
        }
        // Any exception from send, for example when the connection is not open, yields false
        // instead of propagating.
        boolean sendSuccess = true;
        try {
            send(msg);
        } catch (Exception e) {
            sendSuccess = false;
            Logger.d("send error:" + e.getMessage());
        }
        return sendSuccess;
    }

    @Override
    public void onReceiveMsg(QDMsgType type, String msg) {
        // The type argument is not used; the controller always receives MSG_TYPE_SOCKET.
        if (mController != null)
            mController.onReceive(QDMsgType.MSG_TYPE_SOCKET, msg);
    }

}
