/*
 * Scales by display density, or by scaledDensity for sp, and adds 0.5 before the int cast to
 * round.
 */
package cn.xs8.app.reader.util;

import android.content.Context;

/**
 * Conversions between dp, sp and pixels.
 */
public class PpUtils {

	public static int dip2px(Context context, float dp) {
		// At density 1.5, 10 dp gives (int) 15.5, so 15 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static int px2sp(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
