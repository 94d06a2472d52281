/*
 * Callback that receives a response as a string.
 */
package com.jaltelio.QDReader.framework.network.common;

public interface IResponseInterceptor {
    void onResponse(String response);
}
