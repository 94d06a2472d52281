/*
 * Maps each charge type to a fixed integer code; the codes have gaps, with no 3 or 7.
 */
package com.ixlefen.pay.core.entity;

public enum ChargeType {
    Common(0),
    CONSUME(1),
    MonthPay(2),
    MonthContract(4),
    MonthContractWithTrail7(5),
    ScorePay(6),
    CashPurchase(8)
    ;

    private final int code;

    ChargeType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
