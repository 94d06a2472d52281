/*
 * Retrofit interface for book coupon queries and for using a coupon. Each method returns a cold
 * Flowable, so the HTTP request starts only on subscription. The two GET methods send bookId as a
 * long query parameter and share the UserBookCouponInfo response type.
 */
package com.daltetix.http.model.coupon;

import com.daltetix.http.model.HttpResult;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CouponService {

    /**
     * 获取用户的优惠券信息
     *
     * @param bookId
     */
    @GET("api/v1/coupon/getUserBookCouponInfo")
    Flowable<HttpResult<UserBookCouponInfo>> getBookCouponInfo(@Query("bookId") long bookId);

    /**
     * 获取书籍的优惠券状态
     *
     * @param bookId
     */
    @GET("api/v1/coupon/getBookCouponStatus")
    Flowable<HttpResult<UserBookCouponInfo>> getBookCouponStatus(@Query("bookId") long bookId);

    /**
     * 使用优惠券
     * @param body
     */
    @POST("api/v1/coupon/useCoupon")
    Flowable<HttpResult<UseCouponResult>> useCoupon(@Body UseCouponBody body);
}
