package com.daltetix.pages.reader;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Toast;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.events.QDMenuEvent;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.events.TTSEvent;
import com.jaltelio.QDReader.component.report.BookReportManager;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.core.network.traceroute.QDNetUtil;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.io.DiskUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.entity.qd.QDParaItem;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;
import com.jaltelio.QDReader.readerengine.view.QDBaseEngineView;
import com.jaltelio.QDReader.readerengine.view.QDSuperEngineView;
import com.jaltelio.QDReader.readerengine.view.menu.QDSuperReaderMenu2;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.daltetix.R;
import com.daltetix.author.AuthorCommentDialog;
import com.daltetix.base.BaseActivity;
import com.daltetix.common.UiThreadUtil;
import com.daltetix.login.LoginPresenter;
import com.daltetix.login.teenager.TeenagerManager;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.main.WelfareStrategy;
import com.daltetix.pages.chapterdownload.BatchOrderDialog;
import com.daltetix.pages.recommend.dialog.RecommendDialogManager;
import com.daltetix.screenshot.ScreenShotObserver;
import com.daltetix.service.EyeService;
import com.daltetix.tts.util.TTSStateUtils;
import com.daltetix.util.Navigator;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.readtimestatisticssdk.ReadTimeSDK;

import skin.support.widget.SkinCompatSupportable;

/**
 * Reader screen that hosts the engine view. Key, menu and activity-result events go to the engine
 * first, and the activity only acts on what the engine does not consume.
 */
