/*
 * Holds the optional callback that receives request metrics, plus the map keys under which
 * QDHttpMonitorInterceptor stores them. The monitor looks the callback up on every request, so
 * setting it later still takes effect.
 */
package com.jaltelio.QDReader.framework.network.common;

public class HttpMonitorFactory {

    public static final String MILLISECONDSCONSUME = "millisecondsConsume";
    public static final String REQ_URL = "req_url";
    public static final String REQ_SIZE = "req_size";
    public static final String RESULT_TYPE = "result_type";
    public static final String RETURN_CODE = "return_code";
    public static final String RESQ_SIZE = "resp_size";

    private IHttpMonitorInterceptor interceptor;

    public IHttpMonitorInterceptor getInterceptor() {
        return interceptor;
    }

    public void setInterceptor(IHttpMonitorInterceptor interceptor) {
        this.interceptor = interceptor;
    }
}
