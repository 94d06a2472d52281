/*
 * Declares an empty class with no fields or methods.
 */
package com.daltetix.util;

public class DimenUtil {
}
