/*
 * Drives the RouterLogicCenter singleton directly, registering recording handlers and a recording
 * global listener. Each test uses its own path prefix (/t1, /t2, /t3), so a route registered in
 * one test cannot match another test's urls. The last test swaps in MainApplication so that the
 * program's own routes exist, and it goes through Navigator with full links.
 */
package com.daltetix.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.daltetix.MainApplication;
import com.daltetix.pages.NotFoundPageActivity;
import com.daltetix.pages.bookdetail.BookDetailActivity;
import com.daltetix.pages.main.MainActivity;
import com.daltetix.util.Navigator;

import com.daltetix.router.handler.RouterHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Navigation through the router: a url reaches the handler whose route matches, with the route's
 * named parts; the higher priority handler goes first; global interceptors can end routing; no
 * match ends in 404. The program's own routes, as its start registers them, reach their pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouterLogicCenterTest {

    /**
     * Keeps every request it is given and completes with 200, which counts as success: the
     * listener's error list stays empty after a match.
     */
    private static class RecordingHandler extends RouterHandler {
        final List<RouteRequest> handled = new ArrayList<>();

        @Override
        protected void handleInternal(RouteRequest request, RouterCallback callback) {
            handled.add(request);
            callback.onComplete(200);
        }
    }

    /**
     * Successes are ignored; only error codes are kept, in the order they arrive.
     */
    private static class RecordingListener implements OnCompleteListener {
        final List<Integer> errors = new ArrayList<>();

        @Override
        public void onSuccess(RouteRequest routeRequest) {
        }

        @Override
        public void onError(RouteRequest routeRequest, int code) {
            errors.add(code);
        }
    }

    private void navigate(String url) {
        RouterLogicCenter.getInstance().navigate(RuntimeEnvironment.getApplication(), url, "");
    }

    @Test
    public void matchedRouteGetsItsNamedPartsAndUnmatchedEndsIn404() {
        RecordingHandler handler = new RecordingHandler();
        RecordingListener listener = new RecordingListener();
        RouterLogicCenter.getInstance().setGlobalOnCompleteListener(listener);
        // Two named parts, each limited to digits by \d+, with priority 1.
        RouterLogicCenter.getInstance().register("/t1/book/:bookId(\\d+)/:chapterId(\\d+)", handler, 1);

        // The query "?from=test" does not stop the match, and args holds only the named parts:
        // bookId "12" and chapterId "34".
        navigate("/t1/book/12/34?from=test");
        assertEquals(1, handler.handled.size());
        Map<String, String> args = handler.handled.get(0).mRouteParseResult.args();
        assertEquals("12", args.get("bookId"));
        assertEquals("34", args.get("chapterId"));
        assertTrue(listener.errors.isEmpty());

        // "abc" fails \d+ for chapterId, so no handler runs (the count stays 1) and the global
        // listener gets 404.
        navigate("/t1/book/12/abc");
        assertEquals(1, handler.handled.size());
        assertEquals(Integer.valueOf(404), listener.errors.get(0));
    }

    @Test
    public void higherPriorityHandlerGoesFirst() {
        RecordingHandler low = new RecordingHandler();
        RecordingHandler high = new RecordingHandler();
        // Both patterns match "/t2/item/5". The priority-2 handler wins, and "five" fails its \d+,
        // so that url falls through to the priority-0 handler with id "five".
        RouterLogicCenter.getInstance().register("/t2/item/:id", low, 0);
        RouterLogicCenter.getInstance().register("/t2/item/:id(\\d+)", high, 2);

        navigate("/t2/item/5");
        assertEquals(1, high.handled.size());
        assertTrue(low.handled.isEmpty());

        navigate("/t2/item/five");
        assertEquals(1, low.handled.size());
        assertEquals("five", low.handled.get(0).mRouteParseResult.args().get("id"));
    }

    @Test
    public void globalInterceptorCanEndRouting() {
        RecordingHandler handler = new RecordingHandler();
        RecordingListener listener = new RecordingListener();
        RouterLogicCenter.getInstance().setGlobalOnCompleteListener(listener);
        RouterLogicCenter.getInstance().register("/t3/blocked", handler, 1);
        // For /t3/blocked the interceptor completes with 600, so routing ends before any handler;
        // any other url is passed on with onNext.
        RouterLogicCenter.getInstance().addGlobalPathInterceptor((request, callback) -> {
            if (request.url.startsWith("/t3/blocked")) {
                callback.onComplete(600);
            } else {
                callback.onNext();
            }
        });

        navigate("/t3/blocked");
        assertTrue(handler.handled.isEmpty());
        assertEquals(Integer.valueOf(600), listener.errors.get(0));
        // No pattern is registered for /t3/other, so the lookup returns null.
        assertNull(RouterLogicCenter.getInstance().getRegisterRoutePatternWithUrl("/t3/other"));
    }

    private Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    @Config(application = MainApplication.class)
    public void deepLinksReachTheirPagesAndAnUnknownPathShowsNotFound() {
        Application app = RuntimeEnvironment.getApplication();
        // The clock moves one second before each of the two links to the same book page.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The path segment 12 becomes the long extra QDBookId, and %20 in the query is decoded to
        // "a b".
        Navigator.to(app, "hxreader://book/12?recommandStr=a%20b");
        Intent detail = nextStarted();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(12L, detail.getLongExtra("QDBookId", 0));
        assertEquals("a b", detail.getStringExtra("recommandStr"));

        // a link whose query holds a plain space
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // An unencoded space in the query still arrives intact as "two words".
        Navigator.to(app, "hxreader://book/12?recommandStr=two words");
        assertEquals("two words", nextStarted().getStringExtra("recommandStr"));

        // An https link is routed to MainActivity, with its path "/store" passed as
        // RNLaunchOptions.
        Navigator.to(app, "https://app.example/store");
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("/store", main.getStringExtra("RNLaunchOptions"));

        // An unknown path starts NotFoundPageActivity; built from that same intent, its back
        // button finishes it.
        Navigator.to(app, "hxreader://no/such/page");
        Intent notFound = nextStarted();
        assertEquals(NotFoundPageActivity.class.getName(), notFound.getComponent().getClassName());
        NotFoundPageActivity page = Robolectric.buildActivity(NotFoundPageActivity.class, notFound).setup().get();
        page.findViewById(com.daltetix.R.id.btnBack).performClick();
        assertTrue(page.isFinishing());
    }
}
