package com.jaltelio.QDReader.core.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jaltelio.QDReader.core.log.QDLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Pictures of views: drawn into a bitmap, or saved as a PNG file.
 */
public class ViewCaptureUtil {

    /** The view as it is laid out now. */
    public static Bitmap getBitmapFromView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The view, measured and laid out first when it was never shown. */
    public static Bitmap loadBitmapFromView(View view) {
        if (view == null) {
            return null;
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        return getBitmapFromView(view);
    }

    /** Saves the view as a PNG at the path; true when written. */
    public static boolean capture(View view, String path) {
        Bitmap bitmap = loadBitmapFromView(view);
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            QDLog.exception(e);
            return false;
        }
    }
}
