/*
 * Shows one book's detail screen. onCreate reads the book id from the intent, binds every view,
 * and starts a first detail request (type 1). When that request succeeds, its result sets the
 * bottom buttons, the cover tag, the shelf and browsing-history entries and the coupon check, and
 * it starts a second, silent request (type 2) that only refreshes the section data and the comment
 * count. Scroll position drives the title-bar colour, the tab strip's alpha and which tab is
 * checked. A cover pull past the pull helper's threshold, a cover tap or a read-button tap goes
 * through readBook, which may play a book-opening animation before the reader opens. EventBus
 * events for coupon exchange, button refresh and subscribe dialogs arrive through the Subscribe
 * methods between registration in onCreate and unregistration in onDestroy. Offline,
 * youth-restricted and network-failure states inflate ViewStub pages and hide the main view.
 */
package com.daltetix.pages.bookdetail;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.renderscript.RSRuntimeException;
import android.text.TextUtils;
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

import androidx.core.content.ContextCompat;
import androidx.core.view.MarginLayoutParamsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.welvitec.framework.utlis.ImageUtils;
import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.api.LimitFreeTicketApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.config.CommonConfigManager;
import com.jaltelio.QDReader.component.db.TBBrowserHistoryBook;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.UseCouponResult;
import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.events.CoverUpdateEvent;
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
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.bizdialog.DetailMoreDialog;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.http.model.BookService;
import com.daltetix.http.model.Coupon;
import com.daltetix.http.model.ReadxSubscriber;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.bookdetail.BookBasicInfo;
import com.daltetix.http.model.bookdetail.BookDetailBean;
import com.daltetix.http.model.bookdetail.BookDetailButtonInfo;
import com.daltetix.login.LoginChecker;
import com.daltetix.login.teenager.TeenagerManager;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.bookdetail.assemble.BookDetailAssemble;
import com.daltetix.pages.chapterdownload.SubscribeInfoDialog;
import com.daltetix.probation.ProbationManager;
import com.daltetix.util.BookUtil;
import com.daltetix.util.Navigator;
import com.daltetix.util.apm.DataRecordUtils;
import com.daltetix.util.apm.PageBenchmarkUtil;
import com.daltetix.view.topic.TopicTopView;
import com.rentevia.plugin.AbstractBookShelfPlugin;
import com.sososeen09.actioncall.ActionCall;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.library.widgets.event.ShowBookEvent;
import com.ixlefen.library.widgets.event.ShowDialogEvent;
import com.ixlefen.library.widgets.svgimageview.HxSvgImageView;
import com.ixlefen.mix_stack.utils.StatusBarUtil;
import com.ixlefen.pagebenchmark.PageBenchmark;
import com.ixlefen.readx.http.SimpleSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import skin.support.widget.SkinCompatSupportable;

public class BookDetailActivity extends BaseActivity implements View.OnClickListener, SkinCompatSupportable {
    public static final String TAG = "BookDetailActivity";

    /**
     * Intent extra key for the recommendation string. getIntentData caches the string per book id
     * in IntelligenceProvider, it is attached to several click and exposure statistics, and
     * onDestroy removes it when it is non-empty.
     */
    public static final String EXTRA_RECOMMEND_STR = "recommandStr";

    /**
     * Read from the "QDBookId" intent extra and stays 0 when that extra is missing. With 0,
     * getIntentData skips the chapter-list check and the recommendation cache, but the detail
     * request is still sent with 0.
     */
    public long QDBookId;
    private View mBookDetailRoot;
    /**
     * Assigned only in onFirstScreenDataSuccess, and only when the response has bookInfo. Until
     * then readBook returns false and setBottomBtnView leaves the read button untouched.
     */
    private BookDetailBean mBookDetailBean;
    /**
     * Limited-free expiry and limited-free flag from bookInfo, fed to BookUtil.isFreeBook for the
     * cover tag. refreshTicket overwrites them with 1 and the new expiry after a coupon exchange
     * succeeds.
     */
    private long limitExpiredTime = 0;
    private int limitFree = 0;
    /**
     * First taken from the "isOffline" intent extra, then replaced by the server's
     * bookInfo.isOffline. While true, updateBottomBtn returns early and the offline page covers
     * the main view.
     */
    private boolean isOffline;
    /**
     * From bookInfo.disableReadForBookDetail == 1. displayBottomBtn uses it to dim and disable all
     * three bottom buttons and hide the voucher, and loadLimitFreeTicket skips the coupon request
     * when it is set.
     */
    private boolean disableRead;
    /**
     * JSON form of the first response's bookInfo, built by Gson serialisation and JSONObject
     * parsing. Shelf adds, browser history and the bottom exposure statistics all depend on it, so
     * they do nothing until the first response has arrived.
     */
    private JSONObject mBookJson;

    private NestedScrollView mBookDetailScrollView;
    private ImageView mIvPullBookCover;
    private View mFlBookCover;
    private View mRlBookTag;
    private View mIntroViewBg;
    private BookDetailSmartRefreshLayout mRefreshLayout;
    private HeaderPullHelper mHeaderPullHelper;
    private BookDetailAssemble mBookDetailAssemble;
    private View mBottomLayout;
    private View mBottomShadowView;
    private View mIvVoucher;
    private View mBookNightMask;
    private View mBookCoverShadow;
    private ImageView mIvMaskBookCover;
    private View mTopView;
    private ImageView mTopMoreBtn;
    private TopicTopView mTopBgView;
    private boolean enableAddBookList = false;
    private View mLayoutAddBookShelf;
    private TextView mTvAddbook;
    private View mDownloadBookLayout;
    private BookListDialog mBookListDialog;
    private View mReadBookLayout;
    private TextView mReadBookTopTv;
    private TextView mReadBookBottomTv;
    private View mFlCheckMask;
    private View mViewCheckMask;
    private View mRLBookDetailBg;
    private View mLlPullReadTips;
    private ImageView mIvPullReadTips;
    private TextView mTvPullRemind;
    private HxSvgImageView mDownloadBookIcon;
    private TextView mBtnReadBook;
    private BookDetailTab mBookDetailTab;
    private View mViewRootBookRecommend;
    private View mViewRootBookList;
    private View mViewRootBookComment;
    private View mViewRootBookDetail;
    /**
     * Set when the user taps a tab, so the scroll callback caused by the programmatic scroll does
     * not immediately re-check a tab from the scroll position. checkBookTabStatus clears it after
     * skipping once.
     */
    private boolean mIsManualSelected;

    private BookBasicInfo mBookBasicInfo;
    /**
     * False until the first response with bookInfo arrives. showMore returns early, after
     * recording its click statistic, while it is false.
     */
    private boolean mSymbol;
    private View mNetworkErrorView;
    private View mYouthErrorPage;
    private boolean mIsMember;
    private boolean mIsOldMember;
    /**
     * Cover width captured at the start of the open animation, which shrinks the width.
     * resetProperties restores it.
     */
    private int mOriginBookCoverWidth;
    /**
     * Offline page inflated from its ViewStub. Non-null means the page is already shown, so
     * showOfflinePage returns at once on later calls.
     */
    private View mEmptyView;

    /**
     * Created in onCreate only when the intent does not mark the book offline. When it is null,
     * exchangeTicket cannot post its result back, and updateFirts10Chapters falls back to a
     * main-looper Handler.
     */
    private Handler mHandler;
    private SubscribeInfoDialog subscribeInfoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Milliseconds since the epoch, passed to DataRecordUtils.reportPageData when the first or
        // second load succeeds or fails.
        startNs = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        setFullScreen(this);
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        // Dark status-bar icons in day mode, light ones in night mode.
        StatusBarUtil.setLightStatusBar(this, !isNight, true);
        setContentView(R.layout.activity_book_detail);
        // The assemble has to exist before initView, which lays it out with null data and wires
        // its scroll statistics.
        mBookDetailAssemble = new BookDetailAssemble(this);
        mBookDetailScrollView = findViewById(R.id.scroll_view_book_detail);
        // Registered before any load, so bus events that arrive while data is loading reach this
        // screen.
        BusProvider.getInstance().register(this);
        // Intent data comes before initView because initBottomBtn checks the shelf with QDBookId.
        getIntentData();
        initView();
        // An offline flag from the intent stops setup here: no handler, pull helper, cover image
        // or network load is created.
        if (isOffline) {
            showOfflinePage();
            return;
        }
        mHandler = new Handler();
        mHeaderPullHelper = new HeaderPullHelper(this);
        mHeaderPullHelper.setBookId(QDBookId);
        // The pull helper tracks the refresh layout's drag and moves the cover and the pull hint
        // text. canGoRead and release are used from dispatchTouchEvent.
        mHeaderPullHelper.setRefreshLayout(mRefreshLayout, mFlBookCover, mTvPullRemind);
        loadImg();
        // This first load is followed by another first load from onResume, since onResume always
        // calls loadScreenData(true).
        loadScreenData(true);

