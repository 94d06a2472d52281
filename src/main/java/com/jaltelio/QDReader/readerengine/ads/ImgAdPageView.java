/*
 * Shows an image-ad page inside the reader pager in place of text. init lays out an
 * ImgAdContentView covering the whole page and, unless scroll-flip mode is on, a top-aligned
 * header. setPageItem stores the page item and, based on whether the parent view's id is
 * cvCurrentPager or cvNextPager, tells the content view to refresh as the current or the next
 * page. refreshView reloads the background and re-checks ad status only for the current pager. The
 * text-page hooks for edit mode, footer, page count and TTS do nothing here. init must run before
 * the other calls for the content view to exist; null checks skip the work otherwise.
 */
package com.jaltelio.QDReader.readerengine.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.view.content.QDHeaderView;
import com.jaltelio.QDReader.readerengine.view.pager.QDBasePageView;
import com.daltetix.http.model.ads.ChannelAdsStrategyConfig;

public class ImgAdPageView extends QDBasePageView {

    /**
     * Created in init; null before init runs, so every use is null-checked.
     */
    private ImgAdContentView mImgAdContentView;
    /**
     * Stays null in scroll-flip mode, because initHeaderView returns before creating it.
     */
    private QDHeaderView mHeaderView;
    /**
     * Set only through setParentID and read only by isCurrent and isNext; setPageItem and
     * refreshView check the live parent's id instead.
     */
    private int mParentId;
    /**
     * Last item passed to setPageItem, kept so refreshView can test whether it is an image-ad
     * item.
     */
    private QDRichPageItem mQDPageRichPageItem;

    public ImgAdPageView(Context context, int width, int height) {
        super(context, width, height);
    }


    @Override
    public void init() {
        // The content view takes the full page size and copies the scroll-flip and auto-scroll
        // flags from the base page view.
        mImgAdContentView = new ImgAdContentView(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mWidth, mHeight);
        addView(mImgAdContentView, layoutParams);
        mImgAdContentView.setIsScrollFlip(mIsScrollFlip);
        mImgAdContentView.setIsAutoScroll(mIsAutoScroll);
        // The header is added after the content view, so RelativeLayout draws it on top of the ad.
        initHeaderView();
    }

    private void initHeaderView() {
        if (mIsScrollFlip) {
            return;
        }
        // The header's height is the draw state manager's float value truncated to int, for
        // example 48.7 becomes 48.
        final int headerHeight = (int) mDrawStateManager.getHeaderHeight();
        float marginLeft = mDrawStateManager.getMarginLeft();
        float marginTop = mDrawStateManager.getMarginTop();
        mHeaderView = new QDHeaderView(getContext(), mWidth, headerHeight);
        mHeaderView.setPaint(mDrawStateManager.getPaintTop());
        mHeaderView.setMarginLeft(marginLeft);
        mHeaderView.setMarginTop(marginTop);
        mHeaderView.setBookName(mBookName);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(mHeaderView, layoutParams);
    }


    @Override
    public void refreshView(Rect dirtyRect) {
        // A destroyed page ignores refresh requests.
        if(mIsDestory) return;
        if(mImgAdContentView != null) {
            this.mImgAdContentView.refreshBackground();
        }
        ViewParent viewParent = getParent();
        if(viewParent instanceof View ){
            View parentView = (View)viewParent;
            // Only the page sitting in the current pager and holding an image-ad item refreshes
            // its ad status; the next page gets only the background refresh.
            if (parentView.getId() == R.id.cvCurrentPager && this.mQDPageRichPageItem instanceof ImgQDRichPageItem) {
                if(this.mImgAdContentView != null)this.mImgAdContentView.refreshAdStatus();
            }
        }

    }

    @Override
    public void cancelMagnifier() {

    }

    @Override
    public void setPageCount(int pageCount) {

    }

    @Override
    public void cancelEditMode() {

    }

    @Override
    public void initEditMode(float touchx, float touchy, QDBookMarkItem bookMarkItem) {

    }

    @Override
    public void setEditModeXY(float touchx, float touchy, QDBookMarkItem bookMarkItem) {

    }

    @Override
    public void setCurrentPageIndex(int pageIndex) {

    }

    @Override
    public void setChapterContent(QDSpannableStringBuilder header) {

    }

    @Override
    public void setIsStartTTS(boolean isStart) {

    }

    @Override
    public void refreshFooterView(long chapterAllWordCount, int chapterID) {

    }

    @Override
    public void checkShowFooterView(boolean isLoading) {

    }

    @Override
    public void setPagePercent(float percent) {

    }

    @Override
    public void setBatterPercent(final float percent, final boolean show) {
        if (mHeaderView != null) {
            mHeaderView.setBatteryPercent(percent, show);
        }
    }


    @Override
    public void setPageItem(QDRichPageItem pageItem) {
        // Stored before any type check, so a later refreshView tests the latest item even if it is
        // not an image ad.
        mQDPageRichPageItem = pageItem;
        ViewParent viewParent = getParent();
        if (viewParent instanceof View) {
            View parentView = (View) viewParent;
            if (parentView.getId() == R.id.cvCurrentPager) {
                QDLog.e("PicAdContentView", "currentPage:" + mImgAdContentView);
                if (this.mQDPageRichPageItem instanceof ImgQDRichPageItem) {
                    if(mImgAdContentView != null) {
                        // true marks this as the visible current page.
                        mImgAdContentView.refreshView((ImgQDRichPageItem) this.mQDPageRichPageItem, true);
                    }
                }
            } else if (parentView.getId() == R.id.cvNextPager) {
                QDLog.e("PicAdContentView", "nextPage:" + mImgAdContentView);
                if (this.mQDPageRichPageItem instanceof ImgQDRichPageItem) {
                    if(mImgAdContentView != null) {
                        // false marks this as the upcoming page in the next pager.
                        mImgAdContentView.refreshView((ImgQDRichPageItem) this.mQDPageRichPageItem, false);
                    }
                }
            }
        }
        if(mHeaderView != null){
            // An ad page has no chapter, so the header shows blank spaces instead of a name.
            mHeaderView.setChapterName("  ");
            int curScreenOrientation = QDReaderUserSetting.getInstance().getSettingScreenOrientation();
            // In landscape, an image-ad item whose strategy config is a
            // ChannelAdsStrategyConfig.StrategyConfig hides the header; this class never sets it
            // visible again.
            if(curScreenOrientation == Configuration.ORIENTATION_LANDSCAPE
                    && (this.mQDPageRichPageItem instanceof ImgQDRichPageItem)
                    && ((ImgQDRichPageItem)this.mQDPageRichPageItem).mPicStrategy.getStrategyConfig() instanceof ChannelAdsStrategyConfig.StrategyConfig){
                mHeaderView.setVisibility(View.GONE);
            }
        }
    }

    private boolean isCurrent() {
        return mParentId == R.id.cvCurrentPager;
    }

    private boolean isNext() {
        return mParentId == R.id.cvNextPager;
    }


    /**
     * Only records the id; it does not move the view or refresh its content.
     */
    public void setParentID(int parentID) {
        mParentId = parentID;
    }


}
