/*
 * Adapts one ad platform to the SDK's mantle, native, reward-video and splash interfaces; concrete
 * subclasses supply init, tags and platform calls, while this base holds the platform id, app id
 * and per-request load timeouts. A caller arms a timeout with sendAdLoadTimeoutDelay, which stores
 * the platform callback in a shared map under a uuid-plus-layer key and posts a delayed
 * main-thread message. Whichever comes first takes that map entry: removeListener when the
 * platform answers, or the handler when the delay expires, which reports the timeout and fails the
 * listener. Native requests go to nativeAdProcessor, wrapped in listeners that log and report
 * cache hits.
 */
package com.ixlefen.cooperate.adsdk.core.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ixlefen.cooperate.adsdk.core.NativeAdProcessor;
import com.ixlefen.cooperate.adsdk.interf.IAdBaseErrorListener;
import com.ixlefen.cooperate.adsdk.interf.IAdViewGetListener;
import com.ixlefen.cooperate.adsdk.interf.INativeAdShowListener;
import com.ixlefen.cooperate.adsdk.interf.INativeVideoAdListener;
import com.ixlefen.cooperate.adsdk.interf.NativeAdLoadListener;
import com.ixlefen.cooperate.adsdk.interf.abs.AbsNativeDataLoadListener;
import com.ixlefen.cooperate.adsdk.interf.mantlead.MantleAdApi;
import com.ixlefen.cooperate.adsdk.interf.nativead.NativeAdApi;
import com.ixlefen.cooperate.adsdk.interf.rewardvideo.RewardVideoApi;
import com.ixlefen.cooperate.adsdk.interf.splash.SplashAdApi;
import com.ixlefen.cooperate.adsdk.log.AdLog;
import com.ixlefen.cooperate.adsdk.log.AdLogUtils;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdContextInfo;
import com.ixlefen.cooperate.adsdk.model.AdInitParam;
import com.ixlefen.cooperate.adsdk.model.AdOuttimeMsgWrapper;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.ErrorBean;
import com.ixlefen.cooperate.adsdk.model.NativeAdParamWrapper;
import com.ixlefen.cooperate.adsdk.model.request.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.request.NativeAdRequestParam;
import com.ixlefen.cooperate.adsdk.model.wrapper.AbstractAdWrapper;
import com.ixlefen.cooperate.adsdk.util.AdStrategyUtil;
import com.ixlefen.cooperate.adsdk.util.AdStyleUtils;
import com.ixlefen.cooperate.adsdk.util.RequestUtils;
import com.ixlefen.cooperate.adsdk.util.TimeoutUtil;
import com.ixlefen.cooperate.adsdk.util.statistics.AdReportUtil;
import com.ixlefen.cooperate.adsdk.util.statistics.NativeAdReportUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告核心管理类,所有的广告厂商特定由此类，派生子类开始
 */
public abstract class AbsAdAdapter implements MantleAdApi, NativeAdApi, RewardVideoApi, SplashAdApi {

    /**
     * Platform code passed to the constructor and only read back through getPlatform.
     */
    private int mPlatform;
    private String mAppId;

    /**
     * 自渲染广告处理器
     */
    protected NativeAdProcessor nativeAdProcessor;
    /**
     * 收集各层级联盟回调接口的map，key值为广告请求唯一标识+层级。
     * 主要用于超时后，在没有收到联盟回调的情况下回调超时失败
     */
    private volatile ConcurrentHashMap<String, IAdBaseErrorListener> mNativeDataListenerMap = new ConcurrentHashMap<>();

