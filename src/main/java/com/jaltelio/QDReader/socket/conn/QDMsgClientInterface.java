/*
 * Contract for one connection that sends text and passes received text on.
 */
package com.jaltelio.QDReader.socket.conn;

import com.jaltelio.QDReader.socket.utils.QDMsgType;

public interface QDMsgClientInterface {
    boolean sendMsg(String msg);

    void onReceiveMsg(QDMsgType type, String msg);
}
