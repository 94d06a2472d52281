/*
 * Shows the comments and reader reactions on one paragraph of a chapter, as a seven-page swipeable
 * list with a tab strip. Page 0 holds the comments, loaded by CommentLoaderNew into
 * CommentAdapterNew. Pages 1 to 6 each hold the users who chose one of six reactions, loaded by
 * UserEmotionListLoader into UserEmotionListAdapter. Intent extras fix the book, chapter and
 * paragraph ids before any view or loader is built. Reaction counts and the user's own reaction
 * are fetched on a thread pool and applied on the main thread. Later taps, arriving as events,
 * adjust tab counts, lists and the bottom bar locally; the final choice is pushed and posted to
 * the reader on destroy.
 */
package com.daltetix.pages.paragraph;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.welvitec.framework.utlis.ImageUtils;
import com.jaltelio.QDReader.component.allinterface.EmotionInterface;
import com.jaltelio.QDReader.component.api.ParagraphCommentApi;
import com.jaltelio.QDReader.component.api.ReadingTimeReportUrl;
import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.ParaCommentUserEmotionItem;
import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.events.EmotionClickedEvent;
import com.jaltelio.QDReader.component.events.EmotionEvent;
import com.jaltelio.QDReader.component.events.LikeEmotionEvent;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.report.BookReportManager;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.util.ReadTimeDataReportUtil;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.traceroute.QDNetUtil;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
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
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.http.model.paragraphcomment.ParagraphCommentBean;
import com.daltetix.login.BindPhoneDelegate;
import com.daltetix.login.LoginEvent;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.paragraph.comment.CommentAdapterNew;
import com.daltetix.pages.paragraph.comment.CommentLoaderNew;
import com.daltetix.util.Navigator;
import com.daltetix.util.StatusBarUtil;
import com.daltetix.util.apm.DataRecordUtils;
import com.daltetix.view.support.QDAppCompatImageView;
import com.daltetix.view.support.QDFontTextView;
import com.daltetix.widget.dialog.CenterDialog;
import com.daltetix.widget.dialog.SingleButtonCenterDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;
import com.ixlefen.library.widgets.svgimageview.HxSvgImageView;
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

/**
 * Implements the adapter, dialog, loader and refresh-layout listener interfaces itself, so this
 * one object receives the callbacks from every list page, the comment dialog and the
 * pull-to-refresh container.
 */
