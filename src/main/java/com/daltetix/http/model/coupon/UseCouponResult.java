package com.daltetix.http.model.coupon;

/**
 * 使用优惠券的返回
 */
public class UseCouponResult {

    /**
     * 限定章节解锁时间
     */
    public long limitExpiredTime;
}
