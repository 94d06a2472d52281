/*
 * Downloads an image URL as a task and delivers the outcome through a QDHttpCallBack. run posts
 * onStart through the client's handler and calls beforeStart on the running thread, then calls
 * beforeSuccess there on success. It then posts onSuccess or onError followed by releaseCallback.
 * downloadBitmap builds a GET request tagged with the task tag, can limit it to the OkHttp cache,
 * and turns the response or exception into a QDHttpResp.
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

import okhttp3.CacheControl;
import okhttp3.Request;
import okhttp3.Response;

public class BitmapTask extends BaseHttpTask {

    public BitmapTask(YOKHttpClient httpClient, HttpRequestSetting httpRequestSetting) {
        super(httpClient, httpRequestSetting);
    }

    public BitmapTask(YOKHttpClient httpClient, final String tag, final String url,
                      QDHttpCallBack callBack, HttpRequestSetting httpRequestSetting) {
        super(httpClient, tag, url, callBack, httpRequestSetting);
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

        final QDHttpResp resp = downloadBitmap(url);
        final BaseHttpCallBack respCallBack = callBack;
        if (respCallBack != null) {
            if (resp.isSuccess())
                respCallBack.beforeSuccess(resp);
            httpClient.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        if (resp.isSuccess())
                            ((QDHttpCallBack) callBack).onSuccess(resp);
                        else
                            ((QDHttpCallBack) callBack).onError(resp);
                        // releaseCallback is only reached when a callback is still set at the time
                        // the posted runnable runs.
                        QDHttpClient.releaseCallback(BitmapTask.this);
                    }
                }
            });
        }

    }

    public QDHttpResp downloadBitmap(final String url) {
        CacheControl.Builder builder = new CacheControl.Builder();
        // When CheckNetBitmap is false the request carries only-if-cached, so OkHttp answers from
        // its cache or with a failing response instead of using the network.
        if (!setting.CheckNetBitmap) {
            builder.onlyIfCached();
        }
        Request request;
        try {
            // An unparsable URL makes the builder throw IllegalArgumentException, which is mapped
            // to error code -20063 instead of propagating.
            request = new Request.Builder().cacheControl(builder.build()).url(url).tag(tag).get().build();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return new QDHttpResp(false, -20063);
        }
        try {
            Response response = HookOkHttpCall.execute(httpClient.getOKHttpClient().newCall(request));
            return OKHttpRespUtil.ResponseToBitmapQDHttpResp(url, response);
        } catch (IOException e) {
            e.printStackTrace();
            return OKHttpRespUtil.IOExceptionToQDHttpResp(e);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        // Reached only when a non-IO exception was caught, giving the generic failure code -10001.
        return new QDHttpResp(false, -10001);
    }

}
