/*
 * Turns pages vertically for the reader. The next or previous page view is stacked directly below
 * or above the current one, finger movement drags both views together, and a Scroller finishes the
 * move. doTouchEvent feeds the base class gesture detector, so onDown, onScroll and onSingleTapUp
 * run first and set shared flags; the release branch then chooses a full flip, a return to the
 * original page, or nothing. checkScrollLoad loads the adjacent page once mIsLoadByMove is false
 * and toggles mIsReturnBack on each reversal of the drag. handleScroll, computeScroll and onLayout
 * all read mIsNextFlip together with mIsReturnBack to decide whether the other view sits above or
 * below.
 */
package com.jaltelio.QDReader.readerengine.view.pageflip;

import android.content.Context;
import android.view.MotionEvent;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.utils.TouchUtil;

public class QDFlingVerticalFlipView extends QDBaseFlipView {
    /**
     * Y of the touch-down point; nextPage, prevPage and handleReturnBack overwrite it with 0 or
     * mHeight, which is what dragToRight reads.
     */
    private float mStartY;
    /**
     * Y seen at the previous scroll step, compared with the new Y to get the drag direction;
     * computeScroll also overwrites it with the scroller position during animation.
     */
    private float mTouchY;
    /**
     * Y at which the drag last reversed direction after a page had been loaded.
     */
    private float mTouchIntervalY;
    /**
     * Set on release to mTouchIntervalY minus the release Y; its size gates the return-back path
     * and its sign picks the direction in handleReturnBack.
     */
    private float mScrollDistance;


    public QDFlingVerticalFlipView(Context context, int width, int height) {
        super(context, width, height);
    }


