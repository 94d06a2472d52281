/*
 * Fetches a URL through QDHttp and wraps the body as a WebResourceResponse, optionally keeping it
 * in an in-memory map until a read with removal takes it. A per-URL lock object makes concurrent
 * fetches of the same URL run one after another. A second caller then finds the first caller's
 * stored reply instead of fetching again. The response map is guarded by this object's monitor,
 * which get, remove and the store step in nativeAjax share.
 */
package com.jaltelio.QDReader.webview.engine;

import android.text.TextUtils;

import com.jaltelio.QDReader.core.network.QDHttp;
import com.jaltelio.QDReader.core.network.QDHttpResp;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.QDLog;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.util.HashMap;

public class OfflineAjaxHttpUtils {

    /**
     * One lock object per URL, created on first use and kept afterwards.
     */
    private HashMap<String, Object> currentLock;
    private HashMap<String, WebResourceResponse> ajaxResponseMap;

    public OfflineAjaxHttpUtils() {
        currentLock = new HashMap<>();
        ajaxResponseMap = new HashMap<>();
    }

    public WebResourceResponse nativeAjax(String url, boolean isCache) {
        QDLog.d("[hybird] ajax nativeAjax " + url);
        Object urlLock;
        // Guarded by the map itself so two threads asking for a new URL get the same lock object.
        synchronized (currentLock) {
            if (!currentLock.containsKey(url))
            {
                currentLock.put(url, new Object());
            }
            urlLock = currentLock.get(url);
        }
        QDLog.d("[hybird] ajax wait " + url);
        synchronized (urlLock) {
            QDLog.d("[hybird] ajax ready go " + url);
            // A reply stored while this thread waited is returned and removed from the map.
            if (get(url, false) != null) {
                return get(url, true);
            }
            long ct = System.currentTimeMillis();
            QDHttp qdHttp = new QDHttp();
            WebResourceResponse response = null;
            QDLog.d("[hybird] ajax starting " + url);
            QDHttpResp resp = qdHttp.get(url);
            // Only a successful reply with a non-empty body becomes a response; anything else
            // gives null and nothing is stored.
            if (resp!=null && resp.isSuccess()&& !TextUtils.isEmpty(resp.getData())&&resp.response!=null) {
                response = new WebResourceResponse();
                // The body string is re-encoded as UTF-8, matching the encoding set below.
                response.setData(new ByteArrayInputStream(resp.getData().getBytes(Charset.forName("UTF-8"))));
                response.setMimeType(resp.response.body().contentType().toString());
                response.setEncoding("utf-8");
                if (isCache) {
                    QDLog.d("[hybird] ajax end and store " + url);
                    synchronized (this) {
                        ajaxResponseMap.put(url, response);
                    }
                }
                QDLog.d("[hybird] ajax nativeAjax time=" + (System.currentTimeMillis() - ct) + "  url=" + url);
                return response;
            }
            else
            {
                return null;
            }
        }
    }

    /**
     * Returns the stored reply or null; with remove set, a found entry is also dropped.
     */
    public synchronized WebResourceResponse get(String url, boolean remove) {
        boolean hasMemCache = ajaxResponseMap.get(url) != null;
        QDLog.d("[hybird] get store ajax " + url + " hasMemCache = " + hasMemCache);
        WebResourceResponse response = ajaxResponseMap.get(url);
        if (remove) {
            if (hasMemCache)
            {
                remove(url);
            }
        }
        return response;
    }

    public synchronized void remove(String url) {
        QDLog.d("[hybird] remove store ajax " + url);
        ajaxResponseMap.remove(url);
    }
}
