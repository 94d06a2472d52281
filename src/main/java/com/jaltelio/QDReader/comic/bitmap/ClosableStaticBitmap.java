/*
 * Wraps a bitmap reference that is cloned at construction, so this object holds its own share, and
 * caches the bitmap for size queries. close releases that share once. After that, every size
 * getter reports 0 and the underlying bitmap is null.
 */
package com.jaltelio.QDReader.comic.bitmap;

import android.graphics.Bitmap;

import com.jaltelio.QDReader.comic.bitmap.references.CloseableReference;
import com.jaltelio.QDReader.comic.bitmap.references.Preconditions;

/** A ClosableStaticBitmap is a Closable holding a static Bitmap. */
public class ClosableStaticBitmap extends ClosableBitmap {

	private CloseableReference<Bitmap> mBitmapReference;
	
	/**
	 * Volatile so the getters can read it without locking while close may clear it on another
	 * thread.
	 */
	private volatile Bitmap mBitmap;
    
    private boolean mEnableRecycle;
	
	public ClosableStaticBitmap(CloseableReference<Bitmap> bitmapReference) {
		// checkNotNull rejects a null clone, so construction fails instead of storing null.
		mBitmapReference = Preconditions.checkNotNull(bitmapReference.cloneOrNull());
		mBitmap = mBitmapReference.get();
	}
	
	/**
	 * 设置是否允许回收Bitmap
	 */
	public void setRecycleEnabled(boolean enable) {
		mEnableRecycle = enable;
	}
	
	public boolean getRecycleEnabled() {
		return mEnableRecycle;
	}
	
    @Override
    public int getWidth() {
        // The local copy means the null check and the use see the same bitmap, even if close runs
        // between them.
        Bitmap bitmap = mBitmap;
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        Bitmap bitmap = mBitmap;
        int height = bitmap == null ? 0 : bitmap.getHeight();
        return Math.max(height, 0);
    }

    @Override
    public int getSizeInBytes() {
		Bitmap bitmap = mBitmap;
		// For example, 100 rows of 400 row bytes give 40000.
		return bitmap == null ? 0 : (bitmap.getHeight() * bitmap.getRowBytes());
    }

	@Override
	public Bitmap getUnderlyingBitmap() {
		return mBitmap;
	}

	@Override
	public void close() {
		CloseableReference<Bitmap> reference;
		// Only one caller can take the reference. A later caller finds null and returns, so the
		// reference is closed once.
		synchronized (this) {
			if (mBitmapReference == null) {
				return;
			}
			reference = mBitmapReference;
			mBitmapReference = null;
			mBitmap = null;
		}
		reference.close();
	}

	@Override
	public boolean isClosed() {
		return mBitmapReference == null;
	}
}
