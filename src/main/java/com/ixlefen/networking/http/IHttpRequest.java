/*
 * Contract for running a request blocking or with a callback, and cancelling it.
 */
package com.ixlefen.networking.http;

import okhttp3.Callback;
import okhttp3.Response;

public interface IHttpRequest {

    Response req() throws Exception;

    void reqAsync(Callback callback) throws Exception;

    void cancel();

}
