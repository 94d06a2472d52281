/*
 * Gives a host app one entry point to initialize the ad layer and to request, show and release
 * splash, mantle, native and reward video ads. Methods check their arguments and, for native ads
 * and reward video display, network state. They report a failure as an ErrorBean through the
 * caller's listener, and otherwise delegate to the shared IAbsAdHandler, usually after looking up
 * the ad position's configuration in AdConfigManager. Init results are relayed to callbacks queued
 * in mInitCallbacks. Reward videos are cached in the main process, with other processes forwarding
 * requests by broadcast, and shown by launching AdRewardVideoActivity; a per-show receiver turns
 * local state broadcasts into listener calls.
 */
package com.ixlefen.cooperate.adsdk.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixlefen.cooperate.adsdk.InitCallback;
import com.ixlefen.cooperate.adsdk.InitConfiguration;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.activity.AdRewardVideoActivity;
import com.ixlefen.cooperate.adsdk.core.config.AdConfigManager;
import com.ixlefen.cooperate.adsdk.core.manager.AbsAdAdapter;
import com.ixlefen.cooperate.adsdk.core.manager.handler.AbsAdHandler;
import com.ixlefen.cooperate.adsdk.core.manager.interf.IAbsAdHandler;
import com.ixlefen.cooperate.adsdk.interf.IAdDataLoadListener;
import com.ixlefen.cooperate.adsdk.interf.IAdPositionsLoadListener;
import com.ixlefen.cooperate.adsdk.interf.IMantleAdLoadListener;
import com.ixlefen.cooperate.adsdk.interf.INativeAdShowListener;
import com.ixlefen.cooperate.adsdk.interf.INativeVideoAdListener;
import com.ixlefen.cooperate.adsdk.interf.IRewardVideoDownloadListener;
import com.ixlefen.cooperate.adsdk.interf.IRewardVideoShowListener;
import com.ixlefen.cooperate.adsdk.interf.ISplashAdShowListener;
import com.ixlefen.cooperate.adsdk.log.AdLog;
import com.ixlefen.cooperate.adsdk.log.AdLogUtils;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse.AdPositionBean;
import com.ixlefen.cooperate.adsdk.model.AdContextInfo;
import com.ixlefen.cooperate.adsdk.model.AdPlatformBean;
import com.ixlefen.cooperate.adsdk.model.AdSplashAdWrapper;
import com.ixlefen.cooperate.adsdk.model.DefaultContextInfo;
import com.ixlefen.cooperate.adsdk.model.ErrorBean;
import com.ixlefen.cooperate.adsdk.model.NativeAdParamWrapper;
import com.ixlefen.cooperate.adsdk.model.request.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.request.MantleAdRequestParam;
import com.ixlefen.cooperate.adsdk.model.request.NativeAdRequestParam;
import com.ixlefen.cooperate.adsdk.model.request.RewardVideoAdRequestParam;
import com.ixlefen.cooperate.adsdk.model.request.SplashAdRequestParam;
import com.ixlefen.cooperate.adsdk.util.AdApplication;
import com.ixlefen.cooperate.adsdk.util.AdMainProcessUtils;
import com.ixlefen.cooperate.adsdk.util.AdRewardVideoUtils;
import com.ixlefen.cooperate.adsdk.util.AdToast;
import com.ixlefen.cooperate.adsdk.util.AdapterUtil;
import com.ixlefen.cooperate.adsdk.util.ContextUtil;
import com.ixlefen.cooperate.adsdk.util.NetWorkUtil;
import com.ixlefen.cooperate.adsdk.util.SysDeviceUtils;
import com.ixlefen.cooperate.adsdk.view.AdLayout;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Lazy singleton that is also the InitCallback handed to InitImp, so init results pass through
 * onSuccess and onError below before they reach any queued caller.
 */
public final class AdManager implements InitCallback {
    public static final String TAG = "YWAD.AdManager";
    /**
     * Obtained once in the constructor; every show, request, release and download call in this
     * class ends up delegated to this handler.
     */
    private final IAbsAdHandler mAbsAdHandler;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile AdManager adManager;
    /**
     * Receiver for cache requests broadcast from other processes; set only by
     * registerCacheVideoBroadcast in the main process and set back to null by
     * unRegisterCacheVideoBroadcast.
     */
    private AdMainProcessReceiver mMainProcessReceiver;
    /**
     * Receiver of the reward video currently being shown; replaced on each show and set back to
     * null whenever it is unregistered.
     */
    private AdRewardVideoBroadcastReceiver mVideoStateReceiver;
    /**
     * Static but assigned in the constructor, so it exists once getInstance has run; being a
     * concurrent queue, adding in pendingInit and draining in onSuccess or onError need no extra
     * locking.
     */
    private static ConcurrentLinkedQueue<InitCallback> mInitCallbacks;

