/*
 * Glide transformation that paints the input through a shader into a rounded rectangle, inset by
 * the margin, on a transparent bitmap of the input's size. For TOP or BOTTOM it then paints a
 * square strip over the other edge's corners. Radius, margin and corner type together make one key
 * string that drives equality, the hash and the disk cache key.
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
 * Rounds the corners of the image (all, or only the top or bottom ones), inset by the margin.
 */
public class RoundedCornersTransformation extends BitmapTransformation {
    public enum CornerType {
        ALL, TOP, BOTTOM
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(int radius, int margin) {
        this(radius, margin, CornerType.ALL);
    }

    public RoundedCornersTransformation(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        // The pooled bitmap matches the input's size, not outWidth and outHeight. setHasAlpha
        // makes sure the area outside the shape is treated as transparent.
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With a CLAMP shader, each pixel of a drawn shape takes the input pixel at the same
        // position. The rectangles below therefore fill in the matching part of the image and do
        // not stretch it.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float right = w - margin;
        float bottom = h - margin;
        // The rounded rectangle is inset by margin on every side. With w 200, h 100 and margin 10,
        // it spans 10..190 by 10..90, and the border stays transparent.
        canvas.drawRoundRect(new RectF(margin, margin, right, bottom), radius, radius, paint);
        if (cornerType == CornerType.TOP) {
            // For TOP, a square strip radius high along the bottom edge covers the two lower
            // rounded corners, leaving only the top corners round.
            canvas.drawRect(new RectF(margin, bottom - radius, right, bottom), paint);
        } else if (cornerType == CornerType.BOTTOM) {
            // For BOTTOM, the strip runs along the top edge instead, so only the bottom corners
            // stay round.
            canvas.drawRect(new RectF(margin, margin, right, margin + radius), paint);
        }
        return result;
    }

    private String key() {
        // Joins all three fields. Radius 8, margin 0 and ALL give
        // "RoundedCornersTransformation8,0,ALL", so instances that differ in any field are kept
        // apart in memory and on disk.
        return "RoundedCornersTransformation" + radius + "," + margin + "," + cornerType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation && ((RoundedCornersTransformation) o).key().equals(key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(Charset.forName("UTF-8")));
    }
}
