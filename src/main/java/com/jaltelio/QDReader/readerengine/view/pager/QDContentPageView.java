/*
 * Page view for an ordinary text page: a QDTextContentView fills the page, with a header on top
 * and a footer at the bottom when the current modes allow them. init builds the three children
 * from the fields set beforehand. After that, the setters route each piece of state to the child
 * that draws it: text, page item, TTS and edit mode go to the content view; chapter name, page
 * index, page count, battery and bookmark go to the header; percent, comment count and visibility
 * go to the footer. A child that was not created ignores the calls meant for it, because each
 * forward is guarded by a null check.
 */
package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.Context;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.component.config.CommonConfigManager;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.readerengine.ads.ImgStrategyManager;
import com.jaltelio.QDReader.readerengine.entity.QDPageCategory;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.view.content.QDBaseContentView;
import com.jaltelio.QDReader.readerengine.view.content.QDFooterView;
import com.jaltelio.QDReader.readerengine.view.content.QDHeaderView;
import com.jaltelio.QDReader.readerengine.view.content.QDTextContentView;

public class QDContentPageView extends QDBasePageView {
    /**
     * Null before init, and null after init when mIsScrollFlip was true at that time.
     */
    private QDHeaderView mHeaderView;
    /**
     * Null when init skipped the footer: in scroll flip or mIsJingPai mode, or for a publication
     * whose publish comments are disabled in config.
     */
    private QDFooterView mFooterView;
    private QDBaseContentView mContentView;

    private boolean mIsShowHongBao;

    public QDContentPageView(Context context, int width, int height) {
        super(context, width, height);
    }

    @Override
    public void init() {
        // Children are added in this order, so the header and footer are drawn above the content
        // view. At this point the three children read mQDBookId, mIsPublication, mBookName,
        // mIsScrollFlip and mIsJingPai, so those setters must run before init; later changes to
        // them do not reach the children.
        initContentView();
        initHeaderView();
        initFooterView();
    }

    @Override
    public void initEditMode(float x, float y, QDBookMarkItem bookmarkItem) {
        if (mContentView != null) mContentView.initEditMode(x, y, bookmarkItem);
    }

    @Override
    public void cancelEditMode() {
        if (mContentView != null) mContentView.cancelEditMode();
    }

    @Override
    public void refreshView(Rect rect) {
        // The comment count is pushed to the footer before super.refreshView invalidates the
        // children, so the redraw shows the new count. Without chapterData the footer keeps its
        // previous count.
        if (mFooterView != null && chapterData != null) {
            int chapterCommentCount = chapterData.getAsInteger("chapterCommentCount");
            mFooterView.setCommentCount(chapterCommentCount);
        }
        super.refreshView(rect);
    }

    @Override
    public void cancelMagnifier() {
        if (mContentView != null) mContentView.cancelMagnifier();
    }

    public void isShowIndicator(boolean isShow) {
        if (mContentView != null) {
            mContentView.isShowIndicator(isShow);
        }
    }

