/*
 * Carries a payment amount and type and renders them as the query string for the pay-limit check;
 * for example, count 100 with TYPE_MONTH gives "?type=1&count=100".
 */
package com.daltetix.login.teenager;

public class TeenagerPayEnableParam {

    public static final int TYPE_CHARGE = 0; // 书币
    public static final int TYPE_MONTH = 1; // 月票

    public long count;
    public int type; // 0 充值; 1 月票

    public TeenagerPayEnableParam(long count, int type) {
        this.count = count;
        this.type = type;
    }

    public String toUrl() {
        return "?type=" + type + "&count=" + count;
    }
}
