package com.jaltelio.QDReader.webview.engine.webview.engine;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.jaltelio.QDReader.webview.engine.webview.DefaultPluginRuntime;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.QDLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * A plugin of the JS bridge. The page calls it as {@code jsbridge://<namespace>/<method>?p=<json>};
 * the plugin answers through {@link #callJs}, which runs a function of the page.
 */
public abstract class WebViewPlugin {
    /** Event types of {@link #handleEvent}. */
    public static final int EVENT_LOAD_START = 0;
    public static final int EVENT_LOAD_FINISH = 1;
    public static final int EVENT_LOAD_ERROR = 2;
    public static final int EVENT_BEFORE_LOAD = 8;
    public static final int EVENT_INTERCEPT_REQUEST = 11;

    /** Function of the page that gets an answer when the call named no callback of its own. */
    public static final String DEFAULT_CALLBACK = "window.QDJSSDK&&QDJSSDK.callback";

    protected DefaultPluginRuntime mRuntime;
    protected String mPluginNameSpace;
    /** Place of the plugin in its engine; it goes into the request codes of its activities. */
    int mIndex;

    void init(DefaultPluginRuntime runtime, String nameSpace, int index) {
        mRuntime = runtime;
        mIndex = index;
        mPluginNameSpace = nameSpace;
        onCreate();
    }

    protected void onCreate() {
    }

    protected void onDestroy() {
    }

    /** Handles a call of the page; true when the call was this plugin's. */
    protected boolean handleJsRequest(String url, String pkgName, String method, String... args) {
        return false;
    }

    /** Handles a URL the web view is about to open; true when the plugin took it. */
    protected boolean handleSchemaRequest(String url, String scheme) {
        return false;
    }

    /** Hears a page event; true when the plugin took it over. */
    protected boolean handleEvent(String url, int type, Map<String, Object> info) {
        return false;
    }

    /** Answer of an event that yields an object (e.g. a response for an intercepted request). */
    protected Object handleEventWithResult(String url, int type) {
        return null;
    }

    protected void onActivityResult(Intent intent, int requestCode, int resultCode) {
    }

    /** The answer in the bridge's form: {"result":0,"data":...}. */
    public String getResult(JSONObject data) {
        JSONObject result = new JSONObject();
        try {
            result.put("result", 0);
            result.put("data", data);
        } catch (JSONException e) {
            QDLog.exception(e);
        }
        return result.toString();
    }

    /** Runs the page's function with the arguments (JSON texts or plain values). */
    public void callJs(String func, String... args) {
        if (mRuntime == null) {
            return;
        }
        StringBuilder js = new StringBuilder(TextUtils.isEmpty(func) ? DEFAULT_CALLBACK : func).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                js.append(',');
            }
            js.append(args[i] == null ? "null" : args[i]);
        }
        js.append(");");
        final String script = "javascript:" + js;
        final View webView = mRuntime.getWebView();
        if (webView == null) {
            return;
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method loadUrl = webView.getClass().getMethod("loadUrl", String.class);
                    loadUrl.invoke(webView, script);
                } catch (Exception e) {
                    QDLog.exception(e);
                }
            }
        });
    }

    public void callJs(String func, JSONObject data) {
        callJs(func, data == null ? null : data.toString());
    }

    /**
     * Starts the activity for the plugin with a request code that names the plugin (its place in
     * the engine, plus one, above the low byte); returns that code.
     */
    public static int defaultPluginStartActivityForResult(Activity activity, WebViewPlugin plugin, Intent intent, byte requestCode) {
        int code = ((plugin.mIndex + 1) << 8) | (requestCode & 0xff);
        activity.startActivityForResult(intent, code);
        return code;
    }

    /** Hands an activity result to the plugin that started the activity; true when there is one. */
    public static boolean defaultPluginOnActivityResult(WebViewPluginEngine engine, int requestCode, int resultCode, Intent intent) {
        if (engine == null) {
            return false;
        }
        int index = (requestCode >> 8) - 1;
        if (index < 0 || index >= engine.getPlugins().size()) {
            return false;
        }
        engine.getPlugins().get(index).onActivityResult(intent, requestCode & 0xff, resultCode);
        return true;
    }
}
