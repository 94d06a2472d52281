/*
 * Holds process-wide native ad settings: a style type that defaults to AdDefaultStyle, and a data
 * item builder that stays null until set. Both setters reject null through Preconditions. The
 * release methods free native ads in AdManager together with the matching bid cache entries,
 * either for all positions or for one.
 */
package com.ixlefen.cooperate.adsdk.core.ad;

import com.ixlefen.cooperate.adsdk.core.AdManager;
import com.ixlefen.cooperate.adsdk.core.bid.C2SBidCacheManager;
import com.ixlefen.cooperate.adsdk.dataitem.AbsDataItemExternalAdvBuilder;
import com.ixlefen.cooperate.adsdk.style.AdDefaultStyle;
import com.ixlefen.cooperate.adsdk.style.interf.IAdStyleType;
import com.ixlefen.cooperate.adsdk.util.Preconditions;

/**
 * 原生广告初始化配置
 */
public class NativeAdConfig {

    private static IAdStyleType iAdStyleType = new AdDefaultStyle();
    /**
     * The getter returns null until setDataItemExternalAdvBuilder has been called.
     */
    private static AbsDataItemExternalAdvBuilder dataItemExternalAdvBuilder;

    public static IAdStyleType getAdStyleType() {
        return iAdStyleType;
    }

    public static void setAdStyleType(IAdStyleType type) {
        Preconditions.checkNotNull(type, true);

        iAdStyleType = type;
    }

    public static AbsDataItemExternalAdvBuilder getDataItemExternalAdvBuilder() {
        return dataItemExternalAdvBuilder;
    }

    public static void setDataItemExternalAdvBuilder(AbsDataItemExternalAdvBuilder builder) {
        Preconditions.checkNotNull(builder, true);

        dataItemExternalAdvBuilder = builder;
    }

    /**
     * 全部释放
     */
    public static void release() {
        // Frees the native ads before clearing every cached bid.
        AdManager.getInstance().releaseNativeAd();
        C2SBidCacheManager.getInstance().clearAll();
    }

    /**
     * 释放adPosition的广告相关资源
     *
     * @param adPosition 业务侧adPosition
     */
    public static void release(long adPosition) {
        AdManager.getInstance().releaseNativeAd(adPosition);
        C2SBidCacheManager.getInstance().clear(adPosition);
    }
}
