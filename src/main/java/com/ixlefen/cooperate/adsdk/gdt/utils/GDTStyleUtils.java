package com.ixlefen.cooperate.adsdk.gdt.utils;

import com.ixlefen.cooperate.adsdk.gdt.style.GDTSelfRenderAdPatternType;
import com.qq.e.tg.nativ.NativeUnifiedADData;

/**
 * The library's image style of a GDT ad: 3 three images, 4 a landscape video, 6 a portrait video,
 * 1 a single image; 0 without an ad.
 */
public class GDTStyleUtils {

    public static int getGdtImgStyle(NativeUnifiedADData data) {
        if (data == null) {
            return 0;
        }
        switch (data.getAdShowType()) {
            case GDTSelfRenderAdPatternType.NATIVE_3IMAGE:
                return 3;
            case GDTSelfRenderAdPatternType.NATIVE_VIDEO:
                return data.getPictureWidth() >= data.getPictureHeight() ? 4 : 6;
            default:
                return 1;
        }
    }
}
