package com.belveren.util;

/**
 * Tells comics of a content provider apart: their pages come through the Tencent comic SDK
 * (ThirdPartyApi, the only third-party source), keyed by the provider's book and chapter ids.
 */
public class ThirdPartyUtil {
    /**
     * A comic with a content provider id (cpid above 0) is a Tencent comic; the site's own comics
     * have none.
     */
    public static boolean isTencentComic(long cpid) {
        return cpid > 0;
    }
}
