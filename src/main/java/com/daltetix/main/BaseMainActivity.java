/*
 * Runs the app's main tabbed screen: a bottom bar switches among four fragments in one container,
 * and startup waits on several asynchronous signals before the first real page is chosen. Handler
 * messages set flags for login, device reporting and the React Native bundle. Every handled
 * message then calls startApp if permissions are held, and startApp runs its body once, only after
 * all three flags are true. Event 801 calls continueAfterFont, which schedules the bundle-related
 * messages. Launch and new intents are routed through navigate, Navigator or ActionUrlProcess. A
 * gift overlay and a double-press exit are also managed here.
 */
package com.daltetix.main;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.api.ReadingTimeReportUrl;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.util.ReadTimeDataReportUtil;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.readerengine.ads.ImgStrategyManager;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.jaltelio.QDReader.webview.engine.ActionUrlProcess;
import com.daltetix.HXRunTime;
import com.daltetix.MainApplication;
import com.daltetix.QDRNActivity;
import com.daltetix.R;
import com.daltetix.base.ReactFragment;
import com.daltetix.dev.WebLogActivity;
import com.daltetix.dev.host.SourceActivity;
import com.daltetix.http.model.ReadxSubscriber;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.home.HomeBean;
import com.daltetix.login.LoginUtil;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.gifts.GiftContainer;
import com.daltetix.pages.gifts.manager.VastRewardsManager;
import com.daltetix.rn.reactviews.RNMainBookShelfFragment;
import com.daltetix.tts.ReadxTTSManager;
import com.daltetix.tts.notification.StatusBarReceiver;
import com.daltetix.util.FastBootUtil;
import com.daltetix.util.LightStatusBarUtils;
import com.daltetix.util.Navigator;
import com.daltetix.widget.LoginFundToast;
import com.belveren.event.QDRNEvent;
import com.belveren.main.ChargeEventDispatcher;
import com.belveren.main.MainPermissionStrategy;
import com.belveren.main.TechStatistic;
import com.belveren.main.UserLoginChangeStrategy;
import com.belveren.report.ReportDelegate;
import com.belveren.util.DeepLinkUtil;
import com.tencent.mars.xlog.Log;
import com.ixlefen.readtimestatisticssdk.ReadTimeSDK;
import com.ixlefen.readx.floatwindow.ActivityManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import skin.support.widget.SkinCompatSupportable;

public class BaseMainActivity extends QDRNActivity implements SkinCompatSupportable, VastRewardsManager.IRewardDisplayDelegate, Handler.Callback {
    /**
     * Codes read by handleMessage: 3 forces the bundle flag, 8 and 10 set the login and device
     * flags. Codes 4 and 11 have no case here, but they still reach the permission check and the
     * startApp attempt.
     */
    protected static final int MSG_INIT_JS_BUNDLE_SUCCESS = 4;
    private static final int MSG_INIT_JS_BUNDLE_SUCCESS_FAKE = 3;
    protected static final int MSG_INIT_LOGIN_SUCCESS = 8;
    protected static final int MSG_INIT_REPORT_DEVICE_END = 10;
    protected static final int MSG_SHOW_SPLASH_AD = 11;
    /**
     * Each tag names one fragment in the FragmentManager and is compared with nowShowFragmentTag.
     * The bookshelf tag also selects a native fragment class in getReactFragment.
     */
    public static final String TAG_FRAGMENT_BOOKSHELF = "Bookshelf";
    public static final String TAG_FRAGMENT_STORE = "store";
    public static final String TAG_FRAGMENT_WELFARE = "welfare";
    public static final String TAG_FRAGMENT_MY = "my_fragment";
    protected final String TAG = "BaseMainActivity";
    protected Context mContext;
    private MainBottomBarView mBottomBar;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime;
    /**
     * Set to true in handleMessage and never reset. Together with the runtime bundle flag they
     * gate startApp.
     */
    private boolean initLogin = false;
    private boolean initReportDevice = false;
    /**
     * Static, so it outlives this instance. onDestroy sets it, and a later instance in the same
     * process then schedules the delayed code-4 message in continueAfterFont.
     */
    private static boolean sIsWillAgainOpen;
    protected MainActivityHelper mMainActivityHelper;
    private StatusBarReceiver mTTSNotificationReceiver;
    /**
     * Built with this activity, which implements Handler.Callback. onDestroy clears its pending
     * messages.
     */
    protected WeakReferenceHandler mHandle = new WeakReferenceHandler(this);
    private MainPermissionStrategy mPermissionStrategy = new MainPermissionStrategy(this);
    /**
     * Starts empty, so the first switchFragment call never short-circuits.
     */
    public String nowShowFragmentTag = "";
    private FrameLayout mContentView;
    private ChargeEventDispatcher mChargeEventDispatcher;
    private UserLoginChangeStrategy mUserLoginChangeStrategy;
    private GiftContainer mGiftContainer;
    /**
     * Guards startApp so its body runs at most once per activity instance.
     */
    private boolean isStartApp = false;
    private boolean isShowTopRocket = false;//是否展示回到顶部小火箭
    /**
     * Holds a React tag that storeToTop uses as a view id. It stays 0 until event 901 supplies a
     * value.
     */
    private int mTopRocketScrollViewResId = 0;//点击小火箭需要滚动置顶的ScrollView的ReactTag

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mContext = this;
        mMainActivityHelper = new MainActivityHelper();

