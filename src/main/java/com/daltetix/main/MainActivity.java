/*
 * Drives the main screen's startup. onCreate opens a splash screen held by barriers 1 and 2,
 * queues worker 4 in the work strategy and registers a network receiver. init then loads cloud
 * config and a device report together and, when the report yields true, fetches welfare status.
 * Barrier 2 is lifted by startAppByOnce, and barrier 1 by handler message 11 (sent on event 301)
 * or by first-install welfare handling. Splash dismissal runs the upgrade check, whose callback
 * leads to the privacy dialog or the daily sign-in flow. React Native events are forwarded once
 * the JS bundle is marked loaded, and mobile-data switches stop upgrade downloads.
 */
package com.daltetix.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.gsonobject.ServerResponse;
import com.jaltelio.QDReader.readerengine.utils.FirstStartUtils;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.jaltelio.QDReader.webview.engine.ActionUrlProcess;
import com.daltetix.HXRunTime;
import com.daltetix.MainApplication;
import com.daltetix.widget.dialog.CenterDialog2;
import com.daltetix.dialog.DailySignDialog;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.privacypolicy.PrivacyPolicyManager;
import com.daltetix.base.SimpleSubscriber;
import com.daltetix.upgrade.VersionUpgradeManager;
import com.daltetix.util.DateTimeUtil;
import com.daltetix.util.FastBootUtil;
import com.daltetix.util.Navigator;
import com.daltetix.widget.LoginFundToast;
import com.belveren.event.QDRNEvent;
import com.belveren.main.DeviceReportStrategy;
import com.belveren.main.MustPopupStrategy;
import com.belveren.main.SeriesWorkStrategy;
import com.belveren.main.SimpleWorker;
import com.belveren.main.SplashStrategy;
import com.belveren.main.WelfareStrategy;
import com.belveren.main.Worker;
import com.belveren.util.DeepLinkUtil;
import com.belveren.util.FileUtil;
import com.belveren.welfare.ReadXDialogManager;
import com.belveren.welfare.WelfareStatusObject;
import com.tencent.mars.xlog.Log;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseMainActivity implements
        SplashStrategy.SplashListener {
    /**
     * Kept so onResume can dismiss it once the privacy policy status reports true.
     */
    private CenterDialog2 mPrivacyPolicyDialog;
    /**
     * Date captured in onCreate; secondDayEvent compares it with the current date to detect the
     * date changing while this activity stays alive.
     */
    private String mCreateActivityDate;
    private SplashStrategy mSplashStrategy = new SplashStrategy(this, this);
    private MustPopupStrategy mMustPopupStrategy = new MustPopupStrategy();
    /**
     * Work queue: worker 4 is added in onCreate and removed on splash dismissal or first-install
     * welfare handling, and onWelfareUpdated may add a quick-login worker 1.
     */
    public SeriesWorkStrategy mWorkStrategy = new SeriesWorkStrategy(this);
    /**
     * Set at the end of the first init pass; it makes later init calls return early and keeps
     * secondDayEvent from acting before init has run.
     */
    private boolean hasInit = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate, so barriers 1 and 2 are in place before anything the
        // superclass starts.
        loadAd();
        mCreateActivityDate = DateTimeUtil.getCurrentDate();
        // Worker 4 stays queued until onSplashDismiss or first-install welfare handling removes
        // it.
        mWorkStrategy.addWork(new SimpleWorker(4));
        super.onCreate(savedInstanceState);
        HXRunTime.instance().saveStartAPP();
        // The receiver registered here is unregistered in onDestroy.
        initReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSplashStrategy.closeSplashScreen();
        ThemeManager.getInstance().sendTheme(MainApplication.getInstance());
        // Setting the field to null after unregistering keeps the receiver from being unregistered
        // twice.
        if (null != netReceiver) {
            unregisterReceiver(netReceiver);
            netReceiver = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSplashStrategy.checkClose();
        // When the privacy policy status is true, a privacy dialog still on screen is closed.
        if (PrivacyPolicyManager.getInstance().getPrivacyPolicyStatus()) {
            if (null != mPrivacyPolicyDialog && mPrivacyPolicyDialog.isShowing()) {
                mPrivacyPolicyDialog.dismiss();
            }
        }
        LoginFundToast.getInstance().getLoginFundData();
        secondDayEvent();
    }

    /**
     * Acts only when init has run, the date differs from the creation date and the daily sign
     * dialog hasn't shown today. It then opens the sign-in dialog directly if a login dialog is
     * due, or else reloads config and welfare. Example: created on one date and resumed on the
     * next, the dates differ and the flow continues; resumed the same day, it returns.
     */
    private void secondDayEvent() {
        if (!hasInit) {
            return;
        }
        String currentDate = DateTimeUtil.getCurrentDate();
        if (TextUtils.isEmpty(mCreateActivityDate) || currentDate.equals(mCreateActivityDate)) {
            return;
        }
        if (DailySignDialog.isToDayShow()) {
            return;
        }
        if (WelfareStrategy.isShowLoginDialog()) {
            TogetherStatistic.statisticSignIn();
            ReadXDialogManager.createSignInDialog(this);
        } else {
            loadConfigWithWelfare();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 580 and 581 reopen the daily sign dialog in mode 1 and mode 2, and sign in
        // only when the result is RESULT_OK; other codes are ignored.
        switch (requestCode) {
            case 581:
                DailySignDialog dailySignDialog2 = new DailySignDialog(
                        MainActivity.this, 2);
                dailySignDialog2.showDialog();
                if (resultCode == RESULT_OK) {
                    dailySignDialog2.doSignIn();
                }
                break;
            case 580:
                DailySignDialog dailySignDialog1 = new DailySignDialog(
                        MainActivity.this, 1);
                dailySignDialog1.showDialog();
                if (resultCode == RESULT_OK) {
                    dailySignDialog1.doSignIn();
                }
                break;
        }
    }


    /**
     * Lifts splash barrier 2 and asks the splash to check whether it can close now.
     */
    @Override
    public void startAppByOnce() {
        mSplashStrategy.removeBarrier(2);
        mSplashStrategy.checkClose();
    }

    /**
     * Zips the cloud config update with the device report, so the next step waits for both; the
     * zip sends handler message 10. Only a true device-report result leads to the welfare status
     * request. Otherwise checkJumpToBook is posted and an empty stream ends the chain. Work runs
     * on io threads and results arrive on the main thread.
     */
    private void loadConfigWithWelfare() {
        Flowable.zip(CloudConfig.getInstance().getUpdateFlowable(getApplicationContext()),
                        DeviceReportStrategy.getDeviceReportFlowable(),
                        (object, o) -> {
                            mHandle.sendEmptyMessage(10);
                            return new Object[]{object, o};
                        })
                .flatMap(data -> {
                    // data[1] is the device report result; only a Boolean true goes on to the
                    // welfare request.
                    if (data.length > 1 && (data[1] instanceof Boolean) && (boolean) (data[1])) {
                        return WelfareStrategy.getWelfareStatusFlowable();
                    }
                    mHandle.post(this::checkJumpToBook);
                    return Flowable.<ServerResponse<WelfareStatusObject>>empty();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ServerResponse<WelfareStatusObject>>() {
                               @Override
                               public void onNext(ServerResponse<WelfareStatusObject> response) {
                                   // The channel jump check also runs on each welfare response,
                                   // not only on the empty branch.
                                   checkJumpToBook();
                                   QDLog.e("reader: onNext");
                                   if (response != null && response.data != null) {
                                       onWelfareUpdated(response.data);
                                   }
                               }
                           }
                );
    }

    /**
     * Records welfare as received and resets the login type to -1.
     */
    private void setWelfareHasReceived() {
        WelfareState.getInstance().setHasReceiveWelfare(1);
        WelfareState.getInstance().setLoginType(-1);
    }

    /**
     * Logged-in users, or a non-zero hasReceiveWelfare flag, only get the received state recorded.
     * Otherwise, a first install lifts barrier 1. On the day's first start a quick-login worker is
     * queued, and on first install worker 4 is removed so the queue moves on.
     */
    private void onWelfareUpdated(WelfareStatusObject welfareState) {
        if (QDUserManager.getInstance().isLogin() || welfareState.hasReceiveWelfare != 0) {
            setWelfareHasReceived();
            return;
        }
        QDLog.e("reader: onWelfare update");
        final boolean firstInstall = FastBootUtil.getInstance
                (getApplicationContext()).isFirstInstalled();
        if (firstInstall) {
            mSplashStrategy.removeBarrier(1);
            mSplashStrategy.checkClose();
        }
        if (isTodayFirstStart) {
            Log.v("Yu1000", "isTodayFirstStart");
            mWorkStrategy.addWork(new Worker(1) {
                @Override
                public void run() {
                    // On a first install in the root task, quick login waits 3500 ms. Both
                    // branches call finishWork after navigating so the queue advances.
                    if (firstInstall && MainActivity.this.isTaskRoot()) {
                        MainActivity.this.mHandle.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Navigator.quickLogin(mContext, -1);
                                finishWork();
                            }
                        }, 3500);
                    } else {
                        Navigator.quickLogin(mContext, -1);
                        finishWork();
                    }
                }
            });
            if (firstInstall) {
                mWorkStrategy.removeWorkAndNext(4);
            }
        }
    }

    /**
     * On first install, opens the channel ad's jump URL if the cloud config holds a non-empty one.
     */
    private synchronized void checkJumpToBook() {
        if (FastBootUtil.getInstance(getApplicationContext()).isFirstInstalled()) {
            CloudConfig.ChannelAdInfo channelAdInfo = CloudConfig.getInstance().getChannelAdInfo();
            if (null != channelAdInfo && !TextUtils.isEmpty(channelAdInfo.jumpUrl)) {
                Navigator.to(getApplicationContext(), channelAdInfo.jumpUrl);
            }
        }
    }

    @Override
    protected void init() {
        // super.init runs on every call, even when the guard below returns.
        super.init();
        if (hasInit) {
            return;
        }
        // One-time setup: app info and HTTP init, today's first-start flag, share-file cleanup
        // driven by that flag and handler message 8. hasInit is set before the config load starts.
        FastBootUtil.initAppInfo();
        FastBootUtil.getInstance(this).initQDHttp(this);
        isTodayFirstStart = FirstStartUtils.getIsFirstStart();
        FileUtil.cleanShareFiles(isTodayFirstStart);
        mHandle.sendEmptyMessage(8);
        hasInit = true;
        QDLog.d("BaseMainActivity", "init");
        loadConfigWithWelfare();
    }


    /**
     * Adds barriers 1 and 2, which later code removes separately, then opens the splash.
     */
    private void loadAd() {
        mSplashStrategy.addBarriers(1, 2);
        mSplashStrategy.openSplashScreen(this);
    }

    @Override
    public void setupData() {
        super.setupData();
    }

    /**
     * Whatever the upgrade result, the callback moves on to the privacy or sign-in dialogs.
     */
    VersionUpgradeManager.CheckUpgradeCallback mCheckUpgradeCallback = hasUpgraded -> checkShowDialog();

    /**
     * Events 201 and 702 are forwarded to React Native as RNLoginSuccess (code, message) and
     * RNVoiceStop (id), but only after the JS bundle has loaded. Event 301 marks the bundle
     * loaded, sends message 11 and sends message 4 after 1000 ms. Null params skip the event, and
     * any exception, such as a failed cast, is logged instead of thrown.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerEvent(QDRNEvent event) {
        super.handlerEvent(event);
        try {
            switch (event.getEventId()) {
                case 201: {
                    if (null == event.getParams()) {
                        break;
                    }
                    // Params are read as [Integer code, String message].
                    int code = (int) event.getParams()[0];
                    String message = (String) event.getParams()[1];
                    if (!HXRunTime.instance().isJsBundleLoadSuccess()) {
                        return;
                    }
                    WritableMap eventMap = Arguments.createMap();
                    eventMap.putInt("code", code);
                    eventMap.putString("message", message);
                    Logger.d("BaseMainActivity", "login event to rn  " + eventMap.toString());
                    ReactUtils.sendEvent(((ReactApplication) getApplication()).getReactNativeHost(), "RNLoginSuccess", eventMap);
                    break;
                }
                case 702: {
                    if (null == event.getParams()) {
                        break;
                    }
                    String id = (String) event.getParams()[0];
                    if (!HXRunTime.instance().isJsBundleLoadSuccess()) {
                        return;
                    }
                    WritableMap eventMap = new WritableNativeMap();
                    eventMap.putString("id", id);
                    ReactUtils.sendEvent(((ReactApplication) getApplication()).getReactNativeHost(), "RNVoiceStop", eventMap);
                    break;
                }
                case 301:
                    mHandle.sendEmptyMessage(11);
                    HXRunTime.instance().setJsBundleLoadSuccess(true);
                    mHandle.sendEmptyMessageDelayed(4
                            , 1000);
                    break;
            }
        } catch (Exception e) {
            QDLog.exception(e);
        }
    }

    /**
     * Message 11 shows the ad splash and lifts barrier 1; false is returned in every case.
     */
    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 11:
                mSplashStrategy.showAdSplash();
                mSplashStrategy.removeBarrier(1);
                break;
        }
        return false;
    }

    /**
     * The sign dialog shows only on the day's first start when no restore_book setting is stored;
     * must-popup info is requested in every case.
     */
    private void firstStartSignLogic() {
        boolean isOFFlowRestore = !TextUtils.isEmpty(QDConfig.getInstance()
                .GetSetting("restore_book", ""));
        if (isTodayFirstStart && !isOFFlowRestore) {
            showDailySignDialog();
        }

        mMustPopupStrategy.getMustPopupInfo();
    }

    /**
     * Returns early unless the check-in flag equals 1 and the daily sign dialog hasn't shown
     * today.
     */
    public void showDailySignDialog() {
        int showCheckIn = WelfareState.getInstance().getShowCheckInDialog();
        if (showCheckIn != 1 ||
                DailySignDialog.isToDayShow()) {
            return;
        }
        TogetherStatistic.statisticSignIn();
        ReadXDialogManager.createSignInDialog(this);

    }

    /**
     * Content starting with "/" or "http" goes through Navigator. Anything else is parsed as an
     * action URI, processed and recorded in DeepLinkUtil. A click statistic is sent only with a
     * non-empty splash id.
     */
    @Override
    public void onSplashClick(String content, String splashId) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (content.startsWith("/") || content.startsWith("http")) {
            Navigator.to(this, content);
        } else {
            Uri uri = Uri.parse(content);
            ActionUrlProcess.process(mContext, uri);
            DeepLinkUtil.setProcessActionUrl(content);
        }
        if (!TextUtils.isEmpty(splashId)) {
            TogetherStatistic.statisticClickWithSplash(content, splashId);
        }
    }

    /**
     * Drops worker 4 so queued work can continue, then starts the upgrade check whose callback
     * shows the next dialogs.
     */
    @Override
    public void onSplashDismiss() {
        mWorkStrategy.removeWorkAndNext(4);
        VersionUpgradeManager.getInstance().check(this, mCheckUpgradeCallback);
    }

    /**
     * Without a required privacy dialog, goes straight to the sign logic. Otherwise it shows the
     * dialog and runs the sign logic only when the listener reports agreement.
     */
    private void checkShowDialog() {
        if (!PrivacyPolicyManager.getInstance().isShowPrivacyPolicyDialog()) {
            firstStartSignLogic();
        } else {
            mPrivacyPolicyDialog = PrivacyPolicyManager.getInstance().showPrivacyPolicyDialog(mContext);
            PrivacyPolicyManager.getInstance().setPrivacyPolicyStateChangeListener(isAgree -> {
                if (isAgree) {
                    firstStartSignLogic();
                }
            });
        }
    }


    /**
     * Ethernet, connectivity and Wi-Fi state actions are registered, but onReceive acts only on
     * connectivity changes.
     */
    private void initReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
        mFilter.addAction("android.net.ethernet.STATE_CHANGE");
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        mFilter.addAction("android.net.wifi.STATE_CHANGE");
        mFilter.addAction("android.net.wifi.STATE_CHANGE");
        registerReceiver(netReceiver, mFilter);
    }

    /**
     * On a connectivity change to an available mobile network, stops any upgrade download; a
     * missing or unavailable network returns early.
     */
    BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Hands the broadcast to the VdsAgent SDK hook before handling it.
            VdsAgent.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService
                        (Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager
                        .getActiveNetworkInfo();
                if (networkInfo == null || !networkInfo.isAvailable()) {
                    return;
                }
                switch (networkInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE: {
                        VersionUpgradeManager.getInstance().stopDownload();
                        QDLog.d("VersionUpgradeManager", "network switch  stop downloading");
                        break;
                    }

                }

            }
        }
    };
}
