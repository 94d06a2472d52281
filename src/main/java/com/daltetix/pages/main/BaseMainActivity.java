/*
 * Hosts a single Flutter root fragment as the app's home screen and wires native services around
 * it. onCreate registers observers for teenager mode, probation mode and login status, along with
 * payment helpers, the TTS receiver, the community poller callback, foreground listeners and
 * HiBridge events; onDestroy removes most of them again. The startup tail runs in startApp, and
 * only after handleMessage has seen both the login-success and device-report messages; a flag then
 * keeps it from running again. Incoming intents pass through checkAction, checkPush, checkDevPath
 * and checkSplashJump. URLs are routed either to the Flutter root through a PopToRoot event or
 * onto a new pushed Flutter page. Back handling asks pageManager whether Flutter can pop, and
 * otherwise falls back to a double-press exit within 2000 ms.
 */
package com.daltetix.pages.main;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.welvitec.framework.RunTimeManager;
import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.api.StatisticsApi;
import com.jaltelio.QDReader.component.config.CommonConfigManager;
import com.jaltelio.QDReader.component.entity.RecallAdInfo;
import com.jaltelio.QDReader.component.entity.topic.ThemeBean;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.useraction.BeaconReportManager;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.readerengine.api.ChargeApi;
import com.jaltelio.QDReader.readerengine.utils.FirstStartUtils;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.jaltelio.QDReader.webview.engine.ActionUrlProcess;
import com.daltetix.HXReadTimeManager;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.ads.HXADManager;
import com.daltetix.bridge.plugins.BookPlugin;
import com.daltetix.common.UiThreadUtil;
import com.daltetix.dev.WebLogActivity;
import com.daltetix.dev.host.SourceActivity;
import com.daltetix.event.QDRNEvent;
import com.daltetix.event.TabbarEvent;
import com.daltetix.flutter.mixstack.HxFlutterFragment;
import com.daltetix.flutter.mixstack.HxFlutterManager;
import com.daltetix.login.HXLoginStatusObserver;
import com.daltetix.login.LoginUtil;
import com.daltetix.login.teenager.TeenagerGuideDialog;
import com.daltetix.login.teenager.TeenagerManager;
import com.daltetix.login.teenager.TeenagerObservable;
import com.daltetix.login.teenager.TeenagerObserver;
import com.daltetix.main.ChargeEventDispatcher;
import com.daltetix.main.MainActivityHelper;
import com.daltetix.main.UserLoginChangeStrategy;
import com.daltetix.pages.QDRNActivity;
import com.daltetix.pages.SplashActivity;
import com.daltetix.pages.gifts.GiftContainer;
import com.daltetix.pages.gifts.manager.VastRewardsManager;
import com.daltetix.privacypolicy.PrivacyPolicyManager;
import com.daltetix.probation.ProbationManager;
import com.daltetix.probation.ProbationObservable;
import com.daltetix.probation.ProbationObserver;
import com.daltetix.screenshot.ScreenShotManager;
import com.daltetix.statistic.report.ReportDelegate;
import com.daltetix.tts.ReadxTTSManager;
import com.daltetix.tts.notification.StatusBarReceiver;
import com.daltetix.util.AbTestUtil;
import com.daltetix.util.DeepLinkUtil;
import com.daltetix.util.FastBootUtil;
import com.daltetix.util.LightStatusBarUtils;
import com.daltetix.util.Navigator;
import com.daltetix.util.NotificationHelper;
import com.daltetix.util.ReadXThemeUtils;
import com.daltetix.util.apm.DataRecordUtils;
import com.tencent.beacon.qimei.IAsyncQimeiListener;
import com.tencent.beacon.qimei.Qimei;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.cooperate.adsdk.YWMediationAds;
import com.ixlefen.hibridge.HiBridge;
import com.ixlefen.hibridge.base.HBEventHandler;
import com.ixlefen.hibridge.impl.IHBTarget;
import com.ixlefen.hibridge.impl.OnEventResult;
import com.ixlefen.mix_stack.core.MXPageManager;
import com.ixlefen.mix_stack.interfaces.IMXPageManager;
import com.ixlefen.readx.floatwindow.ActivityManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.widget.SkinCompatSupportable;

/**
 * As Handler.Callback it receives the init messages in handleMessage, as the reward delegate it
 * lets VastRewardsManager add or remove the gift overlay, as IMXPageManager it exposes
 * pageManager, and as SkinCompatSupportable it refreshes colours in applySkin.
 */
public class BaseMainActivity extends QDRNActivity implements Handler.Callback, VastRewardsManager.IRewardDisplayDelegate, IMXPageManager, SkinCompatSupportable {
    protected final String TAG = "BaseMainActivity";
    /**
     * Values of Message.what that handleMessage turns into the initLogin and initReportDevice
     * flags; startApp waits until both have arrived, in either order.
     */
    protected static final int MSG_INIT_LOGIN_SUCCESS = 8;
    protected static final int MSG_INIT_REPORT_DEVICE_END = 10;

    public static final String TAG_FRAGMENT_MY = "my_fragment";

    /**
     * Both flags start false, are set only in handleMessage and are never reset, so the startup
     * tail can become eligible only once per instance.
     */
    private boolean initLogin = false;
    private boolean initReportDevice = false;
    /**
     * Built from this activity, which implements Handler.Callback; onDestroy removes every pending
     * callback and message from it.
     */
    protected WeakReferenceHandler mHandle = new WeakReferenceHandler(this);

