package com.jaltelio.QDReader.component.entity;

/**
 * The common answer of the API: a code (0 is success) and the typed data.
 */
public class ServerResponse<T> {
    public int code;
    public T data;
}
