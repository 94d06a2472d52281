package com.daltetix.event;

/**
 * Posted on the bus after a recharge ends; code 0 means the recharge succeeded.
 */
public class ChargeEvent {
    private int code;

    public ChargeEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
