/*
 * Receives the final outcome of a navigation; RouterLogicCenter passes every result code other
 * than 200 and 301 to onError.
 */
package com.daltetix.router;

public interface OnCompleteListener {
    void onSuccess(RouteRequest routeRequest);

    void onError(RouteRequest routeRequest, int code);
}
