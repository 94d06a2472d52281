package com.jaltelio.QDReader.component.entity;

/**
 * Answer of a comment deleted, read by Gson.
 */
public class DeleteCommentResult {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
