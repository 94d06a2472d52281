package com.ixlefen.pay.core.entity;

/**
 * Product a recharge or membership buys; the pay server takes the code. Common is 0, as
 * ChargeType.Common.
 */
public enum ProductType {
    Common(0),
    MemberBenefit(1),
    Entrant(2);

    private final long code;

    ProductType(long code) {
        this.code = code;
    }

    public long getCode() {
        return code;
    }
}
