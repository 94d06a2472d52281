package com.jaltelio.QDReader.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * QDVeticalSlider's gestures: a drag marks the touch as moved, so its release doesn't settle; a
 * fling up opens the lower panel over the screen, a fling down closes the screen.
 */
class SliderGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final QDVeticalSlider slider;

    SliderGestureListener(QDVeticalSlider slider) {
        this.slider = slider;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        slider.hasMoved = true;
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        slider.hasMoved = true;
        slider.settle(velocityY < 0 ? 1 : 0);
        return true;
    }
}
