/*
 * Builds the reader's end-of-book page as a view that the pager places among normal pages. It
 * inflates a layout, takes the book-end data as a JSON string through setChapterContent, parses it
 * into a BookEndResponse and fills the status, share, update-notification toggle, recommendation
 * and role carousels, comments and fan-ranking sections from it. A null response swaps the content
 * container for an error view inflated once from a ViewStub; refreshByError refetches the data and
 * feeds it back through the same path. Navigation, login, sharing and dialogs all go through the
 * reader plugin, and a login event from the bus resumes a comment or notify action that a login
 * redirect interrupted. init must run before content is set because it creates every view the
 * binding code touches, and exposure statistics are sent only after setParentID has marked this
 * view as the current pager.
 */
package com.jaltelio.QDReader.readerengine.view.bookEnd;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookUpdateNoticeManager;
import com.jaltelio.QDReader.component.config.CommonConfigManager;
import com.jaltelio.QDReader.component.entity.HXAppConfig;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.entity.bookend.BookEndResponse;
import com.jaltelio.QDReader.component.entity.bookend.BookInfo;
import com.jaltelio.QDReader.component.entity.bookend.CommentInfo;
import com.jaltelio.QDReader.component.entity.bookend.CommentInfoResponse;
import com.jaltelio.QDReader.component.entity.bookend.FansInfo;
import com.jaltelio.QDReader.component.entity.bookend.RankItem;
import com.jaltelio.QDReader.component.entity.bookend.RecommendInfo;
import com.jaltelio.QDReader.component.entity.bookend.RecommendInfoResponse;
import com.jaltelio.QDReader.component.entity.bookend.RoleInfo;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.events.QDMenuEvent;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.core.util.StringUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;
import com.jaltelio.QDReader.readerengine.plugin.IQdReaderPlugin;
import com.jaltelio.QDReader.readerengine.plugin.QdReaderPluginManager;
import com.jaltelio.QDReader.readerengine.view.BookEndRecommendDecoration;
import com.jaltelio.QDReader.readerengine.view.bookEnd.adapter.BookEndRecommendAdapter;
import com.jaltelio.QDReader.readerengine.view.bookEnd.adapter.RecommendBookItem;
import com.jaltelio.QDReader.readerengine.view.bookEnd.adapter.RoleAdapter;
import com.jaltelio.QDReader.readerengine.view.bookEnd.adapter.RoleItem;
import com.jaltelio.QDReader.readerengine.view.content.QDHeaderView;
import com.jaltelio.QDReader.readerengine.view.pager.QDBasePageView;
import com.daltetix.login.user.QDUserManager;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;
import com.ixlefen.library.widgets.HxCheckButtonView;
import com.ixlefen.library.widgets.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description：阅读器书末页面
 */

public class QDBookEndPageView extends QDBasePageView implements View.OnClickListener {
    /**
     * Error-page variants for initErrorPage: the offline type shows the book-offline icon and text
     * with no retry button.
     */
    private static final int TYPE_ERROR_OFFLINE = 1;//下架
    /**
     * The network type also shows a styled retry button that calls refreshByError.
     */
    private static final int TYPE_ERROR_NETWORK = 2;//网络错误
    private TextView tvStatus;

    private TextView tvShare;

    private RelativeLayout rlNotify;
    //通知控制
    private HxCheckButtonView ivNotify;

    private TextView tvFansCount;

    private TextView tvFansRank;

    private LinearLayout llFansMine;

    private RecyclerView rvRecommend;

    private RecyclerView rvRole;

    private RelativeLayout rlFansMine;

    private BookEndCommentView commentItemView;

    private RelativeLayout rlFans;

    private ImageView ivFansRank;

    private View rlToBeAuthor;

    private View mViewMask;

    private View rlRecommendContainer;

    private TextView bookEndRecommend;

    /**
     * Parsed page data, read by binding, click handlers, isBookEnd and exposure reporting. A JSON
     * syntax error does not overwrite it, so it keeps its previous value, which is null on the
     * first load.
     */
    private BookEndResponse bookEndResponse;

    /**
     * Set by init and exposed through isInit/setInit so callers can tell whether the views have
     * been built.
     */
    private boolean isInit = false;

    /**
     * Local mirror of the server-side update subscription. Only the success callbacks of
     * openUpdateNotify and closeUpdateNotify change it, and onUpdateNoticeChange reads it to pick
     * which request to send.
     */
    private boolean notifyOn = false;

    /**
     * Pending actions that a login redirect interrupted. onLogin resumes each one and clears it
     * after a successful BookEndLoginEvent.
     */
    private boolean isClickComment = false;
    private boolean isClickNotify = false;

    public boolean isParentScrollView() {
        return isParentScrollView;
    }

    public void setParentScrollView(boolean parentScrollView) {
        isParentScrollView = parentScrollView;
    }