    /**
     * 〈超时处理〉<br>
     * 〈广告加载超时处理〉
     */
    private Handler mLoadAdTimeoutHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        // Runs on the main looper, so timeout handling is serialized with other main-thread work;
        // only messages with what 10000 are handled here, and anything else returns false to the
        // default handling.
        @Override
        public boolean handleMessage(Message msg) {
            // 10000：广告加载超时消息
            if (msg.what == 10000) {
                // Any other payload type is logged and dropped, yet the message still counts as
                // handled because the outer branch returns true.
                if (msg.obj instanceof AdOuttimeMsgWrapper) {

                    AdOuttimeMsgWrapper adOuttimeMsgWrapper = (AdOuttimeMsgWrapper) msg.obj;
                    String uuid = adOuttimeMsgWrapper.getUuid();
                    String adCategory = adOuttimeMsgWrapper.getAdCategory();
                    // The id comes from the position bean, so a wrapper built without one would
                    // throw here; sendAdLoadTimeoutDelay never posts such a wrapper because it
                    // checks adPositionBean for null first.
                    long strategyId = adOuttimeMsgWrapper.getAdPositionBean().getId();
                    AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean = adOuttimeMsgWrapper.getStrategyBean();

                    // The layer index and the configured delay travel inside the wrapper so the
                    // key and the report match the values used when the timer was armed.
                    int requestLayerIndex = adOuttimeMsgWrapper.getIndex();
                    long timeOutDelay = adOuttimeMsgWrapper.getSingleLevelTimeOutValue();
                    if (!TextUtils.isEmpty(uuid)) {
                        /**
                         * 数据回调给用户
                         */
                        IAdBaseErrorListener mIAbsDataLoadListener = mNativeDataListenerMap.remove(getUniqueRequestId(uuid, requestLayerIndex));
                        // remove, not get, makes the timeout and removeListener mutually
                        // exclusive: the ConcurrentHashMap hands the listener to just one of them.
                        // For example, with uuid "u" and layer 1, if the platform answered first
                        // through removeListener("u", 1), this lookup returns null and the else
                        // branch only logs.
                        if (mIAbsDataLoadListener != null) {
                            // A new formatter is built for each timeout, so no formatter instance
                            // is shared between threads.
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                            Date now = new Date();
                            String errorMsg = getTAG() + ".outtimeMsg -> 请求广告超时了" +
                                    ",uuid=" + uuid +
                                    ",层级：" + requestLayerIndex +
                                    ",time=" + sdf.format(now);

                            AdLog.i(getTimeOutTag(), errorMsg);
                            // 超时上报
                            Map<String, String> extra = new HashMap<>();
                            // The failure-reason entry for this report carries the fixed value "2"
                            // on this timeout path.
                            extra.put("ywad_failed_reason", String.valueOf(2));
                            // The answer report is sent with success false and the configured
                            // delay as the elapsed time, ahead of the listener callback.
                            AdReportUtil.doAnswerReport(adOuttimeMsgWrapper.getAdRequestParam(), adOuttimeMsgWrapper.getAdPositionBean(),
                                    strategyBean, adCategory, timeOutDelay, false, requestLayerIndex, extra);
                            AdLogUtils.logStrategy(getTimeOutTag(), "handle MSG_WHAT_LOAD_AD_TIMEOUT ,uuid：" + uuid + ",层级：" + requestLayerIndex + ",取到对应的listener，上报超时", strategyId, adOuttimeMsgWrapper.getStrategyBean());
                            // The error carries subclass context info for the strategy; with the
                            // base getContextInfo this is null.
                            mIAbsDataLoadListener.onFail(new ErrorBean(errorMsg, getContextInfo(strategyBean)));
                        } else {
                            // A missing entry means the platform already called back and
                            // removeListener took the listener, so nothing is reported or failed
                            // here.
                            AdLogUtils.logStrategy(getTimeOutTag(), "handle MSG_WHAT_LOAD_AD_TIMEOUT ,uuid：" + uuid + ",层级：" + requestLayerIndex + ",没有取到对应的listener,表明超时前sdk已经返回了", strategyId, adOuttimeMsgWrapper.getStrategyBean());
                        }
                    } else {
                        AdLog.e(getTimeOutTag(), "handle MSG_WHAT_LOAD_AD_TIMEOUT ,uuid 为空");
                    }
                } else {
                    AdLog.e(getTimeOutTag(), "handle MSG_WHAT_LOAD_AD_TIMEOUT ,msg.obj 不是 AdOuttimeMsgWrapper的实例");
                }
                // Returning true marks the timeout message consumed, even when uuid was empty or
                // the payload was of the wrong type.
                return true;
            }
            return false;
        }
    });

    /**
     * The handler and the listener map are created by field initializers before this body runs.
     * Null context or empty appId throws IllegalArgumentException before any state is stored.
     */
    public AbsAdAdapter(Context context, int platform, String appId) {
        if (context == null) {
            throw new IllegalArgumentException("AbsAdManager.init() -> 初始化广告库异常：context==null");
        }
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("AbsAdManager.init() -> platform = " + platform + "的广告平台，appId为空");
        }
        mPlatform = platform;
        mAppId = appId;
        // init is called from the base constructor, so a subclass's own field initializers have
        // not yet run when its init executes; anything it sets there can be overwritten once the
        // subclass constructor body continues.
        init(context);
    }

    public abstract String getTAG();

    /**
     * 广告库初始化
     *
     * @param context 上下文
     */
    public abstract void init(Context context);

    /**
     * 更新初始化参数
     *
     * @param p
     */
    public abstract void updateInitParam(AdInitParam p);

    public abstract void setPrivacyConsent(boolean isPrivacy);

    public abstract void setPersonalRecommendationConsent(boolean isRecommended);

    /**
     * Delegates to TimeoutUtil, which picks the timeout from the strategy properties or falls back
     * to defTimeOut.
     */
    public long getTimeOutDelay(AdConfigDataResponse.StrategyProperties adProperty, long defTimeOut) {
        return TimeoutUtil.getTimeOutDelay(adProperty, defTimeOut);
    }

    /**
     * 〈超时处理〉<br>
     * 〈向广告界面返回广告加载超时的数据〉
     *
     * @param adRequestParam    请求参数
     * @param adPositionBean    平台广告位实体
     * @param strategyBean      策略实体
     * @param index             层级
     * @param iAbsDataLoadListener 对应联盟的回调
     * @param adCategory        广告类别
     * @param timeOutDelay      超时配置时长
     */
    public void sendAdLoadTimeoutDelay(AdRequestParam adRequestParam, AdConfigDataResponse.AdPositionBean adPositionBean, AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, int index, IAdBaseErrorListener iAbsDataLoadListener, String adCategory, long timeOutDelay) {
        // The request uuid, position bean and strategy bean are all required; if any is missing,
        // nothing is registered and no timer is posted, so the listener will never receive a
        // timeout failure.
        if (adRequestParam != null && !TextUtils.isEmpty(adRequestParam.getUuid()) && adPositionBean != null && strategyBean != null) {
            String uuid = adRequestParam.getUuid();
            long adPosition = adRequestParam.getAdPosition();

            AdLog.d(getTimeOutTag(), getClass().getSimpleName() + ".outtimeMsg -> 开始请求广告，当前广告位：" + adPosition + "，广告唯一标识=" + uuid + ",当前层级：" + index + "，超时时间=" + timeOutDelay);
            //缓存联盟广告数据回调接口，超时后回调失败给用户
            mNativeDataListenerMap.put(getUniqueRequestId(uuid, index), iAbsDataLoadListener);
            // obtainMessage binds the message to this handler, which sendMessageDelayed needs to
            // route it back to handleMessage.
            Message msg = mLoadAdTimeoutHandler.obtainMessage();
            // 10000：广告加载超时消息
            msg.what = 10000;
            msg.obj = new AdOuttimeMsgWrapper(uuid, adRequestParam, adPositionBean, strategyBean, adCategory, index, timeOutDelay);
            // The delay is in milliseconds; a zero or negative value makes the message due at
            // once.
            mLoadAdTimeoutHandler.sendMessageDelayed(msg, timeOutDelay);
        } else {
            AdLog.e(getTimeOutTag(), "sendNativeAdLoadTimeoutDelay,参数异常");
        }
    }

    /**
     * 〈超时处理〉<br>
     * 〈获取对应联盟唯一的回调接口IAbsDataLoadListener，
     * 获取到就移除，用于判断联盟sdk是否已经回调接口〉
     *
     * @param uuid  工具类生成的uuid
     * @param index 层级
     * @return IAbsDataLoadListener
     */
    public IAdBaseErrorListener removeListener(String uuid, int index) {
        // Platform callbacks should call this before answering: a non-null result means the
        // timeout has not fired and the caller still owns the listener, and null means the timeout
        // already failed it. The queued message is left in place and, when it runs, finds no
        // entry.
        IAdBaseErrorListener iAbsDataLoadListener = mNativeDataListenerMap.remove(getUniqueRequestId(uuid, index));
        String tip;
        if (iAbsDataLoadListener == null) {
            tip = "iAbsDataLoadListener==null";
        } else {
            tip = "remove successful";
        }
        String msg = getClass().getSimpleName() + ".outtimeMsg -> 收到sdk回调或已到达超时时间，广告" +
                "唯一标识=" + uuid + "，" + tip;
        AdLog.d(getTimeOutTag(), msg);
        return iAbsDataLoadListener;
    }

    /**
     * A fixed suffix on the subclass tag keeps all single-layer timeout logs under one tag.
     */
    private String getTimeOutTag() {
        return getTAG() + ".timeout.single";
    }

    /**
     * 〈超时处理〉<br>
     * 〈获取广告请求的唯一标识〉
     *
     * @param uuid  工具类生成的uuid
     * @param index 层级
     * @return 唯一标识
     */
    public static String getUniqueRequestId(String uuid, int index) {
        // The key format comes from RequestUtils; this method and the handler build keys the same
        // way, so one uuid and layer give one map entry.
        return RequestUtils.getUniqueRequestId(uuid, index, false);
    }

    /** The adapter's native ad processor, which also bids for it. */
    public NativeAdProcessor getNativeAdProcessor() {
        // Returns the protected field that subclasses assign; it is null until one does, and every
        // native method below dereferences it without a check.
        return nativeAdProcessor;
    }

    public int getPlatform() {
        return mPlatform;
    }

    public String getAppId() {
        return mAppId;
    }

    //提供广告上下文信息，默认为空
    protected AdContextInfo getContextInfo(AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean) {
        return null;
    }

    @Override
    public boolean isNative(AdSelectStrategyBean adSelectStrategyBean) {
        // Native status is decided only by the style of the selected strategy, and
        // requestAdShowData branches on this.
        return AdStyleUtils.isNativeStyle(adSelectStrategyBean);
    }

    @Deprecated
    @Override
    public void requestAdShowData(Context context, NativeAdParamWrapper adParamWrapper, final AbsNativeDataLoadListener iAbsDataLoadListener) {
        AdRequestParam adParam;
        if (adParamWrapper == null) {
            if (iAbsDataLoadListener != null) {
                iAbsDataLoadListener.onFail(new ErrorBean(getTAG() + ".requestAdShowData() -> 请求参数异常,adParamWrapper == null", getContextInfo(null)));
            }
            return;
        }
        adParam = adParamWrapper.getAdRequestParam();
        if (adParam == null) {
            if (iAbsDataLoadListener != null) {
                iAbsDataLoadListener.onFail(new ErrorBean(getTAG() + ".requestAdShowData() -> 请求参数异常,adParamWrapper.getAdRequestParam() == null", getContextInfo(null)));
            }
            return;
        }


        // The strategy is validated before its selected strategy and position bean are read below,
        // so those getters can be used without further null checks.
        if (!AdStrategyUtil.isAdSelectStrategyLegal(adParamWrapper.getAdSelectStrategyBean())) {
            if (iAbsDataLoadListener != null) {
                iAbsDataLoadListener.onFail(new ErrorBean(getTAG() + ".requestAdShowData() -> 请求参数异常,AdSelectStrategy invalid.", getContextInfo(null)));
            }
            return;
        }
        AdSelectStrategyBean adSelectStrategyBean = adParamWrapper.getAdSelectStrategyBean();
        final AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean = adSelectStrategyBean.getSelectedStrategy();
        final AdConfigDataResponse.AdPositionBean adPositionBean = adSelectStrategyBean.getAdPositionBean();
        final int index = adSelectStrategyBean.getCurrentIndex();
        // The logged ad position is the position bean's id, not the request's ad position used in
        // requestNativeAd.
        final long adPosition = adSelectStrategyBean.getAdPositionBean().getId();
        final String position = strategyBean.getPosition();
        final float price = strategyBean.getPrice();

        if (isNative(adSelectStrategyBean)) {
            AdLogUtils.logInfo(getTAG(), "业务广告位:" + adPosition + ",requestAdShowData(),获取Native广告 -> start",
                    adSelectStrategyBean, strategyBean);
            //清除无效的缓存
            nativeAdProcessor.clearInvalidCache(adPositionBean);
            AdLog.i(getTAG(), "业务侧广告位：" + adPosition
                    + ",联盟id:" + position
                    + ",价格：" + price
                    + "，自渲染广告图片缓存剩余个数："
                    + nativeAdProcessor.getImageCacheCount(adPositionBean, strategyBean));
            AdLog.i(getTAG(), "业务侧广告位：" + adPosition
                    + ",联盟id:" + position
                    + ",价格：" + price
                    + "，自渲染广告视频缓存剩余个数："
                    + nativeAdProcessor.getVideoCacheCount(adPositionBean, strategyBean));
            // The wrapping listener adds logging and a cache-use report, then passes success or
            // failure unchanged to the caller's listener, if any.
            nativeAdProcessor.requestAdShowData(context, adParamWrapper, new AbsNativeDataLoadListener() {
                @Override
                public void onLoadSuccess(boolean isUseCache, AdSelectStrategyBean adSelectStrategyBean) {
                    if (isUseCache) {
                        AdLogUtils.logInfo(AbsAdAdapter.this.getTAG(), "获取Native广告成功 -> 使用缓存，业务广告位:" + adPosition + ",联盟id:" + position, adSelectStrategyBean, strategyBean);
                        // Cache hits are reported with type "3" and the layer index taken from the
                        // strategy selection when the request started.
                        NativeAdReportUtils.doUseCacheReport(adParamWrapper.getAdRequestParam(), adSelectStrategyBean.getAdPositionBean(), strategyBean, "3",
                                index, null);
                    } else {
                        AdLogUtils.logInfo(AbsAdAdapter.this.getTAG(), "获取Native广告成功 -> 网络数据，业务广告位:" + adPosition + ",联盟id:" + position, adSelectStrategyBean, strategyBean);
                    }
                    if (iAbsDataLoadListener != null) {
                        iAbsDataLoadListener.onLoadSuccess(isUseCache, adSelectStrategyBean);
                    }
                }

                @Override
                public void onFail(ErrorBean errorBean) {
                    if (iAbsDataLoadListener != null) {
                        iAbsDataLoadListener.onFail(errorBean);
                    }
                }
            });
        } else {  //不是原生广告位
            // A non-native position fails at once without touching the processor or its cache.
            if (iAbsDataLoadListener != null) {
                iAbsDataLoadListener.onFail(new ErrorBean("业务广告位:" + adPosition + ",requestAdShowData() -> 广告位非原生",
                        getContextInfo(null)));
            }
        }
    }

    @Override
    public void requestNativeAd(Context context, NativeAdRequestParam requestParam,
                                AdConfigDataResponse.AdPositionBean adPositionBean,
                                AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                                NativeAdLoadListener listener) {
        // adPositionBean is not checked here and goes to the processor as it is; failures here use
        // code 1104.
        if (context == null || requestParam == null || strategyBean == null) {
            if (listener != null) {
                listener.onFail(new ErrorBean(1104, "参数异常", getContextInfo(null)));
            }
            return;
        }

        // These values are captured as finals so the anonymous listener below can log them after
        // the asynchronous load finishes.
        final long adPosition = requestParam.getAdPosition();
        final String position = strategyBean.getPosition();
        final float price = strategyBean.getPrice();
        AdLogUtils.logInfo(getTAG(), "业务广告位:" + adPosition + ",获取Native广告 -> start",
                adPositionBean, strategyBean);
        //清除无效的缓存
        nativeAdProcessor.clearInvalidCache(adPositionBean);
        AdLog.i(getTAG(), "业务侧广告位：" + adPosition
                + ",联盟id:" + position
                + ",价格：" + price
                + "，自渲染广告图片缓存剩余个数："
                + nativeAdProcessor.getImageCacheCount(adPositionBean, strategyBean));
        AdLog.i(getTAG(), "业务侧广告位：" + adPosition
                + ",联盟id:" + position
                + ",价格：" + price
                + "，自渲染广告视频缓存剩余个数："
                + nativeAdProcessor.getVideoCacheCount(adPositionBean, strategyBean));

        // Same wrapping as requestAdShowData, except the cache-use report takes its layer from the
        // strategy's group index.
        nativeAdProcessor.requestNativeAd(context, requestParam, adPositionBean, strategyBean, new NativeAdLoadListener() {
            @Override
            public void onSuccess(boolean isUseCache, AbstractAdWrapper wrapper) {
                if (isUseCache) {
                    AdLogUtils.logInfo(getTAG(), "获取Native广告成功 -> 使用缓存，业务广告位:" + adPosition + ",联盟id:" + position, adPositionBean, strategyBean);
                    NativeAdReportUtils.doUseCacheReport(requestParam, adPositionBean, strategyBean, "3",
                            strategyBean.getGroupIndex(), null);
                } else {
                    AdLogUtils.logInfo(getTAG(), "获取Native广告成功 -> 网络数据，业务广告位:" + adPosition + ",联盟id:" + position, adPositionBean, strategyBean);
                }
                if (listener != null) {
                    listener.onSuccess(isUseCache, wrapper);
                }
            }

            @Override
            public void onFail(ErrorBean errorBean) {
                if (listener != null) {
                    listener.onFail(errorBean);
                }
            }
        });
    }

    @Override
    public void add2Cache(AdRequestParam adRequestParam, AdConfigDataResponse.AdPositionBean adPositionBean, AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, List<? extends AbstractAdWrapper> cacheWrappers) {
        // Cached wrappers are stored by the native processor under the position and strategy
        // given.
        nativeAdProcessor.add2Cache(adRequestParam, adPositionBean, strategyBean, cacheWrappers);
    }

    @Deprecated
    @Override
    public void getClickAdViewShow(Context context, NativeAdParamWrapper param, IAdViewGetListener iAdViewGetListener, INativeAdShowListener iNativeAdShowListener, INativeVideoAdListener iNativeVideoAdListener) {
        // Delegates fully to the processor, which supplies the view and the show and video
        // callbacks.
        nativeAdProcessor.getClickAdViewShow(context, param, iAdViewGetListener, iNativeAdShowListener, iNativeVideoAdListener);
    }

    @Override
    public void renderNativeAd(Context context, NativeAdRequestParam requestParam,
                               AdConfigDataResponse.AdPositionBean adPositionBean,
                               AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                               AdvBean advBean,
                               IAdViewGetListener iAdViewGetListener,
                               INativeAdShowListener iNativeAdShowListener,
                               INativeVideoAdListener iNativeVideoAdListener) {
        // Rendering is done by the processor; this adapter adds no checks or logging around it.
        nativeAdProcessor.renderNativeAd(context, requestParam, adPositionBean, strategyBean, advBean, iAdViewGetListener, iNativeAdShowListener, iNativeVideoAdListener);
    }

    @Override
    public void releaseNativeAd() {
        // Clears every native cache in the processor; the log line is written after the clear
        // returns.
        nativeAdProcessor.releaseNativeAd();
        AdLog.i(getTAG(), "自渲染广告的所有缓存已清空");
    }

    @Override
    public void releaseNativeAd(long adPosition) {
        // Clears only the cache for one business ad position, leaving other positions' native ads
        // in place.
        nativeAdProcessor.releaseNativeAd(adPosition);
        AdLog.i(getTAG(), "业务侧广告位：" + adPosition + "对应的自渲染广告缓存已清空");
    }

    /**
     * Releases mantle, then native, then splash ads in that order; the context argument is not
     * used in the method body.
     */
    public void releaseAdSdk(Context context) {
        //清除幔帐广告
        releaseMantleAd();
        //清除自渲染广告
        releaseNativeAd();
        releaseSplashAd();
    }
}
