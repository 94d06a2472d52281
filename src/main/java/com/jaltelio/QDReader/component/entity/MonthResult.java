/*
 * Wraps a monthly-ticket vote answer: code and msg plus a data object whose only field, exp, is
 * kept as a String and not parsed here. data is null when the JSON lacks it.
 */
package com.jaltelio.QDReader.component.entity;

/**
 * Answer of a monthly-ticket vote, read by Gson.
 */
public class MonthResult {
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
        private String exp;

        public String getExp() {
            return exp;
        }
    }
}
