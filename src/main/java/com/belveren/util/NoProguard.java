package com.belveren.util;

/**
 * Marks a class whose names must survive obfuscation (database and JSON entities).
 */
public interface NoProguard {
}
