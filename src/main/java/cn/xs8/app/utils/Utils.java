package cn.xs8.app.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

/**
 * Small UI helpers: a one-time guide overlay and a double-tap guard.
 */
public class Utils {

	private static final long FAST_CLICK_MS = 1000;
	private static long lastClick;

	/** Lays the guide layout over the screen the first time this key is seen; a tap removes it. */
	public static void guide(Activity activity, int layoutId, String key) {
		SharedPreferences prefs = activity.getSharedPreferences("guide", Activity.MODE_PRIVATE);
		if (prefs.getBoolean(key, false)) {
			return;
		}
		prefs.edit().putBoolean(key, true).apply();
		final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		final View guide = activity.getLayoutInflater().inflate(layoutId, decor, false);
		guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				decor.removeView(guide);
			}
		});
		decor.addView(guide);
	}

	/** True when the last call was less than a second ago. */
	public static synchronized boolean isFastClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClick < FAST_CLICK_MS;
		lastClick = now;
		return fast;
	}
}
