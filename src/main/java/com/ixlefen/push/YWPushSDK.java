/*
 * Static entry point that wraps JPush and the vendor channels. registerPush stores the application
 * context and the device and app identifiers in YWPushParam, reads the app key from manifest
 * metadata, initialises the report API and, by default, starts push. startPush initialises JPush,
 * runs vendor-specific setup, schedules a vendor token pull three seconds later and binds the
 * token with the server. setPushCallback installs the TokenHelper listener that persists a
 * received vendor token and binds it again. Alias and tag calls give JPush MD5-hashed values while
 * passing the raw values to YWNetHelper.
 */
package com.ixlefen.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.api.JPushInterface;

import com.huawei.hms.push.HmsMessaging;
import com.ixlefen.push.callback.YWPushBindAliasCallback;
import com.ixlefen.push.callback.YWPushCallback;
import com.ixlefen.push.callback.YWPushCallbackManager;
import com.ixlefen.push.callback.YWPushDeleteTagsCallback;
import com.ixlefen.push.callback.YWPushRegisterCallback;
import com.ixlefen.push.callback.YWPushSetTagsCallback;
import com.ixlefen.push.callback.YWPushUnBindAliasCallback;
import com.ixlefen.push.event.YWPushEventType;
import com.ixlefen.push.event.YWPushReportAPI;
import com.ixlefen.push.event.report.ReportManager;
import com.ixlefen.push.event.report.YWPushParam;
import com.ixlefen.push.event.report.YWReportAPI;
import com.ixlefen.push.event.report.YWReportConfig;
import com.ixlefen.push.message.YWPushMessage;
import com.ixlefen.push.net.ServerUrl;
import com.ixlefen.push.net.YWNetHelper;
import com.ixlefen.push.util.DeviceBrandUtil;
import com.ixlefen.push.util.MD5Util;
import com.ixlefen.push.util.PreferenceHelper;
import com.ixlefen.push.util.YWPushLog;

import java.util.HashSet;
import java.util.Set;

public class YWPushSDK {

    /**
     * Set only by registerPush and null before it. TokenHelper and the delayed token runnable read
     * it.
     */
    private static Context context;
    /**
     * Public, mutable cache of the manifest app key; null until getYWPushKey reads it
     * successfully.
     */
    public static String YW_PUSH_APPKEY;
    private static boolean sIsLogDebug;
    private static boolean sIsAPIDebug;
    private final static String SDK_VERSION = "2.3.4";

    /**
     * This overload always switches API debug off; use the two-argument form to keep it on.
     */
    public static void setDebugMode(boolean isOpen) {
        sIsLogDebug = isOpen;
        sIsAPIDebug = false;
        JPushInterface.setDebugMode(isOpen);
    }

    public static void setDebugMode(boolean isOpen, boolean isAPIOpen) {
        sIsLogDebug = isOpen;
        sIsAPIDebug = isAPIOpen;
        JPushInterface.setDebugMode(isOpen);
    }

