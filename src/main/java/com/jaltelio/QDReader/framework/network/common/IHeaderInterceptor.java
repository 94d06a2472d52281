/*
 * Supplies extra request headers as a name-to-value map, given the URL, method and body.
 */
package com.jaltelio.QDReader.framework.network.common;

import java.util.Map;

import okhttp3.RequestBody;

public interface IHeaderInterceptor {
    Map<String, String> getHeaders(String url, String method, RequestBody requestBody);
}
