/*
 * Implements a slide-style page flip in which two child views, the current page and the next page,
 * sit edge to edge and move together horizontally. A gesture starts in onDown, which resets the
 * layout. The first horizontal move in onScroll calls checkScrollLoad, which loads a page on one
 * side through the listener. Later moves shift both views. On release, doTouchEvent either
 * completes the flip with startAnim or undoes it with a return-back animation. A Scroller driven
 * from computeScroll positions the views until onAnimEnd. Gesture state is shared across these
 * methods through fields inherited from QDBaseFlipView and is cleared by resetXY.
 */
package com.jaltelio.QDReader.readerengine.view.pageflip;

import android.content.Context;
import android.view.MotionEvent;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.ads.BookAdConfigModel;
import com.jaltelio.QDReader.readerengine.ads.ImgStrategyManager;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.utils.TouchUtil;
import com.jaltelio.QDReader.readerengine.view.pager.QDBaseFlipContainerView;

public class QDFlingFlipView extends QDBaseFlipView {

    private static final String TAG = "QDFlingFlipView";

    /**
     * X where the current gesture began. Return-back and programmatic flips overwrite it with 0 or
     * mWidth, and onScroll ignores moves while it is 0.
     */
    private float mStartX;
    private float mStartY;

    /**
     * Coordinates of the last event that onInterceptTouchEvent did not intercept. Once a move is
     * intercepted they stop updating.
     */
    private float mLastXIntercept;
    private float mLastYIntercept;

    /**
     * X where the drag last reversed direction. It is recorded by checkScrollLoad and compared
     * with the release point to decide the return-back direction.
     */
    private float mTouchIntervalX;

    /**
     * Latest x already applied to the views. It is updated by scrolling and by each animation
     * frame, so direction checks are relative to the previous move.
     */
    private float mTouchX;

    /**
     * Set on release to mTouchIntervalX minus the release x. Its sign picks the return-back
     * direction.
     */
    private float mScrollDistance;

    public QDFlingFlipView(Context context, int width, int height) {
        super(context, width, height);
    }

    /**
     * Places the next page beside the current one. Load type 1 puts it to the right and load type
     * 2 to the left, each overlapping by one pixel. A fresh state with zero coordinates, or any
     * other state, puts it flush on the right.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mCurrentView == null || mNextView == null) {
            return;
        }
        if (mTouchX == 0 && mStartX == 0 && mLoadType == 0) {
            mCurrentView.layout(0, 0, mWidth, mHeight);
            mNextView.layout(mWidth, 0, mWidth * 2, mHeight);
        } else if (mLoadType == 1) {
            mCurrentView.layout(0, 0, mWidth, mHeight);
            mNextView.layout(mWidth - 1, 0, mWidth * 2 - 1, mHeight);
        } else if (mLoadType == 2) {
            mCurrentView.layout(0, 0, mWidth, mHeight);
            mNextView.layout(-mWidth + 1, 0, 1, mHeight);
        } else {
            mCurrentView.layout(0, 0, mWidth, mHeight);
            mNextView.layout(mWidth, 0, mWidth * 2, mHeight);
        }
        mIsLayout = true;
    }

    /**
     * Creates the current view first, then the next view.
     */
    @Override
    public void init() {
        Logger.e("QDFlingFlipView init: ");
        initCurrentView();
        initNextView();
    }

