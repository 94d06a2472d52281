/*
 * Lifecycle contract for a message connection controller: open, reopen and close the link, react
 * to network changes, ping, send text and take in received messages.
 */
package com.jaltelio.QDReader.socket.conn;

import com.jaltelio.QDReader.socket.utils.QDMsgType;

import org.java_websocket.handshake.ServerHandshake;

public interface QDMsgControllerInterface {

    /**
     * 建立链接
     */
    void openConnection();

    /**
     * 重新建立链接
     */
    void reopenConnection();

    /**
     * 关闭链接
     */
    void closeConnection();

    /**
     * 链接open回调
     */
    void onOpen(ServerHandshake handshake);

    void sendPing();

    void networkChanged();

    void start();

    boolean send(String message);

    void onReceive(QDMsgType type, String msg);

    void onDestroy();
}
