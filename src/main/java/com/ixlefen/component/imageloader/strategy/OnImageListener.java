package com.ixlefen.component.imageloader.strategy;

/**
 * Result of one image request; onFailed is optional.
 */
public abstract class OnImageListener {
    public abstract void onResourceLoaded(Object resource);

    public void onFailed(Exception e) {
    }
}
