package com.jaltelio.QDReader.framework.core.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jaltelio.QDReader.framework.core.log.Logger;

import java.io.InputStream;

/**
 * Makes bitmaps through the cache of {@link QDBitmapManager}: each call first looks the key up and
 * keeps what it makes under that key.
 */
public class QDBitmapFactory {

    public static Bitmap decodeResource(Resources res, String key, int resId) {
        Bitmap bitmap = QDBitmapManager.getBitmapFromCache(key);
        if (bitmap == null) {
            try {
                bitmap = BitmapFactory.decodeResource(res, resId);
            } catch (OutOfMemoryError e) {
                Logger.exception(e);
            }
            QDBitmapManager.addBitmapToCache(key, bitmap);
        }
        return bitmap;
    }

    public static Bitmap createBitmap(String key, int width, int height, Bitmap.Config config) {
        Bitmap bitmap = QDBitmapManager.getBitmapFromCache(key);
        if (bitmap == null && width > 0 && height > 0) {
            try {
                bitmap = Bitmap.createBitmap(width, height, config);
            } catch (OutOfMemoryError e) {
                Logger.exception(e);
            }
            QDBitmapManager.addBitmapToCache(key, bitmap);
        }
        return bitmap;
    }

    public static Bitmap createBitmap(String key, Bitmap source, int x, int y, int width, int height) {
        Bitmap bitmap = QDBitmapManager.getBitmapFromCache(key);
        if (bitmap == null && source != null && !source.isRecycled()) {
            try {
                bitmap = Bitmap.createBitmap(source, x, y, Math.min(width, source.getWidth() - x),
                        Math.min(height, source.getHeight() - y));
            } catch (OutOfMemoryError e) {
                Logger.exception(e);
            }
            QDBitmapManager.addBitmapToCache(key, bitmap);
        }
        return bitmap;
    }

    public static Bitmap createScaledBitmap(String key, Bitmap source, int width, int height, boolean filter) {
        Bitmap bitmap = QDBitmapManager.getBitmapFromCache(key);
        if (bitmap == null && source != null && !source.isRecycled() && width > 0 && height > 0) {
            try {
                bitmap = Bitmap.createScaledBitmap(source, width, height, filter);
            } catch (OutOfMemoryError e) {
                Logger.exception(e);
            }
            QDBitmapManager.addBitmapToCache(key, bitmap);
        }
        return bitmap;
    }

    /** The asset image at the path, scaled to the size in dp. */
    public static Bitmap createBitmapByAsset(Context context, String key, String path, int widthDp, int heightDp) {
        Bitmap bitmap = QDBitmapManager.getBitmapFromCache(key);
        if (bitmap == null) {
            try (InputStream in = context.getAssets().open(path)) {
                Bitmap source = BitmapFactory.decodeStream(in);
                if (source != null) {
                    float density = context.getResources().getDisplayMetrics().density;
                    bitmap = Bitmap.createScaledBitmap(source, (int) (widthDp * density), (int) (heightDp * density), true);
                }
            } catch (Exception | OutOfMemoryError e) {
                Logger.exception(e);
            }
            QDBitmapManager.addBitmapToCache(key, bitmap);
        }
        return bitmap;
    }
}