    /**
     * On an ad page whose config has slideTriggerClick equal to 0, this steals a move that is more
     * than 20 px horizontally from the last recorded point and more horizontal than vertical.
     * Returning true routes the rest of the gesture to this view.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        boolean intercepted = false;
        float eventX = event.getX();
        float eventY = event.getY();
        int deltaX = (int) (eventX - mLastXIntercept);
        int deltaY = (int) (eventY - mLastYIntercept);
        if (action == MotionEvent.ACTION_MOVE) {
            QDRichPageItem item = mController.getCurrentPage();
            BookAdConfigModel curAdConfig = ImgStrategyManager.getInstance().getCurrentAdConfig();
            // 广告页横向滑动时拦截事件
            if (item != null && item.getPageType() == QDRichPageType.PAGE_TYPE_AD && curAdConfig != null
                    && curAdConfig.mInsertOperation != null
                    && curAdConfig.mInsertOperation.slideTriggerClick == 0
                    && Math.abs(mLastXIntercept - event.getX()) > 20F
                    && Math.abs(deltaX) > Math.abs(deltaY)) {
                intercepted = true;
                mTouchX = eventX;
                mStartX = eventX;
            }
        }
        // Every event that is not intercepted refreshes the reference point and the start, so the
        // 20 px threshold is measured from the latest such event.
        if (!intercepted) {
            mLastXIntercept = eventX;
            mLastYIntercept = eventY;

            mTouchX = eventX;
            mStartX = eventX;

            return super.onInterceptTouchEvent(event);
        }

        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean doTouchEvent(MotionEvent event, boolean isTouchHandle) {
        mIsTouchHandle = isTouchHandle;
        mGestureDetector.onTouchEvent(event);
        float eventX = event.getX();
        float eventY = event.getY();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (mIsEditMode) {
                editModeScrollLoad(eventX, eventY);
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // dst measures the whole gesture from its start. mScrollDistance measures only the
            // part after the last reversal. For example, with a reversal at 300 and a release at
            // 450, mScrollDistance is -150.
            float dst = Math.abs(eventX - mStartX);
            mScrollDistance = mTouchIntervalX - eventX;
            // Taps, long presses, edit mode, boundary pages, missing cache, or moves of 5 px or
            // less never complete a flip. Outside edit mode, a non-tap drag that reversed can
            // still be undone here.
            if (mIsSingleTapUp || mIsLongPress ||
                    mIsEditMode || mIsScrollToFirstOrLastPage || mIsNoCache ||
                    dst <= 5) {
                if (mIsEditMode) {
                    if (!mIsLongPress) {
                        if (mIsEditModeDrawMagnifier) {
                            if (mIsSingleTapUp) {
                                //点击线条外阴影，不处理
                            }
                        }
                    }
                } else {
                    if (mIsSingleTapUp) {
                        //单击不处理返回
                    } else {
                        if (mIsScrollToFirstOrLastPage) {
                            //首尾页不处理返回
                        } else {
                            if (mIsReturnBack) {
                                handleReturnBack();
                            }
                        }
                    }
                }
                if (mIsSingleTapUp) {
                    if (mIsShowMarkPop && mIsTouchHandle) {
                        mPageFlipListener.onCancelEditMode();
                    }
                }
            } else {
                // A drag that reversed and then travelled more than 20 px back is undone. If
                // handleScroll already clamped the views to the origin (overscroll), no animation
                // is needed. Otherwise the flip animation completes.
                if (Math.abs(mStartX - eventX) < 1000 && (Math.abs(mScrollDistance) > 20) && mIsReturnBack) {
                    if (mIsOverScroll) {
                        handleOverScroll();
                    } else {
                        handleReturnBack();
                    }
                } else {
                    handleTouch();
                }
            }
            //重置
            resetParam();
        }
        return true;
    }

    /**
     * Stops any running animation and restores the default two-view layout before recording the
     * new start point.
     */
    @Override
    public boolean onDown(MotionEvent event) {
        resetLayout();
        abortAnimation();
        float eventX = event.getX();
        float eventY = event.getY();
        mTouchX = eventX;
        mStartX = eventX;
        isTouchSelectedMarkLineItem(eventX, eventY);
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        mIsSingleTapUp = true;
        if (!mIsEditMode && mIsTouchHandle && !mIsShowMarkPop) {
            handleSingleTap(TouchUtil.checkTouchRegion(event.getX(), event.getY(), mWidth, mHeight));
        }
        return true;
    }

    /**
     * Returns false without moving anything when the gesture has no page to move toward. While the
     * controller is loading, cache is checked once per gesture (mIsCheckCache), using the
     * direction from the down event.
     */
    @Override
    public boolean onScroll(MotionEvent event, MotionEvent e2, float distanceX, float distanceY) {
        float eventX = e2.getX();
        float eventY = e2.getY();
        if (!mIsEditMode && mIsLayout && mStartX > 0) {
            if (mIsScrollToFirstOrLastPage || mIsNoCache || mController == null) {
                return false;
            }
            if (mController.isLoadingPage() && !mIsCheckCache && !mIsLoadByMove) {
                int type = TouchUtil.checkScrollDirection(event.getX(), eventX);
                if (type == TouchUtil.SCROLL_BY_LEFT && !mController.checkPrevChapterCache()) {
                    mIsNoCache = true;
                    return false;
                } else if (type == TouchUtil.SCROLL_BY_RIGHT && !mController.checkNextChapterCache()) {
                    mIsNoCache = true;
                    return false;
                } else if (!mController.checkPrevChapterCache() && !mController.checkNextChapterCache()) {
                    mIsNoCache = true;
                    return false;
                }
                mIsCheckCache = true;
            }
            // The boundary check runs only before the first load of the gesture. After that, moves
            // are always applied.
            if (!mIsLoadByMove) {
                int type = TouchUtil.checkScrollDirection(mTouchX, eventX);
                if (type == TouchUtil.SCROLL_BY_RIGHT) {
                    if (isLastPage() && !mController.checkNextChapterCache()) {
                        return false;
                    }
                } else if (type == TouchUtil.SCROLL_BY_LEFT) {
                    if (isFirstPage() && !mController.checkPrevChapterCache()) {
                        return false;
                    }
                }
            }
            mIsScrolling = true;
            checkScrollLoad(eventX, eventY);
            handleScroll(distanceX);
            mTouchX = eventX;
        }
        return true;
    }

