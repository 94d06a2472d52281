package com.jaltelio.QDReader.component.entity;

import java.util.List;

/**
 * The book ids that the server keeps of a list it was sent, read by Gson.
 */
public class BookListAfterFilter {
    private int code;
    private String msg;
    private List<Long> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Long> getData() {
        return data;
    }
}