    /**
     * Keeps mCurrentView at the origin and puts mNextView one screen below or above it according
     * to mLoadType. resetLayout lands in the first branch because it zeroes mTouchY, mStartY and
     * mLoadType. With mLoadType 1 the next view sits below, overlapping by one pixel; with 2 it
     * sits above, e.g. spanning -1919 to 1 when mHeight is 1920.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mCurrentView != null && mNextView != null) {
            if (mTouchY == 0 && mStartY == 0 && mLoadType == 0) {
                mCurrentView.layout(0, 0, mWidth, mHeight);
                mNextView.layout(0, mHeight, mWidth, mHeight * 2);
            } else if (mLoadType == 1) {
                mCurrentView.layout(0, 0, mWidth, mHeight);
                mNextView.layout(0, mHeight - 1, mWidth, mHeight * 2 - 1);
            } else if (mLoadType == 2) {
                mCurrentView.layout(0, 0, mWidth, mHeight);
                mNextView.layout(0, -mHeight + 1, mWidth, 1);
            } else {
                mCurrentView.layout(0, 0, mWidth, mHeight);
                mNextView.layout(0, mHeight, mWidth, mHeight * 2);
            }

            // handleScroll and onScroll ignore dragging until both views have been placed here.
            mIsLayout = true;
        }
    }

    @Override
    public void init() {
        initCurrentView();
        initNextView();
    }

    @Override
    public boolean doTouchEvent(MotionEvent event, boolean isTouchHandle) {
        mIsTouchHandle = isTouchHandle;
        // The detector runs before the release handling, so the tap and long-press flags for this
        // same UP event are already set when the branch below reads them.
        mGestureDetector.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (mIsEditMode) {
                editModeScrollLoad(x, y);
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Total movement since touch-down; 5 px or less counts as no drag.
            float slop = Math.abs(y - mStartY);
            mScrollDistance = mTouchIntervalY - y;

            // None of these cases animates a flip; outside edit mode a drag that had reversed is
            // still brought back, unless it was a tap or hit the first or last page.
            if (mIsSingleTapUp || mIsLongPress || mIsEditMode || mIsScrollToFirstOrLastPage || mIsNoCache || slop <= 5) {
                if (mIsEditMode) {
                    if (!mIsLongPress && mIsEditModeDrawMagnifier && mIsSingleTapUp) {
                    }
                } else {
                    if (mIsSingleTapUp || mIsScrollToFirstOrLastPage || !mIsReturnBack) {

                    } else {
                        handleReturnBack();
                    }
                }
                if (mIsSingleTapUp && mIsShowMarkPop && mIsTouchHandle) {
                    mPageFlipListener.onCancelEditMode();
                }
            } else {
                // Example: down at 800, reversal at 300, release at 350 gives slop 450 and
                // mScrollDistance -50, so a reversed drag returns, either by handleOverScroll when
                // the views already snapped back during the drag or by animation. A drag that
                // never reversed finishes the flip through handleTouch.
                if (Math.abs(mStartY - y) < 1000 && Math.abs(mScrollDistance) > 20 && mIsReturnBack) {
                    if (mIsOverScroll) {
                        handleOverScroll();
                    } else {
                        handleReturnBack();
                    }
                } else {
                    handleTouch();
                }

            }

            resetParam();
        }

        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Logger.e("onDown");
        // Both views go back to rest before this touch records its start Y.
        resetLayout();
        abortAnimation();
        float x = e.getX();
        float y = e.getY();
        mTouchY = y;
        mStartY = y;
        isTouchSelectedMarkLineItem(x, y);
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Logger.e("onSingleTapUp");
        mIsSingleTapUp = true;
        if (mIsEditMode || !mIsTouchHandle || mIsShowMarkPop) {
            return true;
        }

        // Taps are classified by their region of the page in vertical mode.
        int action = TouchUtil.checkTouchRegionVertical(e.getX(), e.getY(), mWidth, mHeight);
        handleSingleTap(action);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float x = e2.getX();
        float y = e2.getY();
        // Scrolls are consumed without effect in edit mode, before layout, or when mStartY is 0 or
        // less, e.g. a touch-down at exactly y 0.
        if (mIsEditMode || !mIsLayout || (mStartY <= 0)) {
        } else {
            if (mIsScrollToFirstOrLastPage || mIsNoCache || mController == null) return false;
            // While the controller is loading, the cache is checked once per gesture
            // (mIsCheckCache); direction 1 is matched with the previous chapter and 2 with the
            // next. Setting mIsNoCache blocks later scrolls and makes the release skip the flip.
            if (mController.isLoadingPage() && !mIsCheckCache && !mIsLoadByMove) {
                int direction = TouchUtil.checkScrollDirection(e1.getY(), y);
                if (direction == 1 && !mController.checkPrevChapterCache()) {
                    mIsNoCache = true;
                    return false;
                }
                if (direction == 2 && !mController.checkNextChapterCache()) {
                    mIsNoCache = true;
                    return false;
                }
                if (!mController.checkPrevChapterCache() && !mController.checkNextChapterCache()) {
                    mIsNoCache = true;
                    return false;
                }
                mIsCheckCache = true;
            }

            // Until this drag has loaded a page, moving past the last or first page is refused
            // when the neighbouring chapter is not cached.
            if (!mIsLoadByMove) {
                int direction = TouchUtil.checkScrollDirection(mTouchY, y);
                if (direction == 2) {
                    if (isLastPage() && !mController.checkNextChapterCache()) {
                        return false;
                    }
                } else if (direction == 1) {
                    if (isFirstPage() && !mController.checkPrevChapterCache()) {
                        return false;
                    }
                }
            }

            mIsScrolling = true;
            // checkScrollLoad must run before mTouchY is updated, since it compares the old
            // mTouchY with y.
            checkScrollLoad(x, y);
            handleScroll(distanceY);
            mTouchY = y;
        }
        return true;
    }

    @Override
    protected void handleTouch() {
        startAnim();
    }

    /**
     * Moves both views by minus distanceY so they follow the finger. The first branch covers
     * layouts with mNextView below mCurrentView (forward flip, or backward flip that reversed),
     * the second those with it above. When a reversed drag carries the views back past rest, they
     * snap to rest and mIsOverScroll makes the release call handleOverScroll instead of animating.
     */
    @Override
    protected void handleScroll(float distanceY) {
        if (mIsLayout) {
            if (mIsNextFlip && !mIsReturnBack || !mIsNextFlip && mIsReturnBack) {
                if (mIsReturnBack) {
                    float top = mCurrentView.getTop();
                    if (top >= 0) {
                        mIsOverScroll = true;
                        mCurrentView.layout(0, 0, mWidth, mHeight);
                        mNextView.layout(0, mHeight, mWidth, mHeight * 2);
                    } else {
                        mCurrentView.offsetTopAndBottom(-(int) (distanceY));
                        mNextView.offsetTopAndBottom(-(int) (distanceY));
                    }
                } else {
                    mCurrentView.offsetTopAndBottom(-(int) (distanceY));
                    mNextView.offsetTopAndBottom(-(int) (distanceY));
                }
            } else if (!mIsNextFlip && !mIsReturnBack || mIsNextFlip && mIsReturnBack) {
                if (mIsReturnBack) {
                    float bottom = mNextView.getBottom();
                    if (bottom <= 0) {
                        mIsOverScroll = true;
                        mCurrentView.layout(0, 0, mWidth, mHeight);
                        mNextView.layout(0, -mHeight, mWidth, 0);
                    } else {
                        mNextView.offsetTopAndBottom(-(int) (distanceY));
                        mCurrentView.offsetTopAndBottom(-(int) (distanceY));
                    }
                } else {
                    mNextView.offsetTopAndBottom(-(int) (distanceY));
                    mCurrentView.offsetTopAndBottom(-(int) (distanceY));
                }
            }
        }
    }

