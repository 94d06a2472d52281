/*
 * Lets the host supply the device location as a string.
 */
package com.ixlefen.cooperate.adsdk.config.interf;

public interface IDeviceInfo {
    String getLocation();
}
