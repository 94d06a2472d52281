/*
 * Collects one request's settings through chainable setters, then runs it either blocking or
 * asynchronously through the Http helper, keeping the resulting Call so it can be cancelled. req
 * builds the okhttp Request and obtains a base client for it from HttpClientWrapper.
 * Http.buildClient then layers the interceptors and timeouts onto that client, and the call
 * executes through HookOkHttpCall before the response goes to Http.checkResponse. Settings must be
 * applied before req or reqAsync, since both read the fields at call time.
 */
package com.ixlefen.networking.http;

import com.qq.reader.apm.netmonitor.hook.HookOkHttpCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequest implements IHttpRequest {

    private String method = "GET";

    private String url;

    private byte[] requestContent;

    private String contentType;

    /**
     * http header
     */
    private HashMap<String, String> headers = new HashMap<>();

    /**
     * 应用层拦截器
     */
    private List<Interceptor> applicationInterceptors = new ArrayList<>();

    /**
     * 网络层拦截器
     */
    private List<Interceptor> networkInterceptors = new ArrayList<>();

    /**
     * 连接超时
     */
    private long conTimeOutInMillis = 20000L;

    /**
     * 读取超时
     */
    private long readTimeOutInMillis = 25000L;

    /**
     * 请求
     */

    private Call call;

    private HttpRequest(){

    }

    /**
     * Keeps the GET default from the field initializer.
     */
    HttpRequest(String url){
        this.url = url;
    }

    HttpRequest(String url,String method){
        this.method = method;
        this.url = url;
    }

    /**
     * 添加request header
     *
     * @param name  sting header name
     * @param value string header value
     */

    public HttpRequest header(String name, String value) {
        // A repeated name replaces the earlier value, since headers is a HashMap.
        headers.put(name, value);
        return this;
    }

    /**
     * 添加request header
     *
     * @param headers map object
     */

    public HttpRequest headers(Map<String, String> headers) {
        // Entries in the given map override headers already set under the same name.
        this.headers.putAll(headers);
        return this;
    }

    /**
     * 添加一个应用层拦截器
     *
     * @param interceptor http interceptor
     */
    public HttpRequest appInterceptor(Interceptor interceptor) {
        // Interceptors keep insertion order; the whole list is passed on at every req or reqAsync
        // call.
        this.applicationInterceptors.add(interceptor);
        return this;
    }

    /**
     * 批量添加应用层拦截器
     *
     * @param interceptors interceptor list
     */

    public HttpRequest appInterceptors(List<Interceptor> interceptors) {
        this.applicationInterceptors.addAll(interceptors);
        return this;
    }

    /**
     * 添加一个网络拦截器
     *
     * @param interceptor http interceptor
     */

    public HttpRequest netInterceptor(Interceptor interceptor) {
        this.networkInterceptors.add(interceptor);
        return this;
    }

    /**
     * 批量添加网络拦截器
     *
     * @param interceptors interceptor list
     */
    public HttpRequest netInterceptors(List<Interceptor> interceptors) {
        this.networkInterceptors.addAll(interceptors);
        return this;
    }


    /**
     * 设置网络超时时间
     *
     * @param mills millseconds
     */

    public HttpRequest conTimeOutInMillis(long mills) {
        this.conTimeOutInMillis = mills;
        return this;
    }

    /**
     * 设置读取（IO InputStream 读写）超时时间
     *
     * @param mills milliseconds
     */
    public HttpRequest readTimeOutInMillis(long mills) {
        this.readTimeOutInMillis = mills;
        return this;
    }

    @Override
    public Response req() throws Exception {
        Request request = Http.buildRequest(url, requestContent, method, headers, contentType);
        // Stored before execution so cancel can reach the in-flight call.
        call = Http.buildClient(HttpClientWrapper.dispatchOkHttpClient(request), applicationInterceptors, networkInterceptors, conTimeOutInMillis, readTimeOutInMillis).newCall(request);
        Response response = HookOkHttpCall.execute(call);
        Http.checkResponse(response);
        return response;
    }

    @Override
    public void reqAsync(Callback callback) throws Exception {
        // The Call returned by Http.reqAsync replaces any earlier one, so cancel only affects the
        // latest request.
        call = Http.reqAsync(url, requestContent, method, headers, contentType, applicationInterceptors, networkInterceptors, conTimeOutInMillis, readTimeOutInMillis, callback);
    }

    @Override
    public void cancel() {
        // Before any req or reqAsync there is no call, and cancel does nothing.
        if(call!=null){
            call.cancel();
        }
    }
}
