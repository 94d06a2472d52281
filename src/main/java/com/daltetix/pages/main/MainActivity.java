/*
 * Main screen that starts the app's background work and keeps it running while it is alive.
 * onCreate records the launch date, registers a network receiver and a return-to-foreground
 * listener, and checks for dump files to upload. init runs once per instance: it starts the socket
 * and login listeners and then loads the config. The config load reports the device, refreshes
 * cloud and common config, fetches welfare status and then shows dialogs or jumps on the main
 * thread. onResume reruns the config load when the calendar day has changed, and onDestroy undoes
 * the registrations made in onCreate.
 */
package com.daltetix.pages.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.component.config.CommonConfigManager;
import com.jaltelio.QDReader.component.cosxml.CosXmlManager;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.events.CloudConfigEvent;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.gsonobject.ServerResponse;
import com.jaltelio.QDReader.readerengine.utils.FirstStartUtils;
import com.jaltelio.QDReader.readerengine.utils.TouchUtil;
import com.daltetix.HXRunTime;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.ads.HXADManager;
import com.daltetix.base.SimpleSubscriber;
import com.daltetix.bizdialog.LoginFundToast;
import com.daltetix.bridge.plugins.BookPlugin;
import com.daltetix.dump.DumpManager;
import com.daltetix.event.QDRNEvent;
import com.daltetix.flutter.mixstack.HxFlutterManager;
import com.daltetix.login.callback.LoginResult;
import com.daltetix.login.callback.LoginResultLiveData;
import com.daltetix.main.DeviceReportStrategy;
import com.daltetix.main.MustPopupStrategy;
import com.daltetix.main.SeriesWorkStrategy;
import com.daltetix.main.WelfareStrategy;
import com.daltetix.pages.bigreward.DownloadCacheManager;
import com.daltetix.pages.welfare.ReadXDialogManager;
import com.daltetix.pages.welfare.WelfareStatusObject;
import com.daltetix.permissions.AppPermissionsUtil;
import com.daltetix.permissions.callback.OperationCallBack;
import com.daltetix.permissions.callback.PermissionsDialogCallBack;
import com.daltetix.permissions.callback.RequestPermissionsCallBack;
import com.daltetix.permissions.inject.PermissionsRuntime;
import com.daltetix.permissions.param.DialogSetting;
import com.daltetix.permissions.param.PermissionsConstant;
import com.daltetix.permissions.param.PermissionsParam;
import com.daltetix.probation.ProbationManager;
import com.daltetix.router.event.FlutterEvent;
import com.daltetix.screenshot.HXScreenShotCallback;
import com.daltetix.screenshot.ScreenShotManager;
import com.daltetix.upgrade.VersionUpgradeManager;
import com.daltetix.util.AbTestUtil;
import com.daltetix.util.CalendarReminderUtils;
import com.daltetix.util.DateTimeUtil;
import com.daltetix.util.FastBootUtil;
import com.daltetix.util.FileUtil;
import com.daltetix.util.Navigator;
import com.daltetix.websocket.websocket.WebSocketManager;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.hibridge.HiBridge;
import com.ixlefen.readx.floatwindow.ActivityManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseMainActivity {
    protected static final int MSG_GO_QUICK_READER = 1001;
    /**
     * Set in onCreate and compared in secondDayEvent to notice a day change while the activity
     * stays alive.
     */
    private String mCreateActivityDate;//Activity启动时间
    /**
     * Asked for must-popup info only on a first-day load where the cloud config reports an update.
     */
    private MustPopupStrategy mMustPopupStrategy = new MustPopupStrategy();

    /**
     * Public so other code can move the series work along; onWelfareUpdated removes work 4 from
     * it.
     */
    public SeriesWorkStrategy mWorkStrategy = new SeriesWorkStrategy(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCreateActivityDate = DateTimeUtil.getCurrentDate();
        HXRunTime.instance().saveStartAPP();
        initReceiver();
        // The dump file check and upload runs whether the dump config request succeeds or fails,
        // so a failed config fetch never blocks the upload.
        DumpManager.getInstance().getDumpConfig(new DumpManager.OnGetDumpConfigCallback() {
            @Override
            public void onSuccess() {
                DumpManager.getInstance().checkAndUploadDumpFile();
            }

            @Override
            public void onFailed(String error) {
                DumpManager.getInstance().checkAndUploadDumpFile();
            }
        });
        // Removed again in onDestroy so the listener does not keep a reference to a destroyed
        // activity.
        ActivityManager.addBack2foregroundListener(back2foregroundListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeBack2foregroundListener(back2foregroundListener);
        ThemeManager.getInstance().sendTheme(MainApplication.getInstance());
        WebSocketManager.getInstance().stopWebSocket();
        // The field is set to null after unregistering so a second pass through this code cannot
        // unregister it twice, which would throw.
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
            netReceiver = null;
        }

        FirstStartUtils.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, but secondDayEvent does nothing until init has finished.
        secondDayEvent();
    }

    private void secondDayEvent() {
        // Without this guard a resume before init could start the config load before AB config and
        // HTTP setup are done.
        if (!hasInit) {

            return;
        }

        String currentDate = DateTimeUtil.getCurrentDate();
        // For example, if the activity was created on one date and resumed on the next, the stored
        // date is replaced first, so the reload runs once per new day. It passes true, so the
        // must-popup step is skipped.
        if (!TextUtils.isEmpty(mCreateActivityDate) && !currentDate.equals(mCreateActivityDate)) {
            mCreateActivityDate = currentDate;
            loadConfigWithWelfareAndMustPopupStrategy(true);
        }
    }

    public void autoAddCalendar() {
        // If calendar permission is missing, the stored remind flag is reset. The request below
        // then only runs when the permission is already granted and the user has kept reminders
        // on.
        if (!AppPermissionsUtil.checkPermissions(new PermissionsParam.PermissionsParamBuilder(this,
                PermissionsConstant.PERMISSIONS_CALENDAR).build())) {
            Hawk.put("enable_sign_calendar_remind", false);
        }
        if (Hawk.get("enable_sign_calendar_remind", false)) {
            AppPermissionsUtil.requestPermissions(new PermissionsParam.PermissionsParamBuilder(this,
                    PermissionsConstant.PERMISSIONS_CALENDAR).callback(new RequestPermissionsCallBack() {
                @Override
                public void onPermissionsGranted() {
                    // Adds the sign-in notice dates from the common config as calendar events,
                    // with the sign remind text as the description.
                    CalendarReminderUtils.addCalendarNoticeList(CommonConfigManager.getInstance().getSignCheckNoticeList(), getResources().getString(R.string.sign_remind_desc), MainActivity.this, new OperationCallBack() {
                        @Override
                        public void success() {

                        }

                        @Override
                        public void fail() {
                            // If writing the events fails, a second dialog is shown, and agreeing
                            // opens the system permission settings.
                            PermissionsRuntime.getInstance().getBridge().showSecondDialog(MainActivity.this, AppPermissionsUtil.combineSecondDialog(MainActivity.this, PermissionsConstant.PERMISSIONS_CALENDAR), new PermissionsDialogCallBack() {
                                @Override
                                public void onAgree() {
                                    AppPermissionsUtil.jumpToPermissionSetting(MainActivity.this);
                                }

                                @Override
                                public void onRefuse() {

                                }
                            });
                        }
                    });
                }

                @Override
                public void onPermissionsDenied(boolean b) {

                }
            }).produce(DialogSetting.DialogSettingBuilder.produceBuild(getString(R.string.produce_calendar_title), getString(R.string.produce_calendar_desc))).build());
        }
    }

    private void goToFastReadPager() {
        QDLog.d("goToFastReaderPager");
        // Reached only from handleMessage, and only when isGotoQuickReader is true at that moment.
        Navigator.quickReader(this);
    }

    @Override
    public void startAppByOnce() {
        VersionUpgradeManager.getInstance().check(MainActivity.this, mCheckUpgradeCallback);
        // isTodayFirstStart is set in init, so the dialog sees today's first-start state only if
        // init ran first.
        ReadXDialogManager.createPushRemindDialog(this, isTodayFirstStart);
    }

    private void receiveWelfareMission() {
        WelfareStrategy.doReceiveWelfareMission(false);
    }

    private void loadConfigWithWelfareAndMustPopupStrategyChild(boolean isSecondDay) {
        // The cloud config fetch and everything chained in flatMap run on the IO scheduler. onNext
        // runs on the main thread because of observeOn.
        CloudConfig.getInstance().getUpdateFlowable(getApplicationContext())
                .flatMap(update -> {
                    // Message 10 is handled by the parent class's handleMessage; this class's
                    // override handles only MSG_GO_QUICK_READER.
                    mHandle.sendEmptyMessage(10);
                    // A successful refresh goes to refreshConfigCallback, which calls
                    // autoAddCalendar, so calendar reminders follow each config refresh.
                    CommonConfigManager.getInstance().refreshConfig(refreshConfigCallback);
                    if (update && !isSecondDay) {
                        mMustPopupStrategy.getMustPopupInfo();
                    }
                    return WelfareStrategy.getWelfareStatusFlowable();
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ServerResponse<WelfareStatusObject>>() {
                    @Override
                    public void onNext(ServerResponse<WelfareStatusObject> serverResponse) {
                        // Must run before checkShowDialog, because it may set
                        // AbTestUtil.isChannelAd to true, and then the preference dialog is
                        // skipped on the same pass.
                        checkJumpToBook();
                        if (!AbTestUtil.isChannelAd) {
                            checkShowDialog();
                        }
                        QDLog.e("reader: onNext");
                        // A null response or null data skips the welfare update, but the welfare
                        // mission is still received below.
                        if (serverResponse != null && serverResponse.data != null) {
                            onWelfareUpdated(serverResponse.data);
                        }

                        // The gift mask is shown only for a response code of 0.
                        if (serverResponse != null && serverResponse.code == 0) {
                            showGiftMask();
                        }
                        QDLog.d("welfaretest", "prepare receiveWelfareMission");
                        receiveWelfareMission();
                    }
                });
    }

    private void loadConfigWithWelfareAndMustPopupStrategy(boolean isSecondDay) {
        // The device report is sent first, and the config load starts from its result, one load
        // per emitted result. Both run on IO, and the child switches to the main thread itself.
        DeviceReportStrategy.getDeviceReportFlowable()
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(result -> loadConfigWithWelfareAndMustPopupStrategyChild(isSecondDay));
    }

    /**
     * Runs when the app returns to the foreground. It does nothing below Android P, and a quick
     * second trigger caught by isFastDoubleTouch shows no ad.
     */
    Runnable back2foregroundListener = () -> {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        if(HXADManager.getInstance().getBackGroundTime()){
            if(TouchUtil.isFastDoubleTouch()){
                return;
            }else{
                // The listener may be called off the main thread, so the hot ad activity is
                // started through runOnUiThread.
                runOnUiThread(() -> HXADManager.getInstance().showHotADActivity(this));
            }
        }
    };

    private void onWelfareUpdated(WelfareStatusObject welfareStatusObject) {
        QDLog.e("reader: onWelfare update");
        // For example, if today is the first start and this is also the first install, series work
        // 4 is removed and the strategy moves on. On later days, or on a non-fresh install,
        // nothing changes.
        boolean firstStart = FastBootUtil.getInstance(getApplicationContext()).isFirstInstalled();
        //判断是否是今天第一次打开App
        if (isTodayFirstStart) {
            CosXLog.v("Yu1000", "isTodayFirstStart");
            if (firstStart) {
                mWorkStrategy.removeWorkAndNext(4);
            }
        }
    }

    /**
     * Held in a field so the same callback instance is passed to each refreshConfig call.
     */
    CommonConfigManager.RefreshConfigCallback refreshConfigCallback = new CommonConfigManager.RefreshConfigCallback() {
        @Override
        public void refreshSuccess() {
            Logger.d("BaseMainActivity", "RefreshConfigCallback Success!");
            autoAddCalendar();
        }

        @Override
        public void refreshFail() {
        }
    };

    /**
     * Handles the channel ad jump at most once across launches. A non-empty DealChannelAdInfo
     * setting means it has already been done, and probation mode skips it.
     */
    private synchronized void checkJumpToBook() {
        String isDealChannal = QDConfig.getInstance().GetSetting("DealChannelAdInfo", "");
        if (TextUtils.isEmpty(isDealChannal)) {
            if (!ProbationManager.getInstance().isProbationMode()) {
                CloudConfig.ChannelAdInfo channelAdInfo = CloudConfig.getInstance().getChannelAdInfo();
                if (channelAdInfo != null && !TextUtils.isEmpty(channelAdInfo.jumpUrl)) {
                    // These flags are set before navigation so that later code on this pass skips
                    // the preference dialog and the last-read switch.
                    AbTestUtil.isChannelAd = true;
                    BookPlugin.lastReadSwitch = false;

                    // Navigation is posted to the handler and not run inline, so it happens after
                    // the current onNext has returned.
                    mHandle.post(() -> Navigator.to(getApplicationContext(), channelAdInfo.jumpUrl));
                    // Stored only after a jump is posted. When no channel ad info or jump URL
                    // exists, the setting stays empty and the check runs again on the next load.
                    QDConfig.getInstance().SetSetting("DealChannelAdInfo", "true");

                    //渠道广告曝光
                    TogetherStatistic.statisticDeepLinkExposure("info_flow", channelAdInfo.adid, null, channelAdInfo.jumpUrl);
                }
            }
        }
    }

    /**
     * Set to true in init before the config load starts. Both init and secondDayEvent read it.
     */
    private boolean hasInit = false;
    @Override
    protected void init() {
        super.init();
        Logger.d("BaseMainActivity", "init hasInit:" + hasInit);
        // init can be called more than once; this return keeps the observers, socket setup and
        // config load from being registered twice.
        if (hasInit) return;

        LoginFundToast.getInstance().executeTask();

        //注册截屏回调
        ScreenShotManager.getInstance().register(MainApplication.getInstance(), new HXScreenShotCallback());
        //初始化webscocket
        WebSocketManager.getInstance().initSocket();
        // Bound to this activity's lifecycle. Only successful results count: a login starts the
        // socket with the current connection URL, and a logout stops it.
        LoginResultLiveData.getInstance().observe(MainActivity.this, result -> {
            if (!result.success) {
                return;
            }
            if (result.mLoginResultType == LoginResult.LoginResultType.login_in) {
                WebSocketManager.getInstance().startWebSocket(WebSocketManager.getInstance().getConnectionUrl());
            } else if(result.mLoginResultType == LoginResult.LoginResultType.login_out){
                WebSocketManager.getInstance().stopWebSocket();
            }
        });
        FastBootUtil.initAppInfo();
        FastBootUtil.getInstance(this).initQDHttp(MainApplication.getInstance());
        // Read here, before file cleanup, the config load and the upload below, since each of them
        // uses this value.
        isTodayFirstStart = FirstStartUtils.getIsFirstStart();
        FileUtil.cleanShareFiles(isTodayFirstStart);
        mHandle.sendEmptyMessage(8);

        hasInit = true;
        // The config load waits for AB data, because its onNext reads AbTestUtil.isChannelAd. When
        // AB data is already initialized and not empty, it loads at once; otherwise it loads from
        // the request callback.
        if (AbTestUtil.isIsinit() && AbTestUtil.getExpInfoMap().size() != 0) {
            Log.d("BaseMainActivity", "no need pull abConfig");
            loadConfigWithWelfareAndMustPopupStrategy(false);
        } else {
            // 本地没有AB测试配置，需要先拉取
            CosXLog.i("BaseMainActivity", "need pull abConfig");
            AbTestUtil.initAbTest(MainApplication.getInstance().getApplicationContext());
            AbTestUtil.requestABData(new AbTestUtil.ABCallBack() {
                @Override
                public void callBack() {
                    loadConfigWithWelfareAndMustPopupStrategy(false);
                }
            });
        }

        if (isTodayFirstStart) {
            CosXmlManager.getInstance().putFileToCos();
        }

        // checkAction is delayed one second after init, so that it runs with the launch intent
        // after setup has begun.
        mHandle.postDelayed(() -> {
            checkAction(getIntent());
        }, 1000);

    }

    @Override
    public void setupData() {
        super.setupData();
    }

    /**
     * Sticky, so an event 301 posted before this activity registered is still delivered. The quick
     * reader message is sent 500 ms later.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handlerEvent(FlutterEvent event) {
        if (event.getEventId() == 301) {
            mHandle.sendEmptyMessageDelayed(MSG_GO_QUICK_READER, 500);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerEvent(QDRNEvent event) {
        super.handlerEvent(event);
        // The params are cast without type checks, so a wrong type or a short array throws, and
        // the exception is only logged here.
        try {
            switch (event.getEventId()) {
                case 201:
                    if (event.getParams() != null) {
                        int type = (Integer) event.getParams()[0];
                        String obj = (String) event.getParams()[1];
                        // For event 201, a login event with an empty map is sent over the bridge;
                        // the type and obj read from the params are not used in the map.
                        HiBridge.getInstance().sendEvent("login", new HashMap<>());
                    }
                    break;
                case 702:
                    if (event.getParams() != null) {
                        String obj = (String) event.getParams()[0];
                    }
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            QDLog.exception(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerCloudConfigEvent(CloudConfigEvent event) {
        try {
            if (event.maps != null) {
                // Forwards the cloud config map to Flutter on the agreement update route. A
                // failure is logged with its stack trace and does not crash the event bus.
                HxFlutterManager.getInstance().sendFlutterMessage("app.channel", "/agreement/update", event.maps, null);
            }
        } catch (Exception e) {
            CosXLog.e("CloudConfig","handlerCloudConfigEvent:" + Log.getStackTraceString(e));
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        // The parent handles its own message codes first. Returning false lets the Message go on
        // to any other handling.
        super.handleMessage(msg);
        switch (msg.what) {
            case MainActivity.MSG_GO_QUICK_READER:
                if (isGotoQuickReader) {
                    goToFastReadPager();
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void checkShowDialog() {
        // Queues the preference dialog task with an empty completion action.
        ReadXDialogManager.createPreferenceDialogTask(this, () -> {
        });
    }

    BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ethernet and wifi actions are also registered, but only the connectivity action is
            // acted on here.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                // When the active network is mobile and available, any running upgrade download is
                // stopped, so it does not continue over mobile data.
                if (activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // 停掉在下载的任务
                    VersionUpgradeManager.getInstance().stopDownload();
                    QDLog.d("VersionUpgradeManager", "network switch  stop downloading");
                }
            }
        }
    };



    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
        intentFilter.addAction("android.net.ethernet.STATE_CHANGE");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        // Registered in onCreate and unregistered in onDestroy, so it lives as long as this
        // activity.
        registerReceiver(netReceiver, intentFilter);
    }


    /**
     * Read in handleMessage when MSG_GO_QUICK_READER arrives. While it is false, event 301 does
     * not open the quick reader.
     */
    boolean isGotoQuickReader = false;//进入快速阅读模式
    /**
     * Ignores checkResult and always queues the gift image download list from the common config
     * into the PAG path when a gift image is set.
     */
    VersionUpgradeManager.CheckUpgradeCallback mCheckUpgradeCallback = checkResult -> {
        //校验是否有动态效果图需要下载
        if (CommonConfigManager.getInstance().getmGiftImage() != null) {
            DownloadCacheManager.getInstance().setDownloadInfo(
                    CommonConfigManager.getInstance().getmGiftImage().getDownloadList(), QDPath.getPagPath());
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Passes the window focus change to Matrix trace, which uses it for its launch and frame
        // timing.
        AppMethodBeat.at(this, hasFocus);
    }
}
