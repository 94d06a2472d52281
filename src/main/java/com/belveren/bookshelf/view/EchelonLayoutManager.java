/*
 * Lays out a vertical list as a stack of fixed-size cards. The card at the scroll position slides
 * up from the bottom at full size, while up to four earlier cards pile above it, each higher and
 * smaller, with one extra card added at the top of the pile. All layout comes from mScrollOffset,
 * one scroll value counted in pixels of item height and clamped between one item height and item
 * count times item height. onLayoutChildren, scrollVerticallyBy and the scrollTo methods change it
 * and then lay the children out again. findSnapView and getTargetPos pick the card a snap should
 * settle on.
 */
package com.belveren.bookshelf.view;

import android.content.Context;
import android.graphics.Rect;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.jaltelio.QDReader.core.util.DpUtil;

import java.util.ArrayList;
import java.util.List;

public class EchelonLayoutManager extends LinearLayoutManager {
    private static final String TAG = "888";
    /**
     * Starts at MAX_VALUE so the first layout clamps it to count × height, which shows the end of
     * the list.
     */
    private int mScrollOffset = Integer.MAX_VALUE;
    private int mItemViewWidth;
    private int mItemViewHeight;
    private int mItemCount;
    /**
     * Per-level scale: a card n levels up the pile is drawn at 0.9^(n-1) of full size.
     */
    private float mScale = 0.9f;
    private Context mContext;
    private RecyclerView mRecyclerView;
    public EchelonLayoutManager(Context context) {
        super(context);
        mContext = context;
        initParam();
    }

    private void initParam() {
        // Every card gets a fixed size of 343 × 330 dp in px.
        mItemViewWidth = DpUtil.dp2px(343);
        mItemViewHeight = DpUtil.dp2px(330);
    }

