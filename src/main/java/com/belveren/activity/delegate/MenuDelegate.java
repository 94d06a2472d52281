/*
 * Builds and drives the overlay menu of a comic reading screen: the constructor inflates a top
 * bar, bottom bar, barrage switch footer, settings panel, progress panel, page footer and danmaku
 * view, then appends them all to the given FrameLayout. Each sliding panel starts off-screen
 * through a negative margin equal to its height, and an ObjectAnimator translates it back by that
 * same height, so start() slides it in and reverse() slides it out. trigger() is the main
 * open/close toggle, and showSetting and showProgress swap the bars for a panel, while static
 * fields record whether the menu is open and how much of the top and bottom it covers. Most clicks
 * become numbered Event posts on the default EventBus plus a statistic call, and book, chapter,
 * read-mode and page data come from ComicManager and the FootView. The host calls init() once a
 * comic is loaded, passes page changes to onPageUpdate, and calls onDestroy to unregister and
 * release the danmaku controller.
 */
package com.belveren.activity.delegate;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaltelio.QDReader.comic.R;
import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookUpdateNoticeManager;
import com.jaltelio.QDReader.component.entity.ComicDownLoadAndManagerInfoItem;
import com.jaltelio.QDReader.component.events.QDMenuEvent;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.core.tool.BrightnessUtil;
import com.jaltelio.QDReader.framework.core.tool.NetworkUtil;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.belveren.activity.view.BarrageDialog;
import com.belveren.activity.view.ComicDanmuView;
import com.belveren.activity.view.FootView;
import com.belveren.bookshelf.view.ToggleButton;
import com.belveren.bus.Event;
import com.belveren.entity.db.ChapterEntity;
import com.belveren.entity.db.ComicEntity;
import com.belveren.entity.db.DownloadComicEntity;
import com.belveren.manager.ComicManager;
import com.belveren.manager.PluginManager;
import com.belveren.statistic.ComicStatistic;
import com.belveren.util.ComicUtil;
import com.belveren.util.DownLoadManagerComicUtil;
import com.daltetix.util.StatusBarUtil;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读页面菜单代理
 */
@SuppressLint("InflateParams")
public class MenuDelegate implements View.OnClickListener, ToggleButton.OnToggleChanged {

    /**
     * Sizes in dp, converted to pixels with DpUtil.dp2px; each panel's hidden margin and its
     * animator distance are built from the same constant, so changing one value moves both in
     * step.
     */
    private static final float TOP_HEIGHT = 68f;
    private static final float BOTTOM_HEIGHT = 88f;
    private static final float SETTING_HEIGHT = 124f;
    private static final float PROCESS_HEIGHT = 106f;
    /**
     * Also used as the FootView height, so the page footer and the barrage switch share one row
     * height.
     */
    private static final float BARRAGE_HEIGHT = 20f;
    private static final float BARRAGE_WIDTH = 66f;
    /**
     * Distance the barrage footer rises when the menu opens; it is smaller than BOTTOM_HEIGHT, so
     * the switch ends up resting on the visible bottom bar rather than sliding fully off with it.
     */
    private static final float BARRAGE_IN_SETTING_HEIGHT = 56f;

    /**
     * Animation length in milliseconds, applied to all five animators so bars and panels move
     * together.
     */
    public static final long DURATION = 300;

    /**
     * Tapping this bottom-bar label starts the send-barrage flow in onClick (login and real-name
     * checks first).
     */
    private TextView mBarrageTv;
    private TextView mBackIv;
    private ImageView mAddBookShelfIv;
    private ImageView mDownloadIv;
    private ImageView mCommentIv;
    private ImageView mMoreIv;

    private ImageView mDirectoryIv;
    private ImageView mThemeIv;
    private ImageView mProgressIv;
    private ImageView mSettingIv;

    private TextView mModeNormalTv;
    private TextView mModeJpTv;
    private TextView mModeStripTv;
    private TextView mDownloadInfoTxv;

    /**
     * Row in the top bar that shows the download summary; refreshDownloadInfoTxv hides it when
     * there is no download entity.
     */
    private RelativeLayout mMoreToDownloadLayout;

    private TextView mPreChapterTv;
    private TextView mNextChapterTv;

    private View mTopBar;
    private View mBottomBar;
    /**
     * Small footer holding mBarrageSwitch; unlike the bars it is never pushed off-screen, it only
     * rises with the menu.
     */
    private View mBarrageFooter;
    /**
     * Page footer whose page size, page order and chapter order are the source of truth for
     * updateProgress.
     */
    private FootView mFootView;

    private View mSettingView;
    /**
     * Brightness seek bar with range 0 to 230; see the two conversion methods near the end for the
     * mapping to the 25–255 setting scale.
     */
    private SeekBar mBrightSeekBar;

    private View mProgressView;
    private SeekBar mProgressSeekBar;

    private ObjectAnimator mTopAnimator;
    private ObjectAnimator mBottomAnimator;
    private ObjectAnimator mSettingAnimator;
    private ObjectAnimator mProgressAnimator;
    private ObjectAnimator mBarrageAnimator;

    private ToggleButton mBarrageSwitch;
    private ComicDanMuController mComicDanMuController;
    private ComicDanmuView mComicDanmuView;

    private ViewGroup mTipLayout;
    private TextView mTipPercentTv;
    private TextView mTipTv;
    /**
     * Last non-null entity passed to refreshDownloadInfoTxv.
     */
    private DownloadComicEntity mDownloadComicEntity;
    /**
     * Hides the progress tip and clears isPressNexPre; it is always removed and re-posted with a
     * 2000 ms delay, so the tip stays up for two seconds after the latest update rather than after
     * the first.
     */
    private Runnable mHideTipRunnable;

    /**
     * Read once in the constructor before any view is built, because the top bar height, its
     * hidden margin and its animator distance all add it.
     */
    private int statusBarHeight;
    /**
     * Set when the previous or next chapter label is tapped so the progress updates that follow
     * show the tip even though the seek bar was not dragged; mHideTipRunnable clears it.
     */
    private boolean isPressNexPre = false;
    /**
     * Becomes true only after the server reports a bound phone; gates opening BarrageDialog.
     */
    private boolean isRealName = false;
    /**
     * When true, getUserRealNameState queries the server; it is cleared only after a positive
     * answer and set again when the user is sent to phone verification.
     */
    private boolean needCheckVerify = true;

    private ComicDanMuController.DanmakuViewPreparedCallBack danmakuViewPreparedCallBack = new ComicDanMuController.DanmakuViewPreparedCallBack() {
        @Override
        public void prepared() {

        }
    };


    /**
     * Static, so isShowing() can read it without an instance; it is shared by every MenuDelegate,
     * which is why the constructor resets it to false.
     */
    private static boolean isShow = false;
    /**
     * isShowSetting and isShowProgress mark which panel replaced the bars; trigger() checks them
     * before falling back to the bars.
     */
    private boolean isShowSetting = false;
    private boolean isShowProgress = false;
    private boolean isShowTopMore = false;
    /**
     * Static touch ranges in pixels published through getTopHeight and getBottomHeight and written
     * only by adjustTouchRange.
     */
    private static float sTopHeight = 0;
    private static float sBottomHeight = 0;

    private Activity mContext;
    private FrameLayout mRootView;
    private BrightnessUtil mBrightnessUtil;

    /**
     * Content of the "more" popup, inflated once in initTopMore and reused; the popup views below
     * stay null until then.
     */
    private View mMoreRootView;
    private PopupWindow mMorePopup;

    private RelativeLayout mLayoutBookDes;
    private TextView mBookName;
    private TextView mBookAuthor;

