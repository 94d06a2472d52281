/*
 * Builds the forum's address from the program's H5 host and shows it in a WebView that fills the
 * layout.
 */
package com.jaltelio.QDReader.view;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.jaltelio.QDReader.core.Host;

/** The feedback forum of the given id, as its web page, browsed in place. */
public class FeedBackForum extends FrameLayout {
    private static final String FORUM_PATH = "/feedback/forum/";

    public FeedBackForum(Context context, String forumId) {
        super(context);
        WebView webView = new WebView(context);
        // A plain WebViewClient keeps links opening inside this WebView instead of in another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // For forum id "12" the address is the host followed by "/feedback/forum/12".
        webView.loadUrl(Host.getHostApiH5() + FORUM_PATH + forumId);
    }
}
