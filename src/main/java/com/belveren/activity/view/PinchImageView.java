package com.belveren.activity.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A comic page that two fingers zoom, from 1x up to the maximum scale, while pinching is enabled.
 * While it is zoomed, moves along the list's scroll direction pan the page instead of scrolling
 * the list.
 */
public class PinchImageView extends AppCompatImageView {
    private final ScaleGestureDetector mScaleDetector;
    private final Matrix mZoom = new Matrix();
    private boolean mEnablePinch;
    private float mMaxScale = 1.0F;
    private float mScale = 1.0F;
    private int mParentScrollDirection = LinearLayoutManager.VERTICAL;
    private float mLastX;
    private float mLastY;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = Math.max(1.0F, Math.min(mMaxScale, mScale * detector.getScaleFactor()));
                mZoom.postScale(scale / mScale, scale / mScale, detector.getFocusX(), detector.getFocusY());
                mScale = scale;
                applyZoom();
                return true;
            }
        });
    }

    public void setParentScrollDirection(int direction) {
        mParentScrollDirection = direction;
    }

    public void setMaxScale(float maxScale) {
        mMaxScale = maxScale;
    }

    public void setEnablePinch(boolean enable) {
        mEnablePinch = enable;
    }

    public boolean isEnablePinch() {
        return mEnablePinch;
    }

    /**
     * Back to 1x.
     */
    public void reset() {
        mZoom.reset();
        mScale = 1.0F;
        applyZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnablePinch) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        ViewParent parent = getParent();
        boolean zoomed = mScale > 1.0F;
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(zoomed || event.getPointerCount() > 1);
        }
        if (zoomed && event.getPointerCount() == 1 && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // touch points are taken on the screen, so the page's own zoom and pan do not affect them
            float dx = mParentScrollDirection == LinearLayoutManager.HORIZONTAL ? event.getRawX() - mLastX : 0;
            float dy = mParentScrollDirection == LinearLayoutManager.VERTICAL ? event.getRawY() - mLastY : 0;
            mZoom.postTranslate(dx, dy);
            applyZoom();
        }
        // once a finger lifts, the one that stays down carries the pan from here
        int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        mLastX = event.getRawX() + (event.getX(index) - event.getX()) * mScale;
        mLastY = event.getRawY() + (event.getY(index) - event.getY()) * mScale;
        return true;
    }

    private void applyZoom() {
        // the zoomed page never leaves a gap at its edges
        float[] values = new float[9];
        mZoom.getValues(values);
        float minX = getWidth() - getWidth() * mScale;
        float minY = getHeight() - getHeight() * mScale;
        values[Matrix.MTRANS_X] = Math.min(0, Math.max(minX, values[Matrix.MTRANS_X]));
        values[Matrix.MTRANS_Y] = Math.min(0, Math.max(minY, values[Matrix.MTRANS_Y]));
        mZoom.setValues(values);
        setScaleX(mScale);
        setScaleY(mScale);
        setPivotX(0);
        setPivotY(0);
        setTranslationX(values[Matrix.MTRANS_X]);
        setTranslationY(values[Matrix.MTRANS_Y]);
    }
}
