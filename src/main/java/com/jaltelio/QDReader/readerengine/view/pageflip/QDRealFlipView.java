/*
 * Renders book pages into two off-screen RGB_565 bitmaps and turns touch drags into a page-curl
 * animation drawn by a QDRealFlipImpl child view. The host calls init first, which adds the
 * book-end view and the curl view. It then supplies pages through setCurrentPageItem and
 * setNextPageItem. Each page is drawn into its own canvas by renderPage, which picks a routine by
 * page type and uses one shared render helper; the book-end page is shown as a separate child view
 * instead. Gesture callbacks record the down point, ask the listener for the adjacent page once a
 * drag passes 5 px, and feed the touch point to the curl view; on release, doTouchEvent either
 * finishes the flip or returns to the old page. A Scroller then moves that point for 300 ms
 * through computeScroll, and the page-flip listener is told when animation starts and ends, and
 * when images finish loading and a redraw is needed.
 */
package com.jaltelio.QDReader.readerengine.view.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.manager.QDEssenceChapterCommentListEntryManager;
import com.jaltelio.QDReader.component.entity.EssenceChapterCommentListEntry;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.bitmap.QDBitmapFactory;
import com.jaltelio.QDReader.framework.core.bitmap.QDBitmapManager;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.InvokerUtil;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.ads.ImgAdContentView;
import com.jaltelio.QDReader.readerengine.ads.ImgQDRichPageItem;
import com.jaltelio.QDReader.readerengine.callback.IPageViewCallBack;
import com.jaltelio.QDReader.readerengine.controller.QDController;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDBookAuthorItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDBookCopyrightItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDBookImageItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichLineItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;
import com.jaltelio.QDReader.readerengine.utils.QDCopyrightDrawHelper;
import com.jaltelio.QDReader.readerengine.utils.QDRenderHelper;
import com.jaltelio.QDReader.readerengine.utils.QDVolumeDrawHelper;
import com.jaltelio.QDReader.readerengine.utils.TouchUtil;
import com.jaltelio.QDReader.readerengine.utils.epub.QDEpubRenderHelper;
import com.jaltelio.QDReader.readerengine.view.bookEnd.QDBookEndPageView;
import com.jaltelio.QDReader.readerengine.view.buy.QDReaderBuyBaseView;
import com.daltetix.http.model.ads.ChannelAdsStrategyConfig;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONException;
import org.json.JSONObject;

public class QDRealFlipView extends QDBaseFlipView
{
    private static final String TAG = "QDRealFlipView";
    /**
     * Down point of the current gesture, zeroed by resetXY. doTouchEvent finishes a flip on
     * release only while both coordinates are above 0, so they must be set by onDown, nextPage or
     * prevPage first.
     */
    private float mStartX;
    private float mStartY;
    /**
     * Curl point handed to the curl view. onScroll moves it only after a page load has started, so
     * until then it stays at the down point, and the 5 px threshold in checkScrollLoad is measured
     * from there. During an animation, computeScroll overwrites it on every frame.
     */
    private float mTouchX;
    private float mTouchY;
    /**
     * The x where the drag last reversed direction, set in checkScrollLoad; it is 0 if the drag
     * never reversed. On release, mScrollDistance = mTouchIntervalX - x, and its size and sign
     * decide whether the page returns back and which way.
     */
    private float mTouchIntervalX;
    private float mScrollDistance;
    private float mPercent;
    private float mBatteryPercent;
    private int mCommentCount;
    /**
     * Content pages draw the comment footer by default until checkShowFooterView turns it off;
     * error pages ignore this flag.
     */
    private boolean mIsFooterShow = true;
    private QDRichPageItem mCurrentPageItem;
    private QDReaderBuyBaseView mBuyView;
    /**
     * Canvases over the two page bitmaps. Either one stays null if its bitmap could not be
     * allocated, and renderPage then draws nothing for that page.
     */
    private Canvas mCurPageCanvas;
    private Canvas mNextPageCanvas;
    /**
     * Curl view: it draws the bitmap pair given by setBitmaps, curled at the point given by
     * setTouchXY.
     */
    private QDRealFlipImpl mFlipImplView;
    private Bitmap mCurPageBitmap = null;
    private Bitmap mNextPageBitmap = null;
    private QDDrawStateManager mDrawStateManager;
    private Bitmap mCoverBitmap;
    private Bitmap mGrayBitmap;
    private ImgAdContentView mImgAdContentView;
    private QDRenderHelper mRenderHelper;
    private QDBookEndPageView mBookEndPageView;
    private int mUnReadMsgCount;
    private int mUnReadHongBaoCount;
    private QDCopyrightDrawHelper mCopyrightDrawHelper;
    private QDVolumeDrawHelper mVolumeDrawHelper;
    private boolean mIsStartTTS;


