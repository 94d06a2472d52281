/*
 * Holds the fixed app id and splash position id string constants for gdt ads.
 */
package com.daltetix.ads.gdt;

public class GdtConstants {

    public static final String APPID = "YOUR_GDT_APP_ID";
    public static final String SplashPosID = "YOUR_GDT_SPLASH_POS_ID";

}
