package com.ixlefen.cooperate.adsdk.style;

import com.ixlefen.cooperate.adsdk.style.interf.IAdStyleType;

/**
 * Style reading used until the host sets its own (NativeAdConfig.setAdStyleType): every positive
 * style is native, 3 is a horizontal and 4 a vertical video, and all native styles but the
 * vertical video show as a view.
 */
public class AdDefaultStyle implements IAdStyleType {
    @Override
    public boolean isNative(int adType, int styleType) {
        return styleType > 0;
    }

    @Override
    public boolean isNativeVideoVertical(int adType, int styleType) {
        return styleType == 4;
    }

    @Override
    public boolean isNativeVideoHorizontal(int adType, int styleType) {
        return styleType == 3;
    }

    @Override
    public boolean isNativeViewType(int adType, int styleType) {
        return isNative(adType, styleType) && !isNativeVideoVertical(adType, styleType);
    }
}
