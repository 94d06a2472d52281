/*
 * Shows the appeal page in a full-screen WebView, with its URL built from the TeenagerConfig
 * carried by the launching intent. start stores the config under one extra key and onCreate reads
 * it back from that same key. appealUrl then adds three query parameters to the base URL from
 * Urls.
 */
package com.ixlefen.ywlogin.ui.teenager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixlefen.ywlogin.Urls;

/**
 * The password appeal page of the login server, for a user who forgot the teenager password. The
 * account travels as ywguid and ywkey, the current mode as status.
 */
public class TeenagerAppealActivity extends TeenagerBaseActivity {

    public static void start(Activity activity, TeenagerConfig config) {
        // With a null activity, nothing is launched and no error is raised.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, TeenagerAppealActivity.class);
        intent.putExtra("extra_key_teenager_config", config);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TeenagerConfig config = getIntent().getParcelableExtra("extra_key_teenager_config");
        // If the extra is missing, a default config is used, so the URL carries empty ywguid and
        // ywkey and status -1.
        if (config == null) {
            config = new TeenagerConfig();
        }
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView rather than passing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(appealUrl(config));
    }

    static String appealUrl(TeenagerConfig config) {
        // Null account values become empty strings, so every parameter is still present. Example:
        // guid "abc", key null and status 1 add ywguid=abc&ywkey=&status=1.
        return Uri.parse(Urls.getTeenagerAppealUrl()).buildUpon()
                .appendQueryParameter("ywguid", config.getYwGuid() == null ? "" : config.getYwGuid())
                .appendQueryParameter("ywkey", config.getYwKey() == null ? "" : config.getYwKey())
                .appendQueryParameter("status", String.valueOf(config.teenagerStatus))
                .build().toString();
    }
}
