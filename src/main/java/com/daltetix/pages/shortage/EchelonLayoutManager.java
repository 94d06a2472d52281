/*
 * Lays out a RecyclerView as a vertical stack of cards driven by a single scroll distance,
 * mScrollOffset. onLayoutChildren and scrollVerticallyBy both clamp that distance and then call
 * layoutChild. layoutChild derives the front position from offset / card height, computes a top,
 * scale and progress for that card and up to a few earlier ones, and then recycles, re-adds,
 * measures, places and scales the matching child views. The scroll-to calls only set the offset
 * and request a layout. findSnapView and getTargetPos pick the card a snap should settle on.
 */
package com.daltetix.pages.shortage;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltelio.QDReader.core.util.DpUtil;
import com.daltetix.pages.bookshelf.view.ItemViewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持固定滚动距离对齐到下一个/上一个
 * 核心思想是：确定子View的位置与大小。
 */
public class EchelonLayoutManager extends LinearLayoutManager {
    private static final String TAG = "888";

    /**
     * Vertical scroll distance in pixels. offset / mItemViewHeight is the position of the card
     * sliding in from the bottom, and the card before it sits full size at the bottom. Starting at
     * Integer.MAX_VALUE makes the first layout clamp it to mItemCount * mItemViewHeight, so the
     * last item is shown in front.
     */
    private int mScrollOffset = Integer.MAX_VALUE;

    private int mItemViewHeight;
    private int mItemViewWidth;

    /**
     * Adapter count cached by onLayoutChildren. scrollVerticallyBy uses it as its upper clamp, so
     * it is only current after a full layout pass.
     */
    private int mItemCount;

    /**
     * Shrink factor per step away from the front card: the j-th card above is drawn at
     * mScale^(j-1), e.g. 1, 0.9, 0.81, 0.729.
     */
    private float mScale = 0.9f;
    private RecyclerView mRecyclerView;
    private Context mContext;

    public EchelonLayoutManager(Context context) {
        super(context);
        mContext = context;
        initParam();
    }

    /**
     * Card size in pixels from fixed dp values; recomputed at every full layout.
     */
    private void initParam() {
        mItemViewWidth = DpUtil.dp2px(343f);
        mItemViewHeight = DpUtil.dp2px(330f);
    }


