package com.ixlefen.library.http;

import java.util.Map;

/**
 * Receives one request's metrics (millisecondsConsume, req_url, return_code, resp_size).
 */
public interface IHttpMonitorInterceptor {
    void onCallback(Map<String, String> map);
}
