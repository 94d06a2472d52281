package com.ixlefen.cooperate.adsdk.util.debug;

/** Set from InitConfiguration.isDebug() when the library starts. */
public class AdDebug {
    public static volatile boolean isDebug;
}
