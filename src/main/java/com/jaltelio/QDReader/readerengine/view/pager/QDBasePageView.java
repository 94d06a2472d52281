/*
 * Abstract RelativeLayout base for one rendered reader page. It holds the page's size, book and
 * chapter identity, mode flags and a shared QDDrawStateManager, and each subclass builds its
 * children in init(). refreshView walks the children, handing a visible rect to content views and
 * invalidating each child, and it stops working once onDestroy has set mIsDestory. Several hooks
 * (setPageItems, setCoverBitmap, isShowHongBaoMsgView, getContentView, isNeedReset) have
 * do-nothing defaults, which a subclass overrides only when its page type needs them.
 */
package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.readerengine.callback.IPageViewCallBack;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;
import com.jaltelio.QDReader.readerengine.view.content.QDBaseContentView;

import java.util.Vector;

public abstract class QDBasePageView extends RelativeLayout {
    protected int mWidth;
    protected int mHeight;
    protected QDRichPageItem mPageItem;
    protected QDDrawStateManager mDrawStateManager;
    protected String mBookName;
    protected long mQDBookId;
    protected IPageViewCallBack mPageViewCallBack;
    protected boolean mIsAutoScroll;
    protected boolean mIsScrollFlip;
    protected boolean mHasBookmark;
    protected boolean mIsPublication;
    protected boolean mIsJingPai;
    protected int mIsChapterVip;
    protected long mChapterId;
    /**
     * Per-chapter values read by subclasses; QDContentPageView reads the chapterCommentCount key
     * from it in refreshView.
     */
    protected ContentValues chapterData;
    /**
     * Set by onDestroy and never cleared in this class. Once it is true, refreshView returns
     * without touching the children.
     */
    protected boolean mIsDestory;

    /**
     * This constructor leaves mWidth and mHeight at 0 and mDrawStateManager null, so a subclass
     * built through it has no draw state manager to read margins or paints from.
     */
    public QDBasePageView(Context context) { super(context); }

    public QDBasePageView(Context context, int width, int height) {
        super(context);
        mWidth = width;
        mHeight = height;
        // The manager comes from getInstance(), so every page view built through this constructor
        // reads the same margins, header height and paints.
        mDrawStateManager = QDDrawStateManager.getInstance();
    }

    /**
     * Converts dp to pixels with this view's context; for example, QDContentPageView uses it for
     * its 30dp footer height.
     */
    protected int dip2px(float dpValue) {
        return DpUtil.dp2px(getContext(), dpValue);
    }

    public void refreshView(Rect rect) {
        if (mIsDestory) return;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);

            // A null rect means invalidate only. Content views are given the new visible rect
            // before they are invalidated, so they redraw with it.
            if (rect != null) {
                if (v instanceof QDBaseContentView) {
                    ((QDBaseContentView) v).refreshShowRect(rect);
                }
            }

            // Every child, not only content views, is invalidated on each call.
            if (v != null) {
                v.invalidate();
            }
        }
    }

    public void setBookName(String bookName) {
        mBookName = bookName;
    }

    public void setQDBookId(long bookId) {
        mQDBookId = bookId;
    }

    public void setIsPublication(boolean publication) {
        mIsPublication = publication;
    }

    public void setIsJingPai(boolean jingPai) {
        mIsJingPai = jingPai;
    }

    /**
     * Only stores the value; children that already exist keep the size they were built with.
     */
    public void setHeight(int height) {
        mHeight = height;
    }

    /**
     * init view
     */
    public abstract void init();

    public abstract void setCurrentPageIndex(int index);

    public abstract void setPageCount(int pageCount);

    public abstract void setPagePercent(float percent);

    public abstract void setBatterPercent(float percent, boolean isCharge);

    public abstract void setChapterContent(QDSpannableStringBuilder content);

    public abstract void initEditMode(float x, float y, QDBookMarkItem markItem);

    public abstract void setEditModeXY(float x, float y, QDBookMarkItem markItem);

    public abstract void cancelEditMode();

    public abstract void cancelMagnifier();

    public abstract void setIsStartTTS(boolean isStartTTS);

    public abstract void checkShowFooterView(boolean isCheck);

    public void isShowHongBaoMsgView(boolean isShow) {}

    public abstract void refreshFooterView(long bookId, int time);

    public void setPageViewCallBack(IPageViewCallBack callBack) {
        mPageViewCallBack = callBack;
    }

    /**
     * Defaults to null, so callers get null from any page view that does not override it,
     * QDContentPageView included.
     */
    public QDBaseContentView getContentView() { return null; }

    public QDRichPageItem getPageItem() {
        return mPageItem;
    }

    public abstract void setPageItem(QDRichPageItem richPageItem);

    public void setPageItems(Vector<QDRichPageItem> richPageItems) {

    }

    public void onDestroy() {
        mIsDestory = true;
    }

    public void setIsScrollFlip(boolean isScrollFlip) {
        mIsScrollFlip = isScrollFlip;
    }

    public void setIsAutoScroll(boolean isAutoScroll) {
        mIsAutoScroll = isAutoScroll;
    }

    /**
     * False for every page view that does not override it.
     */
    public boolean isNeedReset() {
        return false;
    }

    public void setChapterData(ContentValues contentValues) {
        this.chapterData = contentValues;
    }

    public void setHasBookmark(boolean hasBookmark) {
        mHasBookmark = hasBookmark;
    }

    public void setIsChapterVip(int isChapterVip) {
        mIsChapterVip = isChapterVip;
    }

    public void setCoverBitmap(Bitmap bitmap) {

    }

    public long getChapterId() {
        return mChapterId;
    }

    public void setChapterId(long mChapterId) {
        this.mChapterId = mChapterId;
    }
}
