/*
 * Models a JSON reply that Gson maps by field name: an integer code, a message and a nested data
 * object holding an integer like flag.
 */
package com.jaltelio.QDReader.component.entity;

import com.google.gson.annotations.SerializedName;

public class StarResult {

    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private StarData data;

    public int getCode() {
        return code;
    }

    /**
     * Each setter returns this, so calls can be chained when building a result by hand.
     */
    public StarResult setCode(int code) {
        this.code = code;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public StarResult setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public StarData getData() {
        return data;
    }

    public StarResult setData(StarData data) {
        this.data = data;
        return this;
    }

    /**
     * Nested payload under the "data" key. Its isLike value stays an int, so callers compare it to
     * a number.
     */
    public static class StarData{

        @SerializedName("isLike")
        private int isLike;

        public int getIsLike() {
            return isLike;
        }

        public StarData setIsLike(int isLike) {
            this.isLike = isLike;
            return this;
        }
    }

}
