/*
 * Holds one application-wide Context for the SDK, set once by bindApplicationContext and read back
 * by getInstance.
 */
package com.ixlefen.ywlogin;

import android.app.Application;
import android.content.Context;

public class YWLoginApplication {

    public static Context mInstance;

    public static synchronized void bindApplicationContext(Context application) {
        // The first bind wins. Later calls return at once, even when given a non-Application
        // context.
        if (mInstance != null) {
            return;
        }

        if (application instanceof Application) {
            mInstance = application.getApplicationContext();
        } else {
            throw new IllegalStateException("context must be application");
        }
    }

    public static Context getInstance() {
        return mInstance;
    }
}
