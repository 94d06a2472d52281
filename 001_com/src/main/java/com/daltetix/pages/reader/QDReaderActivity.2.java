package com.daltetix.pages.reader;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.component.bll.callback.QDBookDownloadCallback;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.fonts.FontTypeUtil;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.FullScreenImmersiveUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;
import com.jaltelio.QDReader.readerengine.ads.ImgStrategyManager;
import com.jaltelio.QDReader.readerengine.ads.LocationHelper;
import com.jaltelio.QDReader.readerengine.plugin.QdReaderPluginManager;
import com.jaltelio.QDReader.readerengine.receiver.ChargeReceiver;
import com.jaltelio.QDReader.readerengine.utils.AbnormalScreenUtil;
import com.jaltelio.QDReader.readerengine.utils.QDReChargeUtil;
import com.jaltelio.QDReader.readerengine.view.QDBaseEngineView;
import com.jaltelio.QDReader.readerengine.view.dialog.ReadGlobalConfigDialog;
import com.daltetix.R;
import com.daltetix.author.AuthorCommentDialog;
import com.daltetix.base.BaseActivity;
import com.daltetix.login.LoginPresenter;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.chapterdownload.BatchOrderDialog;
import com.daltetix.pages.directory.InnerViewPagerAdapter;
import com.daltetix.pages.welfare.dialog.WelfareResultDialog;
import com.daltetix.rn.pluginImpl.QdReaderPluginImpl;
import com.daltetix.screenshot.ScreenShotObservable;
import com.daltetix.screenshot.ScreenShotObserver;
import com.daltetix.tts.service.TTSService;
import com.daltetix.util.Navigator;
import com.daltetix.util.PayNotifier;
import com.daltetix.util.StatusBarUtil;
import com.daltetix.util.apm.DataRecordUtils;
import com.daltetix.view.ReaderDirectoryView;
import com.daltetix.view.SimpleTextTabLayout;
import com.daltetix.widget.CustomDrawerLayout;
import com.tencent.matrix.trace.core.AppMethodBeat;
import java.util.ArrayList;

import skin.support.widget.SkinCompatSupportable;