    public int getItemViewHeight(){
        return mItemViewHeight;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An empty adapter removes all views. Pre-layout passes are skipped, so change animations
        // get no pre-layout positions.
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        if (state.isPreLayout()) {
            return;
        }
        removeAndRecycleAllViews(recycler);
        initParam();
        mItemCount = getItemCount();
        // Clamp example: with a height of 1000px and 5 items the offset stays within 1000..5000,
        // so the starting MAX_VALUE becomes 5000.
        mScrollOffset = Math.min(Math.max(mItemViewHeight, mScrollOffset), mItemCount * mItemViewHeight);
        Log.d(TAG, "onLayoutChildren: scrollOffset = "+mScrollOffset+
                ",itemHeight = "+mItemViewHeight+",mItemCount = "+mItemCount+",count*height = "+(mItemViewHeight * mItemCount));
        layoutChild(recycler);
    }


    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        final int mScrollOffsetTmp = mScrollOffset;
        mScrollOffset = Math.min(Math.max(mItemViewHeight, mScrollOffsetTmp + dy), mItemCount * mItemViewHeight);
        layoutChild(recycler);
        // This reduces to the new offset minus the old one, the distance actually used. From 4800
        // with dy 500 and a maximum of 5000, the offset becomes 5000 and 200 is returned, so
        // RecyclerView sees the edge.
        int ralScrollY = mScrollOffset - (mScrollOffsetTmp + dy) + dy;
        return ralScrollY;
    }

    private void layoutChild(RecyclerView.Recycler recycler) {
        if (getItemCount() == 0)
            return;
        int round = 4;
        // With an offset of 3400 and a height of 1000, currentPos is 3, currentOffset is 400 and
        // the ratio is 0.4. top starts at the slot where a resting bottom card sits.
        int currentPos = mScrollOffset / mItemViewHeight;
        int top = getVerticalSpace() - mItemViewHeight;
        int positionTmp = currentPos - 1;
        int currentOffset = mScrollOffset % mItemViewHeight;
        float positionOffset = currentOffset * 1.0f;
        float positionOffsetRatio = (positionOffset / mItemViewHeight);
        List<ItemViewInfo> itemInfoList = new ArrayList<>();
        int childCount = 1;
        int topPos = currentPos - round;
        if (topPos < 0) {
            topPos = 0;
        }
        // stack the items above the current one, each shifted up and scaled down further
        for (int i = positionTmp; i >= topPos; --i, childCount++) {
            // top / 2 is integer division. Each level up moves the card by a share that shrinks by
            // 0.8 per level and is scaled by the ratio, so cards drift smoothly while the offset
            // moves within one item.
            double maxOffset = top / 2 * Math.pow(0.8, childCount);
            int layoutPosY = (int) (top - positionOffsetRatio * maxOffset);
            float scaleXY = (float) (Math.pow(mScale, childCount - 1)
                    * (1.f - (1.f - mScale) * positionOffsetRatio));
            ItemViewInfo imgInfoLast = new ItemViewInfo(layoutPosY, scaleXY,
                    positionOffsetRatio, layoutPosY * 1.f
                    / getVerticalSpace());
            // Inserted at the front, so the list runs from the highest card down to the bottom
            // one.
            itemInfoList.add(0, imgInfoLast);
            top = (int) (top - maxOffset);
            // Once the pile reaches the top edge, this card is pinned at the previous top with its
            // full-level scale and no drift, and stacking stops.
            if (top <= 0) {
                imgInfoLast.setTop((int) (top + maxOffset));
                imgInfoLast.setPositionOffset(0.f);
                imgInfoLast.setLayoutPercent(imgInfoLast.getTop() * 1.f
                        / getVerticalSpace());
                imgInfoLast.setScaleXY((float) Math.pow(mScale, childCount - 1));
                break;
            }
        }

        int bottomPos = currentPos;
        // Position currentPos enters from the bottom edge: at currentOffset 0 its top is the
        // bottom of the space, and it rises by currentOffset. At the maximum offset currentPos
        // equals the count, no such item exists, and the last card of the pile becomes the bottom.
        if (currentPos < mItemCount) {
            ItemViewInfo imgInfoCurrent = new ItemViewInfo(getVerticalSpace() - currentOffset, 1.f, positionOffset / mItemViewHeight,
                    (float) (getVerticalSpace() - currentOffset) / getVerticalSpace()).setIsBottom();
            itemInfoList.add(imgInfoCurrent);
        } else {
            bottomPos = positionTmp;
        }
        // One more card is put above the pile, one level smaller using the count the loop left
        // behind, and it copies the highest card's offset values. When the pile already reaches
        // position 0, this slot maps to position -1, which the layout loop skips.
        if (bottomPos - (itemInfoList.size() - 1) >= 0) {
            ItemViewInfo imgInfoFirst = itemInfoList.get(0);
            double maxOffset = top / 2 * Math.pow(0.8, childCount);
            int layoutPosY = (int) (top - maxOffset * 1.0);
            float topLayoutSize = (float) (Math.pow(mScale, childCount - 2) * (1.f - (1.f - mScale) * 1.f));
            ItemViewInfo itemInfoFirst = new ItemViewInfo(layoutPosY, topLayoutSize,
                    imgInfoFirst.getPositionOffset(),
                    imgInfoFirst.getLayoutPercent());
            itemInfoList.add(0, itemInfoFirst);
        }
        int childSize = itemInfoList.size();

        int layoutStartPos = bottomPos - (childSize - 1);
        // Views outside [layoutStartPos, bottomPos] are recycled. The rest are scrapped and
        // fetched again below, so children are re-added in list order and the bottom card is drawn
        // last, on top.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            int pos = getPosition(child);
            if (pos > bottomPos || pos < layoutStartPos) {
                removeAndRecycleView(child, recycler);
            }
        }
        detachAndScrapAttachedViews(recycler);
        for (int i = 0; i < childSize; i++) {
            int pos = layoutStartPos + i;
            if (pos < 0) {
                continue;
            }
            View view = recycler.getViewForPosition(pos);
            ItemViewInfo imgInfo = itemInfoList.get(i);
            addView(view);
            measureChildWithExactlySize(view);
            // Cards are centred horizontally. The pivot sits at the top centre, so the top edge
            // stays put while a card shrinks.
            int left = (getHorizontalSpace() - mItemViewWidth) / 2;
            layoutDecoratedWithMargins(view, left, imgInfo.getTop(),
                    left + mItemViewWidth, imgInfo.getTop() + mItemViewHeight);
            view.setPivotX(view.getWidth() / 2);
            view.setPivotY(0);
            view.setScaleX(imgInfo.getScaleXY());
            view.setScaleY(imgInfo.getScaleXY());
        }
    }

    @Override
    public void scrollToPosition(int position) {
        // Position p maps to offset (p+1) × height, which puts p in the resting bottom slot with
        // p+1 just below the space. The clamp happens in the next onLayoutChildren.
        mScrollOffset = (position + 1) * mItemViewHeight;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A plain LinearSmoothScroller drives the scroll toward the position.
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
        // The offset argument is ignored; this works the same as scrollToPosition.
        mScrollOffset = (position + 1) * mItemViewHeight;
        Log.d(TAG, "scrollToPositionWithOffset: ");
        requestLayout();
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        // The three compute methods log and then defer to LinearLayoutManager.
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
        // Always true, so vertical drags reach scrollVerticallyBy.
        return true;
    }
    private void measureChildWithExactlySize(View view) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(mItemViewWidth, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(mItemViewHeight, View.MeasureSpec.EXACTLY);
        view.measure(widthSpec, heightSpec);
    }

    public int getSnapHeight(){
        // A fixed value that does not depend on the item size.
        return 300;
    }

    public int getVerticalSpace() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    public int getHorizontalSpace() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public View findSnapView() {
        if (mItemViewHeight == 0) {
            return null;
        }
        if (getChildCount() <= 1) {
            return null;
        }
        // The last visible position wins when over 60% of its height is on screen. A 1000px card
        // showing 700px (0.7) is chosen; if it shows 500px, the view at the previous position is
        // returned instead.
        int snapPos = findLastVisibleItemPosition();
       Rect childRect = new Rect();
        View targetChild = findViewByPosition(snapPos);
        targetChild.getGlobalVisibleRect(childRect);
        if (childRect.height() / (double) targetChild.getHeight() > 0.6) {
            Log.d(TAG, "findSnapView: "+snapPos);
            return targetChild;
        } else {
            View beforeChild = findViewByPosition(snapPos - 1);
            Log.d(TAG, "findSnapView: "+(snapPos-1));
            return beforeChild;
        }
    }

    public int getTargetPos(){
        View snapView = findSnapView();
        // Returns RecyclerView.NO_POSITION when findSnapView finds no card.
        if (snapView == null) {
            return RecyclerView.NO_POSITION;
        }
        int position = getPosition(snapView);
        Log.d(TAG, "getTargetPos: "+position);
        return position;
    }

}
