/*
 * Stacks two children, a short strip behind and a full-screen panel above, and lets the user drag
 * both together. A release or fling upward animates the panel to the top; a release lower down or
 * a fast downward fling finishes the hosting Activity. abovePosition and behindPosition are the
 * tops onLayout uses: touch moves set them directly, and two Scrollers drive them during
 * animations through computeScroll. onTouchEvent hands every event to the GestureDetector first,
 * so a fling can claim the release before the snap decision.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class VerticalSliderLayout extends ViewGroup {

    private Scroller mAboveScroller;
    private Scroller mBehindScroller;
    /**
     * Duration in milliseconds for both scrollers.
     */
    private static final int ANIMATION_SPEED = 800;

    /**
     * Must be an Activity: init casts the context, and startAnimation finishes it.
     */
    private Activity ctx;
    private View aboveView, behindView;
    /**
     * Current top edges of the two children, in pixels from this layout's top.
     */
    private int abovePosition, behindPosition;
    private static final int ACTION_DOWN = 0;
    public static final int ACTION_UP = 1;
    /**
     * Minimum vertical fling speed, in pixels per second, that triggers an animation by itself.
     */
    private static final int SPEED_LIMIT = 6000;
    private static final float FRICTION = 0.3f;
    private static final int SHOW_LIMIT = 160;

    private float lastY;
    private float behindViewRatio = 0.15f;

    private CallBack callBack;

    private DisplayMetrics metric = new DisplayMetrics();
    private int screenHeight;

    /**
     * Strip height, captured on the first layout; also how far the strip moves up when the panel
     * opens.
     */
    private int hideHeight;

    /**
     * Set by onFling during the release so ACTION_UP does not start a second animation.
     */
    private boolean isUpConsumed;




    public interface CallBack {
        public void onClose();
    }

    private class MyGestureDetectorListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Example: velocityY 7000 (downward) finishes the Activity, -7000 opens the panel, and
            // 5000 leaves the decision to the release.
            isUpConsumed = (Math.abs(velocityY) >= SPEED_LIMIT);
            if (isUpConsumed) {
                startAnimation(velocityY > 0 ? ACTION_DOWN : ACTION_UP);
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // Acts only while both scrollers are running; ACTION_DOWN aborts them.
            if (mAboveScroller.computeScrollOffset() && mBehindScroller.computeScrollOffset()) {
                abovePosition = mAboveScroller.getCurrY();
                behindPosition = mBehindScroller.getCurrY();
                invalidate();
                requestLayout(); // easy to use but cost so much, and will trigger onMeasure, not special to onLayout.
                if (abovePosition >= screenHeight * 0.9 && callBack != null) {
                    callBack.onClose();
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

    }

    public GestureDetector gd;

    private void init(Context context) {
        ctx = (Activity) context;
        mAboveScroller = new Scroller(context);
        mBehindScroller = new Scroller(context);
        gd = new GestureDetector(context, new MyGestureDetectorListener());
    }

    public VerticalSliderLayout(Context context) {
        super(context);
        init(context);
    }

    public VerticalSliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VerticalSliderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void checkChild() {
        // Child 0 is the strip and child 1 the panel; any other count fails both measure and
        // layout.
        if (getChildCount() != 2)
            throw new IllegalArgumentException("child num must be two");
        behindView = getChildAt(0);
        aboveView = getChildAt(1);
    }

    public void setTransparentRatio(float ratio) {
        behindViewRatio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        checkChild();
        // Screen height, read on each measure, sizes both children: the strip gets behindViewRatio
        // of it and the panel all of it, e.g. 0.15 × 2000 = 300 px.
        ctx.getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenHeight = metric.heightPixels;
        behindView.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, (int) (behindViewRatio * screenHeight)));
        aboveView.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, screenHeight));
        measureChild(behindView, widthMeasureSpec, heightMeasureSpec);
        measureChild(aboveView, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        checkChild();
        // Runs while hideHeight is still 0, placing the panel just below the strip; later
        // positions come only from touch and the scrollers.
        if (hideHeight == 0) {
            hideHeight = behindView.getMeasuredHeight();
            abovePosition = hideHeight;
        }
        behindView.layout(0, behindPosition, r - l, behindPosition + behindView.getMeasuredHeight());
        aboveView.layout(0, abovePosition, r - l, abovePosition + aboveView.getMeasuredHeight());
    }

    public void setCallBack(CallBack callb) {
        callBack = callb;
    }

    public void startAnimation(int mode) {
        switch (mode) {
            case ACTION_DOWN:
                // Mode 0 closes by finishing the Activity, without animation.
                ctx.finish();
                break;
            case ACTION_UP: {
                // Moves the strip from its top to -hideHeight and the panel to 0; from the start
                // state (panel 300, strip 0), both travel 300 px up.
                mBehindScroller.startScroll(0, behindPosition,
                        0, (0 - hideHeight - behindPosition),
                        ANIMATION_SPEED);
                mAboveScroller.startScroll(0, abovePosition, 0, 0 - abovePosition,
                        ANIMATION_SPEED);
            }
            break;
        default:
            break;
        }
    }

    public boolean isViewTurnOn() {
        // True once the panel has reached or passed the top.
        return abovePosition <= 0;
    }

    @Override
    public void computeScroll() {
        // Called while drawing; invalidate keeps frames coming until the scrollers finish, and
        // onClose fires once the panel's top reaches 90% of the screen height.
        if (mAboveScroller.computeScrollOffset() && mBehindScroller.computeScrollOffset()) {
            abovePosition = mAboveScroller.getCurrY();
            behindPosition = mBehindScroller.getCurrY();
            invalidate();
            requestLayout();
            if (abovePosition >= screenHeight * 0.9 && callBack != null) {
                callBack.onClose();
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On release onFling runs here, before the switch, so isUpConsumed is already set when
        // ACTION_UP is checked.
        gd.onTouchEvent(event);
        int action = event.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            mAboveScroller.abortAnimation();
            mBehindScroller.abortAnimation();
            isUpConsumed = false;
            lastY = event.getY();
            // Returning true keeps the rest of this gesture's events coming here.
            return true;
        case MotionEvent.ACTION_MOVE:
            float curY = event.getY();
            int aboveTop = aboveView.getTop();
            int behindTop = behindView.getTop();
            // Moves are ignored while the finger is above the panel's top edge.
            if (curY <= aboveTop)
                break;
            float delta = curY - lastY;
            // 靠近顶部向下拖动时增加阻力
            if (aboveTop <= 80 && delta > 0) {
                delta *= FRICTION;
            }
            // Both children shift by the same delta, so the strip keeps its distance from the
            // panel.
            abovePosition = (int) (aboveTop + delta);
            behindPosition = (int) (behindTop + delta);
            checkBoundary();
            lastY = curY;
            requestLayout();
            return true;
        case MotionEvent.ACTION_UP:
            if (!isUpConsumed) {
                // With no fast fling, a panel at or above its start position (hideHeight) opens;
                // anything lower finishes the Activity.
                startAnimation(abovePosition <= hideHeight ? ACTION_UP : ACTION_DOWN);
            }
            invalidate();
        default:
            break;
        }
        return super.onTouchEvent(event);
    }

    private void checkBoundary() {
        // Overshoot above the open state snaps both to fully open; past the bottom the panel is
        // capped at screenHeight plus the strip height and the strip at screenHeight, e.g. 2300
        // and 2000.
        if (abovePosition < 0 || behindPosition < 0 - hideHeight) {
            abovePosition = 0;
            behindPosition = 0 - hideHeight;
        }

        if (abovePosition > screenHeight + behindView.getMeasuredHeight() ||
                behindPosition > screenHeight) {
            abovePosition = screenHeight + behindView.getMeasuredHeight();
            behindPosition = screenHeight;
        }
    }

    /**
     * Lets outside code feed events to the same detector and returns its result.
     */
    public boolean onGesture(MotionEvent ev) {

        return gd.onTouchEvent(ev);
    }

}
