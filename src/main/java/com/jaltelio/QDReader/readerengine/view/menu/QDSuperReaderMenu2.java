/*
 * Builds and runs the reader's overlay menu. It has a top bar and a bottom panel with chapter
 * navigation, a progress label, brightness and font-size bars, a background picker, and buttons
 * for catalogue, download, listening, theme, bookmark, rotation, auto scroll and sharing. init
 * inflates the layout and registers the listening-resource download callback, setListener wires
 * the controls, initMenu loads the stored reading settings, and show and hide toggle the panels
 * and refresh their state on every show. Most actions do little work here: they post QDMenuEvent
 * or QDReaderEvent objects and record statistics. Bookmark lookup, coupon status and the
 * read-restriction check run on a thread pool and come back to the main thread through Handler
 * posts. Background choice rests on one absolute index shared with the inner adapter: custom
 * backgrounds come first, then the preset entries and a final add button.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvitec.framework.utlis.ImageUtils;
import com.welvitec.framework.widget.HXToast;
import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.api.LimitFreeTicketApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookMarkManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.entity.QDLocalBookMarkItem;
import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ReaderBgBean;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.entity.topic.TopicUtil;
import com.jaltelio.QDReader.component.events.QDMenuEvent;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.fonts.FontTypeUtil;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.core.util.QDStringUtil;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.tool.BrightnessUtil;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.framework.core.tool.FullScreenImmersiveUtil;
import com.jaltelio.QDReader.framework.core.tool.NetworkUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideApp;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.ReaderStatistic;
import com.jaltelio.QDReader.readerengine.ads.ImgStrategyManager;
import com.jaltelio.QDReader.readerengine.callback.IProbationDialogCallBack;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;
import com.jaltelio.QDReader.readerengine.plugin.QdReaderPluginManager;
import com.jaltelio.QDReader.readerengine.utils.FastClickUtil;
import com.jaltelio.QDReader.readerengine.utils.ViewUtils;
import com.jaltelio.QDReader.readerengine.view.QDSuperEngineView;
import com.jaltelio.QDReader.readerengine.view.dialog.BaseDialog;
import com.jaltelio.QDReader.readerengine.view.menu.tts.TTSFileManager;
import com.jaltelio.QDReader.readerengine.widget.PullBackLayout;
import com.daltetix.login.teenager.TeenagerManager;
import com.daltetix.login.user.QDUserManager;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;
import com.ixlefen.library.widgets.HxCheckButtonView1;
import com.ixlefen.library.widgets.util.ActivityUtil;
import com.ixlefen.readx.floatwindow.ActivityManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 阅读器菜单
 * */
public class QDSuperReaderMenu2 extends QDBaseReaderMenu implements Handler.Callback, View.OnClickListener {
    private static final String TAG = "QDSuperReaderMenu2";

    private View mBackView;
    private ImageView mBookCover;//书本封面
    private View mBookTag;
    private ImageView mDownloadBgIv;
    private ImageView mChapterPreIv;//上一章
    private ImageView mChapterNextIv;//下一章
    private TextView mChapterNameTv;//章节名
    private View mProgressLayout;//章节进度
    private TextView mProgressTv;//章节进度
    private View mDirectoryLayout;//目录
    private TextView mDirectoryTv;
    private View mDownloadLayout;//下载
    private TextView mDownloadTv;
    private View mAudioLayout;//听书
    private TextView mAudioTv;
    private ProgressBar mFontProgress;//听书资源包下载进度
    private View mSwitchThemeLayout;//切换模式
    private View mIvListenMiddle;
    private View mIvListen;
    private ImageView mIvListenWebP;
    private View mMoreLayout;//更多
    private TextView mMoreTv;
    private HxCheckButtonView1 mOrientationBtn;//自动旋转
    private RelativeLayout mOrientationRl;//自动旋转
    private TextView mOrientationTv;//自动旋转

    private View mAutoScrollRl;//自动阅读
    private TextView mAutoScrollTv;//自动阅读
    private ImageView mAutoScrollIv;//自动阅读

    private View mBookmarkRl;//书签
    private ImageView mBookmarkIv;
    private ImageView mBookmarkTagIv;
    private TextView mBookmarkTv;
    private View mShareRl;//分享
    private TextView mShareTv;
    private TextView mFontProgressTv;
    private TextView mVariabilityProgressTv;
    private RelativeLayout mTypeFaceLayout;
    private TextView mTxFontTitle;//字体选择

    private ImageView mSwitchThemeIv;//图标
    private TextView mSwitchThemeTv;//文字
    private StepProgressBarWrap mBrightLayout;//亮度调节
    protected BrightnessUtil mBrightnessUtil;
    private StepLineProgressBarWrap mFontSizeLayout;//字号调节
    private RecyclerView mReadBgLayout;//背景选择
    private LinearLayout mMenuScreenRoot;//菜单根布局

    private LinearLayout mLayoutSkipTip;
    /**
     * Last night-mode value applied to the theme-switch label. Starting at -1 matches no stored
     * setting, so the first initIsNight call always updates the label.
     */
    private int mCurrentIsNight = -1;
    /**
     * Tap counter and window start for the hidden chapter-name gesture in onClick. The count
     * restarts when more than 60 seconds have passed since the window began.
     */
    private int mClickCount = 0;
    private long mClickTime = 0;
    private View mBookCoverLayout;

    /**
     * Result of the server read-restriction check. It is cached together with mCheckDisableBookId,
     * so the request repeats only when the book id changes.
     */
    private boolean mDisableRead = false;
    private long mCheckDisableBookId;
    /**
     * Bound to the looper of the thread that constructs the menu. Worker threads post their view
     * updates through it, and the free-time countdown reschedules itself on it.
     */
    private Handler mHandler = new Handler();
    private ReadBgAdapter mReadBgAdapter;
    private List<ReaderBgBean> mReaderBgList = new ArrayList<>();
    private PullBackLayout mPullbackLayoutMemu;
    private TextView mLLTimeToEnd;
    private long mLimitedFreeTime;//离免费阅读结束时间（毫秒）
    private boolean mAutoScrollEnabled;
    private boolean isSameUser;//菜单曝光是否已上报
    private int mLastScrollX = -1;
    private boolean mIsMorePopWindowShowing = false;
    private boolean mHighLightViewShow = false;
    private boolean mIsJingPai = false;
    private boolean mIsWholeSale = false;
    private boolean mIsBuyPage = false;
    private boolean mIsCopeRight = false;
    /**
     * Set when a bookmark add or delete starts and cleared only in setBookmarkStatus, once the
     * follow-up lookup has finished. While it is true, optBookMark ignores further taps.
     */
    public boolean mIsOptBookmark = false;

    /**
     * Counts down the limited-free time shown in mLLTimeToEnd, one tick per second. Each run
     * subtracts first and then checks, so 3500 ms shows 2500, then 1500, and on the third tick 500
     * ms hides the label and ends the chain.
     */
    private Runnable mShowFreeTimeRunnable = new Runnable() {
        @Override
        public void run() {
            mLimitedFreeTime = mLimitedFreeTime - 1000;
            if (mLimitedFreeTime <= 1000) {
                mLLTimeToEnd.setVisibility(GONE);
                return;
            }

            String chapterTimeLeft = QDStringUtil.formatDuring3(mLimitedFreeTime);

            mLLTimeToEnd.setText(String.format(getStr(R.string.time_to_end_free2), chapterTimeLeft));
            // The skip-chapter tip and the countdown share space, so the countdown stays hidden
            // while the tip is visible but keeps ticking.
            if (mLayoutSkipTip.getVisibility()==View.VISIBLE) {
                mLLTimeToEnd.setVisibility(GONE);
            } else {
                mLLTimeToEnd.setVisibility(VISIBLE);
            }
            // Reschedules itself. The chain stops only on the threshold above or when show, hide,
            // onDestroy or checkFavourableInfo remove the callback.
            mHandler.postDelayed(mShowFreeTimeRunnable, 1000);
        }
    };

    public void setAutoScrollEnabled(boolean enabled) {
        mAutoScrollEnabled = enabled;
    }

    public QDSuperReaderMenu2(Activity context, QDReaderUserSetting mSettingItem,
                              BookItem mBookItem, IReaderMenuListener listener, QDSuperEngineView viewEngine) {
        super(context, mSettingItem, mBookItem, listener, viewEngine);
    }

    /**
     * Builds the view tree once: it inflates the layout, looks up every control, sets up the
     * background picker, applies the stored font and theme state, and registers the download and
     * pull-back callbacks. setListener, show and initMenu rely on these fields being set, so they
     * must run after init.
     */
    @Override
    protected void init() {
        mBrightnessUtil = new BrightnessUtil(getContext());
        mLayoutRoot = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.reader_super_menu_layout2, null);
        mLayoutMenuTop = (RelativeLayout) mLayoutRoot.findViewById(R.id.layoutMenuTop);
        mLayoutMenuBottom = (RelativeLayout) mLayoutRoot.findViewById(R.id.layoutMenuBottom);
        mLayoutSkipTip = (LinearLayout)mLayoutMenuBottom.findViewById(R.id.layoutSkipTip);
        mLLTimeToEnd = (TextView) mLayoutRoot.findViewById(R.id.ll_time_to_end);
        mLLTimeToEnd.setTypeface(FontTypeUtil.getInstance().getSourceHanTypeface());
        ((TextView)mLayoutMenuBottom.findViewById(R.id.skip_txt)).setTypeface(FontTypeUtil.getInstance().getSourceHanTypeface());

