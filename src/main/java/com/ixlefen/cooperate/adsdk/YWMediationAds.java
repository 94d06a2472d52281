/*
 * Static entry point of the ad SDK. Both init overloads reject a null context or configuration,
 * copy the debug flag into AdDebug, then hand off to the AdManager singleton, either blocking or
 * with a callback. The setters write global fields on AppInfo that callers may update after init.
 * The two consent setters also forward the value to AdManager, and isInit reports the state held
 * by InitImp.
 */
package com.ixlefen.cooperate.adsdk;

import android.content.Context;

import com.ixlefen.cooperate.adsdk.core.AdManager;
import com.ixlefen.cooperate.adsdk.core.InitImp;
import com.ixlefen.cooperate.adsdk.log.AdLog;
import com.ixlefen.cooperate.adsdk.util.AppInfo;
import com.ixlefen.cooperate.adsdk.util.Preconditions;
import com.ixlefen.cooperate.adsdk.util.debug.AdDebug;

/**
 * sdk入口
 */
public final class YWMediationAds {

    private final static String TAG = "YWAD.YWMediationAds";

    /**
     * 初始化SDK 同步初始化接口
     */
    public static void init(Context context, InitConfiguration initConfiguration) {
        Preconditions.checkNotNull(context, true);
        Preconditions.checkNotNull(initConfiguration, true);
        // Set before initSync runs, so the debug flag is already in effect while initialization is
        // in progress.
        AdDebug.isDebug = initConfiguration.isDebug();
        AdManager.getInstance().initSync(context, initConfiguration);
    }

    /**
     * 初始化SDK 异步初始化接口
     * 如果从{@link #isInit()}方法
     * 获取到SDK尚未初始化，请重试或者使用该接口进行初始化
     *
     * @param context           application context
     * @param initConfiguration 相关数据回调配置
     * @param callback          初始化回调
     */
    public static void init(Context context, InitConfiguration initConfiguration, InitCallback callback) {
        Preconditions.checkNotNull(context, true);
        Preconditions.checkNotNull(initConfiguration, true);
        AdDebug.isDebug = initConfiguration.isDebug();
        // The callback is passed on as given; unlike context and configuration, it is not
        // null-checked here.
        AdManager.getInstance().initAsync(context, initConfiguration, callback);
    }

    /**
     * 是否初始化SDK
     *
     * @return 是否初始化
     */
    public static boolean isInit() {
        return InitImp.isInit();
    }

    /**
     * 设置qimei
     * 初始化时QIMEI未获取到时，提供二次设置入口
     */
    public static void setQIMEI(String qimei){
        // A plain static write with no null or empty check, so a later call simply replaces the
        // earlier value.
        AppInfo.QIMEI = qimei;
    }

    /**
     * 设置QIMEINew
     * 初始化时QIMEINew未获取到时，提供二次设置入口
     */
    public static void setQIMEINew(String qIMEINew) {
        AppInfo.QIMEI_NEW = qIMEINew;
    }
    /**
     * 设置oaid
     * 可以在业务层获取后重新使用该方法设置
     *
     * @param oaid 调用者获取到的oaid值
     */
    public static void setOaid(String oaid) {
        AppInfo.OAID = oaid;
    }

    /**
     * 设置ua
     *
     * @param userAgent 调用者获取到的ua值
     */
    public static void setUserAgent(String userAgent) {
        AppInfo.USER_AGENT = userAgent;
    }

    /**
     * 使用方传过来的是否是青少年模式
     *
     * @param youngMode 是否处于青少年模式，true：处于，false：不处于
     */
    public static void setYoungMode(boolean youngMode) {
        // Logged before the assignment, so the log records each request even when the value is
        // unchanged.
        AdLog.i(TAG, "设置是否处于青少年模式：" + youngMode);
        AppInfo.YOUNG_MODE = youngMode;
    }

    /**
     * 使用方传过来是否试用模式
     *
     * @param trialMode 是否处于试用模式，true：处于，false：不处于
     */
    public static void setTrialMode(boolean trialMode) {
        AdLog.i(TAG, "设置是否处于试用模式：" + trialMode);
        AppInfo.TRIAL_MODE = trialMode;
    }

    /**
     * 是否同意获取隐私信息
     *
     * @param consent 是否同意，同意设置为true
     */
    public static void setPrivacyConsent(boolean consent) {
        AdLog.i(TAG, "设置是否同意获取隐私信息：" + consent);
        AppInfo.PRIVACY_CONSENT = consent;
        // Unlike the mode setters, which only store their flag, this one also pushes the new value
        // to AdManager so it takes effect beyond AppInfo.
        AdManager.getInstance().setPrivacyConsent(consent);
    }

    /**
     * 是否同意个性化推荐
     *
     * @param Consent 是否同意，同意设置为true
     */
    public static void setPersonalRecommendationConsent(boolean Consent) {
        AdLog.i(TAG, "设置是否同意个性化推荐：" + Consent);
        AppInfo.PERSONAL_RECOMMENDATION_CONSENT = Consent;
        // Both stored and forwarded to AdManager, in the same way as the privacy consent setter
        // above.
        AdManager.getInstance().setPersonalRecommendationConsent(Consent);
    }

    /**
     * 获取广告SDK版本
     */
    public static String getSDKVersion() {
        // A fixed literal, so it must be changed by hand whenever the SDK version changes.
        return "2.0.2.10";
    }
}