    private void initContentView() {
        mContentView = new QDTextContentView(getContext(), mWidth, mHeight, mDrawStateManager);
        // The content view copies this page's tag when it is created, so a tag set on the page
        // after init does not reach it.
        mContentView.setTag(getTag());
        mContentView.setQDBookId(this.mQDBookId);
        mContentView.setIsPublication(mIsPublication);
        this.addView(mContentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void initFooterView() {
        // No footer is built in scroll flip or mIsJingPai mode, and none for a publication when
        // getEnablePublishComment() returns 0.
        if (mIsScrollFlip || mIsJingPai) return;
        if (mIsPublication
                && CommonConfigManager.getInstance().getEnablePublishComment() == 0) return;
        int height = dip2px(30.0f);
        float marginLeft = mDrawStateManager.getMarginLeft();
        float marginBottom = mDrawStateManager.getMarginBottom();
        mFooterView = new QDFooterView(getContext(), mWidth, height);
        mFooterView.setPaint(mDrawStateManager.getPaintBottom());
        mFooterView.setMarginLeft(marginLeft);
        mFooterView.setMarginBottom(marginBottom);
        // The footer has wrap-content width and a fixed 30dp height, is pinned to the parent's
        // bottom, and is raised by the margin from ImgStrategyManager.getSolidADHight().
        // refreshfooterView can replace that margin later.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.setMargins(0, 0, 0, ImgStrategyManager.getInstance().getSolidADHight());
        mFooterView.setLayoutParams(lp);
        QDContentPageView.this.addView(mFooterView);
        // A tap on the footer only posts EVENT_CHAPTER_COMMENT_LIST on the shared bus; whatever
        // subscribes there handles it.
        mFooterView.setOnClickListener(v -> {
            QDReaderEvent event = new QDReaderEvent(QDReaderEvent.EVENT_CHAPTER_COMMENT_LIST);
            BusProvider.getInstance().post(event);
        });
    }

    private void refreshfooterView(long bookId, int time) {
        // A bookId of 0 or less leaves the margin unchanged. Otherwise the existing layout params
        // are edited in place and set again, so the footer is laid out with the new bottom margin.
        if (mFooterView != null && bookId > 0) {
            RelativeLayout.LayoutParams mLayoutParam = (RelativeLayout.LayoutParams) mFooterView.getLayoutParams();
            mLayoutParam.bottomMargin = ImgStrategyManager.getInstance().getSolidADHight(bookId, time);
            mFooterView.setLayoutParams(mLayoutParam);
        }
    }

    @Override
    public void refreshFooterView(long bookId, int time) {
        if (mFooterView != null) {
            refreshfooterView(bookId, time);
        }
    }

    /**
     * init HeaderView
     */
    private void initHeaderView() {
        // No header in scroll flip mode. Its height is the draw state manager's float header
        // height, truncated to int.
        if (mIsScrollFlip) return;
        int height = (int) mDrawStateManager.getHeaderHeight();
        float marginLeft = mDrawStateManager.getMarginLeft();
        float marginTop = mDrawStateManager.getMarginTop();
        mHeaderView = new QDHeaderView(getContext(), mWidth, height);
        mHeaderView.setPaint(mDrawStateManager.getPaintTop());
        mHeaderView.setMarginLeft(marginLeft);
        mHeaderView.setMarginTop(marginTop);
        mHeaderView.setBookName(mBookName);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.addView(mHeaderView, lp);
    }

    @Override
    public void setPageItem(QDRichPageItem richPageItem) {
        // The item is stored even when null, but only a non-null item is forwarded. The header
        // gets the chapter name and page index here, and setPageCount later reads the same stored
        // item.
        mPageItem = richPageItem;
        if (mContentView != null && mPageItem != null)
            mContentView.setPagerItem(mPageItem);
        if (mHeaderView != null && mPageItem != null) {
            mHeaderView.setChapterName(mPageItem.getChapterName());
            mHeaderView.setPagerIndex(mPageItem.getPageIndex());
        }
    }

    @Override
    public void setCurrentPageIndex(int index) {
        if (mContentView != null) {
            mContentView.setCurrentPageIndex(index);
        }
    }

    /**
     * Battery state goes to the header only, so in scroll flip mode, where there is no header, the
     * call has no effect.
     */
    @Override
    public void setBatterPercent(float percent, boolean isCharge) {
        if (mHeaderView != null) {
            mHeaderView.setBatteryPercent(percent, isCharge);
        }
    }

    @Override
    public void setPageCount(int pageCount) {
        // Needs both the header and a stored page item, so it has an effect only after setPageItem
        // has been called with a non-null item.
        if (mHeaderView != null && mPageItem != null) {
            // Only QD and QD_EPUB pages show a count; any other category hides it.
            if (mPageItem.getPageCategory() != QDPageCategory.PAGE_CATEGORY_QD && mPageItem.getPageCategory() != QDPageCategory.PAGE_CATEGORY_QD_EPUB) {
                mHeaderView.setIsShowPageCount(false);
            } else {
                // Without a volume page the index is shifted by one, so index 0 with pageCount 12
                // shows 1/12. With a volume page the index is used as is, so index 3 shows 3/12.
                int pageIndex = mPageItem.isHasVolumePage() ? mPageItem.getPageIndex() : mPageItem.getPageIndex() + 1;
                String pageCountStr = pageIndex + "/" + pageCount;
                mHeaderView.setPagerCountStr(pageCountStr);
                mHeaderView.setIsShowPageCount(true);
            }
        }
    }

    @Override
    public void setPagePercent(float percent) {
        if (mFooterView != null) mFooterView.setPercent(percent);
    }

    @Override
    public void setChapterContent(QDSpannableStringBuilder content) {
        if (mContentView != null)
            mContentView.setChapterContent(content);
    }

    @Override
    public void setEditModeXY(float x, float y, QDBookMarkItem markItem) {
        if (mContentView != null)
            mContentView.setEditModeXY(x, y, markItem);
    }

    @Override
    public void setIsStartTTS(boolean isStartTTS) {
        if (mContentView != null)
            mContentView.setIsStartTTS(isStartTTS);
    }

    @Override
    public void checkShowFooterView(boolean isCheck) {
        // INVISIBLE rather than GONE, so the hidden footer keeps its slot in the layout.
        if (mFooterView != null)
            mFooterView.setVisibility(isCheck ? VISIBLE : INVISIBLE);
    }

    @Override
    public void isShowHongBaoMsgView(boolean isShow) {
        mIsShowHongBao = isShow;
    }


    @Override
    public void setHasBookmark(boolean hasBookmark) {
        super.setHasBookmark(hasBookmark);
        // the header is not created in scroll flip mode
        if (mHeaderView != null) {
            mHeaderView.setHasBookmark(hasBookmark);
        }
    }

    @Override
    public void onDestroy() {
        // The base flag is set before the content view's own onDestroy runs, so refreshView is
        // already a no-op by then.
        super.onDestroy();
        if (mContentView != null) {
            mContentView.onDestroy();
        }
    }

    /**
     * Returns null before init and in scroll flip mode, where no header is created.
     */
    public QDHeaderView getHeaderView() {
        return mHeaderView;
    }
}
