package com.jaltelio.QDReader.components.api;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.jaltelio.QDReader.framework.core.bitmap.BitmapUtil;
import com.jaltelio.QDReader.framework.core.io.FileUtil;

/** The reader's avatar picture before it is uploaded. */
public class AvatarApi {

    /** Shrinks the picture at path to about width x height (keeping its shape) and writes it back there. */
    public static boolean scaleImage(Resources resources, String path, int width, int height) {
        Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromFile(path, width, height);
        if (bitmap == null) {
            return false;
        }
        float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        Bitmap scaled = scale < 1f ? Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true) : bitmap;
        return FileUtil.saveFile(scaled, path);
    }
}
