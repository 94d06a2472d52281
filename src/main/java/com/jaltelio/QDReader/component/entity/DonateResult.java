/*
 * Wraps a gift-send answer: code and msg at the top and a data object whose single field is the
 * balance. Gson fills these through reflection because there are no setters, and data is null when
 * the JSON lacks it.
 */
package com.jaltelio.QDReader.component.entity;

/**
 * Answer of a gift sent, read by Gson.
 */
public class DonateResult {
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
        private int balance;

        public int getBalance() {
            return balance;
        }
    }
}
