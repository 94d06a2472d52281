/*
 * Pairs a compiled regular expression with the route text it was registered from.
 */
package com.daltetix.router;

import java.util.regex.Pattern;

public interface RouterPattern {
    Pattern pattern();

    String registeredRoute();
}
