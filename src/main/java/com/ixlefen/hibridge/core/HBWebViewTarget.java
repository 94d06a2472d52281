/*
 * WebView-backed target. It runs bridge scripts with evaluateJavascript on Android 4.4 and later
 * and through loadUrl before that, and asks the page for route data through _HiBridge.query.
 */
package com.ixlefen.hibridge.core;

import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.model.HBRouteInfo;

import org.json.JSONObject;

public class HBWebViewTarget extends HBBaseWebViewTarget<WebView> {

    public HBWebViewTarget(WebView webView) {
        super(webView);
    }

    @Override
    public HBInvokeResult loadAdditionalQuery(HBRouteInfo query) {

        // The result is filled later from the script callbacks. On older systems, or once the
        // WebView is collected, it is returned without data.
        final HBInvokeResult hbInvokeResult = new HBInvokeResult();

        // 安卓 4.4以上的系统才可以直接调用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            final JSONObject jsonObject = new JSONObject(query.fullInfo());

            final WebView webView = getWebView();

            if (webView == null) {
                return hbInvokeResult;
            }

            webView.evaluateJavascript(errorJavascriptStr, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String js) {

                    // An answer of true means the page lacks _HiBridge.query, and a plain new
                    // Object is set as the marker. Otherwise the full route info is passed to the
                    // page as JSON, and its JSON-encoded return value becomes the result data.
                    if ("true".equals(js)) {

                        // 未通过Js注入bridge对象
                        hbInvokeResult.setResultData(new Object());

                    } else {

                        // Js通过拼接方法来调用query
                        webView.evaluateJavascript("_HiBridge.query(" + jsonObject.toString() + ")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                hbInvokeResult.setResultData(s);
                            }
                        });
                    }

                }
            });

        }

        return hbInvokeResult;
    }

    @Override
    public void loadUrl(String url) {

        WebView webView = getWebView();

        if (webView == null) {
            return;
        }

        // 系统 4.4以上支持使用此方法调用 Js
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript(url, null);

        } else {

            webView.loadUrl(url);
        }
    }

}
