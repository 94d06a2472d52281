package com.jaltelio.QDReader.webview.engine.webview.engine;

import android.net.Uri;
import android.text.TextUtils;

import com.jaltelio.QDReader.webview.engine.webview.DefaultPluginRuntime;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.QDLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The JS bridge of one web view: it makes the plugins, hands each bridge call
 * ({@code jsbridge://<namespace>/<method>?p=<json>}) to the plugin of that name space (where the
 * page has the right to it, {@link AuthorizeConfig}), and tells all plugins of page events.
 */
public class WebViewPluginEngine {
    public static final String JS_SCHEME = "jsbridge";

    private final DefaultPluginRuntime mRuntime;
    private final Map<String, WebViewPlugin> mPlugins = new HashMap<>();
    private final List<WebViewPlugin> mPluginList = new ArrayList<>();

    public WebViewPluginEngine(DefaultPluginRuntime runtime) {
        mRuntime = runtime;
    }

    public DefaultPluginRuntime getRuntime() {
        return mRuntime;
    }

    List<WebViewPlugin> getPlugins() {
        return Collections.unmodifiableList(mPluginList);
    }

    public void insertPlugin(PluginInfo... infos) {
        if (infos == null) {
            return;
        }
        for (PluginInfo info : infos) {
            if (info == null || mPlugins.containsKey(info.nameSpace)) {
                continue;
            }
            try {
                WebViewPlugin plugin = info.clazz.newInstance();
                plugin.init(mRuntime, info.nameSpace, mPluginList.size());
                mPlugins.put(info.nameSpace, plugin);
                mPluginList.add(plugin);
            } catch (Exception e) {
                QDLog.exception(e);
            }
        }
    }

    /** Takes a bridge call; true when the URL is one (whether a plugin answered it or not). */
    public boolean canHandleJsRequest(String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith(JS_SCHEME + "://")) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String nameSpace = uri.getHost();
        List<String> segments = uri.getPathSegments();
        String method = segments.isEmpty() ? "" : segments.get(0);
        WebViewPlugin plugin = nameSpace == null ? null : mPlugins.get(nameSpace);
        if (plugin == null) {
            QDLog.d("jsbridge: no plugin for " + nameSpace);
            return true;
        }
        if (!hasRight(nameSpace + "." + method)) {
            QDLog.d("jsbridge: no right for " + nameSpace + "." + method);
            return true;
        }
        String p = uri.getQueryParameter("p");
        String[] args = p != null ? new String[]{p} : new String[]{"{}"};
        try {
            plugin.handleJsRequest(url, nameSpace, method, args);
        } catch (Exception e) {
            QDLog.exception(e);
        }
        return true;
    }

    private boolean hasRight(String command) {
        if (mRuntime.getActivity() == null) {
            return true;
        }
        AuthorizeConfig config = AuthorizeConfig.getInstance(mRuntime.getActivity());
        if (config == null) {
            return true;
        }
        Object webView = mRuntime.getWebView();
        String pageUrl = null;
        try {
            pageUrl = (String) webView.getClass().getMethod("getUrl").invoke(webView);
        } catch (Exception e) {
            QDLog.exception(e);
        }
        return pageUrl == null || pageUrl.startsWith("file://") || config.hasCommandRight(pageUrl, command);
    }

    /** Offers a URL to the plugins before it loads; true when one took it. */
    public boolean handleRequest(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        for (WebViewPlugin plugin : mPluginList) {
            if (plugin.handleSchemaRequest(url, scheme)) {
                return true;
            }
        }
        return false;
    }

    /** Before the first load; a plugin may change params' "url" or take the load over (true). */
    public boolean handleBeforeLoad(Map<String, Object> params) {
        Object url = params.get("url");
        return handleEvent(url == null ? null : url.toString(), WebViewPlugin.EVENT_BEFORE_LOAD, params);
    }

    public boolean handleEvent(String url, int type, Map<String, Object> info) {
        for (WebViewPlugin plugin : mPluginList) {
            if (plugin.handleEvent(url, type, info)) {
                return true;
            }
        }
        return false;
    }

    /** The first plugin's answer to an event that yields an object, or null. */
    public Object handleEvent(String url, int type) {
        for (WebViewPlugin plugin : mPluginList) {
            Object result = plugin.handleEventWithResult(url, type);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public boolean handleError(String url, int type, int errorCode) {
        Map<String, Object> info = new HashMap<>();
        info.put("errorCode", errorCode);
        return handleEvent(url, type, info);
    }

    public void onDestroy() {
        for (WebViewPlugin plugin : mPluginList) {
            try {
                plugin.onDestroy();
            } catch (Exception e) {
                QDLog.exception(e);
            }
        }
        mPluginList.clear();
        mPlugins.clear();
    }
}
