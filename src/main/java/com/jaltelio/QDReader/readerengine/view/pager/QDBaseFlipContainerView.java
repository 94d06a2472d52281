/*
 * Abstract FrameLayout base for a container that hosts one page view, held in mPageView, and keeps
 * the reading state for it: size, book name and id, chapter text, page count, index and percent,
 * battery level and a set of mode flags. The setters here only store values in protected fields.
 * setHeight is the only setter that also passes its value on to mPageView, and isShowIndicator
 * forwards only to a content page view. Page creation and the footer, edit mode, magnifier and TTS
 * handling are left to each subclass through the abstract methods.
 */
package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.FrameLayout;

import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.readerengine.callback.IPageViewCallBack;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;

import java.util.Vector;

public abstract class QDBaseFlipContainerView extends FrameLayout {
    protected int mWidth;
    protected int mHeight;
    protected QDBasePageView mPageView;
    protected IPageViewCallBack mPageViewCallBack;
    protected QDSpannableStringBuilder mChapterContent;
    protected QDRichPageItem mPageItem;
    protected QDRichPageType mPageType;
    protected Vector<QDRichPageItem> mPageItems;
    protected int mPageCount;
    protected String mBookName;
    protected long mQDBookId;
    protected float mPagerPercent;
    protected int mCurrentPageIndex;
    protected float mBatterPercent;
    protected boolean mIsCharge;
    protected boolean mIsShowHongBao;
    protected boolean mIsScrollFlip;
    protected boolean mIsReset;
    protected boolean mIsAutoScrollFlip;
    protected boolean mIsPublication;
    protected String mAlgInfo;
    /**
     * Held as an int exactly as passed to setIsVipChapter; this class does not interpret the
     * value.
     */
    protected int mIsVipChapter;

    /**
     * Width and height are only stored here, not applied as layout params. The transparent
     * background lets whatever is drawn behind the container show through.
     */
    public QDBaseFlipContainerView(Context context, int width, int height)
    {
        super(context);
        mWidth = width;
        mHeight = height;
        setBackgroundColor(Color.TRANSPARENT);
    }

    public abstract void init();

    public abstract void refreshFooterView(long bookId, int status);

    public abstract void onDestroy();

    public abstract void refreshView(Rect rect);

    public abstract void initEditMode(float x, float y, QDBookMarkItem bookmarkItem);

    public abstract void setEditModeXY(float x, float y, QDBookMarkItem bookmarkItem);

    public abstract void cancelEditMode();

    public abstract void cancelMagnifier();

    public abstract void checkShowFooterView(boolean show);

    /**
     * Only a QDContentPageView has an indicator. For any other page view, or while mPageView is
     * still null (instanceof is false for null), the call does nothing.
     */
    public void isShowIndicator(boolean isShow){
        if(mPageView instanceof QDContentPageView){
            ((QDContentPageView) mPageView).isShowIndicator(isShow);
        }
    }
    public abstract void setIsStartTTS(boolean isStart);
    public abstract void setPageItem(QDRichPageItem pageItem);

    public abstract void setPageItems(Vector<QDRichPageItem> pageItems);

    public abstract void setIsShowHongBaoMsgView(boolean isShow);

    /**
     * Returns null until a subclass assigns mPageView, because the constructor never sets it.
     */
    public QDBasePageView getPageView() {
        return mPageView;
    }

    public void setChapterContent(QDSpannableStringBuilder content)
    {
        mChapterContent = content;
    }

    public void setBookName(String name) {
        mBookName = name;
    }

    public void setQDBookId(long bookId) {
        mQDBookId = bookId;
    }

    public void setPageCount(int pageCount)
    {
        mPageCount = pageCount;
    }

    public void setPagePercent(float percent)
    {
        mPagerPercent = percent;
    }

    public void setCurrentPageIndex(int index)
    {
        mCurrentPageIndex = index;
    }

    /**
     * Battery level and charging state are always replaced together. Nothing here pushes them on
     * to mPageView.
     */
    public void setBatterPercent(float percent, boolean isCharge)
    {
        mBatterPercent = percent;
        mIsCharge = isCharge;
    }

    public void setPageViewCallBack(IPageViewCallBack callBack) {
        mPageViewCallBack = callBack;
    }

    /**
     * Keeps the container and its page view at the same height. If mPageView does not exist yet,
     * only the field changes, so a page view created later gets the new height only if it is built
     * from mHeight.
     */
    public void setHeight(int height) {
        mHeight = height;
        if (mPageView != null) {
            mPageView.setHeight(height);
        }
    }

    public void setIsScrollFlip(boolean flip) {
        mIsScrollFlip = flip;
    }

    public void setAlgInfo(String algInfo) {
        mAlgInfo = algInfo;
    }

    public void setIsPublication(boolean b) {
        mIsPublication = b;
    }

    public void setIsAutoScrollFlip(boolean autoScrollFlip) {
        mIsAutoScrollFlip = autoScrollFlip;
    }

    public void setIsVipChapter(int vipChapter) {
        mIsVipChapter = vipChapter;
    }
}
