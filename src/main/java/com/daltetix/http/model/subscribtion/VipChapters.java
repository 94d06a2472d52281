package com.daltetix.http.model.subscribtion;

/**
 * The server's answer to the chapter list of a book for buying: code 0 is success, data the list.
 */
public class VipChapters {
    private int code;
    private String msg;
    private VipChapter data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public VipChapter getData() {
        return data;
    }
}
