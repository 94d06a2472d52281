/*
 * Draws a 270-degree arc in a centered square and turns it by advancing the start angle 8 degrees
 * per frame. onDraw schedules the next frame itself while the view is visible, so no animator is
 * used. Sizes are given in density-independent units: 3 for the stroke and 36 for the minimum
 * size.
 */
package com.jaltelio.QDReader.framework.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indeterminate loading circle: an arc that turns while the view is shown.
 */
public class CircleProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mStart;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts dp to pixels, e.g. density 2 gives a 6 px stroke and a 72 px minimum size.
        float density = context.getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(3 * density);
        mPaint.setColor(0xffed424b);
        setMinimumWidth((int) (36 * density));
        setMinimumHeight((int) (36 * density));
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the 36 dp minimum unless the parent's spec demands another size.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mPaint.getStrokeWidth();
        // The square is inset by the stroke on each side, e.g. a 72x100 view with a 6 px stroke
        // gives size 60, left 6, top 20.
        float size = Math.min(getWidth(), getHeight()) - stroke * 2;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        mRect.set(left, top, left + size, top + size);
        canvas.drawArc(mRect, mStart, 270, false, mPaint);
        if (getVisibility() == VISIBLE) {
            // The modulo keeps the start angle within 0..359.
            mStart = (mStart + 8) % 360;
            // Requests the next frame only while visible, so the spin stops when the view is
            // hidden.
            postInvalidateOnAnimation();
        }
    }
}
