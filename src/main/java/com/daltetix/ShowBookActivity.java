/*
 * Shows one book's detail screen. The book id and offline flag come from the launching intent.
 * Detail data is fetched in two stages: the first-screen response fills the header, cover and
 * bottom bar state, and its success triggers the second-screen request and the coupon check. After
 * that, scroll position drives the title bar, the section tabs and exposure statistics. Reading
 * can be opened from the bottom button, a cover tap or a pull-down on the header, which plays a
 * cover-opening animation first. Limit-free countdowns run on mHandler, and coupon events arrive
 * through the bus registered in onCreate.
 */
package com.daltetix;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.renderscript.RSRuntimeException;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.MarginLayoutParamsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.palette.graphics.Palette;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.api.LimitFreeTicketApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookShelfSyncManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.db.TBBrowserHistoryBook;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.UseCouponResult;
import com.jaltelio.QDReader.component.report.OnceChecker;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.report2.IntelligenceProvider;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.util.UpdateCoverUtil;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.imageloader.GlideApp;
import com.jaltelio.QDReader.framework.imageloader.transfor.FastBlur;
import com.jaltelio.QDReader.framework.imageloader.transfor.RSBlur;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.utils.ViewUtils;
import com.daltetix.util.apputils.StringUtil;
import com.daltetix.base.BaseActivity;
import com.daltetix.pages.bookdetail.BookDetailSmartRefreshLayout;
import com.daltetix.pages.bookdetail.BookDetailTab;
import com.daltetix.pages.bookdetail.HeaderPullHelper;
import com.daltetix.pages.bookdetail.ViewWrapper;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.pages.bookdetail.BookListDialog;
import com.daltetix.bizdialog.DetailMoreDialog;
import com.daltetix.http.model.BookService;
import com.daltetix.http.model.Coupon;
import com.daltetix.http.model.ReadxSubscriber;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.bookdetail.BookBasicInfo;
import com.daltetix.http.model.bookdetail.BookDetailBean;
import com.daltetix.login.LoginChecker;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.bookdetail.assemble.BookDetailAssemble;
import com.daltetix.util.Navigator;
import com.daltetix.view.topic.TopicTopView;
import com.daltetix.util.BookUtil;
import com.sososeen09.actioncall.ActionCall;
import com.ixlefen.library.widgets.event.ShowBookEvent;
import com.ixlefen.readx.http.SimpleSubscriber;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import skin.support.widget.SkinCompatSupportable;

public class ShowBookActivity extends BaseActivity implements View.OnClickListener, SkinCompatSupportable {
    /**
     * Public book id read from the intent; stays 0 when the extra is missing, and every lookup and
     * request below uses it as is.
     */
    public long QDBookId;
    /**
     * Set first from the intent extra, then overwritten by the server's isOffline flag once
     * first-screen data arrives; when true, updateBottomBtn does nothing and the offline page
     * replaces the content.
     */
    private boolean isOffline;
    private View mLayoutAddBookShelf;
    private View mReadBookLayout;
    private View mBottomLayout;
    private TextView mBtnReadBook;
    private TextView mTvAddbook;
    private ImageView mDownloadBookIcon;
    private View mDownloadBookLayout;
    private View mBottomShadowView;
    private Handler mHandler;
    /**
     * Gate for the More dialog: false from initView until onFirstScreenDataSuccess, so showMore
     * does nothing before book info is known.
     */
    private boolean mSymbol;
    private TextView mReadBookTopTv;
    private TextView mReadBookBottomTv;
    /**
     * The first-screen book info turned into JSON through Gson; AddBook, the browser history and
     * the cover update all read it, and it stays null if that response failed or had no book info.
     */
    private JSONObject mBookJson;
    /**
     * Expiry of the limit-free period in epoch milliseconds, compared directly with
     * System.currentTimeMillis for the countdown.
     */
    private long limitExpiredTime = 0;
    private int limitFree = 0;
    private boolean disableRead;
    private ImageView mTopMoreBtn;
    private View mEmptyView;
    private View mIvVoucher;
    private boolean enableAddBookList = false;
    private BookListDialog mBookListDialog;
    /**
     * Last values written to the top background and title bar; -1 makes the first setTitleStatus
     * call always apply, and later calls skip redundant view updates.
     */
    int lastTranY = -1;
    int lastColor = -1;
    /**
     * Scroll distance over which the top background slides fully away.
     */
    private int h = DpUtil.dp2px(230f);
    /**
     * Scroll distance over which the title bar and tab fade in; e.g. at density 3 this is 390 - 75
     * = 315 px, since getStatusBarHeight is a fixed 25 dp.
     */
    private int h1 = DpUtil.dp2px(130f) - getStatusBarHeight();
    /**
     * Last vertical scroll of the detail scroll view; getMergedRect uses it to tell whether the
     * header covers the cover area, and applySkin repaints the title bar with it.
     */
    private int mLastScrollY = 0;
    private TopicTopView mTopBgView;
    private BookDetailTab mBookDetailTab;
    private BookDetailSmartRefreshLayout mRefreshLayout;
    private BookDetailAssemble mBookDetailAssemble;
    private NestedScrollView mBookDetailScrollView;
    private View mViewRootBookRecommend;
    private View mViewRootBookDetail;
    private View mViewRootBookList;
    private HeaderPullHelper mHeaderPullHelper;
    private View mRLBookDetailBg;
    private View mIntroViewBg;
    private ImageView mIvPullBookCover;
    private ImageView mIvMaskBookCover;
    private TextView mTvPullRemind;
    private View mFlCheckMask;
    View mFlBookCover;
    private View mViewRootBookComment;
    private boolean mIsMember;
    private BookBasicInfo mBookBasicInfo;
    private String mRecommandStr;
    private Runnable mRefreshBottom = null;
    private ImageView mIvPullReadTips;
    private View mLlPullReadTips;
    private boolean isMemberFreeRead;
    private View mViewCheckMask;
    private View mTopView;
    private View mRlBookTag;
    /**
     * Set by a tab tap so that the scroll it causes does not run automatic tab selection and undo
     * the user's choice.
     */
    private boolean mIsManualSelected;
    private View mBookCoverShadow;
    /**
     * Cover width saved when the open-read animation starts, so resetProperties can put the
     * shrunken width back.
     */
    private int mOriginBookCoverWidth;
    private View mBookDetailRoot;
    private View mNetworkErrorView;
    private View mBookNightMask;

