/*
 * Animates the view's own scale and translation, pivoted at its top-left corner, between a
 * rectangle matching an original spot and its full laid-out bounds. transformIn() and
 * transformOut() each run a 300 ms animator over a fraction in opposite directions, and every
 * frame calls apply(fraction). mAnimating is set when a run starts and cleared when it ends, just
 * before the listener gets the mode. setOriginalInfo() must first give a non-zero size, or the
 * frames change nothing. mMaxScale is the zoom limit PhotoViewAttacher reads.
 */
package com.jaltelio.QDReader.framework.widget.photoview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that grows from a place on the screen (the picture's spot in the page, set by
 * {@link #setOriginalInfo}) to fill itself ({@link #transformIn}), and shrinks back
 * ({@link #transformOut}); the listener hears mode 1 after growing, 2 after shrinking.
 */
public class SmoothPhotoView extends ImageView {
    public static final int STATE_TRANSFORM_IN = 1;
    public static final int STATE_TRANSFORM_OUT = 2;

    /** Hears the end of a transform. */
    public interface TransformListener {
        void onTransformComplete(int mode);
    }

    /**
     * The original rectangle; X and Y are used directly as translation, so they are offsets from
     * where the view is laid out.
     */
    private int mOriginalWidth;
    private int mOriginalHeight;
    private int mOriginalX;
    private int mOriginalY;
    /**
     * Same default as PhotoViewAttacher's fallback limit.
     */
    private float mMaxScale = 3f;
    private boolean mAnimating;
    private TransformListener mTransformListener;

    public SmoothPhotoView(Context context) {
        super(context);
    }

    public SmoothPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxScale(float maxScale) {
        mMaxScale = maxScale;
    }

    public float getMaxScale() {
        return mMaxScale;
    }

    public void setOnTransformListener(TransformListener listener) {
        mTransformListener = listener;
    }

    public void setOriginalInfo(int width, int height, int locationX, int locationY) {
        mOriginalWidth = width;
        mOriginalHeight = height;
        mOriginalX = locationX;
        mOriginalY = locationY;
    }

    public boolean isAnimating() {
        return mAnimating;
    }

    public void transformIn() {
        transform(0f, 1f, STATE_TRANSFORM_IN);
    }

    public void transformOut() {
        transform(1f, 0f, STATE_TRANSFORM_OUT);
    }

    /** Fraction 0 is the original spot, 1 the full view. */
    private void apply(float fraction) {
        int w = getWidth();
        int h = getHeight();
        // Before layout or before setOriginalInfo() the frame is skipped, which also avoids
        // dividing by zero.
        if (w == 0 || h == 0 || mOriginalWidth == 0 || mOriginalHeight == 0) {
            return;
        }
        // A top-left pivot makes the scaled corner land exactly at the translation.
        setPivotX(0);
        setPivotY(0);
        // sx and sy are the scales at fraction 0; e.g. original width 200 in a 1000 wide view
        // gives sx 0.2, and fraction 0.5 gives scale 0.6.
        float sx = (float) mOriginalWidth / w;
        float sy = (float) mOriginalHeight / h;
        setScaleX(sx + (1 - sx) * fraction);
        setScaleY(sy + (1 - sy) * fraction);
        // Translation runs linearly from the original spot at 0 to no offset at 1.
        setTranslationX(mOriginalX * (1 - fraction));
        setTranslationY(mOriginalY * (1 - fraction));
    }

    private void transform(float from, float to, final int mode) {
        // Set before start so isAnimating() is already true on the first frame.
        mAnimating = true;
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                apply((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared before notifying, so the listener sees isAnimating() as false.
                mAnimating = false;
                if (mTransformListener != null) {
                    mTransformListener.onTransformComplete(mode);
                }
            }
        });
        animator.start();
    }
}
