/*
 * Hosts the app's main screen: five bottom tabs (bookshelf, store, welfare, find and profile,
 * indexed 0 to 4) that swap fragments in one container, plus startup work such as visitor login,
 * update checks, deep links, push clicks and the once-a-day landing tab. The static currentScreen
 * holds the selected tab index, and code that sets it then calls refreshTabs, which re-enables
 * every tab, disables the selected one and asks TabController to show its fragment. onCreate must
 * create TabController and bind views before anything calls refreshTabs, and checkDailyOpen runs
 * after the intent handlers so that its choice of tab wins on the first open of a day. onNewIntent
 * reruns the deep-link, tab and open-book handlers for later intents, while back presses, activity
 * results, a broadcast receiver and a gift-bag dialog route further events into the current
 * fragments.
 */
package com.jaltelio.QDReader;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.launch.IntentReader;
import com.daltetix.upgrade.update.AutoUpdate;
import com.jaltelio.QDReader.core.util.QDStringUtil;
import com.jaltelio.QDReader.component.bll.manager.QDBookShelfSyncManager;
import com.jaltelio.QDReader.components.api.CheckInManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.core.db.QDMainDatabase;
import com.daltetix.login.user.QDUserManager;
import com.jaltelio.QDReader.components.user.UserListener;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.db.QDBookDatabase;
import com.jaltelio.QDReader.core.util.StringUtil;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.fragment.BookShelfFragment;
import com.jaltelio.QDReader.fragment.ProfileFragment;
import com.daltetix.upgrade.update.AutoUpdateImpl;
import com.jaltelio.QDReader.other.StartupTask;
import com.jaltelio.QDReader.component.report.CmfuTracker;
import com.jaltelio.QDReader.component.report.CmfuTrackerArgsItem;
import com.daltetix.HXReadTimeManager;
import com.daltetix.login.LoginActivity;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.daltetix.pages.reader.QDReaderActivity;
import com.jaltelio.QDReader.other.AppNavigator;
import com.daltetix.webview.ui.QDWebViewFragment;
import com.jaltelio.QDReader.widget.QDSmallDots;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.widget.dialog.ChargeAlertDialog;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.beacon.event.UserAction;
import com.ixlefen.ywlogin.YWLogin;
import com.ixlefen.ywlogin.callbacks.LoginCallback;

import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

/**
 * 主Activity：书架、书城、福利、发现、我的五个tab
 */
