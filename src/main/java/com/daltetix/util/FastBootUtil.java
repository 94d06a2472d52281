/*
 * Runs the app's startup sequence. The singleton holds the application context and a background
 * "boot" HandlerThread. Its init methods set up logging, channel info, the web engine, login,
 * HTTP, notifications, reporting, push, ads and crash handling. initWithOutPrivacyStatus sets up
 * the Flutter manager, bridge plugins and navigation whatever the consent state. init returns
 * early unless the privacy policy is accepted or probation mode is on, and in probation mode it
 * skips identifier, reporting, push, ad and APM steps, some of which initChangeToNormal starts
 * later. Slower steps are posted to the boot handler and run there in post order.
 */
package com.daltetix.util;

import android.annotation.TargetApi;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.jaltelio.QDReader.component.fonts.FontTypeUtil;
import com.jaltelio.QDReader.component.report.QDBeaconReport;
import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.config.HXAppPath;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.config.channel.ChannelGenerator;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.QDHttpCookie;
import com.jaltelio.QDReader.core.useraction.BeaconReportManager;
import com.jaltelio.QDReader.core.weblog.WebLogger;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.jaltelio.QDReader.readerengine.ads.ImgStrategyManager;
import com.jaltelio.QDReader.readerengine.utils.YWPayUtil;
import com.jaltelio.QDReader.webview.engine.QDH5Config;
import com.jaltelio.QDReader.webview.engine.webview.engine.PluginInfo;
import com.qq.reader.apm.YAPM;
import com.qq.reader.apm.YAPMConfiguration;
import com.daltetix.MainApplication;
import com.daltetix.ads.HXADManager;
import com.daltetix.bridge.eventhandler.CommentMessageEventHandler;
import com.daltetix.bridge.eventhandler.LikeMessageEventHandler;
import com.daltetix.bridge.eventhandler.StoreRecommendEventHandler;
import com.daltetix.bridge.eventhandler.TabbarEventHandler;
import com.daltetix.bridge.plugins.AppPlugin;
import com.daltetix.bridge.plugins.AudioRecordPlugin;
import com.daltetix.bridge.plugins.BookPlugin;
import com.daltetix.bridge.plugins.BookShelfPlugin;
import com.daltetix.bridge.plugins.BusinessPlugin;
import com.daltetix.bridge.plugins.CachePlugin;
import com.daltetix.bridge.plugins.CommonPlugin;
import com.daltetix.bridge.plugins.DarkPlugin;
import com.daltetix.bridge.plugins.DecoratePlugin;
import com.daltetix.bridge.plugins.LoginPlugin;
import com.daltetix.bridge.plugins.MemberShipPlugin;
import com.daltetix.bridge.plugins.MonitorPlugin;
import com.daltetix.bridge.plugins.NativeRequestPlugin;
import com.daltetix.bridge.plugins.NetWorkPlugin;
import com.daltetix.bridge.plugins.NotificationPlugin;
import com.daltetix.bridge.plugins.PayPlugin;
import com.daltetix.bridge.plugins.PermissionPlugin;
import com.daltetix.bridge.plugins.PlatformPlugin;
import com.daltetix.bridge.plugins.PreferencePlugin;
import com.daltetix.bridge.plugins.ProbationPlugin;
import com.daltetix.bridge.plugins.ReadTimePlugin;
import com.daltetix.bridge.plugins.SharePlugin;
import com.daltetix.bridge.plugins.SignPlugin;
import com.daltetix.bridge.plugins.SliderPlugin;
import com.daltetix.bridge.plugins.StatusBarPlugin;
import com.daltetix.bridge.plugins.TabbarPlugin;
import com.daltetix.bridge.plugins.UiPlugin;
import com.daltetix.bridge.plugins.UserPlugin;
import com.daltetix.bridge.plugins.VideoPlugin;
import com.daltetix.bridge.plugins.VoicePlugin;
import com.daltetix.bridge.plugins.WeChatPlugin;
import com.daltetix.bridge.plugins.XLogPlugin;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.dt.QRDTParamProvider;
import com.daltetix.dt.QRDTReport;
import com.daltetix.dump.DumpLogUtil;
import com.daltetix.dump.DumpManager;
import com.daltetix.flutter.mixstack.HxFlutterManager;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.login.LoginUtil;
import com.daltetix.login.teenager.TeenagerManager;
import com.daltetix.login.teenager.TeenagerMangerBridgeImpl;
import com.daltetix.login.teenager.TeenagerTimeLimitBridge;
import com.daltetix.login.teenager.TeenagerTimeLimitController;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.main.CrashHandler;
import com.daltetix.pages.main.MainActivity;
import com.daltetix.privacypolicy.PrivacyPolicyManager;
import com.daltetix.probation.ProbationManager;
import com.daltetix.router.log.Debugger;
import com.daltetix.router.log.DefaultLogger;
import com.daltetix.service.DailyWorksService;
import com.daltetix.service.upload.UploadLogService;
import com.daltetix.util.apm.YAPMMonitorConfig;
import com.daltetix.websocket.WebSocketUtil;
import com.daltetix.webview.plugins.QDAppApiPlugin;
import com.rentevia.HibridgeManager;
import com.rentevia.Plugin;
import com.rentevia.PluginType;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.dtreport.DTReportComponent;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.QbSdk;
import com.ixlefen.cooperate.adsdk.YWMediationAds;
import com.ixlefen.hibridge.HiBridge;
import com.ixlefen.hibridge.impl.INotFoundListener;
import com.ixlefen.hibridge.model.HBRouteInfo;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.pagebenchmark.util.YWPageBenchmarkLog;
import com.ixlefen.push.YWPushSDK;
import com.ixlefen.ywlogin.YWLogin;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class FastBootUtil {
    private static final String TAG = "FastBootUtil";

    /**
     * Context from the first getInstance call; later calls ignore their argument. Several steps
     * cast it to Application, so the first caller must pass the application object.
     */
    private Context mContext;
    /**
     * Background-priority thread started in the constructor. mHandler posts onto its looper, so
     * every task posted here runs one at a time in post order.
     */
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile FastBootUtil sInstance;
    /**
     * Set by init from whether the FirstInstall setting was empty; it stays false until init gets
     * past the consent check.
     */
    private boolean isFirstInstalled;
    /**
     * Copied into QDH5Config.OFFLINE_PKGID by initWebViewEngine. Because it is not final, a change
     * made before that call takes effect.
     */
    public static int DEFAULT_OFFLINE_PKGID = 4;
    /**
     * A source equal to this value is replaced by the APK channel in hookApkChannel.
     */
    public static final String DEBUG_CHANNEL = "1000014";
    public static final String HOST_H5 = "https://apph5.reader.example";
    /**
     * initWebViewEngine uses this host instead of HOST_H5 when QDAppInfo reports a debug build.
     */
    public static String HOST_H5_OA = "https://oaapph5.reader.example";

    /**
     * Equals the seven-character length of DEBUG_CHANNEL.
     */
    public static final int CHANNEL_LENGTH = 7;

    /**
     * The unlocked check skips the lock once the instance exists. The second check inside the lock
     * stops two racing first callers from each creating an instance and starting its own boot
     * thread.
     */
    public static FastBootUtil getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FastBootUtil.class) {
                if (sInstance == null) {
                    sInstance = new FastBootUtil(context);
                }
            }
        }
        return sInstance;
    }

    private FastBootUtil(Context context) {
        mContext = context;
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        mHandlerThread = new HandlerThread("boot", Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * Other code can queue work on this handler, and it runs after any startup tasks posted here
     * earlier.
     */
    public Handler getWorkHandler() {
        return mHandler;
    }

    /**
     * 初始化，不依赖用户隐私政策是否允许
     */
    public void initWithOutPrivacyStatus() {
        // Casts mContext to Application, so this fails unless getInstance was first called with
        // the application object.
        HxFlutterManager.getInstance().init((Application) mContext);
        initHybridBridge();
        Navigator.init();
    }

    public void init() {
        // Probation mode lets a trial user boot without consent, with identifier-related steps
        // left out.
        boolean isNotProbation = !ProbationManager.getInstance().isProbationMode();

        // Returns only when consent is missing and probation is off. In that case nothing below
        // runs and isFirstInstalled stays false.
        if (!PrivacyPolicyManager.getInstance().getPrivacyPolicyStatus() && isNotProbation) {
            return;
        }

        // 初始化oaid 相关信息
        if (isNotProbation) {
            // Device id lookup runs only outside probation mode.
            OaidHelper.getInstance().getDeviceIds(mContext);
        }

        String skey = "FirstInstall";
        String firstDownload = QDConfig.getInstance().GetSetting(skey, "");
        // An empty setting marks the first run. Writing false right away makes later launches read
        // a non-empty value, so this is true only on the first launch that gets this far.
        isFirstInstalled = TextUtils.isEmpty(firstDownload);
        if (isFirstInstalled) {
            QDConfig.getInstance().SetSetting(skey, "false");
        }

        QDLog.e("is first install: " + (isFirstInstalled ? "yes" : "no"));

        // Both loggers are started here, ahead of every step below.
        initXLog(mContext);

        initLog();

        // Makes sure the QDAppInfo singleton exists before hookApkChannel and later steps read and
        // change it.
        QDAppInfo.getInstance();

        // The source is settled here, before it is read by the beacon channel id, Bugly's app
        // channel and YAPM's channel.
        hookApkChannel();

        // The cookie sync manager is created on this thread before the posted background task
        // calls syncCookies in initNetSetting.
        initCookieSyncManager();

        initWebViewEngine(isNotProbation);

        initYWLoginSDK();

        initQDHttp(mContext);

        initNotificationChannel(mContext);

        if (isNotProbation) {
            //初始化灯塔
            initBeaconReport(true);

            //初始化DT上报sdk
            initDtSdk();

            // Push is started and its pass-through callback set only outside probation.
            // initChangeToNormal does both for a trial user who converts, but it does not start
            // Beacon or DT reporting.
            getInstance(mContext).initPushSDK();
            YWPushUtils.setPushCallback();    //设置推送透传回调

        }

        // 初始化图片filter 策略
        ImgStrategyManager.init(mContext);

        // Router
        initRouter();

        // Copies the teenager-mode flag into QDAppInfo before the background task and the A/B
        // requests run.
        QDAppInfo.getInstance().setTeenagerOpen(TeenagerManager.getInstance().isOpenTeenagerMode());

        // init does not wait for the posted task, so every step after this line can run before the
        // background setup finishes.
        initInBackgroundThread(isNotProbation);

        AbTestUtil.initAbTest(mContext);
        AbTestUtil.requestABData(null);

        DauUtil.start(mContext);

        // Ads and YAPM start only outside probation. initChangeToNormal starts ads later but does
        // not call initYAPM.
        if (isNotProbation) {
            HXADManager.getInstance().initAd(MainApplication.getInstance());
            initYAPM();
        }

        WebSocketUtil.getInstance().showTopMessage();

        TeenagerManager.getInstance().setBridge(new TeenagerMangerBridgeImpl());

        TeenagerTimeLimitController.getInstance().setBridge(new TeenagerTimeLimitBridge());
    }

    private void initYAPM() {
        CosXLog.i(TAG, "initYAPM start!");
        int yAPMEnv;
        // Maps deploy mode to the YAPM environment: release gives 0, gray release 1 and dev 2. Any
        // other mode falls back to 0, the same as release.
        if (DeployModel.isDeployModeRelease()) {
            yAPMEnv = 0;
        } else if (DeployModel.isDeployModeGrayRelease()) {
            yAPMEnv = 1;
        } else if (DeployModel.isDeployModeDev()) {
            yAPMEnv = 2;
        } else {
            yAPMEnv = 0;
        }

        // Channel, QIMEI and user id are read at this moment. A user id of 0 is sent as the string
        // "0", and the QIMEI is later replaced through YAPM.updateQimei in the Beacon callback.
        YAPM.start(new YAPMConfiguration.Builder()
                .setAppId("YOUR_YAPM_APP_ID")
                .setApplication(MainApplication.getInstance())
                .setLogLevel(0)
                .setEnvironment(yAPMEnv)
                .setMonitorConfig(new YAPMMonitorConfig())
                .setAndroidId(QDAppInfo.getInstance().getAndroidId())
                .setChannel(QDAppInfo.getInstance().getSource())
                .setQimei(QDAppInfo.getQIMEI())
                .allowReportImmediately()
                .setUid(QDUserManager.getInstance().getQDUserId() + "")
                .build());
        YWPageBenchmarkLog.setDebug(false);

    }

    /**
     * 初始化，更换到正式用户（从试用用户）
     */
    public void initChangeToNormal() {
        // Unlike init, this path always needs consent, even though the user was on trial.
        if (!PrivacyPolicyManager.getInstance().getPrivacyPolicyStatus()) {
            return;
        }

        //初始化push
        getInstance(mContext).initPushSDK();
        //透传方法设置
        YWPushUtils.setPushCallback();

        //试用用户变为正式用户后，这些配置修改为开启状态
        QbSdk.canGetAndroidId(true);
        // Turns back on the identifier flags that initWebViewEngine set to false in probation
        // mode. QbSdk.initX5Environment is not called here.
        QbSdk.canGetDeviceId(true);
        QbSdk.canGetSubscriberId(true);
        BeaconReport.getInstance().setAndroidID(QDAppInfo.getInstance().getAndroidId());

        //初始化广告sdk
        HXADManager.getInstance().initAd(MainApplication.getInstance());

        // Runs the crash setup that initInBackgroundThread skipped in probation mode, on the boot
        // thread and in the same order: dump manager, crash handler, then Bugly.
        mHandler.post(() -> {
            DumpManager.getInstance().init();
            CrashHandler.getInstance().programStart(MainApplication.getInstance());
            initBugly();
        });
    }

    /**
     * 初始化推送
     */
    public void initPushSDK() {
        // Both init and initChangeToNormal call this, so push init can run more than once if one
        // boot path is followed by the other.
        YWPushUtils.init(mContext);
    }

    private void initInBackgroundThread(boolean isNotProbation) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // In probation mode crash handling is left out, but app info, the pay SDK, network
                // settings, web logging and the daily service still run.
                if (isNotProbation) {
                    DumpManager.getInstance().init();
                    CrashHandler.getInstance().programStart(MainApplication.getInstance());
                    initBugly();
                }
                // Runs on the boot thread, after crash setup when that is enabled, so a failure
                // here can already be reported.
                initAppInfo();
                YWPayUtil.initYWPaySDK((Application) mContext);
                initNetSetting();
                initWebLog();
                // startService can throw, for example IllegalStateException when Android 8.0+
                // refuses a background service start. The exception is caught and printed, and it
                // is the last step of the task.
                try {
                    Intent intent = new Intent(mContext, DailyWorksService.class);
                    mContext.startService(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initXLog(Context context) {
        CosXLog.init(context, false);

    }

    private void initLog() {
        String appName = "ReaderApp";
        Logger.init(false, appName);
    }

    private void initCookieSyncManager() {
        CookieSyncManager.createInstance(mContext);
    }

    private void initBeaconReport(boolean isFrist) {
        String userId = QDUserManager.getInstance().getQDUserId() + "";
        String qDChannelID = QDBeaconReport.getChannelId(QDAppInfo.getInstance().getSource());
        // The callback receives the QIMEI and passes it to push, YAPM, mediation ads, CrashReport
        // and login. YAPM and Bugly may have started with the QIMEI that QDAppInfo held earlier.
        BeaconReportManager.getInstance().init(mContext, userId, qDChannelID, isFrist, new BeaconReportManager.OnGetQimei() {
            @Override
            public void afterGetQimei(String qimei) {
                YWPushSDK.setQimei(qimei); //初始化后设置Qimei
                //绑定别名
                String userIDstr = String.valueOf(QDUserManager.getInstance().getQDUserId());
                // An empty or "0" user id is treated as no user, so the push alias is unbound.
                // Otherwise the id, for example 12345, is bound as the alias.
                if (TextUtils.isEmpty(userIDstr) || TextUtils.equals("0", userIDstr)) {
                    YWPushUtils.unbindAlias(mContext);
                } else {
                    YWPushUtils.bindAlias(mContext, userIDstr);
                }
                //绑定标签，便于推送
                YWPushUtils.bindTags(mContext);
                YAPM.updateQimei(qimei);
                YWMediationAds.setQIMEI(qimei);
                YWMediationAds.setQIMEINew(qimei);
                CrashReport.setDeviceId(MainApplication.getInstance().getApplicationContext(), qimei);
                YWLogin.resetParameter("qimei", qimei);

            }
        });
    }

    private void initDtSdk() {
        //初始化DT上报sdk ，添加上报实现类 （DTReportComponent配置表）
        DTReportComponent component = DTReportComponent.builder(new QRDTParamProvider())
                .enableDebug(false)                                     //是否开启debug
                .independentPageOut(false)                             //是否独立页面
                .elementFormatMode(2)                                 //elementType自定义格式化方式
                .dtReport(new QRDTReport())                            //DT上报代理类
                .audioTimeReportHeartBeatInterval(60)                //音频时长心跳上报间隔
                .audioTimePinInterval(5)                             //音频时长一个pin时长，5秒
                .appTimeReportHeartBeatInterval(60)                  //app时长心跳上报间隔
                .appTimeReportTimePinInterval(5)                     //app时长一个pin时长，5秒
                .build();
        // The settings are fixed when the component is built and handed over here. Starting with
        // another configuration means building a new component.
        VideoReport.startWithComponent(MainApplication.getInstance(), component);//启动videoReport扫描
    }

    public static void initAppInfo() {
        // Re-initializes QDAppInfo only when DeviceUtil.isM() is true. It is called from the boot
        // thread, so reInit runs off the caller's thread.
        if (DeviceUtil.isM()) {
            QDAppInfo.reInit();
        }
    }

    /**
     * Runs on the boot thread. syncCookies comes after CookieSyncManager.createInstance, which
     * init called before posting this task.
     */
    private void initNetSetting() {
        //设置特定UA
        QDAppInfo.getInstance().setUserAgent("Mozilla/mobile");
        //同步Cookie
        QDHttpCookie.getInstance().syncCookies();
    }

    private void initWebViewEngine(boolean isNotProbation) {
        QDH5Config.DIR_SUPPORT_SD = false;
        QDH5Config.OFFLINE_PKGID = DEFAULT_OFFLINE_PKGID;
        // The debug flag and the host below both follow QDAppInfo.isDebug(): debug builds use
        // HOST_H5_OA and all others use HOST_H5.
        QDH5Config.IS_H5_DEBUG = QDAppInfo.getInstance().isDebug() ? true : false;
        QDH5Config.USE_OFFLINE_H5 = false;
        QDH5Config.ACTION_URL_SHEMA = "hxreader";
        QDH5Config.setPlugin(new PluginInfo(QDAppApiPlugin.class, "app", "qdsdk.app.* API", "1.0"));

        QDH5Config.NET_CONFIG_HOST = QDAppInfo.getInstance().isDebug() ?
                HOST_H5_OA :
                HOST_H5;

        // The guid and version name are read once here, so a guid that changes after init is not
        // reflected in this path.
        QDH5Config.NET_CONFIG_PATH = "ajax/offline/index?guid=" + QDUserManager.getInstance().getYWGuid() + "&version=" + QDAppInfo.getInstance().getVersionName() + "&type=2";
        // These flags are set before initX5Environment. In probation they are false, and the
        // environment below is not initialized at all.
        QbSdk.canGetAndroidId(isNotProbation); //试用模式不允许获取AndroidId
        QbSdk.canGetDeviceId(isNotProbation);
        QbSdk.canGetSubscriberId(isNotProbation);

        QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                Log.d("app", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
                Log.d("app", " onCoreInitFinished");
            }
        };

        // Outside probation the X5 environment is initialized. The callback only logs the view and
        // core init results.
        if (isNotProbation) {
            Log.d(TAG, " initWebViewEngine");
            QbSdk.initX5Environment(mContext, callback);

        }

    }

    public void initQDHttp(Context context) {
        QDHttpUtils.initHttpConfig(context);
        OkHttpClient httpClient = QDHttpClient.getYOKHttpClient().getOKHttpClient();
        // Derives a client from the shared OkHttp client with a 50 * 1024 * 1024 = 52,428,800 byte
        // disk cache under the Retrofit cache path. newBuilder keeps the original client's
        // settings and shares its connection pool, so the cache is the only change.
        OkHttpClient cacheClient = httpClient
                .newBuilder()
                .cache(new Cache(new File(HXAppPath.getRetrofitCachePath()), 50 * 1024 * 1024))
                .build();

        // Retrofit gets the cached client, the API host and the app's Gson. QDHttpUtils config is
        // applied first, before the base client is fetched.
        RetrofitManager
                .getInstance()
                .init(cacheClient, Host.getApiHost(), GsonWrap.buildGson());

    }

    public void initFontTypeBackground() {
        // Font setup goes to ThreadPool's executor 0, not to the boot thread, so it is not ordered
        // with the boot tasks.
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                FontTypeUtil.getInstance().init();

            }
        });
    }

    public void initFontType() {

    }

    private void initBugly() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(mContext.getApplicationContext());

        strategy.setAppChannel(QDAppInfo.getInstance().getSource());
        // Each crash calls this callback. The map it returns holds the page focus path and the
        // file descriptor info as extra data.
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                                       String errorMessage, String errorStack) {
                // LinkedHashMap keeps the two entries in the order they are put.
                Map<String, String> map = new LinkedHashMap<>();
                map.put("[PageFocusPaths]", CrashHelper.getPath());
                map.put("FD", CrashUtils.getFds());

                // Starting the upload service is wrapped so that a failure is only logged and the
                // map is still returned.
                try {
                    Intent intent = new Intent(MainApplication.getInstance().getApplicationContext(),
                            UploadLogService.class);
                    intent.putExtra("taskName", "uploadlog");
                    MainApplication.getInstance().getApplicationContext().startService(intent);
                } catch (Exception ex) {
                    Logger.exception(ex);
                }

                // Only crash type 2 gets an extra dump in a forked process, with log lines written
                // before and after it.
                if (crashType == 2) {
                    DumpLogUtil.log("ReaderApplication.initBuglySDK() -> onCrashHandleStart() start");
                    DumpManager.getInstance().forkProcessAndDump(errorMessage);
                    DumpLogUtil.log("ReaderApplication.initBuglySDK() -> onCrashHandleStart() end");
                }

                return map;
            }
        });

        // Limits upgrade prompts to MainActivity and turns off Beta's auto init and hotfix, all
        // before Bugly.init is called.
        Beta.canShowUpgradeActs.add(MainActivity.class);
        Beta.autoInit = false;
        Beta.enableHotfix = false;

        Bugly.init(mContext.getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);

        try {
            long userId = QDUserManager.getInstance().getQDUserId();
            // A positive user id is reported as the user; otherwise the QIMEI is used. For
            // example, an id of 0 sends the QIMEI.
            CrashReport.setUserId(userId > 0 ? String.valueOf(userId) : QDAppInfo.getQIMEI());
        } catch (Exception e) {
            Log.e(TAG, "bugly init user error");
        }

        try {
            // Beta is initialized only after Bugly.init. Any failure is logged with its message
            // and does not stop boot.
            Beta.init(mContext.getApplicationContext(), false);
        } catch (Exception e) {
            Log.e(" Beta.init", "Exception:" + (e == null ? "" : e.getMessage()));
        }
    }


    public void initYWLoginSDK() {
        LoginUtil.loginInit(mContext.getApplicationContext());
    }



    private void hookApkChannel() {
        String channel = null;
        // When ChannelGenerator gives an empty channel, nothing is stored and only the log below
        // runs.
        channel = ChannelGenerator.getInstance().getChannel();
        try {
            if (!TextUtils.isEmpty(channel)) {
                QDAppInfo.getInstance().setApkSource(channel);
                QDAppInfo.getInstance().initQDAppConfig();

                // Replaces the source with the APK channel and saves it as Source only when the
                // source is still DEBUG_CHANNEL after initQDAppConfig. For example, source 1000014
                // with channel X becomes X, and any other source is kept.
                if (TextUtils.equals(QDAppInfo.getInstance().getSource(), DEBUG_CHANNEL)) {
                    QDAppInfo.getInstance().setSource(channel);
                    QDConfig.getInstance().SetSetting("Source", channel);
                }

                // A non-empty APK channel is saved as Source_Apk, whatever happened to the source.
                QDConfig.getInstance().SetSetting("Source_Apk", channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logs the final apkSource and source, including when the channel was empty or storing it
        // threw.
        Log.e(TAG, "apkSource: " + QDAppInfo.getInstance().getApkSource() + "  source: " + QDAppInfo.getInstance().getSource());
    }

    /**
     * 适配Android 8.0新特征
     *
     * @param context context
     */
    private void initNotificationChannel(Context context) {
        // Notification channels exist only from API 26 (O), so older versions skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context, "HXSocketMessage", "阅读消息", NotificationManager.IMPORTANCE_HIGH);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(Context context, String id, String name,
                                           int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        NotificationManager notifiManger = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Skips creating the channel if no NotificationManager is returned.
        if (notifiManger != null){
            notifiManger.createNotificationChannel(channel);
        }
    }

    private void initWebLog() {
        // Opens the web logger only when WEBLOG_AUTO_OPEN is exactly "true" and WEBLOG_SERVER is
        // not empty. The defaults, "false" and empty, leave it closed.
        String webLogSwitch = QDConfig.getInstance().GetSetting("WEBLOG_AUTO_OPEN", "false");
        if ("true".equals(webLogSwitch)) {
            String serverUrl = QDConfig.getInstance().GetSetting("WEBLOG_SERVER", "");
            if (!TextUtils.isEmpty(serverUrl)) {
                WebLogger.open(serverUrl);
            }
        }
    }

    private void initRouter() {
        Debugger.setLogger(new DefaultLogger() {
            @Override
            protected void handleError(Throwable throwable) {
                super.handleError(throwable);
            }
        });
        // The logger is set first; router logging and debug are then both turned off.
        Debugger.setEnableLog(false);
        Debugger.setEnableDebug(false);
    }

    private void initHybridBridge() {
        //初始化Hybrid
        HiBridge.init(mContext);

        // HiBridge.init above must run before any plugin is registered on HiBridge.getInstance().
        HiBridge.getInstance().registerPlugin(new NativeRequestPlugin());
        HiBridge.getInstance().registerPlugin(new AudioRecordPlugin());
        HiBridge.getInstance().registerPlugin(new NotificationPlugin());
        HiBridge.getInstance().registerPlugin(new PlatformPlugin());
        HiBridge.getInstance().registerPlugin(new BusinessPlugin());
        HiBridge.getInstance().registerPlugin(new VideoPlugin());
        HiBridge.getInstance().registerPlugin(new TabbarPlugin());
        HiBridge.getInstance().registerPlugin(new CommonPlugin());
        HiBridge.getInstance().registerPlugin(new PayPlugin());
        HiBridge.getInstance().registerPlugin(new MonitorPlugin());
        HiBridge.getInstance().registerPlugin(new NetWorkPlugin());
        HiBridge.getInstance().registerPlugin(new AppPlugin());
        HiBridge.getInstance().registerPlugin(new SharePlugin());
        HiBridge.getInstance().registerPlugin(new WeChatPlugin());
        HiBridge.getInstance().registerPlugin(new DecoratePlugin());
        HiBridge.getInstance().registerPlugin(new BookPlugin());
        HiBridge.getInstance().registerPlugin(new CachePlugin());
        HiBridge.getInstance().registerPlugin(new UserPlugin());
        HiBridge.getInstance().registerPlugin(new VoicePlugin());
        HiBridge.getInstance().registerPlugin(new UiPlugin());
        HiBridge.getInstance().registerPlugin(new LoginPlugin());
        HiBridge.getInstance().registerPlugin(new StatusBarPlugin());
        HiBridge.getInstance().registerPlugin(new PreferencePlugin());
        HiBridge.getInstance().registerPlugin(new SliderPlugin());
        HiBridge.getInstance().registerPlugin(new ReadTimePlugin());
        HiBridge.getInstance().registerPlugin(new PermissionPlugin());
        HiBridge.getInstance().registerPlugin(new ProbationPlugin());
        HiBridge.getInstance().registerPlugin(new XLogPlugin());
        HiBridge.getInstance().registerPlugin(new SignPlugin());
        HiBridge.getInstance().registerPlugin(new DarkPlugin());
        // The bookshelf and membership plugins each use one instance, registered with HiBridge and
        // also with HibridgeManager under a PluginType key.
        BookShelfPlugin bookShelfPlugin = new BookShelfPlugin();
        HiBridge.getInstance().registerPlugin(bookShelfPlugin);
        HibridgeManager.getInstance().registerPlugin(PluginType.BOOKSHELF, (Plugin) bookShelfPlugin);
        MemberShipPlugin memberShipPlugin = new MemberShipPlugin();
        HiBridge.getInstance().registerPlugin(memberShipPlugin);
        HibridgeManager.getInstance().registerPlugin(PluginType.MEMBERSHIPCOUPON, (Plugin) memberShipPlugin);

        // Each handler is a singleton bound to one event name, such as READ_LIKE_MESSAGES.
        HiBridge.getInstance().addEventHandler(LikeMessageEventHandler.getInstance(), "READ_LIKE_MESSAGES");
        HiBridge.getInstance().addEventHandler(CommentMessageEventHandler.getInstance(), "READ_COMMENT_MESSAGES");
        HiBridge.getInstance().addEventHandler(TabbarEventHandler.getInstance(), "onSelectTabbar");
        HiBridge.getInstance().addEventHandler(StoreRecommendEventHandler.getInstance(), "bookStoreRecommendOnLoad");

        //统一对未正常响应的hibridge 调用发送异常error log
        HiBridge.getInstance().setNotFoundListener(new INotFoundListener() {
            @Override
            public void notFound(HBRouteInfo info) {
                // A bridge call with no matching method is only logged here with its route info.
                Log.e(TAG, "Method not found,detail info: " + info.toString());

            }
        });
    }

    public boolean isFirstInstalled() {
        return isFirstInstalled;
    }

    /**
     * Changes the flag in memory only; the FirstInstall setting keeps its stored value.
     */
    public void setFirstInstalled(boolean isFirstInstalled) {
        this.isFirstInstalled = isFirstInstalled;
    }
}
