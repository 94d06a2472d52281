/*
 * Glide transformation that rotates the whole input by a fixed angle through a Matrix and
 * Bitmap.createBitmap with filtering. The angle is its only state and drives equality, the hash
 * and the disk cache key.
 */
package com.jaltelio.QDReader.framework.imageloader.transfor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Turns the image by the given degrees.
 */
public class RotateTransformation extends BitmapTransformation {
    /**
     * Degrees passed to Matrix.postRotate. In Android's y-down coordinates, a positive value turns
     * the image clockwise on screen.
     */
    private final float degree;

    public RotateTransformation(Context context, float degree) {
        this.degree = degree;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The output takes the rotated bounds, so 100x50 at 90 degrees gives 50x100, and other
        // angles give a larger box. outWidth and outHeight do not affect it.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public boolean equals(Object o) {
        // The angles are compared exactly as floats. The key text uses the float's string form, so
        // 90f gives "RotateTransformation90.0".
        return o instanceof RotateTransformation && ((RotateTransformation) o).degree == degree;
    }

    @Override
    public int hashCode() {
        return ("RotateTransformation" + degree).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("RotateTransformation" + degree).getBytes(Charset.forName("UTF-8")));
    }
}
