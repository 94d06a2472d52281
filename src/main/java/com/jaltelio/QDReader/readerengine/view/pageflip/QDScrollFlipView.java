/*
 * Shows one chapter at a time as a single vertically scrolling container, with a header strip on
 * top and two loading panels parked just above and below the screen. The container reports its
 * scroll offset through mScrollListener, and tap handlers add that offset to the touch y so they
 * can test the content-space rectangles stored on the controller's page items. Dragging past an
 * edge moves a loading panel through mScrollUpdateListener. After a long enough drag, once the
 * finger is up and the bounce reaches zero, handleOverScroll requests the adjacent chapter and
 * computeScroll slides the container back in. init must run before layout.
 */
package com.jaltelio.QDReader.readerengine.view.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.QDChapterContentLoader;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookMarkManager;
import com.jaltelio.QDReader.component.entity.BookRecommendInfo;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.events.QDMenuEvent;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.ads.ImgQDRichPageItem;
import com.jaltelio.QDReader.readerengine.ads.ImgStrategyManager;
import com.jaltelio.QDReader.readerengine.callback.IPageViewCallBack;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDBookImageItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichLineItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;
import com.jaltelio.QDReader.readerengine.utils.TouchUtil;
import com.jaltelio.QDReader.readerengine.utils.overscroll.IOverScrollDecor;
import com.jaltelio.QDReader.readerengine.utils.overscroll.IOverScrollUpdateListener;
import com.jaltelio.QDReader.readerengine.utils.overscroll.OverScrollDecoratorHelper;
import com.jaltelio.QDReader.readerengine.view.content.QDScrollHeaderView;
import com.jaltelio.QDReader.readerengine.view.interaction.QDInteractionBarView;
import com.jaltelio.QDReader.readerengine.view.pager.QDBasePageView;
import com.jaltelio.QDReader.readerengine.view.pager.QDScrollContentPageView;
import com.jaltelio.QDReader.readerengine.view.pager.QDScrollFlipContainerView;
import com.daltetix.http.model.ads.ChannelAdsStrategyConfig;
import com.daltetix.login.user.QDUserManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Gesture flags shared with the base class (mIsNextFlip, mIsOverScroll,
 * mIsScrollToFirstOrLastPage, mLoadType, mIsSingleTapUp) are set during a drag or tap and cleared
 * together by resetXY, which also clears mIsLoadChapter.
 */
public class QDScrollFlipView extends QDBaseFlipView {
    private QDScrollFlipContainerView mCurrentView;
    private QDScrollHeaderView mHeaderView;
    private FrameLayout mNextLoadingView;
    private FrameLayout mPrevLoadingView;
    /**
     * Reflects only the most recent event seen by the over-scroll decorator. A bounce that returns
     * to zero while the finger is still down therefore never starts a chapter change.
     */
    private boolean mActionUp = false;
    /**
     * Set once handleOverScroll has asked the listener for the adjacent chapter, so a second call
     * in the same gesture does not request it again; resetXY clears it.
     */
    private boolean mIsLoadChapter;
    /**
     * Holds the page item last passed to setNextPageItem; nothing else here reads it.
     */
    private QDRichPageItem mNextPageItem;

    /**
     * Header strip height in pixels, taken from the draw state manager. It also sizes the header
     * view and is added to the scroll target when jumping to the end of the previous chapter.
     */
    private int mHeaderHeight;
    /**
     * 48dp in pixels. It is the over-scroll distance a drag must reach before it counts as a
     * chapter change, and 3/5 of it is used when the orientation setting is not 1.
     */
    private int mLoadingViewHeight;
    /**
     * Mirrors the header's scroll-over-chapter-name flag. The scroll listener compares against it
     * so the header is only updated when the state flips.
     */
    private boolean mScrollOverChapterName;
    /**
     * Scroll y of the chapter-name line when the first line of the chapter is one, else 0. A value
     * of 0 disables the header toggle in the scroll listener.
     */
    private float mChapterNameLineHeight;

    private QDInteractionBarView mPageFooterView;
    /**
     * Full content height of the chapter in pixels. It starts at the viewport height, and
     * setCurrentPageItems never sets it below mHeight.
     */
    private int mCurrentViewHeight;
    private Context mContext;
    /**
     * Vertical offset of the container's content in pixels. The scroll listener updates it on
     * every scroll, and handleOverScroll sets it directly when switching chapters.
     */
    private int mCurrentScrollPos;
    /**
     * Stays true until the container first reports a scroll offset above 0; it never returns to
     * true afterwards.
     */
    private boolean mJustInitialized = true;
    private QDDrawStateManager mDrawStateManager;

    /**
     * Sizes are fixed here: the content height starts equal to the viewport, the header height
     * comes from the shared draw state, and the loading threshold is 48dp. No child view exists
     * until init is called.
     */
    public QDScrollFlipView(Context context, int width, int height) {
        super(context, width, height);
        mDrawStateManager = QDDrawStateManager.getInstance();
        mCurrentViewHeight = height;
        mHeaderHeight = (int) mDrawStateManager.getHeaderHeight();
        mLoadingViewHeight = dip2px(48);
        mContext = context;
    }

    /**
     * During an over-scroll the container is laid out a full screen below (next) or above
     * (previous). A chapter swap is then done off screen, and computeScroll can slide it back. The
     * loading panels are always re-placed at their parked positions, which undoes any offset
     * applied while dragging.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mIsOverScroll) {
            if (mIsNextFlip)
                mCurrentView.layout(0, mHeight, mWidth, mHeight * 2);
            else
                mCurrentView.layout(0, -mHeight, mWidth, 0);
        } else
            mCurrentView.layout(0, 0, mWidth, mHeight);

        mNextLoadingView.layout(0, mHeight, mWidth, mHeight * 2);
        mPrevLoadingView.layout(0, -mHeight, mWidth, 0);
        mHeaderView.layout(0, 0, mWidth, mHeaderHeight);
        mIsLayout = true;
    }

    /**
     * Removes every child and adds them back in a fixed order. The header is added last, so it
     * draws above the container and both loading panels.
     */
    @Override
    public void init() {
        removeAllViews();
        initCurrentView();
        initNextLoadingView();
        initPrevLoadingView();
        initHeaderView();
    }

    /**
     * The container is built only once. Later init calls re-add the same instance with the
     * listeners, footer view and over-scroll decorator it got at creation, so
     * setInteractionBarView must be called before the first init for the container to receive the
     * footer.
     */
    @Override
    protected void initCurrentView() {
        if (mCurrentView == null) {
            mCurrentView = new QDScrollFlipContainerView(getContext(), mWidth, mHeight);
            mCurrentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            mCurrentView.setId(R.id.cvCurrentPager);
            mCurrentView.setTag("Current");
            mCurrentView.setAlgInfo(mAlgInfo);
            if (mController != null) {
                mCurrentView.setBookName(mController.getBookName());
                mCurrentView.setQDBookId(mController.getQDBookId());
            }
            mCurrentView.setIsShowHongBaoMsgView(isQDReader());
            mCurrentView.setGestureDetector(mGestureDetector);
            mCurrentView.setPageFooterView(mPageFooterView);
            mCurrentView.setScrollListener(mScrollListener);
            mCurrentView.setIsPublication(mIsPublication);
            mCurrentView.init();
            // Attaches the over-scroll decorator to the container and routes its updates to
            // mScrollUpdateListener, which moves the loading panels and triggers handleOverScroll.
            OverScrollDecoratorHelper.setUpOverScroll(mCurrentView).setOverScrollUpdateListener(mScrollUpdateListener);
        }
        addView(mCurrentView);
    }

