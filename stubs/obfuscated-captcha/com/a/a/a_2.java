// Stand-in with the caller's shape for an obfuscated captcha web helper (com.a.a.a_2) that exists in no registry.
// Sign-in service: its web check can't be loaded here, so the web view it hands out stays blank and the listener
// is told the check failed (a()), which closes the dialog as cancelled.
package com.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private String popParams;
    private WebView webView;

    /** The listener of a check: success with ticket and random string, failure, page loaded, and page resized (dp). */
    public interface a_3 {
        void a(String ticket, String randStr);

        void a();

        void a(int code, String msg);

        void a(float width, float height);
    }

    public static a_2 a() {
        return INSTANCE;
    }

    /** The height (dp) of the check page for the given width (dp) and check type: the page is square. */
    public static int a(int widthDp, int type) {
        return widthDp;
    }

    public void a(String params) {
        popParams = params;
    }

    public WebView a(Context context, String url, final a_3 listener) {
        webView = new WebView(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a();
                }
            }
        });
        return webView;
    }

    public void b() {
        webView = null;
        popParams = null;
    }
}
