/*
 * Base for route handlers: subclasses register path patterns, and navigate matches a request
 * against them, runs any interceptor chain, then calls the subclass's handleInternal. A request
 * that no pattern matches, or that shouldHandle rejects, gets onNext on the caller's callback
 * instead of being handled. The parse result is stored on the request before interceptors and
 * handleInternal run, so both can read its args and route.
 */
package com.daltetix.router.handler;

import android.net.Uri;
import android.text.TextUtils;

import com.daltetix.router.ChainedInterceptor;
import com.daltetix.router.RouteInterceptor;
import com.daltetix.router.RouteParseResult;
import com.daltetix.router.RouteParseResultImpl;
import com.daltetix.router.RouteRequest;
import com.daltetix.router.RouterCallback;
import com.daltetix.router.RouterPattern;
import com.daltetix.router.log.Debugger;

import java.util.HashMap;
import java.util.Map;

public abstract class RouterHandler {

    /**
     * Keyed by the pattern string, so registering the same key again replaces the earlier
     * RouterPattern.
     */
    protected Map<String, RouterPattern> mHolderMap = new HashMap<>();
    /**
     * Created on the first addInterceptor call, and while it is null navigate calls handleInternal
     * directly.
     */
    private ChainedInterceptor mRouteInterceptor = null;


    public void register(String pathPattern, RouterPattern r){
        mHolderMap.put(pathPattern, r);
    }

    public void addInterceptor(RouteInterceptor interceptor){
        if(mRouteInterceptor == null){
            mRouteInterceptor = new ChainedInterceptor();
        }
        mRouteInterceptor.addInterceptor(interceptor);
    }

    /**
     * Returns the first entry whose pattern fully matches the URL path, or null. HashMap order is
     * not fixed, so if two patterns match the same path, which one wins is not defined.
     */
    private RouteParseResult match(RouteRequest request){
        RouteParseResult result = null;
        String actionUrl = request.url;

        for(Map.Entry<String, RouterPattern> entry : mHolderMap.entrySet()){
            RouterPattern holder = entry.getValue();
            if(holder == null)
                continue;
            Uri uri = Uri.parse(actionUrl);
            String path = uri.getPath();
            // Only URLs with no scheme match: "/book/12?a=1" is tested with path "/book/12", while
            // a URL with a scheme such as "https" never matches. matches() needs the whole path to
            // fit the pattern.
            if(path != null && TextUtils.isEmpty(uri.getScheme())&& holder.pattern().matcher(path).matches()){
                return new RouteParseResultImpl(holder, path);
            }
        }
        return result;
    }

    public void navigate(final RouteRequest routeRequest, final RouterCallback routerCallback){
        String actionUrl = routeRequest.url;
        RouteParseResult result = match(routeRequest);

        if(shouldHandle(routeRequest) &&  result != null){
            routeRequest.mRouteParseResult = result;
            Debugger.d("match router: "+result.pattern() + "  path: "+result.path() + "   actionUrl: "+actionUrl );
            if(mRouteInterceptor != null){
                // The wrapper runs handleInternal only when the chain calls onNext, and a status
                // from the chain goes straight to the caller after a null check.
                mRouteInterceptor.intercept(routeRequest, new RouterCallback() {
                    @Override
                    public void onNext() {
                        handleInternal(routeRequest, routerCallback);
                    }

                    @Override
                    public void onComplete(int status) {
                        if(routerCallback !=null){
                            routerCallback.onComplete(status);
                        }
                    }
                });
            }else{
                // Here the callback is passed on as is, and handleInternal implementations call it
                // without a null check.
                handleInternal(routeRequest, routerCallback);
            }
        } else{
            if(routerCallback != null)
                routerCallback.onNext();
            Debugger.i("%s: ignore request %s", this, routeRequest);
        }
    }

    protected abstract  void handleInternal(RouteRequest request, RouterCallback callback);
    /**
     * Hook for subclasses, and by default every matched request is handled.
     */
    protected boolean shouldHandle(RouteRequest request){ return true;}

    protected String replacePath(String path){
        return path;
    }

}
