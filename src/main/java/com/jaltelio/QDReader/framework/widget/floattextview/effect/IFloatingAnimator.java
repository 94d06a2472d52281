/*
 * Contract for an effect that animates a given floating text view.
 */
package com.jaltelio.QDReader.framework.widget.floattextview.effect;

import com.jaltelio.QDReader.framework.widget.floattextview.FloatingTextView;

public interface IFloatingAnimator {

    void applyFloatingAnimation(FloatingTextView floatingTextView);
}