    /**
     * Private, so getInstance is the only way to create an instance.
     */
    private AdManager() {
        mAbsAdHandler = AbsAdHandler.getInstance();
        mInitCallbacks = new ConcurrentLinkedQueue<>();
    }

    public static AdManager getInstance() {
        // The first unlocked check skips locking once the instance exists; the second, under the
        // class lock, keeps two threads that both saw null from building two instances.
        if (adManager == null) {
            synchronized (AdManager.class) {
                if (adManager == null) {
                    adManager = new AdManager();
                }
            }
        }
        return adManager;
    }

    public void initSync(Context context, InitConfiguration configuration) {
        // Returns with no callback when init has finished or is under way. Because this object is
        // the callback, the result only drains whatever initAsync queued; this path passes false
        // where initAsync passes true.
        if (InitImp.isInit() || InitImp.isInitRunning()) {
            return;
        }
        InitImp.realInit(context, configuration, this, false);
    }

    public void initAsync(Context context, InitConfiguration configuration, InitCallback initCallback) {
        // Init already done: the caller is answered at once on the calling thread and nothing is
        // queued.
        if (InitImp.isInit()) {
            // 已经执行了初始化
            if (initCallback != null) {
                initCallback.onSuccess();
            }
            return;
        }

        if (InitImp.isInitRunning()) {
            // 正在初始化中，则等待初始化完成再回调出去
            pendingInit(initCallback);
            return;
        }

        // The callback is queued before realInit starts, so even a result delivered before
        // realInit returns reaches it through onSuccess or onError.
        pendingInit(initCallback);
        InitImp.realInit(context, configuration, this, true);
    }

    /**
     * A null callback is ignored. Within this class only onSuccess and onError drain the queue, so
     * a callback added after init has completed waits for a later init result.
     */
    public void pendingInit(InitCallback initCallback) {
        if (initCallback != null) {
            mInitCallbacks.add(initCallback);
        }
    }

    /**
     * Hands the platform list to AdapterUtil with the application context rather than any activity
     * context.
     */
    public void initAllAdapter(List<AdPlatformBean> defaultPlatforms) {
        AdapterUtil.doInit(AdApplication.getApplication(), defaultPlatforms);
    }

    /**
     * 获取对应的adapter
     */
    public synchronized AbsAdAdapter getAbsAdAdapter(int reqPlatform) {
        // 通过广告平台唯一标识 获取广告平台对应的广告适配器
        return AdapterUtil.getAdAdapter(reqPlatform);
    }

    /**
     * 设置是否同意隐私授权
     */
    public void setPrivacyConsent(boolean canUse) {
        // Forwarded as is to the handler, like the personal recommendation consent below; nothing
        // is stored in this class.
        mAbsAdHandler.setPrivacyConsent(canUse);
    }

    /**
     * 设置是否允许展示个性化广告, 用户是否同意该App使用个人信息进行个性化推荐
     *
     * @param canUse true允许个性化推荐，false拒绝个性化推荐,将不再使用个人信息来进行个性化推荐
     */
    public void setPersonalRecommendationConsent(boolean canUse) {
        mAbsAdHandler.setPersonalRecommendationConsent(canUse);
    }

    /**
     * Unlike the native request paths there is no network check here; the lookup gets true as its
     * second argument and its bean goes to the handler as received, with no null check in this
     * method.
     */
    public void showSplashAd(final SplashAdRequestParam adRequestParam,
                             final AdSplashAdWrapper adSplashAdWrapper,
                             final ISplashAdShowListener iSplashAdShowListener
    ) {

        // The request and the wrapper are both required; the listener may be null, in which case a
        // bad call is only logged.
        if (adRequestParam == null || adSplashAdWrapper == null) {
            String errorMsg = "AdManager.showSplashAd() -> 参数异常";
            AdLogUtils.logError(TAG, errorMsg);
            if (iSplashAdShowListener != null) {
                iSplashAdShowListener.onFail(new ErrorBean(errorMsg, new DefaultContextInfo(null)));
            }
            return;
        }
        // The lookup answers through a listener, so the handler is called when the configuration
        // arrives, which may be after this method has returned.
        AdConfigManager.getInstance().getAdConfigDataByAdPosition(adRequestParam.getAdPosition(), true, new IAdPositionsLoadListener() {
            @Override
            public void onSuccess(AdPositionBean adPositionBean) {
                mAbsAdHandler.showSplashAd(adPositionBean, adRequestParam, adSplashAdWrapper, iSplashAdShowListener);
            }
        });
    }

    public void releaseSplashAd() {
        mAbsAdHandler.releaseSplashAd();
    }


