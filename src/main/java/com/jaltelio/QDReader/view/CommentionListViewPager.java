/*
 * Extends ViewPager so a short, mostly horizontal drag turns the page as soon as it passes a 15 dp
 * threshold, instead of waiting for the pager's own swipe handling. dispatchTouchEvent records the
 * down point and stops the parent from intercepting horizontal drags. After a page turn fires it
 * clears the dragging flag, so the rest of that gesture cannot turn again before the next
 * ACTION_DOWN. The swipe code and the page-change listener both keep pendingPage at the target
 * page. setScrollerTime can install a FixedSpeedScroller to change the scroll duration.
 */
package com.jaltelio.QDReader.view;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;

import com.jaltelio.QDReader.core.util.DpUtil;

import java.lang.reflect.Field;

public class CommentionListViewPager extends ViewPager {
    private float downX = 0.0F;
    private float downY = 0.0F;
    private int pageSwipeThreshold;
    private int childWidth;
    private Boolean dragging = Boolean.valueOf(false);
    int pageOffset;
    int pendingPage;

    public CommentionListViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initSize(context);
    }

    private void initSize(Context context) {
        // The threshold is 15 dp converted to pixels by DpUtil.dp2px.
        this.pageSwipeThreshold = DpUtil.dp2px(context, 15.0F);
        // This uses the single-listener setter, so a later call to setOnPageChangeListener
        // replaces this listener and stops pendingPage tracking.
        setOnPageChangeListener(pageChangeListener);
    }

    public void setScrollerTime(int scrollerTime) {
        // Any failure in the reflection is caught and ignored, and the current scroller stays in
        // place.
        try {
            // swaps the pager's scroller by reflection to change the scroll duration
            Field mScroller = ViewPager.class.getDeclaredField("");

            mScroller.setAccessible(true);

            FixedSpeedScroller scroller = new FixedSpeedScroller(getContext(), new AccelerateInterpolator());

            scroller.setScrollDuration(scrollerTime);

            mScroller.set(this, scroller);
        }
        catch (Exception localException) {
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int index = 0; index < getChildCount(); index++) {
            this.childWidth = getChildAt(index).getMeasuredWidth();
        }
        this.pageOffset = (this.childWidth - DpUtil.dp2px(getContext(), 28.0F));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean shouldIntercept = false;
        int action = event.getAction();
        float currentX = event.getX();
        float currentY = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.downX = currentX;
                this.downY = currentY;
                this.dragging = Boolean.valueOf(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.dragging.booleanValue()) {
                    // A positive deltaX means a rightward drag, which goes to the previous page.
                    // With a 45 px threshold and a down point at x 100, moving to 130 gives 30 and
                    // no turn; moving to 150 gives 50 and the page goes back one.
                    int deltaX = (int)(currentX - this.downX);
                    int absDeltaX = Math.abs(deltaX);
                    int absDeltaY = (int)Math.abs(currentY - this.downY);

                    // a mostly horizontal swipe past the threshold turns the page at once
                    if (absDeltaY < absDeltaX) {
                        // Keeps the parent from taking over the horizontal drag; a more vertical
                        // move hands control back in the else branch.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        if (deltaX > this.pageSwipeThreshold) {
                            if (getCurrentItem() > 0) {
                                this.pendingPage = (getCurrentItem() - 1);
                                setCurrentItem(getCurrentItem() - 1);
                                this.dragging = Boolean.valueOf(false);
                                // Returns without passing this move on to ViewPager.
                                return true;
                            }
                        }
                        else if ((deltaX < this.pageSwipeThreshold * -1) && (getAdapter() != null && getCurrentItem() < getAdapter().getCount() - 1)) {
                            this.pendingPage = (getCurrentItem() + 1);
                            setCurrentItem(getCurrentItem() + 1);
                            this.dragging = Boolean.valueOf(false);
                            return true;
                        }
                    }
                    else
                    {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }

                }

                break;
            case MotionEvent.ACTION_UP:
                this.dragging = Boolean.valueOf(false);
                break;
            default:
                break;
        }

        // Once the pointer is more than the threshold from the down x, events are consumed here
        // without reaching ViewPager or its children. That includes the ACTION_UP for such a
        // gesture.
        if (Math.abs(currentX - this.downX) > this.pageSwipeThreshold) {
            shouldIntercept = true;
        } else {
            shouldIntercept = super.dispatchTouchEvent(event);
        }
        return shouldIntercept;
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {
        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position)
        {
            // Keeps pendingPage in step with page changes from any source, not only the swipe
            // shortcut.
            CommentionListViewPager.this.pendingPage = position;
        }
    };
}
