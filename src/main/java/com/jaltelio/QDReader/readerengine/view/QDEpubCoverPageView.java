/*
 * Page view for an EPUB cover page. It holds a text content view that fills the page and, when
 * mIsJingPai is set, a header strip along the top with the book name, chapter name, page index and
 * battery. Setters called by the pager pass the page item, content, index and battery on to these
 * children. Each setter checks for null, because the header may not exist. The editing, footer,
 * magnifier, percent and TTS hooks from the base page view do nothing here.
 */
package com.jaltelio.QDReader.readerengine.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.readerengine.entity.QDPageCategory;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.view.content.QDBaseContentView;
import com.jaltelio.QDReader.readerengine.view.content.QDHeaderView;
import com.jaltelio.QDReader.readerengine.view.content.QDTextContentView;
import com.jaltelio.QDReader.readerengine.view.pager.QDBasePageView;

public class QDEpubCoverPageView extends QDBasePageView
{

    private QDBaseContentView mContentView;
    private QDHeaderView mHeaderView;

    public QDEpubCoverPageView(Context context,int width,int height) {
        super(context,width,height);
    }

    /**
     * Content is added before the header, so the header draws above the content in this
     * RelativeLayout.
     */
    @Override
    public void init() {
        initContentView();
        initHeaderView();
    }

    /**
     * Stores the item even when it is null, but updates the children only with a non-null item, so
     * a null leaves the previous page on screen.
     */
    @Override
    public void setPageItem(QDRichPageItem pageItem) {
        mPageItem = pageItem;
        if (mContentView != null && mPageItem != null) {
            mContentView.setPagerItem(mPageItem);
        }

        if(mHeaderView != null && mPageItem != null) {
            mHeaderView.setChapterName(mPageItem.getChapterName());
            mHeaderView.setPagerIndex(mPageItem.getPageIndex());
        }
    }

    @Override
    public void setBatterPercent(float percent,boolean isCharge) {
        if(mHeaderView != null) {
            mHeaderView.setBatteryPercent(percent,isCharge);
        }
    }

    /**
     * Needs a page item from setPageItem first. Only QD and QD EPUB category pages show a count;
     * other pages hide it. The index shown is 1-based unless the item has a volume page: index 0
     * of 12 shows 1/12 normally and 0/12 with a volume page.
     */
    @Override
    public void setPageCount(int pageCount) {
        if(mHeaderView != null && mPageItem != null) {
            if( (mPageItem.getPageCategory() == QDPageCategory.PAGE_CATEGORY_QD ||
                mPageItem.getPageCategory() == QDPageCategory.PAGE_CATEGORY_QD_EPUB)) {
                int pagerIndex = mPageItem.getPageIndex();
                if(mPageItem.isHasVolumePage()) {
                    pagerIndex = mPageItem.getPageIndex();
                } else {
                    pagerIndex = mPageItem.getPageIndex() + 1;
                }
                String countStr = pagerIndex + "/" + pageCount;
                mHeaderView.setPagerCountStr(countStr);
                mHeaderView.setIsShowPageCount(true);
            } else {
                mHeaderView.setIsShowPageCount(false);
            }
        }
    }

    private void initContentView() {
        // Built from the current mWidth, mHeight and draw state manager. It gets the tag, book id
        // and publication flag as they are when init runs.
        mContentView = new QDTextContentView(getContext(),mWidth,mHeight,mDrawStateManager);
        mContentView.setTag(getTag());
        mContentView.setQDBookId(mQDBookId);
        mContentView.setIsPublication(mIsPublication);
        addView(mContentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void initHeaderView() {
        // When mIsJingPai is false, mHeaderView stays null, and every header call in this class
        // checks for that.
        if (!mIsJingPai) return;
        int headerHeight = (int) mDrawStateManager.getHeaderHeight();
        float marginLeft = mDrawStateManager.getMarginLeft();
        float marginTop = mDrawStateManager.getMarginTop();
        mHeaderView = new QDHeaderView(getContext(),mWidth,headerHeight);
        mHeaderView.setPaint(mDrawStateManager.getPaintTop());
        mHeaderView.setMarginLeft(marginLeft);
        mHeaderView.setMarginTop(marginTop);
        mHeaderView.setBookName(mBookName);
        // The height is the draw state manager's header height cast to int, and the strip is
        // pinned to the top edge.
        RelativeLayout.LayoutParams headerlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, headerHeight);
        headerlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(mHeaderView,headerlayoutParams);
    }

    @Override
    public void setCurrentPageIndex(int index) {
        if(mContentView != null) {
            mContentView.setCurrentPageIndex(index);
        }
    }

    @Override
    public void setChapterContent(QDSpannableStringBuilder sb) {
        if(mContentView != null) {
            mContentView.setChapterContent(sb);
        }
    }


    @Override
    public void setEditModeXY(float touchX, float touchY, QDBookMarkItem item) {

    }

    @Override
    public void refreshFooterView(long chapterId,int pageIndex)
    {
    }

    @Override
    public void cancelEditMode()
    {
    }

    @Override
    public void checkShowFooterView(boolean isShowSeekBar)
    {
    }

    @Override
    public void setIsStartTTS(boolean isStartTTS) {

    }


    @Override
    public void cancelMagnifier()
    {

    }

    @Override
    public void initEditMode(float touchX, float touchY, QDBookMarkItem item)
    {

    }

    @Override
    public void setPagePercent(float curPercent)
    {

    }

    /**
     * Runs the base teardown first, then lets the content view release its own resources.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mContentView != null) {
            mContentView.onDestroy();
        }
    }
}
