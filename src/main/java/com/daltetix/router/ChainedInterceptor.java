/*
 * Runs a list of route interceptors one after another for one request, where each interceptor
 * decides, possibly asynchronously, whether the request goes on. Each interceptor gets a callback:
 * onNext moves a shared iterator to the following interceptor, and onComplete ends the chain with
 * a result code. When the list is used up, the caller's own onNext fires.
 */
package com.daltetix.router;

import com.daltetix.router.log.Debugger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ChainedInterceptor implements RouteInterceptor {

    /**
     * LinkedList keeps insertion order, so interceptors run in the order they were added.
     */
    private final List<RouteInterceptor> mInterceptors = new LinkedList<>();

    public void addInterceptor(RouteInterceptor interceptor) {
        // Null interceptors are dropped silently.
        if (interceptor != null) {
            mInterceptors.add(interceptor);
        }
    }

    @Override
    public void intercept(final RouteRequest request, final RouterCallback callback) {
        // A fresh iterator per call lets every request walk the whole list from the start. Adding
        // an interceptor while a chain is still running makes this LinkedList iterator throw
        // ConcurrentModificationException on its next step.
        Iterator<RouteInterceptor> iterator = mInterceptors.iterator();
        this.next(iterator, request, callback);
    }

    private void next(final Iterator<RouteInterceptor> iterator, final RouteRequest request,
                      final RouterCallback callback) {
        if (iterator.hasNext()) {
            RouteInterceptor interceptor = iterator.next();
            if (Debugger.isEnableLog()) {
                Debugger.i("    %s: intercept, request = %s", interceptor.getClass().getSimpleName(), request);
            }
            interceptor.intercept(request, new RouterCallback() {
                @Override
                public void onNext() {
                    ChainedInterceptor.this.next(iterator, request, callback);
                }

                @Override
                public void onComplete(int code) {
                    callback.onComplete(code);
                }
            });
        } else {
            // No interceptor ended the request, so control goes back to the caller; an empty list
            // passes straight through.
            callback.onNext();
        }
    }
}
