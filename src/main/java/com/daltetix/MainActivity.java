/*
 * Launch activity that holds the user on a splash screen until several startup steps finish, then
 * reveals the React Native UI and starts background services. Each step (device report, book
 * preload, login init, JS bundle readiness) is started by a message to mHandle and ends with a
 * matching completion message. handleMessage turns that completion message into a flag and calls
 * startApp. startApp re-polls every 200 ms until every flag is set, permissions are granted and
 * the optional splash ad has ended. The activity also relays login, theme and voice events to
 * React Native, and reacts to login, logout and recharge broadcasts.
 */
package com.daltetix;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltelio.QDReader.component.api.ReadingTimeReportUrl;
import com.jaltelio.QDReader.component.api.StatisticsApi;
import com.jaltelio.QDReader.component.events.BookSyncEvent;
import com.jaltelio.QDReader.component.fonts.FontTypeUtil;
import com.jaltelio.QDReader.component.gson.GsonWrap;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.util.ReadTimeDataReportUtil;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.jaltelio.QDReader.framework.core.tool.PermissionUtil;
import com.jaltelio.QDReader.webview.engine.ActionUrlProcess;
import com.daltetix.dialog.DailySignDialog;
import com.daltetix.gsonobject.DeviceAndUser;
import com.jaltelio.QDReader.readerengine.gsonobject.ServerResponse;
import com.daltetix.gsonobject.UserInfo;
import com.daltetix.upgrade.update.AutoUpdate;
import com.daltetix.other.AutoUpdateImpl;
import com.daltetix.receiver.ChargeReceiver;
import com.daltetix.util.FastBootUtil;
import com.daltetix.util.FirstStartUtils;
import com.daltetix.util.LightStatusBarUtils;
import com.daltetix.util.LoginUtil;
import com.daltetix.util.Navigator;
import com.daltetix.util.QDReChargeUtil;
import com.daltetix.util.ReadXThemeUtils;
import com.daltetix.util.XGUtil;
import com.daltetix.view.MsgGlobalClient;
import com.daltetix.view.dialog.ResPermissionDialog;
import com.daltetix.view.dialog.SplashScreen;
import com.belveren.bookshelf.PreloadBookDelegate;
import com.belveren.event.ChargeEvent;
import com.belveren.event.QDRNEvent;
import com.belveren.event.ThemeEvent;
import com.belveren.report.ReportDelegate;
import com.belveren.welfare.ReadXDialogManager;
import com.belveren.welfare.WelfareState;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import skin.support.widget.SkinCompatSupportable;

/**
 * Implements Handler.Callback so the WeakReferenceHandler built with this activity dispatches the
 * startup messages to handleMessage.
 */
public class MainActivity extends QDRNActivity implements Handler.Callback, View.OnClickListener, SkinCompatSupportable {

