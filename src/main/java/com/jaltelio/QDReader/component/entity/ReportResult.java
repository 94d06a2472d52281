package com.jaltelio.QDReader.component.entity;

/**
 * Answer of a comment reported, read by Gson.
 */
public class ReportResult {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