    public int getItemViewHeight() {
        return mItemViewHeight;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // These wrap-content params do not decide the size, because measureChildWithExactlySize
        // measures every added child at the fixed card size.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An empty adapter removes all views. Nothing is laid out during pre-layout, and the
        // current views stay as they are.
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        if (state.isPreLayout()) {
            return;
        }
        // Every full layout starts with no attached views, so layoutChild fetches each shown
        // position from the recycler again.
        removeAndRecycleAllViews(recycler);
        initParam();
        mItemCount = getItemCount();
        // Clamps the offset to [one card height, count × height]. With height 330 and 5 items the
        // range is 330..1650, so position 0 is the earliest card that can reach the front and
        // position 4 the last.
        mScrollOffset = Math.min(Math.max(mItemViewHeight, mScrollOffset), mItemCount * mItemViewHeight);
        Log.d(TAG, "onLayoutChildren: scrollOffset = " + mScrollOffset + ",itemHeight = " + mItemViewHeight + ",mItemCount = " + mItemCount + ",count*height = " + mItemViewHeight * mItemCount);
        layoutChild(recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int travel = dy;
        int tempScrollOffset = mScrollOffset;
        // Same clamp as in onLayoutChildren, using the cached mItemCount.
        mScrollOffset = Math.min(Math.max(mItemViewHeight, tempScrollOffset + dy), mItemCount * mItemViewHeight);
        layoutChild(recycler);
        // Reduces to mScrollOffset - tempScrollOffset, the distance actually moved. At offset 1600
        // with limit 1650 and dy 100 it returns 50, which tells RecyclerView the end was reached.
        return mScrollOffset - (tempScrollOffset + dy) + travel;
    }

    /**
     * 确定每个item的mTop、height、scale
     *
     * @param recycler
     */
    private void layoutChild(RecyclerView.Recycler recycler) {
        if (getItemCount() == 0) { //如果数据源为0，则返回
            return;
        }
        // curPos is the card sliding in from the bottom and dyRemainder is how far it has come;
        // progress is that fraction. Offset 825 with height 330 gives curPos 2, remainder 165,
        // progress 0.5.
        int curPos = mScrollOffset / mItemViewHeight;
        int topItemRemainSpace = getVerticalSpace() - mItemViewHeight;
        int dyRemainder = mScrollOffset % mItemViewHeight;
        float progress = dyRemainder * 1f / mItemViewHeight;
        List<ItemViewInfo> viewInfoList = new ArrayList<>(); //保存itemInfo的集合
        // At most four cards above the front are stacked, and fewer near position 0.
        int prev = 4;
        int startPos = curPos - prev;
        if (startPos < 0) {
            startPos = 0;
        }
        // 前up条
        int j = 1;
        for (int i = curPos - 1; i >= startPos; i--, j++) {
            // Each card further up gets a gap of half the remaining space times 0.8^j, so the gaps
            // shrink geometrically. As progress grows, each card moves up by progress × gap and
            // shrinks from mScale^(j-1) toward mScale^j, taking the place of the card above it.
            double layoutOffset = (topItemRemainSpace / 2) * Math.pow(0.8, j);
            //先拍脑袋给一个缩小的效果
            int itemTop = (int) (topItemRemainSpace - (progress * layoutOffset));
            ItemViewInfo itemViewInfo = new ItemViewInfo(itemTop,
                    (float) (Math.pow(mScale, j - 1) * (1 - (1 - mScale) * progress)),
                    progress, itemTop * 1f / getVerticalSpace());
            // Inserted at the front so the list runs from the lowest position up to curPos,
            // matching minPos + i below.
            viewInfoList.add(0, itemViewInfo);
            topItemRemainSpace = (int) (topItemRemainSpace - layoutOffset);
            // Once the space above is used up, this card is pinned at the last positive top with
            // no progress movement and the loop stops, so earlier positions are not stacked.
            if (topItemRemainSpace <= 0) {
                itemViewInfo.setTop((int) (topItemRemainSpace + layoutOffset));
                itemViewInfo.setPositionOffset(0);
                itemViewInfo.setLayoutPercent(itemViewInfo.getTop() * 1f / getVerticalSpace());
                itemViewInfo.setScaleXY((float) Math.pow(mScale, j - 1));
                break;
            }
        }

        if (curPos < mItemCount) {
            // The incoming card is unscaled, and its top rises from the bottom edge by the
            // remainder; at progress 0 it sits just below the visible space.
            int bottomItemTop = getVerticalSpace() - dyRemainder;
            viewInfoList.add(new ItemViewInfo(bottomItemTop, 1f, dyRemainder / (float) mItemViewHeight, bottomItemTop * 1f / getVerticalSpace()).setIsBottom());
        } else {
            // When the offset is at its upper clamp, curPos equals the item count; stepping back
            // keeps maxPos on the last real position.
            curPos = curPos - 1;
        }

        if (curPos - (viewInfoList.size() - 1) >= 0) { //添加部分看不见的item在viewInfoList中，以用于循环过程时候item被移除屏幕
            ItemViewInfo first = viewInfoList.get(0);
            // Builds one extra entry before the stack, one more 0.8^j step above the remaining
            // space, with scale mScale^(j-1) and with offset and percent copied from the current
            // first entry.
            int hiddenTop = (int) (topItemRemainSpace - (topItemRemainSpace / 2) * Math.pow(0.8, j) * 1);
            float left = (float) (1 - (1 - mScale) * 1);
            viewInfoList.add(0,
                    new ItemViewInfo(hiddenTop,
                            (float) (Math.pow(mScale, j - 2) * left),
                            first.getPositionOffset(),
                            first.getLayoutPercent()));
        }
        final int layoutCount = viewInfoList.size();
        // Entry i belongs to adapter position minPos + i. minPos can be -1 when the extra entry
        // was added at curPos 1 with two entries, and that entry is skipped below.
        final int minPos = curPos - (layoutCount - 1); //第一个view的下标
        final int maxPos = curPos; //最后一个view的下标
        int count = getChildCount();
        // Children outside the new range are recycled before the rest are scrapped, so they return
        // to the pool instead of lingering in scrap.
        for (int i = count - 1; i >= 0; i--) { //移除屏幕
            View itemView = getChildAt(i);
            int pos = getPosition(itemView);
            boolean needRemove = pos > maxPos || pos < minPos;
            if (needRemove) {
                removeAndRecycleView(itemView, recycler);
            }
        }

        // Re-adding children in list order means later entries, which are nearer the front, are
        // drawn over earlier ones.
        detachAndScrapAttachedViews(recycler); //将当前View分离放入缓存中
        for (int i = 0; i < layoutCount; i++) {
            int pos = minPos + i;
            if (pos < 0) {
                continue;
            }
            View child = recycler.getViewForPosition(pos);
            ItemViewInfo itemViewInfo = viewInfoList.get(i);
            addView(child); //添加到RecycleView中
            //测量，布局
            measureChildWithExactlySize(child);
            // Cards are centred horizontally at a fixed width and span exactly one card height
            // from their computed top.
            int left = (getHorizontalSpace() - mItemViewWidth) / 2;
            layoutDecoratedWithMargins(child, left, itemViewInfo.getTop(),
                    left + mItemViewWidth, itemViewInfo.getTop() + mItemViewHeight);

            //这里缩放移动罢了
            child.setPivotX(child.getWidth() / 2);
            // A pivot at top centre keeps a shrunk card's top edge in place, so it loses height at
            // the bottom.
            child.setPivotY(0);
            child.setScaleX(itemViewInfo.getScaleXY());
            child.setScaleY(itemViewInfo.getScaleXY());
        }
    }

    /**
     * Sets the offset to (position + 1) card heights with no remainder. The card at position is
     * then full size at the bottom, with the next card just below the view; onLayoutChildren
     * clamps the value.
     */
    @Override
    public void scrollToPosition(int position) {
        //scroll到指定item
        mScrollOffset = (position + 1) * mItemViewHeight;
        requestLayout();
    }

    /**
     * view平滑的滚动到指定位置。
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

        // A default LinearSmoothScroller, which moves the list through scrollVerticallyBy until
        // the target view is found.
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {

                };

        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    /**
     * Places the card the same way as scrollToPosition.
     */
    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
        mScrollOffset = (position + 1) * mItemViewHeight;
        Log.d(TAG, "scrollToPositionWithOffset: ");
        requestLayout();
    }

