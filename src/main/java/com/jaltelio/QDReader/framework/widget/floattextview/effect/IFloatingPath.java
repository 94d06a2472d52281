/*
 * Contract for producing the path a floating text view follows.
 */
package com.jaltelio.QDReader.framework.widget.floattextview.effect;

import com.jaltelio.QDReader.framework.widget.floattextview.FloatingTextView;

public interface IFloatingPath {

    FloatingPath createFloatingPath(FloatingTextView floatingTextView);
}
