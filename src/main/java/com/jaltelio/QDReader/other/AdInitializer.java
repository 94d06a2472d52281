package com.jaltelio.QDReader.other;

import android.app.Application;
import android.content.Context;

/**
 * Starts and frees the ad SDK for the old screens. Ads are a service that can't be had here: this
 * stand-in loads none and only keeps the application it was started with.
 */
public class AdInitializer {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    /** Frees what the ads of this screen hold. */
    public static void release(Context context) {
    }

    /** Frees what every screen's ads hold. */
    public static void clear() {
    }

    public static boolean isInitialized() {
        return sApplication != null;
    }
}
