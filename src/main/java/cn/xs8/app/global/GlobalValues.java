package cn.xs8.app.global;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Values shared by every screen: the image loader's display settings, and whether Alipay was
 * chosen during the first-run pages.
 */
public class GlobalValues {

	/** Set once the first-run end page has chosen Alipay; the pay page opens on it then. */
	public static boolean ISALIPAY = false;

	/** Book covers and list images: cached in memory and on disk. */
	public static final DisplayImageOptions options = cached().build();

	/** Covers in grids. */
	public static final DisplayImageOptions coverOption = cached().build();

	/** User avatars. */
	public static final DisplayImageOptions avatar = cached().build();

	/** Images over a blank background: kept on disk only, so memory stays free. */
	public static final DisplayImageOptions blankOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	/** Home banner ads. */
	public static final DisplayImageOptions home_ad_opt = cached().build();

	/** The splash ad. */
	public static final DisplayImageOptions welspash = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	/** Icons of the promoted apps. */
	public static final DisplayImageOptions more_icon = cached().build();

	/** Images of the main list. */
	public static final DisplayImageOptions mainlist_options = cached().build();

	private static DisplayImageOptions.Builder cached() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565);
	}
}