        // Open-app statistics are sent before super.onCreate runs.
        startPostBI();
        super.onCreate(savedInstanceState);
        // initView looks up bottom_bar, so the activity_main layout from loadContentView must be
        // in place by now.
        initView();

        // init can run here, again in onResume, and again after a permission result, so overrides
        // of init must tolerate repeated calls.
        if (mPermissionStrategy.hasPermission(true, true)) {
            init();
        }
        FastBootUtil.getInstance(this).initFontTypeBackground();
        registerPay();
        loadTTS();
        loadLargeReward();

        // Only the launch intent is checked here; later intents are checked in onNewIntent.
        checkDevPath(getIntent());

        ImgStrategyManager.getInstance().getConfig();
    }

    private void registerPay() {
        mChargeEventDispatcher = new ChargeEventDispatcher(this);
        mUserLoginChangeStrategy = new UserLoginChangeStrategy(this);
    }

    /**
     * Assumes registerPay already ran in onCreate, so both fields are non-null.
     */
    private void unRegisterPay() {
        mChargeEventDispatcher.onDestroy();
        mUserLoginChangeStrategy.onDestroy();
    }

    /**
     * Hook that does nothing here. It is called whenever the permission checks pass.
     */
    protected void init() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sIsWillAgainOpen = true;
        mPermissionStrategy.cancelPermissionDialog();
        unRegisterPay();
        // Drops the pending 3 s and 7 s startup messages so they are not delivered after
        // destruction.
        mHandle.removeCallbacksAndMessages(null);
        Log.appenderClose();
        FastBootUtil.getInstance(getApplicationContext()).setFirstInstalled(false);
        unregisterTTSReceiver();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // init runs only when the strategy reports that the request was granted.
        if (mPermissionStrategy.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            init();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Client from the superclass. It is resumed again in onResume and in startApp.
        mMsgGlobalClient.onPause();
    }

    private void startApp() {
        if (isStartApp)
            return;
        // Needs all three startup signals. If any is missing, a later handler message retries.
        if (HXRunTime.instance().isJsBundleLoadSuccess() && initReportDevice && initLogin) {
            QDLog.d(TAG, "startApp");
            pageForward();
            checkPush(getIntent());
            mMsgGlobalClient.onResume();
            ReadTimeSDK.deleteStaleData(7);
            //启动程序阅读时长上报
            reportReadTimeData();
            // Subclass hook that runs inside the once-only guard.
            startAppByOnce();
            // Set last, so a call that fails the condition above leaves later attempts possible.
            isStartApp = true;
        }
    }

    /**
     * 启动程序阅读时长上报，这里是在子线程进行
     */
    private void reportReadTimeData() {
        // Reading the stored report data and posting it both happen on the pool thread, off the
        // main thread.
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                ReadTimeDataReportUtil.reportReadTimeToService(
                        ReadTimeSDK.getReportData(QDUserManager.getInstance().getQDUserId()),
                        ReadingTimeReportUrl.getReadingTimeReportUrl());
            }
        });
    }

    protected void startAppByOnce() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same check as in onCreate but with both flags false. When it passes, any open permission
        // dialog is closed first.
        if (mPermissionStrategy.hasPermission(false, false)) {
            mPermissionStrategy.cancelPermissionDialog();
            init();
        }
        mMsgGlobalClient.onResume();
        // Runs on every resume, so the My tab dot follows the server value each time the screen
        // returns.
        refreshRedDot();

    }

    private void refreshRedDot() {
        // Without the bottom bar there is nothing to update, so the request is skipped.
        if (mBottomBar == null)
            return;

        RetrofitManager.getInstance()
                .getHomeService()
                .getUser()
                .subscribe(new ReadxSubscriber<HomeBean>() {
                    @Override
                    protected void onSuccess(HomeBean response) {
                        // Only a successful non-null response changes the dot. Otherwise the dot
                        // keeps its last state.
                        if (response != null) {
                            mBottomBar.displayMyRadDot(response.myIsRed);
                        }
                    }
                });
    }

    /**
     * Called on event 801. If the bundle is already loaded, it shows the splash ad at once and,
     * for an instance after a destroyed one, sends code 4 after 3000 ms. Otherwise code 3 arrives
     * after 7000 ms and forces the bundle flag, so a slow bundle cannot block startApp forever.
     */
    protected void continueAfterFont() {
        LightStatusBarUtils.setTranslucent(this, true);
        LightStatusBarUtils.setStyle(this, "dark-content");

        ReportDelegate.checkReportReason();

        if (HXRunTime.instance().isJsBundleLoadSuccess()) {//快速启动倒计时
            if (sIsWillAgainOpen == true)
                mHandle.sendEmptyMessageDelayed(MSG_INIT_JS_BUNDLE_SUCCESS, 3000);
            mHandle.sendEmptyMessage(MSG_SHOW_SPLASH_AD);
        } else {
            mHandle.sendEmptyMessageDelayed(MSG_INIT_JS_BUNDLE_SUCCESS_FAKE, 7000);//7S内rn没有有回调,直接进去,避免等待时间长
        }
    }

    private void loadTTS() {

        // The receiver registered here is unregistered in onDestroy.
        registerTTSReceiver();
        new ReadxTTSManager(this).initLicence();
    }


    private void registerTTSReceiver() {
        // Reuses an existing receiver instance instead of creating a second one.
        if (mTTSNotificationReceiver == null) {
            mTTSNotificationReceiver = new StatusBarReceiver();
        }
        registerReceiver(mTTSNotificationReceiver,
                new IntentFilter("com.ixlefen.notification.STATUS_BAR_ACTIONS"));
    }

    private void unregisterTTSReceiver() {
        if (mTTSNotificationReceiver != null)
            unregisterReceiver(mTTSNotificationReceiver);
    }

    private void loadLargeReward() {
        // Makes this activity the reward display delegate, so the manager calls showGiftMask,
        // hideGiftMask and getRewardsMessageContainer.
        VastRewardsManager.getInstance().setIRewardDisplayDelegate(this);
        // android.R.id.content is the frame holding the activity layout. The gift container is
        // added on top of it.
        mContentView = (FrameLayout) ((FrameLayout) getWindow().getDecorView()).findViewById(android.R.id.content);
        mGiftContainer = new GiftContainer(this);
        // Needs mContentView and mGiftContainer, both assigned just above.
        showGiftMask();
    }

    private void startPostBI() {
        TogetherStatistic.statisticOpenApp();

        //App从后台回到前台时上报打开
        ActivityManager.addBack2foregroundListener(TogetherStatistic::statisticOpenAppBackStage);

        TechStatistic.report();
    }

    @Override
    protected void loadContentView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void loadFragment() {

    }

    private void initView() {
        mBottomBar = (MainBottomBarView) findViewById(R.id.bottom_bar);
        // Maps bar indexes to tabs: 1 bookshelf, 2 store, 3 welfare, 4 my. Other indexes do
        // nothing.
        mBottomBar.setSelectedListener((index, selected) -> {
            if (selected) {
                LoginFundToast.getInstance().cancel();
            }
            switch (index) {
                case 1:
                    switchFragment("/bookshelf", TAG_FRAGMENT_BOOKSHELF, selected);
                    break;
                case 2:
                    // Tapping the store tab while the rocket shows scrolls the store to the top.
                    // switchFragment then returns early if the store is already showing.
                    if(isShowTopRocket){
                        storeToTop();
                    }
                    switchFragment("/store", TAG_FRAGMENT_STORE, selected);
                    break;
                case 3:
                    switchFragment("/welfare", TAG_FRAGMENT_WELFARE, selected);
                    break;
                case 4:
                    switchFragment("/my", TAG_FRAGMENT_MY, selected);
                    break;
                default:
                    break;
            }
        });
        // Starts on the store tab; pageForward may select another tab later.
        mBottomBar.setSelectedIndex(2, false);
    }

    private void switchFragment(String targetPageUrl, String tag, boolean isUserActive) {
        // Reselecting the current tab is a no-op, which also prevents a second add under the same
        // tag.
        if (nowShowFragmentTag.equals(tag)) {
            return;
        }
        nowShowFragmentTag = tag;
        // Hides every tab fragment, each in its own transaction. Tags with no added fragment are
        // skipped.
        hideFragment(BaseMainActivity.TAG_FRAGMENT_BOOKSHELF);
        hideFragment(BaseMainActivity.TAG_FRAGMENT_STORE);
        hideFragment(BaseMainActivity.TAG_FRAGMENT_WELFARE);
        hideFragment(BaseMainActivity.TAG_FRAGMENT_MY);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment page = fragmentManager.findFragmentByTag(tag);
        // The first visit creates the fragment and adds it; later visits only show it, so each tab
        // keeps its state across switches.
        if (page == null) {
            page = getReactFragment("readx"
                    , targetPageUrl
                    , tag);
            // The add call runs as an argument; VdsAgent receives its result.
            VdsAgent.onFragmentTransactionAdd(transaction, R.id.middle_content, page, tag,
                    transaction.add(R.id.middle_content, page, tag));
        } else {
            VdsAgent.onFragmentShow(transaction, page, transaction.show(page));
        }
        // Allows the commit even after state has been saved, at the cost of possibly losing this
        // change on restore.
        transaction.commitAllowingStateLoss();

        // The large reward is considered only when the flag from the bar listener is true.
        if (isUserActive) {
            mMainActivityHelper.showALargeReward(this, targetPageUrl);
        }
    }

    private void hideFragment(String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null && fragment.isAdded()) {
            transaction.hide(fragment);
            transaction.commitAllowingStateLoss();
        }
    }


    private Fragment getReactFragment(String rNApp, String reactModule, String tag) {
        // Bookshelf uses a dedicated fragment. Other tabs get a ReactFragment opened at their
        // route, for example initialRouterUrl "/store".
        if (TAG_FRAGMENT_BOOKSHELF.equals(tag)) {
            return new RNMainBookShelfFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putString("initialRouterUrl", reactModule);
        return new ReactFragment.Builder(rNApp)
                .setLaunchOptions(bundle)
                .build();
    }


    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // checkAction runs first so that setIntent updates getIntent before the push and dev-path
        // checks.
        checkAction(intent);
        checkPush(intent);
        checkDevPath(intent);
    }

    private void checkDevPath(Intent intent) {
        if (intent == null)
            return;
        String scheme = intent.getScheme();
        if (scheme == null || !scheme.equalsIgnoreCase("hxreader"))
            return;
        Uri route = intent.getData();
        if (route == null)
            return;
        String action = route.getHost();
        if (action == null || !action.equalsIgnoreCase("native"))
            return;
        String path = route.getPath();
        if (path != null && path.equalsIgnoreCase("/onDebug")) {
            startActivity(new Intent(this, SourceActivity.class));
        }
        if (path != null && path.equalsIgnoreCase("/weblog")) {
            startActivity(new Intent(this, WebLogActivity.class));
        }
    }

    protected boolean checkPush(Intent intent) {
        if (intent == null)
            return false;
        // Only an intent with from equal to "push" (any case) and a non-empty actionUrl is
        // navigated. The result is true only in that case.
        boolean fromPush = intent.hasExtra("from") && "push".equalsIgnoreCase(intent.getStringExtra("from"));
        if (fromPush) {
            String actionUrl = intent.getStringExtra("actionUrl");
            if (!TextUtils.isEmpty(actionUrl)) {
                Navigator.to(this, actionUrl);
                return true;
            }
        }
        return false;
    }

    protected void checkAction(Intent intent) {
        if (intent == null) return;
        // Stores the intent so that later getIntent calls, as in pageForward, see it.
        setIntent(intent);
        doQDReaderScheme(intent);
    }

    private void doQDReaderScheme(Intent intent) {
        // RNLaunchOptions takes priority over the intent data; its value goes straight to
        // navigate.
        String appMsg = intent.getStringExtra("RNLaunchOptions");
        if (!TextUtils.isEmpty(appMsg)) {
            navigate(appMsg);
            return;
        }

        Uri route = intent.getData();
        if (route == null) {
            // With no data URI, handling falls to the clipboard instead.
            DeepLinkUtil.useClipBoard(this);
            return;
        }
        // Clears the restore_book setting before the deep link is handled.
        QDConfig.getInstance().SetSetting("restore_book", "");
        String action2 = route.toString();
        if (action2 != null && (action2.startsWith("hxreader://") || action2.startsWith("HXReader://"))) {
            Navigator.to(this, action2);
            DeepLinkUtil.setProcessActionUrl(action2);
        } else {
            ActionUrlProcess.process(this, route);
            DeepLinkUtil.setProcessActionUrl(action2);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reward display follows visibility: shown again on start and hidden again in onStop.
        VastRewardsManager.getInstance().reDisplay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        VastRewardsManager.getInstance().temporaryHide();
    }

    @Override
    public void applySkin() {
        int themeId;

        int isNightTheme = QDReaderUserSetting.getInstance().getSettingIsNight();
        // A value of 1 selects the night background; any other value selects the day one.
        if (isNightTheme == 1) {
            themeId = R.color.color_bg5_night;
        } else {
            themeId = R.color.color_bg5;
        }
        getWindow().getDecorView().setBackgroundResource(themeId);
        getWindow().getDecorView().setAlpha(1);
        if (mBottomBar != null)
            mBottomBar.refreshSkin(ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance()));
    }


    @Override
    public void showGiftMask() {
        if (mContentView == null) return;
        // Adds the container only if it is not already a child, so repeated calls are harmless.
        if (mContentView.indexOfChild(mGiftContainer) == -1) {
            mContentView.addView(mGiftContainer);
        }
    }

    @Override
    public void hideGiftMask() {
        if (mContentView == null) return;
        if (mContentView.indexOfChild(mGiftContainer) != -1) {
            mContentView.removeView(mGiftContainer);
        }
    }

    @Override
    public View getRewardsMessageContainer() {
        // mGiftContainer is assigned in loadLargeReward during onCreate and is null before then.
        return mGiftContainer.getRewardsMessageContainer();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerEvent(QDRNEvent qdrnEvent) {
        super.handlerEvent(qdrnEvent);
        QDLog.d(TAG, "handlerEvent : " + qdrnEvent.getEventId());
        switch (qdrnEvent.getEventId()) {
            case 801:
                continueAfterFont();
                break;
            case 901: //显示回到顶部小火箭
                // Records the React tag of the scroll view that the rocket should scroll.
                showTopRocket(qdrnEvent.getData());
                break;
            case 902://隐藏回到顶部小火箭
                if (mBottomBar != null) {
                    // The flag is cleared only when the bottom bar exists.
                    mBottomBar.hideRocket();
                    isShowTopRocket = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 展示回到顶部小火箭
     * @param data 传递的参数中有ScrollView的ReactTag，作为点击小火箭之后需要滚动到置顶的公共ScrollView
     */
    private void showTopRocket(JSONObject data) {
        if (mBottomBar != null) {
            mBottomBar.showRocket();
            isShowTopRocket = true;
        }
        try{
            // A missing key or null data is caught here. The rocket then stays shown with the
            // previous tag.
            mTopRocketScrollViewResId = data.getInt("reactTag");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 点击小火箭滚动置顶
     */
    private void storeToTop() {
        ReactFragment storeFragment = getStoreFragment();
        if (storeFragment == null)
            return;
        // If no view has that id, or it is not a ScrollView, the tap does nothing.
        View scrollView = storeFragment.getRootView().findViewById(mTopRocketScrollViewResId);
        if(scrollView instanceof ScrollView) {
            ((ScrollView) scrollView).smoothScrollTo(0, 0);
        }
    }

    private ReactFragment getStoreFragment() {
        ReactFragment storeFragment = (ReactFragment) fragmentManager.findFragmentByTag(TAG_FRAGMENT_STORE);
        // A detached store fragment is treated as absent.
        if (storeFragment == null || storeFragment.isDetached())
            return null;
        return storeFragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        QDLog.d(TAG, "handleMessage : " + msg.what);
        switch (msg.what) {
            case MSG_INIT_JS_BUNDLE_SUCCESS_FAKE:
                // The flag is only ever raised here, never lowered, so a real success is left as
                // it is.
                if (!HXRunTime.instance().isJsBundleLoadSuccess()) {
                    // 设置RN 的bundle加载成功标志位
                    HXRunTime.instance().setJsBundleLoadSuccess(true);
                }
                break;
            case MSG_INIT_REPORT_DEVICE_END:
                initReportDevice = true;
                break;
            case MSG_INIT_LOGIN_SUCCESS:
                LoginUtil.loginInit(this);
                initLogin = true;
                break;
        }

        // The flags stay set even without permission, so the next message after permission is
        // granted can still start the app.
        if (!mPermissionStrategy.hasPermission(false, false)) {
            return false;
        } else {
            startApp();
        }
        return true;
    }

    /**
     * 页面初始化前跳转
     */
    private void pageForward() {
        if (mBottomBar == null) return;
        // On the first start of the day, the welfare tab (3) is chosen if getHasReceiveWelfare()
        // is 0, otherwise the store (2). On later starts the bookshelf (1) is chosen.
        if (isTodayFirstStart) {
            if (WelfareState.getInstance().getHasReceiveWelfare() == 0) {
                mBottomBar.setSelectedIndex(3, false);
            } else {
                mBottomBar.setSelectedIndex(2, false);
            }
        } else {
            mBottomBar.setSelectedIndex(1, false);
        }
        // The launch intent runs after the default tab is set, so a deep link can still select
        // another tab.
        checkAction(getIntent());
    }


    @Override
    public void navigate(@NonNull String path) {
        try {
            // The query is ignored when matching. For "/store?x=1" the prefix is "/store", so the
            // store tab is chosen; because prefix differs from path, the full path is also
            // forwarded to the store fragment.
            String prefix = Uri.parse(path).getPath();
            if ("/my".equalsIgnoreCase(prefix)) {
                mBottomBar.setSelectedIndex(4, false);
            } else if ("/bookshelf".equalsIgnoreCase(prefix)) {
                mBottomBar.setSelectedIndex(1, false);
            } else if ("/welfare".equalsIgnoreCase(prefix)) {
                mBottomBar.setSelectedIndex(3, false);
            } else if ("/store".equalsIgnoreCase(prefix) || "/".equalsIgnoreCase(prefix)) {
                mBottomBar.setSelectedIndex(2, false);
                if (!prefix.equals(path)) {
                    ReactFragment fragment = getStoreFragment();
                    if (fragment != null)
                        fragment.sendRNNavigate(path);
                }
            } else {
                // Paths that match no tab open a separate React Native page.
                Navigator.startRnPage(mContext, path, "push");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a null bottom bar, falls back to opening a React Native page.
            Navigator.startRnPage(mContext, path, "push");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Auto-repeat events are ignored, and the first back press is always consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        // A press at 10000 ms shows the toast and stores 10000. A press at 11500 (gap 1500)
        // finishes the activity; a press at 12500 (gap 2500) shows the toast again.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            HXToast.showShortToast(getResources().getString(R.string.app_exit));
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }
}
