package com.ixlefen.cooperate.adsdk.constant;

/**
 * Address of the ad config service; public and mutable, so the host (or a test) can point it at
 * its own server.
 */
public class AdServerUrl {
    public static String AD_CONFIG_DATA_URL = "https://adconfig.adsdk.example/v1/adconfig";
}
