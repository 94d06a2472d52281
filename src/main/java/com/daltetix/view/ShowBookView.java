/*
 * Shows one book's detail page inside a pull-to-refresh container and fills it from two server
 * requests: a base-info call (title, cover, counts, description, tags, directory, roles, ticket
 * totals) and an other-info call (author's other books, similar books, book lists, daily banner,
 * comments). Each callback stores its JSON "data" object in a field and sends a numbered message
 * to the owning ShowBookActivity's handler, and bindBasicInfosToView and bindOtherInfoToView then
 * turn the stored JSON into view state. One onClick dispatches on view id, and it acts only once
 * base JSON exists. Liking and commenting need login: a logged-out intent is kept in fields and
 * replayed by the LoginEvent subscriber, and onResume clears those pending fields.
 */
package com.daltetix.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import androidx.annotation.DrawableRes;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.api.CommentApi;
import com.jaltelio.QDReader.component.api.ShowBookApi;
import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.component.entity.CommentItem;
import com.jaltelio.QDReader.component.entity.GiftSquareItem;
import com.jaltelio.QDReader.component.entity.RoleInfoBean;
import com.jaltelio.QDReader.component.gson.GsonWrap;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.traceroute.QDNetUtil;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.banner.callback.BindViewCallBack;
import com.jaltelio.QDReader.framework.widget.banner.callback.CreateViewCallBack;
import com.jaltelio.QDReader.framework.widget.banner.callback.OnClickBannerListener;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.R;
import com.daltetix.ShowBookActivity;
import com.daltetix.widget.dialog.CenterDialog;
import com.daltetix.bizdialog.DonateDialog;
import com.daltetix.util.Navigator;
import com.daltetix.util.QDStringUtil;
import com.daltetix.webview.QDRefreshRecyclerView;
import com.belveren.event.LoginEvent;
import com.belveren.user.BindPhoneDelegate;
import com.belveren.util.BookUtil;
import com.belveren.util.CommentUtil;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

/**
 * Every constructor casts its context to ShowBookActivity, so the view works only inside that
 * activity, from which it reads the book id and the message handler.
 */
public class ShowBookView extends QDRefreshRecyclerView implements View.OnClickListener, SkinCompatSupportable {
    public static final String TAG = "ShowBook";

    private ImageView mBookCoverIv;
    private TextView mBookNameTv;
    private TextView mBookAuthorTv;
    private TextView mBookStatusTv;
    private View mBookCoverTag;
    private ShowBookActivity mActivity;
    private ShowBookHorizontalView mOtherBooksView, mSimilarbooksView;
    private RecomBookListRelativeView mRelativeListView;
    private View mCommentMoreView;
    private TextView mGiftTv, mMonthTv, mFansTv;

    /**
     * Holds the "data" object of the last base response whose code was 0. onClick ignores every
     * click while it is null, and openOrShutBookDesc reads the description from it again.
     */
    private JSONObject mBookDetailBaseJson;
    private NestedScrollView mScrollView;
    private View mBookBasicInfosView;
    private TextView mWordsUnit, mCollectUnit;
    private ImageView mBookLongDescriptionArrowIv;
    private HotWordsView mTagContainer;
    private TextView mLatestChapterTv;
    private TextView mLatestChapterTimeTv;
    private RoleListView mRoleListView;
    private TextView mCopyrightTv;
    /**
     * loadData clears it and every response path sets it true, success or failure alike, so it
     * means the request finished, not that it succeeded.
     */
    private boolean mGetBookBaseInfoDone = false;
    private TextView mCollectCount, mWordsCount;
    private EllipsizingTextView mBookLongDescriptionView;


    /**
     * True while description and tags are expanded. openOrShutBookDesc toggles it, pull-to-refresh
     * resets it, and setDescriptionIconVisibility reads it to choose the arrow's rotation.
     */
    private boolean mIsDescriptionExtend = false;

    /**
     * Keeps its previous value when an other-info request fails, because no failure path
     * overwrites it.
     */
    private JSONObject mBookDetailOtherJson;
    private View mRankDivider, mRankLayout, mRankLayout1, mRankLayout2;
    private TextView mRankTv1, mRankNumTv1, mRankTv2, mRankNumTv2;
    private View mDailyContainer, mDailyLayout;
    private ImageView mDailyImageView;
    private boolean mGetBookOtherInfoDone = false;

    private LinearLayout mCommentContainer;
    private TextView mCommentCountTv;

    private int mMaxEntertainmentItemNum = 5;

    /**
     * bindTicketView derives these from the book JSON, and onClick checks them to choose between a
     * "disabled" toast and opening the vote or donate flow.
     */
    private boolean enableMonth = false;
    private boolean enableGift = false;
    private View mBookDirectoryView;

    private ShowBookActivity.ShowBookViewLoadDataCallBack mShowBookViewLoadDataCallBack;
    /**
     * Guards loadData against overlapping requests. Only the base-info callbacks clear it, so the
     * other-info request may still be running when a new load is allowed.
     */
    private boolean mIsLoadingData = false;
    /**
     * Tracks a phone binding started from the comment flow: listen is called before navigating to
     * the bind page, and onResume consumes the result.
     */
    private BindPhoneDelegate mBindPhoneDelegate = new BindPhoneDelegate();
    private TextView mTextTag;

    /**
     * Line limits for the two description states: tags get 1 line collapsed and 10 expanded, the
     * description 4 lines collapsed and no limit expanded.
     */
    private static final int MIN_MAX_TAG_LINES = 1;
    private static final int MAX_MAX_TAG_LINES = 10;
    private static final int MIN_MAX_LINES = 4;
    private static final int MAX_MAX_LINES = Integer.MAX_VALUE;

    /**
     * bindRankView stores these as view tags on the two rank rows, and onRankClick maps them back
     * to a path segment.
     */
    public static final int RANK_RECOMMEND = 1;
    public static final int RANK_FINISH = 2;
    public static final int RANK_HOT = 3;
    public static final int RANK_ABILITY = 4;
    public static final int RANK_NEW = 5;

