package com.ixlefen.vodupload.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every answer of the video api: code 0 means success.
 */
public class BaseResponseBean {
    private int code;
    @SerializedName(value = "message", alternate = {"msg"})
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
