package com.ixlefen.reactnative.bridge.manager;

/**
 * Declares no fields or methods.
 */
public class YRNPluginManager {
}
