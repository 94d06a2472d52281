package com.ixlefen.library.http;

import java.util.Map;

/**
 * Supplies the headers added to each request.
 */
public interface IHeaderInterceptor {
    Map<String, String> getHeaders(Object tag, String url, String method);
}
