package com.belveren.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The comic pages' list. With scaling enabled (strip mode) two fingers zoom the whole list, from
 * 1x up to MAX_SCALE around the pinch point; one finger then also pans the zoomed list sideways.
 */
public class ZoomRecyclerView extends RecyclerView {
    private static final float MAX_SCALE = 2.0F;

    private final ScaleGestureDetector mScaleDetector;
    private boolean mEnableScale;
    private float mScale = 1.0F;
    private float mTranslateX;
    private float mTranslateY;
    private float mLastX;

    public ZoomRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public ZoomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = Math.max(1.0F, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                float factor = scale / mScale;
                // keeps the content under the pinch point where it is
                mTranslateX = detector.getFocusX() - (detector.getFocusX() - mTranslateX) * factor;
                mTranslateY = detector.getFocusY() - (detector.getFocusY() - mTranslateY) * factor;
                mScale = scale;
                clampTranslation();
                invalidate();
                return true;
            }
        });
    }

    /**
     * Turning scaling off also drops any zoom.
     */
    public void setEnableScale(boolean enable) {
        mEnableScale = enable;
        if (!enable) {
            mScale = 1.0F;
            mTranslateX = 0;
            mTranslateY = 0;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mEnableScale) {
            mScaleDetector.onTouchEvent(e);
            if (mScale > 1.0F && e.getPointerCount() == 1) {
                if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    mTranslateX += e.getX() - mLastX;
                    clampTranslation();
                    invalidate();
                }
                mLastX = e.getX();
            } else if (e.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                // the finger that stays down carries the pan from here
                mLastX = e.getX(e.getActionIndex() == 0 ? 1 : 0);
            }
            if (mScaleDetector.isInProgress()) {
                return true;
            }
        }
        return super.onTouchEvent(e);
    }

    private void clampTranslation() {
        float minX = getWidth() - getWidth() * mScale;
        float minY = getHeight() - getHeight() * mScale;
        mTranslateX = Math.min(0, Math.max(minX, mTranslateX));
        mTranslateY = Math.min(0, Math.max(minY, mTranslateY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(mTranslateX, mTranslateY);
        canvas.scale(mScale, mScale);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
