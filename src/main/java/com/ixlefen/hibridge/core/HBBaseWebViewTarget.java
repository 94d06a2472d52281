/*
 * Abstract target that passes bridge traffic to a page in a weakly held web view of type T.
 * Outgoing invokes and callback results both become a script of the form
 * _HiBridge.<method>(<argument>); which the subclass runs through loadUrl. Before sending, invoke
 * registers its pending result under a callback key from HiBridge and adds that key to the route,
 * so the page's later reply can be matched back to the result.
 */
package com.ixlefen.hibridge.core;

import com.ixlefen.hibridge.HiBridge;
import com.ixlefen.hibridge.base.HBComplexBaseTarget;
import com.ixlefen.hibridge.base.HBData;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.model.HBRouteInfo;
import com.ixlefen.hibridge.utils.UrlUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class HBBaseWebViewTarget<T> extends HBComplexBaseTarget {

    private WeakReference<T> webView;

    private static final String LOAD_PREFIX = "_HiBridge.";

    private static final String STR_METHOD_CALLBACK = "callback";

    /**
     * Script that evaluates to true when the page has not defined _HiBridge or its query function;
     * HBWebViewTarget runs it before querying the page.
     */
    public static final String errorJavascriptStr = "typeof(_HiBridge) === 'undefined' || typeof(_HiBridge.query) === 'undefined'";

    public HBBaseWebViewTarget(T webView) {
        this.webView = new WeakReference<>(webView);
    }

    @Override
    public HBInvokeResult receiveResult(HBData data) {

        HBInvokeResult result = new HBInvokeResult();

        // The data map is serialized to a JSON object literal and passed as the single argument of
        // the page's _HiBridge.callback.
        webLoadUrl(STR_METHOD_CALLBACK, new JSONObject(data.getDataMap()).toString(), result);

        return result;
    }

    @Override
    public HBInvokeResult invoke(String route) {
        return this.invoke(route, new HashMap<String, String>());
    }

    @Override
    public HBInvokeResult invoke(String route, Map<String, String> extraQuery) {

        Map<String, String> additionalQuery = new HashMap<>();

        putAdditionalQuery(additionalQuery, extraQuery);

        HBInvokeResult result = new HBInvokeResult();

        String callbackKey = HiBridge.getInstance().callbackKeyForTarget(this);

        // Stored under the same key that the page receives as _nativeCallbackId and sends back
        // with its reply.
        callbackMap.put(callbackKey, result);

        additionalQuery.put("_nativeCallbackId", callbackKey);

        route = UrlUtils.appendParams(route, additionalQuery);

        // JSONObject.quote turns the route into an escaped JavaScript string literal, so quotes in
        // the route cannot break the generated script.
        webLoadUrl("invoke", JSONObject.quote(route), result);

        return result;
    }

    private void webLoadUrl(String method, String param, HBInvokeResult result) {

        if (webView.get() == null) {
            result.onError(new Throwable("WebView is null!"));
            return;
        }

        loadUrl(LOAD_PREFIX + method + "(" + param + ");");
    }


    @Override
    public Object getComplexTargetReference() {
        return getWebView();
    }


    public T getWebView() {
        return webView.get();
    }

    public abstract HBInvokeResult loadAdditionalQuery(HBRouteInfo info);

    public abstract void loadUrl(String url);

}
