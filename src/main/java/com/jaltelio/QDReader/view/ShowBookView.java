/*
 * Shows a book's detail page inside a pull-to-refresh container whose content is a QDScrollView
 * built once by createRecyclerView from showbook_view; bindViews then looks up its parts and
 * routes taps to this view's onClick. requestBookDetail, requestComments, requestInteractionInfo
 * and requestBookShelfInfo start network calls whose callback objects are built with this view,
 * and the static access methods reach the private parsers from outside the class. Once bookInfo
 * holds the detail JSON, updateBookDetail fills the header, description, tags, hongbao strip,
 * around-info, honor and game block, author card, book rows and related book lists in a fixed
 * order. Taps do nothing until bookInfo is set.
 */
package com.jaltelio.QDReader.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.AuthorWritedBooksActivity;
import com.jaltelio.QDReader.ShowBookActivity;
import com.jaltelio.QDReader.ShowBookViewLoadDataCallBack;
import com.jaltelio.QDReader.components.api.BookShelfApi;
import com.jaltelio.QDReader.components.api.CommentApi;
import com.jaltelio.QDReader.components.api.Urls;
import com.jaltelio.QDReader.components.entity.BookHonorEntity;
import com.jaltelio.QDReader.components.entity.BookInfoEntity;
import com.jaltelio.QDReader.components.entity.CommentEntity;
import com.jaltelio.QDReader.components.entity.RecomBookListItem;
import com.jaltelio.QDReader.components.font.FontManager;
import com.jaltelio.QDReader.components.user.QDUserManager;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.QDHttp;
import com.jaltelio.QDReader.core.report.ActionReporter;
import com.jaltelio.QDReader.core.report.AnalyticsEvent;
import com.jaltelio.QDReader.core.util.DensityUtil;
import com.jaltelio.QDReader.core.util.QDStringUtil;
import com.jaltelio.QDReader.other.AppNavigator;
import com.jaltelio.QDReader.util.TextMeasurer;
import com.jaltelio.QDReader.widget.EllipsizingTextView;
import com.jaltelio.QDReader.widget.QDImageView;
import com.jaltelio.QDReader.widget.QDMessageTextView;
import com.jaltelio.QDReader.widget.QDScrollView;
import com.jaltelio.QDReader.widget.RoundBorderDrawable;
import com.jaltelio.QDReader.widget.ScrollChangeListenerBase;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShowBookView extends QDRefreshRecyclerView implements View.OnClickListener
{
    private int page;
    LoadingCallBack loadingCallBack;
    ShowBookViewLoadDataCallBack dataCallBack;
    QDScrollView scrollView;
    QDImageView bookIcon;
    private TextView bookNameText;
    private TextView bookAuthorText;
    private TextView bookCategoryText;
    private View hongbaoDivider;
    private View commentInclude;
    private ViewStub abundantInfoStub;
    private LinearLayout abundantInfoLayout;
    private LinearLayout aroundInfoLayout;
    private RelativeLayout bookHonorLayout;
    private RelativeLayout bookGameLayout;
    private RelativeLayout authorInfoLayout;
    private RelativeLayout topBgLayout;
    private RecomBookListRelativeView relativeBookListView;
    private ShowBookHorizontalView authorBooksView;
    private ShowBookHorizontalView similarBooksView;
    private TextView copyrightText;
    private TextView freeTag;
    private TextView yipinTag;
    private LinearLayout commentContainer;
    private View moreCommentLayout;
    private TextView commentSubTitle;
    private TextView submitCommentText;
    /**
     * Total comment count for the book. updateCommentView shows the empty state when it is 0 or
     * below, and shows the more-comments row only when it is above 3.
     */
    long commentCount;
    private TextView updateInfoText;
    private LinearLayout recommendLayout;
    private TextView recommendText;
    private View baseInfosLayout;
    private View monthTicketLayout;
    private View recommendTicketLayout;
    private View donateTicketLayout;
    private View miMeiLayout;
    private ImageView monthTicketIcon;
    private ImageView recommendTicketIcon;
    private ImageView donateTicketIcon;
    private TextView monthTicketText;
    private TextView recommendTicketText;
    private TextView donateTicketText;
    private TextView monthTicketCountText;
    private TextView recommendTicketCountText;
    private TextView donateTicketCountText;
    private TextView miMeiCountText;
    private EllipsizingTextView descriptionText;
    private ImageView descriptionArrow;
    private TextView descriptionGradient;
    private View directoryLayout;
    private TextView latestChapterText;
    private LinearLayout tagContainer;
    private View hongbaoLayout;
    private TextView hongbaoText;
    /**
     * The book detail JSON. updateBookDetail and onClick do nothing while it is null, and several
     * helpers read it without a null check of their own, so they must run only after it is set.
     */
    JSONObject bookInfo;
    private JSONArray relativeBookLists;
    /**
     * Filled by parseRecomList and handed out as the same object by getCreatedBookList, so a later
     * parse changes what earlier callers hold.
     */
    private List<RecomBookListItem> createdBookList = new ArrayList<>();
    private final int descriptionMaxLines = 4;
    private final int descriptionExpandedMaxLines = 20;
    /**
     * True while the description may use up to 20 lines. toggleDescription flips it, and
     * updateDescriptionToggle hides the arrow and fade while it is true.
     */
    boolean expanded = false;
    /**
     * Upper limit on AroundInfos entries turned into labels. Example: 8 entries give 5 labels and
     * 3 give 3.
     */
    private int maxAroundInfoCount = 5;
    /**
     * Set by requestComments to block a second comment request. Nothing in this class sets it back
     * to false.
     */
    boolean requestingComments = false;
    private List<CommentEntity> comments = new ArrayList<>();
    /**
     * These field initializers run after the super constructor and before the constructor body, so
     * the listener and callback objects already exist when bindViews hands them out.
     */
    private ScrollChangeListenerBase scrollListener = new ShowBookScrollListener(this);
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new ShowBookRefreshListener(this);
    private AdViewCallback adCallback = new ShowBookAdCallback(this);
    ShowBookActivity activity;

    /**
     * Static, package-visible forwarders to the private getStringSafe, parseComments,
     * parseRecomList and updateTickets, so other code that holds a ShowBookView can reach them.
     * Each one passes its arguments through unchanged.
     */
    static String access$2600(ShowBookView view, int resId) {
        return view.getStringSafe(resId);
    }

    static void access$2800(ShowBookView view, JSONArray array) {
        view.parseComments(array);
    }

    static void access$2900(ShowBookView view, JSONArray array, int bookId) {
        view.parseRecomList(array, bookId);
    }

    static void access$3200(ShowBookView view, JSONObject object) {
        view.updateTickets(object);
    }

    public ShowBookView(Context context)
    {
        super(context);
        // The context must be a ShowBookActivity, or this cast throws. The same holds for all
        // three constructors.
        this.activity = (ShowBookActivity) context;
        // bindViews searches scrollView, so scrollView must already have been set by
        // createRecyclerView when this line runs.
        bindViews();
    }

    public ShowBookView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.activity = (ShowBookActivity) context;
        bindViews();
    }

    public ShowBookView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.activity = (ShowBookActivity) context;
        bindViews();
    }

    public void setmLoadingCallBack(LoadingCallBack mLoadingCallBack)
    {
        this.loadingCallBack = mLoadingCallBack;
    }

    public void setmShowBookViewLoadDataCallBack(ShowBookViewLoadDataCallBack mShowBookViewLoadDataCallBack)
    {
        this.dataCallBack = mShowBookViewLoadDataCallBack;
    }

    @Override
    protected View createRecyclerView(Context mContext)
    {
        // The content tree is built only on the first call, and later calls return the same
        // QDScrollView, so every lookup in bindViews works on one tree.
        if (scrollView == null)
        {
            // Inflated without a parent and then added to the scroll view as its single child.
            View sbv = LayoutInflater.from(mContext).inflate(R.layout.showbook_view,
                    null);

            scrollView = new QDScrollView(mContext);

            // Build.VERSION.SDK holds the API level as text. Over-scroll modes exist from level 9,
            // so older devices skip the call.
            if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
                disableOverScroll();
            }

            scrollView.setVerticalFadingEdgeEnabled(false);
            scrollView.setVerticalScrollBarEnabled(false);

            scrollView.addView(sbv);
        }
        return scrollView;
    }

    /**
     * Kept in its own method so that the TargetApi mark covers only this level-9 call.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void disableOverScroll()
    {
        scrollView.setOverScrollMode(QDScrollView.OVER_SCROLL_NEVER);
    }

    /**
     * Falls back to an empty text instead of failing when no Resources object is available. Used
     * for most labels in this class.
     */
    private String getStringSafe(int resId)
    {
        return (getResources() != null) ? getResources().getString(resId) : "";
    }

    private void bindViews()
    {
        // Lookups go through scrollView, the tree built in createRecyclerView. The ticket,
        // description, tag and directory views are looked up inside base_infos_layout.
        topBgLayout = (RelativeLayout) scrollView.findViewById(R.id.top_bg_layout);
        bookIcon = (QDImageView) scrollView.findViewById(R.id.book_icon);
        bookNameText = (TextView) scrollView.findViewById(R.id.book_name);
        bookAuthorText = (TextView) scrollView.findViewById(R.id.book_author);
        bookCategoryText = (TextView) scrollView.findViewById(R.id.book_category_layout);
        updateInfoText = (TextView) scrollView.findViewById(R.id.update_info);
        freeTag = (TextView) scrollView.findViewById(R.id.free_tag);
        yipinTag = (TextView) scrollView.findViewById(R.id.yipinhw_tag);
        recommendLayout = (LinearLayout) scrollView.findViewById(R.id.recommend_layout);
        recommendText = (TextView) scrollView.findViewById(R.id.recommend_text);
        recommendText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        baseInfosLayout = scrollView.findViewById(R.id.base_infos_layout);
        monthTicketLayout = baseInfosLayout.findViewById(R.id.month_ticket_layout);
        recommendTicketLayout = baseInfosLayout.findViewById(R.id.recommend_ticket_layout);
        donateTicketLayout = baseInfosLayout.findViewById(R.id.donate_ticket_layout);
        miMeiLayout = baseInfosLayout.findViewById(R.id.mi_mei_layout);
        monthTicketIcon = (ImageView) baseInfosLayout.findViewById(R.id.icon_month_ticket);
        recommendTicketIcon = (ImageView) baseInfosLayout.findViewById(R.id.icon_recommend_ticket);
        donateTicketIcon = (ImageView) baseInfosLayout.findViewById(R.id.icon_donate_ticket);
        monthTicketText = (TextView) baseInfosLayout.findViewById(R.id.month_ticket_tv);
        recommendTicketText = (TextView) baseInfosLayout.findViewById(R.id.recommend_ticket_tv);
        donateTicketText = (TextView) baseInfosLayout.findViewById(R.id.donate_ticket_tv);
        monthTicketCountText = (TextView) baseInfosLayout.findViewById(R.id.month_ticket_count_tv);
        recommendTicketCountText = (TextView) baseInfosLayout.findViewById(R.id.recommend_ticket_count_tv);
        donateTicketCountText = (TextView) baseInfosLayout.findViewById(R.id.donate_ticket_count_tv);
        miMeiCountText = (TextView) baseInfosLayout.findViewById(R.id.recommend_mi_mei_count_tv);
        descriptionText = (EllipsizingTextView) baseInfosLayout.findViewById(R.id.expandable_text);
        // Adds 6 dip of extra spacing between description lines, converted to pixels with dip2px.
        // The multiplier stays 1.0.
        descriptionText.setLineSpacing(DensityUtil.dip2px(hostActivity, 6.0f), 1.0f);

        descriptionArrow = (ImageView) scrollView.findViewById(R.id.bookDescArrrow);
        descriptionGradient = (TextView) scrollView.findViewById(R.id.bookDescGradient);
        descriptionText.addEllipsizeListener(new DescriptionEllipsizeListener(this));

        tagContainer = (LinearLayout) baseInfosLayout.findViewById(R.id.tag_container);
        directoryLayout = baseInfosLayout.findViewById(R.id.book_directory_layout);
        latestChapterText = (TextView) baseInfosLayout.findViewById(R.id.lastest_chapter);
        // The around-info, honor and game block stays a ViewStub until updateAroundInfo first
        // needs it.
        abundantInfoStub = (ViewStub) scrollView.findViewById(R.id.abundant_info_viwestub);
        hongbaoLayout = scrollView.findViewById(R.id.base_hongbao_layout);
        hongbaoText = (TextView) scrollView.findViewById(R.id.book_hongbao_textview);
        hongbaoDivider = scrollView.findViewById(R.id.hongbao_divide);
        commentInclude = scrollView.findViewById(R.id.comment_include);
        // Needs commentInclude, which is looked up on the line just above.
        initCommentViews();

        // The ad slot gets its position name and starts loading as soon as the views are bound.
        // Its results go to adCallback.
        AdView adView = (AdView) scrollView.findViewById(R.id.adview);
        adView.setPos("bookDetailAd");
        adView.loadAd(adCallback);

        authorInfoLayout = (RelativeLayout) findViewById(R.id.showbook_author_info_layout);
        authorBooksView = (ShowBookHorizontalView) scrollView.findViewById(R.id.lookbooks_view);
        // The same two labels are passed again as row titles in updateAuthorBooks and
        // updateSameBooks.
        authorBooksView.setAddfrom(getStringSafe(R.string.author_other_books));
        similarBooksView = (ShowBookHorizontalView) scrollView.findViewById(R.id.similarbooks_view);
        similarBooksView.setAddfrom(getStringSafe(R.string.tongleituijian));
        copyrightText = (TextView) scrollView.findViewById(R.id.copyright_textview);
        // Must come after the lookups above, since bindListeners sets listeners on views found
        // here.
        bindListeners();
        bookIcon.setListener(new BookIconLoadListener(this));
    }

    private void initCommentViews() {
        // When the layout has no comment_include block, the comment fields stay null.
        // updateCommentView and showEmptyComment use them, so those methods must not run in that
        // case.
        if (commentInclude != null) {
            commentSubTitle = (TextView) commentInclude.findViewById(R.id.comment_sub_title);
            submitCommentText = (TextView) commentInclude.findViewById(R.id.submit_book_comment);
            commentContainer = (LinearLayout) commentInclude.findViewById(R.id.comment_container);
            moreCommentLayout = commentInclude.findViewById(R.id.more_comment_layout);
            moreCommentLayout.setOnClickListener(new MoreCommentClickListener(this));
            submitCommentText.setOnClickListener(new SubmitCommentClickListener(this));
        }
    }

    public void requestBookDetail() {
        // A book id of 0 hides the whole view and sends no request. Otherwise the detail is
        // fetched with the cache on and error toasts off, and BookDetailCallback is built with
        // this view.
        if (activity.bookId == 0L) {
            setVisibility(View.GONE);
        } else {
            QDHttp http = new QDHttp();
            http.setUseCache(true);
            http.setShowToast(false);
            http.get(getContext(), Urls.getBookDetailUrl(activity.bookId), new BookDetailCallback(this));
        }
    }

    final void updateCommentView() {
        // Any count of 0 or below ends in the empty state. Otherwise the count header, the write
        // entry and up to three comment rows are drawn from comments.
        if (comments.size() == 0) {
            showEmptyComment();
        }
        if (commentCount <= 0L) {
            showEmptyComment();
        } else {
            commentSubTitle.setText(String.format(getStringSafe(R.string.tiao_pinglun),
                    QDStringUtil.formatCommentCount(commentCount)));
            submitCommentText.setVisibility(View.VISIBLE);
            // Example: a count of 5 shows the more-comments row and a count of 3 hides it, since
            // at most three rows are listed.
            if (commentCount > 3L) {
                moreCommentLayout.setVisibility(View.VISIBLE);
            } else {
                moreCommentLayout.setVisibility(View.GONE);
            }
            // The container is cleared first so repeated calls do not stack rows. After that,
            // addCommentItems inserts rows at indexes 0, 1 and 2.
            if (commentContainer.getChildCount() > 0) {
                commentContainer.removeAllViews();
            }
            addCommentItems();
        }
    }

    private void addCommentItems() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < comments.size(); i++) {
            // width left for the user name beside the avatar, the paddings and the reply count
            int nameMaxWidth = DensityUtil.getScreenWidth(hostActivity) - DensityUtil.dip2px(hostActivity, 15.0f)
                    - DensityUtil.dip2px(hostActivity, 42.0f) - DensityUtil.dip2px(hostActivity, 15.0f)
                    - DensityUtil.dip2px(hostActivity, 16.0f) - DensityUtil.dip2px(hostActivity, 5.0f)
                    - DensityUtil.dip2px(hostActivity, 10.0f) - DensityUtil.dip2px(hostActivity, 5.0f);
            // Stops after three rows even if comments holds more.
            if (i >= 3) {
                break;
            }
            // Inflated without a parent; the match-width, wrap-height params given to addView
            // below set the row's size.
            View itemView = LayoutInflater.from(getContext())
                    .inflate(R.layout.interaction_book_list_item, null);
            View itemLayout = itemView.findViewById(R.id.itemLayout);
            QDImageView headIcon = (QDImageView) itemView.findViewById(R.id.user_head_icon);
            headIcon.setDefaultImages(R.drawable.default_portrait4fans, R.drawable.default_portrait4fans);
            headIcon.setCircle();
            TextView userNameText = (TextView) itemView.findViewById(R.id.user_name_tv);
            TextView timeText = (TextView) itemView.findViewById(R.id.forum_time_tv);
            TextView replyCountText = (TextView) itemView.findViewById(R.id.forum_count);
            QDMessageTextView bodyText = (QDMessageTextView) itemView.findViewById(R.id.forum_body_tv);
            QDMessageTextView titleText = (QDMessageTextView) itemView.findViewById(R.id.forum_title_tv);
            ImageView essenceIcon = (ImageView) itemView.findViewById(R.id.tag_icon);
            View divider = itemView.findViewById(R.id.interaction_item_divide_line);
            QDImageView medalOne = (QDImageView) itemView.findViewById(R.id.xunzhang_one);
            QDImageView medalTwo = (QDImageView) itemView.findViewById(R.id.xunzhang_two);
            // Comment bodies are cut to three lines in this list.
            bodyText.setMaxLines(3);
            CommentEntity comment = comments.get(i);
            if (comment != null) {
                long userId = QDUserManager.getInstance().getUserId();
                if (comment != null) {
                    long commentUserId = comment.userId;
                    String commentHeadUrl = comment.userHeadUrl;
                    // Because || stops at the first true test, the local head URL is read only
                    // when the comment's user id matches the signed-in user, and headUrl keeps
                    // that value only when it is not empty.
                    String headUrl;
                    // the current user's own comment shows the local head image when there is one
                    if (userId != commentUserId
                            || QDStringUtil.isEmpty(headUrl = QDUserManager.getInstance().getHeadImageUrl())) {
                        headUrl = commentHeadUrl;
                    }
                    headIcon.setImageUrl(headUrl);
                    timeText.setText(QDStringUtil.formatUpdateTime(comment.time));
                    replyCountText.setText(QDStringUtil.formatReplyCount(comment.replyCount));
                    // The name width is the room left after the fixed spacing (15+42+15+16+5+10+5
                    // = 108 dip) minus the measured width of the reply-count text. A first medal
                    // then takes 25 dip more, a second 20 dip and the essence icon 29 dip; all
                    // three together take 74 dip.
                    int userNameMaxWidth = (int) (nameMaxWidth - TextMeasurer.getInstance().measureTextWidth(replyCountText,
                            QDStringUtil.formatReplyCount(comment.replyCount)));
                    bodyText.setMessageText(QDStringUtil.stripTags(comment.content.replaceAll("", "")), false);
                    String title = QDStringUtil.stripTags(comment.title.replaceAll("", ""));
                    if (TextUtils.isEmpty(title)) {
                        titleText.setVisibility(View.GONE);
                    } else {
                        titleText.setVisibility(View.VISIBLE);
                        titleText.setText(Html.fromHtml("" + title + ""));
                    }
                    // Type 1 comments draw both title and body in color_d9c19c, and every other
                    // type uses color_1a1a1a.
                    if (comment.type == 1) {
                        bodyText.setTextColor(getResources().getColor(R.color.color_d9c19c));
                        titleText.setTextColor(getResources().getColor(R.color.color_d9c19c));
                    } else {
                        bodyText.setTextColor(getResources().getColor(R.color.color_1a1a1a));
                        titleText.setTextColor(getResources().getColor(R.color.color_1a1a1a));
                    }
                    QDLog.d("commentItem size", String.valueOf(comment.medalUrls.size()));
                    if (comment.medalUrls.size() > 0) {
                        medalOne.setVisibility(View.VISIBLE);
                        QDLog.d("commentItem Url", comment.medalUrls.get(0));
                        medalOne.setImageUrl(comment.medalUrls.get(0));
                        userNameMaxWidth -= DensityUtil.dip2px(hostActivity, 25.0f);
                    } else {
                        medalOne.setVisibility(View.GONE);
                    }
                    if (comment.medalUrls.size() > 1) {
                        medalTwo.setVisibility(View.VISIBLE);
                        QDLog.d("commentItem Url", comment.medalUrls.get(1));
                        medalTwo.setImageUrl(comment.medalUrls.get(1));
                        userNameMaxWidth -= DensityUtil.dip2px(hostActivity, 20.0f);
                    } else {
                        medalTwo.setVisibility(View.GONE);
                    }
                    if (comment.essence > 0) {
                        essenceIcon.setVisibility(View.VISIBLE);
                        essenceIcon.setImageResource(R.drawable.jinghua_icon);
                        userNameMaxWidth -= DensityUtil.dip2px(hostActivity, 29.0f);
                    } else {
                        essenceIcon.setVisibility(View.GONE);
                    }
                    QDLog.d("UserNameTxvMaxWidth", String.valueOf(userNameMaxWidth));
                    userNameText.setMaxWidth(userNameMaxWidth);
                    userNameText.setText(comment.userName);
                    // Only the third row hides its divider, so a list of three rows ends without a
                    // line.
                    divider.setVisibility(i == 2 ? View.GONE : View.VISIBLE);
                    // The listener gets this view and the comment entity, so a tap can open that
                    // comment.
                    itemLayout.setOnClickListener(new CommentItemClickListener(this, comment));
                }
            }
            // Each row goes in at index i. The container was emptied in updateCommentView, so i
            // always equals the current child count.
            commentContainer.addView(itemView, i, params);
            QDLog.d("addView", String.valueOf(i));
        }
    }

    private void parseComments(JSONArray array) {
        if (array != null && array.length() != 0) {
            // A null or empty array leaves the kept comments as they were; otherwise the old ones
            // are dropped first. Example: with 5 entries the loop keeps i = 0, 1, 2 and stops at
            // 3, because the length is over 3 and i is past 2. With 2 entries both are kept.
            if (comments.size() > 0) {
                comments.clear();
            }
            // at most three comments are kept
            for (int i = 0; i < array.length() && (array.length() <= 3 || i <= 2); i++) {
                JSONObject object = array.optJSONObject(i);
                CommentEntity comment = new CommentEntity(object);
                comments.add(comment);
            }
        }
    }

    final void showEmptyComment() {
        // Hides the count header, the more row and the write entry, then puts one empty-state row
        // in the container. That row's write_comment button gets WriteCommentClickListener.
        commentSubTitle.setVisibility(View.GONE);
        moreCommentLayout.setVisibility(View.GONE);
        submitCommentText.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        commentContainer.removeAllViews();
        View emptyView = LayoutInflater.from(getContext())
                .inflate(R.layout.book_detail_comment_empty_layout, null);
        commentContainer.addView(emptyView, params);
        emptyView.findViewById(R.id.write_comment).setOnClickListener(new WriteCommentClickListener(this));
    }

    private void bindListeners() {
        // Scrolling and pull-to-refresh go to the listener fields built at construction. Each
        // click set below goes to onClick, which switches on the view id.
        scrollView.setOnScrollListener(scrollListener);
        setOnRefreshListener(refreshListener);
        bookIcon.setOnClickListener(this);
        bookCategoryText.setOnClickListener(this);
        monthTicketLayout.setOnClickListener(this);
        recommendTicketLayout.setOnClickListener(this);
        donateTicketLayout.setOnClickListener(this);
        miMeiLayout.setOnClickListener(this);
        // intro_layout is looked up on this view rather than scrollView; onClick maps a tap on it
        // to toggling the description.
        findViewById(R.id.intro_layout).setOnClickListener(this);
        directoryLayout.setOnClickListener(this);
        hongbaoLayout.setOnClickListener(this);
        authorInfoLayout.setOnClickListener(this);
    }

    public void showBookBaseInfo() {
        // Fills the header from activity.bookInfoEntity and does nothing when that is null. An
        // empty name, author or category shows text_default, and an empty description shows
        // zan_wu.
        if (activity.bookInfoEntity != null) {
            BookInfoEntity en = activity.bookInfoEntity;
            // A book id of 0 is not handed to the cover image.
            if (en.bookId != 0L)
                bookIcon.setBookid(en.bookId);

            bookNameText.setText(QDStringUtil.isEmpty(en.bookName) ? getStringSafe(R.string.text_default)
                    : en.bookName);
            bookAuthorText.setText(QDStringUtil.isEmpty(en.authorName) ? getStringSafe(R.string.text_default)
                    : en.authorName);
            bookCategoryText.setText(QDStringUtil.isEmpty(en.categoryName) ? getStringSafe(R.string.text_default)
                    : en.categoryName);
            if (QDStringUtil.isEmpty(en.description)) {
                descriptionText.setText(getStringSafe(R.string.zan_wu));
            } else {
                String desc = en.description.replaceAll("", "\r\n").replaceAll("", "");
                descriptionText.setText(desc);
                descriptionText.setMaxLines(4);
            }
            // Checks again, for the new text, whether the expand arrow and fade are needed.
            updateDescriptionToggle();
        }
    }

    public void requestBookShelfInfo() {
        BookShelfApi.getBookShelfDetail(activity, false, 0, new BookShelfDetailCallback(this));
    }

    private void parseRecomList(JSONArray jsonArray, int bookId)
    {
        int i = 0;
        // The list is cleared in place rather than replaced, so a list taken earlier from
        // getCreatedBookList also sees the new entries.
        if (createdBookList == null) {
            createdBookList = new ArrayList<>();
        } else {
            createdBookList.clear();
        }
        // A null array marks the activity as having no recommended lists and leaves the list
        // empty. Any non-null array, even an empty one, marks it as having them and puts a
        // type-100 create entry first. Example: an array with two elements gives three items, the
        // create entry and then two type-101 items.
        if (jsonArray == null) {
            if (activity != null) {
                activity.setHasRecomBookList(false);
            }
        } else {
            activity.setHasRecomBookList(true);
            RecomBookListItem tempItem = new RecomBookListItem(100);
            tempItem.title = getStringSafe(R.string.recombooklist_create_text);
            tempItem.bookId = bookId;
            createdBookList.add(tempItem);
            if (jsonArray != null && jsonArray.length() > 0) {
                for (; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.optJSONObject(i);
                    createdBookList.add(new RecomBookListItem(json, 101));
                }
            }
        }
    }

    public List<RecomBookListItem> getCreatedBookList()
    {
        return createdBookList;
    }

    public void requestComments(boolean useVipTemplate) {
        if (!requestingComments) {
            // The flag is set before the request starts, so a second call made while it is in
            // flight does nothing. useVipTemplate is passed negated.
            requestingComments = true;
            CommentApi.getCommentList(activity, activity.bookId, 0, !useVipTemplate,
                    new CommentListCallback(this));
        }
    }

    final void updateBookDetail()
    {
        // Does nothing until bookInfo is set. The steps then run top to bottom on that one object.
        if (bookInfo != null) {
            hideRecommendLayout();
            updateBookHeader();
            refreshPlaceholderOne();
            refreshPlaceholderTwo();
            updateHongbao();
            updateAroundInfo();
            updateAuthorInfo();
            updateAuthorBooks();
            updateSameBooks();
            updateRelativeBookLists();
        }
    }

    private void refreshPlaceholderOne() {
    }

    private void hideRecommendLayout() {
        recommendLayout.setVisibility(View.GONE);
    }

    private void updateBookHeader() {
        updateBookBasicInfo();
        updateDescription();
        // Asks for at most 3 tags; createTagViews lowers this to the number of labels when there
        // are fewer.
        createTagViews(3);
        updateLastChapter();
        copyrightText.setText(bookInfo.optString("Copyright"));
    }

    private void updateBookBasicInfo() {
        bookIcon.setBookid(bookInfo.optLong("BookId"));
        bookNameText.setText(bookInfo.optString("BookName"));
        bookAuthorText.setText(bookInfo.optString("Author"));

        // A Free value of 1 shows the free tag with its text; any other value, or a missing one,
        // hides it.
        int free = bookInfo.optInt("Free");
        freeTag.setVisibility(free == 1 ? View.VISIBLE : View.GONE);
        if (free == 1)
            freeTag.setText(getStringSafe(R.string.free_text));
        int yipin = bookInfo.optInt("");
        yipinTag.setVisibility(yipin == 1 ? View.VISIBLE : View.GONE);

        // The category line joins CategoryName and SubCategoryName through the
        // book_basic_info_category format.
        bookCategoryText.setText(
                String.format(getStringSafe(R.string.book_basic_info_category),
                        bookInfo.optString("CategoryName"), bookInfo.optString("SubCategoryName")));

        updateBookStatusInfo();
    }

    private void updateBookStatusInfo() {
        String bookStatus = bookInfo.optString("BookStatus");
        // The word count goes through formatWordCount, and the BookStatus text is shown as the
        // server sent it.
        updateInfoText.setText(String.format(
                getStringSafe(R.string.book_basic_info_word_and_update),
                QDStringUtil.formatWordCount(bookInfo.optInt("WordsCount")),
                bookStatus));
    }

    private void setViewsEnabled(View layout, View ivIcon, View tvCount, View tvTitle) {
        // Turns on all four parts of a ticket group. updateTickets calls it for every group before
        // applying each group's own flag.
        setViewsEnabledFlag(layout, ivIcon, tvCount, tvTitle, true);
    }

    private void setViewsEnabledFlag(View layout, View ivIcon, View tvCount, View tvTitle, boolean enabled) {
        // The layout, icon, count and title always change together, so a group looks and reacts as
        // one unit.
        layout.setEnabled(enabled);
        ivIcon.setEnabled(enabled);
        tvCount.setEnabled(enabled);
        tvTitle.setEnabled(enabled);
    }

    private void updateDescription() {
        String bookIntro = bookInfo.optString("Description").replaceAll("", "\r\n").replaceAll("", "");

        if (bookIntro.length() != 0 && !bookIntro.equalsIgnoreCase("null")) {
            descriptionText.setText(bookIntro);
            descriptionText.setMaxLines(4);
        } else {
            descriptionText.setText(getStringSafe(R.string.zan_wu));
        }
        updateDescriptionToggle();
    }

    private void updateDescriptionToggle() {
        // The arrow and fade show only while the description is visible, longer than 4 lines and
        // collapsed. Example: 6 lines while collapsed shows both; the same text once expanded
        // hides both.
        if (descriptionText != null && descriptionText.getVisibility() == View.VISIBLE) {
            if (descriptionText.getLineCount() > 4 && !expanded) {
                if (descriptionGradient != null)
                    descriptionGradient.setVisibility(View.VISIBLE);
                if (descriptionArrow != null)
                    descriptionArrow.setVisibility(View.VISIBLE);
            } else {
                if (descriptionGradient != null)
                    descriptionGradient.setVisibility(View.GONE);
                if (descriptionArrow != null)
                    descriptionArrow.setVisibility(View.GONE);
            }
        }
    }

    private void createTagViews(int tagCount) {
        int i = 0;
        if (bookInfo != null && bookInfo.has("YinXiang")) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each tag gets a 13 dip gap on its right.
            lp.rightMargin = DensityUtil.dip2px(activity, 13.0f);

            JSONObject jsonObject = bookInfo.optJSONObject("YinXiang");

            if (jsonObject != null) {
                JSONArray tagsArray = jsonObject.optJSONArray("DefaultLabel");

                // Tags are rebuilt only when DefaultLabel has a non-empty first label; otherwise
                // the container keeps what it held before.
                if (tagsArray != null && tagsArray.length() > 0
                        && tagsArray.optString(0).length() != 0) {
                    tagContainer.removeAllViews();

                    // Example: 5 labels with tagCount 3 give 3 tags, and 2 labels give 2.
                    if (tagCount > tagsArray.length()) {
                        tagCount = tagsArray.length();
                    }
                    for (; i < tagCount; i++) {
                        View tag = createTagView(i, tagsArray);
                        tagContainer.addView(tag, lp);
                    }
                }
            }
        }
    }

    private View createTagView(int i, JSONArray tagsArray) {
        View tagItem = activity.getLayoutInflater().inflate(R.layout.showbook_tag_item, null);
        TextView tag = (TextView) tagItem.findViewById(R.id.tag);
        if (tagsArray.length() > 0) {
            String tagName = tagsArray.optString(i);
            tag.setText(tagName);
            // The label text is also stored as the view's tag; onClick's tag case passes it to
            // searchByTag.
            tag.setTag(tagName);
            tag.setOnClickListener(this);
        }
        return tagItem;
    }

    private void updateLastChapter() {
        long mLastVipUpdateTime = bookInfo.optLong("LastVipChapterUpdateTime");
        long mLastUpdateTime = bookInfo.optLong("LastChapterUpdateTime");

        latestChapterText.setVisibility(View.VISIBLE);

        String status = bookInfo.optString("BookStatus");
        // Books whose BookStatus equals the wanjie or yiwanben text show only the total chapter
        // count. All others show an update time together with the chapter count.
        if (!getStringSafe(R.string.wanjie).equals(status) && !getStringSafe(R.string.yiwanben).equals(status)) {
            // The later of the two update times is shown. Example: a VIP time of 200 and a plain
            // time of 150 shows 200; when both are equal, the plain time is used.
            if (mLastVipUpdateTime > mLastUpdateTime) {
                latestChapterText.setText(String.format(getStringSafe(R.string.lianzai_status_and_update_time),
                        QDStringUtil.formatUpdateTime(mLastVipUpdateTime), bookInfo.optString("TotalChapterCount")));
            } else {
                latestChapterText.setText(String.format(getStringSafe(R.string.lianzai_status_and_update_time),
                        QDStringUtil.formatUpdateTime(mLastUpdateTime), bookInfo.optString("TotalChapterCount")));
            }
        } else {
            latestChapterText.setText(String.format(getStringSafe(R.string.total_chapter_count),
                    bookInfo.optString("TotalChapterCount")));
        }
    }

    private void refreshPlaceholderTwo() {
    }

    private void updateHongbao() {
        if (bookInfo.has("")) {
            JSONObject jhongbao = bookInfo.optJSONObject("");
            // The strip shows only when UserName, Time and Type are all present; in every other
            // case it is hidden.
            if (jhongbao != null && jhongbao.has("UserName") && jhongbao.has("Time") && jhongbao.has("Type")) {
                hongbaoLayout.setVisibility(View.VISIBLE);
                StringBuffer bf = new StringBuffer();

                if (jhongbao.has("UserName"))
                    bf.append(jhongbao.optString("UserName") + " ");
                if (jhongbao.has("Time"))
                    bf.append(QDStringUtil.formatTime(jhongbao.optLong("Time")));
                if (jhongbao.has("Type")) {
                    // Type 1, 2 or 3 picks which label follows hongbao_already_send, and any other
                    // value adds nothing. Example: Type 2 appends hongbao_already_send followed by
                    // tuijianpiaohongbao.
                    int type = jhongbao.optInt("Type");
                    if (type == 1)
                        bf.append(getStringSafe(R.string.hongbao_already_send) + getStringSafe(R.string.yuepiaohongbao));
                    else if (type == 2)
                        bf.append(getStringSafe(R.string.hongbao_already_send) + getStringSafe(R.string.tuijianpiaohongbao));
                    else if (type == 3)
                        bf.append(getStringSafe(R.string.hongbao_already_send) + getStringSafe(R.string.hongbao));
                }
                hongbaoText.setText(bf.toString());
                // The divider under the strip shows only when AroundInfos or BookHonor exist,
                // since those sections come after it.
                if (!bookInfo.has("AroundInfos") && !bookInfo.has("BookHonor")) {
                    hongbaoDivider.setVisibility(View.GONE);
                } else {
                    hongbaoDivider.setVisibility(View.VISIBLE);
                }
            } else {
                hongbaoLayout.setVisibility(View.GONE);
            }
        } else {
            hongbaoLayout.setVisibility(View.GONE);
        }
    }

    private void updateAroundInfo() {
        // Three sections share one block inflated from the stub, and Game is looked at only when
        // AroundInfos or BookHonor is present. hasContent records whether an earlier section is
        // already shown, so a later section's divider appears only when something visible sits
        // above it.
        if (bookInfo.has("AroundInfos") || bookInfo.has("BookHonor")) {
            boolean hasContent;
            if (bookInfo.has("AroundInfos")) {
                JSONArray jarr = bookInfo.optJSONArray("AroundInfos");
                if (jarr != null && jarr.length() != 0) {
                    // A ViewStub can be inflated only once, so the inflated layout is kept in
                    // abundantInfoLayout and reused by all three sections.
                    if (abundantInfoLayout == null) {
                        abundantInfoLayout = (LinearLayout) abundantInfoStub.inflate();
                    }
                    if (aroundInfoLayout == null) {
                        aroundInfoLayout = (LinearLayout) abundantInfoLayout.findViewById(R.id.zhoubian_info_layout);
                    }
                    // the first child stays, the info items after it are rebuilt
                    aroundInfoLayout.removeViews(1, aroundInfoLayout.getChildCount() - 1);
                    for (int i = 0; i < jarr.length() && i < maxAroundInfoCount; i++) {
                        // An entry that is not an object, or that cannot be read, is logged and
                        // skipped, and the other entries still get labels.
                        try {
                            aroundInfoLayout.addView(createAroundInfoTextView(((JSONObject) jarr.get(i)).optString("name")));
                        } catch (Exception e) {
                            QDLog.exception(e);
                        }
                    }
                    aroundInfoLayout.setVisibility(View.VISIBLE);
                    hasContent = true;
                } else if (aroundInfoLayout != null) {
                    aroundInfoLayout.setVisibility(View.GONE);
                    hasContent = false;
                } else {
                    hasContent = false;
                }
            } else {
                hasContent = false;
            }

            if (bookInfo.has("BookHonor")) {
                JSONArray jarr = bookInfo.optJSONArray("BookHonor");
                if (jarr != null && jarr.length() != 0) {
                    if (abundantInfoLayout == null) {
                        abundantInfoLayout = (LinearLayout) abundantInfoStub.inflate();
                    }
                    if (bookHonorLayout == null) {
                        bookHonorLayout = (RelativeLayout) abundantInfoLayout.findViewById(R.id.book_honor_layout);
                    }
                    // Only the first honor entry is drawn. An image type loads its URL; any other
                    // type hides the image view.
                    BookHonorEntity honorMode = new BookHonorEntity(jarr.optJSONObject(0));
                    if (honorMode.type.equals(BookHonorEntity.TYPE_IMAGE)) {
                        ((QDImageView) bookHonorLayout.findViewById(R.id.book_honor_qdimageview))
                                .setImageURI(Uri.parse(honorMode.imageUrl));
                    } else {
                        ((QDImageView) bookHonorLayout.findViewById(R.id.book_honor_qdimageview)).setVisibility(View.GONE);
                    }
                    ((TextView) bookHonorLayout.findViewById(R.id.book_honor_textview)).setText(honorMode.text);
                    bookHonorLayout.setVisibility(View.VISIBLE);
                    bookHonorLayout.setOnClickListener(this);
                    // Example: around-info shown, then honor: the divider is visible. Honor alone:
                    // the divider is hidden.
                    abundantInfoLayout.findViewById(R.id.item_divider_view).setVisibility(hasContent ? View.VISIBLE : View.GONE);
                    hasContent = true;
                } else if (bookHonorLayout != null) {
                    bookHonorLayout.setVisibility(View.GONE);
                }
            }

            if (bookInfo.has("Game")) {
                JSONObject jgame = bookInfo.optJSONObject("Game");
                if (jgame == null) {
                    if (bookGameLayout != null)
                        bookGameLayout.setVisibility(View.GONE);
                } else {
                    if (abundantInfoLayout == null) {
                        abundantInfoLayout = (LinearLayout) abundantInfoStub.inflate();
                    }
                    if (bookGameLayout == null) {
                        bookGameLayout = (RelativeLayout) abundantInfoLayout.findViewById(R.id.book_game_layout);
                    }
                    ((TextView) bookGameLayout.findViewById(R.id.game_title)).setText(jgame.optString("BannerName"));
                    ((TextView) bookGameLayout.findViewById(R.id.game_description)).setText(jgame.optString("BannerDesc"));
                    bookGameLayout.setVisibility(View.VISIBLE);
                    // The ActionUrl is stored as the layout's tag, and onClick opens it through
                    // AppNavigator.
                    String aurl = jgame.optString("ActionUrl");
                    bookGameLayout.setTag(aurl);
                    bookGameLayout.setOnClickListener(this);
                    abundantInfoLayout.findViewById(R.id.game_item_divider_view).setVisibility(hasContent ? View.VISIBLE : View.GONE);
                    hasContent = true;
                }
            }

            // The whole block is hidden when no section ended up visible.
            if (abundantInfoLayout != null) {
                abundantInfoLayout.setVisibility(hasContent ? View.VISIBLE : View.GONE);
            }
        }
    }

    private TextView createAroundInfoTextView(String name) {
        // Each label is a small text with 4 dip padding at the sides, 2 dip at top and bottom, a 4
        // dip left margin and a RoundBorderDrawable in the same color as the text.
        TextView tv = new TextView(activity);
        tv.setText(name);
        tv.setTextColor(getResources().getColor(R.color.showbook_aroundinfo_color));
        // The dimension is read in pixels and applied in pixels, so it is not scaled a second
        // time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.textsize_9));
        tv.setPadding(DensityUtil.dip2px(activity, 4.0f), DensityUtil.dip2px(activity, 2.0f),
                DensityUtil.dip2px(activity, 4.0f), DensityUtil.dip2px(activity, 2.0f));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(DensityUtil.dip2px(activity, 4.0f), 0, 0, 0);
        tv.setLayoutParams(lp);
        RoundBorderDrawable drawable = new RoundBorderDrawable(
                getResources().getColor(R.color.showbook_aroundinfo_color),
                DensityUtil.dip2px(activity, 1.0f), DensityUtil.dip2px(activity, 1.0f));
        tv.setBackgroundDrawable(drawable);
        return tv;
    }

    private void updateAuthorInfo() {
        // The card is hidden when AuthorInfo is missing or not an object, and also when the image
        // URL, level title, name and description are all empty.
        if (bookInfo != null && bookInfo.has("AuthorInfo") && bookInfo.optJSONObject("AuthorInfo") != null) {
            QDImageView qdHead = (QDImageView) authorInfoLayout
                    .findViewById(R.id.author_head_qdimageview);

            qdHead.setDefaultImages(R.drawable.user_default, R.drawable.user_default);
            qdHead.setCircle();
            TextView textLevel = (TextView) authorInfoLayout
                    .findViewById(R.id.author_level_textview);
            TextView textName = (TextView) authorInfoLayout
                    .findViewById(R.id.author_name_textview);
            TextView textCount = (TextView) authorInfoLayout
                    .findViewById(R.id.tvBookAndFansCount);
            TextView textDesc = (TextView) authorInfoLayout
                    .findViewById(R.id.author_intro_textview);

            JSONObject jsonAuthor = bookInfo.optJSONObject("AuthorInfo");
            if (jsonAuthor != null) {
                String realmImageUrl = jsonAuthor.optString("RealImageUrl");
                String realmImgTitle = jsonAuthor.optString("AuthorLevel");
                // A missing AuthorLevelId reads as 2.
                int realmImgLevel = jsonAuthor.optInt("AuthorLevelId", 2);
                String authorName = jsonAuthor.optString("AuthorName");
                // the current book is counted as well
                int authorBookCount = bookInfo.optInt("AuthorOtherBooksCount", 0) + 1;
                int authorFansCount = jsonAuthor.optInt("AuthorFansCount", 0);
                String authorDesc = jsonAuthor.optString("AuthorDesc");

                if (QDStringUtil.isEmpty(realmImageUrl)
                        && QDStringUtil.isEmpty(realmImgTitle)
                        && QDStringUtil.isEmpty(authorName)
                        && QDStringUtil.isEmpty(authorDesc)) {
                    authorInfoLayout.setVisibility(View.GONE);
                } else {
                    if (!QDStringUtil.isEmpty(realmImageUrl)) {
                        qdHead.setImageURI(Uri.parse(realmImageUrl));
                    }

                    if (!QDStringUtil.isEmpty(realmImgTitle)) {
                        // Level 0, or a title starting with the author_level_baijin text, gets the
                        // baijin background and text color. Otherwise level 1, or a title starting
                        // with author_level_dashen, gets the dashen background. Any other title
                        // gets one of two further backgrounds with white text.
                        if (realmImgLevel != 0 && !realmImgTitle.startsWith(getStringSafe(R.string.author_level_baijin))) {
                            if (realmImgLevel != 1 && !realmImgTitle.startsWith(getStringSafe(R.string.author_level_dashen))) {
                                if (realmImgLevel != 3 && !realmImgTitle.startsWith("")) {
                                    textLevel.setBackgroundResource(R.drawable.author_lv_zuojia);
                                    textLevel.setTextColor(Color.WHITE);
                                } else {
                                    textLevel.setBackgroundResource(R.drawable.author_lv_dengji);
                                    textLevel.setTextColor(Color.WHITE);
                                }
                            } else {
                                textLevel.setBackgroundResource(R.drawable.author_lv_dashen);
                                textLevel.setTextColor(Color.WHITE);
                            }
                        } else {
                            textLevel.setTextColor(getResources().getColor(
                                    R.color.showbook_text_color_baijin));
                            textLevel.setBackgroundResource(R.drawable.author_lv_baijin);
                        }
                        textLevel.setText(realmImgTitle);
                    }
                    if (!QDStringUtil.isEmpty(authorName)) {
                        textName.setText(authorName);
                    }
                    if (!QDStringUtil.isEmpty(authorDesc)) {
                        textDesc.setText(authorDesc);
                    }

                    // Example: AuthorOtherBooksCount 4 and 0 fans give 5 books and the text 0. Fan
                    // counts above 0 go through formatFansCount.
                    textCount.setText(String.format(
                            getStringSafe(R.string.author_book_and_fans_count),
                            Integer.valueOf(authorBookCount > 0 ? authorBookCount : 0),
                            authorFansCount > 0 ? QDStringUtil.formatFansCount(activity,
                                    authorFansCount) : "0"));
                    authorInfoLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            authorInfoLayout.setVisibility(View.GONE);
        }
    }

    private void updateAuthorBooks()
    {
        // Both book rows open ShowBookActivity and pass the current book id. The last argument is
        // 20 here and 10 for the same-category row.
        authorBooksView.bindBooks(getStringSafe(R.string.author_other_books), null, bookInfo.optJSONArray("AuthorBooks"), false,
                ShowBookActivity.class, activity.bookId, true, 20);
    }

    private void updateSameBooks() {
        similarBooksView.bindBooks(getStringSafe(R.string.tongleituijian), null, bookInfo.optJSONArray("SameBooks"), false,
                ShowBookActivity.class, activity.bookId, true, 10);
    }

    private void updateRelativeBookLists() {
        if (bookInfo != null) {
            relativeBookLists = bookInfo.optJSONArray("RelativeBooklists");
        }

        if (relativeBookLists != null && relativeBookLists.length() > 0) {
            // The view is looked up and given its belong-to name and book info only the first
            // time; later calls clear its children before binding again.
            if (relativeBookListView == null) {
                relativeBookListView = (RecomBookListRelativeView) scrollView.findViewById(R.id.vRelativeBookList);
                relativeBookListView.setBelongTo("ShowBook");
                relativeBookListView.setBookInfo(activity.bookId, 1, page);
            } else {
                relativeBookListView.removeAllViews();
            }
            relativeBookListView.setFromType(1);
            QDLog.d("showBook : show relative book list");
            relativeBookListView.setTitle(String.format(getContext().getString(R.string.show_book_detail_recombooklist_xiangguan_title)));
            relativeBookListView.bindBookLists(relativeBookLists);
            relativeBookListView.setVisibility(View.VISIBLE);
            // An analytics event with the book id is reported each time the lists are shown.
            ActionReporter.report("", false, new AnalyticsEvent(20161017, String.valueOf(activity.bookId)));
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until bookInfo holds the detail.
        if (bookInfo != null) {
            // One event, carrying the entity's book id or an empty id when there is no entity, is
            // shared by the directory and ticket cases.
            AnalyticsEvent e = new AnalyticsEvent(20161017,
                    activity.bookInfoEntity != null ? String.valueOf(activity.bookInfoEntity.bookId) : "");
            switch (v.getId()) {
                case R.id.itemLayout:
                    openCommentDetail(v);
                    break;
                // The tag was set to the game's ActionUrl in updateAroundInfo. A null tag opens
                // nothing.
                case R.id.book_game_layout: {
                    String action = (String) v.getTag();
                    if (action != null) {
                        AppNavigator.open(activity, Uri.parse(action));
                    }
                    break;
                }
                case R.id.book_honor_layout:
                    openBookHonor();
                    break;
                case R.id.book_category_image:
                    openCategory();
                    break;
                case R.id.showbook_author_info_layout:
                    openAuthorPage();
                    break;
                // Flips between 4 and 20 lines, then shows or hides the arrow and fade for the new
                // state.
                case R.id.intro_layout:
                    toggleDescription();
                    updateDescriptionToggle();
                    break;
                // openDirectory ignores fast repeat taps, but the event is still reported for
                // every tap.
                case R.id.book_directory_layout:
                    openDirectory(e);
                    ActionReporter.report("", false, e);
                    break;
                case R.id.month_ticket_layout:
                    ActionReporter.report("", false, e);
                    activity.showTicketDialog("");
                    break;
                case R.id.recommend_ticket_layout:
                    ActionReporter.report("", false, e);
                    activity.showTicketDialog("");
                    break;
                case R.id.donate_ticket_layout:
                    ActionReporter.report("", false, e);
                    activity.showTicketDialog("");
                    break;
                case R.id.mi_mei_layout:
                    ActionReporter.report("", false, e);
                    // Falls back to book id 0 when the activity has no book entity.
                    hostActivity.goToMiMeiList(activity.bookInfoEntity != null ? activity.bookInfoEntity.bookId : 0L);
                    break;
                // The tag text was stored on the view by createTagView.
                case R.id.tag:
                    activity.searchByTag((String) v.getTag());
                    break;
                case R.id.book_icon:
                    onBookIconClick();
                    break;
                case R.id.book_category_layout:
                    onBookCategoryClick();
                    break;
                case R.id.base_hongbao_layout:
                    if (activity.hongbaoManager != null) {
                    }
                    onHongbaoClick();
                    break;
                default:
                    break;
            }
        }
    }

    private void openCategory() {
        if (bookInfo != null) {
            // Opened as a VIEW intent; an empty URL does nothing.
            String url = bookInfo.optString("CategoryActionUrl");
            if (url != null && url.length() > 0) {
                Uri uri = Uri.parse(url);
                Intent tabIntent = new Intent("android.intent.action.VIEW", uri);
                activity.startActivity(tabIntent);
            }
        }
    }

    private void onBookIconClick() {
        // Books already on the shelf call continueReading, and all others call startReading.
        if (activity.isInBookShelf()) {
            activity.continueReading();
        } else {
            activity.startReading();
        }
    }

    private void onBookCategoryClick() {
    }

    private void toggleDescription() {
        try {
            // getString throws when Description is missing. The catch below logs it, and expanded
            // keeps its old value because it has not been changed yet.
            String desc = bookInfo.getString("Description").replaceAll("", "\r\n").replaceAll("", "");

            // Each call flips expanded: collapsed allows 4 lines and expanded allows 20.
            if (expanded) {
                expanded = false;
                if (desc != null && desc.length() != 0 && !desc.equals("null")) {
                    descriptionText.setMaxLines(4);
                    descriptionText.setText(desc);
                } else {
                    descriptionText.setText(activity.getString(R.string.zan_wu));
                }
            } else {
                expanded = true;
                if (desc != null && desc.length() != 0 && !desc.equals("null")) {
                    descriptionText.setMaxLines(20);
                    descriptionText.setText(desc);
                } else {
                    descriptionText.setText(activity.getString(R.string.zan_wu));
                }
                new AnalyticsEvent(20161017, String.valueOf(activity.bookId));
            }
        } catch (Exception e) {
            QDLog.exception(e);
        }
    }

    private void openDirectory(AnalyticsEvent e) {
        // isFastDoubleClick filters out a tap that follows the previous one too closely, so the
        // directory is not opened twice.
        if (!DensityUtil.isFastDoubleClick()) {
            activity.openDirectory();
        }
    }

    private void onHongbaoClick() {
    }

    private void openBookHonor() {
        Intent intent = new Intent();
        JSONArray jarr = bookInfo.optJSONArray("BookHonor");
        if (jarr != null && jarr.length() >= 1) {
            ArrayList<BookHonorEntity> honorList = new ArrayList<>();
            for (int i = 0; i < jarr.length(); i++) {
                honorList.add(new BookHonorEntity(jarr.optJSONObject(i)));
            }
            if (honorList.get(0).type.equals(BookHonorEntity.TYPE_IMAGE)) {
                intent.putExtra("HonorsFromShowBook", honorList);
            }
        }
    }

    private void openAuthorPage()
    {
        int authorId = -1;
        if (bookInfo != null && bookInfo.has("AuthorId")) {
            authorId = bookInfo.optInt("AuthorId", -1);
        }
        // AuthorId defaults to -1, so a missing id opens nothing. An id of 0 or above opens
        // AuthorWritedBooksActivity with the id passed as text.
        if (authorId >= 0) {
            Intent intent = new Intent(activity, AuthorWritedBooksActivity.class);
            intent.putExtra("AuthorId", String.valueOf(authorId));
            activity.startActivity(intent);
            new AnalyticsEvent(20161017, String.valueOf(activity.bookId));
        }
    }

    private void openCommentDetail(View v) {
        // Only a view whose tag is a JSONObject opens a comment.
        if (v.getTag() != null && v.getTag() instanceof JSONObject)
        {
            CommentEntity entity = new CommentEntity((JSONObject) v.getTag());
            activity.openComment(entity);
        }
    }

    public void requestInteractionInfo() {
        QDHttp qt = new QDHttp();
        ArrayList bl = new ArrayList();
        // The book id is posted as a single form field named bookId, and InteractionInfoCallback
        // is built with this view.
        bl.add(new BasicNameValuePair("bookId", String.valueOf(activity.bookId)));
        qt.postAsync(activity, Urls.getInteractionInfoUrl(), bl, new InteractionInfoCallback(this));
    }

    private void updateTickets(JSONObject j) {
        // A null object leaves every ticket view as it was.
        if (j != null) {
            // All three groups are turned on first, then each is set to its own Enable flag below.
            // A missing flag reads as 0 and turns its group off.
            setViewsEnabled(monthTicketLayout, monthTicketIcon, monthTicketCountText, monthTicketText);
            setViewsEnabled(recommendTicketLayout, recommendTicketIcon, recommendTicketCountText, recommendTicketText);
            setViewsEnabled(donateTicketLayout, donateTicketIcon, donateTicketCountText, donateTicketText);

            Long monthTicketCount = j.optLong("MonthTicketCount");
            Long monthTicketRanking = j.optLong("MonthTicketRanking");
            int monthTicketEnabled = j.optInt("EnableMonthTicket");
            // A ranking above 0 adds the rank to the text. Example: count 1200 with rank 5 uses
            // book_detail_ticket_count_rank with the formatted 1200 and 5, while rank 0 uses
            // book_detail_ticket_count with the count only.
            if (monthTicketRanking > 0L) {
                monthTicketCountText.setText(String.format(
                        getStringSafe(R.string.book_detail_ticket_count_rank),
                        QDStringUtil.formatAmount(activity, monthTicketCount.longValue()),
                        String.valueOf(monthTicketRanking)));
            } else {
                monthTicketCountText.setText(String.format(
                        getStringSafe(R.string.book_detail_ticket_count),
                        QDStringUtil.formatAmount(activity, monthTicketCount.longValue())));
            }
            setViewsEnabledFlag(monthTicketLayout, monthTicketIcon, monthTicketCountText, monthTicketText, monthTicketEnabled != 0);

            Long recommendTicketCount = j.optLong("RecommentTicketCount");
            Long recommendTicketRanking = j.optLong("RecommentTicketRanking");
            int recommendTicketEnabled = j.optInt("EnableRecommentTicket");
            if (recommendTicketRanking > 0L) {
                recommendTicketCountText.setText(String.format(
                        getStringSafe(R.string.book_detail_ticket_count_rank),
                        QDStringUtil.formatAmount(activity, recommendTicketCount.longValue()),
                        String.valueOf(recommendTicketRanking)));
            } else {
                recommendTicketCountText.setText(String.format(getStringSafe(R.string.book_detail_ticket_count),
                        QDStringUtil.formatAmount(activity, recommendTicketCount.longValue())));
            }
            setViewsEnabledFlag(recommendTicketLayout, recommendTicketIcon, recommendTicketCountText, recommendTicketText,
                    recommendTicketEnabled != 0);

            // Donations show only a count, never a rank.
            String donate = QDStringUtil.formatAmount(activity, j.optLong("DonateCount"));
            int donateEnabled = j.optInt("EnableDonate");
            donateTicketCountText.setText(
                    String.format(
                            getStringSafe(R.string.book_detail_donate_count),
                            donate));
            setViewsEnabledFlag(donateTicketLayout, donateTicketIcon, donateTicketCountText, donateTicketText, donateEnabled != 0);

            // The mimei count has no enable flag, so its group keeps whatever state it had.
            String mimei = QDStringUtil.formatAmount(activity, j.optLong("FansCount"));
            miMeiCountText.setText(
                    String.format(
                            getStringSafe(R.string.book_mimei_count),
                            mimei));
        }
    }
}
