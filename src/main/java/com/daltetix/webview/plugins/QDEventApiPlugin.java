package com.daltetix.webview.plugins;

import android.text.TextUtils;

import com.jaltelio.QDReader.webview.engine.webview.engine.WebViewPlugin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * qdsdk.event.*: lets open pages send each other events. A page listens with addEventListener
 * ({"callbackId": n, "query": {"name": ...}}) and stops with removeEventListener; dispatchEvent
 * ({"query": {"name": ..., "data": {...}}}) reaches every page listening to that name, through its
 * callback, as {"name": ..., "data": ...}.
 */
public class QDEventApiPlugin extends WebViewPlugin {

    private static final Set<QDEventApiPlugin> sPlugins = new CopyOnWriteArraySet<>();

    /** Event name to the callback id the page registered it with. */
    private final Map<String, Integer> mListeners = new HashMap<>();

    @Override
    protected void onCreate() {
        super.onCreate();
        sPlugins.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sPlugins.remove(this);
    }

    @Override
    protected boolean handleJsRequest(String url, String pkgName, String method, String... args) {
        JSONObject request;
        try {
            request = new JSONObject(args != null && args.length > 0 && args[0] != null ? args[0] : "{}");
        } catch (JSONException e) {
            return false;
        }
        JSONObject query = request.optJSONObject("query");
        String name = query == null ? null : query.optString("name", null);
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        switch (method) {
            case "addEventListener":
                synchronized (mListeners) {
                    mListeners.put(name, request.optInt("callbackId", -1));
                }
                return true;
            case "removeEventListener":
                synchronized (mListeners) {
                    mListeners.remove(name);
                }
                return true;
            case "dispatchEvent":
                for (QDEventApiPlugin plugin : sPlugins) {
                    plugin.onEvent(name, query.opt("data"));
                }
                return true;
            default:
                return false;
        }
    }

    private void onEvent(String name, Object data) {
        Integer callbackId;
        synchronized (mListeners) {
            callbackId = mListeners.get(name);
        }
        if (callbackId == null) {
            return;
        }
        try {
            JSONObject event = new JSONObject();
            event.put("callbackId", callbackId);
            event.put("name", name);
            event.put("data", data == null ? JSONObject.NULL : data);
            callJs("", getResult(event));
        } catch (JSONException e) {
            // a name and a JSON value always serialise
        }
    }
}