    /**
     * Mantle requests skip the network check that native requests make; a null request or a
     * position with no configuration fails through the listener.
     */
    public void requestMantleAdData(final Context context, final MantleAdRequestParam adRequestParam,
                                    final IMantleAdLoadListener iMantleAdLoadListener) {

        if (adRequestParam == null) {
            String errorMsg = "AdManager.requestAdShowData() -> 请求参数为空";
            AdLogUtils.logError(TAG, errorMsg);
            if (iMantleAdLoadListener != null) {
                iMantleAdLoadListener.onFail(new ErrorBean(errorMsg, new DefaultContextInfo(null)));
            }
            return;
        }
        AdConfigManager.getInstance().getAdConfigDataByAdPosition(adRequestParam.getAdPosition(), new IAdPositionsLoadListener() {
            @Override
            public void onSuccess(AdPositionBean adPositionBean) {
                //保证adPositionBean不能为空
                if (adPositionBean == null) {
                    String errorMsg = "AdManager.requestAdShowData() -> 当前广告位没有配置信息";
                    AdLogUtils.logError(TAG, errorMsg);
                    if (iMantleAdLoadListener != null) {
                        iMantleAdLoadListener.onFail(new ErrorBean(errorMsg, new DefaultContextInfo(null)));
                    }
                    return;
                }
                // The context is captured by the anonymous listener and used only when the
                // configuration arrives.
                mAbsAdHandler.requestMantleAdData(context, adPositionBean, adRequestParam, iMantleAdLoadListener);
            }
        });
    }


    /**
     * 加载广告数据 单书
     */
    public void requestSingleBookAdShowData(final Context context,
                                   final NativeAdRequestParam nativeAdRequestParam,
                                   final IAdDataLoadListener iAdDataLoadListener) {
        //防止没有网络时频繁调用
        if (!NetWorkUtil.isNetAvailable(context)) {
            // Network is checked before the arguments, so a null request with no network reports
            // the network error.
            String errorMsg = "AdManager.requestAdShowData() -> 网络不可用";
            AdLogUtils.logError(TAG, errorMsg);
            if (iAdDataLoadListener != null) {
                iAdDataLoadListener.onFail(new ErrorBean(errorMsg, new DefaultContextInfo(null)));
            }
            return;
        }

        // A null or empty book id counts as a missing argument, because this path looks
        // configuration up per book.
        if(nativeAdRequestParam == null || TextUtils.isEmpty(nativeAdRequestParam.getBookId())){
            String errorMsg = "AdManager.requestAdShowData() -> 请求参数为空";
            AdLogUtils.logError(TAG, errorMsg);
            if (iAdDataLoadListener != null) {
                iAdDataLoadListener.onFail(new ErrorBean(errorMsg, new DefaultContextInfo(null)));
            }
            return;
        }
        // Single-book configuration is returned directly by book id and position, unlike the
        // listener-based lookup in requestAdShowData, so the null check and the handler call run
        // on the caller's thread.
        AdPositionBean adPositionBean = AdConfigManager.getInstance().getSingleBookAdConfigData(nativeAdRequestParam.getBookId(), nativeAdRequestParam.getAdPosition());

        //保证adPositionBean不能为空
        if (adPositionBean == null) {
            String errorMsg = "AdManager.requestAdShowData() -> 当前广告位没有配置信息";
            AdLogUtils.logError(TAG, errorMsg);
            if (iAdDataLoadListener != null) {
                iAdDataLoadListener.onFail(new ErrorBean(errorMsg, new DefaultContextInfo(null)));
            }
            return;
        }
        // Both the single-book and the plain request end in this same handler method; only the
        // source of the position configuration differs.
        mAbsAdHandler.requestAdShowData(context, adPositionBean, nativeAdRequestParam, iAdDataLoadListener);
    }

    /**
     * 加载广告数据
     */
    public void requestAdShowData(final Context context,
                                  final NativeAdRequestParam nativeAdRequestParam,
                                  final IAdDataLoadListener iAdDataLoadListener) {
        //防止没有网络时频繁调用
        if (!NetWorkUtil.isNetAvailable(context)) {
            String errorMsg = "AdManager.requestAdShowData() -> 网络不可用";
            AdLogUtils.logError(TAG, errorMsg);
            if (iAdDataLoadListener != null) {
                iAdDataLoadListener.onFail(new ErrorBean(errorMsg, new DefaultContextInfo(null)));
            }
            return;
        }
        // Only null is checked here; no book id is needed because configuration is looked up by
        // position alone.
        if (nativeAdRequestParam == null) {
            String errorMsg = "AdManager.requestAdShowData() -> 请求参数为空";
            AdLogUtils.logError(TAG, errorMsg);
            if (iAdDataLoadListener != null) {
                iAdDataLoadListener.onFail(new ErrorBean(errorMsg, new DefaultContextInfo(null)));
            }
            return;
        }
        // The result comes through the listener, and the null check inside turns a position
        // without configuration into onFail instead of a handler call.
        AdConfigManager.getInstance().getAdConfigDataByAdPosition(nativeAdRequestParam.getAdPosition(), new IAdPositionsLoadListener() {
            @Override
            public void onSuccess(AdPositionBean adPositionBean) {
                //保证adPositionBean不能为空
                if (adPositionBean == null) {
                    String errorMsg = "AdManager.requestAdShowData() -> 当前广告位没有配置信息";
                    AdLogUtils.logError(TAG, errorMsg);
                    if (iAdDataLoadListener != null) {
                        iAdDataLoadListener.onFail(new ErrorBean(errorMsg, new DefaultContextInfo(null)));
                    }
                    return;
                }
                mAbsAdHandler.requestAdShowData(context, adPositionBean, nativeAdRequestParam, iAdDataLoadListener);
            }
        });
    }