    /**
     * The two page bitmaps are sized from mWidth and mHeight, so they are allocated only after the
     * base constructor has run. The child views are not created here, so init must run before any
     * page is rendered or laid out, because renderPage and onLayout both use them.
     */
    public QDRealFlipView(Context context, int width, int height) {
        super(context, width, height);
        mDrawStateManager = QDDrawStateManager.getInstance();
        mRenderHelper = new QDEpubRenderHelper(mDrawStateManager, true, width, height);
        createPageBitmap();
        // Software rendering is forced only on API levels 14 through 18; other levels keep their
        // default layer type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            closeHardwareAccelerated();
        }
    }


    /**
     * Lays out whichever of the two full-size children is visible. Then every child, including
     * both of those, is laid out again from (l, t) using its measured size. mIsLayout is set last,
     * and until then onScroll consumes drags without flipping.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mFlipImplView.getVisibility() != GONE) {
            mFlipImplView.layout(l, t, r, b);
        } else {
            mBookEndPageView.layout(l, t, r, b);
        }
        super.onLayout(changed, l, t, r, b);
        int len = getChildCount();
        for (int i = 0; i < len; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            child.layout(l, t, childWidth, childHeight);
        }
        mIsLayout = true;
    }


    /**
     * removeAllViews must come first, because initCurrentView adds both children again, and adding
     * a view that still has a parent throws.
     */
    @Override
    public void init() {
        removeAllViews();
        initCurrentView();
    }

    /**
     * Both bitmaps are RGB_565, two bytes per pixel and no alpha. An OutOfMemoryError is only
     * logged, which leaves the later bitmap, and possibly both, without a canvas.
     */
    private void createPageBitmap() {
        try {
            mCurPageBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
            if (mCurPageBitmap != null && !mCurPageBitmap.isRecycled()) {
                mCurPageCanvas = new Canvas(mCurPageBitmap);
            }
            mNextPageBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
            if (mNextPageBitmap != null && !mNextPageBitmap.isRecycled()) {
                mNextPageCanvas = new Canvas(mNextPageBitmap);
            }
        } catch (OutOfMemoryError ex) {

            Logger.exception(ex);
        }
    }

    /**
     * Draws one page into the given canvas, choosing the routine by page type. setCurrentPageItem
     * passes mCurPageCanvas and setNextPageItem passes mNextPageCanvas, and each sets the shared
     * render helper's page item and content just before the call, so the draw routines read that
     * page's data. Nothing is drawn if the item, the controller or the canvas is null. Unlisted
     * page types leave the canvas untouched.
     */
    private void renderPage(QDRichPageItem item, QDSpannableStringBuilder chapterContent, Canvas canvas) {
        if (item == null || mController == null) {
            return;
        }
        if (canvas == null) {
            return;
        }

        QDRichPageType type = item.getPageType();
        // Every type except book-end shows the curl view and hides the book-end view, and
        // drawBookEnd does the reverse. So the page rendered last decides which child is visible.
        if (type != QDRichPageType.PAGE_TYPE_BOOK_END) {
            mFlipImplView.setVisibility(VISIBLE);
            mBookEndPageView.setVisibility(GONE);
        }
        switch (type) {
            case PAGE_TYPE_COVER:
                drawCoverPage(canvas);
                break;
            case PAGE_TYPE_CONTENT:
                drawContentPage(canvas);
                // Image downloads start only for content pages. Each finished download asks the
                // listener to refresh so the page can be drawn again with the image.
                loadBookImageBitmap(item);
                break;
            case PAGE_TYPE_COPYRIGHT:
                drawCopyrightPage(canvas, chapterContent);
                break;
            case PAGE_TYPE_DOWNLOADING:
                drawDownloadingPage(canvas);
                break;
            case PAGE_TYPE_LOADING:
                drawLoadingPage(canvas);
                break;
            case PAGE_TYPE_ERROR:
                drawErrorPage(canvas, item);
                break;
            case PAGE_TYPE_QD_EPUB_BUY:
            case PAGE_TYPE_BUY:
                drawBuyPage(canvas, chapterContent);
                break;
            case PAGE_TYPE_AD:
                // Ad pages are drawn only into the current canvas; when an ad page is the next
                // page, the next canvas keeps whatever it last held.
                if (canvas == mCurPageCanvas) {
                    drawADPage(item, canvas);
                }
                break;
            case PAGE_TYPE_VOLUME:
                drawVolumePage(canvas, item);
                break;
            case PAGE_TYPE_BOOK_END:
                drawBookEnd(canvas, chapterContent);
                break;
            default:
                break;
        }
    }

    /**
     * The book-end view is told which pager it stands for by comparing the canvas with
     * mCurPageCanvas. The canvas itself only gets the background, because the view draws the
     * page's content.
     */
    private void drawBookEnd(Canvas canvas, QDSpannableStringBuilder chapterContent) {
        if(mBookEndPageView != null){
            mBookEndPageView.setParentID(canvas == mCurPageCanvas?R.id.cvCurrentPager:R.id.cvNextPager);
        }
        mRenderHelper.drawBG(canvas, 0);
        mFlipImplView.setVisibility(GONE);
        mBookEndPageView.setVisibility(VISIBLE);
        mBookEndPageView.setQDBookId(mQDBookId);
        mBookEndPageView.setBookName(mController.getBookName());
        // The view is initialised, and given the chapter content, only once. Later calls update
        // the book id, the name and the battery state, but keep the first chapter content.
        if(!mBookEndPageView.isInit()) {
            mBookEndPageView.init();
            mBookEndPageView.setChapterContent(chapterContent);
        }

        mBookEndPageView.setBatterPercent(mBatteryPercent,mIsCharge);
    }

    private void drawVolumePage(Canvas canvas, QDRichPageItem item) {
        mRenderHelper.drawBG(canvas, 0);
        // The helper is created once and given each volume page as it is drawn. The orientation
        // check treats a setting value of 1 as portrait.
        if (mVolumeDrawHelper == null) {
            mVolumeDrawHelper = new QDVolumeDrawHelper(getContext(), mDrawStateManager);
        }
        mVolumeDrawHelper.setPageItem(item);
        boolean isPortrait = QDReaderUserSetting.getInstance().getSettingScreenOrientation() == 1;
        mVolumeDrawHelper.drawVolume(canvas, isPortrait, false);
    }

    private void drawCoverPage(Canvas canvas) {
        mRenderHelper.drawBG(canvas, 0);
        mRenderHelper.drawBody(canvas, mWidth, mIsStartTTS, false, mIsPublication);
    }

    /**
     * Drawing order matters: the background comes first, then the selection highlight, so the body
     * text is painted over it, then the body, the header and the footer. The selection handles
     * come last so they sit on top of everything.
     */
    private void drawContentPage(Canvas canvas) {
        mRenderHelper.drawBG(canvas, 0);
        if (mIsEditMode) {
            QDBookMarkItem selectedBookMarkItem = mMarkLineController.getSelectedBookMarkItem();
            if (selectedBookMarkItem != null) {
                mRenderHelper.drawSelectedArea(canvas, selectedBookMarkItem.getMarkLineRectList(), selectedBookMarkItem.mIsTitleSelected);
            }
        }
        mRenderHelper.drawBody(canvas, mWidth, mIsStartTTS, false, mIsPublication);
        mRenderHelper.drawHeader(canvas, mController.getBookName(), mController.getChapterName(), mController.getPageListCount(), mBatteryPercent, mIsCharge);
        if (mIsFooterShow) {
            // The footer's comment count comes from the essence comment entry for this book and
            // chapter, and is 0 when there is no entry. The footer is drawn only when the
            // controller is a QDController.
            EssenceChapterCommentListEntry entry = QDEssenceChapterCommentListEntryManager.getInstance().getEssenceChapterCommentListEntry(mQDBookId, mController.getChapterId());
            mCommentCount = entry != null ? entry.getTotalCount() : 0;
            if (mController instanceof QDController) {
                mRenderHelper.drawFooter(canvas, mCommentCount);
            }
        }
        if (mIsEditMode && mIsEditModeDrawIndicator) {
            QDBookMarkItem selectedBookMarkItem = mMarkLineController.getSelectedBookMarkItem();
            if (selectedBookMarkItem != null) {
                // The rects returned for the start and end handles are stored on the selected
                // bookmark item. A null result leaves the item's earlier rect in place.
                Rect markLineStartIndicatorRectF = mRenderHelper.drawSelectedStartIndicator(canvas, selectedBookMarkItem.getMarkLineStartRect());
                Rect markLineEndIndicatorRectF = mRenderHelper.drawSelectedEndIndicator(canvas, selectedBookMarkItem.getMarkLineEndRect());
                if (markLineStartIndicatorRectF != null) {
                    selectedBookMarkItem.setMarkLineStartIndicatorRect(markLineStartIndicatorRectF);
                }
                if (markLineEndIndicatorRectF != null) {
                    selectedBookMarkItem.setMarkLineEndIndicatorRect(markLineEndIndicatorRectF);
                }
            }
        }
    }

    private void drawLoadingPage(Canvas canvas) {
        mRenderHelper.drawBG(canvas, 0);
        mRenderHelper.drawLoading(canvas, mController.getChapterName(), mHeight, mWidth, mDrawStateManager.getPaintLoading());
    }

    /**
     * A downloading page shows only the background.
     */
    private void drawDownloadingPage(Canvas canvas) {
        mRenderHelper.drawBG(canvas, 0);
    }

    private void drawCopyrightPage(Canvas canvas, QDSpannableStringBuilder chapterContent) {
        mRenderHelper.drawBG(canvas, 0);
        if (chapterContent != null) {
            QDBookCopyrightItem item = new QDBookCopyrightItem(chapterContent.toString());
            String bkUrl = BookApi.getCoverImageUrl(mQDBookId);
            boolean isPortrait = QDReaderUserSetting.getInstance().getSettingScreenOrientation() == 1;
            if (mCopyrightDrawHelper == null) {
                mCopyrightDrawHelper = new QDCopyrightDrawHelper(getContext(), mWidth, mHeight, mDrawStateManager.getPaintCopyright(), mDrawStateManager);
                mCopyrightDrawHelper.setCopyrightItem(item);
                loadCoverBitmap(bkUrl);
            }
            mRenderHelper.drawHeader(canvas, mController.getBookName(), mController.getChapterName(), mController.getPageListCount(), mBatteryPercent, mIsCharge);
            // Falls back to the bundled default cover when the download has not arrived or the
            // bitmap was recycled. loadCoverBitmap later replaces it and asks for a refresh, so
            // the next draw uses the real cover.
            if (mCoverBitmap == null || mCoverBitmap.isRecycled()) {
                mCoverBitmap = QDBitmapFactory.decodeResource(getResources(), "CoverDefault", R.drawable.defaultcover);
            }
            if (mCoverBitmap != null && !mCoverBitmap.isRecycled()) {
                try {
                    mGrayBitmap = mCoverBitmap.copy(Bitmap.Config.RGB_565, false);
                } catch (OutOfMemoryError e) {

                    Logger.exception(e);
                    mGrayBitmap = null;
                }
                if (mGrayBitmap != null && !mGrayBitmap.isRecycled()) {
                    mCopyrightDrawHelper.setColor(mDrawStateManager.getTextColor(), mDrawStateManager.getBottomPaintColor());
                    mCopyrightDrawHelper.drawCopyright(canvas, mGrayBitmap, isPortrait);
                }
            }
        }
    }

    /**
     * The header and footer are always drawn. The error text and retry button appear only while
     * the controller is not already retrying.
     */
    private void drawErrorPage(Canvas canvas, QDRichPageItem item) {
        mRenderHelper.drawBG(canvas, 0);
        mRenderHelper.drawHeader(canvas, mController.getBookName(), mController.getChapterName(), mController.getPageListCount(), mBatteryPercent, mIsCharge);
        if (item != null && !mController.getIsReTry()) {
            // TextUtils.isEmpty is true for both null and empty, so a missing message becomes an
            // empty string before it reaches the helper.
            String errMsg = TextUtils.isEmpty(item.getErrStr()) ? "" : item.getErrStr();
            Rect rect = mRenderHelper.drawError(canvas, item.getErrCode(), errMsg,
                    mController.getChapterName(), mWidth, mHeight, mDrawStateManager.getPaintLoading(), mDrawStateManager.getRetryPaint(),
                    mDrawStateManager.getRetryTextPaint());
            // The rect the helper returns for the retry button is kept on the page item.
            item.setRetryBtnRect(rect);
        }
        // Unlike content pages, the error footer does not check mIsFooterShow; it depends only on
        // the controller being a QDController.
        EssenceChapterCommentListEntry entry = QDEssenceChapterCommentListEntryManager.getInstance().getEssenceChapterCommentListEntry(mQDBookId, mController.getChapterId());
        mCommentCount = entry != null ? entry.getTotalCount() : 0;
        if (mController instanceof QDController) {
            mRenderHelper.drawFooter(canvas, mCommentCount);
        }
    }

    /**
     * Reuses the cached ad view when it already holds this page item. Otherwise a new view is
     * built, measured exactly to the canvas size, laid out at (0, 0), and drawn into the canvas.
     * Only one ad view is kept, so moving between two ad pages rebuilds it each time.
     */
    private void drawADPage(QDRichPageItem pageItem, Canvas canvas) {
        mRenderHelper.drawBG(canvas, 0);
        if (mImgAdContentView != null && pageItem == mImgAdContentView.getQDRichPageItem()) {
            mImgAdContentView.draw(canvas);
        } else {
            mImgAdContentView = new ImgAdContentView(getContext(), true);
            mImgAdContentView.setIsScrollFlip(false);
            mImgAdContentView.setQDRichPageItem(pageItem);
            // The cast requires every ad-type page item to be an ImgQDRichPageItem; any other item
            // throws ClassCastException here.
            mImgAdContentView.refreshView((ImgQDRichPageItem) pageItem, true);
            mImgAdContentView.measure(MeasureSpec.makeMeasureSpec(canvas.getWidth(), MeasureSpec.EXACTLY)
                    , MeasureSpec.makeMeasureSpec(canvas.getHeight(), MeasureSpec.EXACTLY));
            mImgAdContentView.layout(0, 0, canvas.getWidth(), canvas.getHeight());
            mImgAdContentView.draw(canvas);
        }
    }

    /**
     * Draws the background and the header, then the buy panel, which needs setBuyView to have been
     * called and the chapter content to be a JSON object. If parsing fails, the exception is only
     * logged and the panel is left out.
     */
    private void drawBuyPage(Canvas canvas, QDSpannableStringBuilder chapterContent) {
        mRenderHelper.drawBG(canvas, 0);
        mRenderHelper.drawHeader(canvas, mController.getBookName(), mController.getChapterName(), mController.getPageListCount(), mBatteryPercent, mIsCharge);
        if (mBuyView != null && chapterContent != null) {
            try {
                JSONObject data = new JSONObject(chapterContent.toString());
                mBuyView.setTypeface(mDrawStateManager.getTypeface());
                mBuyView.setTextColor(mDrawStateManager.getTextColor());
                mBuyView.drawBuy(canvas, mController.getChapterItem(), data);
            } catch (JSONException e) {

                Logger.exception(e);
            }
        }
    }

    private void loadCoverBitmap(String url) {
        QDHttpClient builder = new QDHttpClient.Builder().build();
        builder.getBitmap(getContext().toString(), url, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                if (resp != null) {
                    mCoverBitmap = resp.getBitmap();
                    if (mCoverBitmap != null) {
                        mPageFlipListener.onRefresh();
                    }
                }
            }

            @Override
            public void onError(QDHttpResp resp) {
            }
        });
    }

    /**
     * Scans every line of the page and requests both the book image and the author image for any
     * line that has a non-empty URL. Each request is skipped when the bitmap cache already holds a
     * live copy.
     */
    private void loadBookImageBitmap(QDRichPageItem richPageItem) {
        if (richPageItem != null) {
            for (int i = 0; i < richPageItem.getRichLineItems().size(); i++) {
                QDRichLineItem lineItem = richPageItem.getRichLineItems().get(i);
                if (lineItem != null) {
                    QDBookImageItem imageItem = lineItem.getBookImage();
                    if (imageItem != null) {
                        String imgUrl = imageItem.getImgUrl();
                        if (!TextUtils.isEmpty(imgUrl)) {
                            downloadBookImageBitmap(imgUrl);
                        }
                    }
                    QDBookAuthorItem authorItem = lineItem.getAuthorItem();
                    if (authorItem != null) {
                        String authorImgUrl = authorItem.getImgUrl();
                        if (!TextUtils.isEmpty(authorImgUrl)) {
                            downloadBookImageBitmap(authorImgUrl);
                        }
                    }
                }
            }
        }
    }

    /**
     * Downloads only when the cache has no bitmap for the URL or the cached one was recycled. On
     * success the bitmap is cached under the URL the response reports.
     */
    private void downloadBookImageBitmap(String imgUrl) {
        Bitmap cacheBitmap = QDBitmapManager.getBitmapFromCache(imgUrl);
        if (cacheBitmap == null || cacheBitmap.isRecycled()) {
            QDHttpClient builder = new QDHttpClient.Builder().build();
            builder.getBitmap(getContext().toString(), imgUrl, new QDHttpCallBack() {
                @Override
                public void onSuccess(QDHttpResp resp) {
                    if (resp != null) {
                        QDBitmapManager.addBitmapToCache(resp.getBitmapUrl(), resp.getBitmap());
                    }
                    // A refresh is requested after every successful callback, even when the
                    // response is null and nothing was cached.
                    mPageFlipListener.onRefresh();
                }

                @Override
                public void onError(QDHttpResp resp) {
                }
            });
        }
    }


    /**
     * Both children are created once and reused on later init calls; they are only added again,
     * which is why init removes all views first. The book-end view starts hidden.
     */
    @Override
    protected void initCurrentView() {
        if (this.mBookEndPageView == null) {
            this.mBookEndPageView = new QDBookEndPageView(this.getContext(), this.mWidth, this.mHeight);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            this.mBookEndPageView.setLayoutParams(params);
        }

        mBookEndPageView.setVisibility(GONE);

        addView(mBookEndPageView);

        if (mFlipImplView == null) {
            mFlipImplView = new QDRealFlipImpl(getContext(), mWidth, mHeight);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            mFlipImplView.setLayoutParams(params);
        }

        // The curl view is added after the book-end view, so it is drawn above it when both are
        // visible.
        addView(mFlipImplView);
    }

    /**
     * The gesture detector sees the event first, so the onDown, onScroll and onSingleTapUp state
     * is already updated before a release is handled here. In edit mode, moves go to
     * editModeScrollLoad and are consumed. Every event returns true.
     */
    @Override
    public boolean doTouchEvent(MotionEvent ev, boolean isTouchHandle) {
        mIsTouchHandle = isTouchHandle;
        mGestureDetector.onTouchEvent(ev);
        float x = ev.getX();
        float y = ev.getY();
        int e = ev.getAction();

        if (e == MotionEvent.ACTION_MOVE) {
            if (mIsEditMode) {
                editModeScrollLoad(x, y);
                return true;
            }
        }
        if (e == MotionEvent.ACTION_UP || e == MotionEvent.ACTION_CANCEL) {
            // Example: a drag that reversed at x = 300 and is released at x = 350 gives
            // mScrollDistance = -50.
            mScrollDistance = mTouchIntervalX - x;
            if (!mIsSingleTapUp && !mIsScrollToFirstOrLastPage
                    && !mIsLongPress && !mIsEditMode && !mIsNoCache && mStartY > 0 && mStartX > 0) {
                // A return back needs the release to be within 1000 px of the down point, more
                // than 20 px past the reversal point, and mIsReturnBack to be set. Otherwise the
                // flip is finished or undone by handleTouch. With the example above and a down
                // point at 600, |600 - 350| = 250 and |-50| = 50, so handleReturnBack runs.
                if (Math.abs(mStartX - x) < 1000 && Math.abs(mScrollDistance) > 20 && mIsReturnBack) {
                    handleReturnBack();
                } else {
                    handleTouch();
                }
            } else {
                if (mIsEditMode) {
                    if (!mIsLongPress) {
                        if (mIsEditModeDrawMagnifier) {
                            if (mIsSingleTapUp) {

                            } else {

                            }
                        }
                    }
                } else if (!mIsSingleTapUp && !mIsScrollToFirstOrLastPage && mIsReturnBack) {
                    // A gesture that failed the drag checks above, for instance because its start
                    // coordinates were zeroed, can still return back when it was not a tap, did
                    // not hit the first or last page, and mIsReturnBack is set.
                    handleReturnBack();
                }

                // A tap while the mark popup is shown, on a touch the caller marked as handled,
                // closes edit mode through the listener.
                if (mIsSingleTapUp && mIsShowMarkPop && isTouchHandle) {
                    mPageFlipListener.onCancelEditMode();
                }
            }
            // resetParam runs on every release or cancel, including the edit-mode paths that do
            // nothing else.
            resetParam();
        }
        return true;
    }

    /**
     * Every press clears the previous gesture and stops a running animation first. The down point
     * becomes both the start and the curl point, the curl view computes its geometry from it, and
     * the point is tested against the selected mark line.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        resetXY();
        abortAnimation();
        float x = e.getX();
        float y = e.getY();
        mStartX = x;
        mTouchX = x;
        mStartY = y;
        mTouchY = y;
        mFlipImplView.calcParams(x, y);
        isTouchSelectedMarkLineItem(x, y);
        return true;
    }

    /**
     * The tap is mapped to a screen region, which handleSingleTap acts on. It is ignored in edit
     * mode, while the mark popup is shown, or when the caller did not mark the touch as handled.
     * mIsSingleTapUp is set in every case, so the release is never treated as a drag.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        mIsSingleTapUp = true;
        if (!mIsEditMode && mIsTouchHandle && !mIsShowMarkPop) {
            int clickArea = TouchUtil.checkTouchRegion(e.getX(), e.getY(), mWidth, mHeight);
            handleSingleTap(clickArea);
        }
        return true;
    }

    /**
     * Returning false refuses the flip for this event, while returning true consumes it. Both
     * events must be present. Edit mode, or a view not laid out yet, consumes the drag with no
     * flip; hitting the first or last page, a missing cache, or a missing controller refuses it.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e1 == null || e2 == null) {
            return false;
        }
        float x = e2.getX();
        float y = e2.getY();
        if (mIsEditMode || !mIsLayout) {
            return true;
        }
        if (mIsScrollToFirstOrLastPage || mIsNoCache || mController == null) {
            return false;
        }
        // While the current page is still loading, the adjacent chapter in the drag direction must
        // be cached, and so must at least one of the two. Otherwise mIsNoCache is set, and the
        // check at the top refuses the rest of the gesture. mIsCheckCache stops this check from
        // repeating while it stays set.
        if (mController.isLoadingPage() && !mIsCheckCache && !mIsLoadByMove) {
            // Left is toward the previous page, right toward the next page
            int direction = TouchUtil.checkScrollDirection(e1.getX(), x);
            if (direction == TouchUtil.SCROLL_BY_LEFT) {
                if (!mController.checkPrevChapterCache()) {
                    mIsNoCache = true;
                    return false;
                }
            } else if (direction == TouchUtil.SCROLL_BY_RIGHT) {
                if (!mController.checkNextChapterCache()) {
                    mIsNoCache = true;
                    return false;
                }
            }
            if (!mController.checkPrevChapterCache() && !mController.checkNextChapterCache()) {
                mIsNoCache = true;
                return false;
            }
            mIsCheckCache = true;
        }

        // Before a page load has started, a drag past the last page or before the first page is
        // refused unless the adjacent chapter is cached.
        if (!mIsLoadByMove) {
            int direction = TouchUtil.checkScrollDirection(mTouchX, x);
            if (direction == TouchUtil.SCROLL_BY_RIGHT) {
                if (isLastPage() && !mController.checkNextChapterCache()) {
                    return false;
                }
            } else if (direction == TouchUtil.SCROLL_BY_LEFT) {
                if (isFirstPage() && !mController.checkPrevChapterCache()) {
                    return false;
                }
            }
        }

        mIsScrolling = true;
        mFlipImplView.setExistPage(true);
        checkScrollLoad(x, y);
        // The curl point follows the finger only after checkScrollLoad has set a load type. Before
        // that, the scroll only counts toward the 5 px threshold.
        if (mLoadType != 0) {
            mTouchX = x;
            int dr3 = TouchUtil.checkLoadPageDirection(x, y, mStartX, mStartY, mWidth);
            // For checkLoadPageDirection results 0 and 2, y is pinned just inside the bottom edge;
            // other results let y follow the finger.
            if (dr3 != 2 && dr3 != 0) {
                mTouchY = y;
            } else {
                // flip from the bottom edge
                mTouchY = mHeight - 0.09f;
            }
            handleScroll(distanceX);
        }
        return true;
    }

    @Override
    protected boolean dragToRight() {
        return false;
    }

    @Override
    protected void handleOverScroll() {

    }

    @Override
    protected void startAnimByReturnBack() {

    }

    /**
     * When the curl view cannot drag over, or the flip is toward the previous page, the
     * return-back animation runs with isReturnOldPage true. Only a next-page flip that can drag
     * over runs the full animation in startAnim().
     */
    @Override
    protected void handleTouch() {
        if (mFlipImplView.canDragOver()) {
            if (!mIsNextFlip) {
                startAnim(true);
            } else {
                startAnim();
            }
        } else {
            startAnim(true);
        }
    }

    @Override
    protected void handleScroll(float distanceX) {
        mFlipImplView.setTouchXY(mTouchX, mTouchY);
        mFlipImplView.invalidate();
    }

    /**
     * The sign of mScrollDistance chooses the direction. A negative value tells the listener true,
     * clears mIsNextFlip and animates with isReturnOldPage true; zero or positive tells it false,
     * sets mIsNextFlip and animates with false. Both first recompute the curl geometry from the
     * current touch point.
     */
    @Override
    protected void handleReturnBack() {
        if (mScrollDistance < 0) {
            mPageFlipListener.onReturnBack(true);
            mFlipImplView.calcReturnBackParams(mTouchX, mTouchY, 0);
            mIsNextFlip = false;
            startAnim(true);
        } else {
            mPageFlipListener.onReturnBack(false);
            mFlipImplView.calcReturnBackParams(mTouchX, mTouchY, 0);
            mIsNextFlip = true;
            startAnim(false);
        }
    }

    @Override
    public void setPageCount(int totalPageSize) {

    }

    /**
     * Clears the long-press and magnifier flags, marks the popup as shown, removes the magnifier
     * and pushes the page bitmaps again, then asks the listener to show the comment popup at the
     * press point, passing whether edit mode has scrolled.
     */
    @Override
    protected void handleLongPress(float x, float y) {
        mIsLongPress = false;
        mIsEditModeDrawMagnifier = false;
        mIsShowMarkPop = true;
        mFlipImplView.cancelMagnifier();
        refreshViews();
        mIsShowMarkPop = true;
        mPageFlipListener.onChapterCommentPop(x, y, mHasScrolledInEditMode);
    }


    @Override
    protected void initEditModeMagnifier(float x, float y) {
    }


    /**
     * Runs on each onScroll. Once a load type is set, a change in direction switches mLoadType and
     * mIsNextFlip, records the reversal x, and toggles mIsReturnBack, so a second reversal clears
     * it again.
     */
    @Override
    protected void checkScrollLoad(float x, float y) {
        // 0: no movement, 1: toward the next page, 2: toward the previous page
        int dr = TouchUtil.checkScrollLeftOrRight(mTouchX, x);
        if (dr == 0) {
            return;
        }
        if (mLoadType != dr && mLoadType > 0) {
            mLoadType = dr;
            if (dr == 1) {
                mIsNextFlip = true;
            } else if (dr == 2) {
                mIsNextFlip = false;
            }
            mTouchIntervalX = x;
            if (!mIsReturnBack) {
                mIsReturnBack = true;
            } else {
                mIsReturnBack = false;
            }
        }
        // The first move of more than 5 px from mTouchX starts the load, and mIsLoadByMove keeps
        // it from running twice. A next-page load curls from the current finger position; a
        // previous-page load curls from just inside the bottom-left corner. Example: a down point
        // at 100 and a move to 103 gives 3, so no load yet; 106 gives 6, which starts one.
        if (!mIsLoadByMove && Math.abs(mTouchX - x) > 5) {
            mLoadType = dr;
            if (dr == 1) {
                mIsNextFlip = true;
                mFlipImplView.reCalcPoints(x, y);
                mPageFlipListener.onNext();
                mIsLoadByMove = true;
            } else if (dr == 2) {
                mIsNextFlip = false;
                mFlipImplView.reCalcPoints(0.09f, mHeight - 0.09f);
                mPageFlipListener.onPrev();
                mIsLoadByMove = true;
            }
        }
    }

    /**
     * Flips forward without touch input by placing the start and curl point just inside the
     * bottom-right corner and running the full animation. For a width of 1080, x = 1079.91, which
     * startAnim truncates to 1079.
     */
    @Override
    public void nextPage() {
        float x = mWidth - 0.09f;
        float y = mHeight - 0.09f;
        mFlipImplView.calcParams(x, y);
        mStartX = x;
        mTouchX = x;
        mStartY = y;
        mTouchY = y;
        mIsNextFlip = true;
        startAnim();
    }

    /**
     * Flips backward from just inside the bottom-left corner (x = 0.09). The start point is
     * recorded as for a touch.
     */
    @Override
    public void prevPage() {
        float x = 0.09f;
        float y = mHeight - 0.09f;
        mFlipImplView.calcParams(x, y);
        mStartX = x;
        mTouchX = x;
        mStartY = y;
        mTouchY = y;
        mIsNextFlip = false;
        startAnim();
    }

    /**
     * The curl view supplies the distance from the current curl point to the end of the flip. The
     * Scroller then runs for 300 ms, starting from the point truncated to whole pixels, and
     * computeScroll feeds each frame back to the curl view. The listener is told the animation
     * started before the first frame.
     */
    @Override
    protected void startAnim() {
        int[] startXY = mFlipImplView.calcAnimDistance(mIsNextFlip);
        int dx = startXY[0];
        int dy = startXY[1];
        mIsAnimation = true;
        mFlipImplView.setExistPage(true);
        mPageFlipListener.onAnimStart();
        mScroller.startScroll((int) mTouchX, (int) mTouchY, dx, dy, 300);
        invalidate();
    }

    /**
     * Same as startAnim() but for a return back: the distance comes from
     * calcAnimReturnBackDistance, and isReturnOldPage selects whether the curl goes back to the
     * old page.
     */
    private void startAnim(boolean isReturnOldPage) {
        int[] startXY = mFlipImplView.calcAnimReturnBackDistance(isReturnOldPage);
        int dx = startXY[0];
        int dy = startXY[1];
        mIsAnimation = true;
        mFlipImplView.setExistPage(true);
        mPageFlipListener.onAnimStart();
        mScroller.startScroll((int) mTouchX, (int) mTouchY, dx, dy, 300);
        invalidate();
    }

    /**
     * Ends the flip state without an animation: it clears the gesture coordinates, sets the curl
     * point to (0, 0), and asks the listener to redraw.
     */
    @Override
    public void stopAnimAndRefresh() {
        resetXY();
        mFlipImplView.setTouchXY(0, 0);
        mPageFlipListener.onRefresh();
    }

    /**
     * While the Scroller runs, each frame copies its position into the curl point and schedules
     * the next frame through postInvalidate. mIsAnimation makes sure the finishing branch, which
     * resets the state and reports onAnimEnd, runs only once per animation.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            float x = mScroller.getCurrX();
            float y = mScroller.getCurrY();
            mTouchX = x;
            mTouchY = y;
            mFlipImplView.setTouchXY(x, y);
            mFlipImplView.invalidate();
            postInvalidate();

        } else if (mScroller.isFinished() && mIsAnimation) {
            mIsAnimation = false;
            mIsScrolling = false;
            resetXY();
            mFlipImplView.setExistPage(false);
            mPageFlipListener.onAnimEnd(true);
        }
    }

    @Override
    public void resetLayout() {

    }

    /**
     * Also clears mLoadType, the flip direction and the return-back flag, so the next drag starts
     * with no page load recorded. The zeroed start point makes doTouchEvent skip the drag branch
     * until a new press sets it again.
     */
    @Override
    public void resetXY() {
        mFlipImplView.setExistPage(false);
        mFlipImplView.resetXY();
        mStartX = 0;
        mTouchX = 0;
        mStartY = 0;
        mTouchY = 0;
        mTouchIntervalX = 0;
        mLoadType = 0;
        mIsNextFlip = false;
        mIsReturnBack = false;
        mIsOverScroll = false;
    }

    /**
     * Only this method updates mCurrentPageItem and the helper's page index; the index is 0 for a
     * null item. The item is drawn into the current-page canvas straight away.
     */
    @Override
    public void setCurrentPageItem(QDRichPageItem currentPageItem, QDSpannableStringBuilder chapterContentBuilder, IPageViewCallBack pageViewCallBack) {
        mCurrentPageItem = currentPageItem;
        if (mRenderHelper != null) {
            mRenderHelper.setPageItem(currentPageItem);
            mRenderHelper.setChapterContent(chapterContentBuilder);
            mRenderHelper.setCurrentPageIndex(currentPageItem == null ? 0 : currentPageItem.getPageIndex());
        }
        renderPage(currentPageItem, chapterContentBuilder, mCurPageCanvas);
    }


    /**
     * The helper is switched to the next item but keeps the page index from the last
     * setCurrentPageItem call. After this call the helper holds the next page, so the current page
     * must be set again before it is redrawn through the helper.
     */
    @Override
    public void setNextPageItem(QDRichPageItem nextPageItem, QDSpannableStringBuilder chapterContentBuilder, IPageViewCallBack pageViewCallBack) {
        if (mRenderHelper != null) {
            mRenderHelper.setPageItem(nextPageItem);
            mRenderHelper.setChapterContent(chapterContentBuilder);
        }
        renderPage(nextPageItem, chapterContentBuilder, mNextPageCanvas);
    }

    /**
     * Stored only. The new level appears on the next render that draws a header or the book-end
     * page.
     */
    @Override
    public void setBatteryPercent(int batteryPercent, boolean isCharge) {
        mBatteryPercent = batteryPercent;
        mIsCharge = isCharge;
    }

    @Override
    public void setCurrentPercent(float percent) {
        mPercent = percent;
    }

    @Override
    public void setIsStartTTS(boolean isStartTTS) {
        mIsStartTTS = isStartTTS;
    }

    @Override
    public void checkShowFooterView(boolean isShowFooterView) {
        mIsFooterShow = isShowFooterView;
    }

    @Override
    public void setAlgInfo(String algInfo) {
        if (mBuyView != null) {
            mBuyView.setAlgInfo(algInfo);
        }
    }

    /**
     * Pushes the background colour and the bitmaps to the curl view, current page first, and
     * redraws it. When the current page is an ad, the cached ad view is redrawn into the current
     * canvas, and the header is drawn on top of it except in one case.
     */
    @Override
    public void refreshViews() {
        Logger.e("refresh RealFlipView");
        mFlipImplView.setBgColor(mDrawStateManager.getBackColor());
        mFlipImplView.setBitmaps(mCurPageBitmap, mNextPageBitmap);
        mFlipImplView.invalidate();
        if (mCurrentPageItem != null && mCurrentPageItem.getPageType() == QDRichPageType.PAGE_TYPE_AD) {
            if (mImgAdContentView != null) {
                mImgAdContentView.refreshAdStatus();
                mImgAdContentView.draw(mCurPageCanvas);
                // The header is left off only when the orientation setting is 2 and the ad page's
                // strategy config is a ChannelAdsStrategyConfig.StrategyConfig.
                boolean noHeader = (QDReaderUserSetting.getInstance().getSettingScreenOrientation() == 2)
                        && (mCurrentPageItem instanceof ImgQDRichPageItem)
                        && (((ImgQDRichPageItem) mCurrentPageItem).mPicStrategy.getStrategyConfig() instanceof ChannelAdsStrategyConfig.StrategyConfig);
                if (!noHeader)
                    mRenderHelper.drawHeader(mCurPageCanvas, mController.getBookName(), mController.getChapterName(), mController.getPageListCount(), mBatteryPercent, mIsCharge);
            }
        }
        if(mBookEndPageView != null){
            mBookEndPageView.refreshBackground();
        }
        if(mImgAdContentView != null){
            mImgAdContentView.refreshBackground();
        }
    }

    /**
     * Hands the curl view the next bitmap first, the reverse of setNextBitmap and refreshViews,
     * which pass the current bitmap first.
     */
    public void setPrevBitmap() {
        mFlipImplView.setBitmaps(mNextPageBitmap, mCurPageBitmap);
    }

    public void setNextBitmap() {
        mFlipImplView.setBitmaps(mCurPageBitmap, mNextPageBitmap);
    }

    public void setTouchXY(float x, float y) {
        mFlipImplView.setTouchXY(x, y);
    }

    public void setBuyView(QDReaderBuyBaseView buyView) {
        mBuyView = buyView;
    }

    /**
     * Recycles both page bitmaps. The canvases still refer to them, so no page may be rendered
     * after this call.
     */
    @Override
    public void onDestroy() {
        if (mFlipImplView != null) {
            mFlipImplView.onDestroy();
        }
        if (mBuyView != null) {
            mBuyView.onDestroy();
        }
        recycleBitmap(mCurPageBitmap);
        recycleBitmap(mNextPageBitmap);
        super.onDestroy();
    }

    @Override
    public void cancelEditMode() {
        mIsEditMode = false;
        mIsEditModeDrawMagnifier = false;
        mFlipImplView.cancelEditMode();
    }

    /**
     * While a mark is selected on a loaded page, a move of 45 px or more along either axis from
     * the selected touch point leaves edit mode; smaller moves are ignored. Example: a selection
     * at (200, 300) and a move to (230, 350) gives dy = 50, which cancels edit mode.
     */
    @Override
    protected void editModeScrollLoad(float x, float y) {
        if (mController == null) return;
        QDRichPageItem currentPage = mController.getCurrentPage();
        if (mEditModeSelectedTouchPoint != null && mMarkLineController != null && currentPage != null) {
            if (Math.abs(mEditModeSelectedTouchPoint.x - x) < 45 && Math.abs(mEditModeSelectedTouchPoint.y - y) < 45) {

            } else {
                cancelEditMode();
            }
        }
    }

    /**
     * Redraws the whole current page, with the selection, into the current canvas, removes the
     * magnifier, and pushes the bitmaps again. The x and y arguments are not used.
     */
    @Override
    protected void refreshParagraphSelectedView(float x, float y) {
        drawContentPage(mCurPageCanvas);
        mFlipImplView.cancelMagnifier();
        refreshViews();
    }

    /**
     * Skips null bitmaps and bitmaps already recycled, so calling it twice on the same bitmap is
     * harmless.
     */
    private void recycleBitmap(Bitmap b) {
        if (b != null && !b.isRecycled()) {
            b.recycle();
        }
    }


    /**
     * Switches this whole view to a software layer through InvokerUtil. The constructor calls it
     * only on API levels 14 to 18.
     */
    private void closeHardwareAccelerated() {
        InvokerUtil.invokeMethod(new InvokerUtil.Invoker() {
            @Override
            public void Invoke() {
                setLayerType(
                        View.LAYER_TYPE_SOFTWARE,
                        null);
            }
        });
    }

    /**
     * Returns the last ad view built by drawADPage. It is null until an ad page has been drawn
     * into the current canvas, and it may belong to an earlier ad page.
     */
    public ImgAdContentView getCurrentPicAdPageView() {
        return mImgAdContentView;
    }
}
