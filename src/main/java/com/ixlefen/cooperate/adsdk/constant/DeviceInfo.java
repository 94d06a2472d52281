package com.ixlefen.cooperate.adsdk.constant;

/** Device facts captured when the library starts (InitTask). */
public class DeviceInfo {
    public static volatile String location;
    public static volatile int screenWidth;
    public static volatile int screenHeight;
    public static volatile int statusBarHeight;
}
