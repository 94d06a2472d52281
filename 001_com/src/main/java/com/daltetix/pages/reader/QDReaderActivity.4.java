package com.daltetix.pages.reader;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.location.LocationListener;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.component.api.ReadingTimeReportUrl;
import com.jaltelio.QDReader.component.bll.callback.QDBookDownloadCallback;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.bll.manager.QDVipChapterFlagManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.util.ReadTimeDataReportUtil;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.jaltelio.QDReader.readerengine.ads.ImgStrategyManager;
import com.jaltelio.QDReader.readerengine.ads.LocationHelper;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.gsonobject.ServerResponse;
import com.jaltelio.QDReader.readerengine.view.QDBaseEngineView;
import com.jaltelio.QDReader.readerengine.view.menu.QDSuperReaderMenu2;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.daltetix.R;
import com.daltetix.author.AuthorCommentDialog;
import com.daltetix.base.BaseActivity;
import com.daltetix.base.SimpleSubscriber;
import com.daltetix.bizdialog.DetailMoreDialog;
import com.daltetix.common.UiThreadUtil;
import com.daltetix.http.model.ads.ChannelAdsStrategyConfig;
import com.daltetix.login.BindPhoneDelegate;
import com.daltetix.login.LoginPresenter;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.main.WelfareStrategy;
import com.daltetix.pages.chapterdownload.BatchOrderDialog;
import com.daltetix.pages.recommend.dialog.RecommendDialogManager;
import com.daltetix.pages.welfare.WelfareStatusObject;
import com.daltetix.pages.welfare.dialog.WelfareDialogTips;
import com.daltetix.screenshot.ScreenShotObservable;
import com.daltetix.screenshot.ScreenShotObserver;
import com.daltetix.service.EyeService;
import com.daltetix.signin.SignDialog;
import com.daltetix.signin.SignManager;
import com.daltetix.tts.TTSCatalogActivity;
import com.daltetix.tts.TTSController;
import com.daltetix.util.Navigator;
import com.daltetix.util.PayNotifier;
import com.daltetix.widget.CustomDrawerLayout;
import com.sososeen09.actioncall.ActionCall;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.readtimestatisticssdk.ReadTimeSDK;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import skin.support.widget.SkinCompatSupportable;

/**
 * <p>描述：新阅读引擎阅读界面</p>
 */
public class QDReaderActivity extends BaseActivity implements Handler.Callback, AuthorCommentDialog.AuthorCommentListener, BatchOrderDialog.DirectoryChangedListener, ScreenShotObserver, SkinCompatSupportable {
    // 是否为VIP
    private int mIsVip;
    // 作品ID
    private long mQDBookId;
    // 书籍详细信息
    private BookItem mBookItem;
    // 引擎View
    private QDBaseEngineView mEngineView;
    // 当前章节Id
    private long mCurrentChapterId;
    // 更多操作对话框
    private DetailMoreDialog mDetailMoreDialog;
    private QDSuperReaderMenu2 mQDSuperReaderMenu2;

    private WeakReferenceHandler mHandler;
    // 充值回调
    private BroadcastReceiver mPayResultReceiver;

    private BroadcastReceiver mChargeReceiver;

    private Intent mIntent;

    // 系统息屏时间
    private int mSystemScreenLockTime;

    private boolean mHasPause;

    private RecommendDialogManager mRecommendDialogManager;
    private long mResumeTIme;

    private BroadcastReceiver mBatInfoReceiver;
    private SignDialog mDailySignDialog;

    private boolean isOnResume;
    private boolean mHasConfigurationChanged;
    private ReadTimeSDK mReadTimeSDK;
    private LoginPresenter mLoginPresenter;
    private long mStartReadTime;
    private boolean mIsInitEngine;
    private boolean mIsDialogShow;

    private BindPhoneDelegate bindPhoneDelegate;

    private ADWatchEventHelper mADWatchEventHelper;
    private ChannelAdsStrategyConfig.StrategyConfig mCurrentStrategyConfig;
    private CustomDrawerLayout mDrawerLayout;
    private LinearLayout mDrawerView;
    private LocationListener mLocationListener;
    private FrameLayout mRootView;
    private WelfareDialogTips mWelfareDialog;
    private QDBookDownloadCallback mDownloadCallback;

