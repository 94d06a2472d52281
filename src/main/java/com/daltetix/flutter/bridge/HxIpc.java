/*
 * Holds host-side Flutter state: the current Flutter path, a tab-gesture flag and the route
 * handler. Building the single instance registers both bridge singletons, so the first
 * getInstance() call activates them. The path is written here by
 * HXNavigatorSingleton.notifyCurrentPath and reset here together with the navigator's own copy.
 */
package com.daltetix.flutter.bridge;

import android.text.TextUtils;

import com.daltetix.router.handler.RouterHandler;

public class HxIpc {
    private static final HxIpc ourInstance = new HxIpc();
    private RouterHandler mRouterHandler;
    private String currentPath;

    private boolean disableTabGesture;

    public static HxIpc getInstance() {
        return ourInstance;
    }

    private HxIpc() {
        HXDataSingleton.getInstance().init();
        HXNavigatorSingleton.getInstance().init();
    }

    public void setRouteHandler(RouterHandler routerHandler) {
        mRouterHandler = routerHandler;
        // Forwarded so the navigator bridge registers Flutter paths with this same handler.
        HXNavigatorSingleton.getInstance().setRouteHandler(mRouterHandler);
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public boolean isRootFlutterPage() {
        // True only when the path is exactly "/community". A null path, as before any report,
        // gives false.
        return TextUtils.equals(getCurrentPath(), "/community");
    }

    public void setCurrentFlutterPath(String currentPath) {
        this.currentPath = currentPath;
    }

    public void reInitFlutterRootPath() {
        setCurrentFlutterPath("/community");
        HXNavigatorSingleton.getInstance().reInitFlutterRootPath("/community");
    }

    /**
     * The flag is only stored here; it takes effect only where callers read isDisableTabGesture.
     */
    public void disableTabGesture(boolean disable) {
        disableTabGesture = disable;
    }

    public boolean isDisableTabGesture() {
        return disableTabGesture;
    }

}
