package com.ixlefen.pay.core.utils;

/** Version of the pay library sent as "ver" with each request. */
public class VersionCodeManager {
    private static final VersionCodeManager INSTANCE = new VersionCodeManager();

    // Not final: HXPayUtils sets it per request (4 in teenager mode, 3 otherwise).
    public int VersionCode = 331;

    public static VersionCodeManager getInstance() {
        return INSTANCE;
    }
}