        // The top bar is 44 dp tall plus the extra offset QDDrawStateManager reports for unusual
        // screens. For example, an offset of 24 gives dp2px(68).
        mLayoutMenuTop.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtil.dp2px(44 + QDDrawStateManager.getInstance().getAbnormalOffset())));
        mBackView = mLayoutMenuTop.findViewById(R.id.back);
        mMenuScreenRoot = (LinearLayout)mLayoutRoot.findViewById(R.id.menu_screen_root);
        mBookCoverLayout = mLayoutRoot.findViewById(R.id.book_cover_rl);
        mBookCover = (ImageView) mLayoutRoot.findViewById(R.id.book_cover);
        mBookTag = mLayoutRoot.findViewById(R.id.cover_tag);
        mDownloadBgIv = (ImageView) mLayoutRoot.findViewById(R.id.cover_tag_img);
        mChapterPreIv = (ImageView) mLayoutRoot.findViewById(R.id.pre);
        mChapterNextIv = (ImageView) mLayoutRoot.findViewById(R.id.next);
        mChapterNameTv = (TextView) mLayoutRoot.findViewById(R.id.chapter_name);
        mProgressLayout = mLayoutRoot.findViewById(R.id.progress_ly);
        mProgressTv = (TextView) mLayoutRoot.findViewById(R.id.book_progress);
        mDirectoryLayout = mLayoutRoot.findViewById(R.id.directory_rl);
        mDirectoryTv = mLayoutRoot.findViewById(R.id.directory_tv);
        mDownloadLayout = mLayoutRoot.findViewById(R.id.download_rl);
        mDownloadTv = mLayoutRoot.findViewById(R.id.download_tv);
        mSwitchThemeLayout = mLayoutRoot.findViewById(R.id.switch_theme_rl);
        mAudioLayout = mLayoutRoot.findViewById(R.id.listen_rl);
        mAudioTv = mLayoutRoot.findViewById(R.id.listen_tv);
        mFontProgress = mLayoutRoot.findViewById(R.id.font_progress);
        // Forcing left-to-right keeps the download bar filling from the left even under a
        // right-to-left locale.
        mFontProgress.setLayoutDirection(LAYOUT_DIRECTION_LTR);
        mIvListenMiddle = mLayoutRoot.findViewById(R.id.iv_listen_middle);
        mIvListen = mLayoutRoot.findViewById(R.id.iv_listen);
        mIvListenWebP = mLayoutRoot.findViewById(R.id.iv_webp);
        mMoreLayout = mLayoutRoot.findViewById(R.id.more_rl);
        mMoreTv = mLayoutRoot.findViewById(R.id.more_tv);
        mSwitchThemeIv = (ImageView) mLayoutRoot.findViewById(R.id.switch_theme_iv);
        mSwitchThemeTv = (TextView) mLayoutRoot.findViewById(R.id.switch_theme_tv);

        mOrientationRl = (RelativeLayout) mLayoutRoot.findViewById(R.id.orientation_rl);
        mOrientationBtn = (HxCheckButtonView1) mLayoutRoot.findViewById(R.id.orientation_button);
        mAutoScrollRl = mLayoutRoot.findViewById(R.id.auto_scroll_rl);
        mBookmarkRl = mLayoutRoot.findViewById(R.id.bookmark_rl);
        mShareRl = mLayoutRoot.findViewById(R.id.share_rl);

        mBookmarkIv = (ImageView) mLayoutRoot.findViewById(R.id.iv_bookmark);
        mBookmarkTagIv = (ImageView) mLayoutRoot.findViewById(R.id.iv_bookmark_tag);
        mBookmarkTv = (TextView) mLayoutRoot.findViewById(R.id.bookmark_tv);
        mOrientationTv = mLayoutRoot.findViewById(R.id.orientation_tv);
        mAutoScrollTv = mLayoutRoot.findViewById(R.id.auto_scroll_tv);
        mAutoScrollIv = (ImageView) mLayoutRoot.findViewById(R.id.iv_auto_scroll);
        mShareTv = mLayoutRoot.findViewById(R.id.share_tv);
        mFontProgressTv = mLayoutRoot.findViewById(R.id.font_progress_tv);
        mVariabilityProgressTv = mLayoutRoot.findViewById(R.id.variability_progress_tv);
        mTypeFaceLayout = mLayoutRoot.findViewById(R.id.font_rl);
        mTxFontTitle = mLayoutRoot.findViewById(R.id.font_tx);

        mBrightLayout = (StepProgressBarWrap) mLayoutRoot.findViewById(R.id.light_progress_rl);
        mFontSizeLayout = (StepLineProgressBarWrap) mLayoutRoot.findViewById(R.id.font_progress_rl);
        mReadBgLayout = (RecyclerView) mLayoutRoot.findViewById(R.id.read_bg_rl);
        // A GridLayoutManager with a span count of 1 and horizontal orientation lays the
        // backgrounds out as a single scrolling row.
        mReadBgLayout.setLayoutManager(new GridLayoutManager(mActivity, 1, GridLayoutManager.HORIZONTAL, false));

        // The menu itself is the item click listener, so a tap on a background item arrives in
        // onClick, where the view's tag carries its ReadBg.
        mReadBgAdapter = new ReadBgAdapter(mActivity, this, this);
        mReadBgLayout.setAdapter(mReadBgAdapter);
        // The brightness bar works on a 0 to 100 scale. The brightness statistic in setListener
        // and the value from initBrightness both use this range.
        mBrightLayout.setMax(100);

        //章节购买
        mIsJingPai = mBookItem != null && mBookItem.isJingPai();
        mIsWholeSale = mBookItem != null && mBookItem.isWholeSale();

        refreshMenuFont(mUserSetting.getSettingFont());
        addView(mLayoutRoot);
        // Cleared here so the first show of this menu instance reports the menu exposure statistic
        // once.
        isSameUser = false;
        refreshStyle();


        // The callback is kept by the TTSFileManager singleton, so it keeps pointing at this menu
        // until onDestroy replaces it with null.
        TTSFileManager.getInstance().setTtsFileDownloadCallback(new TTSFileManager.TTSFileDownloadCallback() {
            @Override
            public void onProgress(final int progress) {
                mAudioTv.setText("下载中");
                mFontProgress.setVisibility(VISIBLE);
                mFontProgress.setProgress(progress);
            }

            @Override
            public void onCompleted(TTSFileManager.TTSFileModel model) {
                // The success toast appears only while the top activity's simple class name is
                // QDReaderActivity, so the user is not told about it on other screens.
                Activity topActivity = ActivityManager.getTopActivity();
                if (topActivity != null && topActivity.getClass().getSimpleName().equals("QDReaderActivity")) {
                    HXToast.showShortToast("已成功下载听书资源包，快去听书吧");
                }

                mFontProgress.setVisibility(GONE);
                mAudioTv.setText(getResources().getString(R.string.listen));

                // If the menu is still open when the download finishes, listening starts right
                // away, as if the listen button had been pressed again.
                if(isMenuShow()) {
                    postEvent(new QDReaderEvent(QDReaderEvent.EVENT_TTS_START));//听书
                    TogetherStatistic.statisticReaderListenBook(getCmfuTrackerBookId(), getCmfuTrackerChapterId());
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage, TTSFileManager.TTSFileModel model) {
                Activity topActivity = ActivityManager.getTopActivity();
                if (topActivity != null && topActivity.getLocalClassName().equals("QDReaderActivity")) {
                    HXToast.showShortToast("听书资源包下载失败，请点击重试");
                }

                mAudioTv.setText(getResources().getString(R.string.listen));
                mFontProgress.setVisibility(GONE);
            }
        });

        mPullbackLayoutMemu = findViewById(R.id.pullback_layout_memu);
        // Only completion of the pull gesture does anything: it hides the menu. Start, progress
        // and cancel are ignored.
        mPullbackLayoutMemu.setCallback(new PullBackLayout.Callback() {
            @Override
            public void onPullStart() {
            }

            @Override
            public void onPull(float progress) {
            }

            @Override
            public void onPullCancel() {
            }

            @Override
            public void onPullComplete() {
                hide();
            }
        });
    }

    /**
     * Recomputes the page-dependent flags from the book and engine, then reapplies every state
     * that depends on them: the download tint, the rotation toggle, the bookmark state, the panel
     * background, auto scroll and the progress-bar colours. show calls it every time, so the flags
     * reflect the page that is current when the menu opens.
     */
    public void refreshStyle() {
        mIsJingPai = mBookItem != null && mBookItem.isJingPai();
        mIsWholeSale = mBookItem != null && mBookItem.isWholeSale();
        if (mEngineView != null) {
            mIsCopeRight = mEngineView.isCopyrightPage();
            mIsBuyPage = mEngineView.isBuyPage();
        }
        Log.d(TAG, "refreshStyle  setBookmarkStatus");

        setDownloadBg();
        setOrientationBtn();
        // Books read by neither the QD nor the EPUB reader use the local bookmark store; the
        // others use the online bookmark cache.
        if (!isQDReader() && !isQDEpubReader()) {
            initLocalBookMark();
        } else {
            initBookMark();
        }

        setMenuScreenRootBg();
        setAutoScroll();
        setProgressBg();
    }

    /**
     * 适配主题色
     */
    private void setDownloadBg() {
        // Tints the vector download tag with the current theme's primary1 colour, so the tag
        // follows theme changes on the next refresh.
        String color = ThemeManager.getInstance().getCurrentTheme(getContext()).primary1;
        Bitmap bitmap = HxColorUtlis.getVectorBitmap(getContext(), R.drawable.ic_icon_menu_download_tag, color);
        mDownloadBgIv.setImageBitmap(bitmap);
    }

    private void setOrientationBtn() {
        if (mOrientationBtn == null) {
            return;
        }

        // For a JingPai book or an ad book the toggle is forced off, dimmed to 30% and made
        // unclickable, and the method returns before the stored preference is read.
        boolean isAdBook = ImgStrategyManager.getInstance().isADBook();
        if(mIsJingPai || isAdBook){//竞拍或者广告书
            mOrientationBtn.setToggleOff();
            mOrientationBtn.setAlpha(0.3f);
            mOrientationTv.setAlpha(0.3f);

            mOrientationBtn.setEnabled(false);
            mOrientationBtn.setOnClickListener(null);
            mOrientationRl.setOnClickListener(null);
            return;
        }

        String color = ThemeManager.getInstance().getCurrentTheme(getContext()).primary1;
        mOrientationBtn.setThemeColor(null, color);
        mOrientationBtn.setAlpha(1.0f);
        mOrientationTv.setAlpha(1.0f);
        mOrientationRl.setOnClickListener(this);
        mOrientationBtn.setOnClickListener(this);
        // The rotation preference is kept in Hawk under orientation_follow, which defaults to
        // false. setOrientationSwitch writes the same key.
        Boolean isOrientationOpen = (Boolean) Hawk.get("orientation_follow", false);
        if(isOrientationOpen) {
            mOrientationBtn.setToggleOn();
        } else {
            mOrientationBtn.setToggleOff();
        }
    }


    private void setMenuScreenRootBg(){
        // A stored night value of 1 means night mode; any other value uses the day background.
        boolean isNight = mUserSetting.getSettingIsNight() == 1;
        mMenuScreenRoot.setBackgroundResource(isNight ? R.drawable.menu_tools_bg_night : R.drawable.menu_tools_bg_day);
    }

    private void setBookmarkStatus(){
        // This runs from the worker threads of initBookMark and initLocalBookMark, so the views
        // are updated on the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Clearing the flag here, after the lookup thread has set mHasBookMark, lets
                // optBookMark accept the next tap.
                mIsOptBookmark = false;
                if(mIsBuyPage || mIsCopeRight || mIsJingPai){
                    mHasBookMark = false;
                    mBookmarkIv.setAlpha(0.3f);
                    mBookmarkTagIv.setAlpha(0.3f);
                    mBookmarkTv.setAlpha(0.3f);
                    mBookmarkRl.setOnClickListener(null);
                }else{
                    mBookmarkIv.setAlpha(1.0f);
                    mBookmarkTagIv.setAlpha(1.0f);
                    mBookmarkTv.setAlpha(1.0f);
                    mBookmarkRl.setOnClickListener(QDSuperReaderMenu2.this);
                }
                Log.d(TAG, "setBookmarkStatus: mHasBookMark = " + mHasBookMark);
                boolean isNight = mUserSetting.getSettingIsNight() == 1;
                mBookmarkTv.setText(mHasBookMark ? R.string.shanchu_shuqian : R.string.tianjia_shuqian);
                String color = ThemeManager.getInstance().getCurrentTheme(getContext()).primary1;
                // The default tag icon depends on night mode and is not tinted. An existing
                // bookmark replaces it with the check icon tinted in the theme colour.
                Bitmap bitmap = HxColorUtlis.getVectorBitmap(getContext(), isNight ? R.drawable.ic_icon_menu_bookmark_tag_night : R.drawable.ic_icon_menu_bookmark_tag, null);
                if (mHasBookMark) {
                    bitmap = HxColorUtlis.getVectorBitmap(getContext(), R.drawable.ic_icon_menu_bookmark_tag_yes, color);
                }
                mBookmarkTagIv.setImageBitmap(bitmap);
            }
        });
    }

    private void setAutoScroll(){
        if(mAutoScrollRl == null){
            return;
        }
        if(mIsBuyPage || mIsJingPai){
            mAutoScrollTv.setAlpha(0.3f);
            mAutoScrollIv.setAlpha(0.3f);
            mAutoScrollRl.setOnClickListener(null);
        }else{
            mAutoScrollTv.setAlpha(1.0f);
            mAutoScrollIv.setAlpha(1.0f);
            mAutoScrollRl.setOnClickListener(this);
        }
    }

    /**
     * 按主题色设置下载进度条
     */
    private void setProgressBg(){
        // Builds the download progress drawable in code so it uses the theme colour. A transparent
        // background and two ClipDrawables share one rounded 14 dp shape.
        String color = ThemeManager.getInstance().getCurrentTheme(getContext()).primary1;
        GradientDrawable background1 = new GradientDrawable();
        background1.setColor(0X00000000);
        background1.setCornerRadius(DPUtil.dip2px(14f));
        GradientDrawable progress2 = new GradientDrawable();
        progress2.setCornerRadius(DPUtil.dip2px(14f));
        progress2.setColor(Color.parseColor(color));

        LayerDrawable ld = new LayerDrawable(new Drawable[] { background1,
                new ClipDrawable(progress2, Gravity.START, ClipDrawable.HORIZONTAL),
                new ClipDrawable(progress2, Gravity.START, ClipDrawable.HORIZONTAL)});
        // These ids let ProgressBar find its layers. It sets the level of the progress and
        // secondaryProgress ClipDrawables, which clips them horizontally from the start edge.
        ld.setId(0, android.R.id.background);
        ld.setId(1, android.R.id.secondaryProgress);
        ld.setId(2, android.R.id.progress);
        mFontProgress.setProgressDrawable(ld);
    }

    @Override
    protected void setListener() {
        super.setListener();
        this.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mLayoutSkipTip.setOnClickListener(this);
        mMenuScreenRoot.setOnClickListener(this);

        mChapterNameTv.setOnClickListener(this);
        mBookCoverLayout.setOnClickListener(this);
        mChapterPreIv.setOnClickListener(this);
        mChapterNextIv.setOnClickListener(this);
        mDirectoryLayout.setOnClickListener(this);
        mDownloadLayout.setOnClickListener(this);
        mSwitchThemeLayout.setOnClickListener(this);
        mAudioLayout.setOnClickListener(this);
        mMoreLayout.setOnClickListener(this);
        mTypeFaceLayout.setOnClickListener(this);
        mShareRl.setOnClickListener(this);
        mBrightLayout.setProgressChangeListener(new OnProgressBarChangeListener() {
            @Override
            public void onProgressChanged(ProgressBar progressBar, int progress) {
                // The value is read back from the bar itself, and each change posts the brightness
                // event immediately, so the screen follows the drag rather than waiting for
                // release.
                int value = progressBar.getProgress();
                postEvent(new QDMenuEvent(219), new Object[]{value});//亮度变化
                mBrightLayout.changeProgress(value);
            }

            @Override
            public void onStartTrackingTouch(ProgressBar progressBar, int progress) {

            }

            @Override
            public void onStopTrackingTouch(ProgressBar progressBar, int progress) {
                // The statistic is a percentage of the bar maximum. With max 100 and progress 40
                // the string "40" is reported.
                TogetherStatistic.statisticReaderBrightness(getCmfuTrackerChapterId(), progress * 100 / progressBar.getMax() + "");
            }
        });

        // Returning true consumes touches that reach the wrapper itself, so they are not passed up
        // to the menu root, whose click would hide the menu.
        mBrightLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mFontSizeLayout.setProgressChangeListener(new OnProgressBarChangeListener() {
            @Override
            public void onProgressChanged(ProgressBar progressBar, int progress) {

            }

            @Override
            public void onStartTrackingTouch(ProgressBar progressBar, int progress) {

            }

            @Override
            public void onStopTrackingTouch(ProgressBar progressBar, int progress) {
                // A Boolean tag marks a programmatic initialisation of the bar. It is read once
                // and cleared, so only that one change passes init as true to the event and skips
                // the statistic.
                Object isInitObj = progressBar.getTag(R.id.tag_progress_init);
                boolean init = false;
                if (isInitObj instanceof Boolean) {
                    init = (boolean) isInitObj;
                    progressBar.setTag(R.id.tag_progress_init, null);//完成设置，清除 tag
                }

                StepLineProgressBar bar = (StepLineProgressBar) progressBar;
                // The event carries the bar size plus 12. A bar size of 8 posts font size 20 and,
                // if not an init change, reports 8 / 2 = 4 to statistics.
                int fontSize = bar.getSize() + 12;
                postEvent(new QDMenuEvent(214), new Object[]{fontSize, init});//字号变化
                mFontSizeLayout.changeProgress(progress);
                if (!init) {
                    TogetherStatistic.statisticReaderWordSize(getCmfuTrackerChapterId(), bar.getSize() / 2 + "");
                }
            }
        });
    }

    /**
     * Removes the first-run tip overlay added by checkFirstShow. If the hosting activity has not
     * been destroyed, the animated image is cleared first so the image loader releases it. Every
     * click runs this, so the tip disappears on the first interaction.
     */
    private void tryHideTip() {
        View tipRoot = QDSuperReaderMenu2.this.findViewById(R.id.menu_tip_root);
        if(tipRoot != null){
            ImageView imageView = tipRoot.findViewById(R.id.menu_tip_anim);
            if(imageView != null){
                try {
                    if (!ActivityUtil.checkActivityDestroyed(imageView.getContext())) {
                        ImageUtils.clear(imageView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mLayoutRoot.removeView(tipRoot);
            }
        }
    }

    @Override
    protected boolean isDismissMenu() {
        // The menu counts as dismissible only while the popup window object exists.
        return mReaderMenuPopupWin != null;
    }

    /**
     * 显示
     */
    public void show() {
        // The order matters. The countdown is stopped and its label hidden before
        // checkSkipWorkPlusChapter and loadLimitFreeTicket decide whether to show the skip tip or
        // restart the countdown. refreshStyle then runs with the current page flags before the
        // show event is posted.
        super.show();
        initProgress();
        initTypeFaceData();
        mHandler.removeCallbacks(mShowFreeTimeRunnable);
        mLLTimeToEnd.setVisibility(GONE);
        checkSkipWorkPlusChapter();
        setBookCover();

        if(!isSameUser){
            TogetherStatistic.statisticReaderShowMenu(getCmfuTrackerBookId(), getCmfuTrackerChapterId());
            isSameUser = true;
        }
        // Runs on the thread pool. If the response is valid, it restarts the countdown and sets
        // the cover tag later through mHandler.
        loadLimitFreeTicket();
        checkDisableRead();
        refreshStyle();

        postEvent(new QDMenuEvent(306));//菜单显示
        TogetherStatistic.statisticReadtoolFirstScreenExposure();
    }

    @Override
    protected void dismissMenu() {
        super.dismissMenu();
    }

    /**
     * Shows the animated guide overlay once. The flag lives in QDConfig as the string
     * "true"/"false" under FirstShowReadMenu2.
     */
    private void checkFirstShow(){
        String showKey = "FirstShowReadMenu2";
        String setting = QDConfig.getInstance().GetSetting(showKey, "true");
        boolean shouldShowTip = Boolean.parseBoolean(setting);
        if(!shouldShowTip){
            return;
        }
        // The flag is cleared before the overlay is built, so the tip is not shown again even if
        // loading the image fails.
        QDConfig.getInstance().SetSetting(showKey, "false");
        View tipView = LayoutInflater.from(mActivity).inflate(R.layout.menu_tip, mLayoutRoot, false);
        ImageView imageView = (ImageView) tipView.findViewById(R.id.menu_tip_anim);
        try {
            String imageUrl = "file:///android_asset/guide.webp";
            GlideApp
                    .with(getContext())
                    .load(imageUrl)
                    .into(imageView);

        } catch (Exception e) {
            e.printStackTrace();
        }
        tipView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The overlay hands every touch to the root layout and returns false, so the menu
                // underneath still reacts while the tip is shown.
                mLayoutRoot.onTouchEvent(event);
                return false;
            }
        });
        mLayoutRoot.addView(tipView, mLayoutRoot.getChildCount(), new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    public boolean isSecondMenuShow() {
        return false;
    }


    public void hide() {
        // While the more popup is open the menu stays visible, and the countdown and hide event
        // are left alone. setIsMorePopWindowShowing controls this flag.
        if (mIsMorePopWindowShowing) {
            return;
        }
        Log.d(TAG, "hide");
        mHandler.removeCallbacks(mShowFreeTimeRunnable);
        postEvent(new QDMenuEvent(307));//菜单隐藏

        View decorView = mActivity.getWindow().getDecorView();
        // Above KITKAT means API 20 and up. A prepared menu hides only the status bar; otherwise
        // the whole system UI is hidden.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && isFullScreen()) {
            if (mIsPrepareMenu) {
                FullScreenImmersiveUtil.hideSystemStatusBar(decorView);
            } else {
                FullScreenImmersiveUtil.hideSystemUI(decorView);
            }
        } else {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        // The skip tip is hidden along with the panels so it does not stay on screen after the
        // menu closes.
        if (mLayoutSkipTip.getVisibility() != INVISIBLE) {
            mLayoutSkipTip.setVisibility(INVISIBLE);
        }

        // Visibility is set before the exit animations start, so the panels stay hidden once the
        // animations end. The bottom animation is the variant without a listener.
        mLayoutMenuTop.setVisibility(INVISIBLE);
        mLayoutMenuTop.startAnimation(mTopExitAnimation);
        mLayoutMenuBottom.setVisibility(INVISIBLE);
        mLayoutMenuBottom.startAnimation(mBottomExitAnimationNoListener);
    }

    public void resetAllMenu() {
        mLayoutMenuBottom.setVisibility(INVISIBLE);
    }

    /**
     * Loads the stored reading settings into the menu's fields and controls. When ThemeManager
     * holds a current reader background, it overrides the stored one: the back image becomes -1,
     * meaning custom, with that background's path. initReadBgList must run before
     * initCurrentBgIndex, because the absolute index is computed from the list size.
     */
    public void initMenu(int screenWidth, int screenHeight) {
        this.mCurrentSettingBackColor = mUserSetting.getSettingBackColor();
        ReaderBgBean readerBg = ThemeManager.getInstance().getCurrentReaderBg();
        //用户间切换处理逻辑
        if (readerBg != null) {
            mUserSetting.setSettingBackImage(-1);
            mUserSetting.setSettingBackImagePath(readerBg.getReaderBg());
        }
        this.mCurrentSettingBackImagePath = mUserSetting.getSettingBackImagePath();
        this.mCurrentSettingFontColor = mUserSetting.getSettingFontColor();
        this.mCurrentSettingFontColorChangePos = mUserSetting.getSettingFontColorChangePos();
        this.mCurrentSettingBackColorChangePos = mUserSetting.getSettingBackColorChangePos();
        initReadBgList();
        initCurrentBgIndex();
        mScreenHeight = screenHeight;
        mScreenWidth = screenWidth;
        initBG(mCurrentSettingBackImage, false);
        initIsNight();
        initFontSize();
        initTypeFace();
        initBrightness();
        initColorPos();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    public void onClick(View view) {
        // Any click first removes the first-run tip, before the id decides what else happens.
        tryHideTip();
        int id = view.getId();
        if (id == R.id.back) {
            postEvent(new QDMenuEvent(202));
        } else if (id == R.id.book_cover_rl) {
            onBookCoverClick();
        } else if (id == R.id.pre) {
            prevChapter();
        } else if (id == R.id.next) {
            nextChapter();
        }  else if (id == R.id.directory_rl) {
            onDirectoryClick();
        } else if (id == R.id.download_rl) {
            onDownloadClick();
        } else if (id == R.id.switch_theme_rl) {
            // Repeated taps within FastClickUtil's interval are dropped, so a double tap cannot
            // toggle day and night twice.
            if(FastClickUtil.isFastClick()){
                return;
            }
            // While the theme follows the system dark mode, a confirm dialog appears first.
            // Confirming turns the follow setting off and then switches; cancelling leaves
            // everything unchanged.
            if(ThemeManager.getInstance().isFollowSystemDarkMode()){
                showFollowSystemPrompts(mActivity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ThemeManager.getInstance().setFollowSystemDarkMode(false);
                            switchReadBgLight();
                            TogetherStatistic.statisticReaderModeChange(getCmfuTrackerBookId(), getCmfuTrackerChapterId());
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }else{
                switchReadBgLight();
                TogetherStatistic.statisticReaderModeChange(getCmfuTrackerBookId(), getCmfuTrackerChapterId());
            }


        } else if(id == R.id.listen_rl){
            onListenClick();

        } else if (id == R.id.share_rl) {//分享 更多
            // Both share and more stop early, with a toast, for books restricted in teenager mode
            // or offline books.
            if(checkDisableYouth()){
                return;
            }
            if(checkOffline()){
                return;
            }
            this.hide();
            postEvent(new QDMenuEvent(303));
            TogetherStatistic.statisticReaderMore(getCmfuTrackerBookId(), getCmfuTrackerChapterId());
        } else if (id == R.id.font_rl) {
            postEvent(new QDMenuEvent(309));
            this.hide();

        }else if (id == R.id.more_rl) {
            if(checkDisableYouth()){
                return;
            }
            if(checkOffline()){
                return;
            }
            postEvent(new QDMenuEvent(304));
            this.hide();
            TogetherStatistic.statisticReaderGlobalSetting(getCmfuTrackerBookId(), getCmfuTrackerChapterId());
        } else if (id == R.id.read_bg_root) {
            // Background items carry their ReadBg in the view tag, which is set in the adapter's
            // onBindViewHolder.
            switchReaderBg((ReadBg) view.getTag());
        }
        else if(id==R.id.layoutSkipTip){
            skipWorkPlugChapter();
        }
        else if(id == R.id.chapter_name){
            // The hidden reset gesture: taps are counted within a 60-second window from the first
            // tap. Only the tenth tap, not later ones, clears the two abnormal-screen settings.
            // For example, nine taps followed by a pause of over a minute restart the count at 1.
            if (System.currentTimeMillis() - mClickTime > 60 * 1000) {
                mClickTime = System.currentTimeMillis();
                mClickCount = 0;
            }
            mClickCount++;
            if (mClickCount == 10) {
                QDConfig.getInstance().SetSetting("GetAbnormalScreenTime", "0");
                QDConfig.getInstance().SetSetting("IsAbnormalScreen", "false");//重置异常屏保存状态
            }
        }else if(id==R.id.last_click_time){
            if(mBookItem == null){
                return;
            }
            // When auto scroll is already on, the click is ignored and the menu stays open.
            if(mAutoScrollEnabled){
                return;
            }
            this.hide();
            BusProvider.getInstance().post(new QDMenuEvent(220));
            TogetherStatistic.statisticReadershareAutoread(String.valueOf(mBookItem.BookId));
        }else if(id == R.id.orientation_rl || id == R.id.orientation_button){
            if(mBookItem == null){
                return;
            }
            if(mIsJingPai){
                return;
            }
            setOrientationSwitch();
            TogetherStatistic.statisticReadshareAutorotate(String.valueOf(mBookItem.BookId));
        } else if(id == R.id.auto_scroll_rl){
            if(mBookItem == null){
                return;
            }
            if(mAutoScrollEnabled){
                return;
            }
            BusProvider.getInstance().post(new QDMenuEvent(220));//自动阅读
            TogetherStatistic.statisticReadershareAutoread(String.valueOf(mBookItem.BookId));
            this.hide();
        } else if(id == R.id.bookmark_rl){
            if (FastClickUtil.isFastClick()) {
                return;
            }
            if (mBookItem == null) {
                return;
            }
            // Logged-out users are sent to quick login and the menu closes. The bookmark statistic
            // below is recorded in both cases.
            if (!QDUserManager.getInstance().isLogin()) {
                QDReaderEvent event = new QDReaderEvent(QDReaderEvent.EVENT_GO_QUICK_LOGIN);//未登录，去登录
                BusProvider.getInstance().post(event);
                this.hide();
            } else {
                optBookMark();
            }

            TogetherStatistic.statisticReadshareBookmark(String.valueOf(mBookItem.BookId));
        } else if(id == R.id.menu_screen_root){//点在menu上不关闭菜单
        }else {
            // Any other id hides the menu, including the overlay root registered in setListener.
            // Taps on the bottom panel background hit the menu_screen_root branch above, which
            // does nothing.
            hide();
        }
    }

    /**
     * Toggles between day and night by choosing a background and passing it through onReadBgClick.
     * Going from night to day restores the saved custom background if its path is still in the
     * list. Otherwise it restores the absolute index recorded when night mode was entered. Going
     * from day to night always selects preset 1.
     */
    public void switchReadBgLight() {
        if (mUserSetting.getSettingIsNight() == 1) {//夜间切日间 切换到上次的日间背景
            ReadBg readBgSelect = null;
            String savePath = mUserSetting.getSettingBackImagePath();//上次背景夜间白天通用
            if (savePath != null && !TextUtils.isEmpty(savePath)) {//上次有设置自定义背景
                for (int i = 0; i < mReaderBgList.size(); i++) {
                    if(savePath.equals(mReaderBgList.get(i).getReaderBg())){
                        readBgSelect = new ReadBg(mReaderBgList.get(i), i);
                    }
                }
            }
            if(readBgSelect == null){
                // The record is an absolute adapter index, so subtracting the list size gives the
                // preset index. With 2 custom backgrounds and a record of 5, the result is preset
                // 3 at position 5.
                int preBgIndex = QDReaderUserSetting.getInstance().getLastBackImageRecord();
                readBgSelect = new ReadBg(preBgIndex - mReaderBgList.size(), preBgIndex);
            }
            onReadBgClick(readBgSelect);
        } else {//日间切夜间
            // Preset 1 is the night background. With n custom backgrounds its adapter position is
            // n + 1.
            onReadBgClick(new ReadBg(1, mReaderBgList.size() + 1));
        }
    }

    /**
     * Reapplies the saved custom background in day mode when its path is still in the list. In
     * night mode, or when no entry matches, nothing happens.
     */
    public void switchReadBg() {
        if (mUserSetting.getSettingIsNight() != 1) {//日间模式下恢复上次的自定义背景
            ReadBg readBgSelect = null;
            String savePath = mUserSetting.getSettingBackImagePath();//上次背景夜间白天通用
            if (savePath != null && !TextUtils.isEmpty(savePath)) {//上次有设置自定义背景
                for (int i = 0; i < mReaderBgList.size(); i++) {
                    if(savePath.equals(mReaderBgList.get(i).getReaderBg())){
                        readBgSelect = new ReadBg(mReaderBgList.get(i), i);
                    }
                }
            }
            if(readBgSelect != null){
                onReadBgClick(readBgSelect);
            }
        }
    }

    //设置页面背景
    private void onReadBgClick(final ReadBg readbg) {
        // Applies a background choice. It checks that a custom file still exists, switches day or
        // night mode when the choice requires it, stores the new absolute index, posts the image
        // event, and recolours the bars after layout. readbg.position is the absolute adapter
        // index, not the preset index.
        final int lastImage = readbg.position;
        // A custom background whose file has gone is removed by checkReadBgValidate. The list is
        // then reloaded and the picker redrawn without applying anything.
        if (!checkReadBgValidate(readbg)) {
            //前置检查非法
            initReadBgList();
            mReadBgAdapter.refresh();
            return;
        }
        boolean isNightMode = mUserSetting.getSettingIsNight() == 1;//设置当前夜间模式flag 1夜间 0白天

        // Preset 1 means night. A non-night choice made while in night mode, or preset 1 chosen in
        // day mode, requires switchLight. Custom choices carry -1, so they also count as day.
        if (isNightMode && readbg.defaultPosition != 1 || !isNightMode && readbg.defaultPosition == 1) {
            //夜间切日间 或者 日间切夜间 切换模式的时候记录上次单独的状态
            if (!isNightMode) {
                // Only the day-to-night direction records the current absolute index, so
                // switchReadBgLight can return to it later.
                QDReaderUserSetting.getInstance().setLastBackImageRecord(mCurrentSettingBackImage);
            }
            switchLight();
        }
        mCurrentSettingBackImage = lastImage;//设置当前选中位置（绝对索引）
        String readerBgPath = "";
        if(readbg.readerBean != null && readbg.readerBean.getReaderBg() !=null && !TextUtils.isEmpty(readbg.readerBean.getReaderBg())){
            readerBgPath = readbg.readerBean.getReaderBg();
        }
        postSetBgImageEvent(readbg.defaultPosition, readerBgPath, readbg.readerBean);
        // The recolour is posted to the RecyclerView, so it runs after the current event handling.
        // It also gets a preset index, which is negative for custom backgrounds.
        mReadBgLayout.post(new Runnable() {
            @Override
            public void run() {
                changeViewWhenBgChanged(lastImage - mReaderBgList.size());
            }
        });
        try {
            // The statistic reports the bean's id for custom backgrounds and the preset number for
            // presets.
            String readerBgId = readbg.readerBean != null ? readbg.readerBean.getReaderBgId() : readbg.defaultPosition + "";
            TogetherStatistic.statisticReaderBackground(getCmfuTrackerBookId(), getCmfuTrackerChapterId(), readerBgId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void switchReaderBg(final ReadBg readbg) {
        // The last adapter position is the add button. It opens the decoration screen instead of
        // applying a background.
        if (readbg.position == mReadBgAdapter.getItemCount() - 1) {
            postEvent(new QDReaderEvent(QDReaderEvent.EVENT_GO_DECORATE_READER));//添加自定义背景
            this.hide();
            return;
        }
        boolean isNight = mUserSetting.getSettingIsNight() == 1;//设置当前夜间模式flag 1夜间 0白天

        // Only choices that change day or night mode need the follow-system confirm dialog.
        // Choices within the same mode apply directly.
        if (isNight && readbg.defaultPosition != 1 || !isNight && readbg.defaultPosition == 1) {
            if(ThemeManager.getInstance().isFollowSystemDarkMode()){
                showFollowSystemPrompts(mActivity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ThemeManager.getInstance().setFollowSystemDarkMode(false);
                            onReadBgClick(readbg);
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }else{
                onReadBgClick(readbg);
            }
        }else{
            onReadBgClick(readbg);
        }
    }

    private boolean checkReadBgValidate(ReadBg readBg) {
        // Only custom entries (defaultPosition -1 with a bean) are checked. A path that cannot be
        // parsed, or a missing file, deletes the entry through TopicUtil and fails. Presets always
        // pass.
        if (readBg.defaultPosition == -1 && readBg.readerBean != null) {
            ReaderBgBean item = readBg.readerBean;
            String localPath = item.getReaderBg();
            Uri uri = Uri.parse(localPath);
            if (uri.getPath() == null) {
                TopicUtil.deleteReadBg(localPath);
                return false;
            }

            File file = new File(uri.getPath());
            if (!file.exists()) {
                TopicUtil.deleteReadBg(localPath);
                return false;
            }
        }
        return true;
    }

    /**
     * Rebuilds the shared custom background list from ThemeManager. A null result leaves it empty.
     * The adapter receives the same list and copies it into its own.
     */
    public void initReadBgList(){
        List<ReaderBgBean> availables1 =  ThemeManager.getInstance().getAllReaderBg();
        mReaderBgList.clear();


        if (availables1 != null)
            mReaderBgList.addAll(availables1);

        mReadBgAdapter.setReaderBgList(mReaderBgList);
    }

    /**
     * Posts the day/night switch and refreshes the theme-switch label. The label changes only if
     * the stored night value differs from mCurrentIsNight.
     */
    private void switchLight() {
        postEvent(new QDMenuEvent(208));//切换日夜间
        initIsNight();
    }

    public void refreshReadBgLayout(){
        if(mReadBgLayout == null){
            return;
        }
        mReadBgAdapter.refresh();
    }

    /**
     * Recolours the font-size and brightness bars for a preset index. In night mode the night
     * styling (index 1) wins whatever was picked, and custom backgrounds pass negative values that
     * fall to each switch's default.
     */
    private void changeViewWhenBgChanged(int imageIndex) {
        int front;
        if (mUserSetting.getSettingIsNight() == 1) {
            front = 1;
        } else {
            front = imageIndex;
        }
        mFontSizeLayout.setLineColor(mCurrentIsNight == 1 ? R.color.crossLine_night : R.color.crossLine);
        mFontSizeLayout.setProgressDrawable(getFontProgressDrawableRes(front));
        mBrightLayout.setProgressDrawable(getProgressDrawableRes(front));
        setAlpha(front);
    }

    /**
     * Returns the panel colour for a preset. With a custom background active, any list entry whose
     * path matches and which defines a menu colour replaces it; if several match, the last one
     * wins.
     */
    private int getBottomContainerBgColor(int front) {
        int bg = this.getResources().getColor(this.getBottomBackgroundColor(front));
        if (QDReaderUserSetting.getInstance().getSettingBackImage() == -1) {//自定义背景
            for (int i = 0; i < mReaderBgList.size(); i++) {
                if (mUserSetting.getSettingBackImagePath().equals(mReaderBgList.get(i).getReaderBg())
                        && !TextUtils.isEmpty(mReaderBgList.get(i).getReaderMemuBgColor())) {
                    bg = Color.parseColor(mReaderBgList.get(i).getReaderMemuBgColor());
                }
            }
        }
        return bg;
    }

    /**
     * Maps presets 1 to 5 to their setting colours. Preset 0, custom (negative) and other values
     * fall back to crossLine.
     */
    private int getBottomBackgroundColor(int front) {
        int result = R.color.crossLine;
        switch (front) {
            case 1:
                result = R.color.read_setting_bg_1;
                break;
            case 2:
                result = R.color.read_setting_bg_2;
                break;
            case 3:
                result = R.color.read_setting_bg_3;
                break;
            case 4:
                result = R.color.read_setting_bg_4;
                break;
            case 5:
                result = R.color.read_setting_bg_5;
                break;
        }
        return result;
    }

    /**
     * Preset 0 gets the light grey rounded background, preset 1 the dark one, and presets 2 to 5
     * white. Any other value keeps the grey default.
     */
    private int getItemBg(int front) {
        int result = R.drawable.round_bg_14_f7f6f7;
        switch (front) {
            case 0:
                result = R.drawable.round_bg_14_f7f6f7;
                break;
            case 1:
                result = R.drawable.round_bg_14_2c2c2c;
                break;
            case 2:
                result = R.drawable.round_bg_14_ffffff;
                break;
            case 3:
                result = R.drawable.round_bg_14_ffffff;
                break;
            case 4:
                result = R.drawable.round_bg_14_ffffff;
                break;
            case 5:
                result = R.drawable.round_bg_14_ffffff;
                break;
        }
        return result;
    }

    /**
     * Only preset 1 (night) gets a different brightness drawable; every other value, custom
     * included, uses the day drawable.
     */
    private int getProgressDrawableRes(int front) {
        int result = R.drawable.progressbar_bg_secondary_color1;
        switch (front) {
            case 0:
                result = R.drawable.progressbar_bg_secondary_color1;
                break;
            case 1:
                result = R.drawable.progressbar_bg_secondary_color1_night;
                break;
            case 2:
                result = R.drawable.progressbar_bg_secondary_color1;
                break;
            case 3:
                result = R.drawable.progressbar_bg_secondary_color1;
                break;
            case 4:
                result = R.drawable.progressbar_bg_secondary_color1;
                break;
            case 5:
                result = R.drawable.progressbar_bg_secondary_color1;
                break;
        }
        return result;
    }

    /**
     * The font-size bar follows the same rule: a night drawable for preset 1 and the day drawable
     * otherwise.
     */
    private int getFontProgressDrawableRes(int front) {
        int result = R.drawable.progressbar_bg_secondary_color2;
        switch (front) {
            case 0:
                result = R.drawable.progressbar_bg_secondary_color2;
                break;
            case 1:
                result = R.drawable.progressbar_bg_secondary_color2_night;
                break;
            case 2:
                result = R.drawable.progressbar_bg_secondary_color2;
                break;
            case 3:
                result = R.drawable.progressbar_bg_secondary_color2;
                break;
            case 4:
                result = R.drawable.progressbar_bg_secondary_color2;
                break;
            case 5:
                result = R.drawable.progressbar_bg_secondary_color2;
                break;
        }
        return result;
    }

    private void onFontChangeClick() {
    }

    private void onDownloadClick() {
        // Teenager and offline restrictions stop the download with a toast before anything else
        // runs.
        if(checkDisableYouth()){
            return;
        }
        if(checkOffline()){
            return;
        }

        // While more than one second of limited-free time remains, a tip toast appears, but the
        // purchase flow still continues.
        if(mLimitedFreeTime > 1000) {
            QDToast.showAtCenter(mActivity.getApplicationContext(), R.string.down_limit_free_chapter_tips, 1);
        }
        preProcessBuyAction();
        TogetherStatistic.statisticReaderDownload(getCmfuTrackerBookId(), getCmfuTrackerChapterId());
    }

    private void onBookCoverClick() {
        postEvent(new QDReaderEvent(QDReaderEvent.EVENT_GO_BOOKDES));//书籍详情
        ReaderStatistic.statisticReaderMenuBookDetail(getCmfuTrackerBookId());
        this.hide();
        TogetherStatistic.statisticReadtoolBookcover(getCmfuTrackerBookId());
    }

    private void onListenClick() {
        // The plugin's probation check runs first. Only onAgree goes on to the restriction checks
        // and ttsCheck; refusing does nothing.
        QdReaderPluginManager.getInstance().getPlugin().validateProbation(getContext(), new IProbationDialogCallBack() {
            @Override
            public void onAgree() {
                if(checkDisableYouth()){
                    return;
                }
                if(checkOffline()){
                    return;
                }

                if(ttsCheck()){
                    postEvent(new QDReaderEvent(QDReaderEvent.EVENT_TTS_START));//听书
                    TogetherStatistic.statisticReaderListenBook(getCmfuTrackerBookId(), getCmfuTrackerChapterId());
                }
            }

            @Override
            public void onRefuse() {

            }
        });

    }

    /**
     * Returns true only when the listening resource pack is already available. Otherwise it
     * returns false: if a download is in progress it shows a wait toast; if Wi-Fi or mobile data
     * is present it starts a download and shows the progress bar; with no network it shows an
     * error toast. The completion callback in init starts listening later if the menu is still
     * shown.
     */
    private boolean ttsCheck(){
        if(TTSFileManager.getInstance().isDownLoading()){
            HXToast.showShortToast("正在下载资源包，下载后就可以听书了");
            return false;
        }

        if (TTSFileManager.getInstance().isAvailable()) {
            return true;

        }else{
            if (NetworkUtil.isWifiAvailable() || NetworkUtil.isMobileNetwork()) {
                mFontProgress.setVisibility(VISIBLE);
                mAudioTv.setText("下载中");
                HXToast.showShortToast("正在下载资源包，下载后就可以听书了");
                TTSFileManager.getInstance().startDownload();
            }
            else{
                HXToast.showShortToast("网络异常，听书资源包下载失败，请点击重试");
            }
            return false;
        }
    }

    private void onDirectoryClick() {
        this.hide();
        postEvent(new QDMenuEvent(203));//目录
        TogetherStatistic.statisticReaderCatalog(getCmfuTrackerBookId(), getCmfuTrackerChapterId());
    }

    private void prevChapter() {
        // The chapter event is posted and the progress refreshed only when a previous chapter
        // exists. The statistic is recorded even when it does not.
        if(mReaderMenuListener.hasPrevChapter()){
            postEvent(new QDMenuEvent(226));//上一章
            initProgress();
        }
        TogetherStatistic.statisticReaderPre();
    }

    private void nextChapter() {
        if (mReaderMenuListener.hasNextChapter()) {
            postEvent(new QDMenuEvent(227));//下一章
            initProgress();
        }
        TogetherStatistic.statisticReaderNext();
    }

    private void setBookCover() {
        // The cover is loaded from the QDBookId, with the default image as placeholder and on
        // error. The coupon tag stays hidden until loadLimitFreeTicket turns it on.
        GlideLoaderUtil.load(mBookCover, BookApi.getCoverImageUrl(mBookItem.QDBookId), R.drawable.defaultcover, R.drawable.defaultcover);
        mBookTag.setVisibility(GONE);
    }

    public void refreshMenuFont(String fontName) {
        Typeface type = null;
        // Only names starting with "-3" select a typeface. The text from the fourth character on
        // is parsed as an integer index, and a non-numeric rest throws NumberFormatException. Any
        // other name, including null, clears the stored font setting and applies a null typeface,
        // which leaves the label's default face.
        if(fontName != null && fontName.startsWith("-3")){
            int fontIndex = Integer.valueOf(fontName.substring(3));
            type = FontTypeUtil.getInstance().getTypeface(fontIndex);
        }else{
            mUserSetting.setSettingFont("");
        }

        mChapterNameTv.setTypeface(type);//章节名
        mDirectoryTv.setTypeface(type);//目录
        mDownloadTv.setTypeface(type);//缓存
        mSwitchThemeTv.setTypeface(type);//主题
        mAudioTv.setTypeface(type);
        mMoreTv.setTypeface(type);

        mTxFontTitle.setTypeface(type);

        mDirectoryTv.setTypeface(type);
        mOrientationTv.setTypeface(type);
        mAutoScrollTv.setTypeface(type);
        mBookmarkTv.setTypeface(type);
        mShareTv.setTypeface(type);
        mFontProgressTv.setTypeface(type);
        mVariabilityProgressTv.setTypeface(type);

    }

    private void initTypeFaceData() {
    }

    /**
     * Toggles the bookmark on the current page. mIsOptBookmark blocks re-entry until
     * setBookmarkStatus clears it. Adding goes through the listener. Removal deletes the matched
     * online bookmark, or the local one, found by the last lookup. A fresh lookup then refreshes
     * mHasBookMark and the button.
     */
    public void optBookMark() {
        if (mEngineView == null) {
            return;
        }
        if(mIsOptBookmark){
            return;
        }
        mIsOptBookmark = true;
        if (!mHasBookMark) {
            if (mReaderMenuListener != null) {
                mReaderMenuListener.addBookMark();
            }
        } else { //如果存在当前书签,则删除书签
            if (isQDReader() || isQDEpubReader()) {
                if (mBookMarkItem != null) {
                    // In scroll-flip mode all bookmarks of the current chapter are deleted first,
                    // then the matched item.
                    if (mEngineView.isScrollFlipView()) {
                        mReaderMenuListener.delBookMarks(mEngineView.getCurrentChapterId());
                    }
                    mReaderMenuListener.delBookMark(mBookMarkItem);
                }
            } else {
                if (mLocalBookMarkItem != null) {
                    mReaderMenuListener.delLocalBookMark(mLocalBookMarkItem);
                }
            }
        }
        Log.d(TAG, "addBookMark  setBookmarkStatus");
        if (!isQDReader() && !isQDEpubReader()) {
            initLocalBookMark();
        } else {
            initBookMark();
        }
    }

    /**
     * Finds an online bookmark on the current page on a pool thread. Nothing runs when the page,
     * book or position is null. The result goes into mBookMarkItem and mHasBookMark, which
     * setBookmarkStatus then shows on the main looper.
     */
    private void initBookMark() {
        final QDRichPageItem pageItem = mReaderMenuListener.getCurrentPageItem();
        final long[] curPos = mReaderMenuListener.getCurrPosition();
        if (pageItem != null && mBookItem != null && curPos != null) {
            ThreadPool.getInstance(0).submit(new Runnable() {
                public void run() {
                    List<QDBookMarkItem> bookMarks = QDBookMarkManager.getInstance(mBookItem.QDBookId, QDUserManager.getInstance().getQDUserId()).getCachedBookMarkItem();
                    // Both fields are reset before the search, so an empty cache or no match
                    // leaves "no bookmark".
                    mBookMarkItem = null;
                    mHasBookMark = false;
                    if (bookMarks.size() > 0) {
                        int startPosition = pageItem.getStartPos();
                        int endPosition = pageItem.getEndPos();
                        for (int i = 0, size = bookMarks.size(); i < size; i++) {
                            QDBookMarkItem item = (QDBookMarkItem) bookMarks.get(i);
                            // A bookmark matches when Position equals the current chapter position
                            // and Position2 falls in the page's half-open range. With a page
                            // spanning 1000 to 1800, Position2 1000 matches and 1800 does not.
                            if (item.Position == curPos[0] && item.Position2 >= startPosition && item.Position2 < endPosition) {
                                mBookMarkItem = item;
                                mHasBookMark = true;
                                break;
                            }
                        }
                    }
                    setBookmarkStatus();
                }
            });
        }
    }


    /**
     * Same lookup as initBookMark, but it reads local bookmarks keyed by BookId, not QDBookId, and
     * stores the match in mLocalBookMarkItem.
     */
    private void initLocalBookMark() {
        final QDRichPageItem pageItem = mReaderMenuListener.getCurrentPageItem();
        final long[] curPos = mReaderMenuListener.getCurrPosition();
        if (curPos != null && mBookItem != null && pageItem != null) {
            ThreadPool.getInstance(0).submit(new Runnable() {
                public void run() {
                    ArrayList<QDLocalBookMarkItem> bookMarks = QDBookMarkManager.getLocalBookMarks(mBookItem.BookId);
                    mLocalBookMarkItem = null;
                    mHasBookMark = false;
                    if (bookMarks.size() > 0) {
                        int startPosition = pageItem.getStartPos();
                        int endPosition = pageItem.getEndPos();
                        for (int i = 0, size = bookMarks.size(); i < size; i++) {
                            QDLocalBookMarkItem item = (QDLocalBookMarkItem) bookMarks.get(i);
                            if (item.Position == curPos[0] && item.Position2 >= startPosition && item.Position2 < endPosition) {
                                mLocalBookMarkItem = item;
                                mHasBookMark = true;
                                break;
                            }
                        }
                    }
                    setBookmarkStatus();
                }
            });
        }
    }

    private void initTypeFace(){

    }

    public void initProgress() {
        // The listener's fraction is scaled to a percentage and capped at 100. At exactly 100 the
        // chapter name is replaced by a fixed end-of-book text. At 0 the previous-chapter arrow is
        // dimmed to 30%.
        float currentChapterProgress = mReaderMenuListener.getCurrPercent() * 100;
        String chapterName = mReaderMenuListener.getChapterName();
        if(currentChapterProgress > 100){
            currentChapterProgress = 100;
        }
        if(currentChapterProgress == 100){
            chapterName = "书籍末页";
        }
        setChapterProcess(currentChapterProgress);
        setChapterName(TextUtils.isEmpty(chapterName) ? "" : chapterName);
        if(currentChapterProgress == 0){
            mChapterPreIv.setAlpha(.3f);
        }else{
            mChapterPreIv.setAlpha(1.0f);
        }
    }

    private void setChapterName(String chapterName) {
        mChapterNameTv.setText(chapterName);
    }

    private void setChapterProcess(float percent) {
        // One decimal is always shown, so 5 displays as "5.0%" and 45.67 as "45.7%".
        DecimalFormat decimalFormat = new DecimalFormat("#0.0");
        String process = decimalFormat.format(percent) + "%";
        mProgressTv.setText(process);
    }

    private void initIsNight() {
        // Skips the work when the stored night value has not changed since the last call. The
        // label then names the mode the button switches into.
        if (mCurrentIsNight == mUserSetting.getSettingIsNight()) {
            return;
        } else {
            mCurrentIsNight = mUserSetting.getSettingIsNight();
        }
        boolean isNight = mUserSetting.getSettingIsNight() == 1;//设置当前夜间模式flag 1夜间 0白天
        int iconRes = isNight ? R.string.jinrurijian : R.string.jinruyejian;
        mSwitchThemeTv.setText(iconRes);
    }

    private void initFontSize() {
        // Sizes are stored in points from 12 in steps of 2, so 20 maps to step (20 - 12) / 2 = 4
        // on a 16-step bar.
        int fontPos = (mUserSetting.getSettingFontSize() - 12) / 2;
        mFontSizeLayout.setMax(16);
        mFontSizeLayout.initProgress(fontPos);
    }



    private void initBrightness() {
        // The stored brightness is posted as the brightness event before the bar is set, so the
        // screen matches the setting when the menu is prepared.
        int brightness = mUserSetting.getSettingBrightness2();
        postEvent(new QDMenuEvent(219), new Object[]{brightness});//亮度变化
        mBrightLayout.setProgress(brightness);
    }

    @Override
    public void addToBookShelfResult(boolean result) {
        if (result) {
            QDToast.showAtCenter(mActivity.getApplicationContext(), mActivity.getString(R.string.jiarushujiachengong), 0);
        }
    }

    /**
     * While listening is on, the static icon is replaced by the animated WebP tinted with the
     * theme colour. A failure to load the animation is only logged, and the visibilities are still
     * switched.
     */
    public void changeListenStatus(boolean isOpening) {
        if(isOpening) {
            try {
                ImageUtils.displayWebP("file:///android_asset/listen_book.webp",mIvListenWebP,-1);
                String color = ThemeManager.getInstance().getCurrentTheme(getContext()).primary1;
                HxColorUtlis.updateShapeSolidColor(mIvListenWebP, color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mIvListen.setVisibility(isOpening ? GONE : VISIBLE);
        mIvListenWebP.setVisibility(isOpening ? VISIBLE : GONE);
    }

    /**
     * Sets the absolute selected index. For a custom background (setting -1) it is the list
     * position of the matching path; if several match, the last one wins, and with no match the
     * old value stays. For a preset it is the list size plus the preset number: 3 custom entries
     * and preset 2 give 5.
     */
    public void initCurrentBgIndex() {
        if (QDReaderUserSetting.getInstance().getSettingBackImage() == -1) {//自定义背景
            for (int i = 0; i < mReaderBgList.size(); i++) {
                if (mUserSetting.getSettingBackImagePath().equals(mReaderBgList.get(i).getReaderBg())) {
                    mCurrentSettingBackImage = i;
                }
            }
        } else {
            mCurrentSettingBackImage = mReaderBgList.size() + mUserSetting.getSettingBackImage();
        }
    }

    /**
     * Picks the font or background colour-position string, depending on mIsFontColor, and parses
     * it as comma-separated floats into a local array; empty entries stay 0. For example
     * "0.2,,0.8" gives [0.2, 0, 0.8]. A non-numeric entry throws NumberFormatException.
     */
    private void initColorPos() {
        String colorPos = "";
        if (mIsFontColor) {
            if (!TextUtils.isEmpty(mCurrentSettingFontColorChangePos)) {
                colorPos = mCurrentSettingFontColorChangePos;
            }
        } else {
            if (!TextUtils.isEmpty(mCurrentSettingBackColorChangePos)) {
                colorPos = mCurrentSettingBackColorChangePos;
            }
        }
        String[] colorPosStr = null;
        float[] colorPosFloat = null;
        if (!TextUtils.isEmpty(colorPos)) {
            colorPosStr = colorPos.split(",");
        }
        if (colorPosStr != null) {
            colorPosFloat = new float[colorPosStr.length];
            for (int i = 0; i < colorPosFloat.length; i++) {
                if (!TextUtils.isEmpty(colorPosStr[i])) {
                    colorPosFloat[i] = Float.valueOf(colorPosStr[i]);
                }
            }
        }

    }

    public void reSetFontSizeBtn() {
    }

    public void reSetEveryThingShow() {
    }

    @Override
    public void initBG(int imageIndex, boolean init) {
            // Converts the absolute background index into a preset index, so a custom index comes
            // out negative, then recolours the bars.
            changeViewWhenBgChanged(imageIndex - mReaderBgList.size());
    }


    /**
     * Presets 0 and 1 keep full opacity; every other value, including custom backgrounds, uses
     * 0.8. The same factor becomes a 0 to 255 alpha for the drawable backgrounds, 255 or 204.
     */
    private void setAlpha(int front) {
        float alpha = 1.0f;
        if (front == 0 || front == 1) {
            alpha = 1.0f;
        } else {
            alpha = 0.8F;
        }
        mFontSizeLayout.setAlpha(alpha);
        mReadBgLayout.setAlpha(alpha);
        int backgroundAlpha = (int) (alpha * 255);
        ProgressBar mBrightProgressBar = (ProgressBar) mBrightLayout.findViewById(R.id.progressbar);
        ProgressBar mFontProgressBar = (ProgressBar) mFontSizeLayout.findViewById(R.id.progressbar);
        ViewUtils.changeSubviewBackgroundAlpha(mBrightProgressBar.getProgressDrawable(), backgroundAlpha);
        ViewUtils.changeSubviewBackgroundAlpha(mFontProgressBar.getProgressDrawable(), backgroundAlpha);
        ViewUtils.changeSubviewBackgroundAlpha(mReadBgLayout, backgroundAlpha);
        ViewUtils.changeSubviewBackgroundAlpha(mTypeFaceLayout, backgroundAlpha);
        ViewUtils.changeSubviewBackgroundAlpha(mProgressLayout, backgroundAlpha);
        ViewUtils.changeSubviewBackgroundAlpha(mDirectoryLayout, backgroundAlpha);
        ViewUtils.changeSubviewBackgroundAlpha(mSwitchThemeLayout, backgroundAlpha);
        ViewUtils.changeSubviewBackgroundAlpha(mMoreLayout, backgroundAlpha);
        // Audio and download backgrounds drop to 76, about 30% of 255, while the book is
        // read-restricted, whatever the preset alpha is.
        ViewUtils.changeSubviewBackgroundAlpha(mAudioLayout, mDisableRead?76:backgroundAlpha);
        ViewUtils.changeSubviewBackgroundAlpha(mDownloadLayout, mDisableRead?76:backgroundAlpha);
    }


    public void onDestroy() {
        // Releases the TTSFileManager callback that points at this menu and stops the countdown,
        // so neither runs after the reader closes.
        TTSFileManager.getInstance().setTtsFileDownloadCallback(null);
        if (mShowFreeTimeRunnable != null && mHandler != null) {
            mHandler.removeCallbacks(mShowFreeTimeRunnable);
        }
    }

    public void onResume(){
    }


    public void onPause() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Outside full screen the menu hides and consumes the back key. In full screen only the
        // popup is dismissed and false is returned, so the key is still handled further on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSecondMenuShow()) {
                this.hide();
                return true;
            }

            if (isMenuShow()) {
                if (!this.isFullScreen()) {
                    this.hide();
                    return true;
                } else if (mReaderMenuPopupWin != null && mReaderMenuPopupWin.isShowing()) {
                    mReaderMenuPopupWin.dismiss();
                }
            }
        }

        return false;
    }

    /**
     * 如果当前章节是需要跳过的章节，设置可见。
     */
    private void checkSkipWorkPlusChapter() {
        if(mLayoutSkipTip.getVisibility() == VISIBLE){
            mLayoutSkipTip.setVisibility(INVISIBLE);
        }
        // The tip is reset before the listener check, so without a listener it stays hidden. When
        // the current chapter is a skip chapter, the tip is shown, the countdown label is hidden
        // and an exposure statistic is recorded.
        if (mReaderMenuListener == null) return;
        ChapterItem chapterItem = mReaderMenuListener.getCurrentChapterItem();
        if(QDChapterManager.getInstance(mBookItem.QDBookId).isSkipWorkPlusChapter(chapterItem)){
            mLayoutSkipTip.setVisibility(VISIBLE);
            mLLTimeToEnd.setVisibility(GONE);
            ReaderStatistic.statisticReaderSkipExposure(getCmfuTrackerBookId(), getCmfuTrackerChapterId());
        }
    }

    private void checkFavourableInfo(){
        mLLTimeToEnd.setVisibility(GONE);
        // Removing the callback before posting keeps a single countdown chain alive, even when a
        // previous one is still pending.
        mHandler.removeCallbacks(mShowFreeTimeRunnable);//先移除重复开启
        mHandler.post(mShowFreeTimeRunnable);
    }


    private void skipWorkPlugChapter() {
        // Closes the menu, posts the skip-chapter event and records the click. The chapter change
        // itself happens in whoever handles the event.
        this.hide();
        postEvent(new QDMenuEvent(229));//跳过章节
        ReaderStatistic.statisticReaderSkipClick(getCmfuTrackerBookId(), getCmfuTrackerChapterId());
    }

    /**
     * Describes one picker entry. position is the absolute adapter index. A preset has
     * defaultPosition equal to its preset number and no bean. A custom background keeps
     * defaultPosition at -1 and carries its ReaderBgBean, which is the test checkReadBgValidate
     * relies on.
     */
    public static class ReadBg {
        public int defaultPosition = -1;
        public int position;
        public ReaderBgBean readerBean;

        public ReadBg(int defaultBgIndex, int position) {
            this.defaultPosition = defaultBgIndex;
            this.position = position;
        }

        public ReadBg(ReaderBgBean bean, int position) {
            this.readerBean = bean;
            this.position = position;
        }
    }

    /**
     * Shows custom backgrounds first, then the preset images and, last, the add button, all in one
     * row. It reads the menu's mCurrentSettingBackImage to mark the selection and tags each item
     * with a ReadBg for the menu's click handler.
     */
    private static class ReadBgAdapter extends RecyclerView.Adapter<ReadBgHolder> {
        /**
         * Seven fixed entries follow the custom list. With n custom backgrounds the add button
         * sits at position n + 6, which is getItemCount() - 1.
         */
        private int[] mDataList = new int[]{0,1,2,3,4,5,6};//6个预设背景 + 添加按钮
        private int[] mBgRes = new int[]{R.drawable.ic_read_bg_1,R.drawable.ic_read_bg_2,R.drawable.ic_read_bg_3,R.drawable.ic_read_bg_4,R.drawable.ic_read_bg_5,R.drawable.ic_read_bg_6,R.drawable.ic_icon_menu_bg_add};
        private Context context;
        private View.OnClickListener onClickListener;
        private List<ReaderBgBean> mReaderBgList = new ArrayList<>();//自定义、网络图
        private boolean mIsInitAddIcon = false;
        private QDSuperReaderMenu2 mMenu;

        public ReadBgAdapter(Context context, View.OnClickListener onClickListener, QDSuperReaderMenu2 menu) {
            this.context = context;
            this.mMenu = menu;
            this.onClickListener = onClickListener;
        }

        public ReadBgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.holder_read_bg, parent, false);
            final ReadBgHolder holder = new ReadBgHolder(view);
            holder.itemView.setOnClickListener(onClickListener);
            return holder;
        }

        public void refresh() {
            notifyDataSetChanged();
        }

        /**
         * Binds one cell. Custom icons load from the local file when it exists, else from the URL
         * ThemeManager builds. Presets index mBgRes by their offset past the custom list.
         */
        public void onBindViewHolder(ReadBgHolder holder, int pos) {
            if(pos<mReaderBgList.size()){
                if(ThemeManager.fileExists(mReaderBgList.get(pos).getReaderMemuIco())){
                    ImageUtils.displayImage(mReaderBgList.get(pos).getReaderMemuIco(), holder.bg);
                }
                else{
                    ImageUtils.displayImage(ThemeManager.getReaderBgHttpUrl(mReaderBgList.get(pos), mReaderBgList.get(pos).getReaderMemuIco()), holder.bg);
                }
            }
            else{
                // With 2 custom entries, position 4 shows mBgRes[2], and position 8 shows the add
                // icon.
                holder.bg.setImageResource(mBgRes[pos-mReaderBgList.size()]);
            }

            // The first cell gets a 16 dp left inset and a theme-tinted shape; the last custom
            // cell gets a 16 dp right inset. Every other cell has 12 dp on the right.
            if(pos == 0){
                holder.itemView.setPadding(DpUtil.dp2px(16), DpUtil.dp2px(21), DpUtil.dp2px(12), DpUtil.dp2px(0));
                String color = ThemeManager.getInstance().getCurrentTheme(context).primary1;
                HxColorUtlis.updateShapeSolidColor(holder.itemView, color);
            }else if(pos == mReaderBgList.size()-1){
                holder.itemView.setPadding(DpUtil.dp2px(0), DpUtil.dp2px(21), DpUtil.dp2px(16), DpUtil.dp2px(0));
            }else{
                holder.itemView.setPadding(DpUtil.dp2px(0), DpUtil.dp2px(21), DpUtil.dp2px(12), DpUtil.dp2px(0));
            }
            // The selected cell gets the theme-tinted check overlay. The first preset otherwise
            // gets a white front image, and the rest have none.
            if (mMenu.mCurrentSettingBackImage == pos) {
                String color = ThemeManager.getInstance().getCurrentTheme(context).primary1;
                final Bitmap bitmap = HxColorUtlis.getVectorBitmap(context, R.drawable.ic_read_bg_choosed, color);
                holder.front.setImageBitmap(bitmap);
            }else if(pos==mReaderBgList.size()){
                holder.front.setImageResource(R.drawable.ic_read_front_white);
            }
            else{
                holder.front.setImageDrawable(null);
            }
            // Alpha is reset to full only while the selection is not the night preset at n + 1.
            if (mMenu.mCurrentSettingBackImage != mReaderBgList.size() + 1) {
                holder.itemView.setAlpha(1.0f);
            }
            // The tag mirrors the two ReadBg constructors. With 2 custom entries, position 4
            // becomes preset 2 at position 4.
            if(pos<mReaderBgList.size()){
                holder.itemView.setTag(new ReadBg(mReaderBgList.get(pos), pos));
            }
            else{
                holder.itemView.setTag(new ReadBg(pos-mReaderBgList.size(), pos));
            }
        }


        public int getItemCount() {
            // The count is the custom list size plus the seven fixed entries, so an empty custom
            // list still shows all seven.
            return mReaderBgList.size() + mDataList.length;
        }

        public void setReaderBgList(List<ReaderBgBean> list){
            // The adapter keeps its own copy of the list. A null list clears it and still
            // notifies, so the presets and add button remain.
            mReaderBgList.clear();
            if (list == null) {
                notifyDataSetChanged();
                return;
            }

            mReaderBgList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the cell's background image and overlay image. bgLast is looked up but not used in
     * binding.
     */
    private static class ReadBgHolder extends RecyclerView.ViewHolder {
        private ImageView bg;
        private RelativeLayout bgLast;
        private ImageView front;

        public ReadBgHolder(View itemView) {
            super(itemView);
            bg = (ImageView) itemView.findViewById(R.id.bg);
            bgLast = itemView.findViewById(R.id.bg_last);
            front = (ImageView) itemView.findViewById(R.id.front);
        }
    }

    /**
     * Flips the Hawk orientation_follow flag, posts the same lock-switch event either way, and
     * updates the toggle. Turning it on also tells the user whether the system auto-rotate setting
     * is on.
     */
    private void setOrientationSwitch() {
        //切换跟随系统旋转，开启时提示系统自动旋转是否打开
        QDReaderEvent event = new QDReaderEvent(QDReaderEvent.EVENT_SWITCH_ORIENTATION_LOCK);
        Boolean isOpen = Hawk.get("orientation_follow", false);
        if (isOpen) {//已开启跟随阅读
            Hawk.put("orientation_follow", false);
            postEvent(event);
            mOrientationBtn.setToggleOff();
        } else {
            Hawk.put("orientation_follow", true);
            postEvent(event);
            mOrientationBtn.setToggleOn();
            if (isScreenAutoRotate(mActivity)) {
                HXToast.showShortToast("已开启，手机旋转至横屏即可阅读");
            } else {
                HXToast.showShortToast("请将系统屏幕旋转功能开启");
            }

        }
    }

    private boolean isScreenAutoRotate(Context context) {
        // A missing setting is logged and leaves 0, so it reads as auto-rotate off. Only a stored
        // value of 1 counts as on.
        int grantedSystem = 0;
        try {
            grantedSystem = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return grantedSystem == 1;
    }


    /**
     * Asks the server for the book's coupon status on a pool thread. When the wrapper code is 0,
     * it sets the countdown to the longer of the coupon countdown and the current chapter's
     * remaining expiry, then shows the cover tag and restarts the countdown on the main thread.
     */
    private void loadLimitFreeTicket(){

        if(mBookItem == null) {
            return;
        }


        ThreadPool.getInstance(0).submit(new Runnable() {
            public void run() {
                QDHttpResp resp = LimitFreeTicketApi.getBookCouponStatus(mBookItem.QDBookId);
                if(resp.isSuccess() && resp.getData()!=null){
                    final boolean isEnableCoupon;
                    try {
                        JSONObject jObject1 = new JSONObject(resp.getData());
                        int code = jObject1.optInt("code");
                        // A non-zero code ends the task silently, leaving the tag and countdown
                        // unchanged.
                        if(code != 0){
                            return;
                        }
                        JSONObject jObject = jObject1.optJSONObject("data");
                        isEnableCoupon = (jObject.optInt("enableCoupon") == 1);
                        // The countdown is written on the worker thread and later read by the
                        // main-thread runnable. For example, a coupon countdown of 60000 and a
                        // chapter expiring in 90000 ms leave 90000.
                        mLimitedFreeTime = jObject.optLong("limitExpiredCountdown");
                        if(mReaderMenuListener!=null){
                            ChapterItem chapterItem = mReaderMenuListener.getCurrentChapterItem();
                            if(chapterItem!=null && chapterItem.ExpiredTime > System.currentTimeMillis()){
                                long chapterTime = chapterItem.ExpiredTime - System.currentTimeMillis();
                                mLimitedFreeTime = mLimitedFreeTime > chapterTime ? mLimitedFreeTime : chapterTime;
                            }
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                changeBookCoverTag(isEnableCoupon);
                                checkFavourableInfo();
                            }
                        });


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    private void checkDisableRead(){
        // Runs only for a book other than the last one checked successfully. mCheckDisableBookId
        // is set only after an HTTP 200, so a failed request is retried on the next show.
        if(mBookItem != null && mBookItem.QDBookId != mCheckDisableBookId) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    QDHttpClient client = new QDHttpClient.Builder().setLazyLoad(false).build();
                    String url = Host.getApiHost() + String.format("/api/v2/minicard/getTicketInfo?bookId=%1$s", mBookItem.QDBookId);
                    QDHttpResp resp = client.get(url);
                    if (resp != null) {

                        try {
                            if (resp.getCode() == 200) {
                                JSONObject body = resp.getJson().optJSONObject("data");
                                // A disableRead value of 1 restricts the book; a missing field
                                // reads as 0. setAlpha also uses this flag for the two button
                                // backgrounds.
                                mDisableRead = body.optInt("disableRead", 0) == 1;
                                mCheckDisableBookId = mBookItem.QDBookId;

                                // Back on the main thread, download and listening are dimmed to
                                // 30% and disabled while restricted, and restored otherwise.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mDownloadLayout.setAlpha(mDisableRead ? 0.3f : 1f);
                                        mDownloadLayout.setEnabled(!mDisableRead);
                                        mAudioLayout.setAlpha(mDisableRead ? 0.3f : 1f);
                                        mAudioLayout.setEnabled(!mDisableRead);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            ThreadPool.getInstance(0).submit(r);
        }
    }

    private void changeBookCoverTag(final boolean isEnable){
        // Posted through the view, so it is safe from any thread. The tag shows only when the
        // coupon is enabled.
        mBookTag.post(new Runnable() {
            @Override
            public void run() {
                mBookTag.setVisibility(isEnable ? VISIBLE : GONE);
            }
        });
    }

    public boolean hasBookMark() {
        return mHasBookMark;
    }

    /**
     * Shows the offline toast and returns true so the caller stops. A null book never counts as
     * offline.
     */
    private boolean checkOffline(){
        if(mBookItem!=null && mBookItem.isOffline()){
            QDToast.showAtCenter(mActivity.getApplicationContext(), R.string.book_offline_toast, 0);
            return true;
        }
        return false;
    }

    private boolean checkDisableYouth(){
        // True only when teenager mode is on and this book is disabled for young readers. A toast
        // tells the user, and the caller stops.
        if(mBookItem!=null && TeenagerManager.getInstance().isOpenTeenagerMode()&& QDChapterManager.getInstance(mBookItem.QDBookId).isDisableReadForYouth()){
            QDToast.showAtCenter(mActivity.getApplicationContext(), R.string.disable_read_youth, 0);
            return true;
        }
        return false;
    }

    /**
     * Set by the owner of the more popup. While it is true, hide returns without doing anything.
     */
    public void setIsMorePopWindowShowing(boolean isMorePopWindowShowing) {
        mIsMorePopWindowShowing = isMorePopWindowShowing;
    }

    public ViewGroup getLayoutRoot(){
        return mLayoutRoot;
    }
    // 跟随系统模式 修改背景弹窗
    private void showFollowSystemPrompts(Context mContext, DialogInterface.OnClickListener dialogOnClickListener) {
        if (mContext == null) {
            return;
        }
        // No dialog is built for a finishing activity. The dialog is not cancelable, so the user
        // must pick a button, and the listener sees BUTTON_POSITIVE only for the confirm button.
        if (mContext != null && mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }

        BaseDialog dialog = new BaseDialog(mContext).setTitle("切换阅读背景")
                .setDesc("默认随手机系统变化，手动切换后将不随系统，可在【我的-设置】页面重新打开")
                .setNegative("取消")
                .setPositive("确认切换");
        dialog.setOnClickListener(dialogOnClickListener);
        dialog.show();
        dialog.setCancelable(false);
    }
}
