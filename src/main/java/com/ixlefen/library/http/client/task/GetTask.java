/*
 * Fetches a URL with GET and delivers the result through a QDHttpCallBack, optionally serving
 * cached data first. run posts onStart. When IsLazyLoad is set, it first calls get with an
 * unlimited stale allowance and posts onSuccess only if that succeeds. It then calls get with zero
 * staleness and posts onSuccess or onError followed by releaseCallback. get builds the request's
 * cache directives from the task setting, executes the call via HookOkHttpCall and converts the
 * response into a QDHttpResp.
 */
package com.ixlefen.library.http.client.task;

import com.qq.reader.apm.netmonitor.hook.HookOkHttpCall;
import com.ixlefen.library.http.HttpRequestSetting;
import com.ixlefen.library.http.BaseHttpCallBack;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;
import com.ixlefen.library.http.client.BaseHttpTask;
import com.ixlefen.library.http.client.YOKHttpClient;
import com.ixlefen.library.http.client.utils.OKHttpRespUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

public class GetTask extends BaseHttpTask {

    public GetTask(YOKHttpClient httpClient, HttpRequestSetting httpRequestSetting) {
        super(httpClient, httpRequestSetting);
    }

    public GetTask(YOKHttpClient httpClient, final String tag, final String url, QDHttpCallBack netCallBack, HttpRequestSetting httpRequestSetting) {
        super(httpClient, tag, url, netCallBack, httpRequestSetting);
    }

    @Override
    public void run() {
        httpClient.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }
        });
        if (callBack != null) {
            callBack.beforeStart();
        }
        // 先往cache读取数据
        if (setting.IsLazyLoad) {
            // Integer.MAX_VALUE days of max-stale lets OkHttp accept a cached entry of any age, so
            // this pass can succeed from the cache.
            final QDHttpResp cacheResp = get(tag, url, Integer.MAX_VALUE);
            final BaseHttpCallBack cacheCallBack = callBack;
            if (cacheCallBack != null) {
                if (cacheResp.isSuccess()) {
                    cacheCallBack.beforeSuccess(cacheResp);
                }
                // The cached result never triggers onError or releaseCallback, so a failed cache
                // read is silent and the callback stays registered for the network pass.
                httpClient.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            if (cacheResp.isSuccess())
                                ((QDHttpCallBack) callBack).onSuccess(cacheResp);
                        }
                    }
                });
            }
        }
        // 再往net读取数据
        final QDHttpResp netResp = get(tag, url, 0);
        final BaseHttpCallBack netCallBack = callBack;
        if (netCallBack != null) {
            if (netResp.isSuccess())
                netCallBack.beforeSuccess(netResp);
            httpClient.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        if (netResp.isSuccess())
                            ((QDHttpCallBack) callBack).onSuccess(netResp);
                        else
                            ((QDHttpCallBack) callBack).onError(netResp);
                        QDHttpClient.releaseCallback(GetTask.this);
                    }
                }
            });
        }
    }

    public QDHttpResp get(String tag, String url, int staleDay) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        CacheControl.Builder cacheBuilder = new CacheControl.Builder();
        // Without IsUseCache, no-cache makes OkHttp validate with the server before using a stored
        // response; NoStore also keeps this response from being written to the cache.
        if (!setting.IsUseCache) {
            cacheBuilder.noCache();
        }
        if (setting.NoStore) {
            cacheBuilder.noStore();
        }
        // staleDay is in days; 0 accepts no staleness beyond the response's freshness.
        cacheBuilder.maxStale(staleDay, TimeUnit.DAYS);
        if (tag != null) {
            builder.tag(tag);
        }
        builder.cacheControl(cacheBuilder.build());
        Request request = builder.build();
        try {
            Response response = HookOkHttpCall.execute(httpClient.getOKHttpClient().newCall(request));
            QDHttpResp resp = OKHttpRespUtil.ResponseToQDHttpResp(response);
            if (authCallback != null) {
                // The auth hook receives the converted code and data along with the task callback.
                authCallback.onAuthInterceptor(resp.getCode(), resp.getData(), callBack);
            }
            try {
                // An image content type is rejected: its cache entry is dropped by reflectively
                // calling the Cache method named remove that takes a Request, and -10014 is
                // returned instead of the data.
                MediaType type = MediaType.parse(response.header("Content-Type", ""));
                if (type != null && "image".equals(type.type())) {
                    Cache cache = httpClient.getOKHttpClient().cache();
                    Method method = cache.getClass().getDeclaredMethod("remove",
                            Request.class);
                    method.setAccessible(true);
                    method.invoke(cache, request);
                    return new QDHttpResp(false, -10014);
                }
            } catch (Exception e) {
                // Any failure in the content-type check, including a missing remove method or a
                // null cache, is printed and the normal response is returned.
                e.printStackTrace();
            }
            return resp;
        } catch (IOException e) {
            e.printStackTrace();
            return OKHttpRespUtil.IOExceptionToQDHttpResp(e);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        // Reached only after a non-IO exception, giving the generic code -10001.
        return new QDHttpResp(false, -10001);
    }

}
