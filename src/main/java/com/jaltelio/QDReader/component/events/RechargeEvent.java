/*
 * Carries a recharge result code; only the success value 1 is defined here.
 */
package com.jaltelio.QDReader.component.events;

/**
 * 充值成功后的事件类
 */
public class RechargeEvent {

    public static final int CODE_RECHARGE_SUCC = 1;

    public int code;

    public RechargeEvent(int code) {
        this.code = code;
    }
}
