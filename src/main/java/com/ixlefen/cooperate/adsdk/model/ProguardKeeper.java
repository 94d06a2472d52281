package com.ixlefen.cooperate.adsdk.model;

/**
 * Marker base of the beans that Gson fills from the ad config and that are written into the
 * database; subclasses keep their field names as the JSON keys.
 */
public class ProguardKeeper {
}
