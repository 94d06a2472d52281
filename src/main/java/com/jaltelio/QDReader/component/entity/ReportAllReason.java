package com.jaltelio.QDReader.component.entity;

/**
 * Answer of the report-reason list; its data is read from the raw JSON by the caller.
 */
public class ReportAllReason {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