    /**
     * The views already snapped back during the drag, so no animation runs; the listener gets the
     * inverse of mIsNextFlip and the layout is reset.
     */
    @Override
    protected void handleOverScroll() {
        if (mIsNextFlip) {
            mPageFlipListener.onReturnBack(false);
        } else {
            mPageFlipListener.onReturnBack(true);
        }
        resetLayout();
    }

    @Override
    protected void handleReturnBack() {
        // Negative when the release is below the reversal point, e.g. reversal 300 and release 350
        // give -50; mStartY then becomes 0 or mHeight, so dragToRight afterwards returns true or
        // false.
        if (mScrollDistance < 0) {
            mPageFlipListener.onReturnBack(true);
            mStartY = 0;
            startAnimByReturnBack();
        } else {
            mPageFlipListener.onReturnBack(false);
            mStartY = mHeight;
            startAnimByReturnBack();
        }
    }

    @Override
    protected void checkScrollLoad(float x, float y) {
        // 0 means no direction between the last and current Y, so nothing changes.
        int loadType = TouchUtil.checkScrollLeftOrRight(mTouchY, y);
        if (loadType == 0) return;

        // the drag reversed direction after a page was already loaded
        if (mLoadType != loadType && mLoadType > 0) {
            // Each reversal flips mIsNextFlip and toggles mIsReturnBack, so reversing twice
            // restores the original flip with no return pending.
            mLoadType = loadType;
            if (loadType == 1) {
                mIsNextFlip = true;
            } else if (loadType == 2) {
                mIsNextFlip = false;
            }
            mTouchIntervalY = y;

            if (!mIsReturnBack) {
                mIsReturnBack = true;
            } else {
                mIsReturnBack = false;
            }
        }

        // requestLayout repositions mNextView for the new mLoadType, the listener loads the page
        // and refreshViews redraws; mIsLoadByMove then stops later scroll steps from loading
        // again.
        if (!mIsLoadByMove) {
            mLoadType = loadType;
            if (loadType == 1) {
                mIsNextFlip = true;
                requestLayout();
                mPageFlipListener.onNext();
                refreshViews();
                mIsLoadByMove = true;
            } else if (loadType == 2) {
                mIsNextFlip = false;
                requestLayout();
                mPageFlipListener.onPrev();
                refreshViews();
                mIsLoadByMove = true;
            }
        }
    }

    @Override
    public void nextPage() {
        // Start and touch Y go to the bottom edge and mLoadType 1 makes onLayout put mNextView
        // below before animating.
        mStartY = mHeight;
        mTouchY = mHeight;
        mLoadType = 1;
        mIsNextFlip = true;

        requestLayout();
        refreshViews();

        startAnim();
    }

