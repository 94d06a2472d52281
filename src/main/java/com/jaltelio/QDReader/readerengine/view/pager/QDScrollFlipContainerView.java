package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.view.GestureDetectorCompat;

import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.framework.core.bitmap.QDBitmapManager;
import com.jaltelio.QDReader.readerengine.callback.IPageViewCallBack;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDBookAuthorItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDBookImageItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichLineItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.view.bookEnd.QDBookEndPageView;
import com.jaltelio.QDReader.readerengine.view.buy.QDBuyPageViewPublish;
import com.jaltelio.QDReader.readerengine.view.interaction.QDInteractionBarView;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import java.util.Vector;

/**
 * 卷轴模式的容器
 */
public class QDScrollFlipContainerView extends ScrollView {
    /**
     * The single child page view. It is null for volume pages and before a page item has been set.
     */
    private QDBasePageView mPageView;
    /**
     * The last item given to setPageItem; initPageView pushes it into mPageView.
     */
    private QDRichPageItem mPageItem;
    private QDSpannableStringBuilder mChapterContent; //当前章节的所有内容，整篇内容
    private Vector<QDRichPageItem> mPageItems; //所有的Item
    /**
     * Null until setPageItem is first called, and compared with the next item's type to decide
     * whether to rebuild.
     */
    private QDRichPageType mPageType;
    private Bitmap mCoverBitmap;

    /**
     * Returned by onTouchEvent as its consumed flag; it is false until setCanScroll changes it.
     */
    private boolean mIsCanScroll;
    /**
     * Recomputed on every setPageItem call by isPageViewNeedReset.
     */
    private boolean mIsReset; //为true时需要重新创建PageView
    private boolean mIsCharge;
    private int mCurrentPageIndex;
    /**
     * Stays at the constructor height even after setHeight changes mHeight, and is handed to ad
     * pages.
     */
    private int mOriginHeight; //原始高度
    /**
     * Updated by setHeight and used to size page views created later.
     */
    private int mHeight; // ScrollView的高度
    private int mWidth;
    private int mPageCount;
    private float mPagerPercent;
    private float mBatterPercent;
    private long mQDBookId;
    private String mBookName;
    private String mAlgInfo; //传给购买页面的AlgInfo
    private boolean mIsPublication;
    private boolean mIsShowHongBao;

    /**
     * Point of the last ACTION_DOWN, used to measure drag distance on ad pages.
     */
    private float mLastDownX;
    private float mLastDownY;
    /**
     * onScrollChanged calls this without a check, so it has to be set before the first scroll.
     */
    private ScrollListener mScrollListener;
    /**
     * onTouchEvent feeds every event to it, so it has to be set before touches arrive.
     */
    private GestureDetectorCompat mGestureDetector;

    private IPageViewCallBack mPageViewCallBack;
    /**
     * Handed to content and ad page views when they are created.
     */
    private QDInteractionBarView mPageFooterView;

    /**
     * Width and height set the size of every page view created later. setFillViewport stretches a
     * short child to the viewport height.
     */
    public QDScrollFlipContainerView(Context context, int width, int height) {
        super(context);
        mWidth = width;
        mHeight = height;
        mOriginHeight = height;
        setBackgroundColor(Color.TRANSPARENT);
        setVerticalScrollBarEnabled(true);
        setFillViewport(true);
    }