    private void changeListenStatus(QDSuperReaderMenu2 qdSuperReaderMenu) {
        AppMethodBeat.i(80471);
        if (qdSuperReaderMenu != null) {

            // 是否开启了朗读
            qdSuperReaderMenu.changeListenStatus(TTSController.mIsSpeak == 1 && (TTSCatalogActivity.mLastBookId == 0 || (mQDBookId == TTSCatalogActivity.mLastBookId)));

            // For JingPai books the listen controls are dimmed to 30% opacity; any of the three
            // views that is missing is skipped.
            if (QDBookManager.getInstance().isJingPaiBookByQDBookId(mQDBookId)) {
                View qdViewText = qdSuperReaderMenu.findViewById(R.id.listen_tv);
                View qdViewIv = qdSuperReaderMenu.findViewById(R.id.iv_listen);
                View qdViewIvMiddle = qdSuperReaderMenu.findViewById(R.id.iv_listen_middle);

                if (null != qdViewText) {
                    qdViewText.setAlpha(0.3f);
                }

                if (null != qdViewIv) {
                    qdViewIv.setAlpha(0.3f);
                }

                if (null != qdViewIvMiddle) {
                    qdViewIvMiddle.setAlpha(0.3f);
                }
            }
        }
        AppMethodBeat.o(80471);
    }

    /**
     * 初始化阅读引擎
     */
    private void initReaderEngineView() {
        AppMethodBeat.i(80472);
        // Clears the root first so only one engine view is ever attached.
        mRootView.removeAllViews();
        if (mEngineView != null) {
            mEngineView.setIntent(mIntent);
            mEngineView.init();
            mEngineView.onStart();
            // Set only after the engine has been initialised and started.
            mIsInitEngine = true;
        }
        mRootView.addView(mEngineView);
        // The drawer is set up after the engine view has been added to the root.
        initDrawer();
        AppMethodBeat.o(80472);
    }

    private void removeEngineView() {
        AppMethodBeat.i(80473);
        if (mEngineView != null) {
            // After this the engine is null, so the lifecycle methods skip it.
            mEngineView.onDestroy();
            mEngineView = null;
        }

        mRootView.removeAllViews();
        AppMethodBeat.o(80473);
    }


    private void openDrawer() {
        AppMethodBeat.i(80474);
        // Does nothing unless both the drawer layout and the drawer view exist.
        if (mDrawerLayout != null && mDrawerView != null) {
            mDrawerLayout.openDrawer(mDrawerView);
        }
        AppMethodBeat.o(80474);
    }

    private void closeDrawer() {
        AppMethodBeat.i(80475);
        if (mDrawerLayout != null && mDrawerView != null) {
            mDrawerLayout.closeDrawer(mDrawerView);
        }
        AppMethodBeat.o(80475);
    }

