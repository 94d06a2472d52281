package com.ixlefen.cooperate.adsdk.util;

/** The host's web browser for ad landing pages, kept from InitConfiguration. */
public class AdWebBrowser {

    public interface WebBrowserImp {
    }

    private static volatile WebBrowserImp webBrowserImp;

    public static void setWebBrowser(WebBrowserImp imp) {
        webBrowserImp = imp;
    }
}
