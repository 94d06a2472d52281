// Stand-in for the vivo push SDK (com.vivo.push), which no registry serves. Push service: it is not available here,
// so turning push on reports a failure state and there is no registration id.
package com.vivo.push;

import android.content.Context;

public class PushClient {
    /** The state reported when the device has no push service. */
    public static final int STATE_NOT_SUPPORTED = 101;
    private static final PushClient INSTANCE = new PushClient();

    private PushClient() {
    }

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(STATE_NOT_SUPPORTED);
        }
    }

    public String getRegId() {
        return null;
    }
}
