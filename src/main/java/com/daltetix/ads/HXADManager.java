/*
 * Wraps the mediation ad SDK as a process-wide singleton that initializes it, shows splash,
 * reward-video and in-reader native ads, and keeps server ad configuration in Hawk storage.
 * Configuration moves in one direction. loadBusinessAdConfig and getBookAdConfig fetch JSON
 * through HXAdUtlis and pick entries by numeric id out of the "positions" and "operations" arrays.
 * The splash and sign-video parts are saved as raw JSON text under fixed Hawk keys. The check
 * methods (isColdShowAD, isHotStartShowAD, getBackGroundTime, isShowOperateAd) parse that text
 * again on every call to decide whether an ad should appear. The nativeAd field is the only
 * mutable instance state: loadInsertAd replaces it and releaseAd frees it. Teenager mode blocks
 * reward ads and forces both personalization getters to false.
 */
package com.daltetix.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welvitec.framework.RunTimeManager;
import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.readerengine.ads.BookAdConfigModel;
import com.jaltelio.QDReader.readerengine.view.ad.QRAdStyleType;
import com.jaltelio.QDReader.readerengine.view.ad.style.QRDataItemExternalAdvBuilder;
import com.daltetix.R;
import com.daltetix.flutter.mixstack.HxFlutterManager;
import com.daltetix.login.teenager.TeenagerManager;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.SplashActivity;
import com.daltetix.util.DateTimeUtil;
import com.ixlefen.cooperate.adsdk.InitConfiguration;
import com.ixlefen.cooperate.adsdk.YWMediationAds;
import com.ixlefen.cooperate.adsdk.config.LoadBookAdConfigParams;
import com.ixlefen.cooperate.adsdk.config.LoadConfigParams;
import com.ixlefen.cooperate.adsdk.core.AdManager;
import com.ixlefen.cooperate.adsdk.core.ad.NativeAd;
import com.ixlefen.cooperate.adsdk.core.ad.NativeAdConfig;
import com.ixlefen.cooperate.adsdk.core.config.AdConfig;
import com.ixlefen.cooperate.adsdk.interf.IAdDataLoadListener;
import com.ixlefen.cooperate.adsdk.interf.IAdRequestConfigCallback;
import com.ixlefen.cooperate.adsdk.interf.IRewardVideoDownloadListener;
import com.ixlefen.cooperate.adsdk.interf.IRewardVideoShowListener;
import com.ixlefen.cooperate.adsdk.interf.ISplashAdShowListener;
import com.ixlefen.cooperate.adsdk.model.AdPlatformBean;
import com.ixlefen.cooperate.adsdk.model.AdSplashAdWrapper;
import com.ixlefen.cooperate.adsdk.model.ErrorBean;
import com.ixlefen.cooperate.adsdk.model.request.NativeAdRequestParam;
import com.ixlefen.cooperate.adsdk.model.request.RewardVideoAdRequestParam;
import com.ixlefen.cooperate.adsdk.model.request.SplashAdRequestParam;
import com.ixlefen.cooperate.adsdk.view.AdLayout;
import com.ixlefen.readx.floatwindow.ActivityManager;

