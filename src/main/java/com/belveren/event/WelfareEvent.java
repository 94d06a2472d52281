/*
 * Event that pairs a result code, compared against the CODE_WELFARE constants, with a
 * LoginAccessInfo; both are fixed at construction and read through getters.
 */
package com.belveren.event;

import com.jaltelio.QDReader.readerengine.gsonobject.LoginAccessInfo;

public class WelfareEvent {
    private int code;
    private LoginAccessInfo mLoginAccessInfo;

    public WelfareEvent(int code, LoginAccessInfo info) {
        this.code = code;
        this.mLoginAccessInfo = info;
    }

    public LoginAccessInfo getLoginAccessInfo() {
        return mLoginAccessInfo;
    }

    public int getEventCode() {
        return code;
    }

    public static final int CODE_WELFARE_SUCC = 1;
    public static final int CODE_WELFARE_FAIL = -1;
}
