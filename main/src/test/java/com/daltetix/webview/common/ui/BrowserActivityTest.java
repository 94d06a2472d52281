package com.daltetix.webview.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.daltetix.R;
import com.daltetix.util.Navigator;
import com.daltetix.webview.QDWebViewProgressBar;
import com.jaltelio.QDReader.webview.engine.QDH5Config;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Job 41 from the program's start: a web link opens the browser page, and a call that the page makes through the
 * JS bridge (qdsdk.device.*) reaches its plugin, whose answer runs the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Test
    public void aPagesBridgeCallReachesItsPluginAndTheAnswerComesBack() throws Exception {
        // Starting the activity from the application context records the intent on the
        // application's shadow, which is where the next line reads it.
        Navigator.to(RuntimeEnvironment.getApplication(), "https://h5.example/act.html?viewmode=2");
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://h5.example/act.html?viewmode=2", opened.getStringExtra("Url"));

        String page = "file:///android_asset/act.html";
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, new Intent().putExtra("Url", page)).setup().get();
        // The QDWebView is the first child of layout_main_view. getWebView gives the X5 WebView,
        // and its getView is the android.webkit.WebView that Robolectric shadows.
        QDWebView qdWebView = (QDWebView) ((ViewGroup) browser.findViewById(R.id.layout_main_view)).getChildAt(0);
        WebView webView = (WebView) qdWebView.getWebView();
        // With no active network, the plugin should report radio "NETWORK_TYPE_NO", which is
        // checked at the end.
        Shadows.shadowOf(browser.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        boolean[] answered = new boolean[1];
        // The p parameter is URL-encoded JSON, and its "callback" names the page function the
        // answer is loaded into.
        String call = "jsbridge://device/getNetworkInfo?p=" + Uri.encode("{\"callback\":\"onDevice\"}");
        // onJsPrompt returns true when the bridge takes the prompt.
        assertTrue(webView.getWebChromeClient().onJsPrompt(webView, page, "", call, new JsPromptResult() {
            @Override
            public void confirm(String result) {
                // Either confirm overload counts as the prompt being answered.
                answered[0] = true;
            }

            @Override
            public void confirm() {
                answered[0] = true;
            }

            @Override
            public void cancel() {
            }
        }));
        // The answer is posted to the main looper, so it only runs after this idle.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answered[0]);

        String script = Shadows.shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:onDevice("));
        // Drops the "javascript:onDevice(" prefix and the last two characters after the JSON
        // argument, leaving the object for JSONObject to parse.
        JSONObject answer = new JSONObject(script.substring("javascript:onDevice(".length(), script.length() - 2));
        // A result of 0 marks the plugin call as done without error.
        assertEquals(0, answer.getInt("result"));
        assertEquals("NETWORK_TYPE_NO", answer.getJSONObject("data").getString("radio"));
    }

    @Test
    public void aPageAskingForTheHeaderGetsItUnderItsKey() throws Exception {
        String page = "file:///android_asset/act.html";
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, new Intent().putExtra("Url", page)).setup().get();
        WebView webView = (WebView) ((QDWebView) ((ViewGroup) browser.findViewById(R.id.layout_main_view)).getChildAt(0)).getWebView();
        // The header action of the device module, with its answer sent to onHeader.
        String call = "jsbridge://device/header?p=" + Uri.encode("{\"callback\":\"onHeader\"}");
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
        assertTrue(script, script.startsWith("javascript:onHeader("));
        JSONObject answer = new JSONObject(script.substring("javascript:onHeader(".length(), script.length() - 2));
        // Only the presence of the "header" key in data is checked, not its contents.
        assertTrue(answer.toString(), answer.getJSONObject("data").has("header"));
    }

    @Test
    public void aFilePageKeepsFileAccessButNoAccessToOtherFilesOrSites() {
        String page = "file:///android_asset/act.html";
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, new Intent().putExtra("Url", page)).setup().get();
        QDWebView qdWebView = (QDWebView) ((ViewGroup) browser.findViewById(R.id.layout_main_view)).getChildAt(0);
        android.webkit.WebView view = (android.webkit.WebView) ((WebView) qdWebView.getWebView()).getView();
        // A file page may load files, but file URLs get no universal access and no access to other
        // file URLs.
        assertTrue(view.getSettings().getAllowFileAccess());
        assertFalse(view.getSettings().getAllowUniversalAccessFromFileURLs());
        assertFalse(view.getSettings().getAllowFileAccessFromFileURLs());
    }

    @Test
    public void aLinkWhosePackageIdIsNoNumberOpensOnline() {
        // The static switch is saved here and restored in finally, so later tests in this JVM see
        // its earlier value.
        boolean offline = QDH5Config.USE_OFFLINE_H5;
        QDH5Config.USE_OFFLINE_H5 = true; // the debug setting's offline pages switch
        try {
            BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                    new Intent().putExtra("Url", "file:///android_asset/act.html")).setup().get();
            QDWebView qdWebView = (QDWebView) ((ViewGroup) browser.findViewById(R.id.layout_main_view)).getChildAt(0);
            WebView webView = (WebView) qdWebView.getWebView();
            // A false return leaves loading to the WebView itself, so a link whose pkgid is not a
            // number loads online even with offline pages on.
            assertFalse(webView.getWebViewClient().shouldOverrideUrlLoading(webView, "https://h5.example/book.html?pkgid=book"));
        } finally {
            QDH5Config.USE_OFFLINE_H5 = offline;
        }
    }

    @Test
    public void aProgressRunTellsItsListenerThatItStarted() {
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, new Intent().putExtra("Url", "file:///android_asset/act.html")).setup().get();
        boolean[] started = {false};
        QDWebViewProgressBar bar = browser.findViewById(R.id.browser_progress); // the bar over the page
        // No looper idle runs before the assertion, so onStart has to fire while setCurProgress is
        // still running.
        bar.setCurProgress(99, 300, new QDWebViewProgressBar.OnEndListener() {
            public void onStart() {
                started[0] = true;
            }

            public void onEnd() {
            }

            public void onCancel() {
            }
        });
        assertTrue(started[0]);
    }
}