public class CommentListActivity extends BaseActivity implements View.OnClickListener, EmotionInterface,
        CommentAdapter.CommentOperationListener, CommentDialog.CommentListener, UserEmotionListAdapter.CommentOperationListener,
        UserEmotionListLoader.LoadListener, OnLoadMoreListener, OnRefreshListener {

    /**
     * Intent extra keys that callers set; initParamWithIntent reads them, using book type 1, 0 and
     * false for any extra that is absent.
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
    public static final String EXTRA_IS_HOT = "is_hot";
    public static final String EXTRA_IS_WHOLE = "is_whole";

    /**
     * States of the sliding header. ALL_SHOW means it sits at y 0, ALL_HIDE means it is moved up
     * by the full mIndicatorHeight, and MOVING means anything in between.
     */
    public static final int ALL_SHOW = 0;
    public static final int ALL_HIDE = 1;
    public static final int MOVING = 2;

    private String mBookName;
    private long mBookId;
    private int mBookType;
    private long mChapterId;
    private int mParagraphId;
    private String mParagraphContent;
    /**
     * Count passed in by the caller; mTotalCount starts from it and is then changed by deletes,
     * new comments and the server's commentCnt.
     */
    private int mOriginalCount;
    private int mTotalCount;
    /**
     * Only the value 1 is treated as true when handed to the comment dialog.
     */
    private int mHasSelf;
    private SmartRefreshLayout mRefreshLayout;

    private CommentLoaderNew mDataLoaderNew;
    private RecyclerView mRecyclerView;
    /**
     * Page 0 is the comment list and pages 1 to 6 are the reaction lists, so the adapter and
     * loader arrays have six slots and are indexed by page minus one.
     */
    private RecyclerView[] mMoodRecyclerViews = new RecyclerView[7];
    private UserEmotionListAdapter[] mMoodAdapters = new UserEmotionListAdapter[6];
    private CommentAdapterNew mAdapterNew;
    private UserEmotionListLoader[] mMoodDataLoaders = new UserEmotionListLoader[6];
    private boolean mIsReply;
    /**
     * Whether each page's list has reached its last page; read when a page is selected to turn the
     * load-more footer on or off.
     */
    private boolean[] mMoodListAtEnd = new boolean[7];

    /**
     * Pages for the ViewPager, in the same order as mTitleList.
     */
    private ArrayList<View> mViewList = new ArrayList<View>();
    private ViewPager mViewPager;
    private QDViewpagerAdapter mViewPagerAdapter;
    ArrayList<String> mTitleList;


    /**
     * Reply target for the next comment dialog; showCommentDialog resets both ids to 0 after using
     * them, so a later plain comment is not sent as a reply.
     */
    private long mReplyUserId = 0;
    private long mReplyCommentId = 0;

    private String mReplyUserName;
    /**
     * Set when sending needed a login first, so that handleEvent resumes the send after a
     * successful login.
     */
    private boolean openCommentDialog = false;


    private BindPhoneDelegate mBindPhoneDelegate = new BindPhoneDelegate();
    /**
     * Once the server reports a bound phone, later sends skip the bind query and open the dialog
     * directly.
     */
    private boolean isBindPhone = false;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity.
     */
    private Handler mHandler = new Handler();
    private RelativeLayout mRlEmotion;
    private LinearLayout[] mLLEmotionContentView = new LinearLayout[6];

    private ImageView mBottomMoodImg;
    private QDFontTextView mBottomMoodTv;


    private ImageView[] mIvEmotionContentView = new ImageView[6];
    private TextView[] mTvEmotionContentView = new TextView[6];

    private MagicIndicator mMagicIndicator;
    /**
     * Filled as the tab strip asks for title views; slot 0 shows the comment count and slots 1 to
     * 6 the reaction counts.
     */
    private MoodTabView[] mMoodTabViews = new MoodTabView[7];
    /**
     * Starts as six placeholder reactions with ids 1 to 6 and is replaced by the server list in
     * parseEmotionList.
     */
    private ArrayList<Emotion> mEmotionLists = new ArrayList<>();

    private static final String TAG = "CommentListActivity";

    private boolean mIsLongClick4 = false;
    private boolean mIsLongClick2 = false;
    /**
     * Index 0 to 5 of the reaction the server reported as the user's own, or -1 if none.
     */
    private int mOriginNowPos = -1;
    /**
     * Index 0 to 5 of the reaction currently chosen in this session, or -1 while none is known;
     * mClickLike says whether that choice is active.
     */
    private int mNowPos = -1;
    private boolean mClickLike = false;
    private int mTouchPos = 0;

    private long mDownTime = -1;
    private int mTouchRecordPos = -1;
    private int mFastClickCounts = 0;
    /**
     * Filled asynchronously by getUserInfo; while it is null, local inserts and removals of the
     * user's own row in the reaction lists are skipped.
     */
    private UserInfo mUserInfo;
    /**
     * Passed through unchanged to the statistics calls and the comment dialog.
     */
    private int mEmotionABTestType = 0;
    private GLSurfaceView mScatterGLSurfaceView;
    /**
     * Renderer of the scatter particle effect; a non-null value together with mIsOpenGlFinished
     * false blocks a second scatter from starting.
     */
    private ScatterGLRender mScatterGLRender;
    private static final float FIREWORK_POS_Y = -0.65f;
    private static final float FLOWER_POS_Y = -0.65f;
    private boolean mIsOpenGlFinished = true;

    private boolean isHot = false;
    private boolean isWhole = false;
    /**
     * Read-time recorder, built on the first resume that finds the chapter, stopped on each pause
     * and restarted on each resume.
     */
    private ReadTimeSDK mReadTimeSDK;
    private int mIsVip = 0;

    /**
     * One listener shared by all seven lists, so scrolling any page slides the same header.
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
     * Starts at ALL_SHOW because the header begins fully visible at y 0.
     */
    int mIndicatorType = ALL_SHOW;
    float headerOffsetY = 0;
    private int mIndicatorHeight;
    private int mHeaderHight;
    private View mHeaderView;
    private int oldrefreshViewMargin = -1;

    /**
     * Moves the header by two thirds of the scroll delta and clamps it between 0 and minus
     * mIndicatorHeight. Example: with the header at 0, a height of 120 and dy 30, the new y is
     * -19.98, so the state becomes MOVING; a dy of 300 gives about -200, clamped to -120 and
     * ALL_HIDE. A shown header scrolled down (dy below 0), or a hidden one scrolled up, returns
     * early as there is nowhere to go. Before the height is measured, mIndicatorHeight is 0 and
     * any upward scroll clamps straight to ALL_HIDE at 0.
     */
    private void magicIndicatorOffSet(int dy) {
        if ((mIndicatorType == ALL_SHOW && dy < 0) || (mIndicatorType == ALL_HIDE && dy > 0)) {
            return;
        }
        headerOffsetY = mHeaderView.getY() - dy * 0.666f;
        if (headerOffsetY >= 0) {
            mIndicatorType = ALL_SHOW;
            headerOffsetY = 0;
        } else if (headerOffsetY <= -1 * mIndicatorHeight) {
            mIndicatorType = ALL_HIDE;
            headerOffsetY = -1 * mIndicatorHeight;
        } else {
            mIndicatorType = MOVING;
        }
        mHeaderView.setY(headerOffsetY);
        setRefreshViewMargin(headerOffsetY);
    }


    //重置 mIndicatorType
    private void resetMagicIndicatorOffSetInMainThread() {
        // View positions must be changed on the main thread, and this is reached from loader
        // callbacks and bus events that may run elsewhere, so off-main calls are posted with
        // runOnUiThread while main-thread calls apply at once.
        if (Thread.currentThread() != getMainLooper().getThread()) {
            runOnUiThread(() -> {
                mIndicatorType = ALL_SHOW;
                headerOffsetY = 0;
                mHeaderView.setY(headerOffsetY);
                setRefreshViewMargin(headerOffsetY);
            });
        } else {
            mIndicatorType = ALL_SHOW;
            headerOffsetY = 0;
            mHeaderView.setY(headerOffsetY);
            setRefreshViewMargin(headerOffsetY);
        }
    }

    private void setRefreshViewMargin(float headerOffsetY) {
    }

    /**
     * The order matters: the intent must be read before initView, whose adapters capture the ids,
     * and before initData, whose loaders capture them too; the bus is registered before the
     * background fetches so their follow-up events are received.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate so the page-load report in initData measures from the very
        // start of creation.
        startNs = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        StatusBarUtil.setFullScreen(this);
        setContentView(R.layout.activity_comment_list);
        initParamWithIntent();
        initView();
        initData();
        // Enables the @Subscribe handlers for login and emotion events; unregistered in onDestroy.
        BusProvider.getInstance().register(this);
        getUserInfo(mBookId);
        // Fetches the reaction counts and the user's own reaction, which fill the tab numbers and
        // the bottom bar.
        parseEmotionList(mBookId, mChapterId, mParagraphId);
        loadHotUi();
        TogetherStatistic.statisticParagraphCommentlist(String.valueOf(mBookId),
                String.valueOf(mChapterId), String.valueOf(mParagraphId));
    }

    /**
     * With no intent every id stays 0 and mTotalCount stays 0.
     */
    private void initParamWithIntent() {
        Intent intent = getIntent();
        if (intent == null)
            return;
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
        isWhole = intent.getBooleanExtra(EXTRA_IS_WHOLE, false);
        // The running count starts equal to the caller's count.
        mTotalCount = mOriginalCount;
    }

    /**
     * Finds the views, wires click handlers, loads the six reaction images, builds the pager and
     * configures the refresh container.
     */
    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpagerContainer);
        mRlEmotion = (RelativeLayout) findViewById(R.id.rl_emotion);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        mBottomMoodLayout = (LinearLayout) findViewById(R.id.bottomMoodLayout);
        mHeaderView = findViewById(R.id.header_view);
        mBottomMoodImg = (ImageView) findViewById(R.id.icon_bottom_mood);
        mBottomMoodTv = (QDFontTextView) findViewById(R.id.tx_bottom_mood);


        // The six reaction views are kept in index order 0 to 5, matching tabs 1 to 6 and emotion
        // ids 1 to 6.
        mLLEmotionContentView[0] = findViewById(R.id.ll_papapa);
        mLLEmotionContentView[1] = findViewById(R.id.ll_hahaha);
        mLLEmotionContentView[2] = findViewById(R.id.ll_tianzizi);
        mLLEmotionContentView[3] = findViewById(R.id.ll_yingyingying);
        mLLEmotionContentView[4] = findViewById(R.id.ll_jingle);
        mLLEmotionContentView[5] = findViewById(R.id.ll_fangle);

        // Each reaction row is tagged with its index so a click can be mapped back to a position.
        for (int i = 0; i < mLLEmotionContentView.length; i++) {
            LinearLayout llEmotion = mLLEmotionContentView[i];
            llEmotion.setTag(i);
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

        // Loads the animated image and default label for each of the six reactions.
        for (int i = 0; i < mTvEmotionContentView.length; i++) {
            getWebpAnim(i);
        }
        // Six placeholders with ids 1 to 6 so the list has an entry for every reaction before the
        // server answers.
        for (int i = 0; i < 6; i++) {
            mEmotionLists.add(new Emotion(i + 1));
        }
        initViewPager();

        mRefreshLayout.setOnClickListener(this);
        // Pull-down is enabled, but onRefresh finishes the activity, so pulling down acts as a
        // close gesture.
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setRefreshHeader(new CommentRefreshHeader(this));
        mRefreshLayout.setRefreshFooter(new SimpleRefreshFooter(this));
        mRefreshLayout.setHeaderHeight(50);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        // Tapping the dimmed area outside the panel closes the page.
        findViewById(R.id.view_dissmiss).setOnClickListener(v -> finish());

        // In hot mode the list container gets an 80dp top margin, making room for the hot banner
        // that loadHotUi shows.
        if (isHot) {
            View containerLayout = findViewById(R.id.rel_SmartRefreshLayout);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
            layoutParams.setMargins(0, DpUtil.dp2px(80), 0, 0);
        }


    }


    /**
     * Builds seven RecyclerViews: page 0 gets CommentAdapterNew with mCommentListCallBack, and
     * page i gets mMoodAdapters[i - 1], with this activity as its listener. Titles are set before
     * initMagicIndicator2 runs, since the tab strip's count is read from mTitleList.
     */
    private void initViewPager() {
        for (int i = 0; i < mMoodRecyclerViews.length; i++) {
            mMoodRecyclerViews[i] = new RecyclerView(this);
            mMoodRecyclerViews[i].setLayoutManager(new LinearLayoutManager(this));
            if (i == 0) {
                mAdapterNew = new CommentAdapterNew(this, mBookId, mChapterId, mParagraphId, mCommentListCallBack);
                mMoodRecyclerViews[i].setAdapter(mAdapterNew);
            } else {
                mMoodAdapters[i - 1] = new UserEmotionListAdapter(this, mBookId);
                mMoodAdapters[i - 1].setHot(isHot);
                mMoodAdapters[i - 1].setListener(this);
                mMoodRecyclerViews[i].setAdapter(mMoodAdapters[i - 1]);
            }
            mMoodRecyclerViews[i].setOnClickListener(this);
            mMoodRecyclerViews[i].setOnScrollListener(onScrollListener);
            // A change duration of 0 stops updated rows from cross-fading; the try block covers a
            // list whose item animator is missing.
            try {
                mMoodRecyclerViews[i].getItemAnimator().setChangeDuration(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mViewList.add(mMoodRecyclerViews[i]);
        }
        // The adapter is created only once, so repeated calls reuse it.
        if (mViewPagerAdapter == null) {
            mViewPagerAdapter = new QDViewpagerAdapter(mViewList);
        }
        // Seven titles in page order: comments first, then the six reactions.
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
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // On a page switch the header returns to fully shown, and the load-more footer follows
            // that page's end flag; finishLoadMore ends any footer animation left from the
            // previous page.
            @Override
            public void onPageSelected(int position) {
                resetMagicIndicatorOffSetInMainThread();
                if (mRefreshLayout != null) {
                    mRefreshLayout.setEnableLoadMore(!mMoodListAtEnd[position]);
                    mRefreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        initMagicIndicator2();
    }


    /**
     * Supplies the tab strip: one MoodTabView per title, a short line indicator in the theme's
     * primary colour, and extra width for the first tab.
     */
    CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {
        @Override
        public int getCount() {
            return mTitleList == null ? 0 : mTitleList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            getResources().getColor(R.color.color2);
            // A night setting of exactly 1 selects the night text colour; any other value uses the
            // day colour.
            boolean settingIsNight = QDReaderUserSetting.getInstance().getSettingIsNight() != 1 ? false : true;
            int textColor = settingIsNight ? getResources().getColor(R.color.color2_night) : getResources().getColor(R.color.color2);
            MoodTabView moodTabView = new MoodTabView(context, index,textColor);
            moodTabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                    // Tapping a tab also applies that page's end flag directly, before the
                    // page-change callback runs.
                    mRefreshLayout.setEnableLoadMore(!mMoodListAtEnd[index]);
                    TogetherStatistic.statisticParagraphCommentlistTopEmojiTabClick(mBookId, index);
                }
            });
            // Keeps the tab view so later count updates can reach it; only indexes 0 to 6 have
            // slots.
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
            // The colour comes from the current theme's primary1 string, parsed as a colour
            // string.
            indicator.setColors(Color.parseColor(ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance().getApplicationContext()).primary1));
            indicator.setRoundRadius(UIUtil.dip2px(context, 1.5));
            return indicator;
        }


        // The comments tab takes weight 1.4 against 1 for each reaction tab, so it is slightly
        // wider in adjust mode.
        @Override
        public float getTitleWeight(Context context, int index) {
            if (index == 0) {
                return 1.4f;
            } else {
                return 1f;
            }
        }
    };


    /**
     * The header height can only be read after layout, so it is taken in a posted task; until then
     * mIndicatorHeight is 0. ViewPagerHelper keeps the indicator in step with swipes.
     */
    private void initMagicIndicator2() {
        mMagicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        mHeaderView.post(() -> {
            mHeaderHight = mHeaderView.getHeight();
            mIndicatorHeight = mHeaderHight;
        });
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(commonNavigatorAdapter);
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    /**
     * Applies theme colours to the header and bottom bar for four cases: day or night, each with
     * or without hot mode. Base colours and a hidden banner are set first, then the branch below
     * overrides them.
     */
    private void loadHotUi() {
        View hotLayout = findViewById(R.id.lin_hot);
        HxSvgImageView ivHot = (HxSvgImageView) findViewById(R.id.icon_hot);

        String colorPrimary1 = ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance().getApplicationContext()).primary1;
        String colorTertiary1 = ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance().getApplicationContext()).tertiary1;
        // The hot icon opens a one-button dialog explaining the hot label.
        ivHot.setOnClickListener(v -> {
            SingleButtonCenterDialog dialog = new SingleButtonCenterDialog(this);
            dialog.setTitle(getString(R.string.hot_dialog_title));
            dialog.setDesc(getString(R.string.hot_dialog_desc));
            dialog.setPositive(getString(R.string.hot_dialog_btn));
            dialog.show();
        });

        View relative = findViewById(R.id.rel_all);
        ImageView iconCommit = (ImageView) findViewById(R.id.icon_bottom_commit);
        ImageView iconMood = (ImageView) findViewById(R.id.icon_bottom_mood);
        HxSvgImageView imgBottom = (HxSvgImageView) findViewById(R.id.img_bottom_cancel);
        TextView txCommit = (TextView) findViewById(R.id.tx_bottom_commit);
        TextView txMood = (TextView) findViewById(R.id.tx_bottom_mood);
        View headerView = findViewById(R.id.header_view);

        // Only a night setting of exactly 1 counts as night mode.
        boolean settingIsNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1 ? true : false;
        HxColorUtlis.updateShapeSolidColor(relative, "#F7F6F7");
        hotLayout.setVisibility(View.GONE);
        headerView.setBackgroundResource(R.drawable.shape_comment_bg);
        if (settingIsNight) {
            HxColorUtlis.updateShapeSolidColor(relative, colorTertiary1);
            txCommit.setBackgroundResource(R.drawable.shape_comment_bottombar_bg_hot_night);
            txCommit.setTextColor(Color.parseColor("#80C6C1C8"));
            txCommit.setAlpha(0.5f);
            iconCommit.setAlpha(0.5f);
            txMood.setTextColor(getResources().getColor(R.color.color2_night));
            imgBottom.setAlpha(0.5f);
            findViewById(R.id.line_bottom2).setBackgroundColor(getResources().getColor(R.color.borderColor1_night));
            HxColorUtlis.updateShapeGradientColor(headerView, GradientDrawable.Orientation.TOP_BOTTOM, "#4D4447", "#4D4447");
            // In night mode, hot only shows the banner and switches the divider and reaction label
            // to the primary colour.
            if (isHot) {
                hotLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.line_bottom2).setBackgroundColor(Color.parseColor(colorPrimary1));
                txMood.setTextColor(Color.parseColor(colorPrimary1));
            }
        } else {
            txCommit.setBackgroundResource(R.drawable.shape_comment_bottombar_bg_hot);
            iconCommit.setAlpha(1f);
            txCommit.setTextColor(Color.parseColor("#C6C1C8"));
            iconMood.setAlpha(1f);
            imgBottom.setAlpha(1f);


            // In day mode, hot also swaps the bottom icons, tints the svg images and uses a
            // pink-to-tertiary gradient header.
            if (isHot) {
                HxColorUtlis.updateShapeSolidColor(relative, colorTertiary1);
                hotLayout.setVisibility(View.VISIBLE);
                iconCommit.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.icon_hot_commit_bottom1));
                iconMood.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.icon_hot_commit_bottom2));
                imgBottom.setSingleColor(colorPrimary1);
                ivHot.setSingleColor(colorPrimary1);
                headerView.setBackgroundResource(R.drawable.shape_comment_bg_hot);
                HxColorUtlis.updateShapeGradientColor(headerView, GradientDrawable.Orientation.TOP_BOTTOM, "#FFD6DF", colorTertiary1);
                txMood.setTextColor(Color.parseColor(colorPrimary1));
                findViewById(R.id.line_bottom2).setBackgroundColor(Color.parseColor(colorPrimary1));
            }
        }
    }

    /**
     * Creates one reaction loader per emotion id 1 to 6, stored at index id minus one, and starts
     * the first page of each; then creates and starts the comment loader. The loading dialog is
     * dismissed in either callback of the comment loader.
     */
    private void initData() {
        for (int i = 0; i < 7; i++) {
            if (i != 0) {
                mMoodDataLoaders[i - 1] = new UserEmotionListLoader(mBookId, mChapterId, mParagraphId, i);
                mMoodDataLoaders[i - 1].setListener(this);
                mMoodDataLoaders[i - 1].loadComment();
            }
        }
        mDataLoaderNew = new CommentLoaderNew(mBookId, mChapterId, mParagraphId);
        mDataLoaderNew.loadComment();
        showLoadingDialog();
        mDataLoaderNew.setListener(new CommentLoaderNew.LoadListener() {

            @Override
            public void onLoadSuccess(List<ParagraphCommentBean.CommentItem> data, int total, boolean isEnd, boolean hasNext) {
                dismissLoadingDialog();
                // Reports a successful page load timed from startNs.
                DataRecordUtils.reportPageData(CommentListActivity.this, true, false, startNs);
                // Records whether page 0 has reached its end and turns the footer off when it has.
                mMoodListAtEnd[0] = isEnd;
                mAdapterNew.setData(data, false, hasNext);
                mRefreshLayout.setEnableLoadMore(!mMoodListAtEnd[0]);
                mRefreshLayout.finishLoadMore();

                // After a reload, triggered by login or a new comment, page 0 is scrolled back to
                // the top and the flag is cleared so ordinary paging does not scroll.
                if (mDataLoaderNew.isReload()) {
                    pageUIReset();
                    mDataLoaderNew.setReload(false);
                }

            }

            @Override
            public void onLoadError(int code, String msg) {
                dismissLoadingDialog();
                // Reports a failed page load; the list keeps whatever it already shows.
                DataRecordUtils.reportPageData(CommentListActivity.this, false, false, startNs);
                mRefreshLayout.finishLoadMore();


            }
        });
    }

    /**
     * Callback from the six reaction loaders. Emotion id 1 to 6 maps to adapter index id minus one
     * and page id, so id 3 fills mMoodAdapters[2] and page 3. Type 1 replaces the data and scrolls
     * to the top; any other type appends. Only types above 1 touch the footer. Ids of 0 or below
     * are ignored.
     */
    @Override
    public void onLoadSuccess(long emotionId, int type, List<ParaCommentUserEmotionItem> data, boolean isEnd, int total) {
        if (emotionId > 0) {
            int adapterPosition = Long.valueOf(emotionId).intValue() - 1;//0-5
            int tabPosition = Long.valueOf(emotionId).intValue();//1-6
            mMoodListAtEnd[tabPosition] = isEnd;
            if (type == 1) {
                mMoodAdapters[adapterPosition].setData(data, mMoodListAtEnd[tabPosition]);
                mMoodRecyclerViews[tabPosition].scrollToPosition(0);
            } else {
                mMoodAdapters[adapterPosition].addData(data, mMoodListAtEnd[tabPosition]);
            }
            if (type > 1) {
                mRefreshLayout.setEnableLoadMore(!mMoodListAtEnd[tabPosition]);
                mRefreshLayout.finishLoadMore();
            }
        }
    }

    /**
     * Shows the loader's message and stops the footer so the user can retry.
     */
    @Override
    public void onLoadError(String msg) {
        QDToast.showAtCenter(getApplicationContext(), msg, Toast.LENGTH_LONG);
        mRefreshLayout.finishLoadMore();
    }

    /**
     * If the user returned from a successful phone binding, the pending comment dialog opens now;
     * the delegate stops listening either way.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mBindPhoneDelegate.consumeBindPhoneSucc()) {
            showCommentDialog();
        }
        mBindPhoneDelegate.unListen();

        // The read-time recorder is built once per activity and records again on each later
        // resume. It needs the chapter to be known to QDChapterManager. Without it, nothing is
        // recorded and the unlock info is not requested.
        if (mReadTimeSDK == null) {
            final ChapterItem chapterItem = QDChapterManager.getInstance(mBookId, true).getChapterByChapterId(mChapterId);
            if (chapterItem == null) {
                return;
            }
            // Remembered so later resumes reuse the chapter's VIP flag without looking it up
            // again.
            mIsVip = chapterItem.IsVip;
            // The page time cap is 5 × 60 × 1000 = 300000 ms, and book type 5 is passed as a fixed
            // value.
            mReadTimeSDK = new ReadTimeSDK.Builder().userID(QDUserManager.getInstance().getQDUserId())
                    .pageMaxTime(5 * 60 * 1000)//单位ms
                    .bookID(mBookId)
                    .bookName(mBookName)
                    .bookType(5)
                    .chapterID(mChapterId)
                    .chapterVIP(mIsVip)  //是否VIP
                    .unlockStatus(BookReportManager.UNLOCK_STATUS_DEFAULT)
                    .unlockReason(BookReportManager.UNLOCK_REASON_DEFAULT).build();
            mReadTimeSDK.startRecord();

            //设置阅读时长的上报
            setReadTimeUnlockInfo(mBookId, mChapterId, mIsVip, isWhole);
        } else {
            mReadTimeSDK.startRecord();
            setReadTimeUnlockInfo(mBookId, mChapterId, mIsVip, isWhole);
        }
    }

    /**
     * Asks BookReportManager for the chapter's unlock details and applies them to the recorder.
     * Answers for another chapter are ignored; an unlock status of -1 stops recording, and any
     * other status is handed to flipChapter with the reported chapter, VIP flag and reason.
     */
    private void setReadTimeUnlockInfo(final long bookID, final long chapterId, final int isVip, final boolean isWhole) {
        Logger.d(TAG, "onLoadingFinish: setReadTimeUnlockInfo start!!!");
        BookReportManager.ReadTimeReportCallBack readTimeReportCallBack = new BookReportManager.ReadTimeReportCallBack() {

            @Override
            public void success(long reportChapterId, int reportIsVip, int unlockStatus, long unlockReason) {
                Logger.d(TAG, "onLoadingFinish: setReadTimeUnlockInfo chapterId:" + reportChapterId + ",mChapterId:" + mChapterId);
                if (mReadTimeSDK != null && reportChapterId == mChapterId) {
                    if (unlockStatus == -1) {
                        mReadTimeSDK.stopRecord();
                    } else {
                        mReadTimeSDK.flipChapter(reportChapterId, reportIsVip, unlockStatus, unlockReason);
                    }
                    Logger.d(TAG, "onLoadingFinish: setReadTimeUnlockInfo end!!!");
                }
            }
        };
        BookReportManager.getInstance().setReadTimeUnlockInfo(bookID, chapterId, isVip, isWhole, readTimeReportCallBack);

    }


    /**
     * Runs the closing duties in order. If a reaction index is known, the reader is told the new
     * count; the bus is released and adapters detached; the final choice is pushed on a pool
     * thread; then close statistics are sent.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNowPos > -1) {
            refreshReaderEngineParagraphCount(mBookId, mChapterId, mParagraphId, mTotalCount, mClickLike);
        }
        BusProvider.getInstance().unregister(this);
        // Detaching the adapters lets the lists release their item views.
        for (int i = 0; i < 7; i++) {
            mMoodRecyclerViews[i].setAdapter(null);
        }
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                // Nothing is pushed when no reaction was ever known; otherwise the id is mNowPos +
                // 1 with status 1 for active and 0 for cancelled, so index 2 chosen pushes emotion
                // 3 with status 1.
                if (mNowPos == -1)
                    return;
                int status = mClickLike ? 1 : 0;
                ParagraphCommentApi.pushLikeEmotion(mBookId, mChapterId, mParagraphId, mParagraphContent, mNowPos + 1, status);
            }
        });

        // A reaction that existed at load but is no longer active is reported as cancelled, and
        // the close is logged with reaction 0; otherwise the close carries the current emotion id.
        if (mOriginNowPos >= 0 && mClickLike == false) {
            TogetherStatistic.statisticCancelMoji(true, mBookId, mChapterId, mParagraphId, mOriginNowPos + 1, mEmotionABTestType);
            TogetherStatistic.statisticCloseparagraphcommentlist(mBookId, mChapterId, mParagraphId, 0, mEmotionABTestType);
        } else {
            TogetherStatistic.statisticCloseparagraphcommentlist(mBookId, mChapterId, mParagraphId, mNowPos + 1, mEmotionABTestType);
        }
    }

    /**
     * Every finish path, including the pull-down close, leaves with a slide-out-to-bottom
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_bottom);
    }

    /**
     * Stops the read-time recorder and sends its accumulated data on a pool thread.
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
     * Routes load-more to the current page's loader: page 0 to the comment loader, and pages 1 to
     * 6 to mMoodDataLoaders[page - 1].
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (mViewPager != null) {
            int tabId = mViewPager.getCurrentItem();
            if (tabId == 0) {
                mDataLoaderNew.loadComment();
            }
            if (tabId > 0 && tabId < 7) {
                mMoodDataLoaders[tabId - 1].loadComment();
            }
        }

    }


    /**
     * Pull-down ends the refresh at once and closes the page instead of reloading.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshLayout.finishRefresh();
        finish();
    }

    /**
     * The network report runs on the pool thread; the data is taken from the read-time recorder
     * for the current user.
     */
    private void reportReadTimeData() {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                ReadTimeDataReportUtil.reportReadTimeToService(ReadTimeSDK.getReportData(QDUserManager.getInstance().getQDUserId()), ReadingTimeReportUrl.getReadingTimeReportUrl());
            }
        });
    }

    /**
     * On a successful login (code 1) user info is fetched again. If the login came from a send,
     * the send resumes with the phone check, and every list reloads because the user's own state
     * may differ.
     */
    @Subscribe
    public void handleEvent(LoginEvent event) {
        if (event.code == 1) {
            getUserInfo(mBookId);
            if (openCommentDialog == true) {
                openCommentDialog = false;
                CheckBindPhoneOrShowCommentDialog();
                mDataLoaderNew.reloadComment();
                for (int i = 0; i < 6; i++) {
                    mMoodDataLoaders[i].reloadComment();
                }
                resetMagicIndicatorOffSetInMainThread();
            }
        }
    }


    /**
     * Routes bottom-bar clicks; a click on the refresh container itself is swallowed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refreshLayout:
                break;
            case R.id.bottomCloseLayout:
                finish();
                break;
            // The bottom comment button always starts a new comment, not a reply.
            case R.id.bottomPlLayout:
                mIsReply = false;
                onSendClick();
                break;
            case R.id.bottomMoodLayout:
                onBottomMoodClick();
                break;

        }
    }

    /**
     * Opens the reaction picker and brings the header back into full view.
     */
    public void onBottomMoodClick() {
        showMoodDialog();
        showHeaderView();
    }

    /**
     * Resets the header to fully shown on the current thread, without the thread check in
     * resetMagicIndicatorOffSetInMainThread.
     */
    private void showHeaderView() {
        mIndicatorType = ALL_SHOW;
        headerOffsetY = 0;
        mHeaderView.setY(headerOffsetY);
        setRefreshViewMargin(headerOffsetY);
    }

    /**
     * Passes the book, chapter, paragraph id and content to the reaction picker through its
     * argument bundle.
     */
    private void showMoodDialog() {
        MoodDialogFragment dialog = new MoodDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("arg_mooddialog_bookid", mBookId);
        bundle.putLong("arg_mooddialog_chapterid", mChapterId);
        bundle.putInt("arg_mooddialog_paragraphid", mParagraphId);
        bundle.putString("arg_mooddialog_paragraphcontent", mParagraphContent);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "MoodDialogFragment");
    }

    /**
     * Callbacks from the page-0 adapter: a delete lowers the running count and posts a chapter
     * refresh for the reader; a reply-list request shows the loading dialog until the loader
     * answers.
     */
    CommentAdapterNew.CommentListCallBack mCommentListCallBack = new CommentAdapterNew.CommentListCallBack() {
        @Override
        public void onCommentDelete() {
            mTotalCount -= 1;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshReaderEngineChapter(mBookId, mChapterId);
                }
            });
        }

        @Override
        public void loadReplyList(ParagraphCommentBean.CommentItem item) {
            showLoadingDialog();
            mDataLoaderNew.loadReplyList(item.isHot, item.commentId);
        }
    };
    private LinearLayout mBottomMoodLayout;
    private Handler mMainHandler;
    private long startNs;

    /**
     * Stores the reply target so showCommentDialog can open the dialog addressed to that user,
     * then runs the usual checks.
     */
    public void onSendClick(long replyCommentId, long replyUserId, String replyUserName, boolean isReply) {
        this.mReplyUserId = replyUserId;
        this.mReplyCommentId = replyCommentId;
        this.mReplyUserName = replyUserName;
        this.mIsReply = isReply;
        onSendClick();
    }

    /**
     * Reply entry point that marks the send as not a reply, so onCommentSuccess still reloads page
     * 0.
     */
    public void onSendClick(long replyCommentId, long replyUserId, String replyUserName) {
        onSendClick(replyCommentId, replyUserId, replyUserName, false);
    }

    /**
     * Gatekeeper for sending: without a network it only toasts; without a login it opens quick
     * login and sets openCommentDialog so handleEvent resumes afterwards; otherwise it moves on to
     * the phone check.
     */
    private void onSendClick() {
        if (!QDNetUtil.isNetworkConnected(this)) {
            QDToast.showAtCenter(getApplicationContext(), R.string.text_network_problem, Toast.LENGTH_SHORT);
            return;
        }
        if (!QDUserManager.getInstance().isLogin()) {
            Navigator.quickLogin(CommentListActivity.this, 0);
            openCommentDialog = true;
            return;
        }
        CheckBindPhoneOrShowCommentDialog();
    }

    /**
     * Queries the server for phone binding unless it is already known. A failed result or a
     * non-zero code still opens the dialog; only an explicit isBind false shows the bind prompt,
     * and a network error just shows its message.
     */
    private void CheckBindPhoneOrShowCommentDialog() {
        if (isBindPhone) {
            showCommentDialog();
        } else {
            final Context context = this;
            UserApi.getIsUserBindPhone(this, new QDHttpCallBack() {
                @Override
                public void onError(QDHttpResp error) {
                    QDToast.showAtCenter(getApplicationContext(), error.getErrorMessage(), Toast.LENGTH_SHORT);
                }

                @Override
                public void onSuccess(QDHttpResp result) {
                    if (!result.isSuccess()) {
                        showCommentDialog();
                        return;
                    }
                    JSONObject json = result.getJson();
                    int code = json.optInt("code", -1);
                    if (code != 0) {
                        showCommentDialog();
                        return;
                    }
                    JSONObject jsonData = json.optJSONObject("data");
                    boolean isBind = jsonData.optBoolean("isBind");
                    if (isBind) {
                        showCommentDialog();
                        // Caching the bound state skips the query on later sends.
                        isBindPhone = true;
                    } else {
                        CenterDialog commitDialog = new CenterDialog(context);
                        commitDialog.setTitle(getResources().getString(R.string.binding_phone_tips));
                        commitDialog.setNegative(getResources().getString(R.string.quxiao));
                        commitDialog.setPositive(getResources().getString(R.string.bind_phone));
                        commitDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    // -1 and -2 are the positive and negative button values from
                                    // DialogInterface; positive listens for a bind result and
                                    // opens the bind page, negative does nothing.
                                    case -1:
                                        mBindPhoneDelegate.listen();
                                        Navigator.to(context, UserApi.getBindPhoneUrl());
                                        break;
                                    case -2:
                                        break;
                                }
                            }
                        });
                        commitDialog.show();
                    }
                }
            });
        }
    }

    /**
     * Runs on the UI thread because it is reached from HTTP callbacks. The reply form is used only
     * when both a reply user id and name are set; mNowPos + 1 passes the current emotion id, or 0
     * when none is known. The reply fields are cleared afterwards.
     */
    private void showCommentDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommentDialog commentDialog;
                if (mReplyUserId > 0 && mReplyUserName != null) {
                    commentDialog = new CommentDialog(CommentListActivity.this, mReplyUserName);
                } else {
                    commentDialog = new CommentDialog(CommentListActivity.this);
                }
                commentDialog.setCommentInfo(mBookId, 1, mChapterId, mParagraphId, mReplyCommentId, mReplyUserId, 2, mParagraphContent,
                        mHasSelf == 1, mTotalCount, mNowPos + 1, mEmotionABTestType, mIsReply);
                commentDialog.setListener(CommentListActivity.this);
                commentDialog.showDialog();
                mReplyUserId = 0;
                mReplyCommentId = 0;
                mReplyUserName = null;
            }
        });
    }

    /**
     * After a successful send the reader gets the new count. Page 0 reloads only for top-level
     * comments, and the header resets only when page 0 is showing. The reaction counts are then
     * fetched again, which also refreshes mTotalCount.
     */
    @Override
    public void onCommentSuccess(long bookId, long chapterId, int paraId, int totalCount, boolean hasSelf, int type) {
        refreshReaderEngineParagraphCount(bookId, chapterId, paraId, totalCount, hasSelf);
        mTotalCount = totalCount;
        if (!mIsReply) {
            mDataLoaderNew.reloadComment();
        }
        if (mViewPager != null && mViewPager.getCurrentItem() == 0) {
            resetMagicIndicatorOffSetInMainThread();
        }
        parseEmotionList(mBookId, mChapterId, mParagraphId);
    }

    /**
     * Scrolls page 0 back to the top on the UI thread, but only if page 0 is current and the
     * activity is not finishing.
     */
    private void pageUIReset() {
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            if (mViewPager.getCurrentItem() == 0) {
                mMoodRecyclerViews[0].scrollToPosition(0);
            }

        });
    }

    /**
     * Same handling as the adapter callback's delete: lower the running count and post a chapter
     * refresh through mHandler.
     */
    @Override
    public void onCommentDelete() {
        mTotalCount -= 1;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshReaderEngineChapter(mBookId, mChapterId);
            }
        });
    }

    /**
     * Posts the new paragraph count to the reader. The last parameter is the emotion id (mNowPos +
     * 1) when a reaction is active, otherwise 0.
     */
    private void refreshReaderEngineParagraphCount(long bookid, long chapterId, int paraId, int totalCount, boolean hasSelf) {
        QDReaderEvent event = new QDReaderEvent(166);
        if (mClickLike) {
            event.setParams(new Object[]{chapterId, paraId, totalCount, hasSelf, mNowPos + 1});
        } else {
            event.setParams(new Object[]{chapterId, paraId, totalCount, hasSelf, 0});
        }
        BusProvider.getInstance().post(event);
    }

    /**
     * Posts only the chapter id, telling the reader to refresh that chapter.
     */
    private void refreshReaderEngineChapter(long bookId, long chapterId) {
        QDReaderEvent event = new QDReaderEvent(167);
        event.setParams(new Object[]{chapterId});
        BusProvider.getInstance().post(event);
    }

    /**
     * Sets one reaction's static image first. When the user has a reaction, the chosen one is
     * fully opaque and animated while the others drop to half opacity, and the label becomes the
     * count. Without one, this position's views return to full opacity and getWebpAnim reloads all
     * six images and labels.
     */
    private void checkEmotionState(ArrayList<Emotion> emotionArrayList, int position, boolean hasSelf) {

        mIvEmotionContentView[position].setImageResource(QDChapterCommentCreatePopView.sWebpStaticImgId[position]);
        if (hasSelf) {
            if (emotionArrayList.get(position).mIsLike == 1) {
                mTvEmotionContentView[position].setAlpha(1f);
                mIvEmotionContentView[position].setAlpha(1f);

                getWebpAnim(position);
            } else {
                mTvEmotionContentView[position].setAlpha(0.5f);
                mIvEmotionContentView[position].setAlpha(0.5f);
            }

            mTvEmotionContentView[position].setText(StringUtil.FixWordsPublic(emotionArrayList.get(position).mEmotionCnt));

        } else {
            for (int i = 0; i < 6; i++) {
                mTvEmotionContentView[position].setAlpha(1f);
                mIvEmotionContentView[position].setAlpha(1f);
                getWebpAnim(i);
            }
        }
    }

    /**
     * Loads a reaction's animated image and restores its default label, unless the activity is
     * finishing. From API 17 a destroyed activity is also skipped, since Glide cannot load into
     * it; older versions lack isDestroyed. Load errors are caught and printed.
     */
    private void getWebpAnim(int position) {
        if (!isFinishing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!isDestroyed()) {
                    try {
                        GlideApp.with(this)
                                .load(QDChapterCommentCreatePopView.sWebpPaths[position])
                                .into(mIvEmotionContentView[position]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mTvEmotionContentView[position].setText(QDChapterCommentCreatePopView.sWebpTextId[position]);
                }
            } else {
                try {
                    GlideApp.with(this)
                            .load(QDChapterCommentCreatePopView.sWebpPaths[position])
                            .into(mIvEmotionContentView[position]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mTvEmotionContentView[position].setText(QDChapterCommentCreatePopView.sWebpTextId[position]);
            }

        }


    }


    /**
     * Fetches the user's profile for this book on a pool thread; a null or failed response leaves
     * mUserInfo as it was.
     */
    private void getUserInfo(final long bookId) {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                QDHttpResp httpResp = ParagraphCommentApi.getUserInfo(bookId);
                if (httpResp == null) {
                    return;
                }
                if (httpResp.isSuccess()) {
                    ServerResponse serverResponseData = GsonWrap.buildGson().fromJson(httpResp.getData(),
                            new TypeToken<ServerResponse<UserInfo>>() {
                            }.getType());
                    UserInfo userInfo = (UserInfo) serverResponseData.data;
                    mUserInfo = userInfo;
                }
            }
        });
    }

    /**
     * Fetches reaction counts on a pool thread. mTotalCount takes commentCnt even when the list is
     * empty, but an empty list stops before any view changes. The rest runs on the main handler.
     */
    private void parseEmotionList(long bookId, final long chapterId, final long paragraphId) {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                QDHttpResp httpResp = ParagraphCommentApi.getEmotionList(bookId, chapterId, paragraphId);
                if (httpResp == null) {
                    return;
                }
                if (httpResp.isSuccess()) {
                    ServerResponse serverResponseData = GsonWrap.buildGson().fromJson(httpResp.getData(),
                            new TypeToken<ServerResponse<EmotionList>>() {
                            }.getType());

                    ArrayList<Emotion> emotionValues = ((EmotionList) serverResponseData.data).mEmotionLists;
                    final int commentCnt = ((EmotionList) serverResponseData.data).commentCnt;
                    mTotalCount = commentCnt;
                    if (emotionValues == null || emotionValues.size() <= 0) {
                        return;
                    }

                    mEmotionLists = emotionValues;
                    // The reaction fields are set on the main thread, where taps also set them.
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Finds the reaction marked as the user's; if several are marked, the
                            // last one ends up in mNowPos and mOriginNowPos.
                            for (int i = 0; i < emotionValues.size(); i++) {
                                if (emotionValues.get(i).mIsLike == 1) {
                                    mClickLike = true;
                                    mNowPos = i;
                                    mOriginNowPos = i;
                                }
                            }

                            if (mClickLike) {
                                refreshBottomBarEmotion(mNowPos);
                            }

                            // Each reaction's view update is posted separately, using the like
                            // flag captured after the scan above.
                            for (int i = 0; i < emotionValues.size(); i++) {
                                boolean finalHasSelf = mClickLike;
                                final int finalI = i;
                                getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkEmotionState(emotionValues, finalI, finalHasSelf);
                                        checkTopTabNum(emotionValues, commentCnt);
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
     * Tab 0 shows the comment count, and tab i + 1 the count of reaction i. Reactions beyond the
     * list's size leave their tabs unchanged, so a list of four leaves tabs 5 and 6 as they were.
     */
    private void checkTopTabNum(ArrayList<Emotion> emotionValues, int count) {
        mMoodTabViews[0].setNumTxv(count);
        for (int i = 0; i < 6; i++) {
            if (i < emotionValues.size()) {
                mMoodTabViews[i + 1].setNumTxv(emotionValues.get(i).mEmotionCnt);
            }
        }
    }

    /**
     * Created lazily on the main looper so background tasks can post view updates.
     */
    private Handler getMainHandler() {
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        return mMainHandler;
    }

    /**
     * Event code 2 ends a running scatter: particles stop falling at once, and after 2 s the
     * surface is removed and a new scatter is allowed.
     */
    @Subscribe
    public void handleEmotionEvent(com.jaltelio.QDReader.component.events.EmotionEvent emotionEvent) {
        if (emotionEvent.getEventCode() == 2) {
            if (mScatterGLRender != null) {
                mScatterGLRender.setCanFall(false);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mScatterGLSurfaceView != null) {
                            if (mScatterGLSurfaceView.getParent() != null) {
                                mScatterGLRender = null;
                                mIsOpenGlFinished = true;
                                ((ViewGroup) mScatterGLSurfaceView.getParent()).removeView(mScatterGLSurfaceView);
                                Log.v("Yu", "removeViewSurfaceView1");
                            }
                        }
                    }
                }, 2000);
            }

        }
    }


    /**
     * Only code 0 events are handled here. Name 3 starts a scatter unless one is still running;
     * names 1 and 2 show fireworks at the tap position.
     */
    @Override
    public void handlerEmotionEvent(com.jaltelio.QDReader.component.events.EmotionEvent event) {
        if (event.getEventCode() != 0) {
            return;
        }
        if (event.getEventName() == 3) {
            if (!mIsOpenGlFinished || mScatterGLRender != null) {
                return;
            }
            mIsOpenGlFinished = false;
            mScatterGLSurfaceView = new GLSurfaceView(this);
            mScatterGLRender = GLHelper.showScatterOpenGL(this, mScatterGLSurfaceView, event);
        } else if (event.getEventName() == 1 ||
                event.getEventName() == 2) {
            final GLSurfaceView fireworksView = new GLSurfaceView(this);
            int screenHeight = CommonUtil.getScreenHeightInPixels(this);
            int screenWidth = CommonUtil.getScreenWidthInPixels(this);

            float curX = event.getLocalX();
            // Maps the tap to the renderer's range, halved horizontally: on a 1080 px wide screen
            // a tap at x 810 gives 0.5 × (270 / 540) = 0.25.
            float fixedX = 0.5f * ((curX - screenWidth / 2) / (screenWidth / 2));
            QDLog.d("粒子scaleX", String.valueOf(fixedX));
            float curY = event.getLocalY();
            // Vertical position grows upward from the centre: on a 2000 px tall screen a tap at y
            // 500 gives (1000 - 500) / 1000 = 0.5.
            float fixedY = (screenHeight / 2 - curY) / (screenHeight / 2);
            QDLog.d("粒子scaleY", String.valueOf(fixedY));
            GLHelper.showFireworksOpenGL(this, fireworksView, fixedY, event, fixedX);
            Log.v("Yu1000", "showViewSurface");

            // Each fireworks surface is removed one second after it is shown.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (fireworksView != null) {
                        if (fireworksView.getParent() != null) {
                            ((ViewGroup) fireworksView.getParent()).removeView(fireworksView);
                            Log.v("Yu1000", "removeViewSurfaceView1");
                        }
                    }
                }
            }, 1000);
        }
    }

    /**
     * Applies a reaction tap locally, starting from the state carried by the event. Tapping the
     * current reaction toggles it; tapping another moves the choice. Example: with index 1 active,
     * tapping 3 removes the user's row from list 1 and lowers tab 2 by one, inserts a row into
     * list 3 and raises tab 4, and sets mNowPos to 3. Tapping 1 instead cancels it: the bottom bar
     * resets, list 1 loses the row and tab 2 drops by one.
     */
    @Override
    public void handlerEmotionClickedEvent(EmotionClickedEvent event) {
        if (event.getEventCode() != 0) {
            return;
        }
        mClickLike = event.isClickLike();
        mNowPos = event.getNowPos();
        mOriginNowPos = event.getOriginNowPos();
        int clickedPos = event.getPos();
        if (mNowPos == clickedPos) {
            mClickLike = !mClickLike;
            if (mClickLike == true) {
                if (clickedPos >= 0 && clickedPos < 6) {
                    mMoodAdapters[clickedPos].insertItemAtFirstPosition(getParaCommentUserEmotionItem(clickedPos));
                    int num = mMoodTabViews[clickedPos + 1].getNumInTxv();
                    mMoodTabViews[clickedPos + 1].setNumTxv(num + 1);
                    refreshBottomBarEmotion(clickedPos);
                }

                // When a reaction is turned back on and the reaction loaded from the server
                // differs, that original one loses the user's row and one count.
                if (mOriginNowPos != clickedPos && mOriginNowPos >= 0 && mOriginNowPos < 6) {
                    if (mUserInfo != null) {
                        mMoodAdapters[mOriginNowPos].removeEmotionItemByMe(mUserInfo.getUserId());
                    }
                    int num = mMoodTabViews[mOriginNowPos + 1].getNumInTxv();
                    // Counts never go below 0.
                    if (num > 0) {
                        mMoodTabViews[mOriginNowPos + 1].setNumTxv(num - 1);
                    }
                }
            } else {
                refreshBottomBarEmotion(-1);
                if (clickedPos >= 0 && clickedPos < 6) {
                    if (mUserInfo != null) {
                        mMoodAdapters[clickedPos].removeEmotionItemByMe(mUserInfo.getUserId());
                    }
                    int num = mMoodTabViews[clickedPos + 1].getNumInTxv();
                    if (num > 0) {
                        mMoodTabViews[clickedPos + 1].setNumTxv(num - 1);
                    }
                }
            }
        } else {
            mClickLike = true;
            if (mNowPos >= 0 && mNowPos < 6) {
                if (mUserInfo != null) {
                    mMoodAdapters[mNowPos].removeEmotionItemByMe(mUserInfo.getUserId());
                }
                int num = mMoodTabViews[mNowPos + 1].getNumInTxv();
                if (num > 0) {
                    mMoodTabViews[mNowPos + 1].setNumTxv(num - 1);
                }
            }

            if (clickedPos >= 0 && clickedPos < 6) {
                mMoodAdapters[clickedPos].insertItemAtFirstPosition(getParaCommentUserEmotionItem(clickedPos));
                int num = mMoodTabViews[clickedPos + 1].getNumInTxv();
                mMoodTabViews[clickedPos + 1].setNumTxv(num + 1);
            }

            mNowPos = clickedPos;
            refreshBottomBarEmotion(mNowPos);
        }

    }

    /**
     * -1 shows the text label; an index 0 to 5 shows that reaction's static image instead. Runs on
     * the UI thread as callers may be off it.
     */
    private void refreshBottomBarEmotion(int clickedPos) {
        runOnUiThread(() -> {
            if (clickedPos == -1) {
                mBottomMoodImg.setVisibility(View.GONE);
                mBottomMoodTv.setVisibility(View.VISIBLE);
            } else {
                mBottomMoodImg.setVisibility(View.VISIBLE);
                mBottomMoodTv.setVisibility(View.GONE);
                if (clickedPos >= 0 && clickedPos < 6) {
                    try {
                        mBottomMoodImg.setImageResource(QDChapterCommentCreatePopView.sWebpStaticImgId[clickedPos]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Builds the user's own row for a reaction list, with emotion id clickedPos + 1 and the
     * current time. Returns null when the profile has not loaded yet.
     */
    private ParaCommentUserEmotionItem getParaCommentUserEmotionItem(int clickedPos) {
        if (mUserInfo == null) {
            return null;
        }
        ParaCommentUserEmotionItem item = new ParaCommentUserEmotionItem();
        item.setEmotionId(String.valueOf(clickedPos + 1));
        item.setCreateTime(StringUtil.fixMsgTime(System.currentTimeMillis()));
        item.setUserId(mUserInfo.getUserId());
        item.setUserName(mUserInfo.getUserName());
        item.setUserHeadIcon(mUserInfo.getUserHeadIcon());
        item.setMembershipImg(mUserInfo.getMembershipImg());
        item.setMembershipImgRatio(mUserInfo.getMembershipImgRatio());
        item.setPendantUrl(mUserInfo.getPendantUrl());
        item.setFansLevel(mUserInfo.getFansLevel());
        item.setIsAuthor(mUserInfo.getIsAuthor());
        item.setAuthorId(mUserInfo.getAuthorId());
        return item;
    }

    /**
     * After a like is saved, the lists for both the new and the old emotion reload. The header
     * resets if either is the current page, the counts are fetched again, and page 0's adapter
     * updates the user's reaction.
     */
    @Override
    public void handlerLikeEmotionEvent(LikeEmotionEvent event) {
        if (event.getEventCode() != 0) {
            return;
        }
        int adapterPosition = Long.valueOf(event.getEmotionId()).intValue() - 1;//0-5
        int oldAdapterPosition = Long.valueOf(event.getOldEmotionId()).intValue() - 1;//0-5
        if (adapterPosition >= 0 && adapterPosition < 6) {
            mMoodDataLoaders[adapterPosition].reloadComment();
        }
        if (oldAdapterPosition != adapterPosition && oldAdapterPosition >= 0 && oldAdapterPosition < 6) {
            mMoodDataLoaders[oldAdapterPosition].reloadComment();
        }
        // Page index equals emotion id, because page n shows reaction n.
        if (mViewPager != null && mViewPager.getCurrentItem() == event.getEmotionId()) {
            resetMagicIndicatorOffSetInMainThread();
        }
        if (mViewPager != null && mViewPager.getCurrentItem() == event.getOldEmotionId()) {
            resetMagicIndicatorOffSetInMainThread();
        }
        parseEmotionList(mBookId, mChapterId, mParagraphId);
        if (mAdapterNew != null) {
            mAdapterNew.refreshMyEmotion(event.getEmotionId());
            runOnUiThread(() -> {
                mAdapterNew.notifyDataSetChanged();
            });

        }
    }

    /**
     * Shows a 100dp like animation above the tapped view, centred across the screen, and hides it
     * after 800 ms; reverse mode only clears the container. Example: if 100dp is 300 px on a 1080
     * px screen, x is (1080 - 300) / 2 = 390, and y is 110dp above the view's top.
     */
    public void startGlobalDynamicEffect(final boolean reverse, View v) {
        final RelativeLayout layout_warp = (RelativeLayout) findViewById(R.id.rl_animation_container);
        // 先清空
        layout_warp.removeAllViews();
        layout_warp.setVisibility(View.VISIBLE);
        if (!reverse) {
            boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1 ? true : false;
            try {
                QDAppCompatImageView imageView = new QDAppCompatImageView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DpUtil.dp2px(100), DpUtil.dp2px(100));
                imageView.setLayoutParams(layoutParams);
                imageView.setBackgroundResource(R.drawable.star_pop_bg);
                imageView.setAlpha(isNight ? 0.5f : 1);
                ImageUtils.displayWebP("file:///android_asset/like.webp", imageView, -1);
                // Adding the view to the RelativeLayout converts its layout params to
                // RelativeLayout params, which setLayout relies on, so it must come after addView.
                layout_warp.addView(imageView);
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int mScreenWidth = metrics.widthPixels;
                int mScreenHeight = metrics.heightPixels;
                int centerX = (mScreenWidth - DpUtil.dp2px(100)) / 2;
                int centerY = location[1] - DpUtil.dp2px(110);
                setLayout(imageView, centerX, centerY);

                imageView.postDelayed(getHideRunnable(imageView), 800);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Positions a view by its left and top margins; the view must already have RelativeLayout
     * params.
     */
    public static void setLayout(View view, int x, int y) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.leftMargin = x;
        params.topMargin = y;
        view.setLayoutParams(params);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a task that, in 100 ms, shrinks the view to half size and brings its alpha to 0.5,
     * then hides it.
     */
    public Runnable getHideRunnable(View view) {
        return new Runnable() {
            @Override
            public void run() {
                boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1 ? true : false;
                PropertyValuesHolder alphaPvh = PropertyValuesHolder.ofFloat("alpha", isNight ? 0.5f : 1f, 0.5f);
                PropertyValuesHolder scaleXPvh = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.5f);
                PropertyValuesHolder scaleYPvh = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.5f);
                ObjectAnimator alphaAnim = ObjectAnimator.ofPropertyValuesHolder(view, alphaPvh, scaleXPvh, scaleYPvh);
                alphaAnim.setDuration(100);
                alphaAnim.setInterpolator(new LinearInterpolator());
                alphaAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.clearAnimation();
                        view.setVisibility(View.GONE);
                    }
                });
                alphaAnim.start();
            }
        };
    }

    /**
     * Forwards focus changes to the method-trace hook.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }
}