    protected Context mContext;

    private ChargeEventDispatcher mChargeEventDispatcher;
    private UserLoginChangeStrategy mUserLoginChangeStrategy;
    private View mMiddleContent;
    private FrameLayout mContentView;
    /**
     * Time in ms of the last back press that showed the exit toast. It starts at 0, so the first
     * press always differs by more than 2000 and shows the toast.
     */
    private long mExitTime;
    /**
     * Filled from System.currentTimeMillis in onCreate, so it holds milliseconds, and is handed to
     * DataRecordUtils.reportPageData at the end of initView.
     */
    private long startNs;
    private StatusBarReceiver mTTSNotificationReceiver;
    private TeenagerObserver mTeenagerObserver;
    private Bundle savedInstanceState;
    private ProbationObserver mProbationObserver;
    private HXLoginStatusObserver mHXLoginStatusObserver;
    /**
     * Static, so the value set in onDestroy outlives this instance and is still there when a later
     * instance of the activity is created.
     */
    private static boolean sIsWillAgainOpen;
    /**
     * Tag of the tab last selected through a TabbarEvent; it is empty until the first event
     * arrives. onKeyDown compares it with the community tag before forwarding volume keys.
     */
    private String nowShowFragmentTag = "";
    /**
     * Guard that makes the body of startApp run at most once per activity instance.
     */
    private boolean isStartApp = false;
    public static final String TAG_FRAGMENT_BOOKSHELF = "Bookshelf";
    public static final String TAG_FRAGMENT_STORE = "store";
    public static final String TAG_FRAGMENT_COMMUNITY = "community";
    public static final String TAG_FRAGMENT_WELFARE = "welfare";
    public static final String TAG_FRAGMENT_TEENAGER_STORE = "teenager_store";
    private Fragment mCommunityFragment;
    private GiftContainer mGiftContainer;
    /**
     * The Flutter root fragment added in initView; onResume hands it to pageManager, and navigate
     * checks its type before sending PopToRoot.
     */
    private Fragment currentFragment;

    private boolean isShowTopRocket = false;
    private List<String> fragmentList = new CopyOnWriteArrayList<>();
    private Runnable addBack2foregroundListener;
    /**
     * Kept as one final instance because the same object must be passed to both add in startPostBI
     * and remove in onDestroy; a fresh method reference would be a different object and would not
     * be removed.
     */
    private final Runnable openAppBackStageListener = TogetherStatistic::statisticOpenAppBackStage;
    private boolean isFirstTimeLoadFlutter = true;

    public static final String TEENAGER_EVENT = "TeenModeUpdate";

    /**
     * Created once and reused, so onDestroy can cancel exactly the post that the foreground
     * listener queued on mContentView.
     */
    private Runnable useClipBoardRunnable;

    /**
     * Receives refreshed counts from CommunityPoller. The send is wrapped in runOnUiThread so the
     * Flutter channel is used from the UI thread whatever thread the poller calls back on.
     */
    CommunityPoller.CommunityRefreshCallback mCommunityRefreshCallback = bean -> {
        int fansCount = bean.fansCount;
        int replyCount = bean.replyCount;
        int likeCount = bean.likeCount;

        runOnUiThread(() -> {
            Map<String, Object> params = new HashMap<>();
            params.put("replyCount", bean.replyCount);
            params.put("fansCount", bean.fansCount);
            params.put("likeCount", bean.likeCount);
            params.put("firstPostNum", bean.firstPostNum);
            // Sent on app.channel as notifyCommunityMessage with the four counts and no reply
            // callback.
            HxFlutterManager.getInstance().sendFlutterMessage("app.channel", "notifyCommunityMessage", params, null);

        });
    };

    /**
     * Anonymous subclass with no overrides. It tracks the visible page for the mix stack, is
     * returned by getPageManager, and answers the root and can-pop queries used in back handling.
     */
    MXPageManager pageManager = new MXPageManager() {};

    protected MainActivityHelper mMainActivityHelper;
    /**
     * Created lazily by getBottomBarSnapshot and reused across calls; it is not added to any view
     * here and is only measured and laid out off screen.
     */
    private MainBottomBarView mSnapshotBottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        // Captured before the rest of onCreate so the timing reported at the end of initView
        // covers the base class setup as well.
        startNs = System.currentTimeMillis();
        mContext = this;
        this.savedInstanceState = savedInstanceState;
        mMainActivityHelper = new MainActivityHelper();
        // Runs before super.onCreate, so the open-app statistic is sent and the back-stage
        // listener is registered before the base class does anything.
        startPostBI();
        super.onCreate(savedInstanceState);
        // Set before initView asks the same manager for the /_main fragment.
        HxFlutterManager.getInstance().setRootActivity(BaseMainActivity.this);
        // initView looks up R.id.middle_content, so the layout from loadContentView must already
        // be in place, which is why it follows super.onCreate.
        initView();
        init();
        checkSplashJump();
        LoginUtil.autoCheckLoginStatus();
        FastBootUtil.getInstance(BaseMainActivity.this).initFontTypeBackground();
        registerPay();
        loadTTS();
        // Sets mContentView. The clipboard listener registered later in initDeepLinkListener reads
        // that field when it runs.
        loadLargeReward();
        // The launch intent gets the same developer deep-link check that onNewIntent applies to
        // later intents.
        checkDevPath(getIntent());
        ChargeApi.refreshChannelData(this);
        // The null checks keep a single observer instance per activity, so the object passed to
        // addObserver is the same one later passed to deleteObserver.
        if (mTeenagerObserver == null) {
            // When teenager mode changes, this refreshes ad personalisation consent from
            // HXADManager and broadcasts TeenModeUpdate over HiBridge with an empty map.
            mTeenagerObserver = (observable, data) -> {
                YWMediationAds.setPersonalRecommendationConsent(HXADManager.getInstance().getIndividualizeAdvertisement());
                HiBridge.getInstance().sendEvent(TEENAGER_EVENT, new HashMap<>());
            };
        }
        TeenagerObservable.getInstance().addObserver(mTeenagerObserver);
        if (mProbationObserver == null) {
            // Runs when probation mode ends. It switches FastBootUtil to normal mode and calls
            // loadTTS, which was skipped while in probation, before showing a toast.
            mProbationObserver = () -> {
                FastBootUtil.getInstance(MainApplication.getInstance()).initChangeToNormal();
                loadTTS();
                HXToast.showShortToast("你已退出试用模式");
            };
        }
        ProbationObservable.getInstance().addObserver(mProbationObserver);

