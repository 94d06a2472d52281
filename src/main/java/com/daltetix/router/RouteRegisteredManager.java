/*
 * Keeps per-path flags, namely whether a route is a tab root and whether it needs login, next to
 * the router's registration. Each register call stores a RouteBean keyed by its path string and
 * also hands the path to RouterLogicCenter. The check methods answer for an exact registered path,
 * or for a concrete URL, which is first resolved through RouterLogicCenter to the pattern it
 * matches and then looked up by that pattern's registered path. React Native routes arrive as JSON
 * objects and all go to the single RNRouterHandler.
 */
package com.daltetix.router;

import android.text.TextUtils;

import com.daltetix.router.handler.RNRouterHandler;
import com.daltetix.router.handler.RouterHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 路由注册管理类
 */
public class RouteRegisteredManager {

    private static final RouteRegisteredManager ourInstance = new RouteRegisteredManager();
    /**
     * Keyed by the registered path string, not by a concrete URL. Registering the same path again
     * replaces its flags.
     */
    private Map<String, RouteBean> mRouteBeanMap=new HashMap<>();


    public static RouteRegisteredManager getInstance() {
        return ourInstance;
    }

    private RouteRegisteredManager() {

    }

    /**
     * 注册RN路由
     */
    public void registerRNRoutes(List<JSONObject> routeArray) {
        // All paths are collected first so the whole batch reaches RouterLogicCenter in one call,
        // at the default priority 0.
        List<String> routes = new ArrayList<>();
        for (JSONObject object : routeArray) {
            RouteBean routeBean = new RouteBean(object);
            mRouteBeanMap.put(routeBean.path, routeBean);
            routes.add(routeBean.path);
        }
        RouterLogicCenter.getInstance().register(routes, RNRouterHandler.getInstance());
    }

    public void registerRoute(String path, RouterHandler handler) {
        registerRoute(new RouteBean(path), handler, 0);
    }

    public void registerRoute(String path, RouterHandler handler, int priority) {
        registerRoute(new RouteBean(path), handler, priority);
    }

    public void registerRoute(List<String> paths, RouterHandler handler) {
        registerRoute(paths, handler, 0);
    }

    /**
     * Every path in the list gets default flags (not root, no login), overwriting any flags set
     * for it earlier.
     */
    public void registerRoute(List<String> paths, RouterHandler handler, int priority) {
        for (String path : paths) {
            RouteBean routeBean = new RouteBean(path);
            mRouteBeanMap.put(routeBean.path, routeBean);
        }
        RouterLogicCenter.getInstance().register(paths, handler, priority);
    }

    public void registerRoute(RouteBean routeBean, RouterHandler handler) {
        registerRoute(routeBean, handler, 0);
    }

    public void registerRoute(RouteBean routeBean, RouterHandler handler, int priority) {
        mRouteBeanMap.put(routeBean.path, routeBean);
        RouterLogicCenter.getInstance().register(routeBean.path, handler, priority);
    }

    /**
     * 判断路由是否是tab页面
     */
    public boolean checkIsRootWithRoute(String route) {
        // Null or empty input always answers false.
        if (TextUtils.isEmpty(route)) {
            return false;
        }

        // The lookup needs the exact registered string, for example "/book/:bookId(\\d+)" and not
        // "/book/12".
        RouteBean routeBean = mRouteBeanMap.get(route);
        if (routeBean != null && routeBean.isRoot) {
            return true;
        }
        return false;
    }

    /**
     * 通过Url判断路由是否是tab页面
     */
    public boolean checkIsRootWithUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // For example, "/book/12" resolves to the pattern registered as "/book/:bookId(\\d+)", and
        // that route string is then checked for the root flag.
        RouterPattern routeRegexp = RouterLogicCenter.getInstance().getRegisterRoutePatternWithUrl(url);
        if (routeRegexp != null && checkIsRootWithRoute(routeRegexp.registeredRoute())) {
            return true;
        }
        return false;
    }

    public boolean checkNeedLoginWithRoute(String route) {
        if (TextUtils.isEmpty(route)) {
            return false;
        }

        // A path registered only through RouterLogicCenter, without going through this class, has
        // no bean and so never needs login.
        RouteBean routeBean = mRouteBeanMap.get(route);
        if (routeBean != null && routeBean.isNeedLogin) {
            return true;
        }
        return false;
    }

    public boolean checkNeedLoginWithUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // Uses the same URL-to-pattern resolution as checkIsRootWithUrl, then checks the login
        // flag.
        RouterPattern routeRegexp = RouterLogicCenter.getInstance().getRegisterRoutePatternWithUrl(url);
        if (routeRegexp != null && checkNeedLoginWithRoute(routeRegexp.registeredRoute())) {
            return true;
        }
        return false;
    }

    /**
     * 路由注册Bean
     */
    public static class RouteBean {
        public String path;
        public boolean isRoot;
        public boolean isNeedLogin;

        public RouteBean(String path) {
            this(path, false, false);
        }

        public RouteBean(String path, boolean isRoot) {
            this(path, isRoot, false);
        }

        public RouteBean(String path, boolean isRoot, boolean isNeedLogin) {
            this.path = path;
            this.isRoot = isRoot;
            this.isNeedLogin = isNeedLogin;
        }

        /**
         * Missing keys fall back to not root and no login.
         */
        public RouteBean(JSONObject object) {
            this.path = object.optString("path", "");
            this.isRoot = object.optBoolean("isRoot", false);
            this.isNeedLogin = object.optBoolean("isNeedLogin", false);
        }
    }
}
