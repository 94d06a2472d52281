// Stand-in for the Flutter engine (io.flutter), which no registry serves and which cannot run here: start-up of the
// engine (old embedding); it only records that start-up ran and where the bundle would be.
package io.flutter.view;

import android.content.Context;

import java.io.File;

public class FlutterMain {
    private static String sBundlePath;
    private static boolean sInitialized;

    public static void startInitialization(Context applicationContext) {
        if (sBundlePath == null) {
            sBundlePath = new File(applicationContext.getApplicationContext().getFilesDir(), "flutter_assets").getPath();
        }
    }

    public static void ensureInitializationComplete(Context applicationContext, String[] args) {
        if (sBundlePath == null) {
            throw new IllegalStateException("ensureInitializationComplete must be called after startInitialization");
        }
        sInitialized = true;
    }

    public static String findAppBundlePath() {
        return sBundlePath;
    }

    static boolean isInitialized() {
        return sInitialized;
    }
}
