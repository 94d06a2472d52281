/*
 * Shows the comments and emotion reactions on one paragraph as seven lists: page 0 holds text
 * comments and pages 1 to 6 the users who picked each of six emotions. onCreate reads the
 * paragraph from the Intent, builds the pages, starts every list's first load and fetches the
 * user's profile and emotion counts on a pool thread, posting results to the main thread.
 * Scrolling any list slides the shared tab header and the list area's top margin; pulling down
 * closes the screen. Sending a comment checks network, login and phone binding in turn, resuming
 * through LoginEvent and onResume, and onDestroy reports the final emotion choice.
 */
package com.belveren.paragraph;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.allinterface.EmotionInterface;
import com.jaltelio.QDReader.component.api.ParagraphCommentApi;
import com.jaltelio.QDReader.component.api.ReadingTimeReportUrl;
import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.ParaCommentUserEmotionItem;
import com.jaltelio.QDReader.component.entity.ParagraphCommentItem;
import com.jaltelio.QDReader.component.events.EmotionClickedEvent;
import com.jaltelio.QDReader.component.events.EmotionEvent;
import com.jaltelio.QDReader.component.events.LikeEmotionEvent;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.util.ReadTimeDataReportUtil;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.traceroute.QDNetUtil;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.imageloader.GlideApp;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.gsonobject.Emotion;
import com.jaltelio.QDReader.readerengine.gsonobject.EmotionList;
import com.jaltelio.QDReader.readerengine.gsonobject.ServerResponse;
import com.jaltelio.QDReader.readerengine.gsonobject.UserInfo;
import com.jaltelio.QDReader.readerengine.openGL.GLHelper;
import com.jaltelio.QDReader.readerengine.openGL.ScatterGLRender;
import com.jaltelio.QDReader.readerengine.view.QDChapterCommentCreatePopView;
import com.daltetix.R;
import com.daltetix.pages.paragraph.CommentRefreshHeader;
import com.daltetix.adapter.QDViewpagerAdapter;
import com.daltetix.base.BaseActivity;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.dialog.CenterDialog;
import com.daltetix.dialog.CommentDialog;
import com.daltetix.dialog.SingleButtonCenterDialog;
import com.daltetix.login.LoginEvent;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.util.Navigator;
import com.belveren.dialog.MoodDialogFragment;
import com.belveren.user.BindPhoneDelegate;
import com.belveren.util.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;
import com.ixlefen.readtimestatisticssdk.ReadTimeSDK;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class CommentListActivity extends BaseActivity implements CommentLoader.LoadListener, UserEmotionListLoader.LoadListener, View.OnClickListener,
        OnRefreshListener, OnLoadMoreListener, CommentDialog.CommentListener, CommentAdapter.CommentOperationListener, UserEmotionListAdapter.CommentOperationListener, EmotionInterface {
    /**
     * Named forms of the header states 0, 1 and 2 that mIndicatorType holds; the code itself
     * stores the literal values.
     */
    public static final int ALL_HIDE = 1;
    public static final int ALL_SHOW = 0;
    public static final int MOVING = 2;
    /**
     * Intent extra keys read once in initParamWithIntent; a missing extra falls back to 0, false,
     * null or, for the book type, 1.
     */
    public static final String EXTRA_BOOK_NAME = "e_b_n";
    public static final String EXTRA_BOOK_ID = "e_b_i";
    public static final String EXTRA_BOOK_TYPE = "e_b_t";
    public static final String EXTRA_CHAPTER_ID = "e_c_i";
    public static final String EXTRA_PARAGRAPH_ID = "e_p_i";
    public static final String EXTRA_PARAGRAPH_CONTENT = "e_p_c";
    public static final String EXTRA_TOTAL_COUNT = "e_t_c";
    public static final String EXTRA_HAS_SELF = "e_h_s";
    public static final String EXTRA_EMOTION_AB_TEST = "e_e_ab_t";
    private static final String TAG = CommentListActivity.class.getSimpleName();
    public static final String EXTRA_IS_HOT = "is_hot";
    private MagicIndicator mMagicIndicator;

    private String mBookName;
    private long mBookId;
    private int mBookType;
    private long mChapterId;
    private int mParagraphId;
    private String mParagraphContent;
    /**
     * Comment count passed in by the caller; mTotalCount starts from it and then follows server
     * loads, new comments and deletions.
     */
    private int mOriginalCount;
    /**
     * Passed to CommentDialog as a boolean, true only when the extra was exactly 1.
     */
    private int mHasSelf;
    private ViewPager mViewPager;
    /**
     * Hot mode switches to the taller header, tinted tab titles, the recolored bottom bar and the
     * hot banner.
     */
    private boolean isHot = false;
    private View mHeaderView;
    /**
     * Surface and renderer of the scatter effect started by emotion event 3; the renderer stays
     * set until the delayed removal in handleEmotionEvent clears it.
     */
    private GLSurfaceView mScatterGLSurfaceView;
    private ScatterGLRender mScatterGLRender;
    /**
     * Built lazily in onResume once the chapter is known, then started and stopped with each
     * resume and pause.
     */
    private ReadTimeSDK mReadTimeSDK;

    private RecyclerView mRecyclerView;
    private CommentAdapter mAdapter;
    private CommentLoader mDataLoader;
    /**
     * Seven pages indexed by tab: 0 is the comment list, 1 to 6 are emotion lists. Adapters and
     * loaders have only six slots, so tab i uses index i - 1 in them.
     */
    private RecyclerView[] mMoodRecyclerViews = new RecyclerView[7];
    private UserEmotionListAdapter[] mMoodAdapters = new UserEmotionListAdapter[6];
    private UserEmotionListLoader[] mMoodDataLoaders = new UserEmotionListLoader[6];
    /**
     * Per tab, true once that tab's loader reported its last page; it decides whether load-more is
     * enabled when the tab is shown.
     */
    private boolean[] mMoodListAtEnd = new boolean[7];
    private QDViewpagerAdapter mViewPagerAdapter;
    private ArrayList<View> mViewList = new ArrayList<>();
    /**
     * Reply target for the next comment dialog; zero and null mean a plain comment, and
     * showCommentDialog clears them after each use.
     */
    private long mReplyUserId = 0;
    private long mReplyCommentId = 0;
    /**
     * Set when sending forced a login, so the LoginEvent handler knows to continue to the comment
     * dialog.
     */
    private boolean openCommentDialog = false;
    private BindPhoneDelegate mBindPhoneDelegate = new BindPhoneDelegate();
    /**
     * Caches a positive bind check so later sends skip the network call; nothing in this class
     * resets it.
     */
    private boolean isBindPhone = false;
    /**
     * Created while the activity is constructed on the main thread, so posted and delayed work
     * runs there.
     */
    private Handler mHandler = new Handler();
    private RelativeLayout mRlEmotion;
    /**
     * Bottom emotion strip: six slots in the same order as emotion tabs 1 to 6 and emotion
     * positions 0 to 5.
     */
    private LinearLayout[] mLLEmotionContentView = new LinearLayout[6];
    private ImageView[] mIvEmotionContentView = new ImageView[6];
    private TextView[] mTvEmotionContentView = new TextView[6];
    private MoodTabView[] mMoodTabViews = new MoodTabView[7];
    private Handler mMainHandler;
    /**
     * Six placeholder Emotion objects with ids 1 to 6 until parseEmotionList replaces the list
     * with the server's.
     */
    private ArrayList<Emotion> mEmotionLists = new ArrayList<>();
    private boolean mIsLongClick4 = false;
    private boolean mIsLongClick2 = false;
    /**
     * Emotion positions are 0 to 5. mNowPos is the user's current choice, -1 when none is known
     * and -2 after the user removes a choice; mOriginNowPos is the choice the screen started with,
     * or the one last carried by a click event.
     */
    private int mOriginNowPos = -1;
    private int mNowPos = -1;
    private int mTotalCount;
    /**
     * True while the user has a chosen emotion; together with mNowPos it becomes emotion id
     * mNowPos + 1 in reports.
     */
    private boolean mClickLike = false;
    private LinearLayout mBottomMoodLayout;
    private static final float FIREWORK_POS_Y = -0.65f;
    private static final float FLOWER_POS_Y = -0.65f;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Header height in pixels; it is also the farthest the header can slide up and the list area's
     * top margin while the header is fully shown.
     */
    private int mHeaderHight;
    private long mDownTime = -1;
    private UserInfo mUserInfo;
    private int mTouchPos = 0;
    private int mTouchRecordPos = -1;
    private String mReplyUserName;
    private int mFastClickCounts = 0;
    /**
     * Passed through unchanged to the comment dialog and the statistics calls.
     */
    private int mEmotionABTestType = 0;


    /**
     * True when no scatter effect is running; handlerEmotionEvent starts a new one only then.
     */
    private boolean mIsOpenGlFinished = true;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setFullScreen(this);
        setContentView(R.layout.activity_comment_list);
        initParamWithIntent();
        initView();
        initData();
        BusProvider.getInstance().register(this);
        getUserInfo(mBookId);
        parseEmotionList(mBookId, mChapterId, mParagraphId);
        loadHotUi();

    }

    /**
     * Copies the launch extras into fields; without an Intent they all keep their defaults. The
     * header height is picked here because the indicator, the refresh margin and the header
     * sliding all derive from it.
     */
    private void initParamWithIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        mBookName = intent.getStringExtra(EXTRA_BOOK_NAME);
        mBookId = intent.getLongExtra(EXTRA_BOOK_ID, 0);
        mBookType = intent.getIntExtra(EXTRA_BOOK_TYPE, 1);
        mChapterId = intent.getLongExtra(EXTRA_CHAPTER_ID, 0);
        mParagraphId = intent.getIntExtra(EXTRA_PARAGRAPH_ID, 0);
        mParagraphContent = intent.getStringExtra(EXTRA_PARAGRAPH_CONTENT);
        mOriginalCount = intent.getIntExtra(EXTRA_TOTAL_COUNT, 0);
        mHasSelf = intent.getIntExtra(EXTRA_HAS_SELF, 0);
        mEmotionABTestType = intent.getIntExtra(EXTRA_EMOTION_AB_TEST, 0);
        isHot = intent.getBooleanExtra(EXTRA_IS_HOT, false);
        mTotalCount = mOriginalCount;
        mHeaderHight = getResources().getDimensionPixelSize(isHot? R.dimen.xlength_90:R.dimen.xlength_54);

    }

    /**
     * Looks up the fixed views, tags each emotion slot with its index 0 to 5, starts every slot's
     * animated image and seeds mEmotionLists, then builds the pages and configures the refresh
     * layout. The image and text arrays must be filled before getWebpAnim, which writes into them.
     */
    private void initView() {
        mViewPager =  findViewById(R.id.viewpagerContainer);
        mRlEmotion = (RelativeLayout) findViewById(R.id.rl_emotion);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        mBottomMoodLayout = findViewById(R.id.bottomMoodLayout);
        mHeaderView = findViewById(R.id.header_view);
        mLLEmotionContentView[0] = (LinearLayout) findViewById(R.id.ll_papapa);
        mLLEmotionContentView[1] = (LinearLayout) findViewById(R.id.ll_hahaha);
        mLLEmotionContentView[2] = (LinearLayout) findViewById(R.id.ll_tianzizi);
        mLLEmotionContentView[3] = (LinearLayout) findViewById(R.id.ll_yingyingying);
        mLLEmotionContentView[4] = (LinearLayout) findViewById(R.id.ll_jingle);
        mLLEmotionContentView[5] = (LinearLayout) findViewById(R.id.ll_fangle);
        for (int i = 0; i < 6; i++) {
            mLLEmotionContentView[i].setTag(i);
        }
        findViewById(R.id.bottom_close).setOnClickListener(this);
        findViewById(R.id.bottomCloseLayout).setOnClickListener(this);
        findViewById(R.id.bottomPlLayout).setOnClickListener(this);
        findViewById(R.id.bottomMoodLayout).setOnClickListener(this);
        mIvEmotionContentView[0] = (ImageView) findViewById(R.id.iv_papapa);
        mIvEmotionContentView[1] = (ImageView) findViewById(R.id.iv_hahaha);
        mIvEmotionContentView[2] = (ImageView) findViewById(R.id.iv_tianzizi);
        mIvEmotionContentView[3] = (ImageView) findViewById(R.id.iv_yingyingying);
        mIvEmotionContentView[4] = (ImageView) findViewById(R.id.iv_jingle);
        mIvEmotionContentView[5] = (ImageView) findViewById(R.id.iv_fangle);
        mTvEmotionContentView[0] = (TextView) findViewById(R.id.tv_papapa);
        mTvEmotionContentView[1] = (TextView) findViewById(R.id.tv_hahaha);
        mTvEmotionContentView[2] = (TextView) findViewById(R.id.tv_tianzizi);
        mTvEmotionContentView[3] = (TextView) findViewById(R.id.tv_yingyingying);
        mTvEmotionContentView[4] = (TextView) findViewById(R.id.tv_jingle);
        mTvEmotionContentView[5] = (TextView) findViewById(R.id.tv_fangle);
        for (int i = 0; i < 6; i++) {
            getWebpAnim(i);
            // Placeholder ids start at 1, so slot i holds emotion i + 1.
            mEmotionLists.add(new Emotion(i + 1));
        }
        initViewPager();
        mRefreshLayout.setOnClickListener(this);
        // Pull-down is enabled only as a close gesture (see onRefresh); the footer drives paging.
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setRefreshHeader(new CommentRefreshHeader(this));
        mRefreshLayout.setRefreshFooter(new SimpleRefreshFooter(this));
        mRefreshLayout.setHeaderHeight(74);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);

    }


    /**
     * Farthest the header may slide up, set to mHeaderHight in initMagicIndicator2.
     */
    private int mIndicatorHeight;

    /**
     * Moves the header by two thirds of a list's scroll delta, clamped between fully shown (y 0)
     * and fully hidden (y -mIndicatorHeight), and moves the list area's margin to match. Example
     * with mIndicatorHeight 150: header at 0 and dy 30 give y -19.98 and state 2, so the margin
     * becomes 150 + (int) -19.98 = 131. Scrolling on past -150 pins y at -150 with state 1.
     */
    private void magicIndicatorOffSet(int dy) {
        // Already at a limit and moving further toward it, so nothing changes and no layout pass
        // is spent.
        if (mIndicatorType == 0 && dy < 0) {
            return;
        }
        if (mIndicatorType == 1 && dy > 0) {
            return;
        }

        yy = mHeaderView.getY() - dy * 0.666f;
        if (yy >= 0) {
            mIndicatorType = 0;
            yy = 0;
        } else if (yy <= -1 * mIndicatorHeight) {
            mIndicatorType = 1;
            yy = -1 * mIndicatorHeight;
        } else {
            mIndicatorType = 2;
        }
        mHeaderView.setY(yy);
        setRefreshViewMargin(yy);
    }

    /**
     * Returns the header to fully shown. Callers include bus and dialog callbacks that may run off
     * the main thread, so the view work is posted with runOnUiThread when needed.
     */
    private void resetMagicIndicatorOffSetInMainThread(){
        if(Thread.currentThread() != Looper.getMainLooper().getThread()) {
            runOnUiThread(() -> {
                mIndicatorType = 0;
                yy = 0;
                mHeaderView.setY(yy);
                setRefreshViewMargin(yy);
            });
        } else {
            mIndicatorType = 0;
            yy = 0;
            mHeaderView.setY(yy);
            setRefreshViewMargin(yy);
        }
    }

    /**
     * Keeps the list area directly below the header by setting its top margin to header height
     * plus the header's non-positive offset. The last value is cached in oldrefreshViewMargin,
     * which starts at -1 so the first call always applies, to skip a relayout whenever scrolling
     * lands on the same pixel.
     */
    private void setRefreshViewMargin(float yy) {
        int newRefreshTomargin = mHeaderHight + (int) (yy);
        if (oldrefreshViewMargin == newRefreshTomargin) return;
        oldrefreshViewMargin = newRefreshTomargin;
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mRefreshLayout.getLayoutParams();
        marginLayoutParams.setMargins(0, newRefreshTomargin, 0, 0);
        mRefreshLayout.setLayoutParams(marginLayoutParams);
    }

    private int oldrefreshViewMargin = -1;
    /**
     * Shared by all seven pages, so scrolling whichever page is shown moves the one header.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            magicIndicatorOffSet(dy);
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Builds seven RecyclerViews in tab order, page 0 with the comment adapter and pages 1 to 6
     * with emotion adapters stored at i - 1, wraps them in the pager adapter and gives the pager
     * seven titles in the same order.
     */
    private void initViewPager() {
        for (int i = 0; i < 7; i++) {
            mMoodRecyclerViews[i] = new RecyclerView(this);
            mMoodRecyclerViews[i].setLayoutManager(new LinearLayoutManager(this));
            if(i == 0) {
                mAdapter = new CommentAdapter(this, mBookId);
                mAdapter.setHot(isHot);
                mAdapter.setListener(this);
                mMoodRecyclerViews[i].setAdapter(mAdapter);
            } else {
                mMoodAdapters[i-1] = new UserEmotionListAdapter(this, mBookId);
                mMoodAdapters[i-1].setHot(isHot);
                mMoodAdapters[i-1].setListener(this);
                mMoodRecyclerViews[i].setAdapter(mMoodAdapters[i-1]);
            }
            mMoodRecyclerViews[i].setOnClickListener(this);
            mMoodRecyclerViews[i].setOnScrollListener(onScrollListener);
            // getItemAnimator can return null, which would throw here; the catch keeps setup
            // going. A zero change duration makes in-place item updates appear without the default
            // cross-fade.
            try {
                mMoodRecyclerViews[i].getItemAnimator().setChangeDuration(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mViewList.add(mMoodRecyclerViews[i]);
        }
        if (mViewPagerAdapter == null) {
            mViewPagerAdapter = new QDViewpagerAdapter(mViewList);
        }

        mTitleList = new ArrayList<>();
        mTitleList.add(getResources().getString(R.string.mood_pinglun));
        mTitleList.add(getResources().getString(R.string.mood_papapa));
        mTitleList.add(getResources().getString(R.string.mood_hahaha));
        mTitleList.add(getResources().getString(R.string.mood_sweet));
        mTitleList.add(getResources().getString(R.string.mood_yyy));
        mTitleList.add(getResources().getString(R.string.mood_surprise));
        mTitleList.add(getResources().getString(R.string.mood_flurry));
        mViewPagerAdapter.setPageTitles(mTitleList);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setCurrentItem(0);
        // Any page switch shows the header fully again, so each page starts with the whole header
        // visible.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                resetMagicIndicatorOffSetInMainThread();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        initMagicIndicator2();
    }

    /**
     * Tab titles; the navigator adapter below can be asked for its count before this list exists,
     * hence its null check.
     */
    ArrayList<String> mTitleList;
    /**
     * Binds the tab strip to the pager so swipes move the indicator and tab taps move the pager.
     * It runs after mTitleList is filled because the navigator takes its tab count from that list.
     */
    private void initMagicIndicator2() {
        mMagicIndicator = findViewById(R.id.magic_indicator);
        mIndicatorHeight = mHeaderHight;
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(commonNavigatorAdapter);
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    /**
     * Supplies one MoodTabView per title and a fixed-size rounded line indicator, with the comment
     * tab wider than the emotion tabs.
     */
    CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {
        @Override
        public int getCount() {
            return mTitleList == null ? 0 : mTitleList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, int index) {
            // In hot mode titles get the day or night text color from the reader setting;
            // otherwise 0 is passed to MoodTabView.
            int color;
            if(isHot) {
                boolean isNightMode = (QDReaderUserSetting.getInstance().getSettingIsNight() == 1);
                color = isNightMode ? getResources().getColor(R.color.color_text10_night)
                        : getResources().getColor(R.color.color_text1);
            } else {
                color = 0;
            }
            MoodTabView moodTabView = new MoodTabView(context, index, color);
            moodTabView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Load-more follows the tapped tab's end flag, since one footer serves all
                    // pages.
                    mViewPager.setCurrentItem(index);
                    mRefreshLayout.setEnableLoadMore(!mMoodListAtEnd[index]);
                    TogetherStatistic.statisticParagraphCommentlistTopEmojiTabClick(mBookId, index);
                }
            });
            // Kept so counts can be written to a tab later; indices 0 to 6 match the pages.
            if (index < 7) {
                mMoodTabViews[index] = moodTabView;
            }
            return moodTabView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setLineWidth(UIUtil.dip2px(context, 16));
            indicator.setLineHeight(UIUtil.dip2px(context, 3));
            indicator.setColors(getResources().getColor(R.color.color_ff6188));
            indicator.setRoundRadius(UIUtil.dip2px(context, 1.5));
            return indicator;
        }

        @Override
        public float getTitleWeight(Context context, int index) {
            // With adjust mode on, widths split by weight: the comment tab gets 1.4 / 7.4 of the
            // strip and each emotion tab 1 / 7.4.
            if(index == 0) {
                return 1.4f;
            } else {
                return 1;
            }
        }
    };

    /**
     * Shows and colors the hot banner and bottom bar only in hot mode, using semi-transparent
     * night colors or opaque day colors chosen from the reader's night setting. The info button's
     * listener is attached in both modes.
     */
    private void loadHotUi() {
        View linearLayout = findViewById(R.id.lin_hot);
        if(isHot) {
            linearLayout.setVisibility(View.VISIBLE);
            boolean isNightMode = (QDReaderUserSetting.getInstance().getSettingIsNight() == 1);
            ImageView imgBottom1 = findViewById(R.id.icon_bottom_commit);
            ImageView imgBottom2 = findViewById(R.id.icon_bottom_mood);
            ImageView imgBottom3 = findViewById(R.id.img_bottom_cancel);
            imgBottom1.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.icon_hot_commit_bottom1));
            imgBottom2.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.icon_hot_commit_bottom2));
            imgBottom3.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.icon_hot_commit_bottom_cancel));
            if (isNightMode) {
                findViewById(R.id.lin_hot).setBackgroundColor(Color.parseColor("#cc4a4a4a"));
                findViewById(R.id.magic_indicator).setBackgroundColor(Color.parseColor("#cc4a4a4a"));
                findViewById(R.id.bottom_menu).setBackgroundColor(Color.parseColor("#cc4a4a4a"));
                ((TextView)findViewById(R.id.tx_bottom_commit)).setTextColor(Color.parseColor("#80FF6188"));
                imgBottom1.setAlpha(0.5f);
                ((TextView)findViewById(R.id.tx_bottom_mood)).setTextColor(Color.parseColor("#80FF6188"));
                imgBottom2.setAlpha(0.5f);
                imgBottom3.setAlpha(0.5f);
                findViewById(R.id.line_bottom1).setBackgroundColor(Color.parseColor("#80FF98C2"));
                findViewById(R.id.line_bottom2).setBackgroundColor(Color.parseColor("#80FF98C2"));
            } else {
                findViewById(R.id.lin_hot).setBackgroundColor(Color.parseColor("#f0FFFFFF"));
                findViewById(R.id.root).setBackgroundColor(Color.parseColor("#80FF6188"));
                findViewById(R.id.magic_indicator).setBackgroundColor(Color.parseColor("#f0FFFFFF"));
                findViewById(R.id.bottom_menu).setBackgroundColor(Color.parseColor("#f0FFFFFF"));

                imgBottom1.setAlpha(1f);
                ((TextView)findViewById(R.id.tx_bottom_commit)).setTextColor(Color.parseColor("#FF6188"));
                imgBottom2.setAlpha(1f);
                ((TextView)findViewById(R.id.tx_bottom_mood)).setTextColor(Color.parseColor("#FF6188"));
                imgBottom3.setAlpha(1f);
                findViewById(R.id.line_bottom1).setBackgroundColor(Color.parseColor("#FF98C2"));
                findViewById(R.id.line_bottom2).setBackgroundColor(Color.parseColor("#FF98C2"));
            }

        } else {
            linearLayout.setVisibility(View.GONE);
        }
        findViewById(R.id.icon_hot).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                final SingleButtonCenterDialog dialog = new SingleButtonCenterDialog(CommentListActivity.this);
                dialog.setTitle(getString(R.string.hot_dialog_title));
                dialog.setDesc(getString(R.string.hot_dialog_desc));
                dialog.setPositive(getString(R.string.hot_dialog_btn));
                dialog.show();
            }
        });

    }


    /**
     * Creates one loader per tab and starts every tab's first page at once, so hidden pages
     * already have data when the user switches. Loader i - 1 asks for emotion type i, and its
     * results return through the emotion onLoadSuccess with that type.
     */
    private void initData() {
        for (int i = 0; i < 7; i++) {
            if (i == 0) {
                mDataLoader = new CommentLoader(mBookId, mChapterId, mParagraphId);
                mDataLoader.setListener(this);
                mDataLoader.loadComment();
            } else {
                mMoodDataLoaders[i - 1] = new UserEmotionListLoader(mBookId, mChapterId, mParagraphId, i);
                mMoodDataLoaders[i - 1].setListener(this);
                mMoodDataLoaders[i - 1].loadComment();
            }

        }
    }

    /**
     * First page replaces the list and scrolls to the top; later pages append. The end flag is
     * stored before the adapter call so the adapter and footer see the same value.
     */
    @Override
    public void onLoadSuccess(int page, List<ParagraphCommentItem> data, boolean lastPage, boolean showHeader, boolean showFooter, int totalCount) {
        mTotalCount = totalCount;
        mMoodListAtEnd[0] = lastPage;
        if (page == 1) {
            mAdapter.setData(data, mMoodListAtEnd[0], showHeader);
            mMoodRecyclerViews[0].scrollToPosition(0);
        } else {
            mAdapter.addData(data, mMoodListAtEnd[0], showHeader);
        }
        // The footer is enabled from the comment tab's end flag, and finishLoadMore stops its
        // spinner either way.
        mRefreshLayout.setEnableLoadMore(!mMoodListAtEnd[0]);
        mRefreshLayout.finishLoadMore();
    }

    /**
     * Maps the emotion type to its page: type 3 lands in adapter 2 and tab 3. Types of 0 or less
     * are ignored. Load-more follows the page shown now, because loads for hidden pages can finish
     * while another page is visible.
     */
    @Override
    public void onLoadSuccess(long emotionType, int page, List<ParaCommentUserEmotionItem> data, boolean lastPage, int totalCount) {
        if (emotionType > 0) {
            int emotionTypeAdapterIndex = Long.valueOf(emotionType).intValue() - 1;
            int emotionTypeIndex = Long.valueOf(emotionType).intValue();
            mMoodListAtEnd[emotionTypeIndex] = lastPage;
            if (page == 1) {
                mMoodAdapters[emotionTypeAdapterIndex].setData(data, mMoodListAtEnd[emotionTypeIndex]);
                mMoodRecyclerViews[emotionTypeIndex].scrollToPosition(0);
            } else {
                mMoodAdapters[emotionTypeAdapterIndex].addData(data, mMoodListAtEnd[emotionTypeIndex]);
            }
            mRefreshLayout.setEnableLoadMore(!mMoodListAtEnd[mViewPager.getCurrentItem()]);
            mRefreshLayout.finishLoadMore();
        }
    }

    /**
     * Stopping the footer here keeps it from spinning after a failed page.
     */
    @Override
    public void onLoadError(String msg) {
        QDToast.showAtCenter(this, msg, Toast.LENGTH_LONG);
        mRefreshLayout.finishLoadMore();
    }

    /**
     * A phone binding started from the comment flow and reported successful opens the comment
     * dialog on return; the delegate stops listening either way.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mBindPhoneDelegate.consumeBindPhoneSucc()) {
            showCommentDialog();
        }
        mBindPhoneDelegate.unListen();

        // The time recorder is created once. If the chapter is not found by the chapter manager,
        // this resume records nothing and the next resume tries again. The page limit is 5 * 60000
        // ms, five minutes.
        if (mReadTimeSDK == null) {
            long bookId = mBookId;
            QDChapterManager mQDChapterManager = QDChapterManager.getInstance(bookId, true);
            ChapterItem chapterItem = mQDChapterManager.getChapterByChapterId(mChapterId);
            if (chapterItem == null) {
                return;
            }
            mReadTimeSDK = new ReadTimeSDK.Builder()
                    .userID(QDUserManager.getInstance().getQDUserId())
                    .pageMaxTime(5 * 60000)
                    .bookID(bookId)
                    .bookName(mBookName)
                    .bookType(5)
                    .chapterID(mChapterId)
                    .chapterVIP(chapterItem.IsVip)
                    .build();
            mReadTimeSDK.startRecord();
        }
    }

    /**
     * Reports the final emotion state on close: the reader gets event 166 only while an emotion is
     * chosen (mNowPos 0 to 5), the server gets emotion value mNowPos + 1 with a like flag on a
     * pool thread, and statistics record either a cancelled original emotion or the closing
     * choice.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNowPos > -1) {
            refreshReaderEngineParagraphCount(mBookId, mChapterId, mParagraphId, mTotalCount, mClickLike);
        }
        BusProvider.getInstance().unregister(this);
        for (int i = 0; i < 7; i++) {
            mMoodRecyclerViews[i].setAdapter(null);
        }
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                // Runs after onDestroy returns and reads the fields as they are then; -1 means the
                // user's emotion state was never set, so nothing is sent.
                if (mNowPos == -1) {
                    return;
                }
                int isLike = mClickLike ? 1 : 0;
                ParagraphCommentApi.pushLikeEmotion(mBookId, mChapterId, mParagraphId, mParagraphContent, mNowPos + 1, isLike);
            }
        });
        // An emotion the user had on arrival but no longer likes counts as a cancel, and the close
        // is then reported with emotion 0.
        if (mOriginNowPos >= 0 && !mClickLike) {
            TogetherStatistic.statisticCancelMoji(true, mBookId, mChapterId, mParagraphId, mOriginNowPos + 1, mEmotionABTestType);
            TogetherStatistic.statisticCloseparagraphcommentlist(mBookId, mChapterId, mParagraphId, 0, mEmotionABTestType);
        } else {
            TogetherStatistic.statisticCloseparagraphcommentlist(mBookId, mChapterId, mParagraphId, mNowPos+1, mEmotionABTestType);
        }
    }


    /**
     * Closes with the slide-out-to-bottom exit animation and no enter animation for the screen
     * below.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_bottom);
    }

    /**
     * Stops this screen's timer and uploads the pending read time on a pool thread, so time is
     * reported each time the user leaves, not only on close.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mReadTimeSDK != null) {
            mReadTimeSDK.stopRecord();
        }
        reportReadTimeData();
    }

    /**
     * The footer is shared, so the request goes to the loader of the page shown: page 0 to the
     * comment loader, pages 1 to 6 to emotion loader page - 1.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (mViewPager == null) {
            return;
        }
        int position = mViewPager.getCurrentItem();
        if (position == 0) {
            mDataLoader.loadComment();
        }
        if (position > 0 && position < 7) {
            mMoodDataLoaders[position - 1].loadComment();
        }
    }

    /**
     * Pull-down serves as a close gesture: the header is reset and the screen finishes.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshLayout.finishRefresh();
        finish();
    }


    /**
     * Builds the report from the SDK's stored data for the current user and sends it off the main
     * thread.
     */
    private void reportReadTimeData() {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                ReadTimeDataReportUtil.reportReadTimeToService(ReadTimeSDK.getReportData(QDUserManager.getInstance().getQDUserId()),
                        ReadingTimeReportUrl.getReadingTimeReportUrl());
            }
        });
    }

    /**
     * On a successful login (code 1) refreshes the profile used for the user's own emotion items.
     * If the login came from a send attempt, it continues that flow, reloads all seven lists and
     * shows the header again.
     */
    @Subscribe
    public void handleEvent(LoginEvent event) {
        switch (event.code) {
            case 1:
                getUserInfo(mBookId);
                if (openCommentDialog) {
                    openCommentDialog = false;
                    CheckBindPhoneOrShowCommentDialog();
                    mDataLoader.reloadComment();
                    for (int i = 0; i < 6; i++) {
                        mMoodDataLoaders[i].reloadComment();
                    }
                    resetMagicIndicatorOffSetInMainThread();
                    break;
                }
        }
    }

    /**
     * Dispatches the bottom bar: close, write a comment, or pick an emotion. Taps on the refresh
     * layout are consumed with no action.
     */
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.refreshLayout:
                break;
            case R.id.bottomCloseLayout:
                finish();
                break;
            case R.id.bottomPlLayout:
                onSendClick();
                break;
            case R.id.bottomMoodLayout:
                onBottomMoodClick();
                break;
        }
    }

    /**
     * Opens the emotion picker and brings the header fully into view.
     */
    public void onBottomMoodClick() {
        showMoodDialog();
        showHeaderView();
    }

    private void showHeaderView() {
        mIndicatorType = 0;
        yy = 0;
        mHeaderView.setY(yy);
        setRefreshViewMargin(yy);
    }

    /**
     * The picker receives the paragraph through these Bundle keys; the tag registers it with the
     * fragment manager.
     */
    private void showMoodDialog() {
        MoodDialogFragment moodDialog = new MoodDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("arg_mooddialog_bookid", mBookId);
        bundle.putLong("arg_mooddialog_chapterid", mChapterId);
        bundle.putInt("arg_mooddialog_paragraphid", mParagraphId);
        bundle.putString("arg_mooddialog_paragraphcontent", mParagraphContent);
        moodDialog.setArguments(bundle);
        moodDialog.show(getSupportFragmentManager(), "MoodDialogFragment");
    }

    /**
     * Entry point for replies: stores the reply target, then runs the same checks as a plain send;
     * showCommentDialog clears the target once a dialog is built.
     */
    public void onSendClick(long replyCommentId, long replyUserId, String replyUserName) {
        mReplyUserId = replyUserId;
        mReplyCommentId = replyCommentId;
        mReplyUserName = replyUserName;
        onSendClick();
    }

    /**
     * Checks run in order: network, login, phone binding. Without login the user is sent to log
     * in, and the flag makes the LoginEvent handler resume from here.
     */
    private void onSendClick() {
        if (!QDNetUtil.isNetworkConnected(this)) {
            QDToast.showAtCenter(this, R.string.text_network_problem, Toast.LENGTH_SHORT);
            return;
        }
        if (!QDUserManager.getInstance().isLogin()) {
            Navigator.quickLogin(this, 0);
            openCommentDialog = true;
            return;
        }

        CheckBindPhoneOrShowCommentDialog();


    }

    /**
     * Shows the comment dialog at once when a bind was already confirmed. Otherwise it asks the
     * server: only code 0 with isBind false stops the flow and offers binding; a confirmed bind is
     * cached, and any other code or an unsuccessful response still opens the dialog. A request
     * error only shows its message.
     */
    private void CheckBindPhoneOrShowCommentDialog() {

        if (isBindPhone) {
            showCommentDialog();
            return;
        }

        final Context context = this;

        UserApi.getIsUserBindPhone(this, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                if (resp.isSuccess()) {
                    JSONObject json = resp.getJson();
                    int code = json.optInt("code", -1);
                    if (code == 0) {
                        JSONObject data = json.optJSONObject("data");
                        boolean isBind = data.optBoolean("isBind");
                        if (isBind == false) {
                            new CenterDialog(context)
                                    .setTitle(getResources().getString(R.string.binding_phone_tips))
                                    .setNegative(getResources().getString(R.string.quxiao))
                                    .setPositive(getResources().getString(R.string.bind_phone))
                                    .setOnClickListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        @Instrumented
                                        public void onClick(DialogInterface dialog, int which) {
                                            VdsAgent.onClick(this, dialog, which);
                                            // -1 and -2 are DialogInterface.BUTTON_POSITIVE and
                                            // BUTTON_NEGATIVE. The delegate listens while the
                                            // binding page is open and its result is consumed in
                                            // onResume to open the dialog.
                                            if (which == -1) {
                                                //跳转绑定页面
                                                mBindPhoneDelegate.listen();
                                                Navigator.to(context, UserApi.getBindPhoneUrl());
                                            } else if (which == -2) {

                                            }
                                        }
                                    }).show();
                        } else {
                            showCommentDialog();
                            isBindPhone = true;
                        }
                    } else {
                        showCommentDialog();
                    }
                } else {
                    showCommentDialog();
                }
            }

            @Override
            public void onError(QDHttpResp resp) {
                QDToast.showAtCenter(context, resp.getErrorMessage(), Toast.LENGTH_SHORT);
            }
        });


    }

    /**
     * Posted to the UI thread because it is reached from HTTP callbacks and bus events. The reply
     * constructor is used only when both a reply user id and a name are set. The dialog receives
     * emotion value mNowPos + 1, for example 0 while no choice is known. Clearing the reply fields
     * afterwards keeps the next plain send from becoming a reply.
     */
    private void showCommentDialog() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommentDialog commentDialog = null;
                if (mReplyUserId > 0 && mReplyUserName != null) {
                    commentDialog = new CommentDialog(CommentListActivity.this, mReplyUserName);
                }else{
                    commentDialog = new CommentDialog(CommentListActivity.this);
                }

                commentDialog.setCommentInfo(mBookId, 1, mChapterId, mParagraphId,
                        mReplyCommentId, mReplyUserId, 2,
                        mParagraphContent, mHasSelf == 1,
                        mTotalCount, mNowPos + 1, mEmotionABTestType);

                commentDialog.setListener(CommentListActivity.this);
                commentDialog.showDialog();
                mReplyUserId = 0;
                mReplyCommentId = 0;
                mReplyUserName = null;
            }
        });

    }

    /**
     * After a new comment: tells the reader the new count, reloads the comment page, shows the
     * header again if that page is visible, and refetches emotion data, which also rewrites tab
     * 0's comment count.
     */
    @Override
    public void onCommentSuccess(long bookId, long chapterId, int paragraphId, int totalCount, boolean clickLike, int mNowPos) {
        refreshReaderEngineParagraphCount(bookId, chapterId, paragraphId, totalCount, clickLike);
        mTotalCount = totalCount;
        mDataLoader.reloadComment();

        if (null != mViewPager && 0 == mViewPager.getCurrentItem()) {
            resetMagicIndicatorOffSetInMainThread();
        }
        parseEmotionList(mBookId, mChapterId, mParagraphId);
    }

    /**
     * Only the local count drops by one; the reader is asked to refresh the whole chapter through
     * event 167 on the main thread.
     */
    @Override
    public void onCommentDelete() {
        mTotalCount--;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshReaderEngineChapter(mBookId, mChapterId);
            }
        });
    }


    /**
     * Posts reader event 166 with chapter, paragraph, new count, the given like flag and the
     * current emotion id. The last value comes from the fields, not the parameters: with
     * mClickLike true and mNowPos 2 it is 3, otherwise 0. bookId is not sent.
     */
    private void refreshReaderEngineParagraphCount(long bookId, long chapterId, int paragraphId, int totalCount, boolean clickLike) {
        QDReaderEvent event = new QDReaderEvent(166);
        event.setParams(new Object[]{
                chapterId,
                paragraphId,
                totalCount,
                clickLike,
                mClickLike ? mNowPos + 1 : 0
        });
        BusProvider.getInstance().post(event);
    }

    private void refreshReaderEngineChapter(long bookId, long chapterId) {
        QDReaderEvent event = new QDReaderEvent(167);
        event.setParams(new Object[]{
                chapterId
        });
        BusProvider.getInstance().post(event);
    }


    /**
     * Restyles bottom slot pos after emotion data arrives. When the user has a choice, the liked
     * slot is opaque and animated, the others are dimmed to half, and every slot shows its server
     * count. With no choice, the slot is made opaque and all six animations restart, which also
     * restores their default labels.
     */
    private void checkEmotionState(final ArrayList<Emotion> emotions, int pos, boolean clickLike) {
        // The static frame goes in first so a dimmed slot keeps a still image; only the liked slot
        // is switched to the animated one.
        mIvEmotionContentView[pos].setImageResource(QDChapterCommentCreatePopView.sWebpStaticImgId[pos]);
        if (clickLike) {
            if (emotions.get(pos).mIsLike == 1) {
                mTvEmotionContentView[pos].setAlpha(1.0f);
                mIvEmotionContentView[pos].setAlpha(1.0f);
                getWebpAnim(pos);
            } else {
                mTvEmotionContentView[pos].setAlpha(0.5f);
                mIvEmotionContentView[pos].setAlpha(0.5f);
            }
            mTvEmotionContentView[pos].setText(StringUtil.FixWordsPublic(emotions.get(pos).mEmotionCnt));
        } else {
            for (int i = 0; i < 6; i++) {
                mTvEmotionContentView[pos].setAlpha(1.0f);
                mIvEmotionContentView[pos].setAlpha(1.0f);
                getWebpAnim(i);
            }
        }
    }

    /**
     * Loads slot pos's animated image and resets its label to the default text. Glide rejects a
     * destroyed activity; isDestroyed exists only from API 17, so older devices check isFinishing
     * alone.
     */
    private void getWebpAnim(int pos) {
        if (!this.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !this.isDestroyed())) {
            try {
                GlideApp.with(this).load(QDChapterCommentCreatePopView.sWebpPaths[pos]).into(mIvEmotionContentView[pos]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mTvEmotionContentView[pos].setText(QDChapterCommentCreatePopView.sWebpTextId[pos]);
        }
    }

    /**
     * Fetches the user's profile for this book off the main thread. mUserInfo stays null until it
     * arrives or if the call fails; while null, removals of the user's own items are skipped and
     * getParaCommentUserEmotionItem returns null.
     */
    private void getUserInfo(long bookId) {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                QDHttpResp response = ParagraphCommentApi.getUserInfo(bookId);
                if (response == null) {
                    return;
                }
                if (response.isSuccess()) {
                    ServerResponse<UserInfo> userInfo = GsonWrap.buildGson().fromJson(response.getData(), new TypeToken<ServerResponse<UserInfo>>() {
                    }.getType());
                    mUserInfo = userInfo.data;
                }

            }
        });
    }

    /**
     * Fetches per-emotion counts and the user's choice off the main thread and applies them on the
     * main thread. A missing response, a failed one or an empty list leaves the screen unchanged.
     */
    private void parseEmotionList(long bookId, long chapterId, long paragraphId) {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                QDHttpResp response = ParagraphCommentApi.getEmotionList(bookId, chapterId, paragraphId);
                if (response == null) {
                    return;
                }
                if (response.isSuccess()) {
                    ServerResponse<EmotionList> serverResponse = GsonWrap.buildGson().fromJson(response.getData(), new TypeToken<ServerResponse<EmotionList>>() {
                    }.getType());
                    ArrayList<Emotion> emotions = serverResponse.data.mEmotionLists;
                    final int commentCnt = serverResponse.data.commentCnt;
                    if (emotions == null || emotions.size() <= 0) {
                        return;
                    }
                    mEmotionLists = emotions;
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Finds the user's chosen emotion; if several are marked, the last
                            // wins. When none is marked, mClickLike and mNowPos keep their earlier
                            // values.
                            for (int i = 0; i < emotions.size(); i++) {
                                if (emotions.get(i).mIsLike == 1) {
                                    mClickLike = true;
                                    mNowPos = i;
                                    mOriginNowPos = i;
                                }
                            }
                            // Each slot's update is posted as its own message, capturing the like
                            // flag now so every slot sees the same state.
                            for (int i = 0; i < emotions.size(); i++) {
                                boolean isLike = mClickLike;
                                int finalI = i;
                                getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkEmotionState(emotions, finalI, isLike);
                                        checkTopTabNum(emotions, commentCnt);
                                    }
                                });

                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Tab 0 shows the comment count and tabs 1 to 6 the counts of the first six emotions; a
     * shorter list leaves the remaining tabs unchanged.
     */
    private void checkTopTabNum(final ArrayList<Emotion> emotions, int commentCnt) {
        mMoodTabViews[0].setNumTxv(commentCnt);
        for (int k = 0; k < 6; k++) {
            if (k >= emotions.size()) {
                break;
            }
            mMoodTabViews[k + 1].setNumTxv(emotions.get(k).mEmotionCnt);
        }
    }


    /**
     * Lazily creates a main-looper handler so pool threads can post UI work.
     */
    private Handler getMainHandler() {
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        return mMainHandler;
    }

    /**
     * Event code 2 ends the scatter effect: particles stop falling at once, and two seconds later
     * the surface is removed from its parent and a new scatter may start. Without a running
     * renderer the event is ignored.
     */
    @Subscribe
    public void handleEmotionEvent(EmotionEvent event) {
        if(event.getEventCode() == 2) {
            if (mScatterGLRender == null) return;
            mScatterGLRender.setCanFall(false);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mScatterGLSurfaceView == null || mScatterGLSurfaceView.getParent() == null) return;
                    mScatterGLRender = null;
                    mIsOpenGlFinished = true;
                    ((ViewGroup) (mScatterGLSurfaceView.getParent())).removeView(mScatterGLSurfaceView);
                    Log.v("Yu", "removeViewSurfaceView1");
                }
            }, 2000);
        }
    }

    /**
     * Handles code 0 only. Names 1 and 2 launch a firework at the touch point on a fresh surface
     * that is removed after one second; name 3 starts the scatter effect unless one is already
     * running.
     */
    @Override
    public void handlerEmotionEvent(EmotionEvent event) {
        if (event.getEventCode() != 0) {
            return;
        }

        if (event.getEventName() == 1 || event.getEventName() == 2) {
            final GLSurfaceView glSurfaceView = new GLSurfaceView(this);
            int heigh = CommonUtil.getScreenHeightInPixels(this);
            int width = CommonUtil.getScreenWidthInPixels(this);
            // Touch coordinates become centered values: x spans -0.5 to 0.5 and y spans -1 at the
            // bottom to 1 at the top. With width 1080 and x 810, scaleX = (810 - 540) / 540 * 0.5
            // = 0.25; with height 2000 and y 500, scaleY = (1000 - 500) / 1000 = 0.5. The halvings
            // are integer divisions.
            float shootPlaceX = event.getLocalX();
            float scaleX = (shootPlaceX - width / 2) / (width / 2) * 0.5f;
            QDLog.d("粒子scaleX", String.valueOf(scaleX));
            float shootPlaceY = event.getLocalY();
            float scaleY = (heigh / 2 - shootPlaceY) / (heigh / 2);
            QDLog.d("粒子scaleY", String.valueOf(scaleY));
            GLHelper.showFireworksOpenGL(this, glSurfaceView, scaleY, event, scaleX);
            Log.v("Yu1000", "showViewSurface");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (glSurfaceView == null || glSurfaceView.getParent() == null) return;
                    ((ViewGroup) (glSurfaceView.getParent())).removeView(glSurfaceView);
                    Log.v("Yu1000", "removeViewSurfaceView1");
                }
            }, 1000);
        } else if (event.getEventName() == 3) {
            // Two guards against a second scatter: the flag stays cleared until
            // handleEmotionEvent's delayed cleanup, and the previous renderer must already be
            // gone.
            if(mIsOpenGlFinished){
                if(mScatterGLRender != null) return;
                mIsOpenGlFinished = false;
                mScatterGLSurfaceView = new GLSurfaceView(this);
                mScatterGLRender = GLHelper.showScatterOpenGL(this, mScatterGLSurfaceView, event);
            }
        }
    }

    /**
     * Mirrors an emotion tap in the lists and tab counts without reloading, after first taking the
     * state from the event. Tapping the current emotion toggles it: on, the user's item goes to
     * the top of that list and its count rises, and a different original emotion loses the user's
     * item and one count; off, the item and one count are removed. Tapping another emotion moves
     * the item and one count from the old list to the new one.
     */
    @Override
    public void handlerEmotionClickedEvent(EmotionClickedEvent event) {
        if (event.getEventCode() != 0) {
            return;
        }

        mClickLike = event.isClickLike();
        mNowPos = event.getNowPos();
        mOriginNowPos = event.getOriginNowPos();
        int clickPos = event.getPos();
        if (mNowPos == clickPos) {
            mClickLike = !mClickLike;
            if (mClickLike) {
                // Emotion position p maps to adapter p and tab p + 1; positions outside 0 to 5
                // change nothing in the lists.
                if (clickPos >= 0 && clickPos < 6) {
                    mMoodAdapters[clickPos].insertItemAtFirstPosition(getParaCommentUserEmotionItem(clickPos));
                    int currNumInTxv = mMoodTabViews[clickPos + 1].getNumInTxv();
                    mMoodTabViews[clickPos + 1].setNumTxv(currNumInTxv + 1);
                }
                if (mOriginNowPos != clickPos &&
                        mOriginNowPos >= 0 && mOriginNowPos < 6) {
                    if (mUserInfo != null) {
                        mMoodAdapters[mOriginNowPos].removeEmotionItemByMe(mUserInfo.getUserId());
                    }
                    int currNumInTxv = mMoodTabViews[mOriginNowPos + 1].getNumInTxv();
                    // Counts are not decremented below zero.
                    if (currNumInTxv > 0) {
                        mMoodTabViews[mOriginNowPos + 1].setNumTxv(currNumInTxv - 1);
                    }
                }
            } else {
                if (clickPos >= 0 && clickPos < 6) {
                    if (mUserInfo != null) {
                        mMoodAdapters[clickPos].removeEmotionItemByMe(mUserInfo.getUserId());
                    }
                    int currNumInTxv = mMoodTabViews[clickPos + 1].getNumInTxv();
                    if (currNumInTxv > 0) {
                        mMoodTabViews[clickPos + 1].setNumTxv(currNumInTxv - 1);
                    }
                    // -2 marks a choice removed on this screen, unlike -1 for never known:
                    // onDestroy then skips the reader event but its pool task still runs, sending
                    // value -1 with like flag 0.
                    mNowPos = -2;
                }
            }

        } else {
            // Example: with mNowPos 1 and a tap on 3, tab 2 drops from 5 to 4, tab 4 rises from 7
            // to 8, and mNowPos becomes 3.
            mClickLike = true;
            if (mNowPos >= 0 && mNowPos < 6) {
                if (mUserInfo != null) {
                    mMoodAdapters[mNowPos].removeEmotionItemByMe(mUserInfo.getUserId());
                }
                int currNumInTxv = mMoodTabViews[mNowPos+1].getNumInTxv();
                if (currNumInTxv > 0) {
                    mMoodTabViews[mNowPos + 1].setNumTxv(currNumInTxv - 1);
                }
            }
            if (clickPos >= 0 && clickPos < 6) {
                mMoodAdapters[clickPos].insertItemAtFirstPosition(getParaCommentUserEmotionItem(clickPos));
                int currNumInTxv = mMoodTabViews[clickPos + 1].getNumInTxv();
                mMoodTabViews[clickPos + 1].setNumTxv(currNumInTxv+1);
            }
            mNowPos = clickPos;
        }

    }

    /**
     * Builds the user's own entry for emotion position pos, with emotion id pos + 1 (pos 2 gives
     * "3") and the current time as creation time; returns null before the profile has loaded.
     */
    private ParaCommentUserEmotionItem getParaCommentUserEmotionItem(int pos) {
        if (mUserInfo == null) {
            return null;
        }
        ParaCommentUserEmotionItem paraCommentUserEmotionItem = new ParaCommentUserEmotionItem();
        paraCommentUserEmotionItem.setEmotionId(String.valueOf(pos + 1));
        paraCommentUserEmotionItem.setCreateTime(StringUtil.fixMsgTime(System.currentTimeMillis()));
        paraCommentUserEmotionItem.setUserId(mUserInfo.getUserId());
        paraCommentUserEmotionItem.setUserName(mUserInfo.getUserName());
        paraCommentUserEmotionItem.setUserHeadIcon(mUserInfo.getUserHeadIcon());
        paraCommentUserEmotionItem.setMembershipImg(mUserInfo.getMembershipImg());
        paraCommentUserEmotionItem.setMembershipImgRatio(mUserInfo.getMembershipImgRatio());
        paraCommentUserEmotionItem.setPendantUrl(mUserInfo.getPendantUrl());
        paraCommentUserEmotionItem.setFansLevel(mUserInfo.getFansLevel());
        paraCommentUserEmotionItem.setIsAuthor(mUserInfo.getIsAuthor());
        paraCommentUserEmotionItem.setAuthorId(mUserInfo.getAuthorId());
        return paraCommentUserEmotionItem;
    }

    /**
     * Handles code 0 only: the comment adapter updates the user's emotion, and runOnUiThread keeps
     * the redraw on the UI thread whichever thread delivered the event.
     */
    @Override
    public void handlerLikeEmotionEvent(LikeEmotionEvent event) {
        if (event.getEventCode() != 0) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.refreshMyEmotion(event.getEmotionId());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });

        }
    }



    int mIndicatorType = 0;//0完全显示，1完全隐藏， 2移动中
    /**
     * Header's current Y offset, from 0 (shown) down to -mIndicatorHeight (hidden); shared by the
     * sliding, reset and margin code.
     */
    float yy = 0;
}