    @Override
    protected void handleTouch() {
        startAnim();
    }

    /**
     * Both views shift by -distanceX, so they follow the finger. In the first group the next page
     * lies to the right. While returning, once the current view's left edge reaches 0, the views
     * snap to the origin and mIsOverScroll is set. The second group mirrors this with the next
     * page on the left, clamping when its right edge reaches 0.
     */
    @Override
    protected void handleScroll(float distanceX) {
        if (mIsLayout) {
            if ((mIsNextFlip && !mIsReturnBack) || (!mIsNextFlip && mIsReturnBack)) {
                if (mIsReturnBack) {
                    if (mCurrentView.getLeft() >= 0) {
                        mIsOverScroll = true;
                        mCurrentView.layout(0, 0, mWidth, mHeight);
                        mNextView.layout(mWidth, 0, mWidth * 2, mHeight);
                    } else {
                        mCurrentView.offsetLeftAndRight((int) -distanceX);
                        mNextView.offsetLeftAndRight((int) -distanceX);
                    }
                } else {
                    mCurrentView.offsetLeftAndRight((int) -distanceX);
                    mNextView.offsetLeftAndRight((int) -distanceX);
                }
            } else if ((!mIsNextFlip && !mIsReturnBack) || (mIsNextFlip && mIsReturnBack)) {
                if (mIsReturnBack) {
                    if (mNextView.getRight() <= 0) {
                        mIsOverScroll = true;
                        mCurrentView.layout(0, 0, mWidth, mHeight);
                        mNextView.layout(-mWidth, 0, 0, mHeight);
                    } else {

                        mNextView.offsetLeftAndRight((int) -distanceX);
                        mCurrentView.offsetLeftAndRight((int) -distanceX);
                    }
                } else {
                    mNextView.offsetLeftAndRight((int) -distanceX);
                    mCurrentView.offsetLeftAndRight((int) -distanceX);
                }
            }
        }
    }

    /**
     * The views are already back at the origin, so the listener is told which way to undo, the
     * opposite of mIsNextFlip, and the layout resets without animating.
     */
    @Override
    protected void handleOverScroll() {
        mIsScrolling = false;
        if (mIsNextFlip) {
            mPageFlipListener.onReturnBack(false);
        } else {
            mPageFlipListener.onReturnBack(true);
        }
        resetLayout();
    }

    /**
     * A negative mScrollDistance reports onReturnBack(true) and sets mStartX to 0. Otherwise it
     * reports false and sets mStartX to mWidth. Then the undo animation runs.
     */
    @Override
    protected void handleReturnBack() {
        if (mScrollDistance < 0) {
            mPageFlipListener.onReturnBack(true);
            mStartX = 0;
            startAnimByReturnBack();
        } else {
            mPageFlipListener.onReturnBack(false);
            mStartX = mWidth;
            startAnimByReturnBack();
        }
    }

    @Override
    protected void checkScrollLoad(float dstX, float dstY) {
        // Type 0 means no horizontal change, so nothing is done.
        int type = TouchUtil.checkScrollLeftOrRight(mTouchX, dstX);
        if (type == 0) {
            return;
        }
        // This applies only after a page has been loaded this gesture (mLoadType > 0) and the
        // direction then changes. It records the reversal point and toggles mIsReturnBack, so a
        // second reversal cancels the undo.
        if (mLoadType != type && mLoadType > 0) {
            mLoadType = type;
            if (type == 1) {
                mIsNextFlip = true;
            } else if (type == 2) {
                mIsNextFlip = false;
            }
            mTouchIntervalX = dstX;
            if (!mIsReturnBack) {
                mIsReturnBack = true;
            } else {
                mIsReturnBack = false;
            }
        }
        // Only the first horizontal move of a gesture loads a page. requestLayout lets onLayout
        // place the new page on the matching side before the listener loads it. mIsLoadByMove
        // blocks further loads.
        if (!mIsLoadByMove) {
            mLoadType = type;
            if (type == 1) {
                mIsNextFlip = true;
                requestLayout();
                mPageFlipListener.onNext();
                refreshViews();
                mIsLoadByMove = true;
            } else if (type == 2) {
                mIsNextFlip = false;
                requestLayout();
                mPageFlipListener.onPrev();
                refreshViews();
                mIsLoadByMove = true;
            }
        }
    }

