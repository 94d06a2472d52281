/*
 * Runs the reader screen for one book. It finds the book named by the launch intent, either in
 * local storage or through a book-info request, then makes sure a chapter list exists. It then
 * creates, initialises and attaches the engine view; each step is handed on as a handler message
 * (621, 622, 623, 624 or 1027) that handleMessage reacts to. Once reading, it passes lifecycle,
 * key and result calls to the engine view, and turns event-bus events into dialogs, pages, logins
 * and purchases. The fields mBookItem, mQDBookId, mEngineView and mCurrentChapterId carry state
 * between these paths. Read-time recording begins only after the engine's first onLoadingFinish.
 */
package com.daltetix.pages.reader;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationListener;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.jaltelio.QDReader.component.bll.callback.QDBookDownloadCallback;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;
import com.jaltelio.QDReader.readerengine.dialog.ActionDialog;
import com.jaltelio.QDReader.readerengine.entity.qd.QDParaItem;
import com.jaltelio.QDReader.readerengine.receiver.ChargeReceiver;
import com.jaltelio.QDReader.readerengine.view.QDBaseEngineView;
import com.jaltelio.QDReader.readerengine.view.QDSuperEngineView;
import com.jaltelio.QDReader.readerengine.view.menu.QDSuperReaderMenu2;
import com.daltetix.R;
import com.daltetix.author.AuthorCommentDialog;
import com.daltetix.base.BaseActivity;
import com.daltetix.bizdialog.BookFriendGroupDialog;
import com.daltetix.bizdialog.DetailMoreDialog;
import com.daltetix.bizdialog.HotTipsPopWindow;
import com.daltetix.bizdialog.MonthDialog;
import com.daltetix.bizdialog.RedBeanDialog;
import com.daltetix.http.model.ads.ChannelAdsStrategyConfig;
import com.daltetix.login.BindPhoneDelegate;
import com.daltetix.login.LoginPresenter;
import com.daltetix.manager.ShortCutsManager;
import com.daltetix.pages.bigreward.BigRewardDialog;
import com.daltetix.pages.chapterdownload.BatchOrderDialog;
import com.daltetix.pages.directory.InnerViewPagerAdapter;
import com.daltetix.pages.recommend.dialog.RecommendDialogManager;
import com.daltetix.pages.welfare.dialog.WelfareDialogTips;
import com.daltetix.pages.welfare.dialog.WelfareResultDialog;
import com.daltetix.screenshot.ScreenShotObserver;
import com.daltetix.signin.SignDialog;
import com.daltetix.view.ReaderDirectoryView;
import com.daltetix.view.SimpleTextTabLayout;
import com.daltetix.widget.CustomDrawerLayout;
import com.daltetix.widget.dialog.CenterDialog;
import com.ixlefen.readtimestatisticssdk.ReadTimeSDK;
import java.util.ArrayList;

import skin.support.widget.SkinCompatSupportable;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.drawerlayout.widget.DrawerLayout;
import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.fonts.FontTypeUtil;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.framework.core.tool.FullScreenImmersiveUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.ads.ImgStrategyManager;
import com.jaltelio.QDReader.readerengine.ads.LocationHelper;
import com.jaltelio.QDReader.readerengine.plugin.QdReaderPluginManager;
import com.jaltelio.QDReader.readerengine.utils.AbnormalScreenUtil;
import com.jaltelio.QDReader.readerengine.utils.QDReChargeUtil;
import com.jaltelio.QDReader.readerengine.view.dialog.ReadGlobalConfigDialog;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.rn.pluginImpl.QdReaderPluginImpl;
import com.daltetix.screenshot.ScreenShotObservable;
import com.daltetix.tts.service.TTSService;
import com.daltetix.util.Navigator;
import com.daltetix.util.PayNotifier;
import com.daltetix.util.StatusBarUtil;
import com.daltetix.util.apm.DataRecordUtils;
import com.tencent.matrix.trace.core.AppMethodBeat;
import android.app.Dialog;
import android.text.style.AbsoluteSizeSpan;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.component.db.TBBrowserHistoryBook;
import com.jaltelio.QDReader.component.entity.BookFriendGroupInfo;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.VolumeItem;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.readerengine.callback.IReaderEngineRedirectListener;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.daltetix.MainApplication;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;
import org.json.JSONArray;
import org.json.JSONObject;
import android.content.DialogInterface;
import android.content.IntentFilter;
import com.jaltelio.QDReader.component.api.ReadingTimeReportUrl;
import com.jaltelio.QDReader.component.bll.manager.QDVipChapterFlagManager;
import com.jaltelio.QDReader.component.util.ReadTimeDataReportUtil;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.gsonobject.ServerResponse;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.daltetix.base.SimpleSubscriber;
import com.daltetix.common.UiThreadUtil;
import com.daltetix.main.WelfareStrategy;
import com.daltetix.pages.welfare.WelfareStatusObject;
import com.daltetix.service.EyeService;
import com.daltetix.signin.SignManager;
import com.daltetix.tts.TTSCatalogActivity;
import com.daltetix.tts.TTSController;
import com.sososeen09.actioncall.ActionCall;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.Gravity;
import com.jaltelio.QDReader.component.events.QDMenuEvent;
import com.jaltelio.QDReader.component.events.TTSEvent;
import com.jaltelio.QDReader.component.report.BookReportManager;
import com.jaltelio.QDReader.core.network.traceroute.QDNetUtil;
import com.jaltelio.QDReader.framework.core.io.DiskUtil;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;
import com.daltetix.login.teenager.TeenagerManager;
import com.daltetix.tts.util.TTSStateUtils;
import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.daltetix.pages.paragraph.CommentDialog;
import com.daltetix.share.ShareTo;
import com.daltetix.util.CommentUtil;
import com.sososeen09.actioncall.Checker;
import com.sososeen09.actioncall.TargetAction;
import com.ixlefen.library.widgets.util.ActivityUtil;
import java.util.Locale;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.ComponentName;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jaltelio.QDReader.component.events.RechargeEvent;
import com.jaltelio.QDReader.component.report.QDBeaconReport;
import com.jaltelio.QDReader.framework.core.tool.ViewUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideApp;
import com.jaltelio.QDReader.readerengine.gsonobject.LoginAccessInfo;
import com.daltetix.event.ActivityCloseEvent;
import com.daltetix.event.WelfareEvent;
import com.daltetix.util.QDDialogUtils;
import com.daltetix.util.WelfareNotificationUtil;
import com.daltetix.view.support.QDAppCompatImageView;
import com.rentevia.plugin.AbstractBookShelfPlugin;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.graphics.RectF;
import com.google.gson.Gson;
import com.jaltelio.QDReader.component.entity.ParagraphCommentCountItem;
import com.jaltelio.QDReader.component.member.RemindMemberManager;
import com.jaltelio.QDReader.framework.core.tool.StringUtil;
import com.jaltelio.QDReader.readerengine.ReaderStatistic;
import com.jaltelio.QDReader.readerengine.ads.gdt.AdApi;
import com.jaltelio.QDReader.readerengine.cache.QDRichPageCache;
import com.jaltelio.QDReader.readerengine.controller.QDBaseController;
import com.jaltelio.QDReader.readerengine.entity.QDRichPageCacheItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDBookSentencesItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.daltetix.ads.ADUnlockManager;
import com.daltetix.api.url.HelpAPI;
import com.daltetix.flutter.mixstack.HxFlutterManager;
import com.daltetix.pages.pay.QuickPayActivity;
import com.daltetix.pages.welfare.ReadXDialogManager;
import com.daltetix.report.Report;
import com.daltetix.tts.util.TTSFileUtil;
import com.daltetix.util.ReadXThemeUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import android.app.ActivityOptions;
import com.jaltelio.QDReader.component.bll.manager.QDParagraphCommentManager;
import com.jaltelio.QDReader.component.entity.ParagraphCommentItem;
import com.jaltelio.QDReader.component.entity.ParagraphCommentListEntry;
import com.jaltelio.QDReader.component.events.QDBaseEvent;
import com.jaltelio.QDReader.readerengine.view.bookEnd.BookEndLoginEvent;
import com.daltetix.api.MissionApi;
import com.daltetix.event.ADUnLockEvent;
import com.daltetix.event.ChargeEvent;
import com.daltetix.login.LoginEvent;
import com.daltetix.pages.paragraph.CommentListActivity;
import android.net.Uri;
import android.text.TextPaint;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import com.google.gson.reflect.TypeToken;
import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.config.CommonConfigManager;
import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.framework.core.tool.CommonUtil;
import com.jaltelio.QDReader.readerengine.utils.TouchUtil;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.gsonobject.TicketInfo;
import com.daltetix.login.WeiXinUtil;
import com.daltetix.login.WeiXinUtilInstance;
import com.daltetix.util.apputils.CheckAPKInstalledUtil;
import com.daltetix.widget.dialog.CenterDialog2;
import com.ixlefen.photo.utils.PermissionsUtils;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import com.welvitec.framework.utlis.ImageUtils;
import com.jaltelio.QDReader.readerengine.callback.ILoadingFinishListener;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichLineItem;
import com.daltetix.login.share.ShareItem;
import com.daltetix.screenshot.ScreenShotShareDialog;
import com.daltetix.util.SPUtil;
import com.ixlefen.hibridge.HiBridge;
import com.ixlefen.hibridge.base.HBEventHandler;
import com.ixlefen.hibridge.impl.IHBTarget;
import com.ixlefen.hibridge.impl.OnEventResult;
import com.ixlefen.readx.floatwindow.ActivityManager;
import java.io.File;
import java.net.URLEncoder;

/**
 * <p>描述：新阅读引擎阅读界面</p>
 *
 * Reader screen that hosts the engine view. Key, menu and activity-result events go to the engine
 * first, and the activity only acts on what the engine does not consume.
 *
 * Reader screen that routes paragraph comments, author-comment replies, buying, sharing and exit
 * to dialogs or other pages. It also receives callbacks from the author-comment and batch-order
 * dialogs.
 *
 * Every method wraps its body in AppMethodBeat.i and AppMethodBeat.o with one id per method, and
 * each early return calls o with that same id before leaving. Keep the pair matched when adding
 * exits.
 *
 * Reader screen. It hosts the engine view and opens the donate, month ticket, red bean, red packet
 * and book-friend entries, restoring full-screen state after each of its dialogs closes.
 *
 * Reader screen: orientation rules, the one-time hot-comment tip, read-time recording per chapter
 * and the screenshot share.
 */
public class QDReaderActivity extends BaseActivity implements Handler.Callback, AuthorCommentDialog.AuthorCommentListener, BatchOrderDialog.DirectoryChangedListener, ScreenShotObserver, SkinCompatSupportable {
    public static final String TAG = "QDReaderActivity";

    /**
     * Same value as the case 1 in handleMessage, which dismisses the welfare result dialog;
     * handlerWelfareEvent schedules that message with the literal 1 rather than this constant.
     */
    public static final int MSG_HIDE_RESULT = 0x0001;
    /**
     * Ten seconds, the same delay that doOnReadState and doOnChapterChange pass as a literal to
     * WelfareStrategy.doReceiveWelfareMissionWithDelay.
     */
    private static final long FETCH_RECEIVE_WELFARE_AWARD_DELAY_TIME = 10 * 1000L;
    /**
     * Package name of the QQ app; joinQQGroup checks for it with the same string written out as a
     * literal.
     */
    private final String QQ_PACKAGENAME = "com.tencent.mobileqq";

    /**
     * Drawer that holds the directory and bookmark pager. setDrawerLockMode decides whether it can
     * be swiped open, based on the stored screen orientation.
     */
    private CustomDrawerLayout mDrawerLayout;
    /**
     * Drawer child looked up in initDrawer; openDrawer, closeDrawer and setDrawerLockMode do
     * nothing while it is still null.
     */
    private LinearLayout mDrawerView;
    /**
     * Created on the first full initDrawer run and kept; later initDrawer calls only refresh it
     * with the current book id.
     */
    private ReaderDirectoryView mDirectoryView;
    /**
     * Pager inside the drawer whose two pages are the directory and the bookmark list, in that
     * order.
     */
    private QDViewPager mViewPager;
    /**
     * Container the engine view is added to. Until clearLoadingBackground runs, it also shows the
     * reading background colour so the screen is not blank while loading.
     */
    private FrameLayout mRootView;
    private ReaderBookmarkView mBookmarkView;
    private CenterDialog mAddToBookShelfDialog;
    /**
     * Attached in onCreate. It receives activity results for request codes 10102 and 11101 and is
     * destroyed in onDestroy.
     */
    private LoginPresenter mLoginPresenter;
    /**
     * Handler whose messages reach handleMessage. All load-state messages and most delayed
     * runnables go through it, and onDestroy removes everything still queued.
     */
    private WeakReferenceHandler mHandler;
    /**
     * Local book id. It is read from the BookId extra, or copied from the book found by QDBookId
     * when that extra is -1, and is rewritten from the book once it is found.
     */
    private long mBookId;

    /**
     * Set by an orientation-following configuration change. While it is true, key events go to the
     * base class instead of the engine view; the next key-up clears it.
     */
    private boolean mHasConfigurationChanged;

    /**
     * Created on the first reader event 170 and reused for later ones; destroyed in onDestroy.
     */
    private ADWatchEventHelper mADWatchEventHelper;

    /**
     * True from onPause until the next onResume. Message 622 calls goToOffline only while it is
     * false, and onResume re-arms the read-time recommendation when it was true.
     */
    private boolean mHasPause;

    /**
     * Reset to false by every init call. initReaderEngineView sets it after running init on the
     * engine view, and from then on message 622 only redraws the screen.
     */
    private boolean mIsInitEngine;
    /**
     * Chapter the read-time recorder was last switched to. When onLoadingFinish sees a different
     * current chapter, it treats this as a chapter change.
     */
    private long mLastChapterID;


    /**
     * Makes DataRecordUtils.reportPageData run once per onCreate, from whichever of messages 622
     * and 623 arrives first.
     */
    private boolean isRecord;
    /**
     * Set on every onResume and passed to the recommendation manager in onPause, so it can count
     * the reading time since the last resume.
     */
    private long mStartReadTime;
    /**
     * Time at which onCreate started, passed to reportPageData together with the load result.
     */
    private long mOpenTime = 0;
    /**
     * Current launch intent. onNewIntent replaces it, and checkBookExists, createReaderEngineView
     * and initReaderEngineView read from it.
     */
    private Intent mIntent;
    private String mFrom = "";

    /**
     * Engine view for the current book. It is null until createReaderEngineView runs and becomes
     * null again after removeEngineView. Most handlers check it for null, and several cast it to
     * QDSuperEngineView without checking the type first.
     */
    private QDBaseEngineView mEngineView;
    /**
     * 当前章节ID
     */
    private long mCurrentChapterId;
    private boolean hasShownFreeToast = false;
    /**
     * Set from params[0] of events 116 and 117. When the login for request 98 succeeds and this
     * flag is true, onActivityResult replays reader event 159 one second later and clears the
     * flag.
     */
    private boolean loginByBuy = false;
    /**
     * Server-side book id and the key for chapter managers, the download callback filter and most
     * requests. It stays -1 when the intent has no QDBookId and no local book is found.
     */
    private long mQDBookId;
    /**
     * Book being read. It is null until checkBookExists finds it locally or createBookInfo builds
     * it from the server response. Several click handlers read it without a null check.
     */
    private BookItem mBookItem;
    private boolean mIsReverseLandscape = false;
    /**
     * Login state captured in onCreate. A later login event resumes the engine view only when the
     * user was logged out on entry.
     */
    private boolean mInReaderIsLogin = false;

    /**
     * Read-time recorder, built on the first onLoadingFinish. handleLoginEvent sets it back to
     * null, so the next finished load builds a new one with the new user id.
     */
    private ReadTimeSDK mReadTimeSDK;

    /**
     * Last batch-order dialog created. onResume uses it to tell whether a dialog was up, and
     * closeAll dismisses it.
     */
    private BatchOrderDialog mBatchOrderdialog;
    /**
     * Whether this book has a stored chapter list. It is written on a pool thread in
     * checkChaptersExists and read by updateListFinish to choose between the first engine start
     * and a page refresh.
     */
    private boolean mHasChapters;

    private BookFriendGroupDialog bookFriendGroupDialog;

    /**
     * True between onResume and onPause. checkPreMember opens the membership page only while it is
     * true.
     */
    private boolean isOnResume = false;

    //abtest
    private int mEmotionABTestType = 1;

    /**
     * Ad-free strategy that is waiting for a quick-pay result. It is set when the ad-free purchase
     * answers -33013 and is consumed by mPayResultReceiver. onResume clears it when storage is
     * available.
     */
    private ChannelAdsStrategyConfig.StrategyConfig mCurrentStrategyConfig;

