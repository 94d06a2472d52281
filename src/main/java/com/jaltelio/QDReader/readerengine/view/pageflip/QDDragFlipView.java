/*
 * Implements a drag-style page flip in which one full-size page slides over the other while a
 * 20-pixel shadow strip follows the moving page's right edge. Touches go through doTouchEvent to
 * the gesture detector: onDown records the start, the first onScroll fixes the direction in
 * checkScrollLoad, which notifies the listener and refreshes the pages, and handleScroll then
 * moves one child by each scroll delta. On release, doTouchEvent either ignores the gesture,
 * springs the page back, resets after an overscroll, or finishes the flip with startAnim.
 * computeScroll lays the moving child out from the Scroller until it finishes, and then resetXY
 * and resetLayout restore the idle state. The shared flags mIsNextFlip and mIsReturnBack decide
 * which child moves: the current page when exactly one of (mIsNextFlip, not mIsReturnBack) pairs
 * holds as in handleScroll, otherwise the next page.
 */
package com.jaltelio.QDReader.readerengine.view.pageflip;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.utils.TouchUtil;
import com.jaltelio.QDReader.readerengine.view.content.QDShadowView;

public class QDDragFlipView extends QDBaseFlipView {
    /**
     * 记录上次滑动的触摸点X坐标
     */
    private float mTouchX;
    /**
     * 开始触摸的X坐标
     */
    private float mStartX;
    /**
     * onDown 是否已记录开始触摸的X坐标
     */
    private boolean mIsStartRecorded;
    /**
     * 滑动了多长的距离
     */
    private float mScrollDistance;
    /**
     * 滑动方向改变时的X坐标
     */
    private float mTouchIntervalX;
    /**
     * 阴影视图
     */
    private QDShadowView mShadowView;

    public QDDragFlipView(Context context, int lastChapterId, int nextChapterId) {
        super(context, lastChapterId, nextChapterId);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mCurrentView == null || mNextView == null) {
            return;
        }