    /**
     * When true, binding ends with requestLayout so a scrolling parent remeasures the filled
     * content.
     */
    private boolean isParentScrollView;
    private RelativeLayout mRootView;
    private QDHeaderView mHeaderView;
    private View mEmptyView;
    /**
     * Obtained in initContainer; every navigation, login, share and dialog call goes through it,
     * so clicks before init would find it null.
     */
    private IQdReaderPlugin plugin;
    private int mParentId;
    /**
     * True only when setParentID received the current pager's id; it gates every exposure
     * statistic and is passed on to both adapters.
     */
    private boolean mNeedExposure;
    /**
     * Content container, hidden whenever an error page is shown.
     */
    private View llContainer;

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    /**
     * Pager-facing constructor; it leaves the book id and name unset, unlike the constructor
     * below.
     */
    public QDBookEndPageView(Context context, int mCanvasWidth, int mCanvasHeight) {
        super(context, mCanvasWidth, mCanvasHeight);
    }

    /**
     * Order matters: initContainer inflates the root and finds the mask view that initBackground
     * then paints. The header is added after the root, so it is drawn on top of it.
     */
    @Override
    public void init() {
        isInit = true;
        initContainer();
        initHeaderView();
        initBackground();
    }

    /**
     * Stores the book id and name used by the header, API calls and navigation targets; it builds
     * no views, so init still has to be called.
     */
    public QDBookEndPageView(Context context, long bookId, String bookName) {
        super(context);
        this.mQDBookId = bookId;
        this.mBookName = bookName;

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Bus registration lasts only while the view is attached, so onLogin and handleMenuEvent
        // receive events only during that time.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * A background image setting other than -999 plus an existing bitmap selects the shared
     * bitmap, and a recycled bitmap leaves the background untouched. Otherwise the solid back
     * color is used. The mask gets the same background so it matches the page while it covers it.
     */
    private void initBackground() {
        Bitmap bitBack = QDDrawStateManager.getInstance().getBackgroundBitmap();
        if (QDReaderUserSetting.getInstance().getSettingBackImage() != -999 && bitBack != null) {
            if (!bitBack.isRecycled()) {
                setBackgroundDrawable(new BitmapDrawable(bitBack));
                if (mViewMask != null) {
                    mViewMask.setBackgroundDrawable(new BitmapDrawable(bitBack));
                }
            }
        } else {
            int bgColor = QDDrawStateManager.getInstance().getBackColor();
            setBackgroundColor(bgColor);
            if (mViewMask != null) {
                mViewMask.setBackgroundColor(bgColor);
            }
        }
    }

    private void initContainer() {
        plugin = QdReaderPluginManager.getInstance().getPlugin();
        // Inflated without a parent; it is attached with explicit width and height only when
        // mWidth is non-zero.
        mRootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.book_end_page_view, null);
        if (mWidth != 0)
            this.addView(mRootView, mWidth, mHeight);
        initView();
        initListener();
    }

    /**
     * Only these five views route to onClick from here; comment actions arrive through the
     * BookEndCommentView listener set during binding.
     */
    private void initListener() {
        rlNotify.setOnClickListener(this);
        ivNotify.setOnClickListener(this);
        rlFans.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        rlToBeAuthor.setOnClickListener(this);
    }

    private void initView() {
        // Runs before mViewMask is looked up, so it can only colour this view itself.
        initBackgroundColor();
        llContainer = mRootView.findViewById(R.id.ll_book_end_container);
        tvStatus = mRootView.findViewById(R.id.tv_book_end_status);
        tvShare = mRootView.findViewById(R.id.tv_book_end_share);
        rlNotify = mRootView.findViewById(R.id.rl_book_end_notify);
        ivNotify = mRootView.findViewById(R.id.iv_book_end_notify);
        tvFansCount = mRootView.findViewById(R.id.tv_book_end_fans_count);
        tvFansRank = mRootView.findViewById(R.id.tv_book_end_fans_rank);
        rlFansMine = mRootView.findViewById(R.id.rl_book_end_fans_mine);
        llFansMine = mRootView.findViewById(R.id.ll_book_end_fans_other);
        ivFansRank = mRootView.findViewById(R.id.iv_book_end_fans_rank);
        rlFans = mRootView.findViewById(R.id.rl_book_end_fans_top);
        commentItemView = (BookEndCommentView) mRootView.findViewById(R.id.rl_book_end_comment);
        rvRole = mRootView.findViewById(R.id.rv_book_end_character);
        rvRecommend = mRootView.findViewById(R.id.rv_book_end_recommend);
        rlToBeAuthor = mRootView.findViewById(R.id.rl_to_be_author);
        mViewMask = mRootView.findViewById(R.id.view_mask);

        rlRecommendContainer = mRootView.findViewById(R.id.rl_recommend_container);

        bookEndRecommend = mRootView.findViewById(R.id.tv_book_end_recommend);

        // With the abnormal-screen setting on in landscape, the root gets 12dp side padding; in
        // every other case the padding is reset to zero.
        if (QDReaderUserSetting.getInstance().getIsAbnormal() && QDReaderUserSetting.getInstance().getSettingScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {

            mRootView.setPadding(DpUtil.dp2px(12), 0, DpUtil.dp2px(12), 0);
        } else {
            mRootView.setPadding(0, 0, 0, 0);
        }

        String primary = ThemeManager.getInstance().getCurrentTheme(getContext()).primary1;

        // Tints the notify toggle with the current theme's primary colour.
        ivNotify.setThemeColor(null, primary);

        // The recommendation title follows the individualized-recommendation setting.
        if (QDReaderUserSetting.getInstance().getSettingIndividualizeRecommend()) {
            bookEndRecommend.setText("为你推荐");
        } else {
            bookEndRecommend.setText("书友还读过");
        }

        // The whole recommendation section is hidden in teenager mode.
        rlRecommendContainer.setVisibility(QDAppInfo.getInstance().isTeenagerOpen() ? GONE : VISIBLE);

    }

    private void initHeaderView() {
        // No header in scroll-flip mode. Otherwise it is created once, sized and offset from the
        // draw state manager, and pinned to the top of this view.
        if (mIsScrollFlip)
            return;
        if (mHeaderView == null) {
            if (mDrawStateManager == null) {
                mDrawStateManager = QDDrawStateManager.getInstance();
            }
            int headerHeight = (int) mDrawStateManager.getHeaderHeight();
            float headerLeft = mDrawStateManager.getMarginLeft();
            float headerTop = mDrawStateManager.getMarginTop();
            mHeaderView = new QDHeaderView(this.getContext(), mWidth, headerHeight, true);
            mHeaderView.setPaint(mDrawStateManager.getPaintTop());
            mHeaderView.setMarginLeft(headerLeft);
            mHeaderView.setMarginTop(headerTop);
            mHeaderView.setBookName(mBookName);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mWidth, headerHeight);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            this.addView(mHeaderView, lp);
        }
    }

