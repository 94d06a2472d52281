/*
 * Registers the app's native route paths and their handlers through RouteRegisteredManager. That
 * class records each path's root and login flags and forwards the path to RouterLogicCenter, which
 * compiles it into a pattern. init is meant to run before navigation so that the patterns and
 * handlers exist when a URL is dispatched. The tab roots get priority 2, and every other route
 * here gets priority 1.
 */
package com.daltetix.router;

import com.daltetix.router.handler.TabRootRouterHandler;
import com.daltetix.router.handler.TucaoRouteHandler;
import com.daltetix.router.handler.internal.AddBookShelfHandler;
import com.daltetix.router.handler.internal.BatchBuyHandler;
import com.daltetix.router.handler.internal.BatchOrderdHandler;
import com.daltetix.router.handler.internal.BookDetailHandler;
import com.daltetix.router.handler.internal.BookDirectoryHandler;
import com.daltetix.router.handler.internal.BookHistoryHandler;
import com.daltetix.router.handler.internal.BookReaderHandler;
import com.daltetix.router.handler.internal.BookStationHandler;
import com.daltetix.router.handler.internal.CheckInHandler;
import com.daltetix.router.handler.internal.DevHandler;
import com.daltetix.router.handler.internal.H5ReportHandler;
import com.daltetix.router.handler.internal.LoginHandler;
import com.daltetix.router.handler.internal.PreferenceHandler;
import com.daltetix.router.handler.internal.RechargeHandler;
import com.daltetix.router.handler.internal.SearchHandler;
import com.daltetix.router.handler.internal.TeenagerHandler;
import com.daltetix.router.handler.internal.WebViewHandler;

public class NativePathMap {
    private static final String[] paths = {
            "/book/:bookId(\\d+)",
            "/book/:bookId(\\d+)/:chapterId(\\d+)",
            "/book/:bookId(\\d+)/batchDownload",
            "/book/:bookId(\\d+)/downloadCard",
            "/book/:bookId(\\d+)/catalog",
            "/login",
            "/recharge",
            "/app/openRecharge",
            "/checkin",
            "/shortCutCheckin",
            "/search",
            "/bookStation",
            "/history",
            "/recommendList",
            "/native/debug",
            "/teen-mode",
            "/preference",
            "/hapi/bookshelf/addBook"
    };

    public static void init() {
        // All tab root paths share one handler instance. Their priority of 2 sets that handler's
        // place in RouterLogicCenter's PriorityList relative to the priority-1 handlers below.
        RouteRegisteredManager.getInstance().registerRoute(TabRootRouterHandler.ROOT_PATHS, new TabRootRouterHandler(), 2);
        // The ":name(\\d+)" segments are parameter placeholders with a regular-expression
        // constraint, turned into a Pattern by RouteRegexp. For example, "/book/12" is meant for
        // this route and "/book/12/34" for the reader route on the next line.
        RouteRegisteredManager.getInstance().registerRoute("/book/:bookId(\\d+)", new BookDetailHandler(), 1);
        RouteRegisteredManager.getInstance().registerRoute("/book/:bookId(\\d+)/:chapterId(\\d+)", new BookReaderHandler(), 1);
        RouteRegisteredManager.getInstance().registerRoute("/book/:bookId(\\d+)/batchDownload", new BatchBuyHandler(), 1);
        RouteRegisteredManager.getInstance().registerRoute("/book/:bookId(\\d+)/downloadCard", new BatchOrderdHandler(), 1);
        RouteRegisteredManager.getInstance().registerRoute("/book/:bookId(\\d+)/catalog", new BookDirectoryHandler(), 1);
        RouteRegisteredManager.getInstance().registerRoute("/login", new LoginHandler(), 1);
        // Two paths lead to recharge and two to check-in, each registered with its own new handler
        // instance.
        RouteRegisteredManager.getInstance().registerRoute("/recharge", new RechargeHandler(), 1);
        RouteRegisteredManager.getInstance().registerRoute("/app/openRecharge", new RechargeHandler(), 1);
        RouteRegisteredManager.getInstance().registerRoute("/checkin", new CheckInHandler(), 1);
        RouteRegisteredManager.getInstance().registerRoute("/shortCutCheckin", new CheckInHandler(), 1);
        // This path is served by the web view handler, not by a native screen.
        RouteRegisteredManager.getInstance().registerRoute("/video/make", new WebViewHandler(), 1);
        RouteRegisteredManager.getInstance().registerRoute("/search", new SearchHandler(), 1);
        RouteRegisteredManager.getInstance().registerRoute("/bookStation", new BookStationHandler(), 1);
        RouteRegisteredManager.getInstance().registerRoute("/history", new BookHistoryHandler(), 1);
        RouteRegisteredManager.getInstance().registerRoute("/native/debug", new DevHandler(), 1);
        RouteRegisteredManager.getInstance().registerRoute("/preference", new PreferenceHandler(), 1);
        // Registered with isRoot false and isNeedLogin true, so checkNeedLoginWithUrl reports true
        // for this route.
        RouteRegisteredManager.getInstance().registerRoute(new RouteRegisteredManager.RouteBean("/teen-mode", false, true), new TeenagerHandler(), 1);
        RouteRegisteredManager.getInstance().registerRoute("/h5/report", new H5ReportHandler(), 1);
        // Unlike the book routes, productId carries no constraint, so any segment text is accepted
        // as the id.
        RouteRegisteredManager.getInstance().registerRoute("/tucao/:productId", new TucaoRouteHandler(), 1);
        // Both flags are false here, which gives the same bean as registering the plain path
        // string.
        RouteRegisteredManager.getInstance().registerRoute(new RouteRegisteredManager.RouteBean("/hapi/bookshelf/addBook", false, false), new AddBookShelfHandler(), 1);

    }
}
