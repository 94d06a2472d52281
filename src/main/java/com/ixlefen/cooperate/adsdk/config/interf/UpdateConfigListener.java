/*
 * A callback with no arguments, signalling that the config was updated.
 */
package com.ixlefen.cooperate.adsdk.config.interf;

public interface UpdateConfigListener {
    void configUpdated();
}
