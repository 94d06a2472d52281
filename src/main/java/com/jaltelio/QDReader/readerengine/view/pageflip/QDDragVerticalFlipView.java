/*
 * Turns pages with a vertical drag. Two full-size page children, the current view and the next
 * view, sit on top of each other. A 20-pixel shadow strip travels along the edge of whichever page
 * is moving. Touch input enters through doTouchEvent, which feeds the gesture detector. onDown
 * records the start Y. onScroll checks chapter caches and book boundaries, then checkScrollLoad
 * fixes the flip direction and loads the adjacent page once per gesture, and handleScroll moves
 * one child with the finger. On release, the code either finishes the flip with startAnim,
 * animates back with handleReturnBack, or snaps back after an overscroll. computeScroll then lays
 * out the moving child from the scroller each frame. The fields mLoadType, mIsNextFlip and
 * mIsReturnBack are shared by all these steps and together decide which child moves and in which
 * direction.
 */
package com.jaltelio.QDReader.readerengine.view.pageflip;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.utils.TouchUtil;
import com.jaltelio.QDReader.readerengine.view.content.QDShadowView;

public class QDDragVerticalFlipView extends QDBaseFlipView{
    // 滚动的距离
    private float mScrollDistance;

    /**
     * Stays hidden at rest and is shown while a page moves. Every layout call gives it the same
     * 20-pixel height it was created with.
     */
    private QDShadowView mShadowView;

    /**
     * Holds the Y where the drag reversed direction, recorded in checkScrollLoad. It stays zero
     * after resetXY until a reversal happens.
     */
    private float mTouchIntervalY;

    /**
     * Holds the finger-down Y. nextPage and prevPage set it to mHeight or 0, and handleReturnBack
     * sets it for dragToRight to read. onScroll ignores drags while it is 0.
     */
    private float mStartY;

    /**
     * Holds the previous Y that direction checks compare against. It is updated on each scroll
     * step and on each animation frame.
     */
    private float mTouchY;

