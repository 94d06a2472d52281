/*
 * Converts dp to pixels using the system display density, rounded to the nearest pixel: 10 dp at
 * density 2.75 gives 28.
 */
package app.login;

import android.content.res.Resources;

public class DensityUtil {
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
