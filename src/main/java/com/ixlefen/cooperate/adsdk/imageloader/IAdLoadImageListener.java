/*
 * Callback pair reporting a loaded image resource or the load's exception.
 */
package com.ixlefen.cooperate.adsdk.imageloader;

public interface IAdLoadImageListener {
    void onResourceLoaded(Object resource);
    void onFailed(Exception e);
}
