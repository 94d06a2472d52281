// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which no registry serves. Push service: no server is
// reached, so there is no registration id.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {
    private MiPushClient() {
    }

    public static String getRegId(Context context) {
        return null;
    }
}
