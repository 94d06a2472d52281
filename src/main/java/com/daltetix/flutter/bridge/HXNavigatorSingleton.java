/*
 * Serves the Flutter navigator bridge: it turns route requests from Flutter into HXRouter
 * navigations, records which Flutter path is showing, and registers Flutter-owned paths with
 * RouterLogicCenter. Each path that Flutter reports is mirrored into HxIpc. setRouteHandler, also
 * reached through HxIpc.setRouteHandler, must run before registerPaths, since registration hands
 * over whatever handler is stored at that moment.
 */
package com.daltetix.flutter.bridge;

import android.app.Activity;
import android.util.Log;

import com.daltetix.MainApplication;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.daltetix.hx_navigator.HXNavigatorServiceManager;
import com.daltetix.hx_navigator.IHxNavigatorInterface;
import com.daltetix.router.HXRouter;
import com.daltetix.router.RouterLogicCenter;
import com.daltetix.router.event.FlutterEvent;
import com.daltetix.router.handler.RouterHandler;

import java.util.List;

public class HXNavigatorSingleton implements IHxNavigatorInterface {
    private static final HXNavigatorSingleton OUR_INSTANCE = new HXNavigatorSingleton();

    public static HXNavigatorSingleton getInstance() {
        return OUR_INSTANCE;
    }

    private RouterHandler mRouterHandler;
    private String mCurrentFlutterPath;


    private HXNavigatorSingleton() {
    }

    public void init() {
        HXNavigatorServiceManager.getInstance().register(IHxNavigatorInterface.class, this);
    }

    @Override
    public void setInteractivePopDisabled(boolean disabled) {
        // The flag is only logged, not stored or acted on.
        Log.e("hx_navigator", "setInteractivePopDisabled: " + disabled);
    }

    @Override
    public void navigateTo(String url) {
        Log.e("hx_navigator", "HXNavigatorSingleton navigateTo: " + url);
        // Navigates from the activity on top (the one showing the Flutter page), else from the application context.
        Activity top = MainApplication.getInstance() == null ? null : MainApplication.getInstance().getActivity();
        HXRouter.getInstance().navigate(top != null ? top : ApplicationContext.getInstance(), url, "");
    }

    @Override
    public void notifyCurrentPath(String path) {
        // Updates this copy and HxIpc's, so HxIpc.isRootFlutterPage follows the route that Flutter
        // last reported.
        mCurrentFlutterPath = path;
        HxIpc.getInstance().setCurrentFlutterPath(mCurrentFlutterPath);
    }

    public void setRouteHandler(RouterHandler routerHandler) {
        mRouterHandler = routerHandler;
    }

    @Override
    public void registerPaths(List<String> list) {
        Log.e("hx_navigator", "registerPaths: " + list);
        // If no handler has been set yet, null is registered for these paths.
        RouterLogicCenter.getInstance().register(list, getRouteHandler());
        FlutterEvent event = new FlutterEvent();
        event.setEventId(301);
        // Posted sticky so that a subscriber registering later still receives the latest event
        // with id 301.
        BusProvider.getInstance().postSticky(event);
    }

    private RouterHandler getRouteHandler() {
        return mRouterHandler;
    }

    public String getCurrentFlutterPath() {
        return mCurrentFlutterPath;
    }

    /**
     * Resets only this copy; HxIpc.reInitFlutterRootPath calls it alongside its own reset so the
     * two copies stay equal.
     */
    public void reInitFlutterRootPath(String rootPath) {
        mCurrentFlutterPath = rootPath;
    }
}
