/*
 * Gives the standard cubic-Bezier ease-in-out curve, with control points (0.42, 0) and (0.58, 1).
 */
package com.jaltelio.QDReader.framework.widget.threebounce.interpolator;

import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

public class Ease {

	public static Interpolator inOut() {
		return PathInterpolatorCompat.create(0.42f, 0.00f, 0.58f, 1.00f);
	}
}
