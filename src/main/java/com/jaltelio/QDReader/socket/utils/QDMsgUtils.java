/*
 * Constants for intent action names, extra keys and an integer socket message code. Senders and
 * receivers of an intent must use the same action string, so changing one value here changes both
 * sides together.
 */
package com.jaltelio.QDReader.socket.utils;

public class QDMsgUtils {

    public static final String PARAMETER_MSGCONTENT = "msgcontent";

    /**
     * A plain int code, separate from the QDMsgType enum constant of the same name.
     */
    public static final int MSG_TYPE_SOCKET = 100;

    public static final String ACTION_RECEIVE_MESSAGE = "com.jaltelio.QDReader.service.ACTION_RECEIVE_MESSAGE";

    public static final String ACTION_SEND_MESSAGE = "com.jaltelio.QDReader.service.ACTION_SEND_MESSAGE";

    public static final String ACTION_SEND_POSITION = "com.jaltelio.QDReader.service.ACTION_SEND_POSITION";

    public static final String ACTION_RECEIVE_XGMESSAGE = "com.jaltelio.QDReader.socket.ACTION_RECEIVE_XGMESSAGE";
    public static final String PARAMETER_XG_ACTION = "action";
    public static final String PARAMETER_XG_TG = "XGType";

    public static final String START_CONNECT_ACTION = "com.jaltelio.QDReader.socket.START_CONNECT_ACTION";


    public static final String ACTION_REOPEN_CONNECTION = "com.jaltelio.QDReader.socket.ACTION_REOPEN_CONNECTION";

    public static final String ACTION_WATCHING_DOG = "com.jaltelio.QDReader.socket.ACTION_WATCHING_DOG";

}
