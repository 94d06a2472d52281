/*
 * Places a picture under a square frame and keeps it filling that frame while the user drags and
 * pinches. All placement goes through one Matrix: fitToFrame sets the starting scale and centre,
 * gestures add scaling and translation to it, and keepFrameCovered shifts it back after each
 * change. The fitted flag makes fitToFrame run once per drawable and size, and fitToFrame waits
 * until both a drawable and a non-zero size exist. clip renders the whole view into a bitmap and
 * cuts out the frame square, so the saved picture is exactly what is drawn on screen.
 */
package com.ixlefen.photo.imageclip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture under the clip frame: it always covers the frame (the square of the view's width less
 * the horizontal padding on each side, centred), can be dragged and pinched, and clip saves the part
 * inside the frame.
 */
public class QDClipZoomImageView extends AppCompatImageView {
    /**
     * Zoom limit relative to the smallest covering scale: the picture can be at most four times
     * minScale.
     */
    private static final float MAX_SCALE_FACTOR = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private int horizontalPadding;
    private float lastX;
    private float lastY;
    /**
     * Cleared whenever the drawable or the size changes, so the next fitToFrame resets the matrix.
     */
    private boolean fitted;

    public QDClipZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = currentScale();
                float minScale = minScale();
                // Example: with minScale 0.5, a current scale of 1.8 and a pinch factor of 1.5,
                // the result would be 2.7; the cap of 2.0 cuts the factor to about 1.11. The lower
                // clamp keeps the picture at least as large as the frame.
                if (scale * factor > minScale * MAX_SCALE_FACTOR) {
                    factor = minScale * MAX_SCALE_FACTOR / scale;
                }
                if (scale * factor < minScale) {
                    factor = minScale / scale;
                }
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                return true;
            }
        });
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitted = false;
        fitToFrame();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitted = false;
        fitToFrame();
    }

    /**
     * The frame in view coordinates.
     */
    RectF frame() {
        // Example: a width of 1080 and a padding of 40 give a 1000-pixel square, centred
        // vertically by the top offset.
        float side = getWidth() - 2f * horizontalPadding;
        float top = (getHeight() - side) / 2f;
        return new RectF(horizontalPadding, top, horizontalPadding + side, top + side);
    }

    private float minScale() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return 1f;
        }
        RectF frame = frame();
        // Taking the larger ratio makes both sides cover the frame. A 2000×1000 picture in a
        // 1000-pixel frame gives max(0.5, 1.0) = 1.0, so the height fills the frame and the width
        // overflows.
        return Math.max(frame.width() / d.getIntrinsicWidth(), frame.height() / d.getIntrinsicHeight());
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Reads only the x scale. The matrix always gets the same factor on both axes and no
        // rotation, so this value stands for the whole scale.
        return values[Matrix.MSCALE_X];
    }

    private void fitToFrame() {
        Drawable d = getDrawable();
        if (fitted || d == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = minScale();
        matrix.reset();
        matrix.postScale(scale, scale);
        // Centres the scaled picture in the view, which also centres it on the frame, because the
        // frame is centred in the view.
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2f,
                (getHeight() - d.getIntrinsicHeight() * scale) / 2f);
        setImageMatrix(matrix);
        fitted = true;
    }

    /**
     * Moves the picture back so that no edge of the frame is left uncovered.
     */
    private void keepFrameCovered() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF bounds = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(bounds);
        RectF frame = frame();
        float dx = 0;
        float dy = 0;
        // The picture is kept at least as large as the frame, so on each axis only one side can be
        // uncovered at a time, and a single shift per axis restores cover.
        if (bounds.left > frame.left) {
            dx = frame.left - bounds.left;
        } else if (bounds.right < frame.right) {
            dx = frame.right - bounds.right;
        }
        if (bounds.top > frame.top) {
            dy = frame.top - bounds.top;
        } else if (bounds.bottom < frame.bottom) {
            dy = frame.bottom - bounds.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so pinches change the scale while the switch below
        // tracks drag positions.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags only with one finger and no pinch in progress. lastX and lastY update
                // either way, so the next drag step starts from the current point.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepFrameCovered();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the drag reference moves to index 1 if pointer 0 lifted,
                // and to index 0 otherwise, so the picture does not jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Saves what the frame shows as a JPEG in the cache folder and returns its path; "" on failure.
     */
    public String clip(String imagePath) {
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            return "";
        }
        RectF frame = frame();
        int side = (int) frame.width();
        if (side <= 0) {
            return "";
        }
        // Draws the view at its own size, padding and matrix included, so the crop coordinates
        // equal the frame's view coordinates.
        Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(whole));
        // The top is clamped to 0, and the height to what remains below it. Example: a view height
        // of 900 and a side of 1000 give a top of -50, clamped to 0, and a height of 900.
        int top = Math.max(0, (int) frame.top);
        Bitmap clipped = Bitmap.createBitmap(whole, (int) frame.left, top, side,
                Math.min(side, getHeight() - top));
        File dir = new File(getContext().getCacheDir(), "clip");
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        String name = new File(imagePath == null ? "image" : imagePath).getName();
        // The time and the hash of the name keep repeated clips of the same picture apart; a null
        // path uses the hash of "image".
        File out = new File(dir, "clip_" + System.currentTimeMillis() + "_" + name.hashCode() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            // The stream is closed in the finally block whether compress returns or throws.
            clipped.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
