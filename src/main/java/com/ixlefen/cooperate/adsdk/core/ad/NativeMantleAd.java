/*
 * Static facade for managed component ads. preloadAd and loadAd differ only in the load type they
 * write into the request, 1 and 2, before both hand it to AdManager.requestMantleAdData. releaseAd
 * frees the component's ads.
 */
package com.ixlefen.cooperate.adsdk.core.ad;

import android.content.Context;

import com.ixlefen.cooperate.adsdk.core.AdManager;
import com.ixlefen.cooperate.adsdk.interf.IMantleAdLoadListener;
import com.ixlefen.cooperate.adsdk.model.request.MantleAdRequestParam;
import com.ixlefen.cooperate.adsdk.util.Preconditions;

/**
 * 托管组件代码
 */
public class NativeMantleAd {

    /**
     * 释放托管组件中的广告
     */
    public static void releaseAd() {
        AdManager.getInstance().releaseMantleAd();
    }

    /**
     * 预加载
     *
     * @param adRequestParam 托管组件广告请求信息
     * @param listener       托管组件广告加载回调
     */
    public static void preloadAd(Context context, MantleAdRequestParam adRequestParam, IMantleAdLoadListener listener) {
        Preconditions.checkNotNull(adRequestParam, true);

        // Writes into the caller's request object; loadAd overwrites the same field with 2.
        adRequestParam.setLoadType(1);
        AdManager.getInstance().requestMantleAdData(context, adRequestParam, listener);
    }

    /**
     * @param adRequestParam 托管组件广告请求信息
     * @param listener       托管组件广告加载回调
     */
    public static void loadAd(Context context, MantleAdRequestParam adRequestParam, IMantleAdLoadListener listener) {
        Preconditions.checkNotNull(adRequestParam, true);

        adRequestParam.setLoadType(2);
        AdManager.getInstance().requestMantleAdData(context, adRequestParam, listener);
    }

}
