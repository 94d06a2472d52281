/*
 * Source of a received message; the WebSocket client always reports MSG_TYPE_SOCKET.
 */
package com.jaltelio.QDReader.socket.utils;

public enum QDMsgType {
    // 是否是websocket进来的消息
    MSG_TYPE_SOCKET,

    MSG_TYPE_XG,

    MSG_TYPE_OTHER
}