    @Override
    public void setBatterPercent(float percent, boolean isCharging) {
        // The header may not exist, for example in scroll-flip mode, so battery updates are
        // dropped then.
        if (mHeaderView != null) {
            mHeaderView.setBatteryPercent(percent, isCharging);
            mHeaderView.postInvalidate();
        }
    }

    @Override
    public void refreshView(Rect rect) {
        super.refreshView(rect);
    }

    /**
     * Public hook that reapplies the reader background, for example after a theme change.
     */
    public void refreshBackground() {
        initBackground();
    }

    /**
     * For this page the content builder carries the book-end JSON, not chapter text.
     */
    @Override
    public void setChapterContent(QDSpannableStringBuilder contentBuilder) {
        initViewByChapterContent(contentBuilder);
    }

    private void initViewByChapterContent(QDSpannableStringBuilder contentBuilder) {
        // Null or empty content shows the network error page at once; binding still runs
        // afterwards and, with no response, shows the same page again.
        if (contentBuilder == null || TextUtils.isEmpty(contentBuilder.toString())) {
            initErrorPage(TYPE_ERROR_NETWORK);
        } else {
            Gson gson = new Gson();
            try {
                bookEndResponse = gson.fromJson(contentBuilder.toString(), BookEndResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        // Any runtime exception during binding is caught and dropped, leaving whichever sections
        // were already bound.
        try {
            initBookEndPageByResponse();
        } catch (Exception e) {
        }
    }

    private void initBookEndPageByResponse() {
        // Without data only the error page is shown and the mask is hidden, because the
        // post-layout pass that normally hides the mask is never scheduled on this path.
        if (bookEndResponse == null) {
            initErrorPage(TYPE_ERROR_NETWORK);
            setMaskVisible(GONE);
            return;
        } else {
            // Hides any earlier error view so a successful retry shows the content again.
            dismissErrorPage();
            llContainer.setVisibility(View.VISIBLE);
            if (QDDrawStateManager.getInstance().isAbnormalScreen()) {
                // Extra top padding on abnormal screens: 59dp plus the offset. For example, an
                // offset of 24 gives dp2px(83).
                int paddingTop = (int) DpUtil.dp2px(59 + QDDrawStateManager.getInstance().getAbnormalOffset());
                llContainer.setPadding(llContainer.getPaddingLeft(), paddingTop, llContainer.getPaddingRight(), llContainer.getPaddingBottom());
            }
        }

        BookInfo bookInfo = bookEndResponse.getBookInfo();
        // An offline book shows the offline error page and skips every other section.
        if (bookInfo != null && bookInfo.getIsOffline() == 1) {//下架
            initOfflinePage();
            setMaskVisible(GONE);
            return;
        }
        tvStatus.setText(isBookEnd() ? "已完结" : "未完待续");
        // A finished book gets no updates, so the notify row is hidden and the share button moves
        // to the right edge.
        if (isBookEnd()) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvShare.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tvShare.setLayoutParams(lp);
            rlNotify.setVisibility(View.GONE);
        } else {
            //登录并第一次
            if (QDUserManager.getInstance().isLogin() && QDUserManager.getInstance().getBookEndFirst(mQDBookId)) {
                notifyOnView();
                openUpdateNotify();
            } else {
                //登录并且开启了
                if (QDUserManager.getInstance().isLogin() && BookEndNotifyUtil.getInstance().getNotifyByBookId(mQDBookId)) {
                    notifyOnView();
                } else {
                    notifyOffView();
                }
            }
            if (QDUserManager.getInstance().isLogin()) {
                QDUserManager.getInstance().setBookEndNotFirst(mQDBookId);
            }
        }
        // Queries the server state and then sends open or close accordingly, so the toggle and
        // cache end up following the server even when that differs from the choice made above.
        initUpdateNotify();
        RecommendInfoResponse recommendInfo = bookEndResponse.getRecommendInfo();
        // Order of entries: the server's items first, then an author card (type 2) if
        // showAuthorTotal is 1, then a book-list card (type 3) if showBookListTotal is 1. For
        // example, four items with both flags set give six entries.
        List<RecommendBookItem> list = new ArrayList<>();
        if (recommendInfo.getItems() != null && recommendInfo.getItems().size() > 0) {
            for (RecommendInfo info : recommendInfo.getItems()) {
                RecommendBookItem item = new RecommendBookItem(info, info.getType());//1书籍 2作者 3书单
                list.add(item);
            }
        }
        if (recommendInfo.getShowAuthorTotal() == 1) {
            RecommendInfo authorInfo = new RecommendInfo();
            authorInfo.setAuthorTotal(recommendInfo.getAuthorTotal());
            authorInfo.setAuthorId(recommendInfo.getAuthorId());
            RecommendBookItem item = new RecommendBookItem(authorInfo, 2);
            list.add(item);
        }
        if (recommendInfo.getShowBookListTotal() == 1) {
            RecommendInfo bookListInfo = new RecommendInfo();
            bookListInfo.setBookListTotal(recommendInfo.getBookListTotal());
            RecommendBookItem item = new RecommendBookItem(bookListInfo, 3);
            list.add(item);
        }
        BookEndRecommendAdapter bookEndRecommendAdapter = new BookEndRecommendAdapter(list, mQDBookId, isBookEnd());
        bookEndRecommendAdapter.setNeedExposure(mNeedExposure);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvRecommend.setLayoutManager(layoutManager);
        rvRecommend.setAdapter(bookEndRecommendAdapter);
        rvRecommend.setHasFixedSize(false);
        rvRecommend.setNestedScrollingEnabled(false);
        // Binding can run again on the same RecyclerView after a retry, so the spacing decoration
        // is added only once instead of stacking.
        if (rvRecommend.getItemDecorationCount() == 0) {
            rvRecommend.addItemDecoration(new BookEndRecommendDecoration(getContext().getResources().getDimensionPixelOffset(R.dimen.xlength_16)));
        }
        CommentInfoResponse commentInfo = bookEndResponse.getCommentInfo();

        // Comments are hidden for form 1 books when the config disables publishing comments (value
        // 0).
        if (bookInfo.getForm() == 1 && CommonConfigManager.getInstance().getEnablePublishComment() == 0) {
            commentItemView.setVisibility(View.GONE);
        } else {
            commentItemView.setVisibility(View.VISIBLE);
            commentItemView.setData(commentInfo);
            // A null CommentInfo passed to the content or title callbacks makes the handlers fall
            // back to the first comment.
            commentItemView.setBookEndCommentListener(new BookEndCommentView.BookEndCommentListener() {
                @Override
                public void onClickWriteComment() {
                    onAddCommentClick();
                }

                @Override
                public void onClickSeeAllComment() {
                    onMoreCommentClick();
                }

                @Override
                public void onClickCommitContent(CommentInfo info) {
                    onSingleCommentClick(info);
                }

                @Override
                public void onClickCommitTitle(CommentInfo info) {
                    onCommentUserClick(info);
                }
            });
        }

        FansInfo fansInfo = bookEndResponse.getFansInfo();
        // Zero total shows the no-fans text; otherwise the count is formatted by
        // StringUtil.formatNumToWan.
        if (fansInfo.getTotal() != 0) {
            tvFansCount.setText(StringUtil.formatNumToWan(getContext(), fansInfo.getTotal()) + "粉丝");
        } else {
            tvFansCount.setText("暂无粉丝");
        }
        // The rank count is compared as the string "0". An unranked user sees the top three fans;
        // a ranked user sees their own rank, so count "15" with an empty unit gives 我的排名，第15名.
        if (String.valueOf(0).equals(fansInfo.getRankInfo().getCount())) {
            rlFansMine.setVisibility(View.GONE);
            List<RankItem> fansTop3 = bookEndResponse.getFansInfo().getItems();
            bindTop3Fans(fansTop3);
        } else {
            rlFansMine.setVisibility(View.VISIBLE);
            tvFansRank.setText("我的排名，第" + fansInfo.getRankInfo().getCount() + fansInfo.getRankInfo().getUnit() + "名");
            //设置图片
            if (fansInfo.getFansLevel() != 0) {
                int fansLevel = fansInfo.getFansLevel();
                HXAppConfig.DataBean.FansLevelBean levelBean = CommonConfigManager.getInstance().mFansLevelMap.get(fansLevel);
                if (levelBean != null && !ActivityUtil.checkActivityDestroyed(getContext())) {
                    Glide.with(getContext()).load(levelBean.fanslevelImg).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            ivFansRank.setBackground(resource);
                        }
                    });
                }
            } else {
                ivFansRank.setBackgroundResource(R.color.transparent);
            }
            // The badge is dimmed to 30% opacity in night mode.
            ivFansRank.setAlpha(isNight() ? 0.3f : 1f);
        }
        List<RoleInfo> roleList = bookEndResponse.getRoleInfo().getRoleList();
        // The list starts with one type-101 entry followed by one type-102 entry per role, so n
        // roles give n+1 items. A null or empty list hides the whole character section.
        if (roleList != null && roleList.size() > 0) {
            List<RoleItem> roleItemList = new ArrayList<>();
            RoleItem itemEdit = new RoleItem(101);
            roleItemList.add(itemEdit);
            for (RoleInfo info : roleList) {
                RoleItem item = new RoleItem(102);
                item.setRoleInfo(info);
                roleItemList.add(item);
            }
            RoleAdapter adapter = new RoleAdapter(roleItemList);
            adapter.setBookEnd(isBookEnd());
            adapter.setBookId(mQDBookId);
            adapter.setNeedExposure(mNeedExposure);
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(RecyclerView.HORIZONTAL);
            rvRole.setLayoutManager(manager);
            rvRole.setAdapter(adapter);
        } else {
            mRootView.findViewById(R.id.rl_book_end_character_parent).setVisibility(View.GONE);
        }
        if (isParentScrollView) {
            requestLayout();
        }
        // Page and author-invitation exposures are reported once per binding, only for the current
        // pager.
        if (mNeedExposure) {
            TogetherStatistic.statisticBookEndPageExposure(isBookEnd(), mQDBookId);
            TogetherStatistic.statisticBookEndPageBeAuthorExposure(isBookEnd(), mQDBookId);
        }

