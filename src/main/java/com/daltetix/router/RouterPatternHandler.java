/*
 * Turns a registered route string into its RouterPattern, which pairs the regex with that route.
 */
package com.daltetix.router;

public interface RouterPatternHandler {
    RouterPattern convert(String registeredRoute);
}
