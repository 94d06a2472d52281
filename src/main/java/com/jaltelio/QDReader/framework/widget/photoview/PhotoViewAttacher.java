/*
 * Makes an image view zoomable by installing itself as the view's touch listener, switching the
 * view to matrix scaling and drawing the picture through a draw matrix built from two parts. The
 * base matrix fits the picture into the view, and the supplementary matrix holds the user's zoom
 * and pan. Pinch, drag and double tap change only the supplementary matrix, and each change calls
 * apply(), which rebuilds the draw matrix and hands it to the view. update() recomputes the fit
 * and clears any zoom; onTouch calls it lazily while the base matrix is still identity, which
 * covers construction before layout.
 */
package com.jaltelio.QDReader.framework.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an image view zoomable: pinch to zoom (up to the view's max scale), drag to move, double
 * tap to zoom in or back; a single tap goes to the {@link OnPhotoTapListener} with the spot as a
 * fraction of the picture.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    /** Hears a single tap on the picture; x and y are fractions (0..1) of its width and height. */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    private final ImageView mImageView;
    /**
     * Fit of the picture's intrinsic size into the view bounds; only update() sets it.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after the base fit; its x scale is what getScale() reports, so 1
     * means unzoomed.
     */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Base followed by supplementary, rebuilt by apply(); getDisplayRect() maps through it so tap
     * fractions follow what is on screen.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private OnPhotoTapListener mPhotoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The zoom this step would reach; a step outside 1..maxScale() is dropped whole,
                // not clamped, e.g. at 2.9 with max 3 a factor of 1.05 would give 3.045 and
                // nothing changes.
                float scale = getScale() * detector.getScaleFactor();
                if (scale >= 1f && scale <= maxScale()) {
                    // Scaling about the focus point keeps the spot between the fingers still.
                    mSuppMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    apply();
                }
                return true;
            }
        });
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Dragging moves the picture only while zoomed; dx and dy are the distance
                // scrolled since the last call, hence the negated translation.
                if (getScale() > 1f) {
                    mSuppMatrix.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Decided before the reset, since reset() makes getScale() return 1.
                boolean zoomIn = getScale() <= 1f;
                mSuppMatrix.reset();
                if (zoomIn) {
                    // Zooms straight to the maximum around the tapped point; when already zoomed
                    // the reset alone returns to the fitted view.
                    mSuppMatrix.postScale(maxScale(), maxScale(), e.getX(), e.getY());
                }
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mPhotoTapListener != null) {
                    RectF rect = getDisplayRect();
                    // The guard avoids dividing by zero; e.g. rect.left 100, width 400 and a tap
                    // at x 300 gives 0.5, and a tap outside the picture gives a value outside
                    // 0..1.
                    if (rect != null && rect.width() > 0 && rect.height() > 0) {
                        mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
                                (e.getY() - rect.top) / rect.height());
                    } else {
                        // No drawable or an empty display rect reports the corner 0,0.
                        mPhotoTapListener.onPhotoTap(mImageView, 0f, 0f);
                    }
                }
                return true;
            }
        });
        // Before layout the width is 0, so the base stays identity and onTouch fits it later.
        update();
    }

    private float maxScale() {
        // Views other than SmoothPhotoView get a fixed limit of 3.
        return mImageView instanceof SmoothPhotoView ? ((SmoothPhotoView) mImageView).getMaxScale() : 3f;
    }

    private float getScale() {
        // Only the x scale is read; every scale step here is uniform, so it stands for both axes.
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    /** Fits the (new) picture into the view again, unzoomed. */
    public void update() {
        Drawable d = mImageView.getDrawable();
        // Both are reset so a new picture starts fitted and unzoomed.
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        int vw = mImageView.getWidth();
        int vh = mImageView.getHeight();
        // When this fails the base stays identity, which onTouch takes as not yet fitted.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // CENTER keeps the aspect ratio, e.g. a 1000x500 picture in a 400x800 view scales by
            // 0.4 to 400x200 and sits 300 down.
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        // Runs even without a fit so the cleared zoom reaches the view.
        apply();
    }

    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDrawMatrix.mapRect(rect);
        return rect;
    }

    private void apply() {
        mDrawMatrix.set(mBaseMatrix);
        // postConcat puts the supplementary matrix after the base, in view coordinates, so touch
        // focus points and drag deltas apply to it directly.
        mDrawMatrix.postConcat(mSuppMatrix);
        mImageView.setImageMatrix(mDrawMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Refits on the first touch after layout when the constructor ran too early.
        if (mBaseMatrix.isIdentity() && mImageView.getWidth() > 0) {
            update();
        }
        // Each event goes to both detectors, scale first; returning true takes every touch.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }
}
