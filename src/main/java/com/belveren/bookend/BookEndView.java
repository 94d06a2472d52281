/*
 * Builds and drives the end-of-book page: a pull-to-refresh container whose content is a scroll
 * view showing book status, voting blocks, fans, roles, an ad banner, up to three comments, author
 * books, similar books and related book lists. The host fills it through bindData with a LastInfo
 * and through bindTicket with a TicketInfo, and bindData supplies the book id and status that
 * click handlers and statistic calls read. Every click lands in onClick, which dispatches by view
 * id to navigation routes, dialogs and statistics. Comment and like actions taken while logged out
 * are parked in fields and replayed when a LoginEvent arrives on the event bus, which the view
 * joins only while attached to a window. After a touch ends, the scroll position is polled until
 * it stops, and then exposure of the visible similar books and book lists is reported.
 */
package com.belveren.bookend;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.DrawableRes;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.daltetix.view.support.QDAppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.api.CommentApi;
import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.BookListInfoBean;
import com.jaltelio.QDReader.component.entity.LastInfo;
import com.jaltelio.QDReader.component.entity.RecomBookListSimpleItem;
import com.jaltelio.QDReader.component.entity.TicketInfo;
import com.jaltelio.QDReader.component.report.OnceChecker;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.widget.ProfilePictureView;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.network.traceroute.QDNetUtil;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.core.util.DrawableUtil;
import com.jaltelio.QDReader.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.imageloader.GlideApp;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.banner.callback.BindViewCallBack;
import com.jaltelio.QDReader.framework.widget.banner.callback.CreateViewCallBack;
import com.jaltelio.QDReader.framework.widget.banner.callback.OnClickBannerListener;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.widget.dialog.CenterDialog;
import com.daltetix.bizdialog.DonateDialog;
import com.daltetix.bizdialog.RedBeanDialog;
import com.daltetix.login.LoginEvent;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.util.Navigator;
import com.daltetix.util.QDStringUtil;
import com.jaltelio.QDReader.framework.widget.textview.MessageTextView;
import com.daltetix.view.QDScrollBanner;
import com.daltetix.view.RecomBookListRelativeView;
import com.daltetix.view.RoleListView;
import com.daltetix.view.ShowBookHorizontalView;
import com.daltetix.webview.QDRefreshRecyclerView;
import com.belveren.event.BookEndEvent;
import com.daltetix.login.BindPhoneDelegate;
import com.daltetix.util.BookUtil;
import com.daltetix.util.CommentUtil;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

public class BookEndView extends QDRefreshRecyclerView implements View.OnClickListener, SkinCompatSupportable {
    /**
     * Sentinel for mBookId before bindData has run; the navigation handlers compare against it and
     * return early so no route is built with -1 as the book id.
     */
    private static final int INVALIDATE = -1;

    public static final String TAG = "BookEndView";
    private TextView mBookStatusView;
    private TextView mBookNameView;

    private NestedScrollView mScrollView;

    private View mMonthBeanGiftRootLayout;
    private View mMonthLayout;
    private View mGiftLayout;
    private View mRedBeanLayout;
    private TextView mMonthTv;
    private TextView mGiftTv;
    private TextView mRedBeanTv;

    private View mMonthBeanGiftRootLayoutPublish;
    private View mGiftLayoutPublish;
    private View mRedBeanLayoutPublish;
    private TextView mGiftTvPublish;
    private TextView mRedBeanTvPublish;

    private TextView mFansCount;
    private TextView mFansDesc;
    private LinearLayout mFansContainer;

    private View mAdContainer;
    private View mAdLayout;
    private ImageView mAdImageView;

    private TextView mCommentCountTv;
    private LinearLayout mCommentContainer;
    private View mCommentMoreView;

    private ShowBookHorizontalView mOtherBooksView;
    private ShowBookHorizontalView mSimilarbooksView;
    private RecomBookListRelativeView mRelativeListView;

    private RoleListView mRoleListView;

    private View mCommentDivider;

    /**
     * Status string of the last bound book, empty until bindData sees book info; every statistic
     * call passes BookUtil.isBookEnd(mStatus) as its true/false flag, so it must be set before
     * those calls fire.
     */
    private String mStatus = "";
    private Context mContext;
    private long mBookId = INVALIDATE;

    /**
     * Gates for the three voting actions, written only by bindTicket; until bindTicket runs they
     * stay false, so a tap on month, gift or red bean shows the matching "disabled" toast instead
     * of opening a dialog.
     */
    private boolean enableMonth = false;
    private boolean enableGift = false;
    private boolean enableRedBean = false;

    /**
     * Tracks the bind-phone round trip: listen() is called just before navigating to the bind
     * page, and onResume consumes a reported success to open the send-comment page, then stops
     * listening.
     */
    private BindPhoneDelegate mBindPhoneDelegate = new BindPhoneDelegate();

    /**
     * Shared by both exposure loops in initExposureStatistic; its check result for each item's
     * hashCode is passed along with every exposure statistic call.
     */
    private OnceChecker mOnceChecker = new OnceChecker();
    private LastInfo mData;

    /**
     * Pull-to-refresh does not reload anything here; it only posts a BookEndEvent on the bus, and
     * new content reaches this view only through bindData and bindTicket.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            BusProvider.getInstance().post(new BookEndEvent(102));
        }
    };

    /**
     * May still be null if setBackgroundResource runs during the superclass constructor, because
     * Java assigns this field only after super returns; the overrides below check for that.
     */
    private SkinCompatBackgroundHelper mBackgroundTintHelper;

    public BookEndView(Context context) {
        this(context, null);
    }

