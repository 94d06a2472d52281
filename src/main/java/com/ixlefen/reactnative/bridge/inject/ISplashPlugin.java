/*
 * Abstract contract whose implementation shows or hides a splash screen for a given activity.
 */
package com.ixlefen.reactnative.bridge.inject;

import android.app.Activity;

public abstract class ISplashPlugin {
    public abstract void showSplashScreen(Activity activity);
    public abstract void hideSplashScreen(Activity activity);
}
