/*
 * Holds the app ID and splash-ad slot ID for the GDT ad platform.
 */
package com.daltetix.gdt;

public class GdtConstants {
    /* 广点通 开屏广告 */
    public static final String APPID = "YOUR_GDT_APP_ID";    //在广告平台申请应用获得的APPID
    public static final String SplashPosID = "YOUR_GDT_SPLASH_POS_ID"; //在广告平台申请的开屏广告位ID
}