    @Override
    public void prevPage() {
        mStartY = 0;
        mTouchY = 0;
        mLoadType = 2;
        mIsNextFlip = false;

        requestLayout();
        refreshViews();

        startAnim();
    }

    @Override
    public void startAnim() {
        mIsScrolling = true;
        mIsAnimation = true;
        int startX;
        int intervalX;

        // The Y scroller runs despite the X names. Forward: current bottom 1200 scrolls to 0 in
        // 200 ms, and computeScroll sets the current top to currY minus mHeight, -720 at start
        // with mHeight 1920. Backward: the current top scrolls to mHeight while the previous page
        // follows above.
        if (mIsNextFlip) {
            startX = mCurrentView.getBottom();
            intervalX = -startX;
        } else {
            startX = mCurrentView.getTop();
            intervalX = mHeight - startX;
        }

        mScroller.startScroll(0, startX, 0, intervalX, 200);

        mPageFlipListener.onAnimStart();
        invalidate();
    }

    @Override
    public void startAnimByReturnBack() {
        mIsAnimation = true;
        int startX;
        int intervalX;

        // Either branch scrolls the current view toward top 0; e.g. top 400, bottom 2320 and
        // mHeight 1920 give an interval of -400.
        if (mTouchIntervalY < mTouchY) {
            startX = mCurrentView.getTop();
            int bottom = mCurrentView.getBottom();
            intervalX = mHeight - bottom;
        } else {
            startX = mCurrentView.getTop();
            intervalX = -startX;
        }
        mScroller.startScroll(0, startX, 0, intervalX, 200);

        mPageFlipListener.onAnimStart();
        invalidate();
    }

    @Override
    public void stopAnimAndRefresh() {
        mPageFlipListener.onRefresh();
    }

    /**
     * The framework calls this on each draw. While the scroller runs, both views are laid out from
     * its Y with the same branch pairing as handleScroll, and postInvalidate requests the next
     * frame. The mIsAnimation check makes the end work (reset and onAnimEnd) run once.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            float currY;
            if (mIsNextFlip && !mIsReturnBack || !mIsNextFlip && mIsReturnBack) {
                if (mIsReturnBack) {
                    currY = mScroller.getCurrY();
                } else {
                    // A forward flip tracks the current view's bottom, so subtracting mHeight
                    // gives its top.
                    currY = mScroller.getCurrY() - mHeight;
                }
                mCurrentView.layout(0, (int) currY, mWidth, mHeight + (int) currY);
                mNextView.layout(0, mHeight + (int) currY, mWidth, (int) currY + mHeight * 2);
            } else if (!mIsNextFlip && !mIsReturnBack || mIsNextFlip && mIsReturnBack) {
                currY = mScroller.getCurrY();
                mCurrentView.layout(0, (int) currY, mWidth, mHeight + (int) currY);
                mNextView.layout(0, (int) currY - mHeight, mWidth, (int) currY);
            }
            mTouchY = mScroller.getCurrY();
            postInvalidate();
        } else if (mScroller.isFinished()) {
            if (mIsAnimation) {
                mIsAnimation = false;
                mIsScrolling = false;
                resetLayout();
                mPageFlipListener.onAnimEnd(true);
            }
        }
    }

    /**
     * Clears per-drag state; the zeroed mStartY, mTouchY and mLoadType also select onLayout's rest
     * branch.
     */
    @Override
    public void resetXY() {
        mStartY = 0;
        mTouchY = 0;
        mTouchIntervalY = 0;
        mLoadType = 0;
        mIsNextFlip = false;
        mIsReturnBack = false;
        mIsOverScroll = false;
    }

    @Override
    public void resetLayout() {
        resetXY();
		requestLayout();
        mIsLayout = true;
	}

    /**
     * True when mStartY is in the top third, e.g. 500 with mHeight 1920 (limit 640).
     */
    @Override
    protected boolean dragToRight() {
        return mStartY < mHeight / 3;
    }
}
