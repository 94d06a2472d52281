package com.daltetix.router;

import java.util.Map;

/**
 * A url path matched against a registered route: args() holds the values of the route's named
 * parts, e.g. "/book/:bookId(\\d+)" and "/book/12" give bookId=12.
 */
public interface RouteParseResult {
    String pattern();

    String path();

    String registeredRoute();

    Map<String, String> args();
}
