/*
 * Turns a bitmap into an in-memory stream of its JPEG bytes.
 */
package cn.xs8.app.activity.news.ui;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Picture helpers.
 */
public class PicUtil {

	/** The bitmap as a JPEG stream. */
	public static InputStream getIsFromBitmap(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 is the highest JPEG setting. The image is held in memory both in the output
		// buffer and in the returned stream's array.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return new ByteArrayInputStream(out.toByteArray());
	}
}