    public BookEndView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: the skin helper reads the XML attributes before initUI looks up views, and
     * mContext is stored first because the handlers and binders use it instead of getContext().
     */
    public BookEndView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mBackgroundTintHelper = new SkinCompatBackgroundHelper(this);
        mBackgroundTintHelper.loadFromAttributes(attrs, defStyleAttr);
        initUI();
    }

    /**
     * Must be called by the host when it resumes. If the user finished binding a phone, the
     * send-comment page opens now; then all login-deferred state is cleared, so a LoginEvent that
     * arrives after this point no longer replays a pending comment or like.
     */
    public void onResume() {
        if (mBindPhoneDelegate.consumeBindPhoneSucc()) {
            showSendCommentView(mContext, mBookId);
        }
        mBindPhoneDelegate.unListen();
        isComment = false;
        isStar = false;
        starView = null;
        commentItem = null;
    }


    /**
     * Builds the scrolling content at most once; later calls return the same NestedScrollView, so
     * the inflated layout and the touch listener are never duplicated.
     */
    @Override
    protected View getChildView(Context context) {
        if (mScrollView == null) {
            View childView = LayoutInflater.from(context).inflate(R.layout.bookend_view, null);
            mScrollView = new NestedScrollView(context);

            // Turns off the over-scroll effect on the inner scroll view; the API level annotation
            // is scoped to this helper only.
            setOverScrollMode();

            mScrollView.setVerticalFadingEdgeEnabled(false);
            mScrollView.setVerticalScrollBarEnabled(false);
            mScrollView.addView(childView);

            // Attached here, right after the scroll view exists, because the exposure listener is
            // set on mScrollView itself.
            initExposureStatistic();
        }
        return mScrollView;
    }

    @TargetApi(9)
    private void setOverScrollMode() {
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Reads mScrollView directly for the ad views, so getChildView must already have built it by
     * the time the constructor reaches this method.
     */
    private void initUI() {
        this.setEnabled(false);
        this.setProgressPosition(50);

        // These lookups go through this view, so they only find ids that already sit in the
        // inflated content under it.
        mBookStatusView = findViewById(R.id.book_status);

        mBookNameView = findViewById(R.id.book_name);

        mMonthBeanGiftRootLayout = findViewById(R.id.ll_month_bean_gift);
        mMonthLayout = findViewById(R.id.month_rl);
        mGiftLayout = findViewById(R.id.gift_rl);
        mRedBeanLayout = findViewById(R.id.red_bean_rl);
        mMonthTv = findViewById(R.id.month_num_tv);
        mGiftTv = findViewById(R.id.gift_num_tv);
        mRedBeanTv = findViewById(R.id.red_bean_num_tv);

        mMonthBeanGiftRootLayoutPublish = findViewById(R.id.ll_month_bean_gift_publish);
        mGiftLayoutPublish = findViewById(R.id.gift_rl_publish);
        mRedBeanLayoutPublish = findViewById(R.id.red_bean_rl_publish);
        mGiftTvPublish = findViewById(R.id.gift_num_tv_publish);
        mRedBeanTvPublish = findViewById(R.id.red_bean_num_tv_publish);

        mFansCount = findViewById(R.id.book_fans_num);
        mFansDesc = findViewById(R.id.fans_desc);
        mFansContainer = findViewById(R.id.fans_container);

        mAdContainer = mScrollView.findViewById(R.id.daily_recommend_ll);
        mAdLayout = mScrollView.findViewById(R.id.daily_recommend_rl);
        mAdImageView = mScrollView.findViewById(R.id.recommend_iv);

        mCommentContainer = findViewById(R.id.comment_container);
        mCommentCountTv = findViewById(R.id.comment_sub_title);
        mCommentMoreView = findViewById(R.id.more_comment_layout);
        mCommentDivider = findViewById(R.id.comment_top_divider);

        mOtherBooksView = findViewById(R.id.other_books_view);
        mSimilarbooksView = findViewById(R.id.similarbooks_view);
        mRelativeListView = findViewById(R.id.vRelativeBookList);

        // All three horizontal sections report under the same page id value.
        mSimilarbooksView.setPageId(10002);
        mOtherBooksView.setPageId(10002);
        mRelativeListView.setPageId(10002);

        // Every clickable section uses this view as its listener, so onClick below is the single
        // dispatch point for them.
        setOnRefreshListener(onRefreshListener);
        mMonthLayout.setOnClickListener(this);
        mRedBeanLayout.setOnClickListener(this);
        mGiftLayout.setOnClickListener(this);

        mGiftLayoutPublish.setOnClickListener(this);
        mRedBeanLayoutPublish.setOnClickListener(this);

        findViewById(R.id.fans_rl).setOnClickListener(this);

        mRoleListView = (RoleListView) findViewById(R.id.role_list_view);

        mCommentMoreView.setOnClickListener(this);
        findViewById(R.id.submit_book_comment).setOnClickListener(this);
        findViewById(R.id.submit_book_comment_iv).setOnClickListener(this);
        mAdLayout.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Dispatches by view id; the ad, comment row, avatar/name and like ids read their data
        // from the tapped view's tag, which bindDailyView and putCommentItemViewIntoContainer set.
        switch (v.getId()) {
            case R.id.month_rl:
                onMonthClick(mContext, mBookId, mBookNameView.getText().toString());
                break;
            case R.id.gift_rl:
            case R.id.gift_rl_publish:
                onGiftClick(mContext, mBookId);
                break;
            case R.id.red_bean_rl:
            case R.id.red_bean_rl_publish:
                onRedBeanClick(mBookId);
                break;
            case R.id.fans_rl:
                onFansClick(mContext, mBookId);
                break;
            case R.id.daily_recommend_rl:
                // The tag is the ad URL set by bindDailyView; with a null or empty URL the tap
                // does nothing and no statistic is sent.
                String url = (String) v.getTag();
                if (url != null && !TextUtils.isEmpty(url)) {
                    Navigator.to(mContext, url);
                    // The ended flag is true only when the book has ended and an ad id exists; an
                    // ended book with an empty mAdId is reported with false.
                    if (BookUtil.isBookEnd(mStatus) && !TextUtils.isEmpty(mAdId)) {
                        TogetherStatistic.statisticClickLastPageAD(url, true, mAdId);
                    } else {
                        TogetherStatistic.statisticClickLastPageAD(url, false, mAdId);
                    }
                }
                break;

            case R.id.more_comment_layout:
                onMoreCommentClick(mContext, mBookId);
                break;

            case R.id.submit_book_comment:
            case R.id.submit_book_comment_iv:
                onCommentClick(mContext, mBookId);
                break;
            case R.id.itemLayout:
                String commentId = (String) v.getTag();
                // The row tag is the comment id string; it must parse as a long, otherwise
                // Long.parseLong throws a NumberFormatException here.
                onCommentItemClick(mContext, mBookId, Long.parseLong(commentId));
                break;
            case R.id.user_head_icon:
            case R.id.user_name_tv:
                LastInfo.CommentInfoBean.ItemsBean itemsBean = (LastInfo.CommentInfoBean.ItemsBean) v.getTag();
                // Opens the author route only when the commenter is flagged as author (isAuthor ==
                // 1) and has a non-empty author id; every other case opens the person route with
                // the user id.
                if (itemsBean.getIsAuthor() == 1 && !TextUtils.isEmpty(itemsBean.getAuthorId())) {
                    Navigator.to(mContext, String.format(Locale.getDefault(), "/author/%1$s", itemsBean.getAuthorId()));
                } else {
                    Navigator.to(mContext, String.format("/person/%1$s", itemsBean.getUserId()));
                }
                break;
            case R.id.star_iv:
            case R.id.star_num:
                onStarClick(mContext, v);
                break;
            default:
                break;
        }
    }


    /**
     * The statistic is recorded before the id check, so a tap before bindData is still counted
     * even though navigation is skipped.
     */
    private void onFansClick(Context context, long bookId) {
        if (BookUtil.isBookEnd(mStatus)) {
            TogetherStatistic.statisticBookEndFans(bookId, true);
        } else {
            TogetherStatistic.statisticBookEndFans(bookId, false);
        }
        if (bookId == INVALIDATE) {
            return;
        }
        // Example: bookId 123 gives the route "/book/123/fanslevel".
        String url = String.format("/book/%1$d/fanslevel", bookId);
        Navigator.to(context, url);
    }

    /**
     * Unlike onFansClick, the id check comes first here, so no statistic is sent for an unbound
     * view.
     */
    private void onMoreCommentClick(Context context, long bookId) {
        if (bookId == INVALIDATE) {
            return;
        }
        if (BookUtil.isBookEnd(mStatus)) {
            TogetherStatistic.statisticBookEndAllComment(bookId, true);
        } else {
            TogetherStatistic.statisticBookEndAllComment(bookId, false);
        }

        String url = String.format("/book/%1$d/comments", bookId);
        Navigator.to(context, url);
    }

    /*
     * 进入书评区
     */
    private void onCommentClick(Context context, long bookId) {
        if (bookId == INVALIDATE) {
            return;
        }
        if (BookUtil.isBookEnd(mStatus)) {
            TogetherStatistic.statisticBookEndWriteComment(bookId, true);
        } else {
            TogetherStatistic.statisticBookEndWriteComment(bookId, false);
        }
        if (!QDUserManager.getInstance().isLogin()) {
            Navigator.quickLogin(context, 0);
            isComment = true;
        } else {
            checkBindPhoneAndComment(context, bookId);
        }
    }

    /**
     * Asks the server whether the account has a bound phone. Only a successful response with code
     * 0 and isBind false shows the bind dialog; a non-zero code or a failed response flag falls
     * through straight to the send-comment page, and a transport error only shows a toast.
     */
    private void checkBindPhoneAndComment(final Context context, final long bookId) {
        UserApi.getIsUserBindPhone(context, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp qdHttpResp) {
                if (qdHttpResp.isSuccess()) {
                    if (qdHttpResp.getJson().optInt("code", -1) == 0) {
                        if (qdHttpResp.getJson().optJSONObject("data").optBoolean("isBind")) {
                            showSendCommentView(context, bookId);
                        } else {
                            new CenterDialog(context).setTitle(getResources().getString(R.string.binding_phone_tips)).setNegative(getResources().getString(R.string.quxiao)).setPositive(getResources().getString(R.string.bind_phone)).setOnClickListener(new DialogInterface.OnClickListener() {
                                @Instrumented
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        // Listening starts before leaving for the bind page so
                                        // that onResume can detect a successful binding and open
                                        // the send-comment page on return.
                                        mBindPhoneDelegate.listen();
                                        Navigator.to(context, UserApi.getBindPhoneUrl());
                                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {

                                    }
                                }
                            }).show();
                        }
                    } else {
                        showSendCommentView(context, bookId);
                    }
                } else {
                    showSendCommentView(context, bookId);
                }
            }

            @Override
            public void onError(QDHttpResp qdHttpResp) {
                QDToast.showAtCenter(context, qdHttpResp.getErrorMessage(), 0);
            }

        });
    }


    /**
     * The statistic is sent first, then the enable gate is checked, and the vote panel opens only
     * when the context is a BaseActivity; any other context makes the tap a no-op after the
     * statistic.
     */
    private void onMonthClick(Context context, long bookId, String bookName) {
        if (BookUtil.isBookEnd(mStatus)) {
            TogetherStatistic.statisticBookEndMonth(bookId, true);
        } else {
            TogetherStatistic.statisticBookEndMonth(bookId, false);
        }
        if (!enableMonth) {
            QDToast.showAtCenter(context, R.string.month_disable, 0);
            return;
        }
        // bookName comes from the title view, so it carries the 《》 brackets added in
        // bindBaseBookInfo; for a book named X the panel receives "《X》".
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).openVote("yp", bookId, bookName, "A", "qd");
        }
    }


    /**
     * Same order as the month handler: statistic, then the enableGift gate, then the donate dialog
     * for the current book id.
     */
    private void onGiftClick(Context context, long bookId) {
        if (BookUtil.isBookEnd(mStatus)) {
            TogetherStatistic.statisticBookEndGift(bookId, true);
        } else {
            TogetherStatistic.statisticBookEndGift(bookId, false);
        }
        if (!enableGift) {
            QDToast.showAtCenter(mContext, R.string.gift_disable, 0);
            return;
        }
        new DonateDialog(context, bookId).showDialog();
    }

    /**
     * Same pattern as gift: statistic, enableRedBean gate with a toast, then the red bean dialog;
     * it uses mContext directly because no context is passed in.
     */
    private void onRedBeanClick(long bookId) {
        if (BookUtil.isBookEnd(mStatus)) {
            TogetherStatistic.statisticBookEndRedBean(bookId, true);
        } else {
            TogetherStatistic.statisticBookEndRedBean(bookId, false);
        }
        if (!enableRedBean) {
            QDToast.showAtCenter(mContext, R.string.red_bean_disable, 0);
            return;
        }
        new RedBeanDialog(mContext, bookId).showDialog();
    }


    /**
     * The statistic is recorded before the invalid-id check; example: bookId 123 and commentId 45
     * give "/book/123/comment/45".
     */
    private void onCommentItemClick(Context context, long bookId, long commentId) {
        if (BookUtil.isBookEnd(mStatus)) {
            TogetherStatistic.statisticBookEndComment(bookId, commentId, true);
        } else {
            TogetherStatistic.statisticBookEndComment(bookId, commentId, false);
        }
        if (bookId == INVALIDATE) {
            return;
        }
        String url = String.format("/book/%1$d/comment/%2$d", bookId, commentId);
        Navigator.to(context, url);
    }


    /*
     * 显示发表评论界面
     */
    private void showSendCommentView(Context context, long bookId) {
        // Shared target of the comment flow: reached directly when the phone is bound, when the
        // bind check is inconclusive, and from onResume after a successful binding.
        String url = String.format("/book/%1$d/comments/send", bookId);
        Navigator.to(context, url);
    }

    /**
     * Pending actions deferred across a login: isComment replays the comment flow, and isStar
     * together with starView and commentItem replays a like; handleEvent consumes them and
     * onResume clears them.
     */
    private boolean isComment = false;
    private boolean isStar = false;
    private View starView = null;
    private LastInfo.CommentInfoBean.ItemsBean commentItem = null;


    /**
     * 点赞
     */
    private void onStarClick(Context context, View v) {
        // Connectivity is checked before anything else, so an offline tap sends no statistic and
        // does not change the like state.
        if (!QDNetUtil.isNetworkConnected(context)) {
            QDToast.showAtCenter(context, R.string.text_network_problem, 0);
            return;
        }
        // The tag holds the comment item; its comment id must parse as a long for the statistic
        // call to succeed.
        LastInfo.CommentInfoBean.ItemsBean item = (LastInfo.CommentInfoBean.ItemsBean) v.getTag();
        if (BookUtil.isBookEnd(mStatus)) {
            TogetherStatistic.statisticBookEndStarComment(mBookId, Long.parseLong(item.getCommentId()), true);
        } else {
            TogetherStatistic.statisticBookEndStarComment(mBookId, Long.parseLong(item.getCommentId()), false);
        }
        if (!QDUserManager.getInstance().isLogin()) {
            Navigator.quickLogin(context, 0);
            starView = v;
            commentItem = item;
            isStar = true;
        } else {
            star(context, v, item);
        }
    }

    /**
     * Toggles the like optimistically: the item's flag and count change and the row is redrawn
     * before the request is submitted. Example: a liked comment with 5 likes becomes unliked with
     * 4; an unliked one with 0 becomes liked with 1. The text, icon and pop container are read
     * from tags, so v must be the star icon or count view tagged in
     * putCommentItemViewIntoContainer.
     */
    private void star(Context context, View v, LastInfo.CommentInfoBean.ItemsBean item) {
        int oldStarStatus = item.getIsLike();
        boolean star = CommentUtil.isStar(oldStarStatus);
        item.setIsLike(star ? 0 : 1);
        if (star) {
            item.setLikeCount(item.getLikeCount() - 1);
        } else {
            item.setLikeCount(item.getLikeCount() + 1);
        }
        TextView tvStar = (TextView) v.getTag(R.id.star_num);
        ImageView ivStar = (ImageView) v.getTag(R.id.star_iv);
        FrameLayout starPopContainer = (FrameLayout) v.getTag(R.id.star_pop_container);
        // A count of 0 or less shows the generic star label instead of a number.
        tvStar.setText(item.getLikeCount() > 0 ? StringUtil
                .FixWordsPublic(item.getLikeCount()) : getResources()
                .getString(R.string.star));
        DrawableUtil
                .setImageRes(ivStar, item.getIsLike() == 1 ? R.drawable.ic_stared
                        : R.drawable.ic_star);
        // Clears any pop left from a previous tap; a new pop is added only when the action is a
        // like, not an unlike.
        starPopContainer.removeAllViews();
        if (!star) {
            // Night mode shows the pop at half opacity; getHideRunnable starts its fade from the
            // same value.
            boolean night = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
            ImageView imageView = new QDAppCompatImageView(starPopContainer.getContext());
            imageView.setBackgroundResource(R.drawable.star_pop_bg);
            if (night) {
                imageView.setAlpha(0.5f);
            } else {
                imageView.setAlpha(1f);
            }
            // The animated asset bypasses both memory and disk cache; any exception from the load
            // is only printed, and the pop view is still added and later hidden.
            try {
                GlideApp.with(getContext())
                        .load("file:///android_asset/like.webp")
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The pop stays for 800 ms, after which the hide runnable animates it away; the
            // runnable is also kept as the view's tag.
            Runnable hide = getHideRunnable(imageView);
            imageView.postDelayed(hide, 800);
            imageView.setTag(hide);
            starPopContainer.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The value sent equals the new isLike just set above: 1 when this tap likes, 0 when it
        // unlikes.
        star(context, Long.parseLong(item.getCommentId()), star ? 0 : 1);
    }

    /**
     * Builds the pop's exit: over 100 ms, linearly, alpha goes from 0.5 at night or 1 by day to
     * 0.5, and both scales shrink from 1 to 0.5; when the animation ends the view is set to GONE,
     * so with the 800 ms delay the pop lasts about 900 ms.
     */
    public Runnable getHideRunnable(final View view) {
        return new Runnable() {
            @Override
            public void run() {
                boolean night = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
                PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", night ? 0.5f : 1f, 0.5f);
                PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.5f);
                PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.5f);
                ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view, alpha, scaleX, scaleY);
                anim.setDuration(100L);
                anim.setInterpolator(new LinearInterpolator());
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setVisibility(GONE);
                    }
                });
                anim.start();
            }
        };
    }

    /**
     * Submits the like or unlike request to the thread pool so it does not run on the caller's
     * thread; nothing here reads its result.
     */
    private void star(final Context context, final long commentId, final int starStatus) {
        ThreadPool.getInstance(1).submit(new Runnable() {
            @Override
            public void run() {
                CommentApi.starCommentSync(context, commentId, starStatus);
            }
        });
    }

    /**
     * Target of every gift square banner tap, in comment rows and in the empty view; example:
     * bookId 123 gives "/book/123/comments/giftwall".
     */
    private void onGiftSquareClick(Context context, long bookId) {
        String url = String.format("/book/%1$d/comments/giftwall", bookId);
        Navigator.to(context, url);
    }

    /**
     * Falls back to an empty string when no Resources are available, so the String.format calls
     * that use it get "" as their pattern.
     */
    private String getString(int resId) {
        Resources resources = getResources();
        if (resources != null)
            return resources.getString(resId);
        return "";
    }

    /**
     * 装数据并展示界面
     */
    public void bindData(long bookId, LastInfo data) {
        // A null payload is ignored and the page keeps what it showed before. mStatus and mBookId
        // are stored before any binder runs because the binders send statistics with them and pass
        // mStatus on to the similar books view.
        if (data == null) {
            return;
        }
        mData = data;
        if (mData.getBookInfo() != null) {
            mStatus = mData.getBookInfo().getBookStatus();
        }

        mBookId = bookId;
        bindBaseBookInfo(data);
        bindFans(data);
        bindRoleView(data);
        // Must run before bindCommentView, which decides the comment divider from the ad
        // container's visibility set here.
        bindDailyView(data);
        bindCommentView(data);
        bindAuthorView(data);
        bindSimilarBooksView(data);
        bindRelativeList(data);

        // A book counts as a publication if the local shelf copy says so or, failing that, if the
        // server's book form equals 1.
        boolean isPublication = false;
        BookItem bookItem = QDBookManager.getInstance().getBookByQDBookId(mBookId);
        if (bookItem != null) {
            isPublication = bookItem.isPublication();
        }
        if (!isPublication) {
            LastInfo.BookInfoBean bookInfo = data.getBookInfo();
            if (bookInfo != null) {
                isPublication = bookInfo.getForm() == 1;
            }
        }

        // Publications swap to the layout without monthly voting and always hide the role list,
        // overriding whatever bindRoleView chose above.
        mMonthBeanGiftRootLayout.setVisibility(isPublication ? View.GONE : View.VISIBLE);
        mMonthBeanGiftRootLayoutPublish.setVisibility(isPublication? View.VISIBLE : View.GONE);
        if (isPublication) {
            mRoleListView.setVisibility(View.GONE);
        }
    }

    /**
     * Expects info.getData() and each of its three parts to be present; it sets the enable flags
     * that the month, gift and red bean click handlers check.
     */
    public void bindTicket(TicketInfo info) {
        bindMonthView(info.getData().getMonthTicket());
        bindGiftView(info.getData().getGift());
        bindRedBeanView(info.getData().getRedBean());
    }

    private void bindBaseBookInfo(LastInfo data) {
        LastInfo.BookInfoBean bookInfoBean = data.getBookInfo();
        if (bookInfoBean == null) {
            return;
        }

        bindBaseBookInfo(bookInfoBean.getBookStatus(), bookInfoBean.getBookName());
    }

    /**
     * Fills the status label and title, and sends a finished or not-finished exposure statistic on
     * every bind, using the mBookId already set by bindData.
     */
    private void bindBaseBookInfo(String status, String bookName) {

        mBookStatusView.setText(BookUtil.isBookEnd(status) ? R.string.yiwanben : R.string.weiwandaixu);
        mBookNameView.setText("《" + bookName + "》");

        if (BookUtil.isBookEnd(status)) {
            TogetherStatistic.statisticBookEndFinishExposure(mBookId);
        } else {
            TogetherStatistic.statisticBookEndNotFinishExposure(mBookId);
        }

    }

    /**
     * Without fans info the section keeps its previous state. It counts as empty when the item
     * list is null or empty or the total is below 1; then only the description text is shown.
     */
    private void bindFans(LastInfo data) {
        LastInfo.FansInfoBean fansInfoBean = data.getFansInfo();
        if (fansInfoBean == null) {
            return;
        }

        if (fansInfoBean.getItems() == null || fansInfoBean.getItems().size() < 1 || fansInfoBean.getTotal() < 1) {
            //无粉丝
            mFansCount.setVisibility(View.GONE);
            mFansContainer.setVisibility(View.GONE);
            mFansDesc.setVisibility(View.VISIBLE);
        } else {
            mFansCount.setVisibility(View.VISIBLE);
            mFansContainer.setVisibility(View.VISIBLE);
            mFansDesc.setVisibility(View.GONE);
            // The total is first shortened by StringUtil.formatNumToWan and then inserted into the
            // fans_num pattern.
            mFansCount.setText(String.format(getString(R.string.fans_num), StringUtil.formatNumToWan(mContext, fansInfoBean.getTotal())));
            // Old avatars are removed first because each bind appends new views to the container.
            mFansContainer.removeAllViews();
            bindTop3Fans(mFansContainer, fansInfoBean.getItems());
        }

    }

    /**
     * Adds at most three fan views, fewer when the list is shorter; for example, two items give
     * two views.
     */
    private void bindTop3Fans(LinearLayout fansContainer, List<LastInfo.FansItemBean> items) {
        for (int i = 0; i < 3; i++) {//绑定前三甲
            if (i >= items.size()) {
                break;
            }
            View fanView = getTop3FanView(fansContainer, items.get(i));
            fansContainer.addView(fanView);
        }
    }

    /**
     * The rank badge drawable is picked by CommentUtil from the fan's rank, and the avatar is
     * loaded cropped to a circle with the default avatar used as both placeholder and error image.
     */
    private View getTop3FanView(LinearLayout fansContainer, LastInfo.FansItemBean bean) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_fan, fansContainer, false);
        ImageView avatarView = itemView.findViewById(R.id.avatar);
        ImageView rankIv = itemView.findViewById(R.id.rank);

        rankIv.setImageResource(CommentUtil.getTop3FanRes(bean.getRank()));
        GlideLoaderUtil.loadCropCircle(avatarView, bean.getAvatar(), R.drawable.default_avatar, R.drawable.default_avatar);
        return itemView;
    }


    private void bindRoleView(LastInfo data) {
        //判断data和数据的合法性，如果不合法，把组件隐藏，直接返回。
        if (data.getRoleInfo() == null || data.getRoleInfo().getRoleList() == null || data.getRoleInfo().getRoleList().size() < 1) {
            mRoleListView.setVisibility(View.GONE);
            return;
        }
        mRoleListView.setVisibility(View.VISIBLE);
        mRoleListView.dataBind(data.getRoleInfo());

    }

    /**
     * The divider above the comments is hidden whenever the ad block is visible. A null comment
     * info shows the empty state with no gift square; a total below 1 or a missing or empty item
     * list shows the empty state with the gift square list, if any.
     */
    private void bindCommentView(LastInfo data) {
        boolean isAdVisible = mAdContainer.getVisibility() == View.VISIBLE;
        mCommentDivider.setVisibility(isAdVisible ? View.GONE : View.VISIBLE);

        LastInfo.CommentInfoBean commentInfo = data.getCommentInfo();
        if (commentInfo == null) {
            showEmptyView(null);
            return;
        }
        int totalCount = commentInfo.getTotalCount();
        if (totalCount < 1) {
            List<LastInfo.CommentInfoBean.GiftSquareBean> giftSquareBeans = commentInfo.getGiftSquare();
            showEmptyView(giftSquareBeans);
            return;
        }
        List<LastInfo.CommentInfoBean.ItemsBean> ItemsBeans = commentInfo.getItems();
        if (ItemsBeans == null || ItemsBeans.size() < 1) {
            List<LastInfo.CommentInfoBean.GiftSquareBean> giftSquareBeans = commentInfo.getGiftSquare();
            showEmptyView(giftSquareBeans);
            return;
        }
        List<LastInfo.CommentInfoBean.GiftSquareBean> giftSquareBeans = commentInfo.getGiftSquare();

        // The header shows the total shortened by StringUtil.FixNum2TenThousand inside the
        // tiao_pinglun pattern.
        mCommentCountTv.setText(String.format(getString(R.string.tiao_pinglun), StringUtil.FixNum2TenThousand(totalCount)));
        mCommentCountTv.setVisibility(View.VISIBLE);
        // At most three rows are drawn, so the "more" entry appears only when there are more
        // comments than that: a total of 3 hides it, a total of 4 shows it.
        if (totalCount > 3) {
            mCommentMoreView.setVisibility(View.VISIBLE);
        } else {
            mCommentMoreView.setVisibility(View.GONE);
        }


        // Rows are always inserted fresh, so earlier rows must be removed before a rebind.
        if (mCommentContainer.getChildCount() > 0) {
            mCommentContainer.removeAllViews();
        }

        putCommentItemViewIntoContainer(ItemsBeans, giftSquareBeans);

    }


    @SuppressLint("SetTextI18n")
    private void putCommentItemViewIntoContainer(List<LastInfo.CommentInfoBean.ItemsBean> itemBeans, List<LastInfo.CommentInfoBean.GiftSquareBean> giftSquareBeans) {
        int length = itemBeans.size();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < length; i++) {
            if (i >= 3) {
                break;
            }

            // Inflated without a parent and then narrowed to the itemLayout root; the MATCH_PARENT
            // by WRAP_CONTENT params are applied when the row is added to the container.
            View itemRootLayout = LayoutInflater.from(getContext()).inflate(R.layout.interaction_book_list_item2, null).findViewById(R.id.itemLayout);
            ProfilePictureView userHeadIcon = itemRootLayout.findViewById(R.id.user_head_icon);
            TextView userNameTv = itemRootLayout.findViewById(R.id.user_name_tv);
            TextView forumTimeTv = itemRootLayout.findViewById(R.id.forum_time_tv);
            TextView replyBookCountTv = itemRootLayout.findViewById(R.id.reply_num);
            TextView starCountTv = itemRootLayout.findViewById(R.id.star_num);
            ImageView starIconView = itemRootLayout.findViewById(R.id.star_iv);
            MessageTextView forumBodyTv = itemRootLayout.findViewById(R.id.forum_body_tv);
            ImageView tagIconView = itemRootLayout.findViewById(R.id.tag_icon);
            View top_divider = itemRootLayout.findViewById(R.id.top_divider);
            LinearLayout firstLine = itemRootLayout.findViewById(R.id.first_line);
            View chapterCommment = itemRootLayout.findViewById(R.id.chapter_comment);
            TextView chapterCommentaryTv = itemRootLayout.findViewById(R.id.chapter_comment_tv);
            QDScrollBanner giftSquare = itemRootLayout.findViewById(R.id.gift_square);

            giftSquare.setOrientation(1);
            giftSquare.setLoop(true);
            forumBodyTv.setMaxLines(3);
            LastInfo.CommentInfoBean.ItemsBean itemBean = itemBeans.get(i);
            if (itemBean != null) {
                // The gift square appears only on the first row, and only when at most three items
                // arrived, and only when the gift square list is present and non-empty.
                if (itemBeans.size() <= 3 && i == 0 && giftSquareBeans != null && giftSquareBeans.size() > 0) {
                    bindGiftSquare(giftSquare, giftSquareBeans);
                    top_divider.setVisibility(GONE);
                    giftSquare.setVisibility(View.VISIBLE);
                } else {
                    top_divider.setVisibility(View.VISIBLE);
                    giftSquare.setVisibility(View.GONE);
                }
                boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
                userHeadIcon.setProfilePicture(itemBeans.get(i).getAvatar());
                userHeadIcon.setProfilePictureFrame(itemBeans.get(i).getPendantUrl());
                userNameTv.setText(itemBean.getNickName());
                // The membership icon is 16 dp tall and 16 times its ratio wide, truncated to
                // whole dp: a ratio of 2.5 gives 40 dp by 16 dp, with a 4 dp left margin.
                if (!TextUtils.isEmpty(itemBean.getMembershipImg())) {
                    QDAppCompatImageView qdAppCompatImageView = new QDAppCompatImageView(mContext);
                    int width = DpUtil.dp2px((int) (itemBean.getMembershipImgRatio() * 16));
                    int height = DpUtil.dp2px(16f);

                    LinearLayout.LayoutParams lpx = new LinearLayout.LayoutParams(width, height);
                    lpx.leftMargin = DpUtil.dp2px(4f);
                    firstLine.addView(qdAppCompatImageView, lpx);
                    GlideLoaderUtil.load(qdAppCompatImageView, itemBean.getMembershipImg());
                    // Every icon added to the first line is dimmed to 0.3 in night mode and shown
                    // fully by day.
                    qdAppCompatImageView.setAlpha(isNight ? 0.3f : 1);
                }
                // The author icon (28 by 14 dp) wins over the fans-level icon (40 by 16 dp), so a
                // row shows at most one of the two.
                if (itemBean.getIsAuthor() == 1) {
                    QDAppCompatImageView imageView = new QDAppCompatImageView(mContext);
                    int width = DpUtil.dp2px(28f);
                    int height = DpUtil.dp2px(14f);

                    LinearLayout.LayoutParams lpx = new LinearLayout.LayoutParams(width, height);
                    lpx.leftMargin = DpUtil.dp2px(4f);
                    firstLine.addView(imageView, lpx);
                    imageView.setImageResource(R.drawable.ic_author);
                    imageView.setAlpha(isNight ? 0.3f : 1);
                } else if (itemBean.getFansLevel() > 0) {
                    QDAppCompatImageView imageView = new QDAppCompatImageView(mContext);
                    int width = DpUtil.dp2px(40f);
                    int height = DpUtil.dp2px(16f);

                    LinearLayout.LayoutParams lpx = new LinearLayout.LayoutParams(width, height);
                    lpx.leftMargin = DpUtil.dp2px(4f);
                    firstLine.addView(imageView, lpx);
                    imageView.setImageResource(CommentUtil.getFansIconRes(itemBean.getFansLevel()));
                    imageView.setAlpha(isNight ? 0.3f : 1);
                }
                // The badge is drawn 16 by 16 dp with no margin, and only when badge info exists
                // and its image URL is non-empty.
                if (itemBean.getBadgeInfo() != null && !TextUtils.isEmpty(itemBean.getBadgeInfo().getImage())) {
                    QDAppCompatImageView imageView = new QDAppCompatImageView(mContext);
                    int width = DpUtil.dp2px(16f);
                    int height = DpUtil.dp2px(16f);

                    LinearLayout.LayoutParams lpX = new LinearLayout.LayoutParams(
                            width, height);
                    firstLine.addView(imageView, lpX);
                    GlideLoaderUtil.load(imageView, itemBean.getBadgeInfo().getImage());
                    imageView.setAlpha(isNight ? 0.3f : 1);
                }


                if (itemBean.getBetter() > 0)
                    tagIconView.setVisibility(View.VISIBLE);
                else
                    tagIconView.setVisibility(View.GONE);
                // Every whitespace character, including spaces between words, is removed before
                // HTML is stripped, so the body appears as one continuous run of text.
                forumBodyTv.setText(StringUtil.removeHtml(itemBean.getContent().replaceAll("\\s", "")));
                // Only type 2 shows the chapter line; its text is still set for every row,
                // prefixed with "评 ".
                if (itemBean.getType() == 2) {
                    chapterCommment.setVisibility(View.VISIBLE);
                } else {
                    chapterCommment.setVisibility(View.GONE);
                }
                chapterCommentaryTv.setText("评 " + itemBean.getChapterName());
                forumTimeTv.setText(StringUtil.fixMsgTime(itemBean.getCreateTime()));
                // Counts above zero show the shortened number; zero shows the reply or star label
                // instead.
                if (itemBean.getReplyCount() > 0) {
                    replyBookCountTv.setText(StringUtil.FixWordsPublic(itemBean.getReplyCount()));
                } else {
                    replyBookCountTv.setText(getResources().getString(R.string.huifu));
                }
                if (itemBean.getLikeCount() > 0) {
                    starCountTv.setText(StringUtil.FixWordsPublic(itemBean.getLikeCount()));
                } else {
                    starCountTv.setText(getResources().getString(R.string.star));
                }
                DrawableUtil.setImageRes(starIconView, CommentUtil.isStar(itemBean.getIsLike()) ? R.drawable.ic_stared : R.drawable.ic_star);
                // onClick reads this tag as the comment id string and parses it to a long.
                itemRootLayout.setTag(itemBeans.get(i).getCommentId());
                itemRootLayout.setOnClickListener(this);
                // 针对点赞处理
                starIconView.setTag(itemBeans.get(i));
                starIconView.setTag(R.id.star_iv, starIconView);
                starIconView.setTag(R.id.star_num, starCountTv);
                starIconView.setTag(R.id.star_pop_container, itemRootLayout.findViewById(R.id.star_pop_container));
                starCountTv.setTag(itemBeans.get(i));
                starCountTv.setTag(R.id.star_iv, starIconView);
                starCountTv.setTag(R.id.star_num, starCountTv);
                starCountTv.setTag(R.id.star_pop_container, itemRootLayout.findViewById(R.id.star_pop_container));
                starIconView.setOnClickListener(this);
                starCountTv.setOnClickListener(this);
                // The avatar and name carry the item so onClick can choose between the author and
                // person routes.
                userHeadIcon.setTag(itemBeans.get(i));
                userHeadIcon.setOnClickListener(this);
                userNameTv.setOnClickListener(this);
                userNameTv.setTag(itemBeans.get(i));
                // Set on every row, including rows whose gift square stays hidden; a tap on any
                // banner entry opens the gift wall of the current book.
                giftSquare.setOnClickBannerListener(new OnClickBannerListener() {
                    @Override
                    public void onClickBanner(View view, Object o, int position) {
                        onGiftSquareClick(mContext, mBookId);
                    }
                });
                // Inserted at index i, so rows keep the order of the incoming list.
                mCommentContainer.addView(itemRootLayout, i, lp);
            }
        }


    }

    /**
     * Clears the badge image when no badge info is given, otherwise loads its image URL.
     */
    private void loadBadge(ImageView badgeView, LastInfo.CommentInfoBean.ItemsBean.BadgeInfoBean badgeInfo) {
        if (badgeInfo == null) {
            badgeView.setImageDrawable(null);
            return;
        }
        GlideLoaderUtil.load(badgeView, badgeInfo.getImage());
    }

    /**
     * Resets the section to zero comments: the header shows 0, "more" is hidden and all rows are
     * removed. When a non-empty gift list is given, a banner is inflated, added, bound and set to
     * auto-play; the empty-comment layout is then always appended below it.
     */
    private void showEmptyView(List<LastInfo.CommentInfoBean.GiftSquareBean> giftSquareBeans) {
        mCommentCountTv.setText(String.format(getString(R.string.tiao_pinglun), 0));
        mCommentMoreView.setVisibility(View.GONE);
        mCommentContainer.removeAllViews();
        if (giftSquareBeans != null && giftSquareBeans.size() > 0) {
            QDScrollBanner giftSquare = (QDScrollBanner) LayoutInflater.from(getContext()).inflate(R.layout.item_gift_square_view, mCommentContainer, false);
            mCommentContainer.addView(giftSquare);
            bindGiftSquare(giftSquare, giftSquareBeans);
            giftSquare.setOrientation(1);
            giftSquare.setLoop(true);
            giftSquare.startAutoPlay();
            giftSquare.setOnClickBannerListener(new OnClickBannerListener() {
                @Override
                public void onClickBanner(View view, Object o, int position) {
                    onGiftSquareClick(mContext, mBookId);
                }
            });
        }
        View emptyCommentView = LayoutInflater.from(getContext()).inflate(R.layout.book_detail_comment_empty_layout, mCommentContainer, false);
        mCommentContainer.addView(emptyCommentView);
    }

    /**
     * Configures the banner as a builder chain: each page is inflated from item_gift_square, then
     * filled with the giver's circular avatar and a line formatted from the nickname and comment;
     * execute hands over the list to display. The chained listener here does nothing, and the
     * callers set their own listener afterwards.
     */
    private void bindGiftSquare(QDScrollBanner giftSquare, List<LastInfo.CommentInfoBean.GiftSquareBean> giftSquareBeans) {
        ((QDScrollBanner) giftSquare.createView(new CreateViewCallBack() {
            @Override
            public View createView(Context context, ViewGroup parent, int type) {
                return LayoutInflater.from(mContext).inflate(R.layout.item_gift_square, parent, false);
            }
        }).bindView(new BindViewCallBack() {
            @Override
            public void bindView(View view, Object o, int position) {
                LastInfo.CommentInfoBean.GiftSquareBean giftSquareBeanTem = (LastInfo.CommentInfoBean.GiftSquareBean) o;
                ImageView and = view.findViewById(R.id.item_avatar);
                TextView comment = view.findViewById(R.id.item_comment);
                GlideLoaderUtil.loadCropCircle(and, giftSquareBeanTem.getAvatar(), R.drawable.default_avatar, R.drawable.default_avatar);
                comment.setText(String.format(getString(R.string.git_square_text), giftSquareBeanTem.getNickName(), giftSquareBeanTem.getComment()));
            }
        })
                .setOnClickBannerListener(new OnClickBannerListener<View, LastInfo.CommentInfoBean.GiftSquareBean>() {
                    @Override
                    public void onClickBanner(View view, LastInfo.CommentInfoBean.GiftSquareBean giftSquareBeanTemp, int position) {
                    }
                }))
                .execute(giftSquareBeans);
    }

    /**
     * Hidden when author info, book info or the author's book list is missing or empty. Published
     * books get a plain title; other books get an author header, which needs the author id to
     * parse as a long and shortens the fan count with QDStringUtil.FixComicLibCount.
     */
    private void bindAuthorView(LastInfo data) {
        LastInfo.AuthorInfoBean authorInfoBean = data.getAuthorInfo();
        LastInfo.BookInfoBean bookInfoBean = data.getBookInfo();

        if (authorInfoBean == null || bookInfoBean == null || authorInfoBean.getItems() == null || authorInfoBean.getItems().size() < 1) {
            mOtherBooksView.setVisibility(View.GONE);
        } else {
            if (BookUtil.isPublishedBook(bookInfoBean.getForm())) {
                mOtherBooksView.bindSimpleTitle(getString(R.string.author_other_books));
            } else {
                long authorId = Long.parseLong(authorInfoBean.getAuthorId());

                String authorName = authorInfoBean.getAuthorName();

                String authorDec = authorInfoBean.getIntro();

                String authorIcon = authorInfoBean.getAvatar();

                int authorBookCount = authorInfoBean.getTotal();

                long fansCount = authorInfoBean.getFans();

                mOtherBooksView.bindTitleLayout(authorId, authorName, authorDec, authorIcon, authorBookCount, QDStringUtil.FixComicLibCount(fansCount));

            }
            // The list is bound with the book id parsed from the book info, so that id must be
            // numeric.
            mOtherBooksView.dataBind(null, authorInfoBean, BookEndView.class, Long.parseLong(bookInfoBean.getBookId()));
            mOtherBooksView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hidden when the list is null or empty; otherwise it receives the current mStatus and the
     * book id parsed from the book info, which therefore must be present whenever the list is
     * non-empty.
     */
    private void bindSimilarBooksView(LastInfo data) {
        List<LastInfo.SimilarRecommendInfoBean> similarRecommendInfoBeans = data.getSimilarRecommendInfo();
        if (similarRecommendInfoBeans == null || similarRecommendInfoBeans.size() < 1) {
            mSimilarbooksView.setVisibility(View.GONE);
        } else {
            mSimilarbooksView.setStatus(mStatus);
            mSimilarbooksView.bindSimpleTitle(getString(R.string.kanguoderenhaikanguo));
            mSimilarbooksView.dataBind(null, similarRecommendInfoBeans, BookEndView.class, Long.parseLong(data.getBookInfo().getBookId()));
            mSimilarbooksView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hidden when the list info or its items are missing or empty; otherwise the total, the
     * current book id and the title are set before the items are bound.
     */
    private void bindRelativeList(LastInfo data) {
        if (data == null || data.getBookListInfo() == null || data.getBookListInfo().getItems() == null || data.getBookListInfo().getItems().size() < 1) {
            mRelativeListView.setVisibility(View.GONE);
        } else {
            List<BookListInfoBean> bookListlist = data.getBookListInfo().getItems();
            long total = data.getBookListInfo().getTotal();
            mRelativeListView.setTotal(total);
            mRelativeListView.setBookId(mBookId);
            mRelativeListView.setTitle(getString(R.string.showbook_shudan_title));
            mRelativeListView.bindData(bookListlist);
            mRelativeListView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Ad id from the last bound ad; onClick reads it for the click statistic.
     */
    private String mAdId;

    /**
     * The block is hidden when ad info or its Android part is missing. Otherwise the image is
     * loaded and the URL stored as the layout tag, and the block is shown only when that URL is
     * non-empty; a show statistic is sent only when both the URL and the ad id are non-empty.
     */
    private void bindDailyView(LastInfo data) {
        LastInfo.AdInfoBean adInfoBean = data.getAdInfo();
        if (adInfoBean == null) {
            mAdContainer.setVisibility(View.GONE);
            return;
        }
        LastInfo.AdInfoBean.AndroidBean androidBean = adInfoBean.getAndroid();
        if (androidBean == null) {
            mAdContainer.setVisibility(GONE);
            return;
        }
        String imgUrl = androidBean.getImg();
        String adUrl = androidBean.getUrl();

        mAdId = androidBean.getAdId();
        GlideLoaderUtil.load(mAdImageView, imgUrl);
        mAdLayout.setTag(adUrl);
        if (!TextUtils.isEmpty(adUrl)) {
            mAdContainer.setVisibility(View.VISIBLE);
        } else {
            mAdContainer.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(adUrl)) {
            if (!TextUtils.isEmpty(mAdId)) {
                if (BookUtil.isBookEnd(mStatus)) {
                    TogetherStatistic.statisticShowLastPageAD(adUrl, true, mAdId);
                } else {
                    TogetherStatistic.statisticShowLastPageAD(adUrl, false, mAdId);
                }
            }
        }
    }


    /**
     * Sets enableGift from the server flag (1 means enabled) and dims both the regular and the
     * publication gift views, because either layout may be the visible one. Enabled parts use 0.5
     * at night and 1 by day; disabled parts always use 0.3.
     */
    private void bindGiftView(TicketInfo.DataBean.GiftBean giftBean) {
        enableGift = giftBean.getEnable() == 1;
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;

        View giftIv = findViewById(R.id.gift_iv);
        giftIv.setAlpha(enableGift ? (isNight ? 0.5f : 1f) : 0.3f);

        View giftTv = findViewById(R.id.gift_tv);
        giftTv.setAlpha(enableGift ? (isNight ? 0.5f : 1f) : 0.3f);

        View giftNumTv = findViewById(R.id.gift_num_tv);
        giftNumTv.setAlpha(enableGift ? (isNight ? 0.5f : 1f) : 0.3f);
        // The total is the count followed directly by the unit, with no separator, inserted into
        // the have_some_gift pattern.
        mGiftTv.setText(String.format(getString(R.string.have_some_gift), giftBean.getTotal().getCount() + giftBean.getTotal().getUnit()));

        View giftIvPublish = findViewById(R.id.gift_iv_publish);
        giftIvPublish.setAlpha(enableGift ? (isNight ? 0.5f : 1f) : 0.3f);

        View giftTvPublish = findViewById(R.id.gift_tv_publish);
        giftTvPublish.setAlpha(enableGift ? (isNight ? 0.5f : 1f) : 0.3f);

        View giftNumTvPublish = findViewById(R.id.gift_num_tv_publish);
        giftNumTvPublish.setAlpha(enableGift ? (isNight ? 0.5f : 1f) : 0.3f);
        mGiftTvPublish.setText(String.format(getString(R.string.have_some_gift), giftBean.getTotal().getCount() + giftBean.getTotal().getUnit()));
    }

    /**
     * Only the regular layout is touched, since the publication layout has no monthly vote block;
     * the same alpha rule as the gift views applies.
     */
    private void bindMonthView(TicketInfo.DataBean.MonthTicketBean monthTicketBean) {
        enableMonth = monthTicketBean.getEnable() == 1;
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;

        View monthIv = findViewById(R.id.month_iv);
        monthIv.setAlpha(enableMonth ? (isNight ? 0.5f : 1f) : 0.3f);

        View monthTv = findViewById(R.id.month_tv);
        monthTv.setAlpha(enableMonth ? (isNight ? 0.5f : 1f) : 0.3f);
        mMonthTv.setText(String.format(getString(R.string.have_some_ticket), monthTicketBean.getTotal().getCount() + monthTicketBean.getTotal().getUnit()));
    }

    /**
     * Same pattern as bindGiftView: the enable flag from the server value 1, the enabled or
     * disabled alpha on both layouts, and count plus unit in the have_some_bean pattern.
     */
    private void bindRedBeanView(TicketInfo.DataBean.RedBeanBean redBeanBean) {
        enableRedBean = redBeanBean.getEnable() == 1;
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;

        View redBeanIv = findViewById(R.id.red_bean_result_iv);
        redBeanIv.setAlpha(enableRedBean ? (isNight ? 0.5f : 1f) : 0.3f);

        View redBeanTv = findViewById(R.id.red_bean_tv);
        redBeanTv.setAlpha(enableRedBean ? (isNight ? 0.5f : 1f) : 0.3f);
        mRedBeanTv.setText(String.format(getString(R.string.have_some_bean), redBeanBean.getTotal().getCount() + redBeanBean.getTotal().getUnit()));

        View redBeanIvPublish = findViewById(R.id.red_bean_result_iv_publish);
        redBeanIvPublish.setAlpha(enableRedBean ? (isNight ? 0.5f : 1f) : 0.3f);

        View redBeanTvPublish = findViewById(R.id.red_bean_tv_publish);
        redBeanTvPublish.setAlpha(enableRedBean ? (isNight ? 0.5f : 1f) : 0.3f);

        View redBeanNumTvPublish = findViewById(R.id.red_bean_num_tv_publish);
        redBeanNumTvPublish.setAlpha(enableRedBean ? (isNight ? 0.5f : 1f) : 0.3f);
        mRedBeanTvPublish.setText(String.format(getString(R.string.have_some_bean), redBeanBean.getTotal().getCount() + redBeanBean.getTotal().getUnit()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with onDetachedFromWindow, so LoginEvents are only received while
        // the view is attached.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Only code 1 replays deferred actions. isComment is cleared before the bind-phone check runs,
     * so a later event does not replay it again; the like is replayed on the stored row views, and
     * its flags are cleared later by onResume, not here.
     */
    @Subscribe
    public void handleEvent(LoginEvent event) {
        if (event.code == 1) {  //登录成功
            if (isComment) {
                isComment = false;
                checkBindPhoneAndComment(mContext, mBookId);
            }
            if (isStar && starView != null && commentItem != null) {
                star(mContext, starView, commentItem);
            }
        }
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resId) {
        // Lets the skin helper record the new resource so applySkin can reapply it later.
        super.setBackgroundResource(resId);
        if (mBackgroundTintHelper != null) {
            mBackgroundTintHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void applySkin() {
        if (mBackgroundTintHelper != null) {
            mBackgroundTintHelper.applySkin();
        }
    }


    /**
     * 滚动停止后统计可见书籍和书单的曝光
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initExposureStatistic() {
        // Detects the end of a scroll by polling: on ACTION_UP a message is posted after 5 ms, and
        // each message compares scrollY with the last seen value. Example: a fling ends at 300
        // with lastY 0, so lastY becomes 300 and the message is posted again; at the next check
        // 300 equals 300 and the statistics run.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("HandlerLeak")
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View v = (View) msg.obj;
                    // The message id is only used to match the messages this listener posts
                    // itself.
                    if (msg.what == touchEventId) {

                        if (lastY == v.getScrollY()) {
                            handleStop(v);
                        } else {

                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                            lastY = v.getScrollY();
                        }

                    }

                }

            };
            // Starts at 0, so if the view sits at scrollY 0 when the finger lifts, the first check
            // already counts as stopped.
            private int lastY = 0;
            private int touchEventId = -9983761;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                }
                // Returning false leaves the touch to the scroll view, so scrolling works as
                // usual.
                return false;
            }

            private void handleStop(View v) {
                handleStatistic(v);
            }

            private void handleStatistic(View v) {
                final Rect windowRect = getWindowRect(v.getContext());
                // A 49 dp strip at the bottom of the screen is excluded from the area where a
                // section counts as seen.
                windowRect.bottom -= DpUtil.dp2px(49f);
                Rect target = new Rect();
                // A section counts only if part of it is on screen and it overlaps the reduced
                // window vertically; then each of its items is reported with its list index and
                // the once-checker result for that item.
                if (mSimilarbooksView.getGlobalVisibleRect(target)) {
                    if (checkIntersect(windowRect, target)) {
                        List<ShowBookHorizontalView.Item> dataList = mSimilarbooksView.getDataList();
                        for (int i = 0; dataList != null && i < dataList.size(); i++) {

                            if (BookUtil.isBookEnd(mStatus)) {
                                TogetherStatistic.statisticBookEndSimilarExposure(mOnceChecker.check(dataList.get(i).hashCode()), dataList.get(i).bookId, i, mBookId, true);
                            } else {
                                TogetherStatistic.statisticBookEndSimilarExposure(mOnceChecker.check(dataList.get(i).hashCode()), dataList.get(i).bookId, i, mBookId, false);
                            }
                        }
                    }
                }


                if (mRelativeListView.getGlobalVisibleRect(target)) {
                    if (checkIntersect(windowRect, target)) {
                        List<RecomBookListSimpleItem> dataList = mRelativeListView.getDataList();
                        for (int i = 0; dataList != null && i < dataList.size(); i++) {

                            if (BookUtil.isBookEnd(mStatus)) {
                                TogetherStatistic.statisticBookEndBookListExposure(mOnceChecker.check(dataList.get(i).hashCode()), mBookId, dataList.get(i).getListId(), i, true);
                            } else {
                                TogetherStatistic.statisticBookEndBookListExposure(mOnceChecker.check(dataList.get(i).hashCode()), mBookId, dataList.get(i).getListId(), i, false);
                            }
                        }
                    }
                }


            }


            // Uses the display size, not the view's own bounds, as the reference area for
            // visibility.
            private Rect getWindowRect(Context context) {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                Rect windowRect = new Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
                return windowRect;
            }

            private boolean checkIntersect(Rect A, Rect B) {

                // Vertical overlap only, with touching edges included: a window from 0 to 1800 and
                // a section with top 1750 and bottom 2400 overlap, while a section whose top is
                // 1801 does not.
                return A.top <= B.bottom && A.bottom >= B.top;
            }

        });
    }


}