    public QDDragVerticalFlipView(Context context, int width, int height) {
        super(context, width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Logger.e("onLayout");
        if (mCurrentView == null || mNextView == null) {
            return;
        }
        // At rest, both pages fill the view and the shadow is parked hidden just below the bottom
        // edge. Type 1 keeps both pages in place and shows the shadow at the bottom edge of the
        // current view. Type 2 parks the next view above the top so a downward drag can reveal it.
        // For example, with mHeight 1000 it is laid out from -999 to 1.
        if (mTouchY == 0 && mStartY == 0 && mLoadType == 0) {
            mNextView.layout(0, 0, mWidth, mHeight);
            mCurrentView.layout(0, 0, mWidth, mHeight);
            mShadowView.setVisibility(INVISIBLE);
            mShadowView.layout(0, mHeight - 1, mWidth, mHeight- 1 + 20);
        } else if (mLoadType == 1) {
            mNextView.layout(0, 0, mWidth, mHeight);
            mCurrentView.layout(0, 0, mWidth, mHeight);
            mShadowView.setVisibility(VISIBLE);
            mShadowView.layout(0, mHeight - 1, mWidth, mHeight - 1 + 20);
        } else if (mLoadType == 2) {
            mCurrentView.layout(0, 0, mWidth, mHeight);
            mNextView.layout(0, - mHeight + 1, mWidth, 1);
            mShadowView.setVisibility(VISIBLE);
            mShadowView.layout(0, 0, mWidth, 20);
        } else {
            mNextView.layout(0, 0, mWidth, mHeight);
            mCurrentView.layout(0, 0, mWidth, mHeight);
            mShadowView.setVisibility(INVISIBLE);
            mShadowView.layout(0, mHeight - 1, mWidth, mHeight- 1 + 20);
        }
        // onScroll and handleScroll do nothing until this flag is set.
        mIsLayout = true;
    }

    @Override
    public void init() {
        // Children are added in order: next view, then current view, then shadow. Later children
        // draw on top, so the shadow starts over the current view, which is over the next view.
        removeAllViews();
        initNextView();
        initCurrentView();
        initShadowView();
    }

    private void initShadowView() {
        mShadowView = new QDShadowView(getContext(), mWidth, 20, true);
        addView(mShadowView, LayoutParams.MATCH_PARENT, 20);
    }

    @Override
    public boolean doTouchEvent(MotionEvent event, boolean isTouchHandle) {
        mIsTouchHandle = isTouchHandle;
        // The detector runs first so that its callbacks, such as onSingleTapUp setting
        // mIsSingleTapUp, take effect before the release logic below reads those flags.
        mGestureDetector.onTouchEvent(event);
        float touchX = event.getX();
        float touchY = event.getY();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (mIsEditMode) {
                editModeScrollLoad(touchX, touchY);
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Counts total travel from the down point. A release after 5 pixels or less is not
            // treated as a drag.
            float touchIntervalY = Math.abs(touchY - mStartY);
            mScrollDistance = mTouchIntervalY - touchY;
            if (!mIsSingleTapUp && !mIsLongPress && !mIsEditMode && !mIsScrollToFirstOrLastPage && !mIsNoCache && touchIntervalY > 5) {
                // A return-back needs three things: a reversed drag, more than 20 pixels of travel
                // past the reversal, and under 1000 pixels of total travel. Otherwise the flip
                // completes. Example: down at 800, reversal at 300, release at 600 gives travel
                // 200 and distance -300, so it returns back.
                if (Math.abs(mStartY - touchY) < 1000  && Math.abs(mScrollDistance) > 20 && mIsReturnBack) {
                    if (mIsOverScroll) {
                        handleOverScroll();
                    } else {
                        handleReturnBack();
                    }
                } else {
                    handleTouch();
                }
            } else {
                if (mIsEditMode) {
                    if (!mIsLongPress && mIsEditModeDrawMagnifier) {
                        if (!mIsSingleTapUp) {

                        }
                    }
                } else {
                    // A release that misses the drag thresholds still animates back if the drag
                    // had reversed.
                    if (!mIsSingleTapUp && !mIsScrollToFirstOrLastPage && mIsReturnBack) {
                        handleReturnBack();
                    }
                }
                // A tap while the mark popup is showing ends edit mode instead of turning the
                // page.
                if (mIsSingleTapUp && mIsShowMarkPop && isTouchHandle) {
                    mPageFlipListener.onCancelEditMode();
                }
            }
            resetParam();
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Logger.e("onDown");
        // Puts the children back at rest and stops any running animation before the new start Y is
        // recorded. A touch during an animation therefore starts from a clean state.
        resetLayout();
        abortAnimation();
        float touchX = e.getX();
        float touchY = e.getY();
        mTouchY = touchY;
        mStartY = touchY;
        isTouchSelectedMarkLineItem(touchX, touchY);
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        mIsSingleTapUp = true;
        if (!mIsEditMode && mIsTouchHandle && !mIsShowMarkPop) {
            int touchRegion = TouchUtil.checkTouchRegionVertical(e.getX(), e.getY(), mWidth, mHeight);
            handleSingleTap(touchRegion);
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float touchX = e2.getX();
        float touchY = e2.getY();
        // A touch that goes down exactly at Y 0 leaves mStartY at 0, so its scroll is ignored.
        if (!mIsEditMode && mIsLayout && mStartY > 0) {
            if (mIsScrollToFirstOrLastPage || mIsNoCache || mController == null) {
                return false;
            }
            // While a page is loading, the cache check runs once per gesture. It uses the
            // direction from the down event to the current event. A missing cache sets mIsNoCache,
            // which also blocks release handling in doTouchEvent.
            if (mController.isLoadingPage() && !mIsCheckCache && !mIsLoadByMove) {
                int directionY = TouchUtil.checkScrollDirection(e1.getY(), touchY);
                if (directionY == 1) {
                    if(!mController.checkPrevChapterCache()) {
                        mIsNoCache = true;
                        return false;
                    }
                } else if (directionY == 2) {
                    if(!mController.checkNextChapterCache()) {
                        mIsNoCache = true;
                        return false;
                    }
                }
                // Even after the direction passes its check, the gesture is blocked if neither
                // adjacent chapter is cached.
                if (!mController.checkPrevChapterCache() && !mController.checkNextChapterCache()) {
                    mIsNoCache = true;
                    return false;
                }
                mIsCheckCache = true;
            }
            // Until a direction is loaded, dragging back from the first page or forward from the
            // last page without the adjacent chapter cached is ignored. mIsNoCache stays unset
            // here, so a later move can still proceed.
            if (!mIsLoadByMove) {
                int touchDirectionY = TouchUtil.checkScrollDirection(mTouchY, touchY);
                if (touchDirectionY == 1) {
                    if (isFirstPage()) {
                        if (!mController.checkPrevChapterCache()) {
                            return false;
                        }
                    }
                } else if (touchDirectionY == 2) {
                    if (isLastPage()) {
                        if (!mController.checkNextChapterCache()) {
                            return false;
                        }
                    }
                }
            }
            mIsScrolling = true;
            checkScrollLoad(touchX, touchY);
            handleScroll(distanceY);
            // mTouchY is updated last so that checkScrollLoad compares the current Y against the
            // previous event's Y.
            mTouchY = touchY;
        }
        return true;
    }

    @Override
    protected void handleTouch() {
        startAnim();
    }

    @Override
    protected void handleScroll(float distance) {
        if (mIsLayout) {
            // The current view moves when the flip is next without a reversal, or prev after a
            // reversal. The detector's distanceY is the previous Y minus the current Y. So when
            // the finger moves up 15 pixels, the view is offset by -15 and moves with it.
            if ((mIsNextFlip && !mIsReturnBack) || (!mIsNextFlip && mIsReturnBack)) {
                if (mIsReturnBack) {
                    // Once the reversed current view's top is back at 0, it is pinned in place and
                    // marked as overscroll. Release then calls handleOverScroll instead of
                    // animating.
                    if (mCurrentView.getTop() >= 0) {
                        mIsOverScroll = true;
                        mNextView.layout(0, 0, mWidth, mHeight);
                        mCurrentView.layout(0, 0, mWidth, mHeight);
                        mShadowView.setVisibility(INVISIBLE);
                    } else {
                        mShadowView.setVisibility(VISIBLE);
                        mCurrentView.offsetTopAndBottom(-(int)distance);
                        mShadowView.offsetTopAndBottom(-(int)distance);
                    }
                } else {
                    mShadowView.setVisibility(VISIBLE);
                    mCurrentView.offsetTopAndBottom(-(int)distance);
                    mShadowView.offsetTopAndBottom(-(int)distance);
                }
            } else if ((!mIsNextFlip && !mIsReturnBack) || (mIsNextFlip && mIsReturnBack)) {
                if (mIsReturnBack) {
                    // This mirrors the case above: once the next view's bottom reaches 0, it is
                    // fully hidden above the top edge.
                    if (mNextView.getBottom() <= 0) {
                        mIsOverScroll = true;
                        mCurrentView.layout(0, 0, mWidth, mHeight);
                        mNextView.layout(0, -mHeight, mWidth, 0);
                        mShadowView.setVisibility(INVISIBLE);
                    } else {
                        mShadowView.setVisibility(VISIBLE);
                        mNextView.offsetTopAndBottom(-(int)distance);
                        mShadowView.offsetTopAndBottom(-(int)distance);
                    }
                } else {
                    mShadowView.setVisibility(VISIBLE);
                    mNextView.offsetTopAndBottom(-(int)distance);
                    mShadowView.offsetTopAndBottom(-(int)distance);
                }
            }
        }
    }

    @Override
    protected void handleOverScroll() {
        mIsScrolling = false;
        // The flag passed to onReturnBack is the negation of mIsNextFlip. The reset waits 50
        // milliseconds.
        if (mIsNextFlip) {
            mPageFlipListener.onReturnBack(false);
        } else {
            mPageFlipListener.onReturnBack(true);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                resetLayout();
            }
        }, 50);
    }

    @Override
    protected void handleReturnBack() {
        // A negative distance means the finger moved down after the reversal. mStartY is set to 0
        // or mHeight so that dragToRight gives a matching answer.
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
    protected void checkScrollLoad(float touchX, float touchY) {
        // A result of 0 means the Y did not change direction, so nothing happens. The code treats
        // 1 as a next flip and 2 as a prev flip.
        int scrollLR = TouchUtil.checkScrollLeftOrRight(mTouchY, touchY);
        if (scrollLR == 0) {
            return;
        }
        // After a direction is loaded, moving the opposite way flips mIsNextFlip and records the
        // reversal Y. It also toggles mIsReturnBack, so a second reversal cancels the first.
        if (mLoadType != scrollLR && mLoadType > 0) {
            mLoadType = scrollLR;
            if (scrollLR == 1) {
                mIsNextFlip = true;
            } else if (scrollLR == 2) {
                mIsNextFlip = false;
            }
            mTouchIntervalY = touchY;
            if (!mIsReturnBack) {
                mIsReturnBack = true;
            } else {
                mIsReturnBack = false;
            }
        }
        // Runs only once per gesture, guarded by mIsLoadByMove. It brings the moving child and the
        // shadow to the front and requests a layout so onLayout places them for the new mLoadType.
        if (!mIsLoadByMove) {
            mLoadType = scrollLR;
            if (scrollLR == 1) {
                mIsNextFlip = true;
                bringChildToFront(mCurrentView);
                bringChildToFront(mShadowView);
                requestLayout();
                mPageFlipListener.onNext();
                mNextShowRect = new Rect(0, 0, mWidth, mHeight);
                refreshViews();
                mIsLoadByMove = true;
            } else if (scrollLR == 2) {
                mIsNextFlip = false;
                bringChildToFront(mNextView);
                bringChildToFront(mShadowView);
                requestLayout();
                mPageFlipListener.onPrev();
                mNextShowRect = new Rect(0, 0, mWidth, mHeight);
                refreshViews();
                mIsLoadByMove = true;
            }
        }
    }

    @Override
    public void nextPage() {
        // Sets the same state as an upward drag from the bottom edge, then starts the animation
        // directly.
        mStartY = mHeight;
        mTouchY = mHeight;
        mLoadType = 1;
        mIsNextFlip = true;
        bringChildToFront(mCurrentView);
        bringChildToFront(mShadowView);
        mNextShowRect = new Rect(0, 0, mWidth, mHeight);
        refreshViews();
        startAnim();
    }

    @Override
    public void prevPage() {
        mStartY = 0;
        mTouchY = 0;
        mLoadType = 2;
        mIsNextFlip = false;
        bringChildToFront(mNextView);
        bringChildToFront(mShadowView);
        mNextShowRect = new Rect(0, 0, mWidth, mHeight);
        refreshViews();
        startAnim();
    }

    @Override
    public void startAnim() {
        mIsAnimation = true;
        int startingPoint;
        int finalPoint;
        // For a next flip, the scroller's Y is the current view's bottom and it runs to 0.
        // Example: with mHeight 1000, the bottom goes from 1000 to 0 over 200 milliseconds. For a
        // prev flip, the scroller's Y is the next view's top and it runs to 0. A next view still
        // at rest is treated as parked from -mHeight to 0.
        if (mIsNextFlip) {
            startingPoint = mCurrentView.getBottom();
            finalPoint = -startingPoint;
        } else {
            int currentTop = mNextView.getTop();
            int currentBottom = mNextView.getBottom();
            if (currentTop == 0 && currentBottom == mHeight) {
                currentBottom = 0;
                currentTop = -mHeight;
                startingPoint = currentTop;
            } else {
                startingPoint = currentTop;
            }
            finalPoint = mHeight - currentBottom;
        }
        mScroller.startScroll(0, startingPoint, 0, finalPoint, 200);
        mPageFlipListener.onAnimStart();
        invalidate();
    }

    @Override
    public void startAnimByReturnBack() {
        mIsAnimation = true;
        int startingPoint;
        int finalPoint;
        // If the finger is now below the reversal point, the current view slides from its top back
        // down to 0. Otherwise the next view's bottom slides up to 0.
        if (mTouchIntervalY < mTouchY) {
            startingPoint = mCurrentView.getTop();
            finalPoint = mHeight - mCurrentView.getBottom();
        } else {
            startingPoint = mNextView.getBottom();
            finalPoint = - startingPoint;
        }
        mScroller.startScroll(0, startingPoint, 0, finalPoint, 200);
        mPageFlipListener.onAnimStart();
        invalidate();
    }

    @Override
    public void stopAnimAndRefresh() {
        mPageFlipListener.onRefresh();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            // The outer condition holds exactly when mIsNextFlip equals mIsReturnBack, and in that
            // case the next view moves. When the two flags differ, the current view moves. The
            // scroller's Y is that view's top or bottom edge, depending on the branch.
            if ((!mIsNextFlip || mIsReturnBack) && (mIsNextFlip || !mIsReturnBack)) {
                if ((!mIsNextFlip && !mIsReturnBack) || (mIsNextFlip && mIsReturnBack)) {
                    int pointY = (int) (mIsReturnBack ? mScroller.getCurrY() - mHeight : mScroller.getCurrY());
                    int heightPoint = pointY + mHeight;
                    mNextView.layout(0, pointY, mWidth, heightPoint);
                    mShadowView.layout(0, heightPoint - 1, mWidth, heightPoint - 1 + 20);
                }
            } else {
                int pointY = (int) (mIsReturnBack ? mScroller.getCurrY() : mScroller.getCurrY() - mHeight);
                int heightPoint = pointY + mHeight;
                mCurrentView.layout(0, pointY, mWidth, heightPoint);
                mShadowView.layout(0, heightPoint - 1, mWidth, heightPoint - 1 + 20);
            }
            // Tracking the scroller here keeps later direction comparisons in line with the
            // animated position.
            mTouchY = mScroller.getCurrY();
            postInvalidate();
        } else if (mScroller.isFinished()) {
            mIsScrolling = false;
            // The mIsAnimation guard reports the end only once per animation. After 50
            // milliseconds it restores the layout and clears mNextShowRect to an empty rect.
            if (mIsAnimation) {
                mIsAnimation = false;
                resetXY();
                mPageFlipListener.onAnimEnd(true);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetLayout();
                        mNextShowRect = new Rect(0, 0, 0, 0);
                        refreshViews();
                    }
                }, 50);
            }
        }
    }

    @Override
    public void resetLayout() {
        // Puts the current view and the shadow at the front. Because resetXY has zeroed the state,
        // the requested layout takes onLayout's rest branch.
        resetXY();
        bringChildToFront(mCurrentView);
        bringChildToFront(mShadowView);
        requestLayout();
        mIsLayout = true;
    }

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
    protected boolean dragToRight() {
        // Returns true when the start Y lies in the top third, using integer division. Example:
        // with mHeight 1000, any start below 333 returns true.
        return mStartY < mHeight / 3;
    }
}
