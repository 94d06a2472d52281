// Stand-in for the analytics SDK's com.dcsdk.core.api.ApiHandler (not served): custom events go to the log only.
package com.dcsdk.core.api;

import android.content.Context;
import android.util.Log;

public class ApiHandler {
    public static void saveCustomEvent(Context context, String eventId, String label) {
        Log.d("ApiHandler", "event " + eventId + " " + label);
    }
}
