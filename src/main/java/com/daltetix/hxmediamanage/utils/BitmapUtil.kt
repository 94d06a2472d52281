package com.daltetix.hxmediamanage.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

/**
 * Decodes images at the video's frame size: sampled down while decoding, then scaled to exactly
 * width x height so every frame fills the encoder's surface.
 */
object BitmapUtil {

    /**
     * @param base64String image bytes in Base64, optionally after a "data:...;base64," prefix
     * @return the frame-sized bitmap, or null when the data is no image
     */
    @JvmStatic
    fun decodeBitmapFromBase64String(base64String: String, reqWidth: Int, reqHeight: Int): Bitmap? {
        val data = if (base64String.contains(",")) base64String.substring(base64String.indexOf(',') + 1) else base64String
        val bytes = Base64.decode(data, Base64.DEFAULT)
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
        options.inJustDecodeBounds = false
        return scaleTo(BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options), reqWidth, reqHeight)
    }

    @JvmStatic
    fun decodeSampledBitmapFromFile(path: String, reqWidth: Int, reqHeight: Int): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
        options.inJustDecodeBounds = false
        return scaleTo(BitmapFactory.decodeFile(path, options), reqWidth, reqHeight)
    }

    /** Largest power of two that keeps both sides at least the requested size. */
    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        var inSampleSize = 1
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            val halfHeight = options.outHeight / 2
            val halfWidth = options.outWidth / 2
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    private fun scaleTo(bitmap: Bitmap?, width: Int, height: Int): Bitmap? {
        if (bitmap == null || (bitmap.width == width && bitmap.height == height)) {
            return bitmap
        }
        val scaled = Bitmap.createScaledBitmap(bitmap, width, height, true)
        if (scaled != bitmap) {
            bitmap.recycle()
        }
        return scaled
    }
}
