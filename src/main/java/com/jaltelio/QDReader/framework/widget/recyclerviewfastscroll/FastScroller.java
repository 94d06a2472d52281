/*
 * Keeps a handle in step with a RecyclerView and turns drags on the handle into list positions.
 * setViewProvider builds and adds the provider's bubble and handle; setRecyclerView adds a scroll
 * listener that places the handle by the list's scroll fraction unless a drag is under way, and
 * passes idle or moving states to the provider's hooks. A touch that starts on the handle sets
 * mDragging; each move maps the finger's Y to a fraction that both places the handle and picks the
 * adapter position to scroll to.
 */
package com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical fast scroller beside a list: its handle follows the list's position, dragging it moves
 * the list, and while dragging a bubble shows the section title of the item there (when the
 * adapter is a {@link SectionTitleProvider}).
 */
public class FastScroller extends FrameLayout {
    private RecyclerView mRecyclerView;
    private ScrollerViewProvider mViewProvider;
    private View mHandle;
    private View mBubble;
    private TextView mBubbleText;
    private boolean mDragging;

    public FastScroller(Context context) {
        this(context, null);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bubble is moved with setY and may reach past this layout's bounds, which clipping
        // would cut off.
        setClipChildren(false);
    }

    public void setViewProvider(ScrollerViewProvider provider) {
        // Drops the previous provider's views so switching providers does not stack them.
        removeAllViews();
        mViewProvider = provider;
        provider.setFastScroller(this);
        // Bubble is requested before the text view, because a provider may create that text view
        // inside provideBubbleView.
        mBubble = provider.provideBubbleView(this);
        mHandle = provider.provideHandleView(this);
        mBubbleText = provider.provideBubbleTextView();
        if (mBubble != null) {
            addView(mBubble);
            // Hidden until a drag grabs the handle.
            mBubble.setVisibility(INVISIBLE);
        }
        if (mHandle != null) {
            addView(mHandle);
        }
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // While dragging, the finger places the handle; skipping here stops the scrolls
                // caused by scrollToPosition from moving it back.
                if (!mDragging) {
                    moveHandle(scrollFraction());
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (mViewProvider == null) {
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mViewProvider.onScrollFinished();
                } else {
                    mViewProvider.onScrollStarted();
                }
            }
        });
    }

    private float scrollFraction() {
        int range = mRecyclerView.computeVerticalScrollRange() - mRecyclerView.computeVerticalScrollExtent();
        // Offset over scrollable range, e.g. range 3000, extent 1000, offset 500 gives 500 / 2000
        // = 0.25; content that fits gives range 0 and a fraction of 0.
        return range <= 0 ? 0f : (float) mRecyclerView.computeVerticalScrollOffset() / range;
    }

    private void moveHandle(float fraction) {
        if (mHandle == null) {
            return;
        }
        // The handle travels over the height minus its own, so at 1 its bottom meets the bottom,
        // e.g. height 1000, handle 110, fraction 0.5 gives y 445.
        float y = fraction * (getHeight() - mHandle.getHeight());
        mHandle.setY(y);
        if (mBubble != null) {
            // Bubble bottom at the handle's centre minus the provider's offset, clamped at 0 so it
            // never rises above the top.
            mBubble.setY(Math.max(0, y + mHandle.getHeight() / 2f - mBubble.getHeight() - mViewProvider.getBubbleOffset()));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRecyclerView == null || mHandle == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down outside the handle returns false, so the gesture is not consumed and its
                // later events are not delivered here.
                if (event.getY() < mHandle.getY() || event.getY() > mHandle.getY() + mHandle.getHeight()) {
                    return false;
                }
                mDragging = true;
                mViewProvider.onHandleGrabbed();
                if (mBubble != null) {
                    mBubble.setVisibility(VISIBLE);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // The finger's Y is taken over the whole height and clamped to 0..1, even when the
                // finger leaves the view.
                float fraction = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
                moveHandle(fraction);
                scrollListTo(fraction);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                mViewProvider.onHandleReleased();
                if (mBubble != null) {
                    mBubble.setVisibility(INVISIBLE);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void scrollListTo(float fraction) {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        // Truncated and clamped to the last item, e.g. 50 items at fraction 0.5 give 25, and at 1
        // give 49 instead of 50.
        int position = Math.min(adapter.getItemCount() - 1, (int) (fraction * adapter.getItemCount()));
        mRecyclerView.scrollToPosition(position);
        if (mBubbleText != null && adapter instanceof SectionTitleProvider) {
            mBubbleText.setText(((SectionTitleProvider) adapter).getSectionTitle(position));
        }
    }
}
