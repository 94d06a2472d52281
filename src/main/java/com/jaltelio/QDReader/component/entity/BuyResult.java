package com.jaltelio.QDReader.component.entity;

/**
 * Answer of a chapter purchase, read by Gson.
 */
public class BuyResult {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
