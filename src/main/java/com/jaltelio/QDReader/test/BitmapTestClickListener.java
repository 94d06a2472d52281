/*
 * Button handler of the bitmap test screen that decodes the file at the activity's image path and
 * toasts its size.
 */
package com.jaltelio.QDReader.test;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Toast;

/** Decodes the test picture and tells its size, or that it could not be read. */
class BitmapTestClickListener implements View.OnClickListener {
    private final BitmapTestActivity activity;

    BitmapTestClickListener(BitmapTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Decodes at full size; null when the file is missing or unreadable.
        Bitmap bitmap = BitmapFactory.decodeFile(activity.imagePath);
        String text = bitmap == null ? activity.imagePath + " ?"
                : bitmap.getWidth() + "x" + bitmap.getHeight() + ", " + bitmap.getByteCount() + " bytes";
        if (bitmap != null) {
            // Only the numbers are needed, so the pixels are freed before the toast.
            bitmap.recycle();
        }
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
