/*
 * Static helpers that turn a URL, a method, headers and body bytes into an OkHttp request, pick
 * the client for it through HttpClientWrapper's dispatcher, and run it synchronously or
 * asynchronously through HookOkHttpCall. When extra interceptors or different timeouts are
 * requested, buildClient derives a one-off client from the dispatched one; otherwise the
 * dispatched client is used unchanged. Synchronous calls reject any status other than 200 with
 * HttpResponseException after closing the response, so a returned Response is always a 200 that
 * the caller must close. GET parameters go into the query string, while POST bytes become the
 * body, optionally gzipped.
 */
package com.ixlefen.networking.http;

import android.text.TextUtils;

import com.qq.reader.apm.netmonitor.hook.HookOkHttpCall;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Provide http request and response
 */
public class Http {
    /**
     * buildRequest compares GET case-insensitively but POST exactly.
     */
    public static final String GET = "GET";

    public static final String POST = "POST";

    public static final String SCHEME_HTTP = "http";

    public static final String SCHEME_HTTPS = "https";

    public static final String HEADER_NAME_CONTENT_TYPE = "content-type";

    /**
     * Looked up in the caller's header map with exactly this case to decide on gzip.
     */
    public static final String HEADER_NAME_CONTENT_ENCODING = "Content-Encoding";

    public static final String HEADER_NAME_ACCEPT_ENCODING = "Accept-Encoding";

    public static final int HTTP_STATUS_CODE_200 = 200;

    /**
     * Defaults in milliseconds (20 s connect, 25 s read); buildClient also falls back to them when
     * a non-positive timeout is passed.
     */
    public static final long CON_TIME_OUT = 20 * 1000L;



    public static final long READ_TIME_OUT = 25 * 1000L;

    /**
     * Runs a prebuilt request on the given client with no dispatch and no extra settings.
     */
    public static Response req(OkHttpClient httpClient, Request request) throws Exception {
        return obtainResponse(httpClient, request);
    }

    // Uses the OkHttpClient dispatched for the request
    public static Response req (Request request) throws Exception {
        return obtainResponse(HttpClientWrapper.dispatchOkHttpClient(request), request);
    }

    /**
     * Convenience overloads pass null for body, headers, content type and interceptors, then the
     * default timeouts, and all end in the nine-argument req.
     */
    public static Response req(String url,String method) throws Exception {
        return req(url,null,method,null,null,null,null);
    }

    public static Response req(String url,String method,HashMap<String,String> headers) throws Exception {
        return req(url,null,method,headers,null,null,null);
    }

    public static Response req(String url,byte[] param,String method,HashMap<String,String> header,String contentType) throws Exception{
    return req(url,param,method,header,contentType,null,null);
    }

    public static Response req(String url,
                               byte[] param,
                               String method,
                               HashMap<String, String> headers,
                               String contentType,
                               List<Interceptor> tailInterceptor,
                               List<Interceptor> networkInterceptor) throws Exception {
        return req(url,param,method,headers,contentType,tailInterceptor,networkInterceptor,CON_TIME_OUT,READ_TIME_OUT);
    }

    public static Response req(String url, byte[] param, String method, HashMap<String, String> headers, String contentType, List<Interceptor> tailInterceptor, List<Interceptor> networkInterceptor, long conTimeOut, long readTimeOut) throws Exception {
        // The request is built first because the dispatcher chooses the client from it.
        final Request request = buildRequest(url,param,method,headers,contentType);
        return obtainResponse(buildClient(HttpClientWrapper.dispatchOkHttpClient(request),tailInterceptor,networkInterceptor,conTimeOut,readTimeOut),request);
    }

    public static HttpRequest get(String url) {
        return new HttpRequest(url,GET);
    }

    public static HttpRequest post(String url) {
        return new HttpRequest(url,POST);
    }

    public static OkHttpClient buildClient(
            OkHttpClient httpClient,
            List<Interceptor> interceptor,
            List<Interceptor> networkInterceptor,
            long conTimeOut,
            long readTimeOut){
        // Reuses the dispatched client when nothing would change; e.g. no interceptors with
        // 20000/25000 ms against a client with those timeouts returns the same instance.
        boolean simpleClient = (interceptor==null || interceptor.size() == 0) &&
                (networkInterceptor == null || networkInterceptor.size() == 0) &&
                conTimeOut == httpClient.connectTimeoutMillis() &&
                readTimeOut == httpClient.readTimeoutMillis();
        if(simpleClient)
            return  httpClient;
        else {
            // newBuilder copies the client's settings and shares its connection pool and
            // dispatcher; the added interceptors run after the client's existing ones.
            OkHttpClient.Builder builder = httpClient.newBuilder();
            if(interceptor!=null){
                for (Interceptor temp : interceptor){
                    builder.addInterceptor(temp);
                }
            }

            if (networkInterceptor!=null){
                for (Interceptor temp : networkInterceptor)
                    builder.addNetworkInterceptor(temp);
            }

            // Example: conTimeOut 0 against a 20000 ms client is not "simple", so a new client is
            // built and its connect timeout becomes 20000 ms.
            if(readTimeOut<=0)
                readTimeOut = READ_TIME_OUT;
            if (conTimeOut <=0)
                conTimeOut = CON_TIME_OUT;

            builder.connectTimeout(conTimeOut, TimeUnit.MILLISECONDS);
            builder.readTimeout(readTimeOut,TimeUnit.MILLISECONDS);
            return builder.build();
        }
    }

