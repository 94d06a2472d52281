/*
 * Compiles a registered route string into a RouterPattern by building one RouteRegexp per route.
 * The result exposes that RouteRegexp's Pattern and the original route string, which
 * RouteRegisteredManager uses as its flag key.
 */
package com.daltetix.router;

import com.daltetix.router.regexp2.RouteRegexp;

import java.util.regex.Pattern;

public class RouterPatternHandlerImpl implements RouterPatternHandler {
    @Override
    public RouterPattern convert(final String registeredRoute) {
        final RouteRegexp routeRegexp = new RouteRegexp(registeredRoute);
        return new RouterPattern() {
            @Override
            public Pattern pattern() {
                return routeRegexp.getPattern();
            }

            @Override
            public String registeredRoute() {
                return registeredRoute;
            }
        };
    }
}