    @Override
    protected void onResume() {
        AppMethodBeat.i(80476);
        super.onResume();
        isOnResume = true;
        // Any exception skips the rest of the resume steps and is only printed, so the activity
        // stays alive.
        try {
            mStartReadTime = System.currentTimeMillis();
            // The reading-time recommendation only runs when coming back from a pause, not on the
            // first resume.
            if (mHasPause) {
                if (mRecommendDialogManager != null)
                    mRecommendDialogManager.readRecommendOnReadTime();
            }

            EyeService.openFilter();
            Logger.e("BaseApplication", "QDReaderActivity onResume");
            // Restores full screen after a dialog was covering the reader, only when
            // DeviceUtil.isKitKat() is false; the manual dialog flag is cleared so this happens
            // once.
            if (!DeviceUtil.isKitKat() && (isInteractionDialogShow() || isOrderDialogShow() || isParaCommentDialogShow() || mIsDialogShow)) {
                if (mEngineView != null) {
                    mEngineView.setResumeFullScreen(true);
                }
                mIsDialogShow = false;
            }

            if (mWelfareDialog != null) {
                mWelfareDialog.onResume();
            }
            mHasPause = false;
            mResumeTIme = System.currentTimeMillis();

            if (checkSDCard()) {
                // The system screen-off time is read only once, while it is still 0, so that
                // onPause can restore it after the reader's wake-lock setting has changed it.
                if (mSystemScreenLockTime == 0) {
                    mSystemScreenLockTime = getScreenOffTime();
                }
                initSettingWakeLock(QDReaderUserSetting.getInstance().getSettingWakeLock());
                // Registered on every resume and unregistered in onPause, so the battery receiver
                // is only active while the reader is in the foreground.
                regReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                if (mEngineView != null) {
                    mEngineView.onResume();
                    // Runs on the UI thread after a delay of 1000 ms, and only when an engine view
                    // exists.
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppMethodBeat.i(80397);
                            QDReaderActivity.access$2400(QDReaderActivity.this, mCurrentChapterId);
                            AppMethodBeat.o(80397);
                        }
                    }, 1000);
                }
                if (mReadTimeSDK != null) {
                    Logger.d("QDReaderActivity", "mReadTimeSDK startRecord!!!");
                    // Paired with stopRecord in onPause, so reading time is only counted between a
                    // resume and the following pause.
                    mReadTimeSDK.startRecord();
                    if(mBookItem != null) {
                        setReadTimeUnlockInfo(mBookItem.QDBookId, mCurrentChapterId, mIsVip, mBookItem.isJingPai());
                    }
                }
                if (mDetailMoreDialog != null && mDetailMoreDialog.isShowing())
                    mDetailMoreDialog.onResume();

                if (mQDSuperReaderMenu2 != null) {
                    mQDSuperReaderMenu2.initReadBgList();
                    mQDSuperReaderMenu2.switchReadBg();
                }

                changeListenStatus(mQDSuperReaderMenu2);

                /** 记录最后一次在阅读界面 */
                QDConfig.getInstance().SetSetting("restore_book", ("/book/" + mQDBookId + "/0"));
                addShortCutReadRecord();

                ActionCall.getInstance().continueGo();
                if (bindPhoneDelegate != null) {
                    // The comment composer opens only if a phone binding has just succeeded; the
                    // listener is released either way.
                    if (bindPhoneDelegate.consumeBindPhoneSucc()) {
                        Navigator.to(this, String.format("/modal/book/%1$d/comments/send", mQDBookId));
                    }
                    bindPhoneDelegate.unListen();
                }

