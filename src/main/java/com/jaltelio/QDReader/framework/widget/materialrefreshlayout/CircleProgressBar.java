/*
 * Draws a round-capped ring arc whose length follows the pull and which rotates while refreshing.
 * The refresh layout drives it through MaterialHeaderListener. onBegin and onPull call
 * setProgress, which turns progress into mSweep degrees. onRefreshing fixes the sweep and sets
 * mSpinning, after which each onDraw advances mStart and requests the next frame. onComplete stops
 * the rotation and resets the arc. The arc colour is taken from mColors at mColorIndex, which
 * steps after each full turn.
 */
package com.jaltelio.QDReader.framework.widget.materialrefreshlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The circular progress of the refresh header: an arc that grows with the pull and spins while the
 * refresh runs, in the colours of the scheme (one after another), on an optional round
 * background, with an optional arrow head and percentage text.
 */
public class CircleProgressBar extends View implements MaterialHeaderListener {
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * onDraw indexes this modulo its length, so it must not be empty; setColorSchemeColors keeps
     * that by ignoring null or empty arrays.
     */
    private int[] mColors = {0xff3f51b5};
    private int mColorIndex;
    private boolean mCircleBackgroundEnabled = true;
    private boolean mShowArrow;
    private boolean mShowProgressText;
    private int mMax = 100;
    private int mProgress;
    private float mSweep;
    private float mStart;
    private boolean mSpinning;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        // Default stroke of 3 dp in pixels, e.g. 9 px at density 3.
        mArcPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        mBgPaint.setColor(0xfffafafa);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(0xff000000);
        mTextPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setColorSchemeColors(int... colors) {
        if (colors != null && colors.length > 0) {
            mColors = colors;
            mColorIndex = 0;
        }
        invalidate();
    }

    public void setColorSchemeResources(int... colorResIds) {
        int[] colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = getResources().getColor(colorResIds[i]);
        }
        setColorSchemeColors(colors);
    }

    public void setCircleBackgroundEnabled(boolean enabled) {
        mCircleBackgroundEnabled = enabled;
        invalidate();
    }

    public void setProgressBackGroundColor(int color) {
        mBgPaint.setColor(color);
        invalidate();
    }

    public void setProgressStokeWidth(float width) {
        // The width is given in dp and converted like the constructor's default.
        mArcPaint.setStrokeWidth(width * getResources().getDisplayMetrics().density);
        invalidate();
    }

    public void setShowArrow(boolean showArrow) {
        mShowArrow = showArrow;
    }

    public void setShowProgressText(boolean show) {
        mShowProgressText = show;
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
    }

    public void setMax(int max) {
        // Zero or negative falls back to 100, so the divisions in setProgress and onDraw never
        // divide by zero.
        mMax = max <= 0 ? 100 : max;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        // Progress is clamped to 0..mMax before scaling to degrees: with mMax 100, progress 25
        // gives 90° and 150 gives 360°. mProgress keeps the unclamped value for the percentage
        // text.
        mSweep = 360f * Math.min(mMax, Math.max(0, progress)) / mMax;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mArcPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (mCircleBackgroundEnabled) {
            canvas.drawCircle(cx, cy, size / 2f, mBgPaint);
        }
        // Leaves two stroke widths of margin inside the smaller side, so the thick round-capped
        // arc stays within the background circle.
        float r = size / 2f - stroke * 2;
        mRect.set(cx - r, cy - r, cx + r, cy + r);
        mArcPaint.setColor(mColors[mColorIndex % mColors.length]);
        // Canvas angles start at three o'clock, so subtracting 90 starts the arc at twelve. A
        // minimum sweep of 1° keeps a dot visible at zero progress.
        canvas.drawArc(mRect, mStart - 90, Math.max(1f, mSweep), false, mArcPaint);
        if (mShowArrow && !mSpinning && mSweep > 0) {
            // This is the arc's end angle; a dot of radius stroke is drawn at that point on the
            // ring as the arrow head.
            double end = Math.toRadians(mStart - 90 + mSweep);
            float ex = cx + (float) (r * Math.cos(end));
            float ey = cy + (float) (r * Math.sin(end));
            canvas.drawCircle(ex, ey, stroke, mArcPaint);
        }
        if (mShowProgressText && !mSpinning) {
            // Subtracting half of ascent plus descent centres the glyphs vertically on cy;
            // progress 40 of 100 shows "40%".
            canvas.drawText(mProgress * 100 / mMax + "%", cx, cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
        }
        if (mSpinning) {
            // Each frame turns 10°. mStart starts at 0 and changes only in 10° steps or by
            // resetting to 0, so it returns exactly to 0 after 36 frames and the colour advances
            // once per turn.
            mStart = (mStart + 10) % 360;
            if (mStart == 0) {
                mColorIndex++;
            }
            // The redraw loop lasts only while spinning; once onComplete clears the flag, the next
            // frame ends it.
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void onComplete(MaterialRefreshLayout view) {
        mSpinning = false;
        mStart = 0;
        setProgress(0);
    }

    @Override
    public void onBegin(MaterialRefreshLayout view) {
        mSpinning = false;
        setProgress(0);
    }

    @Override
    public void onPull(MaterialRefreshLayout view, float progress) {
        // A full pull fills only 80% of the ring: with mMax 100, progress 1 gives 80, which is
        // 288°.
        setProgress((int) (Math.min(1f, progress) * mMax * 0.8f));
    }

    @Override
    public void onRefreshing(MaterialRefreshLayout view) {
        mSpinning = true;
        // Replaces whatever sweep onPull left with a fixed three-quarter arc while spinning.
        mSweep = 270;
        invalidate();
    }

    @Override
    public void onRelease(MaterialRefreshLayout view, float progress) {
    }
}