public class QDReaderActivity extends BaseActivity
        implements Handler.Callback,
            AuthorCommentDialog.AuthorCommentListener,
            BatchOrderDialog.DirectoryChangedListener, ScreenShotObserver, SkinCompatSupportable {
    public ReaderDirectoryView.QDReaderOnClickCallback mQDReaderOnClickCallback;

    private boolean isRecord;
    private CustomDrawerLayout mDrawerLayout;
    private LinearLayout mDrawerView;
    private QDBaseEngineView mEngineView;
    private LoginPresenter mLoginPresenter;
    private FrameLayout mRootView;
    private Intent mIntent;
    private BroadcastReceiver mChargeReceiver;
    private BroadcastReceiver mPayResultReceiver;
    private int mSystemScreenLockTime;
    private long mQDBookId;
    private boolean mInReaderIsLogin;
    private boolean mIsInitEngine;
    private boolean mHasPause;
    private BookItem mBookItem;
    private QDViewPager mViewPager;
    private ArrayList<InnerViewPagerAdapter.ViewWrapper> mViews;
    private ReaderDirectoryView mDirectoryView;
    private ReaderBookmarkView mBookmarkView;
    private SimpleTextTabLayout mViewPagerIndicator;
    private WelfareResultDialog mWelfareResultDialog;
    private String mFrom;
    private TextView bookName;
    private TextView sortText;
    private ImageView sortImg;
    private LinearLayout sortLayout;
    private WeakReferenceHandler mHandler;
    private long mOpenTime;
    private QDBookDownloadCallback mDownloadCallback;
    private ChargeReceiver.OnReceiverListener onChargeReceiver;

    /**
     * Every exit path must pair AppMethodBeat.i with AppMethodBeat.o using the same id. Returning
     * true marks the message as handled. Case 1 and unknown codes fall through and return false.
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
                // An arg1 of 401 is posted only by init() for a JingPai book opened without login.
                // It sends the user to quick login with request code 99 and finishes, so no engine
                // view is created or initialized on this path.
                if(msg.arg1 == 401){
                    Navigator.quickLogin(QDReaderActivity.this,99);
                    finish();
                    break;
                } else {
                    if (mEngineView == null) {
                        createReaderEngineView();
                    }
                    // The first 622 initializes the engine view. Later 622 messages only redraw
                    // it.
                    if (mIsInitEngine == false) {
                        initReaderEngineView();
                    } else {
                        mEngineView.refreshScreen();
                    }
                    // The offline jump happens only if the activity has not been paused since
                    // opening.
                    if (mHasPause == false) {
                        if (mBookItem != null && mBookItem.isOffline()) {
                            goToOffline();
                        }
                    }

                    // isRecord makes page-load data report once per activity instance, whichever
                    // of 622 or 623 arrives first. The boolean passed is true for 623 and false
                    // for 622. onCreate resets the flag.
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
                // JingPai books are read in portrait. The setting is also stored, so
                // setDrawerLockMode and later reads see portrait rather than the previous
                // orientation.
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
                // Unlike 622, this case initializes the engine view without checking
                // mIsInitEngine.
                initReaderEngineView();
                if (!isRecord){
                    DataRecordUtils.reportPageData(this,true,false,mOpenTime);
                    isRecord = true;
                }
                beaconReport(true, "");
                // Only wholesale books check full-book purchase info after loading.
                if (QDBookManager.getInstance().isWholeSaleBookByQDBookId(mQDBookId)) {
                    checkFullBookBuyInfo();
                }
                AppMethodBeat.o(80448);
                return true;
            // reader init error
            case 624:
                QDToast.showAtCenter(QDReaderActivity.this, getString(R.string.init_textread_error), 0);
                AppMethodBeat.o(80448);
                return true;
            // hide welfare dialog
            case 1:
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(80449);
        // The open time is taken before super.onCreate, so the reported load duration covers all
        // setup below.
        mOpenTime = System.currentTimeMillis();
        isRecord = false;
        super.onCreate(savedInstanceState);
        QDReaderUserSetting.getInstance().init();
        Logger.e("BaseApplication", "QDReaderActivity onCreate");

        mInReaderIsLogin = QDUserManager.getInstance().isLogin();
        // The handler must exist before init(), which can post message 622 to it.
        mHandler = new WeakReferenceHandler(this);
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.attach(this);
        ScreenShotObservable.getInstance().addObserver(this);
        QdReaderPluginManager.getInstance().setPlugin(new QdReaderPluginImpl());
        initFullScreen(getWindow().getDecorView());
        // The content view has to be set before the findViewById calls below. mRootView must be
        // set before initLoadingBackground uses it.
        setContentView(R.layout.textread_activity_layout);
        mIntent = getIntent();
        mFrom = getIntent().getStringExtra("from");
        mRootView = (FrameLayout) findViewById(R.id.qd_reader_layoutRoot);
        mDrawerLayout = (CustomDrawerLayout) findViewById(R.id.id_drawer_layout);
        showLoadingDialog();

        mSystemScreenLockTime = getScreenOffTime();
        initLoadingBackground();
        mDownloadCallback.regist(this);
        init();
        BusProvider.getInstance().register(this);
        mChargeReceiver = QDReChargeUtil.registerResultReceiver(this, onChargeReceiver);
        "OpenBook".equals(mIntent.getStringExtra("ShortCuts"));

        statisticReadExposure();
        AbnormalScreenUtil.checkAbnormalScreen();
        // startService can throw, for example when the app is not in the foreground on newer
        // Android. The failure is only logged so the reader still opens.
        try {
            startService(new Intent(this, TTSService.class));
        } catch (Exception e) {
            Logger.exception(e);
        }
        setWindowBackground();
        handleSwitchMode();
        PayNotifier.registerMonthPayResult(this, mPayResultReceiver);
        PayNotifier.registerQuickPayResult(this, mPayResultReceiver);
        ImgStrategyManager.getInstance().getConfig();


        mLocationListener = new LocationHelper.SimpleLocationListener(this);
        LocationHelper.getInstance().register(this, mLocationListener);
        // When "orientation_follow" is unset or false, portrait is stored regardless of the
        // current configuration.
        initScreenOrientation();
        registerMemberShipDialogEvent();
        AppMethodBeat.o(80449);
    }

    private LocationListener mLocationListener;

    /**
     * 精品作品如使用滚屏或上下翻页，改为左右翻页
     */
    private void handleSwitchMode() {
        AppMethodBeat.i(80450);
        if (QDBookManager.getInstance().isJingPaiBookByQDBookId(mQDBookId)) {
            int settingPageSwitch = QDReaderUserSetting.getInstance().getSettingPageSwitch();
            // Only JingPai books are changed. Other page-switch modes are left as set.
            if (settingPageSwitch == 4 ||
                settingPageSwitch == 6) {
                QDReaderUserSetting.getInstance().setSettingPageSwitch(2);
            }
        }
        AppMethodBeat.o(80450);
    }

    private void statisticReadExposure() {
        AppMethodBeat.i(80451);
        try {
            String font = QDReaderUserSetting.getInstance().getSettingFont();
            // Font size is reported as steps above 14 in units of 2. For example, 20 gives 3.
            // Integer division makes 15 give 0, and 12 gives -1.
            String fontSize = "" + (QDReaderUserSetting.getInstance().getSettingFontSize() - 14) / 2;
            String fontChar = "" + ReadGlobalConfigDialog.getStatisticFontId(
                    QDReaderUserSetting.getInstance().getSettingBig5());
            String pageNight = "" + QDReaderUserSetting.getInstance().getSettingIsNight();
            String pageSwitch = "" + ReadGlobalConfigDialog.getStatisticEffectId(
                    QDReaderUserSetting.getInstance().getSettingPageSwitch());
            String color = "";
            // A back image of -1 means the theme background is reported as "t" plus its id. It is
            // reported as "t-1" when there is no current reader background.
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
     * Returns -1 while no book item is loaded.
     */
    public long getPositionChapterid() {
        if (mBookItem != null) {
            return mBookItem.Position;
        }
        return -1;
    }

    private void initFullScreen(View rootView) {
        AppMethodBeat.i(80453);
        StatusBarUtil.setFullScreen(this);
        FullScreenImmersiveUtil.setFullScreen(rootView, this, isFullScreen());
        AppMethodBeat.o(80453);
    }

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

    private void init() {
        AppMethodBeat.i(80455);
        mIsInitEngine = false;
        // The typeface is loaded on a pool thread and the returned value is discarded here. Only
        // the side effects of the call matter.
        QDThreadPool.getInstance(1).submit(new Runnable() {
            @Override
            public void run() {
                AppMethodBeat.i(80670);
                FontTypeUtil.getInstance().getTypeface(1);
                AppMethodBeat.o(80670);
            }
        });

        if (checkBookExists()) {
            // A JingPai book needs login. The 622/401 message is posted and the method returns
            // early, which skips the chapter check, read-time reward and book-friend group fetch.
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
            // A book that is not available locally is fetched first. The book-friend group fetch
            // below runs on both non-early paths.
            getBookInfo();
        }
        getBookFriendGroupInfo();
        AppMethodBeat.o(80455);
    }

    /**
     * Does nothing without a book item. Once the drawer and directory exist, later calls only
     * refresh the directory for the current book id.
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

        // The decor view is passed only for layout params. The false flag keeps it from being
        // attached there, so it can be added to the view pager.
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
        // A bookmark jump reuses the running engine. The book id and "GoToPosition" are handed to
        // the engine view's onNewIntent instead of starting a new activity.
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
        // The tabs created by setupWithViewPager are replaced with themed custom tabs. Their order
        // must match mViews: directory first, then bookmarks.
        mViewPagerIndicator.removeAllTabs();
        String primary1 = ThemeManager.getInstance().getCurrentTheme(getApplicationContext()).primary1;
        mViewPagerIndicator.addTab(mViewPagerIndicator.newCustomTab(getString(R.string.mulu), Color.parseColor(primary1)));
        mViewPagerIndicator.addTab(mViewPagerIndicator.newCustomTab(getString(R.string.shuqian), Color.parseColor(primary1)));

        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethodBeat.i(80624);
                mDirectoryView.changeSort();
                // The icon and text reflect the sort order after the toggle.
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
                if (drawerView != null){
                    mDirectoryView.refreshReadingViewWithCache();
                }
                // isFullyOpened is set only on full open and cleared on close, not during sliding.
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
     * The drawer can be swiped open only in portrait and is locked closed otherwise. It has no
     * effect until initDrawer has found mDrawerView.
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

    private void initLoadingBackground() {
        AppMethodBeat.i(80458);
        // In night mode the loading screen uses the read_bg_1 color, whatever back image is set.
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

    private void clearLoadingBackground() {
        AppMethodBeat.i(80459);
        // The loading background becomes transparent only once an engine view exists and it is not
        // the scroll flip view. In scroll mode the loading background stays.
        if (null != mEngineView && !mEngineView.isScrollFlipView()) {
            mRootView.setBackgroundColor(Color.parseColor("#00000000"));
        }
        AppMethodBeat.o(80459);
    }

}
