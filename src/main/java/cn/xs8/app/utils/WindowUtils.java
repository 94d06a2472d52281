package cn.xs8.app.utils;

import android.content.Context;

/**
 * Screen density helpers.
 */
public class WindowUtils {

	public static float getScreenDestiny(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int dp2px(Context context, float dp) {
		return (int) (dp * getScreenDestiny(context) + 0.5f);
	}
}
