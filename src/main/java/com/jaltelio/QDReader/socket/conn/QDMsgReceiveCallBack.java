/*
 * Callbacks for delivered messages and for connect and disconnect events.
 */
package com.jaltelio.QDReader.socket.conn;

import com.jaltelio.QDReader.socket.utils.QDMsgType;

public interface QDMsgReceiveCallBack {
    void receiveQDMsg(QDMsgType type, String msg);

    void connect();

    void disConnect();
}
