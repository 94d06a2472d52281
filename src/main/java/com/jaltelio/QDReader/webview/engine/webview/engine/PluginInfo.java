package com.jaltelio.QDReader.webview.engine.webview.engine;

/**
 * A plugin of the JS bridge: its class, the name space the page calls it by, a description and a
 * version.
 */
public class PluginInfo {
    public final Class<? extends WebViewPlugin> clazz;
    public final String nameSpace;
    public final String desc;
    public final String version;

    public PluginInfo(Class<? extends WebViewPlugin> clazz, String nameSpace, String desc, String version) {
        this.clazz = clazz;
        this.nameSpace = nameSpace;
        this.desc = desc;
        this.version = version;
    }
}
