/*
 * Shows a volume cover page as one full-size volume content view over a background taken from the
 * draw state manager. Most page-view setters, along with the edit, magnifier, footer and
 * setIsStartTTS hooks, are defined empty, so only the page item and the page list have any effect.
 */
package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;

import java.util.Vector;

/**
 * 分卷封面
 */
@Deprecated
public class QDVolumePageView extends QDBasePageView {

    /**
     * Created in init and null before it, so a setPageItem call made earlier only stores the item.
     */
    private QDVolumeContentView mVolumeContentView;

    public QDVolumePageView(Context context, int width, int height) {
        super(context, width, height);
    }

    /**
     * The background is set before the content view is added, and the child covers the whole page
     * size.
     */
    public void init() {
        initBackground();

        mVolumeContentView = new QDVolumeContentView(getContext(), mWidth, mHeight, mDrawStateManager);
        mVolumeContentView.setTag(getTag());

        this.addView(mVolumeContentView, mWidth, mHeight);
    }

    /**
     * A solid colour is used when the background image setting equals -999 or there is no bitmap.
     * Otherwise the bitmap is used, unless it has been recycled, in which case no background is
     * set.
     */
    private void initBackground() {
        Bitmap bitmapSrc = mDrawStateManager.getBackgroundBitmap();

        if (QDReaderUserSetting.getInstance().getSettingBackImage() == -999 || bitmapSrc == null) {
            setBackgroundColor(mDrawStateManager.getBackColor());
        } else {
            if (bitmapSrc != null && !bitmapSrc.isRecycled()) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmapSrc);
                setBackgroundDrawable(bitmapDrawable);
            }
        }
    }

    /**
     * Stores the item even when it is null, but forwards only a non-null item to the content view.
     */
    public void setPageItem(QDRichPageItem pageItem) {
        mPageItem = pageItem;
        if (mVolumeContentView != null && mPageItem != null) {
            mVolumeContentView.setPagerItem(mPageItem);
        }
    }

    /**
     * Only passes the list on to the base class.
     */
    public void setPageItems(Vector<QDRichPageItem> pageItems) {
        super.setPageItems(pageItems);
    }

    /**
     * Page count, percent, index, battery state and chapter content are all ignored for volume
     * pages.
     */
    public void setPageCount(int pageCount) {
    }

    public void setPagePercent(float pagerPercent) {
    }

    public void setCurrentPageIndex(int index) {
    }

    public void setBatterPercent(float batterPercent,boolean isCharge) {
    }

    public void setChapterContent(QDSpannableStringBuilder chapterContent) {
    }

    /**
     * Edit mode, magnifier, footer and setIsStartTTS calls do nothing here.
     */
    public void initEditMode(float x, float y, QDBookMarkItem bookMarkItem) {
    }

    public void setEditModeXY(float x, float y, QDBookMarkItem bookMarkItem) {
    }

    public void cancelEditMode() {
    }

    public void cancelMagnifier() {
    }

    public void checkShowFooterView(boolean isShow) {
    }

    public void refreshFooterView(long bookId, int cirId) {
    }

    public void setIsStartTTS(boolean isStartTTS) {
    }
}