        //当用户初次点击某页面时调用或者刷新完成以后调用
        if (mTouchX == 0 && mStartX == 0 && mLoadType == 0){
            // Idle state: both pages cover the whole view and the hidden shadow waits just past
            // the right edge.
            mNextView.layout(0, 0, mWidth, mHeight);
            mCurrentView.layout(0, 0, mWidth, mHeight);
            //隐藏阴影view
            mShadowView.setVisibility(INVISIBLE);
            // The shadow spans mWidth-1 to mWidth+19, overlapping the page's right edge by one
            // pixel; for a width of 1080 that is 1079 to 1099.
            mShadowView.layout(mWidth - 1, 0, mWidth - 1
                + 20, mHeight);
        } else if (mLoadType == 1) {//向左滑动
            // For a left swipe the current page is on top and slides left, with the shadow shown
            // at its right edge.
            mNextView.layout(0, 0, mWidth, mHeight);
            mCurrentView.layout(0, 0, mWidth, mHeight);
            mShadowView.setVisibility(VISIBLE);
            mShadowView.layout(mWidth - 1, 0, mWidth - 1
                + 20, mHeight);
        } else if (mLoadType == 2) {//向右滑动
            mCurrentView.layout(0, 0, mWidth, mHeight);
            // For a right swipe the next page is parked off-screen to the left, showing only 1
            // pixel, and the shadow sits at x 0 to 20 beside it.
            mNextView.layout(-mWidth + 1, 0, 1, mHeight);
            mShadowView.setVisibility(VISIBLE);
            mShadowView.layout(0, 0, 20, mHeight);
        } else {//其他情况直接布局初始状态即可
            mNextView.layout(0, 0, mWidth, mHeight);
            mCurrentView.layout(0, 0, mWidth, mHeight);
            mShadowView.setVisibility(INVISIBLE);
            mShadowView.layout(mWidth - 1, 0, mWidth - 1
                + 20, mHeight);
        }
        // handleScroll and onScroll do nothing until this flag is set.
        mIsLayout = true;
    }

    @Override
    public void init() {
        // Old children are removed before the pages are recreated. The shadow is created last.
        removeAllViews();
        initNextView();
        initCurrentView();
        initShadowView();
    }

    private void initShadowView() {
        // The width of 20 must match the 20 used for the shadow in onLayout and computeScroll.
        mShadowView = new QDShadowView(getContext(), 20,
            mHeight, false);
        addView(mShadowView, 20,
            LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean doTouchEvent(MotionEvent event, boolean isTouchHandle) {
        // Stored before the detector runs, because onSingleTapUp reads it during the same
        // onTouchEvent call.
        mIsTouchHandle = isTouchHandle;
        // The detector runs first, so onDown, onScroll and the tap and long-press flags are up to
        // date before the release handling below reads them.
        mGestureDetector.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        // 编辑模式(画线)中滑屏操作处理
        if (event.getAction() == MotionEvent.ACTION_MOVE && mIsEditMode) {
            editModeScrollLoad(x, y);
        }
        // 触摸处理 ps:(mIsReturnBack = true ? 回弹 : 翻页)
        if (event.getAction() == MotionEvent.ACTION_UP ||
                event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Movements of 5 pixels or less from the onDown start count as no drag.
            // mScrollDistance is measured from mTouchIntervalX, which is set only when the
            // direction reverses; without a reversal it stays 0, so the distance is just -x.
            float absDistance = Math.abs(x - mStartX);
            //滑动的距离
            mScrollDistance = mTouchIntervalX - x;
            // 单击 ||长按 || 编辑模式(暂没画线) || 滑动到第一页或最后一页(与offset有关且不回弹) 或 ||章节无缓存 || 滑动的距离小于5 都不做处理
            if (mIsSingleTapUp || mIsLongPress || mIsEditMode || mIsScrollToFirstOrLastPage
                || mIsNoCache || absDistance <= 5) {
                // In edit mode the release never flips; it can only finish a long press or
                // magnifier drag.
                if (mIsEditMode) { // 编辑模式下的长按标记[或]编辑模式绘制放大镜且滑动手指[或] 处理
                    if(mIsLongPress || (mIsEditModeDrawMagnifier && !mIsSingleTapUp)) {
                        handleLongPress(x, y);
                    }
                } else if (!mIsSingleTapUp && !mIsScrollToFirstOrLastPage && mIsReturnBack) {
                    //非单击、未滑动到第一页或最后一页且需要回弹时的回弹处理
                    handleReturnBack();
                }
                // 关闭popWindow
                if (mIsSingleTapUp && mIsShowMarkPop && isTouchHandle) {
                    mPageFlipListener.onCancelEditMode();
                }
            } else if (!mIsSingleTapUp && !mIsLongPress) {
                //滑动的距离小于1000、偏移大于20且需要回弹时做回弹处理, 否则翻页
                if (Math.abs(mStartX - x) < 1000 && Math.abs(mScrollDistance) > 20 && mIsReturnBack){
                    //溢出标记，不能滑到最后或者第一章的界限，滚动一定距离松开时弹回原处
                    if (mIsOverScroll) {
                        //手指松开的回弹处理
                        handleOverScroll();
                    } else {
                        // Example: the drag starts at 800, reverses at 300 and is released at 500.
                        // Then |800-500| = 300 < 1000 and mScrollDistance = 300-500 = -200, which
                        // is larger than 20 in size, so the page springs back if mIsReturnBack is
                        // set.
                        handleReturnBack();
                    }
                } else {
                    // Any other drag completes the flip, for example when mIsReturnBack is false
                    // or the reversal moved 20 pixels or less.
                    handleTouch();
                }
            }
            // Runs after every up or cancel, whichever branch was taken.
            resetParam();
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Clears the previous gesture's coordinates and stacking, and stops any running flip,
        // before the new start is recorded.
        resetLayout();
        abortAnimation();
        float x = event.getX();
        float y = event.getY();
        mTouchX = x;
        mStartX = x;
        // Only now will onScroll accept movement.
        mIsStartRecorded = true;
        isTouchSelectedMarkLineItem(x, y);
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // The flag is set even in edit mode, so doTouchEvent treats the release as a tap.
        mIsSingleTapUp = true;
        if (!mIsEditMode && mIsTouchHandle && !mIsShowMarkPop) {
            // The tap position is mapped to a screen region, which handleSingleTap acts on.
            int checkTouchRegion = TouchUtil.checkTouchRegion(event.getX(), event.getY(), mWidth, mHeight);
            handleSingleTap(checkTouchRegion);
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent downEvent, MotionEvent currentMoveEvent,
            float distanceX, float distanceY) {
        float currX = currentMoveEvent.getX();
        float currY = currentMoveEvent.getY();

        // After resetXY no start is recorded, so a drag is ignored until onDown records a start.
        if (mIsEditMode || !mIsLayout || !mIsStartRecorded) {
            return true;
        }

        //滑动到第一页或者滑到最后一页或则无本地缓存
        if (mIsScrollToFirstOrLastPage || mIsNoCache || mController == null) {
            // Once mIsNoCache is set, later scrolls stop here, and the release is ignored by
            // doTouchEvent.
            return false;
        }
        //正在下载当前页
        if (mController.isLoadingPage() && !mIsCheckCache && !mIsLoadByMove){
            // While a page is still loading, cache is checked once, using the direction from the
            // down point. A left scroll needs the previous chapter's cache, a right scroll the
            // next one's, and at least one must exist.
            int direction = TouchUtil.checkScrollDirection(downEvent.getX(), currX);
            if (direction == TouchUtil.SCROLL_BY_LEFT && !mController.checkPrevChapterCache()) {
                mIsNoCache = true;
                return false;
            } else if (direction == TouchUtil.SCROLL_BY_RIGHT && !mController.checkNextChapterCache()) {
                mIsNoCache = true;
                return false;
            } else if (!mController.checkPrevChapterCache() && !mController.checkNextChapterCache()) {
                mIsNoCache = true;
                return false;
            }
            // Marks the check as done, so it is not repeated during this gesture.
            mIsCheckCache = true;
        }
        if (!mIsLoadByMove) {
            // Until the direction is fixed, a scroll past the last or first page is refused unless
            // the adjacent chapter's cache exists. Direction is taken from the last touch x.
            int direction = TouchUtil.checkScrollDirection(mTouchX, currX);
            if (direction == TouchUtil.SCROLL_BY_RIGHT && (isLastPage())) {//滚动到最后一页
                if (!mController.checkNextChapterCache()) {
                    return false;
                }
            } else if (direction == TouchUtil.SCROLL_BY_LEFT && isFirstPage()) {//滚动到第一页
                if (!mController.checkPrevChapterCache()) {
                    return false;
                }
            }
        }
        // Cleared again in computeScroll when the animation ends.
        mIsScrolling = true;
        //判断滚动的加载类型, 会在checkScrollLoad方法中设置正确的值
        checkScrollLoad(currX, currY);
        //布局处理
        handleScroll(distanceX);
        // Updated only after checkScrollLoad, which compares the new x with the previous one.
        mTouchX = currX;
        return true;
    }

    /**
     * 检测滚动加载
     * @param currX 手指滑动的X坐标
     */
    @Override
    protected void checkScrollLoad(float currX, float currY) {
        // 0 means no horizontal change, so nothing is decided.
        int movedTpe = TouchUtil.checkScrollLeftOrRight(mTouchX, currX);
        if(movedTpe == 0) return;
        // A reversal after the direction was fixed flips mIsNextFlip and toggles mIsReturnBack.
        // For example, dragging left then right gives mLoadType 2 with mIsReturnBack true, so
        // handleScroll moves the current page back right. The reversal x becomes the reference for
        // mScrollDistance.
        if (mLoadType != movedTpe && mLoadType > 0) {
            mLoadType = movedTpe;
            if(movedTpe == 1) {
                mIsNextFlip = true;
            } else if (movedTpe == 2){
                mIsNextFlip = false;
            }
            mTouchIntervalX = currX;
            //切换回弹状态
            if (!mIsReturnBack) {
                mIsReturnBack = true;
            } else {
                mIsReturnBack = false;
            }
        }

        // Only the first directional move loads content; mIsLoadByMove then blocks repeats within
        // the gesture.
        if(!mIsLoadByMove) {
            mLoadType = movedTpe;

            if(movedTpe == 1) {//向左滑动
                mIsNextFlip = true;
                // The current page goes on top so it can slide away left; the shadow is raised
                // above it.
                bringChildToFront(mCurrentView);
                bringChildToFront(mShadowView);
                requestLayout();
                mPageFlipListener.onNext();
                //加载内容
                mNextShowRect = new Rect(0, 0, mWidth, mHeight);
                refreshViews();
                mIsLoadByMove = true;
            } else if (movedTpe == 2) {//向右滑动
                mIsNextFlip = false;
                // The next page goes on top so it can slide in from the left over the current
                // page.
                bringChildToFront(mNextView);
                bringChildToFront(mShadowView);
                requestLayout();
                mPageFlipListener.onPrev();
                //加载内容
                mNextShowRect = new Rect(0, 0, mWidth, mHeight);
                refreshViews();
                mIsLoadByMove = true;
            }
        }
    }

    @Override
    protected void handleTouch() {
        Logger.e("handleTouch");
        startAnim();
    }

    @Override
    protected void handleOverScroll() {
        // Tells the listener which way to revert, then restores the idle layout 50 ms later
        // without animation.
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
        // A negative distance means the release was right of the reversal point. mStartX is set to
        // 0 or mWidth here, which changes what dragToRight returns; the animation direction itself
        // is chosen in startAnimByReturnBack.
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
    protected void handleScroll(float distanceX) {
        if (!mIsLayout) {
            return;
        }
        // distanceX from the gesture detector is previous x minus current x, so negating it moves
        // the page with the finger.
        if ((mIsNextFlip && !mIsReturnBack) || (!mIsNextFlip && mIsReturnBack)) {
            if (mIsReturnBack) {
                // While springing back, the current page follows the finger only while it is still
                // displaced left. Once it reaches 0 it is pinned there, and mIsOverScroll sends
                // the release to handleOverScroll.
                if (mCurrentView.getLeft() < 0) {
                    mShadowView.setVisibility(VISIBLE);
                    mCurrentView.offsetLeftAndRight(-(int) distanceX);
                    mShadowView.offsetLeftAndRight(-(int) distanceX);
                } else {
                    mIsOverScroll = true;
                    mCurrentView.layout(0, 0, mWidth, mHeight);
                    mShadowView.setVisibility(INVISIBLE);
                }
            } else {
                mShadowView.setVisibility(VISIBLE);
                mCurrentView.offsetLeftAndRight(-(int) distanceX);
                mShadowView.offsetLeftAndRight(-(int) distanceX);
            }
        } else if ((!mIsNextFlip && !mIsReturnBack) || (mIsNextFlip && mIsReturnBack)) {
            if (mIsReturnBack) {
                // Likewise, the next page follows only while part of it is on screen. Otherwise it
                // is pinned fully off the left edge.
                if (mNextView.getRight() > 0) {
                    mShadowView.setVisibility(VISIBLE);
                    mNextView.offsetLeftAndRight(-(int) distanceX);
                    mShadowView.offsetLeftAndRight(-(int) distanceX);
                } else {
                    mIsOverScroll = true;
                    mNextView.layout(-mWidth, 0, 0, mHeight);
                    mShadowView.setVisibility(INVISIBLE);
                }
            } else {
                mShadowView.setVisibility(VISIBLE);
                mNextView.offsetLeftAndRight(-(int) distanceX);
                mShadowView.offsetLeftAndRight(-(int) distanceX);
            }
        }
    }

    /**
     * 向左滑动
     */
    @Override
    public void nextPage() {
        // Makes a programmatic flip look like a drag from the right edge. startAnim then slides
        // the current page's right edge from its position to 0.
        mStartX = mWidth;
        mTouchX = mWidth;
        mLoadType = 1;
        mIsNextFlip = true;
        bringChildToFront(mCurrentView);
        bringChildToFront(mShadowView);
        mShadowView.setVisibility(VISIBLE);
        mNextShowRect = new Rect(0, 0, mWidth, mHeight);
        refreshViews();
        startAnim();
    }

    /**
     * 向右滑动
     */
    @Override
    public void prevPage() {
        // startAnim sees the next page laid out at 0 to mWidth and treats it as -mWidth to 0, so
        // it slides in fully. For a width of 1080 it goes from -1080 to 0.
        mStartX = 0;
        mTouchX = 0;
        mLoadType = 2;
        mIsNextFlip = false;
        bringChildToFront(mNextView);
        bringChildToFront(mShadowView);
        mShadowView.setVisibility(VISIBLE);
        mNextShowRect = new Rect(0, 0, mWidth, mHeight);
        refreshViews();
        startAnim();
    }

    //开始动画
    @Override
    public void startAnim() {
        mIsAnimation = true;
        int startX;
        int dx;
        if (mIsNextFlip) {
            // Example: after dragging 300 pixels left on a width of 1080, the right edge is 780
            // and dx is -780. computeScroll's currX - mWidth then moves the left edge from -300 to
            // -1080 in 200 ms.
            startX = mCurrentView.getRight();
            dx = -startX;
        } else {
            startX = mNextView.getLeft();
            int endX = mNextView.getRight();
            if (startX == 0 && endX == mWidth) {
                startX = -mWidth;
                endX = 0;
            }
            dx = mWidth - endX;
        }
        mScroller.startScroll(startX, 0, dx, 0, 200);
        mPageFlipListener.onAnimStart();
        invalidate();
    }

    //回弹动画
    @Override
    public void startAnimByReturnBack() {
        mIsAnimation = true;
        int startX;
        int dx;
        // If the reversal point is left of the last touch, the current page returns: start is its
        // negative left and dx = mWidth - right = -left, ending at 0. Otherwise the next page's
        // right edge is driven to 0, taking it off-screen.
        if (mTouchIntervalX < mTouchX) {
            startX = mCurrentView.getLeft();
            int endX = mCurrentView.getRight();
            dx = mWidth - endX;
        } else {
            startX = mNextView.getRight();
            dx = -startX;
        }
        mScroller.startScroll(startX, 0, dx, 0, 200);
        mPageFlipListener.onAnimStart();
        invalidate();
    }

    /**
     * 通知刷新页面
     */
    @Override
    public void stopAnimAndRefresh() {
        Logger.e("stopAnimAndRefresh");
        mPageFlipListener.onRefresh();
    }

    /**
     * 当前View重新绘制时调用, 根据滚动动画的进度更新布局
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            // The child is chosen as in handleScroll. The offset is corrected by mWidth when the
            // Scroller tracks a right edge rather than a left edge.
            if ((mIsNextFlip && !mIsReturnBack) || (!mIsNextFlip && mIsReturnBack)) {
                int currentX;
                if (mIsReturnBack) {
                    currentX = mScroller.getCurrX();
                } else {
                    currentX = mScroller.getCurrX() - mWidth;
                }
                mCurrentView.layout(currentX, 0, mWidth + currentX, mHeight);
                // The shadow is kept at the moving page's right edge, overlapping it by one pixel.
                mShadowView.layout(mWidth + currentX - 1, 0,
                    mWidth + currentX - 1 + 20, mHeight);
            } else if ((!mIsNextFlip && !mIsReturnBack) || (mIsNextFlip && mIsReturnBack)) {
                int currentX;
                if (mIsReturnBack) {
                    currentX = mScroller.getCurrX() - mWidth;
                } else {
                    currentX = mScroller.getCurrX();
                }
                mNextView.layout(currentX, 0, mWidth + currentX, mHeight);
                mShadowView.layout(mWidth + currentX - 1, 0,
                    mWidth + currentX - 1 + 20, mHeight);
            }
            mTouchX = mScroller.getCurrX();
            postInvalidate();
        } else if (mScroller.isFinished() && mIsAnimation) {
            mIsAnimation = false;
            mIsScrolling = false;
            resetXY();
            mPageFlipListener.onAnimEnd(true);
            // After 50 ms the idle layout is restored, and an empty mNextShowRect hides the next
            // page's content.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetLayout();
                    //隐藏view
                    mNextShowRect = new Rect(0, 0, 0, 0);
                    refreshViews();
                }
            }, 50);
        }
    }

    //重置布局位置
    @Override
    public void resetLayout() {
        // Restores stacking with the current page under the shadow and relayouts. Because resetXY
        // zeroes the coordinates and mLoadType, onLayout takes its idle branch.
        resetXY();
        bringChildToFront(mCurrentView);
        bringChildToFront(mShadowView);
        requestLayout();
        mIsLayout = true;
    }

    @Override
    public void resetXY() {
        mStartX = 0;
        // Blocks onScroll until the next onDown records a start.
        mIsStartRecorded = false;
        mTouchX = 0;
        mTouchIntervalX = 0;

        mLoadType = 0;
        mIsNextFlip = false;
        mIsReturnBack = false;
        mIsOverScroll = false;
    }

    /**
     * 是否从屏幕左侧三分之一内开始拖动
     */
    @Override
    protected boolean dragToRight() {
        // Integer division: for a width of 1080 the limit is 360. mStartX can also be set to 0 or
        // mWidth by handleReturnBack and the page methods.
        return (mStartX < mWidth / 3);
    }

    @Override
    public void onDestroy() {
        // The shadow is null if init never ran.
        if (mShadowView != null) {
            mShadowView.onDestroy();
        }
        super.onDestroy();
    }
}
