/*
 * Welfare result event pairing a code, CODE_WELFARE_FAIL or CODE_WELFARE_SUCC, with login access
 * info. Both are fixed at construction and can only be read through the getters.
 */
package com.daltetix.event;

import com.jaltelio.QDReader.readerengine.gsonobject.LoginAccessInfo;

public class WelfareEvent {
    public final static int CODE_WELFARE_FAIL = -1;
    public final static int CODE_WELFARE_SUCC = 1;

    private int code;
    private LoginAccessInfo mLoginAccessInfo;

    public WelfareEvent(int code, LoginAccessInfo loginAccessInfo) {
        this.code = code;
        this.mLoginAccessInfo = loginAccessInfo;
    }

    public LoginAccessInfo getLoginAccessInfo(){
        return mLoginAccessInfo;
    }


    public int getEventCode() {
        return this.code;
    }
}
