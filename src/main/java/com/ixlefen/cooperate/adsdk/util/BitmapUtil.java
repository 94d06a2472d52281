/*
 * Renders a drawable resource into a new ARGB bitmap with rounded corners. The drawable is drawn
 * at its intrinsic size into a scratch bitmap. A rounded-rectangle mask is then painted, and the
 * drawing is composited onto it with SRC_IN, so only pixels inside the mask remain.
 */
package com.ixlefen.cooperate.adsdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class BitmapUtil {

    /** The drawable drawn into a bitmap with its corners rounded by radius px; null when it has no size. */
    public static Bitmap convert2RoundCorner(Context context, int drawableRes, int radius) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null) {
            return null;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Some drawables report a size of -1, and createBitmap rejects sizes of zero or less, so
        // these give null.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas sourceCanvas = new Canvas(source);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(sourceCanvas);

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The radius is in pixels and is used for both corner axes.
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // SRC_IN keeps source pixels only where the mask is opaque, so the corners outside it stay
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        // The scratch bitmap is only needed for the composite, so its pixel memory is freed; the
        // caller owns the returned bitmap.
        source.recycle();
        return output;
    }
}