    public static Request buildRequest(
            String url,
            byte[] param,
            String method,
            HashMap<String, String> headers,
            String contentType
    ) throws Exception {
        final Request.Builder builder = new Request.Builder();
        // For GET with non-empty bytes, the bytes become the query string; otherwise the URL is
        // used unchanged.
        if(GET.equalsIgnoreCase(method) && param != null && param.length > 0)
            builder.url(buildGetUrl(url,param));
        else
            builder.url(url);
        // The tag holds the URL as given, before any query was appended.
        builder.tag(url);
        if(headers != null && headers.size() > 0){
            Headers.Builder headersBuilder = new Headers.Builder();
            final Set<Map.Entry<String, String>> entries = headers.entrySet();
            for(Map.Entry<String, String> entry : entries){
                //value is nullable
                try {
                    // Headers.Builder.add throws on a null value or illegal characters; that entry
                    // is logged and skipped, and the others are kept.
                    headersBuilder.add(entry.getKey(),entry.getValue());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    HttpLog.w("HTTP",throwable.getMessage());
                }
            }
            builder.headers(headersBuilder.build());
        }
        // Only the exact string "POST" gets a body; any other method string leaves no body set.
        if(POST.equals(method)){
            // Gzip is used only when the map holds "Content-Encoding" with a value of exactly
            // "gzip"; the header itself is sent as given.
            boolean hasEncoding = headers !=null && "gzip".equals(headers.get(HEADER_NAME_CONTENT_ENCODING));
            // Null body bytes become an empty array, so a POST always carries a body.
            builder.post(buildRequestBody(contentType,param == null ? new byte[0] : param,hasEncoding));
        }
        return builder.build();
    }

    private static Response obtainResponse(OkHttpClient httpClient, Request request) throws HttpResponseException, IOException {
        Call call = httpClient.newCall(request);
        // An IOException from the call propagates, and there is no response to close.
        final Response response = HookOkHttpCall.execute(call);
        try {
            checkResponse(response);
        } catch (HttpResponseException e) {
            // Closing releases the body and its connection, since the caller never receives this
            // response.
            response.close();
            throw e;
        }
        return response;
    }

    /**
     * @throws HttpResponseException if the status code is not 200
     */
    public static void checkResponse(Response response) throws HttpResponseException{
        // Only 200 passes; 201, 204 or 404 all throw with the code and status message.
        int responseCode = response.code();
        if(responseCode != HTTP_STATUS_CODE_200){
            throw new HttpResponseException(response.code(),response.message());
        }
    }

    /**
     * @return url convert with param
     */
    private static String buildGetUrl(String url, byte[] param) {
        StringBuilder sb = new StringBuilder(url);

        if(url.contains("?")){
            sb.append("&");
        }else{
            sb.append("?");
        }
        return sb.append(new String(param)).toString();
    }

    //not for get method
    private static RequestBody buildRequestBody(String contentType,byte[] content,boolean isGzip) throws Exception{
        MediaType mediaType = null;
        // An empty or null type gives a null media type; "application/json" becomes
        // "application/json; charset=utf-8".
        if(!TextUtils.isEmpty(contentType))
            mediaType = MediaType.parse(contentType + "; charset=utf-8");

        RequestBody requestBody = null;

        // Only null content yields a null body; buildRequest never passes null.
        if(content != null){
            if(isGzip){
                byte[] datas = compress(content);
                requestBody = RequestBody.create(mediaType,datas);
            }else {
                requestBody = RequestBody.create(mediaType,content);
            }
        }

        return requestBody;
    }

    //异步，自行处理
    public static okhttp3.Call reqAsync(String url,
                               byte[] param,
                               String method,
                               HashMap<String, String> headers,
                               String contentType,
                               List<Interceptor> tailInterceptor,
                               List<Interceptor> networkInterceptor,
                               Callback callback) throws Exception {
        // Same as the overload below, with the default timeouts.
        return reqAsync(url,param,method,headers,contentType,tailInterceptor,networkInterceptor,CON_TIME_OUT,READ_TIME_OUT,callback);
    }

    public static okhttp3.Call reqAsync(String url,
                               byte[] param,
                               String method,
                               HashMap<String, String> headers,
                               String contentType,
                               List<Interceptor> tailInterceptor,
                               List<Interceptor> networkInterceptor,
                               long conTimeOut,long readTimeOut,
                               Callback callback) throws Exception {
        Request request = buildRequest(url,param,method,headers,contentType);
        // Chooses the client the same way the synchronous req does.
        Call call = buildClient(HttpClientWrapper.dispatchOkHttpClient(request),tailInterceptor,networkInterceptor,conTimeOut,readTimeOut).newCall(request);
        // The callback sees every status, since checkResponse is not applied on this path; the
        // returned Call lets the caller cancel it.
        HookOkHttpCall.enqueue(call , callback);
        return call;
    }

    private static byte[] compress(byte[] content) throws IOException {
        // Empty input returns zero bytes rather than a gzip stream holding only a header and
        // trailer.
        if (content == null || content.length == 0) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(content);
        // close must come before toByteArray because it writes the remaining deflated data and the
        // gzip trailer.
        gzip.close();
        return out.toByteArray();
    }


}
