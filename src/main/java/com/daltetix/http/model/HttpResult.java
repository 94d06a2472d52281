/*
 * Generic envelope of an int code, a message and the typed data.
 */
package com.daltetix.http.model;

/**
 * 网络业务数据的外包封装
 */
public class HttpResult<T>{
    public int code;
    public String msg;
    public T data;
}
