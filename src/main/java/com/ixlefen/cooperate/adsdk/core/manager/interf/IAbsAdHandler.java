/*
 * Contract an ad handler implements so the SDK can drive one ad network through a single type:
 * release calls for splash, native and mantle ads, reward video download and a query of the cached
 * video's status, loading mantle and native data, showing a splash into a wrapper, placing a
 * native ad view into a container, and passing user consent flags. Every method returns void, so
 * results reach callers only through the listener each call takes.
 */
package com.ixlefen.cooperate.adsdk.core.manager.interf;

import android.app.Activity;
import android.content.Context;

import com.ixlefen.cooperate.adsdk.interf.IAdDataLoadListener;
import com.ixlefen.cooperate.adsdk.interf.ICachedRewardVideoStatusListener;
import com.ixlefen.cooperate.adsdk.interf.IMantleAdLoadListener;
import com.ixlefen.cooperate.adsdk.interf.INativeAdShowListener;
import com.ixlefen.cooperate.adsdk.interf.INativeVideoAdListener;
import com.ixlefen.cooperate.adsdk.interf.IRewardVideoDownloadListener;
import com.ixlefen.cooperate.adsdk.interf.ISplashAdShowListener;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse.AdPositionBean;
import com.ixlefen.cooperate.adsdk.model.AdSplashAdWrapper;
import com.ixlefen.cooperate.adsdk.model.NativeAdParamWrapper;
import com.ixlefen.cooperate.adsdk.model.request.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.request.MantleAdRequestParam;
import com.ixlefen.cooperate.adsdk.model.request.NativeAdRequestParam;
import com.ixlefen.cooperate.adsdk.model.request.SplashAdRequestParam;
import com.ixlefen.cooperate.adsdk.view.AdLayout;

/**
 * 抽象处理器接口
 */
public interface IAbsAdHandler {
    public void releaseSplashAd();

    public void releaseNativeAd();

    /**
     * Overload that targets one native ad by its video id, next to the no-argument form above.
     */
    public void releaseNativeAd(long videoId);

    public void releaseMantleAd();

    /**
     * The download result goes to rewardVideoDownloadListener; the position bean selects which
     * configured slot is loaded.
     */
    public void downloadRewardVideo(Activity activity, AdPositionBean adPositionBean, AdRequestParam requestParam, IRewardVideoDownloadListener rewardVideoDownloadListener);

    /**
     * The status is reported to the listener, not returned.
     */
    public void acquireCachedRewardVideoStatus(AdPositionBean adPositionBean,  final ICachedRewardVideoStatusListener cachedRewardVideoStatusListener);

    public void requestMantleAdData(Context context, AdPositionBean adPositionBean, MantleAdRequestParam requestParam, IMantleAdLoadListener iMantleAdLoadListener);

    /**
     * The splash is shown into splashAdWrapper, and show events go to splashAdShowListener.
     */
    public void showSplashAd(AdPositionBean adPositionBean, SplashAdRequestParam splashAdRequestParam, AdSplashAdWrapper splashAdWrapper, ISplashAdShowListener splashAdShowListener);

    public void requestAdShowData(Context context, AdPositionBean adPositionBean, NativeAdRequestParam nativeAdRequestParam, IAdDataLoadListener adDataLoadListener);

    /**
     * Places the native ad into middleContainerLayout; display and video events go to the two
     * listeners.
     */
    public void addAdViewToContainer(AdLayout middleContainerLayout, NativeAdParamWrapper nativeAdParamWrapper, INativeAdShowListener nativeAdShowListener, INativeVideoAdListener nativeVideoAdListener);

    /**
     * Personalised recommendation consent is set separately from the privacy consent below.
     */
    public void setPersonalRecommendationConsent(boolean status);

    /**
     * 设置是否同意隐私政策
     */
    public void  setPrivacyConsent(boolean status);

    /**
     * 释放视频文件缓存
     */
    public void releaseVideoFile(long videoId);
}
