/*
 * Wraps one HttpClientImpl that is built around a QDHttpConfig owned by this instance. Every
 * setter, and downloadFile, writes into that config object, so a change carries over to the
 * requests this instance makes after it. Asynchronous calls take a QDHttpCallback, while the other
 * calls return a QDHttpResp. The static init overloads pass a Context or an Application on to
 * HttpClientImpl.
 */
package com.jaltelio.QDReader.core.network;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class QDHttp
{

    /**
     * Built once in the constructor and never replaced.
     */
    private QDHttpClient httpClient;
    /**
     * The same object is handed to the client and written by all the setters.
     */
    private QDHttpConfig requestConfig;

    public QDHttp()
    {
        this(false);
    }

    /**
     * lowPriority is written into the config before the client is built from it.
     */
    public QDHttp(boolean lowPriority)
    {
        requestConfig = new QDHttpConfig(this);
        requestConfig.lowPriority = lowPriority;
        httpClient = new HttpClientImpl(requestConfig);
    }

    public static void init(Application application)
    {
        HttpClientImpl.init(application);
    }

    public static void init(Context context)
    {
        HttpClientImpl.init(context);
    }

    public void cancelAll()
    {
        httpClient.cancelAll();
    }

    /**
     * resumeEnabled and overwrite are stored on the shared config, not per call, so they stay set
     * for later requests until they are changed.
     */
    public void downloadFile(Context context, String url, String path, QDHttpCallback callback, boolean resumeEnabled, boolean overwrite)
    {
        requestConfig.resumeEnabled = resumeEnabled;
        requestConfig.overwrite = overwrite;
        httpClient.downloadFile(context, url, path, callback);
    }

    public void get(Context context, String url, QDHttpCallback callback)
    {
        httpClient.get(context, url, callback);
    }

    /** Requests the URL and waits for the answer. */
    public QDHttpResp get(String url)
    {
        // Makes the same delegation as syncGet.
        return httpClient.syncGet(url);
    }

    public void getBitmap(Context context, String url, QDHttpCallback callback)
    {
        httpClient.getBitmap(context, url, callback);
    }

    public QDHttpClient getHttpClient()
    {
        return httpClient;
    }

    public boolean isRunning()
    {
        return httpClient.isRunning();
    }

    public void postAsync(Context context, String url, ArrayList<NameValuePair> params, QDHttpCallback callback)
    {
        httpClient.postAsync(context, url, params, callback);
    }

    public QDHttpResp postBytes(String url, byte data[])
    {
        return httpClient.postBytes(url, data);
    }

    public QDHttpResp postMultipart(String url, ArrayList<NameValuePair> params, String filePath)
    {
        return httpClient.postMultipart(url, params, filePath);
    }

    public QDHttpResp postString(String url, String body)
    {
        return httpClient.postString(url, body);
    }

    public QDHttpResp postStringWithFlag(String url, String body, boolean compress)
    {
        return httpClient.postStringWithFlag(url, body, compress);
    }

    public QDHttpResp postSync(String url, ArrayList<NameValuePair> params)
    {
        return httpClient.postSync(url, params);
    }

    /**
     * Like the other setters, this changes only this instance's config.
     */
    public void setCacheEnabled(boolean enabled)
    {
        requestConfig.cacheEnabled = enabled;
    }

    public void setCheckNetBitmap(boolean enabled)
    {
        requestConfig.checkNetBitmap = enabled;
    }

    public void setCompressEnabled(boolean enabled)
    {
        requestConfig.compressEnabled = enabled;
    }

    public void setFollowRedirect(boolean enabled)
    {
        requestConfig.followRedirect = enabled;
    }

    public void setLoggingEnabled(boolean enabled)
    {
        requestConfig.loggingEnabled = enabled;
    }

    public void setRetryEnabled(boolean enabled)
    {
        requestConfig.retryEnabled = enabled;
    }

    public void setTimeout(int timeout)
    {
        requestConfig.timeout = timeout;
    }

    public QDHttpResp syncGet(String url)
    {
        return httpClient.syncGet(url);
    }
}