    public static final String TAG = "ShowBookActivity";
    /**
     * Tracks which tab-exposure events were already reported; onResume resets it so a return to
     * the screen can report again.
     */
    public OnceChecker mOnceChecker = new OnceChecker();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen is set before setContentView; resetPadding later pads the top bar by the
        // status bar height to make room.
        setFullScreen(this);
        setContentView(R.layout.showbook_activity);
        mBookDetailAssemble = new BookDetailAssemble(this);
        mBookDetailScrollView = findViewById(R.id.scroll_view_book_detail);
        // Registration must come before any event can be handled; it is undone first thing in
        // onDestroy.
        BusProvider.getInstance().register(this);
        // Intent data has to be read before initView, because initBottomBtn already checks the
        // shelf state of QDBookId.
        getIntentData();
        initView();
        // An offline book stops here, so mHandler and mHeaderPullHelper stay null;
        // dispatchTouchEvent and exchangeTicket check for that.
        if(isOffline){
            showOfflinePage();
            return;
        }
        mHandler = new Handler();
        mHeaderPullHelper = new HeaderPullHelper(this);
        mHeaderPullHelper.setBookId(QDBookId);
        mHeaderPullHelper.setRefreshLayout(mRefreshLayout, mFlBookCover, mTvPullRemind);
        // The cover image and the first-screen request start in parallel; the palette-derived
        // background is set whenever the image arrives.
        loadImg();
        loadScreenData(true);
        TogetherStatistic.statisticBookDetail(QDBookId + "");
    }

    /**
     * Returns true only when reading was started, directly or through the animation;
     * dispatchTouchEvent uses this to decide whether to consume the touch.
     */
    private boolean readBook(boolean pull, boolean needAction) {
        if (disableRead) {
            QDToast.showAtCenter(this, getString(R.string.book_disable_read), Toast.LENGTH_SHORT);
            return false;
        }
        BookItem item = QDBookManager.getInstance().getBookByQDBookId(QDBookId);
        // A jingpai book needs a login: the open is queued behind a LoginChecker condition in
        // ActionCall, and onResume calls continueGo so the queued chain can proceed when this
        // screen comes back; false is returned because nothing opened yet.
        if (item != null && (item.isJingPai()) && !QDUserManager.getInstance().isLogin()) {
            ActionCall.getInstance()
                    .addTargetAction(() -> {
                        // A successful pull-to-read sets the tip counter to 3, which initView
                        // treats as "stop showing the pull tip".
                        if (pull) {
                            QDConfig.getInstance().SetSetting("PullReadTips", "3");
                        }
                        openReading(false);
                        TogetherStatistic.statisticBookDetailPullReadActionSuccess(QDBookId + "");
                    })
                    .addConditionAction(new LoginChecker(this))
                    .goAhead();
            return false;
        }

        // With needAction the cover-opening animation runs and opens the reader when it ends;
        // otherwise the reader opens at once.
        if (needAction) {
            startOpenReadPageAnim();
        } else {
            openReading(false);
        }
        return true;
    }

    final void openReading(boolean needAction) {
        Navigator.openReadingActivity(this, QDBookId);
        // Only the animated path swaps the enter transition for center_alpha_heavy, with no exit
        // animation, so the reader appears to grow out of the cover.
        if (needAction) {
            overridePendingTransition(R.anim.center_alpha_heavy, 0);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches inside the visible cover area are offered to the header background view first,
        // even when scrolled views overlap it; a consumed touch stops there.
        Rect rect = getMergedRect();

        if (rect != null && ViewUtils.checkMotionPosition(ev, rect)) {
            if (mRLBookDetailBg.dispatchTouchEvent(ev)) {
                return true;
            }
        }

        // The pull gesture is judged on finger up: if the header was pulled far enough, reading is
        // attempted and the pull helper released in either case.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (mHeaderPullHelper != null && mHeaderPullHelper.canGoRead()) {
                boolean openRead = readBook(true, true);
                mHeaderPullHelper.release();
                // When reading did not start (disabled, or waiting on login), the touch still goes
                // to the normal dispatch so the views can settle.
                if (openRead) {
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            }
        }

        return super.dispatchTouchEvent(ev);

    }

    /**
     * Builds the screen area of the cover that is not covered by the title bar or the intro panel,
     * or returns null once the intro has scrolled under the title.
     */
    private Rect getMergedRect() {
        Rect introRect = new Rect();
        findViewById(R.id.ll_intro_bg).getGlobalVisibleRect(introRect);

        Rect titleRect = new Rect();
        mTopView.getGlobalVisibleRect(titleRect);

        Rect coverRect = new Rect();
        mIvPullBookCover.getGlobalVisibleRect(coverRect);

        // Checked first because once the intro reaches the title bar the cover area is fully
        // hidden.
        if (introRect.top <= titleRect.bottom) {
            //介绍模块进入头部，不接受点击事件
            return null;
        }

        Rect rect = new Rect();
        rect.left = coverRect.left;
        rect.right = coverRect.right;
        rect.top = coverRect.top;
        // Traced example: cover 300..700, title bottom 250, intro top 600, scrolled: top becomes
        // 250 and bottom is clipped to 600, giving 300..600 wide as the cover and 250..600 high.
        if (mLastScrollY > 0) {
            //滑动时头部模块挡住遮罩，上下滑动时排除头部模块进行触摸事件投递
            rect.top = titleRect.bottom;
        }

        rect.bottom = coverRect.bottom;
        if (introRect.top <= coverRect.bottom) {
            //介绍模块挡住遮罩时进行排除
            rect.bottom = introRect.top;
        }

        return rect;
    }

    /**
     * Undoes every property startOpenReadPageAnim changes (scale, translation, rotation, width,
     * spinner, scroll, alpha) and shows the bottom bar again, so the screen is normal when the
     * user returns from the reader.
     */
    final void resetProperties() {
        mFlBookCover.setScaleX(1);
        mFlBookCover.setScaleY(1);
        mFlBookCover.setTranslationY(0);
        mIvPullBookCover.setRotationY(0);
        mRlBookTag.setRotationY(0);
        // Relies on mOriginBookCoverWidth having been stored by startOpenReadPageAnim before this
        // runs.
        mIvPullBookCover.getLayoutParams().width = mOriginBookCoverWidth;
        mIvPullBookCover.requestLayout();
        mRefreshLayout.moveSpinner(0, true);
        mRefreshLayout.scrollTo(0, 0);
        mBottomLayout.setVisibility(View.VISIBLE);
        mBookDetailRoot.setAlpha(1);
        mBookCoverShadow.setAlpha(1);
    }

    /**
     * Loads detail data in two stages: type 1 for the first screen, type 2 for the rest; the
     * loading dialog only covers the first.
     */
    private void loadScreenData(boolean firstScreen) {
        if (firstScreen) {
            showLoadingDialog();
        }

        RetrofitManager.getInstance().getService(BookService.class).getBookDetail(QDBookId, firstScreen ? 1 : 2)
                .map(result -> {
                    // A non-zero result code is turned into an error so onError shows the network
                    // error page.
                    if (0 != result.code)
                        throw new IllegalStateException("BookDetailBean can not be null");
                    BookDetailBean data = result.data;
                    // The first-screen book info is stored and converted to JSON inside the
                    // mapping step, so it is already in place when handleData and
                    // addBookToBrowserHistory read it.
                    if (firstScreen) {
                        mBookBasicInfo = data.bookInfo;
                        if (mBookBasicInfo != null) {
                            try {
                                // If the conversion fails, mBookJson stays null and the shelf,
                                // history and cover-update calls that need it skip or fail on
                                // their own.
                                mBookJson = new JSONObject(GsonWrap.buildGson().toJson(data.bookInfo));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        addBookToBrowserHistory();
                    }
                    return data;
                }).subscribe(new SimpleSubscriber<BookDetailBean>() {
            @Override
            public void onNext(BookDetailBean data) {
                handleData(data, firstScreen);
                dismissLoadingDialog();
            }

            // Errors from both stages land here, so a failed second screen also hides the content
            // behind the error page.
            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
                dismissLoadingDialog();
                showNetworkErrorPage();
            }
        });
    }

    /**
     * Reports section exposure for the whole screen minus 49 dp at the bottom, the same reduction
     * the scroll-stop handler uses; e.g. a 1080 x 2340 screen at density 3 gives a rect bottom of
     * 2193.
     */
    private void collectionScrollViewBi() {
        if (mBookDetailAssemble != null && mBookDetailScrollView != null) {
            DisplayMetrics metrics = mBookDetailScrollView.getContext().getResources().getDisplayMetrics();
            Rect viewRect = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
            viewRect.bottom -= DpUtil.dp2px(49f);
            mBookDetailAssemble.collectionBi(viewRect);
        }
    }

    /**
     * First-screen success chains the second-screen request, so the second never starts unless the
     * first succeeded.
     */
    private void handleData(BookDetailBean data, boolean first) {
        QDLog.e("book detail: " + data);
        mBookDetailAssemble.assembleData(mBookDetailScrollView, data, first);
        collectionScrollViewBi();
        if (first) {
            loadScreenData(false);
            onFirstScreenDataSuccess(data);
            loadLimitFreeTicket();
            // When the response has no book info the intent's offline flag is kept.
            isOffline = data.bookInfo != null ? data.bookInfo.isOffline == 1 : isOffline;
            if (isOffline){
                showOfflinePage();
            }
        } else {
            // The second screen only updates the comment tab count, using 0 when comment info is
            // missing.
            mBookDetailTab.setCommentNum(data.commentInfo != null ? data.commentInfo.totalCount : 0);
        }
    }

    /**
     * Copies the book flags into fields before displayBottomBtn, which reads them all; membership
     * counts only when userInfo is present with isMember 1.
     */
    private void onFirstScreenDataSuccess(BookDetailBean data) {
        mIsMember = data.userInfo != null && data.userInfo.isMember == 1;
        if (data.bookInfo != null) {
            enableAddBookList = BookUtil.canAddBookList(data.bookInfo.enableBookList);
            isMemberFreeRead = data.bookInfo.enableMembershipFreeRead == 1;
            disableRead = data.bookInfo.disableReadForBookDetail == 1;
            limitExpiredTime = data.bookInfo.limitExpiredTime;
            limitFree = data.bookInfo.isLimitBook;
            isOffline = data.bookInfo.isOffline == 1;
            // Enables the More dialog now that book info exists.
            mSymbol = true;
            displayBottomBtn();
            boolean isVip=(data.bookInfo.isVip == 1);
            long expiredTime=limitExpiredTime;
            // The cover tag depends on VIP state and on whether the limit-free period is still
            // active according to BookUtil.isFreeBook.
            bindBookCover(isVip, BookUtil.isFreeBook(limitFree, expiredTime));
            UpdateCoverUtil.getInstance().parseUpdateCoverInfo(mBookJson, QDBookId);

            if (isOffline){
                showOfflinePage();
            }

        }
    }

    /**
     * Hides the tag only for a VIP book that is not limit-free; every other case shows it, with
     * xianmian text when limit-free and mianfei otherwise (drawableRes holds a string id).
     */
    public void bindBookCover(boolean isBookVip, boolean isLimitFree) {
        if (isBookVip && !isLimitFree) {
            mRlBookTag.setVisibility(View.GONE);
        } else {
            mRlBookTag.setVisibility(View.VISIBLE);
            int drawableRes = isLimitFree ? R.string.xianmian : R.string.mianfei;
            TextView bookRecommendFlagTv = mRlBookTag.findViewById(R.id.book_recommend_flag_tv);
            bookRecommendFlagTv.setText(drawableRes);
        }
    }

    /**
     * Runs on the main thread; event id 1 delivers a new limit-free expiry, id 3 asks to exchange
     * a coupon, and any other id is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleShowBookEvent(ShowBookEvent event) {
        switch (event.getEventId()) {
            case 1:
                refreshTicket(event.getLimitExpiredTime());
                break;
            case 3:
                exchangeTicket(event.getCounponId(), event.getDetailId(), event.getBookId());
                break;
            default:
                break;
        }
    }

    /**
     * 有无限免券
     */
    private void loadLimitFreeTicket() {
        // The coupon check needs a login and a readable book; otherwise the voucher icon stays as
        // it was.
        if (!QDUserManager.getInstance().isLogin()) {
            return;
        }
        if (disableRead){
            return;
        }
        RetrofitManager.getInstance().getService(BookService.class).getBookCoupon(QDBookId)
                .subscribe(new ReadxSubscriber<Coupon>() {
                    @Override
                    protected void onSuccess(Coupon coupon) {
                        // The voucher shows only for a coupon with status 1 whose expiry is still
                        // in the future; disableRead is read again at response time.
                        if (coupon.status == 1 && coupon.expiredTime > System.currentTimeMillis()){
                            mIvVoucher.setVisibility(disableRead ? View.GONE : View.VISIBLE);
                        }
                    }
                });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-applied on every resume because shelf, login and night mode can change on other
        // screens.
        displayBottomBtn();
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        findViewById(R.id.night_mask).setVisibility(isNight ? View.VISIBLE : View.GONE);
        if (mBookListDialog != null && mBookListDialog.isShowing()) {
            mBookListDialog.onResume();
        }
        if (mBookDetailAssemble != null) {
            mBookDetailAssemble.onResume();
        }
        // Resetting the once-checker before collecting exposure lets each section be reported
        // again for this visit.
        if (mOnceChecker != null) {
            mOnceChecker.reset();
            collectionScrollViewBi();
        }
        // Gives a login-gated action queued by readBook its chance to run after the login screen
        // returns.
        ActionCall.getInstance().continueGo();
    }


    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        // Removes the countdown runnable and any posted work so nothing touches views after
        // destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
        // Pairs with the addObserver call in initView.
        getLifecycle().removeObserver(mTopBgView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back simply finishes; other keys are not consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return false;
    }

    private void goBack() {
        finish();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("QDBookId")) {
            QDBookId = intent.getLongExtra("QDBookId", 0);
        }
        // The chapter check runs only for a book already known locally and not jingpai.
        if (QDBookId > 0) {
            BookItem item = QDBookManager.getInstance().getBookByQDBookId(QDBookId);
            if (item != null && !item.isJingPai()) {
                updateFirts10Chapters(QDBookId);
            }
        }


        if (intent != null && intent.hasExtra("isOffline")) {
            isOffline = intent.getBooleanExtra("isOffline", false);
        }
        if (intent != null) {
            mRecommandStr = intent.getStringExtra(EXTRA_RECOMMEND_STR);
        }
        // The recommend string is cached per book id, possibly null when the extra is absent.
        if (QDBookId > 0) {
            IntelligenceProvider.getInstance().putCache(QDBookId, mRecommandStr);
        }

    }

    /**
     * Intent extra key for the recommend string.
     */
    public static final String EXTRA_RECOMMEND_STR = "recommandStr";

    private void initView() {
        // Keeps the More dialog disabled until first-screen data arrives.
        mSymbol = false;

        mRefreshLayout = findViewById(R.id.showBook_activity_bg);
        // The refresh layout is used only for its over-scroll drag, which carries the pull-to-read
        // gesture, so refresh and load-more stay off.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableRefresh(false);

        mTopView = findViewById(R.id.tabTop);
        mTopBgView = findViewById(R.id.topic_top_view);
        mTopBgView.setPage(10001);
        findViewById(R.id.btnBack).setOnClickListener(this);
        getLifecycle().addObserver(mTopBgView);


        mTopMoreBtn = findViewById(R.id.mTopMoreBtn);
        mTopMoreBtn.setOnClickListener(this);

        initTitleColor();

        mBookDetailScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
                                       int oldScrollY) {
                QDLog.e("book detail: scrollY: " + scrollY + "  oldScrollY: " + oldScrollY);
                // Title bar and tab states are recomputed on every scroll change, including
                // scrolls made by tab taps.
                setTitleStatus(scrollY);
                mLastScrollY = scrollY;
                // Over-scroll drag, and with it the pull-to-read gesture, is only allowed at the
                // very top.
                mRefreshLayout.setEnableOverScrollDrag(scrollY <= 0);
                mRefreshLayout.setEnablePureScrollMode(scrollY <= 0);
                checkBookTabStatus(scrollY, oldScrollY);
            }
        });

        initBottomBtn();
        mIvPullBookCover = findViewById(R.id.iv_pull_book_cover);
        mIvMaskBookCover = findViewById(R.id.iv_mask_book_cover);
        mFlBookCover = findViewById(R.id.fl_book_cover);
        mTvPullRemind = findViewById(R.id.tv_pull_remind);
        mRLBookDetailBg = findViewById(R.id.rl_book_detail_bg);
        mIntroViewBg = findViewById(R.id.ll_intro_bg);
        mLlPullReadTips = findViewById(R.id.ll_pull_read_tips);
        mIvPullReadTips = findViewById(R.id.iv_pull_read_tips);
        mRlBookTag = findViewById(R.id.rl_book_tag);
        mBookDetailRoot = findViewById(R.id.book_detail_root);
        mBookCoverShadow = findViewById(R.id.iv_book_shadow);

        mIvPullBookCover.setOnClickListener(this);

        // the pull-down read tip is shown on the first three visits only
        int readTips = Integer.parseInt(QDConfig.getInstance().GetSetting("PullReadTips", "0"));
        // Traced: stored "0" shows the tip and stores "1"; after the third visit the value is "3"
        // and the tip stays hidden. A successful pull sets "3" early.
        if (readTips >= 3) {
            mLlPullReadTips.setVisibility(View.GONE);
        } else {
            QDConfig.getInstance().SetSetting("PullReadTips", (readTips + 1) + "");
            mLlPullReadTips.setVisibility(View.VISIBLE);
            try {
                GlideApp.with(getApplicationContext())
                        .load("file:///android_asset/pull_down_read.webp")
                        .into(mIvPullReadTips);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Builds placeholder sections before any data so the layout exists; 229 is the intro
        // background alpha the scroll formula gives at scrollY 0.
        mBookDetailAssemble.assembleData(mBookDetailScrollView, null, true);
        mBookDetailAssemble.changeBackgroundAlpha(229);

        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        findViewById(R.id.night_mask).setVisibility(isNight ? View.VISIBLE : View.GONE);
        mBookNightMask = findViewById(R.id.iv_book_night_mask);
        // In night mode the mask absorbs its left margin into its width so it reaches the left
        // edge with its right edge unchanged; e.g. margin 20 and width 300 become 0 and 320.
        if (isNight) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mBookNightMask.getLayoutParams();
            int leftMargin = layoutParams.leftMargin;
            layoutParams.width += leftMargin;
            layoutParams.leftMargin = 0;
            mBookNightMask.requestLayout();
        }

        initBookTabView();
        resetPadding();
        initExposureStatistic();
    }

    /**
     * Pads the top bar by the status bar height and grows its height by the same amount, so its
     * content keeps its original height below the status bar.
     */
    private void resetPadding() {
        int statusBarHeight = getStatusBarHeight();
        mTopView.setPadding(0, statusBarHeight, 0, 0);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTopView.getLayoutParams();
        layoutParams.height += statusBarHeight;
        mTopView.setLayoutParams(layoutParams);
    }

    private void initBookTabView() {
        mBookDetailTab = findViewById(R.id.book_tab);
        mViewRootBookRecommend = mBookDetailScrollView.findViewById(R.id.ll_book_similar_container);
        mViewRootBookList = mBookDetailScrollView.findViewById(R.id.fl_book_list_container);
        mViewRootBookComment = mBookDetailScrollView.findViewById(R.id.fl_comment_container);
        mViewRootBookDetail = mBookDetailScrollView.findViewById(R.id.root_book_detail_intro);

        // Tab taps scroll the detail view to the chosen section; the flag stops the resulting
        // scroll from re-selecting a tab automatically.
        mBookDetailTab.setOnCheckedChangeListener(new BookDetailTab.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int position) {
                mIsManualSelected = true;

                // The intro tab just scrolls back to the top.
                if (position == 0) {
                    mBookDetailScrollView.scrollTo(0, 0);
                    TogetherStatistic.statisticBookDetailTabInfoClick(QDBookId);
                    return;
                }

                int[] tabLocation = new int[2];
                int[] viewRelation = new int[2];
                // The recommend tab targets the book-list container when it is visible, and the
                // similar-books container otherwise; the automatic check uses the same rule.
                View recommendView = mViewRootBookList.getVisibility() == View.VISIBLE ?
                        mViewRootBookList : mViewRootBookRecommend;
                mBookDetailTab.getLocationInWindow(tabLocation);

                switch (position) {
                    case 1:
                        mViewRootBookComment.getLocationInWindow(viewRelation);
                        TogetherStatistic.statisticBookDetailTabCommentClick(QDBookId);
                        break;
                    case 2:
                        recommendView.getLocationInWindow(viewRelation);
                        TogetherStatistic.statisticBookDetailTabRecommendClick(QDBookId);
                        break;
                    default:
                        break;
                }

                mIsManualSelected = true;
                // Moves the section's top to just under the tab; e.g. section at 1400, tab at 200
                // with height 120, scrolls by 1080 so the section top lands at 320.
                mBookDetailScrollView.scrollBy(0, viewRelation[1] - tabLocation[1] - mBookDetailTab.getHeight());
            }
        });
    }

    /**
     * Handles the fade-in of the intro background and tab, then, unless a tab tap caused this
     * scroll, selects the tab whose section is under the tab's bottom edge.
     */
    private void checkBookTabStatus(int scrollY, int oldScrollY) {
        if (mIntroViewBg.getBackground() != null) {
            // Alpha rises from 229 at the top to 255 at one intro height; e.g. height 600 and
            // scrollY 300 give (0.05 + 0.9) * 255 = 242.
            int alpha = scrollY >= mIntroViewBg.getHeight() ? 255
                    : (int) ((scrollY * 0.1f / mIntroViewBg.getHeight() + 0.9f) * 255);
            mBookDetailAssemble.changeBackgroundAlpha(alpha);
            mBookDetailTab.setAlpha(scrollY >= h1 ? 1 : scrollY * 1f / h1);
        }

        // The tab is hidden in the first 10 px of scroll and fades in linearly up to h1.
        if (scrollY > 10) {
            mBookDetailTab.setVisibility(View.VISIBLE);
            mBookDetailTab.setAlpha(scrollY < h1 ? scrollY * 1f / h1 : 1);
        } else {
            mBookDetailTab.setVisibility(View.GONE);
        }

        // Only the first scroll change after a tap is skipped; if the tap did not move the view,
        // the flag waits for the next scroll.
        if (mIsManualSelected) {
            mIsManualSelected = false;
            return;
        }

        // Above h1 the tab is still fading in, so no section is selected automatically.
        if (scrollY < h1) {
            return;
        }

        int[] tabLocation = new int[2];
        mBookDetailTab.getLocationInWindow(tabLocation);
        int lineY = tabLocation[1] + mBookDetailTab.getHeight();

        View recommendView = mViewRootBookList.getVisibility() == View.VISIBLE ?
                mViewRootBookList : mViewRootBookRecommend;
        // Sections are tested from the bottom up; the first one whose span contains the line wins.
        if (checkLineYCrossView(recommendView, lineY)) {
            mBookDetailTab.check(2);
        } else if (checkLineYCrossView(mViewRootBookComment, lineY)) {
            mBookDetailTab.check(1);
        } else if (checkLineYCrossView(mViewRootBookDetail, lineY)) {
            mBookDetailTab.check(0);
        }
    }

    /**
     * Inclusive on both edges: true when the view's window top is at or above lineY and its bottom
     * at or below it.
     */
    private boolean checkLineYCrossView(View view, int lineY) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1] <= lineY && location[1] + view.getHeight() >= lineY;
    }

    private int mTitleColor;

    /**
     * Keeps only the RGB part of the theme background so setTitleStatus can add its own alpha
     * byte.
     */
    private void initTitleColor() {
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        if (isNight) {
            mTitleColor = ContextCompat.getColor(getApplicationContext(), R.color.color_bg5_night) & 0x00ffffff;
        } else {
            mTitleColor = ContextCompat.getColor(getApplicationContext(), R.color.color_bg5) & 0x00ffffff;
        }
    }

    private void setTitleStatus(int scrollY) {
        if (mTopBgView != null) {
            // The top background slides up with the scroll, capped at h.
            int translation = 0 - Math.min(h, scrollY);
            if (translation != lastTranY) {
                mTopBgView.setTranslationY(translation);
                lastTranY = translation;
            }
        }
        if (mTopView != null) {
            // Traced with h1 = 315: scrollY 150 gives 150 * 255 / 315 = 121 as the alpha byte, and
            // scrolls of 315 or more give 255.
            int alpha = Math.min(h1, scrollY) * 255 / h1;
            int color = mTitleColor | (alpha << 24);
            if (color != lastColor) {
                mTopView.setBackgroundColor(color);
                lastColor = color;
            }
        }
    }

    /**
     * On a skin change the title color is re-read for the new theme and the title bar repainted at
     * the current scroll.
     */
    @Override
    public void applySkin() {
        initTitleColor();
        setTitleStatus(mLastScrollY);
    }


    private void initBottomBtn() {
        mBottomShadowView = findViewById(R.id.shandow);
        mBottomLayout = findViewById(R.id.showbook_bottom_btn_layout);
        mDownloadBookLayout = mBottomLayout.findViewById(R.id.layoutLeftDownloadBtn);
        mDownloadBookIcon = mBottomLayout.findViewById(R.id.downbook_icon);
        mIvVoucher = mBottomLayout.findViewById(R.id.iv_voucher);

        mReadBookLayout = mBottomLayout.findViewById(R.id.layoutReadBook);
        mBtnReadBook = mBottomLayout.findViewById(R.id.tvReadBookBtn);
        mReadBookTopTv = mBottomLayout.findViewById(R.id.tvTopReadBookBtn);
        mReadBookBottomTv = mBottomLayout.findViewById(R.id.tvBottomReadBookBtn);
        mReadBookBottomTv.setVisibility(View.GONE);
        mReadBookTopTv.setVisibility(View.GONE);

        mLayoutAddBookShelf = mBottomLayout.findViewById(R.id.layoutAddbookBtn);
        mTvAddbook = mBottomLayout.findViewById(R.id.tvAddbookDesc);
        mFlCheckMask = mBottomLayout.findViewById(R.id.fl_check_mask);
        mViewCheckMask = mBottomLayout.findViewById(R.id.check_mask);

        // When the book is not on the shelf, the add button takes half the anchor's width once it
        // is laid out, and the read button starts 6 dp after it; e.g. anchor 600 px at density 3
        // gives 300 and a margin of 318.
        if (!QDBookManager.getInstance().isBookInShelf(QDBookId)) {
            View viewAnchor = mBottomLayout.findViewById(R.id.view_anchor);
            viewAnchor.post(new Runnable() {
                @Override
                public void run() {
                    int width = viewAnchor.getWidth();

                    ViewGroup.LayoutParams layoutParams = mLayoutAddBookShelf.getLayoutParams();
                    layoutParams.width = width / 2;

                    mLayoutAddBookShelf.setLayoutParams(layoutParams);

                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)
                            mReadBookLayout.getLayoutParams();
                    marginLayoutParams.leftMargin = layoutParams.width + DpUtil.dp2px(6);
                    mReadBookLayout.setLayoutParams(marginLayoutParams);
                }
            });
        }

        // The bottom bar stays hidden until updateBottomBtn shows it.
        mBottomLayout.setVisibility(View.GONE);
        mBottomShadowView.setVisibility(View.GONE);

        mDownloadBookLayout.setOnClickListener(this);
        mReadBookLayout.setOnClickListener(this);
        mLayoutAddBookShelf.setOnClickListener(this);

        // Download starts disabled; displayBottomBtn enables it when reading is allowed.
        setDownloadBookStatus(false);
    }

    /**
     * Enabled buttons show full alpha by day and 0.5 at night; disabled ones drop to 0.3 (the read
     * button uses 0.6 by day).
     */
    private void setDownloadBookStatus(boolean clickable) {
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        mDownloadBookIcon.setAlpha(clickable ? (isNight ? 0.5f : 1.0f) : 0.3f);
        mDownloadBookLayout.setEnabled(clickable);
    }

    private void setReadBookStatus(boolean clickable) {
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        mReadBookLayout.setAlpha(clickable ? (isNight ? 0.5f : 1.0f) : (isNight ? 0.3f : 0.6f));
        mReadBookLayout.setEnabled(clickable);
    }

    private void setAddBookStatus(boolean clickable) {
        boolean nightmode = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        mTvAddbook.setAlpha(clickable ? (nightmode ? 0.5f : 1.0f) : 0.3f);
        mLayoutAddBookShelf.setEnabled(clickable);
        mLayoutAddBookShelf.setAlpha(clickable ? 1f : 0.3f);
    }

    /**
     * Shows and configures the bottom bar for an online book; exposure statistics fire only once
     * mBookJson has been loaded.
     */
    private void updateBottomBtn() {
        if (isOffline) return;
        mBottomLayout.setVisibility(View.VISIBLE);
        mBottomShadowView.setVisibility(View.VISIBLE);

        mDownloadBookLayout.setVisibility(View.VISIBLE);
        boolean isInShelf = QDBookManager.getInstance().isBookInShelf(QDBookId);
        mLayoutAddBookShelf.setVisibility(isInShelf ? View.GONE : View.VISIBLE);
        // Once on the shelf the add button is gone and the read button's start margin is zeroed so
        // it fills the space.
        if (isInShelf) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mReadBookLayout.getLayoutParams();
            MarginLayoutParamsCompat.setMarginStart(marginLayoutParams, 0);
            mReadBookLayout.setLayoutParams(marginLayoutParams);
        } else if (mBookJson != null) {
            TogetherStatistic.statisticBookDetailBottomAddtoShelfExposure(QDBookId + "", "");
        }
        if (mBookJson != null) {
            TogetherStatistic.statisticBookDetailReadExposure(QDBookId + "", "");
        }

        setBottomBtnView(limitFree, limitExpiredTime);

        // Members see the crown drawable on the read button unless reading is disabled.
        if (mIsMember && !disableRead) {
            ViewUtils.setCrownBtnDrawable(mBtnReadBook);
        }
    }

    /**
     * A fixed 25 dp, not the device's measured status bar height.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = DpUtil.dp2px(25f);
        return statusBarHeight;
    }

    /**
     * Chooses the read button text, then chooses between the single label and the two-line
     * limit-free label with a countdown.
     */
    private void setBottomBtnView(int isFree, long expiredTime) {
        BookItem item = QDBookManager.getInstance().getBookByQDBookId(QDBookId);
        // True when the local book is jingpai and the user is not logged in, the same condition
        // readBook gates on.
        boolean isBookLogin = item != null && (item.isJingPai()) && !QDUserManager.getInstance().isLogin();

        int textId;
        if (disableRead) {
            textId = R.string.read_to_shelf;
        } else if (isMemberFreeRead) {
            // For member-free books the member text wins only when basic info is known and the
            // book is not male channel; otherwise the login or read-now text is used.
            if (mBookBasicInfo != null && !mBookBasicInfo.isMaleChannelTypeBook()) {
                textId = R.string.free_read_for_member;
            } else if (isBookLogin) {
                textId = R.string.login_read;
            } else {
                textId = R.string.read_now;
            }
        } else if (isBookLogin) {
            textId = R.string.login_read;
        } else {
            textId = R.string.read_now;
        }
        mBtnReadBook.setText(getText(textId));

        // Disabled, member-free and non-free books all show the single label and stop here.
        if (disableRead) {
            mBtnReadBook.setVisibility(View.VISIBLE);
            mReadBookTopTv.setVisibility(View.GONE);
            mReadBookBottomTv.setVisibility(View.GONE);
            return;
        }

        if (isMemberFreeRead) {
            mBtnReadBook.setVisibility(View.VISIBLE);
            mReadBookTopTv.setVisibility(View.GONE);
            mReadBookBottomTv.setVisibility(View.GONE);
            return;
        }

        if (!BookUtil.isFreeBook(isFree, expiredTime)) {
            mBtnReadBook.setVisibility(View.VISIBLE);
            mReadBookTopTv.setVisibility(View.GONE);
            mReadBookBottomTv.setVisibility(View.GONE);
            return;
        }

        // More than one day left (86,400,000 ms) shows whole days; e.g. 216,000,000 ms left gives
        // 2 plus the tian string.
        if (expiredTime - System.currentTimeMillis() > 1000 * 60 * 60 * 24) {
            mBtnReadBook.setVisibility(View.GONE);
            mReadBookTopTv.setVisibility(View.VISIBLE);
            mReadBookBottomTv.setVisibility(View.VISIBLE);
            long day = (expiredTime - System.currentTimeMillis()) / (1000 * 60 * 60 * 24);
            mReadBookBottomTv.setText(day + getResources().getString(R.string.tian));
        } else {
            mBtnReadBook.setVisibility(View.GONE);
            mReadBookTopTv.setVisibility(View.VISIBLE);
            mReadBookBottomTv.setVisibility(View.VISIBLE);

            final long time = expiredTime - System.currentTimeMillis();
            // An expiry already passed falls back to the single label.
            if (time <= 0) {
                mBtnReadBook.setVisibility(View.VISIBLE);
                mReadBookTopTv.setVisibility(View.GONE);
                mReadBookBottomTv.setVisibility(View.GONE);
            } else {
                mReadBookBottomTv.setText(StringUtil.fixFreeTime(time));
                // The runnable is created once and reused, so onDestroy's
                // removeCallbacksAndMessages clears every tick.
                if (mRefreshBottom == null) {
                    mRefreshBottom = () -> refreshBottomView();
                }
                mHandler.postDelayed(mRefreshBottom, 1000);
            }
        }
    }

    /**
     * One countdown tick: reschedules itself each second until the expiry passes, then swaps back
     * to the single label; member-free books stop ticking.
     */
    private void refreshBottomView() {
        if (isMemberFreeRead) {
            return;
        }
        final long time = limitExpiredTime - System.currentTimeMillis();
        if (time <= 0) {
            mBtnReadBook.setVisibility(View.VISIBLE);
            mReadBookTopTv.setVisibility(View.GONE);
            mReadBookBottomTv.setVisibility(View.GONE);
        } else {
            mReadBookBottomTv.setText(StringUtil.fixFreeTime(time));
            mHandler.postDelayed(mRefreshBottom, 1000);
        }
    }

    /**
     * Applies the bottom bar, then enables or disables all three buttons from disableRead; a
     * disabled book also loses the voucher icon.
     */
    private void displayBottomBtn() {
        updateBottomBtn();
        setDownloadBookStatus(!disableRead);
        setAddBookStatus(!disableRead);
        setReadBookStatus(!disableRead);

        if (disableRead) {
            mIvVoucher.setVisibility(View.GONE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Click tracking call made before the click is dispatched.
        VdsAgent.onClick(this, view);
        int id = view.getId();

        switch (id) {
            case R.id.btnBack:
                goBack();
                break;
            // The read button and the cover both open reading without the animation.
            case R.id.layoutReadBook:
                readBook(false, false);
                TogetherStatistic.statisticBookDetailReadClick(QDBookId + "", "");
                break;
            case R.id.layoutAddbookBtn:
                addBook();
                TogetherStatistic.statisticBookDetailAddBookShelfClick(QDBookId + "", "");
                break;
            case R.id.layoutLeftDownloadBtn:
                // A jingpai book needs a login before downloading; quickLogin is used with request
                // code 99 and the download statistic is skipped.
                if (!QDUserManager.getInstance().isLogin() && QDBookManager.getInstance().isJingPaiBookByQDBookId(QDBookId)) {
                    Navigator.quickLogin(this, 99);
                    return;
                }
                openDownload(QDBookId, null, "BD");
                TogetherStatistic.statisticBookDetailDownloadClick(QDBookId + "");
                break;
            case R.id.iv_pull_book_cover:
                readBook(false, false);
                TogetherStatistic.statisticBookDetailBookCoverClick(QDBookId + "");
                break;
            case R.id.mTopMoreBtn:
                showMore();
                break;
            default:
                break;
        }
    }

    /**
     * Applies a successful coupon exchange: hides the voucher, adds the book to the shelf, marks
     * the book limit-free with the new expiry, redraws the bottom bar and syncs the shelf.
     */
    private void refreshTicket(long limitExpiredTime) {
        mIvVoucher.setVisibility(View.GONE);

        addBookAfterExchange();
        if (QDBookManager.getInstance().isBookInShelf(QDBookId)) {
            QDToast.showAtCenter(this, R.string.exchange_succ2, Toast.LENGTH_SHORT);
        } else {
            if (mBookJson != null) {
                boolean isOK = false;
                try {
                    // AddBook is wrapped against NullPointerException; a failure only picks the
                    // second toast.
                    isOK = QDBookManager.getInstance().AddBook(mBookJson, false, null);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                if (isOK) {
                    QDToast.showAtCenter(this, R.string.exchange_succ1, Toast.LENGTH_SHORT);
                } else {
                    QDToast.showAtCenter(this, R.string.exchange_succ2, Toast.LENGTH_SHORT);
                }
            }
        }

        // Setting limitFree to 1 with the new expiry makes setBottomBtnView take the limit-free
        // countdown path.
        limitFree = 1;
        this.limitExpiredTime = limitExpiredTime;
        updateBottomBtn();
        QDBookShelfSyncManager.getInstance().SyncBookShelf(null);
    }

    public void showBookList() {
        // A new dialog is created each time and kept so onResume can forward to it while it shows.
        mBookListDialog = new BookListDialog(this, QDBookId);
        mBookListDialog.showDialog();
    }

    private void showMore() {
        TogetherStatistic.statisticBookDetailMoreClick(QDBookId);

        // Nothing happens before first-screen data sets mSymbol.
        if (mSymbol) {
            DetailMoreDialog dialog = new DetailMoreDialog(this, QDBookId);
            dialog.setEnableAddBookList(enableAddBookList);
            // One list fills both groups: five share entries go to the first group, then it is
            // cleared and refilled with the single book-list entry (id 1006) for the second.
            List<DetailMoreDialog.Item> dataList = new ArrayList<>(10);
            dataList.add(new DetailMoreDialog.Item(2,
                    R.drawable.ic_icon_login_wechat, R.string.share_to_wechat));
            dataList.add(new DetailMoreDialog.Item(1,
                    R.drawable.ic_wechat_moment, R.string.share_to_moments));
            dataList.add(new DetailMoreDialog.Item(5,
                    R.drawable.ic_sina, R.string.share_to_sina));
            dataList.add(new DetailMoreDialog.Item(3,
                    R.drawable.ic_icon_login_qq, R.string.share_to_qq));
            dataList.add(new DetailMoreDialog.Item(4,
                    R.drawable.ic_qzone, R.string.share_to_qzone));
            dialog.setDataList1(dataList);
            dataList.clear();
            dataList.add(new DetailMoreDialog.Item(1006,
                    R.drawable.ic_icon_add_booklist, R.string.addbooklist));
            dialog.setDataList2(dataList);

            dialog.showDialog();
        }
    }

    /**
     * Saves the first-screen book through QDBookManager, then inserts it into browser history or,
     * when already present, updates its description.
     */
    public void addBookToBrowserHistory() {
        if (mBookJson == null) return;
        BookItem item = new BookItem(mBookJson);
        QDBookManager.getInstance().AddBook(item, true, null);
        if (!TBBrowserHistoryBook.isBookInBrowserHistory(item.QDBookId)) {
            TBBrowserHistoryBook.AddBook(item);
        } else {
            TBBrowserHistoryBook.UpdateBook(item.QDBookId, item.BookDescription);
        }
    }

    /**
     * Adds the book to the shelf on an IO thread and reports on the main thread; a book already on
     * the shelf yields false and takes the failure branch.
     */
    public void addBook() {
        Flowable.just(1).map(new Function<Integer, Boolean>() {
            @Override
            public Boolean apply(Integer integer) throws Exception {
                if (QDBookManager.getInstance().getBookByQDBookId(QDBookId) != null &&
                        QDBookManager.getInstance().isBookInShelf(QDBookId)) {
                    return false;
                }
                return QDBookManager.getInstance().AddBook(mBookJson, false, null);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean isOK) {
                        // Success plays the check animation; failure shows the long toast and
                        // redraws the bottom bar.
                        if (isOK) {
                            QDToast.showAtCenter(ShowBookActivity.this, getString(R.string.chenggong_jiaru_shujia), Toast.LENGTH_SHORT);
                            startAddBookSuccessAnim();
                        } else {
                            QDToast.showAtCenter(ShowBookActivity.this, getString(R.string.jiaru_shujiashibai_jianchawangluo), Toast.LENGTH_LONG);
                            updateBottomBtn();
                        }
                    }

                    // Errors are dropped without a message.
                    @Override
                    public void onError(Throwable t) {
                    }
                });
    }

    /**
     * Runs on a pool thread and picks the toast by whether the book was already on the shelf or
     * AddBook succeeded.
     */
    public void addBookAfterExchange() {
        QDThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                if (QDBookManager.getInstance().isBookInShelf(QDBookId)) {
                    QDToast.showAtCenter(ShowBookActivity.this, getString(R.string.limitfree_exchange_success2), Toast.LENGTH_SHORT);
                    return;
                }
                if (QDBookManager.getInstance().AddBook(mBookJson, false, null)) {
                    QDToast.showAtCenter(ShowBookActivity.this, getString(R.string.limitfree_exchange_success1), Toast.LENGTH_SHORT);
                } else {
                    QDToast.showAtCenter(ShowBookActivity.this, getString(R.string.limitfree_exchange_success2), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Runs on a pool thread. When the local chapter list is empty, a full book update is posted to
     * the main thread, through mHandler once onCreate has made it.
     */
    public void updateFirts10Chapters(long QDBookId) {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                QDChapterManager manager = QDChapterManager.getInstance(QDBookId, true);
                ArrayList<ChapterItem> list = manager.getChapterList();
                // A null list and an empty list both count as missing chapters.
                if (list == null || list.size() == 0) {
                    QDLog.d("getChapterList Log", "没有章节列表, 全量更新");
                    (mHandler != null ? mHandler : new Handler(Looper.getMainLooper())).post(new Runnable() {
                        @Override
                        public void run() {
                            QDBookDownloadManager.getInstance().updateBook(QDBookId, true, true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs at most once: mEmptyView is set by the first inflate and the stub itself is replaced by
     * its inflated layout.
     */
    private void showOfflinePage() {
        if (mEmptyView != null) return;

        ViewStub bookmarkEmpty = findViewById(R.id.empty_stub);
        if (bookmarkEmpty != null) {
            mEmptyView = bookmarkEmpty.inflate();
            if (mEmptyView != null) {
                boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
                ((ImageView) mEmptyView.findViewById(R.id.empty_content_icon_icon)).setImageResource(R.drawable.ic_bookmark_empty);
                ((TextView) mEmptyView.findViewById(R.id.empty_content_icon_text)).setText(R.string.book_offline);
                // Background follows night mode, with 80 dp of top padding below the header.
                mEmptyView.setBackgroundColor(getResources().getColor(isNight ? R.color.color_bg5_night : R.color.color_bg5));
                mEmptyView.setPadding(0, DpUtil.dp2px(80), 0, 0);
            }
        }

        // Hides the detail content, bottom bar and More button, and turns off the pull gesture.
        enableBookDetailMainView(false);
    }

    /**
     * Inflates the error view once; later calls just show it again.
     */
    private void showNetworkErrorPage() {
        if (mNetworkErrorView == null) {
            ViewStub viewStub = findViewById(R.id.vs_network_error_container);
            if (viewStub != null) {
                mNetworkErrorView = viewStub.inflate();
                if (mNetworkErrorView != null) {
                    boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
                    mNetworkErrorView.setBackgroundColor(getResources().getColor(isNight ? R.color.color_bg5_night : R.color.color_bg5));
                    mNetworkErrorView.setPadding(0, DpUtil.dp2px(80), 0, 0);
                    // Retry hides the error view, reloads the first screen and restores the main
                    // content.
                    mNetworkErrorView.findViewById(R.id.btn_retry).setOnClickListener((view) -> {
                        VdsAgent.lambdaOnClick(view);
                        mNetworkErrorView.setVisibility(View.GONE);
                        loadScreenData(true);
                        enableBookDetailMainView(true);
                    });
                }
            }
        }

        mNetworkErrorView.setVisibility(View.VISIBLE);
        enableBookDetailMainView(false);
    }

    private void enableBookDetailMainView(boolean enable) {
        //详情内容
        findViewById(R.id.scroll_view_book_detail).setVisibility(enable ? View.VISIBLE : View.GONE);
        //下面按钮
        findViewById(R.id.showbook_bottom_btn_layout).setVisibility(enable ? View.VISIBLE : View.GONE);
        //阴影
        findViewById(R.id.shandow).setVisibility(enable ? View.VISIBLE : View.GONE);
        //右上角更多按钮
        findViewById(R.id.mTopMoreBtn).setVisibility(enable ? View.VISIBLE : View.GONE);

        mRefreshLayout.setEnableOverScrollDrag(enable);
        mRefreshLayout.setEnablePureScrollMode(enable);
    }

    /**
     * Calls the coupon API on a pool thread: a null result shows the generic failure text, a
     * non-zero code shows the server message, and success posts refreshTicket to the main thread.
     */
    private void exchangeTicket(String couponId, String detailId, String bookId) {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                UseCouponResult result = LimitFreeTicketApi.userCoupon(couponId, detailId, bookId, 1);
                if (result == null) {
                    QDToast.showAtCenter(ShowBookActivity.this, getString(R.string.limitfree_exchange_failed), Toast.LENGTH_SHORT);
                    return;
                }
                if (result.getCode() != 0) {
                    QDToast.showAtCenter(ShowBookActivity.this, result.getMsg(), Toast.LENGTH_SHORT);
                    return;
                }
                final long time = result.getData().getLimitExpiredTime();
                // mHandler is null only for an offline book, where the refresh is skipped.
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshTicket(time);
                        }
                    });
                }
            }
        });
    }

    /**
     * Preloads the cover with 3 dp rounded corners through Glide; only the listener uses the
     * bitmap, so the same image feeds both the cover view and the background color.
     */
    private void loadImg() {
        Glide.with(this).asBitmap().load(BookApi.getCoverImageUrl(QDBookId))
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DpUtil.dp2px(3))))
                .addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false lets Glide continue its normal failure handling; the
                        // cover stays empty.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        Bitmap bitmap = null;
                        try {
                            // A failed copy leaves bitmap null, and then neither the background
                            // nor the cover is set.
                            bitmap = Bitmap.createBitmap(resource);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (bitmap != null) {
                            resetBg(bitmap);
                            mIvPullBookCover.setImageBitmap(bitmap);
                        }

                        // False keeps Glide's normal handling of the loaded resource.
                        return false;
                    }
                }).preload();

        blurMask();
    }

    /**
     * Blurs the mask drawable with radius 10: RenderScript on API 18 and later, falling back to
     * FastBlur if RenderScript throws; older devices use FastBlur only, keeping the original
     * bitmap when it fails.
     */
    private void blurMask() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_mask_book_cover);
        final int BLUR_RADIUS = 10;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                bitmap = RSBlur.blur(this, bitmap, BLUR_RADIUS);
            } catch (RSRuntimeException e) {
                bitmap = FastBlur.blur(bitmap, BLUR_RADIUS, true);
            }
        } else {
            try {
                bitmap = FastBlur.blur(bitmap, BLUR_RADIUS, true);
            } catch (Exception e) {
            }
        }
        if (bitmap != null) {
            mIvMaskBookCover.setImageBitmap(bitmap);
        }
    }

    private void resetBg(Bitmap bitmap) {
        // Palette works asynchronously; the light-muted swatch falls back to color_f7f6f7 and is
        // then softened by changeColor.
        Palette.from(bitmap).generate(palette -> {
            int defaultColor = ContextCompat.getColor(getApplicationContext(), R.color.color_f7f6f7);
            int newColor = changeColor(palette.getLightMutedColor(defaultColor));
            mRLBookDetailBg.setBackgroundColor(newColor);
        });

    }

    /**
     * Forces a pale tint: saturation of 0.15 or more, or below 0.05, becomes 0.1, otherwise it
     * grows by 0.05; brightness is always 0.9. E.g. HSV (200, 0.08, 0.95) becomes (200, 0.13,
     * 0.9), and saturation 0.4 becomes 0.1.
     */
    private int changeColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        if (hsv[1] >= 0.15 || hsv[1] < 0.05) {
            hsv[1] = 0.1f;
        } else {
            hsv[1] += 0.05f;
        }

        hsv[2] = 0.9f;

        int newColor = Color.HSVToColor(hsv);
        return newColor;
    }

    /**
     * Swaps the add text for the check mask, shrinks the mask from its full width to 0 over 600
     * ms, and only then slides the read button's margin to 0 over 300 ms.
     */
    private void startAddBookSuccessAnim() {
        mTvAddbook.setVisibility(View.GONE);
        mFlCheckMask.setVisibility(View.VISIBLE);
        int width = mFlCheckMask.getWidth();

        ViewGroup.LayoutParams layoutParams = mViewCheckMask.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofInt(width, 0);
        animator.addUpdateListener(animation -> {
            layoutParams.width = (int) animation.getAnimatedValue();
            mViewCheckMask.setLayoutParams(layoutParams);
        });
        animator.setDuration(600);

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mReadBookLayout.getLayoutParams();
        ValueAnimator animator1 = ValueAnimator.ofInt(MarginLayoutParamsCompat.getMarginStart(marginLayoutParams), 0);
        animator1.addUpdateListener(animation -> {
            marginLayoutParams.leftMargin = (int) animation.getAnimatedValue();
            mReadBookLayout.setLayoutParams(marginLayoutParams);
        });
        animator1.setDuration(300);

        AnimatorSet set = new AnimatorSet();
        // animator1 starts when animator ends, so the button moves only after the check is fully
        // revealed.
        set.play(animator1).after(animator);
        set.start();
    }

    /**
     * Plays the cover-opening effect for 500 ms, then opens the reader and resets the screen two
     * seconds later.
     */
    private void startOpenReadPageAnim() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(findViewById(R.id.book_detail_root), "alpha", 1f, 0.7f);
        ObjectAnimator maskNightAnim = ObjectAnimator.ofFloat(mBookNightMask, "alpha", 1f, 0f);
        ObjectAnimator shadowAlphaAnim = ObjectAnimator.ofFloat(mBookCoverShadow, "alpha", 1f, 0f);
        // The cover frame scales about the center of the cover image: 3x wide, 5x tall, while
        // moving down 200 dp.
        mFlBookCover.setPivotX(mIvPullBookCover.getWidth() >> 1);
        mFlBookCover.setPivotY(mIvPullBookCover.getHeight() >> 1);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mFlBookCover, "scaleX", 1f, 3f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(mFlBookCover, "scaleY", 1f, 5f);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(mFlBookCover, "translationY", DpUtil.dp2px(0), DpUtil.dp2px(200));

        // Pivot at the left edge so the cover and its tag turn like a page to -90 degrees.
        mIvPullBookCover.setPivotX(0);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(mIvPullBookCover, "rotationY", 0, -90);
        mRlBookTag.setPivotX(0);
        ObjectAnimator animator5_1 = ObjectAnimator.ofFloat(mRlBookTag, "rotationY", 0, -90);

        // Must be saved before the width animation so resetProperties can restore it.
        mOriginBookCoverWidth = mIvPullBookCover.getWidth();
        ViewWrapper viewWrapper = new ViewWrapper(mIvPullBookCover);
        ObjectAnimator animator6 = ObjectAnimator.ofInt(viewWrapper, "width", mOriginBookCoverWidth, mOriginBookCoverWidth / 4);
        animator6.setInterpolator(new DecelerateInterpolator());

        // Each frame scrolls by the current animated value rather than a difference, so the total
        // movement depends on how many frames are drawn and is not a fixed 500 dp.
        ValueAnimator animator7 = ValueAnimator.ofInt(0, DpUtil.dp2px(500));
        animator7.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            mRefreshLayout.scrollBy(0, -value);
        });

        AnimatorSet set = new AnimatorSet();
        set.play(animator2).with(animator3).with(animator5).with(animator6)
                .with(maskNightAnim).with(animator4).with(animator7).with(alpha)
                .with(animator5_1).with(shadowAlphaAnim);
        set.setDuration(500);
        set.start();

        // The bottom bar is hidden for the animation; resetProperties shows it again.
        mBottomLayout.setVisibility(View.GONE);
        // Added after start; onAnimationStart is empty, so nothing is lost by the late listener.
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }


            @Override
            public void onAnimationEnd(Animator animation) {
                // Marks the pull tip as learned, matching readBook's login path.
                QDConfig.getInstance().SetSetting("PullReadTips", "3");
                openReading(true);
                TogetherStatistic.statisticBookDetailPullReadActionSuccess(QDBookId + "");
                mFlBookCover.postDelayed(() -> resetProperties(), 2000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled animation restores the screen at once and does not open the reader.
                resetProperties();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initExposureStatistic() {
        // On finger up, polls the scroll position every 5 ms; when two polls match, scrolling is
        // taken as stopped and exposure is reported. Returning false leaves the touch to the
        // scroll view.
        mBookDetailScrollView.setOnTouchListener(new View.OnTouchListener() {
            private int lastY = 0;
            // Tag for this listener's own poll messages; any other message is ignored.
            private int touchEventId = -9983761;
            @SuppressLint("HandlerLeak")
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scroll = (View) msg.obj;
                    if (msg.what == touchEventId) {
                        if (lastY == scroll.getScrollY()) {
                            //停止滚动
                            handleStop(scroll);
                        } else {
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroll), 5);
                            lastY = scroll.getScrollY();
                        }
                    }
                }
            };

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, view), 5);
                }
                return false;
            }

            /**
             * 停止滚动
             */
            private void handleStop(View view) {
                handleStatistic(view);
            }

            /**
             * 计算可视区域
             */
            private void handleStatistic(View view) {
                if (mBookDetailAssemble == null) return;
                Rect rect = getWindowRect(view.getContext());
                rect.bottom -= DpUtil.dp2px(49f);
                mBookDetailAssemble.collectionBi(rect);
                // Tab exposure is reported only while the tab is at least partly shown, with the
                // once-checker's result for each tab label keyed by that label view's hashCode.
                if (mBookDetailTab.getAlpha() > 0) {
                    TogetherStatistic.statisticBookDetailTabInfoShow(mOnceChecker
                            .check(mBookDetailTab.findViewById(R.id.tv_detail).hashCode()), QDBookId);
                    TogetherStatistic.statisticBookDetailTabCommentShow(mOnceChecker
                            .check(mBookDetailTab.findViewById(R.id.rl_comment).hashCode()), QDBookId);
                    TogetherStatistic.statisticBookDetailTabRecommendShow(mOnceChecker
                            .check(mBookDetailTab.findViewById(R.id.tv_recommend).hashCode()), QDBookId);
                }
            }

            private Rect getWindowRect(Context context) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                Rect rect = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
                return rect;
            }
        });

        HorizontalScrollView hCoverScrollView = mBookDetailScrollView.findViewById(R.id.hs_role_container);
        // Same polling scheme for the horizontal role list, reporting exposure only to the role
        // section.
        hCoverScrollView.setOnTouchListener(new View.OnTouchListener() {
            private int lastY = 0;
            private int touchEventId = -9983761;
            @SuppressLint("HandlerLeak")
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scroll = (View) msg.obj;
                    if (msg.what == touchEventId) {
                        if (lastY == scroll.getScrollY()) {
                            //停止滚动
                            handleStop(scroll);
                        } else {
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroll), 5);
                            lastY = scroll.getScrollY();
                        }
                    }
                }
            };

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, view), 5);
                }
                return false;
            }

            /**
             * 停止滚动
             */
            private void handleStop(View view) {
                handleStatistic(view);
            }

            /**
             * 计算可视区域
             */
            private void handleStatistic(View view) {
                // The role section may not exist, in which case nothing is reported.
                if (mBookDetailAssemble == null || mBookDetailAssemble.mRoleAssemble == null) return;
                Rect rect = getWindowRect(view.getContext());
                mBookDetailAssemble.mRoleAssemble.collectionBi(rect);
            }

            private Rect getWindowRect(Context context) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                Rect rect = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
                return rect;
            }
        });
    }
}
