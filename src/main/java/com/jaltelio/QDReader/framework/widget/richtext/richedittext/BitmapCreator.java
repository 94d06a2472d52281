/*
 * Contract for producing a Bitmap from text drawn at a given size, from another bitmap, or from a
 * file path on disk.
 */
package com.jaltelio.QDReader.framework.widget.richtext.richedittext;

import android.graphics.Bitmap;

public interface BitmapCreator {

    Bitmap getBitmapByString(String text, int width, int height);

    Bitmap getBitmapByBitmap(Bitmap bitmap);

    Bitmap getBitmapByDiskPath(String diskPath);
}
