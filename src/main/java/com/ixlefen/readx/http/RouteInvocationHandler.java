/*
 * Dispatch handler behind RouteRetrofit's service proxies. Methods declared by Object run against
 * the handler itself, and interface default methods go through PlatformDelegate. Every other call
 * is forwarded by reflection to the real Retrofit service that RouteRetrofit picks for that
 * method's base URL.
 */
package com.ixlefen.readx.http;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import retrofit2.PlatformDelegate;

class RouteInvocationHandler implements InvocationHandler {
    private final RouteRetrofit mRouteRetrofit;

    public RouteInvocationHandler(RouteRetrofit mRouteRetrofit) {
        this.mRouteRetrofit = mRouteRetrofit;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        if (PlatformDelegate.getInstance().isDefaultMethod(method)) {
            return PlatformDelegate.getInstance().invokeDefaultMethod(method, method.getDeclaringClass(),
                    args);
        }
        return method.invoke(mRouteRetrofit.getRealService(method), args);
    }
}
