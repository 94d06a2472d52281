package com.jaltelio.QDReader.component.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The coupon state of a book for this user, read by Gson from /api/v1/coupon/getUserBookCouponInfo.
 */
public class BookCouponInfo {
    public int code;
    public DataBean data;

    public static class DataBean {
        public int hasCoupon;
        @SerializedName("couponType")
        public int mCouponType;
        @SerializedName("couponText")
        public String mCouponText;
        @SerializedName("couponUrl")
        public String mCouponUrl;
    }
}