    /**
     * The panel below the screen gets the next-chapter text. Its content is pinned to the top so
     * it is the first part to show when the panel is pulled up.
     */
    private void initNextLoadingView() {
        mNextLoadingView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.qd_reader_scroll_loading_view_layout, null);
        TextView tvLoadingInfo = mNextLoadingView.findViewById(R.id.loading_more_info);
        tvLoadingInfo.setText(R.string.xiayizhang);
        LinearLayout loadingLayout = mNextLoadingView.findViewById(R.id.loading_layout);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) loadingLayout.getLayoutParams();
        params.gravity = Gravity.TOP;
        loadingLayout.setLayoutParams(params);
        addView(mNextLoadingView, mWidth, mHeight);
    }

    /**
     * The panel above the screen keeps the inflated layout's own text and gravity.
     */
    private void initPrevLoadingView() {
        mPrevLoadingView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.qd_reader_scroll_loading_view_layout, null);
        addView(mPrevLoadingView, mWidth, mHeight);
    }

    /**
     * Skipped entirely when the controller reports the end of the book. The header spans the full
     * width at mHeaderHeight, uses the draw state's top paint and margins, and its right margin
     * reuses the left margin.
     */
    private void initHeaderView() {
        if (mController != null && mController.isBookEnd())
            return;
        mHeaderView = new QDScrollHeaderView(getContext(), mWidth, mDrawStateManager.getHeight(), mHeaderHeight, mDrawStateManager);
        mHeaderView.setPaint(mDrawStateManager.getPaintTop());
        mHeaderView.setMarginLeft(mDrawStateManager.getMarginLeft());
        mHeaderView.setMarginTop(mDrawStateManager.getMarginTop());
        mHeaderView.setHongBaoMarginTop(mDrawStateManager.getMarginTop());
        mHeaderView.setMarginRight(mDrawStateManager.getMarginLeft());
        mHeaderView.setBookName(mController.getBookName());
        mHeaderView.setIsCanDrawHongBao(isQDReader());
        mHeaderView.setHasBookmark(hasBookMark());
        addView(mHeaderView, mWidth, mHeaderHeight);
    }

    /**
     * Returns true when any cached bookmark of the current book and user has a Position equal to
     * the current chapter id. It returns false for a null controller, an empty cache, or any
     * exception while reading the cache.
     */
    private boolean hasBookMark() {
        try {
            if (mController == null)
                return false;
            List<QDBookMarkItem> itemList = QDBookMarkManager.getInstance(mController.getQDBookId(), QDUserManager.getInstance().getQDUserId()).getCachedBookMarkItem();
            if (itemList.size() <= 0)
                return false;
            int size = itemList.size();
            for (int i = 0; i < size; i++) {
                if (itemList.get(i).Position == mController.getChapterId()) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Hands every event to the gesture detector and always reports it consumed. The saveChapter
     * argument is not used here.
     */
    @Override
    public boolean doTouchEvent(MotionEvent event, boolean saveChapter) {
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    private float mLastDownX = 0.0f;
    private float mLastDownY = 0.0f;

    /**
     * Records the down position so onSingleTapUp can require that down and up land in the same
     * area before treating a tap as back.
     */
    @Override
    public boolean onDown(MotionEvent event) {
        mLastDownX = event.getX();
        mLastDownY = event.getY();
        return super.onDown(event);
    }

    /**
     * Tests the hit areas in a fixed order, and the first one that matches wins. Several
     * predicates post their own event on a hit, so the empty branches still consume the tap and
     * stop it from reaching the center check. Because of short-circuit order, a predicate's side
     * effect only happens when every earlier test missed. Always returns true.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        Logger.e("onSingleTapUp");
        mIsSingleTapUp = true;
        float x = event.getX();
        float y = event.getY();

        // Both conditions are required: the tap must be in the hit area, and the entrance flag
        // from the base class must be set.
        if (isTouchHongBaoMsgArea(x, y) && mIsShowHongBaoEntrance) {
            try {
                QDReaderEvent qDReaderEvent = new QDReaderEvent(QDReaderEvent.EVENT_GO_HONGBAO_DISCUSS);
                qDReaderEvent.setChapterId(mController.getChapterId());
                BusProvider.getInstance().post(qDReaderEvent);
            } catch (Exception e) {
                Logger.exception(e);
            }
        } else if (isTouchAuthorAvatar(x, y)) {
            try {
                String authorId = "";
                if (mController.getCurrentPage().getAuthorCommentInfo() != null) {
                    authorId = mController.getCurrentPage().getAuthorCommentInfo().getAuthorId();
                }
                // Posts event code 194 with the author id as its only parameter. The id is an
                // empty string when the current page has no author comment info. The nickname
                // branch below posts the same event.
                QDReaderEvent qDReaderEvent = new QDReaderEvent(194);
                qDReaderEvent.setParams(new Object[]{authorId});
                BusProvider.getInstance().post(qDReaderEvent);
            } catch (Exception e) {
                Logger.exception(e);
            }
        } else if (isTouchAuthorNickName(x, y)) {
            try {
                String authorId = "";
                if (mController.getCurrentPage().getAuthorCommentInfo() != null) {
                    authorId = mController.getCurrentPage().getAuthorCommentInfo().getAuthorId();
                }
                QDReaderEvent qDReaderEvent = new QDReaderEvent(194);
                qDReaderEvent.setParams(new Object[]{authorId});
                BusProvider.getInstance().post(qDReaderEvent);
            } catch (Exception e) {
                Logger.exception(e);
            }
        } else if (isTouchAuthorCommentContent(x, y)) {
            try {
                long commentId = 0;
                long userId = 0;
                String nickName = "";
                int replyNum = 0;
                if (mController.getCurrentPage().getAuthorCommentInfo() != null) {
                    commentId = mController.getCurrentPage().getAuthorCommentInfo().getCommentId();
                    userId = mController.getCurrentPage().getAuthorCommentInfo().getUserId();
                    nickName = mController.getCurrentPage().getAuthorCommentInfo().getNickName();
                    replyNum = mController.getCurrentPage().getAuthorCommentInfo().getReplyCount();
                }

                // Posts event code 196 with the comment id, user id, nickname and reply count.
                // These default to 0, empty and 0 when the page has no author comment info.
                QDReaderEvent qDReaderEvent = new QDReaderEvent(196);
                qDReaderEvent.setParams(new Object[]{commentId, userId, nickName, replyNum});
                BusProvider.getInstance().post(qDReaderEvent);
            } catch (Exception e) {
                Logger.exception(e);
            }
        } else if (isTouchAuthorCommentNum(x, y)) {
            try {
                long commentId = 0;
                if (mController.getCurrentPage().getAuthorCommentInfo() != null) {
                    commentId = mController.getCurrentPage().getAuthorCommentInfo().getCommentId();
                }

                QDReaderEvent qDReaderEvent = new QDReaderEvent(198);
                qDReaderEvent.setParams(new Object[]{commentId});
                BusProvider.getInstance().post(qDReaderEvent);
            } catch (Exception e) {
                Logger.exception(e);
            }
        } else if (isTouchAuthorCommentLike(x, y)) {
            try {
                long commentId = 0;
                // Sends 1 normally and -1 when the comment is already liked (getIsLike() == 1), so
                // the receiver gets the direction of the toggle.
                int like = 1;
                if (mController.getCurrentPage().getAuthorCommentInfo() != null) {
                    commentId = mController.getCurrentPage().getAuthorCommentInfo().getCommentId();
                    if (mController.getCurrentPage().getAuthorCommentInfo().getIsLike() == 1) {
                        like = -1;
                    }
                }

                QDReaderEvent qDReaderEvent = new QDReaderEvent(197);
                qDReaderEvent.setParams(new Object[]{commentId, like});
                BusProvider.getInstance().post(qDReaderEvent);
            } catch (Exception e) {
                Logger.exception(e);
            }
        } else if (isTouchChapterCommentCountTipBtn(x, y)) {

        } else if (isTouchMoreChapterCommentBtn(x, y)) {
            try {
                QDReaderEvent qdReaderEvent = new QDReaderEvent(QDReaderEvent.EVENT_CHAPTER_COMMENT_LIST);
                qdReaderEvent.setChapterId(mController.getChapterId());
                qdReaderEvent.setParams(new Object[]{mController.getChapterName()});
                BusProvider.getInstance().post(qdReaderEvent);
            } catch (Exception e) {
                Logger.exception(e);
            }
        } else if (isTouchChapterActivityBtn(x, y)) {
            try {
                QDReaderEvent qdReaderEvent = new QDReaderEvent(QDReaderEvent.EVENT_GO_CHAPTER_ACTIVITY_ACTION_CLICK);
                qdReaderEvent.setChapterId(mController.getChapterId());
                qdReaderEvent.setParams(new Object[]{mController.getChapterName()});
                BusProvider.getInstance().post(qdReaderEvent);
            } catch (Exception e) {
                Logger.exception(e);
            }
        } else if (isTouchPasswordRedPacketBtn(x, y)) {
            try {
                QDReaderEvent qdReaderEvent = new QDReaderEvent(QDReaderEvent.EVENT_GO_PASSWORD_RED_PACKET);
                qdReaderEvent.setChapterId(mController.getChapterId());
                BusProvider.getInstance().post(qdReaderEvent);
            } catch (Exception e) {
                Logger.exception(e);
            }
        } else if (isTouchImageArea(x, y)) {
        } else if (TouchUtil.checkIsSameArea(mLastDownX, mLastDownY, x, y) && isTouchBack(x, y)) {
            QDMenuEvent qDMenuEvent = new QDMenuEvent(202);
            BusProvider.getInstance().post(qDMenuEvent);
        } else if (isTouchChapterEndActivityBtn(x, y)) {
            try {
                if (mCurrentView != null
                        && mCurrentView.getPageView() != null
                        && mCurrentView.getPageView().getPageItem() != null) {
                    // Statistics are reported only when the container, its page view and the page
                    // item are all present. The activity event then carries the page item's
                    // chapter-end activity URL.
                    TogetherStatistic.statisticReaderActivityClick(mCurrentView.getPageView().getPageItem().getBookId() + "",
                                                                   mCurrentView.getPageView().getPageItem().getChapterId() + "",
                                                                   mCurrentView.getPageView().getPageItem().getActivityAdId() + "",
                                                                   mCurrentView.getPageView().getPageItem().getChapterEndActivityUrl());
                }
                QDReaderEvent qDReaderEvent = new QDReaderEvent(QDReaderEvent.EVENT_CHAPTER_END_ACTIVITY);
                qDReaderEvent.setActivityUrl(mCurrentView.getPageView().getPageItem().getChapterEndActivityUrl());
                BusProvider.getInstance().post(qDReaderEvent);
            } catch (Exception e) {
                Logger.exception(e);
            }
        } else if (isTouchBookFriendGroup(x, y)) {
            // The chapter id comes from the container's page item when one is present; otherwise
            // the event is posted without it.
            QDReaderEvent qDReaderEvent = new QDReaderEvent(QDReaderEvent.EVENT_BOOK_FRIEND_GROUP);
            if (mCurrentView != null && mCurrentView.getPageView() != null && mCurrentView.getPageView().getPageItem() != null) {
                qDReaderEvent.setChapterId(mCurrentView.getPageView().getPageItem().getChapterId());
            }
            BusProvider.getInstance().post(qDReaderEvent);
        } else if (isTouchChapterEndBookRecommendBtn(x, y)) {
        } else if (isTouchChapterEndMemberRemindInfo(x, y)) {
        } else {
            // Only the center region leads to handleSingleTap. Taps in other regions do nothing
            // in this view.
            int clickArea = TouchUtil.checkTouchRegion(x, y, mWidth, mHeight);
            if (clickArea == TouchUtil.TOUCH_CENTER) {
                //执行单击监听
                handleSingleTap(clickArea);
            }
        }
        return true;
    }

    /**
     * Uses screen coordinates with no scroll offset: the right half of the width and the top 40dp.
     * For example, with width 1080 the x range is 540 to 1080. It only matches on content pages.
     */
    private boolean isTouchHongBaoMsgArea(float x, float y) {
        Rect hongbaoMsgRect = new Rect(mWidth / 2, 0, mWidth, dip2px(40f));
        if (mController.isContentPage() && hongbaoMsgRect.contains((int) x, (int) y)) {
            return true;
        }
        return false;
    }

    /**
     * The height is (44 + abnormal offset) dp, added before conversion. For example, with an
     * offset of 0 at density 3 the back area is the left half and the top 132px.
     */
    private boolean isTouchBack(float x, float y) {
        int abnormalOffset = QDDrawStateManager.getInstance().getAbnormalOffset();
        Rect backRect = new Rect(0, 0, mWidth / 2, dip2px(44 + abnormalOffset));
        if (backRect.contains((int) x, (int) y)) {
            return true;
        }
        return false;
    }

    /**
     * Walks every line of every page in the chapter. Each tip rectangle is grown by 15dp on all
     * sides (45px at density 3), and the tap y is shifted into content space. On a hit the bubble
     * event is posted only if the line has a paragraph item, but the tap counts as handled either
     * way.
     */
    private boolean isTouchChapterCommentCountTipBtn(float x, float y) {
        if (mController == null) {
            return false;
        }

        Vector<QDRichPageItem> curPageList = mController.getPageList();
        if (curPageList == null || curPageList.size() == 0) {
            return false;
        }
        boolean result = false;
        RectF firstRectF;
        RectF secondRectF;
        for (QDRichPageItem richPageItem : curPageList) {
            List<QDRichLineItem> richLineItemList = richPageItem.getRichLineItems();
            for (QDRichLineItem richLineItem : richLineItemList) {
                firstRectF = richLineItem.getChapterCommentCountTipRectF();
                secondRectF = null;
                if (firstRectF != null) {
                    secondRectF = new RectF(firstRectF.left - dip2px(15), firstRectF.top - dip2px(15), firstRectF.right + dip2px(15), firstRectF.bottom + dip2px(15));
                }
                // The page rectangles are in content coordinates. For example, a tap at y 300
                // while scrolled to 1200 is tested at 1500.
                float y2 = mCurrentScrollPos + y;
                if (secondRectF != null && secondRectF.contains((int) x, (int) y2)) {
                    try {
                        QDReaderEvent qDReaderEvent = new QDReaderEvent(QDReaderEvent.EVENT_SHOW_CHAPTER_COMMENT_BUBBLE);
                        qDReaderEvent.setChapterId(mController.getChapterId());
                        qDReaderEvent.setEmotionABTestId(0);

                        if (richLineItem.getParaItem() != null) {
                            qDReaderEvent.setParams(new Object[]{secondRectF, richLineItem.getParaItem(), richLineItem.getParagraphCommentCountItem()});
                            BusProvider.getInstance().post(qDReaderEvent);
                        }
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                    result = true;
                    // This break leaves only the line loop of the current page.
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Like the other rectangle tests that follow, this one returns false for a null controller or
     * an empty page list. It shifts the tap y by mCurrentScrollPos into content space and returns
     * true on the first page whose rectangle contains the point.
     */
    private boolean isTouchBookFriendGroup(float x, float y) {
        if (mController == null) {
            return false;
        }

        Vector<QDRichPageItem> curPageList = mController.getPageList();
        if (curPageList == null || curPageList.size() == 0) {
            return false;
        }
        boolean result = false;

        for (QDRichPageItem richPageItem : curPageList) {
            if (richPageItem != null) {
                Rect friendGroupRect = richPageItem.getBookFriendGroupInfoRect();
                if (friendGroupRect != null && friendGroupRect.contains((int) x, (int) (mCurrentScrollPos + y))) {
                    return true;
                }
            }
        }

        return result;
    }

    /**
     * Same shifted hit test against each page's chapter comment count content rectangle.
     */
    private boolean isTouchMoreChapterCommentBtn(float x, float y) {
        if (mController == null) {
            return false;
        }

        Vector<QDRichPageItem> curPageList = mController.getPageList();
        if (curPageList == null || curPageList.size() == 0) {
            return false;
        }
        boolean result = false;

        for (QDRichPageItem richPageItem : curPageList) {
            if (richPageItem != null) {
                Rect moreCommentRect = richPageItem.getChapterCommentCountContentRect();
                if (moreCommentRect != null && moreCommentRect.contains((int) x, (int) (mCurrentScrollPos + y))) {
                    return true;
                }

            }
        }

        return result;
    }

    /**
     * Same shifted hit test against each page's chapter-end activity rectangle.
     */
    private boolean isTouchChapterEndActivityBtn(float x, float y) {
        if (mController == null) {
            return false;
        }

        Vector<QDRichPageItem> curPageList = mController.getPageList();
        if (curPageList == null || curPageList.size() == 0) {
            return false;
        }
        boolean result = false;

        for (QDRichPageItem richPageItem : curPageList) {
            if (richPageItem != null) {
                Rect endActivityRect = richPageItem.getChapterEndActivityContentRect();
                if (endActivityRect != null && endActivityRect.contains((int) x, (int) (mCurrentScrollPos + y))) {
                    return true;
                }

            }
        }
        return result;
    }

    /**
     * Same shifted hit test against each page's author avatar rectangle.
     */
    private boolean isTouchAuthorAvatar(float x, float y) {
        if (mController == null) {
            return false;
        }

        Vector<QDRichPageItem> curPageList = mController.getPageList();
        if (curPageList == null || curPageList.size() == 0) {
            return false;
        }
        boolean result = false;

        for (QDRichPageItem richPageItem : curPageList) {
            if (richPageItem != null) {
                Rect avatarRect = richPageItem.getAuthorAvatarRect();
                if (avatarRect != null && avatarRect.contains((int) x, (int) (mCurrentScrollPos + y))) {
                    return true;
                }
            }
        }

        return result;
    }

    /**
     * Same shifted hit test against each page's author nickname rectangle.
     */
    private boolean isTouchAuthorNickName(float x, float y) {
        if (mController == null) {
            return false;
        }

        Vector<QDRichPageItem> curPageList = mController.getPageList();
        if (curPageList == null || curPageList.size() == 0) {
            return false;
        }
        boolean result = false;

        for (QDRichPageItem richPageItem : curPageList) {
            if (richPageItem != null) {
                Rect nickNameRect = richPageItem.getAuthorNickNameRect();
                if (nickNameRect != null && nickNameRect.contains((int) x, (int) (mCurrentScrollPos + y))) {
                    return true;
                }
            }
        }

        return result;
    }

    /**
     * Same shifted hit test against each page's author comment content rectangle.
     */
    private boolean isTouchAuthorCommentContent(float x, float y) {
        if (mController == null) {
            return false;
        }

        Vector<QDRichPageItem> curPageList = mController.getPageList();
        if (curPageList == null || curPageList.size() == 0) {
            return false;
        }
        boolean result = false;

        for (QDRichPageItem richPageItem : curPageList) {
            if (richPageItem != null) {
                Rect commentContentRect = richPageItem.getAuthorCommentContentRect();
                if (commentContentRect != null && commentContentRect.contains((int) x, (int) (mCurrentScrollPos + y))) {
                    return true;
                }

            }
        }

        return result;
    }

    /**
     * Same shifted hit test against each page's author comment count rectangle.
     */
    private boolean isTouchAuthorCommentNum(float x, float y) {
        if (mController == null) {
            return false;
        }

        Vector<QDRichPageItem> curPageList = mController.getPageList();
        if (curPageList == null || curPageList.size() == 0) {
            return false;
        }
        boolean result = false;

        for (QDRichPageItem richPageItem : curPageList) {
            if (richPageItem != null) {
                Rect commentNumRect = richPageItem.getAuthorCommentNumRect();
                if (commentNumRect != null && commentNumRect.contains((int) x, (int) (mCurrentScrollPos + y))) {
                    return true;
                }

            }
        }

        return result;
    }

    /**
     * Same shifted hit test against each page's author comment like rectangle.
     */
    private boolean isTouchAuthorCommentLike(float x, float y) {
        if (mController == null) {
            return false;
        }

        Vector<QDRichPageItem> curPageList = mController.getPageList();
        if (curPageList == null || curPageList.size() == 0) {
            return false;
        }
        boolean result = false;

        for (QDRichPageItem richPageItem : curPageList) {
            if (richPageItem != null) {
                Rect commentLikeRect = richPageItem.getAuthorCommentLikeRect();
                if (commentLikeRect != null && commentLikeRect.contains((int) x, (int) (mCurrentScrollPos + y))) {
                    return true;
                }

            }
        }

        return result;

    }


    /**
     * 开通vip/维权
     */
    private boolean isTouchChapterEndMemberRemindInfo(float x, float y) {
        // Unlike most of the hit tests, this one posts event code 301 itself on the first hit. The
        // event carries the chapter id of the container's page item when one is present.
        if (mController == null) {
            return false;
        }

        Vector<QDRichPageItem> curPageList = mController.getPageList();
        if (curPageList == null || curPageList.size() == 0) {
            return false;
        }
        boolean result = false;

        for (QDRichPageItem richPageItem : curPageList) {
            if (richPageItem != null) {
                Rect commentRect = richPageItem.getChapterEndMemberRemindInfoRect();
                if (commentRect != null && commentRect.contains((int) x, (int) (mCurrentScrollPos + y))) {
                    result = true;
                    QDReaderEvent qdReaderEvent = new QDReaderEvent(301);
                    if (mCurrentView != null && mCurrentView.getPageView() != null && mCurrentView.getPageView().getPageItem() != null) {
                        qdReaderEvent.setChapterId(mCurrentView.getPageView().getPageItem().getChapterId());
                    }
                    BusProvider.getInstance().post(qdReaderEvent);
                    break;
                }

            }
        }

        return result;
    }

    /**
     * 点击了推荐
     */
    private boolean isTouchChapterEndBookRecommendBtn(float x, float y) {
        // On a hit this predicate also performs the action: either it refreshes the
        // recommendations, or it opens the tapped recommended book, recording a statistic in both
        // cases.
        if (mController == null) {
            return false;
        }

        Vector<QDRichPageItem> curPageList = mController.getPageList();
        if (curPageList == null || curPageList.size() == 0) {
            return false;
        }
        // Without recommend info for the book, the tap is not consumed here and falls through to
        // later checks.
        BookRecommendInfo bookRecommendInfo = QDBookManager.getInstance().getBookRecommendInfo(mController.getQDBookId());
        if (bookRecommendInfo == null) {
            return false;
        }

        boolean result = false;
        for (QDRichPageItem richPageItem : curPageList) {
            if (richPageItem != null) {
                Rect recommendRect = richPageItem.getChapterEndBookRecommendRect();
                float y2 = mCurrentScrollPos + y;
                if (recommendRect != null && recommendRect.contains((int) x, (int) y2)) {
                    //刷新推荐
                    Rect updateRect = richPageItem.getChapterEndBookRecommendTopRect();
                    // The refresh strip is checked before the book rectangles. A hit there reloads
                    // the recommendations, records the change click and skips the book rectangles.
                    if (updateRect != null && updateRect.contains((int) x, (int) y2)) {
                        changeBookRecommendInfo();
                        result = true;
                        TogetherStatistic.staticReaderFreshmanChangeClick(mController.getQDBookId(), bookRecommendInfo.getRandId());
                        break;
                    }

                    List<Rect> recommendBookRectList = richPageItem.getChapterEndBookRecommendBookRects();
                    if (recommendBookRectList != null && recommendBookRectList.size() > 0) {
                        // Rectangle i is matched to item i of the recommend info, so the rectangle
                        // list must be in the same order as getItems().
                        for (int i = 0; i < recommendBookRectList.size(); i++) {
                            Rect bookRect = recommendBookRectList.get(i);
                            if (bookRect != null && bookRect.contains((int) x, (int) y2)) {
                                try {
                                    // Builds a relative route with the tapped book's id, the
                                    // URL-encoded JSON of all recommended items and an isFromRead
                                    // flag. It is posted as a chapter-end activity event, followed
                                    // by a rank-click statistic.
                                    String rankUrl = "/recommend/quick/read?bookId=" + ((BookRecommendInfo.Item) bookRecommendInfo.getItems().get(i)).getBookId()
                                            + "&books=" + URLEncoder.encode(bookRecommendInfo.getJsonItems(), "UTF-8")
                                            + "&isFromRead=1";

                                    QDReaderEvent qdReaderEvent = new QDReaderEvent(QDReaderEvent.EVENT_CHAPTER_END_ACTIVITY);
                                    qdReaderEvent.setActivityUrl(rankUrl);
                                    BusProvider.getInstance().post(qdReaderEvent);

                                    BookRecommendInfo.Item item = (BookRecommendInfo.Item) bookRecommendInfo.getItems().get(i);
                                    TogetherStatistic.staticReaderFreshmanRankClick(mController.getQDBookId(), bookRecommendInfo.getRandId(), item.getBookId(), item.getIntelliRecomInfoStr());
                                } catch (Exception se) {
                                    Logger.exception(se);
                                }
                                result = true;
                                break;
                            }
                        }
                    }
                    // Stops scanning further pages once a book rectangle was hit.
                    if (result) {
                        break;
                    }
                }

            }
        }
        if (result) {
            return true;
        }

        return false;
    }

    /**
     * Requests chapter-end data for the current book and chapter, passing the chapter's publish
     * time and 1. When the response has a non-null recommend object, the recommend info is rebuilt
     * and all views are redrawn; errors are ignored.
     */
    private void changeBookRecommendInfo() {
        BookApi.getChapterEndActivityAsync(ApplicationContext.getInstance(), mController.getQDBookId(), mController.getChapterId(), mController.getChapterItem().publishTime, 1,
                new BookApi.ChapterEndActivityCallBack() {
                    @Override
                    public void onSuccess(String ads, long bookId, long chapterId, JSONObject chapterEndInfo, JSONObject freshmanRec) {
                        if (freshmanRec != null) {
                            QDChapterContentLoader.createBookRecommendInfo(bookId, chapterId, freshmanRec);
                            refreshViews();
                        }
                    }

                    @Override
                    public void onError(String error, int errorCode, long bookId, long chapterId) {

                    }
                });
    }

    /**
     * A page may carry several activity rectangles. Pages with a null or empty list are skipped,
     * and any rectangle containing the shifted point counts as a hit.
     */
    private boolean isTouchChapterActivityBtn(float x, float y) {
        if (mController == null) {
            return false;
        }

        Vector<QDRichPageItem> curPageList = mController.getPageList();
        if (curPageList == null || curPageList.size() == 0) {
            return false;
        }
        boolean result = false;

        for (QDRichPageItem richPageItem : curPageList) {
            if (richPageItem != null) {
                ArrayList<Rect> rectList = richPageItem.getChapterActivityRect();
                if (rectList == null || rectList.size() <= 0) {
                    continue;
                }
                for (Rect rect : rectList) {
                    if (rect.contains((int) x, (int) (mCurrentScrollPos + y))) {
                        return true;
                    }
                }

            }
        }
        return result;
    }

    /**
     * Same shifted hit test, but against a float rectangle, using the integer-truncated point.
     */
    private boolean isTouchPasswordRedPacketBtn(float x, float y) {
        if (mController == null) {
            return false;
        }

        Vector<QDRichPageItem> curPageList = mController.getPageList();
        if (curPageList == null || curPageList.size() == 0) {
            return false;
        }
        boolean result = false;
        for (QDRichPageItem richPageItem : curPageList) {
            if (richPageItem != null) {
                RectF passwordRedPacketRect = richPageItem.getPasswordRedPacketContentRect();
                if (passwordRedPacketRect != null && passwordRedPacketRect.contains((int) x, (int) (mCurrentScrollPos + y))) {
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * Only lines whose image has a non-empty URL are tested. On a hit, event code 140 is posted
     * with the chapter name and an image item, and the method returns true even if building the
     * event throws.
     */
    private boolean isTouchImageArea(float x, float y) {
        if (mController == null) {
            return false;
        }

        Vector<QDRichPageItem> curPageList = mController.getPageList();
        if (curPageList == null || curPageList.size() == 0) {
            return false;
        }
        boolean result = false;
        for (QDRichPageItem richPageItem : curPageList) {
            List<QDRichLineItem> richLineItemList = richPageItem.getRichLineItems();
            if (richLineItemList == null || richLineItemList.size() <= 0) {
                continue;
            }

            ArrayList<QDRichLineItem> qdRichLineItems = richPageItem.getRichLineItems();
            if (qdRichLineItems != null && qdRichLineItems.size() > 0) {
                for (int i = 0; i < qdRichLineItems.size(); i++) {
                    QDRichLineItem qdRichLineItem = qdRichLineItems.get(i);
                    QDBookImageItem mQDBookImageItem = qdRichLineItem.getBookImage();
                    if (mQDBookImageItem != null && !TextUtils.isEmpty(mQDBookImageItem.getImgUrl())) {
                        Rect imgRect = mQDBookImageItem.getImgRect();
                        float y2 = mCurrentScrollPos + y;
                        if (imgRect != null && imgRect.contains((int) x, (int) y2)) {
                            try {
                                QDReaderEvent qdReaderEvent = new QDReaderEvent(140);
                                qdReaderEvent.setChapterId(mController.getChapterId());
                                // A clone is sent so the stored rectangle stays in content space
                                // while the copy is moved up by the scroll offset. For example, a
                                // top of 2400 at scroll 2000 becomes 400.
                                QDBookImageItem imageItem = mQDBookImageItem.clone();
                                if (imageItem != null) {
                                    Rect rect = imageItem.getImgRect();
                                    if (rect != null) {
                                        imageItem.setImgRect(new Rect(rect.left, rect.top - mCurrentScrollPos, rect.right, rect.bottom - mCurrentScrollPos));
                                    }
                                    qdReaderEvent.setParams(new Object[]{mController.getChapterName(), imageItem});
                                    BusProvider.getInstance().post(qdReaderEvent);
                                }
                            } catch (Exception e) {
                                Logger.exception(e);
                            }
                            return true;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Movement in this view comes from the container's own scrolling and from handleOverScroll, so
     * these flip and animation hooks have empty bodies.
     */
    @Override
    public void nextPage() {
    }

    @Override
    public void prevPage() {
    }

    @Override
    public void abortAnimation() {
    }

    /**
     * While the scroller runs, the container is re-laid at the scroller's current y each frame.
     * When the scroller finishes an animation started by handleOverScroll, the gesture state is
     * reset.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            int scrollY = (int) mScroller.getCurrY();
            mCurrentView.layout(0, scrollY, mWidth, scrollY + mHeight);
            postInvalidate();
        } else if (mScroller.isFinished() && mIsAnimation) {
            mIsScrolling = false;
            mIsAnimation = false;
            // The over-scroll flag is read before resetXY clears it. onAnimEnd(true) therefore
            // fires only for a chapter-change animation, and the next layout puts the container
            // back at 0.
            if (mIsOverScroll) {
                resetXY();
                mPageFlipListener.onAnimEnd(true);
            } else {
                resetXY();
            }
        }
    }

    @Override
    protected void startAnim() {
    }

    @Override
    protected void startAnimByReturnBack() {
    }

    @Override
    protected void handleReturnBack() {
    }

    @Override
    protected void handleTouch() {
    }

    @Override
    protected void handleScroll(float touchXMoved) {
    }

    @Override
    protected void checkScrollLoad(float xRange, float yRange) {
    }

    @Override
    protected boolean dragToRight() {
        return false;
    }

    @Override
    public void stopAnimAndRefresh() {
    }

    /**
     * Nothing happens at the end of the book or on an image page; otherwise the listener's center
     * action runs.
     */
    @Override
    protected void handleSingleTap(int clickArea) {
        if (mController != null && mController.isBookEnd()) {
            return;
        }
        if (mController != null && mController.getCurrentPage() instanceof ImgQDRichPageItem) {
            return;
        }
        mPageFlipListener.onCenter();

    }

    @Override
    protected void handleOverScroll() {
        //达到回弹条件，回弹到上一章或下一章
        //预防意外情况造成的回弹到上一章或者下一章
        Logger.e("handleOverScroll");
        // At the first or last chapter the gesture is only reset. isLastPage also notifies the
        // listener, but only once per gesture.
        if ((mIsNextFlip && isLastPage()) || (!mIsNextFlip && isFirstPage())) {
            resetXY();
            return;
        }
        // The chapter is requested only once per gesture. The new chapter starts at the top, or at
        // its end when going back. The container and listener get the same position.
        if (!mIsLoadChapter) {
            if (mIsNextFlip) {
                mPageFlipListener.onNextChapter();
                mCurrentScrollPos = 0;
            } else {
                mPageFlipListener.onPrevChapter();
                // For example, with a content height of 5000, a viewport of 1920 and a header of
                // 100, the position is 5000 - 1920 + 100 = 3180.
                mCurrentScrollPos = mCurrentViewHeight - mHeight + mHeaderHeight;
            }
            mCurrentView.scrollTo(0, mCurrentScrollPos);
            mPageFlipListener.onChangeScrollPos(mCurrentScrollPos);
            mIsLoadChapter = true;
        }
        mIsScrolling = true;
        mIsAnimation = true;
        resetHeaderViewTitle();
        int startX;
        int startY;
        int endX;
        int endY;
        // The scroller takes a start and a distance. For next, it starts at mHeight and moves
        // -mHeight; for previous, it starts at -mHeight and moves +mHeight. Both end at 0, so the
        // new chapter slides in from where onLayout parked it.
        if (mIsNextFlip) {
            startX = 0;
            startY = mHeight;
            endX = 0;
            endY = -mHeight;
        } else {
            startX = 0;
            startY = -mHeight;
            endX = 0;
            endY = mHeight;
        }
        //移动View
        int animTime = ImgStrategyManager.getInstance().hasImgPage() ? 0 : 200;
        // The duration is 0 ms when the image strategy reports an image page, so the jump is
        // instant; otherwise it is 200 ms.
        mScroller.startScroll(startX, startY, endX, endY, animTime);
        mPageFlipListener.onAnimStart();
        invalidate();
    }

    /**
     * Clears all per-gesture flags, including mIsLoadChapter, so the next over-scroll can request
     * a chapter again.
     */
    @Override
    public void resetXY() {
        mLoadType = 0;
        mIsSingleTapUp = false;
        mIsScrollToFirstOrLastPage = false;
        mIsNextFlip = false;
        mIsOverScroll = false;
        mIsLoadChapter = false;
    }

    @Override
    public void resetLayout() {
        requestLayout();
    }

    /**
     * Scrolling is enabled only when the controller is not showing a loading page. The header is
     * updated only if it was created.
     */
    @Override
    public void setCurrentPageItem(QDRichPageItem pageItem, QDSpannableStringBuilder chapterContent, IPageViewCallBack pageViewCallBack) {
        if (mCurrentView != null) {
            mCurrentView.setChapterContent(chapterContent);
            mCurrentView.setPageViewCallBack(pageViewCallBack);
            mCurrentView.setPageItem(pageItem);
            mIsCanScroll = !mController.isLoadingPage();
            mCurrentView.setCanScroll(mIsCanScroll);
        }
        if (mHeaderView != null) {
            boolean isImgPage = pageItem instanceof ImgQDRichPageItem;
            // Image pages show the book name in the header, and all other pages show the chapter
            // name.
            mHeaderView.setChapterName(isImgPage ? mController.getBookName() : mController.getChapterName());
            mHeaderView.setIsCanDrawHongBao(mController.isContentPage());
            mHeaderView.setVisibility(mController.isCopyrightPage() ? View.INVISIBLE : View.VISIBLE);
            if (isImgPage) {
                Object strategyConfig = ((ImgQDRichPageItem) pageItem).mPicStrategy.getStrategyConfig();
                boolean isVerticalScreen = QDReaderUserSetting.getInstance().getSettingScreenOrientation() == 1;
                if (strategyConfig instanceof ChannelAdsStrategyConfig.StrategyConfig && !isVerticalScreen) {
                    mHeaderView.setVisibility(View.GONE);
                }
            }
            mHeaderView.setHasBookmark(hasBookMark());
        }
    }

    /**
     * Derives the content height and the chapter-name line height from the page items, then passes
     * the height to the container. A null or empty list falls back to the viewport height and no
     * chapter-name line.
     */
    @Override
    public void setCurrentPageItems(Vector<QDRichPageItem> pageItems) {
        if (mCurrentView != null) {
            mCurrentView.setPageItems(pageItems);
            if (pageItems != null && pageItems.size() > 0) {
                ArrayList<QDRichLineItem> lastLineItems = pageItems.get(pageItems.size() - 1).getRichLineItems();
                if (lastLineItems != null && lastLineItems.size() > 0) {
                    int bottomMargin = dip2px(0);
                    // The height is the last line's scroll y plus a 0 margin plus the footer
                    // height. For example, 4800 + 0 + 150 = 4950. A short chapter that gives 1500
                    // on a 1920 viewport is raised to 1920.
                    mCurrentViewHeight = (int) lastLineItems.get(lastLineItems.size() - 1).getScrollY() + bottomMargin
                            + getFooterViewHeight(mCurrentView);
                } else {
                    mCurrentViewHeight = mHeight;
                }
                if (mCurrentViewHeight < mHeight) {
                    mCurrentViewHeight = mHeight;
                }
                ArrayList<QDRichLineItem> firstLineItems = pageItems.get(0).getRichLineItems();
                // Only a chapter-name first line enables the header toggle. Its scroll y becomes
                // the threshold the scroll listener compares against.
                if (firstLineItems != null && firstLineItems.size() > 0 && firstLineItems.get(0).isChapterName()) {
                    mChapterNameLineHeight = firstLineItems.get(0).getScrollY();
                } else {
                    mChapterNameLineHeight = 0;
                }
            } else {
                mCurrentViewHeight = mHeight;
                mChapterNameLineHeight = 0;
            }
            Logger.e("setCurrentPageItems mCurrentViewHeight:" + mCurrentViewHeight);
            mCurrentView.setHeight(mCurrentViewHeight);
        }
    }

    /**
     * Scroll mode only keeps the item; the content and callback arguments are not used.
     */
    @Override
    public void setNextPageItem(QDRichPageItem pageItem, QDSpannableStringBuilder chapterContent, IPageViewCallBack pageViewCallBack) {
        mNextPageItem = pageItem;
    }


    /**
     * Restores a saved offset only on content pages. mCurrentScrollPos follows through the
     * container's scroll listener.
     */
    public void scrollToSavePos(int scrollPos) {
        Logger.e("scrollToSavePos:" + scrollPos);
        if (mController.isContentPage())
            mCurrentView.scrollTo(0, scrollPos);
    }

    /**
     * Moves whichever loading panel matches the current drag direction.
     */
    private void offsetLoadingView(int y) {
        if (mIsNextFlip)
            viewOffSet(mNextLoadingView, y);
        else
            viewOffSet(mPrevLoadingView, y);
    }

    /**
     * Above API 22 the view is shifted in place. On older versions it is re-laid with the same
     * height at full width.
     */
    private void viewOffSet(View view, int offset) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
            view.offsetTopAndBottom(offset);
        else {
            int top = view.getTop(), bottom = view.getBottom();
            view.layout(0, top + offset, mWidth, bottom + offset);
        }
    }

    /**
     * Called when a chapter change starts, so the new chapter's header begins in the
     * not-scrolled-past state.
     */
    private void resetHeaderViewTitle() {
        setScrollOverChapterName(false);
    }

    /**
     * The header is assumed to exist here.
     */
    private void setScrollOverChapterName(boolean scrollOver) {
        mScrollOverChapterName = scrollOver;
        mHeaderView.setScrollOverChapterName(mScrollOverChapterName);
    }

    /**
     * The boundary is index + 1 >= count + 1, i.e. index >= count. For example, with a count of
     * 10, index 10 is the last. The listener is told once per gesture through
     * mIsScrollToFirstOrLastPage, and a later call in the same gesture returns false.
     */
    @Override
    protected boolean isLastPage() {
        int index = mController.getChapterIndex();
        int size = mController.getChapterCount() + 1;
        if (mController != null && index + 1 >= size && !mIsScrollToFirstOrLastPage) {
            mIsScrollToFirstOrLastPage = true;
            mPageFlipListener.onGoToLastPage();
            return true;
        }
        return false;
    }

    /**
     * Returns 0 without a container. It uses the content page's own footer height when the page
     * view is a scroll content page, and 56dp otherwise.
     */
    private int getFooterViewHeight(QDScrollFlipContainerView pageView) {
        if (pageView == null) {
            return 0;
        }

        QDBasePageView basePageView = pageView.getPageView();
        if (basePageView == null) {
            return dip2px(56);
        } else {
            if (basePageView instanceof QDScrollContentPageView) {
                return ((QDScrollContentPageView) basePageView).getFooterHeight();
            } else {
                return dip2px(56);
            }
        }
    }

    /**
     * Offset of the content in the container, as last reported by the scroll listener or set by
     * handleOverScroll.
     */
    public int getCurrScrollPos() {
        return mCurrentScrollPos;
    }

    /**
     * The container's laid-out height, or 0 before the container exists.
     */
    public int getScreenDisplayHeight() {
        if (mCurrentView != null) {
            return mCurrentView.getHeight();
        } else {
            return 0;
        }
    }

    /**
     * Keeps mCurrentScrollPos in step with the container. It flips the header state when the
     * offset crosses the chapter-name line: with a line at 180, scrolling to 200 sets it and going
     * back to 150 clears it.
     */
    private QDScrollFlipContainerView.ScrollListener mScrollListener = new QDScrollFlipContainerView.ScrollListener() {
        @Override
        public void onScrollPos(int scrollPos, int maxPos) {
            mCurrentScrollPos = scrollPos;

            if (mCurrentScrollPos > 0) {
                mJustInitialized = false;
            }

            if (mChapterNameLineHeight > 0) {
                boolean offset = scrollPos > mChapterNameLineHeight;
                if (mScrollOverChapterName != offset) {
                    setScrollOverChapterName(offset);
                }
            }
        }
    };

    /**
     * Turns the decorator's drag updates into loading-panel movement and decides when a drag
     * becomes a chapter change.
     */
    private IOverScrollUpdateListener mScrollUpdateListener = new IOverScrollUpdateListener() {

        @Override
        public void motionEvent(MotionEvent ev) {
            // Any action other than up clears the flag, so only a lift that has just happened
            // counts.
            if (ev.getAction() == MotionEvent.ACTION_UP)
                mActionUp = true;
            else mActionUp = false;
        }

        @Override
        public void onOverScrollUpdate(IOverScrollDecor decor, int state, float offsetY) {
            // The threshold is integer math. For example, 144px in portrait, and 144 / 5 * 3 =
            // 84px when the orientation setting is not 1.
            int overScrollHeight = mLoadingViewHeight;
            if (QDReaderUserSetting.getInstance().getSettingScreenOrientation() != 1) {
                overScrollHeight = mLoadingViewHeight / 5 * 3;
            }
            int offset = 0;
            switch (state) {
                case 1:  // Dragged beyond the beginning edge.
                    mIsNextFlip = false;
                    if (Math.abs(offsetY) >= overScrollHeight)
                        mIsOverScroll = true;
                    // The offset is relative to where the panel currently is, so it ends with its
                    // bottom at offsetY. For example, with a bottom of 0 and offsetY 60, it moves
                    // by 60.
                    offset = (int) offsetY - mPrevLoadingView.getBottom();
                    offsetLoadingView(offset);
                    break;
                case 2:  // Dragged beyond the far edge.
                    mIsNextFlip = true;
                    if (Math.abs(offsetY) >= overScrollHeight)
                        mIsOverScroll = true;
                    // At the end of the book the lower panel stays parked. The over-scroll flag is
                    // still set, and handleOverScroll then only resets because isLastPage holds.
                    if (!mController.isBookEnd()) {
                        // This places the panel's top at mHeight + offsetY, whatever its current
                        // position.
                        offset = (int) offsetY - (mNextLoadingView.getTop() - mHeight);
                        offsetLoadingView(offset);
                    }
                    break;
                case 3:     // View is animating back to its original position.
                    // Uses the direction fixed by the last drag state, so the panel that was
                    // pulled in follows the bounce back.
                    if (mIsNextFlip) {
                        if (!mController.isBookEnd()) {
                            offset = (int) offsetY - (mNextLoadingView.getTop() - mHeight);
                        }
                    } else {
                        offset = (int) offsetY - mPrevLoadingView.getBottom();
                    }
                    offsetLoadingView(offset);
                    break;
            }
            // A chapter change starts only after the finger is up, the bounce has returned to 0,
            // and the drag had passed the threshold.
            if (mActionUp && offsetY == 0 && mIsOverScroll)
                handleOverScroll();
        }
    };

    public QDInteractionBarView getInteractionBarView() {
        return this.mPageFooterView;
    }

    /**
     * Must be set before the first init, since the container reads the footer view only when it is
     * created.
     */
    public void setInteractionBarView(QDInteractionBarView pageFooterView) {
        this.mPageFooterView = pageFooterView;
    }

    /**
     * These setters forward to the container and do nothing before it exists.
     */
    @Override
    public void setPageCount(int pageCount) {
        if (mCurrentView != null) {
            mCurrentView.setPageCount(pageCount);
        }
    }

    @Override
    public void setCurrentPageIndex(int pageIndex) {
        if (mCurrentView != null) {
            mCurrentView.setCurrentPageIndex(pageIndex);
        }
    }

    @Override
    public void setCurrentPercent(float percent) {
        if (mCurrentView != null) {
            mCurrentView.setPagePercent(percent);
        }
    }

    /**
     * The battery level goes to both the container and the header, each only if it exists.
     */
    @Override
    public void setBatteryPercent(int batteryPercent, boolean needCharge) {
        if (mCurrentView != null) {
            mCurrentView.setBatterPercent(batteryPercent, needCharge);
        }
        if (mHeaderView != null) {
            mHeaderView.setBatteryPercent(batteryPercent, needCharge);
        }
    }

    @Override
    public void setBackgroundColor(int textBackgroundColor) {
    }

    /**
     * Redraws the container with a null argument, repaints the header and its background, then
     * reapplies the view background.
     */
    @Override
    public void refreshViews() {
        if (mCurrentView != null) {
            Logger.e("refresh mCurrentView");
            mCurrentView.refreshView(null);
        }

        if (mHeaderView != null) {
            mHeaderView.invalidate();
            mHeaderView.refreshBG();
        }

        initBackground(mContext);
    }

    /**
     * Uses the shared background bitmap unless the back-image setting is -999 or there is no
     * bitmap. A recycled bitmap leaves the current background unchanged.
     */
    private void initBackground(Context context) {
        //用本地的背景
        Bitmap bitmap = QDDrawStateManager.getInstance().getBackgroundBitmap();
        if (QDReaderUserSetting.getInstance().getSettingBackImage() == -999 || bitmap == null) {
            setBackground(null);
            setBackgroundColor(QDDrawStateManager.getInstance().getBackColor());
        } else {
            if (bitmap != null && !bitmap.isRecycled()) {
                try {
                    setBackground(new BitmapDrawable(getResources(), bitmap));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Only the container is torn down here.
     */
    @Override
    public void onDestroy() {
        if (mCurrentView != null) {
            mCurrentView.onDestroy();
        }
    }

    /**
     * Converts dp to pixels through DpUtil; for example, 48dp is 144px at density 3.
     */
    private int dip2px(float dip) {
        return DpUtil.dp2px(dip);
    }

    /**
     * True until the container first reports a scroll offset above 0.
     */
    public boolean isJustInitialized() {
        return mJustInitialized;
    }
}
