/*
 * Callback that receives either the requested data or an error code and message.
 */
package com.ixlefen.pay.core;

/** Answer of YWPayCore.getActivityConfig. */
public interface PayCallback<T> {
    void onSuccess(T data);

    void onError(int code, String msg);
}
