/*
 * Draws the input onto a bitmap of the same size taken from Glide's pool, through a colour matrix
 * with zero saturation, so every pixel becomes grey. With no parameters, all instances are equal
 * and share one constant cache key.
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
 * Turns the image to shades of grey.
 */
public class GrayScaleTransformation extends BitmapTransformation {
    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The size comes from the input, not from outWidth and outHeight. The pooled bitmap is
        // ARGB_8888, so transparency in the input is kept.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        // With saturation 0, the matrix gives red, green and blue the same weighted mix of the
        // three and passes alpha through unchanged.
        matrix.setSaturation(0f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        // The bitmap is drawn at 0,0 without scaling because the source and the target have the
        // same size.
        new Canvas(result).drawBitmap(toTransform, 0, 0, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GrayScaleTransformation;
    }

    @Override
    public int hashCode() {
        return "GrayScaleTransformation".hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update("GrayScaleTransformation".getBytes(Charset.forName("UTF-8")));
    }
}
