/*
 * Turns pages with no motion. Only one page view is laid out, and a drag or a programmatic flip
 * asks the listener for the adjacent page and reports the animation as finished at once.
 * doTouchEvent feeds the base gesture detector, whose onDown and onScroll record the down X;
 * checkScrollLoad then picks next or previous once per drag. On release, a real drag just calls
 * onAnimEnd(true), and the scroll, return-back and animation hooks are left empty.
 */
package com.jaltelio.QDReader.readerengine.view.pageflip;

import android.content.Context;
import android.view.MotionEvent;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.utils.TouchUtil;

public class QDNoneFlipView extends QDBaseFlipView {
    /**
     * X of the touch-down; on release, 0 or less means there is no drag to finish. resetXY does
     * not clear it, but onDown sets it again for each touch.
     */
    private float mStartX;
    /**
     * Only set on touch-down and reset, so the scroll direction is always measured from the down
     * point.
     */
    private float mTouchX;

    public QDNoneFlipView(Context context, int width, int height) {
        super(context, width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Logger.e("onLayout");
        // Only the current page view exists, so it alone fills the view.
        mCurrentView.layout(0, 0, mWidth, mHeight);
        mIsLayout = true;
    }

    @Override
    public void init() {
        removeAllViews();
        initCurrentView();
    }

    @Override
    public boolean doTouchEvent(MotionEvent event, boolean isTouchHandle) {
        mIsTouchHandle = isTouchHandle;
        mGestureDetector.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (mIsEditMode) {
                editModeScrollLoad(x, y);
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Taps, long presses, edit mode, a boundary page, missing cache or no recorded down X
            // end without a page change. Otherwise the page was already requested in
            // checkScrollLoad, and the flip is reported complete at once.
            if (mIsSingleTapUp || mIsLongPress || mIsEditMode || mIsScrollToFirstOrLastPage || mIsNoCache || mStartX <= 0) {
                if (mIsEditMode) {
                    if (!mIsLongPress && mIsEditModeDrawMagnifier && mIsSingleTapUp) {
                    }
                }
                if (mIsSingleTapUp && mIsShowMarkPop && mIsTouchHandle) {
                    mPageFlipListener.onCancelEditMode();
                }
            } else {
                mIsScrolling = false;
                mPageFlipListener.onAnimEnd(true);
            }

            resetParam();
        }

        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Logger.e("onDown");
        resetXY();
        float x = e.getX();
        float y = e.getY();
        mStartX = x;
        mTouchX = x;
        isTouchSelectedMarkLineItem(x, y);
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Logger.e("onSingleTapUp");
        mIsSingleTapUp = true;
        if (!mIsEditMode && mIsTouchHandle && !mIsShowMarkPop) {
            // Unlike the vertical mode, taps are classified with the horizontal region check.
            int action = TouchUtil.checkTouchRegion(e.getX(), e.getY(), mWidth, mHeight);
            handleSingleTap(action);
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float x = e2.getX();
        float y = e2.getY();
        if (mIsEditMode || !mIsLayout) {
        } else {
            if (mIsScrollToFirstOrLastPage || mIsNoCache || mController == null) return false;
            // While the controller is loading, the cache is checked once per gesture;
            // SCROLL_BY_LEFT is matched with the previous chapter and SCROLL_BY_RIGHT with the
            // next, and mIsNoCache blocks further scrolls.
            if (mController.isLoadingPage() && !mIsCheckCache && !mIsLoadByMove) {
                int direction = TouchUtil.checkScrollDirection(e1.getX(), x);
                if (direction == TouchUtil.SCROLL_BY_LEFT && !mController.checkPrevChapterCache()) {
                    mIsNoCache = true;
                    return false;
                }
                if (direction == TouchUtil.SCROLL_BY_RIGHT && !mController.checkNextChapterCache()) {
                    mIsNoCache = true;
                    return false;
                }
                if (!mController.checkPrevChapterCache() && !mController.checkNextChapterCache()) {
                    mIsNoCache = true;
                    return false;
                }
                mIsCheckCache = true;
            }

            // Until a page is loaded by this drag, moving past the first or last page is refused
            // without a neighbouring cached chapter.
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
            // Nothing moves on screen, so there is no handleScroll step; only the page load is
            // triggered.
            checkScrollLoad(x, y);
        }
        return true;
    }

    @Override
    protected void handleTouch() {

    }

    @Override
    protected void handleScroll(float distanceY) {

    }

    @Override
    protected void handleOverScroll() {

    }

    @Override
    protected void handleReturnBack() {

    }

    @Override
    protected void checkScrollLoad(float x, float y) {
        // Direction comes from the down X, and 0 means undetermined. A reversal after loading is
        // ignored because mIsLoadByMove is set by the first load.
        int loadType = TouchUtil.checkScrollLeftOrRight(mTouchX, x);
        if (loadType == 0) return;
        if (!mIsLoadByMove) {
            mLoadType = loadType;
            if (loadType == 1) {
                mIsNextFlip = true;
                mPageFlipListener.onNext();
                mIsLoadByMove = true;
            } else if (loadType == 2) {
                mIsNextFlip = false;
                mPageFlipListener.onPrev();
                mIsLoadByMove = true;
            }
        }
    }

    @Override
    public void nextPage() {
        // Flips without animation: onAnimStart and onAnimEnd(true) are sent back to back after
        // setting the direction.
        mLoadType = 1;
        mIsNextFlip = true;
        mIsScrolling = false;
        mPageFlipListener.onAnimStart();
        mPageFlipListener.onAnimEnd(true);
    }

    @Override
    public void prevPage() {
        mLoadType = 2;
        mIsNextFlip = false;
        mIsScrolling = false;
        mPageFlipListener.onAnimStart();
        mPageFlipListener.onAnimEnd(true);
    }

    @Override
    public void startAnim() {

    }

    @Override
    public void startAnimByReturnBack() {

    }

    @Override
    public void stopAnimAndRefresh() {

    }

    @Override
    public void resetXY() {
        mTouchX = 0;
        mLoadType = 0;
        mIsNextFlip = false;
    }

    @Override
    public void resetLayout() {

    }

    @Override
    protected boolean dragToRight() {
        // No drag origin is tracked in Y here, so this always reports false.
        return false;
    }
}