public class MainGroupActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Index of the selected tab, 0 to 4. It is static, so it outlives a recreated activity within
     * the process, and restoreFragments uses it to decide which recovered fragment to show;
     * onDestroy resets it to 0.
     */
    public static int currentScreen;
    public int tabIndex = 0;
    /**
     * Main-thread handler passed to AutoUpdate.check from both onCreate and onNewIntent.
     */
    private Handler handler = new Handler();

    private TextView tab1Text, tab2Text, tab3Text, tab4Text, tab5Text;
    private RelativeLayout tab1Layout, tab2Layout, tab3Layout, tab4Layout, tab5Layout;
    private ImageView tab1Icon, tab2Icon, tab3Icon, tab4Icon, tab5Icon;
    private QDSmallDots findDot;

    public boolean launchFlag = true;
    public boolean resumeFlag = true;
    private boolean checkPending = true;
    /**
     * Launch options read from the creating intent by readIntentFlags; checkDailyOpen consumes
     * them and then clears both, so no later pass can land on the welfare tab or pop the gift bag
     * because of them.
     */
    private boolean openWelfareOnStart = false;
    private boolean openGiftOnStart = false;
    /**
     * Text for the gift-bag dialog; when it is empty, that text view is left as the layout defines
     * it.
     */
    private String giftBagText = "";
    /**
     * Holds the intent last read by readIntentFlags or handleMainScreenExtra; both reload it from
     * getIntent().
     */
    private Intent intent;

    /**
     * Tab fragments. restoreFragments fills them from fragments the system recovered, so they can
     * be null, and every use in this class checks for null first.
     */
    BookShelfFragment bookShelfFragment;
    QDWebViewFragment bookStoreFragment;
    QDWebViewFragment welfareFragment;
    QDWebViewFragment findFragment;
    ProfileFragment profileFragment;
    FragmentManager fragmentManager;
    /**
     * Built after restoreFragments and used by switchTab to look up and commit the fragment for a
     * tab position.
     */
    TabController tabController;
    private FrameLayout fragmentContainer;
    private AutoUpdateImpl updateChecker;
    /**
     * Set by the first back press; while it stays true, the next back press finishes the activity
     * instead of showing the hint again.
     */
    boolean exitHintShown;

    /**
     * Listeners bound to this activity: loginCallback is handed to the visitor login, and
     * loginReceiver is registered in onStart and unregistered in onDestroy.
     */
    private LoginCallback loginCallback = new YwLoginCallback(this);
    UserListener userListener = new UserListenerImpl(this);
    BroadcastReceiver loginReceiver = new LoginBroadcastReceiver(this);
    private boolean loginReceiverRegistered;
    CheckInCallback statusCallback = new CheckInStatusCallback(this);
    /**
     * Built lazily by showGiftBagDialog and set back to null by dismissGiftBagDialog, so the next
     * show rebuilds it with the current giftBagText.
     */
    private ChargeAlertDialog giftBagDialog;

    /**
     * Startup order matters here. TabController exists before bindViews, whose refreshTabs call
     * reaches switchTab. Views are bound before the intent handlers and checkDailyOpen, which all
     * call refreshTabs. checkDailyOpen runs after handleMainScreenIntent and
     * handleMainScreenExtra, so on the first open of a day its tab choice replaces the one taken
     * from the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_group_activity);

        UserAction.initUserAction(this);

        // Deep links are handled before the fragment manager is read, so a link URI starts
        // navigation through AppNavigator before the tabs exist; handleOpenIntent later inspects
        // the same URI again.
        handleDeepLink(getIntent());

        // 获取FragmentManager
        fragmentManager = getSupportFragmentManager();

        // 恢复fragments
        restoreFragments();

        // Must exist before bindViews, because its refreshTabs call goes through switchTab to this
        // controller.
        tabController = new TabController(this, fragmentManager);

        // 未登录时以游客身份登录
        if (!isLogin()) {
            // Only a session without a login starts the visitor login; loginWithYW at the end of
            // onCreate runs in both cases.
            loginAsVisitor();
        }

        // 获取意图标志
        readIntentFlags();

        // 绑定控件
        bindViews();

        // 执行启动任务
        new StartupTask(this).run();

        // 处理主意图
        handleMainScreenIntent(getIntent());

        // 处理打开意图
        handleOpenIntent(getIntent());

        // 创建更新处理类
        updateChecker = new AutoUpdateImpl(this);

        // 检测更新
        AutoUpdate.check(this, updateChecker, handler, false);

        // 处理主界面的extra
        handleMainScreenExtra();

        // 处理自定义意图
        handleCustomIntent(getIntent());

        // 检测每日一次的打开操作
        checkDailyOpen();

        // 处理信鸽推送的点击事件
        handleXGPushClick();

        // 用YW子SDK登录
        loginWithYW();
    }

    /**
     * Logs in as a visitor keyed by the device id. With an empty id nothing happens, and an
     * exception from the SDK is only logged, which leaves the session without a login.
     */
    private void loginAsVisitor() {
        String deviceId = QDAppInfo.getImeiWithQImeiFallback();
        if (!StringUtil.isEmpty(deviceId)) {
            String visitorId = deviceId + "";
            try {
                // 游客的登录模式
                YWLogin.visitorLogin(visitorId, QDAppInfo.getInstance().getLoginAppId(), loginCallback);
                QDLog.d("YWLogin.visitorLogin");
            } catch (Exception e) {
                QDLog.exception(e);
            }
        }
    }

    /**
     * Reads the welfare, gift and gift-text options once, from the creating intent; onNewIntent
     * does not call this, so later intents cannot change them.
     */
    private void readIntentFlags() {
        intent = getIntent();
        if (intent != null) {
            openWelfareOnStart = IntentReader.isOpenWelfare(intent);
            openGiftOnStart = IntentReader.isOpenGift(intent);
            giftBagText = IntentReader.getGiftBagText(intent);
        }
    }

    /**
     * Applies a MainScreen extra only when it is present, so the 0 default is never used here.
     */
    private void handleMainScreenExtra() {
        intent = getIntent();
        if (intent.hasExtra("MainScreen")) {
            currentScreen = intent.getIntExtra("MainScreen", 0);
            refreshTabs();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting the static index makes the next instance start on the bookshelf unless an
        // intent or checkDailyOpen picks another tab.
        currentScreen = 0;
        updateChecker.onDestroy();
        dismissGiftBagDialog();
        // All of these steps share one try. An exception from any of them, for example
        // unregistering a receiver that never got registered, is logged and the steps after it are
        // skipped.
        try {
            unregisterReceiver(loginReceiver);
            HXReadTimeManager.getInstance().stopRecord();
            HXReadTimeManager.getInstance().reportReadTimeData();

            // Databases are closed last, after the read-time data has been reported.
            QDMainDatabase.getInstance().closeDB();
            QDBookDatabase.closeAllDB();
        } catch (Exception ex) {
            QDLog.exception(ex);
        }
    }

    /**
     * Forwards every permission result to the profile fragment when it exists; no other tab
     * receives them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (profileFragment != null) {
            profileFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected boolean getFlingBackFeature() {
        return false;// disable fling back
    };

    /**
     * 恢复之前的Fragments，不开新的
     */
    private void restoreFragments() {

        // Reuses fragments the FragmentManager already holds after a recreation and, in a single
        // transaction, shows only the one matching currentScreen while hiding the rest.
        List<Fragment> fragments = fragmentManager.getFragments();
        // A null or empty list leaves every fragment field null and commits nothing.
        if (fragments != null && fragments.size() > 0) {
            try {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                for (int i = 0; i < fragments.size(); i++) {
                    Fragment fragment = fragments.get(i);
                    if (fragment instanceof BookShelfFragment) {
                        // 0-书架
                        bookShelfFragment = (BookShelfFragment) fragment;
                        if (currentScreen == 0) {
                            fragmentTransaction.show(bookShelfFragment);
                        } else {
                            fragmentTransaction.hide(bookShelfFragment);
                        }
                    }
                    // Web fragments share one class, so getIndex tells them apart; an index other
                    // than 1, 2 or 3 is neither stored nor shown nor hidden.
                    if (fragment instanceof QDWebViewFragment) {
                        // 根据type做一个区分 1-书城,2-福利页,3-发现页
                        int type = ((QDWebViewFragment) fragment).getIndex();
                        if (type == 1) {
                            bookStoreFragment = (QDWebViewFragment) fragment;
                            if (currentScreen == 1) {
                                fragmentTransaction.show(bookStoreFragment);
                            } else {
                                fragmentTransaction.hide(bookStoreFragment);
                            }
                        } else if (type == 2) {
                            welfareFragment = (QDWebViewFragment) fragment;
                            if (currentScreen == 2) {
                                fragmentTransaction.show(welfareFragment);
                            } else {
                                fragmentTransaction.hide(welfareFragment);
                            }
                        } else if (type == 3) {
                            findFragment = (QDWebViewFragment) fragment;
                            if (currentScreen == 3) {
                                fragmentTransaction.show(findFragment);
                            } else {
                                fragmentTransaction.hide(findFragment);
                            }
                        }
                    }
                    if (fragment instanceof ProfileFragment) {
                        // 4-我的
                        profileFragment = (ProfileFragment) fragment;
                        if (currentScreen == 4) {
                            fragmentTransaction.show(profileFragment);
                        } else {
                            fragmentTransaction.hide(profileFragment);
                        }
                    }
                }
                // One commit covers all show and hide calls. Any exception is only logged; no show
                // or hide from this pass takes effect, but fields assigned before the failure keep
                // their values.
                fragmentTransaction.commit();
            } catch (Exception e) {
                QDLog.exception(e);
            }
        }
    }


    /**
     * Binds the tab and dot views, routes all five tab clicks to onClick, then paints the initial
     * tab. Every method that touches tab views or dotImage depends on this having run.
     */
    private void bindViews() {

        tab1Text = (TextView) findViewById(R.id.main_btn1);
        tab2Text = (TextView) findViewById(R.id.main_btn2);
        tab3Text = (TextView) findViewById(R.id.main_btn3);
        tab4Text = (TextView) findViewById(R.id.main_btn4);
        tab5Text = (TextView) findViewById(R.id.main_btn5);
        tab1Layout = (RelativeLayout) findViewById(R.id.button1_layout);
        tab2Layout = (RelativeLayout) findViewById(R.id.button2_layout);
        tab3Layout = (RelativeLayout) findViewById(R.id.button3_layout);
        tab4Layout = (RelativeLayout) findViewById(R.id.button4_layout);
        tab5Layout = (RelativeLayout) findViewById(R.id.button5_layout);
        tab1Icon = (ImageView) findViewById(R.id.button1_icon);
        tab2Icon = (ImageView) findViewById(R.id.button2_icon);
        tab3Icon = (ImageView) findViewById(R.id.button3_icon);
        tab4Icon = (ImageView) findViewById(R.id.button4_icon);
        tab5Icon = (ImageView) findViewById(R.id.button5_icon);
        findDot = (QDSmallDots) findViewById(R.id.find_point);
        // dotImage is declared further down, next to updateSmallDots, which is its only reader in
        // this class.
        dotImage = (QDSmallDots) findViewById(R.id.dotImg);
        tab1Layout.setOnClickListener(this);
        tab2Layout.setOnClickListener(this);
        tab3Layout.setOnClickListener(this);
        tab4Layout.setOnClickListener(this);
        tab5Layout.setOnClickListener(this);

        fragmentContainer = (FrameLayout) findViewById(R.id.main_container);

        refreshTabs();
    }

    // 切换tab
    private void switchTab(int position) {

        // Gets the fragment for the position from TabController, places it in the container and
        // commits, then reports the tab's name through sendPosition.
        Fragment fragment = (Fragment) tabController.getTabFragment(fragmentContainer, position);
        tabController.replaceFragment(fragmentContainer, 0, fragment);
        tabController.commitTransaction(fragmentContainer);

        // A position outside 0 to 4 still goes through the controller but reports nothing.
        switch (position) {
            case 0:
                sendPosition("BookShelfFragment");
                // Switching to the bookshelf refreshes its read time only when the config switch
                // is on and the fragment exists.
                if (AppConfig.getInstance().isBookShelfRefreshEnabled() && bookShelfFragment != null) {
                    bookShelfFragment.updateReadTime();
                }
                break;
            case 1:
                sendPosition("BookStoreFragment");
                break;
            case 2:
                sendPosition("WelfarePageFragment");

                break;
            case 3:
                sendPosition("FindFragment");

                break;
            case 4:
                sendPosition("ProfileFragment");
                break;
        }
    }

    /**
     * 刷新tabs
     */
    public void refreshTabs() {
        // Every tab is enabled first, then updateTabEnabled disables the selected one. For an
        // index outside 0 to 4 all tabs stay enabled, while switchTab still receives that index.
        enableAllTabs();
        updateTabEnabled(currentScreen);
        switchTab(currentScreen);
    }

    /**
     * Chooses the landing tab on the first open of each day. The last-open time is stored per user
     * under the YW guid plus LastOpenAppTime and defaults to 0. A value that fails to parse also
     * stays 0, the epoch, which never falls on today and so counts as a first open.
     */
    private void checkDailyOpen() {
        String lastOpenTime = QDConfig.getInstance().GetSetting(QDUserManager.getInstance().getYWGuid() + "LastOpenAppTime", "0");
        // 判断上次打开app的时间是不是今天
        long lastOpenTimeLong = 0;
        try {
            lastOpenTimeLong = Long.parseLong(lastOpenTime);
        } catch (Exception e) {
            QDLog.exception(e);
        }

        // Compares the formatted dates of the stored time and now. Example: stored yesterday
        // evening, opened this morning, so the strings differ. The landing tab becomes 2 when the
        // welfare option was set, with the gift bag if that option was also set, or 1 otherwise,
        // and now is saved. A second open later today finds equal strings and keeps currentScreen.
        if (!QDStringUtil.formatDate(new Date(lastOpenTimeLong)).equalsIgnoreCase(QDStringUtil.formatDate(new Date(System.currentTimeMillis())))) {
            // 上次打开app的时间不是今天
            if (openWelfareOnStart) {
                // 允许打开福利页,就打开福利页
                currentScreen = 2;
                QDLog.d("上次打开app的时间不是今天,今日首次打开app,去福利页");

                // 看看是否要显示礼包
                if (openGiftOnStart) {
                    showGiftBagDialog();
                }
            } else {
                currentScreen = 1;
                QDLog.d("上次打开app的时间不是今天,今日首次打开app,去书城");
            }

            // 存储当前时间
            QDConfig.getInstance().SetSetting(QDUserManager.getInstance().getYWGuid() + "LastOpenAppTime", String.valueOf(System.currentTimeMillis()));
        }

        // The options are cleared whether or not this was a first open, and refreshTabs then runs
        // in every case to show whatever currentScreen holds.
        openWelfareOnStart = false;
        openGiftOnStart = false;

        // refreshTabs
        refreshTabs();
    }

    /**
     * Runs before updateTabEnabled, so an index with no case there leaves no tab disabled from an
     * earlier selection.
     */
    private void enableAllTabs() {
        tab1Text.setEnabled(true);
        tab2Text.setEnabled(true);
        tab3Text.setEnabled(true);
        tab4Text.setEnabled(true);
        tab5Text.setEnabled(true);

        tab1Icon.setEnabled(true);
        tab2Icon.setEnabled(true);
        tab3Icon.setEnabled(true);
        tab4Icon.setEnabled(true);
        tab5Icon.setEnabled(true);

        tab1Layout.setEnabled(true);
        tab2Layout.setEnabled(true);
        tab3Layout.setEnabled(true);
        tab4Layout.setEnabled(true);
        tab5Layout.setEnabled(true);
    }

    /**
     * Disables the text, icon and layout of the selected tab and enables the other four. A
     * disabled layout does not deliver clicks, so tapping the selected tab again never reaches
     * onClick. A marker outside 0 to 4 matches no case and changes nothing.
     */
    private void updateTabEnabled(int marker) {
        switch (marker) {
            case 0:
                tab1Text.setEnabled(false);
                tab2Text.setEnabled(true);
                tab3Text.setEnabled(true);
                tab4Text.setEnabled(true);
                tab5Text.setEnabled(true);

                tab1Icon.setEnabled(false);
                tab2Icon.setEnabled(true);
                tab3Icon.setEnabled(true);
                tab4Icon.setEnabled(true);
                tab5Icon.setEnabled(true);

                tab1Layout.setEnabled(false);
                tab2Layout.setEnabled(true);
                tab3Layout.setEnabled(true);
                tab4Layout.setEnabled(true);
                tab5Layout.setEnabled(true);
                break;
            case 1:
                tab1Text.setEnabled(true);
                tab2Text.setEnabled(false);
                tab3Text.setEnabled(true);
                tab4Text.setEnabled(true);
                tab5Text.setEnabled(true);

                tab1Icon.setEnabled(true);
                tab2Icon.setEnabled(false);
                tab3Icon.setEnabled(true);
                tab4Icon.setEnabled(true);
                tab5Icon.setEnabled(true);

                tab1Layout.setEnabled(true);
                tab2Layout.setEnabled(false);
                tab3Layout.setEnabled(true);
                tab4Layout.setEnabled(true);
                tab5Layout.setEnabled(true);
                break;
            case 2:
                tab1Text.setEnabled(true);
                tab2Text.setEnabled(true);
                tab3Text.setEnabled(false);
                tab4Text.setEnabled(true);
                tab5Text.setEnabled(true);

                tab1Icon.setEnabled(true);
                tab2Icon.setEnabled(true);
                tab3Icon.setEnabled(false);
                tab4Icon.setEnabled(true);
                tab5Icon.setEnabled(true);

                tab1Layout.setEnabled(true);
                tab2Layout.setEnabled(true);
                tab3Layout.setEnabled(false);
                tab4Layout.setEnabled(true);
                tab5Layout.setEnabled(true);
                break;
            case 3:
                tab1Text.setEnabled(true);
                tab2Text.setEnabled(true);
                tab3Text.setEnabled(true);
                tab4Text.setEnabled(false);
                tab5Text.setEnabled(true);

                tab1Icon.setEnabled(true);
                tab2Icon.setEnabled(true);
                tab3Icon.setEnabled(true);
                tab4Icon.setEnabled(false);
                tab5Icon.setEnabled(true);

                tab1Layout.setEnabled(true);
                tab2Layout.setEnabled(true);
                tab3Layout.setEnabled(true);
                tab4Layout.setEnabled(false);
                tab5Layout.setEnabled(true);
                break;
            case 4:
                tab1Text.setEnabled(true);
                tab2Text.setEnabled(true);
                tab3Text.setEnabled(true);
                tab4Text.setEnabled(true);
                tab5Text.setEnabled(false);

                tab1Icon.setEnabled(true);
                tab2Icon.setEnabled(true);
                tab3Icon.setEnabled(true);
                tab4Icon.setEnabled(true);
                tab5Icon.setEnabled(false);

                tab1Layout.setEnabled(true);
                tab2Layout.setEnabled(true);
                tab3Layout.setEnabled(true);
                tab4Layout.setEnabled(true);
                tab5Layout.setEnabled(false);
                break;
        }
    }

    /**
     * On the store, welfare or find tab, Back is first offered to that web fragment, and if the
     * fragment consumes it the activity stops there. Otherwise, and on the bookshelf and profile
     * tabs, handleBackPress runs and the key counts as handled, so the default back action never
     * runs. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            //如果当前在书城、福利、发现中，特殊处理先
            if (currentScreen == 1 || currentScreen == 2 || currentScreen == 3) {
                // Stays false when the fragment for the current web tab is null, so Back falls
                // through to handleBackPress.
                handled = false;
                if (currentScreen == 1 && bookStoreFragment != null) {
                    handled = bookStoreFragment.onKeyDown(keyCode, event);
                }
                if (currentScreen == 2 && welfareFragment != null) {
                    handled = welfareFragment.onKeyDown(keyCode, event);
                }
                if (currentScreen == 3 && findFragment != null) {
                    handled = findFragment.onKeyDown(keyCode, event);
                }

                if (handled) {
                    return handled;
                }
            }
            handleBackPress();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * 处理返回键；
     *
     */
    public void handleBackPress() {
        // Double-press exit. The first press shows a hint toast, sets exitHintShown and schedules
        // ExitTask on a Timer thread after 2500 ms. A press while the flag is still true records
        // the exit for the current tab and finishes the activity.
        trackTabExit(false);
        if (!exitHintShown) {
            QDToast.show(this, getString(R.string.queding_tuichu_qidian_new),
                    3000);
            exitHintShown = true;
            Timer timer = new Timer();
            timer.schedule(new ExitTask(this), 2500);
        } else {
            trackTabExit(true);
            this.finish();
        }
    }

    /**
     * Each tab click sets currentScreen and repaints through refreshTabs; the bookshelf and
     * profile tabs also reload their fragment when it exists. setStatusBarVisiable receives false
     * only for the profile tab, and trackTab then records the click using the new index.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button1_layout) {
            // 书架
            currentScreen = 0;
            refreshTabs();
            if (bookShelfFragment != null) {
                bookShelfFragment.reloadAll();
            }
        } else if (v.getId() == R.id.button2_layout) {
            // 书城
            currentScreen = 1;
            refreshTabs();
        } else if (v.getId() == R.id.button3_layout) {
            // 福利
            currentScreen = 2;
            refreshTabs();
        } else if (v.getId() == R.id.button4_layout) {
            // 发现
            currentScreen = 3;
            refreshTabs();
        } else if (v.getId() == R.id.button5_layout) {
            // 我的
            currentScreen = 4;
            refreshTabs();
            if (profileFragment != null) {
                profileFragment.reload();
            }
        }
        setStatusBarVisiable(currentScreen != 4);
        trackTab();// 埋点记录
    }

    /**
     * 处理打开某文件，或者某书籍的意图
     *
     * @param intent
     */
    private void handleOpenIntent(Intent intent) {
        // A data URI is looked up as a local book by its path. The reader opens, with that book's
        // BookId, only when QDBookManager already knows the book.
        if (intent.getData() != null) {
            String filePath = intent.getData().getPath();

            if (filePath.toLowerCase().endsWith("") || filePath.toLowerCase().endsWith(".txt") || filePath.toLowerCase().endsWith(".epub")) {
                BookItem book = QDBookManager.getInstance().getLocalBookByPath(filePath);
                if (book != null) {
                    // 如果已经存在，打开即可
                    Intent i = new Intent();
                    i.putExtra("BookId", book.BookId);
                    i.setClass(this, QDReaderActivity.class);
                    startActivity(i);
                }
            }
        }

        // The three extras below are checked independently, so an intent carrying several of them
        // can start the reader more than once. A missing id reads as -1 and, like 0, is ignored.
        if (intent.hasExtra("ShortCutBookId")) {
            long bookId = intent.getLongExtra("ShortCutBookId", -1);
            if (bookId > 0) {
                BookItem book = QDBookManager.getInstance().getBookById(bookId);
                if (book != null) {
                    Intent i = new Intent();
                    i.putExtra("BookId", book.BookId);
                    i.setClass(this, QDReaderActivity.class);
                    startActivity(i);
                }
            }
        }

        // Here the reader receives the QDBookId rather than the local BookId.
        if (intent.hasExtra("OpenQDBookId")) {
            long bookId = intent.getLongExtra("OpenQDBookId", -1);
            if (bookId > 0) {
                BookItem book = QDBookManager.getInstance().getBookByQDBookId(bookId);
                if (book != null) {
                    Intent i = new Intent();
                    i.putExtra("QDBookId", book.QDBookId);
                    i.setClass(this, QDReaderActivity.class);
                    startActivity(i);
                }
            }
        }

        // Instead of building a new intent, this retargets the incoming intent to the reader and
        // starts it, so all of its extras travel along; setClass changes that intent object in
        // place.
        if (intent.hasExtra("BookId")) {
            long bookId = intent.getLongExtra("BookId", -1);
            if (bookId > 0 && QDBookManager.getInstance().getBookById(bookId) != null) {
                intent.setClass(this, QDReaderActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * 处理跳转意图 参数中intent不能为null
     *
     * @param intent
     */
    private void handleMainScreenIntent(Intent intent) {
        // -1 marks a missing MainScreen extra; any other value, even one outside 0 to 4, becomes
        // currentScreen.
        int mainScreen = intent.getIntExtra("MainScreen", -1);

        if (mainScreen != -1) {
            currentScreen = mainScreen;
            QDLog.d("----maingroupactivity---CheckOpenView");
            refreshTabs();
        }

        int childScreen = intent.getIntExtra("ChildScreen", -1);
        if (childScreen != -1) {
            switch (mainScreen) {
                case 0:

                    break;
                case 1:
                    break;
            }
        }
    }

    /**
     * setIntent comes first so later getIntent calls see this intent. The launch options read in
     * onCreate are not re-read, so welfare and gift options in a new intent have no effect here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // 处理跳转意图
        handleDeepLink(intent);
        // 处理跳转意图
        handleMainScreenIntent(intent);
        // 处理打开某本书等意图
        handleOpenIntent(intent);

        // The checkUpdate extra repeats the update check that onCreate always runs.
        if (intent.getBooleanExtra("checkUpdate", false)) {
            AutoUpdate.check(this, updateChecker, handler, false);
        }

        handleCustomIntent(intent);

        // 处理信鸽推送的点击事件
        handleXGPushClick();
    }

    /**
     * Registers loginReceiver for the login, logout, message, cloud-config and gift-tip actions.
     * The flag keeps repeated onStart calls from registering it twice, and a registration failure
     * is only logged.
     */
    @Override
    protected void onStart() {

        super.onStart();
        try {
            IntentFilter filter = new IntentFilter();

            filter.addAction("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE");
            filter.addAction("com.jaltelio.QDReader.message.NEW");
            filter.addAction("com.jaltelio.QDReader.ACTION_CLOUD_CONFIG_COMPLETED");
            filter.addAction("com.jaltelio.QDReader.ACITON_POP_GIFT_TIP");
            filter.addAction("com.jaltelio.QDReader.ACTION_LOGIN_OUT_COMPLETE");
            if (!loginReceiverRegistered) {
                registerReceiver(loginReceiver, filter);
                loginReceiverRegistered = true;
            }
        } catch (Exception ex) {
            QDLog.exception(ex);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * On the bookshelf tab, each resume reloads the shelf. A check-in status of 1, which the log
     * line describes as returning from a top-up started by a make-up check-in, is reset to 0
     * before the check-in status is reloaded, so that reload happens once per such return.
     */
    @Override
    protected void onResume() {

        if (currentScreen == 0) {
            if( bookShelfFragment != null ){
                // 在书架的每次走到的时候都重新加载一次
                bookShelfFragment.reloadAll();

                // 充值回来，发现是补签触发的充值
                if (CheckInManager.getInstance().getStatus() == 1) {
                    QDLog.d("充值回来,发现是补签触发的充值, 直接补签掉");
                    CheckInManager.getInstance().setStatus(0);
                    bookShelfFragment.loadCheckInStatus();
                }
            }

        } else if (currentScreen == 3) {
            if( profileFragment != null ){
                profileFragment.reload();
            }
        }
        super.onResume();
    }

    /**
     * Every result goes to the profile fragment first when it exists; the request codes below then
     * add tab-specific refreshes.
     */
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (profileFragment != null) {
            profileFragment.onActivityResult(requestCode, resultCode, data);
        }
        // 发现页刷新
        if (requestCode == 100 && findFragment != null) {
            if (resultCode == RESULT_OK) {
                findFragment.reLoadData();
            }
        }

        // 我的页刷新
        if (requestCode == 100 && profileFragment != null) {
            if (resultCode == RESULT_OK) {
                profileFragment.refreshData();
            }
        }

        // 登录成功之后刷新
        if (4006 == requestCode
                && RESULT_OK == resultCode) {
            reloadAfterLogin();
        }

        // These two codes act whatever the result code is.
        if (requestCode == 4002
                && bookShelfFragment != null) {
            bookShelfFragment.reloadAll();
        }

        if (requestCode == 138
                && bookShelfFragment != null) {
            bookShelfFragment.pauseLoading();
        }
    }

    /**
     * After login, syncs the shelf through SyncCallback and withdraws any pending gift bag: the
     * option is cleared, and an open dialog is closed and dropped.
     */
    protected void reloadAfterLogin() {
        QDBookShelfSyncManager.getInstance().SyncBookShelf(new SyncCallback(this));
        openGiftOnStart = false;
        dismissGiftBagDialog();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Tells the bookshelf fragment that a refresh finished, passing true; does nothing before that
     * fragment exists.
     */
    public void refreshBookShelf() {

        if (bookShelfFragment != null) {
            bookShelfFragment.onRefreshFinished(true);
        }
    }


    /**
     * Red-dot view bound in bindViews; updateSmallDots must not run before that.
     */
    QDSmallDots dotImage;

    // 云控开关打开时始终显示小点点，否则按isShow显示
    void updateSmallDots(boolean isShow) {
        if (AppConfig.getInstance().isSmallDotsEnabled()) {
            dotImage.setVisibility(View.VISIBLE);
        } else {
            if (isShow) {
                dotImage.setVisibility(View.VISIBLE);
            } else {
                dotImage.setVisibility(View.GONE);
            }
        }

    }

    private void handleCustomIntent(Intent intent) {
    }

    /**
     * 跳转意图
     *
     * @param intent
     */
    private void handleDeepLink(Intent intent) {
        // Only intents with a data URI are handled. When addTracker is set and msgId is positive,
        // a MessageTrackThread reports that id. Any other link records a tracking event with the
        // HtmlNav label, the full URI and a marker when the URI carries the refer value shown. In
        // both cases the URI is then opened through AppNavigator.
        if (intent != null && intent.getData() != null) {
            String schemeUrl = intent.getData().toString();

            if (intent.getBooleanExtra("addTracker", false)) {
                long msgId = intent.getLongExtra("msgId", 0);
                if (msgId > 0) {
                    new MessageTrackThread(msgId).start();
                }
            } else {
                String label = "HtmlNav";
                CmfuTracker.CmfuTracker("", true,
                        new CmfuTrackerArgsItem(20162001, label),
                        new CmfuTrackerArgsItem(20162002, label),
                        new CmfuTrackerArgsItem(20162003, schemeUrl),
                        new CmfuTrackerArgsItem(20162004, schemeUrl.contains("refer=baidu_applink") ? "baidu_applink" : ""));
            }
            AppNavigator.openUri(this, intent.getData());
        }
    }

    /**
     * 处理信鸽推送的点击事件
     */
    private void handleXGPushClick() {
        // 处理信鸽推送的点击事件
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        // onActivityStarted yields the push click result for this activity, or null. The custom
        // content is parsed as JSON, and its ActionUrl, which optString returns as an empty string
        // when absent, is opened through openUrl. Blank content is skipped and bad JSON is only
        // logged.
        if (click != null) {
            // 获取自定义key-value
            String customContent = click.getCustomContent();
            if (customContent != null && customContent.trim().length() > 0) {

                try {
                    JSONObject customJson = new JSONObject(customContent);
                    // 获取自定义key-value
                    String url = customJson.optString("ActionUrl");
                    if (url != null && url.length() > 0) {
                        openUrl(url);
                    }
                } catch (Exception e) {
                    QDLog.exception(e);
                }
            }
        }
    }

    /**
     * 退出时按当前tab记录埋点
     *
     * @param isExit
     */
    public void trackTabExit(boolean isExit) {
        // Records only when isExit is true, choosing a branch by currentScreen.
        if (isExit) {
            if (currentScreen == 0) {
                CmfuTracker( "", false);
            } else if (currentScreen == 1) {
                CmfuTracker( "", false);
            } else if (currentScreen == 3) {
                CmfuTracker( "", false);
            } else if (currentScreen == 4) {
                CmfuTracker( "", false);
            }
        }
    }

    /**
     * 记录点击某个tab的埋点
     *
     */
    private void trackTab() {
        // Called from onClick after currentScreen has changed, so it records the newly chosen tab.
        if (currentScreen == 0) {
            CmfuTracker( "", false);
        } else if (currentScreen == 1) {
            CmfuTracker( "", false);
        } else if (currentScreen == 2) {
            CmfuTracker("", false);
        } else if (currentScreen == 3) {
            CmfuTracker("", false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * YW 自SDK登录
     */
    private void loginWithYW() {
        // 用本地保存的ywGuid和ywKey登录
        YWLogin.autoCheckLoginStatus(Long.valueOf(QDConfig.getInstance().GetSetting("SettingYWGuid", "0")), QDConfig.getInstance().GetSetting("SettingYWKey", ""), new YwKeyCallback(this));
    }

    /**
     * 请求用户登录页面
     */
    public void openLogin() {
        // Starts LoginActivity for result with code 4006, which onActivityResult answers with
        // reloadAfterLogin on success, and slides it in from the bottom.
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivityForResult(intent, 4006);
        overridePendingTransition(R.anim.activity_bottom_enter, 0);
    }

    /**
     * 展示礼包dialog
     */
    public void showGiftBagDialog() {
        // Built once and then reused. The gift text line is made visible only when giftBagText is
        // non-empty, and the claim button is wired to GiftClickListener.
        if (giftBagDialog == null) {
            giftBagDialog = new ChargeAlertDialog(this);
            giftBagDialog.setCancelable(false);
            View v = LayoutInflater.from(this).inflate(R.layout.dialog_new_giftbag_layout, null);
            TextView gift_bag = (TextView) v.findViewById(R.id.gift_bag);
            TextView gift_get = (TextView) v.findViewById(R.id.gift_get);

            if (!TextUtils.isEmpty(giftBagText)) {
                gift_bag.setVisibility(View.VISIBLE);
                gift_bag.setText(giftBagText);
            }
            gift_get.setOnClickListener(new GiftClickListener(this));
            giftBagDialog.setView(v, 0, 0);
            giftBagDialog.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            giftBagDialog.setCanceledOnTouchOutside(true);
        }
        // Skipped while the dialog is already visible, so repeated gift-tip calls neither stack
        // dialogs nor record the show event twice.
        if (!giftBagDialog.isShowing()) {
            giftBagDialog.show();
            CmfuTracker.CmfuTracker("", true);
        }
        QDLog.d("ACITON_POP_GIFT_TIP", "收到弹礼包广播,当前最上显示的就是MainGroupActivity, 直接弹礼包提醒框");
    }


    /**
     * 移除礼包dialog
     */
    public void dismissGiftBagDialog() {
        // Does nothing when no dialog exists; otherwise it closes the dialog if visible and drops
        // the reference.
        if (giftBagDialog != null) {
            if (giftBagDialog.isShowing()) {
                giftBagDialog.dismiss();
            }
            giftBagDialog = null;
        }
    }
}
