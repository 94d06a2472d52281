/*
 * Answers whether any of a strategy's styles is of a given kind. Each kind is one StyleTest run
 * over the styles by a shared loop. The style type is read from NativeAdConfig at each call, so a
 * style type the host sets applies to the next check.
 */
package com.ixlefen.cooperate.adsdk.util;

import com.ixlefen.cooperate.adsdk.core.ad.NativeAdConfig;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;
import com.ixlefen.cooperate.adsdk.style.interf.IAdStyleType;

/**
 * Reads a strategy's configured styles through the host's style type (NativeAdConfig); the
 * strategy's platform is passed as the ad type.
 */
public class AdStyleUtils {

    private interface StyleTest {
        boolean test(IAdStyleType type, int adType, int style);
    }

    /**
     * Gives false for a null strategy or style list, skips null styles and stops at the first
     * match.
     */
    private static boolean any(AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, StyleTest test) {
        if (strategyBean == null || strategyBean.getStyles() == null) {
            return false;
        }
        IAdStyleType type = NativeAdConfig.getAdStyleType();
        for (AdConfigDataResponse.AdPositionBean.StrategyBean.StyleBean style : strategyBean.getStyles()) {
            if (style != null && test.test(type, strategyBean.getPlatform(), style.getStyle())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isContainsNativeVideoAdStyle(AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean) {
        // Either video orientation counts: with the default style type, styles [1, 4] match
        // because 4 is a vertical video.
        return any(strategyBean, (type, adType, style) ->
                type.isNativeVideoVertical(adType, style) || type.isNativeVideoHorizontal(adType, style));
    }

    public static boolean isContainsNativeViewAdStyle(AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean) {
        // With the default style type, styles [4] give false because a vertical video is not a
        // view type, while [3] gives true.
        return any(strategyBean, (type, adType, style) -> type.isNativeViewType(adType, style));
    }

    /** Whether the selected strategy has a native style. */
    public static boolean isNativeStyle(AdSelectStrategyBean bean) {
        // Only the selected strategy is checked, not the strategies left to try.
        return bean != null && any(bean.getSelectedStrategy(), (type, adType, style) -> type.isNative(adType, style));
    }
}
