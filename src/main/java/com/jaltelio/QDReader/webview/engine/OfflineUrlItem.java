package com.jaltelio.QDReader.webview.engine;

/**
 * A URL cut into its origin (scheme and host), its path and its query.
 */
public class OfflineUrlItem {
    public String host = "";
    public String path = "";
    public String params = "";
}