        // Must run last so the posted measurement sees the fully bound layout.
        comentReLayout();
    }

    private void comentReLayout() {
        // Posted so it runs after layout and the row position is real. In landscape the mask is
        // hidden and both comments are reported.
        rlToBeAuthor.post(new Runnable() {
            @Override
            public void run() {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setMaskVisible(GONE);
                    sendShowCommitBi(true);
                    return;
                }

                // Usable height is the reader height minus 60dp. For example, at 3x density
                // 1920−180=1740; a row top of 1650 leaves 90px, which is less than a 120px row, so
                // the comment block collapses to one line and only the first comment is reported.
                int height = QDDrawStateManager.getInstance().getHeight() - DpUtil.dp2px(60);

                int[] location = new int[2];
                rlToBeAuthor.getLocationInWindow(location);

                if (height - location[1] < rlToBeAuthor.getHeight()) {
                    commentItemView.showOneLine();
                    sendShowCommitBi(false);
                } else {
                    sendShowCommitBi(true);
                }

                // Both orientation paths hide the mask, so it only covers the page until this
                // measurement finishes.
                setMaskVisible(GONE);


            }
        });
    }

    /**
     * @param both 为 true 且有多条评论时上报前两条评论的曝光，否则只上报第一条
     **/
    private void sendShowCommitBi(boolean both) {
        // Reports only when the comment list is non-empty and exposure is enabled.
        if (bookEndResponse != null && bookEndResponse.getCommentInfo() != null
                && bookEndResponse.getCommentInfo().getItems() != null
                && bookEndResponse.getCommentInfo().getItems().size() != 0
                && mNeedExposure) {

            if (both && bookEndResponse.getCommentInfo().getItems().size() > 1) {
                TogetherStatistic.statisticBookEndPageRecommendCommentExposure(isBookEnd(), mQDBookId, bookEndResponse.getCommentInfo().getItems().get(0).getCommentId());
                TogetherStatistic.statisticBookEndPageRecommendCommentExposure(isBookEnd(), mQDBookId, bookEndResponse.getCommentInfo().getItems().get(1).getCommentId());
            } else {
                TogetherStatistic.statisticBookEndPageRecommendCommentExposure(isBookEnd(), mQDBookId, bookEndResponse.getCommentInfo().getItems().get(0).getCommentId());
            }

        }

    }

    private void initOfflinePage() {
        initErrorPage(TYPE_ERROR_OFFLINE);
    }

    private void dismissErrorPage() {
        if (mEmptyView != null)
            mEmptyView.setVisibility(GONE);
    }

    /**
     * The stub is inflated on the first call only, and the icon, text and retry button for the
     * given type are set then. Later calls only hide the container and show the existing view,
     * keeping the content from the first call.
     */
    private void initErrorPage(int type) {
        if (mEmptyView == null) {
            ViewStub vs = (ViewStub) mRootView.findViewById(R.id.empty_stub);
            // The container is hidden even if the stub lookup returns null, which leaves neither
            // view visible.
            llContainer.setVisibility(GONE);
            if (vs != null) {
                mEmptyView = vs.inflate();
                if (mEmptyView != null) {
                    ImageView ivIcon = mEmptyView.findViewById(R.id.empty_content_icon_icon);
                    TextView tvIcon = mEmptyView.findViewById(R.id.empty_content_icon_text);
                    if (type == TYPE_ERROR_OFFLINE) {
                        ivIcon.setImageResource(R.drawable.ic_bookmark_empty);
                        tvIcon.setText(R.string.book_offline);
                    } else if (type == TYPE_ERROR_NETWORK) {
                        tvIcon.setText("网络错误");
                        ivIcon.setImageResource(R.drawable.empty_state_no_network);
                        TextView tvChapterRetry = mEmptyView.findViewById(R.id.empty_content_icon_btn);
                        tvChapterRetry.setVisibility(VISIBLE);
                        tvChapterRetry.setBackgroundResource(R.drawable.round_btn_12dp_primary_linear1);
                        tvChapterRetry.setText(R.string.open_book_click_retry);
                        tvChapterRetry.setGravity(Gravity.CENTER);
                        tvChapterRetry.setTypeface(mDrawStateManager.getTypeface());
                        tvChapterRetry.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtil.dp2px(14));
                        tvChapterRetry.setTextColor(getResources().getColor(R.color.color6));
                        tvChapterRetry.setText("点击重试");
                        // Retry refetches the page data from the network and rebinds it through
                        // setChapterContent.
                        tvChapterRetry.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                refreshByError();
                            }
                        });
                    }
                    // 80dp top padding and an opaque secondary background so the error view covers
                    // the page.
                    mEmptyView.setPadding(0, DpUtil.dp2px(80), 0, 0);
                    mEmptyView.setBackgroundResource(R.color.secondaryBgColor1);
                }
            }
        } else {
            mRootView.findViewById(R.id.ll_book_end_container).setVisibility(GONE);
            mEmptyView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The branches for comment-head, content and status ids do nothing.
        int id = v.getId();
        if (id == R.id.rl_book_end_notify || id == R.id.iv_book_end_notify) {
            TogetherStatistic.statisticBookEndPageUpdateTipClick(mQDBookId);
            onUpdateNotifyChange();
        } else if (id == R.id.tv_book_end_comment_write) {
            onAddCommentClick();
        } else if (id == R.id.tv_book_end_comment_count) {
            onMoreCommentClick();
        } else if (id == R.id.rl_book_end_fans_top) {
            onFansClick();
        } else if (id == R.id.tv_book_end_share) {
            // Sharing is delegated to the plugin, then reported.
            plugin.showShareDialog(getContext(), mQDBookId);
            TogetherStatistic.statisticBookEndPageShareClick(isBookEnd(), mQDBookId);
        } else if (id == R.id.rl_to_be_author) {
            // Opens the external author-recruitment page through the plugin and reports the click.
            String target = "https://page.write.qq.com/intro?source=hxreader";
            navigatorTo(target);
            TogetherStatistic.statisticBookEndPageBeAuthorClick(isBookEnd(), mQDBookId);
        } else if (id == R.id.ll_book_end_comment_head || id == R.id.tv_book_end_comment_content) {
        } else if (id == R.id.tv_book_end_status) {
        }
    }

    private void onSingleCommentClick(CommentInfo commentInfo) {
        // With no argument the first comment is used; a missing list throws, and the exception is
        // printed and ignored.
        if (commentInfo == null) {
            try {
                commentInfo = bookEndResponse.getCommentInfo().getItems().get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only comments of type 0 open a detail page; other types do nothing.
        if (commentInfo != null && commentInfo.getType() == 0) {
            String target = String.format("/book/%1$s/comment/%2$s", mQDBookId, commentInfo.getCommentId());
            navigatorTo(target);
            TogetherStatistic.statisticBookEndPageRecommendCommentClick(isBookEnd(), mQDBookId, commentInfo.getCommentId());
        }
    }

    private void onCommentUserClick(CommentInfo commentInfo) {
        if (commentInfo == null) {
            try {
                commentInfo = bookEndResponse.getCommentInfo().getItems().get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Author comments with a non-empty author id open the author page, with the id parsed as a
        // long; everything else opens the commenter's profile.
        if (commentInfo != null && commentInfo.getIsAuthor() == 1 && !TextUtils.isEmpty(commentInfo.getAuthorId())) {
            String target = String.format(Locale.getDefault(), "/author/%1$d", Long.parseLong(commentInfo.getAuthorId()));
            navigatorTo(target);
        } else if (commentInfo != null) {
            String target = String.format("/person/%1$s", commentInfo.getUserId());
            navigatorTo(target);
        }
    }

    private void onMoreCommentClick() {

        int bookTotal = bookEndResponse.getCommentInfo().getBookCommentCount();
        int chapterTotal = bookEndResponse.getCommentInfo().getChapterCommentCount();
        // Index picks the comments tab: 1 only when there are no book comments but some chapter
        // comments, otherwise 0. For example, book 0 and chapter 5 give index 1.
        int index = 0;
        if (bookTotal <= 0 && chapterTotal > 0) {//1为章节评论，0为书评
            index = 1;
        }
        String target = String.format("/book/%1$d/comments?index=%2$d", mQDBookId, index);
        navigatorTo(target);
        TogetherStatistic.statisticBookEndPageRecommendAllCommentsClick(isBookEnd(), mQDBookId);
    }

    private void onUpdateNotifyChange() {
        // A logged-out user is sent to login and the click is remembered, so onLogin finishes it
        // later.
        if (!QDUserManager.getInstance().isLogin()) {
            isClickNotify = true;
            navigatorToLogin();
            return;
        }
        if (notifyOn) {
            closeUpdateNotify();
        } else {
            openUpdateNotify();
        }
    }

    /**
     * Sends a one-book subscribe request. On success the toggle, notifyOn and the per-book cache
     * all switch on; an error leaves all three unchanged.
     */
    private void openUpdateNotify() {
        try {
            ArrayList<Long> list = new ArrayList<>(1);
            list.add(mQDBookId);
            QDBookUpdateNoticeManager.getInstance().addUpdateNotice(getContext(), list,null, new QDBookUpdateNoticeManager.UpdateNoticeCallBack() {
                @Override
                public void onUpdateNoticeSuccess(JSONObject result) {
                    notifyOnView();
                    notifyOn = true;
                    BookEndNotifyUtil.getInstance().putNotifyByBookId(mQDBookId, true);
                }

                @Override
                public void onUpdateNoticeError(String msg, int code) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of openUpdateNotify: a successful unsubscribe switches the toggle, flag and cache off
     * together.
     */
    private void closeUpdateNotify() {
        try {
            ArrayList<Long> list = new ArrayList<>(1);
            list.add(mQDBookId);
            QDBookUpdateNoticeManager.getInstance().delUpdateNotice(getContext(), list,null, new QDBookUpdateNoticeManager.UpdateNoticeCallBack() {
                @Override
                public void onUpdateNoticeSuccess(JSONObject result) {
                    notifyOffView();
                    notifyOn = false;
                    BookEndNotifyUtil.getInstance().putNotifyByBookId(mQDBookId, false);
                }

                @Override
                public void onUpdateNoticeError(String msg, int code) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the toggle's look; notifyOn is updated separately by the request callbacks.
     */
    private void notifyOnView() {
        String primary = ThemeManager.getInstance().getCurrentTheme(getContext()).primary1;

        ivNotify.setToggleOn();
    }

    private void notifyOffView() {
        ivNotify.setToggleOff();
    }

    private void onAddCommentClick() {
        // Statistics flag: 0 when there are no comments, otherwise 1. It is reported only when
        // comment info exists.
        int flag = 0;
        if (bookEndResponse != null && bookEndResponse.getCommentInfo() != null) {
            flag = bookEndResponse.getCommentInfo().getTotalCount() == 0 ? 0 : 1;
            TogetherStatistic.statisticBookEndPageRecommendWriteCommentClick(isBookEnd(), mQDBookId, flag);
        }
        if (!QDUserManager.getInstance().isLogin()) {
            // Login is opened and the action marked pending; onLogin resumes it through the
            // bind-phone check.
            navigatorToLogin();
            isClickComment = true;
        } else {
            checkBindPhoneAndComment();
        }
    }

    private boolean isBookEnd() {
        try {
            // A missing response, book info or status throws and yields false, so such pages count
            // as unfinished.
            return bookEndResponse.getBookInfo().getBookStatus().contains("完结");
        } catch (Exception e) {
            return false;
        }

    }

    private void navigatorToLogin() {
        plugin.quickLogin(getContext(), 0);
    }

    private void navigatorTo(String target) {
        plugin.navigatorTo(getContext(), target);
    }

    private void checkBindPhoneAndComment() {
        UserApi.getIsUserBindPhone(getContext(), new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp result) {
                // An unsuccessful response or non-zero code still opens the comment composer. Only
                // an explicit isBind of false shows the bind-phone dialog, and a request error
                // shows a toast instead.
                if (!result.isSuccess()) {
                    showSendCommentView();
                    return;
                }
                JSONObject object = result.getJson();
                int code = object.optInt("code", -1);
                if (code != 0) {
                    showSendCommentView();
                    return;
                }
                JSONObject data = object.optJSONObject("data");
                boolean isBinded = data.optBoolean("isBind");
                if (!isBinded) {
                    plugin.showBindPhoneDialog(getContext());
                } else {
                    showSendCommentView();
                }
            }

            @Override
            public void onError(QDHttpResp result) {
                QDToast.showAtCenter(getContext(), result.getErrorMessage(), Toast.LENGTH_SHORT);
            }
        });
    }

    private void showSendCommentView() {
        String target = String.format("/modal/book/%1$d/comments/send", mQDBookId);
        navigatorTo(target);
    }

    private void onFansClick() {
        TogetherStatistic.statisticBookEndPageRecommendFanRankClick(isBookEnd(), mQDBookId);
        String target = String.format("/book/%1$d/fanslevel", mQDBookId);
        navigatorTo(target);
    }

    private boolean isNight() {
        return QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
    }

    private void bindTop3Fans(List<RankItem> fansTop3) {
        // Cleared first so rebinding does not duplicate avatars. At most three are shown, fewer if
        // the list is shorter.
        llFansMine.removeAllViews();
        for (int i = 0; i < 3 && i < fansTop3.size(); i++) {
            llFansMine.addView(getTop3FanView(llFansMine, fansTop3.get(i)));
        }
    }

    private View getTop3FanView(LinearLayout parent, RankItem item) {
        View result = LayoutInflater.from(getContext()).inflate(R.layout.book_end_fans_avatar, parent, false);
        ImageView avatar = result.findViewById(R.id.avatar);
        ImageView rank = result.findViewById(R.id.rank);

        int rankInt = item.getRank();
        String rankStr;
        // Ranks 1 to 3 map to the top-rank icon names and any other rank to transparent. The name
        // is resolved to a drawable id at runtime with getIdentifier.
        switch (rankInt) {
            case 1:
                rankStr = "ic_icon_top_" + "first";
                break;
            case 2:
                rankStr = "ic_icon_top_" + "second";
                break;
            case 3:
                rankStr = "ic_icon_top_" + "third";
                break;
            default:
                rankStr = "transparent";
                break;
        }
        rank.setImageResource(getContext().getResources().getIdentifier(rankStr, "drawable", getContext().getPackageName()));

        GlideLoaderUtil.loadCropCircle(avatar,
                item.getAvatar(),
                R.drawable.default_avatar,
                R.drawable.default_avatar);
        return result;
    }

    private void initUpdateNotify() {
        // Reads the server subscription state with source "qd"; a missing data object counts as
        // status 0. A non-zero status sends open, otherwise close, and the cache is written before
        // that request returns. Errors are ignored.
        QDBookUpdateNoticeManager.getInstance().getUpdateNotice(getContext(), mQDBookId,"qd", new QDBookUpdateNoticeManager.UpdateNoticeCallBack() {
            @Override
            public void onUpdateNoticeSuccess(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                int status = 0;
                if (data != null) {
                    status = data.optInt("status");
                }
                boolean isNotify = status != 0;
                if (isNotify) {
                    openUpdateNotify();
                } else {
                    closeUpdateNotify();
                }
                BookEndNotifyUtil.getInstance().putNotifyByBookId(mQDBookId, isNotify);
            }

            @Override
            public void onUpdateNoticeError(String msg, int code) {
            }
        });
    }

    private void initBackgroundColor() {
        // Applies only the solid colour when no background image is set; initBackground later
        // handles both cases and the mask.
        if (QDReaderUserSetting.getInstance().getSettingBackImage() == -999) {
            setBackgroundColor(mDrawStateManager.getBackColor());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(BookEndLoginEvent event) {
        // Runs on the main thread. A failed login leaves the pending flags set, so a later
        // successful login still resumes them. The notify action sends the subscribe request and
        // shows the toggle as on before the reply.
        if (event.isSuccess()) {
            if (isClickComment) {
                isClickComment = false;
                checkBindPhoneAndComment();
            }
            if (isClickNotify) {
                isClickNotify = false;
                openUpdateNotify();
                notifyOnView();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMenuEvent(QDMenuEvent event) {
        event.getParams();
        int eventType = event.getEventId();
        // Menu event 210 reapplies the background; every other event is ignored.
        if (eventType == 210) {
            initBackground();
        }
    }

    public void refreshByError() {
        final QDSpannableStringBuilder bookEndPageBuilder = new QDSpannableStringBuilder();
        // On success, code 0 rebinds with the data string. A non-zero code changes nothing, while
        // a null JSON body or a request error shows the network error page.
        BookApi.getBookEndPageByNet(toString(), mQDBookId, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp result) {
                JSONObject json = result.getJson();
                if (json != null) {
                    int code = json.optInt("code");
                    if (code == 0) {
                        setChapterContent(bookEndPageBuilder.setText(json.optString("data")));
                    }
                } else {
                    initErrorPage(TYPE_ERROR_NETWORK);
                }
            }

            @Override
            public void onError(QDHttpResp result) {
                initErrorPage(TYPE_ERROR_NETWORK);
            }
        });
    }

    /**
     * The page-text, edit-mode, footer and TTS hooks from the base page view have no effect on
     * this page.
     */
    @Override
    public void setPageItem(QDRichPageItem pageItem) {

    }

    @Override
    public void setPagePercent(float percent) {

    }


    @Override
    public void initEditMode(float x, float y, QDBookMarkItem markItem) {

    }

    @Override
    public void setEditModeXY(float x, float y, QDBookMarkItem markItem) {

    }

    @Override
    public void cancelEditMode() {

    }

    @Override
    public void cancelMagnifier() {

    }

    @Override
    public void refreshFooterView(long chapterId, int chapterIndex) {

    }

    @Override
    public void setCurrentPageIndex(int index) {

    }

    @Override
    public void setPageCount(int count) {

    }

    @Override
    public void checkShowFooterView(boolean isCurrent) {

    }

    @Override
    public void setIsStartTTS(boolean isStart) {

    }

    /**
     * Exposure is enabled only when this view's parent is the current pager.
     */
    public void setParentID(int canvasParentID) {
        this.mParentId = canvasParentID;
        mNeedExposure = mParentId == R.id.cvCurrentPager;
    }

    /**
     * Hides the mask view when one has been found.
     */
    private void setMaskVisible(int visible) {
        if (mViewMask != null) {
            mViewMask.setVisibility(GONE);
        }
    }
}
