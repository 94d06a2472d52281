package com.jaltelio.QDReader.readerengine.gsonobject;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of the server's JSON answers: an app-level result code (0 is success), a message
 * and the payload.
 */
public class ServerResponse<T> {
    public int code;
    @SerializedName("msg")
    public String message;
    public T data;
}