    /**
     * 加载广告
     */
    public void addAdViewToContainer(final AdLayout adLayout,
                                     final NativeAdParamWrapper nativeAdParamWrapper,
                                     final INativeAdShowListener iNativeAdShowListener,
                                     INativeVideoAdListener iNativeVideoAdListener) {
        //防止没有网络时频繁调用
        if (!NetWorkUtil.isNetAvailable(AdApplication.getApplication())) {
            // The check uses the application context because the layout has not been checked for
            // null yet.
            String errorMsg = "AdManager.addAdViewToContainer() -> 网络不可用";
            AdLogUtils.logError(TAG, errorMsg);
            if (iNativeAdShowListener != null) {
                iNativeAdShowListener.onFail(new ErrorBean(errorMsg, new DefaultContextInfo(null)));
            }
            return;
        }
        // The layout, its context, the wrapper and the wrapper's request must all be present; the
        // error is logged only when a listener is given.
        if (adLayout == null || adLayout.getContext() == null || nativeAdParamWrapper == null || nativeAdParamWrapper.getAdRequestParam() == null) {
            if (iNativeAdShowListener != null) {
                String errorMsg = "AdManager.addAdViewToContainer() -> 参数异常";
                AdLogUtils.logError(TAG, errorMsg);
                iNativeAdShowListener.onFail(new ErrorBean(errorMsg, new DefaultContextInfo(null)));
            }
            return;
        }
        // The video listener may be null and is passed through without a check.
        mAbsAdHandler.addAdViewToContainer(adLayout, nativeAdParamWrapper, iNativeAdShowListener, iNativeVideoAdListener);
    }

    /**
     * 释放原生广告资源
     */
    public void releaseNativeAd() {
        // Forwards to the handler's release with no position; the overload below narrows it to one
        // ad position.
        mAbsAdHandler.releaseNativeAd();
    }

    /**
     * 释放指定广告位的原生广告资源
     */
    public void releaseNativeAd(long adPosition) {
        mAbsAdHandler.releaseNativeAd(adPosition);
    }

    /**
     * 释放Mantle广告资源
     */
    public void releaseMantleAd() {
        mAbsAdHandler.releaseMantleAd();
    }


    /**
     * 注册接受缓存视频广播
     */
    public void registerCacheVideoBroadcast(Activity activity) {
        // This only registers in the main process. Each call unregisters the previous receiver and
        // replaces mMainProcessReceiver. The broadcast comes from the app's other processes, so the
        // receiver is registered with the system, for this app only, not with the process-local
        // LocalBroadcastManager.
        if (activity != null && SysDeviceUtils.isMainProcess()) {
            // Dropping the old receiver first keeps a repeat call from leaving an earlier receiver
            // registered with no field pointing to it.
            unRegisterBroadcastReceiver(activity, mMainProcessReceiver);
            mMainProcessReceiver = new AdMainProcessReceiver();
            IntentFilter intentFilter = new IntentFilter();
            // Only intents with this action reach the receiver, so the sender in other processes
            // has to use the same action string.
            intentFilter.addAction("ad_main_process_action");
            // RECEIVER_NOT_EXPORTED exists from API 33; older versions instead require senders to
            // hold a permission named after the package, and the null handler makes onReceive run
            // on the main thread.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(mMainProcessReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(mMainProcessReceiver, intentFilter, activity.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
        }
    }

    /**
     * 解注册接受缓存视频广播
     */
    public void unRegisterCacheVideoBroadcast(Activity activity) {
        // Skips unregistering when there is no activity, yet the field is still cleared, so a
        // later register will not try to unregister that receiver.
        if (activity != null && mMainProcessReceiver != null) {
            unRegisterBroadcastReceiver(activity, mMainProcessReceiver);
        }
        mMainProcessReceiver = null;
    }

