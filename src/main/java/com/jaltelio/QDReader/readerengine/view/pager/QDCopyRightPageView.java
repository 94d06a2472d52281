package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDBookCopyrightItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.view.content.QDCopyRightContentView;
import com.jaltelio.QDReader.readerengine.view.content.QDHeaderView;

public class QDCopyRightPageView extends QDBasePageView {
    private QDCopyRightContentView mCopyRightView;
    private QDHeaderView mHeaderView;

    public QDCopyRightPageView(Context context, int width, int height) {
        super(context, width, height);
    }

    @Override
    public void init() {
        // The view gets a fixed pixel size from mWidth and mHeight rather than match-parent, so a
        // later setHeight does not resize it. mQDBookId and the tag must be set before init for
        // the view to receive them.
        mCopyRightView = new QDCopyRightContentView(getContext(), mWidth, mHeight, mDrawStateManager);
        mCopyRightView.setQDBookId(mQDBookId);
        mCopyRightView.setTag(getTag());
        addView(mCopyRightView, mWidth, mHeight);

        initHeaderView();
        // Reported each time init runs, with the book id as a string; if setQDBookId was not
        // called first, the id sent is 0.
        TogetherStatistic.statisticReadCopyRight(mQDBookId + "");
    }

    /**
     * init HeaderView
     */
    private void initHeaderView() {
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
    public void setBatterPercent(float percent, boolean isCharge) {
        if (mHeaderView != null) {
            mHeaderView.setBatteryPercent(percent, isCharge);
        }
    }

    @Override
    public void setChapterContent(QDSpannableStringBuilder content) {
        if (content != null) {
            QDBookCopyrightItem item = new QDBookCopyrightItem(content.toString());
            if (mCopyRightView != null)
                mCopyRightView.setCopyRightItem(item);
        }
    }

    @Override
    public void setCoverBitmap(Bitmap mCopyRightCoverBitmap) {
        if (mCopyRightView != null) {
            mCopyRightView.setCoverBitmap(mCopyRightCoverBitmap);
        }
    }

    /**
     * This page shows no page index, page count or percent, so these three setters ignore their
     * values.
     */
    @Override
    public void setCurrentPageIndex(int index) {

    }

    @Override
    public void setPageCount(int pageCount) {

    }

    @Override
    public void setPagePercent(float percent) {

    }

    /**
     * The item is not stored, so getPageItem keeps returning null for this page.
     */
    @Override
    public void setPageItem(QDRichPageItem richPageItem) {

    }

    @Override
    public void initEditMode(float x, float y, QDBookMarkItem bookmarkItem) {

    }

    @Override
    public void setEditModeXY(float x, float y, QDBookMarkItem bookmarkItem) {

    }

    @Override
    public void cancelEditMode() {

    }

    @Override
    public void cancelMagnifier() {

    }

    @Override
    public void setIsStartTTS(boolean isStartTTS) {

    }

    /**
     * There is no footer on this page, so the footer visibility and refresh calls have nothing to
     * act on.
     */
    @Override
    public void checkShowFooterView(boolean isCheck) {

    }

    @Override
    public void refreshFooterView(long bookId, int time) {

    }

    /**
     * Only marks the page destroyed through the base class, which makes refreshView a no-op from
     * then on.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
