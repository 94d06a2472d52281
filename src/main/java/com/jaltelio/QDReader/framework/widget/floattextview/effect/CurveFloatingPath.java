/*
 * Builds a path from the origin to 150 units up, bowing left and then right through two quadratic
 * curves that meet at (0, -75).
 */
package com.jaltelio.QDReader.framework.widget.floattextview.effect;

import android.graphics.Path;

import com.jaltelio.QDReader.framework.widget.floattextview.FloatingTextView;

public class CurveFloatingPath implements IFloatingPath {

    @Override
    public FloatingPath createFloatingPath(FloatingTextView floatingTextView) {

        Path path = new Path();
        path.moveTo(0, 0);
        path.quadTo(-50, -37, 0, -75);
        path.quadTo(100, -125, 0, -150);

        return FloatingPath.create(path, false);
    }
}
