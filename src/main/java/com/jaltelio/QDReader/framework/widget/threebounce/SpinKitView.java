/*
 * Draws three dots whose radius follows a shared time value. startAnimation creates one infinite,
 * linear ValueAnimator over 0 to 1400 that stores the elapsed milliseconds in mTime and redraws;
 * onDraw shifts each dot's time by 160 ms before scaling. stopAnimation cancels it, and detaching
 * from the window stops it too.
 */
package com.jaltelio.QDReader.framework.widget.threebounce;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Loading indicator: three dots that swell one after another (1400 ms cycle, 160 ms apart), in
 * the set colour.
 */
public class SpinKitView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mTime;

    public SpinKitView(Context context) {
        this(context, null);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xff999999);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void startAnimation() {
        if (mAnimator == null) {
            // With linear timing over 1400 ms, the animated value equals the milliseconds elapsed
            // in the current cycle.
            mAnimator = ValueAnimator.ofFloat(0f, 1400f);
            mAnimator.setDuration(1400);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mTime = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        // isStarted keeps a second call from restarting a running animator from zero.
        if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    public void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    /** Scale of a dot at the time in its cycle: 0 to 1 by 40%, back to 0 by 80%, then 0. */
    private static float scale(float t) {
        // Position in the cycle, e.g. t 700 gives f 0.5 and scale 1 - 0.1 / 0.4 = 0.75.
        float f = (t % 1400f) / 1400f;
        if (f < 0.4f) {
            return f / 0.4f;
        }
        if (f < 0.8f) {
            return 1f - (f - 0.4f) / 0.4f;
        }
        return 0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dots fit a centred square of the shorter side, e.g. side 90 gives radius 9 and centres
        // 9, 39 and 69 from the square's left.
        int side = Math.min(getWidth(), getHeight());
        float radius = side / 10f;
        float cy = getHeight() / 2f;
        float left = (getWidth() - side) / 2f;
        for (int i = 0; i < 3; i++) {
            float cx = left + i * side / 3f + radius;
            // Adding 1400 keeps the time positive while each later dot lags 160 ms, e.g. at mTime
            // 0 the third dot has t 1080 and scale about 0.07.
            canvas.drawCircle(cx, cy, radius * scale(mTime + 1400f - i * 160f), mPaint);
        }
    }
}
