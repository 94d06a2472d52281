/*
 * Drives WebViewPluginEngine with two plugin classes registered under the name spaces "ui" and
 * "app". PluginInfo carries only the class, so the plugins keep what they record in public static
 * fields. The tests read those fields through the class and reset them first, because they outlive
 * each test. One test routes jsbridge URLs and plain URLs. The other starts an activity for result
 * through one plugin and checks that the returned result reaches only that plugin.
 */
package com.jaltelio.QDReader.webview.engine.webview.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.jaltelio.QDReader.webview.engine.webview.DefaultPluginRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A page calls the native side through jsbridge URLs: each goes to the plugin of its name space,
 * and an activity a plugin starts answers that plugin alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewPluginEngineTest {

    public static class UiPlugin extends WebViewPlugin {
        static final List<String> calls = new ArrayList<>();
        static int resultCode = -1;

        @Override
        protected boolean handleJsRequest(String url, String pkgName, String method, String... args) {
            calls.add(pkgName + "." + method + " " + args[0]);
            return true;
        }

        @Override
        protected void onActivityResult(Intent intent, int requestCode, int result) {
            resultCode = requestCode;
        }
    }

    public static class AppPlugin extends WebViewPlugin {
        static int resultCode = -1;

        @Override
        protected void onActivityResult(Intent intent, int requestCode, int result) {
            resultCode = requestCode;
        }
    }

    @Test
    public void bridgeCallsReachThePluginOfTheirNameSpace() {
        UiPlugin.calls.clear();
        WebViewPluginEngine engine = new WebViewPluginEngine(new DefaultPluginRuntime(null, null));
        // Insertion order matters: getPlugins().get(1) below relies on the app plugin being
        // second.
        engine.insertPlugin(new PluginInfo(UiPlugin.class, "ui", "", "1.0"), new PluginInfo(AppPlugin.class, "app", "", "1.0"));

        assertTrue(engine.canHandleJsRequest("jsbridge://ui/setTitle?p=%7B%22title%22%3A%22x%22%7D"));
        assertEquals(1, UiPlugin.calls.size());
        assertEquals("ui.setTitle {\"title\":\"x\"}", UiPlugin.calls.get(0));

        // A bridge URL with an unknown name space still counts as handled, while a non-bridge URL
        // does not; neither reaches UiPlugin, so its call count stays 1.
        assertTrue(engine.canHandleJsRequest("jsbridge://nothere/open?p=%7B%7D"));
        assertFalse(engine.canHandleJsRequest("https://m.example/page"));
        assertEquals(1, UiPlugin.calls.size());
    }

    @Test
    public void anActivityResultGoesBackToThePluginThatStartedIt() {
        UiPlugin.resultCode = -1;
        AppPlugin.resultCode = -1;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewPluginEngine engine = new WebViewPluginEngine(new DefaultPluginRuntime(null, activity));
        engine.insertPlugin(new PluginInfo(UiPlugin.class, "ui", "", "1.0"), new PluginInfo(AppPlugin.class, "app", "", "1.0"));
        WebViewPlugin app = engine.getPlugins().get(1);

        // The returned code, not the raw 7, is what defaultPluginOnActivityResult needs to find
        // AppPlugin, which then sees its own request code 7 while UiPlugin stays at -1.
        int code = WebViewPlugin.defaultPluginStartActivityForResult(activity, app, new Intent(), (byte) 7);
        assertTrue(WebViewPlugin.defaultPluginOnActivityResult(engine, code, Activity.RESULT_OK, new Intent()));
        assertEquals(7, AppPlugin.resultCode);
        assertEquals(-1, UiPlugin.resultCode);

        // The raw request code 7 is not a code the engine routes, so no plugin handles it.
        assertFalse(WebViewPlugin.defaultPluginOnActivityResult(engine, 7, Activity.RESULT_OK, null));
        // No plugin intercepts this URL event, so the answer is null.
        assertNull(engine.handleEvent("https://m.example/page", WebViewPlugin.EVENT_INTERCEPT_REQUEST));
    }
}
