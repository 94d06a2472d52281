package com.ixlefen.cooperate.adsdk.constant;

/**
 * Address of the ad config service. The system property "ywad.host" (e.g. "http://127.0.0.1:8080")
 * points it at another server; the field is public and mutable, so the host (or a test) can set
 * it too.
 */
public class AdServerUrl {
    public static final String HOST_PROPERTY = "ywad.host";

    public static String AD_CONFIG_DATA_URL =
            System.getProperty(HOST_PROPERTY, "https://adconfig.adsdk.example") + "/v1/adconfig";
}
