/*
 * Custom view that draws a horizontal bar whose filled width is the current progress out of 100.
 * setCurProgress animates progress from its current value to a target over a given time, reporting
 * start, end and cancel to an optional listener. setNormalProgress jumps straight to a value. Only
 * one animation runs at a time, and once progress reaches 100 animated updates are ignored.
 * getAnimTimeByNetwork suggests a duration based on the current network type.
 */
package com.daltetix.webview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.NetworkUtil;
import com.daltetix.R;

public class QDWebViewProgressBar extends View {

    private int mColor;
    private Paint mPaint;
    private int mMax;

    private int mCurProgress;
    private int mWidth;
    private int mHeight;
    private int mDefaultHeight;
    private Context mContext;
    private ValueAnimator animator;

    public QDWebViewProgressBar(Context context) {
        this(context, null);
    }

    public QDWebViewProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QDWebViewProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initAttr(attrs);
    }

    private void initAttr(AttributeSet attrs) {

        // Attributes are read by index within the styleable array. Defaults are max 10, progress
        // 0, bar height 2 (converted from dp in onMeasure) and a fixed fallback color.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.webviewprogress);
        mMax = typedArray.getInt(3, 10);
        mCurProgress = typedArray.getInt(0, 0);
        mDefaultHeight = typedArray.getInt(2, 2);
        mColor = typedArray.getColor(1, Color.parseColor("#F01742"));
        typedArray.recycle();

        mPaint = new Paint();

        mPaint.setColor(mColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            mWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // In AT_MOST mode the width is fixed at 300 dp whatever the parent allows.
            mWidth = DpUtil.dp2px(300.0F);
        } else if (widthMode == MeasureSpec.UNSPECIFIED) {
            mWidth = widthSize;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            // The height in AT_MOST mode is the attribute height in dp. An UNSPECIFIED height
            // leaves mHeight at its previous value, which is 0 on the first pass.
            mHeight = DpUtil.dp2px(mDefaultHeight);
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The fill width scales against 100, not mMax: on a 1080 px wide bar, progress 40 fills
        // 1080 * 0.4 = 432 px.
        canvas.drawRect(0, 0, mWidth * (mCurProgress / 100f), mHeight, mPaint);
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        this.mMax = max;
    }

    public int getCurProgress() {
        return mCurProgress;
    }

    public void setCurProgress(int curProgess, long timeCount, final OnEndListener listener) {
        // Once progress reaches 100, no new animation starts and the call returns. A running
        // animation is cancelled only when the target is not above the current value.
        if (mCurProgress == 100) {
            if (mCurProgress >= curProgess) {
                if (null != animator) {
                    animator.cancel();//取消动画
                    animator = null;
                }
            }
            return;
        }
        // Cancelling the previous animator makes it deliver onCancel and then onEnd to the
        // listener it was started with. The new animation then begins from wherever the old one
        // stopped.
        if (null != animator) {
            animator.cancel();//取消动画
            animator = null;
        }
        animator = ValueAnimator.ofInt(mCurProgress, curProgess);
        animator.setDuration(timeCount);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the animated value and redraws through postInvalidate, which
                // may be called from any thread.
                int progress = (int) animation.getAnimatedValue();
                mCurProgress = progress;
                postInvalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (null != listener) {
                    listener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (null != listener) {
                    listener.onEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (null != listener) {
                    listener.onCancel();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    public void setNormalProgress(int curProgess) {
        // Sets the value at once without touching a running animator, whose next frame will
        // overwrite it.
        mCurProgress = 0;
        mCurProgress = curProgess;
        postInvalidate();
    }

    public interface OnEndListener {
        public void onStart();

        public void onEnd();

        public void onCancel();
    }

    public int getAnimTimeByNetwork() {
        int animTime = 10000;
        // Network type codes map to durations in ms: 1 and 4 give 1000, 3 gives 1500, and 2 or any
        // other code gives 10000.
        switch (NetworkUtil.getNetworkType(getContext())) {
            case 1: {
                animTime = 1000;
                break;
            }
            case 2: {
                animTime = 10000;
                break;
            }
            case 3: {
                animTime = 1500;
                break;
            }
            case 4: {
                animTime = 1000;
                break;
            }
        }
        return animTime;
    }
}
