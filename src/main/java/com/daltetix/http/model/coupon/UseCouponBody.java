/*
 * Request body for CouponService.useCoupon, built through the static create factory.
 */
package com.daltetix.http.model.coupon;

public class UseCouponBody {

    /**
     * 优惠券id
     */
    public String couponId;
    public String detailId;
    public String bookId;
    /**
     * 书籍类型
     */
    public int bookType;

    /**
     * Copies the four arguments into a new instance without checks, so null ids are sent as they
     * are. bookId is a String here, while the CouponService queries take a long.
     */
    public static UseCouponBody create(String couponId, String detailId, String bookId, int bookType) {
        UseCouponBody body = new UseCouponBody();
        body.couponId = couponId;
        body.bookId = bookId;
        body.detailId = detailId;
        body.bookType = bookType;
        return body;
    }
}
