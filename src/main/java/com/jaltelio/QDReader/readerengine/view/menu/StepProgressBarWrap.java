package com.jaltelio.QDReader.readerengine.view.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jaltelio.QDReader.readerengine.R;

/**
 * A horizontal progress bar (id progressbar) that the reader drags like a seek bar: the touch's x on the bar
 * sets the progress, and the listener hears the start, each change and the end of a drag. Used
 * for the brightness in the reader menu.
 */
public class StepProgressBarWrap extends FrameLayout {
    protected final ProgressBar mProgressBar;
    private OnProgressBarChangeListener mListener;

    public StepProgressBarWrap(Context context) {
        this(context, null);
    }

    public StepProgressBarWrap(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = createProgressBar(context);
        mProgressBar.setId(R.id.progressbar);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(mProgressBar, lp);
        mProgressBar.setOnTouchListener((v, event) -> track(event));
    }

    protected ProgressBar createProgressBar(Context context) {
        return new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
    }

    void setProgressChangeListener(OnProgressBarChangeListener listener) {
        mListener = listener;
    }

    public void setMax(int max) {
        mProgressBar.setMax(max);
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    /** Shows a progress that the menu has applied (after a drag or a setting change). */
    public void changeProgress(int progress) {
        if (mProgressBar.getProgress() != progress) {
            mProgressBar.setProgress(progress);
        }
    }

    public void setProgressDrawable(int drawableRes) {
        mProgressBar.setProgressDrawable(getResources().getDrawable(drawableRes));
    }

    protected OnProgressBarChangeListener getListener() {
        return mListener;
    }

    /** The bar takes its own drags (x in its own coordinates), before the wrapper's touch listener. */
    @SuppressLint("ClickableViewAccessibility")
    private boolean track(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) {
                    mListener.onStartTrackingTouch(mProgressBar, mProgressBar.getProgress());
                }
                trackTouch(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                trackTouch(event.getX());
                if (mListener != null) {
                    mListener.onStopTrackingTouch(mProgressBar, mProgressBar.getProgress());
                }
                return true;
            default:
                return true;
        }
    }

    private void trackTouch(float x) {
        int left = mProgressBar.getPaddingLeft();
        int width = mProgressBar.getWidth() - mProgressBar.getPaddingLeft() - mProgressBar.getPaddingRight();
        if (width <= 0) {
            return;
        }
        float fraction = Math.max(0f, Math.min(1f, (x - left) / width));
        int progress = Math.round(fraction * mProgressBar.getMax());
        if (progress != mProgressBar.getProgress()) {
            mProgressBar.setProgress(progress);
            if (mListener != null) {
                mListener.onProgressChanged(mProgressBar, progress);
            }
        }
    }
}
