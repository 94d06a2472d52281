/*
 * Routes matched URLs either to the main screen or to an RN page, once the login interceptor added
 * in the constructor has let the request through. One shared instance is exposed through
 * getInstance, and its root path list is copied from TabRootRouterHandler when the class is
 * initialized. handleInternal reports 500 for a missing context and 200 otherwise, so it never
 * passes a request on with onNext.
 */
package com.daltetix.router.handler;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.daltetix.pages.main.MainActivity;
import com.daltetix.router.RouteRegisteredManager;
import com.daltetix.router.RouteRequest;
import com.daltetix.router.RouterCallback;
import com.daltetix.router.interceptor.LoginInterceptor;
import com.daltetix.util.Navigator;

import java.util.ArrayList;
import java.util.List;

public class RNRouterHandler extends RouterHandler{

    private static final RNRouterHandler ourInstance = new RNRouterHandler();
    /**
     * Filled once by the static block, so paths added to TabRootRouterHandler.ROOT_PATHS later are
     * not seen here.
     */
    private static final List<String> ROOT_PATHS = new ArrayList<>();

    static{
        ROOT_PATHS.addAll(TabRootRouterHandler.ROOT_PATHS);
    }
    public static RNRouterHandler getInstance() {
        return ourInstance;
    }

    private RNRouterHandler() {
        addInterceptor(new LoginInterceptor());
    }

    @Override
    protected void handleInternal(RouteRequest request, RouterCallback callback) {
        Context ctx = request.context;
        if(ctx == null){
            callback.onComplete(500);
            return;
        }
        // The main screen opens for a root path or for a parsed route that RouteRegisteredManager
        // reports as a root.
        if(matchMainPage(request.url)||
                (request.mRouteParseResult != null && RouteRegisteredManager.getInstance().checkIsRootWithRoute(request.mRouteParseResult.registeredRoute()))){
            Navigator.openMain(ctx, request.url);
        } else{
            // A MainActivity context navigates in place, and any other context starts a new RN
            // page with the request's type.
            if(ctx instanceof MainActivity){
                ((MainActivity)ctx).navigate(request.url);
            }else{
                Navigator.startRnPage(ctx, request.url, request.type);
            }

        }
        callback.onComplete(200);
    }
    private boolean matchMainPage(String url){
        // Only the path is compared, so "/store?tab=1" gives "/store" and matches a root path.
        String path = Uri.parse(url).getPath();
        for(String rootPath : ROOT_PATHS){
            if(TextUtils.equals(rootPath, path))
                return true;
            else if(url.equals("/")){
                return true;
            }
        }
        return false;
    }
}
