// Stand-in for the Glide WebP integration (com.bumptech.glide.integration.webp), which no registry serves and whose
// frame decoder is native: an animated drawable over the frames of another drawable, with a loop count and
// animation callbacks. It plays a platform animated drawable when given one; a still image is one frame long. It keeps
// the WebP's bytes that it was decoded from, for Glide's disk cache.
package com.bumptech.glide.integration.webp.decoder;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class WebpDrawable extends Drawable implements Animatable2Compat, Drawable.Callback {
    public static final int LOOP_FOREVER = -1;
    public static final int LOOP_INTRINSIC = 0;

    private final Drawable mFrames;
    private final ByteBuffer mBuffer;
    private final List<AnimationCallback> mCallbacks = new ArrayList<>();
    private int mLoopCount = LOOP_INTRINSIC;
    private boolean mRunning;

    public WebpDrawable(Drawable frames, ByteBuffer buffer) {
        mFrames = frames;
        mBuffer = buffer;
        mFrames.setCallback(this);
    }

    public Drawable getFrames() {
        return mFrames;
    }

    /** The WebP's bytes. */
    public ByteBuffer getBuffer() {
        return mBuffer.asReadOnlyBuffer();
    }

    public void setLoopCount(int loopCount) {
        if (loopCount <= 0 && loopCount != LOOP_FOREVER && loopCount != LOOP_INTRINSIC) {
            throw new IllegalArgumentException("Loop count must be greater than 0, or equal to LOOP_FOREVER or LOOP_INTRINSIC");
        }
        mLoopCount = loopCount;
        // LOOP_INTRINSIC gives a repeat count of 0 here, so the animation plays once instead of
        // the file's own loop count as in the library. A count of 3 becomes 2 repeats, which is
        // three plays.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P && mFrames instanceof android.graphics.drawable.AnimatedImageDrawable) {
            ((android.graphics.drawable.AnimatedImageDrawable) mFrames)
                    .setRepeatCount(loopCount == LOOP_FOREVER ? -1 : Math.max(0, loopCount - 1));
        }
    }

    public int getLoopCount() {
        return mLoopCount;
    }

    @Override
    public void registerAnimationCallback(AnimationCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    @Override
    public boolean unregisterAnimationCallback(AnimationCallback callback) {
        return mCallbacks.remove(callback);
    }

    @Override
    public void clearAnimationCallbacks() {
        mCallbacks.clear();
    }

    @Override
    public void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        for (AnimationCallback callback : new ArrayList<>(mCallbacks)) {
            callback.onAnimationStart(this);
        }
        if (mFrames instanceof Animatable) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P && mFrames instanceof android.graphics.drawable.AnimatedImageDrawable) {
                ((android.graphics.drawable.AnimatedImageDrawable) mFrames).registerAnimationCallback(
                        new android.graphics.drawable.Animatable2.AnimationCallback() {
                            @Override
                            public void onAnimationEnd(Drawable drawable) {
                                finish();
                            }
                        });
            }
            ((Animatable) mFrames).start();
        } else {
            // A frame source that cannot animate ends within start(), so callbacks get
            // onAnimationStart and then onAnimationEnd at once. The library ends an animation only
            // after its frames have loaded and shown.
            finish();
        }
    }

    private void finish() {
        if (!mRunning) {
            return;
        }
        mRunning = false;
        for (AnimationCallback callback : new ArrayList<>(mCallbacks)) {
            callback.onAnimationEnd(this);
        }
    }

    @Override
    public void stop() {
        if (mFrames instanceof Animatable) {
            ((Animatable) mFrames).stop();
        }
        mRunning = false;
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void draw(Canvas canvas) {
        mFrames.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        mFrames.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return mFrames.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mFrames.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mFrames.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mFrames.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
