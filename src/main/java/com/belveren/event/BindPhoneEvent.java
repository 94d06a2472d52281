/*
 * Event holding a phone-binding result code, such as CODE_BIND_SUCC.
 */
package com.belveren.event;

public class BindPhoneEvent {
    public int code;

    public BindPhoneEvent(int code) {
        this.code = code;
    }

    public static final int CODE_BIND_SUCC = 1;
}
