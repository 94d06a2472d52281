/*
 * Gson reads a code, a message and a data object whose only field is an account count; a missing
 * data key leaves getData null.
 */
package com.jaltelio.QDReader.component.entity;

/**
 * Answer of red beans sent, read by Gson.
 */
public class SendRedBeanResult {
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
        private int account;

        public int getAccount() {
            return account;
        }
    }
}