    public static void setChannel(Context context, final String channel) {
        JPushInterface.setChannel(context, channel);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 推送SDK初始化,### 启动极光推送 ###
     *
     * @param context        上下文
     * @param qimei          腾讯qimei
     * @param imei           IMEI
     * @param accountId      用户uuid
     * @param appVersionName app版本名称
     * @param appVersionCode app版本号
     * @param callback       异步注册的回调
     */
    public static void registerPush(final Context context, String qimei, String imei, String accountId, String appVersionName, int appVersionCode, YWPushRegisterCallback callback) {
        // Every registerPush overload ends in the nine-argument version. Defaults filled in along
        // the way are startPush true and ipStrategy "1".
        registerPush(context, qimei, imei, accountId, appVersionName, appVersionCode, true, callback);
    }

    /**
     * 推送SDK初始化
     *
     * @param context        上下文
     * @param qimei          腾讯qimei
     * @param imei           IMEI
     * @param appVersionName app版本名称
     * @param appVersionCode app版本号
     * @param startPush      是否直接启动极光推送
     * @param callback
     */
    public static void registerPush(final Context context, String qimei, String imei, String accountId, String appVersionName, int appVersionCode, boolean startPush, YWPushRegisterCallback callback) {
        registerPush(context, qimei, imei, accountId, appVersionName, appVersionCode, startPush, "1", callback);
    }

    public static void registerPush(final Context context, String qimei, String imei, String accountId, String appVersionName, int appVersionCode, String ipStrategy, YWPushRegisterCallback callback) {
        registerPush(context, qimei, imei, accountId, appVersionName, appVersionCode, true, ipStrategy, callback);
    }


    /**
     * 推送SDK初始化
     *
     * @param context        上下文
     * @param qimei          腾讯qimei
     * @param imei           IMEI
     * @param appVersionName app版本名称
     * @param appVersionCode app版本号
     * @param startPush      是否直接启动极光推送
     * @param callback       异步注册的回调
     */
    public static void registerPush(final Context context, String qimei, String imei, String accountId, String appVersionName, int appVersionCode, boolean startPush, String ipStrategy, YWPushRegisterCallback callback) {

        /*初始化回调*/
        YWPushCallbackManager.getInstance().setRegisterCallback(callback);

        // Stores the application-wide context rather than the caller's, falling back to the given
        // context when getApplicationContext returns null.
        YWPushSDK.context = context.getApplicationContext();
        if (YWPushSDK.context == null) {
            YWPushSDK.context = context;
        }
        // Overwrites any identifiers left by an earlier call or by the setters below.
        YWPushParam.Q_IMEI = qimei;
        YWPushParam.IMEI = imei;
        YWPushParam.APP_VERSION_NAME = appVersionName;
        YWPushParam.APP_VERSION_CODE = appVersionCode;
        YWPushParam.ACCOUNT_ID = accountId;
        YWPushParam.sIpStrategy.setIpStrategy(ipStrategy);

        /*检查appKey*/
        YWPushSDK.getYWPushKey(YWPushSDK.getContext());

        String basePlatformReportUrl = ServerUrl.getBasePlatformReportUrl();
        YWReportConfig config = new YWReportConfig.Builder(basePlatformReportUrl)
                .build();
        YWReportAPI.init(getContext(), config);
        // With startPush false, nothing in JPush is initialised here, and the caller must call
        // startPush later.
        if (startPush) {
            // 初始化Push开始拉取透传消息 [主方式]
            startPush(getContext());
        }

    }


    /**
     * 启动极光推送,初始化sdk 只有初始化以后push才能工作
     *
     * @param context
     */
    public static void startPush(Context context) {
        // 初始化Push开始拉取透传消息 [主方式]
        JPushInterface.init(context);
        // 退出极光推送后台的保活行为
        JCoreInterface.setWakeEnable(context, false);
        // Huawei auto-init and the Vivo turnOnPush call each run only on devices matching that
        // channel.
        if (DeviceBrandUtil.isPushMatchHuaWei(context)) {
            HmsMessaging.getInstance(context).setAutoInitEnabled(true);
        }
        if (DeviceBrandUtil.isPushMatchVivo(context)) {
            TokenHelper.onVivoState();
        }
        // 获取token,厂商通道
        pullToken();
        // Binds right away with whatever token is held. Once a vendor token arrives later, the
        // callback from setPushCallback binds again.
        YWNetHelper.bindToken();
    }

    /**
     * Cancels any pending pull before scheduling a new one 3000 ms out. Repeated calls within
     * three seconds, e.g. startPush followed by setQimei, therefore give a single pull.
     */
    private static void pullToken() {
        ReportManager.getInstance().removeTask(sGetFactoryTokenRunnable);
        ReportManager.getInstance().addTaskDelay(sGetFactoryTokenRunnable, 3000);
    }

    public static void setAccountId(String accountId) {
        YWPushParam.ACCOUNT_ID = accountId;
    }

    public static String getAccountId() {
        return YWPushParam.ACCOUNT_ID;
    }

    public static void setQimei(String qimei) {
        YWPushParam.Q_IMEI = qimei;
        // A new qimei reschedules the token pull instead of pulling at once.
        pullToken();
    }

    public static String getQimei() {
        return YWPushParam.Q_IMEI;
    }

    public static void setImei(String imei) {
        YWPushParam.IMEI = imei;
    }

    public static String getImei() {
        return YWPushParam.IMEI;
    }

    public static void setAppVersionName(String appVersionName) {
        YWPushParam.APP_VERSION_NAME = appVersionName;
    }

    public static void setAppVersionCode(int appVersionCode) {
        YWPushParam.APP_VERSION_CODE = appVersionCode;
    }


    public static void setIPStrategy(String ipStrategy) {
        YWPushParam.sIpStrategy.setIpStrategy(ipStrategy);
    }

    public static String getIPStrategy() {
        return YWPushParam.sIpStrategy.getIpStrategy();
    }


    /**
     * Reads an integer meta-data value and caches its string form. Bundle.getInt returns 0 for a
     * missing key, so "0" is cached in that case. If the package lookup fails, "" is returned
     * uncached and the next call tries again.
     */
    public static String getYWPushKey(Context context) {
        if (null == YW_PUSH_APPKEY) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                YW_PUSH_APPKEY = String.valueOf(info.metaData.getInt("YW_PUSH_APPKEY"));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return "";
            }
        }
        return YW_PUSH_APPKEY;
    }

    public static String getPushToken(Context context) {
        return JPushInterface.getRegistrationID(context);
    }

    public static void bindAlias(Context context, String alias, YWPushBindAliasCallback callback) {
        /*绑定alias回调*/
        YWPushCallbackManager.getInstance().setBindAliasCallback(callback);
        // JPush gets the MD5 of the alias with sequence 1, while YWNetHelper gets the raw alias.
        JPushInterface.setAlias(context, 1, MD5Util.md5(alias));
        YWNetHelper.bindAlias(getYWPushKey(context), getQimei(), alias, "");
    }

    public static void unBindAlias(Context context, String alias, YWPushUnBindAliasCallback callback) {
        MD5Util.md5(alias);
        /*解除绑定alias回调*/
        YWPushCallbackManager.getInstance().setUnBindAliasCallback(callback);
        // Deletes the JPush alias with sequence 0, then asks YWNetHelper to unbind the raw alias.
        JPushInterface.deleteAlias(context, 0);
        YWNetHelper.unBindAlias(getYWPushKey(context), getQimei(), alias, "");
    }

    public static void setTags(Context context, Set<String> tags, YWPushSetTagsCallback callback) {
        /*设置tags回调*/
        YWPushCallbackManager.getInstance().setSetTagsCallback(callback);
        // Tags are hashed for JPush but passed raw to YWNetHelper, mirroring bindAlias.
        JPushInterface.setTags(context, 1, encodeTags(tags));
        YWNetHelper.bindTags(getYWPushKey(context), getQimei(), tags, "");
    }

    public static void deleteTags(Context context, Set<String> tags, YWPushDeleteTagsCallback callback) {
        /*删除tags回调*/
        YWPushCallbackManager.getInstance().setDeleteTagsCallback(callback);
        JPushInterface.deleteTags(context, 0, encodeTags(tags));
        YWNetHelper.unBindTags(getYWPushKey(context), getQimei(), tags, "");
    }

    /**
     * Builds a new set of MD5 hashes, leaving the caller's set unchanged; an empty input gives an
     * empty set.
     */
    private static Set<String> encodeTags(Set<String> tags) {
        Set<String> encodeTags = new HashSet<>();
        for (String str : tags) {
            encodeTags.add(MD5Util.md5(str));
        }
        return encodeTags;
    }

    /**
     * 设置通知回调
     *
     * @param callback
     */
    public static void setPushCallback(YWPushCallback callback) {
        /*通知回调*/
        YWPushCallbackManager.getInstance().setPushCallback(callback);
        // Also replaces TokenHelper's only token listener. Until this method is called, vendor
        // tokens reported to TokenHelper are dropped.
        TokenHelper.setCallBack(new TokenHelper.GetTokenCallBack() {
            @Override
            public void onResult(final String token) {
                YWPushLog.d("factory token: " + token);
                // Runs as a ReportManager task. The token is saved under "factory_token" and set
                // in memory before bindToken is called, so the bind runs after the new value is
                // stored.
                ReportManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(token)) {
                            PreferenceHelper.put(getContext(), "factory_token", token);
                            TokenHelper.setFactoryToken(token);
                            YWNetHelper.bindToken();
                        }
                    }
                });
            }
        });
    }

    /**
     * 外部调用此方法，上报Push的showed事件
     *
     * @param context
     * @param message
     */
    public static void onPassThroughNotificationShowed(Context context, YWPushMessage message) {
        /*上报Push的展示事件*/
        YWPushReportAPI.report(message, YWPushEventType.SHOW);
    }

    /**
     * 外部调用此方法，上报Push的clicked事件
     *
     * @param context
     * @param message
     */
    public static void onPassThroughNotificationClicked(Context context, YWPushMessage message) {
        /* 上报Push的点击事件*/
        YWPushReportAPI.report(message, YWPushEventType.CLICK);
    }


    /**
     * 设置push时间
     *
     * @param context
     */
    public static void setPushTime(Context context, Set<Integer> days, int startHour, int endHour) {
        // Passes the days and hour range straight to JPush with no checks.
        JPushInterface.setPushTime(context, days, startHour, endHour);
    }

    public static boolean isLogDebug() {
        return sIsLogDebug;
    }

    public static boolean isAPIDebug() {
        return sIsAPIDebug;
    }

    public static boolean isConnected(Context context) {
        return JPushInterface.getConnectionState(context);
    }


    /**
     * Ignores the context and returns the SDK_VERSION constant.
     */
    public static String getVersion(Context context) {
        return SDK_VERSION;
    }

    /**
     * A single shared instance, so pullToken's removeTask can find and cancel the pending pull. It
     * reads context when it runs, not when it is scheduled.
     */
    private static Runnable sGetFactoryTokenRunnable = new Runnable() {
        @Override
        public void run() {
            TokenHelper.pullFactoryToken(context);
        }
    };

}