    /**
     * 下载激励视频广告
     * 在非主进程的时候，发送广播，让激励视频的下载在主进程中进行。
     * 需要注册广播和解注册广播，参见{@link #registerCacheVideoBroadcast(Activity activity)}
     */
    public void downloadRewardVideo(Activity activity,
                                    RewardVideoAdRequestParam adRequestParam,
                                    IRewardVideoDownloadListener iRewardVideoDownloadListener) {
        // In the main process the download runs here with the general configuration. Elsewhere
        // only the request and the flag are broadcast to the main process, so this listener gets
        // no callback in that case.
        if (SysDeviceUtils.isMainProcess()) {
            cacheRewardVideo(activity, adRequestParam, false, iRewardVideoDownloadListener);
        } else {
            AdMainProcessUtils.sendCacheVideoBroadCast(activity, adRequestParam, false);
        }
    }

    /**
     * 下载激励视频广告 单书
     * 在非主进程的时候，发送广播，让激励视频的下载在主进程中进行。
     * 需要注册广播和解注册广播，参见{@link #registerCacheVideoBroadcast(Activity activity)}
     */
    public void downloadSingleBookRewardVideo(Activity activity,
                                    RewardVideoAdRequestParam adRequestParam,
                                    IRewardVideoDownloadListener iRewardVideoDownloadListener) {
        // Same split as downloadRewardVideo, but with true, so the main-process path looks
        // configuration up by book id.
        if (SysDeviceUtils.isMainProcess()) {
            cacheRewardVideo(activity, adRequestParam, true, iRewardVideoDownloadListener);
        } else {
            AdMainProcessUtils.sendCacheVideoBroadCast(activity, adRequestParam, true);
        }
    }

