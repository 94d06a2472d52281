package com.jaltelio.QDReader.component.entity;

/**
 * Answer of a paragraph comment sent, read by Gson.
 */
public class CommentResult {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