    private LinearLayout mLayoutUpdateNotice;
    private ImageView mImgUpdateNotice;
    private TextView mTxvUpdateNotice;
    /**
     * Update-reminder state: 0 means not set, any other value means set; loaded by
     * initBookUpdateNotice and flipped by the success callbacks in updateNotice.
     */
    private int mUpdateNotify;

    private LinearLayout mLayoutAutoBuy;
    private ImageView mImgAutoBuy;
    private TextView mTxvAutoBuy;

    private LinearLayout mLayoutShare;
    private LinearLayout mLayoutReport;

    /**
     * Build order matters: every view is inflated and sized first, then the danmaku controller is
     * created, then the views are attached, and only then are the animators bound to them.
     */
    public MenuDelegate(Activity context, FrameLayout root) {
        this.mContext = context;
        this.mRootView = root;
        statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);

        mBrightnessUtil = new BrightnessUtil(context);

        initTopBar();
        initBottomBar();
        initSettingView();
        initProgressView();
        initBarrageFooter();
        initFootView();

        mComicDanMuController = new ComicDanMuController(mContext, danmakuViewPreparedCallBack);
        mComicDanmuView = mComicDanMuController.getComicDanmuView();

        // Each view is appended at the current child count, so later views draw above earlier
        // ones; the bottom bar covers the page footer and the danmaku view, added last, sits on
        // top of everything.
        mRootView.addView(mTopBar, mRootView.getChildCount());
        mRootView.addView(mFootView, mRootView.getChildCount());
        mRootView.addView(mBottomBar, mRootView.getChildCount());
        mRootView.addView(mBarrageFooter, mRootView.getChildCount());
        mRootView.addView(mSettingView, mRootView.getChildCount());
        mRootView.addView(mProgressView, mRootView.getChildCount());
        mRootView.addView(mComicDanmuView, mRootView.getChildCount());

