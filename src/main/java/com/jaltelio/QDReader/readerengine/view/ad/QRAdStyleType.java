/*
 * Maps ad style numbers 1 to 12 onto the ad SDK's layout categories, and adType is ignored in
 * every check.
 */
package com.jaltelio.QDReader.readerengine.view.ad;

import com.ixlefen.cooperate.adsdk.style.interf.IAdStyleType;

/**
 * 广告样式解析类
 */
public class QRAdStyleType implements IAdStyleType {
    public static final int AD_STYLE_1 = 1;
    public static final int AD_STYLE_2 = 2;
    public static final int AD_STYLE_3 = 3;
    public static final int AD_STYLE_4 = 4;
    public static final int AD_STYLE_5 = 5;
    public static final int AD_STYLE_6 = 6;
    public static final int AD_STYLE_7 = 7;
    public static final int AD_STYLE_8 = 8;
    public static final int AD_STYLE_9 = 9;
    public static final int AD_STYLE_10 = 10;
    public static final int AD_STYLE_11 = 11;
    public static final int AD_STYLE_12 = 12;

    @Override
    public boolean isNative(int adType, int styleType) {
        // Values outside 1 to 12, including 0 and negatives, are not native, and every other check
        // here is also false for them.
        return styleType >= AD_STYLE_1 && styleType <= AD_STYLE_12;
    }

    @Override
    public boolean isNativeVideoVertical(int adType, int styleType) {
        return styleType == AD_STYLE_4 || styleType == AD_STYLE_10;
    }

    @Override
    public boolean isNativeVideoHorizontal(int adType, int styleType) {
        return styleType == AD_STYLE_3 || styleType == AD_STYLE_9;
    }

    @Override
    public boolean isNativeViewType(int adType, int styleType) {
        // Covers every native style except the vertical-video styles 4 and 10; the
        // horizontal-video styles 3 and 9 count both here and as video.
        return styleType == AD_STYLE_1 || styleType == AD_STYLE_2 || styleType == AD_STYLE_3
                || styleType == AD_STYLE_5 || styleType == AD_STYLE_6 || styleType == AD_STYLE_7
                || styleType == AD_STYLE_8 || styleType == AD_STYLE_9 || styleType == AD_STYLE_11 || styleType == AD_STYLE_12;
    }

    /**
     * True only for styles 1 and 8.
     */
    private boolean isFixedBottomedType(int styleType){
            return styleType == AD_STYLE_1  || styleType == AD_STYLE_8;
    }
}
