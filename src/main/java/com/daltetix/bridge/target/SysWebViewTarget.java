/*
 * Bridge target backed by the system WebView. loadAdditionalQuery first asks the page whether
 * _HiBridge.query exists; if it does, it calls it with the route info as JSON and puts the
 * script's value into the returned result, and otherwise it completes with an empty map. loadUrl
 * runs its argument as JavaScript and ignores the value.
 */
package com.daltetix.bridge.target;

import android.webkit.ValueCallback;

import com.daltetix.webview.sys.CustomSysWebView;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.core.HBBaseWebViewTarget;
import com.ixlefen.hibridge.model.HBRouteInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class SysWebViewTarget extends HBBaseWebViewTarget<CustomSysWebView> {

    public SysWebViewTarget(CustomSysWebView webview) {
        super(webview);
    }

    @Override
    public HBInvokeResult loadAdditionalQuery(HBRouteInfo additionalQuery) {

        final HBInvokeResult hbInvokeResult = new HBInvokeResult();
        // Built before the callbacks run, so both scripts use the route info as it was when this
        // method was called.
        final JSONObject jsonObject = new JSONObject(additionalQuery.fullInfo());
        getWebView().evaluateJavascript("typeof(_HiBridge) === 'undefined' || typeof(_HiBridge.query) === 'undefined'", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // The WebView returns the boolean as the string "true", so a missing bridge
                // function ends with an empty map.
                if ("true".equals(value)) {
                    hbInvokeResult.setResultData(new HashMap<String, String>());
                    return;
                }
                // The JSON text goes straight into the call as an object literal.
                final String script = "_HiBridge.query(" + jsonObject.toString() + ")";
                getWebView().evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // The value is the script's result as JSON text, as the WebView returns
                        // it.
                        hbInvokeResult.setResultData(value);
                    }
                });
            }
        });
        // Returned before either script finishes.
        return hbInvokeResult;
    }

    @Override
    public void loadUrl(final String url) {
        // The argument is run as a script, not loaded as a page.
        getWebView().evaluateJavascript(url, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }
}