        // Must run after the views exist, because each animator targets one of them.
        initAnimator();
        // The flag is static and may still be true from a previous screen; the bars were just
        // created off-screen, so the flag is forced to match.
        isShow = false;
        // Registers for handleMenuEvent; onDestroy unregisters.
        BusProvider.getInstance().register(this);


    }

    /**
     * A null entity hides the row with INVISIBLE, which keeps its space in the top bar; a non-null
     * one shows the row, is stored, and fills the format string with the status text, the total
     * and a percentage from getPercentString.
     */
    public void refreshDownloadInfoTxv(DownloadComicEntity downloadComicEntity) {
        if (downloadComicEntity == null) {
            mMoreToDownloadLayout.setVisibility(View.INVISIBLE);
        } else {
            if (mMoreToDownloadLayout.getVisibility() != View.VISIBLE) {
                mMoreToDownloadLayout.setVisibility(View.VISIBLE);
            }
            this.mDownloadComicEntity = downloadComicEntity;

            mDownloadInfoTxv.setText(String.format(
                    mContext.getString(R.string.download_info_pres_f),
                    DownLoadManagerComicUtil.getDownStatuStr(mContext, mDownloadComicEntity.getStatus()),
                    mDownloadComicEntity.getTotal(),
                    getPercentString(mDownloadComicEntity.getDone(), mDownloadComicEntity.getTotal())
            ));
        }

    }

    /**
     * Same text as the other overload, read from the manager item's status, total and succ fields;
     * it neither changes the row's visibility nor replaces the stored entity, and a null item is
     * ignored.
     */
    public void refreshDownloadInfoTxv(ComicDownLoadAndManagerInfoItem comicDownLoadAndManagerInfoItem) {
        if (comicDownLoadAndManagerInfoItem != null) {
            mDownloadInfoTxv.setText(String.format(
                    mContext.getString(R.string.download_info_pres_f),
                    DownLoadManagerComicUtil.getDownStatuStr(mContext, comicDownLoadAndManagerInfoItem.status),
                    comicDownLoadAndManagerInfoItem.total,
                    getPercentString(comicDownLoadAndManagerInfoItem.succ, comicDownLoadAndManagerInfoItem.total)
            ));
        }
    }

    /**
     * Returns "0%" for any negative count or a zero total, so division by zero never happens;
     * otherwise the ratio is truncated, for example down 3 and total 7 gives 0.428… × 100 = 42.85,
     * printed as "42%".
     */
    private String getPercentString(int down, int total) {
        String result;
        if (down < 0 || total < 0) {
            result = "0%";
        } else if (total == 0) {
            result = "0%";
        } else {
            int percent;
            float tmp = (float) down / (float) total;
            percent = (int) (tmp * 100);
            result = percent + "%";
        }
        return result;
    }

    /**
     * Inflates the top bar at 68 dp plus the status bar height and pins it to the top with a
     * negative top margin of the same size, so it starts fully above the screen until mTopAnimator
     * moves it down.
     */
    private void initTopBar() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mTopBar = inflater.inflate(R.layout.comic_top_bar, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.
                LayoutParams.MATCH_PARENT, DpUtil.dp2px(mContext, TOP_HEIGHT) + statusBarHeight);
        params.gravity = Gravity.TOP;
        params.topMargin = -DpUtil.dp2px(mContext, TOP_HEIGHT) - statusBarHeight;
        mTopBar.setLayoutParams(params);
        FrameLayout paddingView = (FrameLayout) mTopBar.findViewById(R.id.comic_status_bar_padding);
        ViewGroup.LayoutParams params1 = paddingView.getLayoutParams();
        // The padding view is sized to the status bar so the buttons sit below it once the bar
        // slides in.
        params1.height = statusBarHeight;
        paddingView.setLayoutParams(params1);

        mBackIv = (TextView) mTopBar.findViewById(R.id.tvBack);
        mAddBookShelfIv = (ImageView) mTopBar.findViewById(R.id.imgAddBookShelf);
        mDownloadIv = (ImageView) mTopBar.findViewById(R.id.imgDownload);
        mCommentIv = (ImageView) mTopBar.findViewById(R.id.imgPingLun);
        mMoreIv = (ImageView) mTopBar.findViewById(R.id.imgMore);
        mDownloadInfoTxv = (TextView) mTopBar.findViewById(R.id.downloadInfoTxv);
        mMoreToDownloadLayout = (RelativeLayout) mTopBar.findViewById(R.id.moreToDownloadLayout);

        mBackIv.setOnClickListener(this);
        mAddBookShelfIv.setOnClickListener(this);
        mDownloadIv.setOnClickListener(this);
        mCommentIv.setOnClickListener(this);
        mMoreIv.setOnClickListener(this);
        mMoreToDownloadLayout.setOnClickListener(this);
    }

    /**
     * Same off-screen scheme at the bottom: height 88 dp with a bottom margin of −88 dp, undone by
     * mBottomAnimator.
     */
    private void initBottomBar() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mBottomBar = inflater.inflate(R.layout.comic_bottom_bar2, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.
                LayoutParams.MATCH_PARENT, DpUtil.dp2px(mContext, BOTTOM_HEIGHT));
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = -DpUtil.dp2px(mContext, BOTTOM_HEIGHT);
        mBottomBar.setLayoutParams(params);

        mDirectoryIv = (ImageView) mBottomBar.findViewById(R.id.ivDirectory);
        mThemeIv = (ImageView) mBottomBar.findViewById(R.id.ivSwitchLight);
        mProgressIv = (ImageView) mBottomBar.findViewById(R.id.ivProgress);
        mSettingIv = (ImageView) mBottomBar.findViewById(R.id.ivSetting);
        mBarrageTv = (TextView) mBottomBar.findViewById(R.id.tvBarrage);

        mThemeIv.setOnClickListener(this);
        mDirectoryIv.setOnClickListener(this);
        mProgressIv.setOnClickListener(this);
        mSettingIv.setOnClickListener(this);
        mBarrageTv.setOnClickListener(this);
    }

    /**
     * Pinned to the bottom-right corner 10 dp from the edge with no negative margin, so the switch
     * stays visible while the menu is closed.
     */
    private void initBarrageFooter() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mBarrageFooter = inflater.inflate(R.layout.comic_bottom_barrage, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DpUtil.dp2px(mContext, BARRAGE_WIDTH),
                DpUtil.dp2px(mContext, BARRAGE_HEIGHT));
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.rightMargin = DpUtil.dp2px(mContext, 10);
        mBarrageFooter.setLayoutParams(params);
        mBarrageSwitch = (ToggleButton) mBarrageFooter.findViewById(R.id.barrageSwitch);
        mBarrageSwitch.setOnToggleChanged(this);
        // The stored setting "0" means danmaku shown and is also the default, so a first run
        // starts with the switch on; onToggle writes the same values.
        int showDanMuStatus = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingShowDanMu", "0"));
        if (showDanMuStatus == 0) {
            mBarrageSwitch.setToggleOn();
        } else {
            mBarrageSwitch.setToggleOff();
        }
    }

    /**
     * Only event id 101 is handled, and it marks the comic as on the shelf the same way
     * setAddBookShelfViews(true) does; any other id is ignored.
     */
    @Subscribe
    public void handleMenuEvent(QDMenuEvent event) {
        event.getParams();
        switch (event.getEventId()) {
            case 101: {
                // 已加入书架
                VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(mContext.getResources(), R.drawable.readtools_inbookshelf_24, null);
                mAddBookShelfIv.setImageDrawable(vectorDrawableCompat);
                mAddBookShelfIv.setEnabled(false);
                break;
            }
        }

    }

    /**
     * Builds the settings panel (brightness bar and three read-mode labels) hidden 124 dp below
     * the screen, wires its listeners, then loads the saved brightness.
     */
    public void initSettingView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mSettingView = inflater.inflate(R.layout.comic_bottom_setting, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.
                LayoutParams.MATCH_PARENT, DpUtil.dp2px(mContext, SETTING_HEIGHT));
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = -DpUtil.dp2px(mContext, SETTING_HEIGHT);
        mSettingView.setLayoutParams(params);

        mBrightSeekBar = (SeekBar) mSettingView.findViewById(R.id.seek_bar_light);
        mModeNormalTv = (TextView) mSettingView.findViewById(R.id.read_mode_nomal);
        mModeJpTv = (TextView) mSettingView.findViewById(R.id.read_mode_jp);
        mModeStripTv = (TextView) mSettingView.findViewById(R.id.read_mode_strip);

        mSettingView.findViewById(R.id.iv_light_less).setOnClickListener(this);
        mSettingView.findViewById(R.id.iv_light_more).setOnClickListener(this);
        mModeNormalTv.setOnClickListener(this);
        mModeJpTv.setOnClickListener(this);
        mModeStripTv.setOnClickListener(this);

        mBrightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Passes 0 to the reader setting's system-brightness flag as soon as the user
                // touches the bar.
                PluginManager.getInstance().getReaderSettingImpl().setSettingSystemBrightness(0);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress 0 is raised to 1 before conversion, so the lowest value sent is 26, not
                // 25; progress 100 becomes 125.
                int progress = mBrightSeekBar.getProgress();
                if (progress == 0) {
                    progress = 1;
                }
                // The converted 25–255 value is posted as Event 1101, and a statistic records the
                // change with the current book and chapter ids.
                EventBus.getDefault().post(new Event(1101,
                        progressBrightnessToUserSettingBrightness(progress)));
                ComicStatistic.statisticSettingBright(getBookId(), getChapterId());
            }
        });
        // Runs after the listener is set and reads mBrightSeekBar, so it must stay after the
        // lookups above.
        initBrightness();

    }

    /**
     * Builds the progress panel hidden 106 dp below the screen, with the chapter-jump labels and a
     * page tip that stays hidden until updateProgress shows it.
     */
    private void initProgressView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mProgressView = inflater.inflate(R.layout.comic_bottom_progress, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.
                LayoutParams.MATCH_PARENT, DpUtil.dp2px(mContext, PROCESS_HEIGHT));
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = -DpUtil.dp2px(mContext, PROCESS_HEIGHT);
        mProgressView.setLayoutParams(params);
        mProgressSeekBar = (SeekBar) mProgressView.findViewById(R.id.seek_bar_progress);
        mPreChapterTv = (TextView) mProgressView.findViewById(R.id.tv_pre);
        mNextChapterTv = (TextView) mProgressView.findViewById(R.id.tv_next);
        mTipLayout = (ViewGroup) mProgressView.findViewById(R.id.progress_tip_ly);
        mTipPercentTv = (TextView) mProgressView.findViewById(R.id.progress_tip_percent);
        mTipTv = (TextView) mProgressView.findViewById(R.id.progress_tip_tv);
        mTipLayout.setVisibility(View.GONE);
        mPreChapterTv.setOnClickListener(this);
        mNextChapterTv.setOnClickListener(this);
        mHideTipRunnable = new Runnable() {
            @Override
            public void run() {
                isPressNexPre = false;
                mTipLayout.setVisibility(View.GONE);
            }
        };
        mProgressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skipped while no current chapter is known; the tip is shown when the user drags
                // or right after a previous/next tap.
                ChapterEntity chapterEntity = getChapterEntity();
                if (chapterEntity != null) {
                    updateProgress(fromUser || isPressNexPre, progress);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ChapterEntity chapterEntity = getChapterEntity();
                if (chapterEntity != null) {
                    int progress = seekBar.getProgress();
                    // On release the chosen page index is posted as Event 1037 with a two-element
                    // array whose second item is null, then the tip is refreshed.
                    EventBus.getDefault().post(new Event(1037, new Object[]{progress, null}));
                    updateProgress(true, progress);
                    // Removing before posting restarts the two-second hide timer instead of
                    // stacking several runnables.
                    mTipLayout.removeCallbacks(mHideTipRunnable);
                    mTipLayout.postDelayed(mHideTipRunnable, 2000);

                }
            }
        });

    }

    /**
     * Page footer at the bottom-left, 20 dp high and wrapping its width; it has no animator and is
     * never moved off-screen.
     */
    private void initFootView() {
        mFootView = new FootView(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DpUtil.dp2px(mContext, BARRAGE_HEIGHT));
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        mFootView.setLayoutParams(params);
    }

    /**
     * 初始化顶部弹出菜单
     */
    private void initTopMore() {
        // The popup's content is inflated and wired only on the first call; later calls reuse the
        // same views and only rebind the comic's data.
        if (mMoreRootView == null) {
            mMoreRootView = LayoutInflater.from(mContext).inflate(R.layout.comic_menu_top_more, null);
            //顶部弹出的更多里边的根view，添加的其他view从这里找

            mLayoutBookDes = (RelativeLayout) mMoreRootView.findViewById(R.id.layoutBookDes);
            mBookName = (TextView) mMoreRootView.findViewById(R.id.name);
            mBookAuthor = (TextView) mMoreRootView.findViewById(R.id.author);
            mLayoutUpdateNotice = (LinearLayout) mMoreRootView.findViewById(R.id.layoutUpdateNotice);
            mImgUpdateNotice = (ImageView) mMoreRootView.findViewById(R.id.imgUpdateNotice);
            mTxvUpdateNotice = (TextView) mMoreRootView.findViewById(R.id.txvUpdateNotice);
            mLayoutAutoBuy = (LinearLayout) mMoreRootView.findViewById(R.id.layoutAutoBuy);
            mImgAutoBuy = (ImageView) mMoreRootView.findViewById(R.id.imgAutoBuy);
            mTxvAutoBuy = (TextView) mMoreRootView.findViewById(R.id.txvAutoBuy);
            mLayoutShare = (LinearLayout) mMoreRootView.findViewById(R.id.layoutShare);
            mLayoutReport = (LinearLayout) mMoreRootView.findViewById(R.id.layoutReport);

            mLayoutBookDes.setOnClickListener(this);
            mLayoutUpdateNotice.setOnClickListener(this);
            mLayoutAutoBuy.setOnClickListener(this);
            mLayoutShare.setOnClickListener(this);
            mLayoutReport.setOnClickListener(this);
        }
        // Rebinding on every call keeps name, author and the auto-buy row in step with the current
        // comic.
        bindTopMore(getComicEntity());

        // A fresh popup is created around the cached content each time the menu is opened.
        mMorePopup = new QDPopupWindow(mMoreRootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mMorePopup.setFocusable(true); // 设置允许在外点击消失
        mMorePopup.setOutsideTouchable(true);// 设置允许外部点击消失
        mMorePopup.setClippingEnabled(true);
        mMorePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mMorePopup.setAnimationStyle(R.style.MenuPopupWindowStyle);
        // Keeps isShowTopMore in step however the popup closes: outside touch, back key or
        // hideTopMore.
        mMorePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowTopMore = false;
            }
        });
    }


    /**
     * Every animator runs from translation 0 to its panel's height: positive for the top bar,
     * which moves down into view, negative for the bottom views, which move up; reverse() returns
     * them to 0, that is off-screen.
     */
    private void initAnimator() {
        PropertyValuesHolder topTransY = PropertyValuesHolder.ofFloat("translationY",
                0, DpUtil.dp2px(mContext, TOP_HEIGHT) + statusBarHeight);
        mTopAnimator = ObjectAnimator.ofPropertyValuesHolder(mTopBar, topTransY);
        mTopAnimator.setDuration(DURATION);

        PropertyValuesHolder bottomTransY = PropertyValuesHolder.ofFloat("translationY",
                0, -DpUtil.dp2px(mContext, BOTTOM_HEIGHT));
        mBottomAnimator = ObjectAnimator.ofPropertyValuesHolder(mBottomBar, bottomTransY);
        mBottomAnimator.setDuration(DURATION);

        PropertyValuesHolder barrageTransY = PropertyValuesHolder.ofFloat("translationY",
                0, -DpUtil.dp2px(mContext, BARRAGE_IN_SETTING_HEIGHT));
        mBarrageAnimator = ObjectAnimator.ofPropertyValuesHolder(mBarrageFooter, barrageTransY);
        mBarrageAnimator.setDuration(DURATION);

        PropertyValuesHolder settingTransY = PropertyValuesHolder.ofFloat("translationY",
                0, -DpUtil.dp2px(mContext, SETTING_HEIGHT));
        mSettingAnimator = ObjectAnimator.ofPropertyValuesHolder(mSettingView, settingTransY);
        mSettingAnimator.setDuration(DURATION);

        PropertyValuesHolder progressTransY = PropertyValuesHolder.ofFloat("translationY",
                0, -DpUtil.dp2px(mContext, PROCESS_HEIGHT));
        mProgressAnimator = ObjectAnimator.ofPropertyValuesHolder(mProgressView, progressTransY);
        mProgressAnimator.setDuration(DURATION);
    }

    /**
     * Routes every click wired in this class by view id; most branches post a numbered Event on
     * the default EventBus and record a statistic with getBookId and getChapterId, which fall back
     * to 0 when no comic or chapter is loaded.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tvBack) {
            EventBus.getDefault().post(new Event(1012));


        } else if (viewId == R.id.imgAddBookShelf) {
            BookShelfDelegate.addToShelf(getComicEntity(), mContext);
            ComicStatistic.statisticAddBookShelf(getBookId(),
                    getChapterId());


        } else if (viewId == R.id.moreToDownloadLayout) {
            EventBus.getDefault().post(new Event(1099));

        } else if (viewId == R.id.imgDownload) {
            EventBus.getDefault().post(new Event(1013));
            ComicStatistic.statisticReadDownloadClick(getBookId(),
                    getChapterId());


        } else if (viewId == R.id.imgPingLun) {
            EventBus.getDefault().post(new Event(1015));
            ComicStatistic.statisticMenuComment(getBookId(),
                    getChapterId());


        } else if (viewId == R.id.imgMore) {
            showMoreMenu();
            ComicStatistic.statisticMenuMore(getBookId(),
                    getChapterId());


        } else if (viewId == R.id.ivDirectory) {
            EventBus.getDefault().post(new Event(1017));
            ComicStatistic.statisticMenuDirectory(getBookId(),
                    getChapterId());


        } else if (viewId == R.id.ivSwitchLight) {
            // The current mode is read before toggling: the event posted depends on the old mode,
            // then the new mode is saved and the icon refreshed from it.
            boolean isNight = AccountDelegate.isNightMode();
            if (isNight) {
                EventBus.getDefault().post(new Event(1520));
            } else {
                EventBus.getDefault().post(new Event(1521));
            }
            AccountDelegate.setNightMode(mContext, !isNight);
            initIsNight();
            ComicStatistic.statisticNightDay(getBookId(),
                    getChapterId(), !isNight);

        } else if (viewId == R.id.ivProgress) {
            showProgress();
            ComicStatistic.statisticMenuProgress(getBookId(),
                    getChapterId());

        } else if (viewId == R.id.ivSetting) {
            showSetting();
            ComicStatistic.statisticMenuSetting(getBookId(),
                    getChapterId());

        } else if (viewId == R.id.tvBarrage) {
            ComicStatistic.statisticBarrageClick(getBookId(),
                    getChapterId());

            // 发布弹幕
            if (!AccountDelegate.isUserLogin(mContext)) {
                AccountDelegate.doLogin(mContext);
            } else {
                if (isRealName) {
                    BarrageDialog dialog = new BarrageDialog(mContext);
                    dialog.setComicDanMuController(mComicDanMuController);
                    dialog.show();
                } else {
                    PluginManager.getInstance().getRouterImpl().toVerifyMobile(mContext);
                    // Re-arms getUserRealNameState so the next check asks the server again after
                    // the user returns from verification.
                    needCheckVerify = true;
                }
                trigger(false);
            }

        } else if (viewId == R.id.read_mode_nomal) {
            // Modes 0, 1 and 2 map to the normal, Japanese and strip labels; the menu closes even
            // when the selection is ignored because the mode is unchanged.
            onFlipModeSelect(0);
            trigger(false);

        } else if (viewId == R.id.read_mode_jp) {
            onFlipModeSelect(1);
            trigger(false);

        } else if (viewId == R.id.read_mode_strip) {
            onFlipModeSelect(2);
            trigger(false);

        } else if (viewId == R.id.iv_light_less) {

        } else if (viewId == R.id.iv_light_more) {

        } else if (viewId == R.id.tv_pre) {
            // Marks the coming page updates as caused by a chapter jump so updateProgress shows
            // the tip.
            isPressNexPre = true;
            EventBus.getDefault().post(new Event(1036));

        } else if (viewId == R.id.tv_next) {
            isPressNexPre = true;
            EventBus.getDefault().post(new Event(1035));

        } else if (viewId == R.id.layoutBookDes) {
            EventBus.getDefault().post(new Event(1026));
            ComicStatistic.statisticTopMoreDetail(getBookId(), getChapterId());


        } else if (viewId == R.id.layoutAutoBuy) {
            // The popup is dismissed before the action runs, and the action is skipped when no
            // comic is loaded.
            hideTopMore();
            ComicEntity comicEntity = getComicEntity();
            if (comicEntity != null) {
                setAutoBuy(comicEntity.getBookId());
            }

        } else if (viewId == R.id.layoutUpdateNotice) {
            hideTopMore();
            ComicEntity comicEntity = getComicEntity();
            if (comicEntity != null) {
                // updateNotice declares JSONException; here it is only printed.
                try {
                    updateNotice(comicEntity.getBookId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else if (viewId == R.id.layoutShare) {
            // Share and report also close the whole menu before posting their events.
            hideTopMore();
            trigger(false);
            EventBus.getDefault().post(new Event(1029));


        } else if (viewId == R.id.layoutReport) {
            hideTopMore();
            trigger(false);
            EventBus.getDefault().post(new Event(1030));
            ComicStatistic.statisticTopMoreReport(getBookId(),
                    getChapterId());

        }
    }

    /**
     * initTopMore must run first because it builds mMorePopup; updateUiInfo then refreshes shelf,
     * auto-buy and reminder states, and the popup is placed at the top end, 44 dp below the status
     * bar.
     */
    private void showMoreMenu() {
        initTopMore();
        updateUiInfo();
        mMorePopup.showAtLocation(mRootView, Gravity.TOP | Gravity.END,
                0,
                StatusBarUtil.getStatusBarHeight(mContext) + DpUtil.dp2px(mContext, 44));
        isShowTopMore = true;
    }

    /**
     * Ignores a selection equal to the current mode and any selection on a strip comic; otherwise
     * the new mode is stored in the read config, the labels are restyled, one of Events 1023, 1024
     * or 1025 is posted, and a statistic is recorded.
     */
    private void onFlipModeSelect(final int flipMode) {
        ComicEntity comicEntity = ComicManager.getInstance().getAdapterSource().getComicEntity();
        int beforeFlip = ComicManager.getInstance().getReadConfig().getPageComicReadMode();
        //判断 选择的模式和当前模式是否相同 或者 漫画类型是否是免费长条
        if (beforeFlip == flipMode || ComicUtil.isStripComic(comicEntity.getType())) {
            return;
        }
        // The config is updated before setFlipModeTextView and the event, which still receive the
        // old mode through beforeFlip.
        ComicManager.getInstance().getReadConfig().setPageComicReadMode(flipMode);
        setFlipModeTextView(flipMode, beforeFlip);
        switch (flipMode) {
            case 0:
                EventBus.getDefault().post(new Event(1023));
                break;
            case 1:
                EventBus.getDefault().post(new Event(1024));
                break;
            case 2:
                EventBus.getDefault().post(new Event(1025));
                break;
        }
        ComicStatistic.statisticReadModeSwitch(getBookId(),
                getChapterId(), flipMode);

    }

    /**
     * Styles the newly chosen label as selected, then the previous one as unselected; a mode
     * outside 0 to 2, such as the −1 passed by bindSettingView, matches no case and leaves that
     * half untouched.
     */
    private void setFlipModeTextView(int flipMode, int beforeFlip) {
        TextView tv = null;
        int rightDrawRes = -1;
        switch (flipMode) {
            case 0:
                tv = mModeNormalTv;
                rightDrawRes = R.drawable.readmode_right_select;
                break;
            case 1:
                tv = mModeJpTv;
                rightDrawRes = R.drawable.readmode_left_select;
                break;
            case 2:
                tv = mModeStripTv;
                rightDrawRes = R.drawable.readmode_down_select;
                break;
        }
        if (tv != null) {
            setFlipModeItem(tv, rightDrawRes, R.drawable.read_mode_bg_select, R.color.color_menu_select);
        }

        tv = null;
        rightDrawRes = -1;
        //把之前模式的文字设为未选中模式
        switch (beforeFlip) {
            case 0:
                tv = mModeNormalTv;
                rightDrawRes = R.drawable.readmode_right_white;
                break;
            case 1:
                tv = mModeJpTv;
                rightDrawRes = R.drawable.readmode_left_white;
                break;
            case 2:
                tv = mModeStripTv;
                rightDrawRes = R.drawable.readmode_down_white;
                break;
        }
        if (tv != null) {
            setFlipModeItem(tv, rightDrawRes, R.drawable.read_mode_bg, R.color.color_menu_unselected2);
        }
    }

    /**
     * Sets background, text color and an icon; the drawable goes in the top slot of
     * setCompoundDrawablesWithIntrinsicBounds, so the icon is drawn above the label text.
     */
    private void setFlipModeItem(TextView tv, @DrawableRes int drawableId, @DrawableRes int bgRes, @ColorRes
            int colorRes) {
        tv.setBackgroundResource(bgRes);
        tv.setTextColor(mContext.getResources().getColor(colorRes));
        tv.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
    }

    /**
     * Paints the three read-mode labels from the comic's type and the stored mode; it dereferences
     * the adapter source's comic entity directly, so a comic must already be loaded.
     */
    private void bindSettingView() {
        ComicEntity comicEntity = ComicManager.getInstance().getAdapterSource().getComicEntity();
        //长条漫画不可改变模式

        if (ComicUtil.isStripComic(comicEntity.getType())) {
            //漫画本身就是长条 只选中下翻模式
            setFlipModeItem(mModeStripTv, R.drawable.readmode_down_select, R.drawable.read_mode_bg_select, R.color.color_menu_select);
            setFlipModeItem(mModeNormalTv, R.drawable.readmode_right, R.drawable.read_mode_bg, R.color.color_menu_unselected);
            setFlipModeItem(mModeJpTv, R.drawable.readmode_right, R.drawable.read_mode_bg, R.color.color_menu_unselected);
            //只有下翻模式可点击
            mModeJpTv.setClickable(false);
            mModeNormalTv.setClickable(false);
            mModeStripTv.setClickable(true);
        } else {
            // Stored mode 0 selects the normal label, 1 the Japanese label and 2 the strip label;
            // any other value leaves the labels as they are.
            int mode = ComicManager.getInstance().getReadConfig().getPageComicReadMode();
            if (mode == 0) {
                setFlipModeItem(mModeStripTv, R.drawable.readmode_down_white, R.drawable.read_mode_bg, R.color.color_menu_unselected2);
                setFlipModeItem(mModeNormalTv, R.drawable.readmode_right_select, R.drawable.read_mode_bg_select, R.color.color_menu_select);
                setFlipModeItem(mModeJpTv, R.drawable.readmode_left_white, R.drawable.read_mode_bg, R.color.color_menu_unselected2);
            } else if (mode == 1) {
                setFlipModeItem(mModeStripTv, R.drawable.readmode_down_white, R.drawable.read_mode_bg, R.color.color_menu_unselected2);
                setFlipModeItem(mModeNormalTv, R.drawable.readmode_right_white, R.drawable.read_mode_bg, R.color.color_menu_unselected2);
                setFlipModeItem(mModeJpTv, R.drawable.readmode_left_select, R.drawable.read_mode_bg_select, R.color.color_menu_select);
            } else if (mode == 2) {
                setFlipModeTextView(mode, -1);
                setFlipModeItem(mModeStripTv, R.drawable.readmode_down_select, R.drawable.read_mode_bg_select, R.color.color_menu_select);
                setFlipModeItem(mModeNormalTv, R.drawable.readmode_right_white, R.drawable.read_mode_bg, R.color.color_menu_unselected2);
                setFlipModeItem(mModeJpTv, R.drawable.readmode_left_white, R.drawable.read_mode_bg, R.color.color_menu_unselected2);
            }
        }

    }

    /**
     * Only runs while the progress panel is open; it dims and disables the previous-chapter label
     * on the first chapter (order 0) and restores it otherwise.
     */
    private void bindProcessView() {
        if (!isShowProgress) {
            return;
        }
        int currentPageOrder = ComicManager.getInstance().getAdapterSource().getCurrentChapterOrder();
        //第0章时不能再跳到上一章
        if (currentPageOrder == 0) {
            mPreChapterTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.readtools_lastbutton_dark, 0, 0, 0);
            mPreChapterTv.setTextColor(mContext.getResources().getColor(R.color.menu_skip_chapter_negative));
            mPreChapterTv.setEnabled(false);
        } else {
            mPreChapterTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.readtools_last_button, 0, 0, 0);
            mPreChapterTv.setTextColor(mContext.getResources().getColor(R.color.menu_skip_chapter_positive));
            mPreChapterTv.setEnabled(true);
        }

    }

    /**
     * Shows or hides danmaku through the controller and stores "0" for on or "1" for off, the same
     * values initBarrageFooter reads back at startup.
     */
    @Override
    public void onToggle(boolean on) {
        if (on) {//监听打开弹幕
            if (mComicDanMuController != null) {
                mComicDanMuController.showDanmu();
            }
            QDConfig.getInstance().SetSetting("SettingShowDanMu", "0");
        } else {//监听关闭弹幕
            if (mComicDanMuController != null) {
                mComicDanMuController.hideDanmu();
            }
            QDConfig.getInstance().SetSetting("SettingShowDanMu", "1");
        }
        ComicStatistic.statisticBarrageSwitch(getBookId(), getChapterId(), on);

    }

    /**
     * Closing checks the settings panel first, then the progress panel, and only then slides the
     * bars out; opening always slides in the bars and barrage footer and widens the touch range to
     * the bar heights.
     */
    public void trigger() {
        if (isShow) {
            if (isShowSetting) {
                hideSetting();
                isShow = false;
                // After any close the touch range becomes 0 at the top and 20 dp at the bottom,
                // the height of the footer row.
                adjustTouchRange(0, DpUtil.dp2px(mContext, 20));

            } else if (isShowProgress) {
                hideProgress();
                isShow = false;
                adjustTouchRange(0, DpUtil.dp2px(mContext, 20));

            } else {
                //恢复半透明和沉浸式
                mTopAnimator.reverse();
                mBottomAnimator.reverse();
                mBarrageAnimator.reverse();
                isShow = false;
                adjustTouchRange(0, DpUtil.dp2px(mContext, 20));
                // Closing passes true to setFullScreenExtra and opening passes false.
                StatusBarUtil.setFullScreenExtra(mContext, true);
            }
        } else {
            //open menu
            StatusBarUtil.setFullScreenExtra(mContext, false);
            mTopAnimator.start();
            mBottomAnimator.start();
            mBarrageAnimator.start();
            isShow = true;
            // The top range adds the status bar height, matching the top bar's full height, and
            // the bottom range uses the 88 dp bar.
            adjustTouchRange(DpUtil.dp2px(mContext, TOP_HEIGHT) + StatusBarUtil.getStatusBarHeight(mContext),
                    DpUtil.dp2px(mContext, BOTTOM_HEIGHT));
            ComicStatistic.statisticMenuShow(getBookId());
        }
    }

    /**
     * Acts only when the requested state differs from the current one: trigger(false) on a closed
     * menu does nothing, and on an open menu closes whichever part is showing.
     */
    public void trigger(boolean isMenuOpen) {
        if (isShow != isMenuOpen) {
            trigger();
        }
    }

    /**
     * Pass-through to the footer; updateFoot and updateFootBattery do the same for page and
     * battery data.
     */
    public void updateFootNet(int state) {
        mFootView.updateWifiState(state);
    }

    public void updateFoot(int chapterOrder, int pageOrder, int pageSize, long chapterId) {
        mFootView.updatePage(chapterOrder, pageOrder, pageSize, chapterId);
    }

    public void updateFootBattery(int percent) {
        mFootView.updateBatteryPercent(percent);
    }

    /**
     * The footer is updated first because updateProgress reads its page size and order; −1 asks
     * updateProgress to take the page from the footer.
     */
    public void onPageUpdate(int chapterOrder, int pageOrder, int pageSize, long chapterId) {
        updateFoot(chapterOrder, pageOrder, pageSize, chapterId);
        updateProgress(isPressNexPre, -1);
        bindProcessView();
    }

    /**
     * Only slides the panel out; trigger() owns isShow and the touch range.
     */
    private void hideSetting() {
        isShowSetting = false;
        mSettingAnimator.reverse();
    }

    /**
     * If the bars are open they slide out first, so the settings panel replaces them while isShow
     * stays true and later trigger() calls close the panel.
     */
    private void showSetting() {
        isShowSetting = true;
        if (isShow) {
            mBottomAnimator.reverse();
            mBarrageAnimator.reverse();
            mTopAnimator.reverse();
        }
        isShow = true;
        // Top range 0 and bottom range equal to the 124 dp panel.
        adjustTouchRange(0, DpUtil.dp2px(mContext, SETTING_HEIGHT));

        StatusBarUtil.setFullScreenExtra(mContext, true);
        mSettingAnimator.start();
    }

    private void hideProgress() {
        isShowProgress = false;
        mProgressAnimator.reverse();
    }

    /**
     * Requires initTopMore to have created mMorePopup, which the popup's own click handlers
     * guarantee.
     */
    private void hideTopMore() {
        mMorePopup.dismiss();
    }

    /**
     * Same swap as showSetting, for the progress panel; the tip is hidden and the panel bound
     * before it slides in.
     */
    private void showProgress() {
        isShowProgress = true;
        if (isShow) {
            mBottomAnimator.reverse();
            mBarrageAnimator.reverse();
            mTopAnimator.reverse();
        }
        isShow = true;
        adjustTouchRange(0, DpUtil.dp2px(mContext, BOTTOM_HEIGHT));

        StatusBarUtil.setFullScreenExtra(mContext, true);
        mTipLayout.setVisibility(View.GONE);
        // isShowProgress was set above, before these calls, because both bindProcessView and
        // updateProgress return early while it is false.
        bindProcessView();
        updateProgress(false, -1);
        mProgressAnimator.start();
    }

    /**
     * A negative argument leaves that side unchanged, so a caller can update just one of the two
     * ranges.
     */
    public void adjustTouchRange(float topHeight, float bottomHeight) {
        if (topHeight >= 0) {
            sTopHeight = topHeight;
        }
        if (bottomHeight >= 0) {
            sBottomHeight = bottomHeight;
        }
    }

    /**
     * Static readers of the shared menu state, usable without a MenuDelegate instance.
     */
    public static boolean isShowing() {
        return isShow;
    }

    public static float getTopHeight() {
        return sTopHeight;
    }

    public static float getBottomHeight() {
        return sBottomHeight;
    }

    /**
     * Returns unless the progress panel is open and a current chapter exists; otherwise it sizes
     * the seek bar from the footer, moves its thumb, and refreshes the tip and its two-second hide
     * timer.
     */
    private void updateProgress(boolean showTipRl, int progress) {
        if (!isShowProgress) {
            return;
        }
        ChapterEntity chapterEntity = getChapterEntity();
        if (chapterEntity == null) {
            return;
        }
        int max = 0;
        // The last page index is the page count minus one, never below 0; 20 pages gives max 19.
        max = (mFootView.getPageSize() - 1 < 0) ? 0 : mFootView.getPageSize() - 1;

        // A negative progress means take the footer's page order, with orders below 1 mapped to 0;
        // a non-negative value is used as given.
        progress = (progress < 0) ? ((mFootView.getPageOrder() - 1) < 0 ? 0 : mFootView.getPageOrder()) : progress;
        mProgressSeekBar.setMax(max);
        mProgressSeekBar.setProgress(progress);
        if (showTipRl) {
            mTipLayout.setVisibility(View.VISIBLE);
        }

        // Chapter order and page are shown 1-based: progress 4 with max 19 gives the page
        // arguments 5 and 20.
        mTipTv.setText(String.format(getStr(R.string.chapter_order), (mFootView.getChapterOrder() + 1)));
        mTipPercentTv.setText(String.format(getStr(R.string.page_order), (progress + 1), (max + 1)));
        mTipLayout.removeCallbacks(mHideTipRunnable);
        mTipLayout.postDelayed(mHideTipRunnable, 2000);

    }

    /**
     * Does nothing without a loaded comic; otherwise refreshes the shelf icon, the popup's book
     * info, the auto-buy row and, asynchronously, the update-reminder row.
     */
    public void updateUiInfo() {
        ComicEntity comicEntity = getComicEntity();
        if (comicEntity != null) {
            boolean isBookShelf = BookShelfDelegate.isInBookShelf(comicEntity.getBookId(), mContext);
            setAddBookShelfViews(isBookShelf);
            bindTopMore(comicEntity);

            boolean isAutoBuy = BookShelfDelegate.isAutoBuy(comicEntity.getBookId(), mContext);
            setAutoBuyViews(isAutoBuy);

            initBookUpdateNotice(comicEntity.getBookId());
        }
    }

    /**
     * Returns while the popup has not been inflated yet, since mBookName and mBookAuthor are still
     * null then.
     */
    private void bindTopMore(ComicEntity comicEntity) {
        if (comicEntity == null || mBookName == null || mBookAuthor == null) {
            return;
        }
        mBookName.setText(comicEntity.getBookName());
        mBookAuthor.setText(comicEntity.getAuthorName());

        //如果是整本购买 则 不显示autoBuy 否则 显示autoBuy
        int autoBuyViewVisible = ComicUtil.isWholeBookBuy(comicEntity) ? View.GONE : View.VISIBLE;
        mLayoutAutoBuy.setVisibility(autoBuyViewVisible);
    }

    /**
     * On the shelf the icon is replaced and the button disabled; off the shelf the add icon is
     * tinted and the button re-enabled.
     */
    private void setAddBookShelfViews(boolean selected) {

        if (selected) {
            VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(mContext.getResources(), R.drawable.readtools_inbookshelf_24, null);
            mAddBookShelfIv.setImageDrawable(vectorDrawableCompat);

            mAddBookShelfIv.setEnabled(false);
        } else {
            VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(mContext.getResources(), R.drawable.readtools_addsheft_24, null);
            vectorDrawableCompat.setTint(mContext.getResources().getColor(R.color.color_bg5));
            mAddBookShelfIv.setImageDrawable(vectorDrawableCompat);
            mAddBookShelfIv.setEnabled(true);
        }

    }

    /**
     * Does nothing before the popup exists; both states use the same image and differ only in text
     * and color.
     */
    private void setAutoBuyViews(boolean autoBuySelected) {
        if (mLayoutAutoBuy != null) {
            if (autoBuySelected) {
                mImgAutoBuy.setImageResource(R.drawable.readtools_download_24);
                mTxvAutoBuy.setText(getStr(R.string.kaiqi_zidong_dingyue));
                mTxvAutoBuy.setTextColor(mContext.getResources().getColor(R.color.text_9b9b9b_color));
            } else {
                mImgAutoBuy.setImageResource(R.drawable.readtools_download_24);
                mTxvAutoBuy.setText(getStr(R.string.comic_yugoumai));
                mTxvAutoBuy.setTextColor(mContext.getResources().getColor(R.color.color_1A1B1C));
            }
        }
    }

    /**
     * Guarded like setAutoBuyViews; the selected state swaps in the active alarm icon and the grey
     * text.
     */
    private void setUpdateNoticeViews(boolean notifySelected) {
        if (mLayoutUpdateNotice != null) {
            if (notifySelected) {
                mImgUpdateNotice.setImageResource(R.drawable.readtools_alarm_active_24);
                mTxvUpdateNotice.setText(getStr(R.string.kaiqi_gengxin_tixing));
                mTxvUpdateNotice.setTextColor(mContext.getResources().getColor(R.color.text_9b9b9b_color));
            } else {
                mImgUpdateNotice.setImageResource(R.drawable.readtools_alarm_24);
                mTxvUpdateNotice.setText(getStr(R.string.read_update_notice));
                mTxvUpdateNotice.setTextColor(mContext.getResources().getColor(R.color.color_1A1B1C));
            }
        }
    }

    /**
     * Picks the theme button icon from the current night-mode flag; called by init() and after
     * each toggle.
     */
    private void initIsNight() {
        Drawable drawLeft;
        if (!AccountDelegate.isNightMode()) {//普通模式
            drawLeft = mContext.getResources().getDrawable(R.drawable.readtools_light_24);
            mThemeIv.setImageDrawable(drawLeft);

        } else {//夜间模式
            drawLeft = mContext.getResources().getDrawable(R.drawable.readtools_night_24);
            mThemeIv.setImageDrawable(drawLeft);
        }
    }

    /**
     * Only for logged-in users; the callback reads data.isSet into mUpdateNotify, and when data is
     * missing the previous value is kept but still repainted; errors are ignored.
     */
    private void initBookUpdateNotice(long bookId) {
        if (AccountDelegate.isUserLogin(mContext)) {
            QDBookUpdateNoticeManager.getInstance().getUpdateNotice(mContext, bookId, "comic",
                    new QDBookUpdateNoticeManager.UpdateNoticeCallBack() {
                        @Override
                        public void onUpdateNoticeSuccess(JSONObject jsonObject) {
                            JSONObject moduleJson = jsonObject.optJSONObject("data");
                            if (moduleJson != null) {
                                mUpdateNotify = moduleJson.optInt("isSet");
                            }

                            // Any non-zero isSet counts as a set reminder.
                            setUpdateNoticeViews((mUpdateNotify != 0) ? true : false);
                        }

                        @Override
                        public void onUpdateNoticeError(String errorMessage, int errcode) {
                        }
                    });
        }


    }


    /**
     * Offline shows the network error text and unselected styling; logged out closes the popup and
     * menu and starts login; otherwise adds the reminder when mUpdateNotify is 0 and removes it
     * when not, for this single book id.
     */
    private void updateNotice(long bookId) throws JSONException {
        if (!NetworkUtil.isNetworkReachable()) {
            showToast(ErrorCode.getResultMessage(-10004));
            setUpdateNoticeViews(false);
            return;
        }
        if (!AccountDelegate.isUserLogin(mContext)) {
            hideTopMore();
            AccountDelegate.doLogin(mContext);
            trigger(false);
            setUpdateNoticeViews(false);
            return;
        }
        long qdBookId = bookId;
        ArrayList<Long> bookIds = new ArrayList<>();
        bookIds.add(qdBookId);
        // The local state flips only in the success callbacks; on error a toast shows the server
        // message and mUpdateNotify is left as it was.
        if (mUpdateNotify == 0) {
            QDBookUpdateNoticeManager.getInstance().addUpdateNotice(mContext,
                    null,
                    bookIds,
                    new QDBookUpdateNoticeManager.UpdateNoticeCallBack() {
                        @Override
                        public void onUpdateNoticeSuccess(JSONObject jsonObject) {
                            mUpdateNotify = 1;
                            setUpdateNoticeViews(true);
                            showToast(R.string.kaiqi_gengxin_tixing);
                            ComicStatistic.statisticTopMoreNotify(getBookId(), getChapterId(),
                                    true);
                        }

                        @Override
                        public void onUpdateNoticeError(String errorMessage, int errcode) {
                            showToast(errorMessage);
                        }
                    });
        } else {
            QDBookUpdateNoticeManager.getInstance().delUpdateNotice(mContext,
                    null,
                    bookIds,
                    new QDBookUpdateNoticeManager.UpdateNoticeCallBack() {
                        @Override
                        public void onUpdateNoticeSuccess(JSONObject jsonObject) {
                            mUpdateNotify = 0;
                            setUpdateNoticeViews(false);
                            showToast(R.string.quxiao_gengxin_tixing);
                            ComicStatistic.statisticTopMoreNotify(getBookId(), getChapterId(),
                                    false);
                        }

                        @Override
                        public void onUpdateNoticeError(String errorMessage, int errcode) {
                            showToast(errorMessage);
                        }
                    });
        }

    }

    /**
     * Call once the comic is loaded: bindSettingView needs the adapter source's comic entity, and
     * initIsNight sets the theme icon.
     */
    public void init() {
        bindSettingView();
        initIsNight();
    }

    /**
     * 预购买
     */
    private void setAutoBuy(long bookId) {
        // Logged-out users are sent to login with the popup and menu closed; otherwise the flag is
        // inverted and the row repainted.
        if (!AccountDelegate.isUserLogin(mContext)) {
            hideTopMore();
            AccountDelegate.doLogin(mContext);
            trigger(false);
            setAutoBuyViews(false);
            return;
        }
        // The toast follows the old value: a previously set flag reports cancelled, an unset one
        // reports enabled.
        boolean selected = BookShelfDelegate.isAutoBuy(bookId, mContext);
        BookShelfDelegate.setAutoBuy(bookId, !selected);
        int titleId = selected ? R.string.quxiao_zidong_dingyue : R.string.kaiqi_zidong_dingyue;
        showToast(titleId);
        // The row is repainted from a fresh read of the flag rather than from the inverted local
        // value.
        setAutoBuyViews(BookShelfDelegate.isAutoBuy(bookId, mContext));

        ComicStatistic.statisticTopMoreAutoBuy(bookId, getChapterId(), !selected);

    }

    /**
     * A saved value of −1 means no reading brightness has been stored, so the system brightness is
     * saved as the reading value; otherwise the saved value is posted as Event 1100; either way
     * the seek bar is positioned from the value used.
     */
    private void initBrightness() {
        if (mSettingView != null) {
            int userSettingBrightness = PluginManager.getInstance().getReaderSettingImpl().getSettingBrightness(mContext);
            int systemBrightness;

            if (userSettingBrightness == -1) {
                //第一次进入漫画阅读  拿系统亮度值，赋给阅读设置亮度值
                systemBrightness = mBrightnessUtil.getScreenBrightness(mContext);
                PluginManager.getInstance().getReaderSettingImpl().setSettingBrightness(systemBrightness);
                setSystemLight(true);
                mBrightSeekBar.setProgress(userSettingBrightnessToProgressBrightness(systemBrightness));
            } else {
                //以后阅读进入 拿后保存的阅读亮度值 设置亮度
                EventBus.getDefault().post(new Event(1100, userSettingBrightness));
                mBrightSeekBar.setProgress(userSettingBrightnessToProgressBrightness(userSettingBrightness));
            }

        }
    }

    //把此亮度转换成progressBar的亮度值（0~230）
    private int userSettingBrightnessToProgressBrightness(int systemBrightness) {
        // Maps the 0–255 brightness scale onto the 0–230 bar by subtracting 25: 25 or less becomes
        // 0, 100 becomes 75, 255 or more becomes 230.
        if (systemBrightness <= 25) {
            systemBrightness = 0;
        } else if (systemBrightness >= 255) {
            systemBrightness = 230;
        } else {
            systemBrightness -= 25;
        }

        return systemBrightness;
    }

    private int progressBrightnessToUserSettingBrightness(int progress) {

        // Inverse of the mapping above: 0 or less becomes 25, 75 becomes 100, 230 or more becomes
        // 255.
        if (progress <= 0) {
            progress = 25;
        } else if (progress >= 230) {
            progress = 255;
        } else {
            progress += 25;
        }

        return progress;
    }


    private void setSystemLight(boolean isBrightness) {
    }


    /**
     * Both overloads show toasts through the plugin's toast implementation, one with text and one
     * with a string resource.
     */
    protected void showToast(String msg) {
        PluginManager.getInstance().getToastImpl().showToast(mContext, msg);
    }

    protected void showToast(int resId) {
        PluginManager.getInstance().getToastImpl().showToast(mContext, resId);
    }

    private String getStr(int resId) {
        return mContext.getString(resId);
    }

    /**
     * Loads danmaku for one image with the last argument false and leaves what is on screen; both
     * loaders are no-ops after onDestroy has released the controller.
     */
    public void preLoadDanMuInfo(long bookId, long chapterId, long imgId) {
        if (mComicDanMuController != null) {
            mComicDanMuController.loadDanmu(bookId, chapterId, imgId, false);
        }
    }

    /**
     * Clears what is on screen first, then loads with the last argument true.
     */
    public void showDanMuInfo(long bookId, long chapterId, long imgId) {
        if (mComicDanMuController != null) {
            mComicDanMuController.clearDanmakusOnScreen();
            mComicDanMuController.loadDanmu(bookId, chapterId, imgId, true);
        }

    }

    public void clearDanmu() {
        mComicDanMuController.clearDanmakusOnScreen();
    }

    /**
     * Unregisters from BusProvider and releases the danmaku controller; the field is nulled so the
     * guarded danmaku methods skip it afterwards.
     */
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        if (mComicDanMuController != null) {
            mComicDanMuController.onDestroy();
            mComicDanMuController = null;
        }
    }

    /**
     * 判断是否实名
     */
    public void getUserRealNameState() {
        // Skips the request when logged out, already verified, or not asked to check; the server's
        // answer counts only when the response succeeds, its code is 0 and a data object is
        // present, and errors are ignored.
        if (!AccountDelegate.isUserLogin(mContext) || isRealName || !needCheckVerify) {
            return;
        }
        UserApi.getIsUserBindPhone(mContext, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp qdHttpResp) {
                if (qdHttpResp.isSuccess()) {
                    JSONObject jsonObject = qdHttpResp.getJson();
                    // A missing code reads as −1 and is treated as failure.
                    int rCode = jsonObject.optInt("code", -1);
                    if (rCode == 0) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        if (dataObject != null) {
                            isRealName = dataObject.optBoolean("isBind");
                            // Once the phone is bound, further checks stop until onClick sets
                            // needCheckVerify again.
                            if (isRealName)
                                needCheckVerify = false;
                        }
                    }
                }
            }

            @Override
            public void onError(QDHttpResp qdHttpResp) {
            }
        });
    }

    private ComicEntity getComicEntity() {
        return ComicManager.getInstance().getAdapterSource().getComicEntity();
    }

    /**
     * Any exception from the adapter source is printed and turned into null, so callers only have
     * to handle null.
     */
    private ChapterEntity getChapterEntity() {
        ChapterEntity chapterEntity;
        try {
            chapterEntity = ComicManager.getInstance().getAdapterSource().getCurrentChapter();
        } catch (Exception e) {
            e.printStackTrace();
            chapterEntity = null;
        }
        return chapterEntity;
    }

    /**
     * 0 stands in for a missing comic or chapter so the statistic calls never receive null.
     */
    private long getBookId() {
        ComicEntity comicEntity = getComicEntity();
        return comicEntity == null ? 0L : comicEntity.getBookId();
    }

    private long getChapterId() {
        ChapterEntity chapterEntity = getChapterEntity();
        return chapterEntity == null ? 0L : chapterEntity.getChapterId();
    }

}
