/*
 * Declares a tag string that, being private at top level, is visible only inside this file.
 */
package com.daltetix.bridge.plugins

private const val TAG = "XLogPlugin"
