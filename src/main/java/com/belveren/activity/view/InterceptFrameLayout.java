/*
 * Frame layout that watches single taps and turns them into EventBus events while still passing
 * every touch to its children. A tap inside the central rectangle posts event 1031. A tap outside
 * the rectangle and outside the menu bands from MenuDelegate posts 1038 or 1039 and then 1032,
 * depending on the flip direction and which half was hit. Screen geometry and direction are
 * static, so all instances share them. The last instance created sets the geometry, and
 * setDirection on any instance changes it for all.
 */
package com.belveren.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.belveren.activity.delegate.MenuDelegate;
import com.belveren.bus.Event;

import org.greenrobot.eventbus.EventBus;

public class InterceptFrameLayout extends FrameLayout {

    private static final float HORIZON_PERCENT = 0.23f;
    private static final float VERTICAL_PERCENT = 0.25f;
    private static final String TAG = "Inter";
    private static final boolean DEBUG = false;
    /**
     * Central tap zone, 23% in from each side and 25% in from top and bottom: on a 1080×1920
     * screen it spans x 248.4–831.6 and y 480–1440.
     */
    private static RectF sInterceptRect = new RectF();
    private static float sCenterX, sCenterY, sScreenHeight;
    /**
     * Stays -1 until setDirection is called; with any value other than 0 or 1, taps outside the
     * centre and the menus do nothing.
     */
    private static int sDirection = -1;
    private GestureDetector mGestureDetector;
    private boolean enableTouch = true;

    public InterceptFrameLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public InterceptFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InterceptFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(@NonNull Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        sInterceptRect.set(dm.widthPixels * HORIZON_PERCENT, dm.heightPixels * VERTICAL_PERCENT, dm.widthPixels - dm.widthPixels * HORIZON_PERCENT, dm.heightPixels - dm.heightPixels * VERTICAL_PERCENT);
        // Integer division happens before widening to float, so a width of 1081 gives 540.0.
        sCenterX = dm.widthPixels / 2;
        sCenterY = dm.heightPixels / 2;
        sScreenHeight = dm.heightPixels;
        mGestureDetector = new GestureDetector(context, new GestureListenerSub());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * 可点击时先交给手势检测，事件仍照常向下分发
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector only observes and its result is ignored; super always dispatches, so
        // children get every event whether or not touch is enabled.
        if (enableTouch) {
            mGestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Log.d(TAG, "onTouchEvent: 111111");
        return super.onTouchEvent(ev);
    }

    /**
     * Horizontal edges are inclusive and vertical edges exclusive, so a tap exactly on the top or
     * bottom edge counts as outside.
     */
    private static boolean isInRectF(MotionEvent ev) {
        return ev.getX() >= sInterceptRect.left && ev.getX() <= sInterceptRect.right
                && ev.getY() < sInterceptRect.bottom && ev.getY() > sInterceptRect.top;
    }

    /**
     * Bands come from MenuDelegate heights: on a 1920 px screen with a 150 px bottom height, any Y
     * above 1770 counts as menu.
     */
    private static boolean isInMenu(MotionEvent ev) {
        if (ev.getY() < MenuDelegate.getTopHeight()) {
            Log.d(TAG, "isInMenu: ");
            return true;
        } else if (ev.getY() > (sScreenHeight - MenuDelegate.getBottomHeight())) {
            Log.d(TAG, "isInMenu: ");
            return true;
        }
        return false;
    }


    /**
     * 手势分发内部类
     */
    private static class GestureListenerSub extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The centre check runs first, so a central tap posts 1031 even where it overlaps a
            // menu band.
            if (isInRectF(e)) {
                Log.d(TAG, "onSingleTapUp: in");
                EventBus.getDefault().post(new Event(1031));
            } else if (!isInMenu(e)) {
                handleFlipGesture(e);
            }
            return false;
        }

        /**
         * 处理翻页手势 垂直(0)与水平(1)
         */
        private void handleFlipGesture(MotionEvent e){
            // 0 splits taps at the vertical centre and 1 at the horizontal centre.
            if (sDirection == 0) {
                handleFlipGestureVertical(e);
            } else if (sDirection == 1) {
                handleFlipGestureHorizon(e);
            }
        }

        /**
         * 垂直处理
         */
        private void handleFlipGestureVertical(MotionEvent e){
            // The upper half posts 1038 and the lower half 1039, each followed by 1032, matching
            // the left and right split of the horizontal mode.
            if (e.getY() < sCenterY) {
                Log.d(TAG, "onSingleTapUp: top");
                EventBus.getDefault().post(new Event(1038));
                EventBus.getDefault().post(new Event(1032));
            } else {
                Log.d(TAG, "onSingleTapUp: bottom");
                EventBus.getDefault().post(new Event(1039));
                EventBus.getDefault().post(new Event(1032));
            }
        }

        /**
         * 水平处理
         */
        private void handleFlipGestureHorizon(MotionEvent e){
            if (e.getX() < sCenterX) {
                Log.d(TAG, "onSingleTapUp: pre");
                EventBus.getDefault().post(new Event(1038));
                EventBus.getDefault().post(new Event(1032));
            } else {
                Log.d(TAG, "onSingleTapUp: next");
                EventBus.getDefault().post(new Event(1039));
                EventBus.getDefault().post(new Event(1032));
            }
        }
    }

    public void setEnableTouch(boolean able) {
        enableTouch = able;
    }

    /**
     * Writes the shared static field, so the change applies to every instance.
     */
    public void setDirection(int direction){
        sDirection = direction;
    }
}