    /**
     * Builds and fills the page view from whatever the setters have stored. With no page item yet,
     * mPageType is null, so no child is created.
     */
    public void init() {
        createPageView();
        initPageView();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // offset is old minus new, so it is positive when moving toward the top; for example,
        // scrolling from 300 to 250 reports pos 250 and offset 50.
        mScrollListener.onScrollPos(t, oldt - t);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ScrollView's own onTouchEvent is fed the down event so its scroll tracking
                // starts, and returning false lets the child still receive the gesture.
                mLastDownX = ev.getX();
                mLastDownY = ev.getY();
                super.onTouchEvent(ev);
                return false;

            case MotionEvent.ACTION_MOVE:
                // Only ad pages take over a move, once it passes 20 pixels on either axis. A down
                // at (100,100) followed by a move to (100,125) gives 25 > 20, so later events go
                // to this view's onTouchEvent. Other page types never intercept moves.
                if(mPageType != null && mPageType == QDRichPageType.PAGE_TYPE_AD) {
                    if(Math.abs(mLastDownX - ev.getX()) > 20 || Math.abs(mLastDownY - ev.getY()) > 20) {
                        return true;
                    }
                    return false;
                }
                return false;

            case MotionEvent.ACTION_CANCEL:
                // The cancel is passed to ScrollView so its drag state is cleared.
                super.onTouchEvent(ev);
                return false;

            case MotionEvent.ACTION_UP:
            default:
                return false;

        }
    }

    /**
     * Returns mIsCanScroll rather than ScrollView's result, so when it is false the container
     * reports the event as not consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //先由ScrollView处理一次滑动事件，再交给手势检测器处理点击相关事件
        super.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);

        return mIsCanScroll;

    }

    /**
     * Volume pages and a null type leave the container without a child. Content and ad pages both
     * use the scroll content view with the footer attached, and ad pages also receive the original
     * height.
     */
    private void createPageView() {
        if (mPageType == null || mPageType == QDRichPageType.PAGE_TYPE_VOLUME) {
            mPageView = null;
            return;
        }

        switch (mPageType) {
            case PAGE_TYPE_LOADING:
                mPageView = new QDLoadingPageView(getContext(), mWidth, mHeight);
                break;

            case PAGE_TYPE_CONTENT:
                mPageView = new QDScrollContentPageView(getContext(), mWidth, mHeight);
                ((QDScrollContentPageView) mPageView).setInteractionView(mPageFooterView);
                break;
            case PAGE_TYPE_AD:
                mPageView = new QDScrollContentPageView(getContext(), mWidth, mHeight);
                ((QDScrollContentPageView) mPageView).setInteractionView(mPageFooterView);
                ((QDScrollContentPageView) mPageView).setOriginHeight(mOriginHeight);
                break;
            case PAGE_TYPE_COPYRIGHT:
                mPageView = new QDCopyRightPageView(getContext(), mWidth, mHeight);
                break;

            case PAGE_TYPE_ERROR:
                mPageView = new QDErrorPageView(getContext(), mWidth, mHeight);
                break;

            case PAGE_TYPE_QD_EPUB_BUY:
                mPageView = new QDBuyPageViewPublish(getContext(), mWidth, mHeight);

            case PAGE_TYPE_BUY:
                mPageView = new QDBuyPageViewPublish(getContext(), mWidth, mHeight);
                break;

            case PAGE_TYPE_BOOK_END:
                mPageView = new QDBookEndPageView(getContext(), mWidth, mHeight);
                ((QDBookEndPageView) mPageView).setParentScrollView(true);
                break;

            default:
                break;
        }

        // The child is sized to the container's current width and height and marked as scroll
        // mode. init runs after all these setters and before the child is added.
        mPageView.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, mHeight));
        mPageView.setBookName(mBookName);
        mPageView.setQDBookId(mQDBookId);
        mPageView.setTag(getTag());
        mPageView.setPageViewCallBack(mPageViewCallBack);
        mPageView.isShowHongBaoMsgView(mIsShowHongBao);
        mPageView.setIsScrollFlip(true);
        mPageView.setIsPublication(mIsPublication);
        mPageView.init();
        addView(mPageView);
    }

    private void initPageView() {
        if (mPageView == null) {
            return;
        }

        mPageView.setPageItem(mPageItem);
        mPageView.setPageItems(mPageItems);
        mPageView.setChapterContent(mChapterContent);
        mPageView.setPageCount(mPageCount);
        mPageView.setPagePercent(mPagerPercent);
        mPageView.setBatterPercent(mBatterPercent,mIsCharge);
        mPageView.setCurrentPageIndex(mCurrentPageIndex);

        switch (mPageType) {
            case PAGE_TYPE_CONTENT:
                loadBookImageBitmap();
                break;

            case PAGE_TYPE_COPYRIGHT:
                loadCoverBitmap();
                break;

            case PAGE_TYPE_QD_EPUB_BUY:
                if (mPageView instanceof QDBuyPageViewPublish) {
                    ((QDBuyPageViewPublish) mPageView).setAlgInfo(mAlgInfo);
                }
                break;
            case PAGE_TYPE_BUY:
                if (mPageView instanceof QDBuyPageViewPublish) {
                    ((QDBuyPageViewPublish) mPageView).setAlgInfo(mAlgInfo);
                }
                break;
            default:
                break;
        }
    }

    /**
     * When a rebuild is flagged, the old child is destroyed and removed before the new one is
     * created, so only one direct child is attached, as ScrollView requires. The data is pushed in
     * either way.
     */
    protected void resetPageView() {
        if (mIsReset) {
            if (mPageView != null) {
                mPageView.onDestroy();
            }

            removeAllViews();
            createPageView();
        }

        initPageView();
    }

    /**
     * The download callbacks pass a null rect. Book end pages also redraw their background.
     */
    public void refreshView(Rect dirtyRect) {
        if (mPageView != null) {
            mPageView.refreshView(dirtyRect);
        }
        if (mPageView instanceof QDBookEndPageView) {
            ((QDBookEndPageView) mPageView).refreshBackground();
        }
    }

    /**
     * Null items are ignored. The reset check must run before mPageType is overwritten, because it
     * compares the old type with the new item's type.
     */
    public void setPageItem(QDRichPageItem pageItem) {
        if (pageItem == null) {
            return;
        }

        mIsReset = isPageViewNeedReset(pageItem);
        mPageType = pageItem.getPageType();

        mPageItem = pageItem;
        resetPageView();
    }

    /**
     * These setters only store values, which reach the child on the next setPageItem or init.
     */
    public void setPageItems(Vector<QDRichPageItem> pageItems) {
        mPageItems = pageItems;
    }

    public void setChapterContent(QDSpannableStringBuilder mChapterContent) {
        this.mChapterContent = mChapterContent;
    }

    public void setAlgInfo(String algInfo) {
        mAlgInfo = algInfo;
    }

    public void setBookName(String bookName) {
        mBookName = bookName;
    }

    public void setQDBookId(long bookId) {
        mQDBookId = bookId;
    }

    public void setIsShowHongBaoMsgView(boolean isShow) {
        mIsShowHongBao = isShow;
    }

    public void setPageFooterView(QDInteractionBarView view) {
        mPageFooterView = view;
    }

    public void setPageViewCallBack(IPageViewCallBack pageViewCallBack) {
        mPageViewCallBack = pageViewCallBack;
    }

    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
    }

    public void setPagePercent(float pagePercent) {
        mPagerPercent = pagePercent;
    }

    public void setCurrentPageIndex(int index) {
        mCurrentPageIndex = index;
    }

    public void setBatterPercent(float batterPercent,boolean isCharge) {
        mBatterPercent=batterPercent;
        mIsCharge=isCharge;
    }

    public void setGestureDetector(GestureDetectorCompat gestureDetector) {
        mGestureDetector = gestureDetector;
    }

    /**
     * Example: going from a content page to a buy page returns true because the type differs. Two
     * content pages in a row reuse the child unless it reports isNeedReset. With the same type and
     * no child, the result is false.
     */
    private boolean isPageViewNeedReset(QDRichPageItem pageItem) {
        //判断页面类型是否一致，如果不一致则需要Reset，
        //再判断view是否需要变化
        if (mPageType == null || mPageType != pageItem.getPageType()) {
            return true;
        }

        if (mPageView != null) {
            return mPageView.isNeedReset();
        }

        return false;
    }

    /**
     * Walks every line of every page in the list, not only the current page. It starts one
     * download per non-empty inline image URL and one per non-empty author image URL, and skips
     * null pages and lines.
     */
    private void loadBookImageBitmap() {
        if (mPageItems == null || mPageItems.size() == 0) {
            return;
        }

        for (QDRichPageItem pageItem : mPageItems) {
            if (pageItem == null) {
                continue;
            }

            for (int i = 0; i < pageItem.getRichLineItems().size(); i++) {
                QDRichLineItem item = pageItem.getRichLineItems().get(i);
                if (item == null) {
                    continue;
                }

                QDBookImageItem imageItem = item.getBookImage();
                if (imageItem != null) {
                    String urlPath = imageItem.getImgUrl();
                    if (!TextUtils.isEmpty(urlPath)) {
                        downloadBookImageBitmap(urlPath);
                    }
                }

                QDBookAuthorItem authorItem = item.getAuthorItem();
                if (authorItem != null) {
                    String urlPath = authorItem.getImgUrl();

                    if (!TextUtils.isEmpty(urlPath)) {
                        downloadBookImageBitmap(urlPath);
                    }
                }

            }
        }
    }

    private void loadCoverBitmap() {
        // The cover URL is derived from the book id alone.
        final String coverImage = BookApi.getCoverImageUrl(mQDBookId);

        //首先查看内存中是否存在
        mCoverBitmap = QDBitmapManager.getBitmapFromCache(coverImage);

        // A cached bitmap that has been recycled counts as missing and is downloaded again.
        if (mCoverBitmap != null && !mCoverBitmap.isRecycled()) { //如果不为null，则直接使用
            if (mPageView != null) {
                mPageView.setCoverBitmap(mCoverBitmap);
            }
        } else { //如果为null，则重新下载
            QDHttpClient httpClient = new QDHttpClient.Builder().build();
            // Download errors are ignored, so the page stays without a cover.
            httpClient.getBitmap(getContext().toString(), coverImage, new QDHttpCallBack() {
                @Override
                public void onError(QDHttpResp resp) {

                }

                @Override
                public void onSuccess(QDHttpResp resp) {
                    if (resp == null) {
                        return;
                    }

                    // The result replaces mCoverBitmap even when it is null. The child is updated
                    // and redrawn only if a bitmap arrived and a child still exists.
                    mCoverBitmap = resp.getBitmap();

                    if (mCoverBitmap != null && mPageView != null) {
                        mPageView.setCoverBitmap(mCoverBitmap);
                        refreshView(null);
                    }
                }
            });
        }
    }

    /**
     * The response is not read here. A success only calls refreshView(null) so the child redraws,
     * and errors are ignored.
     */
    private void downloadBookImageBitmap(final String urlPath) {
        QDHttpClient httpClient = new QDHttpClient.Builder().build();
        httpClient.getBitmap(getContext().toString(), urlPath, new QDHttpCallBack() {
            @Override
            public void onError(QDHttpResp resp) {

            }

            @Override
            public void onSuccess(QDHttpResp resp) {
                refreshView(null);
            }
        });
    }

    /**
     * Destroys only the child; the container keeps its references.
     */
    public void onDestroy() {
        if (mPageView != null) {
            mPageView.onDestroy();
        }
    }

    /**
     * Applies to the current child and to children created later, while mOriginHeight stays
     * unchanged.
     */
    public void setHeight(int height) {
        mHeight = height;
        if (mPageView != null) {
            mPageView.setHeight(height);
        }
    }

    public QDBasePageView getPageView() {
        return this.mPageView;
    }

    public void setScrollListener(ScrollListener listener) {
        this.mScrollListener = listener;
    }

    public void setCanScroll(boolean canScroll) {
        mIsCanScroll = canScroll;
    }

    public void setIsPublication(boolean publication) {
        mIsPublication = publication;
    }
    /**
     * 卷轴模式，阅览器ScrollView滚动监听器
     */
    public interface ScrollListener {
        /**
         * pos is the new top scroll offset and offset is old minus new, as computed in
         * onScrollChanged.
         */
        void onScrollPos(int pos, int offset);
    }
}
