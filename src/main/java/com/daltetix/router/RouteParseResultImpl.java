/*
 * Answers RouteParseResult queries for one path and its RouterPattern, and rebuilds the args map
 * on each call by matching the path again.
 */
package com.daltetix.router;

import com.daltetix.router.regexp2.RouteRegexp;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

public class RouteParseResultImpl implements RouteParseResult {
    private final RouterPattern mPattern;
    private final String mPath;

    public RouteParseResultImpl(RouterPattern pattern, String path) {
        mPattern = pattern;
        mPath = path;
    }

    @Override
    public String pattern() {
        return mPattern.pattern().pattern();
    }

    @Override
    public String path() {
        return mPath;
    }

    @Override
    public String registeredRoute() {
        return mPattern.registeredRoute();
    }

    @Override
    public Map<String, String> args() {
        Map<String, String> args = new HashMap<>();
        Matcher matcher = mPattern.pattern().matcher(mPath);
        // A path that does not match the whole pattern gives an empty map, not partial values.
        if (matcher.matches()) {
            // The names come from the registered route, so "/book/:bookId(\\d+)" matched against
            // "/book/12" puts bookId=12.
            for (String name : RouteRegexp.paramNames(mPattern.registeredRoute())) {
                args.put(name, matcher.group(name));
            }
        }
        return args;
    }
}
