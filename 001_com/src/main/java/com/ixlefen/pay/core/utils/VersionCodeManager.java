package com.ixlefen.pay.core.utils;

/** Version of the pay library sent as "ver" with each request. */
public class VersionCodeManager {
    private static final VersionCodeManager INSTANCE = new VersionCodeManager();

    public final int VersionCode = 331;

    public static VersionCodeManager getInstance() {
        return INSTANCE;
    }
}
