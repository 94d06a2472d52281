package format.epub.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import format.epub.common.image.ZLImageData;
import format.epub.paint.ZLPaintContext;

import java.io.File;

/**
 * Image data that decodes to a Bitmap on demand, sampled down to the size it is drawn at, and keeps
 * the last decoded bitmap until it is released.
 */
public abstract class ZLAndroidImageData implements ZLImageData {
	private Bitmap myBitmap;
	private int myLastMaxWidth = -1;
	private int myLastMaxHeight = -1;

	protected abstract Bitmap decodeWithOptions(BitmapFactory.Options options);

	/**
	 * Writes the undecoded image to the file at filePath; the file, or null when that fails.
	 */
	protected abstract File decodeToFile(String filePath);

	/**
	 * The bitmap last decoded, without decoding; null when there is none.
	 */
	public synchronized Bitmap getBitmapWithoutDecode() {
		return myBitmap;
	}

	/**
	 * The bitmap sampled so that it is not much larger than maxWidth x maxHeight (a size of 0 or
	 * less means no limit). It is decoded again only when the size asked for changes.
	 */
	public synchronized Bitmap getBitmap(int maxWidth, int maxHeight, ZLPaintContext.ScalingType scaling) {
		if (myBitmap != null && !myBitmap.isRecycled() && maxWidth == myLastMaxWidth && maxHeight == myLastMaxHeight) {
			return myBitmap;
		}
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decodeWithOptions(options);
		options.inSampleSize = 1;
		if (scaling != ZLPaintContext.ScalingType.OriginalSize && options.outWidth > 0 && options.outHeight > 0) {
			while ((maxWidth > 0 && options.outWidth / (options.inSampleSize * 2) >= maxWidth)
					|| (maxHeight > 0 && options.outHeight / (options.inSampleSize * 2) >= maxHeight)) {
				options.inSampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		final Bitmap bitmap = decodeWithOptions(options);
		if (bitmap != null) {
			if (myBitmap != null && myBitmap != bitmap) {
				myBitmap.recycle();
			}
			myBitmap = bitmap;
			myLastMaxWidth = maxWidth;
			myLastMaxHeight = maxHeight;
		}
		return bitmap;
	}

	public synchronized void releaseBitmap() {
		if (myBitmap != null) {
			myBitmap.recycle();
			myBitmap = null;
		}
		myLastMaxWidth = -1;
		myLastMaxHeight = -1;
	}
}
