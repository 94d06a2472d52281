package cn.xs8.app.log;

import android.util.Log;

/**
 * Log helpers; the tag is the caller's class name (or the string given).
 */
public class Xs8_Log {

	public static void log_v(Object tag, String msg) {
		Log.v(tag(tag), String.valueOf(msg));
	}

	public static void log_e(Object tag, String msg) {
		Log.e(tag(tag), String.valueOf(msg));
	}

	public static void log_w(Object tag, String msg) {
		Log.w(tag(tag), String.valueOf(msg));
	}

	/** Logs the heap in use and the heap limit, in KiB. */
	public static void printMem() {
		Runtime r = Runtime.getRuntime();
		Log.v("Xs8_Log", "mem used " + (r.totalMemory() - r.freeMemory()) / 1024 + "K of " + r.maxMemory() / 1024 + "K");
	}

	private static String tag(Object tag) {
		if (tag == null) {
			return "Xs8";
		}
		return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
	}
}