    /**
     * 第一步：下载激励广告
     * 第二步：调用此方法展示激励广告
     * <p>
     * 播放激励广告视频，同时跟踪激励广告视频的状态，可以直接在展示的时候调用。
     * 直接使用展示 {@link AdRewardVideoActivity} 来播放视频与跟踪状态。
     */
    public void showRewardVideo(Activity activity,
                                RewardVideoAdRequestParam adRequestParam,
                                IRewardVideoShowListener iRewardVideoShowListener) {
        // A missing or destroyed activity cannot host the video activity; this check and the
        // network check below each end the call with onFail.
        if (activity == null || activity.isDestroyed()) {
            String errorMsg = "AdManager.showRewardVideo() -> activity==null||activity.isDestroyed()";
            AdLogUtils.logError(TAG, errorMsg);
            if (iRewardVideoShowListener != null) {
                iRewardVideoShowListener.onFail(new ErrorBean(errorMsg, new DefaultContextInfo(null)));
            }
            return;
        }

        boolean netAvailable = NetWorkUtil.isNetAvailable(activity);
        if (!netAvailable) {
            // A short toast tells the user about the network before the listener hears the
            // failure.
            AdToast.showToast_Short(activity, activity.getString(R.string.ywad_reward_video_net_error));
            String errorMsg = "AdManager.showRewardVideo() -> 网络不可用";
            AdLogUtils.logError(TAG, errorMsg);
            if (iRewardVideoShowListener != null) {
                iRewardVideoShowListener.onFail(new ErrorBean(errorMsg, new DefaultContextInfo(null)));
            }
            return;
        }
        // The try wraps only the log line, so an exception while building it cannot stop the show.
        try {
            AdLog.i(TAG, "AdManager.showRewardVideo() -> 调用播放激励视频方法，是否是主进程：" + SysDeviceUtils.isMainProcess());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The receiver is registered before the activity is launched, so state broadcasts sent as
        // soon as it starts already find it; false here and true in showSingeleBookRewardVideo are
        // the only difference between the two methods.
        registerRewardVideoCallbackBroadcast(activity, iRewardVideoShowListener);
        AdRewardVideoActivity.launch(activity, adRequestParam, false);
    }
    /**
     * 第一步：下载激励广告
     * 第二步：调用此方法展示激励广告
     * <p>
     * 播放激励广告视频，同时跟踪激励广告视频的状态，可以直接在展示的时候调用。
     * 直接使用展示 {@link AdRewardVideoActivity} 来播放视频与跟踪状态。
     */
    public void showSingeleBookRewardVideo(Activity activity,
                                RewardVideoAdRequestParam adRequestParam,
                                IRewardVideoShowListener iRewardVideoShowListener) {
        // Same steps as showRewardVideo, including its log and error texts, up to the last
        // argument passed to launch.
        if (activity == null || activity.isDestroyed()) {
            String errorMsg = "AdManager.showRewardVideo() -> activity==null||activity.isDestroyed()";
            AdLogUtils.logError(TAG, errorMsg);
            if (iRewardVideoShowListener != null) {
                iRewardVideoShowListener.onFail(new ErrorBean(errorMsg, new DefaultContextInfo(null)));
            }
            return;
        }

        boolean netAvailable = NetWorkUtil.isNetAvailable(activity);
        if (!netAvailable) {
            AdToast.showToast_Short(activity, activity.getString(R.string.ywad_reward_video_net_error));
            String errorMsg = "AdManager.showRewardVideo() -> 网络不可用";
            AdLogUtils.logError(TAG, errorMsg);
            if (iRewardVideoShowListener != null) {
                iRewardVideoShowListener.onFail(new ErrorBean(errorMsg, new DefaultContextInfo(null)));
            }
            return;
        }
        try {
            AdLog.i(TAG, "AdManager.showRewardVideo() -> 调用播放激励视频方法，是否是主进程：" + SysDeviceUtils.isMainProcess());
        } catch (Exception e) {
            e.printStackTrace();
        }
        registerRewardVideoCallbackBroadcast(activity, iRewardVideoShowListener);
        AdRewardVideoActivity.launch(activity, adRequestParam, true);
    }

    /**
     * The file is released first, so an exception while building the log line cannot skip the
     * release.
     */
    public void releaseVideoFile(long adPosition) {
        mAbsAdHandler.releaseVideoFile(adPosition);
        try {
            AdLog.i(TAG, "AdManager.releaseVideoFile() -> 是否是主进程：" + SysDeviceUtils.isMainProcess() + "，adPosition=" + adPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 缓存激励视频
     */
    private void cacheRewardVideo(Activity activity,
                                  RewardVideoAdRequestParam adRequestParam,
                                  boolean useSingleBookConfig,
                                  IRewardVideoDownloadListener iRewardVideoDownloadListener) {

        // Both arguments are required; when called from AdMainProcessReceiver the listener is
        // null, so these failures are only logged there.
        if (activity == null || adRequestParam == null) {
            String errorMsg = "AdManager.cacheRewardVideo()," + "useSingleBookConfig:" + useSingleBookConfig + " -> 请求参数异常";
            AdLogUtils.logError(TAG, errorMsg);
            if (iRewardVideoDownloadListener != null) {
                iRewardVideoDownloadListener.onFail(new ErrorBean(errorMsg, new DefaultContextInfo(null)));
            }
            return;
        }

        if (useSingleBookConfig) {
            // Only a null book id is rejected on this path; an empty one goes on to the lookup.
            if (adRequestParam.getBookId() == null) {
                String errorMsg = "AdManager.cacheRewardVideo(),useSingleBookConfig:" + useSingleBookConfig + " -> bookId 为空";
                AdLogUtils.logError(TAG, errorMsg);
                if (iRewardVideoDownloadListener != null) {
                    iRewardVideoDownloadListener.onFail(new ErrorBean(errorMsg, new DefaultContextInfo(null)));
                }
                return;
            }
            // Returned directly, as in requestSingleBookAdShowData; a missing configuration is
            // reported to the listener but not logged.
            AdPositionBean adPositionBean = AdConfigManager.getInstance().getSingleBookAdConfigData(adRequestParam.getBookId(), adRequestParam.getAdPosition());
            if (adPositionBean == null) {
                String errorMsg = "AdManager.cacheRewardVideo()," + "useSingleBookConfig:" + useSingleBookConfig + " -> adPositionBean为空";
                if (iRewardVideoDownloadListener != null) {
                    iRewardVideoDownloadListener.onFail(new ErrorBean(errorMsg, new DefaultContextInfo(null)));
                }
                return;
            }
            mAbsAdHandler.downloadRewardVideo(activity, adPositionBean, adRequestParam, iRewardVideoDownloadListener);
        } else {
            // General configuration arrives through the listener and goes to the handler as
            // received, with no null check in this method.
            AdConfigManager.getInstance().getAdConfigDataByAdPosition(adRequestParam.getAdPosition(), new IAdPositionsLoadListener() {
                @Override
                public void onSuccess(AdPositionBean adPositionBean) {
                    mAbsAdHandler.downloadRewardVideo(activity, adPositionBean, adRequestParam, iRewardVideoDownloadListener);
                }
            });
        }

    }

    /**
     * 初始化回调
     * 不是初始化的入口，只是处理队列中的回调，包括成功，失败
     */
    @Override
    public void onSuccess() {
        // Each queued callback is taken off the queue and called once, so a later init result
        // does not reach callbacks that were already answered.
        if (mInitCallbacks != null) {
            // Callbacks run on whatever thread called onSuccess, and the queue is empty when the
            // loop ends.
            for (InitCallback callback; (callback = mInitCallbacks.poll()) != null; ) {
                if (callback == null) {
                    continue;
                }
                callback.onSuccess();
            }
        }
    }

    /**
     * Drains the queue the same way as onSuccess, so each queued callback hears one result,
     * success or error, and never both.
     */
    @Override
    public void onError(com.ixlefen.cooperate.adsdk.model.Error errorBean) {
        if (mInitCallbacks != null) {
            for (InitCallback callback; (callback = mInitCallbacks.poll()) != null; ) {
                if (callback == null) {
                    AdLog.e(TAG, "YWMediationAds SDK init failed " + errorBean);
                    continue;
                }
                callback.onError(errorBean);
            }
        }
    }


    /**
     * 注册 激励视频广播
     */
    private void registerRewardVideoCallbackBroadcast(Activity activity,
                                                      IRewardVideoShowListener iRewardVideoShowListener) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        // LocalBroadcastManager delivers only within this process, so the state broadcasts have to
        // be sent from the same process to reach this receiver.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        // Each show unregisters the earlier receiver and registers a new one bound to that call's
        // listener. The field keeps that one, and that is the one the end states unregister.
        unRegisterRewardVideoCallbackBroadcast(activity);
        // The listener is bound to this receiver instance, so later states go to the listener of
        // the most recent show.
        mVideoStateReceiver = new AdRewardVideoBroadcastReceiver(iRewardVideoShowListener);
        // The actions this receiver matches are defined by AdRewardVideoUtils, not here.
        IntentFilter intentFilter = AdRewardVideoUtils.getRewardVideoBroadcastIntentFilter();
        localBroadcastManager.registerReceiver(mVideoStateReceiver, intentFilter);
    }


    /**
     * 解注册 激励视频广播
     */
    private void unRegisterRewardVideoCallbackBroadcast(Context context) {
        // Every terminal state in the receiver ends here; the field is cleared even when nothing
        // was registered.
        if (mVideoStateReceiver != null) {
            unRegisterBroadcastReceiver(context, mVideoStateReceiver);
        }
        mVideoStateReceiver = null;
    }

    /**
     * 解注册广播
     */
    private void unRegisterBroadcastReceiver(Context activity, BroadcastReceiver broadcastReceiver) {
        // A null context or receiver is a no-op, which lets callers pass a field that may not be
        // set yet.
        if (activity == null || broadcastReceiver == null) {
            return;
        }

        try {
            // Any exception while unregistering is swallowed, so teardown carries on. The main
            // process receiver is registered with the system, the others with LocalBroadcastManager.
            if (broadcastReceiver instanceof AdMainProcessReceiver) {
                activity.unregisterReceiver(broadcastReceiver);
            } else {
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns a cache request broadcast from another process into a cacheRewardVideo call in the
     * main process.
     */
    public class AdMainProcessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            AdLog.d(TAG, "Context = " + context);
            // Checked again at delivery, so an instance registered outside the main process does
            // nothing.
            if (!SysDeviceUtils.isMainProcess()) {
                return;
            }
            // Action type 1 is the only one handled; any other value is ignored.
            int actionType = AdMainProcessUtils.getActionType(intent);
            // 1 表示缓存视频
            if (actionType == 1) {
                AdLog.d(TAG, "收到广播，开始缓存视频了。");
                // The parameters arrive as a Parcelable extra, and the single-book flag reads as
                // false when absent, which selects the general configuration.
                RewardVideoAdRequestParam adRequestParam = intent.getParcelableExtra("ad_cache_video_param");
                boolean useSingleBookConfig = intent.getBooleanExtra("AD_CACHE_VIDEO_USE_SINGBOOK_CONFIG", false);
                // The listener is null, so the outcome is only logged; if no activity comes back
                // from the context, or the parameter is missing, cacheRewardVideo stops at its
                // argument check.
                AdManager.this.cacheRewardVideo(ContextUtil.getActivity(context), adRequestParam, useSingleBookConfig,null);
            }
        }
    }

    /**
     * Maps reward video state broadcasts to IRewardVideoShowListener calls for one show. States
     * -1, 4, 5 and 6 end the show by clearing the listener, releasing the video file and
     * unregistering; 1, 2 and 3 only notify.
     */
    public class AdRewardVideoBroadcastReceiver extends BroadcastReceiver {
        private IRewardVideoShowListener mIRewardVideoShowListener;

        public AdRewardVideoBroadcastReceiver(IRewardVideoShowListener iRewardVideoShowListener) {
            this.mIRewardVideoShowListener = iRewardVideoShowListener;
        }

        /**
         * Swaps the listener on a live receiver; with null, later states are not forwarded, though
         * terminal states still release and unregister.
         */
        public void setIRewardVideoShowListener(IRewardVideoShowListener IRewardVideoShowListener) {
            mIRewardVideoShowListener = IRewardVideoShowListener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing state reads as 0, which matches no case, so the broadcast is ignored.
            int videoState = intent.getIntExtra("ad_reward_video_state", 0);
            Serializable serializableExtra = intent.getSerializableExtra("ad_reward_video_param");
            Serializable contextInfoSerializableExtra = intent.getSerializableExtra("ad_reward_video_context_info");
            // -1 is the position given to releaseVideoFile when the request extra is absent or not
            // an AdRequestParam.
            long adPosition = -1;
            if (serializableExtra instanceof AdRequestParam) {
                adPosition = ((AdRequestParam) serializableExtra).getAdPosition();
            }
            // Defaults to a DefaultContextInfo built from null, so listener calls here never
            // receive a null context info.
            AdContextInfo adContextInfo = new DefaultContextInfo(null);
            if (contextInfoSerializableExtra instanceof AdContextInfo) {
                adContextInfo = (AdContextInfo) contextInfoSerializableExtra;
            }
            switch (videoState) {
                // Ends the show with no listener call: the listener is dropped first, then the
                // file is released and the receiver unregistered.
                case -1:
                    // 释放激励视频资源
                    AdLog.i(TAG, "AdManager.AdRewardVideoBroadcastReceiver 收到广播，释放激励视频资源！mIRewardVideoShowListener = " + mIRewardVideoShowListener);
                    mIRewardVideoShowListener = null;
                    releaseVideoFile(adPosition);
                    unRegisterRewardVideoCallbackBroadcast(context);
                    break;
                case 1:
                    AdLog.i(TAG, "AdManager.AdRewardVideoBroadcastReceiver 收到广播，开始播放！");
                    if (mIRewardVideoShowListener != null) {
                        mIRewardVideoShowListener.onShow(adContextInfo);
                    }
                    break;
                // States 5 and 6 differ only in the flag passed to onClose: true for a video
                // played to its end, false for one closed early.
                case 5:
                    AdLog.i(TAG, "AdManager.AdRewardVideoBroadcastReceiver 收到广播，激励视频播放到结束关闭！mIRewardVideoShowListener = " + mIRewardVideoShowListener);
                    if (mIRewardVideoShowListener != null) {
                        // Clearing the listener right after onClose keeps any state that still
                        // arrives from reaching it again.
                        mIRewardVideoShowListener.onClose(true, adContextInfo);
                        mIRewardVideoShowListener = null;
                    }
                    // Release and unregister still run when no listener is set, so a closed video
                    // is cleaned up either way.
                    releaseVideoFile(adPosition);
                    unRegisterRewardVideoCallbackBroadcast(context);
                    break;
                case 6:
                    AdLog.i(TAG, "AdManager.AdRewardVideoBroadcastReceiver 收到广播，激励视频播放没结束就关闭了！mIRewardVideoShowListener = " + mIRewardVideoShowListener);
                    if (mIRewardVideoShowListener != null) {
                        mIRewardVideoShowListener.onClose(false, adContextInfo);
                        mIRewardVideoShowListener = null;
                    }
                    releaseVideoFile(adPosition);
                    unRegisterRewardVideoCallbackBroadcast(context);
                    break;
                // Reward and completion states keep both the listener and the registration, so
                // later states still arrive.
                case 2:
                    AdLog.i(TAG, "AdManager.AdRewardVideoBroadcastReceiver 收到广播，播放到领取奖励！");
                    if (mIRewardVideoShowListener != null) {
                        mIRewardVideoShowListener.onPlayToReward(adContextInfo);
                    }
                    break;
                case 3:
                    AdLog.i(TAG, "AdManager.AdRewardVideoBroadcastReceiver 收到广播，播放完成！");
                    if (mIRewardVideoShowListener != null) {
                        mIRewardVideoShowListener.onPlayComplete(adContextInfo);
                    }
                    break;
                case 4:
                    // A null message becomes an empty string in the ErrorBean, and a missing code
                    // reads as Integer.MIN_VALUE.
                    String errorMsg = intent.getStringExtra("ad_reward_video_error");
                    int errorCode = intent.getIntExtra("ad_reward_video_error_code", Integer.MIN_VALUE);
                    AdLogUtils.logError(TAG, errorMsg);
                    if (mIRewardVideoShowListener != null) {
                        // Built with a default context first, then given the broadcast's context
                        // info so the caller sees the failing show's details.
                        ErrorBean error = new ErrorBean(errorMsg == null ? "" : errorMsg, new DefaultContextInfo(null));
                        error.setErrorCode(errorCode);
                        error.setAdContextInfo(adContextInfo);
                        mIRewardVideoShowListener.onFail(error);
                        mIRewardVideoShowListener = null;
                    }

                    // As with the close states, the failure ends the show: the file is released
                    // and the receiver unregistered whether or not a listener was set.
                    releaseVideoFile(adPosition);
                    unRegisterRewardVideoCallbackBroadcast(context);
                    break;
            }
        }
    }

}
