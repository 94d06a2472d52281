package com.ixlefen.cooperate.adsdk.gdt.style;

import com.qq.e.tg.nativ.NativeUnifiedADData;

/**
 * Patterns of a GDT self-rendered ad, as getAdShowType gives them. A style in the config matches
 * an ad when its "match" is 0 or equals the ad's pattern.
 */
public class GDTSelfRenderAdPatternType {
    public static final int NATIVE_2IMAGE_2TEXT = 1;
    public static final int NATIVE_VIDEO = 2;
    public static final int NATIVE_3IMAGE = 3;
    public static final int NATIVE_1IMAGE_2TEXT = 4;

    /** The ad's pattern, or -1 without an ad. */
    public static int getMatchId(NativeUnifiedADData data) {
        return data == null ? -1 : data.getAdShowType();
    }
}