import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HXADManager {
    static HXADManager instance;
    public static final long POSITION_SPLASH = 1;//开屏
    public static final long POSITION_INCENTIVE_AD = 2;//激励
    /**
     * Ids 3 and 5 are the reader insert positions, and getBookAdConfig also reads id + 1 (4 and 6)
     * as the matching bottom-banner configs.
     */
    public static final int POSITION_INSERT_FREE_AD = 3;//插槽视频-自有广告
    public static final int POSITION_INSERT_PAID_AD = 5;//插槽视频-付费广告
    /**
     * Passed to the SDK in initAd as the app id of the AdPlatformBean with platform type 4.
     */
    public static final String AD_GDT_APPID = "YOUR_GDT_APP_ID";
    public static String TAG = "HXADManager";
    /**
     * At most one native ad is held at a time; loadInsertAd releases the old one before creating a
     * new one, and releaseAd frees it and sets the field to null.
     */
    private NativeAd nativeAd;

    /**
     * Created lazily on the first call; because the constructor is private, this is the only way
     * to get the instance.
     */
    public static HXADManager getInstance() {
        if (instance == null) {
            instance = new HXADManager();
        }
        return instance;
    }

    private HXADManager() {
    }

    /**
     * Builds the SDK configuration from the local adapter classes for log, image loading, stats,
     * toast, user and app info, and sets the environment code from getEnvironment.
     */
    public void initAd(Application application) {
        List<AdPlatformBean> adPlatformBeanList = new ArrayList<>();
        adPlatformBeanList.add(new AdPlatformBean(4, AD_GDT_APPID));
        InitConfiguration config = new InitConfiguration.Builder()
                .setLogImp(new QRAdLog())
                .setImageloaderImp(new QRAdImageloader())
                .setStatImp(new QRAdStat())
                .setToastImp(new QRAdToast())
                .setUserInfo(new QRUserInfo())
                .setAppInfo(new QRAppInfo())
                .setEnvironment(getEnvironment())
                .setAdPlatformBeanList(adPlatformBeanList)
                .setDebug(false)
                .build();
        // Both privacy queries report back through MethodChannel callbacks, so SDK init below does
        // not wait for their answers; ad consent is pushed to the SDK separately once the Flutter
        // side replies.
        initIndividualizeAdvertisement();
        initIndividualizeRecommend();
        YWMediationAds.init(application, config);

    }

    /**
     * Maps the Host type to the SDK environment code: 0 gives 2, 2 gives 3, 3 gives 1, and any
     * other value, including 1, falls back to 2.
     */
    private int getEnvironment() {
        switch (Host.getType()) {
            case 0:
                return 2;
            case 2:
                return 3;
            case 3:
                return 1;
            default:
                return 2;
        }
    }


    /**
     * Reads the personalized-recommendation switch from the Flutter side; a reply of 1 stores true
     * and any other integer stores false, while a null reply stores nothing, so the getter keeps
     * its default of true.
     */
    private void initIndividualizeRecommend() {
        HxFlutterManager.getInstance().sendFlutterMessage("app.channel", "/privacy/individualizeRecommend", null, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                if (result != null) {
                    try {
                        // If the reply is not an Integer, the cast throws; the exception is logged
                        // and nothing is saved.
                        int isSwitch = (int) result;
                        saveIndividualizeRecommend(isSwitch == 1);
                    } catch (Exception e) {
                        CosXLog.e(TAG, "initAd sendFlutterMessage Individualize_Recommend success: " + Log.getStackTraceString(e));
                    }
                }
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                CosXLog.e(TAG, "initAd sendFlutterMessage Individualize_Recommend error code: " + errorCode);
            }

            @Override
            public void notImplemented() {

            }
        });
    }

    /**
     * Same query pattern as initIndividualizeRecommend, but for ad personalization, and the
     * outcome is also handed to the SDK.
     */
    private void initIndividualizeAdvertisement() {
        HxFlutterManager.getInstance().sendFlutterMessage("app.channel", "/privacy/individualizeAdvertisement", null, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                if (result != null) {
                    try {
                        int isSwitch = (int) result;
                        saveIndividualizeAdvertisement(isSwitch == 1);
                        // Reads the value back through the getter instead of passing isSwitch, so
                        // teenager mode sends false to the SDK even when the Flutter switch is 1.
                        YWMediationAds.setPersonalRecommendationConsent(getIndividualizeAdvertisement());
                    } catch (Exception e) {
                        CosXLog.e(TAG, "initAd sendFlutterMessage Individualize_Advertisement success: " + Log.getStackTraceString(e));
                    }
                }
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                CosXLog.e(TAG, "initAd sendFlutterMessage Individualize_Advertisement error code: " + errorCode);
            }

            @Override
            public void notImplemented() {

            }
        });
    }


    /**
     * 加载开屏广告
     *
     * @param activity         目标Activity
     * @param adLayout         自定义广告布局
     * @param adContainer      广告展示ViewGroup
     * @param skipContainer    跳过按钮区域
     * @param adShowListener   广告处理事件回调
     */
    public void loadSplashAd(Activity activity,
                             AdLayout adLayout,
                             View adContainer,
                             View skipContainer,
                             ISplashAdShowListener adShowListener) {

        // The wrapper bundles everything the SDK needs to render the splash: layout, container,
        // skip button area, a logo overlay and a preload label.
        AdSplashAdWrapper adSplashAdWrapper = new AdSplashAdWrapper(adLayout, adContainer);
        adSplashAdWrapper.setSkipView(skipContainer);
        adSplashAdWrapper.setDefaultAdLogoView(initAdLogoView(activity));
        adSplashAdWrapper.setPreloadView(initPreloadView(activity));

        // Splash uses position 1 with an empty pass-through map; results reach the caller only
        // through adShowListener.
        SplashAdRequestParam splashAdRequestParam = new SplashAdRequestParam(POSITION_SPLASH);
        splashAdRequestParam.setPassThroughMap(new HashMap<String, String>());
        AdManager.getInstance().showSplashAd(splashAdRequestParam, adSplashAdWrapper, adShowListener);
    }

    /**
     * Places a 22x10 dp marker image at the bottom-right of a RelativeLayout, 7 dp above the
     * bottom edge.
     */
    private View initAdLogoView(Context context) {
        ImageView logoView = new ImageView(context);
        logoView.setImageResource(R.drawable.img_sp_gdt_marker);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DpUtil.dp2px(22f), DpUtil.dp2px(10f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, 0, 0, DpUtil.dp2px(7f));

        RelativeLayout adBottomView = new RelativeLayout(context);
        adBottomView.addView(logoView, layoutParams);
        return adBottomView;
    }

    /**
     * Builds a 128x30 dp centred white label with 24 dp left and 36 dp top margins inside a
     * RelativeLayout.
     */
    private View initPreloadView(Context context) {
        TextView textView = new TextView(context);
        textView.setText("已Wi-Fi预加载");
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setBackgroundResource(R.drawable.splash_button_shape);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DpUtil.dp2px(128f), DpUtil.dp2px(30f));
        layoutParams.setMargins(DpUtil.dp2px(24f), DpUtil.dp2px(36f), 0, 0);
        RelativeLayout preloadView = new RelativeLayout(context);
        preloadView.addView(textView, layoutParams);
        return preloadView;
    }

    /**
     * In teenager mode this returns before any SDK call, so showListener receives no callback at
     * all.
     */
    public void loadIncentiveAd(Activity activity, IRewardVideoShowListener showListener) {
        if (TeenagerManager.getInstance().isOpenTeenagerMode()) {
            return;
        }
        // Reward videos use position 2, the same id that loadBusinessAdConfig checks to set the
        // exists-flag.
        RewardVideoAdRequestParam adRequestParam1 = new RewardVideoAdRequestParam(POSITION_INCENTIVE_AD);
        adRequestParam1.setPassThroughMap(new HashMap<String, String>());
        adRequestParam1.setCloseDialogTips(
                "观看视频%d秒，才能获得奖励",
                "继续观看",
                "放弃奖励");
        adRequestParam1.setLeftTopTips(
                "看视频得奖励", "看视频得奖励");
        AdManager.getInstance().showRewardVideo(activity, adRequestParam1, showListener);
    }

    // 看视频领福利 预下载
    public void preloadingIncentiveAd(Activity activity, IRewardVideoDownloadListener downloadListener) {
        if (TeenagerManager.getInstance().isOpenTeenagerMode()) {
            return;
        }
        // Prefetches position 2 with null tip arguments; like loadIncentiveAd, it does nothing in
        // teenager mode.
        RewardVideoAdRequestParam adRequestParam2 = new RewardVideoAdRequestParam(POSITION_INCENTIVE_AD, null, null);
        AdManager.getInstance().downloadRewardVideo(activity, adRequestParam2, downloadListener);
    }

    /**
     * Loads the SDK's general configuration; both success and failure are only logged, and no
     * state in this class changes.
     */
    public void loadAdConfig() {
        AdConfig.loadConfigData(new LoadConfigParams.Builder().build(), new IAdRequestConfigCallback() {
            @Override
            public void onSuccess() {
                QDLog.d("readerpage", "onSuccess");
            }

            @Override
            public void onFail(ErrorBean errorBean) {
                QDLog.e("readerpage", "requestSingleBookConfigData failed." + errorBean.getErrorMsg());
            }
        });
    }

    /**
     * Refreshes the splash config and the reward-video flag from the server response; IO failures
     * are ignored and leave the stored values as they were.
     */
    public void loadBusinessAdConfig() {
        new HXAdUtlis().getAdConfig(new HXAdUtlis.HXADRequestCallback() {
            @Override
            public void onFailure(IOException e) {
            }

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        // A response without "positions" throws here; the catch at the end leaves
                        // every stored value unchanged.
                        JSONArray jsonArray = new JSONObject(result).getJSONArray("positions");
                        boolean flashScreenADConfig = false;
                        boolean motivationalVideoADConfig = false;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            if (object.has("id")) {
                                // getInt is widened to long and compared with id 1 (splash) and
                                // POSITION_INCENTIVE_AD (2); other ids are skipped.
                                long positionId = object.getInt("id");
                                //开屏
                                if (positionId == 1) {
                                    // The properties object is stored as JSON text and later
                                    // parsed into HXFlashScreenADConfigModel by getHXADConfig.
                                    String config = object.getJSONObject("properties").toString();
                                    // If this Gson parse throws, the put below and the rest of the
                                    // loop and cleanup are skipped by the catch.
                                    HXMotivationalVideoADConfigModel saveConfig =
                                            new Gson().fromJson(config, HXMotivationalVideoADConfigModel.class);
                                    Hawk.put("com.welvitec.app_SP_AD_Config", config);
                                    flashScreenADConfig = true;
                                }
                                //激励视频
                                if (positionId == POSITION_INCENTIVE_AD) {
                                    saveExistExcitationVideo(true);
                                    //获取激励广告配置
                                    loadSignAdConfig();
                                    motivationalVideoADConfig = true;
                                }

                            }
                        }
                        // With no id-1 entry in the response, the stored splash config is
                        // overwritten with null instead of keeping an older one.
                        if (!flashScreenADConfig) {
                            Hawk.put("com.welvitec.app_SP_AD_Config", null);
                        }
                        // With no id-2 entry, the exists-flag is cleared and the cached sign-video
                        // config is deleted, so the next loadSignAdConfig can fetch again.
                        if (!motivationalVideoADConfig) {
                            saveExistExcitationVideo(false);
                            clearSignVideoConfig();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The cache check means a stored config is never refreshed here until clearSignVideoConfig
     * removes it.
     */
    private void loadSignAdConfig() {
        if (!QDUserManager.getInstance().isLogin()) {
            return;
        }
        if (getSignVideoConfig() != null) {
            return;
        }
        new HXAdUtlis().getSignExcitationInfo(new HXAdUtlis.HXADRequestCallback() {
            @Override
            public void onFailure(IOException e) {

            }

            @Override
            public void onSuccess(String result) {
                // The raw response goes to saveSignVideoConfig, which keeps only the "operations"
                // entry with id 1.
                HXADManager.getInstance().saveSignVideoConfig(result);

            }
        });
    }

    public void saveExistExcitationVideo(boolean exist) {
        Hawk.put("com.welvitec.app_sign_ad_is_exist", exist);
    }

    public boolean isExistExcitationVideo() {
        return (boolean) Hawk.get("com.welvitec.app_sign_ad_is_exist", false);
    }

    /**
     * Stored in epoch milliseconds; isColdShowAD compares against it in seconds.
     */
    public void saveLastColdBootShowAdTime() {
        Hawk.put("com.welvitec.app.last.cold.boot.show.ad.Time", System.currentTimeMillis());
    }

    /**
     * Returns true when more than showFrequency seconds have passed since the last cold-boot show.
     * Example: showFrequency 3600 with the last show two hours ago gives 7200 > 3600, so true. If
     * no show was ever saved, the default 0 makes the elapsed time huge, so it is also true.
     * Without splash config it returns false.
     */
    public boolean isColdShowAD() {
        HXFlashScreenADConfigModel resultBean = getHXADConfig();
        if (resultBean == null) {
            return false;
        }
        int showFrequency = getshowFrequencyTime();
        long lastColdBootTime = (long) Hawk.get("com.welvitec.app.last.cold.boot.show.ad.Time", 0L);
        if (((System.currentTimeMillis() - lastColdBootTime) / 1000) > showFrequency) {
            return true;
        }
        return false;
    }

    /**
     * Compares seconds since saveHotShowAdTime against showFrequencyOfHome, and a value of -1
     * turns hot-start ads off. Integer division truncates, so with 300 configured an elapsed 300.9
     * s becomes 300, which is not > 300, and the result is false.
     */
    public boolean isHotStartShowAD() {
        HXFlashScreenADConfigModel resultBean = getHXADConfig();
        if (resultBean == null) {
            return false;
        }
        long lastHotShowTime = getHotShowAdTime();
        long dis = (System.currentTimeMillis() - lastHotShowTime) / 1000;
        int showFrequency = getshowFrequencyOfHome();
        // The config was checked above, so a -1 here can only come from the server value itself,
        // not from a missing config.
        if (showFrequency == -1) {
            return false;
        }
        if (dis > showFrequency) {
            return true;
        }
        return false;
    }

    /**
     * Uses the gap between the stored AppBackgroundTime and AppForegroundTime values, in
     * milliseconds, against showFrequencyOfHome. Example: background at 1,000,000 and foreground
     * at 1,400,000 gives 400 s, which is > 300, so true.
     */
    public boolean getBackGroundTime() {
        HXFlashScreenADConfigModel resultBean = getHXADConfig();
        if (resultBean == null) {
            return false;
        }
        long foregroundTime = (long) Hawk.get("AppForegroundTime", 0L);
        long backgroudTime = (long) Hawk.get("AppBackgroundTime", 0L);

        long currentTime = foregroundTime - backgroudTime;
        int showFrequency = getshowFrequencyOfHome();
        if (showFrequency == -1) {
            return false;
        }
        if ((currentTime / 1000) > showFrequency) {
            return true;
        }
        return false;
    }

    /**
     * Parses the stored splash text on every call and returns null when the key is absent, empty
     * or unparsable. JSON keys missing from the text leave the model's int fields at 0.
     */
    private HXFlashScreenADConfigModel getHXADConfig() {
        HXFlashScreenADConfigModel HXFlashScreenADConfigModel = null;
        try {
            String config = Hawk.get("com.welvitec.app_SP_AD_Config");
            if (!TextUtils.isEmpty(config)) {
                Gson gson = new Gson();
                HXFlashScreenADConfigModel = gson.fromJson(config, HXFlashScreenADConfigModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return HXFlashScreenADConfigModel;
    }

    /**
     * Keeps the properties of the "operations" entry whose id is 1. If several entries match, the
     * last one wins because the loop never breaks. If none match, the key is overwritten with
     * null. A missing "operations" array throws and is caught, leaving the stored value untouched.
     */
    public void saveSignVideoConfig(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONObject(result).getJSONArray("operations");
            boolean motivationalVideoADConfig = false;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // has("id") guards the getInt, so entries without an id are skipped instead of
                // aborting the loop.
                if (object.has("id") && object.getInt("id") == 1) {
                    String ids = object.getJSONObject("properties").toString();
                    HXMotivationalVideoADConfigModel model =
                            new Gson().fromJson(ids, HXMotivationalVideoADConfigModel.class);
                    Hawk.put("com.welvitec.app_JLSP_AD_Config", ids);
                    motivationalVideoADConfig = true;
                }
            }
            if (motivationalVideoADConfig) {
                return;
            }
            Hawk.put("com.welvitec.app_JLSP_AD_Config", null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the null put in saveSignVideoConfig, this removes the key entirely.
     */
    public void clearSignVideoConfig() {
        Hawk.delete("com.welvitec.app_JLSP_AD_Config");
    }

    /**
     * Returns null when no config is stored or the stored text cannot be parsed.
     */
    public HXMotivationalVideoADConfigModel getSignVideoConfig() {
        HXMotivationalVideoADConfigModel model = null;
        try {
            String SignVideoConfig = Hawk.get("com.welvitec.app_JLSP_AD_Config");
            if (!TextUtils.isEmpty(SignVideoConfig)) {
                Gson gson = new Gson();
                model = gson.fromJson(SignVideoConfig, HXMotivationalVideoADConfigModel.class);
                return model;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * -1 signals that no splash config is stored.
     */
    public int getshowFrequencyTime() {
        HXFlashScreenADConfigModel HXFlashScreenADConfigModel = getHXADConfig();
        if (HXFlashScreenADConfigModel != null) {
            return HXFlashScreenADConfigModel.showFrequency;
        }
        return -1;
    }

    /**
     * -1 means either no config is stored or the server set -1; both hot-start checks treat it as
     * "do not show".
     */
    public int getshowFrequencyOfHome() {
        HXFlashScreenADConfigModel HXFlashScreenADConfigModel = getHXADConfig();
        if (HXFlashScreenADConfigModel != null) {
            return HXFlashScreenADConfigModel.showFrequencyOfHome;
        }
        return -1;
    }

    /**
     * The splash ad is released through the SDK on every call; the native ad is released only if
     * one is held, and getInsertNativeAd returns null afterwards.
     */
    public void releaseAd() {
        AdManager.getInstance().releaseSplashAd();


        if (nativeAd != null) {
            nativeAd.release();
            nativeAd = null;
        }
    }


    /**
     * 运营位广告当日展示次数保存
     */
    public void saveOperateADShow() {
        // The key carries today's date from DateTimeUtil, so the count starts from 0 on each new
        // day. Example: two shows already today stores 3.
        int currentTime = getOperateADShowCount() + 1;
        String todayKey = "com.welvitec.app.hognxiu_AD_OPERATE_SHOW_COUNT_" + DateTimeUtil.getCurrentDate();
        Hawk.put(todayKey, currentTime);
    }


    private int getOperateADShowCount() {
        String todayKey = "com.welvitec.app.hognxiu_AD_OPERATE_SHOW_COUNT_" + DateTimeUtil.getCurrentDate();
        return (int) Hawk.get(todayKey, 0);
    }

    /**
     * Returns 0 when there is no splash config, which makes isShowOperateAd false.
     */
    private int getOperateADDisplayTotal() {
        HXFlashScreenADConfigModel HXADConfigModel = getHXADConfig();
        if (HXADConfigModel != null) {
            return HXADConfigModel.showCountOfDay;
        }
        return 0;
    }

    /**
     * Example: showCountOfDay 3 with 2 shows today gives true; after one more saveOperateADShow
     * the count is 3 and the result becomes false.
     */
    public boolean isShowOperateAd() {

        return getOperateADDisplayTotal() > getOperateADShowCount();
    }

    /**
     * Scans the tracked activities and returns early if a SplashActivity already exists, so hot
     * start never stacks a second splash screen.
     */
    public void showHotADActivity(Context context) {
        Activity[] activities = ActivityManager.getAllActivities();
        for (Activity activity : activities) {
            if (activity instanceof SplashActivity) {
                return;
            }
        }
        Intent intent = new Intent();
        intent.setClass(context, SplashActivity.class);
        context.startActivity(intent);
    }


    /**
     * A one-time flag: it is set to true here and never cleared in this class.
     */
    public void saveSignLookViedoTips() {
        Hawk.put("com.welvitec.app.sign.look.viedo.tips.showed", true);
    }

    public boolean isShowedSignLookViedoTips() {
        return (boolean) Hawk.get("com.welvitec.app.sign.look.viedo.tips.showed", false);
    }

    public void saveHotShowAdTime(long time) {
        Hawk.put("com.welvitec.app.hot.show.ad.time", time);
    }

    /**
     * Returns 0 when no hot show has been saved yet, which makes the elapsed time in
     * isHotStartShowAD very large.
     */
    public long getHotShowAdTime() {
        long time = Hawk.get("com.welvitec.app.hot.show.ad.time", 0L);
        return time;
    }

    /*
    * 通过http请求获取最新的广告配置数据
    * */
    public void getBookAdConfig(String bookId, final LoadADConfigListener loadADConfigListener) {
        // Each path ends in one listener result: -1 for an IO failure, -2 for a JSON or parse
        // exception, -3 for an empty body, or otherwise the outcome of
        // requestSingleBookConfigData.
        new HXAdUtlis().getAdConfig(new HXAdUtlis.HXADRequestCallback() {
            @Override
            public void onFailure(IOException e) {
                if (loadADConfigListener != null) {
                    loadADConfigListener.onFailure(-1, "IOException");
                }

            }

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONArray jsonArray = new JSONObject(result).getJSONArray("positions");
                        // Position ids 3 and 4 are the free-book insert and bottom configs, and 5
                        // and 6 are the paid-book ones.
                        String bookAdFreeInsertConfigString = getBookAdConfig(jsonArray, HXADManager.POSITION_INSERT_FREE_AD);
                        String bookAdFreeBottomConfigString = getBookAdConfig(jsonArray, HXADManager.POSITION_INSERT_FREE_AD + 1);
                        String bookAdPaidInsertConfigString = getBookAdConfig(jsonArray, HXADManager.POSITION_INSERT_PAID_AD);
                        String bookAdPaidBottomConfigString = getBookAdConfig(jsonArray, HXADManager.POSITION_INSERT_PAID_AD + 1);

                        //operations配置信息
                        JSONArray jsonArrayOper = new JSONObject(result).getJSONArray("operations");
                        // Operation ids 3, 6 and 7 hold the VIP toast, insert operation and bottom
                        // operation; a response without "operations" throws and ends in
                        // onFailure(-2).
                        String bookAdVipToastString = getBookAdConfigByOperations(jsonArrayOper,3);
                        String bookAdInsertOperationString = getBookAdConfigByOperations(jsonArrayOper,6);
                        String bookAdBottomOperationString = getBookAdConfigByOperations(jsonArrayOper,7);

                        Gson gson = new Gson();
                        BookAdConfigModel bookAdConfigModel = new BookAdConfigModel();
                        if (!TextUtils.isEmpty(bookAdFreeInsertConfigString)) {
                            bookAdConfigModel.mFreeInsertAdConfig = gson.fromJson(bookAdFreeInsertConfigString, BookAdConfigModel.InsertADConfig.class);
                        }
                        if (!TextUtils.isEmpty(bookAdFreeBottomConfigString)) {
                            bookAdConfigModel.mFreeBottomAdConfig = gson.fromJson(bookAdFreeBottomConfigString, BookAdConfigModel.SolidBottomADConfig.class);
                        }
                        if (!TextUtils.isEmpty(bookAdPaidInsertConfigString)) {
                            bookAdConfigModel.mPaidfreeInsertAdConfig = gson.fromJson(bookAdPaidInsertConfigString, BookAdConfigModel.InsertADConfig.class);
                        }
                        if (!TextUtils.isEmpty(bookAdPaidBottomConfigString)) {
                            bookAdConfigModel.mPaidBottomAdConfig = gson.fromJson(bookAdPaidBottomConfigString, BookAdConfigModel.SolidBottomADConfig.class);
                        }
                        if (!TextUtils.isEmpty(bookAdVipToastString)){
                            BookAdConfigModel.VipADConfig vipADConfig = gson.fromJson(bookAdVipToastString,BookAdConfigModel.VipADConfig.class);
                            if (vipADConfig != null && loadADConfigListener != null){
                                // onVipToast fires as soon as the response is parsed, before and
                                // separately from the final onSuccess or onFailure.
                                loadADConfigListener.onVipToast(vipADConfig);
                            }
                        }
                        if (!TextUtils.isEmpty(bookAdInsertOperationString)){
                            bookAdConfigModel.mInsertOperation = gson.fromJson(bookAdInsertOperationString,BookAdConfigModel.ADOperation.class);
                        }
                        if (!TextUtils.isEmpty(bookAdBottomOperationString)){
                            bookAdConfigModel.mBottomOperation = gson.fromJson(bookAdBottomOperationString,BookAdConfigModel.ADOperation.class);
                        }

                        // The model becomes null when none of the four position configs exist,
                        // even if operation configs were parsed, so onSuccess may receive null.
                        if (bookAdConfigModel.mFreeInsertAdConfig == null && bookAdConfigModel.mFreeBottomAdConfig == null
                                && bookAdConfigModel.mPaidfreeInsertAdConfig == null && bookAdConfigModel.mPaidBottomAdConfig == null) {
                            bookAdConfigModel = null;
                        }

                        // The listener hears success only after the SDK has also loaded its
                        // per-book config.
                        requestSingleBookConfigData(bookId, bookAdConfigModel, loadADConfigListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (loadADConfigListener != null) {
                            loadADConfigListener.onFailure(-2, e.getMessage());
                        }
                    }
                } else {
                    if (loadADConfigListener != null) {
                        loadADConfigListener.onFailure(-3, " data null");
                    }
                }
            }
        }, bookId);
    }

    /**
     * Asks the SDK for book-level config with null positions and operations; on success it hands
     * over the model built by the caller unchanged, and on failure it forwards the SDK's error
     * code and message.
     */
    public void requestSingleBookConfigData(String bookId, final BookAdConfigModel model, final LoadADConfigListener loadADConfigListener) {
        AdConfig.loadConfigDataWithBid(new LoadBookAdConfigParams.Builder().setBookId(bookId).setPositions(null).setOperations(null).build(), new IAdRequestConfigCallback() {
            @Override
            public void onSuccess() {
                QDLog.d("readerpage", "onSuccess");

                if (loadADConfigListener != null) {
                    loadADConfigListener.onSuccess(model);
                }
            }

            @Override
            public void onFail(ErrorBean errorBean) {
                QDLog.e("readerpage", "requestSingleBookConfigData failed." + errorBean.getErrorMsg());
                if (loadADConfigListener != null) {
                    loadADConfigListener.onFailure(errorBean.getErrorCode(), errorBean.getErrorMsg());
                }
            }
        });
    }

    /**
     * Returns the "properties" text of the first entry whose id matches. An entry without "id"
     * throws on getInt; the catch then returns null for the whole lookup, even if a match would
     * come later.
     */
    private String getBookAdConfigByOperations(JSONArray jsonArray, int id) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                long positionId = object.getInt("id");
                if (positionId == id) {
                    String config = object.getString("properties");
                    return config;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same first-match scan as getBookAdConfigByOperations, used here on the "positions" array.
     */
    private String getBookAdConfig(JSONArray jsonArray, int id) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                long positionId = object.getInt("id");
                if (positionId == id) {
                    String config = object.getString("properties");
                    return config;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Null before the first loadInsertAd and after releaseAd.
     */
    public NativeAd getInsertNativeAd() {
        return nativeAd;
    }

    /**
     * Sets the SDK-wide native style and item builder on every call, then swaps in a new NativeAd
     * built on the application context. Load results arrive only through adDataLoadListener.
     */
    public void loadInsertAd(int position, String pagInfo, String payCode,
                             IAdDataLoadListener adDataLoadListener) {
        NativeAdConfig.setAdStyleType(new QRAdStyleType());
        NativeAdConfig.setDataItemExternalAdvBuilder(new QRDataItemExternalAdvBuilder());
        NativeAdRequestParam adRequestParam = new NativeAdRequestParam(position, payCode, pagInfo);
        //广告的播放策略，false代表第三方广告点击后播放视频，true代表自动播放。原生广告（含直播广告）代表列表滑动过程中是否自动播放
        adRequestParam.setVideoPlayPolicyAuto(true);
        //是否使用SDK的自渲染能力,广点通需要设置isVideoAdContainerRenderSdk
        adRequestParam.setVideoAdContainerRenderSdk(true);
        // Releasing before reassigning keeps the previous ad from staying alive after its
        // reference is lost.
        if (nativeAd != null) {
            nativeAd.release();
            nativeAd = null;
        }
        nativeAd = new NativeAd(RunTimeManager.instance().getApplicationContext(), adRequestParam, adDataLoadListener);
        nativeAd.loadAd();
    }

    /**
     * Updates both QDAppInfo and Hawk; the stored value is read back through
     * getIndividualizeRecommend.
     */
    public void saveIndividualizeRecommend(boolean individualizeRecommend) {
        QDAppInfo.getInstance().setIndividualizeRecommend(individualizeRecommend);
        Hawk.put("com.welvitec.app_individualize_recommend", individualizeRecommend);
    }

    //是否个性化推荐
    public boolean getIndividualizeRecommend() {
        // Teenager mode overrides the stored choice; otherwise an unset value defaults to true.
        if (TeenagerManager.getInstance().isOpenTeenagerMode()) {
            return false;
        }
        return (boolean) Hawk.get("com.welvitec.app_individualize_recommend", true);
    }

    /**
     * Only writes Hawk storage; the SDK learns the value through setPersonalRecommendationConsent
     * in initIndividualizeAdvertisement.
     */
    public void saveIndividualizeAdvertisement(boolean individualizeAdvertisement) {
        Hawk.put("com.welvitec.app_personal_recommendation_consent", individualizeAdvertisement);
    }

    //是否个性化广告
    public boolean getIndividualizeAdvertisement() {
        // As with recommendations, teenager mode forces false and an unset value defaults to true.
        if (TeenagerManager.getInstance().isOpenTeenagerMode()) {
            return false;
        }
        return (boolean) Hawk.get("com.welvitec.app_personal_recommendation_consent", true);
    }


    /**
     * Gson target for the stored splash properties; keys missing from the JSON stay 0, and a
     * showFrequencyOfHome of -1 disables both hot-start checks.
     */
    private static class HXFlashScreenADConfigModel {
        public int showFrequency; //冷启动间隔,秒为单位
        public int showFrequencyOfHome; //热启动时长,秒为单位
        public int showCountOfDay; //每天的最大展示次数
    }


    /**
     * Gson target for the operation-1 properties saved by saveSignVideoConfig and returned by
     * getSignVideoConfig.
     */
    public static class HXMotivationalVideoADConfigModel {
        public int signVideoDepositGiftId;
        public int signVideoDepositGiftNum;
        public int signVideoDepositActivityId;
        public int signVideoRewardState;
    }

    /**
     * getBookAdConfig ends in one onSuccess or onFailure call once the SDK reports back, and
     * onVipToast may come before it.
     */
    public interface LoadADConfigListener {
        void onSuccess(BookAdConfigModel model);

        void onFailure(int code, String errorMsg);

        void onVipToast(BookAdConfigModel.VipADConfig vipADConfig);
    }
}
