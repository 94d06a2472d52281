package com.jaltelio.QDReader.core.network;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Thin wrapper over HttpClientImpl. One QDHttpConfig is shared by every request from this
 * instance, so each setter affects all of its later requests.
 */
public class QDHttp
{

    private QDHttpClient httpClient;
    private QDHttpConfig requestConfig;

    public QDHttp()
    {
        this(false);
    }

    /**
     * The config is filled in before the client is built, and the client is handed that same
     * config object.
     */
    public QDHttp(boolean flag)
    {
        requestConfig = new QDHttpConfig(this);
        requestConfig.lowPriority = flag;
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
     * resumeEnabled and overwrite are written into the shared config, so they stay set for later
     * downloads from this instance.
     */
    public void downloadFile(Context context, String s, String s1, QDHttpCallback qdhttpcallback, boolean flag, boolean flag1)
    {
        requestConfig.resumeEnabled = flag;
        requestConfig.overwrite = flag1;
        httpClient.downloadFile(context, s, s1, qdhttpcallback);
    }

    public void get(Context context, String s, QDHttpCallback qdhttpcallback)
    {
        httpClient.get(context, s, qdhttpcallback);
    }

    /** Requests the URL and waits for the answer. */
    public QDHttpResp get(String s)
    {
        return httpClient.syncGet(s);
    }

    public void getBitmap(Context context, String s, QDHttpCallback qdhttpcallback)
    {
        httpClient.getBitmap(context, s, qdhttpcallback);
    }

    public QDHttpClient getHttpClient()
    {
        return httpClient;
    }

    public boolean isRunning()
    {
        return httpClient.isRunning();
    }

    public void postAsync(Context context, String s, ArrayList<NameValuePair> arraylist, QDHttpCallback qdhttpcallback)
    {
        httpClient.postAsync(context, s, arraylist, qdhttpcallback);
    }

    public QDHttpResp postBytes(String s, byte abyte0[])
    {
        return httpClient.postBytes(s, abyte0);
    }

    public QDHttpResp postMultipart(String s, ArrayList<NameValuePair> arraylist, String s1)
    {
        return httpClient.postMultipart(s, arraylist, s1);
    }

    public QDHttpResp postString(String s, String s1)
    {
        return httpClient.postString(s, s1);
    }

    public QDHttpResp postStringWithFlag(String s, String s1, boolean flag)
    {
        return httpClient.postStringWithFlag(s, s1, flag);
    }

    public QDHttpResp postSync(String s, ArrayList<NameValuePair> arraylist)
    {
        return httpClient.postSync(s, arraylist);
    }

    public void setCacheEnabled(boolean flag)
    {
        requestConfig.cacheEnabled = flag;
    }

    public void setCheckNetBitmap(boolean flag)
    {
        requestConfig.checkNetBitmap = flag;
    }

    public void setCompressEnabled(boolean flag)
    {
        requestConfig.compressEnabled = flag;
    }

    public void setFollowRedirect(boolean flag)
    {
        requestConfig.followRedirect = flag;
    }

    public void setLoggingEnabled(boolean flag)
    {
        requestConfig.loggingEnabled = flag;
    }

    public void setRetryEnabled(boolean flag)
    {
        requestConfig.retryEnabled = flag;
    }

    public void setTimeout(int i)
    {
        requestConfig.timeout = i;
    }

    public QDHttpResp syncGet(String s)
    {
        return httpClient.syncGet(s);
    }
}