    /**
     * Receives month-pay and quick-pay result broadcasts, both registered in onCreate. The
     * pay_result extra becomes the matching flag and defaults to false when it is missing.
     */
    private BroadcastReceiver mPayResultReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.ixlefen.pay.action.MONTH_PAY_RESULT")){
                // openMemberPage's result action reads this flag and resets it after acting.
                mMonthPaySuccess = intent.getBooleanExtra("pay_result",false);
            }else if(TextUtils.equals(action, "com.ixlefen.pay.action.QUICK_PAY_RESULT")){
                mQuickPaySuccess = intent.getBooleanExtra("pay_result",false);
                if(mQuickPaySuccess && mCurrentStrategyConfig != null){
                    // the pending config is consumed once and handed on through the event bus
                    ChannelAdsStrategyConfig.StrategyConfig strategyConfig = mCurrentStrategyConfig;
                    mCurrentStrategyConfig = null;
                    // Event 184 reaches handleReaderEvent on this same activity, which retries the
                    // ad-free purchase with the stored strategy.
                    QDReaderEvent event = new QDReaderEvent(184);
                    event.setParams(new Object[]{strategyConfig});
                    BusProvider.getInstance().post(event);
                }
            }
        }
    };


    private boolean mMonthPaySuccess;
    private boolean mQuickPaySuccess;

    /**
     * Registered in onCreate through QDReChargeUtil and unregistered in onDestroy; its results go
     * to afterCharge.
     */
    private BroadcastReceiver mChargeReceiver;
    /**
     * Registered with LocationHelper in onCreate and removed in onDestroy.
     */
    private LocationListener mLocationListener;
    private boolean mHasRequestLocation;
    /**
     * Set when a dialog or share page takes over the screen. On resume, when not isKitKat, it
     * makes the engine view restore full screen and is then cleared.
     */
    private boolean mIsDialogShow;


    /**
     * Click handler for the directory. The clicked view's tag must hold a Long chapter id. The
     * reader jumps there and the drawer closes when the id is positive, equals -10000, or the book
     * is JingPai, and only if the engine view exists. Otherwise it returns false and the drawer
     * stays open.
     */
    public ReaderDirectoryView.QDReaderOnClickCallback mQDReaderOnClickCallback = new ReaderDirectoryView.QDReaderOnClickCallback() {

        public boolean notice(View v) {
            long chapterId = (long) v.getTag();
            if ((chapterId > 0 || chapterId == -10000 || mBookItem.isJingPai()) && mEngineView != null) {
                ((QDSuperEngineView) mEngineView).goToChapterFromDirectory(chapterId, true);
                closeDrawer();
            } else {
                return false;
            }
            return true;
        }
    };
    /**
     * Welfare tips dialog created for reader event 154. It is resumed with the activity and
     * dismissed and cleared in onDestroy.
     */
    private WelfareDialogTips mWelfareDialog;
    /**
     * Shown by handlerWelfareEvent; handler message 1 dismisses it.
     */
    private WelfareResultDialog mWelfareResultDialog;

    /**
     * Receives download progress for the book. The callbacks that act (list finished, download
     * finished, download error) ignore any book id other than mQDBookId. It is registered in
     * onCreate and unregistered in onDestroy.
     */
    private QDBookDownloadCallback mDownloadCallback = new QDBookDownloadCallback() {
        @Override
        protected void beginDownLoad(long qdBookId) {
        }

        // Called when a chapter-list update ends. Result 0 on a book with no chapters yet sends
        // 623 to start the engine; a later success repaints only if new chapters arrived. A
        // non-zero result is sent as 622 with ErrorCode's text, or with a retry text ending in the
        // code, e.g. result -3 with no mapped text gives "...(-3)".
        @Override
        protected void updateListFinish(long qdBookId, int result) {
            if (qdBookId != mQDBookId)
                return;

            // With no engine view there is nothing to refresh, so 624 shows the init error toast.
            if (mEngineView == null) {
                mHandler.sendEmptyMessage(624);
                return;
            }
            // The update has ended whatever its result, so the engine's updating flag is cleared
            // before the result is examined.
            mEngineView.setIsUpdateChapters(false);
            if (result == 0) {
                // The flag makes 623 go out only on the first successful update; later successes
                // go to the new-chapter check.
                if (!mHasChapters) {
                    mHandler.sendEmptyMessage(623);
                    mHasChapters = true;
                } else {
                    if (QDChapterManager.getInstance(mQDBookId, true).isAddNewChapter())
                        mEngineView.refreshPageState();
                }
            } else {
                Message message = new Message();
                message.what = 622;

                String errorDetail = ErrorCode.getResultMessage(result);
                if (TextUtils.isEmpty(errorDetail)) {
                    errorDetail = getString(R.string.dakaishujishibai_qingchongshi) + "(" + result + ")";
                }
                message.obj = errorDetail;
                mHandler.sendMessage(message);
            }
        }

        // A finished download of this book sends 1027; reloadBook then restarts loading only for
        // JingPai books.
        @Override
        protected void downLoadFinish(long qdBookId) {
            if (qdBookId != mQDBookId)
                return;
            mHandler.sendEmptyMessage(1027);
        }

        @Override
        protected void downloadError(long qdBookId, int errorCode, String errDesc) {
            // Only -10016 of this book is forwarded here, as message 622 with the code in arg1. All
            // other download errors are dropped.
            if (qdBookId == mQDBookId && errorCode == -10016) {
                Logger.e("ERROR_ISOFFLINE");

                Message message = new Message();
                message.what = 622;
                message.obj = errDesc;
                message.arg1 = errorCode;
                mHandler.sendMessage(message);
            }
        }

        @Override
        protected void downLoadChapterList(long qdBookId, int chapterCount) {
        }
    };

    private ImageView sortImg;
    private LinearLayout sortLayout;
    private TextView bookName;
    private TextView sortText;

    /**
     * Inflated from a stub by showDisableYouthPage.
     */
    private View mYouthView;
    /**
     * Directory and bookmark pages, added on the first full initDrawer run.
     */
    private ArrayList<InnerViewPagerAdapter.ViewWrapper> mViews = new ArrayList<>();
    private SimpleTextTabLayout mViewPagerIndicator;
    /**
     * IsVip of the current chapter, or -1 when that chapter is not in the local list. It is passed
     * to the read-time recorder as the lock type, where 0 is handled as free.
     */
    private int mIsVip;
    private boolean mIsJingPaiItem; //是否竞拍
    private SignDialog mDailySignDialog;

    private HotTipsPopWindow mHotPop;
    /**
     * Created by createReaderEngineView when a book is known. It drives the read-time and on-exit
     * recommendation dialogs.
     */
    private RecommendDialogManager mRecommendDialogManager;
    /**
     * Set once the youth block page is shown; it stops the tap-area help popup from appearing.
     */
    private boolean mIsDisableReadYouth = false;

    private OrientationEventListener mOrientationListener;
    /**
     * Limits beaconReport to the first report of this activity instance.
     */
    private boolean mIsBeaconReport;

    /**
     * Reader menu last reported by the engine's menu listener. onResume and TTS events refresh it,
     * and the overlay permission flow hides it and sets it to null.
     */
    private QDSuperReaderMenu2 mQDSuperReaderMenu2;
    private BigRewardDialog mDonateDialog;
    private BindPhoneDelegate bindPhoneDelegate;
    private boolean isBindPhone = false;
    /**
     * Chapter and paragraph of a comment request that had to wait for login (see
     * mCommentDialogParaItem); handleLoginEvent reopens the dialog with them.
     */
    private long mCommentDialogChapterId;
    private long mResumeTIme = 0;
    private QDParaItem mCommentDialogParaItem;
    /**
     * Dismissed before the sentence and paragraph comment flows start. onResume checks it to
     * decide whether full screen must be restored.
     */
    private QDPopupWindow mParaCommentPopWindow;
    /**
     * System screen-off timeout read at start. onPause writes it back, because initSettingWakeLock
     * may overwrite the system value while reading.
     */
    private int mSystemScreenLockTime;

    /**
     * Only one limit-free alert exists at a time: showLimitAlertDialog returns while this is set,
     * and dismissal clears it.
     */
    private ActionDialog mLimitFreeAlertDialog;

    private MonthDialog mMonthDialog;
    private RedBeanDialog mRedBeanDialog;
    /**
     * Set when the charge page opens. The next charge event with code 0 clears it and, if it was
     * set, claims the mission reward.
     */
    private boolean mOnGoingCharge;
    /**
     * Reward request waiting to run three seconds after a charge succeeds; it sets itself to null
     * once it has run.
     */
    private Runnable mPendingRechargeRunnable;

    private QDPopupWindow mHitHelpWindow;

    private DetailMoreDialog mDetailMoreDialog;
    private boolean mIsCharging;
    private int mBatteryPercent;
    /**
     * Marks that a paragraph comment dialog is waiting for login; handleLoginEvent consumes it.
     */
    private boolean isRequestCommentDialog = false;
    /**
     * Battery receiver, registered in onResume and unregistered in onPause. Status charging or
     * full both count as charging. The latest values are kept even without an engine view and
     * passed to a new engine in createReaderEngineView.
     */
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                int status = intent.getIntExtra("status", -1);
                mIsCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                        || status == BatteryManager.BATTERY_STATUS_FULL;
                // Integer math; e.g. level 45 of scale 100 gives 45, and level 1 of scale 3 gives
                // 33.
                mBatteryPercent = level * 100 / scale;
                if (mEngineView != null) {
                    Log.e(TAG, "onReceive: mEngineView is not Null");
                    mEngineView.setBatteryPercent(mBatteryPercent,mIsCharging);
                } else {
                    Log.e(TAG, "onReceive: mEngineView is Null");
                }
            }
        }
    };

    /**
     * Passes the value from the charge receiver to afterCharge, which acts only when it is 0.
     */
    private ChargeReceiver.OnReceiverListener onChargeReceiver = new ChargeReceiver.OnReceiverListener() {
        @Override public void onReceiveComplete(int percent) {
            afterCharge(percent);
        }
    };

    private int itemCount = 1;
    private int popWindowHeight = 0;

    /**
     * Records this book as last read for app shortcuts. It needs both a book and an engine view,
     * so it does nothing before the engine exists. onResume and onDestroy call it.
     */
    private void addShortCutReadRecord() {
        if (mBookItem != null && mEngineView != null) {
            ShortCutsManager.updateLastRead(ApplicationContext.getInstance(), mBookItem.QDBookId, 0);
        }
    }


    /**
     * Runs the book-loading steps on the handler. 621 builds the engine if needed and re-checks
     * chapters. 622 either turns a 401 into quick login and finishes, or starts or refreshes the
     * engine. 623 starts the engine. 624 shows an init error. 1 hides the welfare result. 1027
     * reloads. It returns true for handled cases; 1, 622 with 401 and unknown ids return false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        AppMethodBeat.i(80448);
        switch (msg.what) {
            // chapters loaded
            case 621:
                if (mEngineView == null) {
                    createReaderEngineView();
                }
                checkChaptersExists();
                AppMethodBeat.o(80448);
                return true;
            // loading finished
            case 622:
                dismissLoadingDialog();
                // arg1 401 comes from init or createBookInfo when a JingPai book is opened while
                // logged out; it can also come from getBookInfo's onError, which copies the HTTP
                // code. Quick login opens with request code 99 and the reader finishes.
                if(msg.arg1 == 401){
                    Navigator.quickLogin(QDReaderActivity.this,99);
                    finish();
                    break;
                } else {
                    // Any other 622, error or not, still builds and starts the engine view. The
                    // message text in obj is not read here.
                    if (mEngineView == null) {
                        createReaderEngineView();
                    }
                    // The engine is initialised only once; a later 622 only redraws the screen.
                    if (mIsInitEngine == false) {
                        initReaderEngineView();
                    } else {
                        mEngineView.refreshScreen();
                    }
                    // goToOffline is called only while the activity is not paused, and only for
                    // books marked offline.
                    if (mHasPause == false) {
                        if (mBookItem != null && mBookItem.isOffline()) {
                            goToOffline();
                        }
                    }

                    // The second argument to reportPageData is false here and true in 623;
                    // isRecord keeps only the first of the two reports.
                    if (!isRecord){
                        DataRecordUtils.reportPageData(this,false,false,mOpenTime);
                        isRecord = true;
                    }
                    beaconReport(false, "");
                }
                AppMethodBeat.o(80448);
                return true;
            // book loaded
            case 623:
                // JingPai books are read in portrait. Both the activity and the stored orientation
                // setting are forced to portrait so that later checks agree.
                if (mBookItem != null && mBookItem.isJingPai()) {
                    if (QDReaderUserSetting.getInstance().getSettingScreenOrientation()
                            != Configuration.ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        QDReaderUserSetting.getInstance().setSettingScreenOrientation(Configuration.ORIENTATION_PORTRAIT);
                    }
                }
                if (mEngineView == null) {
                    createReaderEngineView();
                }
                // Unlike 622, case 623 calls initReaderEngineView every time, even when the engine
                // is already initialised.
                initReaderEngineView();
                if (!isRecord){
                    DataRecordUtils.reportPageData(this,true,false,mOpenTime);
                    isRecord = true;
                }
                beaconReport(true, "");
                if (QDBookManager.getInstance().isWholeSaleBookByQDBookId(mQDBookId)) {
                    checkFullBookBuyInfo();
                }
                AppMethodBeat.o(80448);
                return true;
            // reader init error
            case 624:
                QDToast.showAtCenter(QDReaderActivity.this, getString(R.string.init_textread_error), Toast.LENGTH_SHORT);
                AppMethodBeat.o(80448);
                return true;
            // hide welfare dialog
            case 1:
                // securityDismissDialog also skips a dialog whose context is destroyed.
                if (mWelfareResultDialog != null && mWelfareResultDialog.isShowing()) {
                    securityDismissDialog(mWelfareResultDialog);
                }
                break;
            // refresh book after login
            case 1027:
                reloadBook();
                AppMethodBeat.o(80448);
                return true;
            default:
                break;
        }
        AppMethodBeat.o(80448);
        return false;
    }


    /**
     * The order here matters. The handler and login presenter exist before init can post messages.
     * The root view is found before initLoadingBackground colours it. The download callback is
     * registered before init can start an update. init runs before handleSwitchMode, which needs
     * mQDBookId from the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(80449);
        // The open time feeds reportPageData in handleMessage. isRecord is reset so that report
        // fires once for this instance.
        mOpenTime = System.currentTimeMillis();
        isRecord = false;
        super.onCreate(savedInstanceState);
        QDReaderUserSetting.getInstance().init();
        Logger.e("BaseApplication", "QDReaderActivity onCreate");

        mInReaderIsLogin = QDUserManager.getInstance().isLogin();
        mHandler = new WeakReferenceHandler(this);
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.attach(this);
        // Registers for screenshot notifications, which reach onChangeScreenShot.
        ScreenShotObservable.getInstance().addObserver(this);
        QdReaderPluginManager.getInstance().setPlugin(new QdReaderPluginImpl());
        initFullScreen(getWindow().getDecorView());
        setContentView(R.layout.textread_activity_layout);
        mIntent = getIntent();
        mFrom = getIntent().getStringExtra("from");
        mRootView = (FrameLayout) findViewById(R.id.qd_reader_layoutRoot);
        mDrawerLayout = (CustomDrawerLayout) findViewById(R.id.id_drawer_layout);
        // The loading dialog stays up until message 622, onLoadingFinish or the youth block page
        // dismisses it.
        showLoadingDialog();

        // Saves the system screen-off timeout before any wake-lock setting overwrites it; onPause
        // writes it back.
        mSystemScreenLockTime = getScreenOffTime();
        initLoadingBackground();
        mDownloadCallback.regist(this);
        init();
        BusProvider.getInstance().register(this);
        mChargeReceiver = QDReChargeUtil.registerResultReceiver(this, onChargeReceiver);
        "OpenBook".equals(mIntent.getStringExtra("ShortCuts"));

        statisticReadExposure();
        AbnormalScreenUtil.checkAbnormalScreen();
        // A failure to start TTSService is logged and does not stop the screen from opening.
        try {
            startService(new Intent(this, TTSService.class));
        } catch (Exception e) {
            Logger.exception(e);
        }
        setWindowBackground();
        handleSwitchMode();
        // One receiver listens for both month-pay and quick-pay results and tells them apart by
        // action.
        PayNotifier.registerMonthPayResult(this, mPayResultReceiver);
        PayNotifier.registerQuickPayResult(this, mPayResultReceiver);
        ImgStrategyManager.getInstance().getConfig();


        // Location listener for the ad helper; onDestroy unregisters it.
        mLocationListener = new LocationHelper.SimpleLocationListener(this);
        LocationHelper.getInstance().register(this, mLocationListener);
        initScreenOrientation();
        // Lets a bridge event report that the membership dialog closed; see
        // registerMemberShipDialogEvent and handleCloseEvent.
        registerMemberShipDialogEvent();
        AppMethodBeat.o(80449);
    }

    /**
     * 精品作品如使用滚屏或上下翻页，改为左右翻页
     */
    private void handleSwitchMode() {
        AppMethodBeat.i(80450);
        if (QDBookManager.getInstance().isJingPaiBookByQDBookId(mQDBookId)) {
            int settingPageSwitch = QDReaderUserSetting.getInstance().getSettingPageSwitch();
            // For JingPai books, stored page-switch modes 4 and 6 are rewritten to 2 before the
            // engine reads them; other modes are kept.
            if (settingPageSwitch == 4 ||
                settingPageSwitch == 6) {
                QDReaderUserSetting.getInstance().setSettingPageSwitch(2);
            }
        }
        AppMethodBeat.o(80450);
    }

    /**
     * Reports the current reading settings once per open. The font size is sent as (size - 14) / 2
     * in integer math, e.g. 20 gives 3 and 15 gives 0. Any exception, such as a non-numeric Big5
     * setting, drops the whole report.
     */
    private void statisticReadExposure() {
        AppMethodBeat.i(80451);
        try {
            String font = QDReaderUserSetting.getInstance().getSettingFont();
            String fontSize = "" + (QDReaderUserSetting.getInstance().getSettingFontSize() - 14) / 2;
            // getSettingBig5 is a string; Integer.parseInt throws on a non-numeric value, and the
            // catch below drops the report.
            String fontChar = "" + ReadGlobalConfigDialog.getStatisticFontId(
                    Integer.parseInt(QDReaderUserSetting.getInstance().getSettingBig5()));
            String pageNight = "" + QDReaderUserSetting.getInstance().getSettingIsNight();
            String pageSwitch = "" + ReadGlobalConfigDialog.getStatisticEffectId(
                    QDReaderUserSetting.getInstance().getSettingPageSwitch());
            String color = "";
            // -1 means the background comes from the theme; the tag is "t" plus the theme
            // background id, or "t-1" when no theme background is set. Any other value is sent as
            // "t" plus the stored image id.
            if (QDReaderUserSetting.getInstance().getSettingBackImage() == -1) {
                color = ThemeManager.getInstance().getCurrentReaderBg() != null
                        ? "t" + ThemeManager.getInstance().getCurrentReaderBg().getReaderBgId() : "t-1";
            } else {
                color = "t" + QDReaderUserSetting.getInstance().getSettingBackImage();
            }
            TogetherStatistic.statisticRead("" + mQDBookId, font, fontSize, fontChar,
                    pageNight, pageSwitch, color);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppMethodBeat.o(80451);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        AppMethodBeat.i(80452);
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
        AppMethodBeat.o(80452);
    }

    public long getPositionBookid() {
        return mQDBookId;
    }

    /**
     * Saved reading position of the book, or -1 before the book is known.
     */
    public long getPositionChapterid() {
        if (mBookItem != null) {
            return mBookItem.Position;
        }
        return -1;
    }

    /**
     * The status bar is always set to full screen; immersive mode on the root view follows the
     * full-screen setting.
     */
    private void initFullScreen(View rootView) {
        AppMethodBeat.i(80453);
        StatusBarUtil.setFullScreen(this);
        FullScreenImmersiveUtil.setFullScreen(rootView, this, isFullScreen());
        AppMethodBeat.o(80453);
    }

    /**
     * With the orientation_follow preference on, the stored reader orientation takes the device's
     * current one; otherwise it is pinned to portrait. setDrawerLockMode, the gift entries and
     * message 623 read this stored value.
     */
    private void initScreenOrientation() {
        AppMethodBeat.i(80454);

        if (Hawk.get("orientation_follow", false)) {
            QDReaderUserSetting.getInstance().setSettingScreenOrientation(getResources().getConfiguration()
                    .orientation);
        } else {
            QDReaderUserSetting.getInstance().setSettingScreenOrientation(Configuration.ORIENTATION_PORTRAIT);
        }

        AppMethodBeat.o(80454);
    }

    /**
     * Loads the book named by the current intent. A locally stored book goes on to the chapter
     * checks, except a JingPai book while logged out, which sends 622 with arg1 401 and returns
     * before the group info request. An unknown book is fetched by getBookInfo. onCreate,
     * onNewIntent and reloadBook all call this.
     */
    private void init() {
        AppMethodBeat.i(80455);
        mIsInitEngine = false;
        // Loads typeface 1 on a pool thread so the main thread does not build it.
        QDThreadPool.getInstance(1).submit(new Runnable() {
            @Override
            public void run() {
                AppMethodBeat.i(80670);
                FontTypeUtil.getInstance().getTypeface(1);
                AppMethodBeat.o(80670);
            }
        });

        if (checkBookExists()) {
            // Checked after checkBookExists, which has already created the engine view; message
            // 622 with 401 then opens quick login and finishes.
            if (mBookItem != null && mBookItem.isJingPai() && !QDUserManager.getInstance().isLogin()) {
                Message message = new Message();
                message.what = 622;
                message.arg1 = 401;
                mHandler.sendMessage(message);
                AppMethodBeat.o(80455);
                return;
            }
            checkChaptersExists();
            initReadTimeReward();
        } else {
            getBookInfo();
        }
        getBookFriendGroupInfo();
        AppMethodBeat.o(80455);
    }

    /**
     * Builds the drawer the first time it has a book: directory and bookmark pages in a pager with
     * themed tabs, the sort toggle and a drawer listener. Later calls only refresh the directory
     * for mQDBookId. Without a book it does nothing.
     */
    private void initDrawer() {
        AppMethodBeat.i(80456);
        if (mBookItem == null) {
            AppMethodBeat.o(80456);
            return;
        }
        if (null != mDrawerView && null != mDirectoryView) {
            mDirectoryView.setRefresh(mQDBookId);
            AppMethodBeat.o(80456);
            return;
        }
        mDrawerView = findViewById(R.id.id_drawer);

        if (null == mDirectoryView) {
            mDirectoryView = new ReaderDirectoryView(this, mQDBookId, true);
            mDirectoryView.setReaderOnClickCallback(mQDReaderOnClickCallback);
        }

        // The decor view is passed only so the inflater can apply layout params; attachToRoot is
        // false, and the pager adds the view later.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_reader_directory_bookmark, (ViewGroup) getWindow().getDecorView(), false);
        sortLayout = (LinearLayout) linearLayout.findViewById(R.id.sort_layout);
        bookName = (TextView) linearLayout.findViewById(R.id.bookname);
        sortImg = (ImageView) linearLayout.findViewById(R.id.sort_img);
        sortImg.setImageResource(R.drawable.icon_rank_last);
        sortText = (TextView) linearLayout.findViewById(R.id.sort_text);
        ViewGroup.LayoutParams matchParent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.addView(mDirectoryView, matchParent);

        mBookmarkView = new ReaderBookmarkView(this, mQDBookId);
        // A bookmark tap reuses the engine's new-intent path: a same-book intent carrying
        // GoToPosition moves the reader without restarting the activity.
        mBookmarkView.setOnBookmarkItemClickListener((bookmarkId, position) -> {
            AppMethodBeat.i(80593);
            closeDrawer();
            // 关闭抽屉的时候还要做页面跳转
            Intent intent = new Intent(QDReaderActivity.this, QDReaderActivity.class);
            intent.putExtra("QDBookId", mQDBookId);
            intent.putExtra("GoToPosition", position);
            mEngineView.onNewIntent(intent);
            AppMethodBeat.o(80593);
        });

        mViewPagerIndicator = (SimpleTextTabLayout) findViewById(R.id.mPagerIndicator);
        mViewPager = (QDViewPager) findViewById(R.id.viewpager);
        mViews.add(new InnerViewPagerAdapter.ViewWrapper(linearLayout, getString(R.string.mulu)));
        mViews.add(new InnerViewPagerAdapter.ViewWrapper(mBookmarkView, getString(R.string.shuqian)));
        mViewPager.setAdapter(new InnerViewPagerAdapter(mViews));
        mViewPagerIndicator.setupWithViewPager(mViewPager);
        // The tabs that setupWithViewPager creates are replaced with custom tabs coloured by the
        // theme's primary1.
        mViewPagerIndicator.removeAllTabs();
        String primary1 = ThemeManager.getInstance().getCurrentTheme(getApplicationContext()).primary1;
        mViewPagerIndicator.addTab(mViewPagerIndicator.newCustomTab(getString(R.string.mulu), Color.parseColor(primary1)));
        mViewPagerIndicator.addTab(mViewPagerIndicator.newCustomTab(getString(R.string.shuqian), Color.parseColor(primary1)));

        // Each tap flips the directory order; the icon and label then follow the order the
        // directory reports.
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethodBeat.i(80624);
                mDirectoryView.changeSort();
                if(mDirectoryView.getIsDesc()){
                    sortImg.setImageResource(R.drawable.icon_rank_first);
                    sortText.setText(R.string.daoxu);
                }else{
                    sortImg.setImageResource(R.drawable.icon_rank_last);
                    sortText.setText(R.string.zhengxu);
                }
                AppMethodBeat.o(80624);
            }
        });
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                AppMethodBeat.i(80666);
                if(mViewPagerIndicator != null) {
                    mViewPagerIndicator.reInit();
                }
                AppMethodBeat.o(80666);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                AppMethodBeat.i(80667);
                if (mBookItem != null) {
                    bookName.setText(mBookItem.BookName);
                }
                // On each opening the directory reloads its reading marker and the bookmarks
                // reload; isFullyOpened tracks whether the drawer is open.
                if (drawerView != null){
                    mDirectoryView.refreshReadingViewWithCache();
                }
                mDrawerLayout.isFullyOpened = true;
                if (mBookmarkView != null) {
                    mBookmarkView.refreshBookmark();
                }
                AppMethodBeat.o(80667);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                AppMethodBeat.i(80668);
                mDrawerLayout.isFullyOpened = false;
                AppMethodBeat.o(80668);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        setDrawerLockMode();
        AppMethodBeat.o(80456);
    }

    /**
     * The drawer can be swiped open only when the stored orientation is portrait; otherwise it
     * stays locked closed. It needs mDrawerView from initDrawer and is called again after
     * rotation.
     */
    private void setDrawerLockMode() {
        AppMethodBeat.i(80457);
        if (mDrawerLayout != null && mDrawerView != null) {
            if (QDReaderUserSetting.getInstance().getSettingScreenOrientation()
                    == Configuration.ORIENTATION_PORTRAIT) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }
        AppMethodBeat.o(80457);
    }

    /**
     * Colours the root view with the reading background while the engine loads. In night mode
     * read_bg_1 is used. Otherwise the stored image id picks a colour or drawable, -999 uses the
     * stored custom colour, and any other id falls back to read_bg_0. Reader event 130 calls it
     * again.
     */
    private void initLoadingBackground() {
        AppMethodBeat.i(80458);
        if(QDReaderUserSetting.getInstance().getSettingIsNight() == 1) {
            int background = getResources().getColor(R.color.read_font_content_night);
            background = getResources().getColor(R.color.read_bg_1);
            mRootView.setBackgroundColor(background);
        } else {
            int id = QDReaderUserSetting.getInstance().getSettingBackImage();
            try {
                switch (id) {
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
                    // custom background color
                    case -999:
                        mRootView.setBackgroundColor(QDReaderUserSetting.getInstance().getSettingBackColor());
                        break;
                    default:
                        mRootView.setBackgroundResource(R.color.read_bg_0);
                        break;
                }
            } catch (OutOfMemoryError e){
                Logger.exception(e);
            }
        }
        AppMethodBeat.o(80458);
    }

    /**
     * Once loading finishes, the root background becomes fully transparent under the engine's
     * pages. In scroll-flip mode, and when there is no engine view, the colour stays.
     */
    private void clearLoadingBackground() {
        AppMethodBeat.i(80459);
        if (null != mEngineView && !mEngineView.isScrollFlipView()) {
            mRootView.setBackgroundColor(Color.parseColor("#00000000"));
        }
        AppMethodBeat.o(80459);
    }

    /**
     * Lets the engine ask the activity for the add-to-shelf prompt; the result tells the engine
     * whether a prompt was shown.
     */
    private class QDRedirectListener implements IReaderEngineRedirectListener {

        @Override
        public boolean showAddShelfDialog(long bookId) {
            AppMethodBeat.i(80420);
            boolean booleanvalue = QDReaderActivity.this.showAddShelfDialog(bookId);
            AppMethodBeat.o(80420);
            return booleanvalue;
        }

    }


    /**
     * Finds mBookItem from the intent: BookId is used when present, QDBookId otherwise. On
     * success, both ids are rewritten from the book, it is added to the browse history, and the
     * engine view is either created or handed the new book. It returns false when the book is not
     * stored locally, and init then fetches it.
     */
    private boolean checkBookExists() {
        AppMethodBeat.i(80460);
        mBookId = mIntent.getLongExtra("BookId", -1);
        mQDBookId = mIntent.getLongExtra("QDBookId", -1);
        if (mBookId == -1) {
            mBookItem = QDBookManager.getInstance().getBookByQDBookId(mQDBookId);
            if (mBookItem != null) {
                mBookId = mBookItem.BookId;
            }
        } else {
            mBookItem = QDBookManager.getInstance().getBookById(mBookId);
        }

        if (mBookItem == null) {
            AppMethodBeat.o(80460);
            return false;
        }

        // An offline book still opens; the toast only warns.
        if (mBookItem.isOffline()) {
            QDToast.showAtCenter(this, R.string.book_offline_toast2, Toast.LENGTH_SHORT);
        }
        mIsJingPaiItem = mBookItem.isJingPai();

        TBBrowserHistoryBook.addBookToBrowserHistory(mBookItem);

        mQDBookId = mBookItem.QDBookId;
        mBookId = mBookItem.BookId;

        if (mEngineView == null) {
            createReaderEngineView();
        } else {
            mEngineView.setBookItem(mBookItem);
        }
        AppMethodBeat.o(80460);
        return true;
    }

    /**
     * Decides how chapters reach the engine. JingPai books, and non-qd books with a BookId, send
     * 623 at once. For qd books the stored list is read on a pool thread: an empty list starts a
     * full update, whose finish reaches updateListFinish; otherwise 623 goes out and an
     * incremental update follows. That update runs at once if the saved position is the last
     * chapter, and after two seconds otherwise.
     */
    private void checkChaptersExists() {
        AppMethodBeat.i(80461);
        if (mBookItem == null) {
            AppMethodBeat.o(80461);
            return;
        }

        if (mBookItem.QDBookId > 0 && mBookItem.isJingPai()) {
            // JingPai books do not load a chapter list here.
            mHandler.sendEmptyMessage(623);
        } else if (mBookItem.QDBookId > 0 && "qd".equalsIgnoreCase(mBookItem.Type)) {
            ThreadPool.getInstance(0).submit(new Runnable() {
                @Override
                public void run() {
                    AppMethodBeat.i(80633);
                    ArrayList<ChapterItem> chapterItems = QDChapterManager.getInstance(mQDBookId, true).getChapterList();
                    if (chapterItems == null || chapterItems.size() == 0) {
                        // Written on the pool thread; updateListFinish reads it when the full
                        // update ends and sends 623 only while it is false.
                        mHasChapters = false;
                        QDLog.d("getChapterList Log", "没有章节列表, 全量更新");
                        // The download manager is called back on the handler, not on the pool
                        // thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                AppMethodBeat.i(80421);
                                QDBookDownloadManager.getInstance().updateBook(mQDBookId, true, true);
                                AppMethodBeat.o(80421);
                            }
                        });

                    } else {
                        mHasChapters = true;
                        mHandler.sendEmptyMessage(623);
                        if (checkChapterPosition()) {
                            QDLog.d("getChapterList Log", "有章节列表, 并当前是最后一章, 立即增量更新");
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AppMethodBeat.i(80390);
                                    // Skipped if the engine view was removed while the update
                                    // waited.
                                    if (mEngineView != null) {
                                        QDBookDownloadManager.getInstance().updateBook(mQDBookId, false, false);
                                    }
                                    AppMethodBeat.o(80390);
                                }
                            });
                        } else {
                            QDLog.d("getChapterList Log", "有章节列表, 不是最后一章, 2秒后增量更新");
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AppMethodBeat.i(80408);
                                    if (mEngineView != null) {
                                        QDBookDownloadManager.getInstance().updateBook(mQDBookId, false, false);
                                    }
                                    AppMethodBeat.o(80408);
                                }
                            }, 2000);
                        }

                    }
                    AppMethodBeat.o(80633);
                }
            });
        } else if (mBookItem.BookId > 0) {
            mHandler.sendEmptyMessage(623);
        }
        AppMethodBeat.o(80461);
    }

    /**
     * True when the saved reading position equals the id of the last chapter in the stored list,
     * e.g. position 9001 in a list that ends with chapter 9001. An empty list or no book gives
     * false.
     */
    private boolean checkChapterPosition() {
        AppMethodBeat.i(80462);
        boolean booleanvalue = false;
        ArrayList<ChapterItem> chapterItems = QDChapterManager.getInstance(mQDBookId, true).getChapterList();
        if (chapterItems != null && chapterItems.size() > 0) {
            int chapterSize = chapterItems.size();
            if (mBookItem != null && mBookItem.Position == chapterItems.get(chapterSize - 1).ChapterId) {
                booleanvalue = true;
            }
        }
        AppMethodBeat.o(80462);
        return booleanvalue;
    }

    /**
     * Same test as checkChapterPosition: true only when the saved position is the id of the last
     * stored chapter.
     */
    private boolean checkChapterItemExist() {
        AppMethodBeat.i(80463);
        boolean booleanvalue = false;
        ArrayList<ChapterItem> chapterItems = QDChapterManager.getInstance(mQDBookId, true).getChapterList();
        if (chapterItems != null && chapterItems.size() > 0) {
            int chapterSize = chapterItems.size();
            if (mBookItem != null && mBookItem.Position == chapterItems.get(chapterSize - 1).ChapterId) {
                booleanvalue = true;
            }
        }
        AppMethodBeat.o(80463);
        return booleanvalue;
    }

    /**
     * Requests the book-friend group settings, tagged with this activity's string. On success
     * createBookFriendGroupInfo stores them; parse errors are printed and request errors have no
     * handler.
     */
    private void getBookFriendGroupInfo() {
        AppMethodBeat.i(80464);
        String url = BookApi.getFriendGroupInfo(mQDBookId);
        QDHttpClient clientBuilder = new QDHttpClient.Builder().build();
        clientBuilder.get(this.toString(), url, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp reps) {
                AppMethodBeat.i(80368);
                JSONObject json = reps.getJson();
                if (json != null) {
                    try {
                        createBookFriendGroupInfo(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                AppMethodBeat.o(80368);
            }

            @Override
            public void onError(QDHttpResp reps) {

            }
        });
        AppMethodBeat.o(80464);
    }

    /**
     * Fetches the book when it is not stored locally. beforeSuccess parses the body:
     * createBookInfo sends 621 or a 622 error, a missing JSON body gives 622 with -20002, and a
     * parse exception gives -20007. A failed request sends 622 with the error text and the
     * response code in arg1. onSuccess adds nothing.
     */
    private void getBookInfo() {
        AppMethodBeat.i(80465);
        String bookUrl = BookApi.getBookInfoUrl(mQDBookId);

        QDHttpClient clientBuilder = new QDHttpClient.Builder().build();
        clientBuilder.get(this.toString(), bookUrl, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp reps) {
            }

            @Override
            public void onError(QDHttpResp reps) {
                AppMethodBeat.i(80403);
                Message msg = new Message();
                msg.what = 622;
                msg.obj = reps.getErrorMessage();
                msg.arg1 = reps.getCode();
                mHandler.sendMessage(msg);
                AppMethodBeat.o(80403);
            }

            @Override
            public void beforeSuccess(QDHttpResp reps) {
                AppMethodBeat.i(80402);
                JSONObject json = reps.getJson();
                if (json != null) {
                    try {
                        createBookInfo(json);
                    } catch (Exception e) {
                        Logger.exception(e);
                        Message msg = new Message();
                        msg.what = 622;
                        msg.obj = getString(R.string.dakaishujishibai_qingchongshi) + "(-20007)";
                        msg.arg1 = -20007;
                        mHandler.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = 622;
                    msg.obj = getString(R.string.dakaishujishibai_qingchongshi) + "(-20002)";
                    msg.arg1 = -20002;
                    mHandler.sendMessage(msg);
                }
                AppMethodBeat.o(80402);
            }
        });
        AppMethodBeat.o(80465);
    }



    /**
     * Stores group info only when the body code is 0, data exists, and the QQ or WeChat display
     * flag is 1. A missing key makes getInt or getString throw, and then nothing is stored.
     */
    private void createBookFriendGroupInfo(JSONObject json) {
        AppMethodBeat.i(80466);
        if (json == null || json.optInt("code") != 0) {
            AppMethodBeat.o(80466);
            return;
        }
        JSONObject infoJson = json.optJSONObject("data");
        if (infoJson == null) {
            AppMethodBeat.o(80466);
            return;
        }
        try {
            BookFriendGroupInfo groupInfo = new BookFriendGroupInfo();
            groupInfo.setIsShowQQGroup(infoJson.getInt("isShowQQGroup"));
            groupInfo.setIsShowWechatGroup(infoJson.getInt("isShowWechatGroup"));
            groupInfo.setKey(infoJson.getString("keyForAndroid"));
            groupInfo.setQqGroupNumber(infoJson.getString("qqGroupNumber"));
            groupInfo.setTitle(infoJson.getString("title"));

            if (groupInfo.getIsShowQQGroup() == 1 || groupInfo.getIsShowWechatGroup() == 1) {
                QDBookManager.getInstance().addBookFriendGroupInfo(mQDBookId, groupInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(80466);
    }

    /**
     * Builds a BookItem from a book-info response, saves it, and sends 621. Each failure sends 622
     * with a retry text ending in a code: a bad code or null body, missing data (-20002), a failed
     * shelf save (-20004) or a failed chapter save (-20070). A JingPai book while logged out sends
     * 401 instead. For other books, chapters and volumes are saved only when Chapters is
     * non-empty.
     */
    private void createBookInfo(JSONObject json) {
        AppMethodBeat.i(80467);

        if (json == null || json.optInt("code") != 0) {
            Message msg = new Message();
            msg.what = 622;
            int code = 0;
            if (json == null) {
                code = -20002;
            } else {
                code = json.optInt("code");
            }
            msg.obj = getString(R.string.dakaishujishibai_qingchongshi) + "(" + code + ")";
            // arg1 stays -20002 while the text shows the server's own code, e.g. body code 5 shows
            // "(5)" but arg1 is -20002.
            msg.arg1 = -20002;
            mHandler.sendMessage(msg);
            AppMethodBeat.o(80467);
            return;
        }

        JSONObject bookItemJson = json.optJSONObject("data");
        if (bookItemJson == null) {
            Message msg = new Message();
            msg.what = 622;
            msg.obj = getString(R.string.dakaishujishibai_qingchongshi) + "(-20002)";
            msg.arg1 = -20002;
            mHandler.sendMessage(msg);
            AppMethodBeat.o(80467);
            return;
        }

        BookItem bookItem = new BookItem(bookItemJson);
        // Checked before the book is saved, so a logged-out JingPai open stores nothing.
        if (bookItem.isJingPai() && !QDUserManager.getInstance().isLogin()) {
            Message msg = new Message();
            msg.what = 622;
            msg.arg1 = 401;
            mHandler.sendMessage(msg);
            AppMethodBeat.o(80467);
            return;
        }

        // AddBook runs before mBookItem is assigned, so a failed save leaves mBookItem as it was.
        if (!QDBookManager.getInstance().AddBook(bookItem, true, null)) {
            Message msg = new Message();
            msg.what = 622;
            msg.obj = getString(R.string.dakaishujishibai_qingchongshi) + "(-20004)";
            msg.arg1 = -20004;
            mHandler.sendMessage(msg);
            AppMethodBeat.o(80467);
            return;
        }

        mBookItem = bookItem;
        TBBrowserHistoryBook.addBookToBrowserHistory(mBookItem);

        if (!bookItem.isJingPai()) {
            ArrayList<ChapterItem> chapters = new ArrayList<ChapterItem>();
            ArrayList<VolumeItem> volumes = new ArrayList<VolumeItem>();

            JSONArray chapterArray = bookItemJson.optJSONArray("Chapters");
            if (chapterArray != null && chapterArray.length() > 0) {
                for (int i = 0; i < chapterArray.length(); i++) {
                    ChapterItem chapterItem = new ChapterItem((JSONObject) chapterArray.opt(i));
                    chapters.add(chapterItem);
                }

                JSONArray volumeArray = bookItemJson.optJSONArray("Volumes");
                if (volumeArray != null) {
                    for (int i = 0; i < volumeArray.length(); i++) {
                        VolumeItem volumeItem = new VolumeItem(volumeArray.optJSONObject(i));
                        volumes.add(volumeItem);
                    }
                }

                // Any non-zero return from addChapterList counts as failure and stops before 621
                // is sent.
                if (QDChapterManager.getInstance(mQDBookId, true).addChapterList(chapters, volumes) != 0) {
                    Message msg = new Message();
                    msg.what = 622;
                    msg.obj = getString(R.string.dakaishujishibai_qingchongshi) + "(-20070)";
                    msg.arg1 = -20070;
                    mHandler.sendMessage(msg);
                    AppMethodBeat.o(80467);
                    return;
                }
            }
        }

        // 621 makes handleMessage build the engine view if needed and run checkChaptersExists for
        // the new book.
        mHandler.sendEmptyMessage(621);
        initReadTimeReward();
        AppMethodBeat.o(80467);
    }

    /**
     * Creates the engine view for mBookItem and wires its callbacks for loading, the shelf
     * redirect, menu display and the auto-scroll menu. The view is only configured here;
     * initReaderEngineView adds it to the root and starts it. Each call also builds a new
     * recommendation manager, while the bind-phone delegate is created once.
     */
    private void createReaderEngineView() {
        AppMethodBeat.i(80468);
        initRecommendDialogManager();
        mEngineView = new QDSuperEngineView(this, mBookItem);
        mEngineView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mEngineView.setOnLoadingFinishListener(new QDLoadingFinishListener());
        mEngineView.setRedirectListener(new QDRedirectListener());

        String algInfo = mIntent.getStringExtra("AlgInfo");
        mEngineView.setAlgInfo(algInfo);
        mEngineView.setRootView(mRootView);
        // Passes the last battery reading from mBatInfoReceiver so the first page can draw it.
        mEngineView.setBatteryPercent(mBatteryPercent, mIsCharging);

        ((QDSuperEngineView)mEngineView).setOnMenuShowListener(new QDSuperEngineView.OnMenuShowListener() {
            @Override
            public void onMenuShow(View menuView, boolean isShow) {
                AppMethodBeat.i(80369);
                // Only the reader menu type gets the one-time feature card.
                if(menuView instanceof QDSuperReaderMenu2) {
                    mQDSuperReaderMenu2 = (QDSuperReaderMenu2) menuView;
                    showPopWindow(mQDSuperReaderMenu2);

                }
                AppMethodBeat.o(80369);
            }

            @Override
            public Dialog getAutoScrollMenu() {
                AppMethodBeat.i(80370);
                AutoScrollSettingDialog dialog = new AutoScrollSettingDialog(QDReaderActivity.this);
                AppMethodBeat.o(80370);
                return dialog;
            }
        });

        // The bind-phone delegate starts listening here; onResume consumes a bind success and
        // stops listening.
        if (null == bindPhoneDelegate) {
            bindPhoneDelegate = new BindPhoneDelegate();
            bindPhoneDelegate.listen();
        }
        AppMethodBeat.o(80468);
    }

    /**
     * Shows the new-feature card over the reader menu the first time the menu opens; a tap on the
     * card closes it. The shown flag is stored before the card shows, so it is offered once.
     */
    private void showPopWindow(QDSuperReaderMenu2 menu) {
        // Nothing shows while finishing, or once the feature-card flag is stored.
        if (isFinishing() || SPUtil.getInstance().getBoolean("com.welvitec.app.showFeaturePop", false)) {
            return;
        }
        SPUtil.getInstance().put("com.welvitec.app.showFeaturePop", true);
        View contentView = initPopWindowViewNew();
        final QDPopupWindow popupWindow = new QDPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable plus outside touch lets taps outside the card close the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        contentView.setOnClickListener(v -> ViewUtil.dismissPopWindow(popupWindow));
        // Posted so it runs after the menu is laid out, and skipped if the activity started
        // finishing in the meantime; a failure to show is logged. The flag stored above already
        // counts the card as offered.
        menu.post(() -> {
            try {
                if (!isFinishing()) {
                    popupWindow.showAtLocation(menu, android.view.Gravity.CENTER, 0, 0);
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        });
    }

    /**
     * Builds the feature card: a themed background, a title whose characters 3 to 5 are drawn at
     * 16 dp (span 3 to 6, end exclusive), and three lines whose first four characters are drawn at
     * 16 dp. It is inflated against the reader menu only for layout params.
     */
    private View initPopWindowViewNew() {
        AppMethodBeat.i(80469);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        int layoutid = R.layout.pop_auto_scroll_remind;

        View contentView = layoutInflater.inflate(layoutid, mQDSuperReaderMenu2, false);

        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_pop_title);
        TextView tvAutoScroll = (TextView) contentView.findViewById(R.id.tv_pop_auto_scroll);
        TextView landscape = (TextView) contentView.findViewById(R.id.tv_landscape);
        TextView multiTouchText = (TextView) contentView.findViewById(R.id.tv_pop_bookmark);
        String color = ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance().getApplicationContext()).primary1;

        View relativeLayout = contentView.findViewById(R.id.pop_bg_all);
        relativeLayout.setBackgroundColor(Color.parseColor(color));

        QDSpannableStringBuilder title = new QDSpannableStringBuilder();
        title.setText("红袖上新功能啦！")
                .addSpan(new AbsoluteSizeSpan(DpUtil.dp2px(16), false), 3, 6);
        tvTitle.setText(title);

        QDSpannableStringBuilder multiTouch = new QDSpannableStringBuilder();
        multiTouch.setText("横屏阅读，自由切换")
        .addSpan(new AbsoluteSizeSpan(DpUtil.dp2px(16), false), 0, 4);
        landscape.setText(multiTouch);

        QDSpannableStringBuilder autoScroll = new QDSpannableStringBuilder();
        autoScroll.setText("自动阅读，体验更棒")
                .addSpan(new AbsoluteSizeSpan(DpUtil.dp2px(16), false), 0, 4);
        tvAutoScroll.setText(autoScroll);

        QDSpannableStringBuilder bookmark = new QDSpannableStringBuilder();
        bookmark.setText("添加书签，标记精彩")
                .addSpan(new AbsoluteSizeSpan(DpUtil.dp2px(16), false), 0, 4);
        multiTouchText.setText(bookmark);
        AppMethodBeat.o(80469);
        return contentView;
    }

    /**
     * Two-line variant of the feature card with the same span sizes and no themed background;
     * showPopWindow uses initPopWindowViewNew.
     */
    private View initPopWindowViewOld() {
        AppMethodBeat.i(80470);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        int layoutid = R.layout.pop_auto_scroll_remind_old;
        View contentView = layoutInflater.inflate(layoutid, mQDSuperReaderMenu2, false);

        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_pop_title);
        TextView landscape = (TextView) contentView.findViewById(R.id.tv_landscape);

        QDSpannableStringBuilder title = new QDSpannableStringBuilder();
        title.setText("红袖上新功能啦！")
                .addSpan(new AbsoluteSizeSpan(DpUtil.dp2px(16), false), 3, 6);
        tvTitle.setText(title);

        QDSpannableStringBuilder multiTouch = new QDSpannableStringBuilder();
        multiTouch.setText("横屏阅读，自由切换")
                .addSpan(new AbsoluteSizeSpan(DpUtil.dp2px(16), false), 0, 4);
        landscape.setText(multiTouch);
        AppMethodBeat.o(80470);
        return contentView;
    }

    /**
     * Marks the menu's listen button as active when TTS is speaking (mIsSpeak 1) and the last TTS
     * book is unset (0) or this book. For JingPai books the listen text and icons are also dimmed
     * to 30% alpha. A null menu is ignored.
     */
    private void changeListenStatus(QDSuperReaderMenu2 qdSuperReaderMenu) {
        AppMethodBeat.i(80471);
        if (qdSuperReaderMenu != null) {

            // 是否开启了朗读
            qdSuperReaderMenu.changeListenStatus(TTSController.mIsSpeak == 1 && (TTSCatalogActivity.mLastBookId == 0 || (mQDBookId == TTSCatalogActivity.mLastBookId)));

            // The icon views are looked up by id and each may be absent from the menu layout, so
            // every one is null-checked.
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
        // Clearing the root first means the engine view added below is its only child.
        mRootView.removeAllViews();
        if (mEngineView != null) {
            mEngineView.setIntent(mIntent);
            mEngineView.init();
            mEngineView.onStart();
            mIsInitEngine = true;
        }
        mRootView.addView(mEngineView);
        // The drawer needs the book and is built after the engine view is attached; later calls
        // only refresh it.
        initDrawer();
        AppMethodBeat.o(80472);
    }

    /**
     * Destroys the current engine view and empties the root; mEngineView stays null until
     * createReaderEngineView runs again.
     */
    private void removeEngineView() {
        AppMethodBeat.i(80473);
        if (mEngineView != null) {
            mEngineView.onDestroy();
            mEngineView = null;
        }

        mRootView.removeAllViews();
        AppMethodBeat.o(80473);
    }


    /**
     * Does nothing until initDrawer has found the drawer view.
     */
    private void openDrawer() {
        AppMethodBeat.i(80474);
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

    /**
     * Restarts what onPause stopped: the battery receiver, the engine view, read-time recording
     * and wake-lock handling. It then refreshes the menu and records this book as the one to
     * restore, as /book/<id>/0. Most of this runs only when checkSDCard passes; otherwise that
     * check finishes the activity. Any exception is printed and swallowed.
     */
    @Override
    protected void onResume() {
        AppMethodBeat.i(80476);
        super.onResume();
        isOnResume = true;
        try {
            mStartReadTime = System.currentTimeMillis();
            // After a pause, the read-time recommendation is re-armed.
            if (mHasPause) {
                if (mRecommendDialogManager != null)
                    mRecommendDialogManager.readRecommendOnReadTime();
            }

            EyeService.openFilter();
            Logger.e("BaseApplication", "QDReaderActivity onResume");
            // When not isKitKat and some dialog was up, the engine restores full screen on resume;
            // isInteractionDialogShow is also checked.
            if (!DeviceUtil.isKitKat() && (isInteractionDialogShow() || isOrderDialogShow() || isParaCommentDialogShow() || mIsDialogShow)) {
                if (mEngineView != null) {
                    mEngineView.setResumeFullScreen(true);
                }
                mIsDialogShow = false;
            }

            if (mWelfareDialog != null) {
                mWelfareDialog.onResume();
            }
            // Cleared only after the recommendation check above has read it.
            mHasPause = false;
            mResumeTIme = System.currentTimeMillis();

            if (checkSDCard()) {
                // A stored timeout of 0 means the earlier read failed, so it is read again.
                if (mSystemScreenLockTime == 0) {
                    mSystemScreenLockTime = getScreenOffTime();
                }
                initSettingWakeLock(QDReaderUserSetting.getInstance().getSettingWakeLock());
                regReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                if (mEngineView != null) {
                    mEngineView.onResume();
                    // Runs one second later on the UI thread and reads mCurrentChapterId at that
                    // moment, not when it was posted.
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppMethodBeat.i(80397);
                            checkPreMember(mCurrentChapterId);
                            AppMethodBeat.o(80397);
                        }
                    }, 1000);
                }
                if (mReadTimeSDK != null) {
                    Logger.d("QDReaderActivity", "mReadTimeSDK startRecord!!!");
                    mReadTimeSDK.startRecord();
                    if(mBookItem != null) {
                        // The unlock status of the current chapter is fetched again each time
                        // recording resumes.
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

                // Lets ActionCall go on with a chain paused on its condition, such as the login
                // checks in goToDecorateReader and reader event 184.
                ActionCall.getInstance().continueGo();
                if (bindPhoneDelegate != null) {
                    // If a phone was bound while the delegate listened, the comment send page
                    // opens; the delegate stops listening either way.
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

    /**
     * Shows the daily sign-in dialog when it has not been shown today and both the device and the
     * stored orientation are portrait. If WelfareStrategy asks for the login dialog, it shows at
     * once. Otherwise the welfare status is fetched and the dialog shows when getShowCheckInDialog
     * is 1. switchOrientationLock runs on each path, before the fetch or when the dialog is
     * dismissed.
     */
    private void showDailySignDialog() {
        AppMethodBeat.i(80477);
        if (SignDialog.isToDayShow()) {
            switchOrientationLock();

            AppMethodBeat.o(80477);
            return;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && QDReaderUserSetting.getInstance().getSettingScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            // In this branch switchOrientationLock runs only when the dialog is dismissed.
            if (WelfareStrategy.isShowLoginDialog()) {
                TogetherStatistic.statisticSignIn();
                mDailySignDialog = SignManager.getInstance().showSigninDialog(getSupportFragmentManager(), 0, false);
                mDailySignDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        AppMethodBeat.i(80367);
                        switchOrientationLock();
                        AppMethodBeat.o(80367);
                    }
                });
                AppMethodBeat.o(80477);
                return;
            }

            switchOrientationLock();
            // The status request runs on the io scheduler and its answer is handled on the main
            // thread.
            WelfareStrategy.getWelfareStatusFlowable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber<ServerResponse<WelfareStatusObject>>() {

                        @Override
                        public void onNext(ServerResponse<WelfareStatusObject> serverResponse) {
                            AppMethodBeat.i(80404);
                            if (WelfareState.getInstance().getShowCheckInDialog() == 1) {
                                TogetherStatistic.statisticSignIn();
                                mDailySignDialog = SignManager.getInstance().showSigninDialog(getSupportFragmentManager(), 0, false);
                                mDailySignDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        AppMethodBeat.i(80413);
                                        switchOrientationLock();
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

    /**
     * Posts the reward request to run three seconds later; a null runnable or handler is ignored.
     */
    private void execRechargePending(Runnable pay) {
        AppMethodBeat.i(80478);

        if (pay != null && mHandler != null) {
            mHandler.postDelayed(pay, 3000);
        }

        AppMethodBeat.o(80478);
    }

    /**
     * Saves the last book as "id,name,flag", requests portrait, turns off the eye filter and
     * undoes what onResume set up: the system screen-off time, the battery receiver, the engine's
     * resumed state and read-time recording, whose data is uploaded. Exceptions are printed and
     * swallowed.
     */
    @Override
    protected void onPause() {
        AppMethodBeat.i(80479);
        super.onPause();
        isOnResume = false;
        try {
            if (mRecommendDialogManager != null) {
                mRecommendDialogManager.readRecommendOnReadTimeSaveReadTime(mStartReadTime);
            }

            if (mBookItem != null) {
                String bookName = mBookItem.BookName;
                String isJingPai = mBookItem.isJingPai() ? "1" : "0";
                // E.g. "42,SomeTitle,1" for a JingPai book with id 42; the flag is "0" for other
                // books.
                QDConfig.getInstance().SetSetting("last_reader_book_", mQDBookId + "," + bookName + "," + (isJingPai));
            }
            // Configuration.ORIENTATION_PORTRAIT is 1, the same value as
            // ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, so this requests portrait.
            setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
            EyeService.closeFilter();
            mHasPause = true;
            if (checkSDCard()) {
                setScreenOffTime(mSystemScreenLockTime);
                unRegReceiver(mBatInfoReceiver);
                if (mEngineView != null) {
                    mEngineView.onPause();
                }
                // Recording stops only when the engine view exists, and each stop uploads the
                // collected data and schedules the welfare mission.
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

    /**
     * Uploads the recorder's data for the current user on a pool thread; onPause and
     * doOnChapterChange call it.
     */
    private void reportReadTimeData() {
        AppMethodBeat.i(80480);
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
        // The engine view follows the activity's start and stop when it exists.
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
        if (mEngineView != null && mEngineView.getController() != null && mEngineView.getController().getCurrentPage() != null) {
            QDRichPageType type = mEngineView.getController().getCurrentPage().getPageType();
            if (QDRichPageType.PAGE_TYPE_COPYRIGHT == type) {
                TogetherStatistic.statisticReaderOut("readercopyright");
            } else if (QDRichPageType.PAGE_TYPE_CONTENT == type) {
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

    /**
     * Undoes onCreate's setup: the screenshot observer, recommendation timer, charge receiver,
     * welfare dialog, engine view, download callback, handler queue and bus registration. It saves
     * the last read time, and after super.onDestroy clears VIP flags, unhooks login, location and
     * ad helpers, clears the book and chapter managers and resends the reader background.
     */
    @Override
    protected void onDestroy() {
        AppMethodBeat.i(80484);
        ScreenShotObservable.getInstance().deleteObserver(this);
        if (mRecommendDialogManager != null) {
            mRecommendDialogManager.removeReadRecommendOnTimeRunnable();
        }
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
        mDownloadCallback.unRegist(this);
        // Drops queued load messages and delayed runnables so none run after destruction.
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
        // Clears the shared book manager and this book's chapter manager.
        QDBookManager.getInstance().clear();
        QDChapterManager.getInstance(mQDBookId).clear();

        ThemeManager.getInstance().sendReaderBg();
        AppMethodBeat.o(80484);
    }

    /**
     * With orientation_follow on, stores the new orientation, lets the engine lay out again,
     * closes every popup and dialog and re-checks the drawer lock. mHasConfigurationChanged then
     * keeps keys away from the engine until the next key-up. With follow-system dark mode, a
     * change in the night bits switches the menu's background.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AppMethodBeat.i(80485);
        // Without this preference the stored orientation stays portrait and only the dark-mode
        // branch below can act.
        if (Hawk.get("orientation_follow", false)) {
            QDReaderUserSetting.getInstance().setSettingScreenOrientation(newConfig.orientation);
            if (mEngineView != null) {
                mEngineView.setCanReInit(true);
                mEngineView.onConfigurationChanged();
            }
            try {
                closeAll();
                setDrawerLockMode();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            QDLog.e("reader", "onConfigurationChanged: ");
            mHasConfigurationChanged = true;
        }

        if (ThemeManager.getInstance().isFollowSystemDarkMode()) {
            switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                case Configuration.UI_MODE_NIGHT_YES:
                    switchDayOrNight(true);
                    break;
                case Configuration.UI_MODE_NIGHT_NO:
                    switchDayOrNight(false);
                    break;
            }
        }

        super.onConfigurationChanged(newConfig);
        AppMethodBeat.o(80485);
    }

    // endregion



    /**
     * 判断是否夜间状态（白天夜间切换时，需要）
     *
     * @param isNight
     */
    private void switchDayOrNight(boolean isNight) {
        AppMethodBeat.i(80486);
        // Acts only when the stored night flag disagrees with the system, e.g. stored day (0) with
        // the system in night mode; the reader menu then switches its light background.
        if ((QDReaderUserSetting.getInstance().getSettingIsNight() == 1) != isNight) {
            if (mEngineView != null && ((QDSuperEngineView) mEngineView).getQDMenuManager().getReaderMenu() != null) {
                ((QDSuperReaderMenu2) ((QDSuperEngineView) mEngineView).getQDMenuManager().getReaderMenu()).switchReadBgLight();
            }
        }
        AppMethodBeat.o(80486);
    }


    /**
     * The engine reacts to the menu key, but returning false keeps the system options menu from
     * showing.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        AppMethodBeat.i(80487);
        if (mEngineView != null)
            mEngineView.onCreateOptionsMenu();
        AppMethodBeat.o(80487);
        return false;
    }

    /**
     * Key-downs go to the base class without reaching the engine while mHasConfigurationChanged is
     * set.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppMethodBeat.i(80488);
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

    /**
     * A key-up clears mHasConfigurationChanged before the check below, so the key-up itself
     * already reaches the engine.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        AppMethodBeat.i(80489);
        boolean superResult;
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

    /**
     * Beyond passing every result to the engine: 119 and 6010 start the eye service once overlay
     * permission is granted (API 23 and later). 98 replays reader event 159 one second after a
     * login started by buying. 10102 and 11101 go to the login presenter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppMethodBeat.i(80490);
        super.onActivityResult(requestCode, resultCode, data);
        if (mEngineView != null) {
            mEngineView.onActivityResult(requestCode, resultCode, data);
        }
        Logger.d("QDReaderActivity", "onActivityResult resultCode:" + resultCode);
        switch (requestCode) {
            // 6010 is the request code used by showOverlayPermissionDialog.
            case 119:
            case 6010:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(this)) {
                        startService(new Intent(this, EyeService.class));
                        AppMethodBeat.o(80490);
                        return;
                    }
                }
                break;
            // Request 98 comes from events 116 and 117; loginByBuy tells whether the login began
            // from a purchase.
            case 98:
                if (QDUserManager.getInstance().isLogin()) {
                    if (loginByBuy) {
                        loginByBuy = false;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppMethodBeat.i(80417);
                                handleReaderEvent(new QDReaderEvent(159));
                                AppMethodBeat.o(80417);
                            }
                        }, 1000);
                    }
                }
                break;
            case 10102:
            case 11101:
                mLoginPresenter.onActivityResult(requestCode, resultCode, data);
                break;
        }
        AppMethodBeat.o(80490);
    }

    /**
     * A different QDBookId tears down the engine and loads from scratch. ChapterId 0 reloads the
     * same book and keeps the engine view. A ReTry extra, sent by goToReTry, reloads as well. Any
     * other intent goes to the engine to move within the book. A null intent is ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        AppMethodBeat.i(80491);
        super.onNewIntent(intent);
        if (intent == null) {
            AppMethodBeat.o(80491);
            return;
        }

        mIntent = intent;
        mFrom = mIntent.getStringExtra("from");
        // The recommendation dialog and read menu belong to the old book, so they close before the
        // engine view is removed.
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
            // init keeps the existing engine view, and checkBookExists hands it the book again.
            if (mIntent.getLongExtra("ChapterId", -1) == 0) {
                if (mEngineView != null) {
                    mEngineView.closeReadMenu();
                }
                showLoadingDialog();
                init();
            } else {
                if (mEngineView != null) {
                    // ReTry and plain engine intents are used only when the engine view exists;
                    // otherwise nothing happens.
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

    /**
     * Opens the membership pop page for a chapter flagged pre-member (1). Members, offline devices
     * and a non-resumed activity are skipped. Half a second later it stops TTS and posts menu
     * event 221.
     */
    private void checkPreMember(final long chapterId) {
        AppMethodBeat.i(80492);
        if (WelfareState.getInstance().getIsMember() == 1) {
            AppMethodBeat.o(80492);
            return;
        }
        if (!QDNetUtil.isNetworkConnected(this)) {
            AppMethodBeat.o(80492);
            return;
        }
        // Any value other than 1, including missing info, leaves the reader alone.
        int isPreMember = QDChapterManager.getInstance(mQDBookId).getPreMemberInfo(chapterId);
        if (isPreMember == 1) {
            if (!isOnResume) {
                AppMethodBeat.o(80492);
                return;
            }
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppMethodBeat.i(80389);
                    BusProvider.getInstance().post(new TTSEvent(5, TTSStateUtils.setStopHashMap("STOP", 0)));
                    BusProvider.getInstance().post(new QDMenuEvent(221));
                    AppMethodBeat.o(80389);
                }
            }, 500L);
            Navigator.to(this, String.format("/modal/membership/memberPopWin?bookId=%s&chapterId=%s", mQDBookId, chapterId));
        }
        AppMethodBeat.o(80492);
    }

    /**
     * The state argument is only logged; the welfare mission is requested after 10 seconds either
     * way.
     */
    private void doOnReadState(boolean state) {
        AppMethodBeat.i(80493);
        QDLog.d("welfaretest", "doOnReadState, start:" + state);
        WelfareStrategy.doReceiveWelfareMissionWithDelay(true, 10 * 1000L);
        AppMethodBeat.o(80493);
    }

    /**
     * Uploads the read time of the chapter being left, then schedules the welfare mission check.
     */
    private void doOnChapterChange() {
        AppMethodBeat.i(80494);
        QDLog.d("welfaretest", "doOnChapterChange");
        reportReadTimeData();
        WelfareStrategy.doReceiveWelfareMissionWithDelay(true, 10 * 1000L);
        AppMethodBeat.o(80494);
    }

    /**
     * Tells the read-time recorder how chapter cCId is unlocked, and needs mReadTimeSDK to be
     * built. Lock type 0 is recorded as free at once. Otherwise BookReportManager answers later,
     * and the answer is used only while it still matches mCurrentChapterId.
     */
    private void setReadTimeUnlockInfo(final long cId, final long cCId, final int lockStType, final boolean isVipTryRead) {
        AppMethodBeat.i(80495);
        Log.d("QDReaderActivity", "mReadTimeSDK setReadTimeUnlockInfo start!!!");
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
                // An answer for a chapter the reader has already left is logged and dropped;
                // reason -1 stops recording, and any other reason switches the recorder to the
                // reported status.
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

    /**
     * Shows the youth block page over the reader from a stub, padded down by the abnormal-screen
     * offset. The back controls clear the restore settings on a pool thread and finish; the empty
     * layout is clickable but matches no case. The stub replaces itself when inflated, so a second
     * call finds no stub and only dismisses loading.
     */
    private void showDisableYouthPage() {
        AppMethodBeat.i(80496);
        mIsDisableReadYouth = true;
        if (mHitHelpWindow != null)
            mHitHelpWindow.dismiss();

        ViewStub viewStub = findViewById(R.id.disable_youth_stub);
        if (viewStub != null) {
            mYouthView = viewStub.inflate();
            // The offset is in dp and is converted to px for the top padding.
            mYouthView.setPadding(0, DpUtil.dp2px(QDDrawStateManager.getInstance().getAbnormalOffset()), 0, 0);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppMethodBeat.i(80640);
                    int id = v.getId();
                    switch (id) {
                        case R.id.back_ll:
                        case R.id.back_img:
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
            mYouthView.findViewById(R.id.empty_layout).setOnClickListener(onClickListener);
        }
        dismissLoadingDialog();
        AppMethodBeat.o(80496);
    }

    // region 屏幕常亮

    private int getScreenOffTime() {
        AppMethodBeat.i(80497);
        // Timeout in ms; 0 stands for a failed read, and onResume reads again in that case.
        int screenOffTime = 0;
        try {
            screenOffTime = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);   //读取超时时间
        } catch (Exception e) {
            Logger.exception(e); // 出现异常按未设置处理
        }

        AppMethodBeat.o(80497);
        return screenOffTime;
    }

    /**
     * Writes the system screen-off timeout; any exception, such as a missing write-settings
     * permission, is logged.
     */
    private void setScreenOffTime(int screenOffTime) {
        AppMethodBeat.i(80498);
        try {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, screenOffTime);
        } catch (Exception e) {
            Logger.exception(e);
        }
        AppMethodBeat.o(80498);
    }

    /**
     * Maps the wake-lock setting: 0 lets the screen sleep normally, and 1 keeps it on with a
     * window flag. 2, 5 and 10 set the system timeout to that many minutes, e.g. 5 gives 300000
     * ms; any other value gets 2 minutes. Only 0 clears the window flag, and only 2 and above
     * touch the system timeout.
     */
    private void initSettingWakeLock(int settingWakeLock) {
        AppMethodBeat.i(80499);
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
        // When DiskUtil reports no usable storage, a toast shows and the activity finishes. A
        // NullPointerException from the check also returns false but does not finish.
        AppMethodBeat.i(80500);
        try {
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

    /**
     * Opens the drawer when a book is loaded; neither flag changes what happens.
     */
    private void goToDirectory(boolean showBottom, boolean result) {
        AppMethodBeat.i(80501);
        if (mBookItem == null) {
            AppMethodBeat.o(80501);
            return;
        }
        openDrawer();
        AppMethodBeat.o(80501);
    }

    /**
     * Opens the chapter comment page after these checks: login when showBottom is set (request
     * 99), a positive chapter id, youth-mode blocks and offline books.
     */
    private void goToChapterCommentActivity(long targetChapId, boolean showBottom) {
        AppMethodBeat.i(80502);
        if (mBookItem == null) {
            AppMethodBeat.o(80502);
            return;
        }
        if (showBottom) {
            if (!QDUserManager.getInstance().isLogin()) {
                Navigator.openLogin(this, 99);
                AppMethodBeat.o(80502);
                return;
            }
        }

        if (targetChapId <= 0) {
            AppMethodBeat.o(80502);
            return;
        }
        // A chapter blocked for youth mode gets a toast only when teenager mode is on.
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
        // Needs a network first. A logged-in user goes on to the bind-phone check. Otherwise quick
        // login opens with code 100 and the target is saved, so handleLoginEvent can reopen the
        // dialog.
        if (!QDNetUtil.isNetworkConnected(this)) {
            QDToast.showAtCenter(this, R.string.text_network_problem, Toast.LENGTH_SHORT);
            AppMethodBeat.o(80504);
            return;
        }
        if (QDUserManager.getInstance().isLogin()) {
            checkBindPhoneAndOpenParagraphDialog(chapterId, paraItem);
        } else {
            Navigator.quickLogin(this, 100);
            isRequestCommentDialog = true;
            mCommentDialogParaItem = paraItem;
            mCommentDialogChapterId = chapterId;
        }
        AppMethodBeat.o(80504);
    }

    /**
     * Asks the server whether a phone is bound, unless an earlier answer said yes. A failed or
     * non-zero answer still opens the dialog; only isBind false shows the bind prompt, whose
     * positive button restarts the bind listener and opens the bind page. A request error only
     * shows its message.
     */
    private void checkBindPhoneAndOpenParagraphDialog(final long chapterId, final QDParaItem paraItem) {
        if (!isBindPhone) {
            //检验绑定手机
            UserApi.getIsUserBindPhone(this, new QDHttpCallBack() {
                @Override
                public void onSuccess(QDHttpResp resp) {
                    if (!resp.isSuccess()) {
                        openParagraphDialog(chapterId, paraItem);
                        return;
                    }
                    int code = resp.getJson().optInt("code", -1);
                    if (code != 0) {
                        openParagraphDialog(chapterId, paraItem);
                        return;
                    }
                    //    {"data": {"isBind": true}, "code": 0}
                    if (!resp.getJson().optJSONObject("data").optBoolean("isBind")) {
                        new CenterDialog(QDReaderActivity.this)
                                .setTitle(getResources().getString(R.string.binding_phone_tips))
                                .setNegative(getResources().getString(R.string.quxiao))
                                .setPositive(getResources().getString(R.string.bind_phone))
                                .setOnClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            if (bindPhoneDelegate != null) {
                                                bindPhoneDelegate.listen();
                                            }
                                            Navigator.to(QDReaderActivity.this, UserApi.getBindPhoneUrl());
                                        }
                                    }
                                })
                                .show();
                    } else {
                        // Remembered for the activity's lifetime, so later comments skip the
                        // request.
                        isBindPhone = true;
                        openParagraphDialog(chapterId, paraItem);
                    }
                }

                @Override
                public void onError(QDHttpResp resp) {
                    QDToast.showAtCenter(QDReaderActivity.this, resp.getErrorMessage(), Toast.LENGTH_SHORT);
                }
            });
        } else {
            openParagraphDialog(chapterId, paraItem);
        }
    }

    /**
     * Posts to the UI thread because the bind check calls back from an HTTP callback.
     */
    private void openParagraphDialog(final long chapterId, final QDParaItem paraItem) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openParagraphDialogInMain(chapterId, paraItem);
            }
        });
    }

    /**
     * Shows the paragraph comment dialog in portrait; when it is dismissed the orientation rules
     * are applied again. A successful comment on this book comes back as reader event 166 with
     * chapter, paragraph, count, own-send flag and emotion id, and onRefreshParagraphCommentEvent
     * updates the page.
     */
    private void openParagraphDialogInMain(final long chapterId, final QDParaItem item) {
        String mChapterName = CommentUtil.getSelectStringForParagraphComment(mQDBookId, chapterId, item);
        CommentDialog dialog = new CommentDialog(this);
        dialog.setCommentInfo(mQDBookId, 1, chapterId, item.getParaNo(), 0, 0, 2, mChapterName
                , item.isHasOwnSend(), item.getParaCount(), item.getParaEmotionId(), mEmotionABTestType,false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                switchOrientationLock();
            }
        });
        dialog.setListener(new CommentDialog.CommentListener() {
            @Override
            public void onCommentSuccess(long bookId, long chapterId, int paragraphId, int count, boolean hasOwnSend, int paragraphEmotionId) {
                // Results for another book are dropped.
                if (bookId != mQDBookId) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        QDReaderEvent event = new QDReaderEvent(166);
                        event.setParams(new Object[]{
                                chapterId, paragraphId, count, hasOwnSend, paragraphEmotionId
                        });
                        handleReaderEvent(event);
                    }
                });
            }
        });
        dialog.showDialog();
        // Portrait is requested after the dialog shows; the dismiss listener lets
        // switchOrientationLock decide again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Leaves the reader, giving the recommendation manager a chance to show an exit dialog first.
     * With no manager, or when readRecommendOnExit returns false, the reader closes at once. The
     * callback set here closes the reader when the manager reports that its dialog failed to show.
     */
    private void checkGoToBookCase(final long chapterId) {
        if (mRecommendDialogManager != null) {
            mRecommendDialogManager.setOnExitCallback(new RecommendDialogManager.OnExitDialogShowFailCallback() {
                @Override
                public void exit() {
                    goToBookCase(chapterId);
                }
            });
        }
        if (mRecommendDialogManager == null) {
            goToBookCase(chapterId);
        } else if (!mRecommendDialogManager.readRecommendOnExit()) {
            goToBookCase(chapterId);
        }
    }

    /**
     * Clears the restore settings on a pool thread, so the app does not reopen this book, reports
     * the exit and finishes.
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

    /**
     * Shows the system bars when reading in full screen, marks a dialog as up and opens batch
     * ordering for the chapter; nothing happens without a book.
     */
    private void goToBuy(final long chapterId, int paragraphId, String chapterName) {
        if (mBookItem == null) {
            return;
        }
        if (isFullScreen() && !DeviceUtil.isKitKat())
            FullScreenImmersiveUtil.showSystemUI(this);
        mIsDialogShow = true;
        showBatchOrderDialog(chapterId);
    }

    /**
     * The field blocks a second alert until the first is dismissed. The positive button opens
     * batch ordering; the negative button closes the dialog only while the activity is alive.
     */
    private void showLimitAlertDialog(final long chapterId) {
        if (mLimitFreeAlertDialog != null)
            return;

        mLimitFreeAlertDialog = new ActionDialog(this);
        mLimitFreeAlertDialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    showBatchOrderDialog(chapterId);
                } else {
                    if (ActivityUtil.checkActivityDestroyed(QDReaderActivity.this))
                        return;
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
     * Skips a finishing activity or, on API 17 and later, a destroyed one. The dialog reports
     * purchases through onOrdered; on dismiss it hides the system bars again in full screen and
     * asks the engine to restore full screen.
     */
    private void showBatchOrderDialog(long chapterId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed() || isFinishing()) {
            return;
        }
        mBatchOrderdialog = new BatchOrderDialog(QDReaderActivity.this
                , mQDBookId, chapterId, "B");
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
     * Refreshes the chapter that the batch order dialog reports as ordered.
     */
    @Override
    public void onOrdered(long chapterId) {
        if (mEngineView != null) {
            mEngineView.refreshChapter(chapterId);
        }
    }

    /**
     * Needs login (request 99) and a book. It shows the system bars, marks a dialog as up, records
     * the book id in ShareTo and shares the book.
     */
    private void goToShare() {
        if (!QDUserManager.getInstance().isLogin()) {
            Navigator.openLogin(this, 99);
            return;
        }
        if (mBookItem == null) {
            return;
        }
        if (isFullScreen() && !DeviceUtil.isKitKat())
            FullScreenImmersiveUtil.showSystemUI(this);
        mIsDialogShow = true;
        ShareTo.bookId = mQDBookId;
        ShareTo.shareBook(this, mBookItem.QDBookId, mBookItem.Type, null);
    }

    /**
     * Shares a bookmark note: MarkSelectedContent is passed as the image url argument and
     * Description as the note text.
     */
    private void goToShare(QDBookMarkItem item) {
        if (!QDUserManager.getInstance().isLogin()) {
            Navigator.openLogin(this, 99);
            return;
        }
        if (mBookItem == null) {
            return;
        }
        if (isFullScreen() && !DeviceUtil.isKitKat())
            FullScreenImmersiveUtil.showSystemUI(this);
        mIsDialogShow = true;
        String newImageUrl = item.MarkSelectedContent;
        String bookMark = item.Description;
        ShareTo.shareNote(this, mBookItem.QDBookId, mBookItem.BookName, newImageUrl, bookMark);
    }

    private void goToLastPage() {
        if (mBookItem == null) {
            return;
        }
        Navigator.openBookLastPage(this, mBookItem.QDBookId, mBookItem.BookStatus, "qd");
    }

    /**
     * Restarts this activity for the same book with ReTry set and chapterId in ChapterId, carrying
     * over AlgInfo. When the intent reaches onNewIntent, the ReTry branch runs init again.
     */
    private void goToReTry(long chapterId) {
        if (mBookItem == null) {
            return;
        }
        Intent intent = new Intent(this, QDReaderActivity.class);
        intent.putExtra("ChapterId", chapterId);
        intent.putExtra("QDBookId", mBookItem.QDBookId);
        intent.putExtra("ReTry", true);
        intent.putExtra("AlgInfo", getIntent().getStringExtra("AlgInfo"));
        startActivity(intent);
    }

    private void goToBookDes() {
        Navigator.openBookDetail(this, mBookItem.QDBookId);
    }


    private void goToAuthorDetail(String authorId) {
        Navigator.to(this, String.format(Locale.getDefault(), "/author/%1$s", authorId));
    }

    /**
     * Opens the reader decorate page once logged in. When logged out, quick login opens first, and
     * ActionCall.continueGo in onResume can then run the target.
     */
    private void goToDecorateReader() {
        ActionCall.getInstance().addTargetAction(new TargetAction() {
            @Override
            public void action() {
                Navigator.to(QDReaderActivity.this, String.format(Locale.getDefault(), "/decorate?tab=reader"));
            }
        }).addConditionAction(new Checker() {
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

    private void goToQuickLogin() {
        if (!QDUserManager.getInstance().isLogin()) {
            Navigator.quickLogin(this, 99);
        }
    }

    /**
     * Reports the click and opens the author comment page for the current chapter.
     */
    private void goToAuthorCommentDetail(long commentId) {
        TogetherStatistic.staticChapterEndCommentCountClick(mQDBookId, mCurrentChapterId, commentId);
        Navigator.to(this, String.format(Locale.getDefault(), "/book/%1$s/%2$s/authorComment/%3$s", mQDBookId, mCurrentChapterId, commentId));
    }

    /**
     * params must hold, in order, a Long paragraph id, a Long comment id, a String parent comment
     * id and an Integer type; the casts throw otherwise. The dialog reports back through
     * onAuthorCommentSuccess.
     */
    private void showAuthorCommentDialog(final Object[] params) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                long paragraphId = (long) params[0];
                long commentId = (long) params[1];
                String parentCommentId = (String) params[2];
                int authorcommentType = (int) params[3];
                AuthorCommentDialog dialog = new AuthorCommentDialog(QDReaderActivity.this);
                dialog.setCommentInfo(mQDBookId, mCurrentChapterId, paragraphId, 1, "", 0, commentId, parentCommentId, authorcommentType);
                dialog.setListener(QDReaderActivity.this);
                dialog.showDialog();
            }
        });
    }

    /**
     * Checks a network first and reports the reply click. A remembered bound phone shows the
     * dialog before any login check, a logged-out user gets quick login, and otherwise the server
     * is asked. As in the paragraph path, a failed or non-zero answer still shows the dialog, and
     * only isBind false shows the bind prompt.
     */
    private void CheckBindPhoneOrShowAuthorCommentDialog(final Object[] params) {
        if (!QDNetUtil.isNetworkConnected(this)) {
            QDToast.showAtCenter(this, R.string.network_error_check_and_retry, Toast.LENGTH_SHORT);
            return;
        }
        long paragraphId = (long) params[0];
        TogetherStatistic.staticChapterEndCommentReplyClick(mQDBookId, mCurrentChapterId, paragraphId);
        if (isBindPhone) {
            showAuthorCommentDialog(params);
        } else if (!QDUserManager.getInstance().isLogin()) {
            Navigator.quickLogin(this, 99);
        } else {

            final QDReaderActivity context = this;
            //检验绑定手机
            UserApi.getIsUserBindPhone(this, new QDHttpCallBack() {
                @Override
                public void onSuccess(QDHttpResp resp) {
                    if (!resp.isSuccess()) {
                        showAuthorCommentDialog(params);
                        return;
                    }
                    int code = resp.getJson().optInt("code", -1);
                    if (code != 0) {
                        showAuthorCommentDialog(params);
                        return;
                    }
                    //    {"data": {"isBind": true}, "code": 0}
                    if (!resp.getJson().optJSONObject("data").optBoolean("isBind")) {
                        new CenterDialog(context)
                                .setTitle(getResources().getString(R.string.binding_phone_tips))
                                .setNegative(getResources().getString(R.string.quxiao))
                                .setPositive(getResources().getString(R.string.bind_phone))
                                .setOnClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            //开始监听
                                            bindPhoneDelegate.listen();
                                            Navigator.to(context, UserApi.getBindPhoneUrl());
                                        }
                                    }
                                })
                                .show();
                    } else {
                        // The dialog shows first and the bound flag is saved after; later calls
                        // skip the request.
                        showAuthorCommentDialog(params);
                        isBindPhone = true;
                    }
                }

                @Override
                public void onError(QDHttpResp resp) {
                    QDToast.showAtCenter(context, resp.getErrorMessage(), Toast.LENGTH_SHORT);
                }
            });
        }
    }

    /**
     * Refreshes the chapter's extra info with the new comment's id and type 1 after the author
     * comment dialog succeeds.
     */
    @Override
    public void onAuthorCommentSuccess(long paragraphId, long commentId, int authorComments) {
        mEngineView.refreshChapterExtraInfo(commentId, 1, false);
    }

    /**
     * Sends an interaction on an author comment from a pool thread, after network and login
     * checks; the click is reported before the login check. The HTTP result decides what happens
     * next on the UI thread.
     */
    private void interactAuthorComment(final Context context, final long commentId, final int interactType) {
        AppMethodBeat.i(80526);
        if (!QDNetUtil.isNetworkConnected(context)) {
            QDToast.showAtCenter(context, R.string.network_error_check_and_retry, Toast.LENGTH_SHORT);
            AppMethodBeat.o(80526);
            return;
        }
        TogetherStatistic.staticChapterEndCommentLikeClick(this.mQDBookId, this.mCurrentChapterId, commentId);
        if (!QDUserManager.getInstance().isLogin()) {
            Navigator.quickLogin(this, 99);
            AppMethodBeat.o(80526);
            return;
        }
        // The request blocks, so it runs on pool 1 and not on the main thread.
        ThreadPool.getInstance(1).submit(new Runnable() {
            public void run() {
                AppMethodBeat.i(80411);
                final QDHttpResp qdHttpResp = BookApi.postInteractAuthorComment(QDReaderActivity.this.mBookItem.QDBookId, QDReaderActivity.this.mCurrentChapterId, commentId, interactType);
                if (qdHttpResp.isSuccess()) {
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        public void run() {
                            AppMethodBeat.i(80661);
                            try {
                                // A body that fails to parse is logged and dropped. starAnimation is
                                // called only when the body's code is 0 and interactType is 1.
                                if (new JSONObject(qdHttpResp.getData()).optInt("code") == 0 && interactType == 1) {
                                    starAnimation(context);
                                }
                            } catch (Exception e) {
                                Logger.exception(e);
                            }
                            AppMethodBeat.o(80661);
                        }
                    });
                    // Posted to the UI thread whenever the HTTP call succeeds, without waiting
                    // for the JSON code check above. The flag is true only for interactType 1.
                    QDReaderActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            QDReaderActivity.this.mEngineView.refreshChapterExtraInfo(QDReaderActivity.this.mCurrentChapterId, 2, interactType == 1);
                        }
                    });
                }
                AppMethodBeat.o(80411);
            }
        });
        AppMethodBeat.o(80526);
    }

    /**
     * Adds a star overlay to the root view and schedules its hide 800 ms later. The hide runnable
     * is stored as the image view's tag.
     */
    private void starAnimation(Context context) {
        AppMethodBeat.i(80527);
        FrameLayout bgFrameLayout = new FrameLayout(this);
        // A 116 dp square centred in the root view.
        bgFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(DpUtil.dp2px(116.0f), DpUtil.dp2px(116.0f), Gravity.CENTER));
        this.mRootView.addView(bgFrameLayout);
        bgFrameLayout.removeAllViews();
        ImageView imageView = new QDAppCompatImageView(bgFrameLayout.getContext());
        imageView.setBackgroundResource(R.drawable.star_pop_bg);
        imageView.setAlpha(1.0f);
        // Memory and disk caches are skipped, so the animated asset is decoded fresh each time.
        GlideApp.with(context).load("file:///android_asset/like.webp").skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
        Runnable hideRunnable = getHideRunnable(imageView);
        imageView.postDelayed(hideRunnable, 800);
        imageView.setTag(hideRunnable);
        bgFrameLayout.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        AppMethodBeat.o(80527);
    }

    /**
     * Builds a 100 ms linear fade and shrink to half size. Alpha starts at 0.5 in night mode, so
     * only the size changes, and at 1.0 by day.
     */
    public Runnable getHideRunnable(final View view) {
        AppMethodBeat.i(80528);
        Runnable hideRunnable = new Runnable() {
            public void run() {
                AppMethodBeat.i(80371);
                // Fades and shrinks the view, then hides it
                PropertyValuesHolder pvHolder = PropertyValuesHolder.ofFloat("alpha", new float[]{QDReaderUserSetting.getInstance().getSettingIsNight() != 0 ? 0.5f : 1.0f, 0.5f});
                PropertyValuesHolder pvHolderScaleX = PropertyValuesHolder.ofFloat("scaleX", new float[]{1.0f, 0.5f});
                PropertyValuesHolder pvHolderScaleY = PropertyValuesHolder.ofFloat("scaleY", new float[]{1.0f, 0.5f});
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[]{pvHolder, pvHolderScaleX, pvHolderScaleY});
                animator.setDuration(100);
                animator.setInterpolator(new LinearInterpolator());
                animator.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animation) {
                        AppMethodBeat.i(80399);
                        super.onAnimationEnd(animation);
                        // After the shrink the view also stops taking layout space.
                        view.setVisibility(View.GONE);
                        AppMethodBeat.o(80399);
                    }
                });
                animator.start();
                AppMethodBeat.o(80371);
            }
        };
        AppMethodBeat.o(80528);
        return hideRunnable;
    }

    /**
     * The flag lets the next successful charge event claim the mission reward.
     */
    private void goToCharge() {
        AppMethodBeat.i(80529);
        Navigator.openCharge();
        this.mOnGoingCharge = true;
        AppMethodBeat.o(80529);
    }

    /**
     * Shows the tap-area guide once. It is skipped when already shown, on the youth page or while
     * finishing. It closes the hot tip and engine windows, shows over the engine view after 100
     * ms, and any touch on it dismisses it.
     */
    private void showHitAreaHelpPopWindow() {
        AppMethodBeat.i(80530);
        if (QDReaderUserSetting.getInstance().getSettingShowHelpReader() == 1) {
            AppMethodBeat.o(80530);
        } else if (this.mIsDisableReadYouth) {
            AppMethodBeat.o(80530);
        } else if (isFinishing()) {
            AppMethodBeat.o(80530);
        } else {
            if (this.mHotPop != null) {
                this.mHotPop.dismiss();
            }
            View view = LayoutInflater.from(this).inflate(R.layout.read_page_guide, null);
            view.setTag("Reader");
            // -1 by -1 is MATCH_PARENT in both directions, so the guide covers the whole window.
            this.mHitHelpWindow = new QDPopupWindow(view, -1, -1);
            this.mHitHelpWindow.setFocusable(true);
            this.mHitHelpWindow.setBackgroundDrawable(new BitmapDrawable());
            this.mHitHelpWindow.setOutsideTouchable(false);
            this.mHitHelpWindow.setTouchInterceptor(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    AppMethodBeat.i(80400);
                    ViewUtil.dismissPopWindow(QDReaderActivity.this.mHitHelpWindow);
                    AppMethodBeat.o(80400);
                    return false;
                }
            });
            this.mEngineView.closeAllWin();
            this.mHandler.postDelayed(new Runnable() {
                public void run() {
                    AppMethodBeat.i(80365);
                    try {
                        // With clipping off, the popup may extend past the screen edges.
                        QDReaderActivity.this.mHitHelpWindow.setClippingEnabled(false);
                        QDReaderActivity.this.mHitHelpWindow.showAtLocation(QDReaderActivity.this.mEngineView, 0, 0, 0);
                    } catch (Exception ex) {
                        Logger.exception(ex);
                    }
                    AppMethodBeat.o(80365);
                }
            }, 100);
            // The flag is saved at once, so a failed delayed show is not retried.
            QDReaderUserSetting.getInstance().setSettingShowHelpReader(1);
            AppMethodBeat.o(80530);
        }
    }

    /**
     * The positive button opens wireless settings: by action on API 11 and later, or by the
     * settings component before that. Cancel only dismisses.
     */
    private void showNetworkErrorDialog() {
        AppMethodBeat.i(80531);
        QDDialogUtils.showAlert(this, getString(R.string.network_error_title), getString(R.string.network_error_msg), getString(R.string.network_error_setting), getString(R.string.quxiao), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent;
                AppMethodBeat.i(80401);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                } else {
                    intent = new Intent();
                    intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.WirelessSettings"));
                    intent.setAction(Intent.ACTION_VIEW);
                }
                QDReaderActivity.this.startActivity(intent);
                AppMethodBeat.o(80401);
            }
        }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AppMethodBeat.i(80663);
                dialog.dismiss();
                AppMethodBeat.o(80663);
            }
        });
        AppMethodBeat.o(80531);
    }

    /**
     * Returns false without showing a prompt when there is no book or it is already on the shelf.
     * Otherwise it shows the prompt and returns true. Either button closes the engine windows and
     * leaves through checkGoToBookCase; the positive one first adds the book on a pool thread.
     */
    private boolean showAddShelfDialog(final long chapterId) {
        AppMethodBeat.i(80532);
        if (this.mBookItem == null) {
            AppMethodBeat.o(80532);
            return false;
        } else if (QDBookManager.getInstance().isBookInShelf(this.mBookItem.QDBookId)) {
            AppMethodBeat.o(80532);
            return false;
        } else {
            // Built once and reused; the click listener is set again on each call.
            if (this.mAddToBookShelfDialog == null) {
                this.mAddToBookShelfDialog = new CenterDialog(this).setTitle(getResources().getString(R.string.shifou_jiaru_shujia)).setNegative(getResources().getString(R.string.buyongle)).setPositive(getResources().getString(R.string.add_to_book_shelf));
            }
                this.mAddToBookShelfDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AppMethodBeat.i(80631);
                        // -1: positive button, -2: negative button
                        if (which == -1) {
                            ThreadPool.getInstance(0).submit(new Runnable() {
                                public void run() {
                                    AppMethodBeat.i(80621);
                                    // The shelf callback shows the success or failure toast;
                                    // leaving does not wait for it.
                                    QDBookManager.getInstance().AddBook(QDReaderActivity.this.mBookItem, false, new AbstractBookShelfPlugin.BookSelfCallback() {
                                        public void onSuccess() {
                                            AppMethodBeat.i(80629);
                                            QDToast.showAtCenter(QDReaderActivity.this, R.string.chenggong_jiaru_shujia, Toast.LENGTH_SHORT);
                                            AppMethodBeat.o(80629);
                                        }

                                        public void onFailed() {
                                            AppMethodBeat.i(80630);
                                            QDToast.showAtCenter(QDReaderActivity.this, R.string.shibai_jiaru_shujia, Toast.LENGTH_SHORT);
                                            AppMethodBeat.o(80630);
                                        }
                                    });
                                    // Posted to the UI thread after AddBook on the pool-0 worker
                                    // thread. The negative button calls the same method there directly.
                                    QDReaderActivity.this.runOnUiThread(new Runnable() {
                                        public void run() {
                                            checkGoToBookCase(chapterId);
                                        }
                                    });
                                    TogetherStatistic.statisticRemindAddSelect(QDReaderActivity.this.mQDBookId + "", chapterId + "");
                                    AppMethodBeat.o(80621);
                                }
                            });
                            if (QDReaderActivity.this.mEngineView != null) {
                                QDReaderActivity.this.mEngineView.closeAllWin();
                            }
                        }
                        if (which == -2) {
                            if (QDReaderActivity.this.mEngineView != null) {
                                QDReaderActivity.this.mEngineView.closeAllWin();
                            }
                            checkGoToBookCase(chapterId);
                        }
                        AppMethodBeat.o(80631);
                    }
                });
            // The reused dialog may still be showing; it is shown and reported only when it is
            // not.
            if (!this.mAddToBookShelfDialog.isShowing()) {
                this.mAddToBookShelfDialog.show();
                TogetherStatistic.statisticRemindAdd(this.mQDBookId + "", chapterId + "");
            }
            AppMethodBeat.o(80532);
            return true;
        }
    }

    private void beaconReport(boolean isSuccess, String msg) {
        AppMethodBeat.i(80533);
        if (!this.mIsBeaconReport) {
            QDBeaconReport.report(isSuccess, -1, -1, msg, "DEV_ReaderShow");
            this.mIsBeaconReport = true;
        }
        AppMethodBeat.o(80533);
    }

    /**
     * An IllegalArgumentException from registration is logged rather than thrown.
     */
    private void regReceiver(BroadcastReceiver mReceiver, IntentFilter intentFilter) {
        AppMethodBeat.i(80534);
        try {
            registerReceiver(mReceiver, intentFilter);
        } catch (IllegalArgumentException e) {
            Logger.exception(e);
        }
        AppMethodBeat.o(80534);
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
     * logged, so onPause and onDestroy can call this even if onResume never registered it.
     */
    private void unRegReceiver(BroadcastReceiver mReceiver) {
        AppMethodBeat.i(80535);
        if (mReceiver != null) {
            try {
                unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                Logger.exception(e);
            }
        }
        AppMethodBeat.o(80535);
    }

    /**
     * A recharge with code 1 clears this book's pre-member info, so checkPreMember reads fresh
     * values.
     */
    @Subscribe
    public void handleRechargeEvent(RechargeEvent rechargeEvent) {
        AppMethodBeat.i(80536);
        if (rechargeEvent.code == 1) {
            QDChapterManager.getInstance(this.mQDBookId).clearPreMemberInfo();
        }
        AppMethodBeat.o(80536);
    }

    /**
     * Posted when the membership dialog closes (see registerMemberShipDialogEvent). If the current
     * chapter is still pre-member, the book is deleted from the shelf, the reader finishes after
     * 200 ms, and the book is added back as a preview after one second.
     */
    @Subscribe
    public void handleCloseEvent(ActivityCloseEvent activityCloseEvent) {
        AppMethodBeat.i(80537);
        if (QDChapterManager.getInstance(this.mQDBookId).getPreMemberInfo(this.mCurrentChapterId) == 1) {
            ArrayList<Long> list = new ArrayList<>();
            list.add(Long.valueOf(this.mQDBookId));
            QDBookManager.getInstance().DeleteBook(list);
            UiThreadUtil.runOnUiThread(new Runnable() {
                public void run() {
                    AppMethodBeat.i(80662);
                    QDReaderActivity.this.finish();
                    AppMethodBeat.o(80662);
                }
            }, 200);
            UiThreadUtil.runOnUiThread(new Runnable() {
                public void run() {
                    AppMethodBeat.i(80632);
                    QDBookManager.getInstance().AddBookPreview(QDReaderActivity.this.mQDBookId).subscribe();
                    AppMethodBeat.o(80632);
                }
            }, 1000);
        }
        AppMethodBeat.o(80537);
    }

    /**
     * Code 1 shows the welfare result dialog, but only while this is the top activity and access
     * info exists. The last argument is true for users who are not backflow users.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerWelfareEvent(WelfareEvent welfareEvent) {
        AppMethodBeat.i(80538);
        if (welfareEvent.getEventCode() == 1) {
            if (!WelfareNotificationUtil.isTopActivity(this)) {
                AppMethodBeat.o(80538);
                return;
            }
            LoginAccessInfo loginAccessInfo = welfareEvent.getLoginAccessInfo();
            if (loginAccessInfo == null) {
                AppMethodBeat.o(80538);
                return;
            }
            this.mWelfareResultDialog = new WelfareResultDialog(this, loginAccessInfo.tipsImgUrlDay, loginAccessInfo.tipsImgUrlDark, loginAccessInfo.tipsMsg, loginAccessInfo.isBackflowUser == 0);
            this.mWelfareResultDialog.show();
            // Backflow users get an auto close: message 1 dismisses the dialog after 3 seconds,
            // and removeMessages first cancels an earlier timer.
            if (loginAccessInfo.isBackflowUser != 0) {
                this.mHandler.removeMessages(1);
                this.mHandler.sendEmptyMessageDelayed(1, 3000);
            }
        }
        AppMethodBeat.o(80538);
    }

    /**
     * Main-thread subscriber that also receives every reader event; only 188 is acted on here,
     * opening the youth block page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleReaderEventMain(QDReaderEvent eventEngine) {
        AppMethodBeat.i(80539);
        try {
            eventEngine.getParams();
            switch (eventEngine.getEventId()) {
                case 188:
                    showDisableYouthPage();
                    break;
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        }
        AppMethodBeat.o(80539);
    }

    /**
     * Handles reader events by id on the poster's thread, EventBus's default mode. Each id expects
     * its own params shape, and the casts are not checked. Any exception, such as a bad cast or a
     * missing param, is logged and the event dropped. Ids not listed do nothing.
     */
    @Subscribe
    public void handleReaderEvent(QDReaderEvent event) {
        try {
            Object[] params = event.getParams();
            int id = event.getEventId();
            if (id == 102) {
                checkGoToBookCase(event.getChapterId());
            } else if (id == 103) {
                goToBookDes();
            } else if (id == 166) {
                onRefreshParagraphCommentEvent(params);
            } else if (id == 167) {
                onRefreshChapterEvent(params);
            } else if (id == 12) {
                // Event 12: params[0] an Integer, params[1] a String.
                int currentPay = (Integer) params[0];
                String payTip = (String) params[1];
                goToBuy(event.getChapterId(), currentPay, payTip);
            } else if (id == 113) {
                // Event 113 picks the entry by type: hd red bean, ds donate, yp month ticket, hb
                // red packet; other strings do nothing.
                String type = (String) params[0];
                if (type.equals("hd")) {
                    onRedBeanClick();
                } else if (type.equals("ds")) {
                    onDonateClick();
                } else if (type.equals("yp")) {
                    onMonthTicketClick();
                } else if (type.equals("hb")) {
                    onHongBaoClick();
                }
            } else if (id == 121) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showHitAreaHelpPopWindow();
                    }
                });
            } else if (id == 128 || id == 142 || id == 147 || id == 148 || id == 149) {
                // nothing to do for these events
            } else if (id == 141) {
                // Event 141 needs exactly one param; the paragraph text is cut from the cached
                // chapter content between its start and end indexes.
                if (params.length == 1) {
                    try {
                        long chapterId = event.getChapterId();
                        QDParaItem paraItem = (QDParaItem) params[0];
                        if (paraItem != null) {
                            // Without a cache entry or content, nothing is shared.
                            QDRichPageCacheItem cacheItem = QDRichPageCache.getInstance().get(chapterId, mQDBookId);
                            if (cacheItem != null) {
                                String originChapterContent = cacheItem.getOriginChapterConent();
                                if (originChapterContent != null) {
                                    goToShareParagraph(originChapterContent.substring(paraItem.getParaStartIndex(),
                                            paraItem.getParaEndIndex()));
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                }
            } else if (id == 143) {
                QDBookMarkItem bookMarkItem = null;
                if (mParaCommentPopWindow != null && mParaCommentPopWindow.isShowing()) {
                    mParaCommentPopWindow.dismiss();
                }
                if (params != null && params.length > 0) {
                    bookMarkItem = (QDBookMarkItem) params[0];
                }
                goToSentenceCommentEditActivity(event.getChapterId(), bookMarkItem);
            } else if (id == 144) {
                if (params.length == 2) {
                    try {
                        showSentenceCommentListPopWindow(event.getChapterId(), (RectF) params[0], (QDBookMarkItem) params[1]);
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                }
            } else if (id == 145) {
                goToShareSentence((QDBookMarkItem) params[0]);
            } else if (id == 146) {
                if (mParaCommentPopWindow != null && mParaCommentPopWindow.isShowing()) {
                    mParaCommentPopWindow.dismiss();
                }
                QDParaItem paraItem = null;
                if (params != null && params.length > 0) {
                    paraItem = (QDParaItem) params[0];
                }
                checkLoginAndOpenParagraphCommentDialog(event.getChapterId(), paraItem);
            } else if (id == 150) {
                // Event 150: theme 1 is passed to the app and sendRNChangeTheme as true. The
                // current theme is then sent to Flutter as a map under "theme", and the reader
                // menu restyles.
                int theme = (Integer) params[0];
                ReadXThemeUtils.setAppTheme(theme == 1);
                ReadXThemeUtils.sendRNChangeTheme(theme == 1);
                //flutter主题改变同步
                String themeJson = ThemeManager.getInstance().getCurrentThemeByStgring(MainApplication.getInstance().getApplicationContext());
                Gson gson = new Gson();
                Map<String, Object> map = new HashMap<>();
                map.put("theme", gson.fromJson(themeJson, Map.class));
                HxFlutterManager.getInstance().sendFlutterMessage("theme.channel", "theme.changed", map, null);

                if (mQDSuperReaderMenu2 != null) {
                    mQDSuperReaderMenu2.refreshStyle();
                }
            } else if (id == 151) {
                // Event 151 goes through message 1027, so reloadBook runs from the handler.
                mHandler.sendEmptyMessage(1027);
            } else if (id == 152) {
                boolean showAddDialog = false;
                if (params != null && params.length > 0) {
                    showAddDialog = (Boolean) params[0];
                }
                goToChapterCommentDialog(event.getChapterId(), showAddDialog);
            } else if (id == 153) {
                // Event 153 needs a Boolean params[0]. Any showing more dialog is replaced by a
                // new one for the engine's chapter, listing five share targets; dismissing it
                // clears mIsDialogShow.
                mIsDialogShow = true;
                if (mDetailMoreDialog != null && mDetailMoreDialog.isShowing()) {
                    if (ActivityUtil.checkActivityDestroyed(this)) {
                        return;
                    }
                    mDetailMoreDialog.dismiss();
                }
                ((Boolean) params[0]).booleanValue();
                mDetailMoreDialog = new DetailMoreDialog(this, mQDBookId);
                mDetailMoreDialog.setChapterId(mEngineView.getChapterId());
                List<DetailMoreDialog.Item> shareItems1 = new ArrayList<>(10);
                shareItems1.add(new DetailMoreDialog.Item(2, R.drawable.ic_icon_login_wechat, R.string.share_to_wechat));
                shareItems1.add(new DetailMoreDialog.Item(1, R.drawable.ic_wechat_moment, R.string.share_to_moments));
                shareItems1.add(new DetailMoreDialog.Item(5, R.drawable.ic_sina, R.string.share_to_sina));
                shareItems1.add(new DetailMoreDialog.Item(3, R.drawable.ic_icon_login_qq, R.string.share_to_qq));
                shareItems1.add(new DetailMoreDialog.Item(4, R.drawable.ic_qzone, R.string.share_to_qzone));
                mDetailMoreDialog.setDataList1(shareItems1);
                mDetailMoreDialog.setSource(2);
                mDetailMoreDialog.showDialog();
                TogetherStatistic.statistichReaderToolShare1("button");
                TogetherStatistic.statistichReaderToolShare();
                mDetailMoreDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mIsDialogShow = false;
                    }
                });
            } else if (id == 154) {
                // Event 154 needs at least two params, which are copied into a reply event. The
                // welfare callback posts 155 when ignored or failed and 156 on success; 157 is
                // posted when no dialog could be created.
                if (params == null || params.length <= 1) {
                    return;
                }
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
                    public void received(boolean isSuccess, String message) {
                        backEvent.setEventId(isSuccess ? 156 : 155);
                        postEvent(backEvent);
                    }
                }, WelfareDialogTips.Type.BUY_CHAPTER);

                if (mWelfareDialog == null) {
                    backEvent.setEventId(157);
                    postEvent(backEvent);
                }
            } else if (id == 174) {
                openMemberPage(false);
            } else if (id == 189) {
                Navigator.to(this, "/my/upgraded/membership");
            } else if (id == 190) {
                Navigator.to(this, "/my/creditread");
            } else if (id == 191) {
                if (!TextUtils.isEmpty(event.getActivityUrl())) {
                    Navigator.to(this, event.getActivityUrl());
                }
            } else if (id == 192) {
                onBookFriendClick(event.getChapterId());
            } else if (id == 193) {
                // Event 193 redraws on a later turn of the handler's loop.
                mHandler.post(() -> {
                    if (mEngineView != null) {
                        mEngineView.refreshScreen();
                    }
                });
            } else if (id == 194 || id == 195) {
                goToAuthorDetail((String) params[0]);
            } else if (id == 196) {
                CheckBindPhoneOrShowAuthorCommentDialog(params);
            } else if (id == 197) {
                // Event 197: params[0] a Long comment id, params[1] an Integer interaction type.
                Long commentId = ((Long) params[0]).longValue();
                int type = (Integer) params[1];
                interactAuthorComment(this, commentId, type);
            } else if (id == 198) {
                goToAuthorCommentDetail((Long) params[0]);
            } else if (id == 199) {
                goToDecorateReader();
            } else if (id == 200) {
                goToQuickLogin();
            } else if (id == 300) {
                // Event 300 checks pre-membership 500 ms later, for the chapter id carried by the
                // event.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkPreMember(event.getChapterId());
                    }
                }, 500);
            } else if (id == 105) {
                goToShare();
            } else if (id == 106) {
                goToShare((QDBookMarkItem) params[0]);
            } else if (id == 107) {
                goToLastPage();
            } else if (id == 108) {
                goToReTry(event.getChapterId());
            } else if (id == 109) {
                goToFeedBack();
            } else if (id == 110) {
                goToCharge();
            } else if (id == 115) {
                boolean first = (Boolean) params[0];
                boolean second = (Boolean) params[1];
                if (mBookItem != null && mBookItem.isJingPai()) {
                    goToDirectory(first, second);
                } else {
                    goToDirectory(first, second);
                }
            } else if (id == 116 || id == 117) {
                // Events 116 and 117 open quick login with request 98. params[0] sets loginByBuy,
                // which tells onActivityResult whether to replay event 159.
                loginByBuy = false;
                if (params != null && params.length > 0) {
                    loginByBuy = (Boolean) params[0];
                }
                // The last argument is true unless the chapter manager reports isChannelGirl for
                // this book.
                Navigator.quickLogin(this, 98, !QDChapterManager.getInstance(mBookItem.QDBookId).isChannelGirl());
            } else if (id == 130) {
                initLoadingBackground();
            } else if (id == 131) {
                goToMoreSetting((Boolean) params[0], (Boolean) params[1], event.getChapterId());
            } else if (id == 132) {
                // Event 132 opens the H5 report page for the current chapter.
                Report.reDirectToH5Report(this, 3, 4, String.valueOf(mQDBookId),
                        "", String.valueOf(mCurrentChapterId), 1, "");
            } else if (id == 133) {
                goToChapterCommentActivity(event.getChapterId(), false);
                TogetherStatistic.statisticReaderGotoview(String.valueOf(mQDBookId), String.valueOf(event.getChapterId()));
                ReaderStatistic.statisticReaderChapterCommentFromLastPage("" + mQDBookId, "" + event.getChapterId());
            } else if (id == 135) {
                boolean showAddDialog = false;
                if (params != null && params.length > 0) {
                    showAddDialog = (Boolean) params[0];
                }
                goToChapterCommentActivity(event.getChapterId(), showAddDialog);
            } else if (id == 136 || id == 137) {
                // nothing to do for these events
            } else if (id == 138) {
                // Event 138: params[0] the bubble rect, params[1] the paragraph, and an optional
                // third ParagraphCommentCountItem whose hot flag is passed on; without it the flag
                // is false.
                if (params.length >= 2) {
                    try {
                        boolean isHotComment = params.length > 2 && params[2] != null && params[2] instanceof ParagraphCommentCountItem
                                ? ((ParagraphCommentCountItem) params[2]).isIfHotComment() : false;
                        mEmotionABTestType = event.getEmotionABTestType();
                        prepareAndShowParagraphCommentListPopWindow(mEmotionABTestType, event.getChapterId(), (RectF) params[0], (QDParaItem) params[1], isHotComment);
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                }
            } else if (id == 139) {
                String url = "";
                if (params != null && params.length > 0) {
                    url = (String) params[0];
                }
                if (!StringUtil.isBlank(url)) {
                    Navigator.openInternalUrl(this, url);
                }
            } else if (id == 160) {
                setBrightness((Float) params[0]);
            } else if (id == 161) {
                showOverlayPermissionDialog();
            } else if (id == 162) {
                if (mEngineView != null) {
                    mEngineView.refreshScreen();
                }
            } else if (id == 163) {
                // Event 163 starts TTS from the current page. mEngineView must exist here; the
                // event does nothing without a controller or for JingPai books.
                QDBaseController controller = mEngineView.getController();
                if (controller == null) {
                    return;
                }
                if (QDBookManager.getInstance().isJingPaiBookByQDBookId(mQDBookId)) {
                    return;
                }
                QDRichPageItem qdRichPageItem = controller.getCurrentPage();
                ArrayList<QDBookSentencesItem> sentencesItems = qdRichPageItem.getSentencesItems();
                if (sentencesItems != null) {
                    // first sentence of the current page that still has readable text
                    String ttsText = null;
                    // Setting i to size ends the loop at the first sentence with readable text. If
                    // none is readable, ttsText ends as the last sentence. If the list is empty,
                    // ttsText stays null.
                    for (int i = 0; i < sentencesItems.size(); i++) {
                        ttsText = sentencesItems.get(i).getSentenceContent();
                        if (TTSFileUtil.filterWords(ttsText).length() != 0) {
                            i = sentencesItems.size();
                        }
                    }
                    QDRichPageItem qdpageItem;
                    Vector<QDRichPageItem> pageItems = QDRichPageCache.getInstance().get(mEngineView.getCurrentChapterId(), mQDBookId).getPageItems();
                    // count readable sentences on the pages before the current one
                    int ttsTextNumber = 0;
                    // Counted only up to the current page index, e.g. earlier pages with 4 and 3
                    // readable sentences give 7; setting i to the size stops the loop at the
                    // current page.
                    for (int i = 0; i < pageItems.size(); i++) {
                        qdpageItem = pageItems.get(i);
                        if (qdpageItem.getPageIndex() != qdRichPageItem.getPageIndex()) {
                            ArrayList<QDBookSentencesItem> mList = qdpageItem.getSentencesItems();
                            for (int j = 0; j < mList.size(); j++) {
                                if (!(TTSFileUtil.filterWords(mList.get(j).getSentenceContent()).length() == 0)) {
                                    ttsTextNumber++;
                                }
                            }
                        } else {
                            i = pageItems.size();
                        }
                    }
                    Intent intent = new Intent(this, TTSCatalogActivity.class);
                    // A page index of 1 or less adds neither extra, so the TTS page gets only the
                    // book and chapter ids.
                    if (qdRichPageItem.getPageIndex() > 1) {
                        intent.putExtra("TTSText", ttsText);
                        intent.putExtra("TTSTextNumber", ttsTextNumber);
                    }
                    intent.putExtra("QDBookId", mQDBookId);
                    intent.putExtra("ChapterId", mEngineView.getCurrentChapterId());
                    startActivity(intent);
                }
            } else if (id == 170) {
                // Event 170: the helper is made once. An unlock result moves the engine to the
                // unlocked chapter and asks for more image ads.
                if (mADWatchEventHelper == null) {
                    mADWatchEventHelper = new ADWatchEventHelper(this, new ADUnlockManager.Callback() {
                        @Override
                        public void onUnlockResult(boolean result, long bookId, long chapterId, int unlockType) {
                            if (mEngineView instanceof QDSuperEngineView) {
                                ((QDSuperEngineView) mEngineView).goToChapter(chapterId, true);
                                ImgStrategyManager.getInstance().getImgAdWhenNotEnough();
                            }
                        }
                    });
                }
                mADWatchEventHelper.handle(params);
            } else if (id == 171) {
                showLoadingDialog();
            } else if (id == 172) {
                dismissLoadingDialog();
            } else if (id == 179) {
                Navigator.openLogin(this, 99, !QDChapterManager.getInstance(mBookItem.QDBookId).isChannelGirl());
            } else if (id == 180) {
                // Event 180: params[0] a Long version. Three seconds later it is stored as
                // reminded and the screen redraws.
                if (params != null && params.length >= 1) {
                    long version = (long) params[0];
                    mHandler.postDelayed(() -> {
                        RemindMemberManager.getInstance().setHasRemindMember(version);
                        if (mEngineView != null) {
                            mEngineView.refreshScreen();
                        }
                    }, 3000);
                }
            } else if (id == 181) {
                Navigator.to(this, HelpAPI.getUrlMemberRight());
            } else if (id == 182) {
                if (!TextUtils.isEmpty(event.getFreeTicketUrl())) {
                    Navigator.to(this, event.getFreeTicketUrl());
                }
            } else if (id == 183) {
                if (params != null && params.length > 0) {
                    String url = (String) params[0];
                    // Event 183: with auto-scroll flip on, the auto-scroll dialog is shown before
                    // the url in params[0] opens.
                    if (mEngineView instanceof QDSuperEngineView && ((QDSuperEngineView) mEngineView).isAutoScrollFlip()) {
                        ((QDSuperEngineView) mEngineView).showAutoScrollDialog();
                    }
                    if (!TextUtils.isEmpty(url)) {
                        Navigator.to(this, url);
                    }
                }
            } else if (id == 184) {
                // Event 184 buys ad-free reading for the strategy in params[0] once logged in.
                // When auto-scroll flip is on, menu event 221 is posted first, and that earlier
                // state later decides how the page moves on after the purchase.
                if (params != null && params.length > 0) {
                    ChannelAdsStrategyConfig.StrategyConfig strategyConfig = (ChannelAdsStrategyConfig.StrategyConfig) params[0];
                    boolean finalAutoScrollFlipBefore = false;
                    if (mEngineView instanceof QDSuperEngineView) {
                        finalAutoScrollFlipBefore = ((QDSuperEngineView) mEngineView).isAutoScrollFlip();
                        if (finalAutoScrollFlipBefore) {
                            postEvent(new QDMenuEvent(221));
                        }
                    }
                    final boolean finalAutoScrollFlipBefore2 = finalAutoScrollFlipBefore;
                    ActionCall.getInstance().addTargetAction(new TargetAction() {
                        @Override
                        public void action() {
                            // Code 0 and -33015 both remove the strategy's images and clear
                            // channel-free. -33013 opens quick pay with the strategy's amounts and
                            // keeps the strategy in mCurrentStrategyConfig for a retry after
                            // payment. A failed call and any other code show the message.
                            AdApi.bugAdForFree(strategyConfig.id, new AdApi.CallBack() {
                                @Override
                                public void onBuyStatus(boolean success, int code, String message) {
                                    if (!success) {
                                        QDToast.showAtCenter(getApplicationContext(), message, Toast.LENGTH_LONG);
                                    } else if (code == 0) {
                                        QDToast.showAtCenter(QDReaderActivity.this, getString(R.string.img_ad_buy_success), Toast.LENGTH_LONG);
                                        ImgStrategyManager.getInstance().removeAllImg(strategyConfig.id);
                                        // In scroll-flip mode, when auto-scroll was off, the
                                        // engine moves to the next page; otherwise it calls
                                        // goToPosition.
                                        if (ImgStrategyManager.getInstance().isScrollFlip() && !finalAutoScrollFlipBefore2) {
                                            ((QDSuperEngineView) mEngineView).nextPageWhenScrollFlip();
                                        } else {
                                            ((QDSuperEngineView) mEngineView).goToPosition();
                                        }
                                        ImgStrategyManager.getInstance().setChannelFree(false);
                                    } else if (code == -33013) {
                                        // not enough balance: open quick pay
                                        Intent payIntent = new Intent(getApplicationContext(), QuickPayActivity.class);
                                        payIntent.putExtra("ywKey", QDUserManager.getInstance().getYWKey());
                                        payIntent.putExtra("ywGuid", "" + QDUserManager.getInstance().getYWGuid());
                                        payIntent.putExtra("amount", strategyConfig.adFreeAmount);
                                        payIntent.putExtra("ywAmount", strategyConfig.adFreeYwAmount);
                                        startActivity(payIntent);
                                        mCurrentStrategyConfig = strategyConfig;
                                    } else if (code == -33015) {
                                        QDToast.showAtCenter(getApplicationContext(), message, Toast.LENGTH_LONG);
                                        ImgStrategyManager.getInstance().removeAllImg(strategyConfig.id);
                                        if (ImgStrategyManager.getInstance().isScrollFlip() && !finalAutoScrollFlipBefore2) {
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
            } else if (id == 185) {
                switchOrientationLock();
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }


    //关闭popupwindow
    private void closeAll() {
        // Closes the drawer, engine windows, auto-scroll and its menu, and the guide and config
        // popups. It then dismisses each gift, share, hot tip, sign-in and order dialog still
        // held, but only while the activity is alive. mEngineView is cast to QDSuperEngineView for
        // the engine parts.
        closeDrawer();
        if (null != mEngineView) {
            mEngineView.closeAllWin();
        }
        if (null != mEngineView && ((QDSuperEngineView) mEngineView).mIsAutoScroll) {
            ((QDSuperEngineView) mEngineView).endAutoScroll();
        }
        if (null != mEngineView && ((QDSuperEngineView) mEngineView).getAutoScrollMenu() != null) {
            ((QDSuperEngineView) mEngineView).getAutoScrollMenu().dismiss();
        }

        if (null != mEngineView && ((QDSuperEngineView) mEngineView).getCallGuidePopupWindow() != null) {
            ((QDSuperEngineView) mEngineView).getCallGuidePopupWindow().dismiss();
        }

        if (null != mEngineView && ((QDSuperEngineView) mEngineView).getReadGlobalConfigDialog() != null) {
            ((QDSuperEngineView) mEngineView).getReadGlobalConfigDialog().dismiss();
        }
        if (null != mMonthDialog && !ActivityUtil.checkActivityDestroyed(this)) {
            mMonthDialog.dismiss();
        }

        if (null != mDetailMoreDialog && !ActivityUtil.checkActivityDestroyed(this)) {
            mDetailMoreDialog.dismiss();
        }

        if (null != mDonateDialog && !ActivityUtil.checkActivityDestroyed(this)) {
            mDonateDialog.dismiss();
        }

        if (null != mRedBeanDialog && !ActivityUtil.checkActivityDestroyed(this)) {
            mRedBeanDialog.dismiss();
        }

        if (null != mHotPop && !ActivityUtil.checkActivityDestroyed(this)) {
            mHotPop.dismiss();
        }

        if (mDailySignDialog != null && !ActivityUtil.checkActivityDestroyed(this)) {
            mDailySignDialog.dismissAllowingStateLoss();
        }

        if (null != mBatchOrderdialog) {
            securityDismissDialog(mBatchOrderdialog);
        }
    }


    /**
     * 打开包月页面
     */
    private void openMemberPage(final boolean isShowAutoBuy) {
        // Opens the membership page. The result check passes for a plain open, or for the auto-buy
        // open only after a month-pay success. An auto-buy success then posts menu event 209 with
        // true. The engine calls reInit(false), and the pay flag is cleared. Event 174 uses the
        // plain open.
        ActionCall.getInstance()
                .addTargetAction(new TargetAction() {
                    @Override
                    public void action() {
                        Navigator.openMembershipPage(QDReaderActivity.this, mQDBookId, isShowAutoBuy ? "remindexpiredmember" : "reader");
                    }
                }).addResultAction(new Checker() {
            @Override
            public boolean check() {
                //开通自动购买时需开通成功
                //普通付费不用管有没有成功
                return mMonthPaySuccess || !isShowAutoBuy;
            }

            @Override
            public void doAction() {
                //开通成功
                if (mMonthPaySuccess && isShowAutoBuy) {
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
     * 广告解锁章节后得到的事件
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUnLockEvent(ADUnLockEvent event) {
        // Code 1 moves the engine to the unlocked chapter; any other code shows the event's
        // message.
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
     * On login (code 1) it reopens a paragraph comment dialog that was waiting, reloads the ad
     * config and notifies the book-end page. It resumes the engine if the user entered logged out,
     * refreshes welfare state and drops the recorder, so the next onLoadingFinish builds one for
     * the new user.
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

            refreshWelfareState();

            mReadTimeSDK = null;
        }
    }

    /**
     * Refreshes welfare state in the background; results are only logged.
     */
    private void refreshWelfareState() {
        WelfareStrategy.getWelfareStatusFlowable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ServerResponse<WelfareStatusObject>>() {
                    @Override
                    public void onNext(ServerResponse<WelfareStatusObject> welfareStatusObjectServerResponse) {
                        Log.e("QDReaderActivity", "refreshWelfareState onSuccess, onNext");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("QDReaderActivity", "refreshWelfareState onSuccess, onError: " + e.toString());
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        Log.e("QDReaderActivity", "refreshWelfareState onSuccess, onComplete");
                    }
                });
    }

    /**
     * A successful charge (code 0) started from goToCharge asks for the mission reward three
     * seconds later and shows its rewardDesc or error msg. mOnGoingCharge is cleared on every code
     * 0 event.
     */
    @Subscribe
    public void handleChargeEvent(ChargeEvent chargeEvent) {
        if (chargeEvent != null) {
            if (chargeEvent.getCode() == 0) {
                if (mOnGoingCharge && mHandler != null) {
                    mPendingRechargeRunnable = new Runnable() {
                        @Override
                        public void run() {
                            MissionApi.getMissionReward(QDReaderActivity.this, 1, new QDHttpCallBack() {
                                @Override
                                public void onSuccess(QDHttpResp response) {
                                    // Success needs both a successful response and response code
                                    // 0; a missing data object or empty rewardDesc shows nothing.
                                    if (response.isSuccess() && response.getCode() == 0) {
                                        JSONObject jOb = response.getJson();
                                        if (jOb != null) {
                                            JSONObject data = jOb.optJSONObject("data");
                                            String rewardDesc = data != null ? data.optString("rewardDesc") : null;
                                            if (!TextUtils.isEmpty(rewardDesc)) {
                                                QDToast.showAtCenter(getApplicationContext(), rewardDesc, Toast.LENGTH_LONG);
                                            }
                                        }
                                    } else {
                                        JSONObject jOb = response.getJson();
                                        if (jOb != null) {
                                            String errMsg = jOb.optString("msg");
                                            if (!TextUtils.isEmpty(errMsg)) {
                                                QDToast.showAtCenter(getApplicationContext(), errMsg, Toast.LENGTH_LONG);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onError(QDHttpResp errorResponse) {
                                    // Request errors show ErrorCode's text for the code when there
                                    // is one.
                                    String errMsg = ErrorCode.getResultMessage(errorResponse.getCode());
                                    if (!TextUtils.isEmpty(errMsg)) {
                                        QDToast.showAtCenter(getApplicationContext(), errMsg, Toast.LENGTH_LONG);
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
        }
    }

    /**
     * Every handled TTS event applies the orientation rules again, which keep portrait while TTS
     * is speaking. 4, 21 and 33 set the listen button active when the last TTS book is unset or
     * this book; 20 sets it inactive.
     */
    @Subscribe
    public void handleEvent(TTSEvent event) {
        switch (event.getEventId()) {
            case 5:
                switchOrientationLock();
                break;
            case 4:
            case 21:
            case 33:
                switchOrientationLock();
                if (mQDSuperReaderMenu2 != null) {
                    mQDSuperReaderMenu2.changeListenStatus(TTSCatalogActivity.mLastBookId == 0 ||
                            mQDBookId == TTSCatalogActivity.mLastBookId);
                }
                break;
            case 20:
                switchOrientationLock();
                if (mQDSuperReaderMenu2 != null) {
                    mQDSuperReaderMenu2.changeListenStatus(false);
                }
                break;
            default:
                break;
        }
    }

    //刷新章评数并更新缓存
    private void onRefreshChapterEvent(Object[] params) {
        // params[0] must be a Long chapter id.
        long chapterId = (Long) params[0];
        mEngineView.refreshCommentCountAndCache(chapterId);
    }

    //刷新段落评论数
    private void onRefreshParagraphCommentEvent(Object[] params) {
        // Event 166 params in order: Long chapter id, Integer paragraph, Integer count, Boolean
        // flag and Integer emotion id, the shape openParagraphDialogInMain builds.
        Long chapterId = (Long) params[0];
        int paragraphIndex = (int) params[1];
        int likeCount = (int) params[2];
        boolean isHot = (boolean) params[3];
        int emotionId = (int)params[4];
        mEngineView.refreshCommentCount(chapterId, paragraphIndex, likeCount, isHot,emotionId);
    }

    private void postEvent(QDBaseEvent event) {
        BusProvider.getInstance().post(event);
    }

    /**
     * 充值成功后通知阅读页
     */
    private void afterCharge(int ret) {
        // Result 0 is handed to the engine as activity result 107 with RESULT_OK and no data;
        // other results are ignored.
        if (0 == ret) {
            if (null != mEngineView) {
                mEngineView.onActivityResult(107, RESULT_OK, null);
            }
        }
    }

    /**
     * True for books whose Type is "qd", ignoring case.
     */
    public boolean isQDReader() {
        return mBookItem != null && "qd".equalsIgnoreCase(mBookItem.Type);
    }

    private int dip2px(int dip) {
        return DpUtil.dp2px(dip);
    }

    /**
     * Loads the latest comment entry for the paragraph on a pool thread, then shows the list on
     * the UI thread. A missing book or paragraph returns early.
     */
    private void prepareAndShowParagraphCommentListPopWindow(final int emotionABTestType, final long chapterId, RectF clickRectFInWindow, final QDParaItem paraItem, final boolean isHot) {
        // 校验参数
        if (mBookItem == null) return;
        if (paraItem == null) return;

        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                final ParagraphCommentListEntry commentListEntry = QDParagraphCommentManager.getInstance().getLatestParagraphCommentListEntry(mBookItem.QDBookId, chapterId, paraItem.getParaStartIndex(), paraItem.getParaEndIndex(), paraItem.getParaNo(), 0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showParagraphCommentListPopWindow(emotionABTestType, chapterId, commentListEntry, paraItem, isHot);
                    }
                });
            }
        });
    }

    /**
     * Opens the comment list page sliding up from the bottom, with extras for book, chapter,
     * paragraph number, selected text, book name, A/B type and the hot and wholesale flags. It
     * needs a network, otherwise a toast shows.
     */
    private void showParagraphCommentListPopWindow(final int emotionABTestType, final long chapterId, final ParagraphCommentListEntry commentListEntry, final QDParaItem paraItem, final boolean isHot) {
        // 判断网络
        if (!QDNetUtil.isNetworkConnected(QDReaderActivity.this)) {
            QDToast.showAtCenter(QDReaderActivity.this, R.string.text_network_problem, Toast.LENGTH_SHORT);
            return;
        }
        String paraContent = CommentUtil.getSelectStringForParagraphComment(mQDBookId,chapterId,paraItem);
        Intent intent = new Intent(QDReaderActivity.this, CommentListActivity.class);
        intent.putExtra("e_b_i", mQDBookId);
        intent.putExtra("e_c_i", chapterId);
        intent.putExtra("e_p_i", paraItem.getParaNo());
        intent.putExtra("e_b_t", 1);
        intent.putExtra("e_p_c", paraContent);
        intent.putExtra("e_b_n", mBookItem.BookName);
        intent.putExtra("e_e_ab_t", emotionABTestType);
        intent.putExtra("is_hot",isHot);
        intent.putExtra("is_whole", mBookItem.isWholeSale());
        ActivityOptions options = ActivityOptions.makeCustomAnimation(QDReaderActivity.this, R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        startActivity(intent, options.toBundle());

        String clickSource = "";
        // The click source is chosen in this order: hot, own emoji (emotion id above 0), own
        // comment, and otherwise notIncludeSelf.
        if (isHot) {
            clickSource = "hot";
        }else if (paraItem.getParaEmotionId() > 0) {
            clickSource = "hasSelfEmoji";
        }else if (paraItem.isHasOwnSend()) {
            clickSource = "hasSelfComment";
        }else {
            clickSource = "notIncludeSelf";
        }
        TogetherStatistic.statisticClickBubbles(mQDBookId,chapterId,paraItem.getParaNo(),clickSource);
    }

    /**
     * Uses the entry's list, or the empty-list height when the entry is null.
     */
    private int measureContentTotalHeight(ParagraphCommentListEntry commentListEntry, int maxItemCount) {
        List<ParagraphCommentItem> paragraphCommentItemList = null;
        if (commentListEntry != null) {
            paragraphCommentItemList = commentListEntry.getDataList();
        }

        return measureContentTotalHeight(paragraphCommentItemList, maxItemCount);
    }


    /**
     * Estimates popup height for up to maxLine comments. Each comment takes ceil(length / chars
     * per line) lines of 14 dp text with 3 dp between lines, and each counted item adds 42 dp.
     * With no items the height is 42 dp + 20 dp.
     */
    private int measureContentTotalHeight(List<ParagraphCommentItem> superCommentItems, int maxLine) {
        AppMethodBeat.i(80557);
        int contentTotalHeight = 0;
        int width = DeviceUtil.getScreenWidthInPixels();
        DeviceUtil.getScreenHeightInPixels();

        int itemHeight = dip2px(42);
        int normalLineInterval = dip2px(20);
        int itemLineInterval = dip2px(3);

        // Usable line width is the screen width minus 2 x 15 dp, then minus 2 x 16 dp more for an
        // item.
        int contentWidth = width - dip2px(15) * 2;
        int itemContentWidth = contentWidth - dip2px(16) * 2;
        if (superCommentItems != null && superCommentItems.size() > 0) {
            float density = ApplicationContext.getInstance().getResources().getDisplayMetrics().density;
            TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            textPaint.density = density;
            textPaint.setTextSize(dip2px(14));
            int itemCount = superCommentItems.size();
            int start = 0;
            int textCount;
            int maxCount = maxLine;
            int measureLineCount;
            while (start < maxCount && start < itemCount) {
                ParagraphCommentItem superCommentItem = superCommentItems.get(start);
                if (superCommentItem != null) {
                    String text = superCommentItem.getContent();
                    int charNum = textPaint.breakText(text, true, itemContentWidth, null);
                    textCount = text == null ? 0 : text.length();

                    // E.g. 50 characters with 20 fitting per line give ceil(2.5) = 3 lines and 2
                    // gaps of 3 dp.
                    measureLineCount = (int) Math.ceil(textCount * 1.0f / charNum);
                    int itemContentHeight = (int) (measureLineCount * CommonUtil.getFontHeight(textPaint) + (measureLineCount - 1) * (itemLineInterval));
                    contentTotalHeight += itemContentHeight;
                }

                ++start;
            }
            // The 42 dp item height is added for min(maxLine, itemCount) items, matching the ones
            // measured above.
            contentTotalHeight += itemHeight * Math.min(maxLine, itemCount);
        } else {
            contentTotalHeight = itemHeight + normalLineInterval;
        }
        AppMethodBeat.o(80557);
        return contentTotalHeight;
    }

    /**
     * Grows the view's height from heightViewHeight to full size around the pivot. The duration
     * scales with the change, abs((1 - from/to) x 300) ms, e.g. 100 px to 400 px gives scale 0.25
     * and 225 ms.
     */
    private void showExpandHeightAnimation(View view, boolean isOpen, float pivotX, float pivotY, float heightViewHeight, float contentTotalHeight, Animation.AnimationListener listener) {
        AppMethodBeat.i(80558);
        float fromYScale = heightViewHeight / contentTotalHeight;
        int offsetDuration = Math.abs((int) ((1f - fromYScale) * 300));

        AlphaAnimation alphaAnimation = null;
        ScaleAnimation animation;
        // Opening also fades in and grows the width from 0.1; closing keeps alpha and width at 1.
        if (isOpen) {
            alphaAnimation = new AlphaAnimation(0f, 1f);
            animation = new ScaleAnimation(0.1f, 1f, fromYScale, 1f, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
        } else {
            alphaAnimation = new AlphaAnimation(1f, 1f);
            animation = new ScaleAnimation(1f, 1f, fromYScale, 1f, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
        }

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(alphaAnimation);
        set.addAnimation(animation);
        set.setDuration(offsetDuration);
        set.setAnimationListener(listener);
        view.clearAnimation();
        view.startAnimation(set);
        AppMethodBeat.o(80558);
    }

    /**
     * 是否全屏
     */
    private boolean isFullScreen() {
        AppMethodBeat.i(80559);
        boolean isFullScreen = QDReaderUserSetting.getInstance().getSettingFullScreen() == 1;
        AppMethodBeat.o(80559);
        return isFullScreen;
    }


    private boolean isOrderDialogShow() {
        AppMethodBeat.i(80560);
        boolean isShow = false;
        if (mBatchOrderdialog != null && mBatchOrderdialog.isShowing()) {
            isShow = true;
        }
        AppMethodBeat.o(80560);
        return isShow;
    }

    private boolean isParaCommentDialogShow() {
        AppMethodBeat.i(80561);
        boolean isShow = false;
        if (mParaCommentPopWindow != null && mParaCommentPopWindow.isShowing()) {
            isShow = true;
        }
        AppMethodBeat.o(80561);
        return isShow;
    }

    private void checkFullBookBuyInfo() {
        AppMethodBeat.i(80562);
        if (!isQDReader()) {
            AppMethodBeat.o(80562);
            return;
        }
        AppMethodBeat.o(80562);
    }


    /**
     * Reloads only JingPai books: the engine is paused and removed, and init starts over. Other
     * books are left as they are.
     */
    private void reloadBook() {
        AppMethodBeat.i(80563);
        if (mBookItem != null) {
            if (mBookItem.isJingPai()) {
                if (mEngineView != null) {
                    mEngineView.onPause();
                    removeEngineView();
                    init();
                } else {
                    init();
                }
            }
        }
        AppMethodBeat.o(80563);
    }


    /**
     * 打赏
     */
    private void onDonateClick() {
        AppMethodBeat.i(80564);
        // Gifts are refused in youth mode, when the stored orientation is not portrait (1), and
        // for publications whose publish-donate switch is 0. Otherwise ticket info is fetched on a
        // pool thread. With HTTP 200 and code 0, the gift dialog opens unless donateEnable is 0.
        if(TeenagerManager.getInstance().isOpenTeenagerMode()){
            HXToast.showShortToast(getResources().getString(R.string.gift_disable_youth));
            AppMethodBeat.o(80564);
            return;
        }

        // 横屏阅读时不支持打赏
        if (QDReaderUserSetting.getInstance().getSettingScreenOrientation() != 1) {
            HXToast.showShortToast(getResources().getString(R.string.horizontal_screen_reading_toast_gift));
            AppMethodBeat.o(80564);
            return;
        }

        // 出版，check服务端送礼入口开关
        if (mBookItem != null && mBookItem.isPublication() && CommonConfigManager.getInstance().getEnablePublishDonate() == 0) {
            HXToast.showShortToast(getResources().getString(R.string.gift_disable));
            AppMethodBeat.o(80564);
            return;
        }

        ThreadPool.getInstance(0).submit(() -> {
            AppMethodBeat.i(80588);
            String url = Host.getApiHost() + String.format("/api/v2/minicard/getTicketInfo?bookId=%1$s", mBookItem.QDBookId);
            QDHttpClient httpClient = new QDHttpClient.Builder()
                    .setLazyLoad(false)
                    .build();
            QDHttpResp resp = httpClient.get(url);
            if (resp != null && resp.getCode() == 200) {
                Gson gson = GsonWrap.buildGson();
                ServerResponse<TicketInfo> serverResponse = gson.fromJson(resp.getData(), new TypeToken<ServerResponse<TicketInfo>>() {
                }.getType());
                if (serverResponse.code == 0) {
                    TicketInfo ticketInfo = serverResponse.data;
                    mHandler.post(()-> {
                        AppMethodBeat.i(80589);
                        // A null ticket info does not block the gift dialog; only donateEnable 0
                        // does.
                        if (ticketInfo != null && ticketInfo.donateEnable == 0) {
                            QDToast.showAtCenter(this, R.string.gift_disable, Toast.LENGTH_SHORT);
                            AppMethodBeat.o(80589);
                            return;
                        }
                        mIsDialogShow = true;
                        mDonateDialog = new BigRewardDialog(this, mBookItem.QDBookId);
                        mDonateDialog.showDialog();
                        mDonateDialog.setOnDismissListener(dialog -> {
                            AppMethodBeat.i(80590);
                            dialogDismissAction(true);
                            AppMethodBeat.o(80590);
                        });
                        AppMethodBeat.o(80589);
                    });
                }
            }
            AppMethodBeat.o(80588);
        });
        AppMethodBeat.o(80564);
    }

    /**
     * 书友入口
     */
    private void onBookFriendClick(final long chapterId) {
        AppMethodBeat.i(80565);
        // A logged-out user gets quick login (code 100), and a quick double tap is ignored. With
        // group info stored: both QQ and WeChat on opens a choice dialog, otherwise the one
        // enabled opens directly, and with neither nothing happens.
        if (!QDUserManager.getInstance().isLogin()){
            if (!TouchUtil.isFastDoubleTouch()) {
                Navigator.quickLogin(this, 100);
            }
            AppMethodBeat.o(80565);
            return;
        }

        BookFriendGroupInfo bookFriendGroupInfo = QDBookManager.getInstance().getBookFriendGroupInfo(mBookItem.QDBookId);
        if (bookFriendGroupInfo == null) {
            AppMethodBeat.o(80565);
            return;
        }

        if (bookFriendGroupInfo.getIsShowQQGroup() == 1 && bookFriendGroupInfo.getIsShowWechatGroup() == 1) {
            showBookDialog(chapterId);
            TogetherStatistic.staticReaderFandomClick(mBookItem.QDBookId, chapterId, "all");
            AppMethodBeat.o(80565);
            return;
        } else if (bookFriendGroupInfo.getIsShowWechatGroup() == 1) {
            gotoWechatApplet();
            TogetherStatistic.staticReaderFandomClick(mBookItem.QDBookId, chapterId, "wechat");
            AppMethodBeat.o(80565);
            return;
        } else if (bookFriendGroupInfo.getIsShowQQGroup() == 1) {
            joinQQGroup(bookFriendGroupInfo.getKey());
            TogetherStatistic.staticReaderFandomClick(mBookItem.QDBookId, chapterId, "qq");
            AppMethodBeat.o(80565);
            return;
        }
        AppMethodBeat.o(80565);
    }

    /**
     * Opens the fans chat mini program, with user and book ids in its path, e.g.
     * pages/fansChatGroup?userId=7&bookId=42. Environment is 0 on release hosts and 2 on debug
     * hosts. A missing or too old WeChat app shows the low-version toast.
     */
    private void gotoWechatApplet() {
        AppMethodBeat.i(80566);
        WeiXinUtilInstance weiXinUtil = new WeiXinUtilInstance();

        if (!weiXinUtil.isInstalled(MainApplication.getInstance())) {
            HXToast.showShortToast(getString(R.string.weixing_low_version));
            AppMethodBeat.o(80566);
            return;
        }

        if (!weiXinUtil.isVersionSupported(MainApplication.getInstance())) {
            HXToast.showShortToast(getString(R.string.weixing_low_version));
            AppMethodBeat.o(80566);
            return;
        }

        String key = "pages/fansChatGroup";
        key += "?userId=" + String.valueOf(QDUserManager.getInstance().getQDUserId());
        key += "&bookId=" + String.valueOf(mQDBookId);

        int environment = !Host.isDebugHost() ? 0 : 2;
        // 小程序原始id
        new WeiXinUtil().gotoApplet(this, "WECHAT_APPLET_ORIGIN_ID", key, environment);
        AppMethodBeat.o(80566);
    }

    /**
     * Choice dialog for the QQ group or WeChat; each tap reads the group info again. Dismissal
     * restores full screen and refreshes the interaction bar.
     */
    private void showBookDialog(long chapterId) {
        AppMethodBeat.i(80567);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed() || isFinishing()) {
            AppMethodBeat.o(80567);
            return;
        }

        mIsDialogShow = true;
        bookFriendGroupDialog = new BookFriendGroupDialog(this);
        bookFriendGroupDialog.setOnItemClick(new BookFriendGroupDialog.OnItemClick() {
            @Override
            public void onQQGroupClick() {
                AppMethodBeat.i(80406);
                BookFriendGroupInfo bookFriendGroupInfo = QDBookManager.getInstance().getBookFriendGroupInfo(mBookItem.QDBookId);
                if (bookFriendGroupInfo == null) {
                    AppMethodBeat.o(80406);
                    return;
                }

                joinQQGroup(bookFriendGroupInfo.getKey());
                TogetherStatistic.staticReaderFandomDialagClick(mBookItem.QDBookId, chapterId, "qq");
                AppMethodBeat.o(80406);
            }

            @Override
            public void onWechatClick() {
                AppMethodBeat.i(80407);
                gotoWechatApplet();
                TogetherStatistic.staticReaderFandomDialagClick(mBookItem.QDBookId, chapterId, "wechat");
                AppMethodBeat.o(80407);
            }
        });
        bookFriendGroupDialog.showDialog();
        bookFriendGroupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppMethodBeat.i(80366);
                dialogDismissAction(true);
                AppMethodBeat.o(80366);
            }
        });

        TogetherStatistic.staticReaderFandomDialag(mBookItem.QDBookId, chapterId);
        AppMethodBeat.o(80567);
    }

    /**
     * Returns false when QQ is not installed or no app handles the join link; the group key is
     * appended as the link's last value.
     */
    public boolean joinQQGroup(String key) {
        AppMethodBeat.i(80568);
        if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(this, "com.tencent.mobileqq")) {
            HXToast.showShortToast(getString(R.string.qq_not_exisits));
            AppMethodBeat.o(80568);
            return false;
        }
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        try {
            startActivity(intent);
        } catch (Exception e) {
            AppMethodBeat.o(80568);
            return false;
        }
        AppMethodBeat.o(80568);
        return true;
    }


    /**
     * 月票
     */
    private void onMonthTicketClick() {
        AppMethodBeat.i(80569);
        // Skips a finishing or destroyed activity; the month ticket dialog restores full screen
        // when dismissed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed() || isFinishing()) {
            AppMethodBeat.o(80569);
            return;
        }
        mIsDialogShow = true;
        mMonthDialog = new MonthDialog(this, mBookItem.QDBookId);
        mMonthDialog.showDialog();

        mMonthDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppMethodBeat.i(80636);
                dialogDismissAction(true);
                AppMethodBeat.o(80636);
            }
        });
        AppMethodBeat.o(80569);
    }

    /**
     * 红包
     */
    private void onHongBaoClick() {
        AppMethodBeat.i(80570);
        // Refused in landscape and in youth mode; otherwise opens the red packet sheet with the
        // book id and URL-encoded book name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed() || isFinishing()) {
            AppMethodBeat.o(80570);
            return;
        }

        if (QDReaderUserSetting.getInstance().getSettingScreenOrientation() != 1) {
            HXToast.showShortToast(getResources().getString(
                    R.string.horizontal_screen_reading_hongbao));
            AppMethodBeat.o(80570);
            return;
        }
        if(TeenagerManager.getInstance().isOpenTeenagerMode()){
            HXToast.showShortToast(getResources().getString(R.string.teenager_reading_hongbao));
            AppMethodBeat.o(80570);
            return;
        }

        String url = "/modal/redpacket/readingSheet?bookId=%s&bookName=%s";

        Navigator.to(QDReaderActivity.this, String.format(url, mBookItem.QDBookId, URLEncoder.encode(String.valueOf(mBookItem.BookName))));
        AppMethodBeat.o(80570);
    }

    /**
     * 红豆
     */
    private void onRedBeanClick() {
        AppMethodBeat.i(80571);
        // Refused for JingPai books and in landscape; otherwise opens the red bean dialog, which
        // restores full screen when dismissed.
        if (mIsJingPaiItem) {
            QDToast.showAtCenter(this, R.string.epub_redbean_not_support, Toast.LENGTH_LONG);
            AppMethodBeat.o(80571);
            return;
        }

        if (QDReaderUserSetting.getInstance().getSettingScreenOrientation() != 1) {
            HXToast.showShortToast(getResources().getString(
                    R.string.horizontal_screen_reading_toast_red_bean));
            AppMethodBeat.o(80571);
            return;
        }
        mIsDialogShow = true;
        mRedBeanDialog = new RedBeanDialog(this, mBookItem.QDBookId);
        mRedBeanDialog.showDialog();

        mRedBeanDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppMethodBeat.i(80664);
                dialogDismissAction(true);
                AppMethodBeat.o(80664);
            }
        });
        AppMethodBeat.o(80571);
    }

    /**
     * Shared dismiss step for the gift dialogs. It hides the system bars again in full screen and
     * asks the engine to restore full screen; with isReFresh it also refreshes the interaction
     * bar.
     */
    private void dialogDismissAction(boolean isReFresh) {
        AppMethodBeat.i(80572);
        if (isFullScreen() && !DeviceUtil.isKitKat()) {
            FullScreenImmersiveUtil.hideSystemUI(getWindow().getDecorView());
        }

        if (mEngineView != null) {
            mEngineView.setResumeFullScreen(true);
        }

        if (isReFresh && mEngineView != null) {
            mEngineView.refreshInteractionBar();
        }
        AppMethodBeat.o(80572);
    }

    /**
     * 设置亮度
     */
    private void setBrightness(float brightness) {
        AppMethodBeat.i(80573);
        // Dims through an overlay with alpha (1 - brightness) x 0.45, e.g. brightness 0.2 gives
        // 0.36, sent as 91 of 255; brightness 1 gives 0 and no dimming.
        setWindowAlpha((1 - brightness) * 0.45f);
        AppMethodBeat.o(80573);
    }


    /**
     * Starts the eye service with the alpha when it is not running; if starting fails, nothing
     * more is set. Otherwise the background alpha is applied.
     */
    private void setWindowAlpha(float alpha) {
        AppMethodBeat.i(80574);
        if (EyeService.getEyeService() == null ) {
            if (!EyeService.startEyeService((int) (alpha * 255))) {
                AppMethodBeat.o(80574);
                return;
            }
        }
        EyeService.setBackground((int) (alpha * 255));
        AppMethodBeat.o(80574);
    }

    /**
     * The positive button asks for overlay permission with request 6010, which onActivityResult
     * answers by starting the eye service; it also hides the reader menu and drops it.
     */
    private void showOverlayPermissionDialog(){
        AppMethodBeat.i(80575);
        new CenterDialog2(QDReaderActivity.this).setTitle(getString(R.string.overlay_title))
                .setDesc(getString(R.string.overlay_desc))
                .setNegative(getString(R.string.quxiao))
                .setPositive(getString(R.string.overlay_positive))
                .setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppMethodBeat.i(80643);
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    PermissionsUtils.requestOverlayPermission(QDReaderActivity.this, 6010);
                    if (mQDSuperReaderMenu2 != null) {
                        mQDSuperReaderMenu2.hide();
                        mQDSuperReaderMenu2 = null;
                    }
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    AppMethodBeat.o(80643);
                    return;
                }
                AppMethodBeat.o(80643);
            }
        }).show();
        AppMethodBeat.o(80575);
    }

    /**
     * A skin change resets only the window background.
     */
    @Override
    public void applySkin() {
        AppMethodBeat.i(80576);
        setWindowBackground();

        AppMethodBeat.o(80576);
    }

    /**
     * The window background matches the reading mode: read_bg_1 at night and read_bg_0 by day.
     */
    private void setWindowBackground() {
        AppMethodBeat.i(80577);
        if (QDReaderUserSetting.getInstance().getSettingIsNight() == 1) {
            getWindow().setBackgroundDrawableResource(R.color.read_bg_1);
        } else {
            getWindow().setBackgroundDrawableResource(R.color.read_bg_0);
        }
        AppMethodBeat.o(80577);
    }

    @Override
    protected void initScreenConfiguration() {
    }


    /**
     * 跟随系统方向时，听书中或精排书仍锁定竖屏
     */
    private void switchOrientationLock() {
        AppMethodBeat.i(80579);
        // With follow on, rotation is free unless TTS is speaking or the book is JingPai, which
        // keep portrait; with no book yet it is free. With follow off, portrait is requested.
        boolean isReaderOrientation = Hawk.get("orientation_follow", false);
        if (isReaderOrientation) {
            if (mBookItem == null) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                if (TTSController.mIsSpeak != 0 || mBookItem.isJingPai()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        AppMethodBeat.o(80579);
    }


    private boolean isInteractionDialogShow() {
        return false;
    }


    private void cancelAlarmCommon(String msg) {

    }

    private void goToFeedBack() {

    }

    private void goToOffline() {

    }

    private void goToHongBaoDiscussActivity() {

    }

    private void goToSendHongBaoActivity() {

    }

    private void goToPasswordRedPacketActivity(long rewardId) {

    }

    private void goToInteraction(String reviewIdStr) {

    }

    public DetailMoreDialog getDetailMoreDialog() {
        return mDetailMoreDialog;
    }

    /**
     * Shows the hot-comment tip once: on a content page in portrait, at the first line whose
     * comment count is hot and has a tip rect. The shown flag is stored only when the tip actually
     * shows. Except on one manufacturer matched by Build.MANUFACTURER, the system bars are hidden
     * on the tip's content view too.
     */
    private void loadHotTips() {
        AppMethodBeat.i(80578);
        if (SPUtil.getInstance().getBoolean("com.welvitec.app.showHotTips", false)) {
            AppMethodBeat.o(80578);
            return;
        }
        if (mEngineView != null && mEngineView.getController() != null) {
            QDRichPageItem curPage = mEngineView.getController().getCurrentPage();
            if (curPage == null) {
                AppMethodBeat.o(80578);
                return;
            }
            if (curPage.getPageType() != QDRichPageType.PAGE_TYPE_CONTENT) {
                AppMethodBeat.o(80578);
                return;
            }
            List<QDRichLineItem> richLineItems = curPage.getRichLineItems();
            if (richLineItems == null || richLineItems.size() == 0) {
                AppMethodBeat.o(80578);
                return;
            }
            for (QDRichLineItem item : richLineItems) {
                if (item.getParagraphCommentCountItem() != null && item.getParagraphCommentCountItem().isIfHotComment()) {
                    RectF rectf = item.getChapterCommentCountTipRectF();
                    if (rectf != null && QDReaderUserSetting.getInstance().getSettingScreenOrientation() == 1) {
                        mHotPop = new HotTipsPopWindow(QDReaderActivity.this);
                        SPUtil.getInstance().put("com.welvitec.app.showHotTips", true);
                        mHotPop.showAutoLocation(getWindow(), getWindow().getDecorView(), rectf);
                        if (!"Meizu".equalsIgnoreCase(Build.MANUFACTURER))
                            FullScreenImmersiveUtil.hideSystemUI(mHotPop.getContentView());
                        break;
                    }
                }
            }
        }
        AppMethodBeat.o(80578);
    }

    private void showSentenceCommentListPopWindow(long rectId, RectF rectF, QDBookMarkItem bookMarkItem) {

    }

    private void goToMoreSetting(boolean isNightTheme, boolean isTTS, long bookId) {

    }

    private void goToNoteActivity(QDBookMarkItem bookMarkItem, long packageType) {

    }

    private void goToSentenceCommentEditActivity(long rectId, QDBookMarkItem bookMarkItem) {

    }

    private void goToEpubDirectory(boolean isBookShelf, boolean isPost) {

    }

    private void goToReplySentenceCommentActivity(QDBookMarkItem bookMarkItem, long replyId, long rectId, String replyName, String content) {

    }

    private void goToShareParagraph(String bookMarkItem) {

    }

    private void goToReplyParagraphCommentActivity(long replyId, QDParaItem paraItem, long rectId, String replyName) {

    }

    private void goToShareSentence(QDBookMarkItem bookMarkItem) {

    }

    private void initAlarm(Integer... values) {

    }

    private void showDrawLineHelpPopWindow() {

    }

    private void startReadNotify() {

    }

    private void stopReadNotify() {

    }

    /**
     * Engine loading callbacks: they show and dismiss the loading dialog, and on each finish they
     * track the current chapter for read time.
     */
    private class QDLoadingFinishListener implements ILoadingFinishListener {


        @Override
        public void onLoadingShow(String msg) {
            AppMethodBeat.i(80626);
            showLoadingDialog();
            AppMethodBeat.o(80626);
        }

        /**
         * After each load it hides loading, shows the hot tip on API 21 and later and clears the
         * loading background. On a chapter change it checks pre-membership, except during
         * auto-scroll. The first finish builds and starts the recorder; a later finish on a new
         * chapter uploads the old chapter's time and switches the recorder.
         */
        @Override
        public void onLoadingFinish() {
            AppMethodBeat.i(80627);
            dismissLoadingDialog();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                loadHotTips();
            }
            clearLoadingBackground();

            if(mBookItem !=null && null != mEngineView){
                Logger.d("ReadTime_report_data","onLoadingFinish");
                if (null != mEngineView.getController()) {
                    // The check uses the chapter before mCurrentChapterId is updated below, so it
                    // fires only when the chapter actually changed.
                    if (mEngineView.getCurrentChapterId() != mCurrentChapterId && 
                            !mEngineView.getController().ismIsAutoScroll()) {
                        checkPreMember(mEngineView.getCurrentChapterId());
                    }
                }
                mCurrentChapterId = mEngineView.getCurrentChapterId();
                long bookId = mBookItem.QDBookId;
                // -1 marks a chapter missing from the local list.
                ChapterItem chapterItem = QDChapterManager.getInstance(bookId, true).getChapterByChapterId(mCurrentChapterId);
                if (chapterItem != null) {
                    mIsVip = chapterItem.IsVip;
                } else {
                    mIsVip = -1;
                }
                if (mReadTimeSDK == null) {
                    mReadTimeSDK = new ReadTimeSDK.Builder()
                            .userID(QDUserManager.getInstance().getQDUserId())
                            .bookID(bookId)
                            .bookName(mBookItem.BookName)
                            .bookType(mBookItem.getReadBookType())
                            .chapterID(mCurrentChapterId)
                            .chapterVIP(mIsVip)
                            .unlockStatus(BookReportManager.UNLOCK_STATUS_DEFAULT)
                            .unlockReason(BookReportManager.UNLOCK_REASON_DEFAULT)
                            .build();
                    doOnReadState(true);
                    mReadTimeSDK.startRecord();
                    mLastChapterID = mEngineView.getCurrentChapterId();
                    setReadTimeUnlockInfo(bookId, mCurrentChapterId, mIsVip,mBookItem.isJingPai());
                } else {
                    Logger.d("QDReaderActivity", "mReadTimeSDK setReadTimeUnlockInfo" + " mCurrentChapterId:" + mCurrentChapterId + ",mLastChapterID:" + mLastChapterID);
                    // Same chapter as last time: the recorder keeps running without a switch.
                    if (mCurrentChapterId != mLastChapterID) {
                        doOnChapterChange();
                        mReadTimeSDK.startRecord();
                        mReadTimeSDK.flipChapter(mCurrentChapterId, mIsVip, BookReportManager.UNLOCK_STATUS_DEFAULT, BookReportManager.UNLOCK_REASON_DEFAULT);
                        mLastChapterID = mEngineView.getCurrentChapterId();
                        setReadTimeUnlockInfo(bookId, mCurrentChapterId, mIsVip,mBookItem.isJingPai());
                    }
                }
            }
            AppMethodBeat.o(80627);
        }
    }

    public void initReadTimeReward() {
    }


    /**
     * Each call replaces the manager and arms its read-time recommendation; without a book nothing
     * changes.
     */
    public void initRecommendDialogManager() {
        AppMethodBeat.i(80580);
        if (mBookItem != null) {
            mRecommendDialogManager = new RecommendDialogManager(mBookItem.QDBookId, getSupportFragmentManager());
            mRecommendDialogManager.readRecommendOnReadTime();
        }
        AppMethodBeat.o(80580);
    }

    /**
     * Path is separator, class simple name, separator, book id, e.g. /QDReaderActivity/42 on
     * Android, where File.separator is "/".
     */
    @Override
    public String getRoutePath() {
        AppMethodBeat.i(80581);
        String path = File.separator + getClass().getSimpleName() +
                File.separator + mQDBookId;
        AppMethodBeat.o(80581);
        return path;
    }
    /**
     * False until the engine view and its controller exist.
     */
    public  boolean isBookEnd() {
        AppMethodBeat.i(80582);
        if (null != mEngineView && null != mEngineView.getController()) {
            boolean result = mEngineView.getController().isBookEnd();
            AppMethodBeat.o(80582);
            return result;
        }
        AppMethodBeat.o(80582);
        return false;
    }

    /**
     * When this reader is the top activity, it waits one second, loads the screenshot file and
     * shows the share dialog with it. If no bitmap comes back, the root view is drawn into a new
     * ARGB_8888 bitmap instead. Errors are printed.
     */
    @Override
    public void onChangeScreenShot(String screePath) {
        AppMethodBeat.i(80583);
        if (ActivityManager.getTopActivity() instanceof QDReaderActivity) {
            mRootView.postDelayed(() -> {
                AppMethodBeat.i(80586);
                ImageUtils.requestBitmap(QDReaderActivity.this, screePath, (type, bitmap) -> {
                    AppMethodBeat.i(80587);
                    try {
                        ShareItem shareItem = new ShareItem();
                        shareItem.ShareType = 15;
                        shareItem.ShareShowType = 101;
                        ScreenShotShareDialog shareDialog = new ScreenShotShareDialog(QDReaderActivity.this, mQDBookId);
                        shareDialog.showDialog();
                        TogetherStatistic.statistichReaderToolShare1("screenshot");
                        if(bitmap != null){
                            shareDialog.setMiddleImage(bitmap);
                        }else{
                            Bitmap engineViewBitmap = Bitmap.createBitmap(mRootView.getWidth(), mRootView.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(engineViewBitmap);
                            mRootView.draw(canvas);
                            shareDialog.setMiddleImage(engineViewBitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AppMethodBeat.o(80587);
                });
                AppMethodBeat.o(80586);
            }, 1000L);
        }
        AppMethodBeat.o(80583);
    }

    /**
     * Dismisses only a showing dialog whose context is not destroyed; exceptions from dismiss are
     * printed.
     */
    private void securityDismissDialog(Dialog dialog) {
        AppMethodBeat.i(80584);
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    boolean isDestroy = ActivityUtil.checkActivityDestroyed(dialog.getContext());
                    if (!isDestroy) {
                        dialog.dismiss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AppMethodBeat.o(80584);
    }

    /**
     * Registers a bridge handler for closeMemberShipDialog that posts ActivityCloseEvent, which
     * handleCloseEvent receives.
     */
    private void registerMemberShipDialogEvent() {
        AppMethodBeat.i(80585);
        HBEventHandler memberHandler = new HBEventHandler();
        memberHandler.result(this ,new OnEventResult(){
            @Override
            public void onEventResult(Map<String, String> params, IHBTarget target) {
                AppMethodBeat.i(80425);
                Log.d("QDReaderActivity", "closeMemberShipDialog");
                ActivityCloseEvent activityCloseEvent = new ActivityCloseEvent();
                BusProvider.getInstance().post(activityCloseEvent);
                AppMethodBeat.o(80425);
            }
         });
        HiBridge.getInstance().addEventHandler(memberHandler, "closeMemberShipDialog");
        AppMethodBeat.o(80585);
    }

    @Override
    public void onDownLoadChanged(long id) {

    }
}
