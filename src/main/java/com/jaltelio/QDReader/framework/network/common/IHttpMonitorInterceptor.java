/*
 * Receives one map of string metrics for each request that completes.
 */
package com.jaltelio.QDReader.framework.network.common;

import java.util.Map;

public interface IHttpMonitorInterceptor {

    void onCallback(Map<String, String> map);
}
