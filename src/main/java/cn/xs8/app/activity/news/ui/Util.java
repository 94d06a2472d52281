package cn.xs8.app.activity.news.ui;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Share helpers.
 */
public class Util {

	/** The bitmap as PNG bytes; recycle frees the bitmap afterwards. */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean recycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (recycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