    /**
     * A programmatic flip sets up the same state a drag would, with load type 1, then animates.
     */
    @Override
    public void nextPage() {
        Logger.e("QDFlingFlipView nextPage: ");
        mStartX = mWidth;
        mTouchX = mWidth;

        mLoadType = 1;
        mIsNextFlip = true;

        requestLayout();
        refreshViews();
        startAnim();
    }

    /**
     * The mirror of nextPage: it uses load type 2 and starts from x 0.
     */
    @Override
    public void prevPage() {
        Logger.e("QDFlingFlipView prevPage: ");
        mStartX = 0;
        mTouchX = 0;

        mLoadType = 2;
        mIsNextFlip = false;

        requestLayout();
        refreshViews();
        startAnim();
    }

    /**
     * For a forward flip, the scroller runs the current view's right edge to 0. For example, with
     * width 1080 and left -200, it goes from 880 to 0. For a backward flip, it runs the left edge
     * to mWidth. A tap-driven flip uses duration 0, so it jumps immediately.
     */
    @Override
    public void startAnim() {
        Logger.e(TAG, "startAnim");
        mIsScrolling = true;
        mIsAnimation = true;
        int startX;
        int dx;
        if (mIsNextFlip) {
            startX = mCurrentView.getRight();
            dx = -startX;
        } else {
            startX = mCurrentView.getLeft();
            dx = -startX + mWidth;
        }
        if (mIsSingleTapUp) {
            mScroller.startScroll(startX, 0, dx, 0, 0);
        } else {
            mScroller.startScroll(startX, 0, dx, 0, 200);
        }
        mPageFlipListener.onAnimStart();
        invalidate();
    }

    /**
     * Both branches start from the current view's left edge and, because right equals left plus
     * mWidth, both carry that edge back to 0.
     */
    @Override
    public void startAnimByReturnBack() {
        mIsAnimation = true;
        int startX;
        int dx;
        if (mTouchIntervalX < mTouchX) {
            startX = mCurrentView.getLeft();
            dx = -mCurrentView.getRight() + mWidth;
        } else {
            startX = mCurrentView.getLeft();
            dx = -startX;
        }

        mScroller.startScroll(startX, 0, dx, 0, 200);
        mPageFlipListener.onAnimStart();
        invalidate();
    }

    @Override
    public void stopAnimAndRefresh() {
        mPageFlipListener.onRefresh();
    }

    /**
     * The scroller value means the current view's right edge only for a forward flip that is not
     * returning, hence subtracting mWidth. Otherwise it is the left edge. The mIsAnimation flag
     * makes onAnimEnd fire once per animation after the scroller finishes.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            if ((mIsNextFlip && !mIsReturnBack) || (!mIsNextFlip && mIsReturnBack)) {
                float left;
                if (mIsReturnBack) {
                    left = mScroller.getCurrX();
                } else {
                    left = mScroller.getCurrX() - mWidth;
                }
                mCurrentView.layout((int) left, 0, (int) left + mWidth, mHeight);
                mNextView.layout((int) left + mWidth, 0, (int) left + mWidth * 2, mHeight);
            } else if ((!mIsNextFlip && !mIsReturnBack) || (mIsNextFlip && mIsReturnBack)) {
                float left = mScroller.getCurrX();
                mCurrentView.layout((int) left, 0, (int) left + mWidth, mHeight);
                mNextView.layout((int) left - mWidth, 0, (int) left, mHeight);
            }
            mTouchX = mScroller.getCurrX();
            postInvalidate();
        } else {
            if (mScroller.isFinished()) {
                mIsScrolling = false;
                if (mIsAnimation) {
                    mIsAnimation = false;
                    resetLayout();
                    mPageFlipListener.onAnimEnd(true);
                }
            }
        }
    }

    @Override
    public void resetXY() {
        mStartX = 0;
        mTouchX = 0;
        mTouchIntervalX = 0;
        mLoadType = 0;
        mIsNextFlip = false;
        mIsReturnBack = false;
        mIsOverScroll = false;
    }

    /**
     * Besides clearing state, this marks the view as laid out so handleScroll and onScroll accept
     * moves immediately.
     */
    @Override
    public void resetLayout() {
        resetXY();
        requestLayout();
        mIsLayout = true;
    }

    /**
     * True when the gesture started within the left third. With integer division and width 1080,
     * that means below 360.
     */
    @Override
    protected boolean dragToRight() {
        return mStartX < (mWidth / 3) ? true : false;
    }

}
