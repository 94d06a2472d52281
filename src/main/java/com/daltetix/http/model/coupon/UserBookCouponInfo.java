package com.daltetix.http.model.coupon;

/**
 * 书籍优惠券相关的信息
 */

public class UserBookCouponInfo {

    /**
     * 是否有优惠券
     */
    public int hasCoupon;

    /**
     * 优惠券类型
     */
    public int couponType;

    /**
     * 优惠券文案
     */
    public String couponText;

    /**
     * 优惠券链接地址
     */
    public String couponUrl;
}
