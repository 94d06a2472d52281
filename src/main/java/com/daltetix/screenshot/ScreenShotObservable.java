/*
 * Holds the single shared set of screenshot observers and passes each detected path to every
 * registered observer, synchronously on the calling thread, by iterating the inherited observers
 * collection.
 */
package com.daltetix.screenshot;

import com.welvitec.framework.base.HXObservable;

/**
 * 通知截图
 */

public class ScreenShotObservable extends HXObservable<ScreenShotObserver> {
    private static ScreenShotObservable mInstance;

    public static ScreenShotObservable getInstance() {
        if (mInstance == null) {
            mInstance = new ScreenShotObservable();
        }
        return mInstance;
    }

    public void notifyOnChange(String path) {
        for (ScreenShotObserver observer : observers) {
            observer.onChangeScreenShot(path);
        }
    }
}
