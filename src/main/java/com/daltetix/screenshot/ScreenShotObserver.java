/*
 * Receives the path of each screenshot passed to notifyOnChange.
 */
package com.daltetix.screenshot;

public interface ScreenShotObserver {
    void onChangeScreenShot(String path);
}
