/*
 * Callback for a request that reports only success, or an error code and message.
 */
package com.ixlefen.pay.core;

/** Answer of YWPayCore.scoreOrder. */
public interface PaySimpleCallback {
    void onSuccess();

    void onError(int code, String msg);
}