                mCurrentStrategyConfig = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        AppMethodBeat.o(80476);
    }

    private void showDailySignDialog() {
        AppMethodBeat.i(80477);
        // If the sign-in dialog has already been shown today, only the orientation lock is
        // switched.
        if (SignDialog.isToDayShow()) {
            switchOrientationLock();

            AppMethodBeat.o(80477);
            return;
        }
        // The sign-in dialog is only offered when both the current and the saved orientation are
        // portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && QDReaderUserSetting.getInstance().getSettingScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            if (WelfareStrategy.isShowLoginDialog()) {
                TogetherStatistic.statisticSignIn();
                // On this path the orientation lock is not switched here; the dismiss listener
                // calls back into the activity instead.
                mDailySignDialog = SignManager.getInstance().showSigninDialog(getSupportFragmentManager(), 0);
                mDailySignDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        AppMethodBeat.i(80367);
                        QDReaderActivity.access$2500(QDReaderActivity.this);
                        AppMethodBeat.o(80367);
                    }
                });
                AppMethodBeat.o(80477);
                return;
            }

            // The lock is switched first, then the welfare status is fetched on an IO thread and
            // handled on the main thread; the dialog is shown only when the server flag equals 1.
            switchOrientationLock();
            WelfareStrategy.getWelfareStatusFlowable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber<ServerResponse<WelfareStatusObject>>() {

                        @Override
                        public void onNext(ServerResponse<WelfareStatusObject> serverResponse) {
                            AppMethodBeat.i(80404);
                            if (WelfareState.getInstance().getShowCheckInDialog() == 1) {
                                TogetherStatistic.statisticSignIn();
                                mDailySignDialog = SignManager.getInstance().showSigninDialog(getSupportFragmentManager(), 0);
                                mDailySignDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        AppMethodBeat.i(80413);
                                        QDReaderActivity.access$2500(QDReaderActivity.this);
                                        AppMethodBeat.o(80413);
                                    }
                                });
                            }
                            AppMethodBeat.o(80404);
                        }
                    });
        } else {
            switchOrientationLock();
        }
        AppMethodBeat.o(80477);
    }

    private void execRechargePending(Runnable pay) {
        AppMethodBeat.i(80478);

        if (pay != null && mHandler != null) {
            // The recharge runnable runs 3000 ms later on the activity handler; a null runnable or
            // handler drops it.
            mHandler.postDelayed(pay, 3000);
        }

        AppMethodBeat.o(80478);
    }

    @Override
    protected void onPause() {
        AppMethodBeat.i(80479);
        super.onPause();
        isOnResume = false;
        try {
            if (mRecommendDialogManager != null) {
                // Saves the reading time measured from mStartReadTime, which onResume sets.
                mRecommendDialogManager.readRecommendOnReadTimeSaveReadTime(mStartReadTime);
            }

            if (mBookItem != null) {
                String bookName = mBookItem.BookName;
                String isJingPai = mBookItem.isJingPai() ? "1" : "0";
                // Stored as "id,name,flag", for example "12345,Title,1" for a JingPai book.
                QDConfig.getInstance().SetSetting("last_reader_book_", mQDBookId + "," + bookName + "," + (isJingPai));
            }
            setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
            EyeService.closeFilter();
            // Makes the next onResume run the reading-time recommendation.
            mHasPause = true;
            if (checkSDCard()) {
                // Restores the system screen-off time captured in onResume.
                setScreenOffTime(mSystemScreenLockTime);
                unRegReceiver(mBatInfoReceiver);
                if (mEngineView != null) {
                    mEngineView.onPause();
                }
                // Reading time is stopped and reported only when an engine view exists as well.
                if (mReadTimeSDK != null && mEngineView != null) {
                    Logger.d("QDReaderActivity","mReadTimeSDK stopRecord====");
                    mReadTimeSDK.stopRecord();
                    reportReadTimeData();
                    doOnReadState(false);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        AppMethodBeat.o(80479);
    }

    private void reportReadTimeData() {
        AppMethodBeat.i(80480);
        // The upload runs on a pool thread so the network call stays off the main thread.
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                AppMethodBeat.i(80387);
                ReadTimeDataReportUtil.reportReadTimeToService(ReadTimeSDK.getReportData(QDUserManager.getInstance().getQDUserId()),
                                                               ReadingTimeReportUrl.getReadingTimeReportUrl());
                AppMethodBeat.o(80387);
            }
        });
        AppMethodBeat.o(80480);
    }

    @Override
    protected void onStart() {
        AppMethodBeat.i(80481);
        super.onStart();
        if (mEngineView != null) {
            mEngineView.onStart();
        }
        IntentFilter cloudFilter = new IntentFilter();
        cloudFilter.addAction("com.jaltelio.QDReader.ACTION_CLOUD_CONFIG_COMPLETED");
        AppMethodBeat.o(80481);
    }

    @Override
    protected void onStop() {
        AppMethodBeat.i(80482);
        super.onStop();
        if (mEngineView != null) {
            mEngineView.onStop();
        }
        AppMethodBeat.o(80482);
    }

    private void destroyBI() {
        AppMethodBeat.i(80483);
        // Nothing is recorded unless the engine, its controller and its current page all exist.
        if (mEngineView != null && mEngineView.getController() != null && mEngineView.getController().getCurrentPage() != null) {
            QDRichPageType type = mEngineView.getController().getCurrentPage().getPageType();
            if (QDRichPageType.PAGE_TYPE_COPYRIGHT == type) {
                TogetherStatistic.statisticReaderOut("readercopyright");
            } else if (QDRichPageType.PAGE_TYPE_CONTENT == type) {
                // On a content page, the last page is reported separately from other pages.
                if (mEngineView.getController().isLastPage()) {
                    TogetherStatistic.statisticReaderOut("readerchapterend");
                } else {
                    TogetherStatistic.statisticReaderOut("reader");
                }
            } else if (QDRichPageType.PAGE_TYPE_BUY == type) {
                TogetherStatistic.statisticReaderOut("readerchaptervip");
            } else if (QDRichPageType.PAGE_TYPE_BOOK_END == type) {
                TogetherStatistic.statisticReaderOut("readerend");
            } else if (QDRichPageType.PAGE_TYPE_ERROR == type || QDRichPageType.PAGE_TYPE_ERROR == type) {
                TogetherStatistic.statisticReaderOut("error");
            }
        }
        AppMethodBeat.o(80483);
    }

    @Override
    protected void onDestroy() {
        AppMethodBeat.i(80484);
        ScreenShotObservable.getInstance().deleteObserver(this);
        if (mRecommendDialogManager != null) {
            mRecommendDialogManager.removeReadRecommendOnTimeRunnable();
        }
        // Runs before the engine is destroyed below, because the exit statistic reads the current
        // page from the engine's controller.
        destroyBI();
        unRegReceiver(mChargeReceiver);
        dismissLoadingDialog();
        if (mWelfareDialog != null) {
            mWelfareDialog.dismiss();
            mWelfareDialog = null;
        }
        addShortCutReadRecord();
        if (mEngineView != null) {
            mEngineView.onDestroy();
        }
        // mDownloadCallback, mHandler and mLoginPresenter are used here without a null check, so
        // they must be set before the activity can be destroyed.
        mDownloadCallback.unRegist(this);
        // Every pending message and runnable is dropped here, including recharge runnables queued
        // by execRechargePending, so none of them runs after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        QDConfig.getInstance().SetSetting("SettingLastReadTime", String.valueOf(System.currentTimeMillis()));
        startReadNotify();
        BusProvider.getInstance().unregister(this);
        if (mPayResultReceiver != null) {
            PayNotifier.unregisterMonthPayResult(this, mPayResultReceiver);
        }
        super.onDestroy();
        QDVipChapterFlagManager.clearFlags();
        mLoginPresenter.onDestroy();
        if (bindPhoneDelegate != null)
            bindPhoneDelegate.unListen();
        ImgStrategyManager.getInstance().saveHandleSwitchCount();
        if (mLocationListener != null) {
            LocationHelper.getInstance().unRegister(this, mLocationListener);
        }
        if (mADWatchEventHelper != null) {
            mADWatchEventHelper.onDestroy();
        }
        QDBookManager.getInstance().clear();
        // Chapter data is cleared only for this activity's book id.
        QDChapterManager.getInstance(mQDBookId).clear();

        ThemeManager.getInstance().sendReaderBg();
        AppMethodBeat.o(80484);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AppMethodBeat.i(80485);
        // Orientation changes are only applied when the "orientation_follow" setting is true; it
        // defaults to false.
        if (Hawk.get("orientation_follow", false)) {
            QDReaderUserSetting.getInstance().setSettingScreenOrientation(newConfig.orientation);
            if (mEngineView != null) {
                // Allows the engine to rebuild its layout for the new orientation.
                mEngineView.setCanReInit(true);
                mEngineView.onConfigurationChanged();
            }
            try {
                // Failures while closing panels or setting the drawer lock are printed so the
                // change is still recorded.
                closeAll();
                setDrawerLockMode();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            QDLog.e("reader", "onConfigurationChanged: ");
            mHasConfigurationChanged = true;
        }

        if (ThemeManager.getInstance().isFollowSystemDarkMode()) {
            // Only the night bits of uiMode are compared; an undefined night mode leaves the theme
            // unchanged.
            switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                case Configuration.UI_MODE_NIGHT_YES:
                    switchDayOrNight(true);
                    break;
                case Configuration.UI_MODE_NIGHT_NO:
                    switchDayOrNight(false);
                    break;
            }
        }

        // The superclass is called last, after the reader has handled the new configuration.
        super.onConfigurationChanged(newConfig);
        AppMethodBeat.o(80485);
    }

}
