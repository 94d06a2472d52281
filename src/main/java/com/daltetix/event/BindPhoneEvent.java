/*
 * Holds one result code; CODE_BIND_SUCC is the only defined value.
 */
package com.daltetix.event;

//手机号绑定成功事件
public class BindPhoneEvent {
    public static final int CODE_BIND_SUCC = 1;
    public int code;

    public BindPhoneEvent(int code) {
        this.code = code;
    }
}