    public static final int MSG_DAOSHU = 12;
    public static final int MSG_SPLASH_OVER = 13;
    private static final int REQUEST_CODE_PERMISSION = 1;
    private static final int MSG_INIT_JS_BUNDLE = 3;
    private static final int MSG_INIT_JS_BUNDLE_SUCCESS = 4;
    private static final int MSG_INIT_PRE_LOAD_BOOK = 5;
    private static final int MSG_INIT_PRE_LOAD_BOOK_SUCCESS = 6;
    private static final int MSG_INIT_LOGIN = 7;
    private static final int MSG_INIT_LOGIN_SUCCESS = 8;
    private static final int MSG_INIT_REPORT_DEVICE = 9;
    private static final int MSG_INIT_REPORT_DEVICE_END = 10;
    private static final int MSG_SHOW_SPLASH_ADV = 11;
    /**
     * Readiness flags read by startApp; each is set to true by its completion message and never
     * reset.
     */
    private boolean initLogin = false;
    private boolean initBooksLoaded = false;
    private boolean initJsBundle = false;
    private boolean initReportDevice = false;
    private boolean initFont = false;
    private WeakReferenceHandler mHandle;
    /**
     * Guards init so that the three calls from onCreate, onResume and onRequestPermissionsResult
     * start the startup steps only once.
     */
    private boolean hasInit = false;
    /**
     * Set once startApp passes every gate, or in onDestroy; after that startApp returns at once
     * and polling stops.
     */
    private boolean startAppEnd = false;
    private ResPermissionDialog permissionDialog;
    private AutoUpdateImpl mAutoUpdateImpl;
    private BroadcastReceiver mChargeReceiver;
    /**
     * On login it re-registers push with the new user id, reopens the socket and tags crash
     * reports with the id; on logout it reopens the socket and posts a book sync event.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE".equals(action)) {
                XGUtil.registerXGAgain(ApplicationContext.getInstance(), String.valueOf(QDUserManager
                        .getInstance().getQDUserId()));
                sendBroadcast(new Intent("com.jaltelio.QDReader.socket.ACTION_REOPEN_CONNECTION"));
                CrashReport.setUserId(String.valueOf(QDUserManager.getInstance().getQDUserId()));
                if (QDUserManager.getInstance().isLogin()) {
                    String data = intent.getStringExtra("data");
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = GsonWrap.buildGson();
                        // The broadcast's "data" extra is parsed as a ServerResponse; the new-user
                        // flag changes only when code is 0 and both data and data.user are
                        // present.
                        ServerResponse<UserInfo> mItemServerResponse = gson.fromJson(data, new TypeToken<ServerResponse<UserInfo>>() {
                        }.getType());
                        if (mItemServerResponse.code == 0 && mItemServerResponse.data != null && mItemServerResponse.data.user != null) {
                            WelfareState.getInstance().setNewUser(mItemServerResponse.data.user.isNew);
                        }
                    }
                }
            }
            if ("com.jaltelio.QDReader.ACTION_LOGIN_OUT_COMPLETE".equals(action)) {
                sendBroadcast(new Intent("com.jaltelio.QDReader.socket.ACTION_REOPEN_CONNECTION"));
                if (mHandle != null) {
                    // The sync event is posted 200 ms after the logout broadcast rather than at
                    // once.
                    mHandle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BusProvider.getInstance().post(new BookSyncEvent(1));
                        }
                    }, 200);
                }
            }
        }
    };
    private ChargeReceiver.OnReceiverListener onChargeReceiver = new ChargeReceiver.OnReceiverListener() {
        @Override
        public void onReceiveComplete(int chargeResult) {
            afterCharge(chargeResult);
        }
    };
    /**
     * Starts false, so startApp cannot finish before MSG_SHOW_SPLASH_ADV runs at 3000 ms; that
     * message sets it true when no ad is shown, otherwise MSG_SPLASH_OVER sets it 3000 ms later.
     */
    private boolean mSplashOver = false;
    private ImageView mImageView;
    private ImageView mImageBg;
    private Button skipBtn;
    /**
     * The ad's action link and display window come from the cloud "splashScreen" object; startTime
     * and endTime are compared with System.currentTimeMillis, so they are epoch milliseconds.
     */
    private String actionUrl;
    private long startTime;
    private long endTime;
    private String imgUrl;
    private View mView;
    /**
     * Retry task that waitStartApp reschedules while startApp still has unmet conditions.
     */
    private Runnable startDelay = new Runnable() {
        @Override
        public void run() {
            // 等RN初始化
            startApp();
        }
    };
    /**
     * Remaining countdown in milliseconds, reduced by 1000 on each MSG_DAOSHU.
     */
    private int splashSleepTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Created first because init, called just below, already sends messages through it.
        mHandle = new WeakReferenceHandler(this);

        AppPluginManager.getInstance(this).getRNPluginManager().getSplashPlugin().showSplashScreen(this);

        // Passing true also asks for the permissions when they are missing; in that case init is
        // deferred to onRequestPermissionsResult or onResume.
        if (hasPermission(true)) {
            //请求权限不处理，进入应用依然可以，只是没有权限，会出现需要权限的状况
            FastBootUtil.getInstance(this).initQDHttp(MainActivity.this);
            init();
        }


        LoginUtil.autoCheckLoginStatus();
        FastBootUtil.getInstance(this).initFontType();

