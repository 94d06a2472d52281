package com.belveren.source;

/**
 * What the comic data sources hand on: a result code (0 is success; the others are ApiCode's or
 * the server's), a message for failures, and the data.
 */
public class ApiResponse<T> {
    public int code;
    public String message;
    public T data;

    public ApiResponse() {
    }

    public ApiResponse(int code) {
        this.code = code;
    }

    public ApiResponse(T data) {
        this.data = data;
    }

    public ApiResponse<T> setCode(int code) {
        this.code = code;
        return this;
    }

    public ApiResponse<T> setMessage(String message) {
        this.message = message;
        return this;
    }

    public ApiResponse<T> setData(T data) {
        this.data = data;
        return this;
    }
}
