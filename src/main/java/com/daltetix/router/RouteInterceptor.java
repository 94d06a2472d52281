/*
 * Intercept receives a request and a callback whose onNext continues routing and whose onComplete
 * ends it.
 */
package com.daltetix.router;

public interface RouteInterceptor {
    void intercept(RouteRequest request, RouterCallback callback);
}
