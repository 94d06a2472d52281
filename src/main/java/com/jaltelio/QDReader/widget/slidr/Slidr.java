/*
 * Adds a swipe-back gesture to an activity by moving everything under its window's decor view into
 * a FrameLayout that watches touches. A down event records where the finger landed and whether it
 * was inside the configured edge strip. Once a later move has gone inward, the layout takes the
 * gesture over, shifts its children with the finger and reports progress to the config's listener.
 * On release, progress at or above the threshold finishes the activity, and anything less puts the
 * children back. The lock flag and config are read on every event, so lock can be switched at any
 * time.
 */
package com.jaltelio.QDReader.widget.slidr;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Swipe back: the screen's content follows a finger dragged from the configured edge, and the
 * activity finishes when it is let go past the threshold; otherwise it slides back.
 */
public class Slidr {

    public static SlidrInterface attach(Activity activity, SlidrConfig config) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The activity is passed twice, once as the view's context and once as the screen to
        // finish.
        SlideLayout layout = new SlideLayout(activity, activity, config);
        // The decor's children move into the sliding layout, which takes their place.
        while (decor.getChildCount() > 0) {
            View child = decor.getChildAt(0);
            decor.removeViewAt(0);
            layout.addView(child);
        }
        // MATCH_PARENT makes the wrapper fill the window in place of the children it took over.
        decor.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    static class SlideLayout extends FrameLayout implements SlidrInterface {
        private final Activity activity;
        private final SlidrConfig config;
        private boolean locked;
        /**
         * Set on a down inside the edge strip and cleared on release or cancel; while false,
         * touches go to the normal handling.
         */
        private boolean dragging;
        private float downX;

        SlideLayout(Context context, Activity activity, SlidrConfig config) {
            super(context);
            this.activity = activity;
            this.config = config;
        }

        @Override
        public void lock(boolean locked) {
            this.locked = locked;
        }

        private boolean fromEdge(float x) {
            int width = getWidth();
            // A negative edgeSize, the default -1, lets a swipe start anywhere on the screen.
            if (config.edgeSize < 0) {
                return true;
            }
            // With edgeSize 50 on a 1080-pixel-wide layout, LEFT accepts x from 0 to 50 and RIGHT
            // accepts x from 1030 up.
            return config.position == SlidrPosition.LEFT ? x <= config.edgeSize : x >= width - config.edgeSize;
        }

        private float travel(float x) {
            // Sensitivity scales the finger's offset and RIGHT flips its sign, so moving away from
            // the edge is positive; e.g. LEFT, sensitivity 1.5, down at 20, now at 220 gives 300,
            // then clamped to 0..width.
            float dx = (x - downX) * config.sensitivity;
            float d = config.position == SlidrPosition.LEFT ? dx : -dx;
            return Math.max(0, Math.min(d, getWidth()));
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (locked) {
                return false;
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                dragging = fromEdge(downX);
                return false;
            }
            // A down is never claimed, so children still get taps; a move is taken over only when
            // the gesture began at the edge and has gone inward, and after that events arrive in
            // onTouchEvent.
            return dragging && ev.getActionMasked() == MotionEvent.ACTION_MOVE && travel(ev.getX()) > 0;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!dragging || locked) {
                return super.onTouchEvent(ev);
            }
            float d = travel(ev.getX());
            // Before layout the width is 0, and percent stays 0 rather than dividing by zero.
            float percent = getWidth() == 0 ? 0 : d / getWidth();
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    move(d);
                    if (config.listener != null) {
                        config.listener.onSlideChange(percent);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    // With the default threshold 0.25 on a 1080-wide screen, a release at 270 or
                    // more pixels of travel closes the screen.
                    if (percent >= config.threshold) {
                        if (config.listener != null) {
                            config.listener.onSlideClosed();
                        }
                        activity.finish();
                        // Zero enter and exit animations, so no window transition plays after the
                        // slide.
                        activity.overridePendingTransition(0, 0);
                    } else {
                        move(0);
                        if (config.listener != null) {
                            config.listener.onSlideOpened();
                        }
                    }
                    return true;
                default:
                    return true;
            }
        }

        /**
         * Moves every child by the travel, to the left for RIGHT; the layout itself stays where it
         * is.
         */
        private void move(float d) {
            float x = config.position == SlidrPosition.LEFT ? d : -d;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setTranslationX(x);
            }
        }
    }
}
