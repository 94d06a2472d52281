/*
 * Callback with one boolean method, named as a foreground/background switch.
 */
package com.ixlefen.cooperate.adsdk.interf;

public interface AppStatusSwitchListener {
    void onAppStatusSwitched(boolean isForeground);
}
