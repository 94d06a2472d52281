package com.jaltelio.QDReader.component.entity;

/**
 * Answer of a coupon used on a book, read by Gson.
 */
public class UseCouponResult {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private long limitExpiredTime;

        public long getLimitExpiredTime() {
            return limitExpiredTime;
        }
    }
}
