/*
 * Holds a process-wide route table from request paths to full API URLs and uses it to prefetch and
 * serve AJAX responses for offline pages. loadAjaxRequestRouter fills the table from a JSON file
 * in an offline package. speedUpAjaxRequest fetches a routed URL ahead of time and stores the
 * reply in OfflineAjaxHttpUtils. getResponse later hands that stored reply to the web view once,
 * or fetches a routed URL on the spot. Both the table and the response store live in the single
 * instance.
 */
package com.jaltelio.QDReader.webview.engine;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.jaltelio.QDReader.webview.engine.webview.offline.common.offline.OfflineManager;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.QDLog;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AjaxSpeedUpManager {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile AjaxSpeedUpManager mInstance;

    /**
     * Keys are page paths; after loadAjaxRequestRouter, values are NET_CONFIG_HOST followed by a
     * path.
     */
    private HashMap<String, String> ajaxRequestRouter;

    private OfflineAjaxHttpUtils httpUtils;

    private AjaxSpeedUpManager() {
        httpUtils = new OfflineAjaxHttpUtils();
    }

    public static AjaxSpeedUpManager getInstance() {
        if (mInstance == null) {
            synchronized (AjaxSpeedUpManager.class) {
                if (mInstance == null) {
                    mInstance = new AjaxSpeedUpManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Null or empty maps are ignored. While no table exists, the given map itself becomes the
     * table, so later changes the caller makes to it show up here.
     */
    public void addAjaxRequestRouter(HashMap<String, String> routeMap) {
        if (routeMap != null && routeMap.size() > 0)
        {
            if (ajaxRequestRouter != null)
            {
                ajaxRequestRouter.putAll(routeMap);
            }
            else
            {
                ajaxRequestRouter = routeMap;
            }
        }
    }

    /**
     * Keeps the map object and only empties it.
     */
    public void clearAjaxRequestRouter()
    {
        if (ajaxRequestRouter != null)
        {
            ajaxRequestRouter.clear();
        }
    }

    public WebResourceResponse getResponse(String url)
    {
        if (TextUtils.isEmpty(url))
            return null;
        WebResourceResponse response;
        if (httpUtils == null)
        {
            httpUtils = new OfflineAjaxHttpUtils();
        }
        // A prefetched reply is consumed: get with remove true drops it, so a second call for the
        // same URL no longer finds it.
        response = httpUtils.get(url, true);
        if (response != null)
        {//已经缓存起来了，这里直接获取
            return  response;
        }
        else
        {
            OfflineUrlItem offlineItem = OfflineUrlUtils.getUrlPath(url);
            QDLog.d("[hybird] h5 request ajax path " + QDH5Config.NET_CONFIG_HOST + offlineItem.path);

            // This checks the table's values, the full URLs, not its keys; a hit is fetched now
            // with storing off.
            if (ajaxRequestRouter != null && ajaxRequestRouter.containsValue(QDH5Config.NET_CONFIG_HOST + offlineItem.path))
            {
                // The URL is rebuilt by urlSortParams, the same step speedUpAjaxRequest uses, so
                // both sides produce matching store keys.
                url = OfflineUrlUtils.urlSortParams(offlineItem);
                response = httpUtils.nativeAjax(url, false);
                return response;

            }
        }

        return null;
    }

    /**
     * Loads the route table for one offline package and returns its size. It returns 0 when the
     * package directory is unknown, the file is missing or empty, or reading or parsing fails.
     */
    public int loadAjaxRequestRouter(Context context, String urlParams, String offlinePackageId)
    {
        String offlineDirPathOld = OfflineManager.getInstance().getOfflinePathById(context, offlinePackageId);

        if (TextUtils.isEmpty(offlineDirPathOld))
            return 0;

        // The file path is the offline directory, then the package id, "/", the host of
        // NET_CONFIG_HOST and urlParams; the directory is joined without a separator of its own.
        offlineDirPathOld = offlineDirPathOld + offlinePackageId + "/" + Uri.parse(QDH5Config.NET_CONFIG_HOST).getHost() + urlParams;

        File file = new File(offlineDirPathOld);

        if (file.exists())
        {
            FileInputStream mInputStream = null;
            try
            {
                mInputStream = new FileInputStream(file);
                // The whole file is read into one buffer sized by available().
                int length = mInputStream.available();
                byte[] buffer = new byte[length];
                mInputStream.read(buffer);
                String json = new String(buffer, "UTF-8");
                mInputStream.close();
                // Nulled after closing so the finally block does not close the stream again.
                mInputStream = null;

                if (!TextUtils.isEmpty(json))
                {
                    QDLog.d("offline ajax router json:" + json);
                    JSONObject jsonObject = new JSONObject(json);
                    Iterator<String> iterator = jsonObject.keys();
                    // A successful load replaces earlier routes instead of merging with them.
                    if (ajaxRequestRouter == null) {
                        ajaxRequestRouter = new HashMap<>();
                    }
                    else {
                        ajaxRequestRouter.clear();
                    }
                    while (iterator.hasNext()){
                        String key = iterator.next();
                        String value = jsonObject.optString(key);
                        // Each value is treated as a path and prefixed with the host; for example
                        // {"/page":"/api/list"} maps "/page" to NET_CONFIG_HOST + "/api/list".
                        value = QDH5Config.NET_CONFIG_HOST + value;
                        ajaxRequestRouter.put(key, value);
                    }
                    return ajaxRequestRouter.size();

                }

            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (mInputStream != null)
                {
                    try
                    {
                        mInputStream.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

        }

        return 0;

    }

    /**
     * Looks the item's path up as a key, unlike getResponse, which searches the values.
     */
    public boolean containAjaxRequest(OfflineUrlItem itemUrl) {
        return ajaxRequestRouter != null && ajaxRequestRouter.get(itemUrl.path) != null;
    }

    /**
     * Prefetches a routed request with storing on. For example, path "/page" with params "id=1"
     * becomes the routed URL plus "?id=1". The URL is then normalized so that a later getResponse
     * for it finds the stored reply.
     */
    public void speedUpAjaxRequest(final OfflineUrlItem itemUrl) {
        if (this.containAjaxRequest(itemUrl)) {
            String tempUrl;
            if (TextUtils.isEmpty(itemUrl.params)) {
                tempUrl = ajaxRequestRouter.get(itemUrl.path);
            } else {
                tempUrl = ajaxRequestRouter.get(itemUrl.path) + "?" + itemUrl.params;
            }
            QDLog.d("[hybird] ajax speedUpAjaxRequest " + tempUrl);
            if (httpUtils == null)
            {
                httpUtils = new OfflineAjaxHttpUtils();
            }
            String url = OfflineUrlUtils.urlSortParams(OfflineUrlUtils.getUrlPath(tempUrl));
            httpUtils.nativeAjax(url, true);
        }
    }
}
