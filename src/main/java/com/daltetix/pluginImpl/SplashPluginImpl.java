/*
 * Splash plugin for the bridge. Showing does nothing, while hiding posts a QDRNEvent with id 301
 * on the shared BusProvider bus for native listeners.
 */
package com.daltetix.pluginImpl;

import android.app.Activity;

import com.jaltelio.QDReader.core.event.BusProvider;
import com.belveren.event.QDRNEvent;
import com.ixlefen.reactnative.bridge.inject.ISplashPlugin;

public class SplashPluginImpl extends ISplashPlugin {

    @Override
    public void showSplashScreen(Activity activity) {

    }

    @Override
    public void hideSplashScreen(Activity activity) {
        QDRNEvent event = new QDRNEvent();
        event.setEventId(301);
        BusProvider.getInstance().post(event);
    }
}
