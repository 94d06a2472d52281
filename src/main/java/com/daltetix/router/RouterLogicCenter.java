/*
 * Central dispatcher that holds each registered path's compiled pattern, an ordered list of
 * handlers, optional global interceptors and a global completion listener. A navigation first runs
 * the global interceptor chain, then offers the request to each handler in PriorityList order
 * until one completes it. Passing every handler without completion produces 404. The root callback
 * logs 200, runs the whole navigation again on 301, and sends any other code to the listener's
 * onError.
 */
package com.daltetix.router;

import android.content.Context;
import android.net.Uri;

import com.daltetix.router.handler.RouterHandler;
import com.daltetix.router.log.Debugger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Customize your route logic
 */
public class RouterLogicCenter {

    private static final RouterLogicCenter ROUTER_LOGIC_CENTER = new RouterLogicCenter();

    public static RouterLogicCenter getInstance() {
        return ROUTER_LOGIC_CENTER;
    }

    private RouterLogicCenter() {

    }

    /**
     * 注册一个路由
     */
    private Map<String, RouterPattern> mHolderMap = new HashMap<>();

    private RouterPatternHandler mRouterPatternHandler = new RouterPatternHandlerImpl();

    /**
     * 注册的所有路由处理逻辑列表
     */
    private PriorityList<RouterHandler> mRouterHandlers = new PriorityList<>();

    private ChainedInterceptor mGlobalPathInterceptor;

    private OnCompleteListener mGlobalOnCompleteListener;

    public void setGlobalOnCompleteListener(OnCompleteListener globalOnCompleteListener) {
        mGlobalOnCompleteListener = globalOnCompleteListener;
    }

    public synchronized void register(List<String> pathList, RouterHandler routerHandler) {
        register(pathList, routerHandler, 0);
    }


    public synchronized void register(List<String> pathList, RouterHandler routerHandler, int priority) {
        for (String path : pathList) {
            // Compiles and hands the pattern to the handler only for paths not seen before, so
            // each path is compiled exactly once.
            RouterPattern registeredPattern = mHolderMap.get(path);
            if(registeredPattern == null) {
                RouterPattern pattern = mRouterPatternHandler.convert(path);
                mHolderMap.put(path, pattern);
                routerHandler.register(path, pattern);
            }
        }

        if (!mRouterHandlers.contains(routerHandler)) {
            mRouterHandlers.addItem(routerHandler, priority);
        }
    }

    public synchronized void register(String path, RouterHandler routerHandler) {
        register(path, routerHandler, 0);
    }

    public synchronized void register(String path, RouterHandler routerHandler, int priority) {
        RouterPattern registeredPattern = mHolderMap.get(path);
        if(registeredPattern == null) {
            RouterPattern pattern = mRouterPatternHandler.convert(path);
            mHolderMap.put(path, pattern);
            routerHandler.register(path, pattern);
        }

        if (!mRouterHandlers.contains(routerHandler)) {
            mRouterHandlers.addItem(routerHandler, priority);
        }
    }

    /**
     * Get registered route regexp
     */
    public synchronized RouterPattern getRegisterRoutePatternWithUrl(String url) {
        // HashMap iteration order is unspecified, so when several registered patterns match the
        // same path, which one is returned is not fixed.
        Set<Map.Entry<String, RouterPattern>> entrySet = mHolderMap.entrySet();
        for (Map.Entry<String, RouterPattern> entry : entrySet) {
            RouterPattern pattern = entry.getValue();
            if (pattern == null) {
                continue;
            }
            // Only the URI path is matched, so "/book/12?from=home" is tested as "/book/12". URLs
            // without a path are skipped.
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            if (path == null) {
                continue;
            }
            // matches() must cover the whole path, so a pattern matching just a prefix does not
            // count.
            if (pattern.pattern().matcher(path).matches()) {
                return pattern;
            }
        }
        return null;
    }


    void navigate(Context context, String uri, String sourceName) {
        RouteRequest routeRequest = new RouteRequest(context, uri, sourceName);
        this.navigate(routeRequest);
    }

    void navigate(final RouteRequest routeRequest) {
        // One root callback per navigation receives the final code from the interceptors or from
        // whichever handler completes.
        final RootUriCallback callback = new RootUriCallback(routeRequest);

        if (mGlobalPathInterceptor != null) {
            mGlobalPathInterceptor.intercept(routeRequest, new RouterCallback() {
                @Override
                public void onNext() {
                    // The interceptors let the request through, so the handlers are walked from
                    // the start of the list.
                    next(mRouterHandlers.iterator(), routeRequest, callback);
                }

                @Override
                public void onComplete(int result) {
                    callback.onComplete(result);
                }
            });
        } else {
            next(mRouterHandlers.iterator(), routeRequest, callback);
        }
    }

    /**
     * Walks the handlers with a shared iterator: a handler calls onNext to pass the request on, or
     * onComplete to stop. Either callback may come later, which allows asynchronous handlers.
     */
    private void next(final Iterator<RouterHandler> iterator, final RouteRequest routeRequest, final RouterCallback callback) {
        if (iterator.hasNext()) {

            RouterHandler routerHandler = iterator.next();
            routerHandler.navigate(routeRequest, new RouterCallback() {
                @Override
                public void onNext() {
                    next(iterator, routeRequest, callback);
                }

                @Override
                public void onComplete(int result) {
                    callback.onComplete(result);
                }
            });
        } else {
            // Every handler passed on the request, and the root callback turns that into 404.
            callback.onNext();
        }
    }

    private void onError(RouteRequest request, int result) {
        if (mGlobalOnCompleteListener != null) {
            mGlobalOnCompleteListener.onError(request, result);
        }
    }

    public void addGlobalPathInterceptor(RouteInterceptor routeInterceptor) {
        // The interceptor chain is created on first use, so navigation skips it entirely until an
        // interceptor has been added.
        if (mGlobalPathInterceptor == null) {
            mGlobalPathInterceptor = new ChainedInterceptor();
        }
        mGlobalPathInterceptor.addInterceptor(routeInterceptor);
    }

    private class RootUriCallback implements RouterCallback{

        private final RouteRequest routeRequest;

        public RootUriCallback(RouteRequest request) {
            routeRequest = request;
        }

        @Override
        public void onNext() {
            // Reaching the end of the handler list unclaimed is reported as not found.
            this.onComplete(404);
        }

        @Override
        public void onComplete(int result) {
            switch (result) {
                case 200:
                    // log
                    Debugger.i("<--- success, result code = %s", result);
                    break;
                case 301:
                    Debugger.i("<--- redirect, result code = %s", result);
                    // Runs the interceptors and handlers again with the same RouteRequest, so
                    // whatever a handler changed on it before returning 301 is what gets routed.
                    // Each further 301 repeats the whole pass again.
                    navigate(routeRequest);
                    break;
                default:
                    // Every code other than 200 and 301, including the 404 from an unclaimed
                    // request and 500 from a handler, reaches the global listener.
                    onError(routeRequest, result);
                    Debugger.i("<--- error, result code = %s", result);
            }
        }
    }
}
