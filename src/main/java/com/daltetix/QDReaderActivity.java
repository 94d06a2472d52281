/*
 * Runs the reading screen for one book: it resolves the book from the intent or the server, stores
 * its chapters, then builds and hosts a reader engine view plus a drawer with directory and
 * bookmark pages. Loading steps travel as messages to mHandler and end in handleMessage, which
 * creates, initializes or refreshes the engine. The download callback and EventBus subscribers
 * feed in chapter updates, reader actions, login, payment and ad results. Lifecycle calls are
 * forwarded to the engine, and onPause undoes window-wide changes. mBookItem, mQDBookId and
 * mEngineView are shared by most paths and reset when onNewIntent brings another book.
 */
package com.daltetix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationListener;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import androidx.drawerlayout.widget.DrawerLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvitec.framework.widget.HXToast;
import com.welvitec.widget.highlight.HighLightViewManager;
import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.api.ReadingTimeReportUrl;
import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.component.bll.callback.QDBookDownloadCallback;
import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.bll.manager.QDParagraphCommentManager;
import com.jaltelio.QDReader.component.bll.manager.QDVipChapterFlagManager;
import com.jaltelio.QDReader.component.db.TBBrowserHistoryBook;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.ParagraphCommentCountItem;
import com.jaltelio.QDReader.component.entity.ParagraphCommentItem;
import com.jaltelio.QDReader.component.entity.ParagraphCommentListEntry;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.entity.VolumeItem;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.events.QDBaseEvent;
import com.jaltelio.QDReader.component.events.QDMenuEvent;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.events.TTSEvent;
import com.jaltelio.QDReader.component.fonts.FontTypeUtil;
import com.jaltelio.QDReader.component.member.RemindMemberManager;
import com.jaltelio.QDReader.component.report.QDBeaconReport;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.util.ReadTimeDataReportUtil;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.core.network.traceroute.QDNetUtil;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.io.DiskUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.tool.CommonUtil;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.jaltelio.QDReader.framework.core.tool.FullScreenImmersiveUtil;
import com.jaltelio.QDReader.framework.core.tool.StringUtil;
import com.jaltelio.QDReader.framework.core.tool.ViewUtil;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;
import com.jaltelio.QDReader.readerengine.ReaderStatistic;
import com.jaltelio.QDReader.readerengine.ads.ImgStrategyManager;
import com.jaltelio.QDReader.readerengine.ads.LocationHelper;
import com.jaltelio.QDReader.readerengine.ads.gdt.AdApi;
import com.jaltelio.QDReader.readerengine.cache.QDRichPageCache;
import com.jaltelio.QDReader.readerengine.callback.ILoadingFinishListener;
import com.jaltelio.QDReader.readerengine.callback.IReaderEngineRedirectListener;
import com.jaltelio.QDReader.readerengine.controller.QDBaseController;
import com.jaltelio.QDReader.readerengine.dialog.ActionDialog;
import com.jaltelio.QDReader.readerengine.entity.QDRichPageCacheItem;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDBookSentencesItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDParaItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichLineItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.gsonobject.LoginAccessInfo;
import com.jaltelio.QDReader.readerengine.gsonobject.ServerResponse;
import com.jaltelio.QDReader.readerengine.plugin.QdReaderPluginManager;
import com.jaltelio.QDReader.readerengine.receiver.ChargeReceiver;
import com.jaltelio.QDReader.readerengine.utils.AbnormalScreenUtil;
import com.jaltelio.QDReader.readerengine.utils.QDReChargeUtil;
import com.jaltelio.QDReader.readerengine.utils.TypeFaceHelper;
import com.jaltelio.QDReader.readerengine.view.QDBaseEngineView;
import com.jaltelio.QDReader.readerengine.view.QDSuperEngineView;
import com.jaltelio.QDReader.readerengine.view.bookEnd.BookEndLoginEvent;
import com.jaltelio.QDReader.readerengine.view.dialog.ReadGlobalConfigDialog;
import com.jaltelio.QDReader.readerengine.view.menu.QDSuperReaderMenu2;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.daltetix.pages.directory.InnerViewPagerAdapter;
import com.daltetix.ads.ADUnlockManager;
import com.daltetix.api.MissionApi;
import com.daltetix.base.BaseActivity;
import com.daltetix.dialog.AutoScrollSettingDialog;
import com.daltetix.widget.dialog.CenterDialog;
import com.daltetix.widget.dialog.CenterDialog2;
import com.daltetix.widget.dialog.CenterDialog3;
import com.daltetix.pages.paragraph.CommentDialog;
import com.daltetix.dialog.DailySignDialog;
import com.daltetix.dialog.DetailMoreDialog;
import com.daltetix.bizdialog.DonateDialog;
import com.daltetix.bizdialog.MonthDialog;
import com.daltetix.dialog.RedBeanDialog;
import com.daltetix.http.model.ads.ChannelAdsStrategyConfig;
import com.daltetix.login.LoginEvent;
import com.daltetix.login.LoginPresenter;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pluginImpl.QdReaderPluginImpl;
import com.daltetix.base.SimpleSubscriber;
import com.daltetix.service.EyeService;
import com.daltetix.share.ShareTo;
import com.daltetix.tts.TTSCatalogActivity;
import com.daltetix.tts.TTSController;
import com.daltetix.tts.service.TTSService;
import com.daltetix.tts.util.TTSFileUtil;
import com.daltetix.api.url.HelpAPI;
import com.daltetix.util.Navigator;
import com.daltetix.util.PayNotifier;
import com.daltetix.util.QDDialogUtils;
import com.daltetix.util.ReadXThemeUtils;
import com.daltetix.view.ReaderBookmarkView;
import com.daltetix.view.ReaderDirectoryView;
import com.daltetix.view.SimpleTextTabLayout;
import com.daltetix.widget.CustomDrawerLayout;
import com.daltetix.bizdialog.HotTipsPopWindow;
import com.belveren.download.BatchOrderDialog;
import com.belveren.event.ADUnLockEvent;
import com.belveren.event.ChargeEvent;
import com.belveren.event.WelfareEvent;
import com.belveren.main.WelfareStrategy;
import com.belveren.manager.ShortCutsManager;
import com.belveren.paragraph.CommentListActivity;
import com.belveren.user.BindPhoneDelegate;
import com.belveren.util.CommentUtil;
import com.belveren.util.SPUtil;
import com.belveren.util.StatusBarUtil;
import com.belveren.util.WelfareNotificationUtil;
import com.belveren.welfare.ReadXDialogManager;
import com.belveren.welfare.WelfareStatusObject;
import com.belveren.welfare.dialog.WelfareDialogTips;
import com.belveren.welfare.dialog.WelfareResultDialog;
import com.sososeen09.actioncall.ActionCall;
import com.sososeen09.actioncall.Checker;
import com.sososeen09.actioncall.TargetAction;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;
import com.ixlefen.library.widgets.util.ActivityUtil;
import com.ixlefen.photo.utils.PermissionsUtils;
import com.ixlefen.readtimestatisticssdk.ReadTimeSDK;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import skin.support.widget.SkinCompatSupportable;

public class QDReaderActivity extends BaseActivity implements Handler.Callback, BatchOrderDialog.DirectoryChangedListener, SkinCompatSupportable {

    public static final String TAG = "QDReaderActivity";
    /**
     * Public message id handled in handleMessage; handlerWelfareEvent sends it 3000 ms after
     * showing the welfare result dialog, so that dialog closes itself.
     */
    public static final int MSG_HIDE_RESULT = 1;

    /**
     * Used as a delay in milliseconds, not as a message id: execRechargePending waits this long (3
     * s) before asking for a mission reward after a charge.
     */
    private static final int MSG_RECHARGE_TIME = 3000;

    /**
     * Message ids handled by handleMessage. Their values only need to differ from each other and
     * from MSG_HIDE_RESULT; nothing compares them by range or order.
     */
    private static final int MSG_PLAY_READ_ACTIVITY_RECHAPTERS = 621;
    private static final int MSG_PLAY_READ_ACTIVITY_RECHAPTERS_COMPLETE = 623;
    private static final int MSG_GET_BOOKINFO_ERROR = 622;
    private static final int MSG_UPDATEBOOK_ERROR = 624;
    private static final int MSG_RELOADBOOK = 1027;

    /**
     * Passed as the last argument to CommentDialog; starts at 1 and is overwritten by each
     * paragraph comment list event (138) with that event's own value.
     */
    private int mEmotionABTestType = 1;

    /**
     * 对应的BookID
     */
    private long mBookId;
    /**
     * Book id used for chapter lists, downloads, events and URLs. Read from the intent extra
     * QDBookId (-1 when absent) and then replaced by the stored BookItem's id once the book is
     * found.
     */
    private long mQDBookId;
    /**
     * Latest intent; onNewIntent replaces it, and checkBookExists and createReaderEngineView read
     * book ids and AlgInfo from whichever intent was set last.
     */
    private Intent mIntent;
    /**
     * Null until checkBookExists finds a stored book or createBookInfo parses one from the server;
     * many handlers return early while it is still null.
     */
    private BookItem mBookItem;

    /**
     * Created lazily by createReaderEngineView and set back to null by removeEngineView when
     * another book is opened. Several callers cast it to QDSuperEngineView, the only type
     * createReaderEngineView builds.
     */
    private QDBaseEngineView mEngineView;

    /**
     * Assigned only when the engine reports that its menu was shown, so it stays null until the
     * reader menu has been opened once.
     */
    private QDSuperReaderMenu2 mQDSuperReaderMenu2;

    /**
     * Set by goToCharge and cleared by handleChargeEvent; only while it is set does a successful
     * charge event schedule the mission reward request.
     */
    private boolean mOnGoingCharge;
    /**
     * Holds the delayed reward request while it waits; the runnable clears this field itself after
     * it has run.
     */
    private Runnable mPendingRechargeRunnable;

    private QDViewPager mViewPager;
    private SimpleTextTabLayout mViewPagerIndicator;
    /**
     * Whether a chapter list was present. Written from a pool thread in checkChaptersExists and
     * read by the download callback, which starts the engine on the first successful list update
     * while it is still false.
     */
    private boolean mHasChapters;

    /*标示是否已经走了onPause方法*/
    private boolean mHasPause;

    /**
     * System screen-off timeout captured in onCreate and written back in onPause, because
     * initSettingWakeLock overwrites the global setting while the reader is visible. A value of 0
     * means the read failed, and onResume tries again.
     */
    private int mSystemScreenLockTime;

    private BatchOrderDialog mBatchOrderdialog;

    private QDPopupWindow mParaCommentPopWindow;

    /**
     * Created on first use and then reused; showAddShelfDialog replaces its click listener on each
     * call so the buttons act on the current chapter id.
     */
    private CenterDialog mAddToBookShelfDialog;

    private FrameLayout mRootView;
    /**
     * Last battery level in percent, computed by mBatInfoReceiver and pushed to the engine.
     */
    private int mBatteryPercent;
    private CustomDrawerLayout mDrawerLayout;
    private ImageView sortImg;
    private TextView sortText;
    private TextView bookName;
    private LinearLayout sortLayout;
    /**
     * Drawer content container, looked up on the first initDrawer call. openDrawer, closeDrawer
     * and setDrawerLockMode do nothing while it is still null.
     */
    private LinearLayout mDrawerView;
    private ReaderDirectoryView mDirectoryView;
    private ReaderBookmarkView mBookmarkView;
    private WeakReferenceHandler mHandler;
    private DetailMoreDialog mDetailMoreDialog;
    private RedBeanDialog mRedBeanDialog;
    private DonateDialog mDonateDialog;
    private MonthDialog mMonthDialog;
    /**
     * Reading time recorder, created by QDLoadingFinishListener the first time a page finishes
     * loading; onResume restarts it and onPause stops it and reports.
     */
    private ReadTimeSDK mReadTimeSDK;
    /**
     * Taken just before super.onCreate, so the time includes the base class setup.
     */
    private long mOpenTime = 0;
    /**
     * Chapter id the read-time recorder was last told about; a different current chapter after a
     * load triggers flipChapter.
     */
    private long mLastChapterID;

    private long mResumeTIme = 0;

    /**
     * Non-null only while the limit-free alert is shown; its dismiss listener clears it, so
     * showLimitAlertDialog never stacks two alerts.
     */
    private ActionDialog mLimitFreeAlertDialog;
    private String mFrom = "";
    private HotTipsPopWindow mHotPop;
    private boolean hasShownFreeToast = false;
    /**
     * Set from the first parameter of events 116/117 before the quick login; if still true when
     * request 98 returns logged in, event 159 is posted a second later and the flag is reset.
     */
    private boolean loginByBuy = false;
    private DailySignDialog mDailySignDialog; //签到对话框
    /**
     * Reset to false by every init call and set true once initReaderEngineView has run the
     * engine's init, so the error branch of handleMessage knows whether to init or only refresh.
     */
    private boolean mIsInitEngine;
    /**
     * Ad-free plan whose purchase stopped on low balance (-33013) before the quick pay screen
     * opened. A successful quick pay broadcast re-posts event 184 with it; onResume clears it.
     */
    private ChannelAdsStrategyConfig.StrategyConfig mCurrentStrategyConfig;

    /**
     * Set when a share, buy or paid-interaction dialog opens; where DeviceUtil.isKitKat() is
     * false, onResume then asks the engine to restore full screen and clears the flag.
     */
    private boolean mIsDialogShow;
    private boolean mMonthPaySuccess;
    private boolean mQuickPaySuccess;
    /**
     * Set on each configuration change; until the next key-up arrives, key events skip the engine
     * and go straight to the base activity.
     */
    private boolean mHasConfigurationChanged;
    /**
     * Makes beaconReport send at most one report per activity instance, whichever of success or
     * failure happens first.
     */
    private boolean mIsBeaconReport;
    /**
     * Copied from the book in checkBookExists only; a book obtained through createBookInfo leaves
     * it at its previous value.
     */
    private boolean mIsJingPaiItem;
    private boolean mHasRequestLocation;
    private boolean mIsReverseLandscape = false;
    /**
     * Blocks a second image ad unlock request while one is pending; the unlock callback sets it
     * back to true on any result.
     */
    private boolean mCanRequestAD = true;
    /**
     * Login state when the reader was created; handleLoginEvent resumes the engine after a login
     * only if the user was logged out at that time.
     */
    private boolean mInReaderIsLogin = false;
    /**
     * Marks a paragraph comment dialog that waits for login; handleLoginEvent reopens it with
     * mCommentDialogChapterId and mCommentDialogParaItem.
     */
    private boolean isRequestCommentDialog = false;
    /**
     * Cached once the server confirms a bound phone, so later paragraph comments skip the bind
     * check; nothing sets it back to false.
     */
    private boolean isBindPhone = false;
    private int itemCount = 1;
    private int popWindowHeight = 0;

    private long mCommentDialogChapterId;
    private QDParaItem mCommentDialogParaItem;

    private WelfareDialogTips mWelfareDialog;
    private WelfareResultDialog mWelfareResultDialog;
    private LoginPresenter mLoginPresenter;
    private OrientationEventListener mOrientationListener;
    private LocationListener mLocationListener;
    private ADUnlockManager.Callback mImgADUnlockCallback;
    private BindPhoneDelegate bindPhoneDelegate;

    /**
     * The two drawer pages, directory and bookmarks; filled only on the first initDrawer call
     * because later calls return before adding.
     */
    private ArrayList<InnerViewPagerAdapter.ViewWrapper> mViews = new ArrayList<>();