        mHXLoginStatusObserver = HXLoginStatusObserver.create(this);
        mHXLoginStatusObserver.observe();
        // The poller is stopped and its callback cleared again in onDestroy.
        CommunityPoller.getInstance().startWork();
        CommunityPoller.getInstance().setCallback(mCommunityRefreshCallback);
        initDeepLinkListener();
        registerMainScreenEvent();
    }

    /**
     * Each return to the foreground schedules a clipboard deep-link check 2000 ms later on
     * mContentView. If mContentView is still null at that moment, nothing is scheduled for that
     * return.
     */
    private void initDeepLinkListener() {
        if (addBack2foregroundListener == null) {
            addBack2foregroundListener = new Runnable() {
                @Override
                public void run() {
                    if (mContentView != null) {
                        if (useClipBoardRunnable == null) {
                            useClipBoardRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    DeepLinkUtil.useClipBoard(BaseMainActivity.this);
                                }
                            };
                        }
                        // Posting the same Runnable instance each time lets onDestroy cancel it
                        // with a single removeCallbacks call.
                        mContentView.postDelayed(useClipBoardRunnable, 2000);
                    }
                }
            };
        }
        ActivityManager.addBack2foregroundListener(addBack2foregroundListener);
    }

    /**
     * The tab bar drawn natively with the community tab selected, for the Flutter side's tab
     * transition. The bar is laid out off screen at the window width; null before the window has
     * a width.
     */
    public Bitmap getBottomBarSnapshot() {
        int width = getWindow().getDecorView().getWidth();
        // The decor width stays 0 until the window has been laid out, so there is nothing yet to
        // size the bar against.
        if (width == 0) {
            return null;
        }
        if (mSnapshotBottomBar == null) {
            mSnapshotBottomBar = new MainBottomBarView(this);
        }
        // Exact width with unspecified height lets the bar take its natural height; for example, a
        // window 1080 px wide yields a bar measured at 1080 px wide and as tall as its content
        // needs.
        mSnapshotBottomBar.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // measure alone does not set the view's bounds, and the bar has no parent to lay it out,
        // so layout at the origin is required before it can be drawn into a bitmap.
        mSnapshotBottomBar.layout(0, 0, mSnapshotBottomBar.getMeasuredWidth(), mSnapshotBottomBar.getMeasuredHeight());
        return mSnapshotBottomBar.getCommunitySelectCacheBitMap();
    }

    public void postAppToServer() {
        // Gated by a remote config flag; startApp calls this once, as the last step of startup.
        if (CommonConfigManager.getInstance().isPostAppLog()) {
            new PostAppUtils().postAppToServer(this);
        }
    }

    /**
     * Both helpers take this activity. unRegisterPay calls onDestroy on each, so this must have
     * run before the activity is destroyed.
     */
    private void registerPay() {
        mChargeEventDispatcher = new ChargeEventDispatcher(this);
        mUserLoginChangeStrategy = new UserLoginChangeStrategy(this);
    }

    private void unRegisterPay() {
        mChargeEventDispatcher.onDestroy();
        mUserLoginChangeStrategy.onDestroy();
    }

    public String getNowFragmentTag() {
        return nowShowFragmentTag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Written after super.onDestroy, so the static value is set for whatever instance of the
        // activity is created next.
        sIsWillAgainOpen = true;
        unRegisterPay();
        // Drops any queued init messages, so handleMessage and startApp do not run against a
        // destroyed activity.
        mHandle.removeCallbacksAndMessages(null);
        CosXLog.appenderClose();
        FastBootUtil.getInstance(getApplicationContext()).setFirstInstalled(false);
        unregisterTTSReceiver();
        ProbationObservable.getInstance().deleteObserver(mProbationObserver);
        mProbationObserver = null;

        CommunityPoller.getInstance().stopWork();
        // Tears down the Flutter manager that onCreate gave this activity as its root.
        HxFlutterManager.getInstance().onDestroy();
        ScreenShotManager.getInstance().unregister();
        TeenagerObservable.getInstance().deleteObserver(mTeenagerObserver);
        ActivityManager.removeAllBack2backgroundListener();
        VastRewardsManager.getInstance().release();
        CommunityPoller.getInstance().setCallback(null);

        if (mHXLoginStatusObserver != null) {
            mHXLoginStatusObserver.release();
        }
        mHXLoginStatusObserver = null;
        mCommunityRefreshCallback = null;

        // Clears the first-show listener, whose lambda holds this activity through pageManager.
        if (currentFragment != null && currentFragment instanceof HxFlutterFragment) {
            ((HxFlutterFragment) currentFragment).setOnFlutterFirstShowListener(null);
        }
        // Removes the foreground listener from initDeepLinkListener; the one from startPostBI is
        // removed on the next line.
        if (addBack2foregroundListener != null) {
            ActivityManager.removeBack2foregroundListener(addBack2foregroundListener);
            addBack2foregroundListener = null;
        }
        ActivityManager.removeBack2foregroundListener(openAppBackStageListener);
        // Cancels a clipboard check that is still waiting out its 2000 ms delay.
        if (useClipBoardRunnable != null && mContentView != null) {
            mContentView.removeCallbacks(useClipBoardRunnable);
            useClipBoardRunnable = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the onResume calls on the same client in onResume and startApp.
        mMsgGlobalClient.onPause();
    }

    private void startApp() {
        if (isStartApp) {
            return;
        }

        // Called after every message. The body runs only once both flags are set, whatever the
        // order of arrival. For example, the login message alone sets initLogin and returns here;
        // the device-report message then sets initReportDevice, and the body runs.
        if (initReportDevice && initLogin) {
            QDLog.d(TAG, "startApp");
            pageForward();
            checkPush(getIntent());
            mMsgGlobalClient.onResume();
            // Stale read-time data is pruned before reportReadTimeData sends what is left.
            HXReadTimeManager.getInstance().deleteStaleData(7);

            reportReadTimeData();
            // Subclass hook that runs at most once per instance inside startApp; it is empty in
            // this class.
            startAppByOnce();
            // Set only after the steps above. If one of them throws, the flag stays false and a
            // later message retries the whole sequence.
            isStartApp = true;
            TeenagerManager.getInstance().loadTeenagerConfig();
            postAppToServer();
        }
    }

    private void reportReadTimeData() {
        HXReadTimeManager.getInstance().reportReadTimeData();
    }

    @Override
    protected void loadFragment() {

    }

    protected void startAppByOnce() {

    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        mMsgGlobalClient.onResume();
        // Re-registers the root fragment as the visible page each time the activity comes back to
        // the front.
        pageManager.setCurrentShowPage(currentFragment);
    }

    /**
     * Subclass hook called from onCreate after initView and before checkSplashJump; it is empty
     * here.
     */
    protected void init() {
    }

    /**
     * Runs when handlerEvent receives QDRNEvent 801. It makes the status bar translucent with dark
     * content, then checks the report reason.
     */
    protected void continueAfterFont() {
        LightStatusBarUtils.setTranslucent(this, true);

        LightStatusBarUtils.setStyle(this, "dark-content");

        ReportDelegate.checkReportReason();
    }

    private void loadTTS() {
        // Skipped in probation mode, since the probation observer calls this again when that mode
        // ends. The licence setup runs on a new named thread, so it stays off the UI thread.
        if (!ProbationManager.getInstance().isProbationMode()) {
            registerTTSReceiver();
            new Thread(() -> new ReadxTTSManager(BaseMainActivity.this).initLicence(), "BaseMainActivity-loadTTS").start();

        }
    }

    private void registerTTSReceiver() {
        // The receiver is created once and reused, so unregisterTTSReceiver unregisters the same
        // instance that was registered.
        if (mTTSNotificationReceiver == null) {
            mTTSNotificationReceiver = new StatusBarReceiver();
        }
        registerReceiver(mTTSNotificationReceiver, new IntentFilter("com.ixlefen.notification.STATUS_BAR_ACTIONS"));
    }

    private void unregisterTTSReceiver() {
        // Does nothing when TTS was never loaded, for example when the whole session stayed in
        // probation mode.
        if (mTTSNotificationReceiver != null) {
            unregisterReceiver(mTTSNotificationReceiver);
        }
    }

    private void loadLargeReward() {
        // The delegate is set before showGiftMask runs, and mContentView is the window's
        // android.R.id.content frame. The gift overlay therefore sits above middle_content rather
        // than inside it.
        VastRewardsManager.getInstance().setIRewardDisplayDelegate(BaseMainActivity.this);

        mContentView = ((FrameLayout) getWindow().getDecorView()).findViewById(android.R.id.content);

        mGiftContainer = new GiftContainer(this);
        showGiftMask();
    }

    private void startPostBI() {
        new PostAppUtils();
        // Reports the app open together with the first-start flag and whether notifications are
        // enabled.
        TogetherStatistic.statisticOpenApp(FirstStartUtils.getIsFirstStart(), NotificationHelper.areNotificationsEnabled(BaseMainActivity.this));
        ActivityManager.addBack2foregroundListener(openAppBackStageListener);
        PrivacyPolicyManager.getInstance().getPrivacyPolicyStatus();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Root window insets exist only once the view is attached, so the cutout check runs here
        // instead of in onCreate.
        isDiggingScreen();
    }

    private boolean isDiggingScreen() {
        boolean isAbnormalScreen = false;
        try {
            // Display cutouts exist from API 28 (P). On older devices the stored value is always
            // false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowInsets windowInsets = getWindow().getDecorView().getRootWindowInsets();
                if (windowInsets != null && windowInsets.getDisplayCutout() != null) {
                    isAbnormalScreen = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stored as the string "true" or "false" under IsAbnormalScreen.
        QDConfig.getInstance().SetSetting("IsAbnormalScreen", isAbnormalScreen + "");
        Log.d(TAG, "isDiggingScreen: " + isAbnormalScreen);
        return isAbnormalScreen;
    }

    @Override
    protected void loadContentView() {
        setContentView(R.layout.activity_main);
    }

    private void initView() {
        Log.d(TAG, "initView");
        mMiddleContent = findViewById(R.id.middle_content);
        // The /_main route is the Flutter root page; setting isFlutterCanPop to false keeps it
        // from being popped.
        Fragment fragment = HxFlutterManager.getInstance().getFragment("/_main");
        currentFragment = fragment;
        ((HxFlutterFragment) currentFragment).isFlutterCanPop = false;
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost of the transaction not being restored from saved state.
        fragmentManager.beginTransaction().add(R.id.middle_content, fragment, "main").commitAllowingStateLoss();
        pageManager.setCurrentShowPage(fragment);
        // Registers the first-show listener on the newly added root fragment.
        handleFlutterFragment(fragment);
        DataRecordUtils.reportPageData(this, true, true, startNs);
        setMiddleContentBackground();
    }

    private void handleFlutterFragment(Fragment fragment) {
        if (fragment instanceof HxFlutterFragment) {
            ((HxFlutterFragment) fragment).setOnFlutterFirstShowListener(() -> {
                if (TextUtils.isEmpty(BeaconReportManager.getInstance().getQIMEI())) {
                    BeaconReportManager.getInstance().getQimei(new IAsyncQimeiListener() {
                        @Override
                        public void onQimeiDispatch(Qimei qimei) {
                            pageManager.onFlutterFirstShow();
                        }
                    });
                } else {
                    pageManager.onFlutterFirstShow();
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // checkAction calls setIntent, so checkSplashJump further down reads this new intent
        // through getIntent instead of the launch intent.
        checkAction(intent);
        checkPush(intent);
        checkDevPath(intent);
        checkSplashJump();
    }

    private void checkDevPath(Intent intent) {
        if (intent == null) {
            return;
        }
        final String scheme = intent.getScheme();
        if (null == scheme || !scheme.equalsIgnoreCase("hxreader"))
            return;

        Uri uri = intent.getData();
        if (null == uri) {
            return;
        }
        String host = uri.getHost();
        if (null == host || !host.equalsIgnoreCase("native"))
            return;

        String path = uri.getPath();
        if (path != null && path.equalsIgnoreCase("/onDebug")) {
            startActivity(new Intent(this, SourceActivity.class));
        }

        if (path != null && path.equalsIgnoreCase("/weblog")) {
            startActivity(new Intent(this, WebLogActivity.class));
        }
    }

    /**
     * from=push  //是从push进来的.
     * <p>
     * actionUrl=hxreader://native/book?bookId=1
     */
    protected boolean checkPush(Intent intent) {
        if (null == intent) {
            return false;
        }
        // Returns true only when from equals push and actionUrl is not empty. Navigation then runs
        // 1000 ms later on a Handler bound to the calling thread's looper.
        if (intent.hasExtra("from")) {
            String from = intent.getStringExtra("from");
            if (!"push".equalsIgnoreCase(from)) {
                return false;
            }
            final String url = intent.getStringExtra("actionUrl");
            if (!TextUtils.isEmpty(url)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Navigator.to(BaseMainActivity.this, url);
                    }
                }, 1000);
                return true;
            }
        }
        return false;
    }

    protected void checkAction(Intent intent) {
        if (intent == null) {
            return;
        }
        setIntent(intent);
        checkModifyIntent(intent);
        doQDReaderScheme(intent);
    }

    private void doQDReaderScheme(Intent intent) {
        // In probation mode the saved restore_book entry is cleared and the intent is ignored.
        if (ProbationManager.getInstance().isProbationMode()) {
            QDConfig.getInstance().SetSetting("restore_book", "");
            return;
        }
        // RNLaunchOptions takes priority over the intent's data URI.
        final String launchOptiones = (intent.getStringExtra("RNLaunchOptions"));
        if (!TextUtils.isEmpty(launchOptiones)) {
            navigate(launchOptiones);
            return;
        }

        final Uri uri = intent.getData();
        // With no URI, a deep link from the clipboard wins first. After that the new-user flag
        // clears restore_book. Otherwise the last book is reopened when exit-page recording is on,
        // or, when it is off, only if this is not today's first start.
        if (null == uri) {
            if (DeepLinkUtil.useClipBoard(this)) {
                AbTestUtil.isDeepLink = true;
                return;
            }
            if (CommonConfigManager.getInstance().isDontRecordExitPageNewUser()) {
                QDConfig.getInstance().SetSetting("restore_book", ""); //不在记录退出页面
                return;
            }
            if (!CommonConfigManager.getInstance().isDontRecordExitPage()) { //自动打开历史书
                DeepLinkUtil.reStoreBook(this);
            } else {
                if (isTodayFirstStart) {
                    QDConfig.getInstance().SetSetting("restore_book", ""); //不在记录退出页面
                } else {
                    DeepLinkUtil.reStoreBook(this);
                }
            }

            return;
        }
        // Any URI clears the saved restore entry before it is routed.
        QDConfig.getInstance().SetSetting("restore_book", ""); //不在记录退出页面
        final String url = uri.toString();
        if (null != url && (url.startsWith("hxreader://") || url.startsWith("HXReader://"))) {
            BookPlugin.lastReadSwitch = false;
            Navigator.to(this, url);
            DeepLinkUtil.setProcessActionUrl(url);
            if (findViewById(R.id.root) != null) {
                findViewById(R.id.root).postDelayed(() -> DeepLinkUtil.clearClipboard(BaseMainActivity.this), 500);
            }
            TogetherStatistic.statisticDeepLinkExposure("skip", null, null, url);
            String deviceEncrypt = QDAppInfo.getInstance().getDeviceReportInfoEncrypt();
            StatisticsApi.reportDevice(deviceEncrypt, null, RecallAdInfo.convertToRecallAdInfo(url));
            return;
        }
        // URIs with other schemes are handed to ActionUrlProcess, and the URL is still recorded as
        // processed.
        ActionUrlProcess.process(this, uri);
        DeepLinkUtil.setProcessActionUrl(url);
    }

    // 将 hxreader:// 补全为 hxreader://store
    private void checkModifyIntent(Intent intent) {
        final Uri uri = intent.getData();
        if (null != uri) {
            String urlString = uri.toString();
            if (urlString.equalsIgnoreCase("hxreader://")) {
                urlString = urlString + "store";
                intent.setData(Uri.parse(urlString));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public MXPageManager getPageManager() {
        return pageManager;
    }

    @Override
    public void applySkin() {
        // A value of 1 selects the night colours; any other value uses the day colours.
        int isNight = QDReaderUserSetting.getInstance().getSettingIsNight();

        RunTimeManager.instance().setNightNightMode(isNight == 1);

        int bgColor = isNight == 1 ? R.color.secondaryBgColor1_night : R.color.secondaryBgColor1;
        this.getWindow().getDecorView().setBackgroundResource(bgColor);
        // Resets the decor view's alpha to fully opaque.
        this.getWindow().getDecorView().setAlpha(1);

        setMiddleContentBackground();
        HxFlutterManager.getInstance().forceRefreshFragment();
        HxFlutterManager.getInstance().setStatusBarTheme(this);

        // The theme JSON is parsed with Gson into a Map, so Flutter receives structured data under
        // theme. A parse failure only skips this last message; the colour changes above are
        // already applied.
        try {
            String currentTheme = ThemeManager.getInstance().getCurrentThemeByStgring(MainApplication.getInstance().getApplicationContext());
            Gson gson = new Gson();
            Map<String, Object> params = new HashMap<>();
            params.put("theme", gson.fromJson(currentTheme, Map.class));
            HxFlutterManager.getInstance().sendFlutterMessage("theme.channel", "theme.changed", params, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setMiddleContentBackground() {
        // Called from initView and applySkin; it does nothing until middle_content has been found.
        int isNight = QDReaderUserSetting.getInstance().getSettingIsNight();
        if (null != mMiddleContent) {
            int bgColor = isNight == 1 ? R.color.secondaryBgColor1_night : R.color.secondaryBgColor1;
            mMiddleContent.setBackgroundResource(bgColor);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 如果设置了跟随系统深色模式，则需要检测系统深色模式切换 Id 换成相对应的Id.
        if (ThemeManager.getInstance().isFollowSystemDarkMode()) {
            Configuration config = getResources().getConfiguration();
            // Keeps only the night bits of uiMode. UI_MODE_NIGHT_UNDEFINED matches neither branch
            // and leaves the theme unchanged.
            int currentNightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (currentNightMode == Configuration.UI_MODE_NIGHT_NO) {
                //系统设置为浅色模式.
                String themeId = ThemeManager.getInstance().getLastThemeByOptions(mContext, false);
                setTheme(ThemeManager.getInstance().getThemeConfig(mContext, themeId));
            } else if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
                //系统设置为深色模式.
                setTheme(ThemeManager.getInstance().getThemeConfig(mContext, "-2"));
            }
        }
    }


    private void setTheme(ThemeBean themeBean) {
        // With no current theme, the old state counts as light, so a dark new theme triggers the
        // switch below.
        ThemeBean currentTheme = ThemeManager.getInstance().getCurrentTheme(mContext);
        boolean isDark = false;
        if (currentTheme != null) {
            isDark = currentTheme.isDark();
        }
        //修改新的配置的dark.
        ThemeManager.getInstance().setTheme(themeBean.getThemeId(), themeBean);
        ReadXThemeUtils.sendRNChangeTheme(themeBean);

        boolean newIsDark = themeBean.isDark();
        if (newIsDark != isDark) {
            UiThreadUtil.runOnUiThread(() -> {
                QDReaderUserSetting.getInstance().setSettingIsNight(themeBean.isDark() ? 1 : 0);
                ReadXThemeUtils.setAppTheme(themeBean.isDark());
                // Mirrors themeBean.isDark(). For a dark theme it sets back image 1 and clears the
                // reader background; for a light theme it restores the last daytime reader
                // background.
                int oldIsNight = themeBean.isDark() ? 1 : 0;
                if (oldIsNight == 1) {
                    QDReaderUserSetting.getInstance().setSettingBackImage(1);
                    ThemeManager.getInstance().setCurrentReaderBgByReaderBgBean(null);
                } else {
                    String readerId = ThemeManager.getInstance().getLastDayReaderBgById();
                    ThemeManager.getInstance().setCurrentReaderBg(readerId);
                }
            });
        }
    }


    @Override
    public void showGiftMask() {
        QDLog.d("welfaretest", "BaseMainActivity, showGiftMask getVastRewardStatus:" + WelfareState.getInstance().getVastRewardStatus());
        // Returns early when the vast reward status is 0, or just below when teenager mode is on.
        if (WelfareState.getInstance().getVastRewardStatus() == 0) {
            return;
        }

        // 如果开启了青少年模式，不能弹奖励
        if (TeenagerManager.getInstance().isOpenTeenagerMode()) {
            return;
        }

        // The indexOfChild check keeps the container from being added twice when several callers
        // show it.
        if (mContentView != null && mContentView.indexOfChild(mGiftContainer) == -1) {
            mContentView.addView(mGiftContainer);
        }
    }

    @Override
    public void hideGiftMask() {
        // Removes the container only when it is attached, so repeated hides do nothing.
        if (mContentView != null && mContentView.indexOfChild(mGiftContainer) != -1) {
            mContentView.removeView(mGiftContainer);
        }
    }

    @Override
    public View getRewardsMessageContainer(int layoutId) {
        // Delegates to the container created in loadLargeReward; a call before that point would
        // reach a null mGiftContainer.
        return mGiftContainer.getRewardsMessageContainer(layoutId);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerEvent(QDRNEvent updateEvent) {
        // Runs on the main thread via EventBus. The base class sees the event first, and only id
        // 801 triggers continueAfterFont.
        super.handlerEvent(updateEvent);

        QDLog.d(TAG, "handlerEvent : " + updateEvent.getEventId());
        if (updateEvent.getEventId() == 801) {
            continueAfterFont();
        }
    }

    private void showTeenagerDialog() {
        // 如果已经开启了青少年模式，不弹引导.
        if (TeenagerManager.getInstance().isOpenTeenagerMode()) {
            return;
        }

        // Reached only when the my tab is selected, and skipped when teenager mode is already on.
        TeenagerGuideDialog.checkShow(this);
    }


    @Subscribe
    public void handleEvent(TabbarEvent event) {
        String btnName = event.getIndex();
        String targetUrl = event.getUrl();
        int tag = -1;
        // Both fields must be non-empty. The URL maps to a tab number and then to a tag, so an
        // unknown URL leaves nowShowFragmentTag unchanged but still reaches showALargeReward. For
        // example, /my gives 4, which shows the teenager guide and sets the my tag.
        if (!TextUtils.isEmpty(btnName) && !TextUtils.isEmpty(targetUrl)) {
            switch (targetUrl) {
                case "/bookshelf":
                    tag = 0;
                    break;
                case "/store":
                    tag = 1;
                    break;
                case "/community":
                    tag = 2;
                    break;
                case "/welfare":
                    tag = 3;
                    break;
                case "/my":
                    tag = 4;
                    break;
                default:
                    tag = -1;
            }
            switch (tag) {
                case 0:
                    nowShowFragmentTag = TAG_FRAGMENT_BOOKSHELF;
                    break;
                case 1:
                    nowShowFragmentTag = TAG_FRAGMENT_STORE;
                    break;
                case 2:
                    nowShowFragmentTag = TAG_FRAGMENT_COMMUNITY;
                    break;
                case 3:
                    nowShowFragmentTag = TAG_FRAGMENT_WELFARE;
                    break;
                case 4:
                    showTeenagerDialog();
                    nowShowFragmentTag = TAG_FRAGMENT_MY;
                    break;
            }

            // On the store tab the probation guide runs first, and the reward is shown from its
            // callback.
            if (targetUrl.equals("/store")) {
                ProbationManager.getInstance().storeProbationGuide(this, () -> mMainActivityHelper.showALargeReward(this, targetUrl));
            } else {
                mMainActivityHelper.showALargeReward(this, targetUrl);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        QDLog.d(TAG, "handleMessage : " + msg.what);
        // Every message, including unknown codes, triggers a startApp attempt and is reported as
        // handled by returning true.
        switch (msg.what) {
            case MSG_INIT_LOGIN_SUCCESS:
                // loginInit runs before initLogin is set, so startApp sees the flag only after
                // login setup.
                LoginUtil.loginInit(this);
                initLogin = true;
                break;
            case MSG_INIT_REPORT_DEVICE_END:
                initReportDevice = true;
                break;
        }
        startApp();
        return true;
    }

    private void pageForward() {
        // Only on today's first start: a non-empty first URL wins. Otherwise the other URL is used
        // when the welfare-received value is non-zero.
        if (isTodayFirstStart) {
            if (!TextUtils.isEmpty(WelfareState.getInstance().getFirstUrl())) {
                navigate(WelfareState.getInstance().getFirstUrl());
            } else if (WelfareState.getInstance().getHasReceiveWelfare() != 0 && !TextUtils.isEmpty(WelfareState.getInstance().getOtherUrl())) {
                navigate(WelfareState.getInstance().getOtherUrl());
            }
        }
    }

    /**
     * 判断是否是 Flutter 主页 tab 页面
     *
     * @param url url
     * @return boolean
     */
    private boolean matchMainPage(String url) {
        String path = Uri.parse(url).getPath();
        return "/my".equalsIgnoreCase(path)
                || "/bookshelf".equalsIgnoreCase(path)
                || "/community".equalsIgnoreCase(path)
                || "/welfare".equalsIgnoreCase(path)
                || "/store".equalsIgnoreCase(path)
                || "/".equalsIgnoreCase(path);//带参数的也跳tab
    }

    @Override
    public void navigate(String url) {
        try { //路径不对，可能会出现异常.
            // Tab URLs return to the root through a PopToRoot event carrying the URL, and
            // everything else is pushed as a new Flutter page. A tab URL with a non-Flutter
            // current fragment does nothing.
            if (currentFragment != null && matchMainPage(url)) {
                if (currentFragment instanceof HxFlutterFragment) {
                    Map<String, String> data = new HashMap<>();
                    data.put("url", url);
                    HiBridge.getInstance().sendEvent("PopToRoot", data);
                }
                return;
            }

            Navigator.startFlutterPage(mContext, url, "push");
        } catch (Exception e) {
            // Any exception, such as a null URL reaching Uri.parse, falls back to pushing the URL
            // as a new page.
            e.printStackTrace();
            Navigator.startFlutterPage(mContext, url, "push");
        }
    }

    //点击返回按钮，我都用toast提示，确保用户退出了app
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            //监听按键

            if (TAG_FRAGMENT_COMMUNITY.equals(nowShowFragmentTag)) {
                // Volume keys are forwarded to Flutter only on the community tab, and they are
                // still passed on to super.
                sendVolumeMessage(keyCode);
                return super.onKeyDown(keyCode, event);
            }
        }
        // Only the first down event counts. In a Flutter page, the root check answers
        // asynchronously, exit runs only at the root, and false is returned. Outside Flutter, exit
        // runs at once and the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (pageManager.isInFlutterPage()) {
                pageManager.isInRootPage(isInRootPage -> {
                    if (isInRootPage) {
                        exit();
                    }
                });
            } else {
                exit();
                return true;
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Pops only when Flutter is not at its root and allows popping. At the root nothing
        // happens here, and exiting is left to onKeyDown.
        pageManager.isInRootPage(isInRootPage -> {
            if (!isInRootPage && pageManager.checkIsFlutterCanPop()) {
                Log.d("mix_stack", "Can pop");
                pageManager.onBackPressed(BaseMainActivity.this);
            }
        });
    }

    public void exit() {
        // For example, a press at 10000 ms shows the toast and stores 10000. A second press at
        // 11500 differs by 1500 and finishes the activity, while one at 12500 differs by 2500 and
        // shows the toast again.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            HXToast.showShortToast(getResources().getString(R.string.app_exit));
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    private void sendVolumeMessage(int keyboard) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        Map<String, Object> params = new HashMap<>();
        params.put("maxVolume", maxVolume);
        params.put("currentVolume", currentVolume);
        // Carries the raw KeyEvent code, so Flutter can tell volume up, down and mute apart; both
        // levels are read from STREAM_MUSIC.
        params.put("keyboard", keyboard);
        HxFlutterManager.getInstance().sendFlutterMessage("app.channel", "user.volume", params, null);
    }

    void checkSplashJump() {
        // Reads the splash bundle through getIntent, so after onNewIntent it sees the intent that
        // checkAction stored.
        Bundle bundle = getIntent().getBundleExtra(SplashActivity.KEY_SPLASH_PARAM);
        if (null != bundle) {
            splashJump(bundle.getString(SplashActivity.KEY_SPLASH_ACTION_URL), bundle.getString(SplashActivity.KEY_SPLASH_ADID));
        }
    }

    void splashJump(String url, String adid) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Paths starting with / and http or https URLs go through Navigator; any other form goes
        // to ActionUrlProcess. Click statistics are sent only when an ad id is present.
        if (url.startsWith("/") || url.startsWith("http")) { // 本地的和h5的
            Navigator.to(this, url);
        } else {
            ActionUrlProcess.process(this, Uri.parse(url)); // 其他
        }
        if (!TextUtils.isEmpty(adid)) {
            TogetherStatistic.statisticClickWithSplash(url, adid);
        }
    }

    private void registerMainScreenEvent() {
        // Bridge events from Flutter hide the vast reward overlay while the main screen is covered
        // and show it again when it becomes visible.
        HBEventHandler mainScreenRevisible = new HBEventHandler();
        mainScreenRevisible.result(this, new OnEventResult() {
            @Override
            public void onEventResult(Map<String, String> map, IHBTarget target) {
                Log.d(TAG, "main_screen_revisible");
                VastRewardsManager.getInstance().reDisplay();
            }
        });
        HBEventHandler mainScreenInvisible = new HBEventHandler();
        mainScreenInvisible.result(this, new OnEventResult() {
            @Override
            public void onEventResult(Map<String, String> map, IHBTarget target) {
                Log.d(TAG, "main_screen_invisible");
                VastRewardsManager.getInstance().temporaryHide();
            }
        });
        HiBridge.getInstance().addEventHandler(mainScreenRevisible, "mainScreenRevisible");
        HiBridge.getInstance().addEventHandler(mainScreenInvisible, "mainScreenInvisible");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Passes focus changes on to AppMethodBeat.at after the base class has handled them.
        AppMethodBeat.at(this, hasFocus);
    }
}