    /**
     * Scroll bar values come from LinearLayoutManager's own computation, not from mScrollOffset.
     */
    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        Log.d(TAG, "computeVerticalScrollOffset: ");
        return super.computeVerticalScrollOffset(state);
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        Log.d(TAG, "computeVerticalScrollExtent: ");
        return super.computeVerticalScrollExtent(state);
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        Log.d(TAG, "computeVerticalScrollRange: ");
        return super.computeVerticalScrollRange(state);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    /**
     * 指定item的宽度、高度
     */
    private void measureChildWithExactlySize(View child) {
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(mItemViewWidth, View.MeasureSpec.EXACTLY);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(mItemViewHeight, View.MeasureSpec.EXACTLY);
        child.measure(widthSpec, heightSpec);
    }

    /**
     * Height inside the padding; layoutChild measures every card top against it.
     */
    public int getVerticalSpace() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    public int getHorizontalSpace() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * 返回捕捉的view
     */

    public View findSnapView() {
        // Needs a card height and at least two children, because the fallback is the view one
        // position earlier.
        if (mItemViewHeight == 0) {
            return null;
        }
        if (getChildCount() <= 1) {
            return null;
        }
        // Starts from the highest visible position, the card drawn in front. If more than 60% of
        // its height is on screen it is the target: 200 of 330 px (0.61) qualifies, 190 (0.58)
        // does not.
        int position = findLastVisibleItemPosition();
        Rect rect = new Rect();
        View v = findViewByPosition(position);
        v.getGlobalVisibleRect(rect);

        if (rect.height() / ((float) v.getHeight()) > 0.6) {
            //可见高度超过控件本身的60%，则这个view默认为可见
            Log.d(TAG, "findSnapView: " + position);
            return v;
        }
        // Otherwise the card one position earlier is the target.
        View previousView = findViewByPosition(position - 1);
        Log.d(TAG, "findSnapView: " + (position - 1));
        return previousView;
    }

    public int getSnapHeight() {
        return 300;
    }

    /**
     * Adapter position of the snap view, or NO_POSITION when findSnapView finds none.
     */
    public int getTargetPos() {
        View targetView = findSnapView();
        if (targetView == null) {
            return RecyclerView.NO_POSITION;
        }
        int tCurrentPosition = getPosition(targetView);
        Log.d(TAG, "getTargetPos: " + tCurrentPosition);
        return tCurrentPosition;
    }

}