    private SkinCompatBackgroundHelper mBackgroundTintHelper;
    private LoadingCallBack mLoadingCallBack;
    /**
     * A pull is ignored while a load is running. Otherwise it resets the description flag and
     * calls loadData(true), which reloads base info only.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (!mIsLoadingData) {
                mIsDescriptionExtend = false;
                loadData(true);
            }
        }
    };

    public boolean isGetBookOtherInfoDone() {
        return mGetBookOtherInfoDone;
    }

    public boolean isGetBookBaseInfoDone() {
        return mGetBookBaseInfoDone;
    }

    /**
     * The skin helper is created only after super returns, so a background call that arrives
     * earlier sees a null helper, which setBackgroundResource and applySkin tolerate.
     */
    public ShowBookView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mActivity = (ShowBookActivity) context;
        mBackgroundTintHelper = new SkinCompatBackgroundHelper(this);
        mBackgroundTintHelper.loadFromAttributes(attrs, defStyle);
        initUI();
    }

    /**
     * Called only on the base-info path after a response has been handled; see the callback for
     * which branches reach it.
     */
    public void setmLoadingCallBack(LoadingCallBack mLoadingCallBack) {
        this.mLoadingCallBack = mLoadingCallBack;
    }

    public void setmShowBookViewLoadDataCallBack(ShowBookActivity.ShowBookViewLoadDataCallBack mShowBookViewLoadDataCallBack) {
        this.mShowBookViewLoadDataCallBack = mShowBookViewLoadDataCallBack;
    }

    /**
     * Chains to the two-argument constructor, which chains to the three-argument one. Each level
     * assigns the activity and calls initUI again.
     */
    public ShowBookView(Context context) {
        this(context, null);
        mActivity = (ShowBookActivity) context;
        initUI();
    }

    public ShowBookView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mActivity = (ShowBookActivity) context;
        initUI();
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resId) {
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

    @Override
    protected View getChildView(Context context) {
        if (mScrollView == null) {
            View mainView = LayoutInflater.from(context).inflate(R.layout.showbook_view, null);
            mScrollView = new NestedScrollView(context);
            setOverScrollMode();
            mScrollView.setVerticalFadingEdgeEnabled(false);
            mScrollView.setVerticalScrollBarEnabled(false);
            mScrollView.addView(mainView);
        }
        return mScrollView;
    }

    @TargetApi(9)
    private void setOverScrollMode() {
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);//去掉阴影
    }

    /**
     * Falls back to an empty string when resources are unavailable, so text built with it never
     * holds null.
     */
    private String getString(int id) {
        return getResources() != null ? getResources().getString(id) : "";
    }

    /**
     * Looks up every child inside mScrollView, so mScrollView must already hold the inflated
     * layout when this runs. Sets the starting hidden or dimmed states that the bind methods
     * change later, then attaches the click listeners.
     */
    private void initUI() {
        setProgressPosition(50f);

        mBookCoverIv = (ImageView) mScrollView.findViewById(R.id.book_icon);
        mBookNameTv = (TextView) mScrollView.findViewById(R.id.book_name);
        mBookAuthorTv = (TextView) mScrollView.findViewById(R.id.book_author);
        mBookStatusTv = (TextView) mScrollView.findViewById(R.id.book_status_tv);
        mWordsCount = (TextView) mScrollView.findViewById(R.id.book_words);
        mWordsUnit = (TextView) mScrollView.findViewById(R.id.book_words_unit);
        mCollectCount = (TextView) mScrollView.findViewById(R.id.collect_count);
        mCollectUnit = (TextView) mScrollView.findViewById(R.id.collect_unit);
        mBookCoverTag = mScrollView.findViewById(R.id.cover_tag);//免费标签

        mBookBasicInfosView = mScrollView.findViewById(R.id.base_infos_layout);
        mBookLongDescriptionView = (EllipsizingTextView) mBookBasicInfosView.findViewById(R.id.expandable_text);

        mBookLongDescriptionView.setLineSpacing(CommonUtil.dip2px(ctx, 12f), 1);

        mBookLongDescriptionArrowIv = (ImageView) mScrollView.findViewById(R.id.bookDescArrrow);

        // The listener does nothing with ellipsize changes. setDescriptionIconVisibility decides
        // the arrow from line counts instead.
        mBookLongDescriptionView.addEllipsizeListener(new com.jaltelio.QDReader.framework.widget.textview.EllipsizingTextView.EllipsizeListener() {
            @Override
            public void ellipsizeStateChanged(boolean ellipsized) {
            }
        });
        mTagContainer = (HotWordsView) mBookBasicInfosView.findViewById(R.id.tag_container);
        // Starts the tag area at one line, the same as the collapsed state that MIN_MAX_TAG_LINES
        // restores.
        mTagContainer.setCount(1);
        mBookDirectoryView = mBookBasicInfosView.findViewById(R.id.book_directory_layout);
        mLatestChapterTv = (TextView) mBookBasicInfosView.findViewById(R.id.lastest_chapter);
        mLatestChapterTimeTv = (TextView) mBookBasicInfosView.findViewById(R.id.lastest_chapter_time);
        mRoleListView = (RoleListView) mScrollView.findViewById(R.id.role_list_view);
        mOtherBooksView = (ShowBookHorizontalView) mScrollView.findViewById(R.id.other_books_view);
        mOtherBooksView.setAddFrom(getString(R.string.author_other_books));
        mSimilarbooksView = (ShowBookHorizontalView) mScrollView.findViewById(R.id.similarbooks_view);
        mSimilarbooksView.setAddFrom(getString(R.string.tongleituijian));
        mRelativeListView = (RecomBookListRelativeView) mScrollView.findViewById(R.id.vRelativeBookList);
        mCopyrightTv = (TextView) mScrollView.findViewById(R.id.copyright_textview);
        mMonthTv = (TextView) mScrollView.findViewById(R.id.month_tv);
        mGiftTv = (TextView) mScrollView.findViewById(R.id.gift_tv);
        mFansTv = (TextView) mScrollView.findViewById(R.id.fans_tv);
        // Dims the month-ticket and gift rows until bindTicketView learns whether the book allows
        // them.
        setGiftStatus(false);
        setMonthStatus(false);

        mRankDivider = mScrollView.findViewById(R.id.rank_divider);
        mRankLayout = mScrollView.findViewById(R.id.rank_ll);
        mRankLayout1 = mScrollView.findViewById(R.id.rank_1_rl);
        mRankLayout2 = mScrollView.findViewById(R.id.rank_2_rl);
        mRankTv1 = (TextView) mScrollView.findViewById(R.id.rank_1_tv);
        mRankTv2 = (TextView) mScrollView.findViewById(R.id.rank_2_tv);
        mRankNumTv1 = (TextView) mScrollView.findViewById(R.id.rank_num_1_tv);
        mRankNumTv2 = (TextView) mScrollView.findViewById(R.id.rank_num_2_tv);
        // Rank and daily sections start hidden, and bindOtherInfoToView decides whether they
        // appear.
        mRankLayout.setVisibility(GONE);
        mRankDivider.setVisibility(GONE);
        mDailyContainer = mScrollView.findViewById(R.id.daily_recommend_ll);
        mDailyLayout = mScrollView.findViewById(R.id.daily_recommend_rl);
        mDailyImageView = (ImageView) mScrollView.findViewById(R.id.recommend_iv);
        mDailyContainer.setVisibility(GONE);
        mCommentContainer = (LinearLayout) mScrollView.findViewById(R.id.comment_container);
        mCommentCountTv = (TextView) mScrollView.findViewById(R.id.comment_sub_title);
        mCommentMoreView = mScrollView.findViewById(R.id.more_comment_layout);

        setOnClickListener();
    }

    /**
     * Makes this view the single click handler for the cover, intro, directory, rank rows, daily
     * banner, comment actions and ticket rows, and onClick tells them apart by id. Tag and comment
     * views are wired later, when they are built.
     */
    private void setOnClickListener() {
        setOnRefreshListener(onRefreshListener);

        mBookCoverIv.setOnClickListener(this);
        findViewById(R.id.intro_layout).setOnClickListener(this);
        mBookDirectoryView.setOnClickListener(this);

        mRankLayout1.setOnClickListener(this);
        mRankLayout2.setOnClickListener(this);
        mDailyLayout.setOnClickListener(this);
        mCommentMoreView.setOnClickListener(this);

        findViewById(R.id.submit_book_comment).setOnClickListener(this);
        findViewById(R.id.submit_book_comment_iv).setOnClickListener(this);
        findViewById(R.id.month_rl).setOnClickListener(this);
        findViewById(R.id.gift_rl).setOnClickListener(this);
        findViewById(R.id.fans_rl).setOnClickListener(this);

    }

    /**
     * Does nothing while a load is running or when the activity has no handler, because every
     * callback posts its result to that handler. Clears both done flags first, so callers that
     * poll them see false until responses arrive.
     */
    public void loadData(boolean isRefresh) {
        if (!mIsLoadingData && mActivity.getHandler() != null) {

            mGetBookBaseInfoDone = false;
            mGetBookOtherInfoDone = false;
            mIsLoadingData = true;
            // A refresh reloads only the base section. Other-info sections from the first load
            // stay on screen.
            if (isRefresh) {
                getBookDetailBaseInformation();
            } else {
                getBookDetailBaseInformation();
                getBookDetailOtherInformation();
            }
        }
    }

    private void getBookDetailBaseInformation() {
        // Success needs a non-null response, isSuccess, code 0 and a "data" key. A code other than
        // 0 goes through onError, which toasts the server "msg". A null or unsuccessful response
        // shows nothing and also skips the loading callback.
        ShowBookApi.getBookDetailBaseInformation(mActivity, mActivity.QDBookId, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp qdHttpResp) {
                if (qdHttpResp != null && qdHttpResp.isSuccess()) {
                    JSONObject qdHttpJson = qdHttpResp.getJson();
                    if (qdHttpJson.optInt("code", -1) == 0
                            && qdHttpJson.has("data")) {
                        mBookDetailBaseJson = qdHttpJson.optJSONObject("data");
                        mGetBookBaseInfoDone = true;
                        if (mBookDetailBaseJson != null) {
                            if (mShowBookViewLoadDataCallBack != null) {
                                mShowBookViewLoadDataCallBack.onComplete(mBookDetailBaseJson, null);
                            }
                            // Sent only when "data" parsed as an object. Before it, the load-data
                            // callback receives the same object with null as its second argument,
                            // then the activity's handler gets 101.
                            mActivity.getHandler().sendEmptyMessage(101);
                        }
                    } else {
                        onError(qdHttpResp);
                    }

                    // Runs for both the code-0 branch and the error-code branch, but not for a
                    // null or unsuccessful response.
                    if (mLoadingCallBack != null) {
                        mLoadingCallBack.onCompleted();
                    }

                    mIsLoadingData = false;
                }
                // Repeated after the branch so every success path, a null response included, ends
                // the load.
                mGetBookBaseInfoDone = true;
                mIsLoadingData = false;
            }

            @Override
            public void onError(QDHttpResp qdHttpResp) {
                // Marks the request finished even on failure, so isGetBookBaseInfoDone reports
                // completion. The toast appears only when the error body carries "msg".
                mGetBookBaseInfoDone = true;
                if (qdHttpResp != null) {
                    JSONObject qdHttpJson = qdHttpResp.getJson();
                    if (qdHttpJson != null && qdHttpJson.has("msg")) {
                        QDToast.showAtCenter(ctx, qdHttpJson.optString("msg"), Toast.LENGTH_LONG);
                    }
                }

                mIsLoadingData = false;
            }
        });
    }

    private void getBookDetailOtherInformation() {
        // Every failure path here still sends 102 through onError, so the activity is notified
        // whether or not new data arrived. bindOtherInfoToView then hides each section whose JSON
        // is missing.
        ShowBookApi.getBookDetailOtherInformation(mActivity, mActivity.QDBookId, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp qdHttpResp) {
                if (qdHttpResp != null && qdHttpResp.isSuccess()) {
                    JSONObject qdHttpJson = qdHttpResp.getJson();
                    if (qdHttpJson.optInt("code", -1) == 0
                            && qdHttpJson.has("data")) {
                        mBookDetailOtherJson = qdHttpJson.optJSONObject("data");
                        mGetBookOtherInfoDone = true;
                        if (mBookDetailOtherJson != null) {
                            mActivity.getHandler().sendEmptyMessage(102);
                        } else {
                            onError(qdHttpResp);
                        }

                    } else {
                        onError(qdHttpResp);
                    }
                } else {
                    onError(qdHttpResp);
                }
                mGetBookOtherInfoDone = true;
            }

            @Override
            public void onError(QDHttpResp qdHttpResp) {
                mGetBookOtherInfoDone = true;
                mActivity.getHandler().sendEmptyMessage(102);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    public void bindBasicInfosToView() {
        if (mBookDetailBaseJson != null) {
            JSONObject bookInfo = mBookDetailBaseJson.optJSONObject("bookInfo");
            JSONObject ticketInfo = mBookDetailBaseJson.optJSONObject("ticketInfo");
            JSONObject roleInfo = mBookDetailBaseJson.optJSONObject("roleInfo");

            if (bookInfo != null) {
                // "form" defaults to 1 when absent, so a book without the key counts as published
                // here.
                isPublished = bookInfo.optInt("form", 1) == 1;
                bindBaseInfoAndImage(bookInfo);
                bindDirectory(bookInfo);
                bindRoleList(roleInfo);
                mCopyrightTv.setText(bookInfo.optString("copyright"));
                bindDescription(bookInfo);
                bindTicketView(bookInfo, ticketInfo);
                bindTags(bookInfo);

                setDescriptionIconVisibility();
                // The view with id yujiazai is hidden only after a full bind.
                findViewById(R.id.yujiazai).setVisibility(GONE);
            }
        }
    }

    /**
     * Every bind method is called even when the other JSON is null. Each then receives null and
     * hides its section. The banner data comes from the "android" object inside "adInfo".
     */
    public void bindOtherInfoToView() {
        JSONArray bookListInfo = null;
        JSONArray similarRecommendInfo = null;
        JSONObject dailyRecInfo = null;
        JSONObject commentInfo = null;
        JSONObject authorInfo = null;
        if (mBookDetailOtherJson != null) {
            bookListInfo = mBookDetailOtherJson.optJSONArray("bookListInfo");
            similarRecommendInfo = mBookDetailOtherJson.optJSONArray("similarRecommendInfo");
            JSONObject adInfo = mBookDetailOtherJson.optJSONObject("adInfo");
            if (adInfo == null) {
                dailyRecInfo = null;
            } else {
                dailyRecInfo = adInfo.optJSONObject("android");
            }

            commentInfo = mBookDetailOtherJson.optJSONObject("commentInfo");
            authorInfo = mBookDetailOtherJson.optJSONObject("authorInfo");
        }
        // Rank data is never read from the response, and passing null keeps the rank row hidden.
        bindRankView(null);
        bindDailyView(dailyRecInfo);
        bindCommentView(commentInfo);
        bindAuthorView(authorInfo);
        bindSimilarBooksView(similarRecommendInfo);
        bindRelativeList(bookListInfo);
    }

    /**
     * The cover URL comes from the activity's book id, not from the JSON. The limit-free flag, its
     * expiry time and the book-list flag go to the activity as message 103, in a Bundle keyed
     * "limitFree", "limitExpiredTime" and "enableBookList".
     */
    private void bindBaseInfoAndImage(JSONObject bookInfo) {
        // isVip defaults to 1 and isLimitBook to 0, so missing keys mean a VIP book that is not
        // limit-free.
        boolean isVip = bookInfo.optInt("isVip", 1) == 1;
        int limitFree = bookInfo.optInt("isLimitBook", 0);
        long limitExpiredTime = bookInfo.optLong("limitExpiredTime", 0);
        int canAddBookList = bookInfo.optInt("enableBookList", 0);
        boolean isFree = BookUtil.isFreeBook(limitFree, limitExpiredTime);
        GlideLoaderUtil.load(mBookCoverIv, BookApi.getCoverImageUrl(mActivity.QDBookId), R.drawable.defaultcover, R.drawable.defaultcover);
        bindBookCover(isVip, isFree);
        mBookNameTv.setText(bookInfo.optString("bookName"));
        mBookAuthorTv.setText(bookInfo.optString("authorName"));
        bindWordCountAndUpdateCount(bookInfo);
        Message message = mActivity.getHandler().obtainMessage(103);
        Bundle bundle = new Bundle();
        bundle.putInt("limitFree", limitFree);
        bundle.putLong("limitExpiredTime", limitExpiredTime);
        bundle.putInt("enableBookList", canAddBookList);
        message.setData(bundle);

        message.sendToTarget();
    }

    /**
     * The tag shows whenever the book is not VIP or is free. A free book always gets the xianmian
     * text, and a non-VIP book that isn't free gets mianfei. Example: isVip=false, isFree=false
     * shows mianfei; isVip=true, isFree=true shows xianmian; isVip=true, isFree=false hides the
     * tag.
     */
    public void bindBookCover(boolean isVip, boolean isFree) {
        if (!isVip || isFree) {
            mBookCoverTag.setVisibility(VISIBLE);
            int id = isFree ? R.string.xianmian : R.string.mianfei;
            mTextTag = (TextView) mBookCoverTag.findViewById(R.id.book_recommend_flag_tv);
            mTextTag.setText(id);
        } else {
            mBookCoverTag.setVisibility(GONE);
        }
    }

    /**
     * Both counts arrive as objects with "count" and "unit", and a suffix string is appended to
     * the unit. Missing word counts show "-" and missing collect counts show "--". The book status
     * text is set in both branches.
     */
    private void bindWordCountAndUpdateCount(JSONObject bookInfo) {
        String bookStatus = bookInfo.optString("bookStatus");
        JSONObject wordsCountStr = bookInfo.optJSONObject("wordsCountStr");
        JSONObject collectCountStr = bookInfo.optJSONObject("collectCountStr");
        if (wordsCountStr == null) {
            mBookStatusTv.setText(bookStatus);
            mWordsCount.setText("-");
            mWordsUnit.setText("-");
        } else {
            String words = wordsCountStr.optString("count", "");
            String unit = wordsCountStr.optString("unit", "");
            mBookStatusTv.setText(bookStatus);
            mWordsCount.setText(words);
            mWordsUnit.setText(unit + getString(R.string.zi));
        }
        if (collectCountStr == null) {
            mCollectCount.setText("--");
            mCollectUnit.setText("--");
        } else {
            String words = collectCountStr.optString("count", "");
            String unit = collectCountStr.optString("unit", "");
            mCollectCount.setText(words);
            mCollectUnit.setText(unit + getString(R.string.renshoucang));

        }
    }

    /**
     * For a JSON null, optString returns the text "null", so that text counts as empty too, and an
     * empty description hides the view. A non-empty one goes back to the collapsed limit of 4
     * lines.
     */
    private void bindDescription(JSONObject bookInfo) {
        String desc = bookInfo.optString("description");
        desc = fixDesc(desc);
        if (desc.length() == 0 || desc.equalsIgnoreCase("null")) {
            // 暂无内容描述
            mBookLongDescriptionView.setText("");
            mBookLongDescriptionView.setVisibility(GONE);
        } else {
            mBookLongDescriptionView.setText(desc);
            mBookLongDescriptionView.setMaxLines(MIN_MAX_LINES);
            mBookLongDescriptionView.setVisibility(VISIBLE);
        }
    }

    private String fixDesc(String desc) {
        // Strips a leading whitespace run before the line breaks are rebuilt, so the text does not
        // open with an empty line.
        desc = desc.replaceFirst("^[\\r\\r\\n\\s]+", "");
        // Every remaining run of CR, LF or other whitespace, a single space included, becomes one
        // CRLF. The replacement escapes its backslashes, so the regex engine writes out the raw
        // characters. Example: "  Hi  there\n\nend" becomes "Hi\r\nthere\r\nend".
        desc = desc.replaceAll("[\\r\\r\\n\\s]+", "\\\r\\\n");
        return desc;
    }

    @SuppressLint("SetTextI18n")
    private void bindTicketView(JSONObject bookInfo, JSONObject ticketInfo) {
        int enableMonthTicket = bookInfo.optInt("enableMonthTicket", 0);
        int enableGift = bookInfo.optInt("enableGift", 0);
        enableMonth = BookUtil.enableMonth(enableMonthTicket);
        this.enableGift = BookUtil.enableDonate(enableGift);
        if (ticketInfo == null) {
            ticketInfo = new JSONObject();
        }
        long month = ticketInfo.optLong("monthTicket");
        long gift = ticketInfo.optLong("gift");
        long fans = ticketInfo.optLong("fans");
        setMonthStatus(enableMonth);
        setGiftStatus(this.enableGift);
        mMonthTv.setText(month + " " + getString(R.string.yuepiao));
        mGiftTv.setText(gift + " " + getString(R.string.liwu));
        mFansTv.setText(fans + " " + getString(R.string.mimei));
    }

    /**
     * Alpha values: an enabled icon is 1 in day mode and 0.5 in night mode, enabled text is 1, and
     * a disabled icon and text are 0.3. The night setting is read on every call, so calling again
     * after a mode switch updates the icon.
     */
    private void setMonthStatus(boolean enable) {
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        findViewById(R.id.month_iv).setAlpha(enable ? isNight ? 0.5f : 1f : 0.3f);
        findViewById(R.id.month_tv).setAlpha(enable ? 1f : 0.3f);
    }

    private void setGiftStatus(boolean enable) {
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        findViewById(R.id.gift_iv).setAlpha(enable ? isNight ? 0.5f : 1f : 0.3f);
        findViewById(R.id.gift_tv).setAlpha(enable ? 1f : 0.3f);
    }

    /**
     * A value counts only when above 0, and missing keys default to -1. A positive popularity
     * always takes the first slot, and the second slot gets the first positive of newBook, hot,
     * finish, potential in that order. Otherwise the first slot takes that value and the second
     * stays 0 and hidden. Example: popularity 0, newBook -1, hot 12, finish 3 gives slot one "hot"
     * with 12 and no slot two.
     */
    private void bindRankView(JSONObject rankInfo) {
        if (rankInfo == null) {
            mRankLayout.setVisibility(GONE);
        } else {
            int rank1, rank2, rankTitle1, rankTitle2, rank1Tag, rank2Tag;
            rank1 = rank2 = rankTitle1 = rankTitle2 = rank1Tag = rank2Tag = 0;
            int popularity = rankInfo.optInt("popularity", -1);
            int newBook = rankInfo.optInt("newBook", -1);
            int hot = rankInfo.optInt("hot", -1);
            int finish = rankInfo.optInt("finish", -1);
            int potential = rankInfo.optInt("potential", -1);
            if (popularity > 0) {
                rank1 = popularity;
                rankTitle1 = R.string.list_popularity;
                rank1Tag = RANK_RECOMMEND;

                if (newBook > 0) {
                    rank2 = newBook;
                    rankTitle2 = R.string.list_new_book;
                    rank2Tag = RANK_NEW;
                } else if (hot > 0) {
                    rank2 = hot;
                    rankTitle2 = R.string.list_hot;
                    rank2Tag = RANK_HOT;
                } else if (finish > 0) {
                    rank2 = finish;
                    rankTitle2 = R.string.list_finish;
                    rank2Tag = RANK_FINISH;
                } else if (potential > 0) {
                    rank2 = potential;
                    rankTitle2 = R.string.list_potential;
                    rank2Tag = RANK_ABILITY;
                }
            } else {
                if (newBook > 0) {
                    rank1 = newBook;
                    rankTitle1 = R.string.list_new_book;
                    rank1Tag = RANK_NEW;
                } else if (hot > 0) {
                    rank1 = hot;
                    rankTitle1 = R.string.list_hot;
                    rank1Tag = RANK_HOT;
                } else if (finish > 0) {
                    rank1 = finish;
                    rankTitle1 = R.string.list_finish;
                    rank1Tag = RANK_FINISH;
                } else if (potential > 0) {
                    rank1 = potential;
                    rankTitle1 = R.string.list_potential;
                    rank1Tag = RANK_ABILITY;
                }
            }

            // onRankClick reads these tags. A tag of 0 maps to no path, so a tap on an empty slot
            // does nothing. The whole section hides when rank1 is 0.
            mRankLayout1.setTag(rank1Tag);
            mRankLayout2.setTag(rank2Tag);
            mRankDivider.setVisibility(rank1 > 0 ? VISIBLE : GONE);
            mRankLayout.setVisibility(rank1 > 0 ? VISIBLE : GONE);
            if (rankTitle1 > 0) {
                mRankTv1.setText(rankTitle1);
            }
            mRankNumTv1.setText(String.format(getString(R.string.list_num), rank1));
            mRankLayout2.setVisibility(rank2 > 0 ? VISIBLE : GONE);
            if (rankTitle2 > 0) {
                mRankTv2.setText(rankTitle2);
            }
            mRankNumTv2.setText(String.format(getString(R.string.list_num), rank2));
        }
    }

    /**
     * The image loads whenever the object exists, but the section shows only when "url" is
     * non-empty. The url is stored as the tag that onClick navigates to.
     */
    private void bindDailyView(JSONObject dailyRecInfo) {
        if (dailyRecInfo == null) {
            mDailyContainer.setVisibility(GONE);
        } else {
            String imgUrl = dailyRecInfo.optString("img", "");
            String url = dailyRecInfo.optString("url", "");
            GlideLoaderUtil.load(mDailyImageView, imgUrl, R.drawable.ic_ad_bg, R.drawable.ic_ad_bg);
            mDailyLayout.setTag(url);
            mDailyContainer.setVisibility(TextUtils.isEmpty(url) ? GONE : VISIBLE);
        }
    }

    /**
     * bindBasicInfosToView sets it from "form". bindAuthorView checks form through BookUtil rather
     * than reading this field.
     */
    private boolean isPublished = true;

    /**
     * Posted to the tag view's queue so it runs after layout, when getLineCount and the tag checks
     * reflect the new text. If both views are hidden, the arrow is left as it is.
     */
    private void setDescriptionIconVisibility() {
        mTagContainer.post(new Runnable() {
            @Override
            public void run() {
                if (mTagContainer.getVisibility() != VISIBLE
                        && mBookLongDescriptionView.getVisibility() != VISIBLE) {
                    return;
                }

                // The arrow is needed only when something is cut off: more than 4 description
                // lines, or tags that don't fit on one line.
                if (mBookLongDescriptionView.getLineCount() <= MIN_MAX_LINES
                        && mTagContainer.checkSingleLine()
                        ) {
                    mBookLongDescriptionArrowIv.setVisibility(GONE);
                } else {
                    mBookLongDescriptionArrowIv.setVisibility(VISIBLE);
                }

                // Chooses isShowDown false when expanded or when everything already fits, and true
                // otherwise. Example: a 6-line description while collapsed gives true, so the
                // arrow turns from 180 to 0 degrees.
                if ((mBookLongDescriptionView.getLineCount() <= MIN_MAX_LINES && mTagContainer.checkShowAll())
                        || mIsDescriptionExtend) {
                    setRotateAnimation(mBookLongDescriptionArrowIv, false);
                } else {
                    setRotateAnimation(mBookLongDescriptionArrowIv, true);
                }
            }
        });
    }

    /**
     * Also needs the base JSON, because the title layout depends on the book's "form". Hidden when
     * author info, base JSON or items are missing, or when there are no items.
     */
    private void bindAuthorView(JSONObject authorInfo) {
        if (authorInfo == null || mBookDetailBaseJson == null) {
            mOtherBooksView.setVisibility(GONE);
        } else {
            JSONArray items = authorInfo.optJSONArray("items");
            if (items == null || items.length() < 1) {
                mOtherBooksView.setVisibility(GONE);
            } else {
                // A published book gets a plain title. Any other book gets the author card with
                // id, name, intro, avatar, total and a formatted fan count.
                int form = mBookDetailBaseJson.optJSONObject("bookInfo").optInt("form");
                if (BookUtil.isPublishedBook(form)) {
                    mOtherBooksView.bindSimpleTitle(getString(R.string.author_other_books));
                } else {
                    // The id arrives as a string and goes through Long.parseLong, so "authorId"
                    // must hold a decimal number. optString gives "" for a missing key.
                    long authorId = Long.parseLong(authorInfo.optString("authorId"));
                    String authorName = authorInfo.optString("authorName");
                    String intro = authorInfo.optString("intro");
                    String avatar = authorInfo.optString("avatar");
                    int total = authorInfo.optInt("total");
                    long fans = authorInfo.optLong("fans");
                    mOtherBooksView.bindTitleLayout(authorId, authorName, intro, avatar, total, QDStringUtil.FixComicLibCount(fans));
                }
                mOtherBooksView.dataBind(null, items, ShowBookActivity.class, mActivity.QDBookId);
                mOtherBooksView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Shown only with at least one item, and the current book id is passed along with the items.
     */
    private void bindSimilarBooksView(JSONArray similarRecommendInfo) {
        if (similarRecommendInfo == null || similarRecommendInfo.length() < 1) {
            mSimilarbooksView.setVisibility(GONE);
        } else {
            mSimilarbooksView.bindSimpleTitle(getString(R.string.tongleituijian));
            mSimilarbooksView.dataBind(null, similarRecommendInfo, ShowBookActivity.class, mActivity.QDBookId);
            mSimilarbooksView.setVisibility(VISIBLE);
        }
    }

    /**
     * Rebuilds the tag row from scratch on every call. openOrShutBookDesc relies on that to apply
     * a changed line count. Hidden when bookInfo or its "tag" array is missing or empty.
     */
    private void bindTags(JSONObject bookInfo) {
        if (bookInfo == null) {
            mTagContainer.setVisibility(GONE);
            return;
        }
        JSONArray tags = bookInfo.optJSONArray("tag");
        if (tags == null || tags.length() < 1) {
            mTagContainer.setVisibility(GONE);
            return;
        }

        mTagContainer.removeAllViews();
        mTagContainer.setSpace_horizontal(DpUtil.dp2px(6));
        mTagContainer.setSpace_vertical(DpUtil.dp2px(10));

        mTagContainer.setVisibility(VISIBLE);
        boolean isYphw = bookInfo.optInt("isYphw", 0) == 1;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DpUtil.dp2px(24));
        // When "isYphw" is 1, the special tag goes in before the regular ones. Every tag is 24dp
        // tall with a width that wraps its content.
        if (isYphw) {
            mTagContainer.addView(getYphwView(), params);
        }
        int size = tags.length();
        for (int i = 0; i < size; ++i) {
            View tag = getTagView(i, tags);
            mTagContainer.addView(tag, params);
        }
    }

    /**
     * Inflates a new item for each tag. The tag id is stored as the view tag, and onClick puts it
     * into the "/tag/" path.
     */
    private View getTagView(int index, JSONArray array) {
        View mTagItemView = mActivity.getLayoutInflater().inflate(R.layout.showbook_tag_item, null);
        TextView tv = (TextView) mTagItemView.findViewById(R.id.tag);
        if (array.length() > 0) {
            JSONObject tag = array.optJSONObject(index);
            String tagName = tag.optString("tagName", "");
            String tafId = tag.optString("tagId", "");
            tv.setText(tagName);
            tv.setTag(tafId);
            tv.setOnClickListener(this);
        }
        return mTagItemView;
    }

    /**
     * The click listener goes on the item root, not the text view, and the text comes from the
     * hongwen string.
     */
    private View getYphwView() {
        View mTagItemView = mActivity.getLayoutInflater().inflate(R.layout.showbook_tag_yphw_item, null);
        TextView tv = (TextView) mTagItemView.findViewById(R.id.tag);
        String text = tv.getResources().getString(R.string.hongwen);
        tv.setText(text);
        mTagItemView.setOnClickListener(this);
        return mTagItemView;
    }

    /**
     * For a finished book, shows the total chapter count and the status. For an ongoing one, shows
     * whichever latest chapter is newer, VIP or free. Example: lastVipChapterTime 2000 and
     * lastChapterTime 1500 show lastVipChapterName, and equal times fall to the free chapter.
     */
    private void bindDirectory(JSONObject bookInfo) {

        if (bookInfo != null) {
            String bookStatus = bookInfo.optString("bookStatus");
            if (BookUtil.isBookEnd(bookStatus)) {
                int chapterCount = bookInfo.optInt("totalChapterCount", 0);
                mLatestChapterTv.setText(String.format(getString(R.string.total_chapter_count), chapterCount));
                mLatestChapterTimeTv.setText(bookStatus);
            } else {
                long lastVipChapterUpdateTime = bookInfo.optLong("lastVipChapterTime");
                long lastChapterUpdateTime = bookInfo.optLong("lastChapterTime");
                mLatestChapterTv.setVisibility(VISIBLE);
                if (lastVipChapterUpdateTime > lastChapterUpdateTime) {
                    mLatestChapterTv.setText(String.format(getString(R.string.lianzai_status_chapter_name), bookInfo.optString("lastVipChapterName")));
                    mLatestChapterTimeTv.setText(StringUtil.FixTime(lastVipChapterUpdateTime));
                } else {
                    mLatestChapterTv.setText(String.format(getString(R.string.lianzai_status_chapter_name), bookInfo.optString("lastChapterName")));
                    mLatestChapterTimeTv.setText(StringUtil.FixTime(lastChapterUpdateTime));
                }
            }
        }
    }


    /**
     * Converts roleInfo to a RoleInfoBean by passing its string form to Gson. The list view is
     * hidden when the bean has no roles.
     */
    private void bindRoleList(JSONObject roleInfoJson) {
        //角色
        if (roleInfoJson == null) {
            mRoleListView.setVisibility(GONE);
        } else {
            RoleInfoBean roleInfo = GsonWrap.buildGson().fromJson(roleInfoJson.toString(), RoleInfoBean.class);
            if (roleInfo.getRoleList() == null || roleInfo.getRoleList().size() == 0) {
                mRoleListView.setVisibility(GONE);
            } else {
                mRoleListView.setVisibility(VISIBLE);
                mRoleListView.dataBind(roleInfo);
            }
        }
    }

    /**
     * Hidden for a null or empty array. Otherwise the list is tagged with this view's TAG and
     * given the book id, 1 and the array length before binding.
     */
    private void bindRelativeList(JSONArray bookListInfo) {
        if (bookListInfo == null || bookListInfo.length() < 1) {
            mRelativeListView.setVisibility(GONE);
        } else {
            if (mRelativeListView != null) {
                mRelativeListView.setBelongTo(TAG);
                mRelativeListView.setParameterId(mActivity.QDBookId, 1, bookListInfo.length());
            } else {
                mRelativeListView.removeAllViews();
            }
            mRelativeListView.setTitle(getString(R.string.showbook_shudan_title));
            mRelativeListView.setShowTopDivider(true);
            mRelativeListView.bindData(bookListInfo);
            mRelativeListView.setVisibility(VISIBLE);
        }
    }

    /**
     * Parses the gift entries first so that even the empty state can show them. The empty state is
     * used when totalCount is below 1 or items is missing or empty. A null commentInfo also gives
     * the empty state, with no gifts.
     */
    private void bindCommentView(JSONObject commentInfo) {
        int i;
        if (commentInfo == null) {
            showEmptyView(null);
        } else {
            List<GiftSquareItem> gifts = new ArrayList<>();
            JSONArray giftArray = commentInfo.optJSONArray("giftSquare");
            for (i = 0; giftArray != null && i < giftArray.length(); i++) {
                gifts.add(new GiftSquareItem(giftArray.optJSONObject(i)));
            }
            int total = commentInfo.optInt("totalCount", 0);
            if (total < 1) {
                showEmptyView(gifts);
            } else {
                JSONArray commentArray = commentInfo.optJSONArray("items");
                if (commentArray == null || commentArray.length() < 1) {
                    showEmptyView(gifts);
                } else {
                    List<CommentItem> comments = new ArrayList<>(commentArray.length());
                    for (i = 0; i < commentArray.length(); i++) {
                        comments.add(new CommentItem(commentArray.optJSONObject(i)));
                    }
                    // The count text uses the server total, not the number of items. The "more"
                    // link shows only when the total is above 3, the most rows rendered.
                    mCommentCountTv.setText(String.format(getString(R.string.tiao_pinglun), StringUtil.FixNum2TenThousand(total)));
                    mCommentCountTv.setVisibility(VISIBLE);
                    if (total > 3) {
                        mCommentMoreView.setVisibility(VISIBLE);
                    } else {
                        mCommentMoreView.setVisibility(GONE);
                    }
                    // Old comment rows are removed first, so binding again doesn't stack
                    // duplicates.
                    if (mCommentContainer.getChildCount() > 0) {
                        mCommentContainer.removeAllViews();
                    }
                    putCommentItemViewIntoContainer(comments, gifts);
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void putCommentItemViewIntoContainer(List<CommentItem> list, List<GiftSquareItem> gifts) {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        String starNum;
        final int showCommentsNum = 3;
        for (int i = 0; i < list.size() && i < showCommentsNum; i++) {
            View mRootView = LayoutInflater.from(getContext()).inflate(R.layout.interaction_book_list_item2, null);
            mRootView = mRootView.findViewById(R.id.itemLayout);
            //initview
            ImageView userImage = (ImageView) mRootView.findViewById(R.id.user_head_icon);
            TextView userName = (TextView) mRootView.findViewById(R.id.user_name_tv);
            TextView time = (TextView) mRootView.findViewById(R.id.forum_time_tv);
            TextView reply = (TextView) mRootView.findViewById(R.id.reply_num);
            TextView star = (TextView) mRootView.findViewById(R.id.star_num);
            ImageView starIv = (ImageView) mRootView.findViewById(R.id.star_iv);
            MessageTextView commentBody = (MessageTextView) mRootView.findViewById(R.id.forum_body_tv);
            ImageView tagIcon = (ImageView) mRootView.findViewById(R.id.tag_icon);
            View lineView = mRootView.findViewById(R.id.top_divider);
            ImageView xunzhang_one = (ImageView) mRootView.findViewById(R.id.xunzhang_one);
            ImageView badge = (ImageView) mRootView.findViewById(R.id.badges);
            View chapterCommentView = mRootView.findViewById(R.id.chapter_comment);
            TextView chapterCommentTv = (TextView) mRootView.findViewById(R.id.chapter_comment_tv);

            QDScrollBanner mGiftSquare = (QDScrollBanner) mRootView.findViewById(R.id.gift_square);
            mGiftSquare.setOrientation(1);
            mGiftSquare.setLoop(true);
            commentBody.setMaxLines(3);
            CommentItem commentItem = list.get(i);
            if (commentItem != null) {
                // The gift banner appears only in row 0, and only when the list has 3 or fewer
                // comments and there are gifts. Otherwise the row shows its top divider. Example:
                // 2 comments with 4 gifts put the banner in row 0, while 5 comments hide it in
                // every row.
                if (list.size() <= showCommentsNum && i == 0 && gifts.size() > 0) {
                    bindGiftSquare(mGiftSquare, gifts);
                    lineView.setVisibility(View.GONE);
                    mGiftSquare.setVisibility(View.VISIBLE);
                } else {
                    lineView.setVisibility(View.VISIBLE);
                    mGiftSquare.setVisibility(View.GONE);
                }
                GlideLoaderUtil.loadCropCircle(userImage, list.get(i).avatar, R.drawable.default_avatar, R.drawable.default_avatar);
                userName.setText(commentItem.nickName);

                // Authors get a 28x14dp author icon. Other users get a 40x16dp fan-level icon, or
                // a width of 0 when fansLevel is 0, plus a badge from badgeInfo.
                if (commentItem.isAuthor == 1) {
                    xunzhang_one.getLayoutParams().width = DpUtil.dp2px(28);
                    xunzhang_one.getLayoutParams().height = DpUtil.dp2px(14);
                    xunzhang_one.setImageResource(R.drawable.ic_author);
                } else {
                    if (commentItem.fansLevel == 0) {
                        xunzhang_one.getLayoutParams().width = DpUtil.dp2px(0);
                        loadBadge(badge, commentItem.badgeInfo);
                    } else {
                        xunzhang_one.getLayoutParams().width = DpUtil.dp2px(40);
                        xunzhang_one.getLayoutParams().height = DpUtil.dp2px(16);
                        xunzhang_one.setImageResource(CommentUtil.getFansIconRes(commentItem.fansLevel));
                        loadBadge(badge, commentItem.badgeInfo);
                    }
                }

                tagIcon.setVisibility(commentItem.better > 0 ? View.VISIBLE : View.GONE);
                // Removes every whitespace character before stripping HTML. The body shows at most
                // 3 lines.
                commentBody.setText(StringUtil.removeHtml(commentItem.content.replaceAll("\\s", "")));
                //chapter_comment
                chapterCommentView.setVisibility(commentItem.type != 2 ? View.GONE : View.VISIBLE);
                // The chapter row shows only for type 2, but its text is set for every type.
                chapterCommentTv.setText("评 " + commentItem.chapterName);
                time.setText(StringUtil.fixMsgTime(commentItem.createTime));
                String replyNum;
                // A count above 0 is formatted. A count of 0 shows the label string instead, and
                // the like count below works the same way.
                if (commentItem.replyCount > 0) {
                    replyNum = StringUtil.FixWordsPublic(commentItem.replyCount);
                } else {
                    replyNum = getResources().getString(R.string.huifu);
                }
                reply.setText(replyNum);

                if (commentItem.likeCount > 0) {
                    starNum = StringUtil.FixWordsPublic(commentItem.likeCount);
                } else {
                    starNum = getResources().getString(R.string.star);
                }

                star.setText(starNum);
                VectorDrawableCompat mVectorDrawableCompat = VectorDrawableCompat.create(this.getResources(), commentItem.isLike == 1 ? R.drawable.ic_stared : R.drawable.ic_star, null);
                starIv.setImageDrawable(mVectorDrawableCompat);

                // Tag wiring for clicks: the row carries the comment id and the chapter row the
                // CommentItem. Both like views carry the CommentItem as their plain tag plus keyed
                // tags that point at each other, so star(View, CommentItem) can update icon and
                // count from either one.
                mRootView.setTag(list.get(i).commentId);
                mRootView.setOnClickListener(this);
                chapterCommentView.setOnClickListener(this);
                chapterCommentView.setTag(commentItem);
                starIv.setTag(list.get(i));
                starIv.setTag(R.id.star_iv, starIv);
                starIv.setTag(R.id.star_num, star);
                star.setTag(list.get(i));
                star.setTag(R.id.star_iv, starIv);
                star.setTag(R.id.star_num, star);
                starIv.setOnClickListener(this);
                star.setOnClickListener(this);

                mGiftSquare.setOnClickBannerListener(new OnClickBannerListener() {
                    @Override
                    public void onClickBanner(View view, Object data, int pos) {
                        onGiftSquareClick(mActivity.QDBookId);
                    }
                });
                mCommentContainer.addView(mRootView, i, param);
            }
        }
    }

    /**
     * Clears the image when there is no badge, and otherwise loads the badge's image.
     */
    private void loadBadge(ImageView badgeView, CommentItem.BadgeInfo badgeInfo) {
        if (badgeInfo == null) {
            badgeView.setImageDrawable(null);
        } else {
            GlideLoaderUtil.load(badgeView, badgeInfo.getImage());
        }
    }


    /**
     * Shows a count of zero, hides the more link and clears the container. When there are gifts,
     * it adds the gift banner above the empty-state layout.
     */
    private void showEmptyView(List<GiftSquareItem> gifts) {
        mCommentCountTv.setText(String.format(getString(R.string.tiao_pinglun), 0));
        mCommentMoreView.setVisibility(GONE);
        mCommentContainer.removeAllViews();
        if (gifts != null && gifts.size() > 0) {
            QDScrollBanner mGiftSquare = (QDScrollBanner) LayoutInflater.from(getContext()).inflate(R.layout.item_gift_square_view, mCommentContainer, false);
            mCommentContainer.addView(mGiftSquare);
            bindGiftSquare(mGiftSquare, gifts);
            mGiftSquare.setOrientation(1);
            mGiftSquare.setLoop(true);
            mGiftSquare.setOnClickBannerListener(new OnClickBannerListener() {
                @Override
                public void onClickBanner(View view, Object data, int pos) {
                    onGiftSquareClick(mActivity.QDBookId);
                }
            });
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.book_detail_comment_empty_layout, mCommentContainer, false);
        mCommentContainer.addView(view);
    }

    /**
     * Sets the banner's item layout and a binder that shows the avatar and the formatted nickname
     * and comment, then execute starts it with the gift list. The listener set here does nothing,
     * and callers set a separate one that opens the gift wall.
     */
    private void bindGiftSquare(QDScrollBanner mGiftSquare, List<GiftSquareItem> gifts) {
        mGiftSquare = (QDScrollBanner) mGiftSquare.createView(new CreateViewCallBack() {
            @Override
            public View createView(Context context, ViewGroup parent, int viewType) {
                return LayoutInflater.from(mActivity).inflate(R.layout.item_gift_square, parent, false);
            }
        })
                .bindView(new BindViewCallBack() {
                    @Override
                    public void bindView(View view, Object data, int pos) {
                        GiftSquareItem item = (GiftSquareItem) data;
                        ImageView avatar = (ImageView) view.findViewById(R.id.item_avatar);
                        TextView textView = (TextView) view.findViewById(R.id.item_comment);
                        GlideLoaderUtil.loadCropCircle(avatar, item.avatar, R.drawable.default_avatar, R.drawable.default_avatar);
                        textView.setText(String.format(getString(R.string.git_square_text), item.nickName, item.comment));
                    }
                })
                .setOnClickBannerListener(new OnClickBannerListener<View, GiftSquareItem>() {
                    @Override
                    public void onClickBanner(View view, GiftSquareItem data, int pos) {

                    }
                });
        mGiftSquare.execute(gifts);
    }

    @Instrumented
    @Override
    public void onClick(View view) {
        if (mBookDetailBaseJson != null) {
            int id = view.getId();
            switch (id) {
                case R.id.book_icon:
                    openRead();
                    break;
                case R.id.intro_layout:
                    openOrShutBookDesc();
                    // Measures again after toggling so the arrow reflects the new state.
                    setDescriptionIconVisibility();
                    break;
                case R.id.book_directory_layout:
                    openDirectory();
                    break;
                case R.id.rank_1_rl:
                case R.id.rank_2_rl:
                    // The Integer comes from the RANK_ tag set in bindRankView.
                    onRankClick((Integer) view.getTag());
                    break;
                case R.id.submit_book_comment:
                case R.id.submit_book_comment_iv:
                    onCommentClick();
                    break;
                case R.id.star_num:
                case R.id.star_iv:
                    onStarClick(view);
                    break;
                case R.id.more_comment_layout:
                    Navigator.to(mActivity, String.format("/book/%1$d/comments", mActivity.QDBookId));
                    break;
                case R.id.itemLayout:       //评论列表
                    // putCommentItemViewIntoContainer set this tag to the comment id.
                    long commentId = (Long) view.getTag();
                    Navigator.to(mActivity, String.format("/book/%1$d/comment/%2$d", mActivity.QDBookId, commentId));
                    break;
                case R.id.chapter_comment:      //章节评论
                    CommentItem item = (CommentItem) view.getTag();
                    Navigator.to(mActivity, "/book/" + mActivity.QDBookId + "/" + item.chapterId);
                    break;
                case R.id.tag:
                    Navigator.to(mActivity, String.format("/tag/%1$s", view.getTag()));
                    break;
                case R.id.yphw:
                    Navigator.to(mActivity, "/category/index/rank/redBooks");
                    break;
                case R.id.daily_recommend_rl:
                    // The banner's URL stored in bindDailyView.
                    String url = (String) view.getTag();
                    Navigator.to(mActivity, url);
                    break;
                case R.id.month_rl:
                    if (!enableMonth) {
                        QDToast.showAtCenter(mActivity, R.string.month_disable, Toast.LENGTH_SHORT);
                    } else {
                        // The book name passed to the vote comes from the displayed title text.
                        mActivity.openVote("yp", mActivity.QDBookId, mBookNameTv.getText().toString(), "A", "qd");
                    }
                    break;
                case R.id.gift_rl:
                    onDonateClick();
                    break;
                case R.id.fans_rl:
                    Navigator.to(mActivity, String.format("/book/%1$d/fanslevel", mActivity.QDBookId));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps a RANK_ constant to its path segment. Any other value, 0 from an empty slot included,
     * opens nothing.
     */
    private void onRankClick(int type) {
        String where = null;
        switch (type) {
            case RANK_RECOMMEND:
                where = "recommend";
                break;
            case RANK_FINISH:
                where = "finish";
                break;
            case RANK_HOT:
                where = "hot";
                break;
            case RANK_ABILITY:
                where = "ability";
                break;
            case RANK_NEW:
                where = "new";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(where)) {
            Navigator.to(mActivity, String.format("/rank/%1$s", where));
        }
    }

    /**
     * Shows a toast instead of the donate dialog when gifts are turned off for the book.
     */
    private void onDonateClick() {
        if (!enableGift) {
            QDToast.showAtCenter(mActivity, R.string.gift_disable, Toast.LENGTH_SHORT);
        } else {
            DonateDialog dialog = new DonateDialog(mActivity, mActivity.QDBookId);
            dialog.showDialog();
        }
    }

    private void onGiftSquareClick(long bookId) {
        Navigator.to(mActivity, String.format("/book/%1$d/comments/giftwall", bookId));
    }

    /**
     * Checks the network first, then login. Without login, it opens quick login and stores the
     * view and item so that handleEvent can apply the like after a successful login.
     */
    private void onStarClick(View v) {
        if (!QDNetUtil.isNetworkConnected(mActivity)) {
            QDToast.showAtCenter(mActivity, R.string.reader_net_work_error_toast, Toast.LENGTH_SHORT);
        } else {
            CommentItem item = (CommentItem) v.getTag();
            if (!QDUserManager.getInstance().isLogin()) {
                Navigator.quickLogin(mActivity, 0);
                this.starView = v;
                this.commentItem = item;
                isStar = true;
            } else {
                star(v, item);
            }
        }
    }

    /**
     * Updates the UI before sending: flips isLike, moves likeCount by one, then refreshes text and
     * icon through the keyed tags. Example: a liked comment with likeCount 1 becomes unliked with
     * 0, so the label string replaces the number. The request goes out afterwards, and the UI
     * doesn't wait for it.
     */
    private void star(View v, CommentItem item) {
        String starNum = null;
        boolean stared = CommentUtil.isStar(item.isLike);
        item.isLike = stared ? 0 : 1;

        if (stared) {
            item.likeCount--;
        } else {
            item.likeCount++;
        }

        TextView star = (TextView) v.getTag(R.id.star_num);
        ImageView starIv = (ImageView) (v.getTag(R.id.star_iv));
        if (item.likeCount > 0) {
            starNum = StringUtil.FixWordsPublic(item.likeCount);
        } else {
            starNum = getResources().getString(R.string.star);
        }
        star.setText(starNum);

        VectorDrawableCompat mVectorDrawableCompat = VectorDrawableCompat.create(this.getResources(), item.isLike == 1 ? R.drawable.ic_stared : R.drawable.ic_star, null);
        starIv.setImageDrawable(mVectorDrawableCompat);

        star(item.commentId, stared ? 0 : 1);
    }

    /**
     * Submits the sync API call to ThreadPool so it runs off the calling thread. Status 1 likes
     * and 0 unlikes.
     */
    private void star(final long commentId, final int status) {
        ThreadPool
                .getInstance(1)
                .submit(new Runnable() {
                    @Override
                    public void run() {
                        CommentApi.starCommentSync(mActivity, commentId, status);
                    }
                });
    }

    /**
     * Without login, records the intent so handleEvent can resume it. Otherwise it checks phone
     * binding first.
     */
    private void onCommentClick() {
        if (!QDUserManager.getInstance().isLogin()) {
            Navigator.quickLogin(mActivity, 0);
            isComment = true;
        } else {
            checkBindPhoneAndComment();
        }
    }

    /**
     * An unsuccessful response or a non-zero code still opens the send page. Only a confirmed
     * "isBind" of false shows the bind dialog, and a network error only shows a toast.
     */
    private void checkBindPhoneAndComment() {
        UserApi.getIsUserBindPhone(mActivity, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp qdHttpResp) {
                if (!qdHttpResp.isSuccess()) {
                    showSendCommentView();
                    return;
                }
                int code = qdHttpResp.getJson().optInt("code", -1);
                if (code != 0) {
                    showSendCommentView();
                    return;
                }
                boolean isBind = qdHttpResp.getJson().optJSONObject("data").optBoolean("isBind");
                if (!isBind) {
                    CenterDialog dialog = new CenterDialog(mActivity)
                            .setTitle(getResources().getString(R.string.binding_phone_tips))
                            .setNegative(getResources().getString(R.string.quxiao))
                            .setPositive(getResources().getString(R.string.bind_phone))
                            .setOnClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the positive button acts. It starts listening for the
                                    // bind result before leaving, and onResume opens the send page
                                    // once consumeBindPhoneSucc reports success.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        mBindPhoneDelegate.listen();
                                        Navigator.to(mActivity, UserApi.getBindPhoneUrl());
                                    }
                                }
                            });
                    dialog.show();
                } else {
                    showSendCommentView();
                }
            }

            @Override
            public void onError(QDHttpResp qdHttpResp) {
                QDToast.showAtCenter(mActivity, getResources().getString(R.string.text_network_problem), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Opens the send page if a bind succeeded, then stops listening and clears every pending login
     * intent, so a later login event no longer replays an earlier like or comment.
     */
    public void onResume() {
        if (mBindPhoneDelegate.consumeBindPhoneSucc()) {
            showSendCommentView();
        }
        mBindPhoneDelegate.unListen();
        isComment = false;
        isStar = false;
        starView = null;
        commentItem = null;
    }

    private void showSendCommentView() {
        Navigator.to(mActivity, String.format("/book/%1$d/comments/send", mActivity.QDBookId));
    }

    private void openRead() {
        QDToast.showAtCenter(mActivity, "todo 打开阅读", Toast.LENGTH_SHORT);
    }

    private void openOrShutBookDesc() {
        try {
            JSONObject bookInfo = mBookDetailBaseJson.optJSONObject("bookInfo");
            // getString throws when "description" is missing, and a null bookInfo throws as well.
            // The catch logs it, and the expand flag stays as it was because it hasn't been
            // touched yet.
            String desc = bookInfo.getString("description");
            desc = fixDesc(desc);

            if (mIsDescriptionExtend) {
                mIsDescriptionExtend = false;
                if (desc == null || desc.length() == 0 || desc.equals("null")) {
                    mBookLongDescriptionView.setText(mActivity.getString(R.string.zan_wu));
                } else {
                    mBookLongDescriptionView.setMaxLines(MIN_MAX_LINES);
                    mBookLongDescriptionView.setText(desc);
                }
                mTagContainer.setCount(MIN_MAX_TAG_LINES);
                bindTags(bookInfo);
            } else {
                mIsDescriptionExtend = true;
                if (desc == null || desc.length() == 0 || desc.equals("null")) {
                    mBookLongDescriptionView.setText(mActivity.getString(R.string.zan_wu));
                } else {
                    mBookLongDescriptionView.setMaxLines(MAX_MAX_LINES);
                    mBookLongDescriptionView.setText(desc);
                }
                mTagContainer.setCount(MAX_MAX_TAG_LINES);
                bindTags(bookInfo);
            }
        } catch (Exception e) {
            QDLog.exception(e);
        }
    }

    /**
     * Skips navigation when CommonUtil.isFastClick reports a rapid repeat tap.
     */
    private void openDirectory() {
        if (!CommonUtil.isFastClick()) {
            Navigator.openBookDirectory(mActivity, mActivity.QDBookId, "qd");
        }
    }

    /**
     * Turns the view 180 degrees about its centre over 200 ms: from 180 to 0 when isShowDown is
     * true, from 0 to 180 otherwise. setFillAfter keeps the end angle, so the arrow stays turned
     * after the animation.
     */
    private void setRotateAnimation(View v, boolean isShowDown) {
        RotateAnimation ra = null;
        if (isShowDown) {
            ra = new RotateAnimation(180f, 0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        } else {
            ra = new RotateAnimation(0f, 180f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        }
        ra.setFillAfter(true);
        ra.setDuration(200);
        v.startAnimation(ra);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Pending intents recorded before quick login. handleEvent replays them and onResume clears
     * them.
     */
    private boolean isComment = false;
    private boolean isStar = false;
    private View starView = null;
    private CommentItem commentItem = null;

    @Subscribe
    public void handleEvent(LoginEvent event) {
        switch (event.code) {
            case 1:
                if (isComment) {
                    isComment = false;
                    checkBindPhoneAndComment();
                }
                if (isStar) {
                    if (starView != null && commentItem != null) {
                        star(starView, commentItem);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called after a base-info response has been handled, on the code-0 path and the error-code
     * path.
     */
    public interface LoadingCallBack {
        void onCompleted();
    }
}