        TogetherStatistic.statisticBookDetail(QDBookId + "");
        pageBenchmark.load();
    }

    /**
     * 处理阅读按钮的动作，按钮不可用时返回false
     */
    private boolean readBook(boolean isBottom, boolean anim) {
        if (null == mBookDetailBean || null == mBookDetailBean.readButton) {
            return false;
        }
        BookDetailButtonInfo info = mBookDetailBean.readButton;
        if (info.actionType == 0 || info.actionType == 1) {
            HXToast.showShortToast(R.string.book_disable_read);
            return false;
        }

        long bookId = mBookDetailBean.bookInfo.bookId;
        if (info.actionType == 2) {
            // onResume calls ActionCall.getInstance().continueGo() each time the screen returns,
            // so a chain that stopped at the login check can continue after the login page closes.
            ActionCall.getInstance().addTargetAction(() -> {
                if (isBottom) {
                    // Writing "3" makes initView hide the pull-down tip from now on, because it
                    // hides the tip once the stored count reaches 3.
                    QDConfig.getInstance().SetSetting("PullReadTips", "3");
                }
                openReading(false);
            }).addConditionAction(new LoginChecker(this))
                    .goAhead();
            return true;
        } else if (info.actionType == 3) {
            // Only the pull gesture passes anim as true. Button and cover taps open the reader
            // without the animation.
            if (anim) {
                startOpenReadPageAnim();
            } else {
                openReading(false);
            }
            return true;
        } else if (info.actionType == 4) {
            Navigator.to(BookDetailActivity.this, "/my/upgraded/membership");
        } else if (info.actionType == 5) {
            Navigator.to(BookDetailActivity.this, "/my/membership");
        } else if (info.actionType == 6) {
            Navigator.to(BookDetailActivity.this, "https://help.example/help?siteId=16&cat=11493");
        }
        return true;
    }

    /**
     * anim is true only from the end of the open animation, so the reader then enters with the
     * center_alpha_heavy fade and no exit animation for this screen.
     */
    private void openReading(boolean anim) {
        Navigator.openReadingActivity(BookDetailActivity.this, QDBookId);
        if (anim) {
            overridePendingTransition(R.anim.center_alpha_heavy, 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches inside the visible cover area are first offered to mRLBookDetailBg. If that view
        // consumes them, normal dispatch to the scroll view and the rest of the tree is skipped.
        Rect rect = getMergedRect();
        if (rect != null) {
            if (ViewUtils.checkMotionPosition(ev, rect)) {
                if (mRLBookDetailBg.dispatchTouchEvent(ev)) {
                    return true;
                }
            }
        }
        // On finger-up, if the pull helper reports the read threshold, readBook runs with the
        // animation and the helper is released either way. If readBook declines by returning
        // false, the event goes through normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_UP && mHeaderPullHelper != null && mHeaderPullHelper.canGoRead()) {
            boolean open = readBook(true, true);
            mHeaderPullHelper.release();
            return open || super.dispatchTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns null once the intro background's top has reached the title bar's bottom, meaning the
     * cover has scrolled under the bar. Otherwise it returns the cover's horizontal bounds. The
     * top is clipped to the title-bar bottom after any scroll, and the bottom is clipped to the
     * intro's top. Example: cover 300..700, intro top 600, bar bottom 150, scrolled, gives a rect
     * with top 150 and bottom 600.
     */
    private Rect getMergedRect() {
        Rect screenRect1 = new Rect();
        findViewById(R.id.ll_intro_bg).getGlobalVisibleRect(screenRect1);
        Rect topViewRect = new Rect();
        mTopView.getGlobalVisibleRect(topViewRect);

        Rect bookRect = new Rect();
        mIvPullBookCover.getGlobalVisibleRect(bookRect);
        if (screenRect1.top <= topViewRect.bottom) {
            return null;
        }
        // 计算bookRect和screenRect1 合并后的范围
        Rect rect = new Rect();
        rect.left = bookRect.left;
        rect.right = bookRect.right;

        rect.top = bookRect.top;
        if (mLastScrollY > 0) {
            rect.top = topViewRect.bottom;
        }

        rect.bottom = bookRect.bottom;
        if (screenRect1.top <= bookRect.bottom) {
            rect.bottom = screenRect1.top;
        }
        return rect;
    }

    /**
     * 重置2个封面样式
     */
    private void resetProperties() {
        mFlBookCover.setScaleX(1f);
        mFlBookCover.setScaleY(1f);
        mFlBookCover.setTranslationY(0f);
        mIvPullBookCover.setRotationY(0f);
        mRlBookTag.setRotationY(0f);
        mIvPullBookCover.getLayoutParams().width = mOriginBookCoverWidth;
        mIvPullBookCover.requestLayout();
        // 回到顶部
        mRefreshLayout.moveSpinner(0, true);
        mRefreshLayout.scrollTo(0, 0);
        mBottomLayout.setVisibility(View.VISIBLE);

        mBookDetailRoot.setAlpha(1f);
        mBookCoverShadow.setAlpha(1f);
    }

    private final PageBenchmark pageBenchmark;

    {
        // Built in an instance initializer so it exists before onCreate calls load(). updateNormal
        // or updateBlank later reports the outcome.
        pageBenchmark = new PageBenchmark("book_detail", 10000L, this);
    }

    /**
     * first=true shows the loading dialog and requests type 1. false requests type 2 silently. The
     * map step runs before the subscriber and, for the first load only, stores bookInfo, may hide
     * the comment tab, builds mBookJson and records browsing history. Any exception thrown there
     * ends in onError.
     */
    private void loadScreenData(boolean first) {
        if (first) {
            showLoadingDialog();
        }
        RetrofitManager.getInstance().getService(BookService.class)
                .getBookDetail(QDBookId, first ? 1 : 2)
                .map(result -> {
                    // A non-zero code is thrown, so it ends in onError, which shows the network
                    // error page for the first load.
                    if (result.code != 0) {
                        throw new IllegalStateException("BookDetailBean can not be null");
                    }
                    BookDetailBean data = result.data;
                    if (first) {
                        this.mBookBasicInfo = data.bookInfo;
                        if (mBookBasicInfo != null) {
                            try {
                                // 出版书且未开启评论发布时隐藏评论Tab
                                if (mBookDetailTab != null && mBookBasicInfo.form == 1
                                        && CommonConfigManager.getInstance().getEnablePublishComment() == 0) {
                                    mBookDetailTab.findViewById(R.id.rl_comment).setVisibility(View.GONE);
                                }
                                // Gson output is re-parsed into a JSONObject for the shelf and
                                // history APIs. A JSONException is only printed, so mBookJson
                                // keeps its previous value.
                                mBookJson = new JSONObject(GsonWrap.buildGson().toJson(data.bookInfo));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // 加入浏览历史
                        addBookToBrowserHistory();
                    }
                    return data;
                }).subscribe(new SimpleSubscriber<BookDetailBean>() {
            @Override
            public void onNext(BookDetailBean bookDetailBean) {
                // The youth-mode check is made only for the first load. The youth page then
                // replaces handleData, so the second load, the buttons and the coupon check never
                // start.
                if (first
                        && TeenagerManager.getInstance().isOpenTeenagerMode()
                        && bookDetailBean.bookInfo != null
                        && bookDetailBean.bookInfo.disableReadForYouth == 1) { //青少年模式不能阅读，显示青少年模式错误页
                    showYouthErrorPage();
                    pageBenchmark.updateBlank(PageBenchmarkUtil.convertYWPageBenchmarkReportModel(new Throwable("showYouthErrorPage"), -99819));
                } else {
                    handleData(bookDetailBean, first);
                }
                // Reported as success and the dialog dismissed in both branches. The second load
                // also calls dismiss, though it never showed the dialog.
                DataRecordUtils.reportPageData(BookDetailActivity.this, true, false, startNs);
                dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
                dismissLoadingDialog();
                DataRecordUtils.reportPageData(BookDetailActivity.this, false, false, startNs);
                // A failed second load shows nothing. Only a failed first load swaps in the
                // network error page.
                if (first) {
                    showNetworkErrorPage();
                }

                pageBenchmark.updateBlank(PageBenchmarkUtil.convertYWPageBenchmarkReportModel(t));
            }
        });
    }

    /**
     * Visible region for section exposure: the full display with 49 dp removed from the bottom,
     * the same reduction the scroll-stop handler uses. Example: 1080x2340 px at density 3 gives
     * bottom 2340 - 147 = 2193.
     */
    private void collectionScrollViewBi() {
        if (mBookDetailAssemble != null && mBookDetailScrollView != null) {
            DisplayMetrics displayMetrics = mBookDetailScrollView.getContext().getResources().getDisplayMetrics();
            Rect mScrollRect = new Rect(0, 0, displayMetrics.widthPixels,
                    displayMetrics.heightPixels);
            mScrollRect.bottom -= DpUtil.dp2px(49f);
            mBookDetailAssemble.collectionBi(mScrollRect);
        }
    }

    /**
     * The assemble gets every response. Only the first response starts the second load, the button
     * and cover setup and the coupon request. The second one only updates the comment count on the
     * tab.
     */
    private void handleData(BookDetailBean bookDetailBean, boolean first) {
        QDLog.e(TAG, "book detail: " + bookDetailBean);
        mBookDetailAssemble.assembleData(mBookDetailScrollView, bookDetailBean, first);
        collectionScrollViewBi();
        if (first) {
            loadScreenData(false);
            onFirstScreenDataSuccess(bookDetailBean);
            loadLimitFreeTicket();
            // 离线书籍只显示离线页
            isOffline = bookDetailBean.bookInfo != null ? bookDetailBean.bookInfo.isOffline == 1 : isOffline;
            if (isOffline) {
                showOfflinePage();
                pageBenchmark.updateBlank(PageBenchmarkUtil.convertYWPageBenchmarkReportModel(new Throwable("showOfflinePage")));
            } else {
                pageBenchmark.updateNormal();
            }
        } else {
            // A missing commentInfo shows a count of 0.
            mBookDetailTab.setCommentNum(bookDetailBean.commentInfo == null ? 0 : bookDetailBean.commentInfo.totalCount);
        }
    }

    /**
     * Copies bookInfo's flags into fields before displayBottomBtn reads them, so those fields must
     * be set first. The bean itself is stored only when bookInfo is present.
     */
    private void onFirstScreenDataSuccess(BookDetailBean bookDetailBean) {
        if (bookDetailBean.bookInfo != null) {
            mBookDetailBean = bookDetailBean;
            enableAddBookList = BookUtil.canAddBookList(mBookDetailBean.bookInfo.enableBookList);
            disableRead = bookDetailBean.bookInfo.disableReadForBookDetail == 1;
            limitExpiredTime = bookDetailBean.bookInfo.limitExpiredTime;
            limitFree = bookDetailBean.bookInfo.isLimitBook;
            isOffline = bookDetailBean.bookInfo.isOffline == 1;
            mSymbol = true;
            displayBottomBtn();

            boolean isVip = bookDetailBean.bookInfo.isVip == 1;
            boolean isFree = BookUtil.isFreeBook(limitFree, limitExpiredTime);
            boolean showFreeTag = bookDetailBean.bookInfo.showFreeTag == 1;
            bindBookCover(isVip, isFree, showFreeTag);

            UpdateCoverUtil.getInstance().parseUpdateCoverInfo(mBookJson, QDBookId);

            if (isOffline) {
                showOfflinePage();
            }
        }
        refreshBtnReadBook(bookDetailBean);
    }

    /**
     * The tag is hidden only for a VIP book that is neither free nor flagged to show a free tag.
     * Otherwise it shows xianmian when free and mianfei when not. Example: isVip true, isFreeBook
     * false, showFreeTag true gives a visible tag with mianfei.
     */
    public void bindBookCover(boolean isVip, boolean isFreeBook, boolean showFreeTag) {
        if (isVip && !isFreeBook && !showFreeTag) {
            mRlBookTag.setVisibility(View.GONE);
        } else {
            mRlBookTag.setVisibility(View.VISIBLE);
            int resId = isFreeBook ? R.string.xianmian : R.string.mianfei;
            ((TextView) (mRlBookTag.findViewById(R.id.book_recommend_flag_tv))).setText(resId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleShowBookEvent(ShowBookEvent event) {
        switch (event.getEventId()) {
            case 3:
                exchangeTicket(event.getCounponId(), event.getDetailId(), event.getBookId());
                break;
            case 4:
                updateBottomBtn();
                break;
            case 1:
                refreshTicket(event.getLimitExpiredTime());
                break;
        }
    }

    /**
     * With no thread mode given, EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    public void handlerCoverUpdateEvent(CoverUpdateEvent event) {
        loadImg();
    }

    /**
     * Requests the book's coupon only for a logged-in user on a readable book.
     */
    private void loadLimitFreeTicket() {
        //未登录用户不需要获取限免抵用券
        if (!QDUserManager.getInstance().isLogin()) {
            return;
        }
        if (disableRead) {
            return;
        }
        RetrofitManager.getInstance().getService(BookService.class)
                .getBookCoupon(QDBookId)
                .subscribe(new ReadxSubscriber<Coupon>() {
                    @Override
                    protected void onSuccess(Coupon coupon) {
                        // The voucher appears only for status 1 with an expiry still in the
                        // future, in milliseconds. disableRead is checked again because the
                        // response arrives later.
                        if (coupon.status == 1 && coupon.expiredTime > System.currentTimeMillis()) {
                            mIvVoucher.setVisibility(disableRead ? View.GONE : View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.isOnResume = true;
        loadScreenData(true);
        displayBottomBtn();

        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        findViewById(R.id.night_mask).setVisibility(isNight ? View.VISIBLE : View.GONE);
        if (mBookListDialog != null && mBookListDialog.isShowing()) {
            mBookListDialog.onResume();
        }
        if (mBookDetailAssemble != null) {
            mBookDetailAssemble.onResume();
        }
        if (mOnceChecker != null) {
            mOnceChecker.reset();
            collectionScrollViewBi();
        }
        ActionCall.getInstance().continueGo();
    }

    @Override
    protected void onDestroy() {
        // Dropping the handler's callbacks discards pending posts, such as a refreshTicket queued
        // by exchangeTicket, before the screen is gone.
        BusProvider.getInstance().unregister(this);
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        // Pairs with addObserver in initView, which runs on every path, including the offline one.
        getLifecycle().removeObserver(mTopBgView);
        if (!TextUtils.isEmpty(mRecommandStr)) {
            IntelligenceProvider.getInstance().removeRecomendStr(QDBookId);
        }

        if (subscribeInfoDialog != null) {
            subscribeInfoDialog.destroy();
        }

        this.isOnResume = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.isOnResume = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes the screen. Other keys report not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return false;
    }


    private void goBack() {
        finish();
    }

    private String mRecommandStr = "";

    /**
     * Reads the book id, the offline flag and the recommendation string from the intent. A null or
     * empty recommendation becomes "". For a positive id it also caches that string per book.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (null != intent && intent.hasExtra("QDBookId")) {
            QDBookId = intent.getLongExtra("QDBookId", 0L);
        }
        if (QDBookId > 0) {
            BookItem book = QDBookManager.getInstance().getBookByQDBookId(QDBookId);
            if (book != null && !book.isJingPai()) {
                // Only for a book already known to QDBookManager that is not JingPai. The chapter
                // list is then checked in the background.
                updateFirts10Chapters(QDBookId);
            }
        }
        if (null != intent && intent.hasExtra("isOffline")) {
            isOffline = intent.getBooleanExtra("isOffline", false);
        }
        if (null != intent) {
            mRecommandStr = intent.getStringExtra(EXTRA_RECOMMEND_STR);
            if (TextUtils.isEmpty(mRecommandStr)) {
                mRecommandStr = "";
            }
        }
        if (QDBookId > 0) {
            IntelligenceProvider.getInstance().putCache(QDBookId, mRecommandStr);
            IntelligenceProvider.getInstance().putRecommendStr(QDBookId, mRecommandStr);
        }
    }

    private void initView() {
        // Reset here in case initView runs after a response was processed.
        mSymbol = false;//刚进来还没请求到bookDetailBean
        mRefreshLayout = findViewById(R.id.showBook_activity_bg);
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

        // Each scroll updates the title bar, remembers the offset for getMergedRect and applySkin,
        // and re-evaluates the tabs.
        mBookDetailScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                QDLog.e("book detail: scrollY: " + scrollY + "  oldScrollY: " + oldScrollY);
                setTitleStatus(scrollY);
                mLastScrollY = scrollY;
                // Over-scroll drag, which the cover pull-to-read uses, is allowed only at the very
                // top.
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

        // Counts how often the pull-down tip was shown, stored as a string. Starting from "0", the
        // tip shows on three openings and stores 1, 2 and 3. From then on it stays hidden, as it
        // also does after a pull-to-read writes "3".
        String dragCoverAppeared = QDConfig.getInstance().GetSetting("PullReadTips", "0");
        int dragCoverAppearedTimes = Integer.parseInt(dragCoverAppeared);
        if (dragCoverAppearedTimes >= 3) {
            mLlPullReadTips.setVisibility(View.GONE);
        } else {
            QDConfig.getInstance().SetSetting("PullReadTips", dragCoverAppearedTimes + 1 + "");
            mLlPullReadTips.setVisibility(View.VISIBLE);

            try {
                GlideApp.with(getApplicationContext())
                        .load("file:///android_asset/pull_down_read.webp")
                        .into(mIvPullReadTips);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Lays out the sections once with no data so the page has structure before any response.
        // 229 matches checkBookTabStatus at scroll 0: (0 + 0.9) * 255 = 229.5, truncated to 229.
        mBookDetailAssemble.assembleData(mBookDetailScrollView, null, true);
        mBookDetailAssemble.changeBackgroundAlpha(229);

        View nightView = findViewById(R.id.night_mask);
        mBookNightMask = findViewById(R.id.iv_book_night_mask);
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        nightView.setVisibility(isNight ? View.VISIBLE : View.GONE);
        // In night mode the cover's night mask is widened by its left margin and the margin set to
        // 0, so it starts at the left edge. Example: width 100 px with margin 12 px becomes width
        // 112 px with margin 0.
        if (isNight) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mBookNightMask.getLayoutParams();
            int leftMargin = mlp.leftMargin;
            mlp.width = mlp.width + leftMargin;
            mlp.leftMargin = 0;
            mBookNightMask.requestLayout();
        }
        // Runs after the scroll view is bound, since the tab targets and the role container are
        // looked up inside it.
        initBookTabView();
        resetPadding();
        initExposureStatistic();
    }

    /**
     * 沉浸式状态栏适配
     */
    private void resetPadding() {
        // getStatusBarHeight returns a fixed 25 dp. The bar gets that much top padding and the
        // same amount of extra height, so its content keeps its size. Example: at density 3 a 48
        // dp (144 px) bar becomes 219 px with 75 px of padding.
        int statusBarHeight = getStatusBarHeight();
        mTopView.setPadding(0, statusBarHeight, 0, 0);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTopView.getLayoutParams();
        lp.height += statusBarHeight;
        mTopView.setLayoutParams(lp);
    }

    /**
     * Tab切换使用
     */
    private void initBookTabView() {
        mBookDetailTab = findViewById(R.id.book_tab);
        mViewRootBookRecommend = mBookDetailScrollView.findViewById(R.id.ll_book_similar_container);
        mViewRootBookList = mBookDetailScrollView.findViewById(R.id.fl_book_list_container);
        mViewRootBookComment = mBookDetailScrollView.findViewById(R.id.fl_comment_container);
        mViewRootBookDetail = mBookDetailScrollView.findViewById(R.id.root_book_detail_intro);
        mBookDetailTab.setOnCheckedChangeListener(new BookDetailTab.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int i) {
                mIsManualSelected = true;
                if (i == 0) {
                    mBookDetailScrollView.scrollTo(0, 0);
                    TogetherStatistic.statisticBookDetailTabInfoClick(QDBookId);
                    return;
                }
                int[] location = new int[2];
                int[] targetLoc = new int[2];
                View targetView = mViewRootBookList.getVisibility() == View.VISIBLE
                        ? mViewRootBookList : mViewRootBookRecommend;
                mBookDetailTab.getLocationInWindow(location);
                switch (i) {
                    case 2:
                        targetView.getLocationInWindow(targetLoc);
                        TogetherStatistic.statisticBookDetailTabRecommendClick(QDBookId);
                        break;
                    case 1:
                        mViewRootBookComment.getLocationInWindow(targetLoc);
                        TogetherStatistic.statisticBookDetailTabCommentClick(QDBookId);
                        break;
                    default:
                        break;
                }
                // Set just before scrollBy, so the scroll callback that this scroll triggers skips
                // the automatic tab check.
                mIsManualSelected = true;
                mBookDetailScrollView.scrollBy(0, targetLoc[1] - (mBookDetailTab.getHeight() + location[1]));
            }
        });
    }

    /**
     * 计算移动
     */
    private void checkBookTabStatus(int y, int oldY) {
        // The background alpha runs from 0.9 * 255 at scroll 0 up to 255 at the intro's height.
        // Example: height 1000 px and scroll 500 px give (0.05 + 0.9) * 255 = 242. It is applied
        // only when the intro has a background drawable.
        Drawable bitmapDrawable = mIntroViewBg.getBackground();
        if (bitmapDrawable != null) {
            int alpha = y >= mIntroViewBg.getHeight()
                    ? 255 : (int) ((y * 0.1f / mIntroViewBg.getHeight() + 0.9f) * 255);
            mBookDetailAssemble.changeBackgroundAlpha(alpha);
            mBookDetailTab.setAlpha(y >= titleFadeDistance ? 1 : (y * 1.0f / titleFadeDistance));
        }
        // The tab strip shows only after 10 px of scroll and fades in linearly up to
        // titleFadeDistance.
        if (y > 10) {
            mBookDetailTab.setVisibility(View.VISIBLE);
            mBookDetailTab.setAlpha(y < titleFadeDistance ? (y * 1.0f / titleFadeDistance) : 1);
        } else {
            mBookDetailTab.setVisibility(View.GONE);
        }

        if (mIsManualSelected) {
            mIsManualSelected = false;
            return;
        }
        // Past the fade distance, the tab whose section crosses the tab strip's bottom edge is
        // checked. Recommend or book list is tested first, then comments, then the intro. If none
        // crosses, the current tab is kept.
        if (y >= titleFadeDistance) {
            int[] location = new int[2];
            mBookDetailTab.getLocationInWindow(location);
            int tabBottomY = location[1] + mBookDetailTab.getHeight();
            View targetView = mViewRootBookList.getVisibility() == View.VISIBLE
                    ? mViewRootBookList : mViewRootBookRecommend;
            if (checkLineYCrossView(targetView, tabBottomY)) {
                mBookDetailTab.check(2);
            } else if (checkLineYCrossView(mViewRootBookComment, tabBottomY)) {
                mBookDetailTab.check(1);
            } else if (checkLineYCrossView(mViewRootBookDetail, tabBottomY)) {
                mBookDetailTab.check(0);
            }
        }
    }

    /**
     * True when the horizontal line at tabBottomY lies within the view's window span, both ends
     * included.
     */
    private boolean checkLineYCrossView(View targetView, int tabBottomY) {
        int[] location = new int[2];
        targetView.getLocationInWindow(location);
        return location[1] <= tabBottomY && location[1] + targetView.getHeight() >= tabBottomY;
    }

    private int mLastScrollY = 0;
    /**
     * The top background moves up with the scroll by at most 230 dp.
     */
    private int topBgMaxTranslation = DpUtil.dp2px(230);
    /**
     * Scroll distance over which the title bar and the tab strip become opaque: 130 dp minus the
     * fixed 25 dp status bar. Example: at density 3, 390 - 75 = 315 px.
     */
    private int titleFadeDistance = DpUtil.dp2px(130) - getStatusBarHeight();
    /**
     * Last applied translation and colour, so setTitleStatus skips redundant view updates. -1
     * forces the first update.
     */
    int lastTranY = -1;
    int lastColor = -1;
    private int mTitleColor;

    /**
     * Keeps only the RGB of the theme background, so setTitleStatus can put its own alpha in the
     * top byte.
     */
    private void initTitleColor() {
        int nightMode = QDReaderUserSetting.getInstance().getSettingIsNight();
        boolean isNight = nightMode == 1;
        if (isNight) {
            mTitleColor = 0x00FFFFFF & ContextCompat.getColor(getApplicationContext(), R.color.secondaryBgColor1_night);
        } else {
            mTitleColor = 0x00FFFFFF & ContextCompat.getColor(getApplicationContext(), R.color.secondaryBgColor1);
        }
    }

    /**
     * The translation is minus the smaller of the scroll and 230 dp. The bar's alpha is
     * min(scroll, fade) * 255 / fade. Example: fade 315 px and scroll 126 px give alpha 102
     * (0x66), which is shifted into the top byte over mTitleColor's RGB.
     */
    private void setTitleStatus(int y) {
        if (mTopBgView != null) {
            int translation = 0 - Math.min(topBgMaxTranslation, y);    //计算 topbg移动的距离
            if (translation != lastTranY) {
                mTopBgView.setTranslationY(translation); //topbg要移动的高度
                lastTranY = translation;
            }
        }

        if (mTopView != null) {
            //upScroll为计算还有多少距离就要移动bgColor的hex
            int upScroll = Math.min(titleFadeDistance, y);
            int scrollGap = upScroll * 255 / titleFadeDistance;
            int realColor = scrollGap << 24 | mTitleColor;
            if (realColor != lastColor) {
                mTopView.setBackgroundColor(realColor);
                lastColor = realColor;
            }
        }
    }

    @Override
    public void applySkin() {
        initTitleColor();
        setTitleStatus(mLastScrollY);
        refreshButtonColor();
    }

    /**
     * Binds the bottom bar, hides it until updateBottomBtn shows it, and starts with download
     * disabled until displayBottomBtn decides.
     */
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
        refreshButtonColor();
        mFlCheckMask = mBottomLayout.findViewById(R.id.fl_check_mask);
        mViewCheckMask = mBottomLayout.findViewById(R.id.check_mask);
        // For a book not on the shelf, after layout the add button takes half the anchor's width
        // and the read button starts 6 dp beyond it. Example: anchor 400 px at density 3 gives 200
        // px and a 218 px margin.
        if (!QDBookManager.getInstance().isBookInShelf(QDBookId)) {
            //根据锚点宽度设置阅读按钮的左边距
            View viewAnchor = mBottomLayout.findViewById(R.id.view_anchor);
            viewAnchor.post(new Runnable() {
                @Override
                public void run() {
                    int anchorWidth = viewAnchor.getWidth();
                    ViewGroup.LayoutParams lp = mLayoutAddBookShelf.getLayoutParams();
                    lp.width = anchorWidth / 2;
                    mLayoutAddBookShelf.setLayoutParams(lp);

                    ViewGroup.MarginLayoutParams readBtnLp = (ViewGroup.MarginLayoutParams) mReadBookLayout.getLayoutParams();
                    readBtnLp.leftMargin = lp.width + DpUtil.dp2px(6);
                    mReadBookLayout.setLayoutParams(readBtnLp);
                }
            });
        }

        mBottomLayout.setVisibility(View.GONE);
        mBottomShadowView.setVisibility(View.GONE);
        mDownloadBookLayout.setOnClickListener(this);
        mReadBookLayout.setOnClickListener(this);
        mLayoutAddBookShelf.setOnClickListener(this);
        setDownloadBookStatus(false);
    }

    /**
     * 刷新主题相关颜色
     */
    private void refreshButtonColor() {
        // Colours the read, add, download and voucher controls and the cover tag from the current
        // theme. Any exception, such as Color.parseColor rejecting the theme string, is printed
        // and the remaining colours are skipped.
        try {
            String[] primaryLinear1 = ThemeManager.getInstance()
                    .getCurrentTheme(MainApplication.getInstance()
                            .getApplicationContext()).primaryLinear1;
            String primary1 = ThemeManager.getInstance()
                    .getCurrentTheme(MainApplication
                            .getInstance().getApplicationContext()).primary1;
            HxColorUtlis.updateShapeGradientColor(mReadBookLayout, primaryLinear1);
            HxColorUtlis.updateStrokeColor(mLayoutAddBookShelf, DpUtil.dp2px(0.5f), primary1);
            mTvAddbook.setTextColor(Color.parseColor(primary1));
            mDownloadBookIcon.setSingleColor(primary1);
            HxSvgImageView ivVoucherBg = mBottomLayout.findViewById(R.id.iv_voucher_bg);
            ivVoucherBg.setSingleColor(primary1);

            HxSvgImageView bgSvg = findViewById(R.id.book_recommend_flag_bg);
            bgSvg.setSingleColor(primary1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disabled controls are dimmed: download and add to 0.3 alpha, read to 0.6.
     */
    private void setDownloadBookStatus(boolean isEnable) {
        mDownloadBookIcon.setAlpha(isEnable ? 1f : 0.3f);
        mDownloadBookLayout.setEnabled(isEnable);
    }

    private void setReadBookStatus(boolean isEnable) {
        mReadBookLayout.setAlpha(isEnable ? 1.0f : 0.6f);
        mReadBookLayout.setEnabled(isEnable);
    }

    private void setAddBookStatus(boolean isEnable) {
        mTvAddbook.setAlpha(isEnable ? 1f : 0.3f);
        mLayoutAddBookShelf.setEnabled(isEnable);
        mLayoutAddBookShelf.setAlpha(isEnable ? 1f : 0.3f);
    }

    /**
     * Shows the bottom bar unless the book is offline. A book already on the shelf hides the add
     * button and moves the read button to the start edge. The add and read exposure statistics are
     * sent only after mBookJson exists.
     */
    private void updateBottomBtn() {
        if (isOffline) {
            return;
        }
        mBottomLayout.setVisibility(View.VISIBLE);
        mBottomShadowView.setVisibility(View.VISIBLE);
        mDownloadBookLayout.setVisibility(View.VISIBLE);

        boolean isBookInShelf = QDBookManager.getInstance().isBookInShelf(QDBookId);
        mLayoutAddBookShelf.setVisibility(isBookInShelf ? View.GONE : View.VISIBLE);
        if (isBookInShelf) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mReadBookLayout.getLayoutParams();
            MarginLayoutParamsCompat.setMarginStart(lp, 0);
            mReadBookLayout.setLayoutParams(lp);
        } else {
            //立即加入书架
            if (null != mBookJson) {
                TogetherStatistic.statisticBookDetailBottomAddtoShelfExposure(QDBookId + "", mRecommandStr);
            }
        }
        //免费阅读
        if (null != mBookJson) {
            TogetherStatistic.statisticBookDetailReadExposure(QDBookId + "", mRecommandStr);
        }

        setBottomBtnView(limitFree, limitExpiredTime);
    }

    private int getStatusBarHeight() {
        return DpUtil.dp2px(25);
    }

    /**
     * The read button is hidden when text.isShow is 0. Otherwise it shows one line when there is
     * no extend text, or two lines (showContent over extend) when there is. The crown icon loads
     * only when the icon is shown and has content. Nothing changes before the first response.
     */
    private void setBottomBtnView(int limitFreeType, long limitExpiredTime) {
        QDBookManager.getInstance().getBookByQDBookId(QDBookId);
        if (null != mBookDetailBean && null != mBookDetailBean.readButton) {
            BookDetailButtonInfo button = mBookDetailBean.readButton;
            if (button.text.isShow == 0) {
                mReadBookLayout.setVisibility(View.GONE);
                return;
            }
            mBtnReadBook.setVisibility(View.GONE);
            mReadBookTopTv.setVisibility(View.GONE);
            mReadBookBottomTv.setVisibility(View.GONE);
            if (TextUtils.isEmpty(button.text.extend)) {
                mBtnReadBook.setText(button.text.showContent);
                mBtnReadBook.setVisibility(View.VISIBLE);
            } else {
                mReadBookTopTv.setVisibility(View.VISIBLE);
                mReadBookBottomTv.setVisibility(View.VISIBLE);
                mReadBookTopTv.setText(button.text.showContent);
                mReadBookBottomTv.setText(button.text.extend);
            }

            if (button.icon != null && button.icon.isShow == 1
                    && !TextUtils.isEmpty(button.icon.showContent)) {
                ImageView imageView = mReadBookLayout.findViewById(R.id.icon_crown);
                imageView.setVisibility(View.VISIBLE);
                ImageUtils.displayImage(button.icon.showContent, imageView);
            }
        }
    }

    /**
     * Called from onFirstScreenDataSuccess and from each onResume. Before any data, disableRead is
     * still false, so the buttons start enabled.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                goBack();
                break;
            case R.id.mTopMoreBtn:
                showMore();
                break;
            case R.id.layoutLeftDownloadBtn:
                // A guest opening download on a JingPai book goes to quick login with request code
                // 99 instead.
                if (!QDUserManager.getInstance().isLogin() && QDBookManager.getInstance().isJingPaiBookByQDBookId(QDBookId)) {
                    Navigator.quickLogin(this, 99);
                } else {
                    DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    };
                    openDownload(QDBookId, onDismissListener, "BD");
                    TogetherStatistic.statisticBookDetailDownloadClick(QDBookId + "");
                }
                break;
            case R.id.layoutAddbookBtn:
                addBook();
                TogetherStatistic.statisticBookDetailAddBookShelfClick(QDBookId + "", mRecommandStr);
                break;
            case R.id.layoutReadBook:
                // The read button and the cover tap both call readBook without the animation.
                // Their return value is not used.
                readBook(false, false);
                TogetherStatistic.statisticBookDetailReadClick(QDBookId + "", mRecommandStr);
                break;
            case R.id.iv_pull_book_cover:
                readBook(false, false);
                TogetherStatistic.statisticBookDetailBookCoverClick(QDBookId + "");
                break;
            default:
                break;
        }
    }


    /**
     * Applies a successful coupon exchange: hides the voucher and adds the book to the shelf when
     * it is not there. The toast distinguishes a new add (exchange_succ1) from an existing or
     * failed add (exchange_succ2). It then marks the book limited-free with the new expiry and
     * refreshes the bottom bar.
     */
    private void refreshTicket(long limitExpiredTime) {
        mIvVoucher.setVisibility(View.GONE);
        if (QDBookManager.getInstance().isBookInShelf(QDBookId)) {
            QDToast.showAtCenter(getApplicationContext(), R.string.exchange_succ2, Toast.LENGTH_SHORT);
        } else {
            if (null != mBookJson) {
                try {
                    QDBookManager.getInstance().AddBook(mBookJson, false, new AbstractBookShelfPlugin.BookSelfCallback() {
                        @Override
                        public void onSuccess() {
                            QDToast.showAtCenter(getApplicationContext(), R.string.exchange_succ1, Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onFailed() {
                            QDToast.showAtCenter(getApplicationContext(), R.string.exchange_succ2, Toast.LENGTH_SHORT);
                        }
                    });
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
        limitFree = 1;
        this.limitExpiredTime = limitExpiredTime;
        updateBottomBtn();
    }

    public void showBookList() {
        // Kept in a field so onResume can forward resume to the dialog while it is showing.
        mBookListDialog = new BookListDialog(this, QDBookId);
        mBookListDialog.showDialog();
    }

    /**
     * 显示更多频道
     */
    private void showMore() {
        // The click statistic is recorded even when the menu cannot open yet.
        TogetherStatistic.statistichDetaiShareClick(QDBookId + "");
        if (!mSymbol) {
            return;
        }
        DetailMoreDialog dialog = new DetailMoreDialog(this, QDBookId);
        dialog.setEnableAddBookList(enableAddBookList);
        List<DetailMoreDialog.Item> channelItemList = new ArrayList<>(10);
        channelItemList.add(new DetailMoreDialog.Item(2, R.drawable.ic_icon_login_wechat, R.string.share_to_wechat));
        channelItemList.add(new DetailMoreDialog.Item(1, R.drawable.ic_wechat_moment, R.string.share_to_moments));
        // The Sina share entry is left out in probation mode.
        if (!ProbationManager.getInstance().isProbationMode()) {
            channelItemList.add(new DetailMoreDialog.Item(5, R.drawable.ic_sina, R.string.share_to_sina));
        }
        channelItemList.add(new DetailMoreDialog.Item(3, R.drawable.ic_icon_login_qq, R.string.share_to_qq));
        channelItemList.add(new DetailMoreDialog.Item(4, R.drawable.ic_qzone, R.string.share_to_qzone));
        dialog.setDataList1(channelItemList);

        channelItemList.clear();
        channelItemList.add(new DetailMoreDialog.Item(1006, R.drawable.ic_icon_add_booklist, R.string.addbooklist));
        channelItemList.add(new DetailMoreDialog.Item(1005, R.drawable.ic_icon_report, R.string.report));
        dialog.setDataList2(channelItemList);
        dialog.setSource(1);
        dialog.showDialog();
        TogetherStatistic.statistichDetailShare("button");
    }

    /**
     * Adds the book to QDBookManager with the true flag, then adds a new browsing-history row or
     * updates the description of an existing one.
     */
    public void addBookToBrowserHistory() {
        if (null != mBookJson) {
            BookItem item = new BookItem(mBookJson);
            QDBookManager.getInstance().AddBook(item, true, null);
            if (!TBBrowserHistoryBook.isBookInBrowserHistory(item.QDBookId)) {
                TBBrowserHistoryBook.AddBook(item);
            } else {
                TBBrowserHistoryBook.UpdateBook(item.QDBookId, item.BookDescription);
            }
        }
    }

    /**
     * 加入书架
     */
    public void addBook() {
        // On success it shows a toast and plays the check-mark animation, which leaves the add
        // button in place. On failure it shows a longer toast and re-runs updateBottomBtn.
        QDBookManager.getInstance().AddBook(mBookJson, false, new AbstractBookShelfPlugin.BookSelfCallback() {
            @Override
            public void onSuccess() {
                QDToast.showAtCenter(getApplicationContext(),
                        getString(R.string.chenggong_jiaru_shujia), Toast.LENGTH_SHORT);
                startAddBookSuccessAnim();
            }

            @Override
            public void onFailed() {
                QDToast.showAtCenter(getApplicationContext(),
                        getString(R.string.jiaru_shujiashibai_jianchawangluo), Toast.LENGTH_LONG);
                updateBottomBtn();
            }
        });
    }

    /**
     * 兑换限免书籍成功后将其加入书架
     */
    public void addBookAfterExchange() {
        // The shelf check and the add run on a pool thread. A book already on the shelf only gets
        // the second success message.
        QDThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                if (QDBookManager.getInstance().isBookInShelf(QDBookId)) {
                    QDToast.showAtCenter(getApplicationContext(), getString(R.string.limitfree_exchange_success2), Toast.LENGTH_SHORT);
                    return;
                }
                QDBookManager.getInstance().AddBook(mBookJson, false, new AbstractBookShelfPlugin.BookSelfCallback() {

                    @Override
                    public void onSuccess() {
                        QDToast.showAtCenter(getApplicationContext(), getString(R.string.limitfree_exchange_success1), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onFailed() {
                        QDToast.showAtCenter(getApplicationContext(), getString(R.string.limitfree_exchange_success2), Toast.LENGTH_SHORT);
                    }
                });
            }
        });
    }

    /**
     * 章节列表为空时全量更新书籍
     */
    public void updateFirts10Chapters(final long bookId) {
        // Reads the chapter list on a pool thread. When it is null or empty, a full book update is
        // posted to the main thread. mHandler may still be null when the task checks it, because
        // getIntentData runs before onCreate creates it.
        ThreadPool.getInstance(0).submit(new Runnable() {

            @Override
            public void run() {
                ArrayList<ChapterItem> fChapterItems = QDChapterManager.getInstance(bookId,
                        true).getChapterList();
                if (fChapterItems == null || fChapterItems.size() == 0) {
                    QDLog.d("getChapterList Log", "没有章节列表, 全量更新");
                    Handler handler = mHandler != null ? mHandler : new Handler(Looper.getMainLooper());
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                QDBookDownloadManager.getInstance().updateBook(bookId, true, true);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 显示离线静默页面.
     */
    private void showOfflinePage() {
        // Inflates the offline ViewStub once and styles it with the offline icon, the offline
        // text, the night-aware background and 80 dp top padding, with its button hidden. The main
        // view is hidden even when the stub is missing.
        if (mEmptyView != null) {
            return;
        }
        ViewStub stub = findViewById(R.id.empty_stub);
        if (stub != null) {
            mEmptyView = stub.inflate();
            if (mEmptyView != null) {
                boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
                ((ImageView) (mEmptyView.findViewById(R.id.empty_content_icon_icon))).setImageResource(R.drawable.ic_bookmark_empty);
                ((TextView) (mEmptyView.findViewById(R.id.empty_content_icon_text))).setText(R.string.book_offline);
                mEmptyView.setBackgroundColor(getResources().getColor(isNight
                        ? R.color.secondaryBgColor1_night : R.color.secondaryBgColor1));
                mEmptyView.setPadding(0, DpUtil.dp2px(80), 0, 0);
                mEmptyView.findViewById(R.id.empty_content_icon_btn).setVisibility(View.GONE);
            }
        }
        enableBookDetailMainView(false);
    }

    private void showNetworkErrorPage() {
        // Inflated once and reused. Retry hides the page, starts a new first load and shows the
        // main view again. A second failure shows the page again.
        if (mNetworkErrorView == null) {
            ViewStub stub = findViewById(R.id.vs_network_error_container);
            if (stub != null) {
                mNetworkErrorView = stub.inflate();
                if (mNetworkErrorView != null) {
                    boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
                    mNetworkErrorView.setBackgroundColor(getResources().getColor(isNight
                            ? R.color.secondaryBgColor1_night : R.color.secondaryBgColor1));
                    mNetworkErrorView.setPadding(0, DpUtil.dp2px(80), 0, 0);
                    mNetworkErrorView.findViewById(R.id.btn_retry)
                            .setOnClickListener(v -> {
                                mNetworkErrorView.setVisibility(View.GONE);
                                loadScreenData(true);
                                enableBookDetailMainView(true);
                            });
                }
            }

        }
        if (mNetworkErrorView != null) {
            mNetworkErrorView.setVisibility(View.VISIBLE);
        }
        enableBookDetailMainView(false);
    }

    private void showYouthErrorPage() {
        // Inflated once. It has no retry, so the page stays until the screen is left.
        if (mYouthErrorPage == null) {
            ViewStub stub = findViewById(R.id.youth_stub);
            if (stub != null) {
                mYouthErrorPage = stub.inflate();
                if (mYouthErrorPage != null) {
                    boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
                    mYouthErrorPage.setBackgroundColor(getResources().getColor(isNight
                            ? R.color.secondaryBgColor1_night : R.color.secondaryBgColor1));
                    mYouthErrorPage.setPadding(0, DpUtil.dp2px(145), 0, 0);
                }
            }
        }
        enableBookDetailMainView(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.isOnResume = false;
    }

    /**
     * True only between onResume and the next onPause, onStop or onDestroy. It keeps the subscribe
     * dialog from opening while the screen is in the background.
     */
    private boolean isOnResume = false;

    /**
     * 特殊状态页启用主页面，禁用主页面所有viewes
     */
    private void enableBookDetailMainView(boolean isEnable) {
        // Hides or shows the scroll content, the bottom bar, its shadow and the more button
        // together. It also turns off over-scroll, pure-scroll mode and the cover's clickability
        // so no gesture reaches the hidden page.
        int visible = isEnable ? View.VISIBLE : View.GONE;
        findViewById(R.id.scroll_view_book_detail).setVisibility(visible);
        findViewById(R.id.showbook_bottom_btn_layout).setVisibility(visible);
        findViewById(R.id.shandow).setVisibility(visible);
        findViewById(R.id.mTopMoreBtn).setVisibility(visible);
        mRefreshLayout.setEnableOverScrollDrag(isEnable);
        mRefreshLayout.setEnablePureScrollMode(isEnable);
        if (null != mIvPullBookCover) {
            mIvPullBookCover.setClickable(isEnable);
        }
    }

    //兑换代金券
    private void exchangeTicket(String codePackId, String codeId, final String bookId) {
        // Redeems the coupon on a pool thread. A null result shows a generic failure toast, and a
        // non-zero code shows the server message. Success posts refreshTicket with the new expiry
        // through mHandler, so the refresh runs on the main thread, and nothing refreshes when
        // mHandler is null.
        ThreadPool.getInstance(0).submit(new Runnable() {

            @Override
            public void run() {
                UseCouponResult result = LimitFreeTicketApi.userCoupon(codePackId, codeId, bookId, 1);
                if (result == null) {
                    QDToast.showAtCenter(getApplicationContext(), getString(R.string.limitfree_exchange_failed), Toast.LENGTH_SHORT);
                } else {
                    if (result.getCode() != 0) {
                        QDToast.showAtCenter(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT);
                    } else {
                        final long time = result.getData().getLimitExpiredTime();
                        if (mHandler != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshTicket(time);
                                }
                            });
                        }
                    }
                }
            }
        });

    }

    private void loadImg() {
        // Preloads the cover as a bitmap with 3 dp rounded corners. The listener copies the
        // result, tints the header background from that copy, and sets it on the cover view.
        // Returning false from both callbacks leaves Glide's normal handling in place. The blurred
        // mask is built independently of the cover.
        Glide.with(this)
                .asBitmap()
                .load(BookApi.getCoverImageUrl(QDBookId))
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DpUtil.dp2px(3))))
                .addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        Bitmap resource = null;
                        try {
                            resource = Bitmap.createBitmap(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (resource != null) {
                            resetBg(resource);
                            mIvPullBookCover.setImageBitmap(resource);
                        }
                        return false;
                    }
                }).preload();

        blurMask();

    }

    private void blurMask() {
        // Blurs the mask drawable with radius 10. On API 18 and above it uses RenderScript and
        // falls back to FastBlur on RSRuntimeException. Below that it uses FastBlur and ignores
        // failures. A null result leaves the mask view as it is.
        Bitmap mask = BitmapFactory.decodeResource(getResources(), R.drawable.ic_mask_book_cover);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                mask = RSBlur.blur(this, mask, 10);
            } catch (RSRuntimeException e) {
                mask = FastBlur.blur(mask, 10, true);
            }
        } else {
            try {
                mask = FastBlur.blur(mask, 10, true);
            } catch (Exception ignored) {
            }
        }
        if (mask != null) {
            mIvMaskBookCover.setImageBitmap(mask);
        }
    }

    private void resetBg(Bitmap resource) {
        // Palette runs asynchronously. When the cover has no light-muted swatch, primaryBgColor2
        // is used before the colour adjustment.
        Palette.Builder builder = Palette.from(resource);
        builder.generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                int lightMutedColor = palette.getLightMutedColor(ContextCompat.getColor(getApplicationContext(),
                        R.color.primaryBgColor2));//light_muted
                int colorResult = changeColor(lightMutedColor);

                mRLBookDetailBg.setBackgroundColor(colorResult);
            }
        });
    }

    /**
     * Keeps the hue, fixes value (brightness) at 0.9 and keeps saturation between 0.10 and 0.20.
     * Saturation at or above 0.15, or below 0.05, becomes 0.1. Otherwise 0.05 is added. Examples:
     * 0.08 becomes 0.13, 0.30 becomes 0.1, and 0.02 becomes 0.1.
     */
    private int changeColor(int lightMutedColor) {
        float[] h = new float[3];
        Color.colorToHSV(lightMutedColor, h);
        if (h[1] >= 0.15f || h[1] < 0.05f) {
            h[1] = 0.1f;
        } else {
            h[1] = h[1] + 0.05f;
        }
        h[2] = 0.9f;

        return Color.HSVToColor(h);
    }


    /**
     * 对勾splash动画
     */
    private void startAddBookSuccessAnim() {
        // Replaces the add label with the check mask and shrinks the mask's width from full to 0
        // over 600 ms. After that the read button's start margin slides to 0 over 300 ms, because
        // va2 is played after va1.
        mTvAddbook.setVisibility(View.GONE);
        mFlCheckMask.setVisibility(View.VISIBLE);

        int wholeWidth = mFlCheckMask.getWidth();
        ViewGroup.LayoutParams lp = mViewCheckMask.getLayoutParams();
        ValueAnimator va1 = ValueAnimator.ofInt(wholeWidth, 0);
        va1.addUpdateListener(animation -> {
            int current = (int) animation.getAnimatedValue();
            lp.width = current;
            mViewCheckMask.setLayoutParams(lp);
        });
        va1.setDuration(600);

        ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) mReadBookLayout.getLayoutParams();
        ValueAnimator va2 = ValueAnimator.ofInt(MarginLayoutParamsCompat.getMarginStart(lp2), 0);
        va2.addUpdateListener(animation -> {
            int current = (int) animation.getAnimatedValue();
            lp2.leftMargin = current;
            mReadBookLayout.setLayoutParams(lp2);
        });
        va2.setDuration(300);

        AnimatorSet set = new AnimatorSet();
        set.play(va2).after(va1);
        set.start();
    }

    /**
     * 书本封面详情页动画 真实执行动画的为mIvPullBookCover
     * 但是又想要把完整的书的封面也移动，所以再revert文件中使用了一个view wrap作为完整的封面
     */
    private void startOpenReadPageAnim() {
        // For 500 ms all animations run together. The cover container scales 3x wide and 5x tall
        // and moves down 200 dp. The cover and the tag turn -90 degrees about their left edge. The
        // cover's width shrinks to a quarter, the night mask and the shadow fade out, and the page
        // scrolls by 500 dp. The bottom bar is hidden at once.
        ObjectAnimator nightMaskAnim = ObjectAnimator.ofFloat(mBookNightMask, "alpha", 1, 0);

        ObjectAnimator shadowAlphaAnim = ObjectAnimator.ofFloat(mBookCoverShadow, "alpha", 1, 0);

        // Pivot at the cover's centre, halved by the shift. Example: a 300x400 px cover gives
        // pivot (150, 200).
        mFlBookCover.setPivotX(mIvPullBookCover.getWidth() >> 1);
        mFlBookCover.setPivotY(mIvPullBookCover.getHeight() >> 1);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mFlBookCover, "scaleX", 1, 3);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mFlBookCover, "scaleY", 1, 5);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(mFlBookCover, "translationY",
                DpUtil.dp2px(0), DpUtil.dp2px(200));

        mIvPullBookCover.setPivotX(0);
        ObjectAnimator rotationBook = ObjectAnimator.ofFloat(mIvPullBookCover, "rotationY", 0, -90);
        mRlBookTag.setPivotX(0);
        ObjectAnimator rotationTag = ObjectAnimator.ofFloat(mRlBookTag, "rotationY", 0, -90);

        mOriginBookCoverWidth = mIvPullBookCover.getWidth();
        ViewWrapper wrapper = new ViewWrapper(mIvPullBookCover);
        // ObjectAnimator drives the "width" property through a setWidth method on ViewWrapper.
        // Example: 300 px shrinks to 75 px, slowing towards the end.
        ObjectAnimator revertBookCover = ObjectAnimator.ofInt(wrapper, "width",
                mOriginBookCoverWidth, mOriginBookCoverWidth / 4);
        revertBookCover.setInterpolator(new DecelerateInterpolator());

        //页面滚动动画
        ValueAnimator scrollYAnim = ValueAnimator.ofInt(0, DpUtil.dp2px(500));
        // Holds the last animated value in an array because the lambda cannot reassign a local.
        // Each frame scrolls only the difference since the previous frame, so the total scroll is
        // exactly 500 dp.
        int[] lastAnimY = {0};
        scrollYAnim.addUpdateListener(animation -> {
            int dy = (int) animation.getAnimatedValue() - lastAnimY[0];
            lastAnimY[0] += dy;
            mRefreshLayout.scrollBy(0, -dy);
        });

        AnimatorSet set = new AnimatorSet();
        set.play(scaleX)
                .with(scaleY)
                .with(rotationBook)
                .with(revertBookCover)
                .with(nightMaskAnim)
                .with(translationY)
                .with(scrollYAnim)
                .with(rotationTag)
                .with(shadowAlphaAnim);
        set.setDuration(500);
        set.start();

        mBottomLayout.setVisibility(View.GONE);

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                QDConfig.getInstance().SetSetting("PullReadTips", "3");
                openReading(true);
                TogetherStatistic.statisticBookDetailPullReadActionSuccess(QDBookId + "");
                // 只在进入阅读的时候才reset
                mFlBookCover.postDelayed(() -> resetProperties(), 2000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                resetProperties();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

    }

    /**
     * 书籍详情滚动Bi
     */
    private void initExposureStatistic() {
        // Detects the end of a scroll or fling. On finger-up a message is posted after 5 ms. Each
        // message compares the scroll offset with the last one: if it has not changed, the scroll
        // has stopped and statistics are collected; otherwise the check repeats in 5 ms. Returning
        // false leaves touch handling to the scroll view.
        mBookDetailScrollView.setOnTouchListener(new View.OnTouchListener() {

            private int lastY = 0;
            private int touchEventId = -9983761; //这里的id可以随意
            // The no-argument Handler binds to the looper of the thread that builds it, here the
            // main thread during onCreate.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scrollView = (View) msg.obj;
                    if (msg.what == touchEventId) {
                        if (lastY == scrollView.getScrollY()) {
                            handleStop(scrollView);
                        } else {
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scrollView), 5);
                            lastY = scrollView.getScrollY();
                        }
                    }
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) { //手指离开屏幕时
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                }
                return false;
            }

            private void handleStop(View scrollView) {
                handleStatistic(scrollView);
            }

            private void handleStatistic(final View scrollView) {
                if (mBookDetailAssemble == null) {
                    return;
                }
                Rect mScrollRect = getWindowRect(scrollView.getContext());
                mScrollRect.bottom -= DpUtil.dp2px(49f);
                mBookDetailAssemble.collectionBi(mScrollRect);

                // Tab exposure is reported only while the tab strip has some opacity. Each tab's
                // view hashCode is passed through the once-checker, which onResume resets.
                if (mBookDetailTab.getAlpha() > 0f) {
                    TogetherStatistic.statisticBookDetailTabInfoShow(mOnceChecker.check(mBookDetailTab.findViewById(R.id.tv_detail).hashCode()), QDBookId);
                    TogetherStatistic.statisticBookDetailTabCommentShow(mOnceChecker.check(mBookDetailTab.findViewById(R.id.rl_comment).hashCode()), QDBookId);
                    TogetherStatistic.statisticBookDetailTabRecommendShow(mOnceChecker.check(mBookDetailTab.findViewById(R.id.tv_recommend).hashCode()), QDBookId);
                }
            }

            private Rect getWindowRect(Context context) {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                return new Rect(0, 0, displayMetrics.widthPixels,
                        displayMetrics.heightPixels);
            }
        });

        HorizontalScrollView roleContainer = mBookDetailScrollView.findViewById(R.id.hs_role_container);
        // The same stop detection for the horizontal role list, comparing scrollX. Its lastY field
        // therefore holds an X offset.
        roleContainer.setOnTouchListener(new View.OnTouchListener() {

            private int lastY = 0;
            private int touchEventId = -9983761; //这里的id可以随意
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scrollView = (View) msg.obj;
                    if (msg.what == touchEventId) {
                        if (lastY == scrollView.getScrollX()) {
                            handleStop(scrollView);
                        } else {
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scrollView), 5);
                            lastY = scrollView.getScrollX();
                        }
                    }
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) { //手指离开屏幕时
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                }
                return false;
            }

            private void handleStop(View scrollView) {
                handleStatistic(scrollView);
            }

            private void handleStatistic(final View scrollView) {
                // Role exposure uses the whole display, without the 49 dp bottom reduction.
                if (mBookDetailAssemble == null || mBookDetailAssemble.mRoleAssemble == null) {
                    return;
                }
                Rect mScrollRect = getWindowRect(scrollView.getContext());
                mBookDetailAssemble.mRoleAssemble.collectionBi(mScrollRect);
            }

            private Rect getWindowRect(Context context) {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                return new Rect(0, 0, displayMetrics.widthPixels,
                        displayMetrics.heightPixels);
            }
        });
    }


    private long startNs;
    public OnceChecker mOnceChecker = new OnceChecker();
    private Runnable mRefreshBottom = null;

    @Override
    public String getRoutePath() {
        return File.separator + this.getClass().getSimpleName() + File.separator + QDBookId;
    }

    @Subscribe
    public void handleShowDialogEvent(ShowDialogEvent event) {
        QDLog.d(" SubscribeInfoDialog handleShowDialogEvent:" + event.getEventId());
        switch (event.getEventId()) {
            case 2:
            case 3:
                if (!isOnResume) {
                    QDLog.d(" SubscribeInfoDialog handleShowDialogEvent is not resume");
                    return;
                }
                if (subscribeInfoDialog == null) {
                    subscribeInfoDialog = new SubscribeInfoDialog(this);
                }
                subscribeInfoDialog.show();
                break;
        }
    }

    private void refreshBtnReadBook(BookDetailBean bookDetailBean) {

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwards each window focus change to AppMethodBeat together with this activity.
        AppMethodBeat.at(this, hasFocus);
    }
}
