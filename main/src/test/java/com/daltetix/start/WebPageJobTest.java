package com.daltetix.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.daltetix.R;
import com.daltetix.webview.common.ui.BrowserActivity;
import com.daltetix.webview.common.ui.QDWebView;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * An https page of a host that the app's command rules allow calls the JS bridge (qdsdk), and its answer comes; the
 * header menu that a page sets opens on the more button; a page's sms link on a phone without a messaging app leaves
 * the page open.
 */
public class WebPageJobTest extends StartedJobTest {

    @Test
    public void anHttpsPageOfTheAppsHostsCallsTheBridge() {
        String page = "https://act.pub.is26.com/act.html";
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, new Intent().putExtra("Url", page)).setup().get();
        QDWebView qdWebView = (QDWebView) ((ViewGroup) browser.findViewById(R.id.layout_main_view)).getChildAt(0);
        WebView webView = (WebView) qdWebView.getWebView();
        String call = "jsbridge://device/getNetworkInfo?p=" + Uri.encode("{\"callback\":\"onDevice\"}");
        webView.getWebChromeClient().onJsPrompt(webView, page, "", call, new JsPromptResult() {
            @Override
            public void confirm(String result) {
            }

            @Override
            public void confirm() {
            }

            @Override
            public void cancel() {
            }
        });
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        String script = Shadows.shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:onDevice("));
    }

    @Test
    public void aPagesShareMenuWithoutChannelsOpensOnTheMoreButton() {
        String page = "https://act.pub.is26.com/act.html";
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, new Intent().putExtra("Url", page)).setup().get();
        WebView webView = (WebView) ((QDWebView) ((ViewGroup) browser.findViewById(R.id.layout_main_view)).getChildAt(0)).getWebView();
        // the page sets its header menu with share data that names no channels
        String call = "jsbridge://ui/setHeaderMenu?p=" + Uri.encode("{\"query\":{\"showShare\":true,\"shareParams\":{\"title\":\"活动\"}}}");
        webView.getWebChromeClient().onJsPrompt(webView, page, "", call, new JsPromptResult() {
            @Override
            public void confirm(String result) {
            }

            @Override
            public void confirm() {
            }

            @Override
            public void cancel() {
            }
        });
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        browser.findViewById(R.id.btn_more).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // the more dialog opens, with the page's copy-link and refresh buttons
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rv2));
    }

    @Test
    public void aPagesSmsLinkOnAPhoneWithoutAMessagingAppLeavesThePageOpen() {
        String page = "https://act.pub.is26.com/act.html";
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, new Intent().putExtra("Url", page)).setup().get();
        WebView webView = (WebView) ((QDWebView) ((ViewGroup) browser.findViewById(R.id.layout_main_view)).getChildAt(0)).getWebView();
        // no app on this phone answers the link's "send to" intent
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, "sms:10086?body=hello"));
        assertFalse(browser.isFinishing());
    }
}
