package com.jaltelio.QDReader.webview.engine.webview.engine;

import android.content.Intent;

/**
 * A screen that holds web view plugins and starts activities for them.
 */
public interface WebViewPluginContainer {
    /** Starts the activity for the plugin; its result comes back to that plugin. */
    int pluginStartActivityForResult(WebViewPlugin plugin, Intent intent, byte requestCode);
}