    /**
     * Registered in onCreate for both the month pay and quick pay actions. A month pay result only
     * records success for openMemberPage; a successful quick pay retries the stored ad-free
     * purchase.
     */
    private BroadcastReceiver mPayResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.ixlefen.pay.action.MONTH_PAY_RESULT")) {
                mMonthPaySuccess = intent.getBooleanExtra("pay_result", false);
            } else if (TextUtils.equals(action, "com.ixlefen.pay.action.QUICK_PAY_RESULT")) {
                mQuickPaySuccess = intent.getBooleanExtra("pay_result", false);
                // The field is cleared before event 184 is posted, so a repeated broadcast cannot
                // retry the same purchase twice.
                if (mQuickPaySuccess && mCurrentStrategyConfig != null) {
                    ChannelAdsStrategyConfig.StrategyConfig temp = mCurrentStrategyConfig;
                    mCurrentStrategyConfig = null;
                    QDReaderEvent event = new QDReaderEvent(184);
                    event.setParams(new Object[]{temp});
                    BusProvider.getInstance().post(event);
                }
            }
        }
    };

    private void cancelAlarmCommon(String exceptIDStr) {
    }

    /**
     * Handles a click in the directory. The view tag holds the chapter id; ids at or below 0 are
     * refused, except -10000, unless the book is JingPai. For example tag 0 on an ordinary book
     * returns false, while tag 57 jumps to that chapter and closes the drawer.
     */
    public ReaderDirectoryView.QDReaderOnClickCallback mQDReaderOnClickCallback = new ReaderDirectoryView.QDReaderOnClickCallback() {

        @Override
        public boolean notice(View mView) {
            // The tag must be a boxed Long; any other tag type makes this cast throw.
            long mChapterID = (long) mView.getTag();
            if (((mChapterID <= 0 && mChapterID != -10000) && !(mBookItem.isJingPai()))
                    || mEngineView == null) {
                return false;
            }

            ((QDSuperEngineView) mEngineView).goToChapterFromDirectory(mChapterID, true);

            closeDrawer();

            return true;
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy; each callback first drops results for
     * any book other than mQDBookId.
     */
    private QDBookDownloadCallback mDownloadCallback = new QDBookDownloadCallback() {
        @Override
        protected void updateListFinish(long bookId, int errorCode) {
            if (bookId != mQDBookId)
                return;

            // Without an engine the update cannot be shown, so only the error toast message is
            // sent.
            if (mEngineView == null) {
                mHandler.sendEmptyMessage(MSG_UPDATEBOOK_ERROR);
                return;
            }

            mEngineView.setIsUpdateChapters(false);
            if (errorCode == 0) {
                // When the book had no chapters, the first successful update starts the engine
                // through the complete message and records that chapters now exist. Later updates
                // only refresh the page state, and only when new chapters were added.
                if (!mHasChapters) {
                    mHandler.sendEmptyMessage(MSG_PLAY_READ_ACTIVITY_RECHAPTERS_COMPLETE);
                    mHasChapters = true;
                } else {
                    QDChapterManager manager = QDChapterManager.getInstance(mQDBookId, true);
                    if (manager.isAddNewChapter()) {
                        mEngineView.refreshPageState();
                    }
                }
            } else {
                // When ErrorCode has no text for the code, the message falls back to a generic
                // resource text with the code appended; code 5, for example, becomes that text
                // followed by "(5)".
                Message msg = new Message();
                msg.what = MSG_GET_BOOKINFO_ERROR;
                String message = ErrorCode.getResultMessage(errorCode);
                if (TextUtils.isEmpty(message))
                    msg.obj = getString(R.string.dakaishujishibai_qingchongshi) + "(" + errorCode + ")";
                else
                    msg.obj = message;

                mHandler.sendMessage(msg);
            }
        }

        @Override
        protected void beginDownLoad(long bookId) {

        }

        @Override
        protected void downLoadFinish(long bookId) {
            // A finished download only triggers a reload; reloadBook itself acts only for JingPai
            // books.
            if (bookId != mQDBookId)
                return;
            mHandler.sendEmptyMessage(MSG_RELOADBOOK);
        }

        @Override
        protected void downLoadChapterList(long bookId, int totalCount) {

        }

        @Override
        protected void downloadError(long bookId, int errorCode, String errorMessage) {
            // Only -10016 of this book is passed on as a book-info error. Other download errors
            // are dropped here.
            if (bookId == mQDBookId && errorCode == -10016) {
                Logger.e("ERROR_ISOFFLINE");
                Message msg = new Message();
                msg.what = MSG_GET_BOOKINFO_ERROR;
                msg.obj = errorMessage;
                msg.arg1 = errorCode;
                mHandler.sendMessage(msg);
            }
        }
    };

    @Override
    public void onDownLoadChanged(long bookId) {

    }

    /**
     * Runs the loading steps posted from worker threads and callbacks. Handled cases return true,
     * except the login-required error, which finishes the activity and returns false, and
     * MSG_HIDE_RESULT, which breaks out to return false.
     */
    @Override
    public boolean handleMessage(Message message) {

        switch (message.what) {
            // Sent after createBookInfo stored a server book: make sure an engine exists, then
            // re-run checkChaptersExists, which now finds the book item and posts the complete
            // message.
            case MSG_PLAY_READ_ACTIVITY_RECHAPTERS:
                if (mEngineView == null)
                    createReaderEngineView();
                checkChaptersExists();
                return true;
            // arg1 401 comes from init or createBookInfo when a JingPai book needs login, or from
            // an HTTP error with that code: quick login with request 99 and close the reader.
            // Other errors still create and start the engine, or refresh it if already
            // initialized, so the screen does not stay on the loading view.
            case MSG_GET_BOOKINFO_ERROR:
                dismissLoadingDialog();
                if (message.arg1 == 401) {
                    Navigator.quickLogin(this, 99);
                    finish();
                    return false;
                } else {
                    if (mEngineView == null)
                        createReaderEngineView();
                    if (!mIsInitEngine) {
                        initReaderEngineView();
                    } else {
                        mEngineView.refreshScreen();
                    }
                    // Offline handling only runs while the activity is not paused.
                    if (!mHasPause) {
                        if (mBookItem != null && mBookItem.isOffline()) {
                            goToOffline();
                        }
                    }
                    beaconReport(false, "");
                }

                return true;
            // Chapters are ready. JingPai books are forced to portrait, and the saved orientation
            // is updated to match, before the engine is built and initialized.
            case MSG_PLAY_READ_ACTIVITY_RECHAPTERS_COMPLETE:
                if (mBookItem != null && mBookItem.isJingPai()
                        && QDReaderUserSetting.getInstance()
                        .getSettingScreenOrientation() != Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    QDReaderUserSetting.getInstance().setSettingScreenOrientation(Configuration.ORIENTATION_PORTRAIT);
                }
                if (mEngineView == null)
                    createReaderEngineView();
                initReaderEngineView();
                beaconReport(true, "");

                // Wholesale books additionally go through checkFullBookBuyInfo.
                if (QDBookManager.getInstance().isWholeSaleBookByQDBookId(mQDBookId))
                    checkFullBookBuyInfo();
                return true;

            case MSG_UPDATEBOOK_ERROR:
                QDToast.showAtCenter(this, getString(R.string.init_textread_error), Toast.LENGTH_SHORT);
                return true;
            case MSG_HIDE_RESULT:
                if (mWelfareResultDialog != null && mWelfareResultDialog.isShowing()) {
                    mWelfareResultDialog.dismiss();
                }
                break;
            case MSG_RELOADBOOK:
                reloadBook();
                return true;
        }
        return false;
    }

    /**
     * Order matters here: the handler must exist before init posts messages, the root view must be
     * found before the loading background is painted, the download callback is registered before
     * init can start an update, and handleSwitchMode runs after init because it reads the
     * mQDBookId that checkBookExists sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mOpenTime = System.currentTimeMillis();

        super.onCreate(savedInstanceState);
        Logger.e("BaseApplication", "QDReaderActivity onCreate");
        mInReaderIsLogin = QDUserManager.getInstance().isLogin();
        mHandler = new WeakReferenceHandler(this);
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.attach(this);
        // The reader plugin is installed before init can create any engine view.
        QdReaderPluginManager.getInstance().setPlugin(new QdReaderPluginImpl());
        initFullScreen(getWindow().getDecorView());
        setContentView(R.layout.textread_activity_layout);

        mIntent = getIntent();
        mFrom = getIntent().getStringExtra("from");

        mRootView = (FrameLayout) findViewById(R.id.qd_reader_layoutRoot);

        mDrawerLayout = (CustomDrawerLayout) findViewById(R.id.id_drawer_layout);

        showLoadingDialog();

        // Captures the user's system timeout before initSettingWakeLock in onResume can overwrite
        // it.
        mSystemScreenLockTime = getScreenOffTime();
        initLoadingBackground();

        mDownloadCallback.regist(this);

        init();

        BusProvider.getInstance().register(this);

        // The charge result receiver forwards its code to afterCharge; onDestroy unregisters it.
        mChargeReceiver = QDReChargeUtil.registerResultReceiver(this, onChargeReceiver);
        "OpenBook".equals(mIntent.getStringExtra("ShortCuts"));
        statisticReadExposure();
        AbnormalScreenUtil.checkAbnormalScreen();
        // startService can throw, for example when the app may not start services at this moment;
        // the failure is only logged and the reader still opens.
        try {
            startService(new Intent(this, TTSService.class));
        } catch (Exception e) {
            Logger.exception(e);
        }

        // The window background follows day or night mode; applySkin repeats this on a skin
        // change.
        setWindowBackground();

        handleSwitchMode();
        PayNotifier.registerMonthPayResult(this, mPayResultReceiver);
        PayNotifier.registerQuickPayResult(this, mPayResultReceiver);
        ImgStrategyManager.getInstance().getConfig();
        mLocationListener = new LocationHelper.SimpleLocationListener(this);
        LocationHelper.getInstance().register(this, mLocationListener);
        // Stores the current orientation so setDrawerLockMode and the portrait checks elsewhere
        // read a value that matches the screen.
        initScreenOrientation();
    }

    /**
     * For JingPai books, page switch modes 4 and 6 are replaced by mode 2 in the saved settings;
     * other books and other modes are left alone.
     */
    private void handleSwitchMode() {
        if (QDBookManager.getInstance().isJingPaiBookByQDBookId(mQDBookId)) {
            int switchMode = QDReaderUserSetting.getInstance().getSettingPageSwitch();
            if (switchMode == 4 || switchMode == 6) {
                QDReaderUserSetting.getInstance().setSettingPageSwitch(2);
            }
        }
    }

    /**
     * Sends one exposure record with the reader's font, size, script, night mode, page effect and
     * background. Font size is reported as (size - 14) / 2 with integer division, so 20 gives 3,
     * 15 gives 0 and 12 gives -1. Any exception is printed and swallowed so statistics cannot
     * break onCreate.
     */
    private void statisticReadExposure() {
        //阅读曝光埋点
        try {
            //字体名称
            String typeFace = "" + QDSuperReaderMenu2.getFontStatisticIndex(this, new TypeFaceHelper().getTypeFaceName(QDReaderUserSetting.getInstance().getSettingFont()));
            //字体大小
            String fontSize = "" + (QDReaderUserSetting.getInstance().getSettingFontSize() - 14) / 2;
            //字体繁中简中
            String fanT = "" + ReadGlobalConfigDialog.getStatisticFontId(QDReaderUserSetting.getInstance().getSettingBig5());
            //是否夜间模式
            String isNight = "" + QDReaderUserSetting.getInstance().getSettingIsNight();
            //翻页效果
            String effect = "" + ReadGlobalConfigDialog.getStatisticEffectId(QDReaderUserSetting.getInstance().getSettingPageSwitch());
            //背景ID
            String mInnerBg;
            // Background -1 means a custom image: the path is cut down to the part between the
            // last "skin/" and the first "/ex" and prefixed with t, so "a/skin/blue/ex1.png"
            // becomes "tblue"; an empty path gives "t-1".
            if (QDReaderUserSetting.getInstance().getSettingBackImage() == -1) {
                String back = QDReaderUserSetting.getInstance().getSettingBackImagePath();
                if (TextUtils.isEmpty(back))
                    back = "-1";
                mInnerBg = "t" + back.replaceAll(".*(skin/)", "").replaceAll("(/ex).*", "");
            } else {
                // Built-in backgrounds are reported as n plus the id, e.g. id 3 gives "n3".
                mInnerBg = "n" + QDReaderUserSetting.getInstance().getSettingBackImage();
            }
            TogetherStatistic.statisticRead("" + mQDBookId, typeFace, fontSize, fanT, isNight, effect, mInnerBg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 获取当前书籍ID
     */
    public long getPositionBookid() {
        return mQDBookId;
    }

    /**
     * 获取当前章节ID
     */
    public long getPositionChapterid() {
        // Returns the book's stored Position field, or -1 when no book has been resolved yet.
        long mChapterID = -1;

        if (mBookItem != null) {
            mChapterID = mBookItem.Position;
        }

        return mChapterID;
    }

    /**
     * Only setting value 1 counts as full screen; any other value does not.
     */
    private boolean isFullScreen() {
        return QDReaderUserSetting.getInstance().getSettingFullScreen() == 1;
    }

    private void initFullScreen(View view) {
        StatusBarUtil.setFullScreen(this);
        FullScreenImmersiveUtil.setFullScreen(view, this, isFullScreen());
    }

    /**
     * Copies the orientation the activity was created in into the reader settings.
     */
    private void initScreenOrientation() {
        QDReaderUserSetting.getInstance().setSettingScreenOrientation(getResources().getConfiguration().orientation);
    }

    /**
     * Resolves the book and starts loading. A stored book goes straight to the chapter check,
     * except a JingPai book while logged out, which becomes the 401 login error; an unknown book
     * is fetched from the server. onNewIntent and reloadBook call this again, so it resets
     * mIsInitEngine first.
     */
    private void init() {
        mIsInitEngine = false;

        // Loads typeface 1 on a single-thread pool, off the main thread, ahead of the engine's
        // first layout.
        QDThreadPool.getInstance(1).submit(new Runnable() {
            @Override
            public void run() {
                FontTypeUtil.getInstance().getTypeface(1);
            }
        });

        if (checkBookExists()) {
            if (mBookItem != null && mBookItem.isJingPai() && !QDUserManager.getInstance().isLogin()) {
                Message msg = new Message();
                msg.what = MSG_GET_BOOKINFO_ERROR;
                msg.arg1 = 401;
                mHandler.sendMessage(msg);
                return;
            }
            checkChaptersExists();
            initReadTimeReward();
        } else
            getBookInfo();

    }

    public void initReadTimeReward() {
    }

    /**
     * Builds the drawer once per activity: the directory page with its sort header and the
     * bookmark page, each in a ViewPager tab. Later calls, made after each engine init, only point
     * the existing directory at mQDBookId. Does nothing until a book is known.
     */
    private void initDrawer() {

        if (mBookItem == null) {
            return;
        }

        if (mDrawerView != null && mDirectoryView != null) {
            mDirectoryView.setRefresh(mQDBookId);
            return;
        }

        mDrawerView = (LinearLayout) findViewById(R.id.id_drawer);

        if (mDirectoryView == null) {
            mDirectoryView = new ReaderDirectoryView(this, mQDBookId, true);
            mDirectoryView.setReaderOnClickCallback(mQDReaderOnClickCallback);
        }
        // Inflated with the decor view as parent only for layout parameters; attachToRoot is
        // false, and the view is shown later through the pager adapter.
        LinearLayout readingLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_reader_directory_bookmark, (ViewGroup) getWindow().getDecorView(), false);
        sortLayout = (LinearLayout) readingLayout.findViewById(R.id.sort_layout);
        bookName = (TextView) readingLayout.findViewById(R.id.bookname);
        sortImg = (ImageView) readingLayout.findViewById(R.id.sort_img);
        // The starting icon matches the one the click handler shows when getIsDesc() is false.
        sortImg.setImageResource(R.drawable.icon_rank_last);
        sortText = (TextView) readingLayout.findViewById(R.id.sort_text);
        ViewGroup.LayoutParams mLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        readingLayout.addView(mDirectoryView, mLp);
        mBookmarkView = new ReaderBookmarkView(this, mQDBookId);
        // A bookmark is opened inside the same engine by passing it an intent with GoToPosition,
        // without starting another activity.
        mBookmarkView.setOnBookmarkItemClickListener((id, position) -> {
            closeDrawer();
            Intent intent = new Intent(QDReaderActivity.this, QDReaderActivity.class);
            intent.putExtra("QDBookId", mQDBookId);
            intent.putExtra("GoToPosition", position);
            mEngineView.onNewIntent(intent);
        });

        mViewPagerIndicator = (SimpleTextTabLayout) findViewById(R.id.mPagerIndicator);
        mViewPager = (QDViewPager) findViewById(R.id.viewpager);
        mViews.add(new InnerViewPagerAdapter.ViewWrapper(readingLayout,
                getString(R.string.mulu)));
        mViews.add(new InnerViewPagerAdapter.ViewWrapper(mBookmarkView,
                getString(R.string.shuqian)));
        // Two tabs are added to match the two pages in mViews before the indicator is tied to the
        // pager.
        mViewPagerIndicator.addTab(mViewPagerIndicator.newCustomTab(""));
        mViewPagerIndicator.addTab(mViewPagerIndicator.newCustomTab(""));
        mViewPagerIndicator.setupWithViewPager(mViewPager);
        mViewPager.setAdapter(new InnerViewPagerAdapter(mViews));


        // Toggles the directory order, then sets the icon and text from the new state rather than
        // the old one.
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDirectoryView.changeSort();
                if (mDirectoryView.getIsDesc()) {
                    sortImg.setImageResource(R.drawable.icon_rank_first);
                    sortText.setText(R.string.daoxu);
                } else {
                    sortImg.setImageResource(R.drawable.icon_rank_last);
                    sortText.setText(R.string.zhengxu);
                }
            }
        });
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            // Each time the drawer opens, the header shows the book name and both pages reload, so
            // chapters or bookmarks added while reading appear. isFullyOpened tracks whether the
            // drawer is open.
            @Override
            public void onDrawerOpened(View drawerView) {
                if (mBookItem != null) {
                    bookName.setText(mBookItem.BookName);
                }
                if (drawerView != null) {
                    mDirectoryView.refreshReadingViewWithCache();
                }
                mDrawerLayout.isFullyOpened = true;
                if (mBookmarkView != null) {
                    mBookmarkView.refreshBookmark();
                }

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mDrawerLayout.isFullyOpened = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        // The lock mode depends on orientation, so it is set here as well as after every
        // configuration change.
        setDrawerLockMode();
    }

    /**
     * Portrait allows the drawer to be swiped open; any other orientation locks it closed.
     */
    private void setDrawerLockMode() {
        if (mDrawerLayout == null || mDrawerView == null) {
            return;
        }
        if (QDReaderUserSetting.getInstance()
                .getSettingScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Paints the root view in the reader's colour while the engine loads. Night mode always uses
     * read_bg_1. In day mode ids 1 to 4 pick a colour, 5 a drawable, -999 the user's custom
     * colour, and any other id, including -1 for a custom image, falls back to read_bg_0.
     */
    private void initLoadingBackground() {
        if (QDReaderUserSetting.getInstance().getSettingIsNight() == 1) {
            getResources().getColor(R.color.read_font_content_night);
            int bg_1 = getResources().getColor(R.color.read_bg_1);
            mRootView.setBackgroundColor(bg_1);
        } else {
            int imageid = QDReaderUserSetting.getInstance().getSettingBackImage();
            try {
                switch (imageid) {
                    case 1:
                        mRootView.setBackgroundResource(R.color.read_bg_1);
                        break;
                    case 2:
                        mRootView.setBackgroundResource(R.color.read_bg_2);
                        break;
                    case 3:
                        mRootView.setBackgroundResource(R.color.read_bg_3);
                        break;
                    case 4:
                        mRootView.setBackgroundResource(R.color.read_bg_4);
                        break;
                    case 5:
                        mRootView.setBackgroundResource(R.drawable.read_bg_5);
                        break;
                    case -999:
                        // 自定义背景色
                        mRootView.setBackgroundColor(QDReaderUserSetting
                                .getInstance().getSettingBackColor());
                        break;
                    default:
                        mRootView.setBackgroundResource(R.color.read_bg_0);
                        break;
                }
            } catch (OutOfMemoryError oError) {
                // Decoding the drawable can run out of memory; the error is logged and the root
                // keeps its previous background.
                Logger.exception(oError);
            }
        }
    }

    /**
     * Once loading ends the root is made transparent so the engine view shows through, except in
     * scroll-flip mode, where the loading colour is kept.
     */
    private void clearLoadingBackground() {
        if (mEngineView != null && !mEngineView.isScrollFlipView()) {
            mRootView.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    /**
     * Looks up the stored book. An intent BookId wins; when it is -1 the lookup uses QDBookId.
     * Example: BookId absent and QDBookId 42 looks up by 42 and then copies the item's BookId.
     * Both ids are then rewritten from the item. On success it shows the offline toast if needed,
     * records browser history and creates the engine or hands it the item; it returns false when
     * nothing is stored.
     */
    private boolean checkBookExists() {

        mBookId = mIntent.getLongExtra("BookId", -1);
        mQDBookId = mIntent.getLongExtra("QDBookId", -1);

        if (mBookId == -1) {
            mBookItem = QDBookManager.getInstance().getBookByQDBookId(mQDBookId);
            if (mBookItem != null)
                mBookId = mBookItem.BookId;
        } else {
            mBookItem = QDBookManager.getInstance().getBookById(mBookId);
        }

        if (mBookItem == null)
            return false;
        if (mBookItem.isOffline())
            QDToast.showAtCenter(this, R.string.book_offline_toast2, Toast.LENGTH_SHORT);

        mIsJingPaiItem = mBookItem.isJingPai();

        TBBrowserHistoryBook.addBookToBrowserHistory(mBookItem);
        mQDBookId = mBookItem.QDBookId;
        mBookId = mBookItem.BookId;
        if (mEngineView == null)
            createReaderEngineView();
        else
            mEngineView.setBookItem(mBookItem);

        return true;
    }


    /**
     * Chooses how chapters are made ready. A JingPai book with a QD id starts the engine at once.
     * A "qd" book reads its chapter list on a pool thread: with no chapters it requests a full
     * update and waits for the download callback; with chapters it starts the engine and then
     * updates incrementally, at once on the last chapter and after 2000 ms otherwise. Any other
     * book with a BookId starts at once; a book with neither id does nothing.
     */
    private void checkChaptersExists() {
        if (mBookItem == null)
            return;
        if (mBookItem.QDBookId > 0 && mBookItem.isJingPai()) {
            mHandler.sendEmptyMessage(MSG_PLAY_READ_ACTIVITY_RECHAPTERS_COMPLETE);
        } else if (mBookItem.QDBookId > 0 && "qd".equalsIgnoreCase(mBookItem.Type)) {
            ThreadPool.getInstance(0).submit(new Runnable() {
                @Override
                public void run() {
                    QDChapterManager manager = QDChapterManager.getInstance(mQDBookId, true);
                    ArrayList<ChapterItem> chapterItems;
                    chapterItems = manager.getChapterList();
                    if (chapterItems == null || chapterItems.size() == 0) {
                        mHasChapters = false;

                        QDLog.d("getChapterList Log", "没有章节列表, 全量更新");

                        // updateBook is moved to the main thread through the handler rather than
                        // called from the pool thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                QDBookDownloadManager.getInstance().updateBook(mQDBookId, true, true);
                            }
                        });

                    } else {
                        mHasChapters = true;
                        mHandler.sendEmptyMessage(MSG_PLAY_READ_ACTIVITY_RECHAPTERS_COMPLETE);


                        // On the last chapter new chapters matter right away, so the incremental
                        // update is not delayed.
                        if (checkChapterPosition()) {

                            QDLog.d("getChapterList Log", "有章节列表, 并当前是最后一章, 立即增量更新");
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The engine may have been removed by a book switch before
                                    // this runs; the update is then skipped.
                                    if (mEngineView != null)
                                        QDBookDownloadManager.getInstance().updateBook(mQDBookId, false, false);
                                }
                            });


                        } else {

                            QDLog.d("getChapterList Log", "有章节列表, 不是最后一章, 2秒后增量更新");
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mEngineView != null)
                                        QDBookDownloadManager.getInstance().updateBook(mQDBookId, false, false);
                                }
                            }, 2000);

                        }
                    }

                }
            });
        } else if (mBookItem.BookId > 0) {
            mHandler.sendEmptyMessage(MSG_PLAY_READ_ACTIVITY_RECHAPTERS_COMPLETE);
        }
    }

    /**
     * True only when the book's Position equals the id of the last chapter in the list. Example:
     * chapters 11, 12, 13 with Position 13 gives true, Position 12 gives false, and an empty or
     * null list gives false.
     */
    private boolean checkChapterPosition() {
        boolean isLastPosition = false;
        ArrayList<ChapterItem> chapterItems;
        QDChapterManager manager = QDChapterManager.getInstance(mQDBookId, true);
        chapterItems = manager.getChapterList();
        if (chapterItems == null || chapterItems.size() <= 0) {
            return isLastPosition;
        }
        int length = chapterItems.size();

        if (mBookItem != null && mBookItem.Position == chapterItems.get(length - 1).ChapterId) {
            isLastPosition = true;
        }
        return isLastPosition;
    }

    /**
     * Makes the same last-chapter test as checkChapterPosition and returns false for an empty or
     * null list.
     */
    private boolean checkChapterItemExist() {
        boolean isItemExis = false;
        ArrayList<ChapterItem> chapterItems;
        QDChapterManager manager = QDChapterManager.getInstance(mQDBookId, true);
        chapterItems = manager.getChapterList();
        if (chapterItems == null || chapterItems.size() <= 0) {
            return isItemExis;
        }
        int length = chapterItems.size();

        if (mBookItem != null && mBookItem.Position == chapterItems.get(length - 1).ChapterId) {
            isItemExis = true;
        }

        return isItemExis;
    }

    /**
     * Fetches the book from the server when it is not stored. Parsing happens in beforeSuccess;
     * onSuccess does nothing. Each failure becomes MSG_GET_BOOKINFO_ERROR: -20002 for a missing
     * JSON body, -20007 for an exception while parsing, and the response code and message for a
     * request error, where a code of 401 leads handleMessage to the login screen.
     */
    private void getBookInfo() {

        String url = BookApi.getBookInfoUrl(mQDBookId);
        QDHttpClient client = new QDHttpClient.Builder().build();
        // The request is tagged with this activity's toString.
        client.get(this.toString(), url, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp resp) {
            }


            @Override
            public void beforeSuccess(QDHttpResp resp) {
                JSONObject jsonOb = resp.getJson();
                if (jsonOb != null) {
                    try {
                        createBookInfo(jsonOb);
                    } catch (Exception e) {
                        Logger.exception(e);
                        Message msg = new Message();
                        msg.what = MSG_GET_BOOKINFO_ERROR;
                        msg.obj = getString(R.string.dakaishujishibai_qingchongshi) + "(-20007)";
                        msg.arg1 = -20007;
                        mHandler.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = MSG_GET_BOOKINFO_ERROR;
                    msg.obj = getString(R.string.dakaishujishibai_qingchongshi) + "(-20002)";
                    msg.arg1 = -20002;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onError(QDHttpResp resp) {
                Message msg = new Message();
                msg.what = MSG_GET_BOOKINFO_ERROR;
                msg.obj = resp.getErrorMessage();
                msg.arg1 = resp.getCode();
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Turns the server reply into a stored book. Code 0 with a data object builds a BookItem; a
     * JingPai book while logged out becomes the 401 login error, a failed store becomes -20004,
     * and for other books the Chapters and Volumes arrays are saved, with -20070 when that fails.
     * Success posts MSG_PLAY_READ_ACTIVITY_RECHAPTERS.
     */
    private void createBookInfo(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.optInt("code") == 0) {
            JSONObject object = jsonObject.optJSONObject("data");
            if (object == null) {
                Message msg = new Message();
                msg.what = MSG_GET_BOOKINFO_ERROR;
                msg.obj = getString(R.string.dakaishujishibai_qingchongshi) + "(-20002)";
                msg.arg1 = -20002;
                mHandler.sendMessage(msg);
                return;
            }

            BookItem item = new BookItem(object);
            if (item.isJingPai() && !QDUserManager.getInstance().isLogin()) {
                Message msg = new Message();
                msg.what = MSG_GET_BOOKINFO_ERROR;
                msg.arg1 = 401;
                mHandler.sendMessage(msg);
                return;
            }

            if (!QDBookManager.getInstance().AddBook(item, true)) {
                Message msg = new Message();
                msg.what = MSG_GET_BOOKINFO_ERROR;
                msg.obj = getString(R.string.dakaishujishibai_qingchongshi) + "(-20004)";
                msg.arg1 = -20004;
                mHandler.sendMessage(msg);
                return;
            }
            // mBookItem is set only after the book was stored, so a failed store leaves the
            // previous value.
            mBookItem = item;
            TBBrowserHistoryBook.addBookToBrowserHistory(mBookItem);

            if (!item.isJingPai()) {
                ArrayList<ChapterItem> items = new ArrayList<>();
                ArrayList<VolumeItem> volumeItems = new ArrayList<>();
                // Volumes are read only when the Chapters array is non-empty; an empty or missing
                // array skips storing and still counts as success.
                JSONArray array = object.optJSONArray("Chapters");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        items.add(new ChapterItem((JSONObject) array.opt(i)));
                    }
                    JSONArray volumeArray = object.optJSONArray("Volumes");
                    if (volumeArray != null) {
                        for (int i = 0; i < volumeArray.length(); i++) {
                            volumeItems.add(new VolumeItem(volumeArray.optJSONObject(i)));
                        }
                    }

                    if (QDChapterManager.getInstance(mQDBookId, true).addChapterList(items, volumeItems) != 0) {
                        Message msg = new Message();
                        msg.what = MSG_GET_BOOKINFO_ERROR;
                        msg.obj = getString(R.string.dakaishujishibai_qingchongshi) + "(-20070)";
                        msg.arg1 = -20070;
                        mHandler.sendMessage(msg);
                        return;
                    }
                }
            }

            mHandler.sendEmptyMessage(MSG_PLAY_READ_ACTIVITY_RECHAPTERS);
            initReadTimeReward();
        } else {
            Message msg = new Message();
            msg.what = MSG_GET_BOOKINFO_ERROR;
            // A non-zero server code appears in the message text, e.g. "(3)" for code 3, but arg1
            // is always -20002 here, so such a reply never takes the 401 login branch.
            int errorCode = jsonObject == null ? -20002 : jsonObject.optInt("code");
            msg.obj = getString(R.string.dakaishujishibai_qingchongshi) + "(" + errorCode + ")";
            msg.arg1 = -20002;
            mHandler.sendMessage(msg);

        }


    }

    /**
     * Builds a new engine view for the current mBookItem, which may still be null on the error
     * path, and wires its loading, redirect and menu listeners. AlgInfo comes from the latest
     * intent. The bind phone delegate is created once and starts listening.
     */
    private void createReaderEngineView() {
        mEngineView = new QDSuperEngineView(this, mBookItem);
        mEngineView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The loading listener drives the loading dialog, the background clearing and the read
        // timer; the redirect listener supplies the shelf and ad prompts.
        mEngineView.setOnLoadingFinishListener(new QDLoadingFinishListener());
        mEngineView.setRedirectListener(new QDRedirectListener());
        String algInfo = mIntent.getStringExtra("AlgInfo");
        mEngineView.setAlgInfo(algInfo);
        mEngineView.setRootView(mRootView);

        ((QDSuperEngineView) mEngineView).setOnMenuShowListener(new QDSuperEngineView.OnMenuShowListener() {

            // When the reader menu shows, it is remembered and its listen button updated. In
            // portrait on KitKat or later, a highlight guide on the more button appears once: both
            // guide flags are saved as true before it is shown, so a failure still counts. The old
            // layout is used when the auto scroll guide was already seen.
            @Override
            public void onMenuShow(View mView, boolean isLandscape) {
                if (mView instanceof QDSuperReaderMenu2) {
                    mQDSuperReaderMenu2 = (QDSuperReaderMenu2) mView;
                    changeListenStatus(mQDSuperReaderMenu2);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                        return;
                    if (!isLandscape) {
                        final boolean autoScrollShowed = Boolean.parseBoolean(QDConfig.getInstance()
                                .GetSetting("AutoScrollMenuShowed", "false"));
                        boolean isLandscapeShowed = Boolean.parseBoolean(QDConfig
                                .getInstance().GetSetting("LandscapeHintShowed", "false"));
                        if (autoScrollShowed && isLandscapeShowed) {
                            return;
                        }
                        // The menu is told a popup is showing until the guide is dismissed or
                        // fails to show.
                        mQDSuperReaderMenu2.setIsMorePopWindowShowing(true);
                        ((QDSuperEngineView) mEngineView).getQDMenuManager().getMenuWin().getContentView()
                                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
                        // Waits 300 ms and checks that the activity still exists before building
                        // the guide.
                        mQDSuperReaderMenu2.postDelayed(() -> {
                            if (ActivityUtil.checkActivityDestroyed(QDReaderActivity.this)) {
                                return;
                            }
                            View highLightTipsView = autoScrollShowed ? initPopWindowViewOld() : initPopWindowViewNew();
                            HighLightViewManager viewManager = new HighLightViewManager(QDReaderActivity.this, mQDSuperReaderMenu2.getLayoutRoot());
                            View targetView = mQDSuperReaderMenu2.findViewById(R.id.more_rl);
                            try {
                                QDConfig.getInstance().SetSetting("AutoScrollMenuShowed", "true");
                                QDConfig.getInstance().SetSetting("LandscapeHintShowed", "true");
                                viewManager.showHighLightWithGuide(highLightTipsView, targetView, DpUtil.dp2px(14), DpUtil.dp2px(14), 1, 4, new View[0]);
                                mQDSuperReaderMenu2.showHighLightTip();
                                viewManager.getHighLightView().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        viewManager.dismissHighLightView();
                                        mQDSuperReaderMenu2.hideHighLightTip();
                                        mQDSuperReaderMenu2.setIsMorePopWindowShowing(false);
                                    }
                                });
                            } catch (Exception e) {
                                // If showing fails, the flag is cleared and any partly shown guide
                                // is removed; a second failure there is only printed.
                                e.printStackTrace();
                                mQDSuperReaderMenu2.setIsMorePopWindowShowing(false);
                                try {
                                    viewManager.dismissHighLightView();
                                    mQDSuperReaderMenu2.hideHighLightTip();
                                    mQDSuperReaderMenu2.setIsMorePopWindowShowing(false);
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }, 300);
                    }
                }
            }

            // Returns a new auto scroll dialog on each call.
            @Override
            public Dialog getAutoScrollMenu() {
                return new AutoScrollSettingDialog(QDReaderActivity.this);
            }
        });
        if (bindPhoneDelegate == null) {
            bindPhoneDelegate = new BindPhoneDelegate();
            bindPhoneDelegate.listen();
        }

    }

    /**
     * Inflates the guide with four lines and gives each a 16 dp size span: range 3 to 6 of the
     * title and range 0 to 4 of the other three lines.
     */
    private View initPopWindowViewNew() {
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_auto_scroll_remind, mQDSuperReaderMenu2, false);
        TextView tvAutoScrollRemind = (TextView) popView.findViewById(R.id.tv_pop_title);
        TextView tvBottomAuto = (TextView) popView.findViewById(R.id.tv_pop_auto_scroll);
        TextView tvLandscape = (TextView) popView.findViewById(R.id.tv_landscape);
        TextView tvBookmark = (TextView) popView.findViewById(R.id.tv_pop_bookmark);
        QDSpannableStringBuilder spannableStringBuilder = new QDSpannableStringBuilder();
        spannableStringBuilder.setText("书苑上新功能啦！")
                .addSpan(new AbsoluteSizeSpan(DpUtil.dp2px(16), false), 3, 6);
        tvAutoScrollRemind.setText(spannableStringBuilder);
        QDSpannableStringBuilder spannableStringBuilder1 = new QDSpannableStringBuilder();
        spannableStringBuilder1.setText("横屏阅读，自由切换")
                .addSpan(new AbsoluteSizeSpan(DpUtil.dp2px(16), false), 0, 4);
        tvLandscape.setText(spannableStringBuilder1);
        QDSpannableStringBuilder spannableStringBuilder2 = new QDSpannableStringBuilder();
        spannableStringBuilder2.setText("自动阅读，体验更棒")
                .addSpan(new AbsoluteSizeSpan(DpUtil.dp2px(16), false), 0, 4);
        tvBottomAuto.setText(spannableStringBuilder2);
        QDSpannableStringBuilder spannableStringBuilder3 = new QDSpannableStringBuilder();
        spannableStringBuilder3.setText("添加书签，标记精彩")
                .addSpan(new AbsoluteSizeSpan(DpUtil.dp2px(16), false), 0, 4);
        tvBookmark.setText(spannableStringBuilder3);

        return popView;
    }

    /**
     * Shorter guide with only the title and landscape lines, used when the auto scroll guide was
     * already shown.
     */
    private View initPopWindowViewOld() {
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_auto_scroll_remind_old, mQDSuperReaderMenu2, false);
        TextView tvAutoScrollRemind = (TextView) popView.findViewById(R.id.tv_pop_title);
        TextView tvLandscape = (TextView) popView.findViewById(R.id.tv_landscape);
        QDSpannableStringBuilder spannableStringBuilder = new QDSpannableStringBuilder();
        spannableStringBuilder.setText("书苑上新功能啦！")
                .addSpan(new AbsoluteSizeSpan(DpUtil.dp2px(16), false), 3, 6);
        tvAutoScrollRemind.setText(spannableStringBuilder);
        QDSpannableStringBuilder spannableStringBuilder1 = new QDSpannableStringBuilder();
        spannableStringBuilder1.setText("横屏阅读，自由切换")
                .addSpan(new AbsoluteSizeSpan(DpUtil.dp2px(16), false), 0, 4);
        tvLandscape.setText(spannableStringBuilder1);
        return popView;
    }

    /**
     * 切换听书状态
     */
    private void changeListenStatus(QDSuperReaderMenu2 superReaderMenu2) {
        // Shows listening when TTSController.mIsSpeak is 1 and the last TTS book is unset (0) or
        // this book. Example: mIsSpeak 1 with last book 0 shows listening; with another book's id
        // it does not. For JingPai books the listen icon and text are dimmed to 30% alpha.
        if (superReaderMenu2 != null) {
            boolean speaking = TTSController.mIsSpeak == 1
                    && (TTSCatalogActivity.mLastBookId == 0 || mQDBookId == TTSCatalogActivity.mLastBookId);
            superReaderMenu2.changeListenStatus(speaking);
            if (QDBookManager.getInstance().isJingPaiBookByQDBookId(mQDBookId)) {
                View tvListen = superReaderMenu2.findViewById(R.id.listen_tv);
                View ivListen = superReaderMenu2.findViewById(R.id.iv_listen);
                if (tvListen != null) {
                    tvListen.setAlpha(0.3f);
                }
                if (ivListen != null) {
                    ivListen.setAlpha(0.3f);
                }
            }
        }
    }

    /**
     * Swaps the loading view for the engine: the root is cleared, the engine gets the latest
     * intent before init and onStart, and the drawer is built or refreshed afterwards.
     */
    private void initReaderEngineView() {

        mRootView.removeAllViews();
        if (mEngineView != null) {
            mEngineView.setIntent(mIntent);
            mEngineView.init();
            mEngineView.onStart();
            mIsInitEngine = true;
        }

        mRootView.addView(mEngineView);

        initDrawer();
    }

    /**
     * Runs on the main thread. Only event code 1 is handled, and only while this activity is on
     * top and login access info is present. Any earlier pending hide message is removed so the new
     * dialog stays for a full 3000 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerWelfareEvent(WelfareEvent welfareEvent) {
        if (welfareEvent.getEventCode() == 1) {
            if (!WelfareNotificationUtil.isTopActivity(this)) {
                return;
            }
            LoginAccessInfo loginAccessInfo = welfareEvent.getLoginAccessInfo();
            if (loginAccessInfo == null) {
                return;
            }
            mWelfareResultDialog = new WelfareResultDialog(this, loginAccessInfo.tipsImgUrlDay, loginAccessInfo.tipsImgUrlDark, loginAccessInfo.tipsMsg);
            mWelfareResultDialog.show();
            mHandler.removeMessages(MSG_HIDE_RESULT);
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_RESULT, 3000);
        }
    }

    /**
     * Destroys the engine and drops the reference so the next init creates a fresh one; the root
     * is cleared even when there was no engine.
     */
    private void removeEngineView() {

        if (mEngineView != null) {
            mEngineView.onDestroy();
            mEngineView = null;
        }

        mRootView.removeAllViews();

    }


    private void openDrawer() {
        if (mDrawerLayout != null && mDrawerView != null) {
            mDrawerLayout.openDrawer(mDrawerView);
        }
    }

    private void closeDrawer() {
        if (mDrawerLayout != null && mDrawerView != null) {
            mDrawerLayout.closeDrawer(mDrawerView);
        }

    }

    /**
     * Restores reader state on return. If external storage is unavailable, checkSDCard finishes
     * the activity and the rest is skipped. Otherwise it reapplies the wake lock, registers the
     * battery receiver, resumes the engine and read timer, saves the restore path (book 42 gives
     * "/book/42/0"), and lets ActionCall continue chains started here.
     */
    @SuppressLint("DefaultLocale")
    @Override
    protected void onResume() {
        super.onResume();
        EyeService.openFilter();
        Logger.e("BaseApplication", "QDReaderActivity onResume");
        // Where DeviceUtil.isKitKat() is false, returning from a dialog needs the engine to
        // re-enter full screen; isInteractionDialogShow always reports false.
        if (!DeviceUtil.isKitKat() && (isInteractionDialogShow()
                || isOrderDialogShow() || isParaCommentDialogShow() || mIsDialogShow)) {
            if (mEngineView != null)
                mEngineView.setResumeFullScreen(true);
            mIsDialogShow = false;
        }

        if (mWelfareDialog != null) {
            mWelfareDialog.onResume();
        }

        // Cleared on every resume so loading errors that arrive while visible can run the offline
        // handling.
        mHasPause = false;

        mResumeTIme = System.currentTimeMillis();

        if (!checkSDCard()) {
            return;
        }
        // Retries the timeout read if the one in onCreate returned 0.
        if (mSystemScreenLockTime == 0)
            mSystemScreenLockTime = getScreenOffTime();
        initSettingWakeLock(QDReaderUserSetting.getInstance().getSettingWakeLock());

        // Registered on every resume and removed on every pause, so battery updates reach the
        // engine only while visible.
        regReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        if (mEngineView != null)
            mEngineView.onResume();

        if (mReadTimeSDK != null)
            mReadTimeSDK.startRecord();
        if (mDetailMoreDialog != null && mDetailMoreDialog.isShowing()) {
            mDetailMoreDialog.onResume();
        }

        changeListenStatus(mQDSuperReaderMenu2);
        QDConfig.getInstance().SetSetting("restore_book", "/book/" + mQDBookId + "/0");
        addShortCutReadRecord();
        ActionCall.getInstance().continueGo();

        if (bindPhoneDelegate != null) {
            // A phone bound while away opens the comment send page for this book.
            if (bindPhoneDelegate.consumeBindPhoneSucc()) {
                Navigator.to(this, String.format("/book/%1$d/comments/send", mQDBookId));
            }
            // 绑定手机成功之后，等 onResume 之后就行注销，防止下次 onResume 之后直接跳转问题
            bindPhoneDelegate.unListen();
        }
        // Any stored ad-free plan is dropped on return.
        mCurrentStrategyConfig = null;

        showDailySignDialog();
    }

    /**
     * 显示签到对话框
     */
    private void showDailySignDialog() {
        // Decides whether to show the daily sign-in dialog, and otherwise restores the orientation
        // lock that onPause set to portrait. It is skipped when already shown today or when either
        // the screen or the saved orientation is not portrait. While a sign-in dialog shows, the
        // orientation lock waits for its dismissal.
        if (DailySignDialog.isToDayShow()) {
            switchOrientationLock();
            return;
        }
        //非竖屏时不显示签到对话框
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT || QDReaderUserSetting.getInstance().getSettingScreenOrientation() != Configuration.ORIENTATION_PORTRAIT) {
            switchOrientationLock();
            return;
        }
        if (WelfareStrategy.isShowLoginDialog()) {
            TogetherStatistic.statisticSignIn();
            mDailySignDialog = ReadXDialogManager.createSignInDialog(this);
            mDailySignDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    switchOrientationLock();
                }
            });
        } else {
            switchOrientationLock();
            // When the strategy does not decide directly, the welfare status is fetched on an IO
            // thread and the dialog appears on the main thread only if the check-in flag is 1.
            WelfareStrategy.getWelfareStatusFlowable().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber<ServerResponse<WelfareStatusObject>>() {
                        @Override
                        public void onNext(ServerResponse<WelfareStatusObject> response) {
                            if (WelfareState.getInstance().getShowCheckInDialog() == 1) {
                                TogetherStatistic.statisticSignIn();
                                mDailySignDialog = ReadXDialogManager.createSignInDialog(QDReaderActivity.this);
                                mDailySignDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        switchOrientationLock();
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * Posts the runnable after MSG_RECHARGE_TIME ms; a null runnable or missing handler does
     * nothing.
     */
    private void execRechargePending(Runnable runnable) {
        if (runnable != null && mHandler != null) {
            mHandler.postDelayed(runnable, MSG_RECHARGE_TIME);
        }
    }

    /**
     * Undoes window-wide changes while away: orientation is forced to portrait, the eye filter is
     * closed, the system screen-off timeout is put back and the battery receiver is removed. The
     * engine is paused and, when a read timer exists, recording stops and the collected time is
     * reported.
     */
    @Override
    protected void onPause() {

        super.onPause();
        // Portrait is requested on every pause; switchOrientationLock, reached from
        // showDailySignDialog in onResume, sets the user's choice again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        EyeService.closeFilter();

        // Set before the storage check so MSG_GET_BOOKINFO_ERROR sees the pause even when the
        // check fails.
        mHasPause = true;
        if (!checkSDCard()) {
            return;
        }
        setScreenOffTime(mSystemScreenLockTime);


        unRegReceiver(mBatInfoReceiver);

        if (mEngineView != null)
            mEngineView.onPause();

        if (mReadTimeSDK != null && mEngineView != null) {
            mReadTimeSDK.stopRecord();
            reportReadTimeData();
        }
    }

    /**
     * Sends the read-time data for the current user on a pool thread.
     */
    private void reportReadTimeData() {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                ReadTimeDataReportUtil.reportReadTimeToService(ReadTimeSDK.getReportData(QDUserManager.getInstance().getQDUserId()), ReadingTimeReportUrl.getReadingTimeReportUrl());
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mEngineView != null)
            mEngineView.onStart();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jaltelio.QDReader.ACTION_CLOUD_CONFIG_COMPLETED");

    }

    @Override
    protected void onStop() {

        super.onStop();

        if (mEngineView != null)
            mEngineView.onStop();
    }

    /**
     * Teardown. The shortcut record is written before the engine is destroyed because
     * addShortCutReadRecord needs mEngineView. Handler callbacks and messages are removed so
     * delayed updates, reward requests and hide messages cannot run after destruction.
     */
    @Override
    protected void onDestroy() {
        unRegReceiver(mChargeReceiver);
        dismissLoadingDialog();
        if (mWelfareDialog != null) {
            mWelfareDialog.dismiss();
            mWelfareDialog = null;
        }
        addShortCutReadRecord();
        if (mEngineView != null)
            mEngineView.onDestroy();


        mDownloadCallback.unRegist(this);

        mHandler.removeCallbacksAndMessages(null);

        // The last read time is saved as epoch milliseconds.
        QDConfig.getInstance().SetSetting("SettingLastReadTime", String.valueOf(System.currentTimeMillis()));

        startReadNotify();

        BusProvider.getInstance().unregister(this);
        if (this.mPayResultReceiver != null) {
            PayNotifier.unregisterMonthPayResult(this, mPayResultReceiver);
        }
        super.onDestroy();
        QDVipChapterFlagManager.clearFlags();

        mLoginPresenter.onDestroy();
        if (bindPhoneDelegate != null) {
            bindPhoneDelegate.unListen();
        }
        ImgStrategyManager.getInstance().saveHandleSwitchCount();
        if (mLocationListener != null) {
            LocationHelper.getInstance().unRegister(this, mLocationListener);
        }
        if (mImgADUnlockCallback != null) {
            ADUnlockManager.getInstance().removeCallBack(mImgADUnlockCallback);
        }
        ThemeManager.getInstance().sendReaderBg();
    }

    /**
     * Saves the new orientation, asks the engine to re-init for it, closes the drawer, engine
     * windows, auto scroll and every dialog held here, and updates the drawer lock. The flag set
     * here makes key events bypass the engine until the next key-up.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        QDReaderUserSetting.getInstance().setSettingScreenOrientation(newConfig.orientation);
        if (mEngineView != null) {

            mEngineView.setCanReInit(true);
            mEngineView.onConfigurationChanged();

        }

        closeAll();

        setDrawerLockMode();
        QDLog.e("reader", "onConfigurationChanged: ");
        mHasConfigurationChanged = true;
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Only passes the hook to the engine; returning false means no options menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if (mEngineView != null)
            mEngineView.onCreateOptionsMenu();

        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Right after a configuration change the engine does not see key-downs.
        if (mHasConfigurationChanged)
            return super.onKeyDown(keyCode, event);

        if (mEngineView != null
                && mEngineView.onKeyDown(keyCode, event))
            return true;

        return super.onKeyDown(keyCode, event);
    }

    /**
     * A key-up clears the configuration flag before the check below, so that key-up itself is
     * offered to the engine. Example: after a rotation a key-down goes to the base class, and its
     * key-up reaches the engine.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP)
            mHasConfigurationChanged = false;
        if (mHasConfigurationChanged)
            return super.dispatchKeyEvent(event);


        if (mEngineView == null)
            return super.dispatchKeyEvent(event);
        if (mEngineView.dispatchKeyEvent(event))
            return true;

        return super.dispatchKeyEvent(event);
    }

    /**
     * The engine sees every result first. Codes 119 and 6010, the overlay request made in
     * showOverlayPermissionDialog, start the eye service once overlays are allowed on Android M
     * and later; 10102 and 11101 go to the login presenter; 98, the login for a purchase, posts
     * event 159 one second later if the login succeeded and loginByBuy was set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mEngineView != null)
            mEngineView.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 119:
            case 6010: {
                // 悬浮窗权限授予后启动护眼服务
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
                    startService(new Intent(this, EyeService.class));
                }
                break;
            }
            case 10102:
            case 11101:
                mLoginPresenter.onActivityResult(requestCode, resultCode, data);
                break;
            case 98:
                if (QDUserManager.getInstance().isLogin()) {
                    if (loginByBuy) {
                        loginByBuy = false;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                postEvent(new QDReaderEvent(159));
                            }
                        }, 1000);
                    }
                }
                break;
        }
    }

    /**
     * A different QDBookId removes the engine and reloads from scratch. The same book with
     * ChapterId 0 re-runs init, and checkBookExists then hands the existing engine the book. ReTry
     * re-runs init; anything else goes to the engine. Example: same book and ChapterId 57 goes to
     * engine.onNewIntent; a missing ChapterId reads as -1, not 0.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent == null)
            return;

        mIntent = intent;
        mFrom = intent.getStringExtra("from");

        // A missing QDBookId reads as -1, which differs from any loaded book, so such an intent
        // also triggers a full reload.
        if (mIntent.getLongExtra("QDBookId", -1) != mQDBookId) {

            if (mEngineView != null)
                mEngineView.closeReadMenu();

            removeEngineView();

            showLoadingDialog();
            init();
        } else if (mIntent.getLongExtra("ChapterId", -1) == 0) {
            if (mEngineView != null)
                mEngineView.closeReadMenu();
            showLoadingDialog();
            init();
        } else if (mEngineView != null) {
            if (mIntent.getBooleanExtra("ReTry", false)) {
                init();
                showLoadingDialog();
            } else {
                mEngineView.onNewIntent(intent);
            }


        }
    }

    /**
     * Returns the system screen-off timeout in milliseconds, or 0 when it cannot be read.
     */
    private int getScreenOffTime() {
        int screenOffTime = 0;
        try {
            screenOffTime = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Exception e) {
            Logger.exception(e);
        }
        return screenOffTime;
    }


    /**
     * Writing a system setting can fail, for example without the permission to modify settings;
     * the exception is logged and the timeout stays as it was.
     */
    private void setScreenOffTime(int screenOffTime) {
        try {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,
                    screenOffTime);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Modes 0 and 1 only change WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.
     * Modes 2, 5 and 10 write the global timeout: 120000 ms (2 min), 300000 ms (5 min) and 600000
     * ms (10 min). Unknown modes use 2 min.
     */
    private void initSettingWakeLock(int settingWakeLock) {
        switch (settingWakeLock) {
            case 0:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case 1:
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            // Modes 2, 5, 10 and unknown modes change the global timeout; onPause writes
            // mSystemScreenLockTime back.
            case 2:
                setScreenOffTime(120000);
                break;
            case 5:
                setScreenOffTime(30000 * 10);
                break;
            case 10:
                setScreenOffTime(30000 * 20);
                break;
            default:
                setScreenOffTime(120000);
                break;
        }
    }

    /**
     * Registration errors are logged instead of thrown.
     */
    private void regReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        try {
            registerReceiver(receiver, intentFilter);
        } catch (IllegalArgumentException e) {
            Logger.exception(e);
        }
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException; it is
     * logged so a pause or destroy without a matching registration does not crash.
     */
    private void unRegReceiver(BroadcastReceiver receiver) {
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                Logger.exception(e);
            }
        }
    }

    /**
     * False when external storage is unavailable, after a toast and finish(). A
     * NullPointerException from the check also returns false, but without finishing.
     */
    private boolean checkSDCard() {
        try {
            if (!DiskUtil.checkSDCard()) {

                QDToast.showAtCenter(this, getResources().getString(R.string.sd_error), Toast.LENGTH_SHORT);
                finish();
                return false;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Non-cancelable dialog offering to unlock a chapter with an ad. The negative button posts
     * event 102, which handleReaderEvent turns into goToBookCase, and finishes the activity; the
     * positive button opens ADPlayerActivity for this book and chapter. Show, close and unlock are
     * each counted.
     */
    private void showRemindAdDialog(final long chapterId) {
        CenterDialog adChargeDialog =
                new CenterDialog(this).setTitle(getResources().getString(R.string.ad_title_remind))
                        .setNegative(getResources().getString(R.string.ad_read_finish))
                        .setPositive(getResources().getString(R.string.ad_read_go_page));

        adChargeDialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        try {
                            QDReaderEvent readerEvent = new QDReaderEvent(102);
                            readerEvent.setChapterId(chapterId);
                            readerEvent.setParams(null);
                            BusProvider.getInstance().post(readerEvent);
                        } catch (Exception e) {
                            Logger.exception(e);
                        }
                        finish();
                        TogetherStatistic.statisticRemindAdPopupClose();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        Intent intent = new Intent(QDReaderActivity.this, ADPlayerActivity.class);
                        intent.putExtra("qd_book_id", mQDBookId);
                        intent.putExtra("qd_chapter_id", chapterId);
                        startActivity(intent);

                        overridePendingTransition(R.anim.center_alpha_heavy, 0);

                        TogetherStatistic.statisticRemindAdPopupUnlock();
                        break;
                }
            }
        });
        adChargeDialog.show();
        adChargeDialog.setCancelable(false);
        adChargeDialog.setCanceledOnTouchOutside(false);

        TogetherStatistic.statisticRemindAdPopupShow();
    }

    /**
     * Opens the drawer once a book is loaded.
     */
    private void goToDirectory(boolean isFirst, boolean isLastFrist) {

        if (mBookItem == null)
            return;

        openDrawer();
    }

    /**
     * Opens the chapter comment page at "/book/<QDBookId>/<chapterId>/comment", e.g. book 42
     * chapter 7 gives "/book/42/7/comment". Checks run in order: book loaded, login when
     * needLogin, positive chapter id, then not offline.
     */
    private void goToChapterCommentActivity(final long chapterId, boolean needLogin) {
        if (mBookItem == null)
            return;
        if (needLogin && !QDUserManager.getInstance().isLogin()) {
            Navigator.openLogin(this, 99);
            return;
        }
        if (chapterId <= 0)
            return;
        if (mBookItem.isOffline()) {
            QDToast.showAtCenter(this, R.string.book_offline_toast, Toast.LENGTH_SHORT);
            return;
        }
        String url = String.format("/book/%1$s/%2$s/comment",
                String.valueOf(mBookItem.QDBookId),
                String.valueOf(chapterId));
        Navigator.to(this, url);
    }

    @Deprecated
    private void goToChapterCommentDialog(long chapterId, boolean isFocus) {
        if (mBookItem == null)
            return;
        if (!QDUserManager.getInstance().isLogin()) {
            Navigator.openLogin(this, 99);
            return;
        }
        if (chapterId <= 0)
            return;
    }

    /**
     * Needs a network connection first. A logged-out user is sent to quick login (request 100),
     * and the chapter and paragraph are kept so handleLoginEvent can continue once login succeeds.
     */
    private void checkLoginAndOpenParagraphCommentDialog(long chapterId, QDParaItem qdParaItem) {
        if (!QDNetUtil.isNetworkConnected(this)) {
            QDToast.showAtCenter(this, R.string.text_network_problem, Toast.LENGTH_SHORT);
            return;
        }

        if (!QDUserManager.getInstance().isLogin()) {
            Navigator.quickLogin(this, 100);
            isRequestCommentDialog = true;
            mCommentDialogParaItem = qdParaItem;
            mCommentDialogChapterId = chapterId;
            return;
        }
        checkBindPhoneAndOpenParagraphDialog(chapterId, qdParaItem);
    }

    /**
     * Asks the server about a bound phone unless that is already known. A failed response or
     * non-zero code still opens the dialog; an unbound user gets a prompt leading to the bind
     * page; a bound user is cached and the dialog opens. A request error only shows a toast.
     */
    private void checkBindPhoneAndOpenParagraphDialog(final long chapterId, final QDParaItem qdParaItem) {
        if (!isBindPhone) {
            UserApi.getIsUserBindPhone(this, new QDHttpCallBack() {
                @Override
                public void onSuccess(QDHttpResp resp) {

                    if (!resp.isSuccess()) {
                        openParagraphDialog(chapterId, qdParaItem);
                        return;
                    }
                    // 查询当前用户是否绑定手机
                    JSONObject jsonObject = resp.getJson();
                    if (jsonObject.optInt("code", -1) != 0) {
                        openParagraphDialog(chapterId, qdParaItem);
                    } else {
                        JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                        if (!jsonObjectData.optBoolean("isBind")) {
                            new CenterDialog(QDReaderActivity.this).setTitle(getResources().getString(R.string.binding_phone_tips))
                                    .setNegative(getResources().getString(R.string.quxiao))
                                    .setPositive(getResources().getString(R.string.bind_phone)).setOnClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        // Listening lets onResume notice a successful bind and
                                        // open the comment send page.
                                        if (bindPhoneDelegate != null) {
                                            bindPhoneDelegate.listen();
                                        }
                                        Navigator.to(QDReaderActivity.this, UserApi.getBindPhoneUrl());
                                    }
                                }
                            }).show();

                        } else {
                            isBindPhone = true;
                            openParagraphDialog(chapterId, qdParaItem);
                        }
                    }

                }

                @Override
                public void onError(QDHttpResp resp) {
                    QDToast.showAtCenter(QDReaderActivity.this, resp.getErrorMessage(), Toast.LENGTH_SHORT);
                }
            });
        } else {
            openParagraphDialog(chapterId, qdParaItem);
        }
    }

    /**
     * The HTTP callback is not known to run on the main thread, so dialog creation is moved there.
     */
    private void openParagraphDialog(final long chapterId, final QDParaItem qdParaItem) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openParagraphDialogInMain(chapterId, qdParaItem);
            }
        });
    }


    /**
     * Opens the paragraph comment dialog and forces portrait while it is up; dismissing it
     * restores the user's orientation choice. A successful comment on this book posts event 166
     * with chapter, paragraph number, count, own-send flag and emotion id, the order
     * onRefreshParagraphCommentEvent reads them in.
     */
    private void openParagraphDialogInMain(final long chapterId, final QDParaItem qdParaItem) {
        String paraContent = CommentUtil.getSelectStringForParagraphComment(mQDBookId, chapterId, qdParaItem);
        CommentDialog commentDialog = new CommentDialog(QDReaderActivity.this);
        commentDialog.setCommentInfo(mQDBookId, 1, chapterId, qdParaItem.getParaNo(), 0, 0, 2, paraContent, qdParaItem.isHasOwnSend(), qdParaItem.getParaCount(), qdParaItem.getParaEmotionId(), mEmotionABTestType);
        commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                switchOrientationLock();
            }
        });
        commentDialog.setListener(new CommentDialog.CommentListener() {
            @Override
            public void onCommentSuccess(final long bookId, final long chapterId, final int paraNo, final int paraCount, final boolean isHasOwnSend, final int emotionResId) {
                // Results for another book are ignored; the refresh is posted to mHandler so it
                // runs on the main thread.
                if (bookId != mQDBookId)
                    return;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        QDReaderEvent event = new QDReaderEvent(166);
                        event.setParams(new Object[]{chapterId, paraNo, paraCount, isHasOwnSend, emotionResId});
                        postEvent(event);
                    }
                });
            }

        });
        commentDialog.showDialog();
        // Portrait is requested after showing; the dismiss listener above hands control back to
        // switchOrientationLock.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void goToOffline() {
    }

    /**
     * Leaves the reader: the restore keys that onResume wrote are cleared on a pool thread, a back
     * statistic is sent and the activity finishes.
     */
    private void goToBookCase(final long chapterId) {
        QDThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                QDConfig.getInstance().SetSetting("restore_book", "");
                QDConfig.getInstance().SetSetting("restore_auto_scroll", "0");
            }
        });
        TogetherStatistic.statisticReaderBack("" + mQDBookId, "" + chapterId);
        finish();
    }

    private void goToPasswordRedPacketActivity(long chapterId) {
    }

    private void goToHongBaoDiscussActivity() {
    }

    private void goToSendHongBaoActivity() {
    }

    //段评分享
    private void goToShareParagraph(String selectedContent) {
    }

    /**
     * Loads the latest comment list entry for the paragraph on a pool thread, then continues on
     * the main thread; a null book or paragraph stops it.
     */
    private void prepareAndShowParagraphCommentListPopWindow(final int emotionABTestType, final long chapterId, RectF rect, final QDParaItem paraItem, final boolean isHotPoint) {
        if (mBookItem == null)
            return;
        if (paraItem == null)
            return;
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                final ParagraphCommentListEntry entry = QDParagraphCommentManager.getInstance()
                        .getLatestParagraphCommentListEntry(mBookItem.QDBookId, chapterId,
                                paraItem.getParaStartIndex(), paraItem.getParaEndIndex(), paraItem.getParaNo(), 0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showParagraphCommentListPopWindow(emotionABTestType, chapterId, entry, paraItem, isHotPoint);
                    }
                });
            }
        });
    }

    //段评列表
    private void showParagraphCommentListPopWindow(int emotionABTestType, long chapterId, ParagraphCommentListEntry entry, QDParaItem paraItem2, boolean isHotPoint) {
        // Opens the comment list screen for one paragraph with a slide-up animation. The statistic
        // source is chosen in priority: hot beats an own emotion, which beats an own comment;
        // otherwise notIncludeSelf.
        if (!QDNetUtil.isNetworkConnected(this)) {
            QDToast.showAtCenter(this, R.string.text_network_problem, Toast.LENGTH_SHORT);
            return;
        }

        String pageContent = CommentUtil.getSelectStringForParagraphComment(mQDBookId, chapterId, paraItem2);

        Intent intent = new Intent(this, CommentListActivity.class);
        intent.putExtra("e_b_i", mQDBookId);
        intent.putExtra("e_c_i", chapterId);
        intent.putExtra("e_p_i", paraItem2.getParaNo());
        intent.putExtra("e_b_t", 1);
        intent.putExtra("e_p_c", pageContent);
        intent.putExtra("e_b_n", mBookItem.BookName);
        intent.putExtra("e_e_ab_t", emotionABTestType);
        intent.putExtra("is_hot", isHotPoint);
        startActivity(intent, ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_bottom, R.anim.slide_out_bottom).toBundle());
        String whereCome = "";
        if (isHotPoint) {
            whereCome = "hot";
        } else {
            if (paraItem2.getParaEmotionId() > 0) {
                whereCome = "hasSelfEmoji";
            } else {
                whereCome = paraItem2.isHasOwnSend() ? "hasSelfComment" : "notIncludeSelf";
            }
        }
        TogetherStatistic.statisticClickBubbles(mQDBookId, chapterId, paraItem2.getParaNo(), whereCome);
    }

    private int dip2px(int dpValue) {
        return DpUtil.dp2px(dpValue);
    }

    private int measureContentTotalHeight(ParagraphCommentListEntry entry, int maxHintNum) {
        return measureContentTotalHeight((entry != null ? entry.getDataList() : null), maxHintNum);
    }

    /**
     * Estimates the height of up to max comments. For each, breakText gives n characters per line
     * within the screen width minus 62 dp of margins and padding, the line count is ceil(len / n),
     * and the text height is lines times font height plus 3 dp between lines; 42 dp of sender info
     * is added per counted comment. Example: 50 characters with n 20 gives 3 lines, so 3 font
     * heights plus 6 dp. An empty or null list gives 20 dp plus 42 dp.
     */
    private int measureContentTotalHeight(List<ParagraphCommentItem> item, int max) {

        int totalContentHeight = 0;

        int screenWidthInPixels = DeviceUtil.getScreenWidthInPixels();
        DeviceUtil.getScreenHeightInPixels();

        int iSenderInfoHeight = dip2px(42);
        int iTotalBottomBarHeight = dip2px(20);
        if (item != null && item.size() > 0) {
            Context appContext = ApplicationContext.getInstance();

            float mSpace = dip2px(3);
            int commentContetPaddingLeftRight = dip2px(16);
            final DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
            final TextPaint commentTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            commentTextPaint.density = dm.density;
            commentTextPaint.setTextSize(dip2px(14));

            final int maxWidth = screenWidthInPixels
                    - dip2px(15) * 2 - commentContetPaddingLeftRight * 2;
            int length = item.size();
            // maxHint caps the sender-info rows at the number of comments present, e.g. max 3 with
            // 2 comments adds two rows.
            int maxHint = Math.min(max, length);
            for (int i = 0; i < max && i < length; i++) {
                ParagraphCommentItem commentItem = item.get(i);
                if (commentItem != null) {
                    String content = commentItem.getContent();
                    int n = commentTextPaint.breakText(content, true, maxWidth, null);
                    int len = content == null ? 0 : content.length();
                    int m = (int) Math.ceil(len * 1.0f / n);
                    float fontHeight = CommonUtil.getFontHeight(commentTextPaint);
                    float commentTextViewHeight = fontHeight * m + (m - 1) * mSpace;
                    totalContentHeight += (int) commentTextViewHeight;
                }
            }
            totalContentHeight += iSenderInfoHeight * maxHint;
        } else {
            totalContentHeight += iTotalBottomBarHeight + iSenderInfoHeight * 1;
        }

        return totalContentHeight;
    }

    /**
     * Plays a fade and scale from pivot points relative to the view. Scale is dst / full and
     * duration |1 - scale| x 300 ms: 150 of 300 gives 0.5 and 150 ms. Expanding grows X from 0.1
     * and fades in from 0; collapsing keeps alpha and X at 1. Y always starts from the computed
     * scale.
     */
    private void showExpandHeightAnimation(View v, boolean expand, float pivotX, float pivotY, float dstValue, float fullValue, Animation.AnimationListener listener) {

        float scale = dstValue / fullValue;
        int duration = Math.abs((int) ((1 - scale) * 300));

        AlphaAnimation aa = new AlphaAnimation(expand ? 0.0f : 1.0f, 1.0f);
        ScaleAnimation sa = new ScaleAnimation(expand ? 0.1f : 1.0f, 1.0f, scale, 1.0f, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(aa);
        set.addAnimation(sa);
        set.setDuration(duration);
        set.setAnimationListener(listener);

        v.clearAnimation();
        v.startAnimation(set);

    }

    /**
     * True only for books whose Type is "qd", ignoring case.
     */
    public boolean isQDReader() {
        return mBookItem != null && "qd".equalsIgnoreCase(mBookItem.Type);
    }

    private boolean isOrderDialogShow() {
        return (mBatchOrderdialog != null && mBatchOrderdialog.isShowing());
    }

    private boolean isParaCommentDialogShow() {
        return (mParaCommentPopWindow != null && mParaCommentPopWindow.isShowing());
    }

    private void checkFullBookBuyInfo() {
        if (!isQDReader())
            return;
    }

    private void initAlarm(Integer... params) {
    }

    /**
     * Updates the shortcut's last-read book only when both a book and an engine exist.
     */
    private void addShortCutReadRecord() {
        if (mBookItem != null && mEngineView != null) {
            ShortCutsManager.updateLastRead(ApplicationContext.getInstance(), mBookItem.QDBookId, 0);
        }
    }

    private void startReadNotify() {
    }

    private void stopReadNotify() {
    }


    /**
     * Assigned in onCreate from QDReChargeUtil and unregistered in onDestroy.
     */
    private BroadcastReceiver mChargeReceiver;

    private ChargeReceiver.OnReceiverListener onChargeReceiver = new ChargeReceiver.OnReceiverListener() {
        @Override
        public void onReceiveComplete(int respCode) {
            afterCharge(respCode);
        }
    };

    /**
     * Turns battery broadcasts into a percentage: level x 100 / scale with integer division, e.g.
     * level 45 of scale 50 gives 90; missing extras default to level 0 and scale 100, giving 0.
     * Charging or full status counts as charging.
     */
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                int status = intent.getIntExtra("status", -1);
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                        || status == BatteryManager.BATTERY_STATUS_FULL;

                mBatteryPercent = (int) ((level * 100) / scale);
                if (mEngineView != null) {
                    mEngineView.setBatteryPercent(mBatteryPercent, isCharging);
                }
            }
        }
    };

    /**
     * Only response code 0 is passed on, through the engine's own onActivityResult with code 107
     * and RESULT_OK.
     */
    private void afterCharge(int respCode) {
        if (respCode == 0)
            if (mEngineView != null)
                mEngineView.onActivityResult(107, Activity.RESULT_OK, null);
    }

    /**
     * Returns true when the book is not on the shelf, after showing (or keeping shown) the
     * add-to-shelf prompt; false when no book is loaded or it is already on the shelf. Both
     * buttons close the engine's windows and leave through goToBookCase; only the positive button
     * also stores the book on a pool thread and reports the choice.
     */
    private boolean showAddShelfDialog(final long chapterId) {
        if (mBookItem == null)
            return false;
        if (!QDBookManager.getInstance().isBookInShelf(mBookItem.QDBookId)) {

            if (mAddToBookShelfDialog == null) {
                mAddToBookShelfDialog = new CenterDialog(this).setTitle(getResources()
                        .getString(R.string.shifou_jiaru_shujia)).setNegative(getResources()
                        .getString(R.string.buyongle)).setPositive(getResources()
                        .getString(R.string.add_to_book_shelf));
            }
                // The listener is replaced each time so it uses this call's chapterId even when
                // the dialog is reused.
                mAddToBookShelfDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ThreadPool.getInstance(0)
                                    .submit(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (QDBookManager.getInstance()
                                                    .AddBook(mBookItem, false)) {
                                                QDToast.showAtCenter(QDReaderActivity.this,
                                                        R.string.chenggong_jiaru_shujia, Toast.LENGTH_SHORT);
                                            } else {
                                                QDToast.showAtCenter(QDReaderActivity.this,
                                                        R.string.shibai_jiaru_shujia, Toast.LENGTH_SHORT);
                                            }
                                        }
                                    });
                            if (mEngineView != null) {
                                mEngineView.closeAllWin();
                            }

                            // The activity finishes whether or not the store on the pool thread
                            // has completed.
                            goToBookCase(chapterId);
                            TogetherStatistic.statisticRemindAddSelect("" + mQDBookId, "" + chapterId);
                        }

                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            if (mEngineView != null) {
                                mEngineView.closeAllWin();
                            }
                            goToBookCase(chapterId);
                        }
                    }
                });

            // Showing and the statistic happen only when the dialog is not already up.
            if (!mAddToBookShelfDialog.isShowing()) {
                mAddToBookShelfDialog.show();
                TogetherStatistic.statisticRemindAdd("" + mQDBookId, "" + chapterId);
            }


            return true;
        }

        return false;
    }

    private boolean isInteractionDialogShow() {

        return false;
    }

    /**
     * Sends the reader-show report once; later calls do nothing.
     */
    private void beaconReport(boolean success, String message) {
        if (!mIsBeaconReport) {
            QDBeaconReport.report(success, -1, -1, message,
                    "DEV_ReaderShow");
            mIsBeaconReport = true;
        }
    }

    // 阅读器事件分发
    @Subscribe
    public void handleReaderEvent(QDReaderEvent event) {
        // Handles every QDReaderEvent by id; with no thread mode given, EventBus delivers on the
        // posting thread. Parameters are cast by position, and any exception, including a bad cast
        // or a missing parameter, is caught and logged.
        try {
            Object[] params = event.getParams();
            int eventId = event.getEventId();
            switch (eventId) {
                case 102:
                    goToBookCase(event.getChapterId());
                    break;
                case 103:
                    goToBookDes();
                    break;
                case 105:
                    goToShare();
                    break;
                // params[0] must be a QDBookMarkItem.
                case 106:
                    goToShare((QDBookMarkItem) params[0]);
                    break;
                case 107:
                    goToLastPage();
                    break;
                case 108:
                    goToReTry(event.getChapterId());
                    break;
                case 109:
                    goToFeedBack();
                    break;
                case 110:
                    goToCharge();
                    break;
                case 115: {
                    boolean isFirst = (Boolean) params[0];
                    boolean isLastFirst = (Boolean) params[1];
                    goToDirectory(isFirst, isLastFirst);
                    break;
                }
                // Both ids start a login with request code 98, which onActivityResult handles; the
                // first parameter, when present, says whether it was for a purchase.
                case 116:
                case 117:
                    loginByBuy = false;
                    if (params != null && params.length > 0) {
                        loginByBuy = (Boolean) params[0];
                    }
                    Navigator.quickLogin(this, 98);
                    break;
                // Repaints the loading background from the current settings.
                case 130:
                    initLoadingBackground();
                    break;
                case 131:
                    goToMoreSetting((Boolean) params[0], (Boolean) params[1], event.getChapterId());
                    break;
                // Opens chapter comments without forcing login and sends two statistics for the
                // chapter.
                case 133:
                    goToChapterCommentActivity(event.getChapterId(), false);
                    TogetherStatistic.statisticReaderGotoview(String.valueOf(mQDBookId), String.valueOf(event.getChapterId()));
                    ReaderStatistic.statisticReaderChapterCommentFromLastPage("" + mQDBookId, "" + event.getChapterId());
                    break;
                case 135: {
                    boolean needLogin = params != null && params.length > 0 ? (Boolean) params[0] : false;
                    goToChapterCommentActivity(event.getChapterId(), needLogin);
                    break;
                }
                case 136:
                case 137:
                    break;
                // params[0] is the bubble RectF and params[1] the QDParaItem; an optional third
                // ParagraphCommentCountItem marks a hot comment. The event's emotion test type is
                // saved for later comment dialogs.
                case 138:
                    if (params.length >= 2) {
                        try {
                            boolean isHot = params.length > 2 && params[2] instanceof ParagraphCommentCountItem
                                    ? ((ParagraphCommentCountItem) params[2]).isIfHotComment() : false;
                            mEmotionABTestType = event.getEmotionABTestType();
                            prepareAndShowParagraphCommentListPopWindow(mEmotionABTestType, event.getChapterId(), (RectF) params[0], (QDParaItem) params[1], isHot);
                        } catch (Exception e) {
                            Logger.exception(e);
                        }
                    }
                    break;
                case 139: {
                    String url = "";
                    if (params != null && params.length > 0) {
                        url = (String) params[0];
                    }
                    if (!StringUtil.isBlank(url)) {
                        Navigator.openInternalUrl(this, url);
                    }
                    break;
                }
                // Cuts the paragraph out of the cached chapter text using its start and end
                // offsets, e.g. 10 and 25 give 15 characters, and passes it to goToShareParagraph.
                // An offset outside the text throws and is logged.
                case 141:
                    if (params.length == 1) {
                        try {
                            long chapterId = event.getChapterId();
                            QDParaItem paraItem = (QDParaItem) params[0];
                            if (paraItem != null) {
                                QDRichPageCacheItem cacheItem = QDRichPageCache.getInstance().get(chapterId, mQDBookId);
                                if (cacheItem != null) {
                                    String chapterContent = cacheItem.getOriginChapterConent();
                                    if (chapterContent != null) {
                                        goToShareParagraph(chapterContent.substring(paraItem.getParaStartIndex(), paraItem.getParaEndIndex()));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Logger.exception(e);
                        }
                    }
                    break;
                case 142:
                case 147:
                case 148:
                case 149:
                    break;
                // Any open paragraph comment popup is closed before the sentence comment editor
                // opens.
                case 143: {
                    if (mParaCommentPopWindow != null && mParaCommentPopWindow.isShowing()) {
                        mParaCommentPopWindow.dismiss();
                    }
                    QDBookMarkItem markItem = params != null && params.length > 0 ? (QDBookMarkItem) params[0] : null;
                    goToSentenceCommentEditActivity(event.getChapterId(), markItem);
                    break;
                }
                case 144:
                    if (params.length == 2) {
                        try {
                            showSentenceCommentListPopWindow(event.getChapterId(), (RectF) params[0], (QDBookMarkItem) params[1]);
                        } catch (Exception e) {
                            Logger.exception(e);
                        }
                    }
                    break;
                case 145:
                    goToShareSentence((QDBookMarkItem) params[0]);
                    break;
                // Closes the paragraph comment popup, then starts the network, login, bind and
                // open chain for the paragraph comment dialog.
                case 146: {
                    if (mParaCommentPopWindow != null && mParaCommentPopWindow.isShowing()) {
                        mParaCommentPopWindow.dismiss();
                    }
                    QDParaItem paraItem = params != null && params.length > 0 ? (QDParaItem) params[0] : null;
                    checkLoginAndOpenParagraphCommentDialog(event.getChapterId(), paraItem);
                    break;
                }
                // A theme value of 1 gives true and any other value false; both ReadXThemeUtils
                // calls receive the same flag.
                case 150: {
                    int theme = (Integer) params[0];
                    ReadXThemeUtils.setAppTheme(theme == 1);
                    ReadXThemeUtils.sendRNChangeTheme(theme == 1);
                    break;
                }
                case 151:
                    mHandler.sendEmptyMessage(MSG_RELOADBOOK);
                    break;
                case 152: {
                    boolean isFocus = params != null && params.length > 0 ? (Boolean) params[0] : false;
                    goToChapterCommentDialog(event.getChapterId(), isFocus);
                    break;
                }
                // Rebuilds the more dialog, replacing any open one. The first row holds five share
                // targets. The second row lists orientation_switch (not for JingPai books),
                // auto_read, subscribe_auto, change_call, add or remove bookmark depending on
                // whether the page has one, and report_chapter. Needs both the engine and the
                // reader menu; with either missing the exception is logged.
                case 153: {
                    mIsDialogShow = true;
                    if (mDetailMoreDialog != null && mDetailMoreDialog.isShowing()) {
                        mDetailMoreDialog.dismiss();
                    }
                    mDetailMoreDialog = new DetailMoreDialog(this, mQDBookId);
                    mDetailMoreDialog.setChapterId(mEngineView.getChapterId());
                    List<DetailMoreDialog.Item> list = new ArrayList<>(10);
                    list.add(new DetailMoreDialog.Item(2, R.drawable.ic_icon_login_wechat, R.string.share_to_wechat));
                    list.add(new DetailMoreDialog.Item(1, R.drawable.ic_wechat_moment, R.string.share_to_moments));
                    list.add(new DetailMoreDialog.Item(5, R.drawable.ic_sina, R.string.share_to_sina));
                    list.add(new DetailMoreDialog.Item(3, R.drawable.ic_icon_login_qq, R.string.share_to_qq));
                    list.add(new DetailMoreDialog.Item(4, R.drawable.ic_qzone, R.string.share_to_qzone));
                    mDetailMoreDialog.setDataList1(list);
                    list.clear();
                    if (!mBookItem.isJingPai()) {
                        list.add(new DetailMoreDialog.Item(1009, R.drawable.icon_switch, R.string.orientation_switch));
                    }
                    list.add(new DetailMoreDialog.Item(1008, R.drawable.ic_auto_read, R.string.auto_read));
                    list.add(new DetailMoreDialog.Item(1003, R.drawable.icon_switch, R.string.subscribe_auto));
                    list.add(new DetailMoreDialog.Item(1004, R.drawable.icon_switch, R.string.change_call));
                    list.add(new DetailMoreDialog.Item(1007,
                            mQDSuperReaderMenu2.hasBookMark() ? R.drawable.ic_add_bookmark_al : R.drawable.ic_add_bookmark,
                            mQDSuperReaderMenu2.hasBookMark() ? R.string.shanchu_shuqian : R.string.tianjia_shuqian));
                    list.add(new DetailMoreDialog.Item(1005, R.drawable.icon_report, R.string.report_chapter));
                    mDetailMoreDialog.setDataList2(list);
                    mDetailMoreDialog.setAutoScrollEnabled(((QDSuperEngineView) mEngineView).isBuyPage()
                            || TTSController.mIsSpeak == 1
                            || mBookItem != null && mBookItem.isJingPai());
                    mDetailMoreDialog.setHasBookmark(mQDSuperReaderMenu2.hasBookMark());
                    mDetailMoreDialog.setIsBuyBookmarkDisable(((QDSuperEngineView) mEngineView).isBuyPage()
                            || ((QDSuperEngineView) mEngineView).isCopyrightPage());
                    mDetailMoreDialog.showDialog();
                    // Dismissal restores full screen without reloading interaction data.
                    mDetailMoreDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dialogDismissAction(false);
                        }
                    });
                    break;
                }
                // Shows the welfare dialog for buying a chapter and answers with a follow-up event
                // that keeps the chapter id and params: 155 when ignored or failed, 156 on
                // success. Needs at least two params.
                case 154:
                    if (params != null && params.length > 1) {
                        final QDReaderEvent backEvent = new QDReaderEvent(155);
                        backEvent.setChapterId(event.getChapterId());
                        backEvent.setParams(params);
                        mWelfareDialog = ReadXDialogManager.createWelfareDialog(this, new WelfareDialogTips.WelfareCallback() {
                            @Override
                            public void ignore() {
                                backEvent.setEventId(155);
                                postEvent(backEvent);
                            }

                            @Override
                            public void received(boolean success, String message) {
                                backEvent.setEventId(success ? 156 : 155);
                                postEvent(backEvent);
                            }
                        }, WelfareDialogTips.Type.BUY_CHAPTER);
                        // A null dialog means none could be created, so the caller is answered at
                        // once with 157.
                        if (mWelfareDialog == null) {
                            backEvent.setEventId(157);
                            postEvent(backEvent);
                        }
                    }
                    break;
                // params[0] is a Float brightness; setBrightness turns it into the overlay value.
                case 160:
                    setBrightness((Float) params[0]);
                    break;
                case 161:
                    showOverlayPermissionDialog();
                    break;
                case 162:
                    if (mEngineView != null) {
                        mEngineView.refreshScreen();
                    }
                    break;
                // Starts listening from the current page. The first sentence that still has text
                // after filtering becomes the start text, and the count of non-empty sentences on
                // earlier pages of the cached chapter is the offset. Example: two earlier pages
                // with 5 and 4 such sentences give 9. Both are sent only when the page index is
                // above 1. JingPai books and a missing controller end the handler early.
                case 163: {
                    // 从当前页开始听书
                    QDBaseController controller = mEngineView.getController();
                    if (controller == null) {
                        return;
                    }
                    if (QDBookManager.getInstance().isJingPaiBookByQDBookId(mQDBookId)) {
                        return;
                    }
                    QDRichPageItem currentPage = controller.getCurrentPage();
                    ArrayList<QDBookSentencesItem> sentencesItems = currentPage.getSentencesItems();
                    if (sentencesItems != null) {
                        String ttsText = null;
                        for (int i = 0; i < sentencesItems.size(); i++) {
                            ttsText = sentencesItems.get(i).getSentenceContent();
                            if (TTSFileUtil.filterWords(ttsText).length() != 0) {
                                break;
                            }
                        }
                        Vector<QDRichPageItem> pageItems = QDRichPageCache.getInstance()
                                .get(mEngineView.getCurrentChapterId(), mQDBookId).getPageItems();
                        int ttsTextNumber = 0;
                        for (int i = 0; i < pageItems.size(); i++) {
                            QDRichPageItem pageItem = pageItems.get(i);
                            if (pageItem.getPageIndex() == currentPage.getPageIndex()) {
                                break;
                            }
                            ArrayList<QDBookSentencesItem> pageSentences = pageItem.getSentencesItems();
                            for (int j = 0; j < pageSentences.size(); j++) {
                                if (TTSFileUtil.filterWords(pageSentences.get(j).getSentenceContent()).length() != 0) {
                                    ttsTextNumber++;
                                }
                            }
                        }
                        Intent intent = new Intent(this, TTSCatalogActivity.class);
                        if (currentPage.getPageIndex() > 1) {
                            intent.putExtra("TTSText", ttsText);
                            intent.putExtra("TTSTextNumber", ttsTextNumber);
                        }
                        intent.putExtra("QDBookId", mQDBookId);
                        intent.putExtra("ChapterId", mEngineView.getCurrentChapterId());
                        startActivity(intent);
                    }
                    break;
                }
                case 166:
                    onRefreshParagraphCommentEvent(params);
                    break;
                case 167:
                    onRefreshChapterEvent(params);
                    break;
                // params are book id, chapter id and an optional ad type that defaults to 1. Type
                // 1 opens ADPlayerActivity; other types request an image ad unlock, one at a time,
                // with the callback registered once and removed in onDestroy.
                case 170:
                    if (params != null && params.length > 1) {
                        long bookId = (Long) params[0];
                        long chapterId = (Long) params[1];
                        int adType = params.length > 2 ? (Integer) params[2] : 1;
                        if (adType == 1) {
                            Intent intent = new Intent(this, ADPlayerActivity.class);
                            intent.putExtra("qd_book_id", bookId);
                            intent.putExtra("qd_chapter_id", chapterId);
                            startActivity(intent);
                            overridePendingTransition(R.anim.center_alpha_heavy, 0);
                        } else {
                            // While a previous image unlock is pending the event is dropped,
                            // including its click statistic.
                            if (!mCanRequestAD) {
                                break;
                            }
                            mCanRequestAD = false;
                            if (mImgADUnlockCallback == null) {
                                mImgADUnlockCallback = getAdUnlockCallBack();
                                ADUnlockManager.getInstance().registerCallback(mImgADUnlockCallback);
                            }
                            ADUnlockManager.getInstance().unlockImgAd(bookId, chapterId, 2);
                        }
                        TogetherStatistic.statisticAdClick("" + bookId, "" + chapterId);
                    }
                    break;
                case 171:
                    showLoadingDialog();
                    break;
                case 172:
                    dismissLoadingDialog();
                    break;
                case 174:
                    openMemberPage(false);
                    break;
                case 175:
                    addBookMark();
                    break;
                case 178:
                    if (params != null && params.length > 1) {
                        showMemberExpireDialog((Long) params[0], (Long) params[1]);
                    }
                    break;
                // A String parameter logs in with that type and a non-String one does nothing;
                // with no parameters a quick login with request 99 starts.
                case 179:
                    if (params != null && params.length > 0) {
                        Object loginType = params[0];
                        if (loginType instanceof String) {
                            mLoginPresenter.loginByType((String) loginType);
                        }
                        break;
                    }
                    Navigator.quickLogin(this, 99);
                    break;
                // After 3000 ms the member reminder is marked as done for that book and the page
                // is redrawn.
                case 180:
                    if (params != null && params.length >= 1) {
                        final long remindBookId = (Long) params[0];
                        mHandler.postDelayed(() -> {
                            RemindMemberManager.getInstance().setHasRemindMember(remindBookId);
                            if (mEngineView != null) {
                                mEngineView.refreshScreen();
                            }
                        }, 3000);
                    }
                    break;
                case 181:
                    Navigator.to(this, HelpAPI.getUrlMemberRight());
                    break;
                case 182:
                    if (!TextUtils.isEmpty(event.getFreeTicketUrl())) {
                        Navigator.to(this, event.getFreeTicketUrl());
                    }
                    break;
                case 183:
                    if (params != null && params.length > 0) {
                        String url = (String) params[0];
                        if (mEngineView instanceof QDSuperEngineView && ((QDSuperEngineView) mEngineView).isAutoScrollFlip()) {
                            ((QDSuperEngineView) mEngineView).showAutoScrollDialog();
                        }
                        if (!TextUtils.isEmpty(url)) {
                            Navigator.to(this, url);
                        }
                    }
                    break;
                // Buys ad-free reading for the plan in params[0]. Auto scroll is stopped first
                // with menu event 221. ActionCall asks for login when needed, then calls AdApi:
                // codes 0 and -33015 clear the plan's images and move on, -33013 opens quick pay
                // and keeps the plan for mPayResultReceiver, and any other result only shows the
                // message.
                case 184:
                    if (params != null && params.length > 0) {
                        final ChannelAdsStrategyConfig.StrategyConfig strategyConfig = (ChannelAdsStrategyConfig.StrategyConfig) params[0];
                        boolean autoScrollFlipBefore = false;
                        if (mEngineView instanceof QDSuperEngineView) {
                            autoScrollFlipBefore = ((QDSuperEngineView) mEngineView).isAutoScrollFlip();
                            if (autoScrollFlipBefore) {
                                postEvent(new QDMenuEvent(221));
                            }
                        }
                        final boolean finalAutoScrollFlipBefore = autoScrollFlipBefore;
                        ActionCall.getInstance().addTargetAction(new TargetAction() {
                            @Override
                            public void action() {
                                AdApi.bugAdForFree(strategyConfig.id, new AdApi.CallBack() {
                                    @Override
                                    public void onBuyStatus(boolean success, int code, String message) {
                                        if (!success) {
                                            QDToast.showAtCenter(getApplicationContext(), message, Toast.LENGTH_LONG);
                                        } else if (code == 0) {
                                            QDToast.showAtCenter(QDReaderActivity.this, getString(R.string.img_ad_buy_success), Toast.LENGTH_LONG);
                                            ImgStrategyManager.getInstance().removeAllImg(strategyConfig.id);
                                            // In scroll-flip mode, when auto scroll was not
                                            // running before, the engine goes to the next page;
                                            // otherwise it reloads the current position.
                                            if (ImgStrategyManager.getInstance().isScrollFlip() && !finalAutoScrollFlipBefore) {
                                                ((QDSuperEngineView) mEngineView).nextPageWhenScrollFlip();
                                            } else {
                                                ((QDSuperEngineView) mEngineView).goToPosition();
                                            }
                                            ImgStrategyManager.getInstance().setChannelFree(false);
                                        } else if (code == -33013) {
                                            // 余额不足，跳转快捷支付
                                            Intent intent = new Intent(getApplicationContext(), QuickPayActivity.class);
                                            intent.putExtra("ywKey", QDUserManager.getInstance().getYWKey());
                                            intent.putExtra("ywGuid", "" + QDUserManager.getInstance().getYWGuid());
                                            intent.putExtra("amount", strategyConfig.adFreeAmount);
                                            intent.putExtra("ywAmount", strategyConfig.adFreeYwAmount);
                                            startActivity(intent);
                                            mCurrentStrategyConfig = strategyConfig;
                                        } else if (code == -33015) {
                                            QDToast.showAtCenter(getApplicationContext(), message, Toast.LENGTH_LONG);
                                            ImgStrategyManager.getInstance().removeAllImg(strategyConfig.id);
                                            if (ImgStrategyManager.getInstance().isScrollFlip() && !finalAutoScrollFlipBefore) {
                                                ((QDSuperEngineView) mEngineView).nextPageWhenScrollFlip();
                                            } else {
                                                ((QDSuperEngineView) mEngineView).goToPosition();
                                            }
                                            ImgStrategyManager.getInstance().setChannelFree(false);
                                        } else {
                                            QDToast.showAtCenter(getApplicationContext(), message, Toast.LENGTH_LONG);
                                        }
                                    }
                                });
                            }
                        }).addConditionAction(new Checker() {
                            @Override
                            public boolean check() {
                                return QDUserManager.getInstance().isLogin();
                            }

                            @Override
                            public void doAction() {
                                Navigator.quickLogin(QDReaderActivity.this, 99);
                            }
                        }).goAhead();
                    }
                    break;
                case 185:
                    switchOrientationLock();
                    break;
                // params are an Integer buy type and a message; goToBuy opens the batch order
                // dialog for the chapter.
                case 12: {
                    int buyType = (Integer) params[0];
                    String eventMessage = (String) params[1];
                    goToBuy(event.getChapterId(), buyType, eventMessage);
                    break;
                }
                // Dispatches on a String type to the red bean, donate or month ticket dialog; any
                // other string does nothing.
                case 113: {
                    String type = (String) params[0];
                    if (type.equals("hd")) {
                        onRedBeanClick();
                        break;
                    }
                    if (type.equals("ds")) {
                        onDonateClick();
                        break;
                    }
                    if (type.equals("yp")) {
                        onMonthTicketClick();
                    }
                    break;
                }
                // The help popup is posted to the UI thread because this handler may run on the
                // posting thread.
                case 121:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showHitAreaHelpPopWindow();
                        }
                    });
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Closes the drawer, the engine's windows, auto scroll and its menu, the call guide and global
     * config popups, and every dialog this activity keeps. Each engine call casts to
     * QDSuperEngineView.
     */
    private void closeAll() {
        closeDrawer();
        if (mEngineView != null) {
            mEngineView.closeAllWin();
        }
        if (mEngineView != null && ((QDSuperEngineView) mEngineView).mIsAutoScroll) {
            ((QDSuperEngineView) mEngineView).endAutoScroll();
        }
        if (mEngineView != null && ((QDSuperEngineView) mEngineView).getAutoScrollMenu() != null) {
            ((QDSuperEngineView) mEngineView).getAutoScrollMenu().dismiss();
        }
        if (mEngineView != null && ((QDSuperEngineView) mEngineView).getCallGuidePopupWindow() != null) {
            ((QDSuperEngineView) mEngineView).getCallGuidePopupWindow().dismiss();
        }
        if (mEngineView != null && ((QDSuperEngineView) mEngineView).getReadGlobalConfigDialog() != null) {
            ((QDSuperEngineView) mEngineView).getReadGlobalConfigDialog().dismiss();
        }
        if (mMonthDialog != null) {
            mMonthDialog.dismiss();
        }
        if (mDetailMoreDialog != null) {
            mDetailMoreDialog.dismiss();
        }
        if (mDonateDialog != null) {
            mDonateDialog.dismiss();
        }
        if (mRedBeanDialog != null) {
            mRedBeanDialog.dismiss();
        }
        if (mHotPop != null) {
            mHotPop.dismiss();
        }
        if (mDailySignDialog != null) {
            mDailySignDialog.dismiss();
        }
        if (mBatchOrderdialog != null) {
            mBatchOrderdialog.dismiss();
        }
    }

    private void showSentenceCommentListPopWindow(long chapterId, RectF rect, QDBookMarkItem qdBookMarkItem) {
    }

    /**
     * Shows the tap-area guide once: the setting is marked right away, so even a failed show is
     * not retried. Any touch dismisses it and, by returning false, is not consumed. It appears 100
     * ms after the engine's windows are closed.
     */
    private void showHitAreaHelpPopWindow() {
        if (QDReaderUserSetting.getInstance().getSettingShowHelpReader() == 1)
            return;

        if (isFinishing())
            return;

        View contentView = LayoutInflater.from(this).inflate(R.layout.read_page_guide, null);
        contentView.setTag("Reader");
        final QDPopupWindow window = new QDPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setFocusable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setOutsideTouchable(false);
        window.setTouchInterceptor(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewUtil.dismissPopWindow(window);
                return false;
            }
        });
        mEngineView.closeAllWin();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    window.setClippingEnabled(false);
                    window.showAtLocation(mEngineView, Gravity.NO_GRAVITY, 0, 0);
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
        }, 100);
        QDReaderUserSetting.getInstance().setSettingShowHelpReader(1);
    }

    private void showDrawLineHelpPopWindow() {
    }

    private void goToFeedBack() {
    }

    private void goToSentenceCommentEditActivity(long chapterId, QDBookMarkItem qdBookMarkItem) {
    }

    private void goToShareSentence(QDBookMarkItem markItem) {
    }

    private void goToReplySentenceCommentActivity(QDBookMarkItem markItem, long chapterId, long offsetY, String pageContent, String middlePart) {
    }


    /**
     * Only JingPai books reload: the engine is paused and removed before init rebuilds everything.
     */
    private void reloadBook() {

        if (mBookItem != null && mBookItem.isJingPai()) {
            if (mEngineView != null) {
                mEngineView.onPause();
                removeEngineView();
                init();
            } else {
                init();
            }
        }
    }


    private void goToMoreSetting(boolean isAutoScroll, boolean isReFlash, long chapterId) {
    }

    /**
     * Needs login and a book. System UI is shown for the share sheet where DeviceUtil.isKitKat()
     * is false, and mIsDialogShow lets onResume restore full screen afterwards.
     */
    private void goToShare() {
        if (!QDUserManager.getInstance().isLogin()) {
            Navigator.openLogin(this, 99);
            return;
        }
        if (mBookItem == null)
            return;

        if (isFullScreen() && !DeviceUtil.isKitKat())
            FullScreenImmersiveUtil.showSystemUI(this);
        mIsDialogShow = true;
        ShareTo.bookId = mQDBookId;
        ShareTo.shareBook(this, mBookItem.QDBookId, mBookItem.Type, null);
    }

    private void goToShare(QDBookMarkItem markItem) {
        if (!QDUserManager.getInstance().isLogin()) {
            Navigator.openLogin(this, 99);
            return;
        }
        if (mBookItem == null)
            return;
        if (isFullScreen() && !DeviceUtil.isKitKat())
            FullScreenImmersiveUtil.showSystemUI(this);
        mIsDialogShow = true;
        // The bookmark's selected text and description become the shared note.
        String selectedText = markItem.MarkSelectedContent;
        String comment = markItem.Description;
        ShareTo.shareNote(this, mBookItem.QDBookId, mBookItem.BookName, selectedText, comment);
    }

    private void goToLastPage() {

        if (mBookItem == null)
            return;

        Navigator.openBookLastPage(this, mBookItem.QDBookId, mBookItem.BookStatus, "qd");
    }

    /**
     * Starts this activity again with ReTry, the same book and chapter, and the original AlgInfo;
     * when delivered to onNewIntent, ReTry makes it re-run init.
     */
    private void goToReTry(long chapterId) {

        if (mBookItem == null)
            return;

        Intent i = new Intent(this, QDReaderActivity.class);
        i.putExtra("ChapterId", chapterId);
        i.putExtra("QDBookId", mBookItem.QDBookId);
        i.putExtra("ReTry", true);
        i.putExtra("AlgInfo", getIntent().getStringExtra("AlgInfo"));
        startActivity(i);
    }

    /**
     * Needs a loaded book; mBookItem is dereferenced without a check.
     */
    private void goToBookDes() {

        Navigator.openBookDetail(this, mBookItem.QDBookId);
    }

    /**
     * Marks a charge as started here so handleChargeEvent later asks for the mission reward.
     */
    private void goToCharge() {
        Navigator.openCharge();
        mOnGoingCharge = true;

    }

    private void goToInteraction(String url) {
    }

    private void goToNoteActivity(QDBookMarkItem markItem, long chapterId) {

    }

    /**
     * Opens the batch order dialog for the chapter after showing system UI where needed and
     * setting mIsDialogShow.
     */
    private void goToBuy(final long chapterId, int mBuyType, String eventMessage) {

        if (mBookItem == null)
            return;
        if (isFullScreen() && !DeviceUtil.isKitKat())
            FullScreenImmersiveUtil.showSystemUI(this);
        mIsDialogShow = true;
        showBatchOrderDialog(chapterId);
    }

    /**
     * Asks whether to subscribe and download; the positive button opens the batch order dialog.
     */
    private void showLimitAlertDialog(final long chapterId) {
        if (mLimitFreeAlertDialog != null) {
            return;
        }

        mLimitFreeAlertDialog = new ActionDialog(this);
        mLimitFreeAlertDialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == Dialog.BUTTON_POSITIVE) {
                    showBatchOrderDialog(chapterId);
                } else {
                    dialog.dismiss();
                }
            }
        });

        mLimitFreeAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mLimitFreeAlertDialog = null;
            }
        });

        mLimitFreeAlertDialog.setTipsText(getResources().getString(R.string.limitfree_remind_text));
        mLimitFreeAlertDialog.setPositiveText(getResources().getString(R.string.dingyue_xiazai));
        mLimitFreeAlertDialog.setNegativeText(getResources().getString(R.string.quxiao));
        mLimitFreeAlertDialog.show();
    }

    /**
     * Not shown once the activity is finishing or destroyed. The dialog reports orders through
     * onOrdered, and its dismissal hides system UI again and restores the engine's full screen.
     */
    private void showBatchOrderDialog(long chapterId) {
        if (((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && isDestroyed()) || isFinishing())
            return;
        mBatchOrderdialog = new BatchOrderDialog(this, mQDBookId, chapterId, "B");
        mBatchOrderdialog.setDirectoryChangedListener(this);
        mBatchOrderdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isFullScreen() && !DeviceUtil.isKitKat())
                    FullScreenImmersiveUtil.hideSystemUI(getWindow().getDecorView());

                if (mEngineView != null)
                    mEngineView.setResumeFullScreen(true);
            }
        });
        mBatchOrderdialog.show();
    }

    /**
     * Redraws the ordered chapter.
     */
    @Override
    public void onOrdered(long chapterId) {
        if (mEngineView != null)
            mEngineView.refreshChapter(chapterId);
    }

    private void goToReplyParagraphCommentActivity(long chapterId, QDParaItem paraItem, long offsetY, String pageContent) {
    }

    /**
     * Reads the five params in the order event 166 posts them; the casts unbox, so a null entry
     * throws.
     */
    private void onRefreshParagraphCommentEvent(Object[] params) {
        long chapterId = (long) params[0];
        int paragraphId = (int) params[1];
        int paraCount = (int) params[2];
        boolean hasSelf = (boolean) params[3];
        int emotionId = (int) params[4];

        mEngineView.refreshCommentCount(chapterId, paragraphId, paraCount, hasSelf, emotionId);
    }

    private void onRefreshChapterEvent(Object[] params) {
        long chapterId = (long) params[0];
        mEngineView.refreshCommentCountAndCache(chapterId);
    }

    private void postEvent(QDBaseEvent event) {
        BusProvider.getInstance().post(event);
    }

    @Override
    protected void initScreenConfiguration() {

    }

    /**
     * Hides the engine's loading state and manages the read timer. chapterVIP is -1 unless the
     * read book type is 1; then it is 0 for a book that is both publication and JingPai, otherwise
     * the chapter's IsVip, or 0 if the chapter is not found.
     */
    private class QDLoadingFinishListener implements ILoadingFinishListener {

        @Override
        public void onLoadingShow(String nextChapterId) {
            QDReaderActivity.this.showLoadingDialog();

        }

        @Override
        public void onLoadingFinish() {
            QDReaderActivity.this.dismissLoadingDialog();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                QDReaderActivity.this.loadHotTips();
            }
            QDReaderActivity.this.clearLoadingBackground();
            // The first finished load creates and starts the timer for the current chapter.
            if (mReadTimeSDK == null && mBookItem != null && mEngineView != null) {
                Logger.d("ReadTime_report_data", "onLoadingFinish");
                long currentChapterId = mEngineView.getCurrentChapterId();
                long bookID = mBookItem.QDBookId;
                int chapterVIP = -1;
                if (mBookItem.getReadBookType() == 1) {
                    if (mBookItem.IsPublication == 1 && mBookItem.IsJingPai == 1) {
                        chapterVIP = 0;
                    } else {
                        ChapterItem chapterItem = QDChapterManager.getInstance(bookID, true).getChapterByChapterId(currentChapterId);
                        if (chapterItem != null) {
                            chapterVIP = chapterItem.IsVip;
                        } else {
                            chapterVIP = 0;
                        }
                    }
                }

                mReadTimeSDK = new ReadTimeSDK.Builder().userID(QDUserManager.getInstance().getQDUserId()).bookID(bookID).bookName(mBookItem.BookName).bookType(mBookItem.getReadBookType()).chapterID(currentChapterId).chapterVIP(chapterVIP).build();
                mReadTimeSDK.startRecord();
                mLastChapterID = mEngineView.getCurrentChapterId();
            } else {
                if (mReadTimeSDK != null && mBookItem != null && mEngineView != null) {
                    long currentChapterId = mEngineView.getCurrentChapterId();
                    // Later loads report only a change of chapter, e.g. moving from chapter 11 to
                    // 12 calls flipChapter once; reloading chapter 12 does nothing.
                    if (currentChapterId != mLastChapterID) {
                        int chapterVIP = -1;
                        if (mBookItem.getReadBookType() == 1) {
                            if (mBookItem.IsPublication == 1 && mBookItem.IsJingPai == 1) {
                                chapterVIP = 0;
                            } else {
                                ChapterItem chapterItem = QDChapterManager.getInstance(mBookItem.QDBookId, true).getChapterByChapterId(currentChapterId);
                                if (chapterItem != null) {
                                    chapterVIP = chapterItem.IsVip;
                                } else {
                                    chapterVIP = 0;
                                }
                            }
                        }
                        mReadTimeSDK.flipChapter(currentChapterId, chapterVIP);
                        mLastChapterID = mEngineView.getCurrentChapterId();
                    }
                }
            }
        }
    }

    /**
     * Lets the engine ask for the shelf and ad prompts; each returns true when a prompt was shown.
     */
    private class QDRedirectListener implements IReaderEngineRedirectListener {

        @Override
        public boolean showAddShelfDialog(long chapterId) {
            return QDReaderActivity.this.showAddShelfDialog(chapterId);
        }

        @Override
        public boolean showRemindAdDialog(long chapterId) {
            // The ad prompt appears only for ad status 3.
            if (QDUserManager.getInstance().getAdStatus() == 3) {
                AdApi.reportGroupAAdsV2();
                QDReaderActivity.this.showRemindAdDialog(chapterId);
                return true;
            }

            return false;
        }
    }

    @Override
    public void applySkin() {
        setWindowBackground();
    }

    /**
     * Night mode uses read_bg_1 as the window background and day mode read_bg_0.
     */
    private void setWindowBackground() {
        if (QDReaderUserSetting.getInstance().getSettingIsNight() == 1) {
            getWindow().setBackgroundDrawableResource(R.color.read_bg_1);
        } else {
            getWindow().setBackgroundDrawableResource(R.color.read_bg_0);
        }
    }

    /**
     * Shows the hot comment tip once per install, remembered in SPUtil. It needs a content page in
     * portrait; the first line with a hot comment and a tip rectangle anchors it. The flag is
     * saved before showing.
     */
    private void loadHotTips() {
        boolean showHotTips = SPUtil.getInstance().getBoolean("com.welvitec.app.showHotTips", false);
        if (showHotTips) {
            return;
        }
        if (mEngineView == null || mEngineView.getController() == null) {
            return;
        }
        QDRichPageItem page = mEngineView.getController().getCurrentPage();
        if (page == null || page.getPageType() != QDRichPageType.PAGE_TYPE_CONTENT) {
            return;
        }

        List<QDRichLineItem> richLineItems = page.getRichLineItems();
        if (richLineItems == null || richLineItems.size() == 0) {
            return;
        }

        for (QDRichLineItem item : richLineItems) {
            if (item.getParagraphCommentCountItem() == null || !item.getParagraphCommentCountItem().isIfHotComment()) {
                continue;
            }
            RectF hotPointsRect = item.getChapterCommentCountTipRectF();
            if (hotPointsRect != null && QDReaderUserSetting.getInstance().getSettingScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                mHotPop = new HotTipsPopWindow(QDReaderActivity.this);
                SPUtil.getInstance().put("com.welvitec.app.showHotTips", true);
                mHotPop.showAutoLocation(getWindow(), getWindow().getDecorView(), hotPointsRect);
                // For one device manufacturer the popup keeps its system UI; for all others it is
                // hidden.
                if (!"Meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
                    FullScreenImmersiveUtil.hideSystemUI(mHotPop.getContentView());
                }
                return;
            }
        }

    }

    /**
     * Applies the orientation rule. With orientation_follow off, always portrait. With it on, the
     * sensor decides, except that active TTS (mIsSpeak not 0) or a JingPai book keeps portrait.
     * Example: follow on, no TTS, ordinary book gives unspecified.
     */
    private void switchOrientationLock() {
        boolean orientationFollow = Hawk.get("orientation_follow", false);
        if (orientationFollow) {
            if (mBookItem == null) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else if (TTSController.mIsSpeak != 0 || mBookItem.isJingPai()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    public DetailMoreDialog getDetailMoreDialog() {
        return mDetailMoreDialog;
    }

    /**
     * After a dialog closes: hide system UI where needed, restore the engine's full screen, and
     * refresh the interaction bar when reloadData is true.
     */
    private void dialogDismissAction(boolean reloadData) {
        if (isFullScreen() && !DeviceUtil.isKitKat())
            FullScreenImmersiveUtil.hideSystemUI(getWindow().getDecorView());
        if (mEngineView != null)
            mEngineView.setResumeFullScreen(true);
        if (reloadData && mEngineView != null)
            mEngineView.refreshInteractionBar();
    }

    /**
     * Donate, month ticket and red bean dialogs all set mIsDialogShow and refresh the interaction
     * bar on dismissal; each needs a loaded book.
     */
    private void onDonateClick() {
        mIsDialogShow = true;
        mDonateDialog = new DonateDialog(this, mBookItem.QDBookId);
        mDonateDialog.showDialog();
        mDonateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogDismissAction(true);
            }
        });
    }

    /**
     * Skipped while finishing or destroyed.
     */
    private void onMonthTicketClick() {
        if (((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && isDestroyed()) || isFinishing())
            return;
        mIsDialogShow = true;
        mMonthDialog = new MonthDialog(this, mBookItem.QDBookId);
        mMonthDialog.showDialog();
        mMonthDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogDismissAction(true);
            }
        });
    }

    /**
     * Refused for JingPai books and outside portrait, each with its own toast.
     */
    private void onRedBeanClick() {
        if (mIsJingPaiItem) {
            QDToast.showAtCenter(QDReaderActivity.this, R.string.epub_redbean_not_support, Toast.LENGTH_LONG);
            return;
        }
        if (QDReaderUserSetting.getInstance().getSettingScreenOrientation() != Configuration.ORIENTATION_PORTRAIT) {
            HXToast.showShortToast(getResources().getString(R.string.horizontal_screen_reading_toast_red_bean));
            return;
        }
        mIsDialogShow = true;
        mRedBeanDialog = new RedBeanDialog(this, mBookItem.QDBookId);
        mRedBeanDialog.showDialog();
        mRedBeanDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogDismissAction(true);
            }
        });
    }

    /**
     * Maps brightness to overlay alpha (1 - brightness) x 0.45, then to 255 x alpha truncated.
     * Example: 0.2 gives 0.36 and 91; 1 gives 0; 0 gives 114.
     */
    private void setBrightness(float brightness) {
        setWindowAlpha((1 - brightness) * 0.45f);
    }

    /**
     * Starts the eye service if it is not running and gives up when it cannot start.
     */
    private void setWindowAlpha(float alpha) {
        if (EyeService.getEyeService() == null) {
            if (!EyeService.startEyeService()) {
                return;
            }
        }
        EyeService.setBackground((int) (255 * alpha));
    }

    /**
     * The positive button requests overlay permission with code 6010, which onActivityResult
     * handles.
     */
    private void showOverlayPermissionDialog() {
        CenterDialog2 centerDialog2 = new CenterDialog2(this).setTitle(getString(R.string.overlay_title)).setDesc(
                getString(R.string.overlay_desc)).setNegative(getString(R.string.quxiao)).setPositive(
                getString(R.string.overlay_positive));
        centerDialog2.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    PermissionsUtils.requestOverlayPermission(QDReaderActivity.this, 6010);
                }
            }
        });
        centerDialog2.show();
    }

    /**
     * Marks the expiry prompt as shown for this user before showing it. Positive opens the
     * membership page with auto buy; negative stores the user's refusal and posts menu event 209
     * with true.
     */
    private void showMemberExpireDialog(long startTime, long endTime) {
        CenterDialog3 centerDialog3 = new CenterDialog3(this).setTitle(getResources().getString(
                R.string.member_expire_title)).setNegative(
                getResources().getString(R.string.member_expire_negative)).setPositive(
                getResources().getString(
                        R.string.member_expire_positive)).setDesc(
                getResources().getString(R.string.member_expire_desc));
        centerDialog3.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    openMemberPage(true);
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    long ywGuid = QDUserManager.getInstance().getYWGuid();
                    QDConfig.getInstance().SetSetting(ywGuid + "SettingMemberExpireNegative", "true");
                    QDMenuEvent event = new QDMenuEvent(209);
                    event.setParams(new Object[]{true});
                    BusProvider.getInstance().post(event);
                }
            }
        });
        long ywGuid = QDUserManager.getInstance().getYWGuid();
        QDConfig.getInstance().SetSetting(ywGuid + "SettingMemberExpireShowed", "true");
        centerDialog3.show();
    }

    /**
     * ActionCall opens the membership page, then the result check passes when a month payment
     * succeeded or auto buy was not asked. Its action posts menu event 209 with true only when a
     * payment succeeded and auto buy was asked, re-inits the engine and clears the success flag.
     */
    private void openMemberPage(final boolean setAutoBuy) {
        ActionCall.getInstance().addTargetAction(new TargetAction() {
            @Override
            public void action() {
                Navigator.openMembershipPage(QDReaderActivity.this, mQDBookId);
            }
        }).addResultAction(new Checker() {
            @Override
            public boolean check() {
                return mMonthPaySuccess || !setAutoBuy;
            }

            @Override
            public void doAction() {
                if (mMonthPaySuccess && setAutoBuy) {
                    QDMenuEvent event = new QDMenuEvent(209);
                    event.setParams(new Object[]{true});
                    BusProvider.getInstance().post(event);
                }
                if (mEngineView instanceof QDSuperEngineView) {
                    mEngineView.reInit(false);
                }
                mMonthPaySuccess = false;
            }
        }).goAhead();
    }

    /**
     * Runs on the main thread: code 1 opens the unlocked chapter, any other code shows the
     * message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUnLockEvent(ADUnLockEvent event) {
        if (event != null) {
            if (event.code == 1) {
                if (mEngineView instanceof QDSuperEngineView) {
                    ((QDSuperEngineView) mEngineView).goToChapter(event.qdChapterId, true);
                }
            } else {
                QDToast.show(this, event.msg, Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * On a successful login (code 1): reopen a pending paragraph comment, reload the image ad
     * config, notify the book end view, and resume the engine if the reader was opened logged out.
     */
    @Subscribe
    public void handleLoginEvent(LoginEvent event) {
        if (event.code == 1) {
            if (isRequestCommentDialog) {
                isRequestCommentDialog = false;
                checkBindPhoneAndOpenParagraphDialog(mCommentDialogChapterId, mCommentDialogParaItem);
            }
            ImgStrategyManager.getInstance().getConfig();
            BusProvider.getInstance().post(new BookEndLoginEvent(true));
            if (mEngineView != null && !mInReaderIsLogin) {
                mEngineView.onResume();
            }
        }
    }

    /**
     * Only successful charges count. If the charge started from this reader, the mission reward is
     * requested 3000 ms later and its description, or the server's message on failure, is toasted.
     * The flag is cleared on every successful charge event.
     */
    @Subscribe
    public void handleChargeEvent(ChargeEvent event) {
        if (event == null || event.getCode() != 0)
            return;
        if (mOnGoingCharge && mHandler != null) {
            mPendingRechargeRunnable = new Runnable() {

                @Override
                public void run() {
                    MissionApi.getMissionReward(QDReaderActivity.this, 1, new QDHttpCallBack() {

                        @Override
                        public void onSuccess(QDHttpResp resp) {
                            if (resp.isSuccess() && resp.getCode() == 0) {
                                JSONObject jsonObject = resp.getJson();
                                if (jsonObject != null) {
                                    JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                                    String rewardDesc = jsonObjectData.optString("rewardDesc");
                                    if (!TextUtils.isEmpty(rewardDesc)) {
                                        QDToast.showAtCenter(getApplicationContext(), rewardDesc, Toast.LENGTH_LONG);
                                    }
                                }
                            } else {
                                JSONObject jsonObject = resp.getJson();
                                if (jsonObject != null) {
                                    String message = jsonObject.optString("msg");
                                    if (!TextUtils.isEmpty(message)) {
                                        QDToast.showAtCenter(getApplicationContext(), message, Toast.LENGTH_LONG);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(QDHttpResp resp) {
                            String errorResult = ErrorCode.getResultMessage(resp.getCode());
                            if (!TextUtils.isEmpty(errorResult)) {
                                QDToast.showAtCenter(getApplicationContext(), errorResult, Toast.LENGTH_LONG);
                            }
                        }

                    });

                    mPendingRechargeRunnable = null;
                }
            };
            execRechargePending(mPendingRechargeRunnable);
        }
        mOnGoingCharge = false;
    }

    /**
     * TTS events: 4, 21 and 33 relock orientation and mark listening when the last TTS book is
     * unset or this book; 5 only relocks; 20 relocks and clears listening; other ids are ignored.
     */
    @Subscribe
    public void handleEvent(TTSEvent event) {
        switch (event.getEventId()) {
            case 4:
            case 21:
            case 33: {
                switchOrientationLock();
                if (mQDSuperReaderMenu2 != null) {
                    mQDSuperReaderMenu2.changeListenStatus(
                            TTSCatalogActivity.mLastBookId == 0
                                    || mQDBookId == TTSCatalogActivity.mLastBookId);
                }
                break;
            }
            case 5: {
                switchOrientationLock();
                break;
            }
            case 20: {
                switchOrientationLock();
                if (mQDSuperReaderMenu2 != null) {
                    mQDSuperReaderMenu2.changeListenStatus(false);
                }
                break;
            }
            default:
        }
    }

    /**
     * Offers network settings: the wireless settings action on API levels above 10, otherwise an
     * explicit settings component.
     */
    private void showNetworkErrorDialog() {
        QDDialogUtils.showAlert(QDReaderActivity.this,
                getString(R.string.network_error_title),
                getString(R.string.network_error_msg),
                getString(R.string.network_error_setting),
                getString(R.string.quxiao),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
                            intent = new Intent(
                                    Settings.ACTION_WIRELESS_SETTINGS);
                        } else {
                            intent = new Intent();
                            ComponentName comp = new ComponentName(
                                    "com.android.settings",
                                    "com.android.settings.WirelessSettings");
                            intent.setComponent(comp);
                            intent.setAction(Intent.ACTION_VIEW);
                        }

                        startActivity(intent);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Toggles a bookmark at the current chapter through the reader menu, after ActionCall ensures
     * login (quick login with request 0). Nothing happens while the menu or engine is missing.
     */
    private void addBookMark() {
        ActionCall.getInstance().addTargetAction(new TargetAction() {
            @Override
            public void action() {
                if (mQDSuperReaderMenu2 != null && mEngineView != null) {
                    mQDSuperReaderMenu2.handleBookMark(mEngineView.isScrollFlipView(), mEngineView.getCurrentChapterId());
                }
            }
        })
                .addConditionAction(new Checker() {
                    @Override
                    public boolean check() {
                        return QDUserManager.getInstance().isLogin();
                    }

                    @Override
                    public void doAction() {
                        Navigator.quickLogin(QDReaderActivity.this, 0);
                    }
                }).goAhead();
    }

    /**
     * Any unlock result re-enables requests; success jumps to the chapter and asks for more images
     * when there are not enough.
     */
    private ADUnlockManager.Callback getAdUnlockCallBack() {
        return new ADUnlockManager.Callback() {
            @Override
            public void onUnlockResult(boolean isSuccess, long bookId, long chapterId, int plantId) {
                mCanRequestAD = true;
                if (isSuccess && mEngineView instanceof QDSuperEngineView) {
                    ((QDSuperEngineView) mEngineView).goToChapter(chapterId, true);
                    ImgStrategyManager.getInstance().getImgAdWhenNotEnough();
                }
            }
        };
    }
}
