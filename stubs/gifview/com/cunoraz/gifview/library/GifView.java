// Stand-in for GifView (com.cunoraz.gifview.library), which no registry serves: a view that plays a GIF resource
// frame by frame while playing and holds the current frame while paused.
package com.cunoraz.gifview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class GifView extends View {
    private Movie mMovie;
    private long mStart;
    private int mCurrentTime;
    private boolean mPaused;

    public GifView(Context context) {
        super(context);
    }

    /**
     * Unlike the library's view, this stub ignores layout attributes, so only setGifResource sets
     * the GIF.
     */
    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGifResource(int resId) {
        mMovie = Movie.decodeStream(getResources().openRawResource(resId));
        mStart = 0;
        requestLayout();
        invalidate();
    }

    public void play() {
        if (mPaused) {
            mPaused = false;
            mStart = SystemClock.uptimeMillis() - mCurrentTime;
            invalidate();
        }
    }

    public void pause() {
        mPaused = true;
    }

    public boolean isPlaying() {
        return !mPaused;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
                resolveSize(mMovie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            return;
        }
        if (!mPaused) {
            long now = SystemClock.uptimeMillis();
            if (mStart == 0) {
                mStart = now;
            }
            int duration = mMovie.duration() <= 0 ? 1000 : mMovie.duration();
            mCurrentTime = (int) ((now - mStart) % duration);
        }
        mMovie.setTime(mCurrentTime);
        // Drawn unscaled at the top-left, where the library scales and centres the frame.
        mMovie.draw(canvas, 0, 0);
        if (!mPaused) {
            postInvalidateOnAnimation();
        }
    }
}
