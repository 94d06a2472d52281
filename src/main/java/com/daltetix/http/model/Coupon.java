/*
 * Plain holder for a coupon's ids, name, validity as a number and as text, expiry time, detail id
 * and int status.
 */
package com.daltetix.http.model;

public class Coupon {

    public String bookId;
    public String couponId;
    public String couponName;
    public long validDuration;
    public String validDurationStr;
    public long expiredTime;
    public String detailId;
    public int status;
}
