// Stand-in for the HeyTap push SDK (com.heytap.msp.push), which no registry serves. Push service: no server is
// reached, so there is no registration id.
package com.heytap.msp.push;

public final class HeytapPushManager {
    private HeytapPushManager() {
    }

    public static String getRegisterID() {
        return null;
    }
}
