/*
 * Reads a book's coupon info and coupon status and redeems a coupon, all as blocking calls on the
 * API host. getBookCouponInfo and userCoupon parse the response data with Gson into BookCouponInfo
 * and UseCouponResult, returning null only when no response came back. getBookCouponStatus returns
 * the raw response instead.
 */
package com.jaltelio.QDReader.component.api;

import com.jaltelio.QDReader.component.entity.BookCouponInfo;
import com.jaltelio.QDReader.component.entity.UseCouponResult;
import com.jaltelio.QDReader.core.Host;
import com.daltetix.common.gson.GsonWrap;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONException;
import org.json.JSONObject;

public class LimitFreeTicketApi {
    private static final String URL_GET_BOOK_COMPONSTATUS = "/api/v1/coupon/getBookCouponStatus?bookId=%1$s";
    private static final String URL_GET_BOOK_COUPON_INFO = "/api/v1/coupon/getUserBookCouponInfo?bookId=%1$s";
    private static final String URL_USE_COUPON = "/api/v1/coupon/useCoupon";


    public static BookCouponInfo getBookCouponInfo(long bookId) {
        QDHttpClient httpClient = new QDHttpClient.Builder().build();
        // bookId fills %1$s after the host is prepended; bookId 88 gives a URL ending in
        // getUserBookCouponInfo?bookId=88.
        QDHttpResp resp = httpClient.get(Host.getApiHost() + String.format(URL_GET_BOOK_COUPON_INFO, bookId));
        if (resp == null) {
            return null;
        } else {
            return GsonWrap.buildGson().fromJson(resp.getData(), BookCouponInfo.class);
        }
    }
    public static QDHttpResp getBookCouponStatus(long bookId)    {
        QDHttpClient httpClient = new QDHttpClient.Builder().build();
        return httpClient.get(Host.getApiHost() + String.format(URL_GET_BOOK_COMPONSTATUS, bookId));
    }

    /**
     * couponId, detailId and bookId go out as JSON strings and bookType as a number. If a
     * JSONException occurs, the fields after it are left out but the POST is still sent.
     */
    public static UseCouponResult userCoupon(String couponId, String detailId, String bookId, int bookType) {
        QDHttpClient httpClient = new QDHttpClient.Builder().build();
        String url = Host.getApiHost() + URL_USE_COUPON;

        JSONObject obj = new JSONObject();
        try {
            obj.put("couponId", couponId);
            obj.put("detailId", detailId);
            obj.put("bookId", bookId);
            obj.put("bookType", bookType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        QDHttpResp resp = httpClient.postJson(url, obj.toString());
        if (resp == null) {
            return null;
        } else {
            return GsonWrap.buildGson().fromJson(resp.getData(), UseCouponResult.class);
        }
    }
}
