package com.ixlefen.pay.core;

/** Answer of a contract or score request with its data. */
public interface ResultCallBack<T> {
    void onSuccess(int code, T data);

    void onError(int code, String msg);
}
