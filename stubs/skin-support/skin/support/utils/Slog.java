// Stand-in for the skin-support library (skin.support), which no registry serves: its debug log switch.
package skin.support.utils;

import android.util.Log;

public final class Slog {
    public static boolean DEBUG = false;
    private static final String TAG = "skin-support";

    private Slog() {
    }

    public static void i(String msg) {
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }
}
