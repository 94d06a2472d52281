package com.daltetix.router.regexp2;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a route such as "/book/:bookId(\\d+)/:chapterId" into a regular expression over the whole
 * path: each ":name" becomes a named group, of the given expression in brackets or else of one
 * path segment.
 */
public class RouteRegexp {
    private static final Pattern PARAM = Pattern.compile(":([A-Za-z][A-Za-z0-9]*)(\\(([^()]*(\\([^()]*\\))*[^()]*)\\))?");

    private final Pattern mPattern;

    public RouteRegexp(String route) {
        StringBuilder regex = new StringBuilder();
        Matcher matcher = PARAM.matcher(route);
        int last = 0;
        while (matcher.find()) {
            if (matcher.start() > last) {
                regex.append(Pattern.quote(route.substring(last, matcher.start())));
            }
            String expression = matcher.group(3) != null ? matcher.group(3) : "[^/]+";
            regex.append("(?<").append(matcher.group(1)).append('>').append(expression).append(')');
            last = matcher.end();
        }
        if (last < route.length()) {
            regex.append(Pattern.quote(route.substring(last)));
        }
        mPattern = Pattern.compile(regex.toString());
    }

    public Pattern getPattern() {
        return mPattern;
    }

    /** The parameter names of a route, in order. */
    public static List<String> paramNames(String route) {
        List<String> names = new ArrayList<>();
        Matcher matcher = PARAM.matcher(route);
        while (matcher.find()) {
            names.add(matcher.group(1));
        }
        return names;
    }
}
