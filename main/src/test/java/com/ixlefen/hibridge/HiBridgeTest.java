/*
 * Exercises HiBridge routing through one shared EchoPlugin that setUp registers. A hibridge url is
 * matched against the plugin's route patterns, and the :name segments and query values reach echo.
 * echo's result goes both to the result callback and to the target's receiveResult. Tests read
 * what the plugin last saw through lastRoute and what the RecordingTarget received. Urls under
 * _event and _listen reach event handlers and listening web views instead of plugins.
 */
package com.ixlefen.hibridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.webkit.WebView;

import com.ixlefen.hibridge.base.HBData;
import com.ixlefen.hibridge.base.HBEventHandler;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.core.HBInvocation;
import com.ixlefen.hibridge.core.HBWebViewTarget;
import com.ixlefen.hibridge.impl.IHBPlugin;
import com.ixlefen.hibridge.impl.IHBTarget;
import com.ixlefen.hibridge.impl.OnEventResult;
import com.ixlefen.hibridge.impl.OnInvokeResult;
import com.ixlefen.hibridge.model.HBRouteInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls from Flutter or a page arrive as urls: the route picks the plugin method, the query and the
 * ":name" segments reach it, and its result goes back to the calling target.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HiBridgeTest {

    /** A plugin as the program writes them: routes in mapping, methods found by name. */
    public static class EchoPlugin implements IHBPlugin {
        /**
         * Overwritten on each call and never cleared, so tests read it right after their own
         * invocation.
         */
        HBRouteInfo lastRoute;

        @Override
        public Map<String, HBInvocation> mapping() {
            Map<String, HBInvocation> map = new HashMap<>();
            map.put("/test/echo/:kind", new HBInvocation(this, "echo"));
            map.put("/test/pair/:kind/:v", new HBInvocation(this, "echo"));
            return map;
        }

        @SuppressWarnings("unused")
        private HBInvokeResult echo(HBRouteInfo route) {
            lastRoute = route;
            HBInvokeResult result = new HBInvokeResult();
            // In the pair route v is a path segment, not a query value; the pair test checks only
            // lastRoute's params.
            result.setResultData(route.getParams().get("kind") + ":" + route.getQuery().get("v"));
            return result;
        }
    }

    static class RecordingTarget implements IHBTarget {
        HBData received;

        @Override
        public HBInvokeResult receiveResult(HBData data) {
            received = data;
            return new HBInvokeResult();
        }

        @Override
        public HBInvokeResult invoke(String route) {
            return new HBInvokeResult();
        }

        @Override
        public HBInvokeResult invoke(String route, Map<String, String> extraQuery) {
            return new HBInvokeResult();
        }
    }

    /**
     * Static, so setUp registers the same instance before every test and lastRoute holds whatever
     * the latest call set.
     */
    private static final EchoPlugin PLUGIN = new EchoPlugin();

    @Before
    public void setUp() {
        // The bridge is reached through its singleton, so handlers and plugins can carry over from
        // one test to the next.
        HiBridge.init(RuntimeEnvironment.getApplication());
        HiBridge.getInstance().registerPlugin(PLUGIN);
    }

    @Test
    public void routedCallReachesPluginAndAnswersTarget() {
        RecordingTarget target = new RecordingTarget();
        final Object[] emitted = new Object[1];
        HiBridge.getInstance().invokeUrlWithTarget("hibridge://test/echo/Book?v=42", target)
                .result(new OnInvokeResult() {
                    @Override
                    public void onResult(HBData data) {
                        emitted[0] = data.getData();
                    }
                });

        assertEquals("Book", PLUGIN.lastRoute.getParams().get("kind"));
        // emitted is checked straight away with no waiting, so the result callback must already
        // have run by the time the chained call returns.
        assertEquals("Book:42", emitted[0]);
        assertNotNull(target.received);
        assertEquals("Book:42", target.received.getData());
        // Code 0 marks success here, in contrast to HiBridge.ERROR_CODE for an unknown route
        // below.
        assertEquals(0, target.received.getCode());
        assertTrue(HiBridge.getInstance().canURLBeHandled("hibridge://test/echo/x"));
    }

    @Test
    public void queryWithJsonIsDecodedAndUnknownRouteIsReported() {
        RecordingTarget target = new RecordingTarget();
        // The raw braces, quotes and space in the query must reach the plugin as the same JSON
        // text.
        HiBridge.getInstance().invokeUrlWithTarget("hibridge://test/echo/j?v={\"a\": 1}", target);
        assertEquals("{\"a\": 1}", PLUGIN.lastRoute.getQuery().get("v"));

        RecordingTarget missing = new RecordingTarget();
        // A route that no plugin maps still answers the target, with the error code and a message.
        HiBridge.getInstance().invokeUrlWithTarget("hibridge://test/nothing", missing);
        assertFalse(HiBridge.getInstance().canURLBeHandled("hibridge://test/nothing"));
        assertNotNull(missing.received);
        assertTrue(String.valueOf(missing.received.getData()).contains("can't find the method"));
        assertEquals(HiBridge.ERROR_CODE, missing.received.getCode());
    }

    @Test
    public void twoSegmentsOfEqualValueFillBothParameters() {
        // Both segments are 7, and each must still fill its own parameter, so kind and v both get
        // 7.
        HiBridge.getInstance().invokeUrlWithTarget("hibridge://test/pair/7/7", new RecordingTarget());
        assertEquals("7", PLUGIN.lastRoute.getParams().get("kind"));
        assertEquals("7", PLUGIN.lastRoute.getParams().get("v"));
    }

    @Test
    public void raisedEventReachesHandlersOfThatNameOnly() {
        final Map<String, String>[] got = new Map[1];
        HBEventHandler handler = new HBEventHandler();
        handler.result(new OnEventResult() {
            @Override
            public void onEventResult(Map<String, String> data, IHBTarget target) {
                got[0] = data;
            }
        });
        HiBridge.getInstance().addEventHandler(handler, "testTabbar");

        // An event with another name must not reach the handler. In the second url, %2Fmy must
        // arrive decoded as /my.
        HiBridge.getInstance().invokeUrlWithTarget("hibridge://_event/otherEvent?index=1", new RecordingTarget());
        assertNull(got[0]);
        HiBridge.getInstance().invokeUrlWithTarget("hibridge://_event/testTabbar?index=2&url=%2Fmy", new RecordingTarget());
        assertEquals("2", got[0].get("index"));
        assertEquals("/my", got[0].get("url"));

        // Removed at the end because the bridge is shared across tests.
        HiBridge.getInstance().removeEventHandler(handler);
    }

    /** A page's web view: the program's web views are subclasses of WebView. */
    static class PageWebView extends WebView {
        PageWebView(Context context) {
            super(context);
        }
    }

    @Test
    public void sentEventReachesAListeningPageInAWebViewSubclass() {
        WebView page = new PageWebView(RuntimeEnvironment.getApplication());
        // Listening from a web view target first runs a script in the page; the shadow records it,
        // and the test answers its callback by hand.
        HiBridge.getInstance().invokeUrlWithTarget("hibridge://_listen/bookUpdated", new HBWebViewTarget(page));
        // the page answers the bridge's first script: it has no _HiBridge.query
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("true");

        // With null data, sendEvent must still evaluate a _HiBridge.invoke script naming the event
        // in the listening page.
        HiBridge.getInstance().sendEvent("bookUpdated", null);
        String js = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("_HiBridge.invoke(") && js.contains("bookUpdated"));
    }
}
