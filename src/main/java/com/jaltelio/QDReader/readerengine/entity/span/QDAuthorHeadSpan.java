package com.jaltelio.QDReader.readerengine.entity.span;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

import com.jaltelio.QDReader.framework.core.bitmap.QDBitmapManager;

/**
 * The author's round avatar at the head of an author-comment line. The loader fetches the image
 * into QDBitmapManager's cache under its URL; until it is there a grey disc stands in.
 */
public class QDAuthorHeadSpan extends ReplacementSpan {
    private final String mImgUrl;
    private final int mDiameter;

    public QDAuthorHeadSpan(String imgUrl, int diameter) {
        mImgUrl = imgUrl;
        mDiameter = diameter;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return mDiameter;
    }

    /** Draws the avatar with its left edge at x and its bottom at bottom. */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        float radius = mDiameter / 2f;
        float cx = x + radius;
        float cy = bottom - radius;
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (paint != null) {
            p.setAlpha(paint.getAlpha());
        }
        Bitmap bitmap = mImgUrl == null ? null : QDBitmapManager.getBitmapFromCache(mImgUrl);
        if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            matrix.setScale(mDiameter / (float) bitmap.getWidth(), mDiameter / (float) bitmap.getHeight());
            matrix.postTranslate(x, bottom - mDiameter);
            shader.setLocalMatrix(matrix);
            p.setShader(shader);
        } else {
            p.setColor(Color.LTGRAY);
        }
        canvas.drawCircle(cx, cy, radius, p);
    }
}