        super.onCreate(savedInstanceState);
        LightStatusBarUtils.setTranslucent(this, true);
        LightStatusBarUtils.setStyle(this, "dark-content");
        // Fallback that marks the JS bundle ready after 7000 ms; QDRNEvent 301 sends the same
        // message with no delay.
        mHandle.sendEmptyMessageDelayed(MSG_INIT_JS_BUNDLE_SUCCESS, 7000);
        // The returned receiver is kept so onDestroy can unregister it.
        mChargeReceiver = QDReChargeUtil.registerResultReceiver(this, onChargeReceiver);

        ReportDelegate.checkReportReason();

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE");
        mFilter.addAction("com.jaltelio.QDReader.ACTION_LOGIN_OUT_COMPLETE");
        // From Android 13 the receiver is registered as not exported; on older versions only
        // senders holding the package-scoped permission can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, mFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        // Notification channels exist only from API 26, so creation is skipped on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "HXSocketMessage";
            String channelName = "消息通知";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            createNotificationChannel(channelId, channelName, importance);
        }
        // Reads whatever cloud JSON is present 3000 ms from now; the update request started below
        // may or may not have finished by then.
        mHandle.sendEmptyMessageDelayed(MSG_SHOW_SPLASH_ADV, 3000);

        CloudConfig.getInstance().update(this, new CloudConfig.UpdateCallBack() {
            @Override
            public void onCompleted(boolean isSucess) {

            }
        });
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null, so the channel is created only when a manager is
        // available.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-runs deep-link handling for intents that reach an activity that is already running.
        checkAction(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Passing false only checks, without prompting; this catches permissions granted in system
        // settings while the activity was paused, and hasInit keeps init from running twice.
        if (hasPermission(false)) {
            cancelPermissionDialog();
            init();
        }
        if (mMsgGlobalClient != null) {
            mMsgGlobalClient.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mMsgGlobalClient != null) {
            mMsgGlobalClient.onPause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The sign-in dialog is shown whatever the result; the sign-in itself runs only on
            // RESULT_OK.
            case 580:// 每日签到
                final DailySignDialog mDailySignDialog = new DailySignDialog(this);
                mDailySignDialog.showDialog();
                if (resultCode == RESULT_OK) {
                    mDailySignDialog.doSignIn();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any later startApp call from revealing the app during teardown;
        // removeCallbacksAndMessages(null) drops queued retries and countdown messages.
        startAppEnd = true;
        if (mHandle != null) {
            mHandle.removeCallbacksAndMessages(null);
        }
        SplashScreen.removeSplashScreen(MainActivity.this, 0, 500);
        cancelPermissionDialog();
        if (mAutoUpdateImpl != null) {
            mAutoUpdateImpl.onDestory();
        }
        // mReceiver is registered in every onCreate path, so it is unregistered directly; the
        // charge receiver goes through the null-tolerant wrapper.
        unregisterReceiver(mReceiver);
        unRegisterReceiver(mChargeReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // A non-cancelable dialog is shown while the permissions are still missing; once they
            // are granted, startup proceeds.
            if (!hasPermission(false)) {
                showPermissionDialog();
            } else {
                init();
            }
        }
    }

    @Subscribe
    public void handeThemeEvent(ThemeEvent event) {
        switch (event.getEventId()) {
            // Does nothing when the requested theme is already active; otherwise it stores the
            // flag, reapplies the theme on the UI thread and updates the app theme, with 1 meaning
            // night.
            case 601: {
                int currentTheme = QDReaderUserSetting.getInstance().getSettingIsNight();
                if (currentTheme == event.themeIndex) {
                    return;
                }
                cancelPermissionDialog();
                cancelSplash();
                ReadXThemeUtils.setAppThemeFlag(event.themeIndex);
                // Wrapped in runOnUiThread because the event may be posted from a thread other
                // than the main one.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setNightDayTheme(true);
                    }
                });
                ReadXThemeUtils.setAppTheme(event.themeIndex == 1);
            }
            break;

            // Only React Native is told about the change; the native theme is left alone.
            case 602: {
                cancelPermissionDialog();
                cancelSplash();
                sendRNChangeTheme(event.themeIndex);
            }
            break;
            default:
                break;
        }
    }

    private void sendRNChangeTheme(int theme) {
        WritableMap params = Arguments.createMap();
        // Theme 1 maps to "dark" and any other value to "default"; for example 0 sends {name:
        // "default"}.
        params.putString("name", theme == 1 ? "dark" : "default");
        ReactUtils.sendEvent(((ReactApplication) getApplication()).getReactNativeHost(), "RNChangeTheme", params);
    }

    @Override
    @Subscribe
    public void handlerEvent(QDRNEvent event) {
        // The parent's handling runs first; the cases below add to it.
        super.handlerEvent(event);
        // The try catches bad casts of event parameters, such as a non-int code, and logs them
        // instead of crashing.
        try {
            switch (event.getEventId()) {
                case 201: {
                    if (event.getParams() != null) {
                        // The params array must hold an int code at index 0 and a String message
                        // at index 1.
                        int code = (int) event.getParams()[0];
                        String msg = (String) event.getParams()[1];
                        WritableMap params = Arguments.createMap();
                        params.putInt("code", code);
                        params.putString("message", msg);
                        Logger.d("QDRNActivity", "login event to rn  " + params.toString());
                        ReactUtils.sendEvent(((ReactApplication)
                                getApplication()).getReactNativeHost(), "RNLoginSuccess", params);
                    }
                }
                break;
                case 301: {
                    // Chooses the start page and processes the launch intent, then marks the JS
                    // bundle ready at once instead of waiting for the 7000 ms fallback.
                    pageForward();
                    mHandle.sendEmptyMessageDelayed(MSG_INIT_JS_BUNDLE_SUCCESS, 0);
                }
                break;

                case 702: {
                    // toStop voice
                    if (event.getParams() != null) {
                        // Index 0 holds the stopped session id, which is passed on to React Native
                        // as "id".
                        String stoppedSessionId = (String) (event.getParams()[0]);
                        WritableNativeMap params = new WritableNativeMap();
                        params.putString("id", stoppedSessionId);
                        ReactUtils.sendEvent(((ReactApplication) getApplication()).getReactNativeHost(), "RNVoiceStop", params);
                    }
                }
                break;

                default:
                    break;
            }
        } catch (Exception e) {
            QDLog.exception(e);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Completion messages set their flag and then call startApp through this variable; start
        // messages return true right away without touching startApp.
        boolean startApp = false;
        switch (msg.what) {
            case MSG_DAOSHU: {
                if (skipBtn != null) {
                    daoshu(skipBtn);
                }
            }
            break;
            case MSG_INIT_JS_BUNDLE_SUCCESS: {
                initJsBundle = true;
                startApp = true;
            }
            break;
            case MSG_INIT_PRE_LOAD_BOOK: {
                // Completion is reported a fixed 1000 ms later, whether or not the preload has
                // finished.
                PreloadBookDelegate.getPreloadBookNew();
                mHandle.sendEmptyMessageDelayed(MSG_INIT_PRE_LOAD_BOOK_SUCCESS, 1000);
            }
            return true;
            case MSG_INIT_PRE_LOAD_BOOK_SUCCESS: {
                initBooksLoaded = true;
                startApp = true;
            }
            break;
            case MSG_INIT_LOGIN: {
                // Login init runs synchronously, so its completion message is sent straight away.
                LoginUtil.loginInit(this);
                mHandle.sendEmptyMessage(MSG_INIT_LOGIN_SUCCESS);
            }
            return true;
            case MSG_INIT_LOGIN_SUCCESS: {
                initLogin = true;
                startApp = true;
            }
            break;
            case MSG_INIT_REPORT_DEVICE: {
                // deviceReport sends MSG_INIT_REPORT_DEVICE_END from both its success and error
                // callbacks.
                deviceReport();
            }
            return true;
            case MSG_INIT_REPORT_DEVICE_END: {
                initReportDevice = true;
                startApp = true;
            }
            break;
            case MSG_SPLASH_OVER: {
                // Disables both tap targets once the ad's 3000 ms are over.
                if (mImageView != null) {
                    mImageView.setEnabled(false);
                    skipBtn.setEnabled(false);
                }
                mSplashOver = true;
            }
            break;
            case MSG_SHOW_SPLASH_ADV: {
                JSONObject mCloudJson = CloudConfig.getInstance().getCloudJson();
                if (mCloudJson != null) {
                    JSONObject splashScreen = mCloudJson.optJSONObject("splashScreen");
                    if (splashScreen != null) {
                        // Each key is read only when present, so a missing key keeps the previous
                        // value, or 0 and null on first use.
                        if (splashScreen.has("actionUrl")) actionUrl = splashScreen.optString("actionUrl");
                        if (splashScreen.has("startTime"))  startTime = splashScreen.optLong("startTime");
                        if (splashScreen.has("endTime"))  endTime = splashScreen.optLong("endTime");
                        if (splashScreen.has("imgUrl")) {
                            imgUrl = splashScreen.optString("imgUrl");
                            mView = LayoutInflater.from(this).inflate(
                                    R.layout.activity_splash, null);
                            mImageView = (ImageView) mView
                                    .findViewById(R.id.img_splash_screen);
                            mImageBg = (ImageView) mView.findViewById(R.id.iv_bg);
                            mImageView = SplashScreen.setSplash(this, mImageView, imgUrl);
                        }
                    }
                }
                long time = System.currentTimeMillis();
                // The ad shows only when the current time is strictly between startTime and
                // endTime; for example, with start 1000 and end 2000, a time of 1500 shows it and
                // 2000 skips it. A missing endTime stays 0, so the ad is always skipped.
                if (mImageView == null || imgUrl == null || time <= startTime
                        || time >= endTime) {
                    mSplashOver = true;
                    break;
                }
                mImageBg.setVisibility(View.GONE);
                skipBtn = (Button) mView.findViewById(R.id.splash_skip_button);
                skipBtn.setTypeface(FontTypeUtil.getInstance().getSourceHanTypeface());
                skipBtn.setVisibility(View.VISIBLE);
                skipBtn.setOnClickListener(this);
                mImageView.setOnClickListener(this);

                // Countdown starts at three seconds; MSG_DAOSHU fires at once to label the skip
                // button, and MSG_SPLASH_OVER ends the ad after the same 3000 ms.
                splashSleepTime = 3000;
                mHandle.sendEmptyMessageDelayed(MSG_DAOSHU, 0);
                SplashScreen.openSplashScreen(true, mView, this);
                mHandle.sendEmptyMessageDelayed(MSG_SPLASH_OVER, 3000);

                mSplashOver = false;
            }
            break;
            default:
                break;
        }

        if (startApp) {
            startApp();
            return true;
        }
        
        // false for messages that did not lead to startApp, such as the countdown and splash-over
        // ticks.
        return false;
    }

    private void checkAction(Intent intent) {
        if (intent != null) {
            // setIntent comes first so that a later getIntent, as in pageForward, returns the
            // newest intent.
            setIntent(intent);
            doQDReaderScheme(intent);
        }
    }

    private void doQDReaderScheme(Intent intent) {
        if (intent != null) {
            String reactAction = intent.getStringExtra("RNLaunchOptions");
            // A non-empty "RNLaunchOptions" extra wins; only without it is the intent's data URI
            // passed to ActionUrlProcess.
            if (!TextUtils.isEmpty(reactAction)) {
                navigate(reactAction);
            } else {
                ActionUrlProcess.process(this, intent.getData());
            }
        }
    }

    private void init() {
        if (!hasInit) {
            // Reports stored reading time for the current user id before startup proceeds.
            ReadTimeDataReportUtil.reportReadTimeToServiceWithDelete(QDUserManager.getInstance().getQDUserId(),
                    ReadingTimeReportUrl.getReadingTimeReportUrl(),
                    7);

            isTodayFirstStart = FirstStartUtils.getIsFirstStart();
            // The three start messages queue on the main thread in this order: device report, book
            // preload, login.
            mHandle.sendEmptyMessage(MSG_INIT_REPORT_DEVICE);
            mHandle.sendEmptyMessage(MSG_INIT_PRE_LOAD_BOOK);
            mHandle.sendEmptyMessage(MSG_INIT_LOGIN);
            hasInit = true;
        }
    }

    private boolean hasPermission(boolean isRequest) {
        boolean result = true;
        // When DeviceUtil.isM() is false, the result stays true and nothing is checked or
        // requested.
        if (DeviceUtil.isM()) {
            result = PermissionUtil.checkPermission(this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE
                    }, REQUEST_CODE_PERMISSION, isRequest);
        }
        return result;
    }

    private void showPermissionDialog() {
        // isDestroyed exists only from API 17, so it is guarded by the version check; showing a
        // dialog on a destroyed or finishing activity would fail.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return;
        }

        if (isFinishing()) {
            return;
        }

        // One dialog instance is built lazily and reused; calling this again while it is showing
        // does nothing.
        if (permissionDialog == null) {
            permissionDialog = new ResPermissionDialog(this);
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.showCameraPermissionText(false);
            permissionDialog.setCancelable(false);
        }
        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    private void cancelPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            // Cleared after dismissal so the next showPermissionDialog builds a fresh dialog.
            permissionDialog = null;
        }
    }

    private void cancelSplash() {
    }


    private void deviceReport() {
        // Both callbacks send the completion message, so a failed report never blocks startup;
        // only a successful response with code 0 updates WelfareState.
        StatisticsApi.reportDevice(QDAppInfo.getInstance().getDeviceReportInfoEncrypt(), new StatisticsApi.StatisticCallback() {
            @Override
            public void onError(String errorMsg, int errorCode) {
                mHandle.sendEmptyMessage(MSG_INIT_REPORT_DEVICE_END);
            }

            @Override
            public void onSuccess(String response, JSONObject json) {
                QDLog.d("设备上报成功");
                Gson gson = GsonWrap.buildGson();
                ServerResponse<DeviceAndUser> mItemServerResponse = gson.fromJson(json.toString(), new TypeToken<ServerResponse<DeviceAndUser>>() {
                }.getType());
                if (mItemServerResponse.code == 0 && mItemServerResponse.data != null) {
                    DeviceAndUser deviceAndUser = mItemServerResponse.data;
                    WelfareState.getInstance().setNewDevice(deviceAndUser.isNewDevice == 1);
                    WelfareState.getInstance().setWelfareStage(deviceAndUser.welfareStage);
                    if (QDUserManager.getInstance().isLogin()) {
                        WelfareState.getInstance().setNewUser(deviceAndUser.isNewUser == 1);
                    } else {
                        // A user who is not logged in is always treated as new, whatever the
                        // server returned.
                        WelfareState.getInstance().setNewUser(true);
                    }
                }
                mHandle.sendEmptyMessage(MSG_INIT_REPORT_DEVICE_END);
            }
        });
    }

    private void waitStartApp() {
        // Removing before posting keeps at most one pending retry; for example, three completion
        // messages arriving within 200 ms leave a single startApp run.
        mHandle.removeCallbacks(startDelay);
        mHandle.postDelayed(startDelay, 200);
    }

    /**
     * The checks run in a fixed order and each failure schedules a retry 200 ms later; the
     * permission check also shows the dialog on every pass, which does nothing while it is already
     * visible.
     */
    private void startApp() {
        if (startAppEnd) {
            return;
        }

        if (!initJsBundle) {
            waitStartApp();
            return;
        }

        if (!initBooksLoaded) {
            waitStartApp();
            return;
        }

        if (!initReportDevice) {
            waitStartApp();
            return;
        }

        if (!initLogin) {
            waitStartApp();
            return;
        }

        if (!hasPermission(false)) {
            showPermissionDialog();
            waitStartApp();
            return;
        }

        if (!mSplashOver) {
            waitStartApp();
            return;
        }


        // Set before the delayed reveal so that retries already queued return immediately.
        startAppEnd = true;
        SplashScreen.removeSplashScreen(1, 1000);

        // After a 1000 ms delay, the plugin splash is hidden, the message client is created and
        // resumed, and the auto-update check starts.
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppPluginManager.getInstance(MainActivity.this).getRNPluginManager().getSplashPlugin().hideSplashScreen(MainActivity.this);

                mMsgGlobalClient = new MsgGlobalClient(MainActivity.this);
                mMsgGlobalClient.onResume();
                mHandle.removeCallbacks(startDelay);

                mAutoUpdateImpl = new AutoUpdateImpl(MainActivity.this);
                AutoUpdate.check(MainActivity.this, mAutoUpdateImpl, mHandle, false);
            }
        }, 1000);


    }

    private void pageForward() {
        // Only on the day's first start does the app open "/welfare" or "/store"; the intent is
        // processed afterwards, so a deep link lands on top of that page.
        if (isTodayFirstStart) {
            if (WelfareState.getInstance().redirectWelfare()) {
                navigate("/welfare");
            } else {
                navigate("/store");
            }
        }
        checkAction(getIntent());
    }

    public void checkShowDialog() {
        // Uses the opposite welfare condition from pageForward, so the sign-in dialog appears only
        // on a first start that was not sent to "/welfare".
        if (isTodayFirstStart && !WelfareState.getInstance().redirectWelfare()) {
            TogetherStatistic.statisticSignIn();
            ReadXDialogManager.createSignInDialog(this);
        }
    }

    /**
     * Integer division shows whole seconds before the decrement: 3000 shows "3" and leaves 2000,
     * 1000 shows "1" and leaves 0, and the next call does nothing, which ends the chain.
     */
    public void daoshu(Button skipBtn) {
        String num = String.valueOf(splashSleepTime / 1000);
        if (splashSleepTime >= 1000) {
            skipBtn.setText(num + " " + getString(R.string.skip));
            splashSleepTime = splashSleepTime - 1000;
            mHandle.sendEmptyMessageDelayed(MSG_DAOSHU, 1000);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Skipping removes the splash view, but mSplashOver stays false until MSG_SPLASH_OVER,
            // so startApp still waits for it.
            case R.id.splash_skip_button: {
                mImageView.setEnabled(false);
                skipBtn.setEnabled(false);
                SplashScreen.removeSplashScreen(1, 1000);
            }
            break;
            case R.id.img_splash_screen: {
                mImageView.setEnabled(false);
                skipBtn.setEnabled(false);
                SplashScreen.removeSplashScreen(1, 1000);
                if (actionUrl == null || actionUrl.length() == 0) {
                    break;
                }
                // Links starting with "/" or "http" go to Navigator; anything else is parsed as a
                // URI and passed to ActionUrlProcess.
                if (actionUrl.startsWith("/") || actionUrl.startsWith("http")) {
                    Navigator.to(this, actionUrl);
                } else {
                    Uri uri = Uri.parse(actionUrl);
                    ActionUrlProcess.process(this, uri);
                }
            }
            break;
        }
    }

    private void afterCharge(int chargeResult) {
        // Only result 0 is forwarded as a ChargeEvent; every other result is ignored.
        if (chargeResult == 0) {
            BusProvider.getInstance().post(new ChargeEvent(0));
        }
    }

    private void unRegisterReceiver(BroadcastReceiver receiver) {
        if (receiver != null) {
            try {
                // Android throws IllegalArgumentException for a receiver that is not registered;
                // it is logged rather than crashing onDestroy.
                unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                Logger.exception(e);
            }
        }
    }
    @Override
    public void applySkin() {
        int currentTheme = QDReaderUserSetting.getInstance().getSettingIsNight();
        // Night setting 1 selects the night background and any other value the day one; alpha is
        // reset to fully opaque.
        int decorBg = currentTheme != 1 ? R.color.color_bg5 : R.color.color_bg5_night;
        getWindow().getDecorView().setBackgroundResource(decorBg);
        getWindow().getDecorView().setAlpha(1.0f);
    }
}