public class QDReaderActivity extends BaseActivity implements Handler.Callback, AuthorCommentDialog.AuthorCommentListener, BatchOrderDialog.DirectoryChangedListener, ScreenShotObserver
        , SkinCompatSupportable {
    private WeakReferenceHandler mHandler;
    private QDBaseEngineView mEngineView;
    private RecommendDialogManager mRecommendDialogManager;

    private boolean loginByBuy;
    private boolean isOnResume;
    private Intent mIntent;
    private BookItem mBookItem;
    private String mFrom;
    private QDPopupWindow mHitHelpWindow;
    private long mQDBookId;
    private long mCurrentChapterId;

    private View mYouthView;
    private boolean mIsDisableReadYouth;
    private ReadTimeSDK mReadTimeSDK;

    private LoginPresenter mLoginPresenter;
    private boolean isRequestCommentDialog;
    private long mCommentDialogChapterId;
    private QDParaItem mCommentDialogParaItem;

    private boolean mHasConfigurationChanged;

    /**
     * 判断是否夜间状态（白天夜间切换时，需要）
     *
     * @param isNight
     */
    private void switchDayOrNight(boolean isNight) {
        // Every AppMethodBeat.i has a matching AppMethodBeat.o with the same id on each return
        // path. Keep them paired when adding early returns.
        AppMethodBeat.i(80486);
        // Acts only when the stored night flag (1 means night) disagrees with isNight. The cast
        // assumes the engine view is a QDSuperEngineView and its menu is a QDSuperReaderMenu2.
        if ((QDReaderUserSetting.getInstance().getSettingIsNight() == 1) != isNight) {
            if (mEngineView != null && ((QDSuperEngineView) mEngineView).getQDMenuManager().getReaderMenu() != null) {
                ((QDSuperReaderMenu2) ((QDSuperEngineView) mEngineView).getQDMenuManager().getReaderMenu()).switchReadBgLight();
            }
        }
        AppMethodBeat.o(80486);
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        AppMethodBeat.i(80487);
        if (mEngineView != null)
            mEngineView.onCreateOptionsMenu();
        AppMethodBeat.o(80487);
        // Returning false keeps the system options menu from showing. The engine is only notified.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppMethodBeat.i(80488);
        // While this flag is set, key events skip the engine and go straight to the default
        // handling.
        if (mHasConfigurationChanged) {
            boolean superResult = super.onKeyDown(keyCode, event);
            AppMethodBeat.o(80488);
            return superResult;
        }
        if (mEngineView != null) {
            if (mEngineView.onKeyDown(keyCode, event)) {
                AppMethodBeat.o(80488);
                return true;
            }
        }
        boolean superResult = super.onKeyDown(keyCode, event);
        AppMethodBeat.o(80488);
        return superResult;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        AppMethodBeat.i(80489);
        boolean superResult;
        // The flag is cleared before the check, so the ACTION_UP that ends the bypass already
        // reaches the engine.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            mHasConfigurationChanged = false;
        }
        if (mHasConfigurationChanged) {
            superResult = super.dispatchKeyEvent(event);
            AppMethodBeat.o(80489);
            return superResult;
        }
        if (mEngineView == null) {
            superResult = super.dispatchKeyEvent(event);
            AppMethodBeat.o(80489);
            return superResult;
        }

        if (mEngineView.dispatchKeyEvent(event)) {
            AppMethodBeat.o(80489);
            return true;
        }
        superResult = super.dispatchKeyEvent(event);
        AppMethodBeat.o(80489);
        return superResult;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppMethodBeat.i(80490);
        // The engine sees every result, including the request codes handled below.
        super.onActivityResult(requestCode, resultCode, data);
        if (mEngineView != null) {
            mEngineView.onActivityResult(requestCode, resultCode, data);
        }
        Logger.d("QDReaderActivity", "onActivityResult resultCode:" + resultCode);
        switch (requestCode) {
            case 119:
            case 6010:
                // canDrawOverlays exists only from API 23. Below that, or without the permission,
                // no service is started.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (Settings.canDrawOverlays(this)) {
                        startService(new Intent(this, EyeService.class));
                        AppMethodBeat.o(80490);
                        return;
                    }
                }
                break;
            case 98:
                if (QDUserManager.getInstance().isLogin()) {
                    // One-shot flag, cleared before posting so a repeated result does not post the
                    // event twice. The event fires 1000 ms after login.
                    if (loginByBuy) {
                        loginByBuy = false;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppMethodBeat.i(80417);
                                QDReaderActivity.access$2700(QDReaderActivity.this, new QDReaderEvent(159));
                                AppMethodBeat.o(80417);
                            }
                        }, 1000);
                    }
                }
                break;
            case 10102:
            case 11101:
                // mLoginPresenter is used without a null check, so it must exist before these
                // results arrive.
                mLoginPresenter.onActivityResult(requestCode, resultCode, data);
                break;
        }
        AppMethodBeat.o(80490);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        AppMethodBeat.i(80491);
        super.onNewIntent(intent);
        if (intent == null) {
            AppMethodBeat.o(80491);
            return;
        }

        // The stored intent and source are replaced before branching, so later code reads the new
        // extras.
        mIntent = intent;
        mFrom = mIntent.getStringExtra("from");
        // A missing QDBookId reads as -1 and also counts as a different book. The old engine view
        // is then removed and everything reloads.
        if (mIntent.getLongExtra("QDBookId", -1) != mQDBookId) {
            if (mRecommendDialogManager != null) {
                mRecommendDialogManager.dismiss();
            }
            if (mEngineView != null) {
                mEngineView.closeReadMenu();
            }
            removeEngineView();
            showLoadingDialog();
            init();
        } else {
            // Same book with ChapterId 0 forces a reload but keeps the engine view. A missing
            // ChapterId reads as -1, so it goes to the branch below.
            if (mIntent.getLongExtra("ChapterId", -1) == 0) {
                if (mEngineView != null) {
                    mEngineView.closeReadMenu();
                }
                showLoadingDialog();
                init();
            } else {
                if (mEngineView != null) {
                    // ReTry re-inits. Otherwise the engine takes the intent in place. Nothing
                    // happens when there is no engine view.
                    if (mIntent.getBooleanExtra("ReTry", false)) {
                        init();
                        showLoadingDialog();
                    } else {
                        mEngineView.onNewIntent(intent);
                    }
                }
            }
        }
        AppMethodBeat.o(80491);
    }

    private void checkPreMember(final long chapterId) {
        AppMethodBeat.i(80492);
        // Members (flag 1) and offline users never get the popup.
        if (WelfareState.getInstance().getIsMember() == 1) {
            AppMethodBeat.o(80492);
            return;
        }
        if (!QDNetUtil.isNetworkConnected(this)) {
            AppMethodBeat.o(80492);
            return;
        }
        int isPreMember = QDChapterManager.getInstance(mQDBookId).getPreMemberInfo(chapterId);
        if (isPreMember == 1) {
            // The popup is opened only while the activity is resumed.
            if (!isOnResume) {
                AppMethodBeat.o(80492);
                return;
            }
            // TTS stop and the menu event run 500 ms later on the UI thread, while the popup below
            // opens right away.
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppMethodBeat.i(80389);
                    BusProvider.getInstance().post(new TTSEvent(5, TTSStateUtils.setStopHashMap("STOP", 0)));
                    BusProvider.getInstance().post(new QDMenuEvent(221));
                    AppMethodBeat.o(80389);
                }
            }, 500L);
            // Example: bookId 123 and chapterId 456 give memberPopWin?bookId=123&chapterId=456.
            Navigator.to(this, String.format("/modal/membership/memberPopWin?bookId=%s&chapterId=%s", mQDBookId, chapterId));
        }
        AppMethodBeat.o(80492);
    }

    private void doOnReadState(boolean state) {
        AppMethodBeat.i(80493);
        QDLog.d("welfaretest", "doOnReadState, start:" + state);
        // Delay is 10 * 1000 = 10000 ms. The state argument is only logged.
        WelfareStrategy.doReceiveWelfareMissionWithDelay(true, 10 * 1000L);
        AppMethodBeat.o(80493);
    }

    private void doOnChapterChange() {
        AppMethodBeat.i(80494);
        QDLog.d("welfaretest", "doOnChapterChange");
        // Read time is reported before the welfare mission is scheduled.
        reportReadTimeData();
        WelfareStrategy.doReceiveWelfareMissionWithDelay(true, 10 * 1000L);
        AppMethodBeat.o(80494);
    }

    private void setReadTimeUnlockInfo(final long cId, final long cCId, final int lockStType, final boolean isVipTryRead) {
        AppMethodBeat.i(80495);
        Log.d("QDReaderActivity", "mReadTimeSDK setReadTimeUnlockInfo start!!!");
        // Type 0 is treated as free. The SDK flips at once with cCId and no unlock request is
        // made.
        if (lockStType == 0) {
            mReadTimeSDK.flipChapter(cCId, lockStType, BookReportManager.UNLOCK_STATUS_FREE, BookReportManager.UNLOCK_REASON_DEFAULT);
            AppMethodBeat.o(80495);
            return;
        }
        BookReportManager.ReadTimeReportCallBack readTimeReportCallBack = new BookReportManager.ReadTimeReportCallBack() {
            @Override
            public void success(long chapterId, int unLockStatus, int unLockReason, long unLockTime) {
                AppMethodBeat.i(80409);
                Logger.d("QDReaderActivity", "mReadTimeSDK setReadTimeUnlockInfo chapterId:" + chapterId + ",mCurrentChapterId:" + mCurrentChapterId);
                // The callback can arrive after the reader has moved on, so results for any
                // chapter but the current one are dropped. Reason -1 stops recording instead of
                // flipping.
                if (mReadTimeSDK != null && chapterId == mCurrentChapterId) {
                    if (unLockReason == -1) {
                        mReadTimeSDK.stopRecord();
                        Logger.d("QDReaderActivity", "mReadTimeSDK stopRecord!!!");
                    } else {
                        mReadTimeSDK.flipChapter(chapterId, unLockStatus, unLockReason, unLockTime);
                        Logger.d("QDReaderActivity", "mReadTimeSDK flipChapter!!!");
                    }
                    Logger.d("QDReaderActivity", "mReadTimeSDK onLoadingFinish: setReadTimeUnlockInfo end!!!");
                } else {
                    Logger.d("QDReaderActivity", "mReadTimeSDK setReadTimeUnlockInfo different chapterId:" + chapterId + ",mCurrentChapterId:" + mCurrentChapterId);
                }
                AppMethodBeat.o(80409);
            }
        };
        BookReportManager.getInstance().setReadTimeUnlockInfo(cId, cCId, lockStType, isVipTryRead, readTimeReportCallBack);
        AppMethodBeat.o(80495);
    }

    private void showDisableYouthPage() {
        AppMethodBeat.i(80496);
        // The flag is set even if the stub is already gone.
        mIsDisableReadYouth = true;
        if (mHitHelpWindow != null)
            mHitHelpWindow.dismiss();

        ViewStub viewStub = findViewById(R.id.disable_youth_stub);
        // A ViewStub can inflate only once and then leaves the layout, so a second call finds null
        // and keeps the first view.
        if (viewStub != null) {
            mYouthView = viewStub.inflate();
            mYouthView.setPadding(0, DpUtil.dp2px(QDDrawStateManager.getInstance().getAbnormalOffset()), 0, 0);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppMethodBeat.i(80640);
                    int id = v.getId();
                    switch (id) {
                        case R.id.back_ll:
                        case R.id.back_img:
                            // Restore settings are written on a pool thread. finish() does not
                            // wait for them.
                            QDThreadPool.getInstance(0).submit(new Runnable() {
                                @Override
                                public void run() {
                                    AppMethodBeat.i(80372);
                                    QDConfig.getInstance().SetSetting("restore_book", "");
                                    QDConfig.getInstance().SetSetting("restore_auto_scroll", "0");
                                    AppMethodBeat.o(80372);
                                }
                            });
                            finish();
                            break;
                    }
                    AppMethodBeat.o(80640);
                }
            };
            mYouthView.findViewById(R.id.back_ll).setOnClickListener(onClickListener);
            mYouthView.findViewById(R.id.back_img).setOnClickListener(onClickListener);
            // empty_layout has no case in the switch. The listener only makes it clickable, so
            // taps there do nothing and do not pass through.
            mYouthView.findViewById(R.id.empty_layout).setOnClickListener(onClickListener);
        }
        // Runs whether or not the stub was found.
        dismissLoadingDialog();
        AppMethodBeat.o(80496);
    }

    // region 屏幕常亮

    private int getScreenOffTime() {
        AppMethodBeat.i(80497);
        // Returns 0 when the setting cannot be read.
        int screenOffTime = 0;
        try {
            screenOffTime = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);   //读取超时时间
        } catch (Exception e) {
            Logger.exception(e); // 出现异常按未设置处理
        }

        AppMethodBeat.o(80497);
        return screenOffTime;
    }

    private void setScreenOffTime(int screenOffTime) {
        AppMethodBeat.i(80498);
        try {
            // Writing system settings needs the write-settings permission. Failures are logged and
            // the timeout stays unchanged.
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, screenOffTime);
        } catch (Exception e) {
            Logger.exception(e);
        }
        AppMethodBeat.o(80498);
    }

    private void initSettingWakeLock(int settingWakeLock) {
        AppMethodBeat.i(80499);
        // 0 clears keep-screen-on and 1 sets it. 2, 5 and 10 are minutes written to the system
        // timeout, e.g. 5 gives 300000 ms. Any other value falls back to 2 minutes. These cases
        // leave the window flag as it was.
        switch (settingWakeLock) {
            case 0:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case 1:
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case 2:
                setScreenOffTime(2 * 60 * 1000);
                break;
            case 5:
                setScreenOffTime(5 * 60 * 1000);   //设置屏幕休眠为5min
                break;
            case 10:
                setScreenOffTime(10 * 60 * 1000);
                break;
            default:
                //设置休眠时间为2分钟
                setScreenOffTime(2 * 60 * 1000);
                break;
        }
        AppMethodBeat.o(80499);
    }
    // endregion


    private boolean checkSDCard() {
        AppMethodBeat.i(80500);
        try {
            // A missing card shows a toast, finishes and returns false. A NullPointerException
            // also returns false but does not finish.
            if (!DiskUtil.checkSDCard()) {
                QDToast.showAtCenter(this, getResources().getString(R.string.sd_error), Toast.LENGTH_SHORT);
                finish();
                AppMethodBeat.o(80500);
                return false;
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            AppMethodBeat.o(80500);
            return false;
        }
        AppMethodBeat.o(80500);
        return true;
    }

    private void goToDirectory(boolean showBottom, boolean result) {
        AppMethodBeat.i(80501);
        if (mBookItem == null) {
            AppMethodBeat.o(80501);
            return;
        }
        // Opens the drawer only when a book is loaded.
        openDrawer();
        AppMethodBeat.o(80501);
    }

    private void goToChapterCommentActivity(long targetChapId, boolean showBottom) {
        AppMethodBeat.i(80502);
        if (mBookItem == null) {
            AppMethodBeat.o(80502);
            return;
        }
        // Login is required only when showBottom is set, using request code 99.
        if (showBottom) {
            if (!QDUserManager.getInstance().isLogin()) {
                Navigator.openLogin(this, 99);
                AppMethodBeat.o(80502);
                return;
            }
        }

        // The id check comes after the login check, so a logged-out user can be sent to login for
        // a non-positive id.
        if (targetChapId <= 0) {
            AppMethodBeat.o(80502);
            return;
        }
        if (TeenagerManager.getInstance().isOpenTeenagerMode()) {
            if (QDChapterManager.getInstance(mQDBookId).isDisableReadForYouth()) {
                QDToast.showAtCenter(this, R.string.disable_read_youth, Toast.LENGTH_SHORT);
                AppMethodBeat.o(80502);
                return;
            }
        }
        if (mBookItem.isOffline()) {
            QDToast.showAtCenter(this, R.string.book_offline_toast, Toast.LENGTH_SHORT);
            AppMethodBeat.o(80502);
            return;
        }

        // Example: book 123 and chapter 456 give /book/123/456/comment.
        Navigator.to(this, String.format("/book/%1$s/%2$s/comment", String.valueOf(mBookItem.QDBookId), String.valueOf(targetChapId)));
        AppMethodBeat.o(80502);
    }

    @Deprecated
    private void goToChapterCommentDialog(long targetChapId, boolean showBottom) {
        AppMethodBeat.i(80503);
        if (mBookItem == null) {
            AppMethodBeat.o(80503);
            return;
        }
        if (!QDUserManager.getInstance().isLogin()) {
            Navigator.openLogin(this, 99);
            AppMethodBeat.o(80503);
            return;
        }

        if (targetChapId <= 0) {
            AppMethodBeat.o(80503);
            return;
        }
        AppMethodBeat.o(80503);
    }

    // region 段评

    private void checkLoginAndOpenParagraphCommentDialog(final long chapterId, final QDParaItem paraItem) {
        AppMethodBeat.i(80504);
        // The network is checked before login, so offline users are never sent to login.
        if (!QDNetUtil.isNetworkConnected(this)) {
            QDToast.showAtCenter(this, R.string.text_network_problem, Toast.LENGTH_SHORT);
            AppMethodBeat.o(80504);
            return;
        }
        if (QDUserManager.getInstance().isLogin()) {
            checkBindPhoneAndOpenParagraphDialog(chapterId, paraItem);
        } else {
            // The chapter and paragraph are kept with the pending flag so the dialog can be
            // reopened once login returns.
            Navigator.quickLogin(this, 100);
            isRequestCommentDialog = true;
            mCommentDialogParaItem = paraItem;
            mCommentDialogChapterId = chapterId;
        }
        AppMethodBeat.o(80504);
    }

    // endregion

}
