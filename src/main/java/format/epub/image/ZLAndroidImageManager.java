/*
 * Singleton that wraps ZLImage objects as Android image data and keeps decoded images in an order
 * of recent use, holding at most five entries. evictDecodedImage appends an entry or moves it to
 * the end, and once a sixth entry is added it removes the front one and releases its bitmap
 * outside the lock. mBitmapsSize grows by a bitmap's byte size when an entry is added and shrinks
 * when one is evicted, and release empties both the list and the total.
 */
package format.epub.image;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;

import com.jaltelio.QDReader.framework.core.ApplicationContext;

import format.epub.common.image.ZLImage;
import format.epub.common.image.ZLImageManager;
import format.epub.common.image.ZLSingleImage;

import java.util.ArrayList;
import java.util.List;

public final class ZLAndroidImageManager extends ZLImageManager {
	private static volatile ZLAndroidImageManager ourInstance = null;

	/**
	 * Computed once when the class loads, from the application context.
	 */
	static final int MAX_DECODED_IMAGE_SIZE = calculateMemoryCacheSize(ApplicationContext.getInstance());

	private int mBitmapsSize;
	/**
	 * Oldest entry at index 0, newest at the end.
	 */
	private List<ZLAndroidImageData> mImageDataList = new ArrayList<ZLAndroidImageData>();

	/**
	 * The method is synchronized and also uses a double-checked lock on the class, so only one
	 * instance is ever created.
	 */
	public static synchronized ZLAndroidImageManager getInstance() {
		if (ourInstance == null) {
			synchronized (ZLAndroidImageManager.class) {
				if (ourInstance == null) {
					ourInstance = new ZLAndroidImageManager();
				}
			}
		}

		return ourInstance;
	}

	/**
	 * Image data is returned unchanged; each other single image gets a new wrapper, except the
	 * "image/palm" type, which gives null, as do all other image kinds.
	 */
	public ZLAndroidImageData getImageData(ZLImage image) {
		if (image instanceof ZLAndroidImageData) {
			return (ZLAndroidImageData) image;
		} else if (image instanceof ZLSingleImage) {
			final ZLSingleImage singleImage = (ZLSingleImage) image;
			if ("image/palm".equals(singleImage.mimeType())) {
				return null;
			}
			return new InputStreamImageData(singleImage);
		}
		return null;
	}

	public void evictDecodedImage(ZLAndroidImageData bitmap) {
		ZLAndroidImageData addIndexFirstBitmap = null;
		synchronized (this) {
		// A listed entry that is not already last is moved to the end; a new entry is appended and
		// its bitmap size added to the total.
		if (mImageDataList.contains(bitmap)) {
			int index = mImageDataList.indexOf(bitmap);
			if (index != mImageDataList.size() - 1) {
				mImageDataList.remove(bitmap);
				mImageDataList.add(bitmap);
			}
		} else {
			mImageDataList.add(bitmap);
			mBitmapsSize += getBitmapBytes(bitmap.getBitmapWithoutDecode());
		}
		// With six entries the one at index 0 is removed; for example, registering a sixth
		// distinct image evicts the first.
		if (mImageDataList.size() > 1 && mImageDataList.size() > 5) {
			addIndexFirstBitmap = mImageDataList.remove(0);
		}
		}
		// The bitmap is released outside the manager lock, and the lock is taken again only to
		// update the total.
		if (null != addIndexFirstBitmap) {
			addIndexFirstBitmap.releaseBitmap();
			int bytes = getBitmapBytes(addIndexFirstBitmap.getBitmapWithoutDecode());
			synchronized (this) {
				mBitmapsSize -= bytes;
			}
		}
	}

	public void release() {
		List<ZLAndroidImageData> released;
		synchronized (this) {
			// Entries are copied and the list cleared under the lock, then released outside it.
			released = new ArrayList<ZLAndroidImageData>(mImageDataList);
			mBitmapsSize = 0;
			mImageDataList.clear();
		}
		for (ZLAndroidImageData bitmap : released) {
			if (null != bitmap) {
				bitmap.releaseBitmap();
			}
		}
	}

	private static int calculateMemoryCacheSize(Context context) {
		int memoryCacheSize;

		if (context != null) {
			ActivityManager am = getService(context, Context.ACTIVITY_SERVICE);

			boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
			int memoryClass = largeHeap ? am.getLargeMemoryClass() : am.getMemoryClass();
			// The memory class in megabytes is turned into bytes and divided by three in long
			// arithmetic; for example, 192 gives 201326592 / 3 = 67108864 bytes.
			memoryCacheSize = (int) ((long) (1024 * 1024) * memoryClass / 3L);
		} else {
			memoryCacheSize = 1024 * 1024 * 10;
		}

		return memoryCacheSize;
	}

	@SuppressWarnings("unchecked")
	private static <T> T getService(Context context, String serviceConstant) {
		return (T) context.getSystemService(serviceConstant);
	}

	private static int getBitmapBytes(Bitmap bitmap) {
		if (null == bitmap) {
			return 0;
		}
		int result;
		// From KitKat on, the allocation size is used, which can be larger than getByteCount; a
		// null bitmap counts as 0 bytes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 19 KITKAT API
			result = bitmap.getAllocationByteCount();
		} else {
			result = bitmap.getByteCount();
		}

		if (result < 0) {
			throw new IllegalStateException("Negative size: " + bitmap);
		}
		return result;
	}
}
