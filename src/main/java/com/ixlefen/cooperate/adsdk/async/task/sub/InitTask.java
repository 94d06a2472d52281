/*
 * Initializes the ad SDK in one run. It sets up the application and activity lifecycle tracking
 * and registers crash handling with the package names declared by each ad platform. It then checks
 * whether the SDK is barred from running, copies the configuration into static holders and checks
 * the database. Last, it initializes all platform adapters on the UI thread. Results go to the
 * optional InitCallback: onError for a ban or an exception thrown inside the try, and onSuccess
 * only after the adapters have been initialized.
 */
package com.ixlefen.cooperate.adsdk.async.task.sub;

import android.content.Context;
import android.util.DisplayMetrics;

import com.ixlefen.cooperate.adsdk.CrashFacade;
import com.ixlefen.cooperate.adsdk.InitCallback;
import com.ixlefen.cooperate.adsdk.InitConfiguration;
import com.ixlefen.cooperate.adsdk.async.task.basic.AdTask;
import com.ixlefen.cooperate.adsdk.config.interf.IAppInfo;
import com.ixlefen.cooperate.adsdk.config.interf.IDeviceInfo;
import com.ixlefen.cooperate.adsdk.constant.DeviceInfo;
import com.ixlefen.cooperate.adsdk.core.AdManager;
import com.ixlefen.cooperate.adsdk.db.AdDBHandler;
import com.ixlefen.cooperate.adsdk.imageloader.AdImageloader;
import com.ixlefen.cooperate.adsdk.log.AdLog;
import com.ixlefen.cooperate.adsdk.model.AdPlatformBean;
import com.ixlefen.cooperate.adsdk.model.Error;
import com.ixlefen.cooperate.adsdk.protocal.Environment;
import com.ixlefen.cooperate.adsdk.sp.AdKVStorage;
import com.ixlefen.cooperate.adsdk.stat.AdStat;
import com.ixlefen.cooperate.adsdk.util.ActLifecycle;
import com.ixlefen.cooperate.adsdk.util.AdApplication;
import com.ixlefen.cooperate.adsdk.util.AdDialog;
import com.ixlefen.cooperate.adsdk.util.AdToast;
import com.ixlefen.cooperate.adsdk.util.AdWebBrowser;
import com.ixlefen.cooperate.adsdk.util.AppInfo;
import com.ixlefen.cooperate.adsdk.util.SdkUtil;
import com.ixlefen.cooperate.adsdk.util.SysDeviceUtils;
import com.ixlefen.cooperate.adsdk.util.ThreadUtil;
import com.ixlefen.cooperate.adsdk.util.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class InitTask extends AdTask {

    private static final String TAG = "YWAD.InitTask";
    private Context context;
    private InitConfiguration initConfiguration;
    /**
     * May be null, in which case every result is dropped.
     */
    private InitCallback initCallback;

    public InitTask(Context context, InitConfiguration initConfiguration, InitCallback initCallback) {
        this.context = context;
        this.initConfiguration = initConfiguration;
        this.initCallback = initCallback;
    }

    @Override
    public void run() {
        try {
            // Must come first, because the crash registration and configure read
            // AdApplication.getApplication() afterwards.
            AdApplication.init(context);
            ActLifecycle.getInstance().init();
            // Package names from every platform bean are merged in order; null or empty lists are
            // skipped, and duplicates are kept.
            List<String> sdkPackageList = new ArrayList<String>();
            if (initConfiguration.getAdPlatformBeanList() != null) {
                for (AdPlatformBean adPlatformBean : initConfiguration.getAdPlatformBeanList()) {
                    if (adPlatformBean.getSDKPackageList() != null && adPlatformBean.getSDKPackageList().size() > 0) {
                        sdkPackageList.addAll(adPlatformBean.getSDKPackageList());
                    }
                }
            }

            CrashFacade.register(AdApplication.getApplication(), sdkPackageList);

            // A non-null result stops initialization before any configuration is applied, and only
            // onError is reported.
            Error banRunError = SdkUtil.banRun(context, initConfiguration);
            if (banRunError != null) {
                onError(banRunError);
                return;
            }
            configure(initConfiguration);
            AdDBHandler.getInstance().checkDbUpdate();
            // Adapter setup and the success callback are handed to the UI thread only after the
            // configuration and database check above have finished.
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdManager.getInstance().initAllAdapter(initConfiguration.getAdPlatformBeanList());
                    onSuccess();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Error here is the SDK's model type holding a code and a message, not
            // java.lang.Error; the exception text is appended to the message.
            onError(new Error(2, "Init Unknown Internal Errorexception:" + e.toString()));
        }
    }

    private void onError(Error error) {
        if (initCallback != null) {
            initCallback.onError(error);
        }
    }

    private void onSuccess() {
        if (initCallback != null) {
            initCallback.onSuccess();
        }
    }

    /**
     * Writes the configuration into static holders; each optional implementation is replaced only
     * when non-null, so a null keeps the one already set.
     */
    private void configure(InitConfiguration initConfiguration) {
        Environment.server_environment = initConfiguration.getEnvironment();
        if (initConfiguration.getAdLogImp() != null) {
            AdLog.setAdLogImp(initConfiguration.getAdLogImp());
        }
        if (initConfiguration.getAdDialogImp() != null) {
            AdDialog.setAdDialogImp(initConfiguration.getAdDialogImp());
        }
        if (initConfiguration.getAdImageloaderImp() != null) {
            AdImageloader.setImageloaderImp(initConfiguration.getAdImageloaderImp());
        }
        if (initConfiguration.getAdToastImp() != null) {
            AdToast.setAdToastImp(initConfiguration.getAdToastImp());
        }
        if (initConfiguration.getWebBrowserImp() != null) {
            AdWebBrowser.setWebBrowser(initConfiguration.getWebBrowserImp());
        }
        if (initConfiguration.getAdStatImp() != null) {
            AdStat.setStatImp(initConfiguration.getAdStatImp());
        }
        if (initConfiguration.getStorageImp() != null) {
            AdKVStorage.setStorageImp(initConfiguration.getStorageImp());
        }
        // Without app info, none of the AppInfo fields are touched; TRIAL_MODE, PRIVACY_CONSENT
        // and PERSONAL_RECOMMENDATION_CONSENT are not set here and are logged with whatever values
        // they already hold.
        IAppInfo appInfo = initConfiguration.getAppInfo();
        if (appInfo != null) {
            AppInfo.setAppName(appInfo.getAppName());
            AppInfo.setAppPackageName(appInfo.getAppPackageName());
            AppInfo.AD_APP_ID = appInfo.getAdAppId();
            AppInfo.QQ_APP_ID = appInfo.getQQAppId();
            AppInfo.WX_APP_ID = appInfo.getWXAppId();
            AppInfo.QQ_OPEN_ID = appInfo.getQQOpenId();
            AppInfo.WX_OPEN_ID = appInfo.getWXOpenId();
            AppInfo.QIMEI = appInfo.getQIMEI();
            AppInfo.QIMEI_NEW = appInfo.getQIMEINew();
            AppInfo.OAID = appInfo.getOAID();
            AppInfo.LOGIN_APPID = appInfo.getLoginAppId();
            AppInfo.LOGIN_AREAID = appInfo.getLoginAreaId();
            AppInfo.CHANNEL_ID = appInfo.getChannelId();
            AppInfo.YOUNG_MODE = appInfo.isYoungMode();
            AppInfo.CAN_USE_PHONE_STATE = appInfo.isCanUsePhoneState();
            AppInfo.IMEI = appInfo.getImei();
            AppInfo.ANDROID_ID = appInfo.getAndroidId();
            AppInfo.USER_AGENT = appInfo.getUserAgent();
            AppInfo.setAppVersion(appInfo.getAppVersion());
            AdLog.i(TAG, "OAID:" + AppInfo.OAID + "," +
                    "IMEI:" + AppInfo.IMEI + "," +
                    "QRSN:" + AppInfo.QIMEI + "," +
                    "QRSN36:" + AppInfo.QIMEI_NEW + "," +
                    "CHANNEL_ID:" + AppInfo.CHANNEL_ID + "," +
                    "YOUNG_MODE:" + AppInfo.YOUNG_MODE + "," +
                    "TRIAL_MODE:" + AppInfo.TRIAL_MODE + "," +
                    "PRIVACY_CONSENT:" + AppInfo.PRIVACY_CONSENT + "," +
                    "PERSONAL_RECOMMENDATION_CONSENT:" + AppInfo.PERSONAL_RECOMMENDATION_CONSENT + "," +
                    "CAN_USE_PHONE_STATE:" + AppInfo.CAN_USE_PHONE_STATE + "," +
                    "ANDROID_ID:" + AppInfo.ANDROID_ID + "," +
                    "USER_AGENT:" + AppInfo.USER_AGENT);
        }
        // Set even when the configuration returns null, unlike the optional pieces above; the log
        // line then reads the login type, uin and preference through UserInfo.
        UserInfo.setiUserInfo(initConfiguration.getUserInfo());
        AdLog.i(TAG, "loginType:" + UserInfo.getLoginType() + "," +
                "uin:" + UserInfo.getUin() + "," +
                "userLike:" + UserInfo.getUserLike().name());
        IDeviceInfo deviceInfo = initConfiguration.getDeviceInfo();
        if (deviceInfo != null) {
            DeviceInfo.location = deviceInfo.getLocation();
        }

        // Screen width and height in pixels come from the application's display metrics and are
        // stored in DeviceInfo together with the status bar height.
        DisplayMetrics configuration = AdApplication.getApplication().getResources().getDisplayMetrics();
        DeviceInfo.screenWidth = configuration.widthPixels;
        DeviceInfo.screenHeight = configuration.heightPixels;
        DeviceInfo.statusBarHeight = SysDeviceUtils.getStatusBarHeight(AdApplication.getApplication());
        AdLog.i(TAG, "screenWidth:" + DeviceInfo.screenWidth + "," +
                "screenHeight:" + DeviceInfo.screenHeight + "," +
                "statusBarHeight:" + DeviceInfo.statusBarHeight);

    }

    @Override
    protected String getTaskName() {
        return "InitTask";
    }
}
